/*
 * Shows a dialog listing the accounts from AccountTypes. Tapping one opens CreateGroupDialog for
 * that account and closes this picker. onCreateDialog fetches the accounts, wraps onAccountPicked
 * in a one-argument Kotlin function handed to AccountsAdapter, and installs that adapter as the
 * MaterialDialog's list. Companion.newInstance takes no arguments, so the dialog is built entirely
 * from the accounts read in onCreateDialog.
 */
package com.solrelix.fastcontacs.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.solrelix.fastcontacs.AccountTypes;
import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.data.model.account.AccountInfo;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AccountPickerDialog extends DialogFragment {

    public static final Companion Companion = new Companion(null);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List accounts = AccountTypes.getInstance(this.getContext()).getAccounts(true);
        // Local class implementing a one-argument Kotlin function so AccountsAdapter can call
        // back. It reaches the enclosing fragment through AccountPickerDialog.this.
        final class OnAccountSelected extends Lambda implements Function1 {
            OnAccountSelected() {
                super(1);
            }

            /**
             * Runs when an account row is tapped. CreateGroupDialog is shown before dismiss is called.
             */
            public final void onAccountPicked(AccountInfo account) {
                CreateGroupDialog createGroupDialog = CreateGroupDialog.FACTORY.newInstance(account);
                // Uses the activity's fragment manager rather than this dialog's, so the new
                // dialog does not depend on the picker that is dismissed on the next line.
                createGroupDialog.show(AccountPickerDialog.this.requireActivity().getSupportFragmentManager(), "CreateGroupDialog");
                AccountPickerDialog.this.dismiss();
            }

            @Override
            public java.lang.Object invoke(Object value) {
                onAccountPicked((AccountInfo) value);
                // Kotlin Function1 callers expect a return value; Unit stands for none.
                return kotlin.Unit.INSTANCE;
            }
        }
        OnAccountSelected onAccountPicked = new OnAccountSelected();

        AccountsAdapter adapter = new AccountsAdapter(onAccountPicked);
        adapter.setItems(accounts);
        MaterialDialog dialog = new MaterialDialog(this.requireContext(), MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.title(R.string.cu, null);
        // The adapter already holds the accounts and the tap callback when it becomes the dialog's
        // list.
        DialogListExtKt.customListAdapter(dialog, adapter, null);
        return dialog;
    }

    public static final class Companion {
        public final AccountPickerDialog newInstance() {
            return new AccountPickerDialog();
        }

        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
