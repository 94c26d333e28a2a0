package com.fenneLin.views;

/**
 * Single-method callback; implementers run onToggle when a toggle fires.
 */
public abstract interface BookBarInputToolToggleCallback
{
	public abstract void onToggle();
}
