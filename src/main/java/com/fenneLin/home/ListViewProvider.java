package com.fenneLin.home;

import android.view.View;

import com.fenneLin.views.ScrollViewProvider;

/**
 * Supplies the rank list as the scrolling child of the scroll layout.
 */
final class ListViewProvider extends ScrollViewProvider {
    final RankPageComponent owner;

    ListViewProvider(RankPageComponent owner) {
        this.owner = owner;
    }

    @Override
    public final View getScrollView() {
        return owner.getListView();
    }
}
