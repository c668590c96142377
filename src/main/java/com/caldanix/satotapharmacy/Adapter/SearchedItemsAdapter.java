/*
 * Shows search-result items in a RecyclerView with an editable quantity per row, and writes each
 * change straight through itmsObj.dbObj. Rows are filled from the shared static itemList. A
 * quantity edit updates the model in place, recomputes the line total as discount rate times
 * quantity, and saves the line when the quantity is nonzero or removes it otherwise. It then calls
 * getGrandTotal on the owning SearchedItems screen.
 */
package com.caldanix.satotapharmacy.Adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanix.satotapharmacy.Model.SearchedItemsModel;
import com.caldanix.satotapharmacy.R;
import com.caldanix.satotapharmacy.SearchedItems;

import java.util.List;

public class SearchedItemsAdapter extends RecyclerView.Adapter<SearchedItemsAdapter.MyViewHolder> {
    /**
     * Static, so all instances and view holders share the list last given to a constructor; the
     * watcher changes its models in place.
     */
    public static List<SearchedItemsModel> itemList;
    private LayoutInflater inflater;
    SearchedItems itmsObj;

    public SearchedItemsAdapter(SearchedItems itmsObj,Context context, List<SearchedItemsModel> data){
        this.inflater = LayoutInflater.from(context);
        this.itemList = data;
        this.itmsObj = itmsObj;
    }
    @Override
    public SearchedItemsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.searched_items, parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Setting the quantity text fires the TextWatcher below, so binding a row also recomputes
        // and re-saves it.
        holder.editText.setText(itemList.get(position).getItemQty());
        holder.itemId.setText(itemList.get(position).getItemId());
        holder.itemName.setText(itemList.get(position).getItemName());
        holder.itemRate.setText(itemList.get(position).getItemRate());
        holder.itemDiscRate.setText(itemList.get(position).getItemDiscRate());
        holder.itemTotal.setText(itemList.get(position).getItemTotal());
    }


    @Override
    public int getItemCount() {
        return itemList.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        protected EditText editText;
        protected TextView itemId;
        protected TextView itemName;
        protected TextView itemRate;
        protected TextView itemDiscRate;
        protected TextView itemTotal;

        public MyViewHolder(View itemView) {
            super(itemView);
            editText = (EditText) itemView.findViewById(R.id.itemQty);
            itemId = (TextView) itemView.findViewById(R.id.itemId);
            itemName = (TextView) itemView.findViewById(R.id.itemName);
            itemRate = (TextView) itemView.findViewById(R.id.itemRate);
            itemDiscRate = (TextView) itemView.findViewById(R.id.itemDiscRate);
            itemTotal = (TextView) itemView.findViewById(R.id.itemTotal);


            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The model is looked up by getAdapterPosition on each call, so a recycled
                    // holder edits whichever item it is currently bound to.
                    itemList.get(getAdapterPosition()).setItemQty(editText.getText().toString());
                    String qty = itemList.get(getAdapterPosition()).getItemQty();
                    // An empty box counts as zero, so the total becomes 0.0 and the line is
                    // removed instead of saved.
                    if(qty.equals("")){
                        qty = "0";
                    }
                    // For example a discount rate of "8" and quantity "3" give 24.0, stored as the
                    // text "24.0".
                    float total = Float.parseFloat(itemList.get(getAdapterPosition()).getItemDiscRate()) * Float.parseFloat(qty);
                    itemList.get(getAdapterPosition()).setItemTotal(String.valueOf(total));
                    itemTotal.setText(itemList.get(getAdapterPosition()).getItemTotal());
                    String itemIdStr = itemList.get(getAdapterPosition()).getItemId();
                    String itemNameStr = itemList.get(getAdapterPosition()).getItemName();
                    String itemQty = itemList.get(getAdapterPosition()).getItemQty();
                    String itemRate = itemList.get(getAdapterPosition()).getItemRate();
                    String itemDiscRate = itemList.get(getAdapterPosition()).getItemDiscRate();
                    String itemTotalStr = itemList.get(getAdapterPosition()).getItemTotal();
                    // Only the exact text "0" or an empty box removes the line; any exception from
                    // addItemForSell is shown as a short toast rather than thrown out of the
                    // watcher.
                    if(!qty.equals("0")) {
                        try {
                            itmsObj.dbObj.addItemForSell(itemIdStr, itemNameStr, itemQty, itemRate, itemDiscRate, itemTotalStr);
                        } catch (Exception e) {
                            Toast.makeText(itmsObj.context, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        itmsObj.dbObj.removeItem(itemIdStr);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs after onTextChanged has saved or removed the line, so the grand total
                    // is requested only once dbObj has been updated.
                    itmsObj.getGrandTotal();

                }
            });
        }

    }



}
