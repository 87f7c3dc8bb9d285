/*
 * Binds one account row in a RecyclerView and reports taps on it. bind stores the account and
 * fills the icon, label and name from the handler that AccountTypes returns for the account's
 * type. The click listener set in the constructor reads the stored account at tap time, so a
 * recycled holder always reports the account it was last bound to.
 */
package com.solrelix.fastcontacs.ui;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solrelix.fastcontacs.AccountTypes;
import com.solrelix.fastcontacs.data.model.account.AccountInfo;
import com.solrelix.fastcontacs.data.model.account.AccountTypeHandler;
import com.solrelix.fastcontacs.databinding.ImageTextRowBinding;

import kotlin.jvm.functions.Function1;

public final class AccountViewHolder extends RecyclerView.ViewHolder {
    /**
     * Written only by bind and read only by the click listener.
     */
    private AccountInfo selectedAccount;
    private final ImageTextRowBinding binding;

    public final void bind(AccountInfo account) {
        this.selectedAccount = account;
        Context ctx = binding.getRoot().getContext();
        AccountTypeHandler handler = AccountTypes.getInstance(ctx).getAccountType(account.type, null);

        this.binding.iconImage.setImageDrawable(handler.getDisplayIcon(ctx));
        // Clears any color filter so the account icon is drawn in its own colors.
        this.binding.iconImage.setColorFilter(null);
        this.binding.titleText.setText(handler.getDisplayLabel(ctx));
        this.binding.subtitleText.setText(account.name);
    }

    public AccountViewHolder(ImageTextRowBinding binding, final Function1 onAccountClick) {
        super(binding.getRoot());
        this.binding = binding;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AccountInfo account = selectedAccount;
                // Taps that arrive before the first bind find no account and are ignored.
                if (account != null) {
                    onAccountClick.invoke(account);
                }

            }
        });
    }
}
