package com.solrelix.fastcontacs.databinding;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

/**
 * Binding for a settings row made of a single switch.
 */
public final class SwitchItemBinding {
    private final SwitchCompat rootView;
    public final SwitchCompat switchView;

    private SwitchItemBinding(SwitchCompat rootView, SwitchCompat switchView) {
        this.rootView = rootView;
        this.switchView = switchView;
    }

    public SwitchCompat getRoot() {
        return rootView;
    }

    /**
     * The row is only included, and its root is the switch, so both fields hold the same view.
     * Null is rejected up front because the cast would let it through.
     */
    public static SwitchItemBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        final SwitchCompat switchView = (SwitchCompat) rootView;
        return new SwitchItemBinding(switchView, switchView);
    }
}
