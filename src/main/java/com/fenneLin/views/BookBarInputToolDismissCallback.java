package com.fenneLin.views;

/**
 * Called when the input tool is dismissed.
 */
public abstract interface BookBarInputToolDismissCallback
{
	public abstract void onDismiss();
}
