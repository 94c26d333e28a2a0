/*
 * Reacts to taps in the bar list of Activity_StarShare_SelectBar. A MbookBarStyle_4Item row
 * selects its bar directly when iConcerned is 1, and otherwise shows a follow hint with the row's
 * title and forum id. Rows of any other type do nothing.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.adapter.BookBarAdapter;

// 吧切换项点击响应（选择不同吧）
final class SelectBarItemClickListener implements OnItemClickListener
{

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        final BookBarAdapter adapter = (BookBarAdapter)activity.listView.getDataAdapter();
        if (adapter.getItem(position) instanceof BookShareMeta.MbookBarStyle_4Item)
        {
            final BookShareMeta.MbookBarStyle_4Item item = (BookShareMeta.MbookBarStyle_4Item)adapter.getItem(position);
            // Any iConcerned value other than 1 counts as not joined; for example, 0 leads to the
            // follow hint.
            if (item.iConcerned == 1)//已加入
            {
                activity.selectForum(item.iForumId, item.iTitle);
            }
            else//未加入
            {
                activity.showFollowHint(item.iTitle, item.iForumId);
            }
        }
    }

    SelectBarItemClickListener(Activity_StarShare_SelectBar activity)
    {
        this.activity = activity;
    }

    final Activity_StarShare_SelectBar activity;
}
