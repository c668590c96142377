package com.caldanix.satotapharmacy.Model;

/**
 * A search result row. It holds the same fields as a cart row.
 */
public class SearchedItemsModel extends CartItemsModel
{
}
