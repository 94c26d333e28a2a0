/*
 * Told an item position along with its view.
 */
package com.fenneLin.views;

import android.view.View;

public interface ViewPositionListener
{
    public abstract void onItemChanged(int i, View view);
}
