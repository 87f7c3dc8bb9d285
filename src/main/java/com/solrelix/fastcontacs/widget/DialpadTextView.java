package com.solrelix.fastcontacs.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text on a dialpad key: the digit, its letters or a symbol.
 */
public class DialpadTextView extends AppCompatTextView {
    public DialpadTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
