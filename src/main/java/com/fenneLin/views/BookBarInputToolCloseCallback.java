package com.fenneLin.views;

public abstract interface BookBarInputToolCloseCallback
{
	/**
	 * Called 200 ms after a secondary tabTwo tap.
	 */
	public abstract void onClose();
}
