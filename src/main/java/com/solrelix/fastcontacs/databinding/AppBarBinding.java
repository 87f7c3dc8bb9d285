package com.solrelix.fastcontacs.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.solrelix.fastcontacs.R;

/**
 * Binding for an included app bar holding the toolbar.
 */
public final class AppBarBinding {
    private final AppBarLayout rootLayout;
    public final Toolbar toolbar;

    private AppBarBinding(AppBarLayout rootLayout, Toolbar toolbar) {
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
    }

    public AppBarLayout getRoot() {
        return rootLayout;
    }

    /**
     * Binds an app bar already in place, as it is only included. The root must be an AppBarLayout
     * or the cast throws.
     */
    public static AppBarBinding bind(View root) {
        final Toolbar toolbar = root.findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.toolbar));
        }
        return new AppBarBinding((AppBarLayout) root, toolbar);
    }
}
