/*
 * Hosts a ContactPickerFragment for choosing the members of one group, under a toolbar whose Up
 * button acts as back. Callers build the launching intent with Companion.createIntent, which
 * writes the contact ids, group id and account fields. onCreate reads them back under the same
 * keys and passes them to the fragment it places in R.id.fx. The fragment reports through
 * ContactSelectionListener: an emptied list hides the progress container, and a cleared search
 * shows it again.
 */
package com.solrelix.fastcontacs.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.data.model.account.AccountInfo;
import com.solrelix.fastcontacs.databinding.ActivityGroupMemberPickerBinding;
import com.solrelix.fastcontacs.ui.accounts.BaseContactsFragment;
import com.solrelix.fastcontacs.ui.accounts.ContactPickerFragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GroupMemberPickerActivity extends ThemedActivity implements BaseContactsFragment.ContactSelectionListener {

    public static final Companion Companion = new Companion(null);

    private ActivityGroupMemberPickerBinding binding;
    private kotlin.Lazy viewModel;

    public GroupMemberPickerActivity() {
        new ViewModelFactoryProducer(this);
    }

    private void hideProgressContainer(boolean animate) {
        // Removes every child view and then hides the container.
        FrameLayout container = binding.progressContainer;
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    @Override
    public void onContactsChanged() {
    }

    @Override
    public void onContactsEmptied() {
        binding.progressContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = ActivityGroupMemberPickerBinding.inflate(this.getLayoutInflater());
        boolean hasActionBar = false;
        this.setContentView(binding.getRoot());

        binding.toolbar.setTitle(R.string.eb);
        // The title is set on the toolbar before it becomes the support action bar, so
        // getSupportActionBar below returns an action bar wrapping it.
        this.setSupportActionBar(binding.toolbar);

        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            hasActionBar = true;
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.hideProgressContainer(hasActionBar);

        Intent intent = this.getIntent();
        // These key names must match the ones createIntent writes. A missing group id reads as -1,
        // and a missing contactIds extra passes null to newInstance.
        long groupId = intent.getLongExtra("groupId", -1L);
        String accountName = intent.getStringExtra("com.solrelix.fastcontacs.extra.accountName");
        String accountType = intent.getStringExtra("com.solrelix.fastcontacs.extra.accountType");
        String dataSet = intent.getStringExtra("com.solrelix.fastcontacs.extra.dataSet");
        // Any of the three strings is null when its extra is absent.
        AccountInfo account = new AccountInfo(accountName, accountType, dataSet);
        ContactPickerFragment fragment = ContactPickerFragment.FACTORY.newInstance(
                intent.getLongArrayExtra("contactIds"), groupId, account);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever fragment sits in R.id.fx. commit only schedules the change,
        // so the fragment is attached after onCreate returns.
        transaction.replace(R.id.fx, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up (home) item is handled here. It goes through onBackPressed, and returning
        // true marks the item as consumed.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        this.onBackPressed();
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSearchCleared() {
        // Shows the progress container again when the search is cleared; onContactsEmptied is what
        // hides it.
        binding.progressContainer.setVisibility(View.VISIBLE);
    }

    public static final class Companion {

        /**
         * account is dereferenced, so it must be non-null. The keys written here are exactly the
         * ones onCreate reads back.
         */
        public final Intent createIntent(Context context,
                                         long[] contacts,
                                         long groupId,
                                         AccountInfo account) {

            Intent intent = new Intent(context, GroupMemberPickerActivity.class);
            intent.putExtra("contactIds", contacts);
            intent.putExtra("groupId", groupId);
            intent.putExtra("com.solrelix.fastcontacs.extra.accountName", account.name);
            intent.putExtra("com.solrelix.fastcontacs.extra.accountType", account.type);
            intent.putExtra("com.solrelix.fastcontacs.extra.dataSet", account.dataSet);

            return intent;
        }

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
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
