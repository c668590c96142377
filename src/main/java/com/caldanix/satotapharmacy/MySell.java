/*
 * Loads the logged-in user's past sales from the server once, when the screen is created, and
 * shows them in a list that narrows as text is typed into the search box. onCreate wires the
 * adapter to itemList and the filter to the search box before getRequest starts. The response
 * listener appends each sale to itemList in the server's order and then refreshes the adapter. A
 * "0" answer shows a toast instead, and network errors go to RequestSender's shared dialog.
 */
package com.caldanix.satotapharmacy;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.caldanix.satotapharmacy.Adapter.MySellAdapter;
import com.caldanix.satotapharmacy.Model.MySellModel;
import com.caldanix.satotapharmacy.Utils.ConstantStaffs;
import com.caldanix.satotapharmacy.Utils.RequestSender;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user's sells, as the server has them. The search box filters the list.
 */
public class MySell extends Activity {

    public final Context context = this;

    SharedPreferences prfs;
    ConstantStaffs csObj;

    /**
     * The same list object that was given to the adapter. getRequest fills it in place.
     */
    private List<MySellModel> itemList;
    private RecyclerView recyclerView;
    private MySellAdapter adapter;
    EditText search_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sell);

        csObj = new ConstantStaffs();
        prfs = getSharedPreferences(ConstantStaffs.MY_PREFS_NAME, MODE_PRIVATE);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        itemList = new ArrayList<>();
        adapter = new MySellAdapter(this, context, itemList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        search_et = (EditText) findViewById(R.id.search_et);
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every change with the full current text, so emptying the box passes an
                // empty filter text.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs once per creation. The list is only ever appended to, so a second call would add
        // the same sales again.
        getRequest();
    }

    /**
     * Requests the sells of the user whose id Login saved and fills the list from the response.
     */
    void getRequest() {
        String ipaddress = prfs.getString("ipaddress", "");
        String hostfolder = prfs.getString("hostfolder", "");
        // GET request with the user id as a query parameter. Uri.encode keeps spaces or symbols in
        // the stored id from breaking the URL.
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET,
                csObj.makeBaseUrl(ipaddress, hostfolder) + csObj.sellByUserId + "?user_id=" + Uri.encode(prfs.getString("id", "")),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // A "0" answer means no sales and only shows a toast. Any value other
                            // than "0" or "1" adds nothing and shows nothing.
                            if (jObj.getString("success").equals("0")) {
                                Toast.makeText(context, "You have no sells yet", Toast.LENGTH_SHORT).show();
                            } else if (jObj.getString("success").equals("1")) {
                                JSONArray jArr = jObj.getJSONArray("sells");
                                // Each element needs all three fields. A missing one throws, which
                                // keeps the earlier elements in the list and skips the rest.
                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject obj = jArr.getJSONObject(i);
                                    MySellModel model = new MySellModel();
                                    model.setId_sell(obj.getString("id_sell"));
                                    model.setNet_payable(obj.getString("net_payable"));
                                    model.setDate_time(obj.getString("date_time"));
                                    itemList.add(model);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed outside the try, so the adapter is refreshed even when parsing
                        // stops part way.
                        adapter.notifyDataSetChanged();
                    }
                }, RequestSender.errorDialog(context));
        RequestSender.send(this, jsObjRequest);
    }
}
