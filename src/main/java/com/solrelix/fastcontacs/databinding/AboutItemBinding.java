package com.solrelix.fastcontacs.databinding;

import android.view.View;
import android.widget.TextView;

/**
 * Binding for a link row made of a single TextView.
 */
public final class AboutItemBinding {
    private final TextView rootView;
    public final TextView titleText;

    private AboutItemBinding(TextView rootView, TextView titleText) {
        this.rootView = rootView;
        this.titleText = titleText;
    }

    public TextView getRoot() {
        return rootView;
    }

    /**
     * The row is only included, and its root is the TextView, so both fields hold the same view.
     * Null is rejected up front because the cast would let it through.
     */
    public static AboutItemBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        final TextView titleText = (TextView) rootView;
        return new AboutItemBinding(titleText, titleText);
    }
}
