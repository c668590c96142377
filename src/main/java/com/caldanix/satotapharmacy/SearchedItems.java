/*
 * Runs the item search screen. Each edit that leaves two or more characters in the search box
 * sends a GET request to the server whose address and folder come from shared preferences, and the
 * JSON reply fills a RecyclerView through SearchedItemsAdapter. For each returned item, the
 * quantity already in the local cart is looked up in SQLiteDatabaseHandler and a price with 10%
 * off is computed, so each row shows cart state next to server data. The cart's grand total is
 * read from the database on create and on every resume and shown in the cart button. Speech input
 * can fill the search box, and the navigation drawer leads to the cart, sells, settings, about
 * dialog and logout.
 */
package com.caldanix.satotapharmacy;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.caldanix.satotapharmacy.Adapter.SearchedItemsAdapter;
import com.caldanix.satotapharmacy.Model.SearchedItemsModel;
import com.caldanix.satotapharmacy.Utils.ConstantStaffs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchedItems extends Activity {

    ImageView micIcon;
    /**
     * Request code that ties the speech-recognizer launch in promptSpeechInput to its result in
     * onActivityResult.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    public final Context context = this;

    SharedPreferences prfs;
    String ipaddress, hostfolder;

    private DrawerLayout navDrawerLayout;
    private LinearLayout navDrawerList;
    LinearLayout nav_ll;

    public SQLiteDatabaseHandler dbObj;
    /**
     * The adapter holds this same list object, which is cleared and refilled in place before the
     * adapter is notified, so the field must never be reassigned.
     */
    private List<SearchedItemsModel> itemList;
    private RecyclerView recyclerView;
    private SearchedItemsAdapter adapter;
    LinearLayout profile_ll, my_sell, about, settings,logout;
    ConstantStaffs csObj;

    EditText search_et;
    LinearLayout cartLL;
    TextView cartCoutTv;
    ProgressDialog spotDlg;
    /**
     * One Volley queue for the screen. Search requests are tagged with the activity so that
     * cancelAll(this) drops the pending one, and the queue is stopped in onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the total on return from the cart or other screens, where the cart may have
        // changed.
        getGrandTotal();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        csObj = new ConstantStaffs();
        requestQueue = Volley.newRequestQueue(this);
        // ipaddress and hostfolder default to empty strings until saved in Setting. They are read
        // only here, so new values take effect only when the activity is created again.
        prfs = getSharedPreferences(ConstantStaffs.MY_PREFS_NAME, MODE_PRIVATE);
        ipaddress = prfs.getString("ipaddress", "");
        hostfolder = prfs.getString("hostfolder", "");

        navDrawerList = (LinearLayout) findViewById(R.id.navList);
        navDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        nav_ll = (LinearLayout) findViewById(R.id.nav_ll);
        nav_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navDrawerLayout.openDrawer(navDrawerList);
                navDrawerLayout.bringToFront();
                navDrawerLayout.requestLayout();
            }
        });

        // The database helper must exist before getGrandTotal runs, because that method reads the
        // cart through it.
        dbObj = new SQLiteDatabaseHandler(context);
        getGrandTotal();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        itemList = new ArrayList<>();
        // The adapter receives this activity and the list that getRequest refills.
        adapter = new SearchedItemsAdapter(this, context, itemList);


        profile_ll = (LinearLayout) findViewById(R.id.profile_ll);
        my_sell = (LinearLayout) findViewById(R.id.my_sell);
        settings = (LinearLayout) findViewById(R.id.settings);
        about = (LinearLayout) findViewById(R.id.about);
        logout = (LinearLayout) findViewById(R.id.logout);


        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        spotDlg = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        spotDlg.setMessage("Please wait...");

        search_et = (EditText) findViewById(R.id.search_et);
        cartLL = (LinearLayout) findViewById(R.id.cartLL);
        cartCoutTv = (TextView) findViewById(R.id.cartCoutTv);
        micIcon = (ImageView) findViewById(R.id.micIcon);

        micIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                promptSpeechInput();
            }
        });

        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.about);
                TextView text = (TextView) dialog.findViewById(R.id.text);
                final TextView textUrl = (TextView) dialog.findViewById(R.id.urlText);
                dialog.show();
                textUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = textUrl.getText().toString();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("https://developer.example/"));
                        startActivity(i);
                    }
                });
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out blanks the stored name and id but keeps the server settings, then
                // opens Login on top of this screen.
                SharedPreferences.Editor editor = SearchedItems.this.getSharedPreferences(ConstantStaffs.MY_PREFS_NAME, SearchedItems.this.MODE_PRIVATE).edit();
                editor.putString("name", "");
                editor.putString("id","");
                editor.apply();
                Intent i = new Intent(SearchedItems.this, Login.class);
                startActivity(i);
            }
        });


        my_sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // Either a connected mobile network or a connected Wi-Fi network is enough to open
                // the sells screen.
                NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // devices without a mobile radio report no mobile network info
                if ((ni != null && ni.getState() == NetworkInfo.State.CONNECTED) ||
                        (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {

                    Intent i = new Intent(SearchedItems.this, MySell.class);
                    startActivity(i);
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("No Wi-Fi connection");
                    pDialog.setContentText("Your phone is not connected with Wi-Fi");
                    pDialog.show();

                }

            }
        });

        cartLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cartItemsIntent = new Intent(SearchedItems.this, CartItems.class);
                startActivity(cartItemsIntent);
            }
        });


        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent(SearchedItems.this,Setting.class);
                // The extra tells Setting where its back key returns; any value other than "Login"
                // brings the user back here.
                settingIntent.putExtra("parentactivity","searcheditems");
                startActivity(settingIntent);
            }
        });

        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String text = search_et.getText().toString();
                // Searches only from two characters up. Each qualifying keystroke clears the list,
                // cancels the search still pending for the earlier text and sends a new request, so
                // only the latest text's response fills the list.
                if (text.length() > 1) {
                    itemList.clear();
                    requestQueue.cancelAll(SearchedItems.this);
                    adapter.notifyDataSetChanged();
                    getRequest(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Launches the system speech recognizer in free-form mode for the device locale, and the
     * result arrives in onActivityResult. A device without a recognizer throws
     * ActivityNotFoundException, which is shown as an error dialog.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Say drug name");
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("Phone doesn't support");
            pDialog.setContentText("Sorry! Your device does not support speech input");
            pDialog.setConfirmText("OK");
            pDialog.show();
        }
    }

    /**
     * Receiving speech input
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Only a successful result that carries data is used.
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first entry of EXTRA_RESULTS, the recognizer's top match, goes into the
                    // search box. This fires the TextWatcher, which starts a search when the text
                    // has two or more characters.
                    search_et.setText(result.get(0));
                }
                break;
            }

        }
    }


    /**
     * Shows the cart's summed total with two decimals, so 270.5 becomes "270.50". Any exception
     * from the database read, including the empty-cart case where SUM is NULL, shows "0" instead.
     */
    public void getGrandTotal() {
        float grandTotal = 0;
        try {
            grandTotal = dbObj.getGrandTotal();
            cartCoutTv = (TextView) findViewById(R.id.cartCoutTv);
            cartCoutTv.setText(String.format("%.02f", grandTotal));
        } catch (Exception e) {
            cartCoutTv = (TextView) findViewById(R.id.cartCoutTv);
            cartCoutTv.setText("0");
        }
    }


    /**
     * Applies a fixed 10% discount: rate "200" gives 200 - 20 = 180. An empty rate gives 0, and a
     * non-numeric rate throws NumberFormatException.
     */
    float calculateDicount(String itemRate) {

        float rate = 0;
        if (!itemRate.equals("") && !itemRate.equals(null))
            rate = Float.parseFloat(itemRate);
        float ten = 10;
        float tenPercent = ((rate * ten) / 100.00f);
        return rate - tenPercent;
    }

    /**
     * Multiplies the quantity already in the cart by the discounted rate, so 3 in the cart at rate
     * "200" gives 3 × 180 = 540. An item not in the cart gives 0.
     */
    float calculateTotal(String itemId, String itemRate) {

        int qty = dbObj.countItemById(itemId);
        float rate = calculateDicount(itemRate);
        return (qty * rate);
    }

    /**
     * Requests item suggestions for the typed text and fills the list from the JSON response
     */
    void getRequest(final String userInput) {

        // The request is sent only when a mobile or Wi-Fi network is connected. Otherwise an error
        // dialog is shown, and the list stays as the caller cleared it.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((ni != null && ni.getState() == NetworkInfo.State.CONNECTED) ||
                (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            // The base URL is built from the saved IP address and host folder. The typed text is
            // percent-encoded into the typed_keys parameter so that spaces and symbols arrive
            // intact.
            StringRequest jsObjRequest = new StringRequest(Request.Method.GET,
                    csObj.makeBaseUrl(ipaddress, hostfolder) + csObj.itemSuggUrl + "?typed_keys=" + Uri.encode(userInput),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {

                                JSONObject jObj = new JSONObject(response);

                                // The reply sets success to "0" when nothing matches or to "1"
                                // with an items array; any other value adds no rows.
                                if (jObj.getString("success").equals("0")) {
                                    Toast.makeText(SearchedItems.this.context, "This item is not available", Toast.LENGTH_SHORT).show();

                                } else if (jObj.getString("success").equals("1")) {

                                    JSONArray jArr = jObj.getJSONArray("items");
                                    // Parsing json
                                    for (int i = 0; i < jArr.length(); i++) {
                                        JSONObject obj = jArr.getJSONObject(i);
                                        //This class is for display in recycler view
                                        SearchedItemsModel model = new SearchedItemsModel();

                                        String itemId = obj.getString("id");

                                        String itemPrice = obj.getString("price");

                                        // A blank price is treated as "0", so the discount and
                                        // total come out as 0 and the parse does not fail.
                                        if (itemPrice.equals("") || itemPrice.equals(null))
                                            itemPrice = "0";

                                        // Each item queries the cart database for its quantity,
                                        // and the total multiplies that quantity by the discounted
                                        // price.
                                        float total = calculateTotal(itemId, itemPrice);

                                        model.setItemId(itemId);
                                        // A cart quantity of 0 is shown as an empty quantity field
                                        // rather than "0".
                                        if (String.valueOf(dbObj.countItemById(itemId)).equals("0"))
                                            model.setItemQty("");
                                        else
                                            model.setItemQty(String.valueOf(dbObj.countItemById(itemId)));

                                        model.setItemName(obj.getString("name"));
                                        model.setItemRate(itemPrice);
                                        model.setItemDiscRate(String.valueOf(calculateDicount(itemPrice)));
                                        model.setItemTotal(String.valueOf(total));
                                        itemList.add(model);

                                    }
                                }

                            } catch (JSONException | NumberFormatException e) {
                                // A malformed reply, or a non-numeric price or cart quantity, ends
                                // the loop. Items parsed before it stay in the list and are still
                                // shown by the notify below.
                                e.printStackTrace();
                            }

                            // notifying recycler view data change
                            adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley's NoConnectionError, raised when the server cannot be reached, gets
                    // an explanatory dialog. Every error, this one included, is also shown as a
                    // toast.
                    if (error.toString().contains("NoConnectionError")) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("IP address is unreachable");
                        pDialog.setContentText("Check your PC & Router is running or not");
                        pDialog.setConfirmText("OK");
                        pDialog.show();
                    }
                    Toast.makeText(SearchedItems.this, error.toString(), Toast.LENGTH_SHORT).show();
                }
            });
            // The timeout comes from ConstantStaffs and the retry count is 0, so a slow or lost
            // request fails once instead of being resent behind newer searches.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    ConstantStaffs.MY_SOCKET_TIMEOUT_MS,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to the screen's one request queue
            jsObjRequest.setTag(this);
            requestQueue.add(jsObjRequest);
        } else {
            SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText("No Wi-Fi connection");
            pDialog.setContentText("Your phone is not connected with Wi-Fi");
            pDialog.show();
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        hidePDialog();
        // Stopping the queue halts its dispatcher threads, so this screen processes no further
        // requests.
        requestQueue.stop();
    }


    /**
     * Dismisses the progress dialog and clears the field, so the null check makes repeated calls
     * harmless.
     */
    private void hidePDialog() {
        if (spotDlg != null) {
            spotDlg.dismiss();
            spotDlg = null;
        }
    }

}
