/*
 * Reads one contact-group row from a cursor at fixed column indexes into an immutable object, and
 * decides from three of its fields whether the group may be removed. fromCursor is the only way to
 * build an instance, because the constructor is private.
 */
package com.solrelix.fastcontacs.groups;

import android.database.Cursor;

import java.util.HashSet;

import kotlin.collections.SetsKt;

/**
 * Immutable representation of a contact group row read from a cursor.
 */
public final class ContactGroup {

    private final String accountName;
    private final String accountType;
    private final String dataSet;
    private final long id;
    private final int memberCount;
    private final boolean readOnly;
    private final String title;
    private final String systemId;

    private ContactGroup(long id, String title, String accountName, String accountType, String dataSet,
                         int memberCount, boolean readOnly, String systemId) {
        this.id = id;
        this.title = title;
        this.accountName = accountName;
        this.accountType = accountType;
        this.dataSet = dataSet;
        this.memberCount = memberCount;
        this.readOnly = readOnly;
        this.systemId = systemId;
    }

    /**
     * Static holder of the factory and the system-id set; it is reached as ContactGroup.companion.
     */
    public static final Companion companion = new Companion();
    public static final class Companion {
        private Companion() {
        }

        /**
         * These strings are matched against a group's system id, not its title.
         */
        private static final HashSet<String> defaultTitles = SetsKt.hashSetOf("Friends", "Family", "Coworkers");

        public final HashSet<String> getDefaultTitles() {
            return defaultTitles;
        }

        /**
         * Returns null when the cursor is null, closed, or cannot move to the position. Expected
         * column order: 0 id, 1 title, 2 member count, 3 account name, 4 account type, 5 data set,
         * 6 read-only flag, 7 system id.
         */
        public final ContactGroup fromCursor(Cursor cursor, int position) {
            if (cursor != null && !cursor.isClosed() && cursor.moveToPosition(position)) {
                String accountName = cursor.getString(3);
                String accountType = cursor.getString(4);
                String dataSet = cursor.getString(5);
                long id = cursor.getLong(0);
                String title = cursor.getString(1);
                int memberCount = cursor.getInt(2);
                // Only a stored value of exactly 1 counts as read-only; any other value gives
                // false.
                boolean readOnly = cursor.getInt(6) == 1;
                String systemId = cursor.getString(7);
                return new ContactGroup(id, title, accountName, accountType, dataSet, memberCount, readOnly, systemId);
            } else {
                return null;
            }
        }

        private boolean containsDefaultTitle(String systemId) {
            // A null or empty system id never matches.
            return systemId != null && systemId.length() != 0 && ContactGroup.companion.getDefaultTitles().contains(systemId);
        }

    }

    public final boolean isRemovable() {
        // All three conditions must hold: a read-only "Friends" group with 0 members is removable,
        // but the same group with 2 members is not.
        return readOnly && companion.containsDefaultTitle(systemId) && memberCount <= 0;

    }

    public final String getAccountName() {
        return accountName;
    }

    public final String getAccountType() {
        return accountType;
    }

    public final String getDataSet() {
        return dataSet;
    }

    public final long getId() {
        return id;
    }

    public final int getMemberCount() {
        return memberCount;
    }

    public final String getTitle() {
        return title;
    }

}
