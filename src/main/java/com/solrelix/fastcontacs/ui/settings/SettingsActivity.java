/*
 * Hosts the settings navigation graph under a toolbar whose title and up arrow follow the
 * NavController in R.id.jv. Its SettingsViewModel lives in this activity's ViewModelStore, the
 * store the settings fragments reach through requireActivity(), so when hosted here they share one
 * instance. Each recreate event that the EventObserver forwards makes the activity call
 * recreate().
 */
package com.solrelix.fastcontacs.ui.settings;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelLazy;
import androidx.navigation.NavController;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.databinding.ActivitySettingsBinding;
import com.solrelix.fastcontacs.theme.events.EventObserver;
import com.solrelix.fastcontacs.ui.ThemedActivity;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class SettingsActivity extends ThemedActivity {
    /**
     * Nothing is built until getViewModel() runs in onCreate; the suppliers then read this
     * activity's store and default factory.
     */
    private final Lazy viewModelDelegate = new ViewModelLazy(Reflection.getOrCreateKotlinClass(SettingsViewModel.class),
            new ActivityStoreOwnerSupplier(this),
            new ActivityFactorySupplier(this));

    private SettingsViewModel getViewModel() {
        return (SettingsViewModel) viewModelDelegate.getValue();
    }

    /**
     * Both branches return true, so the event is always reported as handled. When navigateUp() returns
     * false, the activity finishes instead.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController mNavController = androidx.navigation.Navigation.findNavController(this, R.id.jv);
        if (mNavController.navigateUp())
            return true;
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySettingsBinding mBinding = ActivitySettingsBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        Toolbar mToolbar = mBinding.toolbar;
        mToolbar.setSubtitle("\u2728 Release by Alex Sample \u2728");

        // Installs the toolbar as the action bar so the next lines act on it; the null check
        // covers getSupportActionBar() returning null.
        setSupportActionBar(mToolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // No top-level destination ids are given, so no screen counts as top level and the up
        // arrow shows everywhere. When navigateUp() has nothing to pop it returns false, and
        // onSupportNavigateUp then finishes the activity.
        androidx.navigation.ui.AppBarConfiguration configuration = new androidx.navigation.ui.AppBarConfiguration.Builder()
                .build();
        // Uses the same host id R.id.jv as onSupportNavigateUp, so the toolbar and the up handling act on one
        // NavController.
        androidx.navigation.ui.NavigationUI.setupActionBarWithNavController(this, androidx.navigation.Navigation.findNavController(this, R.id.jv), configuration);

        // recreates the activity when the view model signals it
        final class RecreateOnChangeListener extends Lambda implements Function1 {
            RecreateOnChangeListener() {
                super(1);
            }

            public final void onRecreate(Unit unit) {
                SettingsActivity mActivity = SettingsActivity.this;
                mActivity.recreate();
            }

            @Override
            public Object invoke(Object value) {
                onRecreate((Unit) value);
                return Unit.INSTANCE;
            }
        }

        // Observed with the activity as lifecycle owner, so the listener runs only while the
        // activity is started and is removed when it is destroyed.
        SettingsViewModel mViewModel = getViewModel();
        mViewModel.getRecreateEvent().observe(this, new EventObserver(new RecreateOnChangeListener()));
    }
}
