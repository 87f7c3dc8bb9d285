/*
 * Binds a FrameLayout that contains an included dialpad and exposes it as a nested
 * DialpadViewBinding. inflate creates the frame and calls bind, which finds the included view by
 * ID and hands it to DialpadViewBinding.bind. Failures from either level surface from this call.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solrelix.fastcontacs.R;

/**
 * Binding for the dialpad panel with an included DialpadView.
 */
public final class DialpadIncludeBinding {
    private final FrameLayout rootLayout;
    public final DialpadViewBinding dialpadInclude;

    private DialpadIncludeBinding(FrameLayout rootLayout, DialpadViewBinding dialpadInclude) {
        this.rootLayout = rootLayout;
        this.dialpadInclude = dialpadInclude;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static DialpadIncludeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        final View root = inflater.inflate(R.layout.bg, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialpadIncludeBinding bind(View root) {
        final View dialpadIncludeView = root.findViewById(R.id.et);
        if (dialpadIncludeView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.et));
        }
        // DialpadViewBinding.bind casts the view it receives to DialpadView, so the included view
        // must be of that type as well as present.
        final DialpadViewBinding dialpadInclude = DialpadViewBinding.bind(dialpadIncludeView);
        return new DialpadIncludeBinding((FrameLayout) root, dialpadInclude);
    }
}
