/*
 * Callback that receives a changed index as its only argument.
 */
package com.fenneLin.views;

public interface OnIndexChangeListener
{
    void onIndexChanged(int index);
}
