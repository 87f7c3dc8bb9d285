/*
 * Keeps its own copy of the groups, which items exposes and replaces. The touch helper reorders
 * that copy on each drag step and sets isChanged, so the caller can tell whether the order needs
 * storing. Dragging only works after attachToRecyclerView has given the helper its list.
 */
package com.solrelix.fastcontacs.ui.settings

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.solrelix.fastcontacs.AccountTypes
import com.solrelix.fastcontacs.R
import com.solrelix.fastcontacs.databinding.ConstraintRowBinding
import com.solrelix.fastcontacs.groups.ContactGroup

/**
 * The groups of the custom group order page, one row each (account icon, title, account name and a
 * drag handle). A row is dragged by its handle, or after a long press anywhere on it.
 */
class GroupOrderAdapter(private val context: Context) : RecyclerView.Adapter<GroupOrderAdapter.ViewHolder>() {

    private val groups = mutableListOf<ContactGroup>()

    /**
     * Up and down drags are allowed; swipe directions are 0, so no swipe starts.
     */
    private val touchHelper = ItemTouchHelper(object :
        ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        override fun onMove(recyclerView: RecyclerView, from: RecyclerView.ViewHolder,
                            to: RecyclerView.ViewHolder): Boolean {
            val fromPosition = from.bindingAdapterPosition
            val toPosition = to.bindingAdapterPosition
            // onMove runs once for each step the row passes. For example, moving from 0 to 2 in
            // [A, B, C] removes A, giving [B, C], then inserts it at 2, giving [B, C, A].
            groups.add(toPosition, groups.removeAt(fromPosition))
            // Moves the row with an animation, without rebinding it.
            notifyItemMoved(fromPosition, toPosition)
            isChanged = true
            return true
        }

        // Left empty because swiping is disabled above.
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
    })

    /** The groups in the order shown. Setting them replaces the rows. */
    var items: List<ContactGroup>
        get() = groups
        /**
         * Every row is replaced at once, so a full refresh is used.
         */
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            // The values are copied, so later changes to the caller's list do not reach the rows.
            groups.clear()
            groups.addAll(value)
            notifyDataSetChanged()
        }

    /** True once a row was moved. */
    var isChanged = false

    /**
     * Until this is called, neither the handle nor a long press can start a drag.
     */
    fun attachToRecyclerView(recyclerView: RecyclerView) {
        touchHelper.attachToRecyclerView(recyclerView)
    }

    override fun getItemCount(): Int = groups.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ConstraintRowBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val group = groups[position]
        holder.binding.titleText.text = group.title
        holder.binding.subtitleText.text = group.accountName
        holder.binding.avatarImage.setImageDrawable(
            AccountTypes.getInstance(context).getAccountType(group.accountType, group.dataSet).getDisplayIcon(context))
        holder.binding.iconImage.setImageResource(R.drawable.drag_handle)
    }

    inner class ViewHolder(val binding: ConstraintRowBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // A drag starts as soon as the handle is touched, with no long press. Returning false
            // lets the touch carry on to other handlers.
            binding.iconImage.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    touchHelper.startDrag(this)
                }
                false
            }
        }
    }
}
