/*
 * Binds a DialpadView root together with its call and menu buttons, its digits field and two
 * included sub-layouts. bind checks each child by ID in a fixed order and hands the included
 * keypad and the dial button container to their own bind methods. The resulting binding exposes
 * the root and those two nested bindings. There is no inflate method, so the view comes from
 * elsewhere, for example from DialpadIncludeBinding.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.View;
import android.widget.ImageView;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.widget.DialpadView;
import com.solrelix.fastcontacs.widget.DigitsEditText;

/**
 * Binding for the dialpad view with its digits field and keypad.
 */
public final class DialpadViewBinding {
    private final DialpadView rootView;
    public final KeypadBinding keypad;
    public final DialButtonBinding dialButtonContainer;

    private DialpadViewBinding(DialpadView rootView, ImageView callButton, KeypadBinding keypad, ImageView menuButton,
            DialpadView layout1, DigitsEditText searchInputText, DialButtonBinding dialButtonContainer) {
        this.rootView = rootView;
        this.keypad = keypad;
        this.dialButtonContainer = dialButtonContainer;
    }

    public DialpadView getRoot() {
        return rootView;
    }

    public static DialpadViewBinding bind(View root) {
        final ImageView callButton = root.findViewById(R.id.ec);
        if (callButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.ec));
        }
        final View keypadIncludeView = root.findViewById(R.id.em);
        if (keypadIncludeView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.em));
        }
        // The keypad is bound as soon as it is found, so anything thrown by KeypadBinding.bind
        // surfaces before the menu button is checked.
        final KeypadBinding keypad = KeypadBinding.bind(keypadIncludeView);
        final ImageView menuButton = root.findViewById(R.id.es);
        if (menuButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.es));
        }
        // The root itself must be a DialpadView; this cast throws ClassCastException before the
        // digits field is looked up.
        final DialpadView layout1 = (DialpadView) root;
        final DigitsEditText searchInputText = root.findViewById(R.id.eu);
        if (searchInputText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.eu));
        }
        final View dialButtonContainerView = root.findViewById(R.id.dial_button_container);
        if (dialButtonContainerView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.dial_button_container));
        }
        // The container view is passed to DialButtonBinding.bind only after its presence is
        // checked here.
        final DialButtonBinding dialButtonContainer = DialButtonBinding.bind(dialButtonContainerView);
        return new DialpadViewBinding(layout1, callButton, keypad, menuButton, layout1, searchInputText,
                dialButtonContainer);
    }
}
