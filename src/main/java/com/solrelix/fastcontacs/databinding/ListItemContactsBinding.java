/*
 * Gives typed access to one contact row of the list_item_contacts layout. inflate creates the row
 * and passes it to bind, which finds the section header, the photo and the name and keeps them
 * with the root. Holding these fields spares each later use of the row a search through its view
 * tree.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelix.fastcontacs.R;

/**
 * Binding for a contact row: its section letter, photo and name.
 */
public final class ListItemContactsBinding {
    private final LinearLayout rootLayout;
    /**
     * The header is required like the other views, so a row layout without it cannot be bound.
     */
    public final TextView header;
    public final ImageView photo;
    public final TextView name;

    private ListItemContactsBinding(LinearLayout rootLayout, TextView header, ImageView photo, TextView name) {
        this.rootLayout = rootLayout;
        this.header = header;
        this.photo = photo;
        this.name = name;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static ListItemContactsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with the parent but attach false keeps the parent's layout params without
        // adding the row. addView follows only when asked, which needs a non-null parent.
        final View root = inflater.inflate(R.layout.list_item_contacts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Any missing view throws with its resource name. The root must be a LinearLayout.
     */
    public static ListItemContactsBinding bind(View root) {
        // Lookups run header, photo, then name. The first missing view ends binding, so a later
        // missing view is reported only once the earlier ones exist.
        final TextView header = root.findViewById(R.id.contact_header);
        if (header == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.contact_header));
        }
        final ImageView photo = root.findViewById(R.id.contact_photo);
        if (photo == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.contact_photo));
        }
        final TextView name = root.findViewById(R.id.contact_name);
        if (name == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.contact_name));
        }
        // The cast comes after all three lookups, so a non-LinearLayout root fails with
        // ClassCastException only when every view was found.
        return new ListItemContactsBinding((LinearLayout) root, header, photo, name);
    }
}
