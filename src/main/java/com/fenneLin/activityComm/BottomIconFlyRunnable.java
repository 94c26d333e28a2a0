package com.fenneLin.activityComm;

import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.ReaderMenuAdapter;

/**
 * Flies the icon into the drag grid's last visible cell, then removes the item from the bottom
 * grid.
 */
final class BottomIconFlyRunnable implements Runnable {
    final BottomMenuItemClickListener owner;
    private final ImageView icon;
    private final int[] location;
    private final ReaderMenuAdapter adapter;
    private final int position;

    BottomIconFlyRunnable(BottomMenuItemClickListener owner, ImageView icon, int[] location, ReaderMenuAdapter adapter, int position) {
        this.owner = owner;
        this.icon = icon;
        this.location = location;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void run() {
        try {
            int[] endLocation = new int[2];
            // getChildAt takes an index among visible children, so the first visible position is
            // taken off the last one. Any failure here is swallowed, before the item is removed.
            View lastChild = this.owner.reader.dragGrid.getChildAt(this.owner.reader.dragGrid.getLastVisiblePosition() - this.owner.reader.dragGrid.getFirstVisiblePosition());
            lastChild.getLocationInWindow(endLocation);
            TextReader.startFlyAnimation(this.owner.reader, this.icon, this.location, endLocation, this.owner.reader.bottomMenuGrid);
            this.adapter.removeItem(this.position);
        } catch (Exception e) {
        }
    }
}
