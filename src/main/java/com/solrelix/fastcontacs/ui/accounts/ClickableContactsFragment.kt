/*
 * Opens the contact detail screen for a tapped row, unless multi-select is active, in which case
 * only the parent's click handling runs.
 */
package com.solrelix.fastcontacs.ui.accounts

import android.view.View
import android.widget.ListView
import com.solrelix.fastcontacs.data.model.Contact
import com.solrelix.fastcontacs.ui.contactDetail.ContactDetailActivity

/**
 * Fragment that displays a list of contacts
 * and supports multi-select and opening contact detail on click.
 */
abstract class ClickableContactsFragment : MultiSelectFragment() {
    override fun onListItemClick(listView: ListView, view: View, position: Int, id: Long) {
        if (isSelectionActive) {
            super.onListItemClick(listView, view, position, id)
            return
        }
        // The parent handler runs in both branches; only the detail launch depends on selection
        // being inactive.
        super.onListItemClick(listView, view, position, id)
        // The row must be a Contact, and its id and lookup key build the detail intent.
        val contact = listAdapter?.getItem(position) as Contact
        startActivity(
            ContactDetailActivity.createIntent(
                requireContext(),
                contact.id,
                contact.lookupKey
            )
        )
    }
}
