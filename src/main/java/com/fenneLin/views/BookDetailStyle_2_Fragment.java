package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta;

/** A one-line entry in a book's detail page; a tap opens what it names. */
public class BookDetailStyle_2_Fragment extends BookStyleBaseFragment {
	TextView titleView;

	public BookDetailStyle_2_Fragment(Context context) { super(context); }
	public BookDetailStyle_2_Fragment(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setOnClickListener(new BookDetailStyle2ClickListener(this));
	}

	@Override
	public void bind(Object data, int index) {
		super.bind(data, index);
		titleView.setText(((BookMeta.MBookStoreStyle) data).name);
	}

	static void openStyle(BookDetailStyle_2_Fragment fragment) {
		BookStoreStyleBaseFragment.startStyle(fragment.getContext(), (BookMeta.MBookStoreStyle) fragment.data, Integer.MAX_VALUE);
	}
}
