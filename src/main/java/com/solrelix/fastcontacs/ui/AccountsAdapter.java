/*
 * Shows AccountInfo rows in a RecyclerView, one AccountViewHolder per row, each built from an
 * inflated ImageTextRowBinding. The click callback given to the constructor is handed to every
 * holder this adapter creates, and setItems swaps the backing list and redraws all rows.
 */
package com.solrelix.fastcontacs.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solrelix.fastcontacs.data.model.account.AccountInfo;
import com.solrelix.fastcontacs.databinding.ImageTextRowBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class AccountsAdapter extends RecyclerView.Adapter {
   private final Function1 clickListener;
   /**
    * Starts as an empty list, so getItemCount returns 0 until setItems is called. Each element is
    * cast to AccountInfo when bound, so the list must hold only AccountInfo.
    */
   private List items;

   public AccountsAdapter(Function1 clickListener) {
      this.clickListener = clickListener;
      this.items = new ArrayList<>();
   }

   public void bindItem(AccountViewHolder holder, int position) {
      holder.bind((AccountInfo) this.items.get(position));
   }

   @Override
   public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      // attachToRoot is false because RecyclerView adds the row view itself.
      return new AccountViewHolder(ImageTextRowBinding.inflate(inflater, parent, false), this.clickListener);
   }

   /**
    * The caller's list is kept as is, not copied, so later changes to it show up here. A null list
    * fails on the next size call in getItemCount().
    */
   public final void setItems(List value) {
      this.items = value;
      this.notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindItem((AccountViewHolder) holder, position);
   }
}
