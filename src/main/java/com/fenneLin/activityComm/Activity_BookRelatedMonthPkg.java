/*
 * Lists the monthly packages that include a given book, loaded page by page from
 * BookStoreDataLoader using a running offset. onCreate reads the package id, package count and
 * book name from the intent, writes the title and requests the first page at offset 0. Replies of
 * type 207 arrive in OnNewDataArrived, which either creates the adapter or appends to it, and adds
 * each page's size to loadedCount. Footer refreshes (onIndexChanged) and retry clicks resend the
 * request with that offset, so loading continues where it stopped; header refresh is turned off.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

public class Activity_BookRelatedMonthPkg extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, DataListener, IndexSelectionListener {

	private PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	private AutoNightTextView titleText;
	private ImageView closeButton;
	private AlignedTextView highlightTab;
	private long packageId;

	/**
	 * Offset sent with every request. It grows only on a successful reply, by that page's size;
	 * for example pages of 10 and 8 items leave it at 18.
	 */
	private int loadedCount = 0;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_new_related_month_pkg);
		packageId = getIntent().getLongExtra("default_intent_key", 0);
		int pkgCount = getIntent().getIntExtra("default_intent_key2", 0);
		String bookName = getIntent().getStringExtra("default_intent_key3");
		titleText = (AutoNightTextView) findViewById(R.id.top_tab_right_layout);
		// With a count of 3 and name X this reads "共有(3)个包月包包含《X》"; the count defaults to 0 and a
		// missing name is formatted as "null".
		titleText.setText(String.format("共有(%d)个包月包包含《%s》", pkgCount, bookName));
		listView = (PullToRefreshListView) findViewById(R.id.book_store_data_list);
		emptyView = (NetRequestEmptyView) findViewById(R.id.empty_setting_listview);
		// The retry click comes back to onClick, which matches it against emptyView.
		emptyView.setOnRetryClickListener(this);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		listView.setRefreshListener(this);
		listView.setFooterRefreshEnabled(true);
		listView.setHeaderRefreshEnabled(false);
		// Set before the first request is sent, so the empty view shows this state until a reply
		// arrives.
		emptyView.setState(1);

		highlightTab = (AlignedTextView) findViewById(R.id.top_tab_def_textview1);
		highlightTab.setLayoutMode(2);
		highlightTab.setRichText("关联包月包");
		closeButton = (ImageView) findViewById(R.id.top_tab_def_close);
		closeButton.setOnClickListener(this);
		ImageView rightButton = (ImageView) findViewById(R.id.top_tab_def_right);
		rightButton.setVisibility(View.INVISIBLE);
		applyTheme();
		BookStoreDataLoader.getInstance().requestBookPackage(packageId, loadedCount, this);
	}

	@Override
	public boolean OnNewDataArrived(int type,
                                    int errCode, Object data, Object... params) {
		switch (type) {
		case 207:
			listView.finishRefresh();
			// An empty reply sets the empty view to state 0 when nothing is loaded yet, otherwise
			// it only shows a toast.
			if (errCode == Integer.MIN_VALUE) {
				if (listView.getDataAdapter() == null) {
					emptyView.setState(0);
				} else {
					Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
				}
			} else if (errCode != 0) {
				if (listView.getDataAdapter() == null) {
					emptyView.setState(2);
				}
			} else {
				List bookLists = (List) data;
				// The offset advances before the rows are shown, so the next request starts after
				// this page.
				loadedCount += bookLists.size();
				BookListAdapter2 adapter = (BookListAdapter2) listView.getDataAdapter();
				if (adapter == null) {
					PlaceholderHolder emptyHolder = new PlaceholderHolder(
							this, bookLists);
					adapter = new BookListAdapter2(emptyHolder);
					listView.setAdapter(adapter);
				} else {
					adapter.appendItems(bookLists, true);
					adapter.notifyDataSetChanged();
				}
			}
			break;
		}
		return true;
	}

	@Override
	public final void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(
				SkinManager.getThemeDrawable(R.drawable.default_window_bg,
						new int[0]));
		findViewById(R.id.top_tab_def_container).setBackgroundDrawable(
				SkinManager.getThemeDrawable(R.drawable.top_tab_bg,
						new int[] { 0 }));
		closeButton.setImageDrawable(SkinManager.getThemeDrawable(
				R.drawable.close_layout_btn, new int[0]));
		closeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.btn_shape, new int[] { 0 }));
		titleText.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.listview_top_item_bg, new int[] { 0 }));
		highlightTab.setColors(SkinManager.getInstance().colors[0],
				SkinManager.getInstance().nightColors[0]);
		titleText.setColors(SkinManager.getInstance().colors[3],
				SkinManager.getInstance().nightColors[3]);
		listView.setSelector(SkinManager.getThemeDrawable(
				R.drawable.default_listview_item_bg_with_pressed, new int[] { 0 }));
	}

	@Override
	public void onClick(View paramView) {
		if (paramView == closeButton) {
			finish();
		} else if (paramView == emptyView) {
			// Retries with the current offset, so a failed later page is requested again rather
			// than starting over from 0.
			BookStoreDataLoader.getInstance().requestBookPackage(packageId, loadedCount, this);
		}
	}

	@Override
	public final void onIndexChanged(int index) {
		// Every index value asks for the next page at loadedCount, since with header refresh
		// disabled only the footer is expected to trigger it.
		BookStoreDataLoader.getInstance().requestBookPackage(packageId, loadedCount, this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View v, int position,
			long id) {
		// Hands the row click to the row view's own click handler instead of acting on the
		// position here.
		v.performClick();
	}

}
