/*
 * Gives typed access to a row laid out in a ConstraintLayout with two images and two text views.
 * inflate creates the row from its layout resource, optionally adds it to the parent, then calls
 * bind. bind looks up the four children in a fixed order and returns a binding that holds them
 * with the root.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solrelix.fastcontacs.R;

/**
 * Binding for a row with two images and two text views.
 */
public final class ConstraintRowBinding {
    private final ConstraintLayout rootLayout;
    public final ImageView avatarImage;
    public final ImageView iconImage;
    public final TextView titleText;
    public final TextView subtitleText;

    private ConstraintRowBinding(ConstraintLayout rootLayout, ImageView avatarImage, ImageView iconImage,
            TextView titleText, TextView subtitleText) {
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static ConstraintRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false and adding the view afterwards keeps the returned root
        // the row itself rather than the parent, which is what bind expects.
        final View root = inflater.inflate(R.layout.bw, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConstraintRowBinding bind(View root) {
        // Each lookup searches the root and its descendants. A missing ID throws
        // NullPointerException naming the resource, and a view of another type under that ID fails
        // with ClassCastException on assignment.
        final ImageView avatarImage = root.findViewById(R.id.dx);
        if (avatarImage == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.dx));
        }
        final ImageView iconImage = root.findViewById(R.id.gl);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.gl));
        }
        // The title shares its ID with views in other row bindings; lookups stay correct because
        // each search is confined to this root.
        final TextView titleText = root.findViewById(R.id.l0);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.l0));
        }
        final TextView subtitleText = root.findViewById(R.id.m4);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.m4));
        }
        return new ConstraintRowBinding((ConstraintLayout) root, avatarImage, iconImage, titleText, subtitleText);
    }
}
