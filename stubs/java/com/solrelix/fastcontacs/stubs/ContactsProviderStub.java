/*
 * Stand-in for the Android system contacts provider (authority com.android.contacts), which
 * Robolectric does not have; used by the tests and the device stand-in. It keeps raw contacts,
 * their data rows and groups in SQLite and derives one contact row per raw contact from them.
 */
package com.solrelix.fastcontacs.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Keeps its tables in an in-memory SQLite database, since the helper is given no file name, and
 * rebuilds the whole contacts table after every insert, update or delete. Each contact is exactly
 * one raw contact with the same id. Android instead aggregates several raw contacts into one
 * contact with an id of its own, so code that relies on contact id equalling raw contact id passes
 * here but not on a device.
 */
public class ContactsProviderStub extends ContentProvider {
    private static final String MIN_PROFILE_ID = String.valueOf(Profile.MIN_ID);

    private static final int CONTACTS = 0, CONTACT = 1, CONTACT_DATA = 2, CONTACT_PHOTO = 3, FILTER = 4,
            DATA = 5, DATA_ID = 6, RAW_CONTACTS = 7, RAW_CONTACT = 8, GROUPS = 9, GROUP = 10,
            GROUPS_SUMMARY = 11, PROFILE = 12, PROFILE_DATA = 13, PROFILE_RAW_CONTACTS = 14;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String[] paths = {"contacts", "contacts/#", "contacts/#/data", "contacts/#/photo", "contacts/filter/*",
                "data", "data/#", "raw_contacts", "raw_contacts/#", "groups", "groups/#",
                "groups_summary", "profile", "profile/data", "profile/raw_contacts"};
        for (int i = 0; i < paths.length; i++) {
            MATCHER.addURI(ContactsContract.AUTHORITY, paths[i], i);
        }
    }

    /**
     * Android passes a change on to the observers of every uri below the notified one, so
     * AUTHORITY_URI alone would reach them all. Robolectric's resolver only reaches observers of
     * the notified uri itself and of its ancestors, so every directory served here is notified too.
     */
    private static final Uri[] CHANGED = {ContactsContract.AUTHORITY_URI, Contacts.CONTENT_URI,
            Contacts.CONTENT_FILTER_URI, Data.CONTENT_URI, RawContacts.CONTENT_URI, Groups.CONTENT_URI,
            Groups.CONTENT_SUMMARY_URI, Profile.CONTENT_URI};

    private SQLiteOpenHelper helper;

    /** The view a uri reads, the table it writes, the rows the uri itself picks and the uri its cursors watch. */
    private static final class Scope {
        String view;
        String table;
        Uri watched;
        String where = "";
        String[] args = new String[0];

        void and(String clause, String... values) {
            where = DatabaseUtils.concatenateWhere(where, clause);
            if (values != null) {
                args = DatabaseUtils.appendSelectionArgs(args, values);
            }
        }

        /** A missing value matches a null column, as an account without a data set. */
        void equal(String column, String value) {
            if (value == null) {
                and(column + " IS NULL");
            } else {
                and(column + "=?", value);
            }
        }

        String ids() {
            return "SELECT _id FROM " + view + (TextUtils.isEmpty(where) ? "" : " WHERE " + where);
        }
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_name TEXT, account_type TEXT,"
                        + " data_set TEXT, starred INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                        + " mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT,"
                        + " data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT,"
                        + " data14 TEXT, data15 BLOB)");
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT,"
                        + " account_type TEXT, data_set TEXT, group_visible INTEGER NOT NULL DEFAULT 0,"
                        + " group_is_read_only INTEGER NOT NULL DEFAULT 0, system_id TEXT,"
                        + " deleted INTEGER NOT NULL DEFAULT 0, auto_add INTEGER NOT NULL DEFAULT 0,"
                        + " favorites INTEGER NOT NULL DEFAULT 0)");
                // Derived by refresh() from the three tables above after every write.
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT,"
                        + " display_name_alt TEXT, sort_key TEXT, sort_key_alt TEXT, phonebook_label TEXT,"
                        + " phonebook_label_alt TEXT, photo_thumb_uri TEXT, starred INTEGER, has_phone_number INTEGER,"
                        + " in_visible_group INTEGER, account_name TEXT, account_type TEXT, data_set TEXT)");
                db.execSQL("CREATE VIEW raw_contacts_view AS SELECT *, _id AS contact_id FROM raw_contacts");
                db.execSQL("CREATE VIEW data_view AS SELECT data.*, data.raw_contact_id AS contact_id, c.lookup,"
                        + " c.display_name, c.display_name_alt, c.sort_key, c.sort_key_alt, c.phonebook_label,"
                        + " c.phonebook_label_alt, c.photo_thumb_uri, c.starred, c.has_phone_number, c.in_visible_group,"
                        + " c.account_name, c.account_type, c.data_set FROM data JOIN contacts c ON c._id = data.raw_contact_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static Scope scope(Uri uri) {
        Scope s = new Scope();
        int code = MATCHER.match(uri);
        switch (code) {
            case CONTACTS: case CONTACT: case FILTER:
                s.view = "contacts";
                s.watched = Contacts.CONTENT_URI;
                break;
            case PROFILE:
                s.view = "contacts";
                s.watched = Profile.CONTENT_URI;
                break;
            case CONTACT_DATA: case DATA: case DATA_ID: case PROFILE_DATA:
                s.view = "data_view";
                s.table = "data";
                s.watched = Data.CONTENT_URI;
                break;
            case RAW_CONTACTS: case RAW_CONTACT: case PROFILE_RAW_CONTACTS:
                s.view = "raw_contacts_view";
                s.table = "raw_contacts";
                s.watched = RawContacts.CONTENT_URI;
                break;
            case GROUPS: case GROUP:
                s.view = "groups";
                s.table = "groups";
                s.watched = Groups.CONTENT_URI;
                break;
            case GROUPS_SUMMARY:
                // summ_count: the raw contacts, not deleted, that hold a membership row of the group.
                s.view = "(SELECT groups.*, (SELECT COUNT(DISTINCT d.raw_contact_id) FROM data d JOIN raw_contacts r"
                        + " ON r._id = d.raw_contact_id WHERE d.mimetype=? AND d.data1 = groups._id AND r.deleted = 0)"
                        + " AS summ_count FROM groups)";
                s.args = new String[]{GroupMembership.CONTENT_ITEM_TYPE};
                s.watched = Groups.CONTENT_SUMMARY_URI;
                break;
            default:
                throw new IllegalArgumentException("Unsupported uri: " + uri);
        }
        switch (code) {
            // The contacts, data and raw contacts directories leave the owner's profile out, as on a phone.
            case CONTACTS:
                s.and("_id<?", MIN_PROFILE_ID);
                String accountName = uri.getQueryParameter(RawContacts.ACCOUNT_NAME);
                if (accountName != null) {
                    s.and("account_name=?", accountName);
                    s.equal("account_type", uri.getQueryParameter(RawContacts.ACCOUNT_TYPE));
                    s.equal("data_set", uri.getQueryParameter(RawContacts.DATA_SET));
                }
                break;
            case FILTER:
                // A contact matches when its name, in either order, starts with the text (LIKE
                // ignores case) or one of its phone numbers contains the text.
                String text = uri.getLastPathSegment();
                s.and("_id<?", MIN_PROFILE_ID);
                s.and("display_name LIKE ? OR display_name_alt LIKE ? OR _id IN (SELECT raw_contact_id FROM data"
                        + " WHERE mimetype=? AND data1 LIKE ?)", text + "%", text + "%", Phone.CONTENT_ITEM_TYPE, "%" + text + "%");
                break;
            case DATA:
                s.and("contact_id<?", MIN_PROFILE_ID);
                break;
            case RAW_CONTACTS:
                s.and("_id<?", MIN_PROFILE_ID);
                break;
            case PROFILE: case PROFILE_RAW_CONTACTS:
                s.and("_id>=?", MIN_PROFILE_ID);
                break;
            case PROFILE_DATA:
                s.and("contact_id>=?", MIN_PROFILE_ID);
                break;
            case CONTACT_DATA:
                s.and("contact_id=?", uri.getPathSegments().get(1));
                break;
            case CONTACT: case DATA_ID: case RAW_CONTACT: case GROUP:
                s.and("_id=?", uri.getLastPathSegment());
                break;
        }
        return s;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Scope s = scope(uri);
        s.and(selection, selectionArgs);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(s.view, projection, s.where, s.args, null, null, sortOrder);
        if ("true".equals(uri.getQueryParameter(Contacts.EXTRA_ADDRESS_BOOK_INDEX))) {
            cursor.setExtras(index(db, s, sortOrder));
        }
        cursor.setNotificationUri(getContext().getContentResolver(), s.watched);
        return cursor;
    }

    /**
     * The address-book index of the rows the query returns: the label of each run of rows, in row
     * order, with the run's length. The labels follow the sort key that the query sorts by.
     */
    private static Bundle index(SQLiteDatabase db, Scope s, String order) {
        String column = order != null && order.trim().startsWith(Contacts.SORT_KEY_ALTERNATIVE)
                ? "phonebook_label_alt" : "phonebook_label";
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Integer> counts = new ArrayList<>();
        try (Cursor c = db.query(s.view, new String[]{column}, s.where, s.args, null, null, order)) {
            while (c.moveToNext()) {
                String label = c.getString(0);
                int last = titles.size() - 1;
                if (last >= 0 && titles.get(last).equals(label)) {
                    counts.set(last, counts.get(last) + 1);
                } else {
                    titles.add(label);
                    counts.add(1);
                }
            }
        }
        int[] countArray = new int[counts.size()];
        for (int i = 0; i < countArray.length; i++) {
            countArray[i] = counts.get(i);
        }
        Bundle extras = new Bundle();
        extras.putStringArray(Contacts.EXTRA_ADDRESS_BOOK_INDEX_TITLES, titles.toArray(new String[0]));
        extras.putIntArray(Contacts.EXTRA_ADDRESS_BOOK_INDEX_COUNTS, countArray);
        return extras;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = MATCHER.match(uri);
        Scope s = scope(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues row = new ContentValues(values);
        if (code == RAW_CONTACTS || code == PROFILE_RAW_CONTACTS) {
            row.put(RawContacts._ID, nextRawContactId(db, code == PROFILE_RAW_CONTACTS));
        } else if (code != DATA && code != GROUPS) {
            throw new IllegalArgumentException("Insert not supported: " + uri);
        }
        long id = db.insertOrThrow(s.table, null, row);
        changed(db);
        return ContentUris.withAppendedId(uri, id);
    }

    /** Raw contact ids are also the contact ids; the profile's start at Profile.MIN_ID. */
    private static long nextRawContactId(SQLiteDatabase db, boolean profile) {
        long last = DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(_id), 0) FROM raw_contacts WHERE _id"
                + (profile ? ">=?" : "<?"), new String[]{MIN_PROFILE_ID});
        return profile ? Math.max(last + 1, Profile.MIN_ID) : last + 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Scope s = scope(uri);
        if (s.table == null) {
            throw new IllegalArgumentException("Update not supported: " + uri);
        }
        s.and(selection, selectionArgs);
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.update(s.table, values, "_id IN (" + s.ids() + ")", s.args);
        changed(db);
        return count;
    }

    /** Deleting a group drops its memberships; deleting a raw contact drops its data rows. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Scope s = scope(uri);
        if (s.table == null) {
            throw new IllegalArgumentException("Delete not supported: " + uri);
        }
        s.and(selection, selectionArgs);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (s.table.equals("groups")) {
            db.delete("data", "data1 IN (" + s.ids() + ") AND mimetype=?",
                    DatabaseUtils.appendSelectionArgs(s.args, new String[]{GroupMembership.CONTENT_ITEM_TYPE}));
        } else if (s.table.equals("raw_contacts")) {
            db.delete("data", "raw_contact_id IN (" + s.ids() + ")", s.args);
        }
        // Rows are always removed outright in this stub. On Android, a delete from a caller that
        // is not a sync adapter only sets the deleted flag of raw contacts and groups, and leaves
        // the row for the sync adapter to remove later.
        int count = db.delete(s.table, "_id IN (" + s.ids() + ")", s.args);
        changed(db);
        return count;
    }

    private void changed(SQLiteDatabase db) {
        refresh(db);
        for (Uri uri : CHANGED) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /** Derives the contact rows, one per raw contact not deleted, from its data rows and groups. */
    private static void refresh(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.delete("contacts", null, null);
            try (Cursor raw = db.query("raw_contacts", new String[]{"_id", "account_name", "account_type", "data_set", "starred"},
                    "deleted=0", null, null, null, null)) {
                while (raw.moveToNext()) {
                    long id = raw.getLong(0);
                    String[] idArg = {String.valueOf(id)};
                    String name = null, given = null, family = null;
                    try (Cursor d = db.query("data", new String[]{"data1", "data2", "data3"}, "raw_contact_id=? AND mimetype=?",
                            new String[]{idArg[0], StructuredName.CONTENT_ITEM_TYPE}, null, null, "_id")) {
                        if (d.moveToFirst()) {
                            name = d.getString(0);
                            given = d.getString(1);
                            family = d.getString(2);
                        }
                    }
                    if (TextUtils.isEmpty(name)) {
                        name = ((given == null ? "" : given) + " " + (family == null ? "" : family)).trim();
                    }
                    String alt = TextUtils.isEmpty(given) || TextUtils.isEmpty(family) ? name : family + ", " + given;
                    // A contact counts as in a visible group when one of its groups is visible, or when
                    // it is in no group at all (a group filter cannot name it otherwise).
                    String groups = "data d JOIN groups g ON g._id = d.data1";
                    String membership = "d.raw_contact_id=? AND d.mimetype=?";
                    String[] membershipArgs = {idArg[0], GroupMembership.CONTENT_ITEM_TYPE};
                    boolean visible = DatabaseUtils.queryNumEntries(db, groups, membership, membershipArgs) == 0
                            || DatabaseUtils.queryNumEntries(db, groups, membership + " AND g.group_visible=1", membershipArgs) > 0;
                    boolean photo = DatabaseUtils.queryNumEntries(db, "data", "raw_contact_id=? AND mimetype=? AND data15 IS NOT NULL",
                            new String[]{idArg[0], Photo.CONTENT_ITEM_TYPE}) > 0;
                    boolean phone = DatabaseUtils.queryNumEntries(db, "data", "raw_contact_id=? AND mimetype=?",
                            new String[]{idArg[0], Phone.CONTENT_ITEM_TYPE}) > 0;

                    ContentValues row = new ContentValues();
                    row.put(Contacts._ID, id);
                    // A stable key made from the raw contact id; the app only hands it on.
                    row.put(Contacts.LOOKUP_KEY, "r" + id);
                    row.put(Contacts.DISPLAY_NAME_PRIMARY, name);
                    row.put(Contacts.DISPLAY_NAME_ALTERNATIVE, alt);
                    row.put(Contacts.SORT_KEY_PRIMARY, name);
                    row.put(Contacts.SORT_KEY_ALTERNATIVE, alt);
                    row.put("phonebook_label", label(name));
                    row.put("phonebook_label_alt", label(alt));
                    row.put(Contacts.PHOTO_THUMBNAIL_URI, photo ? Uri.withAppendedPath(
                            ContentUris.withAppendedId(Contacts.CONTENT_URI, id), Contacts.Photo.CONTENT_DIRECTORY).toString() : null);
                    row.put(Contacts.STARRED, raw.getInt(4));
                    row.put(Contacts.HAS_PHONE_NUMBER, phone ? 1 : 0);
                    row.put(Contacts.IN_VISIBLE_GROUP, visible ? 1 : 0);
                    row.put(RawContacts.ACCOUNT_NAME, raw.getString(1));
                    row.put(RawContacts.ACCOUNT_TYPE, raw.getString(2));
                    row.put(RawContacts.DATA_SET, raw.getString(3));
                    db.insertOrThrow("contacts", null, row);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The upper-cased first letter of a sort key, "#" for a digit or other sign, "" for no name. */
    private static String label(String sortKey) {
        if (sortKey.isEmpty()) {
            return "";
        }
        int first = sortKey.codePointAt(0);
        // The label is only the first code point, upper-cased without regard to locale. Android
        // picks phonebook labels from the locale's alphabetic index, so names in scripts such as
        // Chinese or Japanese get other labels on a device.
        return Character.isLetter(first) ? new String(Character.toChars(first)).toUpperCase(Locale.ROOT) : "#";
    }

    /** contacts/#/photo: the contact's photo bytes, through a file in the cache directory. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != CONTACT_PHOTO) {
            throw new FileNotFoundException(uri.toString());
        }
        byte[] photo = null;
        try (Cursor c = helper.getReadableDatabase().query("data", new String[]{Photo.PHOTO},
                "raw_contact_id=? AND mimetype=? AND data15 IS NOT NULL",
                new String[]{uri.getPathSegments().get(1), Photo.CONTENT_ITEM_TYPE}, null, null, "_id")) {
            if (c.moveToFirst()) {
                photo = c.getBlob(0);
            }
        }
        if (photo == null) {
            throw new FileNotFoundException(uri.toString());
        }
        Context context = getContext();
        try {
            File file = File.createTempFile("photo", ".png", context.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(photo);
            }
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            file.delete();
            return descriptor;
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every uri gives a null type in this stub. Android's provider returns the directory or
        // item MIME type of contacts, data, raw contacts and groups.
        return null;
    }
}
