/*
 * Shows the host's MBookSearchItem list, with each row bound through a BookBarStyleBaseFragment
 * view. host.selectedIndex works as a layout counter: the constructor bumps it, and getView calls
 * applyLayout on any row whose stored state differs before binding.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookSearchItem;
import com.fenneLin.views.BookBarStyleBaseFragment;
import com.fenneLin.views.BookSearch_AllSearch_Fragment;

// 搜索结果展示
public final class SearchResultAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	// 宿主内容容器
	public PlaceholderHolder host = null;
	
	public SearchResultAdapter(PlaceholderHolder holder) {
		host = holder;
		inflater = LayoutInflater.from(host.context);
		// Bumping the counter makes rows laid out for an earlier adapter differ from the host
		// value, so each such row is laid out again once.
		host.selectedIndex++;
	}

	@Override
	public int getCount() {
		return host.items.size();
	}

	@Override
	public Object getItem(int position) {
		return host.items.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	// 行类型取自搜索条目
	@Override
	public int getItemViewType(int position) {
		MBookSearchItem book = (MBookSearchItem) getItem(position);
		return book.itemType;
	}

	// 复用已有的搜索结果视图，否则载入新视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		// A recycled view is reused only if it is a BookSearch_AllSearch_Fragment; otherwise the
		// layout is inflated with no parent, and the cast below requires its root to be a
		// BookBarStyleBaseFragment.
		if (convertView != null && convertView instanceof BookSearch_AllSearch_Fragment)
			v = convertView;
		else
			v = inflater.inflate(R.layout.booksearch_allsearch_fragment, null);
		BookBarStyleBaseFragment bookSearch_AllSearch_Fragment = (BookBarStyleBaseFragment) v;
		if (host.selectedIndex != bookSearch_AllSearch_Fragment.state) {
			bookSearch_AllSearch_Fragment.state = host.selectedIndex;
			bookSearch_AllSearch_Fragment.applyLayout();
		}
		Object obj = getItem(position);
		bookSearch_AllSearch_Fragment.bind(obj, position);
		return v;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

}
