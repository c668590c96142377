/*
 * Checks the login screen against the local server. Good credentials save the user's id and name
 * and open the search screen. A missing or wrong password shows a dialog and leaves no user saved.
 */
package com.caldanix.satotapharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    @Test
    public void goodLoginSavesTheUserAndOpensSearch() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.username_et, "rahim");
        type(login, R.id.password_et, "rahim123");
        login.findViewById(R.id.login_btn).performClick();
        // The new screen is requested only after the server answers, so the test waits for it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, SearchedItems.class);
        assertEquals("1", prefs().getString("id", ""));
        assertEquals("Rahim Uddin", prefs().getString("name", ""));
    }

    @Test
    public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.username_et, "rahim");
        // Only the username is filled in, so the local check fails and the dialog appears at once.
        login.findViewById(R.id.login_btn).performClick();
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Empty info", alert.getTitleText());
        assertEquals(SweetAlertDialog.WARNING_TYPE, alert.getAlerType());

        type(login, R.id.password_et, "wrong");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(SweetAlertDialog.ERROR_TYPE, waitForAlert("Login failed").getAlerType());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Nothing was written on failure, so the default empty string comes back.
        assertEquals("", prefs().getString("id", ""));
    }
}
