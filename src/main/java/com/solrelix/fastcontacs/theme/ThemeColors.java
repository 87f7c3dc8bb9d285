package com.solrelix.fastcontacs.theme;

import android.app.Activity;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

/**
 * Colours of the activity's current theme, for highlighting the selected drawer row.
 */
public final class ThemeColors {

    // About 15% of the accent: a light tint that keeps the row's text readable.
    private static final int SELECTED_BACKGROUND_ALPHA = 0x26;

    private ThemeColors() {
    }

    public static int getAccentColor(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true);
        // A colour state list resolves to its resource rather than to a colour value.
        if (value.type < TypedValue.TYPE_FIRST_COLOR_INT || value.type > TypedValue.TYPE_LAST_COLOR_INT) {
            return value.resourceId != 0 ? ContextCompat.getColor(activity, value.resourceId) : value.data;
        }
        return value.data;
    }

    public static int getSelectedBackgroundColor(Activity activity) {
        return ColorUtils.setAlphaComponent(getAccentColor(activity), SELECTED_BACKGROUND_ALPHA);
    }
}
