/*
 * Shows a paged ranking list for the category id and title taken from the launching intent.
 * onCreate sets up the views and sends the first requestChartByStandard. OnNewDataArrived handles
 * replies tagged 439, creating the list adapter on the first page and appending later pages. The
 * sortOrder echoed back in each successful reply is stored and sent with the next request, whether
 * that request comes from onIndexChanged or from an empty-view retry.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;
import com.free.xsw.reader.R;

public class Activity_RankingBooks extends BaseActivity implements View.OnClickListener,DataListener,IndexSelectionListener{
	private ImageView backButton;
	private AlignedTextView titleView;
	private  PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	private long categoryId;
	/**
	 * Starts at 0 for the first request and is replaced by exInfo[0] of each successful reply.
	 */
	private int sortOrder = 0;
	// 网络请求回调方法
	@Override
	public boolean OnNewDataArrived(int dataFlag, int code, Object result,
			Object... exInfo) {
		// Refreshing is finished for every callback, including those with other tags.
		listView.finishRefresh();
		if(dataFlag==439){
			if (code != 0) {
				// For Integer.MIN_VALUE a toast is shown when an adapter already exists; without
				// one the empty view gets state 0.
				if (code == Integer.MIN_VALUE) {
                    if(listView.getDataAdapter()!=null)
                        Toast.makeText(Activity_RankingBooks.this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
                    else emptyView.setState(0);
                } else {
                    // Any other error sets state 2, whether or not rows are already shown.
                    emptyView.setState(2);
                }
			} else {
				// Stored before the items are handled, so the next request carries the value from
				// this reply.
				sortOrder = (Integer) exInfo[0];
				List<MBookStoreStyle> items = (List<MBookStoreStyle>) result;
				BookListAdapter2 adapter = (BookListAdapter2) listView.getDataAdapter();
	            if (adapter == null) {
	                PlaceholderHolder holder = new PlaceholderHolder(this, items);
	                adapter = new BookListAdapter2(holder);
	                listView.setAdapter(adapter);
	            } else {
	                // Later pages are added with appendItems(items, true), so the list grows
	                // instead of being replaced.
	                adapter.appendItems(items, true);
	                adapter.notifyDataSetChanged();
	            }
			}
		}
		return true;
	}
	
	@Override
	public final void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.clientbg));
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebg));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, 0));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_back));
		titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector, 0));
	}
	
	@Override
	public void onClick(View v) {
		if (v == emptyView) {
			BookStoreDataLoader.getInstance().requestChartByStandard(categoryId, sortOrder, this);
			// A retry resends with the stored category and sortOrder and puts the empty view into
			// state 1.
			emptyView.setState(1);
		} else if (v == backButton) {
			this.finish();
		} 
	}
	@Override
	public final void onIndexChanged(int index) {
		// The index is ignored; the next request uses the sortOrder from the last successful
		// reply.
		BookStoreDataLoader.getInstance().requestChartByStandard(categoryId, sortOrder, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rankingbooks_layout);
		
		// Uses the same intent keys as Activity_Discount: the category id under
		// "default_intent_key" and the title under "default_intent_key2".
		categoryId = getIntent().getLongExtra("default_intent_key", 0);
		String title = getIntent().getStringExtra("default_intent_key2");
		titleView = (AlignedTextView) findViewById(R.id.title_tv);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setRichText(title);
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		((ImageView) findViewById(R.id.toolbar_right_btn)).setVisibility(View.INVISIBLE);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new RankingBooksItemClickListener(this));
		emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		emptyView.setOnClickListener(this);
		listView.setEmptyView(emptyView);
		listView.setRefreshListener(this);
		// Runs after all the view lookups, because applyTheme dereferences backButton, titleView
		// and listView.
		applyTheme();
		BookStoreDataLoader.getInstance().requestChartByStandard(categoryId, sortOrder, this);
	}
}
