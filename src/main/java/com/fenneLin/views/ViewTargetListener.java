/*
 * Told a view's new target value.
 */
package com.fenneLin.views;

import android.view.View;

public interface ViewTargetListener
{
    public abstract void onTargetChanged(View view, int i);
}
