/*
 * Runs the navigation drawer listing accounts, contact groups and fixed actions. Loader 1
 * (OrderedGroupsLoader) fills groups from its cursor; onLoadFinished may store their order and
 * then calls updateList, which filters and hands accounts and groups to DrawerAdapter. Selection
 * state (view mode, group id, account) is kept in fields mirrored into the adapter, updated by the
 * host through the setters, and saved and restored through instance state. Clicks are dispatched
 * by view id to the host's DrawerFragmentListener, followed by onDrawerItemSelected. The top
 * window inset pads the list and sizes the scrim drawn over the root.
 */
package com.solrelix.fastcontacs.ui.drawer

import android.annotation.TargetApi
import android.content.Context
import android.database.Cursor
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.solrelix.fastcontacs.AccountTypes
import com.solrelix.fastcontacs.R
import com.solrelix.fastcontacs.databinding.ListFrameBinding
import com.solrelix.fastcontacs.groups.ContactGroup
import com.solrelix.fastcontacs.data.model.account.AccountInfo
import com.solrelix.fastcontacs.loader.OrderedGroupsLoader
import com.solrelix.fastcontacs.theme.ContactDisplayOptions
import com.solrelix.fastcontacs.theme.CustomOrderStore
import com.solrelix.fastcontacs.ui.MainActivity

class DrawerFragment : Fragment() {
    private var binding: ListFrameBinding? = null

    /**
     * Drawn as the root's foreground at the top, with its height following the top window inset.
     */
    private val highlightDrawable = ScrimDrawable()
    private var drawerAdapter: DrawerAdapter? = null
    /**
     * Rebuilt on each load, filtered in updateList, then passed to the adapter.
     */
    private val groups = mutableListOf<ContactGroup>()

    /**
     * Holds the selection until the adapter exists; onViewCreated restores it from saved state and
     * copies it into the adapter.
     */
    private var selectedGroupId = 0L
    private var selectedAccount: AccountInfo? = null
    private var listener: DrawerFragmentListener? = null
    private var accountTypes: AccountTypes? = null

    /**
     * Saved by ordinal, so restoring depends on the enum order staying the same.
     */
    private var contactsView = MainActivity.ContactsView.NONE

    private val loaderCallbacks = object : LoaderManager.LoaderCallbacks<Cursor> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
            return OrderedGroupsLoader(context!!)
        }

        override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor?) {
            // A null cursor leaves the previous groups and list untouched.
            if (cursor == null)
                return
            groups.clear()
            // Rewinding to before the first row lets moveToNext visit every row, even if the
            // cursor was read before.
            cursor.moveToPosition(-1)
            val size = cursor.count
            for (i in 0 until size)
                if (cursor.moveToNext()) {
                    // Rows for which fromCursor returns null are skipped, so groups can hold
                    // fewer entries than the cursor has rows.
                    val group = ContactGroup.companion.fromCursor(cursor, i)
                    if (group != null)
                        groups.add(group)
                }

            // In custom order mode, the loaded order is stored on every load, before updateList
            // filters anything.
            if (CustomOrderStore.getMode(activity!!) == CustomOrderStore.CustomOrderMode.CUSTOM) {
                CustomOrderStore.saveOrder(activity!!, groups)
            }

            updateList()
        }

        override fun onLoaderReset(loader: Loader<Cursor>) {
        }
    }

    interface DrawerFragmentListener {
        fun onAllContactsSelected()
        fun onOpenSettings()
        fun onDrawerItemSelected()
        fun onAccountSelected(account: AccountInfo)
        fun onCreateGroup()
        fun onAddContact()
        fun onGroupSelected(group: ContactGroup)
        fun onImportContacts()
        fun onExportContacts()
        fun onProfileSelected()
        fun onAccountsSelected()
    }

    private fun setTopInset(inset: Int) {
        highlightDrawable.setHeight(inset)
        val list = binding!!.list
        // Moves list content down by the inset and keeps the other paddings; the scrim covers the
        // same height.
        list.setPadding(list.paddingLeft, inset, list.paddingRight, list.paddingBottom)
    }

    private fun initLoader() {
        // initLoader reuses an existing loader with id 1 and delivers its last result again, so a
        // recreated view gets groups without a new query.
        LoaderManager.getInstance(this).initLoader(1, null, loaderCallbacks)
    }

    private fun updateList() {
        var accounts: List<AccountInfo>? = accountTypes?.getAccounts(false)
        if (accounts == null) {
            accounts = ArrayList()
        }
        // With fewer than two accounts, the account section gets an empty list: one account shows
        // none, two show both.
        if (accounts.size < 2) {
            drawerAdapter?.setAccounts(emptyList<AccountInfo>())
        } else {
            drawerAdapter?.setAccounts(accounts)
        }

        // Removable groups are kept only in FILTER_CUSTOM mode. The iterator allows removal while
        // looping, and every load rebuilds groups before this runs.
        if (ContactDisplayOptions.getFilterMode(requireContext()) != ContactDisplayOptions.ContactFilterMode.FILTER_CUSTOM) {
            val iter = groups.iterator()
            while (iter.hasNext()) {
                if (iter.next().isRemovable())
                    iter.remove()
            }
        }

        // Any entry in this list sets hasLocalAccount; a null result counts as none.
        var rawAccounts: List<AccountInfo?>? = accountTypes?.getAccounts(true)
        var hasLocalAccount = false
        if (rawAccounts != null) {
            hasLocalAccount = rawAccounts.size > 0
        }
        drawerAdapter?.setGroups(groups, hasLocalAccount)
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, itemClickListener sees the null listener and ignores clicks.
        listener = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("contactsView", contactsView.ordinal)
        // Saves the adapter's selection, not the fields, and needs the adapter created in
        // onViewCreated.
        outState.putLong("selectedGroup", drawerAdapter!!.selectedGroupId)
        val account = drawerAdapter?.selectedAccount
        if (account != null) {
            outState.putString("account_name", account.name)
            outState.putString("account_type", account.type)
            outState.putString("dataset", account.dataSet)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.root.fitsSystemWindows = true
        // The insets listener is set only on API 20 and up; below that, the top padding and scrim
        // height are not changed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
            binding!!.root.setOnApplyWindowInsetsListener(InsetsListener())
        binding!!.root.foregroundGravity = Gravity.TOP or Gravity.FILL_HORIZONTAL
        binding!!.root.foreground = highlightDrawable

        if (savedInstanceState != null) {
            // Keys match onSaveInstanceState; an account is rebuilt only when both a name and a
            // type were saved.
            contactsView =
                MainActivity.ContactsView.values()[savedInstanceState.getInt("contactsView")]
            selectedGroupId = savedInstanceState.getLong("selectedGroup")
            val name = savedInstanceState.getString("account_name")
            val type = savedInstanceState.getString("account_type")
            val dataSet = savedInstanceState.getString("dataset")
            selectedAccount = if (name != null && type != null) AccountInfo(name, type, dataSet) else null
        }

        accountTypes = AccountTypes.getInstance(context!!)
        val adapter = DrawerAdapter(activity!!)
        drawerAdapter = adapter
        // Pushes the stored state into the new adapter, so a restored selection or one set before
        // the view existed is shown.
        setContactsView(contactsView)
        adapter.selectedGroupId = selectedGroupId
        adapter.setSelectedAccount(selectedAccount)

        // The loader may deliver before the list gets its adapter; updateList reaches the adapter
        // only through safe calls.
        initLoader()
        binding!!.list.adapter = adapter
        binding!!.list.onItemClickListener = itemClickListener
    }

    fun setContactsView(contactsView: MainActivity.ContactsView) {
        // Callable before the view exists: the field keeps the mode and onViewCreated applies it
        // later.
        this.contactsView = contactsView
        drawerAdapter?.setViewMode(contactsView)
    }

    fun setAccount(account: AccountInfo) {
        // Choosing an account also switches to account view; setSelectedGroup does the same for
        // group view.
        this.selectedAccount = account
        drawerAdapter?.setSelectedAccount(account)
        setContactsView(MainActivity.ContactsView.ACCOUNT_VIEW)
    }

    fun setSelectedGroup(groupId: Long) {
        this.selectedGroupId = groupId
        drawerAdapter?.selectedGroupId = groupId
        setContactsView(MainActivity.ContactsView.GROUP_VIEW)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host must implement the listener; a failed cast is rethrown with a clearer
            // message.
            listener = context as DrawerFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement DrawerFragmentListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ListFrameBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter and accountTypes outlive the view; onViewCreated replaces them.
        binding = null
    }

    private val itemClickListener = AdapterView.OnItemClickListener { _, view, _, _ ->
        if (listener == null)
            return@OnItemClickListener

        // Fixed rows are matched by view id, and group and account rows carry their object in the
        // view tag. Unknown ids return early, so onDrawerItemSelected follows only handled clicks.
        when (view.id) {
            R.id.jl -> listener?.onAddContact()
            R.id.jm -> listener?.onCreateGroup()
            R.id.js -> listener?.onGroupSelected(view.tag as ContactGroup)
            R.id.jh -> listener?.onAllContactsSelected()
            R.id.jn -> listener?.onExportContacts()
            R.id.ji -> listener?.onImportContacts()
            R.id.k0 -> listener?.onOpenSettings()
            R.id.jy -> listener?.onProfileSelected()
            R.id.jp -> listener?.onAccountSelected(view.tag as AccountInfo)
            R.id.ju -> listener?.onAccountsSelected()
            else -> return@OnItemClickListener
        }
        listener?.onDrawerItemSelected()
    }

    private inner class InsetsListener : View.OnApplyWindowInsetsListener {
        @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
        override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
            // Applies the top inset and returns the insets unconsumed so other views still receive
            // them.
            setTopInset(insets.systemWindowInsetTop)
            return insets
        }
    }
}
