/*
 * Fills one followable forum row: a title, post and follower counts, a circular avatar, and a
 * follow button. The button's text, colors and clickability depend on the item's iConcerned flag.
 * initViews must run first, because it resolves the child views that bind and applyLayout
 * dereference. initViews and applyLayout do their own work before delegating to the base class,
 * while bind delegates first. Colors are taken by index from the SkinManager singleton's day and
 * night palettes, and taps on the button go to a BookBarStyle5ClickListener that holds this view.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_4Item;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class BookBarStyle_5_Fragment extends BookBarStyleBaseFragment {
	CircleImageView avatarView;
	AutoNightTextView titleText;
	AutoNightTextView noteCountText;
	AutoNightTextView concernedCountText;
	AutoNightTextView followButton;
	public BookBarStyle_5_Fragment(Context context) {
		super(context);
	}

	public BookBarStyle_5_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BookBarStyle_5_Fragment(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public final void initViews() {
		titleText = (AutoNightTextView)findViewById(R.id.bookbarTitle);
		noteCountText = (AutoNightTextView)findViewById(R.id.bookbarMsg);
		concernedCountText = (AutoNightTextView)findViewById(R.id.bookbarDetail);
		followButton = (AutoNightTextView)findViewById(R.id.btn_operate);
		avatarView = (CircleImageView)findViewById(R.id.bookbarCover);
		// This only sets the starting value. bind switches clickability on or off for each item,
		// so a recycled row gets its state back from the next bind.
		followButton.setClickable(true);
		followButton.setOnClickListener(followClickListener);
		super.initViews();
	}
	@Override
	public final void bind(Object obj,int index) {
		super.bind(obj, index);
		MbookBarStyle_4Item item = (MbookBarStyle_4Item)obj;
		// Search results color the characters from iStartIndex to iEndIndex with palette color 4.
		// setSpan throws IndexOutOfBoundsException unless 0 <= start <= end <= title length, so
		// the indices must refer to this exact title.
		if(item.iSearchMode && StringUtils.isNotEmpty(item.iTitle))
		{
			SpannableString s = new SpannableString(item.iTitle);
			s.setSpan(new ForegroundColorSpan(SkinManager.getInstance().colors[4].iValue), item.iStartIndex,item.iEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			titleText.setText(s);
		}
		else
			titleText.setText(item.iTitle);
		// The labels read "帖子 N" and "关注 N". The %d conversion needs integral fields, otherwise
		// String.format throws IllegalFormatConversionException.
		noteCountText.setText(String.format("帖子 %d", item.iNoteCount));
		concernedCountText.setText(String.format("关注 %d", item.iConcernedCount));
		
		// Draws a bar 1dp wide and just shorter than the text, to the left of the follower count.
		// For example, with a text size of 42px and dpToPx(2) returning 6, the bar is 36px tall.
		// Night mode picks the night palette entry and passes a different alpha argument.
		GradientDrawable gridwithssssssssppppddd = new GradientDrawable();
		if(Config.ReaderSec.iNightmode)
			gridwithssssssssppppddd.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,100));
		else
			gridwithssssssssppppddd.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,80));
		gridwithssssssssppppddd.setSize(AppUtils.dpToPx(1), (int) (concernedCountText.getTextSize()-AppUtils.dpToPx(2)));
		// Intrinsic bounds means the setSize values above become the drawable's drawn size.
		concernedCountText.setCompoundDrawablesWithIntrinsicBounds(gridwithssssssssppppddd, null,null,null);
		concernedCountText.setCompoundDrawablePadding(AppUtils.dpToPx(8));
		// Only an iConcerned of exactly 1 counts as followed. The button then shows "已关注" in
		// palette 3 and stops taking clicks. Any other value shows "关注" in palette 10 and makes
		// the button clickable again.
		if(1 == item.iConcerned)
		{
			followButton.setClickable(false);
			followButton.setText("已关注");
			followButton.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		}
		else
		{
			followButton.setClickable(true);
			followButton.setText("关注");
			followButton.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
		}
		
		// A null or empty avatar skips loading and leaves the view's image as it was. Otherwise
		// the URL and a 92dp square size map are stored as tags before ImageCache.display is
		// called on the view.
		if(item.iAvatar != null && item.iAvatar.length() > 0)
		{
			avatarView.setTag(R.id.tag_first, item.iAvatar);
			Map<String, Object>map = new HashMap<String, Object>();
			map.put("width", AppUtils.dpToPx(92));
			map.put("height", AppUtils.dpToPx(92));
			avatarView.setTag(R.id.tag_ten, map);
			ImageCache.getInstance().display(avatarView, new Object[0]);
		}
	}
	@Override
	public final boolean handleClick(View v) {
		return super.handleClick(v);
	}
	/**
	 * The field initializer runs after the base constructor returns, and initViews attaches the
	 * listener to the button.
	 */
	View.OnClickListener followClickListener = new BookBarStyle5ClickListener(BookBarStyle_5_Fragment.this);
	@Override
	public final void applyLayout() {
		// Resets the colors of every child and of the button background from the current skin. The
		// button always gets palette 10 here, and bind then picks the palette for each item.
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.square_selector, new int[]{0}));
		titleText.setColors(SkinManager.getInstance().colors[2],SkinManager.getInstance().nightColors[2]);
		noteCountText.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		concernedCountText.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		followButton.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
		
		// Both round-rect shapes use palette 3 passed through adjustAlpha with 50. They differ
		// only in the extra argument given to createRoundRect.
		int holo_red_light = AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,50);
		GradientDrawable csq = SkinManager.createRoundRect(holo_red_light,new Object[]{0});
		GradientDrawable csqssq = SkinManager.createRoundRect(holo_red_light,new Object[]{0x14000000});
		// the middle state slot stays empty
		Drawable bg = SkinManager.buildStateList(new Drawable[]{csq,null,csqssq});
		followButton.setBackgroundDrawable(bg);
		super.applyLayout();
	}
}
