/*
 * Keeps two parallel lists, accounts and groups, where groups[i] holds the rows of accounts[i].
 * The adapter reads both by position, so they must stay the same length and in step. loadGroups
 * fills both each time the view is created. Taps only flip a row's checked flag in memory. Saving
 * compares checked with the loaded visible flag and writes only the differences.
 */
package com.solrelix.fastcontacs.ui.settings

import android.content.ContentUris
import android.content.ContentValues
import android.os.Bundle
import android.provider.ContactsContract.Groups
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import com.solrelix.fastcontacs.AccountTypes
import com.solrelix.fastcontacs.R
import com.solrelix.fastcontacs.data.model.account.AccountInfo
import com.solrelix.fastcontacs.databinding.CheckableRowBinding
import com.solrelix.fastcontacs.databinding.ExpandableListBinding
import com.solrelix.fastcontacs.databinding.ImageTextRowBinding
import com.solrelix.fastcontacs.theme.ContactDisplayOptions.ContactFilterMode

/**
 * The custom contacts filter: each account with its groups, checked when the group is visible.
 * Saving writes the changed visibilities and stores FILTER_CUSTOM, then returns.
 */
class CustomFilterFragment : Fragment() {

    /**
     * visible is the value read from the provider and stays fixed; checked is the edited state.
     * Saving writes a row only when the two differ.
     */
    private class GroupRow(val id: Long, val title: String?, val visible: Boolean) {
        var checked = visible
    }

    /**
     * Shared with the other settings screens of the same activity, so the new filter mode reaches
     * them.
     */
    private val viewModel: SettingsViewModel by activityViewModels()
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: ExpandableListBinding? = null
    private val accounts = mutableListOf<AccountInfo>()
    private val groups = mutableListOf<List<GroupRow>>()

    /**
     * Account rows use their position as id; group rows use the provider's group _ID.
     */
    private val adapter = object : BaseExpandableListAdapter() {
        override fun getGroupCount(): Int = accounts.size
        override fun getChildrenCount(groupPosition: Int): Int = groups[groupPosition].size
        override fun getGroup(groupPosition: Int): Any = accounts[groupPosition]
        override fun getChild(groupPosition: Int, childPosition: Int): Any = groups[groupPosition][childPosition]
        override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()
        override fun getChildId(groupPosition: Int, childPosition: Int): Long =
            groups[groupPosition][childPosition].id
        override fun hasStableIds(): Boolean = false
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?,
                                  parent: ViewGroup): View {
            // A recycled view is reused only if its tag holds this binding type; otherwise a fresh
            // row is inflated and tagged.
            val row = convertView?.tag as? ImageTextRowBinding
                ?: ImageTextRowBinding.inflate(layoutInflater, parent, false).also { it.root.tag = it }
            val account = accounts[groupPosition]
            // The account's type and data set select the icon and label shown for it.
            val type = AccountTypes.getInstance(requireContext()).getAccountType(account.type, account.dataSet)
            row.iconImage.setImageDrawable(type.getDisplayIcon(requireContext()))
            row.titleText.text = type.getDisplayLabel(requireContext())
            row.subtitleText.text = account.name
            return row.root
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?,
                                  parent: ViewGroup): View {
            // Same reuse rule as the account rows, keyed on the tag.
            val row = convertView?.tag as? CheckableRowBinding
                ?: CheckableRowBinding.inflate(layoutInflater, parent, false).also {
                    it.root.tag = it
                    // The row takes the tap; the check box only shows the state.
                    it.checkBox.isClickable = false
                    it.checkBox.isFocusable = false
                }
            val group = groups[groupPosition][childPosition]
            row.labelText.text = group.title
            // This is set on every bind, so a recycled row never keeps another group's state.
            row.checkBox.isChecked = group.checked
            return row.root
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ExpandableListBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before setAdapter so the counts are ready. Because it builds new
        // GroupRows, toggles not yet saved are lost whenever the view is recreated.
        loadGroups()
        val list = binding!!.expandableList
        list.setGroupIndicator(null)
        list.setAdapter(adapter)
        // Every account starts expanded, and the indicator is hidden just above.
        for (i in accounts.indices) {
            list.expandGroup(i)
        }
        // Returning true consumes the tap. notifyDataSetChanged redraws the check box from the
        // flipped flag.
        list.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val group = groups[groupPosition][childPosition]
            group.checked = !group.checked
            adapter.notifyDataSetChanged()
            true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /** Reads every group with its visibility and sorts them under the accounts they belong to. */
    private fun loadGroups() {
        // A group joins an account only when their AccountInfo values compare equal.
        val byAccount = mutableMapOf<AccountInfo, MutableList<GroupRow>>()
        // Sorting by title keeps each account's list in title order, because rows are appended as
        // read.
        requireContext().contentResolver.query(Groups.CONTENT_URI,
            arrayOf(Groups._ID, Groups.TITLE, Groups.GROUP_VISIBLE, Groups.ACCOUNT_NAME, Groups.ACCOUNT_TYPE,
                Groups.DATA_SET),
            null, null, Groups.TITLE)?.use { cursor ->
            while (cursor.moveToNext()) {
                val account = AccountInfo(cursor.getString(3), cursor.getString(4), cursor.getString(5))
                byAccount.getOrPut(account) { mutableListOf() }
                    .add(GroupRow(cursor.getLong(0), cursor.getString(1), cursor.getInt(2) != 0))
            }
        }
        accounts.clear()
        groups.clear()
        // The account order comes from AccountTypes. Groups whose account is not in that list are
        // not shown, and an account with no groups shows no children.
        for (account in AccountTypes.getInstance(requireContext()).getAccounts(false)) {
            accounts.add(account)
            groups.add(byAccount[account] ?: emptyList())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(Menu.NONE, R.id.action_save, Menu.NONE, R.string.menu_save)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_save) {
            return super.onOptionsItemSelected(item)
        }
        val resolver = requireContext().contentResolver
        // A save with no edits writes nothing to the provider.
        for (group in groups.flatten()) {
            if (group.checked != group.visible) {
                val values = ContentValues()
                values.put(Groups.GROUP_VISIBLE, if (group.checked) 1 else 0)
                // Each changed group is updated by its own row URI.
                resolver.update(ContentUris.withAppendedId(Groups.CONTENT_URI, group.id), values, null, null)
            }
        }
        // This runs even when no visibility changed, so saving always selects the custom filter.
        viewModel.setFilterMode(ContactFilterMode.FILTER_CUSTOM)
        NavHostFragment.findNavController(this).navigateUp()
        return true
    }
}
