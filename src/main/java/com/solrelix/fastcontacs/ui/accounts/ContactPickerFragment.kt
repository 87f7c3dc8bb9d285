/*
 * Lets the user pick contacts from one account to add to a group. newInstance packs the existing
 * ids, group id and account into arguments. The lazy view model reads them back on first use and
 * feeds contacts and index updates to the list. Search text becomes the view model's query, which
 * reloads the list. A plain tap adds that one contact at once; in selection mode the action item
 * adds all selected contacts. Either way ContactSaveService is started and the activity finishes.
 */
package com.solrelix.fastcontacs.ui.accounts

import android.app.Application
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import androidx.fragment.app.viewModels
import com.solrelix.fastcontacs.ContactSaveService
import com.solrelix.fastcontacs.R
import com.solrelix.fastcontacs.data.model.Contact
import com.solrelix.fastcontacs.data.model.account.AccountInfo

/**
 * Lists contacts from an account and allows the user to select those to be added to the group.
 */
class ContactPickerFragment : MultiSelectFragment() {

    override val emptyLayoutId = R.layout.b3

    /**
     * Built on first access in onViewCreated; a missing id array becomes an empty one, so the
     * loader still gets a set.
     */
    private val viewModel: ContactListViewModel by viewModels {
        // Each account field comes from its own string argument and is null if that key was never
        // put.
        val account = AccountInfo(
            requireArguments().getString(ARG_ACCOUNT_NAME),
            requireArguments().getString(ARG_ACCOUNT_TYPE),
            requireArguments().getString(ARG_ACCOUNT_DATASET)
        )
        val existingIds = requireArguments().getLongArray(ARG_EXISTING_CONTACT_IDS) ?: longArrayOf()
        ContactListViewModel.Factory(requireContext().applicationContext as Application, account, existingIds)
    }

    /**
     * Read on each use; getLong yields 0 when the key is absent.
     */
    private val groupId: Long
        get() = requireArguments().getLong(ARG_GROUP_ID)

    override fun onListItemClick(listView: ListView, view: View, position: Int, id: Long) {
        // While selecting, a tap only toggles the row through the base class. Otherwise it commits
        // that single contact.
        if (isSelectionActive())
            super.onListItemClick(listView, view, position, id)
        else {
            // Relies on the adapter holding Contact items; any other item type makes this cast
            // throw.
            val contact = requireListAdapter().getItem(position) as Contact
            val service = ContactSaveService.addMembers(activity, groupId, longArrayOf(contact.id))
            activity?.startService(service)
            activity?.finish()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.contacts.observe(viewLifecycleOwner) {contacts ->
            showContacts(contacts ?: emptyList())
        }
        viewModel.index.observe(viewLifecycleOwner) { updateIndex(it) }
    }

    /**
     * Every text change reassigns the query and starts a new load; results of older loads are
     * dropped by the view model.
     */
    override fun onSearchTextChanged(text: String) {
        viewModel.query = text
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // Only the add item has an action, yet true is returned for every item, which marks the
        // click as handled.
        if (item.itemId == R.id.aq) {
            // Add
            val ids = contactsAdapter.selectedIds.toLongArray()
            val service = ContactSaveService.addMembers(activity, groupId, ids)
            activity?.startService(service)
            activity?.finish()
        }
        return true
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // The base class's setup runs first, then this menu's items are added to the same action
        // menu.
        super.onCreateActionMode(mode, menu)
        mode.menuInflater.inflate(R.menu.a, menu)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.e, menu)
        // Hooks the inflated search item to this fragment's search handling, which ends in
        // onSearchTextChanged.
        setupSearch(R.id.bg, menu)
    }

    /**
     * Naming the companion FACTORY means callers reach newInstance as
     * ContactPickerFragment.FACTORY.
     */
    companion object FACTORY {

        /**
         * These keys must match between newInstance and the getters above; the account keys use
         * the same strings as GroupDetailFragment.
         */
        private const val ARG_EXISTING_CONTACT_IDS = "contactIds"
        private const val ARG_GROUP_ID = "groupId"
        private const val ARG_ACCOUNT_NAME = "account_name"
        private const val ARG_ACCOUNT_TYPE = "account_type"
        private const val ARG_ACCOUNT_DATASET = "dataset"

        /**
         * @param existingContactIds ids handed to the contact list loader
         * @param groupId id of the group to add members to
         * @param account filters contacts from that account
         */
        fun newInstance(existingContactIds: LongArray, groupId: Long, account: AccountInfo) =
            ContactPickerFragment().apply {
                arguments = Bundle().apply {
                    putLongArray(ARG_EXISTING_CONTACT_IDS, existingContactIds)
                    putLong(ARG_GROUP_ID, groupId)
                    putString(ARG_ACCOUNT_NAME, account.name)
                    putString(ARG_ACCOUNT_TYPE, account.type)
                    putString(ARG_ACCOUNT_DATASET, account.dataSet)
                }
            }
    }
}
