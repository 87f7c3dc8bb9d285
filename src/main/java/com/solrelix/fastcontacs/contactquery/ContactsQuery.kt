/*
 * Turns contacts-provider cursors into a list of Contact rows plus a ContactIndex of section
 * headers and optional first-letter subsections for fast scrolling. Each loader runs its query on
 * the IO dispatcher, then parses on the Default dispatcher. querySections reads all rows first,
 * and buildSectionMap then reuses the same cursor, taking titles and counts from
 * readSectionHeaders and seeking back to rows for letter subsections. Index positions refer to the
 * returned list, where favorites come before all rows.
 */
package com.solrelix.fastcontacs.contactquery

import android.content.Context
import android.database.Cursor
import com.solrelix.fastcontacs.data.model.Contact
import com.solrelix.fastcontacs.data.model.ContactIndex
import com.solrelix.fastcontacs.data.model.IndexEntry
import com.solrelix.fastcontacs.data.model.account.AccountInfo
import com.solrelix.fastcontacs.ui.settings.SettingsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactsQuery {

    /**
     * Columns are read by fixed position: 0 id, 1 lookup key, 2 display name (null becomes empty),
     * 4 photo URI, and 5 starred, where only the value 1 marks a favorite. An empty cursor yields
     * an empty list.
     */
    private fun readRows(cursor: Cursor): MutableList<Contact> {
        val items = mutableListOf<Contact>()
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getLong(0)
                val name = cursor.getString(2) ?: ""
                val lookupKey = cursor.getString(1)
                val photoUri = cursor.getString(4)
                val isFavorite = cursor.getInt(5) == 1
                items.add(Contact(id, name, lookupKey, photoUri, isFavorite))
            } while (cursor.moveToNext())
        }
        return items
    }

    /**
     * Positions are running offsets into the list of favorites followed by rows. For example,
     * titles A and B with counts 3 and 2 and two favorites give ★ at 0, A at 2 and B at 5.
     */
    private fun buildSectionMap(cursor: Cursor, favoritesCount: Int): ContactIndex {
        val (sectionTitles, sectionCounts) = readSectionHeaders(cursor)

        val sectionMap = linkedMapOf<IndexEntry, List<IndexEntry>>()

        var position = 0
        var subposition: Int

        if (favoritesCount > 0) {
            sectionMap[IndexEntry("★", 0)] = emptyList()
            position += favoritesCount
        }

        for (i in sectionTitles.indices) {
            val mapEntry = IndexEntry(sectionTitles[i], position)
            val subsections = if (SettingsViewModel.showFirstLetter(sectionTitles[i])) {
                subposition = position
                var currentSubsection: String? = sectionTitles[i]
                val subsections2 = mutableListOf<IndexEntry>()
                while (subposition < position + sectionCounts[i]) {
                    // Favorites are listed first, so cursor rows are shifted by their count
                    cursor.moveToPosition(subposition - favoritesCount)
                    val name = cursor.getString(3) ?: ""
                    val letter = SettingsViewModel.formatInitialLetter(name)
                    // currentSubsection starts as the section title, so a first letter equal to
                    // that title adds no subsection. A null letter neither starts a subsection nor
                    // resets the current one.
                    if (letter != null && currentSubsection != letter) {
                        currentSubsection = letter
                        subsections2.add(IndexEntry(letter, subposition))
                    }
                    subposition++
                }
                subsections2
            } else {
                emptyList()
            }
            sectionMap[mapEntry] = subsections
            position += sectionCounts[i]
        }

        return ContactIndex(sectionMap)
    }

    /**
     * Favorites are copied rather than moved, so each appears twice: once at the front and once in
     * its normal place. With withFavorites false there is no ★ entry and positions start at 0.
     */
    private fun querySections(cursor: Cursor, withFavorites: Boolean): Pair<List<Contact>, ContactIndex> {
        val items = readRows(cursor)

        val starred = if (withFavorites) {
            items.filter { it.isFavorite() }
        } else {
            emptyList()
        }

        val section = buildSectionMap(cursor, starred.size)

        return Pair(starred + items, section)
    }

    private fun readSectionHeaders(cursor: Cursor): Pair<Array<String>, IntArray> {
        var sectionTitles: Array<String>?
        var sectionCounts: IntArray?
        val cursorExtras = cursor.extras

        val key = BaseContactQuery.companion.indexTitlesKey
        val countsKey = BaseContactQuery.companion.indexCountsKey
        if (cursorExtras.containsKey(key) && cursorExtras.containsKey(countsKey)) {
            sectionTitles = cursorExtras.getStringArray(key)
            sectionCounts = cursorExtras.getIntArray(countsKey)
        } else {
            sectionTitles = null
            sectionCounts = null
        }

        // The extras from the keys named on BaseContactQuery.companion are used only when both
        // arrays exist, their lengths match and the counts add up to the cursor's row count.
        val hasHeaders = sectionTitles != null && sectionCounts != null &&
                sectionTitles.size == sectionCounts.size &&
                (sectionCounts.sum() == cursor.count)

        // Missing or inconsistent index extras: count the section labels from the rows instead
        if (!hasHeaders) {
            // mutableMapOf keeps insertion order, so sections follow the order in which labels
            // first appear in column 6. A null label is counted under the empty title.
            val sectionMap = mutableMapOf<String, Int>()
            if (cursor.moveToFirst()) {
                do {
                    val sectionTitle = cursor.getString(6) ?: ""
                    val count = sectionMap.getOrPut(sectionTitle) { 0 }
                    sectionMap[sectionTitle] = count + 1
                } while (cursor.moveToNext())
            }
            sectionTitles = sectionMap.keys.toTypedArray()
            sectionCounts = sectionMap.values.toIntArray()
        }

        val titles = sectionTitles ?: emptyArray()
        val counts = sectionCounts ?: intArrayOf()

        // This edits the titles array in place: empty titles become an ellipsis, and other titles
        // lose surrounding whitespace.
        for (i in counts.indices) {
            if (titles[i].isEmpty()) {
                titles[i] = "…"
            } else if (titles[i] != "…") {
                titles[i] = titles[i].trim()
            }
        }

        return Pair(titles, counts)
    }

    suspend fun loadContacts(
        context: Context,
        accountInfo: AccountInfo?
    ): Pair<List<Contact>, ContactIndex>? {
        // A null cursor makes the whole result null rather than an empty list.
        val cursor = withContext(Dispatchers.IO) {
            AccountContactsQuery(context, accountInfo).query(context.contentResolver)
        }

        // use closes the cursor after parsing, even if parsing throws.
        return withContext(Dispatchers.Default) {
            cursor?.use { querySections(it, true) }
        }
    }

    suspend fun loadFiltered(
        context: Context,
        accountInfo: AccountInfo,
        contactIds: Set<Long>,
        nameFilter: String?,
    ): Pair<List<Contact>, ContactIndex>? {
        val cursor = withContext(Dispatchers.IO) {
            FilteredContactsQuery(context, accountInfo, contactIds, nameFilter).query(context.contentResolver)
        }

        return withContext(Dispatchers.Default) {
            // Filtered results get no favorites block, so their index starts at position 0.
            cursor?.use { querySections(it, false) }
        }
    }

    suspend fun loadGroupMembers(
        context: Context,
        groupId: Long,
    ): Pair<List<Contact>, ContactIndex>? {
        val cursor = withContext(Dispatchers.IO) {
            GroupMembersQuery(context, groupId).query(context.contentResolver)
        }

        return withContext(Dispatchers.Default) {
            cursor?.use { querySections(it, false) }
        }
    }

    suspend fun loadSearch(
        context: Context,
        nameFilter: String,
    ): List<Contact>? {
        val cursor = withContext(Dispatchers.IO) {
            ContactSearchQuery(context, nameFilter).query(context.contentResolver)
        }

        return withContext(Dispatchers.Default) {
            // Search results come back as plain rows with no section index.
            cursor?.use { readRows(it) }
        }
    }
}
