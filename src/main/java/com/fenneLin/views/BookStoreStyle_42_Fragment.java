/*
 * Renders one bordered bookstore card: a large cover from the item itself, plus a name, an
 * optional tag image and a rich-text subtitle from the item's first and second children. initViews
 * looks up the child views and must run before bind or applyLayout, because both of them
 * dereference those views. bind fills in the content, and applyLayout applies skin colors and
 * drawables. handleClick turns a tap on the container into a tap on the first child.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StringUtils;

public class BookStoreStyle_42_Fragment extends BookStoreStyleBaseFragment {
	private AutoNightImageView cover,tag;
	private AutoNightTextView bookname;
	private AlignedTextView subtitle;
	private LinearLayout container;
	private GradientDrawable border;
	private View shadow;
	
	public BookStoreStyle_42_Fragment(Context ctx) {
		super(ctx);
	}
	
	public BookStoreStyle_42_Fragment(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	
	public BookStoreStyle_42_Fragment(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs,defStyle);
	}

	@Override
	public final void initViews() {
		container=(LinearLayout)findViewById(R.id.s42_container);
		container.setOnClickListener(this);
		cover=(AutoNightImageView)findViewById(R.id.cover);
		bookname=(AutoNightTextView)findViewById(R.id.bookname);
		tag=(AutoNightImageView)findViewById(R.id.tag);
		subtitle=(AlignedTextView)findViewById(R.id.subtitle);
		// Line spacing of 2dp and zero paragraph spacing are set once here rather than on every
		// bind, since they do not depend on the item.
		subtitle.setLineSpacing(AppUtils.dpToPx(2));
		subtitle.setParaSpacing(0);
		shadow=findViewById(R.id.shadow);
		super.initViews();
	}
	@Override
	public final void bind(Object obj,int pos) {
		super.bind(obj, pos);
		MBookStoreStyle item=(MBookStoreStyle)obj;
		// An empty big-cover URL leaves the cover untouched, so it keeps whatever it showed
		// before.
		if(StringUtils.isNotEmpty(item.bigCoverUrl)) {
			cover.setTag(R.id.tag_first, item.bigCoverUrl);
			ImageCache.getInstance().displayAsync(cover, new Object[0]);
		}
		// With no children, the name and tag image keep their previous content; with only one
		// child, the subtitle is likewise left as it was.
		if(item.children.size()>0) {
			MBookStoreStyle bookname_item=item.children.get(0);
			bookname.setText(bookname_item.name);
			if(StringUtils.isNotEmpty(bookname_item.coverUrl)) {
				tag.setVisibility(View.VISIBLE);
				tag.setTag(R.id.tag_first, bookname_item.coverUrl);
				tag.setTag(R.id.tag_nine, 320);
				ImageCache.getInstance().displayAsync(tag, new Object[0]);
			} else {
				tag.setVisibility(View.GONE);
			}
		}
		if(item.children.size()>1) {
			MBookStoreStyle subtitle_item=item.children.get(1);
			subtitle.setRichText(subtitle_item.name);
		}
	}

	@Override
	public final boolean handleClick(View view) {
		if(view==container&&((MBookStoreStyle)data).children.size()>0) {
			// Uses the first child; a tap on an item with no children is not handled here, as
			// bind tolerates such items.
			MBookStoreStyle item=((MBookStoreStyle)data).children.get(0);
			return handleTap(item);
		}
		return false;
	}
	@Override
	public final void applyLayout() {
		cover.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cover_bg, new int[]{0}));
		// The border is built once with a transparent fill; only its stroke is reapplied on each
		// call, so a skin change recolors the existing drawable.
		if(border==null) {
			border=new GradientDrawable();
			border.setColor(0);
			border.setShape(GradientDrawable.RECTANGLE);
		}
		// The stroke is 0.5dp wide, in skin color 3 passed through adjustAlpha with 30.
		border.setStroke(AppUtils.dpToPx(0.5f), AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 30));
		container.setBackgroundDrawable(border);
		int p=AppUtils.dpToPx(8);
		container.setPadding(p, p, p, p);
		
		bookname.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		subtitle.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		
		shadow.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.et_css, new int[]{0}));
		
		super.applyLayout();
	}
}
