/*
 * Adds an optional attached-pictures child to the book-bar base view and forwards each bound item
 * and position to it after the parent binds.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

import com.free.xsw.reader.R;

public class BookBarStyleCommonBaseFragment extends BookBarStyleBaseFragment {
   	BookBarAttachPics attachPics;
    public int currentStyle= -1;
    public BookBarStyleCommonBaseFragment(Context context) {
        super(context);
    }

    public BookBarStyleCommonBaseFragment(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BookBarStyleCommonBaseFragment(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void initViews() {
		super.initViews();
		// Looked up after super.initViews. It may be null when the layout lacks this id, which is
		// why bind checks it.
		attachPics = (BookBarAttachPics) findViewById(R.id.bookbar_attach_pics);
	}

	@Override
	public void bind(Object o, int i) {
		super.bind(o, i);
		if(attachPics!=null)
			attachPics.setData(o,i);
	}

	@Override
	public void applyLayout() {
		// Does not call super.applyLayout; only applyPadding runs.
		applyPadding();
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
}
