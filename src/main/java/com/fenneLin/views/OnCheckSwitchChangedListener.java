/*
 * Callback that receives a CheckSwitchBox and its new checked state whenever the state changes.
 */
package com.fenneLin.views;

public interface OnCheckSwitchChangedListener
{

    public abstract void onCheckChanged(CheckSwitchBox checkswitchbox, boolean flag);
}
