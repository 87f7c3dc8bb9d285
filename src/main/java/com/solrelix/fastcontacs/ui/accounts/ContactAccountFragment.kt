/*
 * Shows a contact list, either for every contact or for one account, and lets the user select rows
 * and save them through a background service. newInstance packs the account into the arguments
 * Bundle, and the lazy ViewModel factory reads the same keys back to build a ContactsViewModel
 * scoped to this fragment. Once the view exists, the contacts and subtitles LiveData feed
 * showContacts and updateIndex, while search text goes back to the ViewModel's filter. In
 * selection action mode, the b2 action asks for confirmation, sends the selected ids with the
 * account to ContactSaveService, and then ends the selection.
 */
package com.solrelix.fastcontacs.ui.accounts

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.solrelix.fastcontacs.AccountTypes
import com.solrelix.fastcontacs.ContactSaveService
import com.solrelix.fastcontacs.R
import com.solrelix.fastcontacs.data.model.account.AccountInfo
import com.solrelix.fastcontacs.ui.MainActivity
import com.solrelix.fastcontacs.ui.dialpad.DialpadActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * A simple [Fragment] subclass.
 * Use the [ContactAccountFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ContactAccountFragment : ClickableContactsFragment() {

    /**
     * The ViewModel is owned by this fragment, so the factory runs only on first access and the
     * arguments must already be set by then. Both name and type are required to build an
     * AccountInfo, and dataset may be null. If either is missing, the ViewModel loads without an
     * account.
     */
    private val viewModel: ContactsViewModel by viewModels(
        ownerProducer = { this },
        factoryProducer = {
            val accountName = arguments?.getString("account_name")
            val accountType = arguments?.getString("account_type")
            val dataset = arguments?.getString("dataset")
            val factory = if (accountName != null && accountType != null) {
                val account = AccountInfo(accountName, accountType, dataset)
                ContactsViewModel.ViewModelFactory(requireActivity().applicationContext as Application, account)
            } else {
                ContactsViewModel.ViewModelFactory(requireActivity().applicationContext as Application)
            }

            factory
        }
    )

    companion object {
        @JvmStatic
        fun newInstance(account: AccountInfo? = null): ContactAccountFragment =
                ContactAccountFragment().apply {
                    // A null account leaves arguments unset, which sends the factory to its
                    // no-account branch. These keys must match the ones read in the factory.
                    if (account != null) {
                        arguments = Bundle().apply {
                            putString("account_name", account.name)
                            putString("account_type", account.type)
                            putString("dataset", account.dataSet)
                        }
                    }
                }
    }

    private enum class ListMode {
        DEFAULT,
        ACCOUNT,
    }

    /**
     * Recomputed on every access from account, so the menu, the title and the empty layout follow
     * it without any stored state.
     */
    private val mode get() = if (account == null) ListMode.DEFAULT else ListMode.ACCOUNT
    override val emptyLayoutId: Int
        get() = when (mode) {
            ListMode.DEFAULT -> R.layout.b1
            ListMode.ACCOUNT -> R.layout.b2
        }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.f, menu)
        // Typing in the search item ends up in onSearchTextChanged, which filters through the
        // ViewModel.
        setupSearch(R.id.bg, menu)
    }


    private fun setMenuItemVisible(menu: Menu, @IdRes id: Int, visible: Boolean) {
        menu.findItem(id)?.let { it.isVisible = visible }
    }


    /**
     * Runs before the menu is shown, so the b4 item, which opens DialpadActivity, appears only in
     * DEFAULT mode.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        var showDialpad = mode == ListMode.DEFAULT
        setMenuItemVisible(menu, R.id.b4, showDialpad)
    }

    /**
     * The result always comes from super, even after the dialpad has been started.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.b4 -> {
                startActivity(Intent(context, DialpadActivity::class.java))
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Observers bound to viewLifecycleOwner stop when the view is destroyed, and a null contact
     * list is shown as an empty one.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateTitle()
        viewModel.contacts.observe(viewLifecycleOwner, Observer {
            showContacts(it ?: emptyList())
        })
        viewModel.subtitles.observe(viewLifecycleOwner, Observer { index ->
            updateIndex(index)
        })
    }

    override fun onSearchTextChanged(text: String) {
        viewModel.filterContacts(text)
    }

    /**
     * Ids are passed as a list copy of the adapter's set, and nothing is started if the fragment
     * has no activity.
     */
    private fun saveSelectedContacts() {
        val selectedIds = contactsAdapter.selectedIds
        val intent = ContactSaveService.createSaveContactsIntent(activity, selectedIds.toList(), account)
        activity?.startService(intent)
    }


    /**
     * A detached fragment has no context, so the account title is skipped. ACCOUNT mode formats
     * string km with the display label of the account type, and DEFAULT uses the fixed string bz.
     */
    private fun updateTitle() {
        if (mode == ListMode.ACCOUNT) {
            val context = context ?: return
            val entry = AccountTypes.getInstance(context) // TODO: can this be done in background?
                    .getAccountType(account?.type, null)
            (activity as? MainActivity)?.setToolbarTitle(
                    getString(R.string.km, entry.getDisplayLabel(requireActivity())))
        } else {
            (activity as? MainActivity)?.setToolbarTitleRes(R.string.bz)
        }
    }

    /**
     * Only b2 does anything. Returning true marks every action click as handled. The save and
     * finishSelection run only when OK is pressed, so Cancel keeps the selection.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.b2 -> MaterialAlertDialogBuilder(requireActivity())
                    .setMessage(R.string.aw)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        saveSelectedContacts()
                        finishSelection()
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            else -> {
            }
        }
        return true
    }

    /**
     * Returning true is what lets the action mode start with the inflated menu.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        super.onCreateActionMode(mode, menu)
        mode.menuInflater.inflate(R.menu.b, menu)
        return true
    }

}
