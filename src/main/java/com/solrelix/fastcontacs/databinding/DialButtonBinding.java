package com.solrelix.fastcontacs.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.solrelix.fastcontacs.R;

/**
 * Binding for the dialpad's dial button in its container.
 */
public final class DialButtonBinding {
    private final FrameLayout rootLayout;
    public final Button dialButton;

    private DialButtonBinding(FrameLayout rootLayout, Button dialButton) {
        this.rootLayout = rootLayout;
        this.dialButton = dialButton;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    /**
     * The container is only included, so there is no inflate. The root must be a FrameLayout or
     * the cast throws.
     */
    public static DialButtonBinding bind(View root) {
        final Button dialButton = root.findViewById(R.id.ek);
        if (dialButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.ek));
        }
        return new DialButtonBinding((FrameLayout) root, dialButton);
    }
}
