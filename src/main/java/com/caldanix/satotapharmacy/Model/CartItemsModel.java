/*
 * Holds one cart row as six strings: item id, name, quantity, rate, discounted rate and line
 * total. SearchedItemsModel reuses it for search results. Values are stored as given, with no
 * parsing or checks, and each one stays null until its setter is called.
 */
package com.caldanix.satotapharmacy.Model;

public class CartItemsModel
{
    /**
     * Numbers are kept as text, for example a total of "94.5", so CartItems puts them into the
     * order unchanged.
     */
    String itemId, itemName, itemQty, itemRate, itemDiscRate, itemTotal;

    public CartItemsModel() {

    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemQty() {
        return itemQty;
    }

    public void setItemQty(String itemQty) {
        this.itemQty = itemQty;
    }

    public String getItemRate() {
        return itemRate;
    }

    public void setItemRate(String itemRate) {
        this.itemRate = itemRate;
    }

    public String getItemDiscRate() {
        return itemDiscRate;
    }

    public void setItemDiscRate(String itemDiscRate) {
        this.itemDiscRate = itemDiscRate;
    }

    public String getItemTotal() {
        return itemTotal;
    }

    public void setItemTotal(String itemTotal) {
        this.itemTotal = itemTotal;
    }
}
