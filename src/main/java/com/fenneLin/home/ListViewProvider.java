/*
 * Supplies the rank page's list view as the target view for the scrollable layout that wraps it.
 */
package com.fenneLin.home;

import android.view.View;


final class ListViewProvider extends com.fenneLin.views.ListViewProvider {
    final RankPageComponent owner;

    ListViewProvider(RankPageComponent owner) {
        this.owner = owner;
    }

    @Override
    public final View getTargetView() {
        return owner.getListView();
    }
}
