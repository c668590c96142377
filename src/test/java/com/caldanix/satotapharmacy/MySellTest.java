/*
 * Tests the sales list in three ways. Orders submitted through the cart show up with their totals
 * and can be filtered. The adapter's filter is checked on its own against invoice id, amount and
 * date. A user with no sales gets a toast.
 */
package com.caldanix.satotapharmacy;

import static org.junit.Assert.assertEquals;

import com.caldanix.satotapharmacy.Adapter.MySellAdapter;
import com.caldanix.satotapharmacy.Model.MySellModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MySellTest extends AppTest {

    /**
     * Puts one row straight into the cart database, using discRate for both rate fields. It then
     * submits the row through CartItems and waits until the server confirms the order.
     */
    static void submit(String itemId, String qty, String discRate, String total) throws Exception {
        new SQLiteDatabaseHandler(RuntimeEnvironment.getApplication()).addItemForSell(itemId, "Item " + itemId, qty, discRate, discRate, total);
        CartItems cart = Robolectric.buildActivity(CartItems.class).setup().get();
        cart.findViewById(R.id.submit_btn).performClick();
        waitForAlert("Order submitted");
    }

    static MySell openMySell() {
        SearchedItems search = Robolectric.buildActivity(SearchedItems.class).setup().get();
        search.findViewById(R.id.my_sell).performClick();
        return follow(search, MySell.class);
    }

    @Test
    public void submittedOrdersAreListedAndFiltered() throws Exception {
        logIn("1");
        submit("2", "2", "31.5", "63.0");
        submit("3", "4", "4.5", "18.0");
        MySell mySell = openMySell();
        waitFor(() -> list(mySell).getAdapter().getItemCount() == 2);
        // The newer invoice, 2 with 18.0, is listed first, since MySell keeps the rows in the
        // order the server sends them.
        assertEquals("2", text(row(mySell, 0), R.id.invoiceNo));
        assertEquals("18.0 Tk.", text(row(mySell, 0), R.id.amount));
        assertEquals("63.0 Tk.", text(row(mySell, 1), R.id.amount));

        // Filtering by "63" keeps only invoice 1, whose amount is 63.0.
        type(mySell, R.id.search_et, "63");
        waitFor(() -> list(mySell).getAdapter().getItemCount() == 1);
        assertEquals("1", text(row(mySell, 0), R.id.invoiceNo));
        type(mySell, R.id.search_et, "");
        waitFor(() -> list(mySell).getAdapter().getItemCount() == 2);
    }

    static MySellModel sell(String id, String amount, String dateTime) {
        MySellModel model = new MySellModel();
        model.setId_sell(id);
        model.setNet_payable(amount);
        model.setDate_time(dateTime);
        return model;
    }

    @Test
    public void filterMatchesDateInvoiceOrAmount() throws Exception {
        // Built without an activity. The test reads the filtered rows from the adapter's static
        // itemList.
        MySellAdapter adapter = new MySellAdapter(null, RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                sell("7", "120.5", "2026-dec-01 10:00"), sell("18", "99.0", "2026-nov-02 11:00"))));
        // Each pair is a filter text and the ids expected after it. For example, "DEC" finds
        // invoice 7 by its "dec" date whatever the case, and "" brings both back.
        String[][] cases = {{"DEC", "7"}, {"18", "18"}, {"120", "7"}, {"xyz", ""}, {"", "7,18"}};
        for (String[] c : cases) {
            adapter.getFilter().filter(c[0]);
            // Android's Filter does its work off the calling thread, so the result has to be
            // awaited.
            waitFor(() -> {
                StringBuilder ids = new StringBuilder();
                for (MySellModel m : MySellAdapter.itemList) {
                    ids.append(ids.length() == 0 ? "" : ",").append(m.getId_sell());
                }
                return ids.toString().equals(c[1]);
            });
        }
    }

    @Test
    public void userWithNoSellsIsTold() throws Exception {
        logIn("2");
        MySell mySell = openMySell();
        // For user 2 the server answers "0", so only the toast is shown and the list stays empty.
        waitFor(() -> "You have no sells yet".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(mySell).getAdapter().getItemCount());
    }
}
