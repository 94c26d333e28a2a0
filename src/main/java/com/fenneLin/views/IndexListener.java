/*
 * Called with the index that was selected.
 */
package com.fenneLin.views;

public interface IndexListener
{
    public abstract void onIndexSelected(int i);
}
