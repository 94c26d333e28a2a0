/*
 * Renders an empty divider row: binding shows nothing, and applyLayout only sets the list line
 * drawable as the background.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

import com.free.xsw.reader.R;

public class BookStoreStyle_25_Fragment extends BookStoreStyleBaseFragment {
    public BookStoreStyle_25_Fragment(Context context) {
        super(context);
    }

    public BookStoreStyle_25_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookStoreStyle_25_Fragment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void initViews() {
        super.initViews();
    }

    @Override
    public final void bind(Object data, int position) {
    }

    @Override
    public final void applyLayout() {
        setBackgroundResource(R.drawable.bookstore_normallist_line);
    }
}
