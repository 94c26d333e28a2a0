package com.fenneLin.views;

/**
 * Takes over the touches of a ScrollableLinearLayout in margin mode.
 */
interface TouchGate {
	boolean handleTouch();
}
