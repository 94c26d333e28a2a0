/*
 * Told which view's index changed and its new value.
 */
package com.fenneLin.views;

import android.view.View;

public interface ViewIndexListener
{
    public abstract void onIndexChanged(View view, int i);
}
