/*
 * Stores and reads the user's theme choices in the default shared preferences: a color under
 * "main_color" and a mode under "theme_mode", each saved as the enum's own int value rather than
 * its ordinal. Reading matches the stored int against the constants in declaration order. An
 * unmatched color falls back to INDIGO, while an unmatched mode throws. getThemeStyle chains
 * getSelectedColor and getStyleRes to turn the saved color into a style resource. The default mode
 * and the list of offered modes both split at API level 29: SYSTEM from 29 on, BATTERY_SAVER
 * below.
 */
package com.solrelix.fastcontacs.theme;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.solrelix.fastcontacs.R;

import java.util.List;
import java.util.NoSuchElementException;

import kotlin.collections.CollectionsKt;

public final class ThemeHelper {

    /**
     * Single shared instance. The private constructor keeps other instances from being made, and
     * the class keeps no per-instance state.
     */
    public static final ThemeHelper INSTANCE = new ThemeHelper();

    /**
     * setThemeMode writes the int value, not the ordinal, and getThemeMode matches against it, so
     * changing a value stops saved choices from matching.
     */
    public enum ThemeMode {
        LIGHT(1),
        DARK(2),
        SYSTEM(-1),
        BATTERY_SAVER(3);

        private final int value;

        ThemeMode(int value) {
            this.value = value;
        }

        public final int getValue() {
            return this.value;
        }
    }

    /**
     * Each constant pairs the int persisted under main_color with a color resource. The values are
     * spaced apart and skip ranges (LIGHTGREEN's 1100 is followed by ORANGE's 1500), so lookups
     * search by value instead of indexing.
     */
    public enum ThemeColor {
        RED(100, R.color.n1),
        PINK(200, R.color.ml),
        PURPLE(300, R.color.mx),
        DEEPPURPLE(400, R.color.b6),
        INDIGO(500, R.color.cr),
        BLUE(600, R.color.ad),
        LIGHTBLUE(700, R.color.cw),
        CYAN(800, R.color.b0),
        TEAL(900, R.color.nf),
        GREEN(1000, R.color.ci),
        LIGHTGREEN(1100, R.color.cz),
        ORANGE(1500, R.color.mh),
        DEEPORANGE(1600, R.color.b3),
        BROWN(1700, R.color.am),
        BLUEGREY(1900, R.color.aa);

        private final int value;
        private final int colorRes;

        ThemeColor(int value, int colorRes) {
            this.value = value;
            this.colorRes = colorRes;
        }

        public final int getValue() {
            return this.value;
        }

        public final int getColorRes() {
            return this.colorRes;
        }
    }

    private static final ThemeMode defaultThemeMode;

    /**
     * Used when no color is stored, or when the stored int matches no constant.
     */
    private static final ThemeColor defaultColor = ThemeColor.INDIGO;

    static {
        // On API 29 and up this is SYSTEM (value -1); on older releases it is BATTERY_SAVER (value
        // 3). getThemeModes makes the same split, so the default is always one of the offered
        // modes.
        defaultThemeMode = Build.VERSION.SDK_INT >= 29 ? ThemeMode.SYSTEM : ThemeMode.BATTERY_SAVER;
    }

    private ThemeHelper() {
    }

    public final List<ThemeMode> getThemeModes() {
        // Returns three modes in a fixed order: LIGHT, DARK, then SYSTEM on API 29+ or
        // BATTERY_SAVER below.
        return Build.VERSION.SDK_INT >= 29
                ? CollectionsKt.listOf(new ThemeMode[]{ThemeMode.LIGHT, ThemeMode.DARK, ThemeMode.SYSTEM})
                : CollectionsKt.listOf(new ThemeMode[]{ThemeMode.LIGHT, ThemeMode.DARK, ThemeMode.BATTERY_SAVER});
    }

    public final int getThemeStyle(Context c) {
        // Example: with nothing stored, getSelectedColor yields INDIGO (500), and getStyleRes maps
        // that to R.style.s.
        return this.getStyleRes(this.getSelectedColor(c));
    }

    public final ThemeColor getSelectedColor(Context c) {
        // A missing key reads as 500, which is INDIGO's value.
        int selectedColor =
                PreferenceManager.getDefaultSharedPreferences(c).getInt("main_color", defaultColor.getValue());
        ThemeColor[] colors = ThemeColor.values();
        int count = colors.length;

        ThemeColor theme;
        int index;
        // Linear scan in declaration order. Example: a stored 1100 returns LIGHTGREEN, while a
        // stored 1200 matches nothing and falls through to the default.
        for (index = 0; index < count; ++index) {
            theme = colors[index];
            if (theme.getValue() == selectedColor)
            {
                return theme;
            }
        }

        return defaultColor;
    }

    public final int getStyleRes(ThemeColor theme) {
        // Starts at R.style.n. A null theme, or any constant without a case below, keeps this
        // value.
        int style = R.style.n;
        if (theme != null) {
            switch (theme) {
                case RED:
                    style = R.style.z;
                    break;
                case PINK:
                    style = R.style.w;
                    break;
                case PURPLE:
                    style = R.style.y;
                    break;
                case DEEPPURPLE:
                    style = R.style.p;
                    break;
                case INDIGO:
                    style = R.style.s;
                    break;
                case BLUE:
                    style = R.style.k;
                    break;
                case LIGHTBLUE:
                    style = R.style.t;
                    break;
                case TEAL:
                    style = R.style.a0;
                    break;
                case GREEN:
                    style = R.style.q;
                    break;
                case LIGHTGREEN:
                    style = R.style.u;
                    break;
                case ORANGE:
                    style = R.style.v;
                    break;
                case DEEPORANGE:
                    style = R.style.o;
                    break;
                case BROWN:
                    style = R.style.m;
                    break;
                case BLUEGREY:
                    style = R.style.l;
                    break;
            }
        }

        return style;
    }

    /**
     * Compares colorRes with what ContextCompat.getColor yields for each entry's color resource, and returns
     * the first match. Returns null when nothing matches, so callers must handle null.
     */
    public final ThemeColor getColorForResource(Context c, int colorRes) {
        ThemeColor[] colors = ThemeColor.values();
        int count = colors.length;

        ThemeColor theme;
        for (int index = 0; index < count; ++index) {
            theme = colors[index];
            // Each entry's color resource is resolved through c, so the result depends on that
            // context's configuration. When two entries resolve to the same color int, the earlier
            // constant wins.
            if (colorRes == ContextCompat.getColor(c, theme.getColorRes())) return theme;
        }

        return null;
    }

    public final ThemeMode getThemeMode(Context c) {
        // When the key is unset, the API-level default's value is used, so a fresh install always
        // finds a match.
        int selectedMode =
                PreferenceManager.getDefaultSharedPreferences(c).getInt("theme_mode", defaultThemeMode.getValue());
        for (ThemeMode mode : ThemeMode.values()) {
            if (mode.getValue() == selectedMode) {
                return mode;
            }
        }

        // Reached only when a stored int matches no ThemeMode value. Unlike getSelectedColor,
        // there is no fallback here.
        throw new NoSuchElementException("Array contains no element matching the predicate.");
    }

    public final void setSelectedColor(Context c, ThemeColor theme) {
        // theme is dereferenced, so a null theme throws. apply writes to disk in the background
        // but updates the in-memory preferences at once, so an immediate getSelectedColor sees the
        // new value.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt("main_color", theme.getValue()).apply();
    }

    public final void setThemeMode(Context c, ThemeMode mode) {
        // mode is dereferenced, so a null mode throws. The stored int is what getThemeMode later
        // matches against ThemeMode values.
        PreferenceManager.getDefaultSharedPreferences(c).edit().putInt("theme_mode", mode.getValue()).apply();
    }
}
