/*
 * Handles taps on dragGrid in two modes chosen by reader.mIsReading. When it is true, the tapped
 * item is added to bottomMenuGrid's adapter, and a snapshot of it is flown there by
 * TopIconFlyRunnable, which then removes it from the dragGrid adapter. Otherwise the item's iId
 * goes to TextReader.handleMenuItem.
 */
package com.fenneLin.activityComm;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ReaderMenuAdapter;
import com.fenneLin.config.DataMeta.ChannelItem;
import com.fenneLin.util.AppUtils;

final class TopMenuItemClickListener implements AdapterView.OnItemClickListener {
    final TextReader reader;
    TopMenuItemClickListener(TextReader reader) {
        this.reader = reader;
    }
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        if (this.reader.mIsReading) {
			// MenuAnimationListener holds mHasBookmark true while a fly animation runs, so taps
			// during one are dropped.
			if (reader.mHasBookmark) {
				return;
			}
			ReaderMenuAdapter adapter = (ReaderMenuAdapter) reader.bottomMenuGrid.getAdapter();
			// Capacity is one row of bottomMenuGrid, so with 5 columns a sixth item is refused.
			if (adapter.getCount() >= reader.bottomMenuGrid.getColumnCount()) {
				AppUtils.showTopToast(reader, "顶部菜单栏已满");
				return;
			}
			ImageView moveView = TextReader.createSnapshotView(reader, view);
			if (moveView == null) {
				return;
			}
			View v = view.findViewById(R.id.item_container);
			int[] location = new int[2];
			v.getLocationInWindow(location);
			ReaderMenuAdapter adapter2 = (ReaderMenuAdapter) reader.dragGrid.getAdapter();
			ChannelItem item = (ChannelItem) adapter2.getItem(position);
			item.iGroupId = 0;
			// MenuAnimationListener's onAnimationEnd turns reordering back on for this receiving
			// adapter.
			adapter.setReorderEnabled(false);
			adapter.addItem(item);
			new Handler().postDelayed(new TopIconFlyRunnable(this, moveView, location,
					adapter2, position), 50L);
		} else {
			ChannelItem item = (ChannelItem) ((ReaderMenuAdapter) reader.dragGrid.getAdapter())
					.getItem(position);
			// Every item except id 1 leaves full screen first. Id 8 then runs 250 ms later; all
			// others run at once.
			if (item.iId != 1) {
				reader.toggleFullScreen2(false);
			}
			if (item.iId == 8) {
				reader.dragGrid.postDelayed(new TopItemSelectRunnable(this, item), 250L);
			} else {
				TextReader.handleMenuItem(reader, item.iId);
			}
		}
    }
}
