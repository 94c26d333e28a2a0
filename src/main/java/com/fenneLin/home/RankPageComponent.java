/*
 * Rank screen section: a tab per rank, a sub-rank selector and a pull-to-refresh book list. It
 * acts as the RankDataView for a RankDataLoader it creates in initViews. Tab picks call
 * selectRank, sub-rank picks go through SubRankListener to loadBookList, and the list's refresh
 * callback, onIndexChanged, calls loadNextPage. Results come back through onRanksLoaded,
 * onRankInfoLoaded and onBooksLoaded, which fill the adapter and set the empty view's state. The
 * wrapping scrollable layout is configured the first time books appear.
 */
package com.fenneLin.home;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookstore.BookStoreBlock;
import com.fenneLin.bookstore.BookStoreLayout;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.ListViewInvalidator;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RankTabIndicator;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.SubRankLayout;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.SubRankSelectListener;
import com.fenneLin.views.TabPageSelectListener;
import com.fenneLin.views.TabReselectListener;

import java.util.ArrayList;
import java.util.List;

public final class RankPageComponent
        extends BaseComponent
        implements RankDataView, IndexSelectionListener, TabPageSelectListener, TabReselectListener {
    private RankTabIndicator tabIndicator;
    private SubRankLayout subRankLayout;
    private PullToRefreshListView listView;
    private NetRequestEmptyView emptyView;
    private ScrollableLinearLayout scrollLayout;
    /**
     * Package-visible so SubRankListener can call it; assigned in initViews.
     */
    RankDataLoader dataPresenter;
    /**
     * Assigned after initViews has run, because field initializers follow the super constructor.
     * It is first read in onRankInfoLoaded, so this order is enough.
     */
    SubRankSelectListener subRankListener = new SubRankListener(this);

    /**
     * 排行页面组件
     *
     * @param context 上下文
     * @param root    组件根View
     */
    public RankPageComponent(Context context, View root) {
        super(context, root);
    }

    /**
     * 清空当前Adapter中的书目信息
     */
    private void clearBookList() {
        // Empties the holder's item list in place, so the existing adapter shows nothing; with no
        // adapter yet there is nothing to clear.
        BookListAdapter2 adapter = (BookListAdapter2) listView.getDataAdapter();
        if (adapter != null) {
            adapter.holder.items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载下一页,没有更多数据时给出提示
     */
    @Override
    public final void onIndexChanged(int paramInt) {
        // When no more pages remain, no onBooksLoaded call will follow, so the refresh indicator
        // is stopped here.
        if (!dataPresenter.loadNextPage()) {
            Toast.makeText(getContext(), "~没有更多数据~", Toast.LENGTH_SHORT).show();
            listView.finishRefresh();
        }
    }

    @Override
    public final void onBooksLoaded(BookStoreLayout bookList, boolean more) {
        // Every result stops the refresh indicator, including failures.
        listView.finishRefresh();
        // No data puts the empty view in state 2, empties the list and hides the tabs.
        if (bookList == null || bookList.styles == null) {
            emptyView.setState(2);
            clearBookList();
            tabIndicator.setVisibility(View.GONE);
            return;
        }

        // 添加书目列表到界面上
        List items = new ArrayList<>(bookList.styles);
        // An empty first page sets empty state 0; an empty appended page leaves the state as it
        // was.
        if (items.size() == 0 && !more) {
            emptyView.setState(0);
        }
        BookListAdapter2 adapter = (BookListAdapter2) listView.getDataAdapter();
        // The first result creates the adapter around a PlaceholderHolder; later results swap
        // items into that same adapter.
        if (adapter == null) {
            PlaceholderHolder holder = new PlaceholderHolder(getContext(), items);
            BookListAdapter2 adapter2 = new BookListAdapter2(holder);
            listView.setAdapter(adapter2);
        } else {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
        tabIndicator.setVisibility(View.VISIBLE);
        subRankLayout.setVisibility(View.VISIBLE);

        // Only a fresh list jumps to the top; appended pages keep the scroll position.
        if (!more) {
            listView.setSelection(0);
        }
        // Runs only while the scrollable layout has no content view and books exist. Its first
        // child becomes the content, and ListViewProvider hands it this list.
        if (items.size() > 0 && scrollLayout.getContentView() == null) {
            scrollLayout.setListViewProvider(new ListViewProvider(this));
            scrollLayout.resetDirection();
            scrollLayout.resetLayout();
            scrollLayout.setContent(scrollLayout.getChildAt(0));
            scrollLayout.enableBounce();
            scrollLayout.setSnapRatios(0.1, 0.2);
            scrollLayout.setLongDuration();
        }
    }

    @Override
    public final void onRankInfoLoaded(BookStoreBlock rank) {
        // A rank without sub-items clears the sub-rank selector and shows empty state 2.
        if (rank == null || rank.items == null) {
            subRankLayout.setRank(null);
            emptyView.setState(2);
        } else {
            subRankLayout.setRank(rank);
            // The listener is set on each rank change, so sub-rank picks reach loadBookList.
            subRankLayout.setOnSubRankSelectListener(subRankListener);
            tabIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRanksLoaded(List<BookStoreBlock> list) {
        // 未获得排行信息
        if (list == null || list.isEmpty()) {
            // Old tabs are removed in both branches.
            tabIndicator.removeAllViews();
        } else {
            tabIndicator.removeAllViews();
            tabIndicator.setVisibility(View.VISIBLE);
            int nCount = list.size();
            for (int i = 0; i < nCount; i++) {
                BookStoreBlock rankItem = list.get(i);
                tabIndicator.addTab(i, rankItem);
            }
            // Marks the first tab, which matches the rank the loader made current from this list.
            tabIndicator.selectTab(0);
        }
    }

    @Override
    public final void onPageSelected(int index) {
        // The tab index maps directly to the loader's rank list index, because the tabs were added
        // in list order with that index.
        dataPresenter.selectRank(index);
    }

    @Override
    public final void applyTheme() {
        ListViewInvalidator.invalidateListViews(listView);
        listView.setSelector(SkinManager.getThemeDrawable(R.drawable.item_selector, new int[]{0}));
        listView.applySkinDrawables();
        tabIndicator.refreshTheme();
        subRankLayout.refreshTheme();
    }

    @Override
    public final void initViews() {
        scrollLayout = (ScrollableLinearLayout) findViewById(R.id.rankLayout);
        dataPresenter = new RankDataLoader();
        dataPresenter.setListener(this);

        // 书目列表初始化
        listView = (PullToRefreshListView) findViewById(R.id.rankListView);
        emptyView = (NetRequestEmptyView) findViewById(R.id.emptyView);
        listView.setEmptyView(emptyView);
        listView.setItemsCanFocus(false);
        listView.setClickable(true);
        // Refresh events arrive in onIndexChanged, which loads the next page.
        listView.setRefreshListener(this);
        listView.setOnItemClickListener(new ItemClickListener(this));

        tabIndicator = (RankTabIndicator) findViewById(R.id.rankTabIndicator);
        tabIndicator.setOnTabSelectListener(this);
        tabIndicator.setOnTabReselectListener(this);

        subRankLayout = (SubRankLayout) findViewById(R.id.rankSubLayout);
        // Tabs and sub-ranks stay hidden until rank data arrives.
        subRankLayout.setVisibility(View.GONE);
        tabIndicator.setVisibility(View.GONE);
    }

    /**
     * 重新加载
     */
    public final void reload() {
        // Restarts from the first rank; with no ranks loaded, this fetches the default chart.
        dataPresenter.selectRank(0);
    }


    public final void scrollToTop() {
        scrollLayout.setOpen(true);
        listView.smoothScrollToPosition(0);
    }

    public final ListView getListView() {
        return listView;
    }

    public final void refreshCurrent() {
        // With no current rank, loads from scratch. Otherwise it reloads the current sub-rank,
        // which uses the cached layout when that has books.
        if (dataPresenter.getCurrentRank() == null) {
            dataPresenter.selectRank(0);
        } else {
            dataPresenter.loadBookList(dataPresenter.getCurrentBook());
        }
    }

    @Override
    public final void onReselected() {
        // Tapping the current tab again is passed to the sub-rank selector.
        subRankLayout.onTabReselected();
    }

    @Override
    public final void showLoading() {
        // Shows empty state 1 over an emptied list.
        emptyView.setState(1);
        clearBookList();
    }
}
