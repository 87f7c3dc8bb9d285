/*
 * Asks for a new name for an existing group and starts ContactSaveService with a rename intent.
 * Factory.newInstance stores the group id and current name in the arguments. onCreateDialog uses
 * the current name to prefill the text field, and the input callback reads the id only when the
 * user confirms.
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

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RenameGroupDialog extends DialogFragment {
   public static final RenameGroupDialog.Factory FACTORY = new RenameGroupDialog.Factory(null);

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      String groupName = this.requireArguments().getString("current_name");
      MaterialDialog dialog = new MaterialDialog(this.requireContext(), MaterialDialog.getDEFAULT_BEHAVIOR());
      dialog.title(R.string.ej, null);

      Function2 inputCallback = new Function2() {
         public void onInput(MaterialDialog dialog, CharSequence input) {
            // getLong returns 0 when "group_id" is absent, so a dialog built without the factory
            // would send a rename for id 0.
            long id = RenameGroupDialog.this.requireArguments().getLong("group_id");
            Intent intent = ContactSaveService.createGroupRenameIntent(RenameGroupDialog.this.getActivity(), id, input.toString());
            RenameGroupDialog.this.requireActivity().startService(intent);
            RenameGroupDialog.this.dismiss();
         }

         @Override
         public Object invoke(Object dialogArg, Object input) {
            this.onInput((MaterialDialog) dialogArg, (CharSequence) input);
            return Unit.INSTANCE;
         }
      };
      // The setup matches group creation except that groupName is passed as the prefill. With
      // waitForPositiveButton true and allowEmpty false, the callback fires only when OK is
      // pressed with non-empty text.
      DialogInputExtKt.input(dialog, null, R.string.eh, groupName, null, 1, null, true, false, inputCallback);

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

      /**
       * Both keys written here are the ones read in onCreateDialog and in the input callback.
       */
      public final RenameGroupDialog newInstance(long id, String currentName) {
         RenameGroupDialog dlg = new RenameGroupDialog();
         Bundle args = new Bundle();
         args.putLong("group_id", id);
         args.putString("current_name", currentName);
         dlg.setArguments(args);
         return dlg;
      }
   }
}
