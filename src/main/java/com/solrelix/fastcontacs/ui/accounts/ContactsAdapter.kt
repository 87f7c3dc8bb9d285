/*
 * Feeds a ListView with contact rows and supports a selection mode, optional section headers and
 * contact photos. Selection is tracked by contact id rather than by position, and getItemId
 * returns that same id, which matches hasStableIds. getView reuses the view binding kept in the
 * row's tag, then fills in the header, name and photo. Changing items, the selection mode or
 * header visibility redraws every row.
 */
package com.solrelix.fastcontacs.ui.accounts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.bumptech.glide.Glide
import com.solrelix.fastcontacs.ContactPhotoManager
import com.solrelix.fastcontacs.R
import com.solrelix.fastcontacs.data.model.Contact
import com.solrelix.fastcontacs.data.model.ContactIndex
import com.solrelix.fastcontacs.databinding.ListItemContactsBinding
import com.solrelix.fastcontacs.theme.ContactDisplayOptions

class ContactsAdapter : BaseAdapter() {

    /**
     * Turning selection off also clears selectedIds. Setting the same value again triggers no
     * refresh.
     */
    var isSelectionMode: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                if(!value) {
                    selectedIds.clear()
                }
                notifyDataSetChanged()
            }
        }

    var subtitlesHidden: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                notifyDataSetChanged()
            }
        }

    /**
     * Assigning it does not refresh the list, so new titles appear only when rows are next
     * redrawn.
     */
    var subtitleProvider: ContactIndex? = null
    /**
     * Replacing items leaves selectedIds untouched.
     */
    var items: List<Contact> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    val selectedIds = mutableSetOf<Long>()

    val selectedCount get() = selectedIds.size

    override fun getItem(position: Int): Contact {
        return items[position]
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    override fun hasStableIds(): Boolean = true

    /**
     * The binding is stored as the root's tag when it is inflated, so a recycled view can be cast
     * straight back to it.
     */
    override fun getView(position: Int, v: View?, parent: ViewGroup): View {
        val binding = if (v == null) {
            val inflater = LayoutInflater.from(parent.context)
            ListItemContactsBinding.inflate(inflater, parent, false)
                .also { vb -> vb.root.tag = vb }


        } else {
            v.tag as ListItemContactsBinding
        }
        val contact = getItem(position)


        // INVISIBLE keeps the header's height for rows without a title, so rows line up. GONE
        // removes the header entirely when subtitles are hidden.
        if (!subtitlesHidden) {
            val subtitle = subtitleProvider?.getSectionTitle(position)
            if (subtitle == null) {
                binding.header.visibility = View.INVISIBLE
            } else {
                binding.header.visibility = View.VISIBLE
                binding.header.text = subtitle // TODO: compute in background
            }
        } else {
            binding.header.visibility = View.GONE
        }
        // A contact with an empty name is shown with string gv.
        binding.name.text = if (contact.displayName.isEmpty())
            parent.resources.getString(R.string.gv)
        else
            contact.displayName

        // A load still pending for the row's previous contact must not land on this one.
        Glide.with(parent.context).clear(binding.photo)
        // Order matters: a selected row shows the bf drawable even when photos are turned off.
        when {
            selectedIds.contains(contact.id) -> {
                binding.photo.visibility = View.VISIBLE
                binding.photo.setImageResource(R.drawable.bf)
            }
            ContactDisplayOptions.showPhotos(parent.context) -> {
                binding.photo.visibility = View.VISIBLE

                // photoUri is only tested for presence, and the image is actually loaded from
                // getPhotoUri(contact.id). The placeholder is shown both while loading and on
                // error.
                var photo = contact.photoUri != null
                val photoProvider = ContactPhotoManager.getInstance(parent.context)
                val placeholder = photoProvider.getPlaceholder(contact.displayName, contact.lookupKey)
                if (photo) {
                    val photoUri = photoProvider.getPhotoUri(contact.id)
                    val builder = Glide.with(parent.context)
                        .load(photoUri)
                    builder.placeholder(placeholder)
                        .error(placeholder)
                        .circleCrop()
                        .into(binding.photo)
                } else {
                    binding.photo.setImageDrawable(placeholder)
                }
            }
            else -> {
                // keeps the photo column's space while selecting
                binding.photo.visibility = if (isSelectionMode) View.INVISIBLE else View.GONE
            }

        }


        return binding.root
    }

    /**
     * Does nothing outside selection mode. Otherwise it flips the contact's id in or out of the
     * set and redraws the list.
     */
    fun toggleSelection(position: Int) {
        if (!isSelectionMode) {
            return
        }

        val itemId = getItem(position).id
        if (selectedIds.contains(itemId)) {
            selectedIds.remove(itemId)
        } else {
            selectedIds.add(itemId)
        }
        notifyDataSetChanged()
    }
}
