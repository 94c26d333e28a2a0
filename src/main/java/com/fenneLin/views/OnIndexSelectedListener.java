/*
 * Callback for a selected index; BookOriginItemClickListener passes a record's sequence number.
 */
package com.fenneLin.views;

public interface OnIndexSelectedListener
{

    public abstract void onIndexSelected(int i);
}
