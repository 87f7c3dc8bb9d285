/*
 * Gives typed access to a LinearLayout row with a name text and a number text. inflate builds the
 * row and passes it to bind. bind resolves both views by ID and throws NullPointerException naming
 * the first one absent.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelix.fastcontacs.R;

/**
 * Binding for a row with two text views.
 */
public final class TwoTextRowBinding {
    private final LinearLayout rootLayout;
    public final TextView nameText;
    public final TextView numberText;

    private TwoTextRowBinding(LinearLayout rootLayout, TextView nameText, TextView numberText) {
        this.rootLayout = rootLayout;
        this.nameText = nameText;
        this.numberText = numberText;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static TwoTextRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        final View root = inflater.inflate(R.layout.bv, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TwoTextRowBinding bind(View root) {
        // The name view uses the same ID as the title in the constraint row and the name in the
        // contact row, so one ID serves several row layouts.
        final TextView nameText = root.findViewById(R.id.l0);
        if (nameText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.l0));
        }
        final TextView numberText = root.findViewById(R.id.m4);
        if (numberText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.m4));
        }
        // The root cast comes after both lookups; a root that is not a LinearLayout throws
        // ClassCastException.
        return new TwoTextRowBinding((LinearLayout) root, nameText, numberText);
    }
}
