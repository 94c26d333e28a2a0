/*
 * Context-menu info that carries an adapter item's view, position and row id in public fields set
 * by the constructor.
 */
package com.fenneLin.views;

import android.view.ContextMenu;
import android.view.View;

public final class AdapterContextInfo
    implements ContextMenu.ContextMenuInfo
{

    public AdapterContextInfo(View targetView1, int position1, long l)
    {
        targetView = targetView1;
        position = position1;
        itemId = l;
    }

    public View targetView;
    public int position;
    public long itemId;
}
