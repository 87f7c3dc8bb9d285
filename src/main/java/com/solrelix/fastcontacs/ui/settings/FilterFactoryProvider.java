package com.solrelix.fastcontacs.ui.settings;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.n0;

import kotlin.t.c.a;
import kotlin.t.d.k;

/**
 * Factory counterpart of FilterStoreProvider. b() also reads from the fragment on every call.
 */
public final class FilterFactoryProvider extends k implements a {
   final Fragment fragment;

   public FilterFactoryProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final n0.b b() {
      return this.fragment.r1().G();
   }
}
