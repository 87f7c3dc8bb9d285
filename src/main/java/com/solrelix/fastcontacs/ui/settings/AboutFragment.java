/*
 * Shows an about screen of three tappable rows built from a view-binding layout. One row opens an
 * email draft for feedback, one opens the app's store listing, and one shares a store link through
 * the system chooser. onCreateView inflates the binding, onViewCreated sets each row's title and
 * click handler, and onDestroyView drops the binding. Each click handler reads the hosting
 * activity when the row is tapped, not when the row is set up.
 */
package com.solrelix.fastcontacs.ui.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ShareCompat;
import androidx.fragment.app.Fragment;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.databinding.AboutItemBinding;
import com.solrelix.fastcontacs.databinding.ThreeRowsBinding;
import com.solrelix.fastcontacs.theme.IntentHelper;

/**
 * Three rows: send feedback, rate the app, share the app. binding is set in onCreateView and cleared in onDestroyView,
 * and onViewCreated reads it without a null check, so onViewCreated relies on onCreateView having run first.
 */
public final class AboutFragment extends Fragment {
   /**
    * Holds the inflated layout only between onCreateView and onDestroyView; outside that window it
    * is null.
    */
   private ThreeRowsBinding binding;

   private final ThreeRowsBinding getBinding() {
      return this.binding;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Dropping the reference lets the destroyed view hierarchy be collected while the fragment
      // instance itself lives on, for example on the back stack.
      this.binding = null;
   }

   @Override
   public void onViewCreated(View view, Bundle bundle) {
      final AboutItemBinding firstRow = this.getBinding().firstRow;
      firstRow.titleText.setText(R.string.send_feedback);
      firstRow.getRoot().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            IntentHelper helper = IntentHelper.INSTANCE;
            // The address comes from a string resource and is handed to IntentHelper, which builds
            // the email intent.
            Intent intent = helper.createEmailIntent(AboutFragment.this.getString(R.string.feedback_email));
            helper.startActivitySafely(AboutFragment.this.requireContext(), intent);
         }
      });
      final AboutItemBinding secondRow = this.getBinding().secondRow;
      secondRow.titleText.setText(R.string.rate_app);
      secondRow.getRoot().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            String packageName = null;

            try {
               AboutFragment fragment = AboutFragment.this;
               Activity activity = fragment.getActivity();
               Uri uri = Uri.parse("market://details?id=" + (activity != null ? activity.getPackageName() : null));
               // startActivity throws ActivityNotFoundException when no app resolves the intent,
               // which is what moves control into the catch block.
               fragment.startActivity(new Intent("android.intent.action.VIEW", uri));
            } catch (ActivityNotFoundException e) {
               // No store app can handle the market link, so open the store web page instead
               AboutFragment fragment = AboutFragment.this;
               Activity activity = fragment.getActivity();
               if(activity != null) {
                  packageName = activity.getPackageName();
               }

               // Same package id, but as an http URL that a browser can open.
               Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
               fragment.startActivity(new Intent("android.intent.action.VIEW", uri));
            }
         }
      });
      AboutItemBinding thirdRow = this.getBinding().thirdRow;
      thirdRow.titleText.setText(R.string.share_app);
      thirdRow.getRoot().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            // The builder needs an activity, so requireActivity throws if the fragment is detached
            // when the row is tapped.
            ShareCompat.IntentBuilder shareBuilder = new ShareCompat.IntentBuilder(AboutFragment.this.requireActivity());
            shareBuilder.setChooserTitle(R.string.share_app);
            shareBuilder.setSubject(AboutFragment.this.getString(R.string.share_subject));
            StringBuilder text = new StringBuilder();
            // The shared text is only the store web URL with this app's package name appended.
            text.append("http://play.google.com/store/apps/details?id=");
            Activity activity = AboutFragment.this.getActivity();
            Object packageName;
            if(activity != null) {
               packageName = activity.getPackageName();
            } else {
               packageName = null;
            }

            text.append(packageName);
            shareBuilder.setText(text.toString());
            // The plain text type lets any app that accepts text appear in the chooser, whose
            // title is the share_app string.
            shareBuilder.setType("text/plain");
            shareBuilder.startChooser();
         }
      });
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      // attachToParent is false because the fragment manager adds the returned root to the
      // container itself.
      this.binding = ThreeRowsBinding.inflate(inflater, container, false);
      return this.getBinding().getRoot();
   }
}
