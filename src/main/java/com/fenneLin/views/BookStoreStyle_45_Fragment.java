/*
 * Renders one bordered card for a single book, with its cover, name, intro, a category label and
 * two counters, all read from the item itself rather than its children. initViews must run before
 * bind and applyLayout, which use the views it looks up. bind fills the content and picks the
 * label color by category, and applyLayout applies skin colors, the border and the counter icons.
 * handleClick passes a tap on the container straight to handleTap with the whole item.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StringUtils;

public class BookStoreStyle_45_Fragment extends BookStoreStyleBaseFragment {
	private AutoNightImageView cover;
	private TextView price;
	private AutoNightTextView bookname,upvoteCount,clickCount;
	private AlignedTextView subtitle;
	private LinearLayout container;
	private GradientDrawable border;
	private View shadow;
	
	public BookStoreStyle_45_Fragment(Context ctx) {
		super(ctx);
	}
	
	public BookStoreStyle_45_Fragment(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
	
	public BookStoreStyle_45_Fragment(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs,defStyle);
	}

	@Override
	public final void initViews() {
		container=(LinearLayout)findViewById(R.id.s42_container);
		container.setOnClickListener(this);
		cover=(AutoNightImageView)findViewById(R.id.cover);
		bookname=(AutoNightTextView)findViewById(R.id.bookname);
		price=(TextView)findViewById(R.id.price);
		subtitle=(AlignedTextView)findViewById(R.id.subtitle);
		subtitle.setLineSpacing(AppUtils.dpToPx(2));
		subtitle.setParaSpacing(0);
		shadow=findViewById(R.id.shadow);
		upvoteCount=(AutoNightTextView)findViewById(R.id.upvote_count);
		clickCount=(AutoNightTextView)findViewById(R.id.click_count);
		super.initViews();
	}
	@Override
	public final void bind(Object obj,int pos) {
		super.bind(obj, pos);
		MBookStoreStyle item=(MBookStoreStyle)obj;
		// An empty big-cover URL leaves the cover showing what it had before.
		if(StringUtils.isNotEmpty(item.bigCoverUrl)) {
			cover.setTag(R.id.tag_first, item.bigCoverUrl);
			ImageCache.getInstance().displayAsync(cover, new Object[0]);
		}
		// Category ids map to skin color slots: 2 to 20, 4 to 18, 5 to 17, 6 to 15, 7 to 19, 8 to
		// 24 and 9 to 28. Id 3 and every unmatched id, such as 1 or 10, keep slot 16. For
		// categoryId 4, the label text and its outline both use colors[18].
		int color=SkinManager.getInstance().colors[16].iValue;
		if(item.categoryId==2) {
			color=SkinManager.getInstance().colors[20].iValue;
		} else if(item.categoryId==3) {
			color=SkinManager.getInstance().colors[16].iValue;
		} else if(item.categoryId==4) {
			color=SkinManager.getInstance().colors[18].iValue;
		} else if(item.categoryId==5) {
			color=SkinManager.getInstance().colors[17].iValue;
		} else if(item.categoryId==6) {
			color=SkinManager.getInstance().colors[15].iValue;
		} else if(item.categoryId==7) {
			color=SkinManager.getInstance().colors[19].iValue;
		} else if(item.categoryId==8) {
			color=SkinManager.getInstance().colors[24].iValue;
		} else if(item.categoryId==9) {
			color=SkinManager.getInstance().colors[28].iValue;
		}
		// The label's border drawable and its text share the chosen color, so both change together
		// per category.
		price.setBackgroundDrawable(BookBarStyleBaseFragment.createBorderDrawable(0, color));
		price.setTextColor(color);
		price.setText(item.category);
		bookname.setText(item.name);
		subtitle.setRichText(item.intro);
		// The numeric fields become text by string concatenation, so a count of 0 shows as "0".
		upvoteCount.setText(item.clickCount+"");
		clickCount.setText(item.chapterCount+"");
	}

	@Override
	public final boolean handleClick(View view) {
		if(view==container) {
			MBookStoreStyle item=(MBookStoreStyle)data;
			return handleTap(item);
		}
		return false;
	}
	@Override
	public final void applyLayout() {
		cover.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cover_bg, new int[]{0}));
		// The border is created lazily once with a transparent fill; the 0.5dp stroke below is
		// reapplied on every call, so it follows skin changes.
		if(border==null) {
			border=new GradientDrawable();
			border.setColor(0);
			border.setShape(GradientDrawable.RECTANGLE);
		}
		border.setStroke(AppUtils.dpToPx(0.5f), AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 30));
		container.setBackgroundDrawable(border);
		int p=AppUtils.dpToPx(8);
		container.setPadding(p, p, p, p);
		
		bookname.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		subtitle.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		
		shadow.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.et_css, new int[]{0}));
		
		// Both counters use skin color 3, day and night, passed through adjustAlpha with 50.
		upvoteCount.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50), AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50));
		clickCount.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50), AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50));
		
		upvoteCount.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getThemeDrawable(R.drawable.thumbs_up_s45, new int[0]), null, null, null);
		clickCount.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getThemeDrawable(R.drawable.read_s45, new int[0]), null, null, null);
		
		super.applyLayout();
	}
}
