/*
 * Shows the rows stored in the local cart database, keeps the on-screen total in step with them,
 * and posts the cart to the server as one order. onCreate fills the list from
 * SQLiteDatabaseHandler. The submit button checks the row count, and submitOrder then reads the
 * rows again from the database, not from itemList. A success answer records the sale locally,
 * empties the database and the shared list, and refreshes both the list and the total. Every
 * failure path leaves the cart as it was.
 */
package com.caldanix.satotapharmacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.caldanix.satotapharmacy.Adapter.CartItemsAdapter;
import com.caldanix.satotapharmacy.Model.CartItemsModel;
import com.caldanix.satotapharmacy.Utils.ConstantStaffs;
import com.caldanix.satotapharmacy.Utils.RequestSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart screen. Lists the cart rows for editing and removal, and submits the whole cart to the
 * server as one order.
 */
public class CartItems extends Activity {

    /**
     * Kept as a field so the click listener and the anonymous request callbacks can show dialogs
     * against this activity.
     */
    public final Context context = this;

    /**
     * Local store of the cart rows and the recorded sales, and the source for the list, the total
     * and the order body.
     */
    public SQLiteDatabaseHandler dbObj;
    /**
     * Shared with cartItemsAdapter, so it must be changed in place rather than replaced by a new
     * list.
     */
    public List<CartItemsModel> itemList;
    public CartItemsAdapter cartItemsAdapter;
    private RecyclerView recyclerView;

    SharedPreferences prfs;
    ConstantStaffs csObj;

    TextView grandTotalTv;
    Button submit_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_items);

        csObj = new ConstantStaffs();
        prfs = getSharedPreferences(ConstantStaffs.MY_PREFS_NAME, MODE_PRIVATE);

        dbObj = new SQLiteDatabaseHandler(context);
        // getGrandTotal looks up its own view, so it only needs setContentView to have run and can
        // come before the list setup.
        getGrandTotal();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        itemList = new ArrayList<>();
        // The adapter keeps this same list object, which prepareList() refills in place.
        cartItemsAdapter = new CartItemsAdapter(this, context, itemList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cartItemsAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        prepareList();

        submit_btn = (Button) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counted from the database rather than from itemList, so the check matches the
                // rows submitOrder will send.
                if (dbObj.countCartItems() == 0) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Empty cart");
                    pDialog.setContentText("Add items before submitting");
                    pDialog.setConfirmText("OK");
                    pDialog.show();
                } else {
                    submitOrder();
                }
            }
        });
    }

    /**
     * Adds the stored cart rows to itemList and refreshes the list.
     */
    public void prepareList() {
        // Appends without clearing, so a caller refreshing an already filled list must clear
        // itemList first, as the success path in submitOrder does, or every row would appear
        // twice.
        itemList.addAll(dbObj.getAllCartItems());
        cartItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the cart total as SearchedItems does: two decimals, or "0" for an empty cart.
     */
    public void getGrandTotal() {
        grandTotalTv = (TextView) findViewById(R.id.grandTotalTv);
        try {
            // A total of 35.1, for example, is shown as "35.10". If reading or formatting the
            // total throws, the field falls back to "0".
            grandTotalTv.setText(String.format("%.02f", dbObj.getGrandTotal()));
        } catch (Exception e) {
            grandTotalTv.setText("0");
        }
    }

    /**
     * Sends the cart rows, their grand total and the logged-in user's id. On success the sale is
     * recorded under the invoice number the server gives, and the cart is emptied.
     */
    void submitOrder() {
        // Taken once as text, for example "94.5" for 94.5, so the amount posted and the amount
        // later stored by addMySell are the same even if the cart changes while the request is
        // pending.
        final String grandTotal = String.valueOf(dbObj.getGrandTotal());
        final JSONArray items = new JSONArray();
        try {
            // Each cart row becomes one JSON object holding its six string fields.
            for (CartItemsModel row : dbObj.getAllCartItems()) {
                JSONObject obj = new JSONObject();
                obj.put("id", row.getItemId());
                obj.put("name", row.getItemName());
                obj.put("quantity", row.getItemQty());
                obj.put("rate", row.getItemRate());
                obj.put("discrate", row.getItemDiscRate());
                obj.put("total", row.getItemTotal());
                items.put(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The empty defaults apply when no server address has been saved in Setting, and the URL
        // is then built from those empty values.
        String ipaddress = prfs.getString("ipaddress", "");
        String hostfolder = prfs.getString("hostfolder", "");
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST,
                csObj.makeBaseUrl(ipaddress, hostfolder) + csObj.submitOrder,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        SweetAlertDialog pDialog;
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Only the string "1" counts as success. Any other value shows the
                            // error dialog, and so does a missing field, through the JSONException
                            // branch.
                            if (jObj.getString("success").equals("1")) {
                                String idSell = jObj.getString("id_sell");
                                // The sale is recorded before the cart is cleared, using the total
                                // taken at submit time.
                                dbObj.addMySell(idSell, grandTotal);
                                dbObj.deleteAllItems();
                                // Cleared first because prepareList only appends. After
                                // deleteAllItems it adds nothing, and the adapter is told the list
                                // is now empty.
                                itemList.clear();
                                prepareList();
                                getGrandTotal();
                                pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                                pDialog.setTitleText("Order submitted");
                                pDialog.setContentText("Invoice no. " + idSell);
                            } else {
                                pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                                pDialog.setTitleText("Something is wrong");
                                pDialog.setContentText("Order not submitted");
                            }
                        } catch (JSONException e) {
                            pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                            pDialog.setTitleText("Something is wrong");
                            pDialog.setContentText(e.toString());
                        }
                        // Each branch above assigns pDialog, so one dialog is shown for each
                        // parsed response.
                        pDialog.setConfirmText("OK");
                        pDialog.show();
                    }
                }, RequestSender.errorDialog(context)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The id that Login saved. An empty string is sent if none is stored.
                params.put("user_id", prfs.getString("id", ""));
                params.put("grand_total", grandTotal);
                // The whole cart goes as a single form field holding the JSON array as text.
                params.put("items", items.toString());
                return params;
            }
        };
        RequestSender.send(this, jsObjRequest);
    }
}
