package com.solrelix.fastcontacs.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.solrelix.fastcontacs.ContactSaveService;
import com.solrelix.fastcontacs.R;

import kotlin.o;
import kotlin.t.c.p;
import kotlin.t.d.g_2;

public final class RenameGroupDialog extends androidx.fragment.app.d_2 {
   public static final RenameGroupDialog.Factory FACTORY = new RenameGroupDialog.Factory(null);

   @Override
   public Dialog U1(Bundle savedInstanceState) {
      // current_name is passed to the input setup together with the hint string, so it must be
      // written by Factory.newInstance.
      String groupName = this.s1().getString("current_name");
      f.a.a.d_2 dialog = new f.a.a.d_2(this.t1(), null, 2, null);
      f.a.a.d_2.u(dialog, R.string.ej, null, 2, null);

      p inputCallback = new p() {
         public void onInput(f.a.a.d_2 dialog, CharSequence input) {
            // getLong returns 0 when group_id is absent, so a dialog built without the factory
            // renames id 0.
            long id = RenameGroupDialog.this.s1().getLong("group_id");
            Intent intent = ContactSaveService.createGroupRenameIntent(RenameGroupDialog.this.j(), id, input.toString());
            RenameGroupDialog.this.r1().startService(intent);
            RenameGroupDialog.this.Q1();
         }

         @Override
         public Object h(Object dialogArg, Object input) {
            this.onInput((f.a.a.d_2) dialogArg, (CharSequence) input);
            return o.a;
         }
      };
      f.a.a.s.a.d(dialog, null, R.string.eh, groupName, null, 0, null, false, false, inputCallback, 249, null);

      f.a.a.d_2.r(dialog, android.R.string.ok, null, null, 6, null);
      f.a.a.d_2.o(dialog, android.R.string.cancel, null, null, 6, null);
      return dialog;
   }

   public static final class Factory {
      private Factory() {
      }

      public Factory(g_2 marker) {
         this();
      }

      /**
       * Both keys written here are the ones read in U1 and in the input callback.
       */
      public final RenameGroupDialog newInstance(long id, String currentName) {
         RenameGroupDialog dlg = new RenameGroupDialog();
         Bundle args = new Bundle();
         args.putLong("group_id", id);
         args.putString("current_name", currentName);
         o unit = o.a;
         dlg.A1(args);
         return dlg;
      }
   }
}
