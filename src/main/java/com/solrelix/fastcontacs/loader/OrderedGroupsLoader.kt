package com.solrelix.fastcontacs.loader

import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.database.CursorWrapper
import android.provider.ContactsContract.Groups
import androidx.loader.content.CursorLoader
import androidx.preference.PreferenceManager
import com.solrelix.fastcontacs.groups.ContactGroup
import com.solrelix.fastcontacs.theme.CustomOrderStore
import com.solrelix.fastcontacs.theme.CustomOrderStore.CustomOrderMode
import java.util.IdentityHashMap

/**
 * The drawer's groups with their member counts, in the order of CustomOrderStore's mode: TITLE by
 * title, CUSTOM by the stored order (new groups last), DEFAULT in the provider's order.
 */
class OrderedGroupsLoader(context: Context) : CursorLoader(
    context, Groups.CONTENT_SUMMARY_URI, GROUP_COLUMNS, GROUP_SELECTION, GROUP_SELECTION_ARGS, null
) {

    // A change of the order loads the groups at once, also while the drawer is stopped (in the
    // settings screen): on start, or in a DrawerFragment recreated meanwhile, the loader then hands
    // on the groups in the new order, not a cached cursor whose order DrawerFragment would store as
    // the custom order.
    private val orderListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> forceLoad() }

    init {
        PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(orderListener)
    }

    override fun onReset() {
        super.onReset()
        PreferenceManager.getDefaultSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(orderListener)
    }

    override fun loadInBackground(): Cursor? {
        val mode = CustomOrderStore.getMode(context)
        sortOrder = if (mode == CustomOrderMode.TITLE) "${Groups.TITLE} COLLATE LOCALIZED ASC" else null
        val cursor = super.loadInBackground() ?: return null
        if (mode != CustomOrderMode.CUSTOM) {
            return cursor
        }
        // SQL cannot sort by a stored list, so the rows are sorted here and the cursor is wrapped,
        // which keeps the loader's change observer on the provider's cursor.
        val rows = IdentityHashMap<ContactGroup, Int>()
        val groups = ArrayList<ContactGroup>()
        for (row in 0 until cursor.count) {
            val group = ContactGroup.companion.fromCursor(cursor, row) ?: continue
            rows[group] = row
            groups.add(group)
        }
        CustomOrderStore.applyStoredOrder(context, groups)
        return ReorderedCursor(cursor, groups.map { rows.getValue(it) }.toIntArray())
    }

    /**
     * Shows the rows of cursor in the order of rows, which holds their positions in cursor.
     */
    private class ReorderedCursor(cursor: Cursor, private val rows: IntArray) : CursorWrapper(cursor) {
        private var current = -1

        override fun getCount(): Int = rows.size

        override fun getPosition(): Int = current

        override fun moveToPosition(position: Int): Boolean {
            if (position < 0) {
                current = -1
                return false
            }
            if (position >= rows.size) {
                current = rows.size
                return false
            }
            current = position
            return super.moveToPosition(rows[position])
        }

        override fun move(offset: Int): Boolean = moveToPosition(current + offset)

        override fun moveToFirst(): Boolean = moveToPosition(0)

        override fun moveToLast(): Boolean = moveToPosition(rows.size - 1)

        override fun moveToNext(): Boolean = moveToPosition(current + 1)

        override fun moveToPrevious(): Boolean = moveToPosition(current - 1)

        override fun isFirst(): Boolean = rows.isNotEmpty() && current == 0

        override fun isLast(): Boolean = rows.isNotEmpty() && current == rows.size - 1

        override fun isBeforeFirst(): Boolean = rows.isEmpty() || current == -1

        override fun isAfterLast(): Boolean = rows.isEmpty() || current == rows.size
    }
}
