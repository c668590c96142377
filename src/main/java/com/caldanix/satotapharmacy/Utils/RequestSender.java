package com.caldanix.satotapharmacy.Utils;

import android.content.Context;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * What Login, CartItems and MySell share in their server requests: one try with the app's timeout,
 * and a failure shown in a dialog, with SearchedItems' title when the server can't be reached.
 */
public class RequestSender
{
    // One queue for the whole app, so its worker threads are started once and not per request.
    private static RequestQueue queue;

    public static Response.ErrorListener errorDialog(final Context context) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                pDialog.setTitleText(error.toString().contains("NoConnectionError") ? "IP address is unreachable" : "Something is wrong");
                pDialog.setContentText(error.toString());
                pDialog.setConfirmText("OK");
                pDialog.show();
            }
        };
    }

    public static void send(Context context, StringRequest request) {
        // Zero retries, so a slow server never gets the same login or order twice.
        request.setRetryPolicy(new DefaultRetryPolicy(
                ConstantStaffs.MY_SOCKET_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(request);
    }
}
