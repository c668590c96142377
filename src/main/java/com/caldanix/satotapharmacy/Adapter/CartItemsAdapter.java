/*
 * Shows each cart line in a RecyclerView row and keeps what is stored through itmsObj.dbObj in
 * step with the user's edits. Rows are filled from the shared itemList. Each row's quantity box
 * recomputes that line's total, saves the line, or removes it when the quantity is zero or empty,
 * then asks the owning CartItems screen for a new grand total. The remove icon opens a
 * confirmation dialog; on confirmation the line is deleted through dbObj and the CartItems screen
 * reloads its own list and refreshes this adapter.
 */
package com.caldanix.satotapharmacy.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.caldanix.satotapharmacy.CartItems;
import com.caldanix.satotapharmacy.Model.CartItemsModel;
import com.caldanix.satotapharmacy.R;

import java.util.List;

public class CartItemsAdapter extends RecyclerView.Adapter<CartItemsAdapter.MyViewHolder> {
    /**
     * Static, so every instance of this adapter and every view holder reads and writes the one
     * list last passed to a constructor; the text watchers change its models in place.
     */
    public static List<CartItemsModel> itemList;
    private LayoutInflater inflater;
    /**
     * Owning screen; its context, dbObj, itemList, cartItemsAdapter, getGrandTotal and prepareList
     * are all reached through this reference.
     */
    CartItems itmsObj;

    public CartItemsAdapter(CartItems itmsObj,Context context, List<CartItemsModel> data){
        this.inflater = LayoutInflater.from(context);
        this.itemList = data;
        this.itmsObj = itmsObj;
    }
    @Override
    public CartItemsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.cart_items, parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // setText on the EditText fires the quantity TextWatcher added in MyViewHolder, so binding
        // a row also recomputes its total and writes it back through dbObj.
        holder.editText.setText(itemList.get(position).getItemQty());
        holder.itemId.setText(itemList.get(position).getItemId());
        holder.itemName.setText(itemList.get(position).getItemName());
        holder.itemDiscRate.setText(itemList.get(position).getItemDiscRate());
        holder.itemTotal.setText(itemList.get(position).getItemTotal());
    }


    @Override
    public int getItemCount() {
        return itemList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        protected ImageView removeBtn;
        protected EditText editText;
        protected TextView itemId;
        protected TextView itemName;
        protected TextView itemDiscRate;
        protected TextView itemTotal;

        public MyViewHolder(View itemView) {
            super(itemView);
            removeBtn = (ImageView) itemView.findViewById(R.id.removeBtn);
            editText = (EditText) itemView.findViewById(R.id.itemQty);
            itemId = (TextView) itemView.findViewById(R.id.itemId);
            itemName = (TextView) itemView.findViewById(R.id.itemName);
            itemDiscRate = (TextView) itemView.findViewById(R.id.itemDiscRate);
            itemTotal = (TextView) itemView.findViewById(R.id.itemTotal);

                removeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The id is read when the icon is tapped and kept final, so the confirm
                        // callback deletes that item even if rows shift while the dialog is open.
                        final String idItmstr = itemList.get(getAdapterPosition()).getItemId();

                            new SweetAlertDialog(itmsObj.context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Are you sure?")
                                    .setContentText("" )

                                    .setConfirmText("Yes, remove it!")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // removeItem reports its outcome as a string; only the
                                            // exact text "success" counts as removed, and anything
                                            // else switches the dialog to the error state.
                                            String msg = itmsObj.dbObj.removeItem(idItmstr);
                                            if(msg.equals("success")) {
                                                itmsObj.getGrandTotal();
                                                // The owning screen's list is emptied and its
                                                // adapter told to redraw before prepareList is
                                                // called, so the rows shown afterwards come only
                                                // from that reload.
                                                itmsObj.itemList.clear();
                                                itmsObj.cartItemsAdapter.notifyDataSetChanged();
                                                itmsObj.prepareList();
                                                sDialog.setTitleText("Removed")
                                                        .setContentText("Item removed")
                                                        .setConfirmText("OK")
                                                        .setConfirmClickListener(null)
                                                        .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                            }else {
                                                sDialog.setTitleText("Something is wrong")
                                                        .setContentText("Not removed")
                                                        .setConfirmText("OK")
                                                        .setConfirmClickListener(null)
                                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                            }
                                            // Runs in both outcomes, recoloring the confirm button
                                            // after the dialog has changed type.
                                            Button dialogBtn = (Button) sDialog.findViewById(R.id.confirm_button);
                                            dialogBtn.setBackgroundColor(ContextCompat.getColor(itmsObj.context, R.color.material_deep_teal_50));

                                        }
                                    })
                                    .show();


                    }
                });

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The model is looked up by getAdapterPosition on every call, so a recycled
                    // holder edits whichever item it is bound to at that moment.
                    itemList.get(getAdapterPosition()).setItemQty(editText.getText().toString());
                    String qty = itemList.get(getAdapterPosition()).getItemQty();
                    // An empty box is treated as quantity zero, so the total becomes 0.0 and the
                    // line is removed below instead of being parsed as an empty number.
                    if(qty.equals("")){
                        qty = "0";
                    }
                    // Line total is discount rate times quantity; for example rate "12.5" and
                    // quantity "4" give 50.0, stored as the text "50.0" by String.valueOf.
                    float total = Float.parseFloat(itemList.get(getAdapterPosition()).getItemDiscRate()) * Float.parseFloat(qty);
                    itemList.get(getAdapterPosition()).setItemTotal(String.valueOf(total));
                    itemTotal.setText(itemList.get(getAdapterPosition()).getItemTotal());
                    String itemIdStr = itemList.get(getAdapterPosition()).getItemId();
                    String itemNameStr = itemList.get(getAdapterPosition()).getItemName();
                    String itemQty = itemList.get(getAdapterPosition()).getItemQty();
                    String itemDiscRate = itemList.get(getAdapterPosition()).getItemDiscRate();
                    String itemRate = itemList.get(getAdapterPosition()).getItemRate();
                    String itemTotalStr = itemList.get(getAdapterPosition()).getItemTotal();
                    // Only the exact text "0" or an empty box counts as zero here; a quantity like
                    // "00" still goes to addItemForSell with a total of 0.0. An exception from the
                    // save is shown as a short toast instead of leaving the watcher.
                    if (!qty.equals("0")) {
                        try {
                            itmsObj.dbObj.addItemForSell(itemIdStr, itemNameStr, itemQty, itemRate, itemDiscRate, itemTotalStr);
                        } catch (Exception e) {
                            Toast.makeText(itmsObj.context, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // The row stays in itemList with the typed quantity and a total of 0.0;
                        // only the stored line is deleted.
                        itmsObj.dbObj.removeItem(itemIdStr);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs after onTextChanged has saved or removed the line, so getGrandTotal is
                    // called only once dbObj has been updated.
                    itmsObj.getGrandTotal();
                }
            });

        }

    }



}
