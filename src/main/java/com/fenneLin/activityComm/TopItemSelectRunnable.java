/*
 * Deferred dispatch of a dragGrid menu item: run passes the held item's iId to
 * TextReader.handleMenuItem, and TopMenuItemClickListener posts it 250 ms late for id 8.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.DataMeta.ChannelItem;

final class TopItemSelectRunnable implements Runnable {
    final TopMenuItemClickListener owner;
    private final ChannelItem item;

    TopItemSelectRunnable(TopMenuItemClickListener owner, ChannelItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        TextReader.handleMenuItem(this.owner.reader, this.item.iId);
    }
}
