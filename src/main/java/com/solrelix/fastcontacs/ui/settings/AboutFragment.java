package com.solrelix.fastcontacs.ui.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.o;
import androidx.fragment.app.Fragment;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.databinding.AboutItemBinding;
import com.solrelix.fastcontacs.databinding.ThreeRowsBinding;
import com.solrelix.fastcontacs.theme.IntentHelper;

/**
 * Three rows: send feedback, rate the app, share the app. binding is set in w0 and cleared in z0,
 * and R0 reads it without a null check, so R0 relies on w0 having run first.
 */
public final class AboutFragment extends Fragment {
   private ThreeRowsBinding binding;

   private final ThreeRowsBinding getBinding() {
      return this.binding;
   }

   @Override
   public void z0() {
      super.z0();
      // After this, getBinding() returns null, so nothing may touch the rows' views again.
      this.binding = null;
   }

   @Override
   public void R0(View view, Bundle bundle) {
      final AboutItemBinding firstRow = this.getBinding().firstRow;
      firstRow.label.setText(R.string.send_feedback);
      firstRow.getRoot().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            IntentHelper helper = IntentHelper.INSTANCE;
            // The feedback address comes from a string resource, so changing it needs no code
            // change.
            Intent intent = helper.createEmailIntent(AboutFragment.this.S(R.string.feedback_email));
            helper.launch(AboutFragment.this.t1(), intent);
         }
      });
      final AboutItemBinding secondRow = this.getBinding().secondRow;
      secondRow.label.setText(R.string.rate_app);
      secondRow.getRoot().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            String packageName = null;

            try {
               AboutFragment fragment = AboutFragment.this;
               Activity activity = fragment.j();
               // The market link is tried first. Only an ActivityNotFoundException switches to the
               // web page below; any other exception propagates.
               Uri uri = Uri.parse("market://details?id=" + (activity != null ? activity.getPackageName() : null));
               fragment.K1(new Intent("android.intent.action.VIEW", uri));
            } catch (ActivityNotFoundException e) {
               // No store app can handle the market link, so open the store web page instead
               AboutFragment fragment = AboutFragment.this;
               Activity activity = fragment.j();
               if(activity != null) {
                  packageName = activity.getPackageName();
               }

               // packageName is assigned only inside this catch, and stays null when there is no
               // activity.
               Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + packageName);
               fragment.K1(new Intent("android.intent.action.VIEW", uri));
            }
         }
      });
      AboutItemBinding thirdRow = this.getBinding().thirdRow;
      thirdRow.label.setText(R.string.share_app);
      thirdRow.getRoot().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            o shareBuilder = o.c(AboutFragment.this.r1());
            shareBuilder.f(R.string.share_app);
            shareBuilder.h(AboutFragment.this.S(R.string.share_subject));
            // The shared text is the store web URL with this package name appended.
            StringBuilder text = new StringBuilder();
            text.append("http://play.google.com/store/apps/details?id=");
            Activity activity = AboutFragment.this.j();
            Object packageName;
            if(activity != null) {
               packageName = activity.getPackageName();
            } else {
               packageName = null;
            }

            text.append(packageName);
            shareBuilder.i(text.toString());
            shareBuilder.j("text/plain");
            shareBuilder.k();
         }
      });
   }

   @Override
   public View w0(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      this.binding = ThreeRowsBinding.inflate(inflater, container, false);
      return this.getBinding().getRoot();
   }
}
