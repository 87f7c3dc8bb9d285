/*
 * Finds the member picker's views in an inflated layout and holds them in fields, so callers reach
 * them without repeated lookups. inflate builds the view tree with no parent and hands it to bind,
 * which checks every required view before building the binding.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.solrelix.fastcontacs.R;

/**
 * Binding for the member picker: a toolbar, the list container and a progress overlay.
 */
public final class ActivityGroupMemberPickerBinding {
    /**
     * Kept private and exposed through getRoot, so callers get the root as its LinearLayout type.
     */
    private final LinearLayout rootLayout;
    public final Toolbar toolbar;
    public final FrameLayout content;
    public final FrameLayout progressContainer;

    private ActivityGroupMemberPickerBinding(LinearLayout rootLayout, Toolbar toolbar, FrameLayout content,
            FrameLayout progressContainer) {
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
        this.content = content;
        this.progressContainer = progressContainer;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates without a parent, for setContentView.
     */
    public static ActivityGroupMemberPickerBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_group_member_picker, null, false));
    }

    /**
     * All three views are required. The root must be a LinearLayout or the cast throws.
     */
    public static ActivityGroupMemberPickerBinding bind(View root) {
        // Each lookup fails at once with the resource name of the missing id, so a layout lacking
        // the toolbar throws naming that id instead of leaving a null field.
        final Toolbar toolbar = root.findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.toolbar));
        }
        final FrameLayout content = root.findViewById(R.id.fx);
        if (content == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.fx));
        }
        final FrameLayout progressContainer = root.findViewById(R.id.progress_container);
        if (progressContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.progress_container));
        }
        // The cast comes last, after all three views are found, so a missing view is reported
        // before a wrong root type.
        return new ActivityGroupMemberPickerBinding((LinearLayout) root, toolbar, content, progressContainer);
    }
}
