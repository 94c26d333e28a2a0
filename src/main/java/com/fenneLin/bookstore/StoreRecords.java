/*
 * Process-wide store state: two strings that start empty and three JsonObject records that stay
 * null until assigned.
 */
package com.fenneLin.bookstore;

import com.fenneLin.json.JsonObject;

public final class StoreRecords {
    public static String storeUrl = "";

    public static String storeExtra = "";

    public static JsonObject storeRecord;

    public static JsonObject rankRecord;

    public static JsonObject homeRecord;
}
