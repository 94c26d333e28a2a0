/*
 * Renders a row of up to three child entries of an MBookStoreStyle, each with a cover image, a
 * title and an optional mark label. initViews looks up the views and registers this object as
 * click listener on the covers and titles. bind fills slot i from style.children.get(i) and hides
 * any slot that has no child. handleClick maps a clicked view back to the same child index through
 * the inherited data field, and applyLayout sets skin drawables and day and night colors.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.activityComm.Cmcc_BsCategoryDetail;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookStoreStyle_30_Fragment extends BookStoreStyleBaseFragment {

	public BookStoreStyle_30_Fragment(Context context) {
		super(context);
	}
	
	public BookStoreStyle_30_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BookStoreStyle_30_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Slots pair with indices 0, 1 and 2 of style.children, in that order. The category labels get
	 * no click listener, so only covers and titles react to taps.
	 */
	private AutoNightImageView firstImage;
	private AutoNightImageView secondImage;
	private AutoNightImageView thirdImage;
	private AutoNightTextView firstTitle;
	private AutoNightTextView secondTitle;
	private AutoNightTextView thirdTitle;
	private TextView firstCategoryLabel;
	private TextView secondCategoryLabel;
	private TextView thirdCategoryLabel;
	
	@Override
	public final void initViews()
	{
		firstImage = (AutoNightImageView)findViewById(R.id.idBookStoreStyle30FirstCover);
		firstImage.setOnClickListener(this);
		firstTitle = (AutoNightTextView)findViewById(R.id.idBookStoreStyle30FirstArticle);
		firstTitle.setOnClickListener(this);
		secondImage = (AutoNightImageView)findViewById(R.id.idBookStoreStyle30SecondCover);
		secondImage.setOnClickListener(this);
		secondTitle = (AutoNightTextView)findViewById(R.id.idBookStoreStyle30SecondArticle);
		secondTitle.setOnClickListener(this);
		thirdImage = (AutoNightImageView)findViewById(R.id.idBookStoreStyle30ThirdCover);
		thirdImage.setOnClickListener(this);
		thirdTitle = (AutoNightTextView)findViewById(R.id.idBookStoreStyle30ThirdArticle);
		thirdTitle.setOnClickListener(this);
		
		firstCategoryLabel = (TextView)findViewById(R.id.idBookStoreStyle30FirstCategory);
		secondCategoryLabel = (TextView)findViewById(R.id.idBookStoreStyle30SecondCategory);
		thirdCategoryLabel = (TextView)findViewById(R.id.idBookStoreStyle30ThirdCategory);
		// super.initViews runs after the lookups, so the fields are already assigned when the base
		// setup runs.
		super.initViews();
	}
	
	@Override
	public final void bind(Object data, int position)
	{
		super.bind(data, position);
		MBookStoreStyle style = (MBookStoreStyle)data;
		// A slot is filled only when the list is long enough. With two children, the first two
		// slots show and the third slot's parent is made INVISIBLE, which keeps its space in the
		// layout instead of collapsing it as GONE would.
		if(style.children.size()>0)
		{
			((View)firstImage.getParent()).setVisibility(View.VISIBLE);
			// displayAsync receives only the view, so the R.id.tag_first tag set just before it is
			// where this code passes the big cover URL. The tag must be set first.
			firstImage.setTag(R.id.tag_first, style.children.get(0).bigCoverUrl);
			ImageCache.getInstance().displayAsync(firstImage, new Object[0]);
			firstTitle.setText(style.children.get(0).name);
			// The label shows the child's mark only when it is non-empty; otherwise it is made
			// INVISIBLE so text from an earlier bind is not left showing.
			if(StringUtils.isNotEmpty(style.children.get(0).mark))
			{
				firstCategoryLabel.setVisibility(View.VISIBLE);
				firstCategoryLabel.setText(style.children.get(0).mark);
			}
			else
			{
				firstCategoryLabel.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			((View)firstImage.getParent()).setVisibility(View.INVISIBLE);
			firstCategoryLabel.setVisibility(View.INVISIBLE);
		}
		if(style.children.size()>1)
		{
			((View)secondImage.getParent()).setVisibility(View.VISIBLE);
			secondImage.setTag(R.id.tag_first, style.children.get(1).bigCoverUrl);
			ImageCache.getInstance().displayAsync(secondImage, new Object[0]);
			secondTitle.setText(style.children.get(1).name);
			if(StringUtils.isNotEmpty(style.children.get(1).mark))
			{
				secondCategoryLabel.setVisibility(View.VISIBLE);
				secondCategoryLabel.setText(style.children.get(1).mark);
			}
			else
			{
				secondCategoryLabel.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			((View)secondImage.getParent()).setVisibility(View.INVISIBLE);
			secondCategoryLabel.setVisibility(View.INVISIBLE);
		}
		if(style.children.size()>2)
		{
			((View)thirdImage.getParent()).setVisibility(View.VISIBLE);
			thirdImage.setTag(R.id.tag_first, style.children.get(2).bigCoverUrl);
			ImageCache.getInstance().displayAsync(thirdImage, new Object[0]);
			thirdTitle.setText(style.children.get(2).name);
			if(StringUtils.isNotEmpty(style.children.get(2).mark))
			{
				thirdCategoryLabel.setVisibility(View.VISIBLE);
				thirdCategoryLabel.setText(style.children.get(2).mark);
			}
			else
			{
				thirdCategoryLabel.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			((View)thirdImage.getParent()).setVisibility(View.INVISIBLE);
			thirdCategoryLabel.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public final boolean handleClick(View v)
	{
		// Covers go to the base handleTap with the matching child. Titles start an activity
		// through ActivityStack only when that child has a positive subjectId. Any other view, or
		// a title whose subjectId is zero or less, returns false, and unlike styles 31 and 35
		// nothing is passed on to super.handleClick.
		boolean handled = false;
		if(v==firstImage)
			handled = handleTap(((MBookStoreStyle)data).children.get(0));
		else if(v==secondImage)
			handled = handleTap(((MBookStoreStyle)data).children.get(1));
		else if(v==thirdImage)
			handled = handleTap(((MBookStoreStyle)data).children.get(2));
		else if(v==firstTitle)
		{
			// The three title branches repeat the same intent build for children 0, 1 and 2, so a
			// change to the extras has to be made in all three.
			MBookStoreStyle article = ((MBookStoreStyle)data).children.get(0);
			if(article.subjectId>0)
			{
				Intent intent = new Intent(getContext(), Cmcc_BsCategoryDetail.class);
				intent.putExtra("key_category_subject_id", article.subjectId);
				intent.putExtra("key_category_name", article.name);
				ActivityStack.getInstance().startTopActivity(intent);
				handled = true;
			}
		}
		else if(v==secondTitle)
		{
			MBookStoreStyle article = ((MBookStoreStyle)data).children.get(1);
			if(article.subjectId>0)
			{
				Intent intent = new Intent(getContext(), Cmcc_BsCategoryDetail.class);
				intent.putExtra("key_category_subject_id", article.subjectId);
				intent.putExtra("key_category_name", article.name);
				ActivityStack.getInstance().startTopActivity(intent);
				handled = true;
			}
		}
		else if(v==thirdTitle)
		{
			MBookStoreStyle article = ((MBookStoreStyle)data).children.get(2);
			if(article.subjectId>0)
			{
				Intent intent = new Intent(getContext(), Cmcc_BsCategoryDetail.class);
				intent.putExtra("key_category_subject_id", article.subjectId);
				intent.putExtra("key_category_name", article.name);
				ActivityStack.getInstance().startTopActivity(intent);
				handled = true;
			}
		}
		return handled;
	}
	
	@Override
	public final void applyLayout()
	{
		// Each cover gets the same themed frame drawable. Each title gets the same color pair,
		// colors[3] by day and nightColors[2] by night, so the three slots look identical.
		firstImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookstore_30_style_image, new int[0]));
		secondImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookstore_30_style_image, new int[0]));
		thirdImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookstore_30_style_image, new int[0]));
		firstTitle.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[2]);
		secondTitle.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[2]);
		thirdTitle.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[2]);
		// The labels are plain TextViews, so they take raw int colors through iValue instead of
		// the day and night pairs given to the AutoNight views.
		firstCategoryLabel.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.book_read_progress_btn_transparent_rect_bg, SkinManager.getInstance().colors[13].iValue));
		firstCategoryLabel.setTextColor(SkinManager.getInstance().colors[5].iValue);
		secondCategoryLabel.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.book_read_progress_btn_transparent_rect_bg, SkinManager.getInstance().colors[13].iValue));
		secondCategoryLabel.setTextColor(SkinManager.getInstance().colors[5].iValue);
		thirdCategoryLabel.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.book_read_progress_btn_transparent_rect_bg, SkinManager.getInstance().colors[13].iValue));
		thirdCategoryLabel.setTextColor(SkinManager.getInstance().colors[5].iValue);
		super.applyLayout();
	}
}
