/*
 * Binds a dialpad key with one MaterialButton and three DialpadTextViews under a FrameLayout root.
 * bind takes an already inflated key view, resolves the button and the three texts in a fixed
 * order and returns them together. A returned binding therefore always holds four non-null
 * children.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.button.MaterialButton;
import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.widget.DialpadTextView;

/**
 * Binding for a dialpad key with a button and three text views.
 */
public final class DialpadKeysBinding {
    private final FrameLayout rootLayout;
    public final MaterialButton key;
    public final DialpadTextView first;
    public final DialpadTextView second;
    public final DialpadTextView third;

    private DialpadKeysBinding(FrameLayout rootLayout, MaterialButton key, DialpadTextView first,
            DialpadTextView second, DialpadTextView third) {
        this.rootLayout = rootLayout;
        this.key = key;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static DialpadKeysBinding bind(View root) {
        final MaterialButton key = root.findViewById(R.id.en);
        if (key == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.en));
        }
        // The second text uses the same ID that the one-text key bindings use, so a key layout
        // with three texts also satisfies those bindings' lookups, though not the reverse.
        final DialpadTextView first = root.findViewById(R.id.eo);
        if (first == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.eo));
        }
        final DialpadTextView second = root.findViewById(R.id.ep);
        if (second == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.ep));
        }
        // Lookups stop at the first absent ID, so the exception message names only that one.
        final DialpadTextView third = root.findViewById(R.id.eq);
        if (third == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.eq));
        }
        return new DialpadKeysBinding((FrameLayout) root, key, first, second, third);
    }
}
