/*
 * Supplies a ViewModelStore on demand. Each invoke asks the wrapped function for an owner and
 * returns that owner's store, so the store is looked up only when the ViewModel is first needed.
 */
package com.solrelix.fastcontacs.ui.dialpad;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
   final Function0 provider;

   public ViewModelStoreProvider(Function0 provider) {
      super(0);
      this.provider = provider;
   }

   @Override
   public final ViewModelStore invoke() {
      // The provider's result must implement ViewModelStoreOwner, otherwise this cast throws ClassCastException.
      ViewModelStoreOwner owner = (ViewModelStoreOwner) this.provider.invoke();
      return owner.getViewModelStore();
   }
}
