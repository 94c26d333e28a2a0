/*
 * Second half of moving a menu item from dragGrid into bottomMenuGrid, posted 50 ms after
 * TopMenuItemClickListener adds the item. It takes bottomMenuGrid's last visible child as the
 * landing point and flies the snapshot icon from the saved start location. It then removes the
 * saved position from the dragGrid adapter.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.ReaderMenuAdapter;

final class TopIconFlyRunnable implements Runnable {
    final TopMenuItemClickListener owner;
    private final ImageView icon;
    private final int[] location;
    private final ReaderMenuAdapter adapter;
    private final int position;

    TopIconFlyRunnable(TopMenuItemClickListener owner, ImageView icon, int[] location, ReaderMenuAdapter adapter, int position) {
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
            // taken off the last one.
            View lastChild = this.owner.reader.bottomMenuGrid.getChildAt(this.owner.reader.bottomMenuGrid.getLastVisiblePosition() - this.owner.reader.bottomMenuGrid.getFirstVisiblePosition());
            // GetChildAt returns null for an out-of-range index, and the resulting exception is
            // swallowed before removeItem, leaving the item in dragGrid's adapter too.
            lastChild.getLocationInWindow(endLocation);
            // DragGrid is passed as the grid the item leaves.
            TextReader.startFlyAnimation(this.owner.reader, this.icon, this.location, endLocation, this.owner.reader.dragGrid);
            this.adapter.removeItem(this.position);
        } catch (Exception e) {
        }
    }
}
