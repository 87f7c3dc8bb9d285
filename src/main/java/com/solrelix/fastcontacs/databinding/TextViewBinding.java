/*
 * Wraps a layout whose root is a single TextView and exposes that same view as both the root and
 * the text field.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrelix.fastcontacs.R;

/**
 * Binding for a layout made of a single TextView.
 */
public final class TextViewBinding {
    private final TextView rootView;
    public final TextView text;

    private TextViewBinding(TextView rootView, TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static TextViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        final View root = inflater.inflate(R.layout.b_, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TextViewBinding bind(View rootView) {
        // There is no child to look up, so the null check on the root takes the place of the usual
        // missing-view check.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The cast throws ClassCastException if the root is not a TextView.
        final TextView text = (TextView) rootView;
        return new TextViewBinding(text, text);
    }
}
