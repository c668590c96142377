/*
 * Checks a username and password against the server whose address is stored in the shared prefs.
 * On success it saves the returned name and id there and opens SearchedItems. The settings button
 * opens Setting, tagged so that Setting returns here. The login button checks the fields locally
 * and only then calls loginRequest. Its response listener either stores the user or shows a
 * failure dialog, and network errors go to RequestSender's shared dialog.
 */
package com.caldanix.satotapharmacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.caldanix.satotapharmacy.Utils.ConstantStaffs;
import com.caldanix.satotapharmacy.Utils.RequestSender;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher screen. The username and password are checked by the server saved in Setting, and the
 * user's name and id are kept in the prefs for the other screens.
 */
public class Login extends Activity {

    /**
     * Lets the anonymous listeners show dialogs against this activity.
     */
    public final Context context = this;

    SharedPreferences prfs;
    ConstantStaffs csObj;

    EditText username_et, password_et;
    Button login_btn, setting_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        csObj = new ConstantStaffs();
        prfs = getSharedPreferences(ConstantStaffs.MY_PREFS_NAME, MODE_PRIVATE);

        username_et = (EditText) findViewById(R.id.username_et);
        password_et = (EditText) findViewById(R.id.password_et);
        login_btn = (Button) findViewById(R.id.login_btn);
        setting_btn = (Button) findViewById(R.id.setting_btn);

        setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent(Login.this, Setting.class);
                // Setting sends the back key here for "Login".
                settingIntent.putExtra("parentactivity", "Login");
                startActivity(settingIntent);
            }
        });

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is trimmed, so "  rahim " is sent as "rahim", while spaces in
                // the password are sent as typed.
                String username = username_et.getText().toString().trim();
                String password = password_et.getText().toString();
                // Both values must be non-empty after that trim. Otherwise no request is made and
                // a warning is shown instead.
                if (!username.equals("") && !password.equals("")) {
                    loginRequest(username, password);
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Empty info");
                    pDialog.setContentText("Username & Password can't be empty");
                    pDialog.setConfirmText("OK");
                    pDialog.show();
                }
            }
        });
    }

    /**
     * Sends the username and password to the server. The address is read from the prefs here, so
     * one just saved in Setting is used.
     */
    void loginRequest(final String username, final String password) {
        String ipaddress = prfs.getString("ipaddress", "");
        String hostfolder = prfs.getString("hostfolder", "");

        StringRequest jsObjRequest = new StringRequest(Request.Method.POST,
                csObj.makeBaseUrl(ipaddress, hostfolder) + csObj.loginUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Any value other than "1" counts as a failed login and leaves the
                            // saved user unchanged.
                            if (jObj.getString("success").equals("1")) {
                                SharedPreferences.Editor editor = prfs.edit();
                                editor.putString("name", jObj.getString("name"));
                                editor.putString("id", jObj.getString("id"));
                                // apply writes to disk in the background, but the in-memory prefs
                                // already hold the new values, so the next screen can read them at
                                // once.
                                editor.apply();
                                Intent searchIntent = new Intent(Login.this, SearchedItems.class);
                                // Login is not finished here, so it stays on the back stack behind
                                // the search screen.
                                startActivity(searchIntent);
                            } else {
                                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                                pDialog.setTitleText("Login failed");
                                pDialog.setContentText("Wrong username or password");
                                pDialog.setConfirmText("OK");
                                pDialog.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, RequestSender.errorDialog(context)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("password", password);
                return params;
            }
        };
        // The request goes on the app-wide queue, and the listener runs later on the main thread
        // when the answer arrives.
        RequestSender.send(this, jsObjRequest);
    }
}
