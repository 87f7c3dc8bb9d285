package com.solrelix.fastcontacs.ui.dialpad;

import androidx.lifecycle.o0;
import androidx.lifecycle.p0;

import kotlin.t.d.k;

public final class ViewModelStoreProvider extends k implements kotlin.t.c.a {
   final kotlin.t.c.a provider;

   public ViewModelStoreProvider(kotlin.t.c.a provider) {
      super(0);
      this.provider = provider;
   }

   @Override
   public final o0 b() {
      // The provider's result must implement p0, otherwise this cast throws ClassCastException.
      p0 owner = (p0) this.provider.b();
      return owner.z();
   }
}
