package com.fenneLin.views;

/**
 * Single-method callback; implementers run onSend when a send action fires.
 */
public abstract interface BookBarInputToolSendCallback
{
	public abstract void onSend();
}
