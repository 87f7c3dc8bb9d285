package com.solrelix.fastcontacs.ui.settings;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Factory counterpart of FilterStoreProvider. invoke() also reads from the fragment on every call.
 */
public final class FilterFactoryProvider extends Lambda implements Function0 {
   final Fragment fragment;

   public FilterFactoryProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final ViewModelProvider.Factory invoke() {
      return this.fragment.requireActivity().getDefaultViewModelProviderFactory();
   }
}
