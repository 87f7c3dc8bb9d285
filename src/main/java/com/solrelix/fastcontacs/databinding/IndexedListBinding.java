/*
 * Binds a RelativeLayout list panel with an empty-state container, a ViewStub, an index view and a
 * ListView. inflate creates the panel and calls bind. bind resolves the empty container and the
 * list by the platform IDs android.R.id.empty and android.R.id.list, and the other two by app IDs,
 * failing on the first one absent.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.widget.IndexListView;

/**
 * Binding for a list panel with an index view, an empty container and a view stub.
 */
public final class IndexedListBinding {
    private final RelativeLayout rootLayout;
    public final FrameLayout emptyContainer;
    /**
     * A ViewStub removes itself from the hierarchy once inflated, so this reference is only useful
     * for inflating it, not for reaching the inflated content.
     */
    public final ViewStub stub;
    public final IndexListView indexList;

    private IndexedListBinding(RelativeLayout rootLayout, FrameLayout emptyContainer, ViewStub stub,
            IndexListView indexList, ListView list) {
        this.rootLayout = rootLayout;
        this.emptyContainer = emptyContainer;
        this.stub = stub;
        this.indexList = indexList;
    }

    public RelativeLayout getRoot() {
        return rootLayout;
    }

    public static IndexedListBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        final View root = inflater.inflate(R.layout.bc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IndexedListBinding bind(View root) {
        // The empty container must be a FrameLayout; a different view under the platform empty ID
        // fails with ClassCastException.
        final FrameLayout emptyContainer = root.findViewById(android.R.id.empty);
        if (emptyContainer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(android.R.id.empty));
        }
        final ViewStub stub = root.findViewById(R.id.gc);
        if (stub == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.gc));
        }
        final IndexListView indexList = root.findViewById(R.id.gt);
        if (indexList == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.gt));
        }
        // bind also requires a ListView under the platform list ID; it is checked after the index
        // view.
        final ListView list = root.findViewById(android.R.id.list);
        if (list == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(android.R.id.list));
        }
        return new IndexedListBinding((RelativeLayout) root, emptyContainer, stub, indexList, list);
    }
}
