package com.fenneLin.baidupcs;

/**
 * An update of the structured-data records that match a condition.
 */
public class UpdataCondition {
}
