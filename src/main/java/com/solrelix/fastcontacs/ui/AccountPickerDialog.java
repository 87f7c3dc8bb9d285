package com.solrelix.fastcontacs.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.solrelix.fastcontacs.AccountTypes;
import com.solrelix.fastcontacs.R;
import com.solrelix.fastcontacs.data.model.account.AccountInfo;

import java.util.List;

import kotlin.t.c.l;
import kotlin.t.d.k;

/**
 * Lists accounts. Picking one opens CreateGroupDialog for that account.
 */
public final class AccountPickerDialog extends DialogFragment {

    public static final Companion Companion = new Companion(null);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List accounts = AccountTypes.getInstance(this.q()).getAccounts(true);
        final class OnAccountSelected extends k implements l {
            OnAccountSelected() {
                super(1);
            }

            /**
             * Runs when an account row is tapped. CreateGroupDialog is shown before Q1 is called.
             */
            public final void onAccountPicked(AccountInfo account) {
                CreateGroupDialog createGroupDialog = CreateGroupDialog.FACTORY.newInstance(account);
                createGroupDialog.show(AccountPickerDialog.this.r1().getSupportFragmentManager(), "CreateGroupDialog");
                AccountPickerDialog.this.Q1();
            }

            @Override
            public java.lang.Object j(Object value) {
                onAccountPicked((AccountInfo) value);
                return kotlin.o.a;
            }
        }
        OnAccountSelected onAccountPicked = new OnAccountSelected();

        ContactsAdapter adapter = new ContactsAdapter(onAccountPicked);
        adapter.B(accounts);
        f.a.a.d_2 dialog = new f.a.a.d_2(this.t1(), null, 2, null);
        f.a.a.d_2.u(dialog, R.string.cu, null, 2, null);
        f.a.a.t.a.b(dialog, adapter, null, 2, null);
        return dialog;
    }

    public static final class Companion {
        public final AccountPickerDialog newInstance() {
            return new AccountPickerDialog();
        }

        private Companion() {
        }

        public Companion(kotlin.t.d.g_2 marker) {
            this();
        }
    }
}
