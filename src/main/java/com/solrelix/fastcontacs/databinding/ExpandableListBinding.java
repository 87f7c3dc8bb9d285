/*
 * Wraps a FrameLayout panel holding an ExpandableListView. inflate creates the panel and passes it
 * to bind. bind finds the list by ID, throws NullPointerException naming the ID if it is absent,
 * and casts the root to FrameLayout.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.solrelix.fastcontacs.R;

/**
 * Binding for a panel with an expandable list view.
 */
public final class ExpandableListBinding {
    private final FrameLayout rootLayout;
    public final ExpandableListView expandableList;

    private ExpandableListBinding(FrameLayout rootLayout, ExpandableListView expandableList) {
        this.rootLayout = rootLayout;
        this.expandableList = expandableList;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static ExpandableListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The root is inflated detached and added with addView only when asked, so the returned
        // binding's root is always the new panel, never the parent.
        final View root = inflater.inflate(R.layout.be, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ExpandableListBinding bind(View root) {
        final ExpandableListView expandableList = root.findViewById(R.id.e6);
        if (expandableList == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.e6));
        }
        return new ExpandableListBinding((FrameLayout) root, expandableList);
    }
}
