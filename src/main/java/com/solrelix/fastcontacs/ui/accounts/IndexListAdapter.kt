/*
 * Feeds a ContactIndex into an expandable list, with groups taken from its groups list and
 * children from getChildren for a group position, each row showing an IndexEntry label. Assigning
 * contactIndex replaces the data and redraws the list. While it is null, every count is zero and
 * lookups return null. Group and child rows inflate different bindings and keep them in the view
 * tag, so recycled rows are rebound without inflating again.
 */
package com.solrelix.fastcontacs.ui.accounts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import com.solrelix.fastcontacs.data.model.ContactIndex
import com.solrelix.fastcontacs.data.model.IndexEntry
import com.solrelix.fastcontacs.databinding.PlainTextBinding
import com.solrelix.fastcontacs.databinding.TextViewBinding

class IndexListAdapter : BaseExpandableListAdapter() {

    var contactIndex: ContactIndex? = null
        set(value) {
            // Only the reference is swapped here, so the list must be notified next or it keeps
            // drawing the old rows.
            field = value
            notifyDataSetChanged()
        }

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return contactIndex?.getChildren(groupPosition)?.getOrNull(childPosition)
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // The id is the first code point of the label, so label "A" gives 65, and an empty or
        // missing entry gives 0.
        val child = getChild(groupPosition, childPosition) as? IndexEntry
        return child?.let { item ->
            if (item.label.isNotEmpty()) {
                item.label.codePointAt(0).toLong()
            } else {
                0
            }
        } ?: 0
    }

    private fun getOrCreateView(convertView: View?, parent: ViewGroup): PlainTextBinding {
        val holder: PlainTextBinding
        val view: View
        // A recycled view always carries the binding set in its tag when it was first inflated,
        // which is what the else branch casts back.
        if (convertView == null) {
            holder = PlainTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            view = holder.root
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as PlainTextBinding
        }

        return holder
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val holder = getOrCreateView(convertView, parent)
        val child = getChild(groupPosition, childPosition) as? IndexEntry
        // Blanks the text when no entry exists, so a reused row does not keep an earlier label.
        holder.text.text = child?.label ?: ""
        return holder.root
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return contactIndex?.getChildren(groupPosition)?.size ?: 0
    }

    override fun getGroup(groupPosition: Int): Any? {
        return contactIndex?.groups?.getOrNull(groupPosition)
    }

    override fun getGroupCount(): Int {
        return contactIndex?.groups?.size ?: 0
    }

    /**
     * Uses the same first-code-point rule as getChildId.
     */
    override fun getGroupId(groupPosition: Int): Long {
        val group = getGroup(groupPosition) as? IndexEntry
        return group?.let { item ->
            if (item.label.isNotEmpty()) {
                item.label.codePointAt(0).toLong()
            } else {
                0
            }
        } ?: 0
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        val holder =
                if (convertView == null) {
                    // Group rows use TextViewBinding rather than the PlainTextBinding of child
                    // rows, so each kind of row reads back its own binding type from the tag.
                    val holder =
                            TextViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    holder.root.tag = holder
                    holder
                } else {
                    convertView.tag as TextViewBinding
                }

        val group = getGroup(groupPosition) as? IndexEntry
        holder.text.text = group?.label ?: ""
        return holder.root
    }

    /**
     * The ids returned are the label code points described above.
     */
    override fun hasStableIds(): Boolean = true

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
}
