/*
 * Callbacks through which RankDataLoader reports the rank list, the chosen rank, book pages and
 * loading state to the screen.
 */
package com.fenneLin.home;

import com.fenneLin.bookstore.BookStoreBlock;
import com.fenneLin.bookstore.BookStoreLayout;

import java.util.List;

public interface RankDataView {
    void onBooksLoaded(BookStoreLayout bookList, boolean more);

    void onRankInfoLoaded(BookStoreBlock rankInfo);

    void onRanksLoaded(List<BookStoreBlock> list);

    void showLoading();
}
