package com.solrelix.fastcontacs.loader

import android.content.Context
import android.provider.ContactsContract.Groups
import androidx.loader.content.CursorLoader

/**
 * The columns in the order ContactGroup.fromCursor reads them.
 */
internal val GROUP_COLUMNS = arrayOf(
    Groups._ID,
    Groups.TITLE,
    Groups.SUMMARY_COUNT,
    Groups.ACCOUNT_NAME,
    Groups.ACCOUNT_TYPE,
    Groups.DATA_SET,
    Groups.GROUP_IS_READ_ONLY,
    Groups.SYSTEM_ID
)

/**
 * Leaves out groups deleted but not yet removed by their sync adapter.
 */
internal const val GROUP_SELECTION = "${Groups.DELETED}=?"
internal val GROUP_SELECTION_ARGS = arrayOf("0")

/**
 * The groups with their member counts, in the provider's order.
 */
class GroupsLoader(context: Context) : CursorLoader(
    context, Groups.CONTENT_SUMMARY_URI, GROUP_COLUMNS, GROUP_SELECTION, GROUP_SELECTION_ARGS, null
)
