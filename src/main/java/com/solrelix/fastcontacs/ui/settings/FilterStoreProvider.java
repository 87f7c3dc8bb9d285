package com.solrelix.fastcontacs.ui.settings;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.o0;

import kotlin.t.c.a;
import kotlin.t.d.k;

/**
 * b() asks the fragment on every call; nothing is cached here.
 */
public final class FilterStoreProvider extends k implements a {
   final Fragment fragment;

   public FilterStoreProvider(Fragment fragment) {
      super(0);
      this.fragment = fragment;
   }

   @Override
   public final o0 b() {
      return this.fragment.r1().z();
   }
}
