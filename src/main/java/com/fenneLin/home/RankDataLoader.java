/*
 * Loads rank lists and their book pages for the rank screen and pushes the results to a
 * RankDataView. selectRank first fetches the default chart, whose response carries both the rank
 * list and the first rank's books. Later picks read from rankList and either reuse a cached
 * BookStoreLayout or request the chart 20 at a time. Responses arrive in OnNewDataArrived, where a
 * page is either appended to the cached layout or replaces it. selectRank, loadBookList and
 * loadNextPage do nothing while no listener is set.
 */
package com.fenneLin.home;

import com.fenneLin.bookstore.BookStoreBlock;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.bookstore.BookStoreLayout;
import com.fenneLin.bookstore.BookStoreSpecialItem;
import com.fenneLin.comment.DataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RankDataLoader implements DataListener {
    private RankDataView listener;
    private BookStoreLayout currentBookList;
    private BookStoreBlock currentRank;
    private int currentIndex = 0;
    /**
     * Layouts keyed by an id as a decimal string. Responses are stored under the layout's columns
     * value, while loadBookList looks them up by the item id.
     */
    private Map<String, BookStoreLayout> bookCache;
    private List<BookStoreBlock> rankList;

    public RankDataLoader() {
        bookCache = new HashMap<String, BookStoreLayout>();
        rankList = new ArrayList<BookStoreBlock>();
    }

    private static String bookKey(int nId) {
        return String.valueOf(nId);
    }

    @Override
    public final boolean OnNewDataArrived(int nReqId, int nResultState, Object obj, Object... objArr) {
        boolean bHostCallTaskSucc = true;
        // Only a result state of 0 with data is processed; otherwise the view gets an empty result
        // and false is returned.
        if (nResultState == 0 && obj != null) {
            switch (nReqId) {
                // Request 435 carries the first rank's layout in obj and the full rank list in
                // objArr[0]; a response without that extra argument is ignored.
                case 435:
                    if (objArr.length != 0) {
                        BookStoreLayout layout = (BookStoreLayout) obj;
                        List<BookStoreBlock> list = (List<BookStoreBlock>) objArr[0];
                        rankList.clear();
                        rankList.addAll(list);
                        bookCache.put(bookKey(layout.columns), layout);
                        if (listener != null) {
                            listener.onRanksLoaded(list);
                            // The first rank becomes current. Without a header, its books are not
                            // shown. With a header, the layout delivered with the list is shown as
                            // a fresh first page.
                            if (list.size() > 0) {
                                currentRank = list.get(0);
                                if (currentRank.header == null) {
                                    listener.onRankInfoLoaded(null);
                                } else {
                                    listener.onRankInfoLoaded(currentRank);
                                    currentBookList = layout;
                                    listener.onBooksLoaded(layout, false);
                                }
                            }
                        }
                        break;
                    }
                    break;
                // Request 436 is a page of books. It is appended when the cached layout under its
                // key has the current list's rows and columns and the new padding is not behind
                // the current one; otherwise it replaces the cache entry. For example, if current
                // padding is 20, a matching response with padding 40 is appended and padding
                // becomes 40.
                case 436:
                    BookStoreLayout book = (BookStoreLayout) obj;
                    boolean bMore = false;
                    BookStoreLayout cacheList = bookCache.get(bookKey(book.columns));
                    if (cacheList != null &&
                            currentBookList != null &&
                            cacheList.rows == currentBookList.rows &&
                            cacheList.columns == currentBookList.columns &&
                            book.padding >= currentBookList.padding) {
                        bMore = true;
                        // Merging changes the cached layout itself, so a later cache hit in
                        // loadBookList sees every page loaded so far. With bMore true,
                        // RankPageComponent does not jump back to the top.
                        cacheList.padding = book.padding;
                        cacheList.styles.addAll(book.styles);
                        currentBookList = cacheList;
                    } else {
                        bookCache.put(bookKey(book.columns), book);
                        currentBookList = book;
                    }
                    if (listener != null) {
                        listener.onBooksLoaded(currentBookList, bMore);
                    }
                    break;
                default:
                    break;
            }
        } else {
            listener.onBooksLoaded(null, false);
            bHostCallTaskSucc = false;
        }
        return bHostCallTaskSucc;
    }

    /**
     * 加载排行榜
     *
     * @param index 选择的索引
     */
    public final void selectRank(int index) {
        if (listener != null) {
            currentIndex = index;
            // With no ranks yet, the default chart is requested with {0, 20}; its 435 response
            // fills rankList.
            if (rankList.size() == 0) {
                listener.showLoading();
                BookStoreDataLoader.getInstance().requestChartDefault(this, new int[]{0, 20});
            } else if (currentIndex >= rankList.size()) {
                listener.onRankInfoLoaded(null);
                listener.onBooksLoaded(null, false);
            } else {
                currentRank = rankList.get(currentIndex);
                // A rank without a header has nothing to load, so the view is cleared.
                if (currentRank.header == null) {
                    listener.onRankInfoLoaded(null);
                    listener.onBooksLoaded(null, false);
                } else {
                    listener.onRankInfoLoaded(currentRank);
                    loadBookList(currentRank.header);
                }
            }
        }
    }

    /**
     * 指定排行项目，加载该排行榜的书籍信息
     *
     * @param item 子排行项
     */
    public final void loadBookList(BookStoreSpecialItem item) {
        if (listener != null) {
            if (item == null) {
                listener.onBooksLoaded(null, false);
            } else {
                // Records the item as the current rank's header so loadNextPage pages through it.
                // currentRank must already be set, which selectRank or a 435 response does.
                currentRank.header = item;
                BookStoreLayout cache = bookCache.get(bookKey(item.id));
                // A cached layout with at least one book is shown at once as a first page;
                // otherwise loading is shown and {0, 20} is requested.
                if (cache != null && cache.styles != null && cache.styles.size() > 0) {
                    currentBookList = cache;
                    listener.onBooksLoaded(cache, false);
                } else {
                    listener.showLoading();
                    BookStoreDataLoader.getInstance().requestChart(item, this, new int[]{0, 20});
                }
            }
        }
    }

    /**
     * 设置View回调接口
     *
     * @param viewListener View回调
     */
    public final void setListener(RankDataView viewListener) {
        listener = viewListener;
    }

    /**
     * 加载下一页
     *
     * @return true：还有数据继续加载 false：所有数据都已加载完毕
     */
    public final boolean loadNextPage() {
        if (listener != null) {
            // With no list yet, the view gets an empty result marked as more, and true is
            // returned.
            if (currentBookList == null) {
                listener.onBooksLoaded(null, true);
                return true;
            }
            // padding is sent as the first request value and compared with spacing. When they are
            // equal, false is returned without a request; for example, padding 60 and spacing 60
            // ends paging.
            if (currentBookList.padding == currentBookList.spacing) {
                return false;
            }
            // The 436 response to this request is appended in OnNewDataArrived when it matches the
            // current list.
            BookStoreDataLoader.getInstance().requestChart(currentRank.header,
                    this,
                    new int[]{
                            currentBookList.padding,
                            20});
        }
        // Also returns true when no listener is set, although nothing was requested.
        return true;
    }

    public final BookStoreBlock getCurrentRank() {
        return currentRank;
    }

    /**
     * Ignored until a rank has been selected.
     */
    public final void setCurrentBook(BookStoreSpecialItem item) {
        if (currentRank != null) {
            currentRank.header = item;
        }
    }

    public final BookStoreSpecialItem getCurrentBook() {
        return currentRank != null ? currentRank.header : null;
    }
}
