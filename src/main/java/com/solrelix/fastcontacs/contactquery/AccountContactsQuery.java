/*
 * Builds once, in the constructor, everything needed to list the contacts of one account, or of
 * all accounts when no account is given, and runs that query with query(). The name and sort-key
 * columns come from the preferences that BaseContactQuery reads before this constructor body runs,
 * and the WHERE clause comes from the filter settings in ContactDisplayOptions. The URI asks the
 * provider to attach address-book index extras, which FilteredContactsQuery later reads back from
 * the cursor. The selection string and its argument array are grown side by side, so each "?" has
 * a matching "1".
 */
package com.solrelix.fastcontacs.contactquery;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;

import com.solrelix.fastcontacs.data.model.account.AccountInfo;
import com.solrelix.fastcontacs.theme.ContactDisplayOptions;

/**
 * Queries contacts for a specific account (or all contacts if no account is provided).
 * The selection honours the custom visibility filter and the phone-number-only setting.
 */
public class AccountContactsQuery extends BaseContactQuery {
    /**
     * Each of these is assigned exactly once in the constructor; the final getters let
     * FilteredContactsQuery reuse the same values when it adds its own clause.
     */
    private final Uri uri;
    private final String[] projection;
    private final String selection;
    private final String[] selectionArgs;
    private final String sortOrder;

    protected final Uri getUri() {
        return uri;
    }

    protected final String[] getProjection() {
        return projection;
    }

    protected final String getSelection() {
        return selection;
    }

    protected final String[] getSelectionArgs() {
        return selectionArgs;
    }

    protected final String getSortOrder() {
        return sortOrder;
    }

    public AccountContactsQuery(Context context, AccountInfo accountInfo) {
        super(context);
        Uri.Builder builder = ContactsContract.Contacts.CONTENT_URI.buildUpon();
        // The key name depends on the SDK level (see BaseContactQuery); setting it to "true" asks
        // the provider to put section titles and counts into the cursor extras.
        builder.appendQueryParameter(BaseContactQuery.companion.getIndexExtraKey(), "true");

        // With a null accountInfo, no account parameters are added and the query covers every
        // account.
        if (accountInfo != null) {
            builder.appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_NAME, accountInfo.name);
            builder.appendQueryParameter(ContactsContract.RawContacts.ACCOUNT_TYPE, accountInfo.type);
            CharSequence dataSet = accountInfo.dataSet;
            // Both null and "" leave the data set parameter off the URI.
            if (dataSet != null && dataSet.length() != 0) {
                builder.appendQueryParameter(ContactsContract.RawContacts.DATA_SET, accountInfo.dataSet);
            }

        }
        Uri localUri = builder.build();

        this.uri = localUri;

        // Column 0 must stay the contact id, because FilteredCursor reads it with getLong(0); the
        // name and sort-key columns follow the primary or alternative preference.
        this.projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.LOOKUP_KEY,
                this.isDisplayNamePrimary() ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE,
                this.isSortNamePrimary() ? ContactsContract.Contacts.SORT_KEY_PRIMARY : ContactsContract.Contacts.SORT_KEY_ALTERNATIVE,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.STARRED,
                this.isSortNamePrimary() ? "phonebook_label" : "phonebook_label_alt"
        };
        // An empty start works because concatenateWhere returns the other clause when one side is
        // empty; with both filters on, the result is "(in_visible_group=?) AND
        // (has_phone_number=?)" with args ["1", "1"].
        String selectionResult = "";
        String[] selectionArgsResult = new String[0];

        ContactDisplayOptions displayOptions = ContactDisplayOptions.INSTANCE;
        // Only the custom filter mode limits the list to contacts in visible groups; the other
        // modes add no clause.
        if (displayOptions.getFilterMode(context) == ContactDisplayOptions.ContactFilterMode.FILTER_CUSTOM) {
            selectionResult = DatabaseUtils.concatenateWhere(selectionResult, ContactsContract.Contacts.IN_VISIBLE_GROUP + "=?");
            selectionArgsResult = DatabaseUtils.appendSelectionArgs(selectionArgsResult, new String[]{"1"});
        }
        if (displayOptions.isPhoneNumberOnly(context)){
            selectionResult = DatabaseUtils.concatenateWhere(selectionResult, ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?");
            selectionArgsResult = DatabaseUtils.appendSelectionArgs(selectionArgsResult, new String[]{"1"});
        }
        // With no filter on, the selection stays "" and the args stay an empty array rather than
        // null.
        this.selection = selectionResult;
        this.selectionArgs = selectionArgsResult;

        // For example, with the primary sort this gives "sort_key COLLATE LOCALIZED ASC".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.isSortNamePrimary() ? ContactsContract.Contacts.SORT_KEY_PRIMARY : ContactsContract.Contacts.SORT_KEY_ALTERNATIVE);
        stringBuilder.append(" COLLATE LOCALIZED ASC");
        this.sortOrder = stringBuilder.toString();
    }


    /**
     * Executes the ContentResolver query and returns the resulting Cursor.
     *
     * @param contentResolver ContentResolver used to query contacts
     * @return Cursor containing contact rows
     */
    public Cursor query(ContentResolver contentResolver) {
        // The result can be null, as ContentResolver.query allows; callers must check for that.
        return contentResolver.query(this.getUri(), this.getProjection(), this.getSelection(), this.getSelectionArgs(), this.getSortOrder());
    }
}
