/*
 * Seed data loader for the stand-in contacts provider (ContactsProviderStub), used by the tests and
 * the device stand-in: reads stubs/contacts.json, registers its accounts with Robolectric's
 * AccountManager, with a contacts sync adapter for each account type (as on a phone, which makes
 * them writable), and inserts its groups, contacts and the owner's profile (when it names one) through
 * the ContentResolver.
 */
package com.solrelix.fastcontacs.stubs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncAdapterType;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.Profile;
import android.provider.ContactsContract.RawContacts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ContactsSeed {
    private ContactsSeed() {
    }

    /** Seeds from stubs/contacts.json, relative to the working directory (the project's root). */
    public static void seed(Context context) throws IOException, JSONException {
        seed(context, new File("stubs/contacts.json"));
    }

    public static void seed(Context context, File file) throws IOException, JSONException {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        ContentResolver resolver = context.getContentResolver();

        ShadowAccountManager accountManager = Shadows.shadowOf(AccountManager.get(context));
        JSONArray accounts = json.getJSONArray("accounts");
        Set<String> types = new HashSet<>();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            String type = account.getString("type");
            accountManager.addAccount(new Account(account.getString("name"), type));
            if (types.add(type)) {
                accountManager.addAuthenticator(new AuthenticatorDescription(type, context.getPackageName(), 0, 0, 0, 0));
            }
        }
        SyncAdapterType[] syncAdapters = new SyncAdapterType[types.size()];
        int n = 0;
        for (String type : types) {
            syncAdapters[n++] = new SyncAdapterType(ContactsContract.AUTHORITY, type, true, true);
        }
        ShadowContentResolver.setSyncAdapterTypes(syncAdapters);

        Map<String, Long> groupIds = new HashMap<>();
        JSONArray groups = json.getJSONArray("groups");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.getJSONObject(i);
            ContentValues values = account(accounts, group);
            values.put(Groups.TITLE, group.getString("title"));
            values.put(Groups.GROUP_VISIBLE, group.optBoolean("visible") ? 1 : 0);
            values.put(Groups.GROUP_IS_READ_ONLY, group.optBoolean("read_only") ? 1 : 0);
            values.put(Groups.SYSTEM_ID, group.optString("system_id", null));
            groupIds.put(group.getString("title"), ContentUris.parseId(resolver.insert(Groups.CONTENT_URI, values)));
        }

        JSONArray contacts = json.getJSONArray("contacts");
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject contact = contacts.getJSONObject(i);
            insertContact(resolver, RawContacts.CONTENT_URI, contact, account(accounts, contact), groupIds);
        }
        if (json.has("profile")) {
            insertContact(resolver, Profile.CONTENT_RAW_CONTACTS_URI, json.getJSONObject("profile"), new ContentValues(), groupIds);
        }
    }

    /** The account named by an "account" index; none (the device's local contacts) without one. */
    private static ContentValues account(JSONArray accounts, JSONObject item) throws JSONException {
        ContentValues values = new ContentValues();
        if (item.has("account")) {
            JSONObject account = accounts.getJSONObject(item.getInt("account"));
            values.put(RawContacts.ACCOUNT_NAME, account.getString("name"));
            values.put(RawContacts.ACCOUNT_TYPE, account.getString("type"));
        }
        return values;
    }

    private static void insertContact(ContentResolver resolver, Uri rawContactsUri, JSONObject contact,
                                      ContentValues rawContact, Map<String, Long> groupIds) throws JSONException {
        rawContact.put(RawContacts.STARRED, contact.optBoolean("starred") ? 1 : 0);
        long id = ContentUris.parseId(resolver.insert(rawContactsUri, rawContact));

        ContentValues name = new ContentValues();
        name.put(StructuredName.DISPLAY_NAME, contact.optString("name", null));
        name.put(StructuredName.GIVEN_NAME, contact.optString("given", null));
        name.put(StructuredName.FAMILY_NAME, contact.optString("family", null));
        insertData(resolver, id, StructuredName.CONTENT_ITEM_TYPE, name);

        JSONArray phones = contact.optJSONArray("phones");
        for (int i = 0; phones != null && i < phones.length(); i++) {
            JSONObject phone = phones.getJSONObject(i);
            ContentValues values = new ContentValues();
            values.put(Phone.NUMBER, phone.getString("number"));
            values.put(Phone.TYPE, phone.optInt("type", Phone.TYPE_MOBILE));
            values.put(Phone.LABEL, phone.optString("label", null));
            insertData(resolver, id, Phone.CONTENT_ITEM_TYPE, values);
        }

        JSONArray groups = contact.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            ContentValues values = new ContentValues();
            values.put(GroupMembership.GROUP_ROW_ID, groupIds.get(groups.getString(i)));
            insertData(resolver, id, GroupMembership.CONTENT_ITEM_TYPE, values);
        }

        // "photo" is a colour: the photo is a small solid square of it, made here as a PNG.
        if (contact.has("photo")) {
            Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.parseColor(contact.getString("photo")));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            ContentValues values = new ContentValues();
            values.put(Photo.PHOTO, png.toByteArray());
            insertData(resolver, id, Photo.CONTENT_ITEM_TYPE, values);
        }
    }

    private static void insertData(ContentResolver resolver, long rawContactId, String mimeType, ContentValues values) {
        values.put(Data.RAW_CONTACT_ID, rawContactId);
        values.put(Data.MIMETYPE, mimeType);
        resolver.insert(Data.CONTENT_URI, values);
    }
}
