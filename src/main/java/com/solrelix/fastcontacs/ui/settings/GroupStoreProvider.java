/*
 * Supplies the hosting activity's ViewModelStore to the view-model lazy in
 * CustomGroupOrderFragment, so that fragment shares one SettingsViewModel with the others scoped
 * to that activity.
 */
package com.solrelix.fastcontacs.ui.settings;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * invoke() asks the fragment on every call; nothing is cached here.
 */
public final class GroupStoreProvider extends Lambda implements Function0 {
   final Fragment fragment;

   public GroupStoreProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final ViewModelStore invoke() {
      // requireActivity throws IllegalStateException if this runs while the fragment is not
      // attached.
      return this.fragment.requireActivity().getViewModelStore();
   }
}
