/*
 * Opening a search result stops the search worker, closes the search activity and asks the
 * bookshelf fragment to open the item at the tapped position in the activity's allItems list.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.entity.BookShelfItem;

final class SearchResultClickListener implements android.widget.AdapterView.OnItemClickListener
{
    final BookshelfSearchActivity activity;

    SearchResultClickListener(BookshelfSearchActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        activity.stopSearchWorker();
        activity.finish();
        BookshelfFragment.getInstance().openItem((BookShelfItem)activity.allItems.get(i));
    }
}
