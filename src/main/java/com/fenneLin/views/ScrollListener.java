package com.fenneLin.views;

/**
 * Marker interface with no members.
 */
public interface ScrollListener {
}
