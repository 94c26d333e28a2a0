/*
 * Contract for creating a row holder from a view and binding data by position.
 */
package com.fenneLin.adapter;

import android.view.View;

interface HolderBinder {
    void bindData(int position, Object data);
    ItemHolderBase createHolder(View view);
}
