/*
 * Asks the user for a group name, then starts ContactSaveService with an intent that creates the
 * group under an account. Factory.newInstance writes the account's name, type and data set into
 * the fragment arguments under three keys. The input callback later rebuilds an AccountInfo from
 * those same keys, so the key strings must match in both places.
 */
package com.solrelix.fastcontacs.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.solrelix.fastcontacs.ContactSaveService;
import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.data.model.account.AccountInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CreateGroupDialog extends DialogFragment {
   /**
    * One shared factory. The DefaultConstructorMarker argument is ignored, so passing null is
    * enough.
    */
   public static final CreateGroupDialog.Factory FACTORY = new CreateGroupDialog.Factory(null);

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      MaterialDialog dialog = new MaterialDialog(this.requireActivity(), MaterialDialog.getDEFAULT_BEHAVIOR());
      dialog.title(R.string.ei, null);
      Function2 inputCallback = new Function2() {
         public void onInput(MaterialDialog dialog, CharSequence input) {
            // The arguments are read when the user confirms, not when the dialog is built.
            // requireArguments throws IllegalStateException if the dialog was made without
            // Factory.newInstance.
            AccountInfo account = new AccountInfo(CreateGroupDialog.this.requireArguments().getString("account_name"), CreateGroupDialog.this.requireArguments().getString("account_type"), CreateGroupDialog.this.requireArguments().getString("dataset"));
            Intent intent = ContactSaveService.createNewGroupIntent(CreateGroupDialog.this.getActivity(), account, input.toString());
            CreateGroupDialog.this.requireActivity().startService(intent);
            CreateGroupDialog.this.dismiss();
         }

         @Override
         public Object invoke(Object dialogArg, Object input) {
            this.onInput((MaterialDialog) dialogArg, (CharSequence) input);
            return Unit.INSTANCE;
         }
      };
      // In the material-dialogs input call, input type 1 is InputType.TYPE_CLASS_TEXT. The
      // trailing true and false make the callback wait for the positive button and refuse empty
      // text, so onInput runs only when OK is pressed with some text.
      DialogInputExtKt.input(dialog, null, R.string.eh, null, null, 1, null, true, false, inputCallback);

      // OK has no callback of its own. Confirming reaches the service only through the input
      // callback registered above.
      dialog.positiveButton(android.R.string.ok, null, null);
      dialog.negativeButton(android.R.string.cancel, null, null);
      return dialog;
   }

   public static final class Factory {
      private Factory() {
      }

      public Factory(DefaultConstructorMarker marker) {
         this();
      }

      public final CreateGroupDialog newInstance(AccountInfo ac) {
         CreateGroupDialog dlg = new CreateGroupDialog();
         Bundle args = new Bundle();
         args.putString("account_name", ac.name);
         args.putString("account_type", ac.type);
         args.putString("dataset", ac.dataSet);
         dlg.setArguments(args);
         return dlg;
      }
   }
}
