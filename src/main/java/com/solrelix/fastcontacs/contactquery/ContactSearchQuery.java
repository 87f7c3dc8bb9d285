/*
 * Searches contacts for the given text through the provider's filter URI, or lists every contact
 * when the text is empty. It uses the same projection and localized sort order as
 * AccountContactsQuery. Unlike that class, it applies no visibility or phone-number filter.
 */
package com.solrelix.fastcontacs.contactquery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Queries contacts matching a search string, or all contacts when the search string is empty.
 */
public final  class ContactSearchQuery extends BaseContactQuery {
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
     private final String sortOrder;



    /**
     * The query must not be null, since its length() is read directly.
     */
    public ContactSearchQuery(Context context, String query) {
        super(context);
        // The search itself lives in the URI, so there is no WHERE clause and the argument array
        // is empty.
        this.selection = "";
        this.selectionArgs = new String[0];
        // Only the empty-text branch asks for index extras. Uri.encode keeps text such as "a/b c"
        // as one path segment of the filter URI.
        Uri baseUri = query.length() == 0
                ? ContactsContract.Contacts.CONTENT_URI.buildUpon().appendQueryParameter(BaseContactQuery.companion.getIndexExtraKey(), "true").build()
                : Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(query));
        this.uri = baseUri;
        // Column 0 is the contact id, in the same order as AccountContactsQuery, so the same
        // row-reading code fits both.
        this.projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                this.isDisplayNamePrimary() ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE,
                this.isSortNamePrimary() ? ContactsContract.Contacts.SORT_KEY_PRIMARY : ContactsContract.Contacts.SORT_KEY_ALTERNATIVE,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
                this.isSortNamePrimary() ? "phonebook_label" : "phonebook_label_alt"
        };
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.isSortNamePrimary() ? ContactsContract.Contacts.SORT_KEY_PRIMARY : ContactsContract.Contacts.SORT_KEY_ALTERNATIVE);
        stringBuilder.append(" COLLATE LOCALIZED ASC");
        this.sortOrder = stringBuilder.toString();

    }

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

    /**
     * Executes a filtered search query.
     *
     * @param contentResolver ContentResolver used to query contacts
     * @return Cursor with matching contact rows
     */
    public Cursor query(ContentResolver contentResolver) {
        // The result may be null, as ContentResolver.query allows.
        return contentResolver.query(this.getUri(), this.getProjection(), this.getSelection(), this.getSelectionArgs(), this.getSortOrder());
    }
}
