/*
 * Supplies the book cells shown in the reader, one per MBookSimpleInfo in the list it was given,
 * each showing cover, title and author. A view passed back by the caller is reused, and a missing
 * one is inflated and sized to the fixed item width. The cover is requested through ImageCache
 * after its URL is set as a tag on the image view.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.image.ImageCache;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.MyGallery;

import java.util.List;

final class BookListAdapter extends BaseListAdapter {
	private Context context;
	private List<?> items;
	private int layoutRes;
	private int itemWidth;
    final TextReader reader;
    
    public BookListAdapter(TextReader txtReader, Context mContext, List<?> list, int width) {
        super();
        reader = txtReader;
        
		context = mContext;
		// The caller's list itself is kept, so the count and the items follow whatever that list
		// holds at the time of each call.
		items = list;
		layoutRes = R.layout.book_in_reader;
		itemWidth = width;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int arg0) {
		return items.get(arg0);
	}

	@Override
	public final long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutRes, null);
			// Inflating with no parent drops the layout root's own params, so width and height are
			// set here: the fixed item width and wrapped height.
			convertView.setLayoutParams(new MyGallery.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		MBookSimpleInfo bookInfo = (MBookSimpleInfo)items.get(position);
		
		AutoNightImageView imageView = (AutoNightImageView) convertView.findViewById(R.id.coverimage);
		// The tag is rewritten on every bind, before displayAsync, which is passed only the view.
		// A reused view therefore carries the cover URL of its current position.
		imageView.setTag(R.id.tag_first, bookInfo.coverUrl);
		ImageCache.getInstance().displayAsync(imageView);
		
		TextView textView = (TextView) convertView.findViewById(R.id.booktitle);
		textView.setText(bookInfo.name);
		
		TextView authorView = (TextView) convertView.findViewById(R.id.bookauthor);
		authorView.setText(bookInfo.author);

		return convertView;
	}
}
