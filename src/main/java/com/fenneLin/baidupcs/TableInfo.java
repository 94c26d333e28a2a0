package com.fenneLin.baidupcs;

/**
 * The description of a structured-data table.
 */
public class TableInfo {
}
