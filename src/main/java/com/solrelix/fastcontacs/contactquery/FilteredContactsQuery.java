/*
 * Runs the account query with an optional name-prefix clause, then wraps the result in
 * FilteredCursor. FilteredCursor hides every row whose contact id is in the given set and
 * renumbers the remaining rows as 0..n-1. When the provider returned address-book index extras
 * that cover all rows, the hidden base positions are handed to CustomOrderStore so the section
 * counts can match what stays visible. Filtering happens only inside query(); the constructor just
 * stores its inputs.
 */
package com.solrelix.fastcontacs.contactquery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.solrelix.fastcontacs.SectionIndex;
import com.solrelix.fastcontacs.data.model.account.AccountInfo;
import com.solrelix.fastcontacs.theme.CustomOrderStore;

import java.util.ArrayList;
import java.util.Set;

/**
 * Account contacts query that leaves out the given contact ids and can filter by a display-name prefix.
 */

public final class FilteredContactsQuery extends AccountContactsQuery {
    /**
     * Stored by reference and read only when query() builds the cursor.
     */
    private final Set<Long> contactIds;
    private final String nameFilter;


    public FilteredContactsQuery(Context context, AccountInfo accountInfo, Set<Long> contactIds, String nameFilter) {
        super(context, accountInfo);
        this.contactIds = contactIds;
        this.nameFilter = nameFilter;
    }


    @Override
    public Cursor query(ContentResolver contentResolver) {
        String selection = this.getSelection();
        String[] selectionArgs = this.getSelectionArgs();
        CharSequence nameFilter = this.nameFilter;

        // A null or empty filter adds no name clause.
        if (nameFilter != null && nameFilter.length() != 0)
        {
            // concatenateWhere puts each side in parentheses, so the OR stays inside the AND with
            // the base filters. For "Jo", the args gain "Jo%" twice, matching names that start
            // with Jo in either name order.
            selection = DatabaseUtils.concatenateWhere(this.getSelection(), "display_name LIKE ? OR display_name_alt LIKE ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,new String[]{this.nameFilter + "%", this.nameFilter + "%"} );
        }
        Cursor baseCursor = contentResolver.query(this.getUri(), this.getProjection(), selection,selectionArgs, this.getSortOrder());
        // A null provider result is passed on as null, not wrapped.
        if (baseCursor != null) {
            return new FilteredCursor(baseCursor, contactIds);
        }
        return null;
    }

    /**
     * Cursor that hides the rows whose contact id is in the given set.
     */
    private static final class FilteredCursor extends CursorWrapper {
        /**
         * positions maps a visible index to a base-cursor position. It is sized to the full base
         * count, but only the first rowCount entries are used.
         */
        private int rowCount;
        private final int[] positions;
        /**
         * During construction this is the fill counter for positions; afterwards it is the visible
         * cursor position.
         */
        private int position;


        public FilteredCursor(Cursor baseCursor, Set<Long> contactIds) {
            super(baseCursor);
            this.positions = new int[super.getCount()];
            this.rowCount = super.getCount();
            ArrayList<Integer> removedPositions = new ArrayList<>();
            Bundle extras = baseCursor.getExtras();
            // When the extras, the titles or the counts are missing, no index is built and the
            // extras are left as they are.
            String[] rawTitles = (extras != null) ? extras.getStringArray(BaseContactQuery.companion.getIndexTitlesKey()) : null;
            int[] rawCounts = (extras != null) ? extras.getIntArray(BaseContactQuery.companion.getIndexCountsKey()) : null;
            SectionIndex index = null;
            if (rawTitles != null && rawCounts != null) {
                index = new SectionIndex(rawTitles, rawCounts);
            }

            // Example: base ids [1, 2, 3, 4, 5] with {2, 4} hidden give positions [0, 2, 4],
            // removedPositions [1, 3], and 3 visible rows.
            for (int i = 0; i < this.rowCount; i++) {
                super.moveToPosition(i);
                long id = this.getLong(0);
                if (!contactIds.contains(id)) {
                    this.positions[this.position++] = i;
                } else {
                    // Base-cursor positions of hidden rows, in ascending order, handed to
                    // removeRowsFromIndex together with the extras.
                    removedPositions.add(i);
                }
            }
            // This check runs while rowCount still holds the base count, so it must come before
            // rowCount is set to the visible count.
            if (index != null && CustomOrderStore.indexCoversRows(this.rowCount, rawCounts, index.getOffsets())) {
                CustomOrderStore.removeRowsFromIndex(extras, index, removedPositions, rawTitles, rawCounts);
            }

            // A fresh cursor sits before the first row, as the base cursor does.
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
            return this.position == 0 && this.getCount() != 0;
        }

        @Override
        public boolean isLast() {
            int count = this.getCount();
            return this.position == count - 1 && count != 0;
        }

        @Override
        public boolean move(int MoveBy) {
            // The move is counted in visible rows; hidden rows are never landed on.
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
            // moving the base cursor. An in-range request moves the base cursor to the mapped row.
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
