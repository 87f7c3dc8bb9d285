package com.solrelix.fastcontacs.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.b0;
import androidx.recyclerview.widget.RecyclerView;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.groups.ContactGroup;
import com.solrelix.fastcontacs.databinding.RecyclerPanelBinding;
import com.solrelix.fastcontacs.loader.GroupsLoader;
import com.solrelix.fastcontacs.theme.CustomOrderStore;
import com.solrelix.fastcontacs.theme.CustomOrderStore.CustomOrderMode;

import java.util.ArrayList;

import kotlin.o;
import kotlin.t.c.l;
import kotlin.t.d.k;
import kotlin.t.d.r;

/**
 * Reorders contact groups loaded on loader id 0. The order is stored only by the save action. Back
 * and home both go through confirmExit.
 */
public final class CustomGroupOrderFragment extends Fragment implements e.p.a.a.a_2 {
   private GroupOrderAdapter adapter;
   private RecyclerPanelBinding binding;
   // Set when the user resets the order; the next load then stores the loaded order as is
   private boolean orderChanged;
   private final kotlin.e_2 viewModel$delegate;

   public CustomGroupOrderFragment() {
      GroupStoreProvider storeProvider = new GroupStoreProvider(this);
      this.viewModel$delegate = b0.a(this, r.b(SettingsViewModel.class), storeProvider, new GroupFactoryProvider(this));
   }

   private final void confirmExit() {
      if(this.hasUnsavedChanges()) {
         new f.c.b.c.r.b(this.t1()).v(R.string.discard_changes).z(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
               androidx.navigation.fragment.a.a(CustomGroupOrderFragment.this).u();
            }
         }).x(android.R.string.cancel, null).o();
      } else {
         androidx.navigation.fragment.a.a(this).u();
      }

   }

   private final RecyclerPanelBinding getBinding() {
      return this.binding;
   }

   private final SettingsViewModel getViewModel() {
      return (SettingsViewModel)this.viewModel$delegate.getValue();
   }

   /**
    * This counts as unsaved when the adapter reports changes. Otherwise it is unsaved exactly when
    * the custom order mode is not CUSTOM, which includes null.
    */
   private final boolean hasUnsavedChanges() {
      GroupOrderAdapter groupAdapter = this.adapter;

      boolean changed;
      if(!groupAdapter.isChanged()) {
         changed = false;
      } else {
         changed = true;
      }

      boolean result;
      if(changed) {
         result = true;
      } else {
         if(this.getViewModel().getCustomOrderMode().f() == CustomOrderMode.CUSTOM) {
            changed = true;
         } else {
            changed = false;
         }

         result = changed ^ true;
      }

      return result;
   }

   /**
    * The adapter order is written before the mode switches to CUSTOM, and only then is the screen
    * left.
    */
   private final void saveCustomOrder() {
      Context context = this.q();
      GroupOrderAdapter groupAdapter = this.adapter;

      CustomOrderStore.saveOrder(context, groupAdapter.getItems());
      this.getViewModel().setCustomOrderMode(CustomOrderMode.CUSTOM);
      androidx.navigation.fragment.a.a(this).u();
   }

   /**
    * A null cursor leaves the list unchanged. The cursor is rewound so a cursor handed in again
    * starts at its first row. Rows that fromCursor maps to null are skipped, so groups can hold
    * fewer than count items. index is the cursor row, not the list position.
    */
   public void loadItems(e.p.b.c loader, final Cursor cursor) {
      if(cursor != null) {
         ArrayList groups = new ArrayList();
         cursor.moveToPosition(-1);
         int count = cursor.getCount();

         for(int index = 0; index < count; ++index) {
            if(cursor.moveToNext()) {
               ContactGroup group = ContactGroup.Companion.fromCursor(cursor, index);
               if(group != null) {
                  groups.add(group);
               }
            }
         }

         // After a reset, the loaded order becomes the stored order and both change flags are
         // cleared. Otherwise the stored order is applied to the freshly loaded groups.
         if(this.orderChanged) {
            Context context = this.q();
            CustomOrderStore.saveOrder(context, groups);
            this.orderChanged = false;
            GroupOrderAdapter groupAdapter = this.adapter;

            groupAdapter.setChanged(false);
         } else {
            Context context = this.q();
            CustomOrderStore.applyStoredOrder(context, groups);
         }

         GroupOrderAdapter groupAdapter = this.adapter;

         groupAdapter.setItems(groups);
      }
   }

   @Override
   public void s0(Bundle bundle) {
      super.s0(bundle);
      final class BackPressHandler extends k implements l {
         BackPressHandler() {
            super(1);
         }

         public final void handleBackPress(androidx.activity.b callback) {
            CustomGroupOrderFragment.this.confirmExit();
         }

         @Override
         public Object j(Object callback) {
            handleBackPress((androidx.activity.b) callback);
            return o.a;
         }
      }
      // Back presses route to confirmExit, so back and home share one discard prompt.
      androidx.activity.c.b(this.r1().d(), this, false, new BackPressHandler(), 2, null);
   }

   @Override
   public void v0(Menu menu, MenuInflater inflater) {
      super.v0(menu, inflater);
      inflater.inflate(R.menu.custom_group_order, menu);
   }

   @Override
   public e.p.b.c x(int id, Bundle bundle) {
      GroupsLoader loader = new GroupsLoader(this.t1());
      loader.T();
      return loader;
   }

   @Override
   public View w0(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      this.C1(true);
      this.binding = RecyclerPanelBinding.inflate(inflater, container, false);
      return this.getBinding().getRoot();
   }

   @Override
   public void z0() {
      super.z0();
      this.binding = null;
   }

   @Override
   public void t(e.p.b.c loader, Object data) {
      this.loadItems(loader, (Cursor)data);
   }

   @Override
   public void B(e.p.b.c loader) {
      GroupOrderAdapter groupAdapter = this.adapter;

      groupAdapter.setItems(kotlin.p.h.d());
   }

   @Override
   public boolean G0(MenuItem item) {
      boolean handled;
      switch(item.getItemId()) {
      case R.id.action_save:
         this.saveCustomOrder();
         handled = true;
         break;
      case android.R.id.home:
         this.confirmExit();
         handled = true;
         break;
      default:
         // On OK, orderChanged is set before the loader call, so loadItems sees the flag. The
         // reset branch still falls through to super.G0, so its result is whatever the superclass
         // returns.
         if(item.getItemId() == R.id.action_reset) {
            new f.c.b.c.r.b(this.t1()).v(R.string.discard_changes).z(android.R.string.ok, new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  CustomGroupOrderFragment.this.orderChanged = true;
                  e.p.a.a.b(CustomGroupOrderFragment.this).e(0, null, CustomGroupOrderFragment.this);
               }
            }).x(android.R.string.cancel, null).o();
         }

         handled = super.G0(item);
      }

      return handled;
   }

   @Override
   public void R0(View view, Bundle bundle) {
      super.R0(view, bundle);
      GroupOrderAdapter groupAdapter = new GroupOrderAdapter(this.t1());
      RecyclerView recyclerView = this.getBinding().recyclerView;
      // this.adapter must be set before loading starts below, because loadItems, B and
      // hasUnsavedChanges dereference it.
      groupAdapter.attachToRecyclerView(recyclerView);
      this.adapter = groupAdapter;
      recyclerView = this.getBinding().recyclerView;
      groupAdapter = this.adapter;

      recyclerView.setAdapter(groupAdapter);
      androidx.recyclerview.widget.d_2 divider = new androidx.recyclerview.widget.d_2(this.q(), 1);
      this.getBinding().recyclerView.h(divider);
      e.p.a.a.b(this).c(0, null, this);
   }
}
