/*
 * Forwards a sub-rank pick to the rank page's loader: loadBookList shows or requests that item's
 * books, then setCurrentBook records the item as the current rank's header.
 */
package com.fenneLin.home;

import com.fenneLin.bookstore.BookStoreSpecialItem;
import com.fenneLin.views.SubRankSelectListener;

final class SubRankListener
        implements SubRankSelectListener {
    final RankPageComponent owner;

    SubRankListener(RankPageComponent owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(BookStoreSpecialItem item) {
        owner.dataPresenter.loadBookList(item);
        owner.dataPresenter.setCurrentBook(item);
    }
}
