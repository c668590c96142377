/*
 * Base for the activity tests. Before each test it starts a PharmacyServer and writes its address
 * into the same prefs file the app reads, and after each test it stops the server. Helpers fake a
 * logged-in user and run the main looper until Volley's answers have been delivered. Others follow
 * started activities, and type into or read views, including rows of a RecyclerView.
 */
package com.caldanix.satotapharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.caldanix.satotapharmacy.Utils.ConstantStaffs;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pharmacyserver.PharmacyServer;

/**
 * Starts the server's stand-in from stubs/ for each test, and points the app's settings at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    PharmacyServer server;

    @Before
    public void startServer() throws Exception {
        // The port in use is read back with server.port(), so the address written below matches
        // it.
        server = PharmacyServer.start(0, Paths.get("stubs/pharmacyserver/data.txt"));
        // commit writes synchronously, so the address is in place before any activity built by the
        // test reads it.
        prefs().edit()
                .putString("ipaddress", "127.0.0.1:" + server.port())
                .putString("hostfolder", "pharmacy")
                .commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ConstantStaffs.MY_PREFS_NAME, Activity.MODE_PRIVATE);
    }

    /**
     * Writes the two values Login stores on success, so tests can skip the login screen.
     */
    static void logIn(String id) {
        prefs().edit().putString("id", id).putString("name", "Rahim Uddin").commit();
    }

    /** Runs the main looper until the condition holds, as answers from the network arrive. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // A ten-second limit covers the whole wait, not each check.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling the main looper for 50 ms lets Volley's callbacks posted there run before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            // Fails the test once the deadline has passed with the condition still false.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeps the test thread so that network work on other threads can go on.
            Thread.sleep(20);
        }
    }

    static SweetAlertDialog waitForAlert(final String title) throws Exception {
        // Matches only when the most recent dialog is a SweetAlertDialog with this title. An
        // earlier dialog with the same title does not count.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && title.equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText()));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Starts the next activity that this one asked for, which must be of this type. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be followed once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup takes the new activity through create, start and resume, using the recorded intent
        // and its extras.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        // Searching from the decor view finds any view in the window by its id.
        type(activity.getWindow().getDecorView(), id, text);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static View row(Activity activity, int position) {
        // list() idles first, so the row is laid out. If it is not,
        // findViewHolderForAdapterPosition returns null and this line throws.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the list out, so that its rows exist. */
    static RecyclerView list(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }
}
