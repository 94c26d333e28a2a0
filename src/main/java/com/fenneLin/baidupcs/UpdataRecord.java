package com.fenneLin.baidupcs;

/**
 * A record update for a structured-data table.
 */
public class UpdataRecord {
}
