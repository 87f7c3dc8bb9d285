package com.solrelix.fastcontacs.groups

import android.content.Context
import android.provider.ContactsContract.Groups
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GroupLoader {

    /**
     * Reads the group's id, title and read-only flag on the IO dispatcher; null when no group has
     * that id.
     */
    suspend fun loadGroup(context: Context, groupId: Long): GroupMetaData? = withContext(Dispatchers.IO) {
        context.contentResolver.query(
            Groups.CONTENT_URI,
            arrayOf(Groups._ID, Groups.TITLE, Groups.GROUP_IS_READ_ONLY),
            "${Groups._ID}=?",
            arrayOf(groupId.toString()),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                GroupMetaData(cursor.getLong(0), cursor.getString(1), cursor.getInt(2) == 1)
            } else {
                null
            }
        }
    }
}
