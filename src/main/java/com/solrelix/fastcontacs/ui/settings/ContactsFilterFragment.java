/*
 * Lists every ContactFilterMode as a radio-style row and keeps the checked row in step with the
 * filterMode LiveData of the activity-scoped SettingsViewModel. Tapping a row checks it locally
 * and reports it to the fragment. The custom mode navigates to the custom filter screen instead of
 * being stored, while any other mode is written to the view model. The observer then pushes the
 * stored mode back into the adapter, which redraws only when the selection actually changes.
 */
package com.solrelix.fastcontacs.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.databinding.ItemContactsFilterBinding;
import com.solrelix.fastcontacs.databinding.RecyclerFrameBinding;
import com.solrelix.fastcontacs.theme.ContactDisplayOptions.ContactFilterMode;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class ContactsFilterFragment extends Fragment {
   /**
    * Recreated with each view, so a new adapter starts with no selection until the observer
    * delivers the current mode.
    */
   private ContactsFilterFragment.FilterAdapter adapter;
   private RecyclerFrameBinding binding;
   /**
    * Lazy so that the activity-scoped SettingsViewModel is looked up only after the fragment is
    * attached.
    */
   private final kotlin.Lazy viewModelDelegate;

   public ContactsFilterFragment() {
      FilterStoreProvider storeProvider = new FilterStoreProvider(this);
      this.viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SettingsViewModel.class), storeProvider, new FilterFactoryProvider(this));
   }

   private final RecyclerFrameBinding getBinding() {
      return this.binding;
   }

   private final SettingsViewModel getViewModel() {
      return (SettingsViewModel)this.viewModelDelegate.getValue();
   }

   @Override
   public void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      final class FilterSelectedCallback extends Lambda implements Function1 {
         FilterSelectedCallback() {
            super(1);
         }

         public final void onFilterSelected(ContactFilterMode filter) {
            // Choosing custom leaves the stored mode unchanged and opens the customFilterFragment
            // destination instead. The adapter has already checked the custom row locally, and
            // that check stays until the observer delivers a different mode.
            if(filter == ContactFilterMode.FILTER_CUSTOM) {
               NavHostFragment.findNavController(ContactsFilterFragment.this).navigate(R.id.customFilterFragment);
            } else {
               ContactsFilterFragment.this.getViewModel().setFilterMode(filter);
            }

         }

         @Override
         public Object invoke(Object filter) {
            onFilterSelected((ContactFilterMode) filter);
            return Unit.INSTANCE;
         }
      }
      // The adapter must be stored before the observer below is registered, because
      // onFilterChanged reads it.
      ContactsFilterFragment.FilterAdapter filterAdapter = new ContactsFilterFragment.FilterAdapter(new FilterSelectedCallback());
      this.adapter = filterAdapter;
      RecyclerView recyclerView = this.getBinding().recyclerView;
      filterAdapter = this.adapter;
      recyclerView.setAdapter(filterAdapter);
      DividerItemDecoration divider = new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL);
      this.getBinding().recyclerView.addItemDecoration(divider);
      // Observing with the view lifecycle owner stops updates at onDestroyView, so observers don't
      // pile up when the view is recreated. LiveData also delivers its current value when the
      // observer becomes active, which gives the fresh adapter its first selection.
      this.getViewModel().getFilterMode().observe(this.getViewLifecycleOwner(), new Observer() {
         @Override
         public void onChanged(Object filter) {
            onFilterChanged((ContactFilterMode) filter);
         }

         public final void onFilterChanged(ContactFilterMode filter) {
            ContactsFilterFragment.this.adapter.setSelectedFilter(filter);
         }
      });
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      this.binding = RecyclerFrameBinding.inflate(inflater, container, false);
      return this.getBinding().getRoot();
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this.binding = null;
   }

   /**
    * One row per enum constant; selectedFilter is the only mutable state, and it decides which
    * radio button is checked.
    */
   private static final class FilterAdapter extends RecyclerView.Adapter {
      private ContactFilterMode selectedFilter;
      private final Function1 onFilterSelected;

      public FilterAdapter(Function1 onFilterSelected) {
         this.onFilterSelected = onFilterSelected;
      }

      @Override
      public int getItemCount() {
         // The count follows the enum, so two constants give two rows and each added constant adds
         // a row.
         return ContactFilterMode.values().length;
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         // Bridges the raw ViewHolder signature to the typed overload below; the cast holds
         // because onCreateViewHolder creates only FilterViewHolder.
         this.onBindViewHolder((ContactsFilterFragment.FilterAdapter.FilterViewHolder) holder, position);
      }

      public void onBindViewHolder(ContactsFilterFragment.FilterAdapter.FilterViewHolder holder, int position) {
         // position indexes the enum directly, so the rows appear in declaration order.
         ContactFilterMode filter = ContactFilterMode.values()[position];
         switch (filter) {
            case FILTER_ALL:
               holder.getBinding().titleText.setText(R.string.filter_all);
               break;
            case FILTER_CUSTOM:
               holder.getBinding().titleText.setText(R.string.filter_custom);
               break;
            // Constants other than these two get no title set here.
            default:
               break;
         }

         // Records which mode this holder shows, so its click handler reports the right one after
         // the view is recycled.
         holder.setSelected(filter);
         // Set on every bind, because a recycled view keeps the checked state of the row it showed
         // before.
         holder.getBinding().radioButton.setChecked(filter == this.selectedFilter);
      }

      @Override
      public ContactsFilterFragment.FilterAdapter.FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         ItemContactsFilterBinding itemBinding = ItemContactsFilterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
         return new ContactsFilterFragment.FilterAdapter.FilterViewHolder(itemBinding, this.onFilterSelected);
      }

      public final void setSelectedFilter(ContactFilterMode filter) {
         // Equal values are skipped, so a tap on the already selected row, or the observer echoing
         // the same mode, causes no rebind.
         if(filter != this.selectedFilter) {
            this.selectedFilter = filter;
            // A whole-list refresh unchecks the old row and checks the new one in a single pass.
            this.notifyDataSetChanged();
         }

      }

      public final class FilterViewHolder extends RecyclerView.ViewHolder {
         private final ItemContactsFilterBinding binding;
         /**
          * Null until the first bind, and taps are ignored while it is null.
          */
         private ContactFilterMode filter;

         public FilterViewHolder(ItemContactsFilterBinding binding, final Function1 onFilterSelected) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  ContactFilterMode selected = FilterViewHolder.this.getFilter();
                  if(selected != null) {
                     // The local selection is updated before the callback, so the radio moves at
                     // once, even when the callback navigates away instead of storing the mode.
                     FilterAdapter.this.setSelectedFilter(selected);
                     onFilterSelected.invoke(selected);
                  }

               }
            });
         }

         public final ItemContactsFilterBinding getBinding() {
            return this.binding;
         }

         public final ContactFilterMode getFilter() {
            return this.filter;
         }

         public final void setSelected(ContactFilterMode filter) {
            this.filter = filter;
         }
      }
   }
}
