/*
 * Fills a forum post row: a header label, a title that can be highlighted for search, a content
 * excerpt, a top or essence badge, a level icon, up to four thumbnails, and a line with the forum
 * or creator name and the reply and up counts. Each constructor computes pictureSize from the
 * screen width. After super.applyLayout, applyLayout uses that size to set every thumbnail's
 * height to 1.4 times pictureSize. initViews builds the four-slot pictureViews array that bind
 * walks. bind fills as many slots as there are URLs, up to four, and resets the rest, so recycled
 * rows show no leftover thumbnails.
 */
package com.fenneLin.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_2Item;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookBarStyle_9_Fragment extends BookBarStyleCommonBaseFragment {
	AlignedTextView headerText;
	AutoNightTextView titleText;
	AlignedTextView contentText;
	AutoNightImageView topIcon;
	AutoNightTextView forumNameText;
	AutoNightTextView replyCountText;
	AutoNightTextView upCountText;
	AutoNightImageView pictureView1;
	AutoNightImageView pictureView2;
	AutoNightImageView pictureView3;
	AutoNightImageView pictureView4;
	AutoNightImageView levelIcon;
	/**
	 * This array is filled in initViews with the four picture views, in layout order. bind relies
	 * on that order to map URL i to slot i.
	 */
	AutoNightImageView pictureViews[] = new AutoNightImageView[4];
	public BookBarStyle_9_Fragment(Context context) {
		super(context);
		// The return value of getInstance is discarded, and the metrics are then read through the
		// static getDisplayMetrics call.
		AppPaths.getInstance();
		// This is a quarter of the screen width after subtracting four 18dp gaps. For example, a
		// width of 1080px with dpToPx(1) returning 3 gives (1080 - 216) / 4 = 216px.
		pictureSize = (AppPaths.getDisplayMetrics().widthPixels - AppUtils.dpToPx(1)*18*4)/4;
	}

	public BookBarStyle_9_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppPaths.getInstance();
		pictureSize = (AppPaths.getDisplayMetrics().widthPixels - AppUtils.dpToPx(1)*18*4)/4;
	}
	
	public BookBarStyle_9_Fragment(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		AppPaths.getInstance();
		pictureSize = (AppPaths.getDisplayMetrics().widthPixels - AppUtils.dpToPx(1)*18*4)/4;
	}
	
	@Override
	public final void initViews() {
		headerText = (AlignedTextView)findViewById(R.id.headerText);
		titleText = (AutoNightTextView)findViewById(R.id.titleText);
		contentText = (AlignedTextView)findViewById(R.id.msgText);
		topIcon = (AutoNightImageView) findViewById(R.id.topIcon);
		// This visibility is only a starting value. bind sets the badge's visibility and image for
		// every item.
		topIcon.setVisibility(View.VISIBLE);
		forumNameText = (AutoNightTextView)findViewById(R.id.forumNameText);
		replyCountText = (AutoNightTextView)findViewById(R.id.replyText);
		upCountText = (AutoNightTextView)findViewById(R.id.upText);
		pictureView1 = (AutoNightImageView)findViewById(R.id.picture1);
		pictureView2 = (AutoNightImageView)findViewById(R.id.picture2);
		pictureView3 = (AutoNightImageView)findViewById(R.id.picture3);
		pictureView4 = (AutoNightImageView)findViewById(R.id.picture4);
		pictureViews[0]=pictureView1;
		pictureViews[1]=pictureView2;
		pictureViews[2]=pictureView3;
		pictureViews[3]=pictureView4;
		contentText.setTrimLeading(true);
		contentText.enableBrackets();
		contentText.setParaSpacing(0);
		levelIcon=(AutoNightImageView)findViewById(R.id.level_icon);
		super.initViews();
	}
	@Override
	public final void bind(Object obj,int index) {
		super.bind(obj, index);

		MbookBarStyle_2Item item = (MbookBarStyle_2Item)obj;
		headerText.setText(item.iHeadStr);
		// When the item is a search result, characters iStartIndex to iEndIndex of the title are
		// colored with palette color 4. The indices must lie within the title, with start <= end,
		// or setSpan throws IndexOutOfBoundsException.
		if(item.iSearchMode && StringUtils.isNotEmpty(item.iTitle))
		{
			SpannableString s = new SpannableString(item.iTitle);
			s.setSpan(new ForegroundColorSpan(SkinManager.getInstance().colors[4].iValue), item.iStartIndex,item.iEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			titleText.setText(s);
		}
		else
			titleText.setText(item.iTitle);

		contentText.setText(item.iContent);
		
		if (1 == item.iTopShow)
		{
			topIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			topIcon.setVisibility(View.INVISIBLE);
		}
		// The level icon's background comes from BookBarAdapter.getTypeDrawable for the item's
		// level.
		this.levelIcon.setBackgroundDrawable(BookBarAdapter.getTypeDrawable(item.iLevel));
		// These checks set the badge's final state. An iTopShow of 1 shows the top badge, ahead of
		// an iDigest of 1, which shows the essence badge. Anything else hides the badge but keeps
		// its space.
		if (1 == item.iTopShow)
		{
			topIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.square_bookbar_top, new int[0]));
			topIcon.setVisibility(View.VISIBLE);
		}
		else if (1 == item.iDigest)
		{
			topIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.square_bookbar_essence, new int[0]));
			topIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			topIcon.setVisibility(View.INVISIBLE);
		}
		// The parent of attachPics holds the thumbnails. It is shown only when iOthers is a
		// non-null, non-empty array.
		Object[] others = (Object[])item.iOthers;
		if (others != null && others.length>0) {
			((View) attachPics.getParent()).setVisibility(View.VISIBLE);
		}
		else
		{
			((View) attachPics.getParent()).setVisibility(View.GONE);
		}
		int maxIndex = 0;
		// The cast throws ClassCastException unless iOthers is really a String array. If the first
		// entry is null, maxIndex stays 0, and the loop below clears all four slots.
		if(others != null && others.length > 0 && others[0] != null)
		{	
			String[] pictureUrls = (String[])others;
			// At most four slots are filled; with fewer URLs the remaining slots are cleared,
			// so a reused row does not keep older pictures.
			if(pictureViews.length > pictureUrls.length)
				maxIndex = pictureUrls.length;
			else
				maxIndex = pictureViews.length;
			
			if(maxIndex > 0)
				((View) attachPics.getParent()).setVisibility(View.VISIBLE);
			
			// For example, two URLs give a maxIndex of 2: slots 0 and 1 load asynchronously, and
			// slots 2 and 3 are reset by the next loop. A null or empty URL within range only gets
			// the blank background.
			for (int i = 0; i<maxIndex; i++) {
				if(pictureUrls[i] != null && pictureUrls[i].length() > 0)
				{
					pictureViews[i].setTag(R.id.tag_first, pictureUrls[i]);
					ImageCache.getInstance().displayAsync(pictureViews[i], new Object[0]);
				}
				else {
					pictureViews[i].setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.square_picture_blank_selector,new int[]{1}));
				}
			}
		}
		// Each unused slot has its URL tag removed, its image cleared and the blank background
		// restored.
		for (int i = maxIndex; i<pictureViews.length; i++) {
			pictureViews[i].setTag(R.id.tag_first, null);
			pictureViews[i].setImageDrawable(null);
			pictureViews[i].setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.square_picture_blank_selector,new int[]{1}));
		}
		
		// A creator type of 0 shows the forum name and 1 shows the creator name. Any other value
		// leaves the text from the previous bind in place.
		if(item.iCreaterType == 0)
			forumNameText.setText(item.iForumName);
		else if(item.iCreaterType == 1)
			forumNameText.setText(item.iCreaterName);
		// The counts are turned into strings by concatenating them with an empty string.
		replyCountText.setText(item.iReplyCount+"");
		upCountText.setText(item.iUpCount+"");
		
	}
	
    /**
     * This field has no initializer, so the value each constructor assigns is kept. It is read
     * only in applyLayout.
     */
    int pictureSize;
    
	@Override
	public final boolean handleClick(View v) {
		return super.handleClick(v);
	}
	
	@Override
	public final void applyLayout() {
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.square_selector, new int[]{0}));
		titleText.setColors(SkinManager.getInstance().colors[2],SkinManager.getInstance().nightColors[2]);
		contentText.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		// The forum name and both counters use palette 3 at a reduced alpha, through adjustAlpha
		// with 50, for both day and night.
		forumNameText.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,50),AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,50));
		replyCountText.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,50),AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,50));
		upCountText.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,50),AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,50));	
		
		pictureView1.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.square_picture_blank_selector,new int[]{1}));
		pictureView2.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.square_picture_blank_selector,new int[]{1}));
		pictureView3.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.square_picture_blank_selector,new int[]{1}));
		pictureView4.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.square_picture_blank_selector,new int[]{1}));
		topIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.square_top_icon, new int[0]));
		
		// The header text takes palette color 17 for both its text color and the border drawable
		// built by createBorderDrawable.
		headerText.setBackgroundDrawable(createBorderDrawable(0,SkinManager.getInstance().colors[17].iValue));
		headerText.setTextColor(SkinManager.getInstance().colors[17].iValue);
		
		super.applyLayout();
		// The heights are written after super.applyLayout, so they are the last layout values this
		// method sets. For example, a pictureSize of 216 gives (int) 302.4 = 302px. Casting each
		// view's params to LinearLayout.LayoutParams requires the thumbnails to sit inside a
		// LinearLayout.
		int picViewHeight = (int) (pictureSize*1.4);
		LinearLayout.LayoutParams p =(LinearLayout.LayoutParams) pictureView1.getLayoutParams();
		p.height = picViewHeight;
		pictureView1.setLayoutParams(p);
		p =(LinearLayout.LayoutParams) pictureView2.getLayoutParams();
		p.height = picViewHeight;
		pictureView2.setLayoutParams(p);
		p =(LinearLayout.LayoutParams) pictureView3.getLayoutParams();
		p.height = picViewHeight;
		pictureView3.setLayoutParams(p);
		p =(LinearLayout.LayoutParams) pictureView4.getLayoutParams();
		p.height = picViewHeight;
		pictureView4.setLayoutParams(p);
	}
	
    @Override
    protected final void applyPadding()
    {
    	// This row style sets zero padding on every side.
    	int padding = AppUtils.dpToPx(0);
    	int paddingTopAndBottom = AppUtils.dpToPx(0);
    	this.setPadding(padding, paddingTopAndBottom, padding, paddingTopAndBottom);
    }
}
