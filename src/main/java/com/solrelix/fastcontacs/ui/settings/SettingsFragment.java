/*
 * Builds the main settings screen: three switches that write boolean options to the
 * activity-scoped SettingsViewModel, rows that navigate to sub-screens, and summary texts that
 * mirror the view model's current values. The sort mode and list style rows are hidden when
 * ContactDisplayOptions reports that feature as unsupported for this context. Listeners push user
 * changes into the view model, and LiveData observers tied to the view lifecycle push stored
 * values back into the switches and summaries. All view work goes through the binding, which
 * exists only between onCreateView and onDestroyView.
 */
package com.solrelix.fastcontacs.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentViewModelLazyKt;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.databinding.AboutItemBinding;
import com.solrelix.fastcontacs.databinding.FragmentSettingsBinding;
import com.solrelix.fastcontacs.databinding.SwitchItemBinding;
import com.solrelix.fastcontacs.databinding.TwoTextRowBinding;
import com.solrelix.fastcontacs.theme.ContactDisplayOptions;
import com.solrelix.fastcontacs.theme.ContactDisplayOptions.ContactFilterMode;
import com.solrelix.fastcontacs.theme.ContactDisplayOptions.ListStyle;
import com.solrelix.fastcontacs.theme.ContactDisplayOptions.SortMode;
import com.solrelix.fastcontacs.theme.CustomOrderStore.CustomOrderMode;

import kotlin.Lazy;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

public final class SettingsFragment extends Fragment {

    /**
     * Resolved on the first getViewModel() call. The store and factory both come through requireActivity().
     */
    private final Lazy viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this,
            Reflection.getOrCreateKotlinClass(SettingsViewModel.class),
            new FragmentStoreOwnerSupplier(this),
            new FragmentFactorySupplier(this));
    /**
     * Set in onCreateView and cleared in onDestroyView. getBinding() returns it unchecked, so
     * every listener and observer below relies on running while the view exists.
     */
    private FragmentSettingsBinding binding;
    // never assigned
    private Lazy placeholderDelegate;

    public SettingsFragment() {
        // the supplier is created but not kept
        new FragmentSupplier(this);
    }

    private FragmentSettingsBinding getBinding() {
        return binding;
    }

    /**
     * The first call creates or fetches the view model from the activity's store;
     * requireActivity() in the suppliers throws if the fragment is not attached.
     */
    private SettingsViewModel getViewModel() {
        return (SettingsViewModel) viewModelDelegate.getValue();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout mLinearLayout = getBinding().sortModeRow.getRoot();
        ContactDisplayOptions mDisplayOptions = ContactDisplayOptions.INSTANCE;
        // Recomputed on each view creation. GONE also removes the row's space from the layout, and
        // a gone row receives no clicks.
        mLinearLayout.setVisibility(mDisplayOptions.isSortModeSupported(requireContext()) ? View.VISIBLE : View.GONE);
        getBinding().listStyleRow.getRoot().setVisibility(mDisplayOptions.isListStyleSupported(requireContext()) ? View.VISIBLE : View.GONE);

        SwitchItemBinding mSwitchItem = getBinding().showPhotosSwitch;
        mSwitchItem.switchView.setText(R.string.k9);
        // This listener is registered before the observers below. When an observer's setChecked
        // changes the state, it fires and writes the same value back to the view model, and each
        // user toggle is saved immediately.
        mSwitchItem.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsViewModel mViewModel = getViewModel();
                mViewModel.setShowPhotos(isChecked);
            }
        });

        SwitchItemBinding mSwitchItem2 = getBinding().phoneNumberOnlySwitch;
        // Same pattern as the photo switch, storing through setPhoneNumberOnly.
        mSwitchItem2.switchView.setText(R.string.k5);
        mSwitchItem2.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsViewModel mViewModel = getViewModel();
                mViewModel.setPhoneNumberOnly(isChecked);
            }
        });

        SwitchItemBinding mSwitchItem3 = getBinding().thirdOptionSwitch;
        // Same pattern again, storing through setThirdOption.
        mSwitchItem3.switchView.setText(R.string.jy);
        mSwitchItem3.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingsViewModel mViewModel = getViewModel();
                mViewModel.setThirdOption(isChecked);
            }
        });

        // rows
        TwoTextRowBinding mRow = getBinding().filterRow;
        // Each row has a fixed label and a click that navigates by id through the enclosing
        // NavController. Its numberText is filled by the observers further down.
        mRow.nameText.setText(R.string.g6);
        mRow.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // findNavController walks up to the NavHostFragment that holds this fragment and
                // throws IllegalStateException if none is found.
                NavController mNavController = NavHostFragment.findNavController(SettingsFragment.this);
                mNavController.navigate(R.id.bi);
            }
        });

        TwoTextRowBinding mRow2 = getBinding().sortModeRow;
        mRow2.nameText.setText(R.string.d6);
        mRow2.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NavController mNavController = NavHostFragment.findNavController(SettingsFragment.this);
                mNavController.navigate(R.id.bl);
            }
        });

        TwoTextRowBinding mRow3 = getBinding().listStyleRow;
        mRow3.nameText.setText(R.string.d9);
        mRow3.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NavController mNavController = NavHostFragment.findNavController(SettingsFragment.this);
                mNavController.navigate(R.id.bk);
            }
        });

        TwoTextRowBinding mRow4 = getBinding().groupOrderRow;
        mRow4.nameText.setText(R.string.jt);
        mRow4.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NavController mNavController = NavHostFragment.findNavController(SettingsFragment.this);
                mNavController.navigate(R.id.bj);
            }
        });

        // other rows
        AboutItemBinding mItem = getBinding().firstLinkItem;
        // These rows only navigate; unlike the rows above, no observer fills a value into them.
        mItem.titleText.setText(R.string.jz);
        mItem.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NavController mNavController = NavHostFragment.findNavController(SettingsFragment.this);
                mNavController.navigate(R.id.bm);
            }
        });

        AboutItemBinding mItem2 = getBinding().secondLinkItem;
        mItem2.titleText.setText(R.string.a1);
        mItem2.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NavController mNavController = NavHostFragment.findNavController(SettingsFragment.this);
                mNavController.navigate(R.id.bh);
            }
        });


        // The label row gets text only, with no click listener and no observer.
        getBinding().labelRow.labelText.setText(R.string.j3);

        // update views
        getViewModel().getShowPhotos().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean isChecked) {
                SwitchItemBinding switchT = getBinding().showPhotosSwitch;
                boolean z;
                if (isChecked != null) {
                    z = isChecked.booleanValue();
                } else {
                    z = false;
                }
                // setChecked triggers the switch's listener only when the state changes. For
                // example, a stored true on an unchecked switch calls setShowPhotos(true) once
                // more.
                switchT.switchView.setChecked(z);
            }
        });
        getViewModel().getPhoneNumberOnly().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean isChecked) {
                // Same null handling and write-back as the photo switch, here for
                // setPhoneNumberOnly.
                SwitchItemBinding switchT = getBinding().phoneNumberOnlySwitch;
                boolean z;
                if (isChecked != null) {
                    z = isChecked.booleanValue();
                } else {
                    z = false;
                }
                switchT.switchView.setChecked(z);
            }
        });
        getViewModel().getThirdOption().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean isChecked) {
                // Same null handling and write-back, here for setThirdOption.
                SwitchItemBinding switchT = getBinding().thirdOptionSwitch;
                boolean z;
                if (isChecked != null) {
                    z = isChecked.booleanValue();
                } else {
                    z = false;
                }
                switchT.switchView.setChecked(z);
            }
        });

        // update rows
        getViewModel().getFilterMode().observe(getViewLifecycleOwner(), new Observer<ContactFilterMode>() {
            @Override
            public final void onChanged(ContactFilterMode filterMode) {
                if (filterMode == null) {
                    return;
                }

                TextView it = getBinding().filterRow.numberText;
                int i;
                switch (filterMode) {
                    case FILTER_CUSTOM:
                        i = R.string.fa;
                        break;
                    case FILTER_ALL:
                        i = R.string.d1;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                it.setText(i);
            }
        });
        getViewModel().getSortMode().observe(getViewLifecycleOwner(), new Observer<SortMode>() {
            @Override
            public final void onChanged(SortMode value) {
                if (value == null) {
                    return;
                }

                // The text is set even while this row is GONE; it is simply not displayed.
                TextView it = getBinding().sortModeRow.numberText;
                int i;
                switch (value) {
                    case ALTERNATIVE:
                        i = R.string.d4;
                        break;
                    case PRIMARY:
                        i = R.string.d5;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                it.setText(i);
            }
        });
        getViewModel().getListStyle().observe(getViewLifecycleOwner(), new Observer<ListStyle>() {
            @Override
            public final void onChanged(ListStyle listStyle) {
                if (listStyle == null) {
                    return;
                }

                // Same as sort mode: the text is updated while the row is hidden, and an unlisted
                // style reaches the throwing default.
                TextView it = getBinding().listStyleRow.numberText;
                int i;
                switch (listStyle) {
                    case PRIMARY:
                        i = R.string.d8;
                        break;
                    case ALTERNATIVE:
                        i = R.string.d7;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                it.setText(i);
            }
        });
        getViewModel().getCustomOrderMode().observe(getViewLifecycleOwner(), new Observer<CustomOrderMode>() {
            @Override
            public final void onChanged(CustomOrderMode option) {
                if (option == null) {
                    return;
                }

                TextView it = getBinding().groupOrderRow.numberText;
                int i;
                switch (option) {
                    case DEFAULT:
                        i = R.string.jv;
                        break;
                    case CUSTOM:
                        i = R.string.ju;
                        break;
                    case TITLE:
                        i = R.string.jw;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                it.setText(i);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentSettingsBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Frees the view tree while the fragment can stay on the back stack; the observers were
        // already removed with the view lifecycle.
        binding = null;
    }

    /**
     * Takes the hosting activity's default factory when invoked, paired with the activity store
     * below.
     */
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

    /**
     * Looks up the hosting activity's ViewModelStore when invoked, so this fragment gets the same
     * SettingsViewModel as other code that asks that store for the class.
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
}
