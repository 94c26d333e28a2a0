/*
 * Callback that receives a changed integer value.
 */
package com.fenneLin.views;

public abstract interface OnValueChangeListener
{
    public abstract void onValueChanged(int val);
}
