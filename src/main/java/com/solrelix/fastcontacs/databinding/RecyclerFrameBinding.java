/*
 * Wraps a FrameLayout panel with a RecyclerView. inflate creates the panel from its layout,
 * optionally attaches it, and calls bind. bind finds the RecyclerView by ID, throws
 * NullPointerException naming the ID if it is absent, and casts the root.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solrelix.fastcontacs.R;

/**
 * Binding for a framed RecyclerView panel.
 */
public final class RecyclerFrameBinding {
    private final FrameLayout rootLayout;
    public final RecyclerView recyclerView;

    private RecyclerFrameBinding(FrameLayout rootLayout, RecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static RecyclerFrameBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout params during inflation; attachToParent decides
        // attachment, so parent may be null only when it is false.
        final View root = inflater.inflate(R.layout.bd, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerFrameBinding bind(View root) {
        final RecyclerView recyclerView = root.findViewById(R.id.h_);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.h_));
        }
        return new RecyclerFrameBinding((FrameLayout) root, recyclerView);
    }
}
