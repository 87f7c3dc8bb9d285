/*
 * Gives typed access to a RelativeLayout row with an icon, a title and a subtitle. inflate builds
 * the row from its layout and delegates to bind. bind resolves the three children in the order
 * icon, title, subtitle and reports the first one missing; it can also be used on a row inflated
 * elsewhere.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrelix.fastcontacs.R;

/**
 * Binding for a row with an icon, a title and a subtitle.
 */
public final class ImageTextRowBinding {
    private final RelativeLayout rootLayout;
    public final ImageView iconImage;
    public final TextView titleText;
    public final TextView subtitleText;

    private ImageTextRowBinding(RelativeLayout rootLayout, ImageView iconImage, TextView titleText,
            TextView subtitleText) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public RelativeLayout getRoot() {
        return rootLayout;
    }

    public static ImageTextRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Supplying the parent with attachToRoot false gives the row layout params for that parent
        // type. A null parent is allowed only when attachToParent is false, since addView is then
        // skipped.
        final View root = inflater.inflate(R.layout.b9, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImageTextRowBinding bind(View root) {
        final ImageView iconImage = root.findViewById(R.id.gv);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.gv));
        }
        // The title uses the same ID as the label in the checkable row binding, which works
        // because each search covers only this row's views.
        final TextView titleText = root.findViewById(R.id.kz);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.kz));
        }
        final TextView subtitleText = root.findViewById(R.id.p7);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.p7));
        }
        return new ImageTextRowBinding((RelativeLayout) root, iconImage, titleText, subtitleText);
    }
}
