/*
 * Returns the activity's ViewModelStore as a no-argument Kotlin function. SettingsActivity gives
 * it to ViewModelLazy, so its SettingsViewModel is kept in, and reused from, that activity's
 * store.
 */
package com.solrelix.fastcontacs.ui.settings;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ActivityStoreOwnerSupplier extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
    final ComponentActivity activity;

    public ActivityStoreOwnerSupplier(ComponentActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public final ViewModelStore invoke() {
        return activity.getViewModelStore();
    }
}
