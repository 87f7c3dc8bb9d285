/*
 * Holds the three text views of a row built on a LinearLayout. inflate makes the row from its
 * layout and delegates to bind. bind resolves the name, number and type views by ID and throws on
 * the first one missing, so a returned binding always has all three set.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelix.fastcontacs.R;

/**
 * Binding for a row with three text views.
 */
public final class ContactRowBinding {
    private final LinearLayout rootLayout;
    public final TextView nameText;
    public final TextView numberText;
    public final TextView typeText;

    private ContactRowBinding(LinearLayout rootLayout, TextView nameText, TextView numberText, TextView typeText) {
        this.rootLayout = rootLayout;
        this.nameText = nameText;
        this.numberText = numberText;
        this.typeText = typeText;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static ContactRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent true, the row is appended as the parent's last child via addView,
        // after inflation has applied the parent's layout params.
        final View root = inflater.inflate(R.layout.bu, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ContactRowBinding bind(View root) {
        final TextView nameText = root.findViewById(R.id.l0);
        if (nameText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.l0));
        }
        final TextView numberText = root.findViewById(R.id.m5);
        if (numberText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.m5));
        }
        // Checks run in the order name, number, type, and only the first absent view is reported.
        final TextView typeText = root.findViewById(R.id.m6);
        if (typeText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.m6));
        }
        return new ContactRowBinding((LinearLayout) root, nameText, numberText, typeText);
    }
}
