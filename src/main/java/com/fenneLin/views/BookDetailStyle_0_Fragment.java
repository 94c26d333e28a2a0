package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.Activity_BookRelatedCommentTopics;
import com.fenneLin.activityComm.Ydx_BsGeneralBooksList;
import com.fenneLin.bookstore.BookMeta;

/**
 * A section header in a book's detail page, with its "more" link: the author's other works, or
 * the book's comment topics.
 */
public class BookDetailStyle_0_Fragment extends BookStyleBaseFragment {
	TextView titleView;
	TextView moreView;

	public BookDetailStyle_0_Fragment(Context context) { super(context); }
	public BookDetailStyle_0_Fragment(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		moreView = (TextView) findViewById(R.id.content);
		moreView.setOnClickListener(new BookDetailStyle0ClickListener(this));
	}

	@Override
	public void bind(Object data, int index) {
		super.bind(data, index);
		BookMeta.MBookDetailStyle style = (BookMeta.MBookDetailStyle) data;
		titleView.setText(style.name);
		moreView.setVisibility(style.moreType != 0 ? View.VISIBLE : View.GONE);
		moreView.setText(style.moreText);
	}

	static void openMore(BookDetailStyle_0_Fragment fragment) {
		BookMeta.MBookDetailStyle style = (BookMeta.MBookDetailStyle) fragment.data;
		Intent intent;
		if (style.moreEnabled == 1) {
			intent = new Intent(fragment.getContext(), Ydx_BsGeneralBooksList.class);
			intent.putExtra("bookorgtype", 3);
			intent.putExtra("booktypename", style.author);
		} else {
			intent = new Intent(fragment.getContext(), Activity_BookRelatedCommentTopics.class);
			intent.putExtra("default_intent_key", style.bookstore);
			intent.putExtra("default_intent_key2", style.bookId);
			intent.putExtra("default_intent_key3", style.name);
			intent.putExtra("default_intent_key4", style.author);
		}
		fragment.getContext().startActivity(intent);
	}
}
