/*
 * Wraps a dialpad key whose FrameLayout root holds a MaterialButton and a DialpadTextView. bind is
 * the only entry point and takes a key view inflated elsewhere. It resolves the button and then
 * the text by ID, and throws NullPointerException naming the first ID not found.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.button.MaterialButton;
import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.widget.DialpadTextView;

/**
 * Binding for a dialpad key with a button and one text view.
 */
public final class DialpadKeyPairBinding {
    private final FrameLayout rootLayout;
    public final MaterialButton key;
    public final DialpadTextView keyText;

    private DialpadKeyPairBinding(FrameLayout rootLayout, MaterialButton key, DialpadTextView keyText) {
        this.rootLayout = rootLayout;
        this.key = key;
        this.keyText = keyText;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static DialpadKeyPairBinding bind(View root) {
        // These are the same two IDs and types DialpadKeyBinding resolves, so one key view can be
        // bound by either class.
        final MaterialButton key = root.findViewById(R.id.en);
        if (key == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.en));
        }
        final DialpadTextView keyText = root.findViewById(R.id.ep);
        if (keyText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.ep));
        }
        return new DialpadKeyPairBinding((FrameLayout) root, key, keyText);
    }
}
