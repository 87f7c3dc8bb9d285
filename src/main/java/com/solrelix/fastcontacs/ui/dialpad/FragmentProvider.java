package com.solrelix.fastcontacs.ui.dialpad;

import androidx.fragment.app.Fragment;

import kotlin.t.d.k;

/**
 * Returns the same fragment on every b() call; ViewModelStoreProvider reads the store from it.
 */
public final class FragmentProvider extends k implements kotlin.t.c.a {
   final Fragment fragment;

   public FragmentProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final Fragment b() {
      return this.fragment;
   }
}
