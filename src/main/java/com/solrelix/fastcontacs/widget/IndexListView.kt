package com.solrelix.fastcontacs.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ExpandableListView
import android.widget.FrameLayout
import com.solrelix.fastcontacs.data.model.IndexEntry
import com.solrelix.fastcontacs.ui.accounts.IndexListAdapter

/**
 * The index strip beside a contact list: the letters, each opening to its sub-entries. Choosing a
 * letter or a sub-entry reports its entry to the listener; one letter is open at a time.
 */
class IndexListView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface IndexSelectionListener {
        fun onIndexSelected(entry: IndexEntry)
    }

    private val list = ExpandableListView(context).apply {
        setGroupIndicator(null)
        isVerticalScrollBarEnabled = false
    }
    private var listener: IndexSelectionListener? = null

    var adapter: IndexListAdapter? = null
        set(value) {
            field = value
            list.setAdapter(value)
        }

    init {
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        list.setOnGroupClickListener { _, _, groupPosition, _ ->
            (adapter?.getGroup(groupPosition) as? IndexEntry)?.let { listener?.onIndexSelected(it) }
            // false lets the list open or close the letter as usual.
            false
        }
        list.setOnGroupExpandListener { expanded ->
            for (i in 0 until (adapter?.groupCount ?: 0)) {
                if (i != expanded) list.collapseGroup(i)
            }
        }
        list.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            (adapter?.getChild(groupPosition, childPosition) as? IndexEntry)?.let { listener?.onIndexSelected(it) }
            true
        }
    }

    fun setOnIndexSelectedListener(listener: IndexSelectionListener?) {
        this.listener = listener
    }

    /** Closes every letter. */
    fun reset() {
        for (i in 0 until (adapter?.groupCount ?: 0)) list.collapseGroup(i)
    }

    /** Scrolls the strip to the given letter. */
    fun setSelection(position: Int) {
        list.setSelection(position)
    }
}
