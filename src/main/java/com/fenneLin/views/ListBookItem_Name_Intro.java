/*
 * Shows one book as a row with a cover, title, author and rich-text intro, and opens the book
 * detail screen when the row is tapped. initViews looks up the child views once; the inflate path
 * reaches it through onFinishInflate. bindItem then only fills those views, so it depends on that
 * lookup having run first. The bound book is stored under tag_b on the row itself, where onClick
 * reads it back.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;

public class ListBookItem_Name_Intro extends MBaseListBookItemAbstract implements View.OnClickListener {
	public ListBookItem_Name_Intro(Context context) {
		super(context);
		initViews();
	}

	public ListBookItem_Name_Intro(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListBookItem_Name_Intro(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * These child views are resolved once from the inflated layout, so each bind avoids repeated
	 * lookups.
	 */
	private AutoNightImageView coverImage;
	private TextView title;
	private TextView author;
	private AlignedTextView intro;
	
	private void initViews() {
		// The row itself is the click target, so a tap anywhere on it opens the detail page.
		setOnClickListener(this);
		
		coverImage = (AutoNightImageView) findViewById(R.id.mylist_bookcover);
		coverImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bslistbookitem_bg, 0));
		title = (TextView)findViewById(R.id.mylist_title);
		author = (TextView)findViewById(R.id.mylist_author);
		intro = (AlignedTextView)findViewById(R.id.mylist_intro);
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.list_on, 0));
		title.setTextColor(SkinManager.getInstance().colors[2].iValue);
		author.setTextColor(SkinManager.getInstance().colors[3].iValue);
		intro.setTextColor(SkinManager.getInstance().colors[3].iValue);
	}
	
	@Override
	public final void bindItem(Object data) {
		BookMeta.MBookSimpleInfo binfo = (BookMeta.MBookSimpleInfo) data;
	
		setTag(R.id.tag_b, binfo);
		title.setText(binfo.name);
		author.setText(binfo.author);
		intro.setRichText(binfo.intro);
		// Unlike the cover-only row, the cover tag here is coverPath as it is, with no coverUrl
		// fallback. The feature flag goes in the second tag for ImageCache.
		coverImage.setTag(R.id.tag_first, binfo.coverPath);
		coverImage.setTag(R.id.tag_second, MyApplication.featureFlag);
		ImageCache.getInstance().displayAsync(coverImage);
	}
		
	@Override
	public void onClick(View v) {
		BookMeta.MBookSimpleInfo bookInfo = (BookMeta.MBookSimpleInfo) v.getTag(R.id.tag_b);

		Bundle bookBundle = new Bundle();
		bookBundle.putParcelable("bookinfo", bookInfo);

		Intent intent = new Intent(getContext(), Ydx_BsBookDetail_v2.class);
		intent.putExtras(bookBundle);
		ActivityStack.getInstance().startTopActivity(intent);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		/* find views */
		initViews();
	}
}
