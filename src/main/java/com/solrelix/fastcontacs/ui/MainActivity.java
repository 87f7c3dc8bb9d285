/*
 * Main screen, acting as a drawer-driven host that swaps a contacts list into R.id.fx under the
 * tag CONTACTS_LIST. Drawer callbacks and ContactSaveService results route to showAllContacts,
 * showAccountContacts or showGroupContacts. Each of these replaces the list, records the choice in
 * contentsView and tells the drawer what is selected. contentsView drives back handling and is
 * saved as an ordinal across recreation. onCreate may hand off to the permission screen first;
 * otherwise it sets up the toolbar, the drawer toggle and the first list, and registers with
 * ContactSaveService, which onDestroy undoes.
 */
package com.solrelix.fastcontacs.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.solrelix.fastcontacs.ContactSaveService;
import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.data.model.account.AccountInfo;
import com.solrelix.fastcontacs.groups.ContactGroup;
import com.solrelix.fastcontacs.databinding.ActivityMainBinding;
import com.solrelix.fastcontacs.theme.IntentHelper;
import com.solrelix.fastcontacs.ui.accounts.BaseContactsFragment;
import com.solrelix.fastcontacs.ui.accounts.ContactAccountFragment;
import com.solrelix.fastcontacs.ui.accounts.GroupDetailFragment;
import com.solrelix.fastcontacs.ui.contactDetail.ContactDetailActivity;
import com.solrelix.fastcontacs.ui.drawer.DrawerFragment;
import com.solrelix.fastcontacs.ui.settings.SettingsActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MainActivity extends ThemedActivity implements DrawerFragment.DrawerFragmentListener, ContactSaveService.Listener, BaseContactsFragment.ContactSelectionListener {
    private ActivityMainBinding binding;
    /**
     * Records which list is shown. It is set by the three show methods, restored from saved state,
     * and checked by onBackPressed.
     */
    private ContactsView contentsView;
    private DrawerFragment drawerFragment;
    private ActionBarDrawerToggle drawerToggle;
    private kotlin.Lazy viewModel;
    /**
     * Assigned in the constructor because AndroidX requires registerForActivityResult to be called
     * before the activity is started.
     */
    private final ActivityResultLauncher settingsLauncher;

    private void closeDrawer() {
        binding.drawerLayout.closeDrawer(Gravity.START);
    }

    private void showAccountContacts(AccountInfo account) {
        ContactAccountFragment fragment = ContactAccountFragment.Companion.newInstance(account);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // The drawer toggle finds the current list by the CONTACTS_LIST tag, so every list
        // replacement must reuse it.
        transaction.replace(R.id.fx, fragment, "CONTACTS_LIST");
        transaction.commit();

        this.contentsView = ContactsView.ACCOUNT_VIEW;
        DrawerFragment drawer = this.drawerFragment;
        // drawerFragment is null when no DrawerFragment was found at R.id.f7 in onCreate.
        if (drawer != null) {
            drawer.setAccount(account);
        }

    }

    private void showAllContacts() {
        ContactAccountFragment fragment = ContactAccountFragment.Companion.newInstance(null);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // Uses the same container and tag as the other show methods, so it replaces whichever list
        // was there.
        transaction.replace(R.id.fx, fragment, "CONTACTS_LIST");
        transaction.commit();

        // The chained assignment records the view and hands that same value to the drawer.
        ContactsView view = this.contentsView = ContactsView.ALL_CONTACTS;
        DrawerFragment drawer = this.drawerFragment;
        if (drawer != null) {
            drawer.setContactsView(view);
        }

    }

    private void showGroupContacts(long groupId, AccountInfo account) {
        GroupDetailFragment fragment = GroupDetailFragment.FACTORY.newInstance(groupId, account);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fx, fragment, "CONTACTS_LIST");
        transaction.commit();

        this.contentsView = ContactsView.GROUP_VIEW;
        DrawerFragment drawer = this.drawerFragment;
        if (drawer != null) {
            // The drawer is given only the group id; the account goes only to the fragment.
            drawer.setSelectedGroup(groupId);
        }

    }

    @Override
    public void onAccountsSelected() {
    }

    @Override
    public void onAllContactsSelected() {
        showAllContacts();
    }

    @Override
    public void onOpenSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        settingsLauncher.launch(intent);
    }

    @Override
    public void onServiceCompleted(Intent intent) {
        // TextUtils.equals accepts a null action. Any action other than the two checked below is
        // ignored.
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.solrelix.fastcontacs.action.createGroup")) {
            // Opens the group that was just created. The group id falls back to -1 when the extra
            // is missing.
            showGroupContacts(
                    intent.getLongExtra("com.solrelix.fastcontacs.extra.groupId", -1L),
                    new AccountInfo(
                            intent.getStringExtra("com.solrelix.fastcontacs.extra.accountName"),
                            intent.getStringExtra("com.solrelix.fastcontacs.extra.accountType"),
                            intent.getStringExtra("com.solrelix.fastcontacs.extra.dataSet")));
        } else if (TextUtils.equals(action, "com.solrelix.fastcontacs.deleteGroup")) {
            // After a group deletion, the screen returns to all contacts.
            showAllContacts();
        }

    }

    @Override
    public void onContactsChanged() {
    }

    @Override
    public void onContactsEmptied() {
    }

    @Override
    public void onSearchCleared() {
    }

    @Override
    public void onDrawerItemSelected() {
        closeDrawer();
    }

    @Override
    public void onExportContacts() {
        IntentHelper helper = IntentHelper.INSTANCE;
        helper.startActivitySafely(this, helper.createIntent(""));
    }

    @Override
    public void onImportContacts() {
    }

    @Override
    public void onAccountSelected(AccountInfo account) {
        showAccountContacts(account);
    }

    @Override
    public void onCreateGroup() {
        // This only opens the account picker; creating the group is left to the dialogs it leads
        // to.
        AccountPickerDialog.Companion.newInstance().show(getSupportFragmentManager(), "AccountPickerDialog");
    }

    @Override
    public void onAddContact() {
        IntentHelper helper = IntentHelper.INSTANCE;
        helper.startActivitySafely(this, helper.newContactIntent(null));
    }

    @Override
    public void onGroupSelected(ContactGroup group) {
        // Rebuilds an AccountInfo from the group's account fields, in the same shape
        // onServiceCompleted builds from intent extras.
        this.showGroupContacts(group.getId(), new AccountInfo(group.getAccountName(), group.getAccountType(), group.getDataSet()));
    }

    @Override
    public void onProfileSelected() {
        // Asks the contacts provider for the device owner's profile row, reading only its id and
        // its lookup key.
        Cursor myContactsCursor = this.getContentResolver().query(ContactsContract.Profile.CONTENT_URI,
                new String[]{"_id", "lookup"}, null, null, null);
        if (myContactsCursor != null) {
            // With a row, the cursor is closed before ContactDetailActivity opens. With no row or
            // no cursor, the cursor (if any) is closed and control falls through to the profile
            // intent below.
            if (myContactsCursor.moveToFirst()) {
                long contactId = myContactsCursor.getLong(0);
                String lookupKey = myContactsCursor.getString(1);
                myContactsCursor.close();

                Intent intent = ContactDetailActivity.Companion.createIntent(this, contactId, lookupKey);

                this.startActivity(intent);
                return;
            }
            myContactsCursor.close();
        }
        IntentHelper helper = IntentHelper.INSTANCE;
        // This fallback goes through startActivitySafely, whereas the detail screen above is
        // started directly.
        helper.startActivitySafely(this, helper.createProfileIntent());

    }

    public final void setToolbarTitleRes(int resId) {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        }

    }

    public final void setToolbarTitle(String title) {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }

    }

    @Override
    public void onBackPressed() {
        // Example: if the drawer is open, back closes it; if a group is shown, back goes to all
        // contacts; only from all contacts does the default back handling run.
        if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.closeDrawer();
        } else if (this.contentsView != ContactsView.ALL_CONTACTS) {
            this.showAllContacts();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags are set before super.onCreate. On API 21 and up, the window draws the
        // status bar background and sets it to transparent (0).
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().setStatusBarColor(0);
        }

        super.onCreate(savedInstanceState);
        // When the permission screen is started, onCreate returns before the layout, the drawer
        // and the service listener are set up.
        if (PermissionsActivity.Companion.startPermissionActivityIfNeeded(this)) {
            return;
        }

        this.binding = ActivityMainBinding.inflate(this.getLayoutInflater());
        this.setContentView(binding.getRoot());
        this.setSupportActionBar(binding.appBar.toolbar);
        // Looked up once the content view holds the drawer, before any list is shown.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.f7);
        this.drawerFragment = (fragment instanceof DrawerFragment ? (DrawerFragment) fragment : null);
        DrawerLayout drawerLayout = binding.drawerLayout;

        Toolbar toolbar = binding.appBar.toolbar;
        // Each call to onDrawerStateChanged forwards to the current list fragment's onDrawerStateChanged. The
        // fragment is looked up by tag every time because the list gets replaced.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.i9, R.string.i7) {
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                Fragment fragment = MainActivity.this.getSupportFragmentManager().findFragmentByTag("CONTACTS_LIST");
                BaseContactsFragment contactsFragment =
                        fragment instanceof BaseContactsFragment ? (BaseContactsFragment) fragment : null;
                if (contactsFragment != null) {
                    contactsFragment.onDrawerStateChanged();
                }

            }
        };
        this.drawerToggle = toggle;
        // Keeps the toolbar icon from animating while the drawer slides.
        this.drawerToggle.setDrawerSlideAnimationEnabled(false);
        // Adding the toggle as a drawer listener is what makes onDrawerStateChanged above run.
        binding.drawerLayout.addDrawerListener(this.drawerToggle);
        // Only a fresh start shows all contacts. On recreation, the fragment manager restores the
        // last list itself, and only contentsView is read back.
        if (savedInstanceState == null) {
            this.showAllContacts();
        } else {
            int contactsView = savedInstanceState.getInt("contactsView");
            // Indexes values() by the stored ordinal, so reordering ContactsView would change what
            // previously saved state means.
            this.contentsView = ContactsView.values()[contactsView];
        }

        // This registration pairs with unregisterListener in onDestroy.
        ContactSaveService.registerListener(this);
    }

    @Override
    public void onDestroy() {
        ContactSaveService.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle icon to the drawer's open or closed state once any restored state has
        // been applied.
        this.drawerToggle.syncState();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as an ordinal; onCreate reads it back through ContactsView.values().
        outState.putInt("contactsView", this.contentsView.ordinal());
    }

    public static enum ContactsView {
        NONE,
        ALL_CONTACTS,
        GROUP_VIEW,
        ACCOUNT_VIEW;

        private ContactsView() {
        }
    }

    public MainActivity() {
        super();

        new ViewModelFactoryProducer(this);

        // Restarts the activity once the settings screen returns.
        settingsLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                (result) -> {
                    // finish runs before startActivity, so this instance goes away and a new
                    // MainActivity starts from onCreate. The returned result itself is never read.
                    this.finish();
                    Intent intent = new Intent(this, MainActivity.class);
                    this.startActivity(intent);
                });
    }

    // Supplies the activity's default view model factory.
    private static final class ViewModelFactoryProducer extends Lambda implements Function0 {
        final ComponentActivity activity;

        ViewModelFactoryProducer(ComponentActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        public final ViewModelProvider.Factory invoke() {
            // Each call asks the activity for its factory again rather than keeping one.
            return activity.getDefaultViewModelProviderFactory();
        }
    }
}
