/*
 * Lets the user enter the server IP address and host folder that SearchedItems combines into its
 * request URLs, and saves both in the shared preferences file. On open, the fields are filled from
 * the saved values. Save writes only when both trimmed fields are non-empty. The back key opens
 * the screen named by the parentactivity extra.
 */
package com.caldanix.satotapharmacy;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.caldanix.satotapharmacy.Utils.ConstantStaffs;

public class Setting extends AppCompatActivity
{
    Button setting_save_btn;
    EditText ipaddress_et,folder_et;
    SharedPreferences prefs;
    String parentActivity;

    String ipStr="",folderStr="";

    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // parentactivity names the screen to return to on back. It is set only when the launching
        // intent carries extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parentActivity = extras.getString("parentactivity");
        }

        prefs = getSharedPreferences(ConstantStaffs.MY_PREFS_NAME, MODE_PRIVATE);

        setting_save_btn = (Button)findViewById(R.id.setting_save_btn);
        ipaddress_et = (EditText)findViewById(R.id.ipaddress_et);
        folder_et = (EditText)findViewById(R.id.folder_et);

        SharedPreferences prfs = getSharedPreferences(ConstantStaffs.MY_PREFS_NAME, MODE_PRIVATE);
        String ipAddress = prfs.getString("ipaddress", "");
        String hostFolder = prfs.getString("hostfolder", "");
        ipaddress_et.setText(ipAddress);
        folder_et.setText(hostFolder);

        setting_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming stops a value of only spaces from passing the empty check and keeps
                // stray spaces out of the URL.
                ipStr = ipaddress_et.getText().toString().trim();
                folderStr = folder_et.getText().toString().trim();
                if (!ipStr.equals("") && !folderStr.equals("")) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("ipaddress", ipStr);
                    editor.putString("hostfolder", folderStr);
                    // apply writes to disk in the background, so the success dialog appears
                    // without waiting for the write.
                    editor.apply();

                    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.setTitleText("SAVED");
                    pDialog.setContentText("Settings saved successfully");
                    pDialog.setConfirmText("OK");
                    pDialog.show();
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    pDialog.setTitleText("Empty info");
                    pDialog.setContentText("IP Address & Host folder can't be empty");
                    pDialog.setConfirmText("OK");
                    pDialog.show();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_BACK) {
            // The value "Login" returns to the login screen, and any other value, such as
            // "searcheditems", returns to the search screen. The key event then goes on to the
            // default handling.
            if(parentActivity.equals("Login")){
                Intent backIntent = new Intent(this, Login.class);
                startActivity(backIntent);
            }else{
                Intent backIntent = new Intent(this, SearchedItems.class);
                startActivity(backIntent);
            }
        }
        return super.onKeyDown(key, event);
    }

}
