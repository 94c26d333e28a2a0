/*
 * Fills the simplest forum row, a single title text, and themes it with the web selector
 * background and palette color 3. As in the other styles, initViews must resolve the view before
 * bind or applyLayout can use it.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_8Item;
import com.fenneLin.util.SkinManager;

public class BookBarStyle_8_Fragment extends BookBarStyleBaseFragment {
	AutoNightTextView titleText;
	public BookBarStyle_8_Fragment(Context context) {
		super(context);
	}

	public BookBarStyle_8_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BookBarStyle_8_Fragment(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public final void initViews() {
		titleText = (AutoNightTextView)findViewById(R.id.titleText);
		super.initViews();
	}
	@Override
	public final void bind(Object obj,int index) {
		super.bind(obj, index);
		MbookBarStyle_8Item item = (MbookBarStyle_8Item)obj;
		// The title text is set directly, without search highlighting.
		titleText.setText(item.iTitle);
	}
	@Override
	public final boolean handleClick(View v) {
		return super.handleClick(v);
	}
	
	@Override
	public final void applyLayout() {
		// Uses the square_selector_web background, while the other row styles use square_selector.
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.square_selector_web, new int[]{0}));
		titleText.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		super.applyLayout();
	}
}
