/*
 * Holds what every contact query shares: the name-style and sort-order preferences, read once when
 * the object is built, and the cursor-extra key names for the address-book index. Subclasses call
 * super(context) first and then use isDisplayNamePrimary and isSortNamePrimary to pick their
 * columns and sort order. The companion's keys are used both to request the index in the URI and
 * to read titles and counts from the cursor extras.
 */
package com.solrelix.fastcontacs.contactquery;

import android.content.Context;
import android.os.Build;

import com.solrelix.fastcontacs.theme.ContactDisplayOptions;

/**
 * Base class for queries that need consistent display/sort settings and cursor extras.
 */
public abstract class BaseContactQuery {

    /**
     * Static holder of the index key names; it is reached as BaseContactQuery.companion.
     */
    public static final Companion companion = new Companion();
    public static final class Companion {
        private Companion() {
        }

        /**
         * On API 21 and above, the public extra names are used, and below that the legacy strings;
         * all three keys are fixed when the class loads.
         */
        private static final String indexExtraKey = Build.VERSION.SDK_INT >= 21 ? "android.provider.extra.ADDRESS_BOOK_INDEX" : "address_book_index_extras";

        private static final String indexTitlesKey = Build.VERSION.SDK_INT >= 21 ? "android.provider.extra.ADDRESS_BOOK_INDEX_TITLES" : "address_book_index_titles";

        private static final String indexCountsKey = Build.VERSION.SDK_INT >= 21 ? "android.provider.extra.ADDRESS_BOOK_INDEX_COUNTS" : "address_book_index_counts";

        public final String getIndexExtraKey(){
            return indexExtraKey;
        }

        public final String getIndexCountsKey(){
            return indexCountsKey;
        }

        public final String getIndexTitlesKey(){
            return indexTitlesKey;
        }
    }

    private final boolean displayNamePrimary;
    private final boolean sortNamePrimary;

    protected final boolean isDisplayNamePrimary() {
        return displayNamePrimary;
    }

    protected final boolean isSortNamePrimary() {
        return sortNamePrimary;
    }

    public BaseContactQuery(Context context) {
        ContactDisplayOptions displayOptions = ContactDisplayOptions.INSTANCE;
        // Any list style other than PRIMARY counts as alternative; the same holds for the sort
        // mode on the next line.
        this.displayNamePrimary = displayOptions.getListStyle(context) == ContactDisplayOptions.ListStyle.PRIMARY;
        this.sortNamePrimary =displayOptions.getSortMode(context) == ContactDisplayOptions.SortMode.PRIMARY;

    }


}
