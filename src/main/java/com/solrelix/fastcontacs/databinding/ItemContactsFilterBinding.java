/*
 * Gives typed access to one choice row of the item_contacts_filter layout. inflate creates the row
 * and passes it to bind, which finds the radio button and the title and keeps them with the root.
 * Views are looked up in declaration order, so the first missing one is the one reported.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrelix.fastcontacs.R;

/**
 * Binding for a choice row with a radio button and a title.
 */
public final class ItemContactsFilterBinding {
    private final LinearLayout rootLayout;
    public final RadioButton radioButton;
    public final TextView titleText;

    private ItemContactsFilterBinding(LinearLayout rootLayout, RadioButton radioButton, TextView titleText) {
        this.rootLayout = rootLayout;
        this.radioButton = radioButton;
        this.titleText = titleText;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static ItemContactsFilterBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here. The row joins the parent through addView
        // only when attachToParent is true, and the parent must then be non-null.
        final View root = inflater.inflate(R.layout.item_contacts_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * A missing required view throws NullPointerException with its resource name. The root must be
     * a LinearLayout, or the final cast throws ClassCastException.
     */
    public static ItemContactsFilterBinding bind(View root) {
        final RadioButton radioButton = root.findViewById(R.id.filter_radio);
        if (radioButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.filter_radio));
        }
        final TextView titleText = root.findViewById(R.id.filter_title);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.filter_title));
        }
        return new ItemContactsFilterBinding((LinearLayout) root, radioButton, titleText);
    }
}
