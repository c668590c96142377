/*
 * Drives the cart screen end to end against the local server. The cart is filled from a search, a
 * quantity is edited, a row is removed, the order is submitted, and the stored state is checked
 * afterwards. The second test covers the case where nothing is sent and the case where the send
 * fails.
 */
package com.caldanix.satotapharmacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CartItemsTest extends AppTest {

    @Test
    public void cartIsEditedAndSubmitted() throws Exception {
        logIn("1");
        SearchedItems search = SearchedItemsTest.searchFor("para", 2);
        type(row(search, 0), R.id.itemQty, "2");
        type(row(search, 1), R.id.itemQty, "1");
        search.findViewById(R.id.cartLL).performClick();
        CartItems cart = follow(search, CartItems.class);
        assertEquals(2, list(cart).getAdapter().getItemCount());
        assertEquals("Paracetamol 500mg", text(row(cart, 0), R.id.itemName));
        // The first row's 3.60 plus the second row's 31.50 (one unit, a third of the 94.5 seen
        // below) gives 35.10.
        assertEquals("35.10", text(cart, R.id.grandTotalTv));

        type(row(cart, 1), R.id.itemQty, "3");
        // Three units at 31.5 each give 94.5, and the total becomes 3.60 + 94.5 = 98.10.
        assertEquals("94.5", text(row(cart, 1), R.id.itemTotal));
        assertEquals("98.10", text(cart, R.id.grandTotalTv));

        row(cart, 0).findViewById(R.id.removeBtn).performClick();
        // Removal asks for confirmation first, so the confirm button of that dialog is clicked.
        waitForAlert("Are you sure?").findViewById(R.id.confirm_button).performClick();
        waitForAlert("Removed");
        assertEquals(1, list(cart).getAdapter().getItemCount());
        assertEquals("Paracetamol Syrup 60ml", text(row(cart, 0), R.id.itemName));
        assertEquals("94.50", text(cart, R.id.grandTotalTv));

        cart.findViewById(R.id.submit_btn).performClick();
        // The invoice number in the dialog is the id_sell the server returned.
        assertEquals("Invoice no. 1", waitForAlert("Order submitted").getContentText());
        Cursor sell = cart.dbObj.getReadableDatabase().rawQuery("SELECT id_sell, grand_total FROM sell_table", null);
        assertTrue(sell.moveToFirst());
        assertEquals("1", sell.getString(0));
        // The stored total is the unformatted "94.5" from String.valueOf, unlike the screen's
        // "94.50".
        assertEquals("94.5", sell.getString(1));
        assertFalse(sell.moveToNext());
        assertEquals(0, cart.dbObj.countCartItems());
        assertEquals(0, list(cart).getAdapter().getItemCount());
        assertEquals("0", text(cart, R.id.grandTotalTv));
    }

    @Test
    public void emptyCartIsNotSentAndAFailedSubmitKeepsTheCart() throws Exception {
        logIn("1");
        CartItems cart = Robolectric.buildActivity(CartItems.class).setup().get();
        // No request is made for an empty cart, so the warning is already the latest dialog with
        // no waiting needed.
        cart.findViewById(R.id.submit_btn).performClick();
        SweetAlertDialog alert = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Empty cart", alert.getTitleText());
        assertEquals(SweetAlertDialog.WARNING_TYPE, alert.getAlerType());

        cart.dbObj.addItemForSell("3", "Omeprazole 20mg", "1", "5.00", "4.5", "4.5");
        // With the server stopped the request cannot connect, and RequestSender shows that under
        // the unreachable-address title.
        server.stop();
        cart.findViewById(R.id.submit_btn).performClick();
        waitForAlert("IP address is unreachable");
        // The failed send keeps the cart row and records no sale.
        assertEquals(1, cart.dbObj.countCartItems());
        assertEquals(0, cart.dbObj.getReadableDatabase().rawQuery("SELECT * FROM sell_table", null).getCount());
    }
}
