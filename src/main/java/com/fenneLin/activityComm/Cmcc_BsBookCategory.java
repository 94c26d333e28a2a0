/*
 * Shows one book category as a tab strip over a ViewPager, with one pull-to-refresh book list per
 * sub-category. onCreate reads a category id and a load mode from the intent, and initViews asks
 * either for the navbar or for that category's books. OnNewDataArrived then builds every page
 * through bindCategories, or fills a single page's list from a later response. The categories
 * bound last are kept so that a later single-page response can find its page by id.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.EmojiPagerAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PairChangeListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Cmcc_BsBookCategory extends BookstoreCmccBase implements AdapterView.OnItemClickListener,PairChangeListener {
	private AlignedTextView titleView;
	NetRequestEmptyView emptyView;
	TextIndicator indicator;
	private ViewPager viewPager;
	List<View> pageViews = new ArrayList<View>(3);
	int currentPage = 0;
	/**
	 * This is only an initial value: onCreate and onNewIntent overwrite it from the intent, using
	 * -1 when the extra is absent.
	 */
	long categoryId = 5;
	int loadMode = 0;
	List<Map<String,Object>> categories;
	void loadCategoryBooks(long catId,int ordered)
	{
		BookStoreDataLoader.getInstance().requestNavbarItem(catId, ordered, this);
	}
	/**
	 * Rebuilds every page from cates, and def picks the start page by matching a category id. With
	 * no match, such as def -1, the first page is shown. For example, ids 3, 7 and 9 with def 7
	 * give count 1, so the indicator and pager open on page 1.
	 */
	private void bindCategories(List<Map<String,Object>> cates,long def)
	{
		categories = cates;
		pageViews.clear();
		int count = 0;
		String[] titles = new String[cates.size()];
		for (int i = 0;i < cates.size();i++) {
			Map<String,Object> map = cates.get(i);
			String name = (String) map.get("name");
			titles[i] = name;
			if (def == (Long) map.get("id")) {
				count = i;
			}
			PullToRefreshListView newOne = (PullToRefreshListView) LayoutInflater.from(this).inflate(R.layout.default_listview, null);
			newOne.setSelector(SkinManager.getThemeDrawable(R.drawable.list_item_bg, new int[]{0}));
			newOne.setDivider(null);
			newOne.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			newOne.setOnItemClickListener(this);
			pageViews.add(newOne);
			List<Map<String,Object>> temp = (List<Map<String, Object>>) map.get("list");
			// A page with an empty book list gets no adapter, so a later single-page response can
			// attach one.
			if (temp.size() > 0) {
				PlaceholderHolder bindObject = new PlaceholderHolder(Cmcc_BsBookCategory.this, temp);
				newOne.setAdapter(new BookListAdapter2(bindObject));
			}
		}
		EmojiPagerAdapter adapter = new EmojiPagerAdapter(pageViews);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		// This first call uses the previous currentPage; the page picked by def is applied below
		// once currentPage is updated.
		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(new CategoryPageChangeListener(this));
		indicator = (TextIndicator) findViewById(R.id.tab_indicator);
		indicator.setVisibility(View.VISIBLE);
		indicator.setPairChangeListener(this);
		// The indicator and the pager both move to the page found in the loop above.
		currentPage = count;
		indicator.setTitles(titles, null, currentPage);
		viewPager.setCurrentItem(currentPage);
		((PullToRefreshListView) pageViews.get(currentPage).findViewById(R.id.list)).setEmptyView(emptyView);
	}
	private void initViews() {
		titleView = (AlignedTextView) findViewById(R.id.BsBase_title);
		titleView.disableTags();
		titleView.setLayoutMode(2);

		emptyView = (NetRequestEmptyView) findViewById(R.id.loading_layout);
		emptyView.setOnRetryClickListener(this);
		emptyView.setState(1, new String[0]);
		emptyView.setVisibility(View.VISIBLE);
		// Mode 0 asks for the navbar of categories. Any other mode asks for the category's books
		// with ordered 1, which the response handler treats as a full rebind.
		if (loadMode == 0) {
			BookStoreDataLoader.getInstance().requestNavbar(categoryId, this);
		}else {
			loadCategoryBooks(categoryId, 1);
		}
		initButtons();
		// initButtons gives this class the default right icon by name, so the button is hidden
		// again here.
		rightButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore_bookcategory);
		Intent intent = getIntent();
		categoryId = intent.getLongExtra("default_intent_key", -1);
		loadMode = intent.getIntExtra("default_intent_key2", 0);
		initViews();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// BaseActivity.onNewIntent has already set the new intent, so getIntent() returns it.
		categoryId = getIntent().getLongExtra("default_intent_key", -1);		
		loadMode = getIntent().getIntExtra("default_intent_key2", 0);
		// pageViews is cleared when categories are bound again, so a rebind replaces the old pages.
		initViews();
	}

	@Override
	public boolean OnNewDataArrived(int requestId, int result, Object object,Object... params) {
		// The base handler is not called, so the loading dialog, toasts and error page are not
		// used here. Errors only change the empty view's state, and the method always returns
		// true.
		if (requestId == 537) {
			if (result == Integer.MIN_VALUE) {
				emptyView.setState(0, new String[0]);
			}else if (result != 0) {
				emptyView.setState(2, new String[0]);
			}else{
				List<Map<String,Object>> categories = (List<Map<String, Object>>) object;
				// params[1] carries the title, and binding with def -1 selects the first page.
				String title = (String) params[1];
				titleView.setRichText(title);
				bindCategories(categories, -1);
			}
		}
		else if (requestId == 538) {
			if (result == Integer.MIN_VALUE) {
				emptyView.setState(0, new String[0]);
			}else if (result != 0) {
				emptyView.setState(2, new String[0]);
			}else{
				long def = -1;
				int ordered = 0;
				// params[0] is an Object[] holding a Long default id and an Integer ordered flag.
				// Without params, def stays -1 and ordered stays 0.
				if (params != null && params.length > 0) {
					Object[] paramArray = (Object[]) params[0];
					def = (Long) paramArray[0];
					ordered = (Integer) paramArray[1];
				}
				// When ordered is 1, every page is rebuilt. When it is 0, the new list is stored
				// in the matching category and only that page is filled.
				if (ordered == 1) {
					String title = (String) params[1];
					titleView.setRichText(title);
					bindCategories((List<Map<String, Object>>)object, def);
				}else if(ordered == 0){
					int count = 0;
					List<Map<String,Object>> temp1 = (List<Map<String, Object>>) ((Map<String,Object>) object).get("list");
					// If no category id matches def, count stays 0 and page 0's list is used.
					for (int i = 0;i < categories.size();i++) {
						Map<String,Object> map = categories.get(i);
						if (def == (Long) map.get("id")) {
							map.put("list", temp1);
							count = i;
						}
					}
					PullToRefreshListView temp = (PullToRefreshListView)pageViews.get(count).findViewById(R.id.list);
					BookListAdapter2 temp2 = (BookListAdapter2) temp.getAdapter();
					// An adapter is made only for a page that has none; a page already showing
					// books keeps its current adapter.
					if (temp2 == null) {
						PlaceholderHolder bindObject = new PlaceholderHolder(Cmcc_BsBookCategory.this, temp1);
						temp.setAdapter(new BookListAdapter2(bindObject));
					}
				}
			}
		}
		return true;
	}

	@Override
	public final void applyTheme() {
		super.applyTheme();
	}
	/**
	 * Picking a tab in the indicator moves the pager with a smooth scroll; picking the current tab
	 * again does nothing.
	 */
	@Override
	public final void onValuesChanged(int newIndex, int oldIndex) {
		if (newIndex != oldIndex) {
			viewPager.setCurrentItem(newIndex, true);
		}
	}
	@Override
	public final boolean handleViewClick(View v) {
		// Returns true for every view, including views the base did not handle.
		if (!super.handleViewClick(v)) {
			v.getId();
		}
		return true;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Forwards the row tap to the row view's own click handling.
		view.performClick();
	}
}
