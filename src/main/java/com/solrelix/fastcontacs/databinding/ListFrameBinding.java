/*
 * Wraps a FrameLayout panel containing a ListView. inflate creates the panel, adds it to the
 * parent only when asked, and calls bind. bind requires the list by ID and casts the root to
 * FrameLayout.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solrelix.fastcontacs.R;

/**
 * Binding for a framed ListView panel.
 */
public final class ListFrameBinding {
    private final FrameLayout rootLayout;
    public final ListView list;

    private ListFrameBinding(FrameLayout rootLayout, ListView list) {
        this.rootLayout = rootLayout;
        this.list = list;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static ListFrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        final View root = inflater.inflate(R.layout.aw, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListFrameBinding bind(View root) {
        // The same ID names a RecyclerView in the recycler bindings, so the declared type here
        // must match this layout or the assignment throws ClassCastException.
        final ListView list = root.findViewById(R.id.h_);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.h_));
        }
        return new ListFrameBinding((FrameLayout) root, list);
    }
}
