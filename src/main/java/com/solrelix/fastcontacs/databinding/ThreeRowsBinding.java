/*
 * Binds a LinearLayout holding three included rows, each exposed as its own AboutItemBinding.
 * inflate creates the container and calls bind. For each row in turn, bind finds the included view
 * by ID, checks that it is present and hands it to AboutItemBinding.bind before moving to the next
 * row.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solrelix.fastcontacs.R;

/**
 * Binding for a container of three included rows.
 */
public final class ThreeRowsBinding {
    private final LinearLayout rootLayout;
    public final AboutItemBinding firstRow;
    public final AboutItemBinding secondRow;
    public final AboutItemBinding thirdRow;

    private ThreeRowsBinding(LinearLayout rootLayout, AboutItemBinding firstRow, AboutItemBinding secondRow,
            AboutItemBinding thirdRow) {
        this.rootLayout = rootLayout;
        this.firstRow = firstRow;
        this.secondRow = secondRow;
        this.thirdRow = thirdRow;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static ThreeRowsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The container is inflated detached and appended only when attachToParent is true, which
        // keeps the returned root the container itself.
        final View root = inflater.inflate(R.layout.bb, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ThreeRowsBinding bind(View root) {
        final View firstRowView = root.findViewById(R.id.l1);
        if (firstRowView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.l1));
        }
        // Rows are bound one at a time, so any exception from binding the first row surfaces
        // before the second row is looked up.
        final AboutItemBinding firstRow = AboutItemBinding.bind(firstRowView);
        final View secondRowView = root.findViewById(R.id.l7);
        if (secondRowView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.l7));
        }
        final AboutItemBinding secondRow = AboutItemBinding.bind(secondRowView);
        final View thirdRowView = root.findViewById(R.id.mn);
        if (thirdRowView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.mn));
        }
        final AboutItemBinding thirdRow = AboutItemBinding.bind(thirdRowView);
        // The container cast comes last, so a root that is not a LinearLayout fails only after all
        // three rows were bound.
        return new ThreeRowsBinding((LinearLayout) root, firstRow, secondRow, thirdRow);
    }
}
