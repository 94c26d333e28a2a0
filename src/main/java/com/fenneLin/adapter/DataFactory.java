/*
 * Binds one group with its collapse, edit and position state, and builds GroupedData from a view.
 */
package com.fenneLin.adapter;

import android.view.View;

interface DataFactory {

    void bindGroup(Object group,boolean isCollapsed,boolean isEditing,int position,int size);
    GroupedData createGroupView(View view,boolean justItemHeight);
}
