/*
 * Shows the members of one group from a ContactIndexViewModel keyed only by the group id. It
 * observes three streams: contacts and index fill the list, and group metadata sets the toolbar
 * title and rebuilds the options menu. The menu can open the member picker with the current member
 * ids, delete the group after a confirmation, or rename it through a dialog; rename and delete are
 * hidden for read-only groups. In selection mode the selected members can be removed after a
 * confirmation. Every change to the group is sent as an intent to ContactSaveService.
 */
package com.solrelix.fastcontacs.ui.accounts

import android.app.Application
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.solrelix.fastcontacs.ContactSaveService
import com.solrelix.fastcontacs.R
import com.solrelix.fastcontacs.data.model.account.AccountInfo
import com.solrelix.fastcontacs.ui.GroupMemberPickerActivity
import com.solrelix.fastcontacs.ui.MainActivity
import com.solrelix.fastcontacs.ui.RenameGroupDialog

class GroupDetailFragment : ClickableContactsFragment() {

    override val emptyLayoutId = R.layout.b5

    /**
     * Read from arguments on each use; getLong yields 0 when the key is absent.
     */
    private val groupId: Long
        get() = requireArguments().getLong(ARG_GROUP_ID)

    /**
     * Only the group id is passed to the factory; the account arguments play no part in loading.
     */
    private val viewModel: ContactIndexViewModel by viewModels {
        ContactIndexViewModel.Factory(requireContext().applicationContext as Application, groupId)
    }

    private fun removeSelectedMembers() {
        // Selected ids are read when the dialog is confirmed, not when selection mode started.
        val intent = ContactSaveService.removeMembers(activity, groupId, contactsAdapter.selectedIds.toLongArray())
        requireActivity().startService(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.ap -> {
                // The current member ids go to the picker as its existing contact ids, together
                // with this group's id.
                startActivity(GroupMemberPickerActivity.Companion!!.createIntent(requireContext(), viewModel.getContactIds(), groupId,
                    account))
            }
            R.id.b3 -> {
                // The metadata may not have arrived yet; the message then gets an empty title.
                val meta = viewModel.initialLoad.value
                MaterialAlertDialogBuilder(requireContext())
                    .setMessage(getString(R.string.cn, meta?.title ?: ""))
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        val intent = ContactSaveService.deleteGroup(activity, groupId)
                        activity?.startService(intent)
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
            R.id.be -> {
                val meta = viewModel.initialLoad.value
                // The dialog starts from the last loaded title, or an empty one if metadata has
                // not loaded.
                val dialog = RenameGroupDialog.FACTORY.newInstance(groupId, meta?.title ?: "")
                dialog.show(parentFragmentManager, "RenameGroupDialog")
            }
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Before metadata arrives the value is null, null == true is false, so rename and delete
        // stay visible until a read-only group loads.
        val readOnly = viewModel.initialLoad.value?.isReadOnly == true
        setMenuItemVisible(menu, R.id.be, !readOnly)
        setMenuItemVisible(menu, R.id.b3, !readOnly)
    }

    private fun setMenuItemVisible(menu: Menu, id: Int, visible: Boolean) {
        // An id not in the menu gives null from findItem, and the call then does nothing.
        menu.findItem(id)?.isVisible = visible
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.contactsData.observe(viewLifecycleOwner) { contacts ->
            showContacts(contacts ?: emptyList())
        }
        viewModel.indexData.observe(viewLifecycleOwner) {index ->
            updateIndex(index)
        }
        viewModel.initialLoad.observe(viewLifecycleOwner) { meta ->
            (requireActivity() as? MainActivity)?.setToolbarTitle(meta?.title ?: "")
            // Rebuilding the menu makes onPrepareOptionsMenu run again with the new read-only
            // flag.
            requireActivity().invalidateOptionsMenu()
        }
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        super.onCreateActionMode(mode, menu)
        mode.menuInflater.inflate(R.menu.c, menu)
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // Only the remove item has an action; true is still returned for every item.
        if (item.itemId == R.id.bd) {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.gg)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    removeSelectedMembers()
                    // Selection ends only after removal starts; Cancel keeps the current
                    // selection.
                    finishSelection()
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.g, menu)
    }

    /**
     * The account keys use the same strings as ContactPickerFragment's.
     */
    companion object FACTORY {

        private const val ARG_ACCOUNT_NAME = "account_name"
        private const val ARG_ACCOUNT_TYPE = "account_type"
        private const val ARG_ACCOUNT_DATASET = "dataset"
        private const val ARG_GROUP_ID = "groupId"

        fun newInstance(groupId: Long, account: AccountInfo) = GroupDetailFragment().apply {
            arguments = Bundle().apply {
                putLong(ARG_GROUP_ID, groupId)
                putString(ARG_ACCOUNT_NAME, account.name)
                putString(ARG_ACCOUNT_TYPE, account.type)
                putString(ARG_ACCOUNT_DATASET, account.dataSet)
            }
        }
    }
}
