package com.solrelix.fastcontacs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrelix.fastcontacs.R;

/**
 * The dialpad: the digits field with its delete button, the twelve keys, the message button and
 * the dial button. It writes each key's digit and letters, which the key layouts leave empty.
 */
public class DialpadView extends LinearLayout {
    // Key ids in the order of the texts below: 1 to 9, then *, 0 and #.
    private static final int[] KEY_IDS = {R.id.kd, R.id.p6, R.id.oo, R.id.fw, R.id.fq, R.id.mt, R.id.mm,
            R.id.fd, R.id.k5, R.id.nd, R.id.po, R.id.kx};
    private static final String[] NUMBERS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};
    private static final String[] LETTERS = {"", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ",
            "", "+", ""};

    private DigitsEditText digits;
    private ImageView delete;
    private ImageView overflowMenuButton;

    public DialpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        digits = findViewById(R.id.eu);
        delete = findViewById(R.id.ec);
        overflowMenuButton = findViewById(R.id.es);
        for (int i = 0; i < KEY_IDS.length; i++) {
            View key = findViewById(KEY_IDS[i]);
            TextView number = key.findViewById(R.id.eo);
            TextView letters = key.findViewById(R.id.ep);
            // A symbol key has only the one text.
            if (number == null) {
                letters.setText(NUMBERS[i]);
            } else {
                number.setText(NUMBERS[i]);
                letters.setText(LETTERS[i]);
            }
        }
    }

    public DigitsEditText getDigits() {
        return digits;
    }

    public ImageView getDelete() {
        return delete;
    }

    public ImageView getOverflowMenuButton() {
        return overflowMenuButton;
    }

    /**
     * An editable field can be tapped to place the cursor and has a delete button; a read-only one
     * has neither.
     */
    public void setCanDigitsBeEdited(boolean canBeEdited) {
        delete.setVisibility(canBeEdited ? View.VISIBLE : View.GONE);
        digits.setClickable(canBeEdited);
        digits.setLongClickable(canBeEdited);
        digits.setFocusableInTouchMode(canBeEdited);
        digits.setCursorVisible(false);
    }
}
