/*
 * Keeps a local SQLite cart of items picked for sale and a log of finished sells in the database
 * pharmacyDB. item_table has one row per item id, with its quantity, rates and line total all
 * stored as text. addItemForSell inserts or updates a row, and countItemById, getGrandTotal,
 * countCartItems and getAllCartItems read the cart back for the search and cart screens.
 * sell_table gets one row per addMySell call, stamped with the current local time. The write
 * methods and getAllCartItems close the database when done, while the count and total reads leave
 * it open.
 */
package com.caldanix.satotapharmacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.caldanix.satotapharmacy.Model.CartItemsModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SQLiteDatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which drops and
     * recreates both tables and so discards the cart and the sell log.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "pharmacyDB";
    private static final String TABLE_NAME = "item_table";
    private static final String SELL_TABLE_NAME = "sell_table";
    private static final String KEY_ID = "id";
    private static final String KEY_ID_ITEM = "id_item";
    private static final String KEY_NAME = "name";
    private static final String KEY_QTY = "quantity";
    private static final String KEY_RATE = "rate";
    private static final String KEY_DISCRATE = "discrate";
    private static final String KEY_TOTAL = "total";

    private static final String KEY_ID_SELL = "id_sell";
    private static final String KEY_GRAND_TOTAL = "grand_total";
    private static final String KEY_DATE_TIME = "date_time";
    private static final String[] COLUMNS = {KEY_ID,KEY_NAME,KEY_ID_ITEM,KEY_QTY,KEY_RATE,KEY_TOTAL};

    public SQLiteDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every column except id is declared TEXT, and name has no declared type, so quantities,
        // rates and totals are stored as strings and must be parsed when read. id is the rowid
        // alias, while id_item, which every lookup uses, has no unique constraint.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " + KEY_ID +
                " INTEGER PRIMARY KEY, " + KEY_NAME + ", " + KEY_ID_ITEM +
                " TEXT, " + KEY_QTY + " TEXT, " + KEY_RATE + " TEXT, " + KEY_DISCRATE + " TEXT,  " + KEY_TOTAL + " TEXT )";
        db.execSQL(CREATE_TABLE);

        // id_sell has no key or uniqueness constraint, so inserting the same sell id twice keeps
        // both rows.
        String CREATE_SELL_TABLE = "CREATE TABLE " + SELL_TABLE_NAME + " ( " + KEY_ID_SELL +
                " INTEGER , " + KEY_GRAND_TOTAL + " TEXT, " + KEY_DATE_TIME + " TEXT )";
        db.execSQL(CREATE_SELL_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS "+ SELL_TABLE_NAME);
        // Recreating through onCreate gives the upgraded database the same schema as a fresh
        // install.
        this.onCreate(db);

    }


    /**
     * Deletes every cart row whose id_item equals the given id and returns "success", or the
     * exception text if the delete throws. An id that is not in the cart still returns "success",
     * because deleting zero rows is not an error.
     */
    public String removeItem(String id) {
        try {
            String return_status;
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_NAME, KEY_ID_ITEM + " = ?", new String[]{String.valueOf(id)});
            db.close();
            return_status="success";
            return return_status;
        }catch (Exception e)
        {
            return e.toString();
        }
    }

    public String deleteAllItems() {
        try {
            String return_status;
            SQLiteDatabase db = this.getWritableDatabase();
            // The condition id_item != '' matches every row with a non-empty item id. Rows whose
            // id_item is empty or NULL are not matched, because a comparison with NULL is never
            // true.
            db.delete(TABLE_NAME, KEY_ID_ITEM + " != ?", new String[]{""});
            db.close();
            return_status="success";
            return return_status;
        }catch (Exception e)
        {
            return e.toString();
        }
    }

    /**
     * Adds an item to the cart. When a row with the same itemId exists, only its quantity and
     * total are overwritten, and the stored name, rate and discounted rate stay as first inserted.
     * Returns "inserted", "updated", or "fail" when the update throws.
     */
    public String addItemForSell(String itemId, String itemName, String itemQty, String itemRate, String itemDiscRate, String itemTotal) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cur = db.rawQuery("SELECT " + KEY_ID_ITEM + " FROM " + TABLE_NAME + " WHERE " + KEY_ID_ITEM + " = ?", new String[]{itemId});

        if (cur.getCount() > 0) {
            cur.close();
            SQLiteDatabase sqliteDb = this.getWritableDatabase(); // here write permission is required because we have to update values
            ContentValues cv = new ContentValues();
            cv.put(KEY_QTY, itemQty);
            cv.put(KEY_TOTAL, itemTotal);

            try {
                sqliteDb.update(TABLE_NAME, cv, KEY_ID_ITEM + " = ?", new String[]{itemId});
                // Both getWritableDatabase calls return the helper's cached database, so closing
                // the helper closes the handle used for the update.
                this.close();
                return "updated";
            } catch (Exception e) {
                Log.d("DB Error", e.getMessage().toString());
                this.close();
                return "fail";
            }
        } else {
            cur.close();
            SQLiteDatabase sqliteDb = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_ID_ITEM, itemId);
            values.put(KEY_NAME, itemName);
            values.put(KEY_QTY, itemQty);
            values.put(KEY_RATE, itemRate);
            values.put(KEY_DISCRATE, itemDiscRate);
            values.put(KEY_TOTAL, itemTotal);
            sqliteDb.insert(TABLE_NAME, null, values);
            sqliteDb.close();

            return "inserted";
        }
    }


    /**
     * Returns the stored quantity parsed as an integer, or 0 when the item is not in the cart. A
     * stored quantity such as "2.5" makes Integer.parseInt throw NumberFormatException to the
     * caller.
     */
    public int countItemById(String itemSerial) {

        SQLiteDatabase db = this.getWritableDatabase();

        int count = 0;
        Cursor cursor = db.rawQuery("SELECT " + KEY_QTY + " FROM " + TABLE_NAME + " WHERE " + KEY_ID_ITEM + " = ?", new String[]{itemSerial});
        try {
            if (cursor.moveToFirst()) {
                count = Integer.parseInt(cursor.getString(0));
                return count;
            }
            return count;
        } finally {
            cursor.close();
        }
    }

    public float getGrandTotal() {
        SQLiteDatabase db = this.getReadableDatabase();
        float grandTotal = 0;

        // SQLite converts the text totals to numbers for SUM, so rows "180.0" and "90.0" give
        // 270.0. On an empty table SUM returns NULL, getString gives null and Float.parseFloat
        // throws, so callers must catch it.
        Cursor cursor = db.rawQuery("SELECT  SUM(" + KEY_TOTAL + ") AS 'grandTotal' FROM " + TABLE_NAME, null);
        try {
            if (cursor.moveToFirst()) {
                grandTotal = Float.parseFloat(cursor.getString(0));
                return grandTotal;
            }
            return grandTotal;
        } finally {
            cursor.close();
        }
    }

    /**
     * Counts cart rows, one per item id added through addItemForSell, not the sum of their
     * quantities.
     */
    public int countCartItems() {

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_NAME, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    public List<CartItemsModel> getAllCartItems() {

        List<CartItemsModel> cartItemsModelList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        // The selected column order fixes the getString indices below: 0 id_item, 1 name, 2
        // quantity, 3 rate, 4 discrate, 5 total.
        Cursor cursor = db.rawQuery("SELECT  " + KEY_ID_ITEM + "," + KEY_NAME + "," + KEY_QTY + "," + KEY_RATE + "," + KEY_DISCRATE + "," + KEY_TOTAL + " FROM " + TABLE_NAME, null);
        CartItemsModel cartItemsModel;
        // moveToFirst is false on an empty cart, so an empty list is returned.
        if (cursor.moveToFirst()) {
            do {
                cartItemsModel = new CartItemsModel();
                cartItemsModel.setItemId(cursor.getString(0));
                cartItemsModel.setItemName(cursor.getString(1));
                cartItemsModel.setItemQty(cursor.getString(2));
                cartItemsModel.setItemRate(cursor.getString(3));
                cartItemsModel.setItemDiscRate(cursor.getString(4));
                cartItemsModel.setItemTotal(cursor.getString(5));
                cartItemsModelList.add(cartItemsModel);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return  cartItemsModelList;
    }

    /**
     * Appends one sell record holding the given id, the grand total and the current time, and
     * returns "inserted" without checking the row id that insert returns.
     */
    public String addMySell(String idSell, String grandTotal) {
        SQLiteDatabase db = this.getWritableDatabase();

        // The time is stored as text in day-month-year hours:minutes form, using the device's
        // default locale.
        String currentDateandTime = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(new Date());
        SQLiteDatabase sqliteDb = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID_SELL, idSell);
        values.put(KEY_GRAND_TOTAL, grandTotal);
        values.put(KEY_DATE_TIME, currentDateandTime);

        sqliteDb.insert(SELL_TABLE_NAME, null, values);
        sqliteDb.close();

        return "inserted";
    }

}
