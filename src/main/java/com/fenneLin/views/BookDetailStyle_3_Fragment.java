package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta;

/** A line of text in a book's detail page. */
public class BookDetailStyle_3_Fragment extends BookStyleBaseFragment {
	TextView titleView;

	public BookDetailStyle_3_Fragment(Context context) { super(context); }
	public BookDetailStyle_3_Fragment(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override
	public void initViews() {
		// No click listener is set: this entry only shows text.
		titleView = (TextView) findViewById(R.id.title);
	}

	@Override
	public void bind(Object data, int index) {
		super.bind(data, index);
		// The data must be an MBookStoreStyle, or the cast throws when it is bound.
		titleView.setText(((BookMeta.MBookStoreStyle) data).name);
	}
}
