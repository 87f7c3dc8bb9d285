package com.solrelix.fastcontacs.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelix.fastcontacs.R;

/**
 * Binding for a list header with an icon and a count label.
 */
public final class HeaderBinding {
    private final LinearLayout rootLayout;
    public final ImageView icon;
    public final TextView countLabel;

    private HeaderBinding(LinearLayout rootLayout, ImageView icon, TextView countLabel) {
        this.rootLayout = rootLayout;
        this.icon = icon;
        this.countLabel = countLabel;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Binds the header a ViewStub has just inflated, so there is no inflate here. The root must be
     * a LinearLayout or the cast throws.
     */
    public static HeaderBinding bind(View root) {
        final ImageView icon = root.findViewById(R.id.header_icon);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.header_icon));
        }
        final TextView countLabel = root.findViewById(R.id.header_count);
        if (countLabel == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.header_count));
        }
        return new HeaderBinding((LinearLayout) root, icon, countLabel);
    }
}
