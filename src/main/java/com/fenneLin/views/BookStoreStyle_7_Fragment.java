/*
 * Presents a label, a name and an intro as plain text over a skinned background. initViews
 * resolves bookname from R.id.subtitle and subtitle from R.id.tag_text and has to run before bind
 * and applyLayout, which read those fields.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StringUtils;

public class BookStoreStyle_7_Fragment extends BookStoreStyleBaseFragment {
	private AutoNightTextView bookname, subtitle;
	private AutoNightTextView tag;
	
	public BookStoreStyle_7_Fragment(Context ctx) {
		super(ctx);
	}
	
	public BookStoreStyle_7_Fragment(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	
	public BookStoreStyle_7_Fragment(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs,defStyle);
	}

	@Override
	public final void initViews() {
		tag=(AutoNightTextView)findViewById(R.id.style_label);
		bookname=(AutoNightTextView)findViewById(R.id.subtitle);
		subtitle=(AutoNightTextView)findViewById(R.id.tag_text);
		super.initViews();
	}
	@Override
	public final void bind(Object obj, int pos) {
		super.bind(obj, pos);
		MBookStoreStyle item=(MBookStoreStyle)obj;
		applyBackgroundAlpha(item.dividerType);
		bookname.setText(item.name);
		// An empty intro sets empty text instead of skipping the update, so no stale intro from a
		// previous bind remains.
		if(StringUtils.isNotEmpty(item.intro)) {
			subtitle.setText(item.intro);
		} else {
			subtitle.setText("");
		}
	}

	@Override
	public final void applyLayout() {
		// Each call fetches the background again and recolors the label with skin color 4, the
		// name with 2 and the intro with 3; the label's text is never set in bind.
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.s167_bg, new int[]{0}));
		tag.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
		bookname.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		subtitle.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		super.applyLayout();
	}
}
