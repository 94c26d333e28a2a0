/*
 * Single-method callback; implementers run onClear when a clear action fires.
 */
package com.fenneLin.views;

public abstract interface BookBarInputToolClearCallback
{
	public abstract void onClear();
}
