package com.caldanix.satotapharmacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingTest extends AppTest {

    @Test
    public void savesAddressAndRefusesAnEmptyField() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        type(setting, R.id.ipaddress_et, " 127.0.0.1:8080 ");
        type(setting, R.id.folder_et, "shop");
        setting.findViewById(R.id.setting_save_btn).performClick();
        assertEquals("127.0.0.1:8080", prefs().getString("ipaddress", ""));
        assertEquals("shop", prefs().getString("hostfolder", ""));

        type(setting, R.id.folder_et, "  ");
        setting.findViewById(R.id.setting_save_btn).performClick();
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Empty info", alert.getTitleText());
        assertEquals(SweetAlertDialog.WARNING_TYPE, alert.getAlerType());
        assertEquals("shop", prefs().getString("hostfolder", ""));
    }

    @Test
    public void backKeyReturnsToTheScreenThatOpenedIt() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.setting_btn).performClick();
        Setting fromLogin = follow(login, Setting.class);
        fromLogin.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Login.class.getName(), shadowOf(fromLogin).getNextStartedActivity().getComponent().getClassName());

        SearchedItems search = Robolectric.buildActivity(SearchedItems.class).setup().get();
        search.findViewById(R.id.settings).performClick();
        Setting fromSearch = follow(search, Setting.class);
        fromSearch.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(SearchedItems.class.getName(), shadowOf(fromSearch).getNextStartedActivity().getComponent().getClassName());
    }
}
