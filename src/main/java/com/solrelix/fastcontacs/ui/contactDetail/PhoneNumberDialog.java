/*
 * Shows a phone number as the title, with a message built from the "primary" argument, and offers
 * a button that calls that number. Factory.newInstance stores both strings in the arguments. The
 * call button builds a call intent through IntentHelper and launches it with startActivitySafely.
 */
package com.solrelix.fastcontacs.ui.contactDetail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.theme.IntentHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PhoneNumberDialog extends DialogFragment {
   public static final PhoneNumberDialog.Factory FACTORY = new PhoneNumberDialog.Factory(null);

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      String primary = this.requireArguments().getString("primary");
      String number = this.requireArguments().getString("number");
      MaterialDialog dialog = new MaterialDialog(this.requireActivity(), MaterialDialog.getDEFAULT_BEHAVIOR());
      dialog.title(null, number);
      // primary fills the format argument of string resource b0.
      dialog.message(null, this.getString(R.string.b0, primary), null);

      Function1 callListener = new Function1() {
         public void onClick(MaterialDialog dialog) {
            IntentHelper helper = IntentHelper.INSTANCE;
            // number is captured from the arguments read in onCreateDialog. A missing number
            // becomes an empty string rather than null before the call intent is built.
            String phone = number;
            Intent intent = helper.createCallIntent(phone == null ? "" : phone);
            helper.startActivitySafely(PhoneNumberDialog.this.requireActivity(), intent);
         }

         @Override
         public Object invoke(Object dialogArg) {
            this.onClick((MaterialDialog) dialogArg);
            return Unit.INSTANCE;
         }
      };
      // The listener is the button's own callback, so the call starts as soon as this button is
      // clicked.
      dialog.positiveButton(R.string.b1, null, callListener);

      dialog.negativeButton(android.R.string.cancel, null, null);
      return dialog;
   }

   public static final class Factory {
      private Factory() {
      }

      public Factory(DefaultConstructorMarker marker) {
         this();
      }

      public final PhoneNumberDialog newInstance(String primary, String number) {
         PhoneNumberDialog dlg = new PhoneNumberDialog();
         Bundle args = new Bundle();
         args.putString("primary", primary);
         args.putString("number", number);
         dlg.setArguments(args);
         return dlg;
      }
   }
}
