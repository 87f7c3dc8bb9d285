/*
 * Lets the user reorder contact groups, then save or reset that order. Groups are read by a
 * GroupsLoader through LoaderManager and built into ContactGroup objects. The stored custom order
 * is then applied to them or, after a reset, they are stored as loaded, and the adapter shows the
 * result. Saving writes the adapter's items with CustomOrderStore, sets the activity-scoped order
 * mode to CUSTOM and leaves the screen. System back and toolbar Up both go through confirmExit,
 * which asks before discarding.
 */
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
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.groups.ContactGroup;
import com.solrelix.fastcontacs.databinding.RecyclerPanelBinding;
import com.solrelix.fastcontacs.loader.GroupsLoader;
import com.solrelix.fastcontacs.theme.CustomOrderStore;
import com.solrelix.fastcontacs.theme.CustomOrderStore.CustomOrderMode;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class CustomGroupOrderFragment extends Fragment implements LoaderManager.LoaderCallbacks {
   /**
    * Holds the list being reordered and tracks, through isChanged and setChanged, whether it
    * differs from what is stored.
    */
   private GroupOrderAdapter adapter;
   private RecyclerPanelBinding binding;
   // Set when the user resets the order; the next load then stores the loaded order as is
   private boolean orderChanged;
   /**
    * Lazy so that the activity-scoped SettingsViewModel is looked up only after the fragment is
    * attached.
    */
   private final kotlin.Lazy viewModelDelegate;

   public CustomGroupOrderFragment() {
      GroupStoreProvider storeProvider = new GroupStoreProvider(this);
      this.viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SettingsViewModel.class), storeProvider, new GroupFactoryProvider(this));
   }

   private final void confirmExit() {
      // When nothing would be lost, the screen is left at once; otherwise a prompt appears, and
      // only OK pops the back stack, while Cancel stays here.
      if(this.hasUnsavedChanges()) {
         new MaterialAlertDialogBuilder(this.requireContext()).setMessage(R.string.discard_changes).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
               NavHostFragment.findNavController(CustomGroupOrderFragment.this).popBackStack();
            }
         }).setNegativeButton(android.R.string.cancel, null).show();
      } else {
         NavHostFragment.findNavController(this).popBackStack();
      }

   }

   private final RecyclerPanelBinding getBinding() {
      return this.binding;
   }

   private final SettingsViewModel getViewModel() {
      return (SettingsViewModel)this.viewModelDelegate.getValue();
   }

   /**
    * Returns true when the adapter reports a change; otherwise it returns true exactly when the
    * stored mode is not CUSTOM. For example, mode CUSTOM with no moves gives false, so the exit is
    * silent, while any other mode with no moves gives true and the prompt appears.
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
         if(this.getViewModel().getCustomOrderMode().getValue() == CustomOrderMode.CUSTOM) {
            changed = true;
         } else {
            changed = false;
         }

         // XOR with true negates changed.
         result = changed ^ true;
      }

      return result;
   }

   private final void saveCustomOrder() {
      Context context = this.getContext();
      GroupOrderAdapter groupAdapter = this.adapter;

      // Stores the adapter's items in their current on-screen order.
      CustomOrderStore.saveOrder(context, groupAdapter.getItems());
      // Setting the mode after storing makes the view model reflect the saved order before the
      // screen is popped.
      this.getViewModel().setCustomOrderMode(CustomOrderMode.CUSTOM);
      NavHostFragment.findNavController(this).popBackStack();
   }

   public void loadItems(Loader loader, final Cursor cursor) {
      if(cursor != null) {
         ArrayList groups = new ArrayList();
         // Rewinds to before the first row, so iteration starts at row 0 whatever position an
         // earlier read left the cursor at.
         cursor.moveToPosition(-1);
         int count = cursor.getCount();

         for(int index = 0; index < count; ++index) {
            // A failed move skips that index; fromCursor may also return null, and that row is
            // then dropped.
            if(cursor.moveToNext()) {
               ContactGroup group = ContactGroup.companion.fromCursor(cursor, index);
               if(group != null) {
                  groups.add(group);
               }
            }
         }

         // After a reset, the freshly loaded order becomes the stored order, and the adapter's
         // change flag is cleared because the list now matches storage.
         if(this.orderChanged) {
            Context context = this.getContext();
            CustomOrderStore.saveOrder(context, groups);
            this.orderChanged = false;
            GroupOrderAdapter groupAdapter = this.adapter;

            groupAdapter.setChanged(false);
         } else {
            Context context = this.getContext();
            // On a normal load, the saved custom order is applied to the groups before they are
            // displayed.
            CustomOrderStore.applyStoredOrder(context, groups);
         }

         GroupOrderAdapter groupAdapter = this.adapter;

         groupAdapter.setItems(groups);
      }
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      final class BackPressHandler extends Lambda implements Function1 {
         BackPressHandler() {
            super(1);
         }

         public final void handleBackPress(androidx.activity.OnBackPressedCallback callback) {
            CustomGroupOrderFragment.this.confirmExit();
         }

         @Override
         public Object invoke(Object callback) {
            handleBackPress((androidx.activity.OnBackPressedCallback) callback);
            return Unit.INSTANCE;
         }
      }
      // Registered with this fragment as the lifecycle owner, so it is active only while the
      // fragment is started and is removed on destroy; while active, system back goes to
      // confirmExit.
      androidx.activity.OnBackPressedDispatcherKt.addCallback(this.requireActivity().getOnBackPressedDispatcher(), this, true, new BackPressHandler());
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.custom_group_order, menu);
   }

   @Override
   public Loader onCreateLoader(int id, Bundle bundle) {
      GroupsLoader loader = new GroupsLoader(this.requireContext());
      // forceLoad starts the query at once instead of waiting for the loader to be started.
      loader.forceLoad();
      return loader;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      // Without this call onCreateOptionsMenu is not invoked, and the custom_group_order menu
      // would not be shown.
      this.setHasOptionsMenu(true);
      this.binding = RecyclerPanelBinding.inflate(inflater, container, false);
      return this.getBinding().getRoot();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.binding = null;
   }

   @Override
   public void onLoadFinished(Loader loader, Object data) {
      // The loader's result is treated as a Cursor; a null cursor leaves the list untouched.
      this.loadItems(loader, (Cursor)data);
   }

   @Override
   public void onLoaderReset(Loader loader) {
      GroupOrderAdapter groupAdapter = this.adapter;

      // Clears the rows when the loader's data is released.
      groupAdapter.setItems(CollectionsKt.emptyList());
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      switch(item.getItemId()) {
      case R.id.action_save:
         this.saveCustomOrder();
         handled = true;
         break;
      // The toolbar Up button gets the same discard check as system back.
      case android.R.id.home:
         this.confirmExit();
         handled = true;
         break;
      default:
         // On OK, orderChanged is set before the loader call, so loadItems sees the flag. The
         // reset branch still falls through to super.onOptionsItemSelected, so its result is whatever the superclass
         // returns.
         if(item.getItemId() == R.id.action_reset) {
            new MaterialAlertDialogBuilder(this.requireContext()).setMessage(R.string.discard_changes).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
               @Override
               public final void onClick(DialogInterface dialog, int which) {
                  CustomGroupOrderFragment.this.orderChanged = true;
                  // restartLoader drops the current load and queries again under id 0, the same id
                  // initLoader uses, so onLoadFinished runs with fresh data.
                  LoaderManager.getInstance(CustomGroupOrderFragment.this).restartLoader(0, null, CustomGroupOrderFragment.this);
               }
            }).setNegativeButton(android.R.string.cancel, null).show();
         }

         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   @Override
   public void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      GroupOrderAdapter groupAdapter = new GroupOrderAdapter(this.requireContext());
      RecyclerView recyclerView = this.getBinding().recyclerView;
      // this.adapter must be set before loading starts below, because loadItems, onLoaderReset and
      // hasUnsavedChanges dereference it.
      groupAdapter.attachToRecyclerView(recyclerView);
      this.adapter = groupAdapter;
      recyclerView = this.getBinding().recyclerView;
      groupAdapter = this.adapter;

      recyclerView.setAdapter(groupAdapter);
      DividerItemDecoration divider = new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL);
      this.getBinding().recyclerView.addItemDecoration(divider);
      // initLoader reuses a loader with id 0 if one still exists, for example after rotation, and
      // otherwise calls onCreateLoader.
      LoaderManager.getInstance(this).initLoader(0, null, this);
   }
}
