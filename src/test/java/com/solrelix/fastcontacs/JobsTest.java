/*
 * Runs each user-facing job of the contacts app end to end under Robolectric through the Device
 * helper, then checks the rendered screen text or the contacts provider. Most tests call start()
 * to boot and grant the contacts permission, then tap, type and navigate as a user would. shows()
 * and hides() check substrings of a single screen snapshot. count() and members() read the
 * provider through the application's ContentResolver, which confirms what the UI wrote. The device
 * boots inside each test, and shutdown() releases it after each one.
 */
package com.solrelix.fastcontacs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrelix.fastcontacs.stubs.Device;
import com.solrelix.fastcontacs.theme.ThemeHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * One test a job of the app, each run from the launcher on the device stand-in as a user runs it,
 * on the seeded contacts (stubs/contacts.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JobsTest {
    /**
     * Shares the application's provider with the app, so helpers can read what the UI saved and
     * tests can change contacts behind the app's back.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
    /**
     * Set by start(), or directly by a test that must see the screen before permission is granted;
     * shutdown() releases it after each test.
     */
    private Device device;

    @After
    public void shutdown() {
        device.shutdown();
    }

    /**
     * Boots and then grants the contacts permission, because launch first shows the permission
     * screen; tests that begin at the contact list call this.
     */
    private Device start() throws Exception {
        device = Device.boot();
        device.grant();
        return device;
    }

    /**
     * Takes one screen snapshot and checks every text against it, printing the whole screen on
     * failure so a missing text can be seen in context.
     */
    private void shows(String... texts) {
        String screen = device.screen();
        for (String text : texts) {
            assertTrue("expected " + text + " in\n" + screen, screen.contains(text));
        }
    }

    /**
     * Mirror of shows(): takes one snapshot and fails on the first given text found in it.
     */
    private void hides(String... texts) {
        String screen = device.screen();
        for (String text : texts) {
            assertFalse("unexpected " + text + " in\n" + screen, screen.contains(text));
        }
    }

    /**
     * Counts the matching rows with a null projection, closing the cursor once its count is read.
     */
    private int count(Uri uri, String selection, String... args) {
        try (Cursor cursor = resolver.query(uri, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    /**
     * Reads a group's member count from the groups summary URI by exact title; returns -1 when no
     * group has that title, which is how a deletion is proved.
     */
    private int members(String group) {
        try (Cursor cursor = resolver.query(ContactsContract.Groups.CONTENT_SUMMARY_URI,
                new String[]{ContactsContract.Groups.SUMMARY_COUNT}, "title=?", new String[]{group}, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    @Test
    public void launchAsksForContactsPermissionFirst() throws Exception {
        // Boots without start() so the permission screen can be checked before granting.
        device = Device.boot();
        shows("== PermissionsActivity", "asks for: android.permission.READ_CONTACTS");
        hides("Ben Adams");
        device.grant();
        shows("== MainActivity: All contacts", "Ben Adams");
    }

    @Test
    public void allContactsShowsStarredFirstSectionsAndIndex() throws Exception {
        start();
        String screen = device.screen();
        // Sections are compared by their position on screen: the starred section must come before
        // the # section, which must come before A.
        assertTrue(screen, screen.indexOf("★ · Ben Adams") < screen.indexOf("# · 24h Locksmith"));
        assertTrue(screen, screen.indexOf("# · 24h Locksmith") < screen.indexOf("A · Amir Said"));
        shows("C · Carla Diaz", "Z · Zoe Park");
        ListView list = device.top().findViewById(android.R.id.list);
        // At first the list sits at its top and cannot scroll up; tapping the Z index entry must
        // scroll it down.
        assertFalse(list.canScrollVertically(-1));
        device.tap("Z");
        assertTrue(list.canScrollVertically(-1));

        // Deleting every raw contact through the provider and then calling show() must leave the
        // empty-list text.
        resolver.delete(RawContacts.CONTENT_URI, null, null);
        device.show();
        shows("No contacts");
    }

    @Test
    public void searchFiltersAndClearingReturnsTheList() throws Exception {
        start();
        device.menu("Search");
        device.type("Ca");
        shows("Carla Diaz");
        hides("Ben Adams");
        // Further typing must leave no match and show the no-results text; back then closes the
        // search and restores the full list.
        device.type("xyz");
        shows("No contacts found");
        device.back();
        shows("Ben Adams", "Carla Diaz");
    }

    @Test
    public void contactDetailCallsATappedNumber() throws Exception {
        start();
        device.tap("Carla Diaz");
        // The detail screen lists each number with its type; tapping one asks for confirmation
        // before any intent is sent.
        shows("== ContactDetailActivity: Carla Diaz", "+1 202 555 0102", "Mobile", "+1 202 555 0112", "Work");
        device.tap("+1 202 555 0112");
        shows("-- dialog", "Call Carla Diaz on this number?");
        device.tap("Call");
        // The dial intent carries the number percent-encoded: %2B for the plus and %20 for each
        // space.
        shows("intent: android.intent.action.DIAL tel:%2B1%20202%20555%200112");
    }

    @Test
    public void selectedContactsAreSavedToTheLocalContacts() throws Exception {
        start();
        // A long-press starts selection and a tap adds a second contact, so the Save action shows
        // the count 2.
        device.longpress("Farah Khan");
        device.tap("Greg Olsen");
        shows("Save\n  2\n");
        device.menu("Save");
        shows("Save copies of the selected contacts");
        device.tap("OK");
        // Each copy is a Data row with no account, holding the same name and number; one match per
        // contact sums to 2.
        assertEquals(2, count(Data.CONTENT_URI, "display_name=? AND account_name IS NULL AND data1=?",
                "Farah Khan", "+1 202 555 0106") + count(Data.CONTENT_URI,
                "display_name=? AND account_name IS NULL AND data1=?", "Greg Olsen", "+1 202 555 0107"));
        // The copy stays a separate contact, so the name now appears on two aggregated contacts.
        assertEquals(2, count(ContactsContract.Contacts.CONTENT_URI, "display_name=?", "Farah Khan"));
    }

    @Test
    public void accountRowListsThatAccountsContacts() throws Exception {
        start();
        device.drawer();
        device.tap("mara.lind@work.example");
        // The account screen names the account type in its title and counts that account's
        // contacts, leaving out the contacts of other accounts.
        shows("== MainActivity: com.android.exchange contacts", "4 contacts in mara.lind@work.example",
                "Farah Khan", "Zoe Park");
        hides("Ben Adams", "Ivy Nguyen");
    }

    @Test
    public void drawerOffersListsGroupsAccountsAndActions() throws Exception {
        start();
        device.drawer();
        // Group rows show their title, then a dot, then their member count.
        shows("All contacts", "My profile", "New contact", "Friends · 2", "Family · 2", "Team · 2",
                "Create group", "Accounts", "mara.lind@gmail.com", "Settings");
        device.tap("New contact");
        // New contact sends an INSERT intent for the contacts URI.
        shows("intent: android.intent.action.INSERT content://com.android.contacts/contacts");
        device.drawer();
        device.tap("My profile");
        shows("== ContactDetailActivity: Mara Lind", "+1 202 555 0100");
        device.back();
        device.drawer();
        device.tap("Settings");
        shows("== SettingsActivity");
    }

    @Test
    public void groupRowListsItsMembers() throws Exception {
        start();
        device.drawer();
        device.tap("Family");
        shows("== MainActivity: Family", "Carla Diaz", "Ethan Brooks");
        hides("Ben Adams");
    }

    @Test
    public void createdGroupIsShown() throws Exception {
        start();
        device.drawer();
        device.tap("Create group");
        shows("Choose an account");
        device.tap("mara.lind@gmail.com");
        device.type("Neighbours");
        device.tap("OK");
        // A new group opens at once and is empty; exactly one group row must exist for that title
        // and account.
        shows("== MainActivity: Neighbours", "No members in this group");
        assertEquals(1, count(ContactsContract.Groups.CONTENT_URI, "title=? AND account_name=?",
                "Neighbours", "mara.lind@gmail.com"));
    }

    @Test
    public void groupIsRenamed() throws Exception {
        start();
        device.drawer();
        device.tap("Team");
        device.menu("Rename group");
        // The rename dialog starts with the current title, so typing " B" gives Team B.
        shows("Team");
        device.type(" B");
        device.tap("OK");
        // Renaming keeps both memberships.
        assertEquals(2, members("Team B"));
        device.drawer();
        shows("Team B · 2");
    }

    @Test
    public void deletedGroupReturnsToAllContacts() throws Exception {
        start();
        device.drawer();
        device.tap("Family");
        device.menu("Delete group");
        shows("Delete the group Family?");
        device.tap("OK");
        shows("== MainActivity: All contacts");
        // A result of -1 from members() means no group with the old title is left.
        assertEquals(-1, members("Family"));
    }

    @Test
    public void pickerAddsOneMemberByTapOrSeveralBySelection() throws Exception {
        start();
        device.drawer();
        device.tap("Friends");
        device.menu("Add members");
        // The picker leaves out a current member and another contact, and offers only the
        // candidates shown.
        shows("== GroupMemberPickerActivity", "Amir Said", "Ethan Brooks");
        hides("Ben Adams", "Farah Khan");
        device.tap("Amir Said");
        // A single tap adds that contact and returns to the group at once.
        shows("== MainActivity: Friends", "Amir Said");
        device.menu("Add members");
        // A long-press and then a tap select two candidates, which the Add action adds together.
        device.longpress("Ethan Brooks");
        device.tap("24h Locksmith");
        device.menu("Add");
        shows("== MainActivity: Friends", "Ethan Brooks", "24h Locksmith");
        // 2 existing members, plus 1 added by tap, plus 2 added by selection, make 5.
        assertEquals(5, members("Friends"));
    }

    @Test
    public void selectedMembersAreRemoved() throws Exception {
        start();
        device.drawer();
        device.tap("Friends");
        device.longpress("Ben Adams");
        device.menu("Remove");
        device.tap("OK");
        // Removing one of the two members leaves 1.
        assertEquals(1, members("Friends"));
        hides("Ben Adams");
        shows("Carla Diaz");
    }

    @Test
    public void dialpadTypesFormatsAndDials() throws Exception {
        start();
        device.menu("Dialpad");
        // Ten digits are entered one key at a time.
        for (String key : new String[]{"2", "0", "2", "5", "5", "5", "0", "1", "0", "3"}) {
            device.tap(key);
        }
        shows("(202) 555-0103");
        device.tap("Dial");
        // The dial intent keeps the formatted text and encodes only the space, as %20.
        shows("intent: android.intent.action.DIAL tel:(202)%20555-0103");
        device.tap("Message");
        // Message sends an SMS intent with an empty recipient.
        shows("intent: android.intent.action.SENDTO smsto:");
        // R.id.eu is the field DialpadView binds as its digits field.
        EditText digits = device.top().findViewById(R.id.eu);
        // A long-press on Delete clears the field; a long-press on 0 then enters +, the text
        // DialpadView writes under the 0 key.
        device.longpress("Delete");
        device.longpress("0");
        assertEquals("+", digits.getText().toString());
        // One tap on Delete removes the single + and leaves the field empty.
        device.tap("Delete");
        assertEquals("", digits.getText().toString());
    }

    @Test
    public void settingsSwitchesAndListOptionsApplyToTheList() throws Exception {
        start();
        device.drawer();
        device.tap("Settings");
        device.tap("Only contacts with phone numbers");
        device.tap("Show contact photos");
        device.tap("Sort by");
        device.tap("Last name");
        device.tap("Name format");
        device.tap("Last name first");
        // Switches render as [x] or [ ], and the chosen list values appear as their summaries.
        shows("[x] Only contacts with phone numbers", "[ ] Show contact photos", "Last name", "Last name first");
        // Recreating the settings screen must keep the switch states, so they have to be stored
        // rather than held by the screen.
        device.recreate();
        shows("[x] Only contacts with phone numbers", "[ ] Show contact photos");
        device.back();
        // Last name first formats rows as "last, first", and the phone-only switch hides a contact
        // that has no number.
        shows("== MainActivity: All contacts", "Adams, Ben", "Diaz, Carla");
        hides("Park, Zoe");
        String screen = device.screen();
        // Sorting by last name orders the rows by surname.
        assertTrue(screen, screen.indexOf("Adams, Ben") < screen.indexOf("Brooks, Ethan"));
    }

    @Test
    public void customContactsFilterShowsOnlyVisibleGroups() throws Exception {
        start();
        device.drawer();
        device.tap("Settings");
        device.tap("Contacts to display");
        device.tap("Customize");
        // Tapping a group on the customize screen toggles its visibility, and Save stores it.
        device.tap("Friends");
        device.menu("Save");
        device.back();
        shows("Contacts to display", "Custom");
        device.back();
        // With the custom filter, only contacts in visible groups are listed.
        hides("Ben Adams", "Ethan Brooks");
        shows("Farah Khan", "Ivy Nguyen");
    }

    @Test
    public void groupOrderByTitleOrdersTheDrawer() throws Exception {
        start();
        device.drawer();
        device.tap("Settings");
        device.tap("Group order");
        device.tap("By title");
        device.back();
        shows("By title");
        device.back();
        device.drawer();
        String screen = device.screen();
        // By title orders the drawer's groups alphabetically: Family, Friends, Team.
        assertTrue(screen, screen.indexOf("Family") < screen.indexOf("Friends"));
        assertTrue(screen, screen.indexOf("Friends") < screen.indexOf("Team"));
    }

    @Test
    public void customGroupOrderIsDraggedSavedAndFollowedByTheDrawer() throws Exception {
        start();
        device.drawer();
        device.tap("Settings");
        device.tap("Group order");
        device.tap("Custom order");
        // Dragging Friends onto Team moves it below Team.
        device.drag("Friends", "Team");
        device.back();
        // Leaving with an unsaved order asks before discarding; Cancel stays on the screen so Save
        // can still be used.
        shows("Discard changes?");
        device.tap("Cancel");
        device.menu("Save");
        device.back();
        // A theme change recreates the main screen behind settings; the saved order stays.
        device.tap("Appearance");
        device.tap("Theme");
        device.tap("Dark");
        device.back();
        device.back();
        device.drawer();
        String screen = device.screen();
        // The saved order survives the recreation: Family, then Team, then Friends.
        assertTrue(screen, screen.indexOf("Family · 2") < screen.indexOf("Team · 2"));
        assertTrue(screen, screen.indexOf("Team · 2") < screen.indexOf("Friends · 2"));
    }

    /**
     * Searches depth-first from view, the view itself included, and returns the first view of the
     * type, or null; the loop runs only while view is a ViewGroup.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void themeModeColourAndAboutLinks() throws Exception {
        start();
        device.drawer();
        device.tap("Settings");
        device.tap("Appearance");
        device.tap("Theme");
        device.tap("Dark");
        assertEquals(ThemeHelper.ThemeMode.DARK, ThemeHelper.INSTANCE.getThemeMode(RuntimeEnvironment.getApplication()));
        device.tap("Theme color");
        // The colour dialog's swatch list is found in the latest dialog's window, and its first
        // swatch is clicked.
        RecyclerView swatches = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        swatches.findViewHolderForAdapterPosition(0).itemView.performClick();
        device.tap("OK");
        TypedValue primary = new TypedValue();
        device.top().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        // After OK, the top activity's theme must resolve colorPrimary to the first swatch's
        // colour.
        assertEquals(0xFFF44336, primary.data);
        device.back();
        device.tap("About");
        device.tap("Send feedback");
        // Send feedback sends a mailto intent with the @ percent-encoded.
        shows("intent: android.intent.action.SENDTO mailto:feedback%40example.com");
        device.tap("Rate this app");
        shows("intent: android.intent.action.VIEW market://details?id=com.solrelix.fastcontacs");
        device.tap("Share this app");
        shows("intent: android.intent.action.CHOOSER");
    }

    @Test
    public void listsFollowChangesInTheProvider() throws Exception {
        start();
        ContentValues raw = new ContentValues();
        raw.putNull(RawContacts.ACCOUNT_NAME);
        // Inserts a raw contact with no account directly through the provider; its id is the last
        // path segment of the returned URI.
        long id = Long.parseLong(resolver.insert(RawContacts.CONTENT_URI, raw).getLastPathSegment());
        ContentValues name = new ContentValues();
        name.put(Data.RAW_CONTACT_ID, id);
        // A structured-name Data row gives the new contact its display name.
        name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.DISPLAY_NAME, "Nora Quinn");
        resolver.insert(Data.CONTENT_URI, name);
        // show() refreshes the screen, and the new contact must appear under its own N section.
        device.show();
        shows("N · Nora Quinn");
    }

    @Test
    public void backClosesTheDrawerThenTheListThenLeavesAndStateSurvivesRecreation() throws Exception {
        start();
        device.drawer();
        device.tap("Team");
        // The chosen group must survive activity recreation.
        device.recreate();
        shows("== MainActivity: Team", "Farah Khan");
        device.drawer();
        // Back first closes the drawer, then returns from the group to All contacts, then finishes
        // the activity so that no screen is left on top.
        device.back();
        shows("== MainActivity: Team", "Farah Khan");
        device.back();
        shows("== MainActivity: All contacts");
        device.back();
        assertNull(device.top());
    }
}
