package com.fenneLin.baidupcs;

/**
 * An index of a structured-data table.
 */
public class Index {
}
