package com.solrelix.fastcontacs.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.solrelix.fastcontacs.ContactSaveService;
import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.data.account.model.AccountInfo;

import kotlin.o;
import kotlin.t.c.p;
import kotlin.t.d.g_2;

/**
 * Expects arguments under account_name, account_type and dataset. Build it through FACTORY so the
 * keys always match.
 */
public final class CreateGroupDialog extends androidx.fragment.app.d_2 {
   public static final CreateGroupDialog.Factory FACTORY = new CreateGroupDialog.Factory(null);

   @Override
   public Dialog U1(Bundle savedInstanceState) {
      f.a.a.d_2 dialog = new f.a.a.d_2(this.r1(), null, 2, null);
      dialog.t(R.string.ei, null);
      p inputCallback = new p() {
         public void onInput(f.a.a.d_2 dialog, CharSequence input) {
            // The account is rebuilt from the arguments when input is submitted. The keys must
            // match the ones written in Factory.newInstance, and a missing key gives null for that
            // field.
            AccountInfo account = new AccountInfo(CreateGroupDialog.this.s1().getString("account_name"), CreateGroupDialog.this.s1().getString("account_type"), CreateGroupDialog.this.s1().getString("dataset"));
            Intent intent = ContactSaveService.createNewGroupIntent(CreateGroupDialog.this.j(), account, input.toString());
            CreateGroupDialog.this.r1().startService(intent);
            CreateGroupDialog.this.Q1();
         }

         @Override
         public Object h(Object dialogArg, Object input) {
            this.onInput((f.a.a.d_2) dialogArg, (CharSequence) input);
            return o.a;
         }
      };
      f.a.a.s.a.d(dialog, null, R.string.eh, null, null, 0, null, false, false, inputCallback, 253, null);

      f.a.a.d_2.r(dialog, android.R.string.ok, null, null, 6, null);
      f.a.a.d_2.o(dialog, android.R.string.cancel, null, null, 6, null);
      return dialog;
   }

   public static final class Factory {
      private Factory() {
      }

      /**
       * The marker argument is ignored; FACTORY passes null.
       */
      public Factory(g_2 marker) {
         this();
      }

      public final CreateGroupDialog newInstance(AccountInfo ac) {
         CreateGroupDialog dlg = new CreateGroupDialog();
         Bundle args = new Bundle();
         args.putString("account_name", ac.name);
         args.putString("account_type", ac.type);
         // dataset may be null; it is stored and read back unchanged.
         args.putString("dataset", ac.dataset);
         o unit = o.a;
         dlg.A1(args);
         return dlg;
      }
   }
}
