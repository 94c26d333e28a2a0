/*
 * Shows up to three category tabs. Each page is a scrollable layout with a table of hot filter
 * tags above a list of categories. The pages are inflated in onCreate before any data arrives, and
 * loadCategoryPage then requests one page at a time. Each response is cached in pageDataMap by
 * page index, and the first one also supplies the category list and the tab titles. Each page's
 * table and list adapters are created, or refilled in place. Item clicks read the cached group for
 * currentPage and open the category detail screen with the chosen category and sub-category index.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.EmojiPagerAdapter;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta.MCategoryInfo;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.bookstore.CategoryGroup;
import com.fenneLin.bookstore.CategoryTag;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PairChangeListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.TableGridView;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cmcc_BsBookCategory_v2 extends BookstoreCmccBase implements AdapterView.OnItemClickListener,PairChangeListener {
	private ViewPager viewPager;
	NetRequestEmptyView emptyView;
	TextIndicator indicator;
	List<View> pageViews = new ArrayList<View>(3);
	int currentPage = 0;
	/**
	 * This stays null until the first successful response supplies it through params[1]; until
	 * then, requests go out with category id 0.
	 */
	private List<Map<String,Object>> categories = null;
	/**
	 * Keyed by page index; a new response for the same page replaces the cached group.
	 */
	private HashMap<Integer, CategoryGroup> pageDataMap = new HashMap<Integer, CategoryGroup>();
	void loadCategoryPage(int whichPage)
	{
		int categoryId = 0;
		if (categories != null) {
			// The id is read as an Integer, and whichPage must be below categories.size().
			categoryId = (Integer) categories.get(whichPage).get("id");
		}
		BookStoreDataLoader.getInstance().requestCategories(categoryId, whichPage, this);
	}
	@Override
	public boolean OnNewDataArrived(int requestId, int result, Object object,Object... params) {
		if (requestId == 421) {
			// params[0] carries the page index passed to requestCategories, so the data lands on
			// the page that asked for it.
			int targetPage = (Integer) params[0];
			if (result == Integer.MIN_VALUE) {
				emptyView.setState(0, new String[0]);
			}else if (result != 0) {
				emptyView.setState(2, new String[0]);
			}else{
				// Only the first successful response's category list is kept, and later responses
				// reuse it.
				if (categories == null) {
					categories = (List<Map<String, Object>>) params[1];
				}
				CategoryGroup temp = (CategoryGroup) object;
				pageDataMap.put(targetPage, temp);
				if (targetPage == 0) {
					indicator.setVisibility(View.VISIBLE);
					// Titles are capped at three because onCreate inflates exactly three pages:
					// five categories give three tabs, while two give two.
					String[] titles = new String[categories.size()>3?3:categories.size()];
					for (int i = 0;i < titles.length;i ++) {
						titles[i] = (String) categories.get(i).get("name");
					}
					indicator.setTitles(titles, null, targetPage);
				}
				CategoryGroup newGroup = pageDataMap.get(targetPage);
				// The filter table is shown only for a group with at least one filter; otherwise
				// the hot category area keeps its inflated visibility.
				if (newGroup.filters != null && newGroup.filters.size() > 0) {
					pageViews.get(targetPage).findViewById(R.id.hot_category_rl).setVisibility(View.VISIBLE);
					TableGridView table = (TableGridView) pageViews.get(targetPage).findViewById(R.id.MoreTab);
					CategoryTextAdapter bindAdapter = (CategoryTextAdapter) table.getAdapter();
					// An existing adapter is reused by clearing and refilling its items and then
					// notifying the grid.
					if (bindAdapter == null) {
						table.setAdapter(new CategoryTextAdapter(this, newGroup.filters));
					}else{
						bindAdapter.items.clear();
						bindAdapter.items.addAll(newGroup.filters);
						bindAdapter.notifyDataSetChanged();
					}
					ScrollableLinearLayout temp2 = (ScrollableLinearLayout) pageViews.get(targetPage);
					// The scroll setup runs once per page, while no content view is set. The first
					// child becomes the content, the list comes from a provider for this page, and
					// snapping uses ratios 0.1 and 0.2.
					if (temp2.getContentView() == null) {
						temp2.setContent(temp2.getChildAt(0));
						temp2.setListViewProvider(new CategoryPageViewProvider(this,targetPage));
						temp2.resetLayout();
						temp2.setSnapRatios(0.1, 0.2);
						temp2.setLongDuration();
					}
				}
				if (newGroup.categories != null) {
					PullToRefreshListView listview = (PullToRefreshListView) pageViews.get(targetPage).findViewById(R.id.list);
					ItemListAdapter curAdapter = (ItemListAdapter) listview.getAdapter();
					// The first data for a page creates the adapter. Later data clears and refills
					// the holder's items, which are cast to a list of MCategoryInfo.
					if(curAdapter == null)
					{
						CategoryInfoHolder bindObject = new CategoryInfoHolder(this,this, newGroup.categories);
						listview.setAdapter(new ItemListAdapter(bindObject,R.layout.default_categoryitem));
					}else{
						List<BookMeta.MCategoryInfo> bindData = (List<BookMeta.MCategoryInfo>) curAdapter.host.items;
						bindData.clear();bindData.addAll(newGroup.categories);
						curAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		// Always returns true without calling the base handler, so failures only change the empty
		// view's state.
		return true;
	}

	/**
	 * Replaces the base theming entirely: the title text color is not set, and the middle area
	 * gets its general background only outside night mode.
	 */
	@Override
	public final void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookself_bg,new int[]{}));
		View titleview = findViewById(R.id.BsBase_Title_Area);
		titleview.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.imgbg_titlebar_bg, new int[]{}));		
		if (!Config.ReaderSec.iNightmode) {
			findViewById(R.id.BsBase_Middle).setBackgroundResource(R.drawable.bookrec_generalbg);
		}
	}

	@Override
	public final void onValuesChanged(int newIndex, int oldIndex) {
		if (newIndex != oldIndex) {
			viewPager.setCurrentItem(newIndex);
		}
	}
	@Override
	public final boolean handleViewClick(View v) {
		if (!super.handleViewClick(v)) {
			int id = v.getId();
			if (id == R.id.loading_layout) {
				loadCategoryPage(currentPage);
			}
		}
		return true;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_bookcategory2);
		AlignedTextView titleView = (AlignedTextView) findViewById(R.id.BsBase_title);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setRichText("分类");

		emptyView = (NetRequestEmptyView) findViewById(R.id.loading_layout);
		emptyView.setOnRetryClickListener(this);
		// Exactly three pages are built, each with its filter grid and its list wired to this
		// activity's item click handler.
		for(int i = 0;i < 3;i ++)
		{
			View page_view = LayoutInflater.from(this).inflate(R.layout.cmcc_booklist_categorytab, null);
			LinearLayout moreTab = (LinearLayout) page_view.findViewById(R.id.MoreTabLayout_T);
			moreTab.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.list_panel_bg, new int[]{0}));
			TableGridView curGrid = (TableGridView) moreTab.findViewById(R.id.MoreTab);
			curGrid.setOnItemClickListener(this);
			PullToRefreshListView newOne = (PullToRefreshListView) page_view.findViewById(R.id.list);
			newOne.setSelector(SkinManager.getThemeDrawable(R.drawable.list_item_bg, new int[]{0}));
			newOne.setDivider(null);
			newOne.setDividerHeight(AppUtils.dpToPx(this, 8.0F));
			newOne.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			newOne.setOnItemClickListener(this);
			pageViews.add(page_view);
		}
		// The empty view is attached only to page 0's list.
		currentPage = 0;
		((PullToRefreshListView) pageViews.get(currentPage).findViewById(R.id.list)).setEmptyView(emptyView);
		EmojiPagerAdapter adapter = new EmojiPagerAdapter(pageViews);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(new CategoryPageChangeListenerV2(this));
		indicator = (TextIndicator) findViewById(R.id.tab_indicator);
		// The indicator stays hidden until the first response for page 0 sets its titles.
		indicator.setVisibility(View.GONE);
		indicator.setPairChangeListener(this);
		initButtons();
		// initButtons gives this class the default right icon by name, so the button is hidden
		// here.
		rightButton.setVisibility(View.INVISIBLE);
		// The request comes last because the response handler uses the indicator and the inflated
		// pages.
		loadCategoryPage(currentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// A GridView parent is the filter table; any other parent is a category list.
		if (parent instanceof GridView) {
			CategoryTag curTag = pageDataMap.get(currentPage).filters.get(position);
			int idx = 0;
			MCategoryInfo curInfo = null;
			CategoryGroup curData = pageDataMap.get(currentPage);
			if (curData != null && curData.categories != null) {
				// the category is only taken when one of its sub-categories matches the tag
				search:
				for (int i = 0;i < curData.categories.size();i++) {
					MCategoryInfo info = curData.categories.get(i);
					// A tag matches through its sort, compared with the category id, and its
					// count, compared with a sub-category id. For example, a tag with sort 12 and
					// count 40, against category 12 with sub-category ids 38 and 40, gives idx 1.
					if (info.id == curTag.sort && info.subCategories != null) {
						for (int j = 0;j < info.subCategories.size();j++) {
							if (curTag.count == info.subCategories.get(j).id) {
								idx = j;
								curInfo = info;
								break search;
							}
						}
					}
				}
			}
			// Nothing opens when no category and sub-category match the tag.
			if (curInfo != null) {
				Bundle bundle1 = new Bundle();
				bundle1.putParcelable("key_category", curInfo);
				bundle1.putInt("key_category_idx", idx);					
				ActivityStack.getInstance().startTopActivityOfClass(Cmcc_BsCategoryDetail.class, bundle1);
			}
		}else{
			MCategoryInfo curInfo = pageDataMap.get(currentPage).categories.get(position);
			// A list row opens the detail screen at sub-category 0, and only when the category has
			// sub-categories.
			if (curInfo.subCategories != null && curInfo.subCategories.size() > 0) {
				Bundle bundle1 = new Bundle();
				bundle1.putParcelable("key_category", curInfo);
				bundle1.putInt("key_category_idx", 0);					
				ActivityStack.getInstance().startTopActivityOfClass(Cmcc_BsCategoryDetail.class, bundle1);
			}
		}
	}

}
