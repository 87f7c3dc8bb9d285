/*
 * Gives typed access to a FrameLayout page holding a RecyclerView. inflate builds the page from a
 * layout of its own and passes the root to bind. bind resolves the RecyclerView by ID and fails
 * fast if it is missing or the root is not a FrameLayout.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solrelix.fastcontacs.R;

/**
 * Binding for a framed RecyclerView page.
 */
public final class RecyclerPageBinding {
    private final FrameLayout rootLayout;
    public final RecyclerView recyclerView;

    private RecyclerPageBinding(FrameLayout rootLayout, RecyclerView recyclerView) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
    }

    public FrameLayout getRoot() {
        return rootLayout;
    }

    public static RecyclerPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The returned root is always the new page, because the view is inflated detached and only
        // then optionally appended to the parent.
        final View root = inflater.inflate(R.layout.bh, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerPageBinding bind(View root) {
        final RecyclerView recyclerView = root.findViewById(R.id.h_);
        if (recyclerView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.h_));
        }
        return new RecyclerPageBinding((FrameLayout) root, recyclerView);
    }
}
