/*
 * Shows a two-line card whose name and subtitle come as rich text from the first two children of
 * the bound item; tapping anywhere on the view opens the first child.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_44_Fragment extends BookStoreStyleBaseFragment {
	private AlignedTextView bookname,subtitle;
	
	public BookStoreStyle_44_Fragment(Context ctx) {
		super(ctx);
	}
	
	public BookStoreStyle_44_Fragment(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	
	public BookStoreStyle_44_Fragment(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs,defStyle);
	}

	@Override
	public final void initViews() {
		bookname=(AlignedTextView)findViewById(R.id.bookname);
		subtitle=(AlignedTextView)findViewById(R.id.subtitle);
		super.initViews();
	}
	@Override
	public final void bind(Object obj,int pos) {
		super.bind(obj, pos);
		MBookStoreStyle item=(MBookStoreStyle)obj;
		applyBackgroundAlpha(item.dividerType);
		// Requires at least two children: get(0) and get(1) throw IndexOutOfBoundsException on a
		// shorter list.
		bookname.setRichText(item.children.get(0).name);
		subtitle.setRichText(item.children.get(1).name);
	}

	@Override
	public final boolean handleClick(View view) {
		// Only taps on this view itself are handled; clicks coming from any other view return
		// false.
		if(view==this) {
			MBookStoreStyle item=((MBookStoreStyle)data).children.get(0);
			return handleTap(item);
		}
		return false;
	}
	@Override
	public final void applyLayout() {
		// The background is fetched again from the current skin on each call, with skin colors 2
		// and 3 used for day and night text.
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.s167_bg, new int[]{0}));
		bookname.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		subtitle.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		super.applyLayout();
	}
}
