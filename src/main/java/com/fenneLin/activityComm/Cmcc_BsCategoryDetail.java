/*
 * Shows one bookstore category as a grid of sub-category tabs above a pull-to-refresh, paged book
 * list, with an optional filter dialog. Navigation and retry taps pick one of four sources, in a
 * fixed order: a category object passed in the intent, a category id, a sub-category id, or a
 * subject id. The ids go to BookStoreDataLoader, and its replies come back through
 * OnNewDataArrived, which builds the grid and fills or extends the list. categoryInfo,
 * selectedIndex, pageIndex and loadingMore are shared by the request and reply paths, so a reply
 * is read against whatever selection is current when it arrives.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.bookstore.BookMeta.MCategoryFilter;
import com.fenneLin.bookstore.BookMeta.MCategoryInfo;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.AutoSkinButton;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.NoScrollGridView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cmcc_BsCategoryDetail extends BookstoreCmccBase
		implements AdapterView.OnItemClickListener, IndexSelectionListener {
	/**
	 * The ids arrive in the intent as longs and are cast to int; a value of 0 means that source is
	 * absent.
	 */
	private int categoryId;
	private int subCategoryId;
	private int subjectId;
	private String categoryName;
	/**
	 * Non-null once the sub-categories are known; the grid, the filter button and the filter
	 * dialog all read it.
	 */
	BookMeta.MCategoryInfo categoryInfo;
	/**
	 * Position in categoryInfo.subCategories and in gridItems of the highlighted tab.
	 */
	int selectedIndex;
	private View titleBar;
	private LinearLayout filterLayout;
	private NoScrollGridView categoryGrid;
	NetRequestEmptyView emptyView;
	PullToRefreshListView listView;
	/**
	 * Chosen by onIndexChanged; it makes showBookStyles append the next reply instead of replacing
	 * the list.
	 */
	private boolean loadingMore = false;
	/**
	 * Page number sent with the next request; each successful reply sets it from the page number
	 * that comes back with it.
	 */
	private int pageIndex = 0;
	/**
	 * One map per visible tab, with keys "name", "cid" and "select"; exactly one entry has
	 * "select" set to true.
	 */
	private List<Map<String, Object>> gridItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_cmcc_category_detail);
		// Both ids are read as longs and narrowed to int, so the sender must store them with
		// putExtra(long).
		categoryId = (int) getIntent().getLongExtra("key_category_id", 0L);
		subCategoryId = (int) getIntent().getLongExtra("key_subcategory_id",
				0L);
		categoryName = getIntent().getStringExtra("key_category_name");
		categoryInfo = getIntent().getParcelableExtra("key_category");
		selectedIndex = getIntent().getIntExtra("key_category_idx", 0);
		subjectId = (int) getIntent()
				.getLongExtra("key_category_subject_id", 0L);
		getWindow().getDecorView().setBackgroundDrawable(
				SkinManager.getThemeDrawable(R.drawable.s_main_bg));
		titleBar = findViewById(R.id.cmcc_bookstore_title_bar);
		titleBar.setBackgroundDrawable(SkinManager
				.getThemeDrawable(R.drawable.s_titlebar_back));
		AlignedTextView titleView = (AlignedTextView) titleBar
				.findViewById(R.id.cmcc_bookstore_title_textview);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setOnClickListener(this);
		initButtons();
		// Only a category passed in full has filters, so only then is the filter button shown.
		if (categoryInfo != null) {
			titleView.setRichText(categoryInfo.name);
			rightButton.setImageDrawable(SkinManager
					.getThemeDrawable(R.drawable.s_cmcc_titlebar_filter));
			rightButton.setVisibility(View.VISIBLE);
		} else {
			titleView.setRichText(categoryName);
			rightButton.setVisibility(View.INVISIBLE);
		}
		categoryGrid = (NoScrollGridView) findViewById(R.id.category_grid);
		categoryGrid.setPadding(AppUtils.dpToPx(12.0f), AppUtils.dpToPx(8.0f),
				AppUtils.dpToPx(12.0f), AppUtils.dpToPx(8.0f));
		categoryGrid.setOnItemClickListener(this);
		emptyView = (NetRequestEmptyView) findViewById(R.id.cmcc_bookstore_empty_layout);
		emptyView.setOnRetryClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.bookstory_list_view);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.s_list_selector,
				0));
		// The list hides itself behind emptyView until it has rows, and the retry taps on that
		// view are routed to handleViewClick.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		listView.setRefreshListener(this);
		listView.setFooterRefreshEnabled(true);
		filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
		filterLayout.setVisibility(View.GONE);

		// The earliest matching source wins. Example: with no category object, categoryId 0 and
		// subCategoryId 5, sub-categories are requested for 5 with the flag true.
		if (categoryInfo != null) {
			setupCategoryGrid();
			MCategoryInfo subCategory = categoryInfo.subCategories
					.get(selectedIndex);
			loadCategoryBooks(subCategory.id, subCategory.style, true);
		} else if (categoryId > 0) {
			BookStoreDataLoader.getInstance().requestSubCategories(categoryId,
					false, this);
		} else if (subCategoryId > 0) {
			BookStoreDataLoader.getInstance().requestSubCategories(
					subCategoryId, true, this);
		} else if (subjectId > 0) {
			loadCategoryBooks(subjectId, 12, true);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Extras are read from getIntent() and compared with the current ids, so the screen
		// reloads only when one of the three ids differs.
		int _categoryId = (int) getIntent().getLongExtra("key_category_id", 0L);
		int _subCategoryId = (int) getIntent().getLongExtra("key_subcategory_id",
				0L);
		int _subjectId = (int) getIntent()
				.getLongExtra("key_category_subject_id", 0L);
		if(_categoryId != categoryId 
				|| _subCategoryId != subCategoryId 
				|| _subjectId != subjectId) {
			categoryId = _categoryId;
			subCategoryId = _subCategoryId;
			subjectId = _subjectId;
			categoryName = getIntent().getStringExtra("key_category_name");
			categoryInfo = getIntent().getParcelableExtra("key_category");
			selectedIndex = getIntent().getIntExtra("key_category_idx", 0);
			AlignedTextView titleView = (AlignedTextView) titleBar
					.findViewById(R.id.cmcc_bookstore_title_textview);
			titleView.disableTags();
			titleView.setLayoutMode(2);
			titleView.setRichText(categoryName);
			
			// The grid and list are emptied before the new request, so rows from the previous
			// category are not shown under the new title.
			rightButton.setVisibility(View.INVISIBLE);
			CategoryDetailAdapter gridAdapter = (CategoryDetailAdapter) categoryGrid.getAdapter();
			if(gridAdapter != null) {
				gridAdapter.items.clear();
				gridAdapter.notifyDataSetChanged();
			}
			BookListAdapter2 listAdapter = (BookListAdapter2) listView.getDataAdapter();
			if(listAdapter != null) {
				listAdapter.holder.items.clear();
				listAdapter.notifyDataSetChanged();
			}
			if (categoryId > 0) {
				BookStoreDataLoader.getInstance().requestSubCategories(categoryId,
						false, this);
			} else if (subCategoryId > 0) {
				BookStoreDataLoader.getInstance().requestSubCategories(
						subCategoryId, true, this);
			} else if (subjectId > 0) {
				loadCategoryBooks(subjectId, 12, true);
			}
			emptyView.setState(1);
		}
	}

	@Override
	public boolean handleViewClick(View v) {
		// The base class handles its own views first, and this method always reports the click as
		// consumed.
		if (!super.handleViewClick(v)) {
			switch (v.getId()) {
			// A retry repeats the source choice made in onCreate.
			case R.id.cmcc_bookstore_empty_layout: {
				if (categoryInfo != null) {
					MCategoryInfo subCategory = categoryInfo.subCategories
							.get(selectedIndex);
					loadCategoryBooks(subCategory.id, subCategory.style, true);
				} else if (categoryId > 0) {
					BookStoreDataLoader.getInstance().requestSubCategories(
							categoryId, false, this);
				} else if (subCategoryId > 0) {
					BookStoreDataLoader.getInstance().requestSubCategories(
							subCategoryId, true, this);
				} else if (subjectId > 0) {
					loadCategoryBooks(subjectId, 12, true);
				}
				break;
			}
			case R.id.BsBase_Right_button: {
				if (categoryInfo.filters != null) {
					AnimatedDialog dialog = new AnimatedDialog(this,
							R.layout.category_books_filter);
					dialog.setBackgroundRes(SkinManager.nightModeId(R.drawable.wangcheng));
					// The dialog opens just below the title bar, and its animated height is the
					// content area minus that bar. For example, a content height of 1800 px and a
					// bar height of 150 px give 1650 px.
					final int topHeight = titleBar.getHeight();
					int animationHeight = getWindow().getDecorView()
							.findViewById(android.R.id.content).getHeight()
							- topHeight;
					dialog.show(Gravity.TOP, topHeight, animationHeight, true);
					dialog.show();
					View layout = dialog.findViewById(R.id.filter_ll);
					layout.findViewById(R.id.filter_divider1)
							.setBackgroundResource(SkinManager.nightModeId(R.drawable.divider));
					layout.findViewById(R.id.filter_divider2)
							.setBackgroundResource(SkinManager.nightModeId(R.drawable.divider));
					layout.findViewById(R.id.filter_divider3)
							.setBackgroundResource(SkinManager.nightModeId(R.drawable.divider));
					RadioGroup group1 = (RadioGroup) layout
							.findViewById(R.id.filter_radiogroup1);
					// Each of the first three filters fills its own radio group. At most four
					// values are shown, the rest of the four buttons are hidden, and the button at
					// the filter's selected index is checked.
					if (categoryInfo.filters.size() > 0) {
						MCategoryFilter filter = categoryInfo.filters
								.get(0);
						int i = 0;
						for (; i < filter.values.size() && i < 4; ++i) {
							((RadioButton) group1.getChildAt(i))
									.setVisibility(View.VISIBLE);
							((RadioButton) group1.getChildAt(i))
									.setText(filter.values.get(i).name);
							if (filter.selected == i) {
								group1.check(group1.getChildAt(i).getId());
							}
						}
						for (; i < 4; ++i) {
							((RadioButton) group1.getChildAt(i))
									.setVisibility(View.INVISIBLE);
						}
						((AutoNightTextView) layout
								.findViewById(R.id.filter_title1))
								.setText(filter.name);
					}
					RadioGroup group2 = (RadioGroup) layout
							.findViewById(R.id.filter_radiogroup2);
					if (categoryInfo.filters.size() > 1) {
						MCategoryFilter filter = categoryInfo.filters
								.get(1);
						int i = 0;
						for (; i < filter.values.size() && i < 4; ++i) {
							((RadioButton) group2.getChildAt(i))
									.setVisibility(View.VISIBLE);
							((RadioButton) group2.getChildAt(i))
									.setText(filter.values.get(i).name);
							if (filter.selected == i) {
								group2.check(group2.getChildAt(i).getId());
							}
						}
						for (; i < 4; ++i) {
							((RadioButton) group2.getChildAt(i))
									.setVisibility(View.INVISIBLE);
						}
						((AutoNightTextView) layout
								.findViewById(R.id.filter_title2))
								.setText(filter.name);
					}
					RadioGroup group3 = (RadioGroup) layout
							.findViewById(R.id.filter_radiogroup3);
					if (categoryInfo.filters.size() > 2) {
						MCategoryFilter filter = categoryInfo.filters
								.get(2);
						int i = 0;
						for (; i < filter.values.size() && i < 4; ++i) {
							((RadioButton) group3.getChildAt(i))
									.setVisibility(View.VISIBLE);
							((RadioButton) group3.getChildAt(i))
									.setText(filter.values.get(i).name);
							if (filter.selected == i) {
								group3.check(group3.getChildAt(i).getId());
							}
						}
						for (; i < 4; ++i) {
							((RadioButton) group3.getChildAt(i))
									.setVisibility(View.INVISIBLE);
						}
						((AutoNightTextView) layout
								.findViewById(R.id.filter_title3))
								.setText(filter.name);
					}
					((AutoSkinButton) layout
							.findViewById(R.id.filter_buttons_reset))
							.setOnClickListener(new FilterResetListener(this,
									group1, group2, group3));
					((AutoSkinButton) layout
							.findViewById(R.id.filter_buttons_confirm))
							.setOnClickListener(new FilterConfirmListener(this,
									dialog, group1, group2, group3));
				}
				break;
			}
			case R.id.cmcc_bookstore_title_textview: {
				// A tap on the title brings back the sticky sub-category header and scrolls to the
				// top.
				listView.showStickHeader();
				listView.smoothScrollToPosition(0);
				break;
			}
			}
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == categoryGrid) {
			// A tap on the tab already selected does nothing. Otherwise the highlight moves, page
			// 0 of the new sub-category is requested, and the old rows are cleared while it loads.
			if (selectedIndex != position) {
				gridItems.get(selectedIndex).put("select", false);
				selectedIndex = position;
				gridItems.get(selectedIndex).put("select", true);
				((CategoryDetailAdapter) categoryGrid.getAdapter())
						.notifyDataSetChanged();
				MCategoryInfo subCategory = categoryInfo.subCategories
						.get(selectedIndex);
				loadCategoryBooks(subCategory.id, subCategory.style, true);
				BookListAdapter2 adapter = (BookListAdapter2) listView
						.getDataAdapter();
				if(adapter != null) {
					adapter.holder.items.clear();
					adapter.notifyDataSetChanged();
				}
				emptyView.setState(1);
			}
		} else if (parent == listView) {
			// List row clicks are forwarded to the row view's own click handling.
			view.performClick();
		}
	}

	/**
	 * With refresh set, the page counter returns to 0, and any current filters travel with every
	 * request. The second argument is passed through unchanged: callers give it a sub-category's
	 * style, 12, or 0.
	 */
	void loadCategoryBooks(int categoryId, int limit, boolean refresh) {
		if(refresh) {
			pageIndex = 0;
		}
		BookStoreDataLoader.getInstance().requestCategoryBooks(
				categoryId,
				categoryInfo == null ? null : categoryInfo.filters,
				limit,
				pageIndex, this);
	}

	private void showBookStyles(List<MBookStoreStyle> items) {
		// A null or empty result leaves the current rows as they are. The first non-empty result
		// creates the adapter, and later results replace the rows or append to them depending on
		// loadingMore.
		if (items != null) {
			if (items.size() > 0) {
				BookListAdapter2 listAdapter = (BookListAdapter2) listView
						.getDataAdapter();
				if (listAdapter != null) {
					if (loadingMore) {
						listAdapter.appendItems(items, true);
					} else {
						listAdapter.setItems(items);
					}
					listAdapter.notifyDataSetChanged();
				} else {
					listAdapter = new BookListAdapter2(new PlaceholderHolder(
							this, items));
					listView.setAdapter(listAdapter);
				}
			}
		}
	}

	private void setupCategoryGrid() {
		// num is capped at the largest multiple the layout allows, and rowCount is in fact the
		// column count passed to setNumColumns. Example on a dense screen: 10 sub-categories give
		// 9 tabs in 3 columns, 7 give 6 in 3 columns, and 5 give 4 in 4 columns.
		int num = categoryInfo.subCategories.size(), itemCount = 9, rowCount = 4;
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Lower-density screens always use three columns
		if(displayMetrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
			rowCount = 3;
			if (num >= 9) {
				itemCount = 9;
			} else if (num >= 6) {
				itemCount = 6;
			} else if (num >= 3) {
				itemCount = 3;
			} else {
				itemCount = num;
			}
		} else {
			if (num >= 12) {
				itemCount = 12;
			} else if (num >= 9) {
				itemCount = 9;
				rowCount = 3;
			} else if (num >= 8) {
				itemCount = 8;
			} else if (num >= 6) {
				itemCount = 6;
				rowCount = 3;
			} else if (num >= 4) {
				itemCount = 4;
			} else {
				itemCount = num;
				rowCount = 3;
			}
		}

		gridItems = new ArrayList<Map<String, Object>>();
		// Only the first itemCount sub-categories become tabs, so the rest cannot be selected from
		// the grid.
		for (int i = 0; i < itemCount; ++i) {
			Map<String, Object> item = new HashMap<String, Object>();
			MCategoryInfo subCategory = categoryInfo.subCategories
					.get(i);
			item.put("name", subCategory.name);
			item.put("cid", subCategory.id);
			item.put("select", false);
			gridItems.add(item);
		}
		// selectedIndex has to be below itemCount for this line.
		gridItems.get(selectedIndex).put("select", true);
		CategoryDetailAdapter adapter = new CategoryDetailAdapter(this,
				gridItems);
		categoryGrid.setNumColumns(rowCount);
		// Three columns get wider spacing (30 dp) than four columns (10 dp).
		categoryGrid.setHorizontalSpacing(rowCount == 3 ? AppUtils.dpToPx(30.0f) : AppUtils.dpToPx(10.0f));
		categoryGrid.setAdapter(adapter);
		filterLayout.setVisibility(View.VISIBLE);
		// The filter layout becomes the list's sticky header, which the title tap brings back into
		// view.
		listView.setStickHeader(filterLayout);
	}

	@Override
	public boolean OnNewDataArrived(int requestCode, int errorCode,
			Object result, Object... params) {
		// A reply with code 440 carries the category and its sub-categories, with params holding
		// the first book page, the selected index and the next page number at indices 0, 1 and 2.
		if (requestCode == 440) {
			if(errorCode == 0) {
				MCategoryInfo subCategory = (MCategoryInfo) result;
				if(subCategory.subCategories != null) {
					this.categoryInfo = subCategory;
					selectedIndex = (Integer) params[1];
					setupCategoryGrid();
				}

				// The grid is built before the books are shown, so the tab that is highlighted
				// matches the books listed below it.
				if (params != null && params.length > 0) {
					showBookStyles((List<MBookStoreStyle>) params[0]);
					pageIndex = (Integer) params[2];
				}
			} else if (errorCode == Integer.MIN_VALUE) {
				MCategoryInfo subCategory = (MCategoryInfo) result;
				if(subCategory != null && subCategory.subCategories != null) {
					this.categoryInfo = subCategory;
					selectedIndex = (Integer) params[1];
					setupCategoryGrid();
				}
				emptyView.setState(0);
			} else {
				emptyView.setState(2);
			}
		} else if (requestCode == 430) {
			// The refresh indicator is stopped before the outcome is checked, so it ends on
			// success, on no data and on failure.
			listView.finishRefresh();
			if(errorCode == 0) {
				pageIndex = (Integer) params[0];
				List<MBookStoreStyle> items = (List<MBookStoreStyle>) result;
				showBookStyles(items);
			} else if (errorCode == Integer.MIN_VALUE) {
				// While rows are visible, a short toast reports the lack of more data. With no
				// rows, the empty view's state reports it instead.
				if (emptyView.getVisibility() != View.VISIBLE) {
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT)
							.show();
				} else {
					emptyView.setState(0);
				}
			} else {
				// Failures follow the same split: a toast while rows are visible, and state 2 on
				// the empty view otherwise.
				if (emptyView.getVisibility() != View.VISIBLE) {
					Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT)
							.show();
				} else {
					emptyView.setState(2);
				}
			}
		}
		return true;
	}

	// Index 1 requests the next page, which is appended; any other index reloads from the first
	// page, which replaces the list. A category opened by id that came without sub-categories
	// asks for that id's books, in the plain style its first page had.
	@Override
	public final void onIndexChanged(int index) {
		// The subject source is checked before the category object. The second fallback covers an
		// id that came back without sub-categories.
		if (index == 1) {
			if (subjectId > 0) {
				loadCategoryBooks(subjectId, 12, false);
			} else if (categoryInfo == null) {
				loadCategoryBooks(categoryId > 0 ? categoryId : subCategoryId, 0, false);
			} else {
				MCategoryInfo subCategory = categoryInfo.subCategories
						.get(selectedIndex);
				loadCategoryBooks(subCategory.id, subCategory.style, false);
			}
			// The flag is set after the request is sent; this relies on the reply arriving later,
			// when showBookStyles reads it.
			loadingMore = true;
		} else {
			if (subjectId > 0) {
				loadCategoryBooks(subjectId, 12, true);
			} else if (categoryInfo == null) {
				loadCategoryBooks(categoryId > 0 ? categoryId : subCategoryId, 0, true);
			} else {
				MCategoryInfo subCategory = categoryInfo.subCategories
						.get(selectedIndex);
				loadCategoryBooks(subCategory.id, subCategory.style, true);
			}
			loadingMore = false;
		}
	}
}
