package com.fenneLin.views;

/**
 * Callback receiving a text string chosen from the input tool.
 */
public abstract interface BookBarInputToolTextCallback
{
	public abstract void onText(String text);
}
