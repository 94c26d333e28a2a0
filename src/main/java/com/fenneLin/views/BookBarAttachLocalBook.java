/*
 * Card view for one shared local book file in the book bar. initViews looks up the child views and
 * builds a 3D rotate animation. setData fills the title, sharer, size, expiry and cover from an
 * MBookBarShareItem, and applyPadding applies the skin colors. setData also decides whether the
 * whole card is clickable and writes an iUpLoadState code back into the item, based on whether the
 * current user posted the share, its iType and whether it has expired. showCoverAnimation copies
 * the current cover into an overlay image and plays the animation, onAnimationEnd hides the
 * overlay again, and initViews must run before setData or applyPadding because both use the fields
 * it sets.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.fenneLin.anim.Rotate3dAnimation;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta.MBookBarShareItem;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.image.ImageCache;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookBarAttachLocalBook extends BaseCustomDefinedView implements Animation.AnimationListener
{
	AutoNightTextView titleText;
	AutoNightTextView shareByText;
	AutoNightTextView sizeText;
	AlignedTextView expireText;
	AutoNightImageView coverImage;
	AutoNightImageView animImage;
	AlignedTextView bookNameText;
	AutoNightTextView sourceText;
	OnClickListener clickListener;
    /**
     * Holds the object last passed to setData, which is the same item that setData casts and
     * updates.
     */
    Object boundItem;
    /**
     * Built once in initViews against animImage and reused by every showCoverAnimation call, with
     * this view as its listener.
     */
    Rotate3dAnimation fadeAnimation;
    
	public BookBarAttachLocalBook(Context context) 
	{
		super(context);
		// Each constructor creates a listener bound to this view, and setData attaches it to the
		// whole card only in the owner or expired cases.
		clickListener = new BookBarAttachLocalBookClickListener(this);
	}

	public BookBarAttachLocalBook(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		clickListener = new BookBarAttachLocalBookClickListener(this);
	}

	public BookBarAttachLocalBook(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		clickListener = new BookBarAttachLocalBookClickListener(this);
	}

	@Override
	public void initViews()
	{
		titleText = (AutoNightTextView) findViewById(R.id.book_title_atntv);
		shareByText = (AutoNightTextView)findViewById(R.id.sharebyownertext);
		sizeText = (AutoNightTextView)findViewById(R.id.alsizetext);
		coverImage = (AutoNightImageView)findViewById(R.id.alcoverimage);
		bookNameText = (AlignedTextView)findViewById(R.id.albooknametext);
		// The three-line limit, compact layout and line spacing are set once here rather than on
		// every bind.
		bookNameText.setMaxLines(3);
		bookNameText.setCompact();
		bookNameText.setLineSpacing(4);
		expireText = (AlignedTextView)findViewById(R.id.alexpiredtext);
		sourceText = (AutoNightTextView)findViewById(R.id.source);
		animImage = (AutoNightImageView)findViewById(R.id.animimage);
		fadeAnimation = new Rotate3dAnimation(animImage);
    	fadeAnimation.setDuration(1000);
    	fadeAnimation.setAnimationListener(this);
	}
	
	@Override
	public void setData(Object data, int index)
	{
		boundItem = data;
		super.setData(data, index);
		MBookBarShareItem item = (MBookBarShareItem)data;

		titleText.setText(item.iBookName);

		shareByText.setVisibility(View.VISIBLE);
		sizeText.setVisibility(View.VISIBLE);
		shareByText.setVisibility(View.VISIBLE);
		sizeText.setVisibility(View.VISIBLE);
		sourceText.setText("来源: 百度云");
		// A blank poster nickname falls back to a placeholder sharer text.
		if(!com.fenneLin.util.StringUtils.isEmpty(item.iPosterNickName))
			shareByText.setText("分享: "+item.iPosterNickName);
		else
			shareByText.setText("分享者走丢啦");
		// The threshold is strictly above 1 MiB, so a file of exactly 1,048,576 bytes shows as
		// "1024.0 k", while 3,500,000 bytes shows as about "3.3 M".
		if(item.iFileSize>1024*1024)
			sizeText.setText(String.format("大小: %.1f M", item.iFileSize/1024/1024f));
		else
			sizeText.setText(String.format("大小: %.1f k", item.iFileSize/1024f));

		// The expiry text starts each bind in the normal skin color, and only the expired branches
		// below switch it.
		expireText.setTextColor(SkinManager.getInstance().colors[10].iValue);
		// A positive end time means the share has a deadline, and zero or a negative value is
		// shown as valid long-term.
		if(item.iShareEndTime > 0)
		{
			String text = AppUtils.formatValidUntil(item.iShareEndTime);
			expireText.setRichText(text);
			long userid = InforSyn.getInstance().getUser().getUserId();
			// For iType 1, the owner's card becomes clickable with upload state 1, while other
			// users get state 2 and no click listener from this branch.
			if(userid == item.iPosterId)
			{
				if(item.iType == 1)
				{
					setOnClickListener(clickListener);
					item.iUpLoadState = 1;
				}
			}
			else
			{
				if(item.iType == 1)
				{					
					item.iUpLoadState = 2;
				}
			}
			// Expiry is detected by comparing the formatted text with the fixed expired string, so
			// it depends on formatValidUntil returning exactly that string.
			if(text.equals("已过期"))
			{
				if(userid == item.iPosterId)
				{
					expireText.setTextColor(SkinManager.getInstance().colors[3].iValue);
					// The span 6 to 10 covers the four characters after the five-character prefix
					// and the full-width space, which is the renew link.
					expireText.setRichText("分享已过期　一键续期");
					expireText.setLinkColor(SkinManager.getInstance().colors[10].iValue);
					expireText.findOrAddSpan(6, 10);
					setOnClickListener(clickListener);
					item.iUpLoadState = 1;
				}
				else
				{
					expireText.setTextColor(SkinManager.getInstance().colors[3].iValue);
					// Here the span 6 to 14 covers the eight-character search link, and the item
					// is marked with upload state 3.
					expireText.setRichText("分享已过期　搜索书城同名书籍");
					expireText.setLinkColor(SkinManager.getInstance().colors[10].iValue);
					expireText.findOrAddSpan(6, 14);
					setOnClickListener(clickListener);
					item.iUpLoadState = 3;
				}				
			}
		}
		else
		{
			expireText.setRichText("长期有效");
		}

		// A non-empty cover URL is loaded asynchronously through ImageCache from the URL and
		// feature-flag tags, and otherwise a type icon is chosen from the file extension in
		// iFormat.
		if((item.iCover!=null && item.iCover.length()>0))
		{
			coverImage.setNightModeEnabled(true);
			coverImage.setTag(R.id.tag_first, item.iCover);
			coverImage.setTag(R.id.tag_second, MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(coverImage);
		}
		else
		{
			int type = FileUtils.getFileTypeByExtension(item.iFormat);
			coverImage.setNightModeEnabled(true);
			coverImage.setImageDrawable(SkinManager.getTypeIcon(type, 5));
		}
		bookNameText.setRichText(item.iBookName);
	}

	@Override
	protected void applyDefaultPadding() 
	{
		int extp = AppUtils.dpToPx(13);
		int dp6 = AppUtils.dpToPx(12);
		// The card uses zero padding on all four sides.
		setPadding(0, 0, 0, 0);
	}

	@Override
	public void applyPadding() 
	{
		shareByText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		sizeText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		expireText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		bookNameText.setColors(SkinManager.getInstance().colors[6], SkinManager.getInstance().nightColors[6]);
		titleText.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		sourceText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		
		// The cover's background is a themed placeholder thumbnail.
		Drawable drawable = SkinManager.getThemeDrawable(R.drawable.def_thumb, new int[]{0});
		coverImage.setBackgroundDrawable(drawable);
		super.applyPadding();
	}

	public void showCoverAnimation()
	{
		// The overlay takes the cover's drawable at call time, and clearAnimation stops any run
		// still in progress before the animation restarts.
		animImage.setVisibility(View.VISIBLE);
    	animImage.setImageDrawable(coverImage.getDrawable());
    	animImage.clearAnimation();
    	animImage.startAnimation(fadeAnimation);
	}
	@Override
	public void onAnimationStart(Animation animation)
	{
		
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Hides the overlay once the rotation finishes, leaving the real cover visible.
		animImage.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
		
	}
}
