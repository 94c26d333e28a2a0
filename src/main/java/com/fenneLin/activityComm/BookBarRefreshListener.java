package com.fenneLin.activityComm;

import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.views.IndexSelectionListener;

/**
 * Pulls on the book bar home's lists: the main list reloads the home page; the search list
 * searches its words again (index 0) or loads the results after the last one shown (index 1).
 */
final class BookBarRefreshListener implements IndexSelectionListener {
    final BookBarHomeFragment fragment;
    private final boolean search;

    BookBarRefreshListener(BookBarHomeFragment fragment, boolean search) {
        this.fragment = fragment;
        this.search = search;
    }

    @Override
    public final void onIndexChanged(int index) {
        // The main list reloads on any index. Only the search list tells retry (0) from more (1),
        // and it ignores other values.
        if (!search) {
            BookShareAPI.getInstance().GetBookShareBarMainPage(fragment);
        } else if (index == 0) {
            BookShareAPI.getInstance().GetBookShareBarSearchResult(true, fragment.searchKeyword, 0, 0L, 0, fragment);
        } else if (index == 1) {
            BookBarAdapter adapter = (BookBarAdapter) fragment.searchListView.getDataAdapter();
            // The last shown item's subject id is passed as the cursor, so the results continue
            // after it instead of repeating.
            long lastId = ((BookShareMeta.MbookBarBaseStyleItem) adapter.getItem(adapter.getCount() - 1)).iSubjectId;
            BookShareAPI.getInstance().GetBookShareBarSearchResult(false, fragment.searchKeyword, 0, lastId, 0, fragment);
        }
    }
}
