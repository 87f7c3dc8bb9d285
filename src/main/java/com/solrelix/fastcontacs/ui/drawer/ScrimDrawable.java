/*
 * Solid color drawable that reports the value last passed to setHeight as its intrinsic height, 0
 * until set. The no-argument constructor uses a fixed default color.
 */
package com.solrelix.fastcontacs.ui.drawer;

import android.graphics.drawable.ColorDrawable;

public class ScrimDrawable extends ColorDrawable {
    private int height;

    public ScrimDrawable() {
        this(0x33000000);
    }

    public ScrimDrawable(int color) {
        super(color);
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
