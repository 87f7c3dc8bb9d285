/*
 * Wraps a layout whose root is itself a TextView, so the root and the text field are one object.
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
public final class PlainTextBinding {
    private final TextView rootView;
    public final TextView text;

    private PlainTextBinding(TextView rootView, TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static PlainTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        final View view = inflater.inflate(R.layout.ba, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static PlainTextBinding bind(View rootView) {
        // Unlike the other bindings there is no child lookup, so a null root is rejected
        // explicitly before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any other view type throws ClassCastException here.
        final TextView text = (TextView) rootView;
        return new PlainTextBinding(text, text);
    }
}
