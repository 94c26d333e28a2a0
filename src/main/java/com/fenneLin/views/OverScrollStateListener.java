package com.fenneLin.views;

/**
 * The listener slot an OverScrollView keeps for its drag state; the view calls none of it.
 */
public interface OverScrollStateListener {
}
