package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.solrelix.fastcontacs.R;

/**
 * Binding for the settings screen: a toolbar above the settings navigation host.
 */
public final class ActivitySettingsBinding {
    private final LinearLayout rootLayout;
    public final Toolbar toolbar;

    private ActivitySettingsBinding(LinearLayout rootLayout, Toolbar toolbar) {
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates without a parent, for setContentView. The navigation host fragment is created
     * during this inflation.
     */
    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_settings, null, false));
    }

    /**
     * Only the toolbar is required. The root must be a LinearLayout or the cast throws.
     */
    public static ActivitySettingsBinding bind(View root) {
        final Toolbar toolbar = root.findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.toolbar));
        }
        return new ActivitySettingsBinding((LinearLayout) root, toolbar);
    }
}
