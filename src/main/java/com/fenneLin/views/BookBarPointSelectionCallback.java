package com.fenneLin.views;

/**
 * Callback receiving the chosen opinion's 1-based index and its text.
 */
public abstract interface BookBarPointSelectionCallback
{
	public abstract void onPointSelected(int which, String text);
}
