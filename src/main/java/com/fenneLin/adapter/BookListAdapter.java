/*
 * Serves rows from the items list of the shared PlaceholderHolder; a null list counts as empty.
 * Each item is either a single MBookSimpleInfo or some other object, such as a sublist made by
 * groupBooks. getView chooses one of two row views by that kind and reuses convertView only when
 * its class matches the kind. It then binds the item through MBaseListBookItemAbstract.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.views.ListBookItem_CoverOnly;
import com.fenneLin.views.ListBookItem_Name_Intro;
import com.fenneLin.views.MBaseListBookItemAbstract;

import java.util.ArrayList;
import java.util.List;

// 书籍列表行
public final class BookListAdapter extends BaseAdapter {

	public PlaceholderHolder host = null;
	private LayoutInflater inflater;

	public BookListAdapter(PlaceholderHolder holder) {
		host = holder;
		inflater = LayoutInflater.from(host.context);
	}

	// 每组先放单本书，组末 3 本合成一个子列表
	public static List<?> groupBooks(List<MBookSimpleInfo> infos) {
		// With fewer than 6 books the same list instance is returned ungrouped. Otherwise the
		// first group holds 3 single books plus a triple, and each later group holds 9 singles
		// plus a triple; books after the last full group are added singly.
		int n = infos.size();
		if (n < 6)
			return infos;
		List<Object> result = new ArrayList<Object>();
		int start = 0;
		// Trace for n = 10: start 0 and end 6 add books 0 to 2, then subList(3, 6). The next end
		// is 18, which is past 10, so the loop stops and books 6 to 9 are added singly below. The
		// triples are subList views of infos.
		for (int end = 6; start < n && end <= n; start = end, end += 12) {
			for (int j = start; j < end - 3; ++j) {
				result.add(infos.get(j));
			}
			result.add(infos.subList(end - 3, end));
		}
		for (int j = start; j < n; ++j)
			result.add(infos.get(j));
		return result;
	}

	@Override
	public int getCount() {
		return host.items != null ? host.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return host.items.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// 按条目类型复用或创建行视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Object obj = getItem(position);
		// Type 0 is a single book; anything else, such as a triple sublist, is type 1. In the
		// switch below, default falls through to case 0.
		final int type = (obj instanceof MBookSimpleInfo) ? 0 : 1;
		if (convertView == null) {
			switch (type) {
			default:
			case 0:
				view = inflater.inflate(
						R.layout.listitem_bookstore_maincls_simplebooks,
						parent, false);
				break;
			case 1:
				view = new ListBookItem_CoverOnly(host.context);
				break;
			}
		} else if ((type == 0 && !(convertView instanceof ListBookItem_Name_Intro)) ||
				(type == 1 && !(convertView instanceof ListBookItem_CoverOnly))) {
			// Reached when the recycled view's class does not suit this row's type, so a new view
			// of the right kind is built instead of rebinding the wrong one.
			if (type == 0) {
				view = inflater.inflate(
						R.layout.listitem_bookstore_maincls_simplebooks, parent,
						false);
			} else
				view = new ListBookItem_CoverOnly(host.context);
		} else {
			view = convertView;
		}
		// Both row kinds must extend MBaseListBookItemAbstract; bind receives either a book or a
		// sublist.
		MBaseListBookItemAbstract bookItemAbstract = (MBaseListBookItemAbstract) view;
		bookItemAbstract.bind(obj);
		return view;
	}

}
