package com.solrelix.fastcontacs.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solrelix.fastcontacs.data.account.model.AccountInfo;
import com.solrelix.fastcontacs.databinding.ContactItemBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.t.c.l;

/**
 * Every item must be an AccountInfo, because bindItem casts each one when binding.
 */
public final class ContactsAdapter extends RecyclerView.h {
   private final l clickListener;
   private List items;

   public ContactsAdapter(l clickListener) {
      this.clickListener = clickListener;
      this.items = new ArrayList<>();
   }

   public void bindItem(AccountViewHolder holder, int position) {
      holder.bind((AccountInfo) this.items.get(position));
   }

   @Override
   public AccountViewHolder q(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      return new AccountViewHolder(ContactItemBinding.inflate(inflater, parent, false), this.clickListener);
   }

   /**
    * The caller's list is kept as is, not copied, so later changes to it show up here. A null list
    * fails on the next size call in f().
    */
   public final void setItems(List value) {
      this.items = value;
      this.k();
   }

   @Override
   public int f() {
      return this.items.size();
   }

   @Override
   public void o(RecyclerView.e0 holder, int position) {
      this.bindItem((AccountViewHolder) holder, position);
   }
}
