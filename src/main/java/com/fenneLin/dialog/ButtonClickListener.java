/*
 * Callback that receives which button of a reader dialog was pressed.
 */
package com.fenneLin.dialog;

public interface ButtonClickListener {

	public abstract void onSelected(int which );
}
