package com.solrelix.fastcontacs.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.solrelix.fastcontacs.SectionIndex;
import com.solrelix.fastcontacs.contactquery.BaseContactQuery;
import com.solrelix.fastcontacs.groups.ContactGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The group order of the drawer, kept in the default shared preferences: the mode under
 * "group_order_mode" and the custom order as comma-separated group ids under "group_order".
 * Also lines up a cursor's address-book index extras with the rows a filtering cursor keeps.
 */
public final class CustomOrderStore {

    public enum CustomOrderMode {
        DEFAULT,
        TITLE,
        CUSTOM
    }

    private static final String KEY_MODE = "group_order_mode";
    private static final String KEY_ORDER = "group_order";

    private CustomOrderStore() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A stored name that matches no mode reads as DEFAULT.
     */
    public static CustomOrderMode getMode(Context context) {
        String name = getPreferences(context).getString(KEY_MODE, null);
        for (CustomOrderMode mode : CustomOrderMode.values()) {
            if (mode.name().equals(name)) {
                return mode;
            }
        }
        return CustomOrderMode.DEFAULT;
    }

    public static void setMode(Context context, CustomOrderMode mode) {
        getPreferences(context).edit().putString(KEY_MODE, mode.name()).apply();
    }

    public static void saveOrder(Context context, List<ContactGroup> groups) {
        StringBuilder ids = new StringBuilder();
        for (ContactGroup group : groups) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(group.getId());
        }
        getPreferences(context).edit().putString(KEY_ORDER, ids.toString()).apply();
    }

    /**
     * Sorts groups in place by the stored order. Groups not stored yet follow, in the order they
     * came in.
     */
    public static void applyStoredOrder(Context context, List<ContactGroup> groups) {
        String[] ids = TextUtils.split(getPreferences(context).getString(KEY_ORDER, ""), ",");
        final Map<Long, Integer> ranks = new HashMap<>();
        for (int i = 0; i < ids.length; i++) {
            ranks.put(Long.parseLong(ids[i]), i);
        }
        // The sort is stable, so unstored groups, which all rank last, keep their order.
        Collections.sort(groups, (first, second) -> Integer.compare(rank(ranks, first), rank(ranks, second)));
    }

    private static int rank(Map<Long, Integer> ranks, ContactGroup group) {
        Integer rank = ranks.get(group.getId());
        return rank != null ? rank : Integer.MAX_VALUE;
    }

    /**
     * True when the index extras describe every row of the unfiltered cursor: one offset per count
     * and the last section ending at rowCount. Only then can they be cut down to the kept rows.
     */
    public static boolean indexCoversRows(int rowCount, int[] counts, int[] offsets) {
        int sections = counts.length;
        return sections > 0 && offsets.length == sections
                && offsets[sections - 1] + counts[sections - 1] == rowCount;
    }

    /**
     * Lowers the count of the section of each removed row (positions of the unfiltered cursor),
     * drops the sections left empty, and writes titles and counts back into extras.
     */
    public static void removeRowsFromIndex(Bundle extras, SectionIndex index, List<Integer> removedPositions,
                                  String[] titles, int[] counts) {
        int[] offsets = index.getOffsets();
        int[] keptCounts = counts.clone();
        for (int position : removedPositions) {
            // The last section starting at or before the row holds it; empty sections sharing its
            // offset come before it.
            int section = offsets.length - 1;
            while (section > 0 && offsets[section] > position) {
                section--;
            }
            keptCounts[section]--;
        }

        List<String> newTitles = new ArrayList<>();
        List<Integer> newCounts = new ArrayList<>();
        for (int i = 0; i < offsets.length; i++) {
            if (keptCounts[i] > 0) {
                newTitles.add(titles[i]);
                newCounts.add(keptCounts[i]);
            }
        }
        int[] countArray = new int[newCounts.size()];
        for (int i = 0; i < countArray.length; i++) {
            countArray[i] = newCounts.get(i);
        }
        extras.putStringArray(BaseContactQuery.companion.getIndexTitlesKey(), newTitles.toArray(new String[0]));
        extras.putIntArray(BaseContactQuery.companion.getIndexCountsKey(), countArray);
    }
}
