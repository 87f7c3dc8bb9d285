/*
 * Checks the rules the contact lists rest on, under Robolectric, against HeldProvider, a
 * ContactsProviderStub registered for the contacts authority and seeded before each test. Cursor
 * tests call a query class directly, then read the rows with names(Cursor) and the section extras
 * with titles() and counts(). Section-map tests build MatrixCursors with rows() and reach the
 * private querySections through reflection. Search-race tests block chosen queries on a
 * CountDownLatch inside HeldProvider and drive the main looper with idleUntil(), then check which
 * result the LiveData keeps. Group, order and theme tests work on one-row cursors and the default
 * SharedPreferences.
 */
package com.solrelix.fastcontacs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrelix.fastcontacs.contactquery.AccountContactsQuery;
import com.solrelix.fastcontacs.contactquery.BaseContactQuery;
import com.solrelix.fastcontacs.contactquery.ContactsQuery;
import com.solrelix.fastcontacs.contactquery.FilteredContactsQuery;
import com.solrelix.fastcontacs.contactquery.GroupMembersQuery;
import com.solrelix.fastcontacs.data.model.Contact;
import com.solrelix.fastcontacs.data.model.ContactIndex;
import com.solrelix.fastcontacs.data.model.IndexEntry;
import com.solrelix.fastcontacs.data.model.account.AccountInfo;
import com.solrelix.fastcontacs.groups.ContactGroup;
import com.solrelix.fastcontacs.stubs.ContactsProviderStub;
import com.solrelix.fastcontacs.stubs.ContactsSeed;
import com.solrelix.fastcontacs.theme.ContactDisplayOptions;
import com.solrelix.fastcontacs.theme.CustomOrderStore;
import com.solrelix.fastcontacs.theme.ThemeHelper;
import com.solrelix.fastcontacs.ui.accounts.ContactListViewModel;
import com.solrelix.fastcontacs.ui.accounts.ContactsAdapter;
import com.solrelix.fastcontacs.ui.accounts.ContactsViewModel;

import androidx.lifecycle.LiveData;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import kotlin.Pair;

/**
 * The rules the contact lists rest on: the filtering cursors, the section map, the group orders,
 * the stored theme values, the account query's selection, which load a list keeps while searching
 * and the photo a recycled row shows.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryRulesTest {
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // A test that failed before releasing its queries holds none in the next one.
        HeldProvider.held.clear();
        // Registers HeldProvider for the contacts authority, so every query the code under test
        // makes passes through its latch check.
        Robolectric.setupContentProvider(HeldProvider.class, ContactsContract.AUTHORITY);
        // Seeds contacts into the provider that was just registered.
        ContactsSeed.seed(context);
        resolver = context.getContentResolver();
    }

    /**
     * Looks up a contact id by exact display name; the name must exist, because the first row is
     * read without checking what moveToFirst returned.
     */
    private long contactId(String name) {
        try (Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"},
                "display_name=?", new String[]{name}, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /** Reads a fresh cursor as callers do, from before its first row. */
    private static List<String> names(Cursor cursor) {
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Column 2 holds the display name, as in the column layout that rows() builds.
            names.add(cursor.getString(2));
        }
        return names;
    }

    /** The stand-in provider, holding the queries whose last path segment or an argument is held. */
    public static class HeldProvider extends ContactsProviderStub {
        /**
         * Maps a key to the latch its queries wait on; the map is concurrent because held queries
         * block on other threads while the test thread fills it and opens the latches.
         */
        static final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The keys are every selection argument plus the URI's last path segment; null
            // arguments count as none.
            List<String> keys = new ArrayList<>(Arrays.asList(selectionArgs == null ? new String[0] : selectionArgs));
            keys.add(uri.getLastPathSegment());
            try {
                for (String key : keys) {
                    // Blocks this query until the test counts its latch down; a key without a
                    // latch passes straight through.
                    if (held.containsKey(key)) held.get(key).await();
                }
            } catch (InterruptedException e) {
                // An interrupted wait fails the query with an unchecked exception, because query()
                // cannot throw InterruptedException.
                throw new IllegalStateException(e);
            }
            // Once released, the query is answered by the stub as usual.
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    /** Runs the main looper's tasks until done holds, for two seconds at most. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of a 10 ms sleep and a main-looper idle give about two seconds. The loop ends
        // early once done holds and never fails by itself, so callers assert afterwards. Waiting
        // for a state that should never come spends the full time, which gives late results their
        // chance to land.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String[] titles(Cursor cursor) {
        // The section titles travel in the cursor's extras under the key BaseContactQuery defines;
        // counts() reads the matching row counts the same way.
        return cursor.getExtras().getStringArray(BaseContactQuery.companion.getIndexTitlesKey());
    }

    private static int[] counts(Cursor cursor) {
        return cursor.getExtras().getIntArray(BaseContactQuery.companion.getIndexCountsKey());
    }

    @Test
    public void filteredCursorHidesRowsMovesWithinItsRowsAndCutsTheIndex() {
        // Two contacts are excluded by id, and no search text is given.
        Cursor cursor = new FilteredContactsQuery(context, null,
                new HashSet<>(Arrays.asList(contactId("Amir Said"), contactId("Ben Adams"))), null).query(resolver);
        assertEquals(Arrays.asList("24h Locksmith", "Carla Diaz", "Ethan Brooks", "Farah Khan", "Greg Olsen",
                "Hanna Weber", "Ivy Nguyen", "Zoe Park"), names(cursor));
        // The excluded contacts' sections vanish from the index: there is no A or B title, and
        // each remaining section counts one row.
        assertArrayEquals(new String[]{"#", "C", "E", "F", "G", "H", "I", "Z"}, titles(cursor));
        assertArrayEquals(new int[]{1, 1, 1, 1, 1, 1, 1, 1}, counts(cursor));

        // Moving before the start leaves the position at -1 and returns false.
        assertFalse(cursor.moveToPosition(-5));
        assertTrue(cursor.isBeforeFirst());
        assertEquals(-1, cursor.getPosition());
        assertTrue(cursor.moveToNext());
        assertTrue(cursor.isFirst());
        // Moving past the end lands at getCount(), which is 8, after the last row, and returns
        // false.
        assertFalse(cursor.move(20));
        assertTrue(cursor.isAfterLast());
        assertEquals(cursor.getCount(), cursor.getPosition());
        // moveToLast and moveToPrevious step only through the kept rows.
        assertTrue(cursor.moveToLast());
        assertTrue(cursor.isLast());
        assertEquals("Zoe Park", cursor.getString(2));
        assertTrue(cursor.moveToPrevious());
        assertEquals("Ivy Nguyen", cursor.getString(2));
    }

    @Test
    public void filteredQueryMatchesEitherNameByPrefix() {
        // "Di" matches the start of a last name, so the prefix search covers both given and family
        // names.
        Cursor cursor = new FilteredContactsQuery(context, null, new HashSet<>(), "Di").query(resolver);
        assertEquals(Arrays.asList("Carla Diaz"), names(cursor));
    }

    @Test
    public void groupMembersCursorListsEachContactOnceWithItsIndex() {
        long friends;
        try (Cursor groups = resolver.query(ContactsContract.Groups.CONTENT_URI, new String[]{"_id"},
                "title=?", new String[]{"Friends"}, null)) {
            groups.moveToFirst();
            friends = groups.getLong(0);
        }
        // Adds a second Friends membership for a contact already in the group, so the group now
        // holds a duplicate row for that contact.
        ContentValues membership = new ContentValues();
        membership.put(ContactsContract.Data.RAW_CONTACT_ID, contactId("Ben Adams"));
        membership.put(ContactsContract.Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
        membership.put(GroupMembership.GROUP_ROW_ID, friends);
        resolver.insert(ContactsContract.Data.CONTENT_URI, membership);

        Cursor cursor = new GroupMembersQuery(context, friends).query(resolver);
        // The duplicate collapses: each member is listed once, each in its own section of one row.
        assertEquals(Arrays.asList("Ben Adams", "Carla Diaz"), names(cursor));
        assertArrayEquals(new String[]{"B", "C"}, titles(cursor));
        assertArrayEquals(new int[]{1, 1}, counts(cursor));
        // Position 2 is one past the two rows, so the move fails and leaves the cursor after the
        // last row.
        assertFalse(cursor.moveToPosition(2));
        assertTrue(cursor.isAfterLast());
    }

    /**
     * A LiveData that has not been set yet reads as an empty list.
     */
    private static List<String> names(LiveData<List<Contact>> contacts) {
        List<String> names = new ArrayList<>();
        for (Contact contact : contacts.getValue() == null ? new ArrayList<Contact>() : contacts.getValue()) {
            names.add(contact.getDisplayName());
        }
        return names;
    }

    @Test
    public void lateFullLoadsAndOlderSearchesDoNotReplaceTheCurrentSearch() throws Exception {
        List<String> search = Arrays.asList("Amir Said");
        CountDownLatch release = new CountDownLatch(1);
        // Queries on a URI ending in contacts, and queries with the argument A, wait on the same
        // latch, so the full load and the first search stall while the Am search runs.
        HeldProvider.held.put("contacts", release);
        HeldProvider.held.put("A", release);
        ContactsViewModel model = new ContactsViewModel(RuntimeEnvironment.getApplication(), null);
        model.filterContacts("A");
        model.filterContacts("Am");
        idleUntil(() -> names(model.getContacts()).equals(search));
        assertEquals(search, names(model.getContacts()));
        // Releasing the latch lets the older full load and the A search finish; idleUntil waits
        // the whole two seconds for the list to change, and it must not change.
        release.countDown();
        idleUntil(() -> !names(model.getContacts()).equals(search));
        assertEquals(search, names(model.getContacts()));

        // The member picker's search: the older query is held.
        CountDownLatch releasePicker = new CountDownLatch(1);
        // The picker's search passes A% as an argument, so only the older A query is held.
        HeldProvider.held.put("A%", releasePicker);
        ContactListViewModel picker = new ContactListViewModel(RuntimeEnvironment.getApplication(),
                new AccountInfo("mara.lind@gmail.com", "com.google", null), new HashSet<>());
        picker.setQuery("A");
        picker.setQuery("Am");
        idleUntil(() -> names(picker.getContacts()).equals(search));
        assertEquals(search, names(picker.getContacts()));
        releasePicker.countDown();
        idleUntil(() -> !names(picker.getContacts()).equals(search));
        assertEquals(search, names(picker.getContacts()));
    }

    @Test
    public void recycledRowDropsThePhotoStillLoadingForItsLastContact() throws Exception {
        ContactsAdapter adapter = new ContactsAdapter();
        adapter.setItems(Arrays.asList(new Contact(contactId("Carla Diaz"), "Carla Diaz", "k", "photo", false)));
        // Rows are inflated under a themed context so that the row layout can resolve its theme
        // attributes.
        ViewGroup parent = new FrameLayout(new ContextThemeWrapper(context, R.style.n));
        // The first bind has no view to reuse and starts loading the contact's photo.
        View row = adapter.getView(0, null, parent);
        adapter.setSelectionMode(true);
        adapter.toggleSelection(0);
        // The same row is bound again as the reused view once selection mode is on and the row is
        // selected.
        ImageView photo = (ImageView) adapter.getView(0, row, parent).findViewById(R.id.contact_photo);
        // Waits the full time for any photo from the first bind to arrive; the row must still show
        // a GradientDrawable.
        idleUntil(() -> !(photo.getDrawable() instanceof GradientDrawable));
        assertTrue(photo.getDrawable() instanceof GradientDrawable);
    }

    @Test
    public void accountQuerySelectsTheAccountTheCustomFilterAndPhoneOnlyContacts() {
        AccountInfo work = new AccountInfo("mara.lind@work.example", "com.android.exchange", null);
        // Only the four contacts of the given account are returned.
        assertEquals(Arrays.asList("Farah Khan", "Greg Olsen", "Hanna Weber", "Zoe Park"),
                names(new AccountContactsQuery(context, work).query(resolver)));

        // The phone-only option drops the one contact in that account that has no number.
        ContactDisplayOptions.INSTANCE.setPhoneNumberOnly(context, true);
        assertEquals(Arrays.asList("Farah Khan", "Greg Olsen", "Hanna Weber"),
                names(new AccountContactsQuery(context, work).query(resolver)));

        // Family is hidden: Ethan, only in Family, goes; Carla, also in Friends, stays.
        ContactDisplayOptions.INSTANCE.setFilterMode(context, ContactDisplayOptions.ContactFilterMode.FILTER_CUSTOM);
        // With no account given, the custom filter still decides which contacts are returned.
        List<String> visible = names(new AccountContactsQuery(context, null).query(resolver));
        assertFalse(visible.contains("Ethan Brooks"));
        assertTrue(visible.contains("Carla Diaz"));
        assertFalse(visible.contains("Zoe Park"));
    }

    private static Pair<?, ?> sections(Cursor cursor, boolean withFavorites) throws Exception {
        // querySections is private, so it is reached by reflection; it takes the cursor and
        // whether a favorites section leads, and returns the row list paired with the
        // ContactIndex.
        Method method = ContactsQuery.class.getDeclaredMethod("querySections", Cursor.class, boolean.class);
        method.setAccessible(true);
        return (Pair<?, ?>) method.invoke(new ContactsQuery(), cursor, withFavorites);
    }

    /**
     * Builds a cursor with the seven columns the section map reads, fills it with the given rows,
     * and puts the given titles and counts in its extras.
     */
    private static MatrixCursor rows(String[] titles, int[] counts, Object[]... rows) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "lookup", "display_name", "sort_key",
                "photo_thumb_uri", "starred", "phonebook_label"});
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        Bundle extras = new Bundle();
        extras.putStringArray(BaseContactQuery.companion.getIndexTitlesKey(), titles);
        extras.putIntArray(BaseContactQuery.companion.getIndexCountsKey(), counts);
        cursor.setExtras(extras);
        return cursor;
    }

    @Test
    public void sectionMapShiftsByFavoritesAndTrimsTitles() throws Exception {
        MatrixCursor cursor = rows(new String[]{" A ", "#", ""}, new int[]{2, 2, 1},
                new Object[]{1, "k1", "Anna", "Anna", null, 1, "A"},
                new Object[]{2, "k2", "Axel", "Axel", null, 0, "A"},
                new Object[]{3, "k3", "1 Taxi", "1 Taxi", null, 0, "#"},
                new Object[]{4, "k4", "2 Pizza", "2 Pizza", null, 0, "#"},
                new Object[]{5, "k5", "", "", null, 0, ""});
        Pair<?, ?> result = sections(cursor, true);
        // The five rows, plus the one starred row repeated in the favorites section, make 6.
        assertEquals(6, ((List<?>) result.getFirst()).size());
        ContactIndex index = (ContactIndex) result.getSecond();
        // Each section start is shifted by the one favorite: ★ at 0, " A " trimmed to A at 1, # at
        // 1+2=3, and the empty title becomes … at 3+2=5.
        assertEquals(Arrays.asList(new IndexEntry("★", 0), new IndexEntry("A", 1), new IndexEntry("#", 3),
                new IndexEntry("…", 5)), index.getGroups());
        // A one-letter section gets no sub-entries; "#" gets one per initial of its rows.
        assertEquals(Arrays.asList(), index.getChildren(1));
        assertEquals(Arrays.asList(new IndexEntry("1", 3), new IndexEntry("2", 4)), index.getChildren(2));
        // A title is given only at a section's first row: row 1 opens A, and row 2 continues it.
        assertEquals("A", index.getSectionTitle(1));
        assertNull(index.getSectionTitle(2));
    }

    @Test
    public void sectionMapCountsLabelsWhenTheExtrasDoNotFit() throws Exception {
        // The extras claim one section of 5 rows, but the cursor has only 3, so the rows' labels
        // are counted instead.
        MatrixCursor cursor = rows(new String[]{"A"}, new int[]{5},
                new Object[]{1, "k1", "Anna", "Anna", null, 0, "A"},
                new Object[]{2, "k2", "Bo", "Bo", null, 0, "B"},
                new Object[]{3, "k3", "Bea", "Bea", null, 0, "B"});
        ContactIndex index = (ContactIndex) sections(cursor, true).getSecond();
        // With no starred row there is no ★ section, so A starts at 0 and B at 1.
        assertEquals(Arrays.asList(new IndexEntry("A", 0), new IndexEntry("B", 1)), index.getGroups());
    }

    /**
     * Builds a one-row group cursor with the given id, member count, read-only flag and system id,
     * titled G followed by the id, and reads the group from position 0.
     */
    private static ContactGroup group(long id, int members, int readOnly, String systemId) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "summ_count", "account_name",
                "account_type", "data_set", "group_is_read_only", "system_id"});
        cursor.addRow(new Object[]{id, "G" + id, members, "a", "t", null, readOnly, systemId});
        return ContactGroup.companion.fromCursor(cursor, 0);
    }

    @Test
    public void onlyEmptyReadOnlyDefaultGroupsAreRemovable() {
        // A group is removable only with no members, the read-only flag set and the system id
        // Friends; a member, a writable group, the Starred system id or no system id each make it
        // fixed.
        assertTrue(group(1, 0, 1, "Friends").isRemovable());
        assertFalse(group(2, 1, 1, "Friends").isRemovable());
        assertFalse(group(3, 0, 0, "Friends").isRemovable());
        assertFalse(group(4, 0, 1, "Starred").isRemovable());
        assertFalse(group(5, 0, 1, null).isRemovable());
    }

    @Test
    public void storedGroupOrderPutsUnstoredGroupsLast() {
        ContactGroup first = group(1, 0, 0, null);
        ContactGroup second = group(2, 0, 0, null);
        ContactGroup third = group(3, 0, 0, null);
        // Stores an order that names only the third and first groups.
        CustomOrderStore.saveOrder(context, Arrays.asList(third, first));
        List<ContactGroup> groups = new ArrayList<>(Arrays.asList(first, second, third));
        CustomOrderStore.applyStoredOrder(context, groups);
        // applyStoredOrder sorts the list in place: the stored groups come first in their stored
        // order, then the unstored one.
        assertEquals(Arrays.asList(third, first, second), groups);

        // A stored mode that names no CustomOrderMode reads as DEFAULT.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("group_order_mode", "BY_COLOR").commit();
        assertEquals(CustomOrderStore.CustomOrderMode.DEFAULT, CustomOrderStore.getMode(context));
    }

    /**
     * Only the last call is expected to throw; each earlier line must pass first.
     */
    @Test(expected = NoSuchElementException.class)
    public void storedThemeValuesThatMatchNothing() {
        // Stores a colour and a theme mode that match no known value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("main_color", 1800).putInt("theme_mode", 7).commit();
        // An unknown colour falls back to INDIGO.
        assertEquals(ThemeHelper.ThemeColor.INDIGO, ThemeHelper.INSTANCE.getSelectedColor(context));
        // CYAN's style resource is R.style.n, the same one the row test inflates under.
        assertEquals(R.style.n, ThemeHelper.INSTANCE.getStyleRes(ThemeHelper.ThemeColor.CYAN));
        // A resource id that no colour uses maps to null.
        assertNull(ThemeHelper.INSTANCE.getColorForResource(context, 0x12345678));
        // An unknown theme mode has no fallback and throws NoSuchElementException.
        ThemeHelper.INSTANCE.getThemeMode(context);
    }
}
