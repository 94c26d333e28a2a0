package com.fenneLin.baidupcs;

/**
 * A record deletion for a structured-data table.
 */
public class DeleteRecord {
}
