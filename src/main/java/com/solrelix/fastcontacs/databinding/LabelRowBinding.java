package com.solrelix.fastcontacs.databinding;

import android.view.View;
import android.widget.TextView;

/**
 * Binding for a section label made of a single TextView.
 */
public final class LabelRowBinding {
    private final TextView rootView;
    public final TextView labelText;

    private LabelRowBinding(TextView rootView, TextView labelText) {
        this.rootView = rootView;
        this.labelText = labelText;
    }

    public TextView getRoot() {
        return rootView;
    }

    /**
     * The label is only included, and its root is the TextView, so both fields hold the same
     * view. Null is rejected up front because the cast would let it through.
     */
    public static LabelRowBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        final TextView labelText = (TextView) rootView;
        return new LabelRowBinding(labelText, labelText);
    }
}
