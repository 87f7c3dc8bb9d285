/*
 * Wraps a row whose root is a LinearLayout holding a checkbox, a divider and a label, and gives
 * callers typed references to them. inflate builds the layout and passes the new root to bind.
 * bind finds each child by ID and stops at the first one that is absent. bind also works on a row
 * inflated elsewhere.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelix.fastcontacs.R;

/**
 * Binding for a row with a checkbox and a label.
 */
public final class CheckableRowBinding {
    private final LinearLayout rootLayout;
    public final CheckBox checkBox;
    public final View divider;
    public final TextView labelText;

    private CheckableRowBinding(LinearLayout rootLayout, CheckBox checkBox, View divider, TextView labelText) {
        this.rootLayout = rootLayout;
        this.checkBox = checkBox;
        this.divider = divider;
        this.labelText = labelText;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static CheckableRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the root gets layout params that match it; attaching
        // happens below, so parent may be null only when attachToParent is false.
        final View root = inflater.inflate(R.layout.b8, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CheckableRowBinding bind(View root) {
        final CheckBox checkBox = root.findViewById(R.id.d4);
        if (checkBox == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.d4));
        }
        final View divider = root.findViewById(R.id.f0);
        if (divider == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.f0));
        }
        final TextView labelText = root.findViewById(R.id.kz);
        if (labelText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.kz));
        }
        // The root cast comes after all lookups, so a root that is not a LinearLayout fails with
        // ClassCastException.
        return new CheckableRowBinding((LinearLayout) root, checkBox, divider, labelText);
    }
}
