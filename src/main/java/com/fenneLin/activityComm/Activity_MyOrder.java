/*
 * Shows the user's order history in four swipeable tabs, each a pinned-header pull-to-refresh list
 * with its own empty view, plus a summary line of subscribed book and package counts. Tab index
 * and request type are tied by two matching tables: loadOrders turns currentTab into a type (tab 1
 * to 3, tab 2 to 100, tab 3 to 1, tab 0 to 0) plus an offset, and OnNewDataArrived turns the
 * echoed type back into the tab whose page gets the result. The tab indicator drives the pager
 * through onValuesChanged. Empty-view retries restart the current tab from offset 0, and
 * onIndexChanged loads more rows for it.
 */
package com.fenneLin.activityComm;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.EmojiPagerAdapter;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.adapter.MonthSectionAdapter;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PairChangeListener;
import com.fenneLin.views.PinnedHeaderPullToRefreshListView;
import com.fenneLin.views.TextIndicator;
import com.fenneLin.views.iBookViewPager;

import java.util.ArrayList;
import java.util.List;
import com.free.xsw.reader.R;

public class Activity_MyOrder extends BaseActivity implements View.OnClickListener,
        DataListener, IndexSelectionListener,PairChangeListener, com.fenneLin.views.OnPinnedClickListener {
    private AutoNightTextView titleView,summaryView;
    private ImageView backButton;
    private ImageView menuButton;
    /**
     * Tab strip whose selection changes reach onValuesChanged through setPairChangeListener.
     */
    TextIndicator tabIndicator;//indicator
    /**
     * Index into pages and tabTitles; loadOrders and onClick read it to pick the page, and
     * onCreate sets it to 0.
     */
    int currentTab;
    iBookViewPager pager;
    List<View> pages;
    /**
     * These hold the highest counts received so far; the summary is redrawn only when a response
     * raises either one.
     */
    private int bookCount = 0;
    private int packageCount = 0;
    /**
     * Order matches the page order and the tab-to-type switch in loadOrders.
     */
    private String tabTitles[] = new String[]{"全部订购","开放书城","包月包","移动基地"};
    void loadOrders(boolean first){
    	int size = 0;
    	// The offset is 0 on a first load; otherwise it is the number of rows already in the
    	// current tab's adapter (0 if it has none), so for example 20 loaded rows make the next
    	// request start at 20.
    	if(!first){
    		PinnedHeaderPullToRefreshListView listView = (PinnedHeaderPullToRefreshListView) ((ViewGroup)pages.get(currentTab)).getChildAt(0);
            ItemListAdapter adapter = (ItemListAdapter) listView.getDataAdapter();
            if (adapter != null) {
                size = adapter.host.items.size();
            }
    	}
        int type = 0;
        // Tab 0 keeps type 0.
        switch (currentTab) {
            case 1:
            	type = 3;
                break;
            case 2:
            	type =100;
                break;
            case 3:type = 1;
                break;
        }
        BookStoreDataLoader.getInstance().requestMixHistory(type, size, this);
    }
	@Override
	public boolean OnNewDataArrived(int sourceID, int errorCode, Object result,
			Object... exInfo) {
		// map the request type back to its tab index
		int index = (Integer)exInfo[0];
		switch(index){
		case 0:
			index = 0;
			break;
		case 100:
			index = 2;
			break;
		case 3:
			index = 1;
			break;
		case 1:
			index = 3;
			break;
		// Any unrecognized type falls back to tab 0.
		default:
			index = 0;
			break;
		}
		// Each page container holds its list at child 0 and its empty view at child 1, as built in
		// onCreate.
		ViewGroup container = (ViewGroup) pages.get(index);
        PinnedHeaderPullToRefreshListView
                listView = (PinnedHeaderPullToRefreshListView) container.getChildAt(0);
		// Refreshing ends on the page that made the request, even if another tab is now showing.
		listView.finishRefresh();
		// Only source 204 is handled; other sources only finish the refresh.
		if(sourceID==204){
			// For Integer.MIN_VALUE the empty view gets state 0 when the tab has no rows;
			// otherwise a toast is shown.
			if(errorCode==Integer.MIN_VALUE){
				ItemListAdapter adapter = (ItemListAdapter) listView.getDataAdapter();
				if(adapter==null||adapter.host.items.size()<=0)
					((NetRequestEmptyView)listView.getEmptyView()).setState(0);
				else
					Toast.makeText(Activity_MyOrder.this, "没有更多数据", Toast.LENGTH_SHORT).show();
			}else if(errorCode!=0){
				ItemListAdapter adapter = (ItemListAdapter) listView.getDataAdapter();
				if(adapter==null||adapter.host.items.size()<=0)
					((NetRequestEmptyView)listView.getEmptyView()).setState(2);
			}else{
				int newBooks = (Integer) exInfo[1];
				int newPackages = (Integer) exInfo[2];
				// For example, with stored counts 3 and 1, a reply of 3 and 2 triggers a refresh
				// and the summary shows 3 and 2, while a reply with lower counts leaves both
				// stored values as they are.
				boolean refresh = newBooks>bookCount||newPackages>packageCount;
				if(refresh){
					bookCount = newBooks;
					packageCount = newPackages;
					summaryView.setText(String.format("共订阅书籍(%d)本,包月包(%d)个", bookCount,packageCount));
				}
				List items = (List) result;
				// A null or empty item list leaves the page unchanged.
				if(items!=null&&items.size()>0){
					ItemListAdapter adapter = (ItemListAdapter) listView.getDataAdapter();
		            if (adapter != null) {
		                // New rows are appended after existing ones, matching the offset that
		                // loadOrders sent.
		                adapter.host.items.addAll(items);
		                adapter.notifyDataSetChanged();
		            } else {
		                listView.setAdapter(new MonthSectionAdapter(this, items));
		            }
				}
			}
		}
		return true;
	}
	@Override
	public final void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.clientbg));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, 0));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_back));
		((RelativeLayout)findViewById(R.id.toppanel_rl)).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_yunshuku_title, 0));
		titleView.setColors(SkinManager.getInstance().colors[0],
				SkinManager.getInstance().nightColors[0]);
		summaryView.setColors(SkinManager.getInstance().colors[7],
				SkinManager.getInstance().nightColors[7]);	
	}
	@Override
	public final void onIndexChanged(int index) {
		 // The index is ignored; the current tab's next batch is requested, with the offset taken
		 // from its row count.
		 loadOrders(false);
	}
	@Override
	public final void onValuesChanged(int newV, int oldV) {
		// The pager moves only when the selected value actually changes.
		if(newV!=oldV)
			pager.setCurrentItem(newV);
	}
	@Override
	public final void onPinnedClick(View v) {
		// Pinned-header clicks are handled by the same code as other clicks.
		onClick(v);
	}
	@Override
	public void onClick(View v) {
		if(v==backButton)
			finish();
		else if(v.getId()==R.id.netrequest_emptyview){
			ViewGroup container = (ViewGroup) pages.get(currentTab);
			NetRequestEmptyView emptyView = (NetRequestEmptyView) container.getChildAt(1);
			emptyView.setState(1);
			// A retry requests the current tab from offset 0.
			loadOrders(true);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		titleView = (AutoNightTextView) findViewById(R.id.title_tv);
		titleView.setText("我的订购");
		summaryView = (AutoNightTextView) findViewById(R.id.staus_value_tv);
		summaryView.refreshNightMode();
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		menuButton = (ImageView) findViewById(R.id.toolbar_right_btn);
		menuButton.setVisibility(View.INVISIBLE);
		tabIndicator = (TextIndicator) findViewById(R.id.pageIndicator);
		ColorDrawable background;
		ColorDrawable foreground;
        // Indicator colors are chosen from Config.ReaderSec.iNightmode once, at creation.
        if (Config.ReaderSec.iNightmode) {
            background = new ColorDrawable(0x2F4F5156);
            foreground = new ColorDrawable(0x3F7C7C7C);
        } else {
            foreground = new ColorDrawable(0x20000000);
            background = new ColorDrawable(0x08000000);
        }
		tabIndicator.setIndicatorDrawables(background, foreground);
		tabIndicator.setTextColors(SkinManager.getInstance().colors[7].iValue, SkinManager.getInstance().colors[8].iValue);
		tabIndicator.setIndicatorHeight(16);
		tabIndicator.setPairChangeListener(this);
		tabIndicator.setTitles(tabTitles, null, 0);
		pager = (iBookViewPager) findViewById(R.id.vPager);
		pages = new ArrayList<View>(4);
		// Builds one page per tab title, four in all, in the same order as tabTitles.
		for(int i =0;i<4;i++){
			PinnedHeaderPullToRefreshListView mListView = (PinnedHeaderPullToRefreshListView) getLayoutInflater().inflate(R.layout.pinnedheader_pulllistview, null);
			mListView.notifyRefreshState(View.GONE);
			mListView.setDividerHeight(0);
			mListView.setFastScrollEnabled(true);
			mListView.setFooterDividersEnabled(false);
			mListView.setHeaderDividersEnabled(false);
			mListView.setRefreshListener(this);
			mListView.setOnItemClickListener(itemClickListener);
			View headerView = LayoutInflater.from(this).inflate(R.layout.read_history_item_header, mListView, false);
			mListView.setPinnedView(headerView);
			NetRequestEmptyView emptyView = (NetRequestEmptyView) getLayoutInflater().inflate(R.layout.netrequest_emptyview, null);
			emptyView.setOnRetryClickListener(this);
			mListView.setEmptyView(emptyView);
			int mPadding = AppUtils.dpToPx(8f);
			mListView.setPadding(mPadding, mPadding, mPadding, mPadding);
			FrameLayout container = new FrameLayout(this);
			// The order of these addView calls puts the list at child 0 and the empty view at
			// child 1, which OnNewDataArrived and onClick rely on.
			container.addView(mListView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			container.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			pages.add(container);
		}
		EmojiPagerAdapter adapter = new EmojiPagerAdapter(pages);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new MyOrderPageChangeListener(this));
		currentTab = 0;
		applyTheme();
		// First load: tab 0's empty view goes into state 1 and its rows are requested from offset
		// 0.
		ViewGroup container = (ViewGroup) pages.get(currentTab);
        NetRequestEmptyView emptyView = (NetRequestEmptyView) container.getChildAt(1);
        emptyView.setState(1);
        loadOrders(true);
	}
	/**
	 * This field initializer runs while the object is constructed, before onCreate, so the loop
	 * there passes a non-null listener to each list.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new MyOrderItemClickListener(this);
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // on KitKat and later, push the top bar content below the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout container = (RelativeLayout) findViewById(R.id.toppanel_rl);
            RelativeLayout child = (RelativeLayout) container.getChildAt(0);
            RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
            // The status bar height is added on top of whatever top margin the layout already set.
            lParams.topMargin = lParams.topMargin + AppPaths.statusBarHeight;
        }
    }
}
