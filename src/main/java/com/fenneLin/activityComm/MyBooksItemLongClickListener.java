/*
 * On a long press, shows the item menu for the pressed position, but only outside select mode,
 * when canOperate allows the current arrangement, and when both order lists exist. It returns true
 * in every case, so the long press is always consumed.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class MyBooksItemLongClickListener implements AdapterView.OnItemLongClickListener {
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
        if(MyBooksActivity.canOperate(activity.arrangeByInitial) && !activity.selectMode) {
            if(activity.folderOrderList == null || activity.initialOrderList == null)
                return true;
            MyBooksActivity.showItemMenu(activity, i);
        }
        return true;
    }

    MyBooksItemLongClickListener(MyBooksActivity activity) {
        this.activity = activity;
    }

    final MyBooksActivity activity;
}
