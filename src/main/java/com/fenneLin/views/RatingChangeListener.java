/*
 * Single-method listener that is handed a new float rating value.
 */
package com.fenneLin.views;

public interface RatingChangeListener
{
	void onValueChanged(float fValue);
}
