package com.fenneLin.baidupcs;

/**
 * A deletion of the structured-data records that match a condition.
 */
public class DeleteCondition {
}
