package com.caldanix.satotapharmacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.NetworkDispatcher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchedItemsTest extends AppTest {

    static SearchedItems searchFor(String text, int results) throws Exception {
        SearchedItems search = Robolectric.buildActivity(SearchedItems.class).setup().get();
        type(search, R.id.search_et, text);
        waitFor(() -> list(search).getAdapter().getItemCount() == results);
        return search;
    }

    @Test
    public void listsMatchesWithRatesAndCartQuantity() throws Exception {
        new SQLiteDatabaseHandler(RuntimeEnvironment.getApplication())
                .addItemForSell("2", "Paracetamol Syrup 60ml", "2", "35.00", "31.5", "63.0");
        SearchedItems search = searchFor("PARA", 2);
        View syrup = row(search, 1);
        assertEquals("Paracetamol Syrup 60ml", text(syrup, R.id.itemName));
        assertEquals("35.00", text(syrup, R.id.itemRate));
        assertEquals("31.5", text(syrup, R.id.itemDiscRate));
        assertEquals("2", text(syrup, R.id.itemQty));
        assertEquals("63.0", text(syrup, R.id.itemTotal));
        assertEquals("", text(row(search, 0), R.id.itemQty));
        assertEquals("63.00", text(search, R.id.cartCoutTv));
    }

    @Test
    public void fastTypingShowsOnlyTheLatestTextsMatchesAndStartsNoThreads() throws Exception {
        SearchedItems search = Robolectric.buildActivity(SearchedItems.class).setup().get();
        long dispatchers = volleyThreads();
        type(search, R.id.search_et, "pa");
        type(search, R.id.search_et, "par");
        type(search, R.id.search_et, "para");
        waitFor(() -> list(search).getAdapter().getItemCount() >= 2);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(2, list(search).getAdapter().getItemCount());
        assertEquals(dispatchers, volleyThreads());
    }

    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void noMatchAndUnreachableServerAreShown() throws Exception {
        SearchedItems search = searchFor("zz", 0);
        waitFor(() -> "This item is not available".equals(ShadowToast.getTextOfLatestToast()));

        server.stop();
        search = Robolectric.buildActivity(SearchedItems.class).setup().get();
        type(search, R.id.search_et, "para");
        waitForAlert("IP address is unreachable");
    }

    @Test
    public void voiceResultFillsTheSearchBox() throws Exception {
        SearchedItems search = Robolectric.buildActivity(SearchedItems.class).setup().get();
        search.findViewById(R.id.micIcon).performClick();
        Intent asked = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("omeprazole", "omega")));
        shadowOf(search).receiveResult(asked, Activity.RESULT_OK, heard);
        assertEquals("omeprazole", text(search, R.id.search_et));
        waitFor(() -> list(search).getAdapter().getItemCount() == 1);

        shadowOf(search.getApplication()).checkActivities(true);
        search.findViewById(R.id.micIcon).performClick();
        waitForAlert("Phone doesn't support");
    }

    @Test
    public void quantityInAResultRowFillsTheCart() throws Exception {
        SearchedItems search = searchFor("omep", 1);
        type(row(search, 0), R.id.itemQty, "4");
        assertEquals(4, search.dbObj.countItemById("3"));
        assertEquals("18.0", text(row(search, 0), R.id.itemTotal));
        assertEquals("18.00", text(search, R.id.cartCoutTv));

        type(row(search, 0), R.id.itemQty, "0");
        assertEquals(0, search.dbObj.countCartItems());
        assertEquals("0", text(search, R.id.cartCoutTv));
    }

    @Test
    public void drawerShowsAboutAndLogsOut() throws Exception {
        logIn("1");
        SearchedItems search = Robolectric.buildActivity(SearchedItems.class).setup().get();
        search.findViewById(R.id.nav_ll).performClick();
        DrawerLayout drawer = (DrawerLayout) search.findViewById(R.id.drawer_layout);
        // Robolectric draws no frames, so the drawer's slide is stepped here as each frame would.
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(search.findViewById(R.id.navList));
        });

        search.findViewById(R.id.about).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.urlText).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(search).getNextStartedActivity().getAction());

        search.findViewById(R.id.logout).performClick();
        follow(search, Login.class);
        assertEquals("", prefs().getString("id", "x"));
        assertEquals("", prefs().getString("name", "x"));
    }
}
