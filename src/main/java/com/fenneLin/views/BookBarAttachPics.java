/*
 * Row of up to three thumbnails for a book-bar post, fed from either a topic detail's iOthers or a
 * base-style item's iOtherPics. The constructors derive the square thumbnail size from the screen
 * width, and initViews gathers the three image views into imageViews. setData sizes the slots,
 * hands each URL with a requested size to ImageCache, and shows the container's parent only when
 * at least one picture is bound. imageSource records which data type was bound; only topic details
 * get click listeners, and showPictures opens the picture browser at a given index over the full
 * URL list.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenneLin.activityComm.WebPictureBrowserFragment;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;
import com.fenneLin.bookshare.BookShareMeta.MbookSmallBarTopicDetail;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BookBarAttachPics extends BaseCustomDefinedView
{

	int itemSize;
	int coverHeight;
	View.OnClickListener itemClickListener;
	LinearLayout imageContainer;
    AutoNightImageView firstImage;
    AutoNightImageView secondImage;
    AutoNightImageView thirdImage;
    AutoNightImageView[] imageViews = new AutoNightImageView[3];

    int imageRequestSize;

	public BookBarAttachPics(Context context)
	{
		super(context);
		AppPaths.getInstance();
		// For example, a screen 1080 px wide at 3 px per dp gives (1080 - 4*3*13) / 3 = 924 / 3 =
		// 308 px per square.
		itemSize = (AppPaths.getDisplayMetrics().widthPixels-4*AppUtils.dpToPx(1)*13)/3;
		AppPaths.getInstance();
		// With the same 1080 px screen at 3 px per dp: (1080 - 78) * 9 / 16 = 9018 / 16 = 563 px
		// in integer math.
		coverHeight = (AppPaths.getDisplayMetrics().widthPixels-2*AppUtils.dpToPx(1)*13)*9/16;
		itemClickListener = new BookBarAttachPicsClickListener(this);
		// Images are requested at twice the on-screen size, for example 616 px for a 308 px slot.
		imageRequestSize = itemSize*2;
		imageClickListener = new BookBarAttachPicsClickListener(this);
	}

	public BookBarAttachPics(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		AppPaths.getInstance();
		itemSize = (AppPaths.getDisplayMetrics().widthPixels-4*AppUtils.dpToPx(1)*13)/3;
		AppPaths.getInstance();
		coverHeight = (AppPaths.getDisplayMetrics().widthPixels-2*AppUtils.dpToPx(1)*13)*9/16;
		itemClickListener = new BookBarAttachPicsClickListener(this);
		imageRequestSize = itemSize*2;
		imageClickListener = new BookBarAttachPicsClickListener(this);
	}

	public BookBarAttachPics(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		AppPaths.getInstance();
		itemSize = (AppPaths.getDisplayMetrics().widthPixels-4*AppUtils.dpToPx(1)*13)/3;
		AppPaths.getInstance();
		coverHeight = (AppPaths.getDisplayMetrics().widthPixels-2*AppUtils.dpToPx(1)*13)*9/16;
		itemClickListener = new BookBarAttachPicsClickListener(this);
		imageRequestSize = itemSize*2;
		imageClickListener = new BookBarAttachPicsClickListener(this);
	}

	OnClickListener imageClickListener;
	/**
	 * Set by setData to 0 for a topic detail or 1 for a base-style item.
	 */
	int imageSource = -1;
	@Override
	public void initViews()
	{
		imageContainer = (LinearLayout)findViewById(R.id.imagecontainer);
		firstImage = (AutoNightImageView)findViewById(R.id.firstimage);
		secondImage = (AutoNightImageView)findViewById(R.id.secondimage);
		thirdImage = (AutoNightImageView)findViewById(R.id.thirdimage);
		imageViews[0] = firstImage;
		imageViews[1] = secondImage;
		imageViews[2] = thirdImage;
		// Only firstImage is null-checked, so the other two views are expected to exist whenever
		// it does.
		if(null != firstImage)
		{
			firstImage.setVisibility(View.GONE);
			secondImage.setVisibility(View.GONE);
			thirdImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void setData(Object data, int index)
	{
		super.setData(data, index);
		// With no container, nothing is bound. Each bind first resets the three placeholders and
		// hides the whole row, so images from the previous item do not remain when the new one has
		// none.
		if(null != imageContainer)
		{
			imageViews[0].setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb,new int[]{1}));
			imageViews[1].setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb,new int[]{1}));
			imageViews[2].setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb,new int[]{1}));
			((View)imageContainer.getParent()).setVisibility(View.GONE);
			Object[] otherPics = null;
			if(data instanceof MbookSmallBarTopicDetail)
			{
				otherPics = (Object[]) ((MbookSmallBarTopicDetail)data).iOthers;
				imageSource = 0;
			}
			else if(data instanceof MbookBarBaseStyleItem)
			{
				otherPics = (Object[]) ((MbookBarBaseStyleItem)data).iOtherPics;
				imageSource = 1;
			}
			if(otherPics != null)
			{
				// The stored array must really be a String array, or this cast throws.
				String[] others = (String[])otherPics;
				
				// cnt is the smaller of 3 and the picture count: 5 pictures give 3, and 2 pictures
				// give 2.
				int cnt = 0;
				if(imageViews.length > others.length)
				{
					cnt = others.length;
				}
				else
				{
					cnt = imageViews.length;
				}
				if(0 == imageSource)
				{
					// A topic detail with exactly one picture makes the slots GONE so unused slots
					// take no space; otherwise they are INVISIBLE and keep their positions.
					if(cnt != 1)
					{
						for(int i = 0 ; i < 3; i++)
						{
							imageViews[i].setVisibility(View.INVISIBLE);
						}
					}
					else
					{
						for(int i = 0 ; i < 3; i++)
						{
							imageViews[i].setVisibility(View.GONE);
						}
					}
				}
				else if(1 == imageSource)
				{
					for(int i = 0 ; i < 3; i++)
						imageViews[i].setVisibility(View.INVISIBLE);
				}
				else
				{
					return;
				}
				// length is the full picture count, not the capped cnt.
				int length = others.length;
				LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams)firstImage.getLayoutParams();
				// A lone picture can grow to 1.8 times a square, for example up to 554 px for a
				// 308 px itemSize, keeping its aspect ratio.
				if(1 == length && 0 == imageSource)//仅有一张图片时图片完整显示,并且图片变大
				{
					firstImage.setAdjustViewBounds(true);
					firstImage.setMaxHeight((int)(itemSize*1.8));
					firstImage.setMaxWidth((int)(itemSize*1.8));
					firstImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
				else
				{
					// In every other case all three slots become center-cropped squares of
					// itemSize.
					firstImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					lparams.height = itemSize;
					lparams.width = itemSize;
					firstImage.setLayoutParams(lparams);
					lparams = (LinearLayout.LayoutParams)secondImage.getLayoutParams();
					lparams.height = itemSize;
					lparams.width = itemSize;
					secondImage.setLayoutParams(lparams);
					lparams = (LinearLayout.LayoutParams)thirdImage.getLayoutParams();
					lparams.height = itemSize;
					lparams.width = itemSize;
					thirdImage.setLayoutParams(lparams);
				}
				for(int i = 0 ; i < cnt; i++)
				{
					// ImageCache reads the URL from tag_first and the requested width and height
					// from the map under tag_ten.
					imageViews[i].setTag(R.id.tag_first, others[i]);
					Map<String, Integer> params = new HashMap<String, Integer>();
					params.put("width", imageRequestSize);
					params.put("height", imageRequestSize);
					imageViews[i].setTag(R.id.tag_ten, params);
					ImageCache.getInstance().display(imageViews[i]);
					imageViews[i].setVisibility(View.VISIBLE);
					// The plain tag is set twice, and the second call replaces the URL, so it ends
					// up holding the slot index i.
					imageViews[i].setTag(others[i]);
					imageViews[i].setTag(i);
					// Only topic-detail thumbnails receive the click listener.
					if(0 == imageSource)
					{
						imageViews[i].setOnClickListener(imageClickListener);
					}
				}
				// The row's parent is shown only when at least one thumbnail was bound.
				if(cnt>0)
					((View)imageContainer.getParent()).setVisibility(View.VISIBLE);
			}
		}
	}

	/** Opens the picture browser on the picture at index, among the pictures of the data. */
	final void showPictures(int index)
	{
		// Any data that is not a topic detail is cast to a base-style item, so other data types
		// throw here. The browser receives every picture, not just the three shown.
		Object pics = data instanceof MbookSmallBarTopicDetail ? ((MbookSmallBarTopicDetail)data).iOthers : ((MbookBarBaseStyleItem)data).iOtherPics;
		ArrayList<String> urls = new ArrayList<String>();
		Collections.addAll(urls, (String[])pics);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("image_iUrls", urls);
		bundle.putInt("image_index", index);
		ActivityStack.getInstance();
		ActivityStack.startTopActivityOfClass(WebPictureBrowserFragment.class, bundle);
	}

	@Override
	protected void applyDefaultPadding()
	{
		int extp = AppUtils.dpToPx(13);
		int dp6 = AppUtils.dpToPx(12);
		// This view uses zero padding on all sides.
		setPadding(0, 0, 0, 0);
	}

	@Override
	public void applyPadding()
	{
		super.applyPadding();
	}
}
