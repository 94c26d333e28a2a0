package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.bookstore.BookMeta;

/** A row of the books a detail page links to, each opening on a tap. */
public class BookDetailStyle_4_Fragment extends BookStyleBaseFragment {

	public BookDetailStyle_4_Fragment(Context context) { super(context); }
	public BookDetailStyle_4_Fragment(Context context, AttributeSet attrs) { super(context, attrs); }

	@Override
	public void bind(Object data, int index) {
		super.bind(data, index);
		// Rows are rebound, so the old items are removed first or they would pile up.
		removeAllViews();
		BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) data;
		// A style with no children leaves the row empty.
		if (style.children == null) return;
		// One listener serves every item; each item's tag carries the child it opens.
		BookDetailStyle4ClickListener clicks = new BookDetailStyle4ClickListener(this);
		for (BookMeta.MBookStoreStyle child : style.children) {
			TextView item = new TextView(getContext());
			item.setText(child.name);
			item.setTag(child);
			item.setOnClickListener(clicks);
			// Width 0 with weight 1 shares the row equally, so three children get a third each.
			addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		}
	}

	final boolean handleTap(BookMeta.MBookStoreStyle style) {
		return BookStoreStyleBaseFragment.startStyle(getContext(), style, Integer.MAX_VALUE);
	}
}
