/*
 * Gives the included keypad's twelve keys as typed bindings. bind finds each key's include under
 * the root by its ID and passes it to that key's binding class, then hands the twelve results and
 * the root to the constructor. Ten keys share one binding class, and star and pound each use a
 * different one. The binding has no inflate and keeps only references set when it is built; a
 * missing include stops binding with a NullPointerException that names the ID.
 */
package com.solrelix.fastcontacs.databinding;

import android.view.View;
import android.widget.LinearLayout;

import com.solrelix.fastcontacs.R;

/**
 * Binding for the dialpad's twelve keys, each an included key layout.
 */
public final class KeypadBinding {
    /**
     * Private, reached through getRoot, and typed LinearLayout to match the cast in bind.
     */
    private final LinearLayout rootLayout;
    /**
     * one through nine and zero share DialpadKeysBinding, so code that loops over the keys can
     * treat only those ten as one type.
     */
    public final DialpadKeysBinding one;
    public final DialpadKeysBinding two;
    public final DialpadKeysBinding three;
    public final DialpadKeysBinding four;
    public final DialpadKeysBinding five;
    public final DialpadKeysBinding six;
    public final DialpadKeysBinding seven;
    public final DialpadKeysBinding eight;
    public final DialpadKeysBinding nine;
    /**
     * star uses DialpadKeyBinding and pound uses DialpadKeyPairBinding, so a change to either
     * key's layout is made in its own binding class.
     */
    public final DialpadKeyBinding star;
    public final DialpadKeysBinding zero;
    public final DialpadKeyPairBinding pound;

    /**
     * The ten DialpadKeysBinding parameters share one type, so swapping two of them, for example
     * two and three, still compiles and silently binds the wrong key.
     */
    private KeypadBinding(LinearLayout rootLayout, DialpadKeysBinding one, DialpadKeysBinding two,
            DialpadKeysBinding three, DialpadKeysBinding four, DialpadKeysBinding five,
            DialpadKeysBinding six, DialpadKeysBinding seven, DialpadKeysBinding eight,
            DialpadKeysBinding nine, DialpadKeyBinding star, DialpadKeysBinding zero,
            DialpadKeyPairBinding pound) {
        this.rootLayout = rootLayout;
        this.one = one;
        this.two = two;
        this.three = three;
        this.four = four;
        this.five = five;
        this.six = six;
        this.seven = seven;
        this.eight = eight;
        this.nine = nine;
        this.star = star;
        this.zero = zero;
        this.pound = pound;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * The keypad is only included, so there is no inflate. Each key is found by its include's ID
     * and bound at once, row by row; the digit keys carry number, letters and secondary letters,
     * star and pound a single symbol. The root must be a LinearLayout or the cast throws.
     */
    public static KeypadBinding bind(View root) {
        // Each include ID is tied to its key only by the variable it is assigned to here, so
        // moving a key in the layout means changing its ID on this line.
        final View oneView = root.findViewById(R.id.kd);
        if (oneView == null) {
            // The resource name is built only on failure, and it shows which include is missing.
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.kd));
        }
        final DialpadKeysBinding one = DialpadKeysBinding.bind(oneView);
        final View twoView = root.findViewById(R.id.p6);
        if (twoView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.p6));
        }
        final DialpadKeysBinding two = DialpadKeysBinding.bind(twoView);
        final View threeView = root.findViewById(R.id.oo);
        if (threeView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.oo));
        }
        final DialpadKeysBinding three = DialpadKeysBinding.bind(threeView);
        final View fourView = root.findViewById(R.id.fw);
        if (fourView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.fw));
        }
        final DialpadKeysBinding four = DialpadKeysBinding.bind(fourView);
        final View fiveView = root.findViewById(R.id.fq);
        if (fiveView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.fq));
        }
        final DialpadKeysBinding five = DialpadKeysBinding.bind(fiveView);
        final View sixView = root.findViewById(R.id.mt);
        if (sixView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.mt));
        }
        final DialpadKeysBinding six = DialpadKeysBinding.bind(sixView);
        final View sevenView = root.findViewById(R.id.mm);
        if (sevenView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.mm));
        }
        final DialpadKeysBinding seven = DialpadKeysBinding.bind(sevenView);
        final View eightView = root.findViewById(R.id.fd);
        if (eightView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.fd));
        }
        final DialpadKeysBinding eight = DialpadKeysBinding.bind(eightView);
        final View nineView = root.findViewById(R.id.k5);
        if (nineView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.k5));
        }
        final DialpadKeysBinding nine = DialpadKeysBinding.bind(nineView);
        final View starView = root.findViewById(R.id.nd);
        if (starView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.nd));
        }
        // Bound with a different class from the digit keys, so an include root that
        // DialpadKeyBinding does not expect fails here.
        final DialpadKeyBinding star = DialpadKeyBinding.bind(starView);
        final View zeroView = root.findViewById(R.id.po);
        if (zeroView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.po));
        }
        // zero is bound after star and before pound, which matches the constructor's parameter
        // order.
        final DialpadKeysBinding zero = DialpadKeysBinding.bind(zeroView);
        final View poundView = root.findViewById(R.id.kx);
        if (poundView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(R.id.kx));
        }
        // pound is the only key bound with DialpadKeyPairBinding.
        final DialpadKeyPairBinding pound = DialpadKeyPairBinding.bind(poundView);
        // The root cast runs after all twelve keys are bound, so a root that is not a LinearLayout
        // throws ClassCastException only here.
        return new KeypadBinding((LinearLayout) root, one, two, three, four, five, six, seven, eight, nine,
                star, zero, pound);
    }
}
