/*
 * Callback interface with one hook, onAction, that takes no arguments.
 */
package com.fenneLin.views;

public interface ActionCallback2 {

	public abstract void onAction();

}
