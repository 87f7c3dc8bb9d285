/*
 * Callers build a request intent with one of the static factory methods, start the service with
 * it, and register a Listener to hear the outcome. onStartCommand hands each intent to a
 * single-thread executor, so requests run one after another in the order they arrive.
 * handleRequest picks a branch by the intent's action and writes through the ContentResolver. Its
 * result intent is posted back to the main looper and given to every registered listener, and then
 * the service stops itself for that start id. The listener list is static, so it is shared by
 * every instance of the service and needs none to register.
 */
package com.solrelix.fastcontacs;

import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.solrelix.fastcontacs.data.model.account.AccountInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Applies group and contact changes through the contacts provider, one request at a time on a
 * background thread. When a request is done, the registered listeners get, on the main thread, an
 * intent with the request's action and its result extras.
 */
public final class ContactSaveService extends Service {

    /**
     * Called on the main thread with the result intent, whose action is the request's action. It
     * is not called when a request fails or its action is unknown.
     */
    public interface Listener {
        void onServiceCompleted(Intent intent);
    }

    private static final String TAG = "ContactSaveService";

    /**
     * These actions choose the branch in handleRequest; an intent with any other action yields
     * null, so no listener hears of it.
     */
    private static final String ACTION_CREATE_GROUP = "com.solrelix.fastcontacs.action.createGroup";
    private static final String ACTION_RENAME_GROUP = "com.solrelix.fastcontacs.action.renameGroup";
    private static final String ACTION_DELETE_GROUP = "com.solrelix.fastcontacs.deleteGroup";
    private static final String ACTION_ADD_MEMBERS = "com.solrelix.fastcontacs.action.addMembers";
    private static final String ACTION_REMOVE_MEMBERS = "com.solrelix.fastcontacs.action.removeMembers";
    private static final String ACTION_SAVE_CONTACTS = "com.solrelix.fastcontacs.action.saveContacts";

    /**
     * EXTRA_GROUP_ID is read with a default of -1, so requests that carry no group id still get a
     * value.
     */
    private static final String EXTRA_GROUP_ID = "com.solrelix.fastcontacs.extra.groupId";
    private static final String EXTRA_ACCOUNT_NAME = "com.solrelix.fastcontacs.extra.accountName";
    private static final String EXTRA_ACCOUNT_TYPE = "com.solrelix.fastcontacs.extra.accountType";
    private static final String EXTRA_DATA_SET = "com.solrelix.fastcontacs.extra.dataSet";
    private static final String EXTRA_TITLE = "com.solrelix.fastcontacs.extra.title";
    private static final String EXTRA_CONTACT_IDS = "com.solrelix.fastcontacs.extra.contactIds";

    // Copied per contact: the name's display, given, family, prefix, middle, suffix and phonetic
    // names (data1-9); the phone's number, type and label (data1-3).
    private static final String[] DATA_COLUMNS = {Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3,
            Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9};
    /**
     * How many columns after MIMETYPE are copied for each row kind: a name row copies
     * DATA_COLUMNS[1..9], a phone row DATA_COLUMNS[1..3], i.e. DATA1 to DATA3.
     */
    private static final int NAME_COLUMNS = 9;
    private static final int PHONE_COLUMNS = 3;

    /**
     * A CopyOnWriteArrayList lets callers register or unregister on any thread while the main
     * thread iterates; each loop walks a snapshot, so a listener removed mid-loop may still get
     * that one result.
     */
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Created in onCreate and shut down in onDestroy; one thread means two requests never touch
     * the provider at the same time.
     */
    private ExecutorService executor;
    private Handler mainHandler;

    public static void registerListener(Listener listener) {
        // The check keeps a listener that registers twice from being called twice for one result.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never registered does nothing.
     */
    public static void unregisterListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * A null account creates the group among the device's local contacts.
     */
    public static Intent createNewGroupIntent(Context context, AccountInfo account, String title) {
        // putAccount adds no extras for a null account, so createGroup later reads null for all
        // three account columns.
        Intent intent = new Intent(context, ContactSaveService.class).setAction(ACTION_CREATE_GROUP);
        putAccount(intent, account);
        return intent.putExtra(EXTRA_TITLE, title);
    }

    public static Intent createGroupRenameIntent(Context context, long groupId, String title) {
        return new Intent(context, ContactSaveService.class).setAction(ACTION_RENAME_GROUP)
                .putExtra(EXTRA_GROUP_ID, groupId)
                .putExtra(EXTRA_TITLE, title);
    }

    public static Intent deleteGroup(Context context, long groupId) {
        return new Intent(context, ContactSaveService.class).setAction(ACTION_DELETE_GROUP)
                .putExtra(EXTRA_GROUP_ID, groupId);
    }

    public static Intent addMembers(Context context, long groupId, long[] contactIds) {
        return new Intent(context, ContactSaveService.class).setAction(ACTION_ADD_MEMBERS)
                .putExtra(EXTRA_GROUP_ID, groupId)
                .putExtra(EXTRA_CONTACT_IDS, contactIds);
    }

    public static Intent removeMembers(Context context, long groupId, long[] contactIds) {
        return new Intent(context, ContactSaveService.class).setAction(ACTION_REMOVE_MEMBERS)
                .putExtra(EXTRA_GROUP_ID, groupId)
                .putExtra(EXTRA_CONTACT_IDS, contactIds);
    }

    /**
     * Copies each contact's name and phone numbers into a new raw contact of the account; a null
     * account is the device's local contacts.
     */
    public static Intent createSaveContactsIntent(Context context, List<Long> contactIds, AccountInfo account) {
        // Intent extras take a primitive long[], so the list is unboxed here; a null element would
        // throw NullPointerException on unboxing.
        long[] ids = new long[contactIds.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = contactIds.get(i);
        }
        Intent intent = new Intent(context, ContactSaveService.class).setAction(ACTION_SAVE_CONTACTS)
                .putExtra(EXTRA_CONTACT_IDS, ids);
        putAccount(intent, account);
        return intent;
    }

    /**
     * Only the non-null case writes extras; getStringExtra returns null for a missing extra, which
     * is how the local-contacts case reaches the provider.
     */
    private static void putAccount(Intent intent, AccountInfo account) {
        if (account != null) {
            intent.putExtra(EXTRA_ACCOUNT_NAME, account.name)
                    .putExtra(EXTRA_ACCOUNT_TYPE, account.type)
                    .putExtra(EXTRA_DATA_SET, account.dataSet);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A single thread keeps requests in start order: a rename queued after a create runs only
        // once the create has finished.
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // onStartCommand runs on the main thread, so the provider work is moved off it and only
        // the listener calls come back.
        executor.execute(() -> {
            final Intent result = handleRequest(intent);
            // Posting to the main looper lets listeners touch views; stopSelf(startId) runs even
            // when the result is null, so a failed request does not keep the service alive.
            mainHandler.post(() -> {
                if (result != null) {
                    for (Listener listener : listeners) {
                        listener.onServiceCompleted(result);
                    }
                }
                // Stops only once the latest request is done.
                stopSelf(startId);
            });
        });
        // START_NOT_STICKY: if the process is killed, requests still queued are not delivered
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // shutdown lets tasks already submitted finish but accepts no new ones.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Runs on the background thread. Returns the intent for the listeners, or null when the
     * request failed.
     */
    private Intent handleRequest(Intent intent) {
        String action = intent.getAction();
        ContentResolver resolver = getContentResolver();
        // Only rename, delete and the member actions use groupId; for the others the -1 default is
        // unused.
        long groupId = intent.getLongExtra(EXTRA_GROUP_ID, -1L);
        try {
            if (ACTION_CREATE_GROUP.equals(action)) {
                return createGroup(resolver, intent);
            } else if (ACTION_RENAME_GROUP.equals(action)) {
                ContentValues values = new ContentValues();
                values.put(Groups.TITLE, intent.getStringExtra(EXTRA_TITLE));
                resolver.update(Groups.CONTENT_URI, values, Groups._ID + "=?", new String[]{String.valueOf(groupId)});
            } else if (ACTION_DELETE_GROUP.equals(action)) {
                resolver.delete(Groups.CONTENT_URI, Groups._ID + "=?", new String[]{String.valueOf(groupId)});
            } else if (ACTION_ADD_MEMBERS.equals(action)) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                // Memberships belong to raw contacts, so each contact id is expanded first and one
                // membership row is inserted per raw contact; e.g. a contact joined from two raw
                // contacts gets two rows. The whole list goes to the provider in one batch.
                for (long rawContactId : getRawContactIds(resolver, intent.getLongArrayExtra(EXTRA_CONTACT_IDS))) {
                    operations.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValue(Data.RAW_CONTACT_ID, rawContactId)
                            .withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
                            .withValue(GroupMembership.GROUP_ROW_ID, groupId)
                            .build());
                }
                resolver.applyBatch(ContactsContract.AUTHORITY, operations);
            } else if (ACTION_REMOVE_MEMBERS.equals(action)) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                for (long rawContactId : getRawContactIds(resolver, intent.getLongArrayExtra(EXTRA_CONTACT_IDS))) {
                    // The selection matches only this raw contact's membership row for this group,
                    // leaving its other groups and data untouched.
                    operations.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
                            .withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=? AND "
                                            + GroupMembership.GROUP_ROW_ID + "=?",
                                    new String[]{String.valueOf(rawContactId), GroupMembership.CONTENT_ITEM_TYPE,
                                            String.valueOf(groupId)})
                            .build());
                }
                resolver.applyBatch(ContactsContract.AUTHORITY, operations);
            } else if (ACTION_SAVE_CONTACTS.equals(action)) {
                // Each contact is copied in its own batch; if one batch throws, the loop stops,
                // contacts copied before it stay saved, and listeners get nothing.
                for (long contactId : intent.getLongArrayExtra(EXTRA_CONTACT_IDS)) {
                    resolver.applyBatch(ContactsContract.AUTHORITY, copyContact(resolver, contactId, intent));
                }
            } else {
                // Unknown action: no provider call and no notification.
                return null;
            }
        } catch (RemoteException | OperationApplicationException e) {
            Log.e(TAG, "Could not apply " + action, e);
            return null;
        }
        // Apart from create, which returns its own intent, the success intent carries only the
        // action, so listeners learn which kind of request finished but not its ids.
        return new Intent(action);
    }

    /**
     * The listeners' intent carries the new group's id and its account, so that the group can be
     * shown at once.
     */
    private static Intent createGroup(ContentResolver resolver, Intent intent) {
        ContentValues values = new ContentValues();
        values.put(Groups.ACCOUNT_NAME, intent.getStringExtra(EXTRA_ACCOUNT_NAME));
        values.put(Groups.ACCOUNT_TYPE, intent.getStringExtra(EXTRA_ACCOUNT_TYPE));
        values.put(Groups.DATA_SET, intent.getStringExtra(EXTRA_DATA_SET));
        values.put(Groups.TITLE, intent.getStringExtra(EXTRA_TITLE));
        // insert returns null when the provider does not create the row; handleRequest then passes
        // null on and no listener is called.
        Uri groupUri = resolver.insert(Groups.CONTENT_URI, values);
        if (groupUri == null) {
            return null;
        }
        // parseId reads the id from the last path segment of the new row's URI, e.g. .../groups/42
        // gives 42.
        return new Intent(ACTION_CREATE_GROUP)
                .putExtra(EXTRA_GROUP_ID, ContentUris.parseId(groupUri))
                .putExtra(EXTRA_ACCOUNT_NAME, intent.getStringExtra(EXTRA_ACCOUNT_NAME))
                .putExtra(EXTRA_ACCOUNT_TYPE, intent.getStringExtra(EXTRA_ACCOUNT_TYPE))
                .putExtra(EXTRA_DATA_SET, intent.getStringExtra(EXTRA_DATA_SET));
    }

    /**
     * The raw contacts that make up the contacts, each of which holds its own group memberships.
     */
    private static List<Long> getRawContactIds(ContentResolver resolver, long[] contactIds) {
        List<Long> rawContactIds = new ArrayList<>();
        for (long contactId : contactIds) {
            // DELETED=0 leaves out raw contacts already marked for deletion, so they get no
            // membership rows.
            Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[]{RawContacts._ID},
                    RawContacts.CONTACT_ID + "=? AND " + RawContacts.DELETED + "=?",
                    new String[]{String.valueOf(contactId), "0"}, null);
            // A null cursor skips this contact instead of failing the whole request.
            if (cursor == null) {
                continue;
            }
            while (cursor.moveToNext()) {
                rawContactIds.add(cursor.getLong(0));
            }
            cursor.close();
        }
        return rawContactIds;
    }

    /**
     * A new raw contact in the request's account with the contact's first name row and each of its
     * phone numbers once.
     */
    private static ArrayList<ContentProviderOperation> copyContact(ContentResolver resolver, long contactId, Intent intent) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // This insert must stay at index 0: every data insert below takes its RAW_CONTACT_ID from
        // result 0 through withValueBackReference, within the same batch.
        operations.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_NAME, intent.getStringExtra(EXTRA_ACCOUNT_NAME))
                .withValue(RawContacts.ACCOUNT_TYPE, intent.getStringExtra(EXTRA_ACCOUNT_TYPE))
                .withValue(RawContacts.DATA_SET, intent.getStringExtra(EXTRA_DATA_SET))
                .build());

        // The contact's data directory returns the rows of all its raw contacts, which is why
        // names and numbers can repeat.
        Uri dataUri = Uri.withAppendedPath(ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId),
                Contacts.Data.CONTENT_DIRECTORY);
        Cursor cursor = resolver.query(dataUri, DATA_COLUMNS, Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=?",
                new String[]{StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE}, null);
        // With no cursor the batch still creates the raw contact, just without a name or numbers.
        if (cursor == null) {
            return operations;
        }
        boolean hasName = false;
        Set<String> numbers = new HashSet<>();
        while (cursor.moveToNext()) {
            String mimetype = cursor.getString(0);
            int columns;
            if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                // A contact may carry a name row per raw contact; only the first one the cursor
                // returns is copied, and no sort order is asked for.
                if (hasName) {
                    continue;
                }
                hasName = true;
                columns = NAME_COLUMNS;
            } else {
                // The same number from two raw contacts of the contact is copied once.
                if (!numbers.add(cursor.getString(1))) {
                    continue;
                }
                columns = PHONE_COLUMNS;
            }
            ContentProviderOperation.Builder insert = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, mimetype);
            // Column 0 is MIMETYPE, set above, so copying starts at 1; null columns are skipped
            // and stay unset in the new row.
            for (int column = 1; column <= columns; column++) {
                if (!cursor.isNull(column)) {
                    insert.withValue(DATA_COLUMNS[column], cursor.getString(column));
                }
            }
            operations.add(insert.build());
        }
        cursor.close();
        return operations;
    }
}
