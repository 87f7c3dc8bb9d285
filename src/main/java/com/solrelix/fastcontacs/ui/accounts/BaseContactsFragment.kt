/*
 * Shows a contact list, optionally for one account, with a side index bar, a header that is
 * inflated on demand and an expandable search menu item. Subclasses hook search in through
 * setupSearch and then push results through showContacts and updateIndex. The adapter's
 * subtitlesHidden flag is the shared "search active" state: it picks the empty layout and hides
 * the header and index bar while searching. The host activity must implement
 * ContactSelectionListener, which onAttach enforces, and the account comes from the fragment
 * arguments read in onCreate. View bindings live from onCreateView to onDestroyView, so methods
 * that touch views need a live view.
 */
package com.solrelix.fastcontacs.ui.accounts

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.annotation.UiThread
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.ListFragment
import com.solrelix.fastcontacs.AccountTypes
import com.solrelix.fastcontacs.R
import com.solrelix.fastcontacs.databinding.HeaderBinding
import com.solrelix.fastcontacs.databinding.IndexedListBinding
import com.solrelix.fastcontacs.data.model.Contact
import com.solrelix.fastcontacs.data.model.ContactIndex
import com.solrelix.fastcontacs.data.model.IndexEntry
import com.solrelix.fastcontacs.data.model.account.AccountInfo
import com.solrelix.fastcontacs.widget.IndexListView

abstract class BaseContactsFragment : ListFragment(),
    AdapterView.OnItemLongClickListener,
    IndexListView.IndexSelectionListener {
    /**
     * Container Activity must implement this interface and we ensure
     * that it does during the onAttach() callback
     */
    interface ContactSelectionListener {

        /**
         * onContactsEmptied is sent when a non-empty query is typed, onContactsChanged after every
         * showContacts call, and onSearchCleared when the query becomes empty.
         */
        fun onContactsEmptied()
        fun onContactsChanged()
        fun onSearchCleared()
    }

    private var binding: IndexedListBinding? = null
    /**
     * Stays null unless the arguments hold both a name and a type; while it is null, showContacts
     * keeps the header hidden.
     */
    protected var account: AccountInfo? = null
        private set
    private var listener: ContactSelectionListener? = null
    private var searchMenuItem: MenuItem? = null

    /**
     * The stub is inflated on first use, so no header view exists until the header is first shown
     * or hidden. It belongs to the current view and is dropped with it.
     */
    private var header: HeaderBinding? = null
    /**
     * Dereferences binding, so it is only usable between onCreateView and onDestroyView.
     */
    private val headerBinding: HeaderBinding
        get() = header ?: HeaderBinding.bind(binding!!.stub.inflate()).also { header = it }
    private val indexAdapter: IndexListAdapter = IndexListAdapter()
    /**
     * Works only after onViewCreated has installed a ContactsAdapter; before that the cast fails.
     */
    protected val contactsAdapter: ContactsAdapter
        get() = listAdapter as ContactsAdapter

    override fun onIndexSelected(entry: IndexEntry) {
        scrollToPosition(entry.position)
    }

    protected fun scrollToPosition(position: Int) {
        // Returns silently when there is no view.
        if (view == null)
            return
        // A zero-distance smooth scroll stops any running fling, so the fling cannot override the
        // jump done by setSelection.
        listView.smoothScrollBy(0, 0)
        setSelection(position)
    }

    open fun collapseSearch() {
        // Does nothing unless setupSearch found the item and its action view is expanded;
        // collapsing fires the collapse listener below.
        if (searchMenuItem != null && searchMenuItem!!.isActionViewExpanded) {
            searchMenuItem?.collapseActionView()
        }
    }

    /**
     * Called by the host's drawer toggle when the drawer moves: an open search is closed.
     */
    fun onDrawerStateChanged() {
        collapseSearch()
    }

    /**
     * Subclass hook for starting a filtered load; it runs after the flag and listener updates in
     * onQueryTextChange.
     */
    protected open fun onSearchTextChanged(s: String) {}

    @UiThread
    protected fun setupSearch(id: Int, menu: Menu) {
        // Needs the menu that holds id, so it is called from menu creation; if the item is
        // missing, no expand or query listeners are set.
        searchMenuItem = menu.findItem(id)
        if (searchMenuItem != null) {
            searchMenuItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
                    // Rebuilding the options menu brings back the items that were hidden on
                    // expand.
                    activity?.invalidateOptionsMenu()
                    return true
                }

                override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                    // Hides every other item so that only the search view shows while it is
                    // expanded.
                    val items = menu.size()
                    for (i in 0 until items) {
                        if (menu.getItem(i) != item) {
                            menu.getItem(i).isVisible = false
                        }
                    }
                    return true
                }
            })
        }
        val searchView = searchMenuItem?.actionView as? SearchView
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Submitting does nothing extra because results already follow each text change.
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // subtitlesHidden also serves as the "search active" flag that showContacts and
                // updateIndex check, so it is set before the load starts: a load can finish
                // before onSearchTextChanged returns. An empty query clears it and reports
                // onSearchCleared.
                scrollToPosition(0)
                if (newText.isEmpty()) {
                    contactsAdapter.subtitlesHidden = false
                    listener!!.onSearchCleared()
                } else {
                    contactsAdapter.subtitlesHidden = true
                    listener!!.onContactsEmptied()
                }
                onSearchTextChanged(newText)
                return true
            }
        })
    }

    /**
     * Layout shown when a load that is not a search returns no contacts.
     */
    protected abstract val emptyLayoutId: Int
    @UiThread
    protected fun showContacts(contacts: List<Contact>) {
        // The empty container gets a layout only for empty results, but items is still set below,
        // so an empty result clears the old rows.
        if (contacts.isEmpty()) {
            if (contactsAdapter.subtitlesHidden) {
                showEmptyLayout(R.layout.b6) // searching
            } else {
                // non-searching
                showEmptyLayout(emptyLayoutId)
            }
        }
        contactsAdapter.items = contacts
        // The header needs an account, some results and no active search. Its count is of distinct
        // ids: rows with ids 1, 1 and 2 give 2.
        if (account == null || contacts.isEmpty() || contactsAdapter.subtitlesHidden) {
            setHeaderVisible(false)
        } else {
            setHeaderVisible(true)
            updateHeader(contacts.distinctBy { it.id }.size)
        }

        // Sent on every call, including empty results.
        listener!!.onContactsChanged()
    }

    @UiThread
    protected fun updateIndex(index: ContactIndex?) {
        // The index feeds both the adapter's subtitles and the index bar; a null index clears
        // both.
        contactsAdapter.subtitleProvider = index
        indexAdapter.contactIndex = index
        val indexListView = binding!!.indexList
        // The bar shows only for a non-empty index when no search is active; reset and
        // setSelection(0) restart it for the new data.
        if (index != null && !index.isEmpty && !contactsAdapter.subtitlesHidden) {
            indexListView.visibility = View.VISIBLE
            indexListView.reset()
            indexListView.setSelection(0)
        } else {
            indexListView.visibility = View.GONE
        }
    }

    @UiThread
    private fun showEmptyLayout(layoutId: Int) {
        // Removes the previous empty layout first so repeated calls do not stack views; without an
        // activity nothing new is added.
        binding!!.emptyContainer.removeAllViews()
        activity?.layoutInflater?.inflate(layoutId, binding!!.emptyContainer, true)
    }

    private fun setHeaderVisible(visible: Boolean) {
        // The first call inflates the header stub, even when the call only hides it.
        headerBinding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    @UiThread
    private fun updateHeader(count: Int) {
        // The icon comes from the type's handler when one exists, otherwise from the fallback for
        // the type. The plural gets the count as both quantity and first argument, and the account
        // name second.
        val accountTypes = AccountTypes.getInstance(context!!)
        val h = accountTypes.getHandler(account?.type, null)
        val icon = if (h != null) {
            h.getDisplayIcon(context!!)
        } else {
            AccountTypes.getFallbackIcon(context!!, account?.type)
        }
        headerBinding.root.visibility = View.VISIBLE
        headerBinding.icon.setImageDrawable(icon)
        headerBinding.countLabel.text = resources.getQuantityString(
            R.plurals.b,
            count, count, account?.name
        )
    }

    private fun setAccount(name: String, type: String, dataSet: String?) {
        account = AccountInfo(name, type, dataSet)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Wires the index bar to this fragment and installs the adapter that contactsAdapter casts
        // to; showContacts and updateIndex depend on this.
        binding!!.indexList.adapter = indexAdapter
        binding!!.indexList.setOnIndexSelectedListener(this)
        listAdapter = ContactsAdapter()
        listView.onItemLongClickListener = this
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            listener = context as ContactSelectionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                context.toString()
                        + " must implement OnContactSelectedListener"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing name or type leaves account null; a missing dataset is allowed.
        val accountName = arguments?.getString("account_name")
        val accountType = arguments?.getString("account_type")
        val dataSet = arguments?.getString("dataset")
        if (accountName != null && accountType != null) {
            setAccount(accountName, accountType, dataSet)
        }

        // Opts into the menu callbacks, where setupSearch gets its Menu.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = IndexedListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping both bindings releases the old view; the header is inflated again from the new
        // stub on next use.
        binding = null
        header = null
    }
}
