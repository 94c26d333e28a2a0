/*
 * Callback interface with one hook, onConfirm, that takes no arguments.
 */
package com.fenneLin.views;

public interface ConfirmCallback {
	public abstract void onConfirm();
}
