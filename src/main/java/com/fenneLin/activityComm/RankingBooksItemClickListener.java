/*
 * Routes a ranking list item click to the row view's own click handling by calling performClick on
 * it, so any listener on the row decides what happens.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class RankingBooksItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_RankingBooks books;

    RankingBooksItemClickListener(Activity_RankingBooks host) {
        books = host;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        view.performClick();
    }
}
