/*
 * Callback that receives the MyAdapterView and the position of a picked item.
 */
package com.fenneLin.views;

public interface OnAdapterItemListener
{
    void onItemPicked(MyAdapterView<?> adapterview, int i);
}
