/*
 * Shows a screen of forums fetched with BookShareAPI.GetPersonalForumList, with pull-down reload
 * and pull-up paging on a PullToRefreshListView. Each answer reaches OnNewDataArrived as command
 * 40. On a fresh load, the first four items fill a two-column grid inside a header container, the
 * forum list in args[0] becomes paired header rows, and the remaining items go to the
 * BookBarAdapter below. Focus changes from focusSmallBar come back as command 21 and schedule a
 * reload. When the user is not logged in, a login is started instead, and onActivityResult reloads
 * after it succeeds.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.BookBarSpecialForumHeader;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.NoScrollGridView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Activity_StarShareTopicAllBar extends BookBarBaseActivity implements View.OnClickListener, IndexSelectionListener{

	ImageView backButton;
	ImageView rightIcon;
	AlignedTextView titleView;
	LinearLayout headerContainer;
	PullToRefreshListView listView;
	NoScrollGridView gridView;
	
	AdapterView.OnItemClickListener itemClickListener = new TopicAllBarItemClickListener(this);
	
	private NetRequestEmptyView emptyView;
	/**
	 * Finds the views, connects the pull-to-refresh and retry callbacks to this activity, adds an
	 * empty vertical header container, applies the theme and starts the first full load;
	 * applyTheme must come after the fields are set because it dereferences titleView, backButton
	 * and listView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barbase);
		
		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);
		rightIcon = (ImageView) findViewById(R.id.right_btn);
		rightIcon.setVisibility(View.INVISIBLE);
		titleView = (AlignedTextView) findViewById(R.id.text_title);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setRichText("读书部落");
		titleView.setVisibility(View.VISIBLE);
		emptyView = (NetRequestEmptyView) findViewById(R.id.error_view);
		emptyView.setOnRetryClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.book_listview);
		listView.setDividerHeight(AppUtils.dpToPx(0));
		listView.setPadding(0, 0, 0, 0);
		listView.setRefreshListener(this);
		listView.setOnItemClickListener(itemClickListener);
		listView.setHeaderRefreshEnabled(true);
		listView.setFooterRefreshEnabled(true);
		listView.setEmptyView(emptyView);
		
		// The header holds the grid and the forum rows; it is added to the list once here, and its
		// children are rebuilt on each fresh load. A ListView header needs
		// AbsListView.LayoutParams, hence that type.
		headerContainer = new LinearLayout(this);
		headerContainer.setOrientation(LinearLayout.VERTICAL);
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		listView.addHeaderView(headerContainer);

		applyTheme();
		loadForumList(true);
	}

	/**
	 * Click handler for the four-cell grid, attached when the grid is first built in
	 * OnNewDataArrived.
	 */
	AdapterView.OnItemClickListener gridItemClickListener = new TopicAllBarForumClickListener(this);
	
	/**
	 * Appends rows to the header, each a BookBarSpecialForumHeader bound to a two-item sublist and
	 * its row index. The top divider is added only when the container already has children (the
	 * grid), and the bottom one only when at least one row was made; 5 items give 2 rows covering
	 * indices 0 to 3.
	 */
	private void addForumRows(List<MbookBarBaseStyleItem> items){
		if(headerContainer.getChildCount() > 0){
			View divider = new View(this);
			android.widget.LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			dp.bottomMargin = AppUtils.dpToPx(10);
			divider.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.vertical_divider_padding, new int[]{1}));
			headerContainer.addView(divider, dp);
		}
		// two forums per header row
		int rowCount = items.size()/2;
		for(int i=0;i<rowCount;++i){
			BookBarSpecialForumHeader row = (BookBarSpecialForumHeader)getLayoutInflater().inflate(R.layout.bookbar_style6_forum_header, null);
			row.bind(items.subList(i*2, i*2+2), i);
			headerContainer.addView(row);
		}
		
		if(rowCount > 0){
			View divider = new View(this);
			android.widget.LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			dp.topMargin = AppUtils.dpToPx(10);
			divider.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.vertical_divider_padding, new int[]{1}));
			headerContainer.addView(divider, dp);
		}
	}
	
	/**
	 * Every callback first stops the pull indicator, then branches on the command, ignores any
	 * command other than 40 and 21, and returns false in all cases.
	 */
	@Override
	public boolean OnNewDataArrived(int iCmd, int eCode, Object oParams,
			Object... args) {
		listView.finishRefresh();
		if(iCmd == 40){
			if(eCode == 0){
				boolean clean = true;
				// A null args[1] counts as a fresh load; clean replaces the list and rebuilds the
				// header, otherwise the items are appended and the header stays as it is.
				if(args[1] != null){
					clean = (Boolean)args[1];
				}
				List<MbookBarBaseStyleItem> yestAdapter = (List<MbookBarBaseStyleItem>) oParams;
				if(clean){
					headerContainer.removeAllViews();
					// the first four bars go into the grid header
					if(yestAdapter.size() >= 4){
						List<MbookBarBaseStyleItem> hotAllItems = new ArrayList<MbookBarBaseStyleItem>();
						// remove(0) shrinks the list in place, so the list adapter later gets only
						// what is left: 10 items give 4 grid cells and 6 list rows, and with fewer
						// than 4 items no grid is added and all of them go to the list.
						for(int i=0;i<4;++i){
							hotAllItems.add(yestAdapter.remove(0));
						}
						// The grid is built once; later fresh loads keep its adapters and swap the
						// items through the ItemListAdapter's host list before notifying.
						if(gridView == null){
							int unit = AppUtils.dpToPx(1);
							gridView = new NoScrollGridView(this);
							gridView.setNumColumns(2);
							gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
							gridView.setVerticalSpacing(unit*18);
							gridView.setHorizontalSpacing(unit*16);
							gridView.setSelector(SkinManager.getThemeDrawable(R.drawable.list_item_background, new int[]{0}));
							gridView.setPadding(unit*12, unit*18, unit*12, unit*12);
							BookBarStyleAdapter sadapter = new BookBarStyleAdapter(this, this, hotAllItems);
							ItemListAdapter adapter = new ItemListAdapter(sadapter, R.layout.bookbar_list_style5);
							gridView.setAdapter(adapter);
						    gridView.setOnItemClickListener(gridItemClickListener);
						}else{
							ItemListAdapter adapter = (ItemListAdapter)gridView.getAdapter();
							List list = adapter.host.items;
							list.clear();
							list.addAll(hotAllItems);
							adapter.notifyDataSetChanged();
						}
						// removeAllViews above detached the grid, so it is re-added here, before
						// the forum rows, which keeps it first in the header.
						headerContainer.addView(gridView);
					}
					addForumRows((List<MbookBarBaseStyleItem>)args[0]);
				}
				
				BookBarAdapter adapter = (BookBarAdapter)listView.getDataAdapter();
				if(adapter != null){
					if(clean)
						adapter.replaceItems(yestAdapter);
					else
						adapter.appendItems(yestAdapter, true);
					adapter.notifyDataSetChanged();
				}else{
					PlaceholderHolder placeHolder = new PlaceholderHolder(this, yestAdapter);
					adapter = new BookBarAdapter(placeHolder);
					listView.setAdapter(adapter);
				}
			}else if(eCode == Integer.MIN_VALUE){
				if(emptyView.getVisibility() != View.VISIBLE){
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				}else{
					emptyView.setState(0);
				}
			}else {
				
				if(emptyView.getVisibility() != View.VISIBLE){
					Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				}else{
					emptyView.setState(2);
				}
			}
		}else if(iCmd == 21){
			// The first element of args[0] tells a focus request (true) from an unfocus request
			// (false).
			Object[] params = (Object[])args[0];
			boolean toFocus = (Boolean)params[0];
			if(eCode == 0){
				if(toFocus)
					Toast.makeText(this, "关注成功", 2000).show();
				else
					Toast.makeText(this, "取消关注成功", 2000).show();
				// Setting the static flag makes onActivityResult here reload on its next call; the
				// TopicAllBarRefreshTask runs 500 ms later through the list view.
				BookBarHomeFragment.needRefresh = true;
				listView.postDelayed(new TopicAllBarRefreshTask(this), 500);
			}else {
				if(toFocus)
					Toast.makeText(this, "关注失败", 2000).show();
				else
					Toast.makeText(this, "取消关注失败", 2000).show();
			}
		}
		return false;
	}

	
	@Override
	public final void applyTheme(){
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.page_bg, new int[0]));
		titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		findViewById(R.id.top_title_frame).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.top_title_bg, new int[0]));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.theme_white_back, new int[0]));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.gesture_power_toggle, new int[]{0}));
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.book_item_background, new int[]{0}));
	}
	
	@Override
	public final void onIndexChanged(int position) {
		// 1 loads the next page, 0 reloads from the start
		if(position == 1){
			loadForumList(false);
		}else if(position == 0){
			loadForumList(true);
		}
	}
	
	
	/**
	 * Starts a login with request code 100, which onActivityResult watches, when the user is not
	 * logged in; otherwise direction 0 sends a focus request, any other value an unfocus request,
	 * and the answer returns as command 21.
	 */
	public final void focusSmallBar(int iBarId, int direction) {
		if(!InforSyn.getInstance().isLogin(this)) {
			FileSynHelper.getInstance().login(this, "all", 100);
		}else {
			if(direction==0)
				BookShareAPI.getInstance().BookShareSmallBarFocus(iBarId, true, this);
			else
				BookShareAPI.getInstance().BookShareSmallBarFocus(iBarId, false, this);
			
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request codes other than 100, the reload depends on BookBarHomeFragment.needRefresh,
		// which is read here but not reset.
		if(requestCode == 100) {
			if(resultCode == RESULT_OK) {
				loadForumList(true);
			}
		}else if(BookBarHomeFragment.needRefresh){
			loadForumList(true);
		}
	}
		
	/**
	 * A refresh asks from offset 0. Paging asks from the count of everything shown, so 14 list
	 * rows and 4 grid cells give 18. Without the grid (a first page of fewer than four items)
	 * paging only stops the footer indicator.
	 */
	void loadForumList(boolean refresh) {
		if(refresh) {
			BookShareAPI.getInstance().GetPersonalForumList(2, 0, this, refresh);
		}else {
			if(listView.getDataAdapter() != null && gridView != null && gridView.getAdapter() != null) {
				BookShareAPI.getInstance().GetPersonalForumList(2, listView.getDataAdapter().getCount()+gridView.getAdapter().getCount(), this, refresh);
			}else
				listView.finishRefresh();
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == backButton){
			onBackPressed();
		}else if(v == emptyView){
			loadForumList(true);
		}
	}

	/**
	 * RESULT_OK is set before super finishes the activity so that the caller receives it.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}
	
}
