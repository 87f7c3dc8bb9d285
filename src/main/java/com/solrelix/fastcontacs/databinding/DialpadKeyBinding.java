/*
 * Gives typed access to a dialpad key made of a MaterialButton and a DialpadTextView under a
 * FrameLayout root. Only bind is offered, so callers pass a view that is already inflated. bind
 * checks both children by ID before building the binding.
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
public final class DialpadKeyBinding {
    private final FrameLayout rootLayout;
    public final MaterialButton keyBg;
    public final DialpadTextView letters;

    private DialpadKeyBinding(FrameLayout rootLayout, MaterialButton keyBg, DialpadTextView letters) {
        this.rootLayout = rootLayout;
        this.keyBg = keyBg;
        this.letters = letters;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static DialpadKeyBinding bind(View root) {
        final MaterialButton keyBg = root.findViewById(R.id.en);
        if (keyBg == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.en));
        }
        // The text view is found anywhere below the root, not only as a direct child.
        final DialpadTextView letters = root.findViewById(R.id.ep);
        if (letters == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.ep));
        }
        // The key's root must be a FrameLayout; the cast throws ClassCastException otherwise,
        // after both children were found.
        return new DialpadKeyBinding((FrameLayout) root, keyBg, letters);
    }
}
