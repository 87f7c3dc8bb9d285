package com.solrelix.fastcontacs.ui.contactDetail;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.theme.IntentHelper;

import kotlin.o;
import kotlin.t.c.l;
import kotlin.t.d.g_2;

public final class PhoneNumberDialog extends androidx.fragment.app.d_2 {
   public static final PhoneNumberDialog.Factory FACTORY = new PhoneNumberDialog.Factory(null);

   @Override
   public Dialog U1(Bundle savedInstanceState) {
      // Both values come from the keys written in Factory.newInstance, and either may be null.
      String primary = this.s1().getString("primary");
      String number = this.s1().getString("number");
      f.a.a.d_2 dialog = new f.a.a.d_2(this.r1(), null, 2, null);
      f.a.a.d_2.u(dialog, null, number, 1, null);
      f.a.a.d_2.m(dialog, null, this.T(R.string.b0, primary), null, 5, null);

      l callListener = new l() {
         public void onClick(f.a.a.d_2 dialog) {
            IntentHelper helper = IntentHelper.INSTANCE;
            // number is captured when the dialog is built, not read again at click time.
            String phone = number;
            // A null number becomes an empty string, so createCallIntent never receives null.
            Intent intent = helper.createCallIntent(phone == null ? "" : phone);
            helper.startActivitySafely(PhoneNumberDialog.this.r1(), intent);
         }

         @Override
         public Object j(Object dialogArg) {
            this.onClick((f.a.a.d_2) dialogArg);
            return o.a;
         }
      };
      f.a.a.d_2.r(dialog, R.string.b1, null, callListener, 2, null);

      f.a.a.d_2.o(dialog, android.R.string.cancel, null, null, 6, null);
      return dialog;
   }

   public static final class Factory {
      private Factory() {
      }

      public Factory(g_2 marker) {
         this();
      }

      public final PhoneNumberDialog newInstance(String primary, String number) {
         PhoneNumberDialog dlg = new PhoneNumberDialog();
         Bundle args = new Bundle();
         args.putString("primary", primary);
         args.putString("number", number);
         o unit = o.a;
         dlg.A1(args);
         return dlg;
      }
   }
}
