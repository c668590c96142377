/*
 * Lists past sales as invoice number, net payable in Tk. and date-time in a RecyclerView, and
 * supports text search over them. The constructor points both itemList and fullItemList at the
 * same list. The Filter builds a new list of matching copies from fullItemList, and publishResults
 * swaps it into itemList, which onBindViewHolder and getItemCount read. An empty search puts
 * fullItemList back.
 */
package com.caldanix.satotapharmacy.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldanix.satotapharmacy.Model.MySellModel;
import com.caldanix.satotapharmacy.MySell;
import com.caldanix.satotapharmacy.R;

import java.util.ArrayList;
import java.util.List;

public class MySellAdapter extends RecyclerView.Adapter<MySellAdapter.MyViewHolder> implements Filterable {
    /**
     * Static and shared by every instance; holds whichever list the last filter published, while
     * fullItemList stays the unfiltered source.
     */
    public static List<MySellModel> itemList;
    public static List<MySellModel> fullItemList;
    private ValueFilter valueFilter;
    private LayoutInflater inflater;
    MySell itmsObj;

    public MySellAdapter(MySell itmsObj,Context context, List<MySellModel> data){
        this.inflater = LayoutInflater.from(context);
        this.itemList = data;
        fullItemList = data;
        this.itmsObj = itmsObj;
    }
    @Override
    public MySellAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.my_sell_items, parent,false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.invoiceNo.setText(itemList.get(position).getId_sell());
        // Net payable is shown with a " Tk." suffix, e.g. "250" displays as "250 Tk.".
        holder.amount.setText(itemList.get(position).getNet_payable()+" Tk.");
        holder.dateTime.setText(itemList.get(position).getDate_time());
    }


    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public Filter getFilter() {
        // One filter is created on the first request and reused for every later search.
        if(valueFilter==null) {

            valueFilter=new ValueFilter();
        }

        return valueFilter;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        protected TextView invoiceNo, amount, dateTime;
        public MyViewHolder(View itemView) {
            super(itemView);

            invoiceNo = (TextView) itemView.findViewById(R.id.invoiceNo);
            amount = (TextView) itemView.findViewById(R.id.amount);
            dateTime = (TextView) itemView.findViewById(R.id.dateTime);

        }

    }

    private class ValueFilter extends Filter {

        //Invoked in a worker thread to filter the data according to the constraint.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing combined with the upper-casing below makes the date-time test
            // case-insensitive. id_sell and net_payable are matched with plain contains against
            // this lower-cased text, so the match on their side is case-sensitive.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            //If the lower-cased constraint is not empty do searching
            if (filterString != null && filterString.length() > 0) {
                ArrayList<MySellModel> arrayList = new ArrayList<>();
                //searching
                for (int i = 0; i < fullItemList.size(); i++) {
                    // Each match gets a new model with copied fields, so the filtered list never
                    // holds the objects from fullItemList.
                    MySellModel model = new MySellModel();
                    // A record is tested against date-time, then invoice id, then net payable,
                    // stops at the first field that contains the query, and is added once; e.g.
                    // the query "15" keeps a sale with id "1502" or payable "315".
                    if (fullItemList.get(i).getDate_time().toUpperCase().contains(filterString.toUpperCase()) == true || fullItemList.get(i).getDate_time().toUpperCase().contains(filterString.toUpperCase()) == true) {
                        model.setId_sell(fullItemList.get(i).getId_sell());
                        model.setNet_payable(fullItemList.get(i).getNet_payable());
                        model.setDate_time(fullItemList.get(i).getDate_time());
                        arrayList.add(model);
                    }else{
                        if (fullItemList.get(i).getId_sell().contains(filterString) == true) {
                            model.setId_sell(fullItemList.get(i).getId_sell());
                            model.setNet_payable(fullItemList.get(i).getNet_payable());
                            model.setDate_time(fullItemList.get(i).getDate_time());
                            arrayList.add(model);
                        }else{
                            if (fullItemList.get(i).getNet_payable().contains(filterString) == true) {
                                model.setId_sell(fullItemList.get(i).getId_sell());
                                model.setNet_payable(fullItemList.get(i).getNet_payable());
                                model.setDate_time(fullItemList.get(i).getDate_time());
                                arrayList.add(model);
                            }
                        }
                    }

                }
                results.count = arrayList.size();
                results.values = arrayList;
            }else if(filterString.equals("")){
                // an empty search restores the full, unfiltered list
                results.count = fullItemList.size();
                results.values = fullItemList;

            }
            return results;

        }

        /**
         * Runs on the UI thread. After an empty search, fullItemList itself is published, so the
         * cast needs the list given to the constructor to be an ArrayList.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // After an empty search, itemList is the very same object as fullItemList, not a copy.
            itemList = (ArrayList<MySellModel>) results.values;
            // Every row is redrawn from the newly published itemList, whose size getItemCount now
            // reports.
            notifyDataSetChanged();
        }

    }

}
