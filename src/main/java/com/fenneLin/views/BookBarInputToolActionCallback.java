/*
 * Single-method callback; implementers run onAction when the related action fires.
 */
package com.fenneLin.views;

public abstract interface BookBarInputToolActionCallback
{
	public abstract void onAction();
}
