/*
 * Lists the members of one contact group by querying Data rows of the group-membership mime type
 * whose data1 holds the group id, with contact columns joined in. Because one contact can appear
 * in more than one matching row, the result is wrapped in DistinctContactsCursor, which keeps the
 * first row for each contact id. DistinctContactsCursor also passes the dropped positions to
 * CustomOrderStore so the address-book index counts can match. All query parts are fixed in the
 * constructor from the preferences and the phone-number-only setting.
 */
package com.solrelix.fastcontacs.contactquery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.solrelix.fastcontacs.SectionIndex;
import com.solrelix.fastcontacs.theme.ContactDisplayOptions;
import com.solrelix.fastcontacs.theme.CustomOrderStore;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Queries contacts that are members of a specific contact group.
 */

public final class GroupMembersQuery extends BaseContactQuery {
    /**
     * Each is assigned once in the constructor and read through the getters by query().
     */
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
     private final String sortOrder;

    protected Uri getUri() {
        return uri;
    }

    protected String[] getProjection() {
        return projection;
    }

    protected String getSelection() {
        return selection;
    }

    protected String[] getSelectionArgs() {
        return selectionArgs;
    }

    protected String getSortOrder() {
        return sortOrder;
    }

    public GroupMembersQuery(Context context, long groupId) {


        super(context);
        Uri.Builder builder = ContactsContract.Data.CONTENT_URI.buildUpon();
        // Directory 0 is the default local directory.
        builder.appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(0L));
        // Asks the provider to attach section titles and counts to the cursor extras, as the
        // account query does.
        builder.appendQueryParameter(BaseContactQuery.companion.getIndexExtraKey(), "true");

        Uri builtUri = builder.build();
        this.uri = builtUri;
        // Column 0 is CONTACT_ID, not the Data row id, so getLong(0) in the wrapper groups rows by
        // contact.
        this.projection = new String[]{
                ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.LOOKUP_KEY,
                this.isDisplayNamePrimary() ? ContactsContract.Data.DISPLAY_NAME_PRIMARY : ContactsContract.Data.DISPLAY_NAME_ALTERNATIVE,
                this.isSortNamePrimary() ? ContactsContract.Data.SORT_KEY_PRIMARY : ContactsContract.Data.SORT_KEY_ALTERNATIVE,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
                this.isSortNamePrimary() ? "phonebook_label" : "phonebook_label_alt"
        };

        // Both values are passed as arguments; the group id goes in as its decimal string.
        String selection = "mimetype=? AND data1=?";
        String[] selectionArgs =new String[]{ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId)};
        ContactDisplayOptions displayOptions = ContactDisplayOptions.INSTANCE;
        // Only the phone-number filter applies here; the custom visibility filter used by
        // AccountContactsQuery is not added.
        if (displayOptions.isPhoneNumberOnly(context)){
            // Example: group 7 with phone-only on gives "(mimetype=? AND data1=?) AND
            // (has_phone_number=?)" with args [group-membership type, "7", "1"].
            selection = DatabaseUtils.concatenateWhere(selection, ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{"1"});
        }

        this.selection = selection;
        this.selectionArgs = selectionArgs;

        StringBuilder stringBuilder = new StringBuilder();
        // The Contacts sort-key constants name the same columns as the Data ones used in the
        // projection.
        stringBuilder.append(this.isSortNamePrimary() ? ContactsContract.Contacts.SORT_KEY_PRIMARY : ContactsContract.Contacts.SORT_KEY_ALTERNATIVE);
        stringBuilder.append(" COLLATE LOCALIZED ASC");
        this.sortOrder = stringBuilder.toString();

    }



    /**
     * Executes the group membership query and returns a distinct contact cursor.
     *
     * @param contentResolver ContentResolver used to query group membership
     * @return Cursor with unique contact rows for the group
     */
    public Cursor query(ContentResolver contentResolver) {
        // A null provider result is returned as null instead of being wrapped.
        Cursor baseCursor =  contentResolver.query(this.getUri(), this.getProjection(), this.getSelection(), this.getSelectionArgs(), this.getSortOrder());
        if (baseCursor != null) {
            return new GroupMembersQuery.DistinctContactsCursor(baseCursor);
        }
        return null;
    }

    /**
     * Cursor that keeps only the first row of each contact id.
     */
    private static final class DistinctContactsCursor extends CursorWrapper {
        /**
         * positions maps a visible index to a base-cursor row and is sized to the base count;
         * position serves as the fill counter until the end of the constructor.
         */
        private int rowCount;
        private final int[] positions;
        private int position;

        public DistinctContactsCursor(Cursor baseCursor) {
            super(baseCursor);
            this.positions = new int[super.getCount()];
            this.rowCount = super.getCount();
            ArrayList<Integer> removedPositions = new ArrayList<>();
            // Holds every contact id already kept, so later rows with the same id are dropped.
            Set<Long> seenIds = new LinkedHashSet<>();

            // Example: contact ids [3, 3, 5, 3, 8] give positions [0, 2, 4], removedPositions [1,
            // 3], and 3 visible rows.
            for(int i = 0; i < this.rowCount; ++i) {
                super.moveToPosition(i);
                long id = this.getLong(0);
                if (!seenIds.contains(id)) {
                    this.positions[this.position++] = i;
                    seenIds.add(id);
                } else {
                    removedPositions.add(i);
                }
            }
            Bundle extras = baseCursor.getExtras();
            // When the extras, titles or counts are missing, the index is left untouched.
            String[] rawTitles = (extras != null) ? extras.getStringArray(BaseContactQuery.companion.getIndexTitlesKey()) : null;
            int[] rawCounts = (extras != null) ? extras.getIntArray(BaseContactQuery.companion.getIndexCountsKey()) : null;
            SectionIndex index = null;
            if (rawTitles != null && rawCounts != null) {
                index = new SectionIndex(rawTitles, rawCounts);
            }
            // rowCount still holds the base count here, so this check must run before rowCount is
            // set to the visible count.
            if (index != null && CustomOrderStore.indexCoversRows(this.rowCount, rawCounts, index.getOffsets())) {
                CustomOrderStore.removeRowsFromIndex(extras, index, removedPositions, rawTitles, rawCounts);
            }

            // From here position is the visible index, starting before the first row (-1); before
            // this it was the fill counter.
            this.rowCount = this.position;
            this.position = -1;
            super.moveToPosition(-1);
        }

        @Override
        public int getCount() {
            return this.rowCount;
        }

        @Override
        public int getPosition() {
            return this.position;
        }

        @Override
        public boolean isAfterLast() {
            // An empty cursor reports itself as both before-first and after-last.
            return this.getCount() == 0 || this.position == this.getCount();
        }

        @Override
        public boolean isBeforeFirst() {
            return this.getCount() == 0 || this.position == -1;
        }

        @Override
        public boolean isFirst() {
            // With no rows, no position counts as first or last.
            return this.position == 0 && this.getCount() != 0;
        }

        @Override
        public boolean isLast() {
            int count = this.getCount();
            return this.position == count - 1 && count != 0;
        }

        @Override
        public boolean move(int MoveBy) {
            // The offset is counted in visible rows, from the current visible position.
            return this.moveToPosition(this.position + MoveBy);
        }

        @Override
        public boolean moveToFirst() {
            return this.moveToPosition(0);
        }

        @Override
        public boolean moveToLast() {
            // On an empty cursor this asks for -1, which returns false.
            return this.moveToPosition(this.rowCount - 1);
        }

        @Override
        public boolean moveToNext() {
            return this.moveToPosition(this.position + 1);
        }

        @Override
        public boolean moveToPosition(int Position) {
            // An out-of-range request clamps position to rowCount or -1 and returns false without
            // touching the base cursor. An in-range request moves the base cursor to the mapped
            // row.
            if (Position >= this.rowCount) {
                this.position = this.rowCount;
                return false;
            } else if (Position < 0) {
                this.position = -1;
                return false;
            } else {
                this.position = Position;
                return super.moveToPosition(this.positions[Position]);
            }
        }

        @Override
        public boolean moveToPrevious() {
            return this.moveToPosition(this.position - 1);
        }
    }
}
