/*
 * Fills a followable forum row like the other follow-row style: a title, post and follower counts,
 * an avatar, and a follow button. Here the button always stays clickable. For followed items it
 * shows "取消关注" instead of being disabled, and it is hidden when iUseType is 1. handleClick claims
 * taps on the button, so the base class never sees them; BookBarStyle6ClickListener receives those
 * taps through the listener set in initViews. initViews must run before bind and applyLayout,
 * which dereference the views it resolves.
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

public class BookBarStyle_6_Fragment extends BookBarStyleBaseFragment {
	CircleImageView avatarView;
	AutoNightTextView titleText;
	AutoNightTextView noteCountText;
	AutoNightTextView concernedCountText;
	AutoNightTextView followButton;
	
	public BookBarStyle_6_Fragment(Context context) {
		super(context);
	}

	public BookBarStyle_6_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BookBarStyle_6_Fragment(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public final void initViews() {
		titleText = (AutoNightTextView)findViewById(R.id.bookbarTitle);
		noteCountText = (AutoNightTextView)findViewById(R.id.bookbarMsg);
		concernedCountText = (AutoNightTextView)findViewById(R.id.bookbarDetail);
		followButton = (AutoNightTextView)findViewById(R.id.btn_operate);
		avatarView = (CircleImageView)findViewById(R.id.bookbarCover);
		// Clickability is set only here. bind changes the button's text and colors but never its
		// clickable state.
		followButton.setClickable(true);
		followButton.setOnClickListener(followClickListener);
		super.initViews();
	}
	
	@Override
	public final void bind(Object obj,int index) {
		super.bind(obj, index);
		MbookBarStyle_4Item item = (MbookBarStyle_4Item)obj;
		// Highlights the characters from iStartIndex to iEndIndex of a search-result title in
		// palette color 4. The indices must satisfy 0 <= start <= end <= title length, or setSpan
		// throws IndexOutOfBoundsException.
		if(item.iSearchMode && StringUtils.isNotEmpty(item.iTitle))
		{
			SpannableString s = new SpannableString(item.iTitle);
			s.setSpan(new ForegroundColorSpan(SkinManager.getInstance().colors[4].iValue), item.iStartIndex,item.iEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			titleText.setText(s);
		}
		else
			titleText.setText(item.iTitle);
		// String.format with %d requires integral count fields.
		noteCountText.setText(String.format("帖子 %d", item.iNoteCount));
		concernedCountText.setText(String.format("关注 %d", item.iConcernedCount));
		
		// A 1dp-wide bar, 2dp shorter than the label's text size, is drawn as the left compound
		// drawable of the follower count. For example, a 48px text size with dpToPx(2) returning 6
		// gives a 42px bar. Night mode uses the night palette entry with a different alpha
		// argument.
		GradientDrawable gridwithssssssssppppddd = new GradientDrawable();
		if(Config.ReaderSec.iNightmode)
			gridwithssssssssppppddd.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,100));
		else
			gridwithssssssssppppddd.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,80));
		gridwithssssssssppppddd.setSize(AppUtils.dpToPx(1), (int) (concernedCountText.getTextSize()-AppUtils.dpToPx(2)));
		concernedCountText.setCompoundDrawablesWithIntrinsicBounds(gridwithssssssssppppddd, null,null,null);
		concernedCountText.setCompoundDrawablePadding(AppUtils.dpToPx(8));
		
		// Only the value 1 counts as followed, and that shows the "取消关注" label in palette 3. Every
		// other value shows "关注" in palette 10.
		if(1 == item.iConcerned)
		{
			followButton.setText("取消关注");
			followButton.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		}
		else
		{
			followButton.setText("关注");
			followButton.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
		}
		
		// A missing or empty avatar URL skips the load and leaves the view untouched. Otherwise
		// the URL and a 92dp by 92dp size map are stored as tags before ImageCache.display is
		// called with the view.
		if(item.iAvatar != null && item.iAvatar.length() > 0)
		{
			avatarView.setTag(R.id.tag_first, item.iAvatar);
			Map<String, Object>map = new HashMap<String, Object>();
			map.put("width", AppUtils.dpToPx(92));
			map.put("height", AppUtils.dpToPx(92));
			avatarView.setTag(R.id.tag_ten, map);
			ImageCache.getInstance().display(avatarView, new Object[0]);
		}
		// INVISIBLE keeps the button's space in the layout, so rows with iUseType 1 line up with
		// rows that show the button. Both branches set visibility, so a recycled row never keeps
		// an earlier row's setting.
		if(item.iUseType == 1)
		{
			followButton.setVisibility(View.INVISIBLE);
		}
		else
		{
			followButton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public final boolean handleClick(final View v) {
		// Returning true for the follow button means the base class never handles a tap on it.
		if(v == followButton)
			return true;
		return super.handleClick(v);
	}
	
	View.OnClickListener followClickListener = new BookBarStyle6ClickListener(BookBarStyle_6_Fragment.this);
	@Override
	public final void applyLayout() {
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.square_selector, new int[]{0}));
		titleText.setColors(SkinManager.getInstance().colors[2],SkinManager.getInstance().nightColors[2]);
		noteCountText.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		concernedCountText.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		// Resets the button to palette 10 whatever the item state is. Only a later bind restores
		// the palette-3 look for followed items.
		followButton.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);

		// Both backgrounds come from palette 3 passed through adjustAlpha with 50. They differ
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
