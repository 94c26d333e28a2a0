package com.fenneLin.baidupcs;

/**
 * The status of one record in a structured-data answer.
 */
public class StatusRecord {
}
