/*
 * Keeps a MyAdapterView in step with its adapter's data. A change records the old and new item
 * counts, then either restores state saved at invalidation or remembers sync state, and requests
 * layout. Invalidation saves state when ids are stable, empties the count and clears the
 * selection.
 */
package com.fenneLin.views;

import android.database.DataSetObserver;
import android.os.Parcelable;

final class AdapterDataObserver extends DataSetObserver
{
    private Parcelable savedState;
    final MyAdapterView adapterView;

    AdapterDataObserver(MyAdapterView adapterView)
    {
        super();
        this.savedState = null;
        this.adapterView = adapterView;
    }

    @Override
    public final void onChanged()
    {
        adapterView.dataChanged = true;
        adapterView.oldItemCount = adapterView.itemCount;
        adapterView.itemCount = adapterView.getAdapter().getCount();
        // Restores only when the adapter went from empty to non-empty, ids are stable and
        // onInvalidated saved a state; that state is then dropped so it is used once.
        if(adapterView.getAdapter().hasStableIds() && savedState != null && adapterView.oldItemCount == 0 && adapterView.itemCount > 0)
        {
            adapterView.onRestoreInstanceState(savedState);
            savedState = null;
        } else
        {
            adapterView.rememberSyncState();
        }
        adapterView.checkFocus();
        adapterView.requestLayout();
    }

    @Override
    public final void onInvalidated()
    {
        adapterView.dataChanged = true;
        if(adapterView.getAdapter().hasStableIds())
            savedState = adapterView.onSaveInstanceState();
        adapterView.oldItemCount = adapterView.itemCount;
        adapterView.itemCount = 0;
        adapterView.selectedPosition = -1;
        adapterView.selectedRowId = 0x8000000000000000L;
        adapterView.nextSelectedPosition = -1;
        adapterView.nextSelectedRowId = 0x8000000000000000L;
        adapterView.needSync = false;
        adapterView.checkSelectionChanged();
        adapterView.checkFocus();
        adapterView.requestLayout();
    }
}
