package com.fenneLin.baidupcs;

/**
 * A record inserted into a structured-data table.
 */
public class BaiduPCSBaseRecord {
}
