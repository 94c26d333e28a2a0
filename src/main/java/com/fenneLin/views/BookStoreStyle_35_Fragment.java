/*
 * Shows a card for a group of books: title, book count, price, rich-text intro, up to four cover
 * images and a line of book titles. bind reads the count, price and text from MBookStoreStyle
 * fields. It takes the cover URLs from slot 0 of style.extras and the titles from slot 1. Clicks
 * go straight to the base handler, and applyLayout sets skin drawables and colors.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_35_Fragment extends BookStoreStyleBaseFragment {

	public BookStoreStyle_35_Fragment(Context context) {
		super(context);
	}
	
	public BookStoreStyle_35_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BookStoreStyle_35_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private RelativeLayout containerLayout;
	private AutoNightImageView[] coverImages;
	private AutoNightTextView priceView;
	private AutoNightTextView titleView;
	private AutoNightTextView countView;
	private AlignedTextView introView;
	private AutoNightTextView tagsView;
	
	@Override
	public final void initViews()
	{
		containerLayout = (RelativeLayout)findViewById(R.id.idBookStoreStyle35ContainerRl);
		// There are four cover slots, and bind fills as many as the cover list provides.
		coverImages = new AutoNightImageView[4];
		coverImages[0] = (AutoNightImageView)findViewById(R.id.idBookStoreStyle35Cover1);
		coverImages[1] = (AutoNightImageView)findViewById(R.id.idBookStoreStyle35Cover2);
		coverImages[2] = (AutoNightImageView)findViewById(R.id.idBookStoreStyle35Cover3);
		coverImages[3] = (AutoNightImageView)findViewById(R.id.idBookStoreStyle35Cover4);
		priceView = (AutoNightTextView)findViewById(R.id.idBookStoreStyle35Price);
		titleView = (AutoNightTextView)findViewById(R.id.idBookStoreStyleTitle);
		countView = (AutoNightTextView)findViewById(R.id.idBookStoreStyle35Count);
		introView = (AlignedTextView)findViewById(R.id.idBookStoreStyleSummary);
		introView.setLineSpacing(AppUtils.dpToPx(2));
		introView.setParaSpacing(0);
		tagsView = (AutoNightTextView)findViewById(R.id.idBookStoreStyle35Tags);
		super.initViews();
	}
	
	@Override
	public final void bind(Object data, int position)
	{
		super.bind(data, position);
		MBookStoreStyle style = (MBookStoreStyle)data;
		applyBackgroundAlpha(style.dividerType);
		
		titleView.setText(style.name);
		countView.setText(String.format("%d本", style.packageCount));
		introView.setRichText(style.intro);
		// score is cast to int before formatting, so any fractional part is dropped: 29.9 shows as
		// ￥29.
		priceView.setText(String.format("￥%d", (int)style.score));
		// extras must be an Object[] with at least two elements, and a null slot skips its part.
		// Another type throws ClassCastException, and a shorter array throws
		// ArrayIndexOutOfBoundsException.
		Object[] expand = (Object[])style.extras;
		if(expand[0]!=null)
		{
			String[] covers = (String[])expand[0];
			// The loop stops at the shorter of the two lengths. URLs beyond four are ignored, and
			// when there are fewer URLs the remaining covers are not touched.
			for(int t=0;t<covers.length && t<coverImages.length;t++)
			{
				coverImages[t].setTag(R.id.tag_first, covers[t]);
				ImageCache.getInstance().displayAsync(coverImages[t], new Object[0]);
			}
		}
		if(expand[1]!=null)
		{
			StringBuilder tags=  new StringBuilder();
			String[] tagTitles = (String[])expand[1];
			// Each title is wrapped in 《 》 and the results are joined with no separator, so
			// {"A","B"} gives 《A》《B》.
			for(int t=0;t<tagTitles.length;t++)
			{
				tags.append("《");
				tags.append(tagTitles[t]);
				tags.append("》");
			}
			tagsView.setText(tags.toString());
		}
	}
	
	@Override
	public final boolean handleClick(View v)
	{
		boolean handled = false;
		handled = super.handleClick(v);
		return handled;
	}
	
	@Override
	public final void applyLayout()
	{
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookstore_31_style_bg, new int[]{0,0}));
		containerLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.list_selector_bg, new int[]{0}));
		// The price uses colors[0] for both day and night.
		priceView.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().colors[0]);
		titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		countView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		introView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		tagsView.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
		super.applyLayout();
	}
}
