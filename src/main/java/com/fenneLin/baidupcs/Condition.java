package com.fenneLin.baidupcs;

/**
 * A condition of a structured-data query.
 */
public class Condition {
}
