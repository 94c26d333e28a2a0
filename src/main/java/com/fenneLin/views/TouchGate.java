package com.fenneLin.views;

/**
 * Takes over a ScrollableLinearLayout's touches while it is installed.
 */
interface TouchGate {
	boolean handleTouch();
}
