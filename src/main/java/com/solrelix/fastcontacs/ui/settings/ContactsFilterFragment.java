package com.solrelix.fastcontacs.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.b0;
import androidx.lifecycle.d0;
import androidx.recyclerview.widget.RecyclerView;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.databinding.ItemContactsFilterBinding;
import com.solrelix.fastcontacs.databinding.RecyclerFrameBinding;
import com.solrelix.fastcontacs.theme.ContactFilter.ContactFilterMode;

import kotlin.o;
import kotlin.t.c.l;
import kotlin.t.d.k;
import kotlin.t.d.r;

/**
 * Lists every ContactFilterMode as a checkable row. FILTER_CUSTOM opens the custom filter screen;
 * any other mode is written to the view model at once.
 */
public final class ContactsFilterFragment extends Fragment {
   private ContactsFilterFragment.FilterAdapter adapter;
   private RecyclerFrameBinding binding;
   private final kotlin.e_2 viewModel$delegate;

   public ContactsFilterFragment() {
      FilterStoreProvider storeProvider = new FilterStoreProvider(this);
      this.viewModel$delegate = b0.a(this, r.b(SettingsViewModel.class), storeProvider, new FilterFactoryProvider(this));
   }

   public static final ContactsFilterFragment.FilterAdapter getAdapterOf(ContactsFilterFragment fragment) {
      return fragment.adapter;
   }

   public static final SettingsViewModel getViewModelOf(ContactsFilterFragment fragment) {
      return fragment.getViewModel();
   }

   private final RecyclerFrameBinding getBinding() {
      return this.binding;
   }

   private final SettingsViewModel getViewModel() {
      return (SettingsViewModel)this.viewModel$delegate.getValue();
   }

   @Override
   public void R0(View view, Bundle bundle) {
      super.R0(view, bundle);
      final class FilterSelectedCallback extends k implements l {
         FilterSelectedCallback() {
            super(1);
         }

         public final void onFilterSelected(ContactFilterMode filter) {
            // FILTER_CUSTOM is never stored here. The view model keeps its previous mode, while
            // the adapter already checks the custom row.
            if(filter == ContactFilterMode.FILTER_CUSTOM) {
               androidx.navigation.fragment.a.a(ContactsFilterFragment.this).n(R.id.customFilterFragment);
            } else {
               ContactsFilterFragment.getViewModelOf(ContactsFilterFragment.this).setFilterMode(filter);
            }

         }

         @Override
         public Object j(Object filter) {
            onFilterSelected((ContactFilterMode) filter);
            return o.a;
         }
      }
      // The adapter must be stored before the observer below is registered, because
      // onFilterChanged reads it through getAdapterOf.
      ContactsFilterFragment.FilterAdapter filterAdapter = new ContactsFilterFragment.FilterAdapter(new FilterSelectedCallback());
      this.adapter = filterAdapter;
      RecyclerView recyclerView = this.getBinding().recyclerView;
      filterAdapter = this.adapter;
      recyclerView.setAdapter(filterAdapter);
      androidx.recyclerview.widget.d_2 divider = new androidx.recyclerview.widget.d_2(this.q(), 1);
      this.getBinding().recyclerView.h(divider);
      // Check marks follow the view model's mode. setSelectedFilter ignores an equal value, so the
      // echo of a click causes no second refresh.
      this.getViewModel().getFilterMode().i(this.W(), new d0() {
         @Override
         public void a(Object filter) {
            onFilterChanged((ContactFilterMode) filter);
         }

         public final void onFilterChanged(ContactFilterMode filter) {
            ContactsFilterFragment.getAdapterOf(ContactsFilterFragment.this).setSelectedFilter(filter);
         }
      });
   }

   @Override
   public View w0(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      this.binding = RecyclerFrameBinding.inflate(inflater, container, false);
      return this.getBinding().getRoot();
   }

   @Override
   public void z0() {
      super.z0();
      this.binding = null;
   }

   private static final class FilterAdapter extends RecyclerView.h {
      private ContactFilterMode selectedFilter;
      private final l onFilterSelected;

      public FilterAdapter(l onFilterSelected) {
         this.onFilterSelected = onFilterSelected;
      }

      /**
       * The row count equals the number of enum constants, and position indexes
       * ContactFilterMode.values(), so enum order is row order.
       */
      @Override
      public int f() {
         return ContactFilterMode.values().length;
      }

      @Override
      public void o(RecyclerView.e0 holder, int position) {
         this.onBindViewHolder((ContactsFilterFragment.FilterAdapter.FilterViewHolder) holder, position);
      }

      public void onBindViewHolder(ContactsFilterFragment.FilterAdapter.FilterViewHolder holder, int position) {
         ContactFilterMode filter = ContactFilterMode.values()[position];
         // Only FILTER_ALL and FILTER_CUSTOM set a label; any other constant leaves the label text
         // untouched.
         switch (filter) {
            case FILTER_ALL:
               holder.getBinding().label.setText(R.string.filter_all);
               break;
            case FILTER_CUSTOM:
               holder.getBinding().label.setText(R.string.filter_custom);
               break;
            default:
               break;
         }

         // The holder keeps its filter because its click listener is created once and must report
         // the row's current mode after each bind.
         holder.setSelected(filter);
         holder.getBinding().checkBox.setChecked(filter == this.selectedFilter);
      }

      @Override
      public ContactsFilterFragment.FilterAdapter.FilterViewHolder q(ViewGroup parent, int viewType) {
         ItemContactsFilterBinding itemBinding = ItemContactsFilterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
         return new ContactsFilterFragment.FilterAdapter.FilterViewHolder(itemBinding, this.onFilterSelected);
      }

      public final void setSelectedFilter(ContactFilterMode filter) {
         // An equal value returns early, so repeated clicks and observer updates do no extra work.
         if(filter != this.selectedFilter) {
            this.selectedFilter = filter;
            this.k();
         }

      }

      public final class FilterViewHolder extends RecyclerView.e0 {
         private final ItemContactsFilterBinding binding;
         private ContactFilterMode filter;

         public FilterViewHolder(ItemContactsFilterBinding binding, final l onFilterSelected) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
               @Override
               public final void onClick(View view) {
                  // filter is null until the first bind, and a click before that is dropped. The
                  // selection is updated before the callback, so the check mark moves even when
                  // the callback navigates instead of storing.
                  ContactFilterMode selected = FilterViewHolder.this.getFilter();
                  if(selected != null) {
                     FilterAdapter.this.setSelectedFilter(selected);
                     onFilterSelected.j(selected);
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
