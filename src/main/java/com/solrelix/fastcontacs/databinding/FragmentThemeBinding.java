/*
 * Holds typed references to the views of the fragment_theme layout. inflate creates the layout and
 * hands it to bind, which finds both included link rows, binds each through AboutItemBinding and
 * wraps the root. A missing row stops binding with a NullPointerException naming its resource, so
 * a returned binding has no null field.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solrelix.fastcontacs.R;

/**
 * Binding for the appearance page with two link rows.
 */
public final class FragmentThemeBinding {
    private final LinearLayout rootLayout;
    /**
     * Each row binding holds the same TextView as both its root and its titleText, since
     * AboutItemBinding.bind sets them that way.
     */
    public final AboutItemBinding firstLinkItem;
    public final AboutItemBinding secondLinkItem;

    private FragmentThemeBinding(LinearLayout rootLayout, AboutItemBinding firstLinkItem,
            AboutItemBinding secondLinkItem) {
        this.rootLayout = rootLayout;
        this.firstLinkItem = firstLinkItem;
        this.secondLinkItem = secondLinkItem;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static FragmentThemeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent with attach false lets the parent's layout params apply without
        // adding the view. addView follows only when attachToParent is true, and then parent must
        // not be null.
        final View root = inflater.inflate(R.layout.fragment_theme, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Both rows are includes, found by the include's ID and bound in order. The root must be a
     * LinearLayout.
     */
    public static FragmentThemeBinding bind(View root) {
        final View firstLinkItemView = root.findViewById(R.id.first_link_item);
        if (firstLinkItemView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.first_link_item));
        }
        final AboutItemBinding firstLinkItem = AboutItemBinding.bind(firstLinkItemView);
        final View secondLinkItemView = root.findViewById(R.id.second_link_item);
        if (secondLinkItemView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.second_link_item));
        }
        final AboutItemBinding secondLinkItem = AboutItemBinding.bind(secondLinkItemView);
        // The cast runs last, so a root of the wrong type throws ClassCastException only after
        // both rows were found.
        return new FragmentThemeBinding((LinearLayout) root, firstLinkItem, secondLinkItem);
    }
}
