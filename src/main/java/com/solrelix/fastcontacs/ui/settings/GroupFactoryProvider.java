package com.solrelix.fastcontacs.ui.settings;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory counterpart of GroupStoreProvider. invoke() also reads from the fragment on every call.
 */
public final class GroupFactoryProvider extends Lambda implements Function0 {
   final Fragment fragment;

   public GroupFactoryProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final ViewModelProvider.Factory invoke() {
      return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
   }
}
