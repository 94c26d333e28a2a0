/*
 * Deferred dispatch of a bottom-grid menu item: run passes the held item's iId to
 * TextReader.handleMenuItem, and BottomMenuItemClickListener posts it 250 ms late for id 8.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.DataMeta.ChannelItem;

final class BottomItemSelectRunnable implements Runnable {
    final BottomMenuItemClickListener owner;
    private final ChannelItem item;

    BottomItemSelectRunnable(BottomMenuItemClickListener owner, ChannelItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
    	TextReader.handleMenuItem(this.owner.reader, item.iId);
    }
}
