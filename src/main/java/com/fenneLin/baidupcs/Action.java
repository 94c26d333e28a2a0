package com.fenneLin.baidupcs;

/**
 * An action of a structured-data update.
 */
public class Action {
}
