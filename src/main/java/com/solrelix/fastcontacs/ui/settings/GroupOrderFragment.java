/*
 * Lists one radio row per CustomOrderMode constant and records the user's choice in a
 * SettingsViewModel taken from the hosting activity's store. The view model's custom order mode
 * LiveData sets the adapter's selection, while a row click checks the row locally and then calls
 * the fragment's listener. That listener opens destination R.id.b7 for CUSTOM and passes any other
 * mode to setCustomOrderMode. The binding, adapter and observer are built again for each view, in
 * onCreateView and then onViewCreated.
 */
package com.solrelix.fastcontacs.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.databinding.ItemContactsFilterBinding;
import com.solrelix.fastcontacs.databinding.RecyclerPageBinding;
import com.solrelix.fastcontacs.theme.CustomOrderStore.CustomOrderMode;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class GroupOrderFragment extends Fragment {

    /**
     * Resolved on the first getViewModel() call. The store and factory suppliers both go through
     * requireActivity(), so they resolve from the same object.
     */
    private final Lazy viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this,
            Reflection.getOrCreateKotlinClass(SettingsViewModel.class),
            new FragmentStoreOwnerSupplier(this),
            new FragmentFactorySupplier(this));
    /**
     * Non-null only between onCreateView and onDestroyView. getBinding() does no null check of its own.
     */
    private RecyclerPageBinding binding;
    /**
     * Replaced on each onViewCreated. The observer reads this field when it fires, so it updates
     * the adapter of the current view.
     */
    private GroupOrderAdapter adapter;

    private RecyclerPageBinding getBinding() {
        return binding;
    }

    /**
     * The first call builds or fetches the view model through suppliers that call
     * requireActivity(), so it must run while the fragment is attached, or IllegalStateException
     * is thrown.
     */
    private SettingsViewModel getViewModel() {
        return (SettingsViewModel) viewModelDelegate.getValue();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // invoked when an item is selected
        final class OrderTypeSelectionListener extends Lambda implements Function1 {

            OrderTypeSelectionListener() {
                super(1);
            }

            /**
             * For CUSTOM nothing is written to the view model here; only the navigation runs, and
             * the adapter has already checked the CUSTOM row before this call. Every other mode is
             * saved directly.
             */
            public final void onTypeSelected(CustomOrderMode selected) {
                if (selected == CustomOrderMode.CUSTOM) {
                    NavController mNavController = NavHostFragment.findNavController(GroupOrderFragment.this);
                    mNavController.navigate(R.id.b7);
                    return;
                }
                SettingsViewModel mViewModel = getViewModel();
                mViewModel.setCustomOrderMode(selected);
            }

            @Override
            public Object invoke(Object value) {
                onTypeSelected((CustomOrderMode) value);
                return Unit.INSTANCE;
            }
        }

        // A new adapter has no selection, so no row is checked until the observer below or a click
        // supplies one.
        adapter = new GroupOrderAdapter(new OrderTypeSelectionListener());
        RecyclerView mRecyclerView = getBinding().recyclerView;
        GroupOrderAdapter mAdapter = adapter;
        mRecyclerView.setAdapter(mAdapter);

        // Each view has its own new RecyclerView, so adding the divider here does not stack
        // decorations when the view is recreated.
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        getBinding().recyclerView.addItemDecoration(decoration);

        // The observer is bound to the view lifecycle, so it is removed with the view and a
        // recreated view never has two. LiveData sends its current value once started, which
        // checks the initial row; a null value leaves every row unchecked.
        getViewModel().getCustomOrderMode().observe(getViewLifecycleOwner(), new Observer<CustomOrderMode>() {
            @Override
            public final void onChanged(CustomOrderMode option) {
                GroupOrderAdapter mAdapter = adapter;
                mAdapter.setSelected(option);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RecyclerPageBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the view hierarchy while the fragment may remain on the back stack;
        // getBinding() returns null from here on.
        binding = null;
    }

    /**
     * Row position is the enum ordinal, so rows appear in the declaration order of
     * CustomOrderMode. The adapter keeps only the selected value, not a list of items.
     */
    private static final class GroupOrderAdapter extends RecyclerView.Adapter {
        private final Function1<? super CustomOrderMode, Unit> onItemSelected;
        private CustomOrderMode selected;

        public GroupOrderAdapter(Function1<? super CustomOrderMode, Unit> onItemSelected) {
            this.onItemSelected = onItemSelected;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemContactsFilterBinding mPrototype = ItemContactsFilterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new OrderViewHolder(mPrototype, onItemSelected);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((OrderViewHolder) holder, position);
        }

        /**
         * Redraws every row when the value differs, since both the old and the new checked rows
         * change. A click followed by the LiveData sending the same mode therefore redraws only
         * once.
         */
        public final void setSelected(CustomOrderMode value) {
            if (value != selected) {
                selected = value;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return CustomOrderMode.values().length;
        }

        /**
         * Holders are recycled, so setChecked runs on every bind to uncheck a row that was checked
         * earlier. The option stored on the holder is what its click handler later reports.
         */
        public void bindItem(OrderViewHolder holder, int position) {
            CustomOrderMode option = CustomOrderMode.values()[position];
            CustomOrderMode currentSelected = selected;

            switch (option) {
                case DEFAULT -> holder.getBinding().titleText.setText(R.string.jv);
                case TITLE -> holder.getBinding().titleText.setText(R.string.jw);
                case CUSTOM -> holder.getBinding().titleText.setText(R.string.ju);
            }
            holder.setOption(option);

            holder.getBinding().radioButton.setChecked(option == currentSelected);
        }

        public final class OrderViewHolder extends RecyclerView.ViewHolder {
            private final ItemContactsFilterBinding binding;
            private CustomOrderMode option;

            public OrderViewHolder(ItemContactsFilterBinding binding, Function1<? super CustomOrderMode, Unit> onItemSelected) {
                super(binding.getRoot());
                this.binding = binding;

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // The option is null before the first bind, so such a click does nothing.
                        // Otherwise the row is checked at once and then the fragment's listener
                        // runs.
                        CustomOrderMode option = getOption();
                        if (option != null) {
                            GroupOrderAdapter.this.setSelected(option);
                            onItemSelected.invoke(option);
                        }
                    }
                });
            }

            public final ItemContactsFilterBinding getBinding() {
                return binding;
            }

            public final CustomOrderMode getOption() {
                return option;
            }

            public final void setOption(CustomOrderMode value) {
                option = value;
            }
        }
    }

    /**
     * Looks up the hosting activity's ViewModelStore when invoked, so the view model is scoped to
     * the activity and shared with any other code that asks that store for SettingsViewModel.
     */
    private static final class FragmentStoreOwnerSupplier extends Lambda<ViewModelStore> implements Function0<ViewModelStore> {
        final Fragment fragment;

        public FragmentStoreOwnerSupplier(Fragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public final ViewModelStore invoke() {
            return fragment.requireActivity().getViewModelStore();
        }
    }

    private static final class FragmentFactorySupplier extends Lambda<ViewModelProvider.Factory> implements Function0<ViewModelProvider.Factory> {
        final Fragment fragment;

        public FragmentFactorySupplier(Fragment fragment) {
            super(0);
            this.fragment = fragment;
        }

        @Override
        public final ViewModelProvider.Factory invoke() {
            return fragment.requireActivity().getDefaultViewModelProviderFactory();
        }
    }
}
