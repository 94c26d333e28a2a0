/*
 * Shows a pullable list of bookstore books for one category, author, book list, tag or topic,
 * chosen by the bookorgtype, booktypename and booktypekey extras. onCreate and onNewIntent read
 * those extras, set the title and call loadData(true). loadData picks a BookStoreRequester call by
 * type, and the requester answers through OnNewDataArrived. That method appends the page to
 * bookInfos, regroups the whole list and pushes it into the adapter. Later pages come from
 * onIndexChanged and retries come from empty-view clicks, both through loadData(false).
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.fenneLin.adapter.BookListAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.bookstore.ResettableCounter;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Ydx_BsGeneralBooksList extends BookstoreCmccBase implements IndexSelectionListener
{

	/**
	 * Its data adapter is created on the first non-empty result and reused after that; loadData
	 * and OnNewDataArrived both read it back through getDataAdapter().
	 */
	PullToRefreshListView listView;
	/**
	 * Every page received since the last refresh, in arrival order; null until the first non-empty
	 * result.
	 */
	private List<BookMeta.MBookSimpleInfo> bookInfos;
	private NetRequestEmptyView emptyView;
	String bookTypeName;
	int bookTypeKey;
	/**
	 * Chooses both the title prefix and which request loadData sends.
	 */
	int bookOrgType;
	
	/**
	 * A refresh empties the adapter's items and bookInfos, so results arriving after a refresh
	 * start a new list.
	 */
	private void loadData(boolean aRefresh) {
		final BookListAdapter bookAdapter = (BookListAdapter)listView.getDataAdapter();
		if (aRefresh && bookInfos != null)
			bookInfos.clear();
		// Clearing the adapter as well as bookInfos blanks the list at once, before the new first
		// page arrives.
		if (bookAdapter != null && aRefresh) {
			bookAdapter.host.items.clear();
			bookAdapter.notifyDataSetChanged();
		}
		// types 1, 2, 5 and 6 request nothing here
		if (bookOrgType==4) {
			// Type 4 passes the key and type 3 passes the author name; both pass aRefresh so the
			// requester can start again from the first page.
			BookStoreRequester.getInstance().requestCustomCategoryBooks(bookTypeKey, aRefresh, this);
		} else if (bookOrgType==3) {
			BookStoreRequester.getInstance().requestAuthorWorks(bookTypeName,aRefresh, this);
		} else if (bookOrgType == 7) {
			// This request takes no refresh flag, and onCreate turns footer paging off for this
			// type.
			BookStoreRequester.getInstance().requestSynthesizeRecommend(bookTypeKey, this);
		}
	}

	@Override
    public boolean OnNewDataArrived(int aRequestType, int aErrCode,
            Object aReuslt, Object... aAttachment) {
		// Ends the pull animation on every reply, success or error, so the list never stays in its
		// refreshing state.
		this.listView.finishRefresh();
		// MIN_VALUE is handled apart from other nonzero codes: with the empty view showing, the
		// empty view takes state 0; otherwise only a toast appears and the loaded rows stay.
		if (aErrCode == Integer.MIN_VALUE) {
			if (emptyView.getVisibility() == View.VISIBLE)
				emptyView.setState(0,new String[]{});
			else {
				Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
			}
		} else if (aErrCode != 0) {
			if (emptyView.getVisibility() == View.VISIBLE)
				emptyView.setState(2,new String[]{});
			else {
				Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			}
		} else {
			final List<BookMeta.MBookSimpleInfo> infos = (List<BookMeta.MBookSimpleInfo>)aReuslt;
			// A null or empty page changes nothing, so rows already loaded remain.
			if (infos != null && infos.size()>0) {
				if (this.bookInfos == null)
					this.bookInfos = new ArrayList<BookMeta.MBookSimpleInfo>();
				bookInfos.addAll(infos);
				// The whole accumulated list is regrouped on each page, and the result replaces
				// the adapter's items outright. For example, after pages of 20 and 15 books,
				// groupBooks sees all 35.
				final List items = BookListAdapter.groupBooks(bookInfos);
				final BookListAdapter bookAdapter = (BookListAdapter)listView.getDataAdapter();
				if (bookAdapter != null) {
					bookAdapter.host.items = items;
					bookAdapter.notifyDataSetChanged();
				} else {
					final PlaceholderHolder holder = new PlaceholderHolder(
		        			this, 
		        			items);
					final BookListAdapter adapter = new BookListAdapter(holder);
					listView.setAdapter(adapter);
				}
			}
		}
		return true;
	}

	@Override
	public final void onIndexChanged(int aIndex) {
		// Paging callback from the list; false keeps the requester's position, so the next page is
		// appended.
		loadData(false);
	}
	
	@Override
	public final boolean handleViewClick(View aView) {
		if (super.handleViewClick(aView))
			return true;
		// Tapping the empty view retries with the current type and key.
		if (aView == emptyView) {
			loadData(false);
		}
		// Returns true for every view, handled or not.
		return true;
	}
	
	@Override
	public void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		setContentView(R.layout.bookselectlist);
		final Bundle data = this.getIntent().getExtras();
		bookOrgType = data.getInt("bookorgtype");
		bookTypeName = data.getString("booktypename");
		bookTypeKey = data.getInt("booktypekey");
		
		listView = (PullToRefreshListView)this.findViewById(R.id.listView);
		Drawable divider = SkinManager.getThemeDrawable(R.drawable.divider_shape, new int[0]);
		listView.setDivider(divider);
		// Pull and paging events from the list come back to this activity through onIndexChanged.
		listView.setRefreshListener(this);
		emptyView = (NetRequestEmptyView)this.findViewById(R.id.bookcaselist_ev);
		emptyView.setOnRetryClickListener(this);
		
		// The list shows emptyView whenever it has no rows, and the visibility checks in
		// OnNewDataArrived depend on this.
		listView.setEmptyView(emptyView);
		final AlignedTextView titleView = (AlignedTextView)this.findViewById(R.id.Ydx_PageTitle);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		if (bookOrgType==4) {
			titleView.setRichText("分类: "+bookTypeName);
		} else if (bookOrgType==5) {
			titleView.setRichText("书单: "+bookTypeName);
		} else if (bookOrgType==2 || bookOrgType == 1) {
			titleView.setRichText("标签: "+bookTypeName);
		} else if (bookOrgType==3) {
			titleView.setRichText(String.format("\"%s\"的全部作品", bookTypeName));
		} else if (bookOrgType==6) {
			titleView.setRichText("特权书单");
		} else {
			// Any type without its own title, 7 included, gets the topic title and loses footer
			// paging, matching loadData, whose type 7 request passes no refresh flag.
			titleView.setRichText("专题: "+bookTypeName);
			listView.setFooterRefreshEnabled(false);
		}
		
		initButtons();
		rightButton.setVisibility(View.INVISIBLE);
		loadData(true);
	}
	
	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		final Bundle data = intent.getExtras();
		// A reused instance takes the new extras and reloads with refresh, which also clears the
		// old rows; layout and listeners set up in onCreate are kept.
		bookOrgType = data.getInt("bookorgtype");
		bookTypeName = data.getString("booktypename");
		bookTypeKey = data.getInt("booktypekey");
		final AlignedTextView titleView = (AlignedTextView)this.findViewById(R.id.Ydx_PageTitle);
		if (bookOrgType==4) {
			titleView.setRichText("分类: "+bookTypeName);
		} else if (bookOrgType==5) {
			titleView.setRichText("书单: "+bookTypeName);
		} else if (bookOrgType==2 || bookOrgType == 1) {
			titleView.setRichText("标签: "+bookTypeName);
		} else if (bookOrgType==3) {
			titleView.setRichText(String.format("\"%s\"的全部作品", bookTypeName));
		} else if (bookOrgType==6) {
			titleView.setRichText("特权书单");
		}
		loadData(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Resets the shared counter only when the screen is really closing, not when it is merely
		// covered.
		if (isFinishing()) {
			ResettableCounter.reset();
		}
	}
}
