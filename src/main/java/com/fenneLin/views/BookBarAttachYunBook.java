/*
 * Header strip for a shared cloud book entry, showing the book title in angle quotes, an optional
 * rating bar and an expand/collapse toggle. setData binds an MBookBarShareItem and switches to
 * rating mode for iType 2 or 7, and setRatingMode decides which of the toggle, label and bar are
 * shown. A rating change writes the new score back into the bound item and then notifies an
 * optional RatingChangeListener. toggleExpanded flips the expanded flag and its icon, and
 * applyPadding, which uses views found by initViews, registers the rating listener and syncs that
 * icon.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.fenneLin.bookshare.BookShareMeta.MBookBarShareItem;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookBarAttachYunBook extends BaseCustomDefinedView implements RatingBar.OnRatingBarChangeListener 
{
	AutoNightTextView titleText;
	ImageView iconView;
	AutoNightImageView toggleView;
	AutoNightTextView ratingLabel;
	SkinRatingBar ratingBar;
	OnClickListener clickListener;
	/**
	 * A value of 1 shows the rating label and bar, and any other value hides them.
	 */
	int ratingMode = 1;
	/**
	 * Starts expanded, and updateToggleIcon picks one of the two icon resources below from this
	 * flag.
	 */
	boolean expanded = true;
    int expandedIconRes = R.drawable.shuba_publish_selected;
    int collapsedIconRes = R.drawable.shuba_publish_select;
    RatingChangeListener ratingChangeListener;
    ExpandListener expandListener;
    
	public BookBarAttachYunBook(Context context)
	{
		super(context);
		clickListener = new YunBookClickListener(this);
	}
	public BookBarAttachYunBook(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		clickListener = new YunBookClickListener(this);
	}
	public BookBarAttachYunBook(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		clickListener = new YunBookClickListener(this);
	}

	// flips the expanded state and updates the toggle icon to match
	final void toggleExpanded()
	{
		expanded = !expanded;
		updateToggleIcon();
	}
	
	final void updateToggleIcon()
    {
    	if(expanded)
    		toggleView.setImageDrawable(SkinManager.getThemeDrawable(expandedIconRes,  new int[]{0}));
    	else
    		toggleView.setImageDrawable(SkinManager.getThemeDrawable(collapsedIconRes, new int[]{0}));
    }
	
	@Override
	public void initViews()
	{
		titleText = (AutoNightTextView) findViewById(R.id.attachviewtitletext);
		iconView = (ImageView) findViewById(R.id.attachviewicon);
		toggleView = (AutoNightImageView) findViewById(R.id.hidebutton);
		ratingLabel = (AutoNightTextView)findViewById(R.id.ratinglabel);
		ratingBar = (SkinRatingBar)findViewById(R.id.ratingbar);
		// Clicks on the toggle go to the listener created in the constructor.
		toggleView.setOnClickListener(clickListener);
	}

	public void setRatingMode(int type)
	{
		ratingMode = type;
		// The test reduces to ratingMode == 1, so both 0 and 2 take the hide branch.
		if(ratingMode != 0 && 1 == ratingMode)
		{
			toggleView.setVisibility(View.GONE);
			ratingLabel.setVisibility(View.VISIBLE);
			ratingLabel.setText("评分");
			ratingLabel.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
			ratingBar.setVisibility(View.VISIBLE);
		}
		else
		{
			// The toggle and label become INVISIBLE and keep their layout space, while the bar is
			// removed from the layout.
			toggleView.setVisibility(View.INVISIBLE);
			ratingLabel.setVisibility(View.INVISIBLE);
			ratingBar.setVisibility(View.GONE);
		}
	}

	public void setRatingChangeListener(RatingChangeListener listener)
	{
		ratingChangeListener = listener;
	}
	
	public void setExpandListener(ExpandListener listener)
	{
		expandListener = listener;
	}
	
	@Override
	public void setData(Object data, int index)
	{
		// onRatingChanged casts this field, so it must hold an MBookBarShareItem.
		this.data = data;
		super.setData(data, index);
		MBookBarShareItem item = (MBookBarShareItem)data;
		titleText.setText("《"+item.iBookName+"》");
		// Types 2 and 7 both enable rating mode. Other types hide the toggle and label but leave
		// the bar's visibility as it was.
		if(item.iType == 2)
		{
			setRatingMode(1);
		}
		else if(item.iType == 7)
		{
			setRatingMode(1);
		}
		else
		{
			toggleView.setVisibility(View.GONE);
			ratingLabel.setVisibility(View.GONE);
		}
		// The title is made clickable only when iFromSrc is 0, and no listener is removed for
		// other sources.
		if(item.iFromSrc == 0)
		{
			titleText.setOnClickListener(clickListener);
		}
		// The score is applied to the bar on every bind, whatever the mode.
		ratingBar.setRating(item.iScore);
	}

	@Override
	protected void applyDefaultPadding() 
	{
		int extp = AppUtils.dpToPx(13);
		int dp6 = AppUtils.dpToPx(6);
		// 13 dp of padding on the left and right, 6 dp at the bottom, and none on top.
		setPadding(extp, 0, extp, dp6);
	}

	@Override
	public void applyPadding() 
	{
		iconView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.pic_bookshare_left, new int[0]));
		titleText.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
		ratingLabel.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		ratingBar.setOnRatingBarChangeListener(this);
		ratingBar.setClickable(true);
		// Turning off indicator mode lets the user change the rating.
		ratingBar.setIsIndicator(false);
		updateToggleIcon();
		super.applyPadding();
	}
	public boolean isExpanded() 
    {
    	return expanded;
    }

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) 
	{
		((MBookBarShareItem)data).iScore = rating;
		// The bound item's iScore is overwritten on every change before the optional listener is
		// told.
		if(ratingChangeListener != null)
			ratingChangeListener.onValueChanged(rating);
	}
}
