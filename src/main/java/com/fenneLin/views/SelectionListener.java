/*
 * Called with the position that became selected.
 */
package com.fenneLin.views;

public interface SelectionListener
{
    public abstract void onSelected(int i);
}
