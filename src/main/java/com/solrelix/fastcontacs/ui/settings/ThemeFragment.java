/*
 * Shows two link rows with fixed titles, each navigating through the enclosing NavController to
 * its own destination, R.id.bq or R.id.bp. It holds no view model and no state besides the view
 * binding. The binding is inflated in onCreateView, used in onViewCreated to set the titles and
 * click listeners, and cleared in onDestroyView.
 */
package com.solrelix.fastcontacs.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.databinding.AboutItemBinding;
import com.solrelix.fastcontacs.databinding.FragmentThemeBinding;

public final class ThemeFragment extends Fragment {

    /**
     * Non-null only from onCreateView to onDestroyView. getBinding() does not check it, and the
     * click listeners never touch it.
     */
    private FragmentThemeBinding binding;

    private FragmentThemeBinding getBinding() {
        return binding;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AboutItemBinding mItem = getBinding().firstLinkItem;
        mItem.titleText.setText(R.string.k4);
        mItem.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // findNavController throws IllegalStateException when no NavHostFragment encloses
                // this fragment.
                NavController mNavController = NavHostFragment.findNavController(ThemeFragment.this);
                mNavController.navigate(R.id.bq);
            }
        });

        AboutItemBinding mItem2 = getBinding().secondLinkItem;
        mItem2.titleText.setText(R.string.be);
        mItem2.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                NavController mNavController = NavHostFragment.findNavController(ThemeFragment.this);
                mNavController.navigate(R.id.bp);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentThemeBinding.inflate(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the views while the fragment object may stay on the back stack.
        binding = null;
    }
}
