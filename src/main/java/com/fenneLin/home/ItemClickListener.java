/*
 * Turns a list item click into a click on that row's own view, so the row's click handler does the
 * work.
 */
package com.fenneLin.home;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final RankPageComponent owner;

    ItemClickListener(RankPageComponent owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.performClick();
    }
}
