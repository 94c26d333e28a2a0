/*
 * Shows up to six banner images in two vertical columns built as children of this view. On the
 * first bind it creates the columns, two LinearLayouts with three rounded image slots each, all
 * clicking to this view. On every bind it caps the banner list at six and calls bindBanners.
 * bindBanners splits the banners between the columns, starts each image load through ImageCache
 * and sizes each slot from its banner's scale and the column width. handleClick reads the banner
 * stored on the tapped slot and passes it to handleTap.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;

import java.util.List;

public class BookBarStyle_29_Fragment extends BookBarStyleBaseFragment {

	public BookBarStyle_29_Fragment(Context context) {
		super(context);
	}

	public BookBarStyle_29_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookBarStyle_29_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Banners 0 to firstCount-1 fill column 0 (child 0) and the rest fill column 1 (child 1); a
	 * count of 0, or any count above 6, hides both columns.
	 */
	private void bindBanners(List<BookShareMeta.MBookBarBanner> banners)
	{
		// first column is child 0, second column is child 1
		int iFirstLineBannerCount;
		int iSecondLineBannerCount;
		switch (banners.size())
		{
			case 1:
				iFirstLineBannerCount = 1;
				iSecondLineBannerCount = 0;
				break;
			case 2:
				iFirstLineBannerCount=1;
				iSecondLineBannerCount=1;
				break;
			case 3:
				iFirstLineBannerCount=1;
				iSecondLineBannerCount=2;
				break;
			case 4:
				iFirstLineBannerCount=2;
				iSecondLineBannerCount=2;
				break;
			case 5:
				iFirstLineBannerCount=2;
				iSecondLineBannerCount=3;
				break;
			case 6:
				iFirstLineBannerCount=3;
				iSecondLineBannerCount=3;
				break;
			default:
				iFirstLineBannerCount=0;
				iSecondLineBannerCount=0;
				break;
		}

		// Example: a screen 1080px wide where 22dp is 66px gives 1014, a margin of 1014/40 = 25
		// and, with both columns in use, a column width of 507.
		int iColumnWidth = AppPaths.getDisplayMetrics().widthPixels - AppUtils.dpToPx(getContext(), 22);
		int iMargin = iColumnWidth / 40;
		if (iFirstLineBannerCount != 0 && iSecondLineBannerCount != 0)
		{
			iColumnWidth = iColumnWidth / 2;
		}

		// Sum of the scales of the second column's banners, used below to stretch the first
		// column's top slot.
		float iSecondLineWidth = 0.0F;
		for (int i = 0; i < iSecondLineBannerCount; i++)
		{
			iSecondLineWidth = iSecondLineWidth + banners.get(i + iFirstLineBannerCount).iScale;
		}
		float iFirstLineWidth = 0.0F;
		for (int i = 0; i < iFirstLineBannerCount; i++)
		{
			iFirstLineWidth = iFirstLineWidth + banners.get(i).iScale;
		}

		LinearLayout iLineBanners = (LinearLayout)getChildAt(1);
		// GONE hides the whole second column and takes back its space when every banner goes to
		// column 0.
		if (iSecondLineBannerCount == 0)
		{
			iLineBanners.setVisibility(View.GONE);
		}else
		{
			iLineBanners.setVisibility(View.VISIBLE);
		}
		// Slots past the second column's banner count are hidden, so a column built with three
		// slots can show one, two or three.
		for(int i=0;i<iLineBanners.getChildCount();i++)
		{
			ImageView iBanner = (ImageView)iLineBanners.getChildAt(i);
			if(i<iSecondLineBannerCount)
			{
				iBanner.setVisibility(View.VISIBLE);
				BookShareMeta.MBookBarBanner iData = banners.get(i + iFirstLineBannerCount);
				iBanner.setTag(R.id.id_bind, iData);
				// The URL and density are set as tags before displayAsync receives the slot; an
				// empty or null URL skips the load.
				if(iData.iBannerUrl!=null&&iData.iBannerUrl.length()>0)
				{
					iBanner.setTag(R.id.tag_first, iData.iBannerUrl);
					iBanner.setTag(R.id.tag_nine, iData.iDensity);
					ImageCache.getInstance().displayAsync(iBanner, new Object[0]);
				}

				// A scale that is not positive falls back to 0.5, so with a 507px column the slot
				// is 253px tall.
				float iScale = 0.5F;
				if (iData.iScale > 0.0F)
				{
					iScale = iData.iScale;
				}
				LinearLayout.LayoutParams iImgParam = (LinearLayout.LayoutParams)iBanner.getLayoutParams();
				if (iFirstLineBannerCount == 3 && iSecondLineBannerCount == 1)
				{
					iImgParam.height = ((int)(iFirstLineWidth * iColumnWidth) + iMargin * 2);
				}else
				{
					iImgParam.height = ((int)(iScale * iColumnWidth));
				}
			}else
			{
				iBanner.setVisibility(View.GONE);
			}
		}

		LinearLayout  iHeaderBanners = (LinearLayout)getChildAt(0);
		if (iFirstLineBannerCount == 0)
		{
			iHeaderBanners.setVisibility(View.GONE);
		}else
		{
			iHeaderBanners.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < iHeaderBanners.getChildCount(); i++)
		{
			ImageView iBanner = (ImageView)iHeaderBanners.getChildAt(i);
			if (i < iFirstLineBannerCount)
			{
				iBanner.setVisibility(View.VISIBLE);
				BookShareMeta.MBookBarBanner iData = banners.get(i);
				iBanner.setTag(R.id.id_bind, iData);
				if (iData.iBannerUrl != null && iData.iBannerUrl.length() > 0)
				{
					iBanner.setTag(R.id.tag_first, iData.iBannerUrl);
					iBanner.setTag(R.id.tag_nine, iData.iDensity);
					ImageCache.getInstance().displayAsync(iBanner, new Object[0]);
				}

				float iScale = 0.5F;
				if (iData.iScale > 0.0F)
				{
					iScale = iData.iScale;
				}
				LinearLayout.LayoutParams iImgParam = (LinearLayout.LayoutParams)iBanner.getLayoutParams();
				// Example for 3 banners with scales 0.5, 0.5 and 0.5, column 507 and margin 25:
				// the second column sums to 1.0, so this slot gets 507 + 25 = 532px, the height of
				// two slots plus the gap between them. With 5 banners, the second banner's scale
				// is taken out of the sum.
				if (iFirstLineBannerCount < iSecondLineBannerCount && i == 0)
				{
					// stretch the first banner to match the taller second column
					if (iFirstLineBannerCount == 1)
					{
						iImgParam.height = ((int)(iSecondLineWidth * iColumnWidth) + iMargin);
					}else if (iFirstLineBannerCount == 2)
					{
						iImgParam.height = ((int)((iSecondLineWidth - banners.get(1).iScale) * iColumnWidth) + iMargin);
					}
				}else
				{
					iImgParam.height = ((int) (iScale * iColumnWidth));
				}
			}else
			{
				iBanner.setVisibility(View.GONE);
			}
			// Runs once per slot but always sets the same value: no right margin when a single
			// banner stands alone, otherwise half the margin.
			LinearLayout.LayoutParams iColumnParam = (LinearLayout.LayoutParams)iHeaderBanners.getLayoutParams();
			if ((iFirstLineBannerCount == 1) && (iSecondLineBannerCount == 0)) {
				iColumnParam.rightMargin = 0;
			}else {
				iColumnParam.rightMargin = (iMargin / 2);
			}
		}

	}

	@Override
	public final void initViews()
	{
		// Horizontal padding is 13dp, and vertical padding is a third of 12dp in pixels. No base
		// initViews call happens here.
		int iPadding = AppUtils.dpToPx(13);
		int iVpadding = AppUtils.dpToPx(12) / 3;
		setPadding(iPadding, iVpadding, iPadding, iVpadding);
	}

	@Override
	public final void bind(Object data, int position)
	{
		super.bind(data, position);
		BookShareMeta.MbookBarBaseStyleItem iStyleItem = (BookShareMeta.MbookBarBaseStyleItem)data;
		// The cap keeps at most six banners, so a list of 8 becomes subList(0, 6), a view onto the
		// item's own list.
		int iBannerCountTmp = iStyleItem.iBanners.size();
		if (6 <= iBannerCountTmp) {
			iBannerCountTmp = 6;
		}
		List<BookShareMeta.MBookBarBanner> iBanners = iStyleItem.iBanners.subList(0,iBannerCountTmp);
		// The columns are built only once; later binds reuse them and go straight to bindBanners.
		if(getChildCount()<=0)
		{
			// build two columns of three banner slots each
			Activity iContext = (Activity)getContext();
			// Same width and margin formula as bindBanners, so the gaps set here match the heights
			// computed there.
			int iTotalWidth = AppPaths.getDisplayMetrics().widthPixels - AppUtils.dpToPx(getContext(), 22);
			int iMargin = iTotalWidth / 40;
			int iCornerRadius = AppUtils.dpToPx(getContext(),4);

			for (int i=0;i<2;i++)
			{
				LinearLayout iColumn = new LinearLayout(iContext);
				iColumn.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams iColumnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				iColumnParam.weight = 1F;
				if(i==0)
				{
					// Each column gives up half the margin on its inner side, which leaves a gap
					// of one full margin between them.
					iColumnParam.rightMargin = (iMargin / 2);
				}else
				{
					iColumnParam.leftMargin = (iMargin / 2);
				}

				for(int j=0;j<3;j++)
				{
					LinearLayout.LayoutParams iBannerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// No gap above the first slot and one margin above each later slot; this is
					// why a stretched slot adds iMargin to its height.
					iBannerParam.topMargin = (j == 0 ?0:iMargin);

					AutoNightRoundedImageView iBanner = new AutoNightRoundedImageView(iContext);
					iBanner.setScaleType(ImageView.ScaleType.FIT_XY);
					iBanner.setCornerRadius(iCornerRadius);
					iBanner.roundAllCorners();
					iBanner.refreshNightMode();
					iBanner.setPadding(0, 0, 0, 0);
					iBanner.setOnClickListener(this);
					iColumn.addView(iBanner,iBannerParam);
				}

				addView(iColumn, iColumnParam);
			}
			bindBanners(iBanners);
		}else {
			bindBanners(iBanners);
		}
	}

	@Override
	public final boolean handleClick(View view)
	{
		// The tag is set only by bindBanners, so a slot that was never given a banner returns
		// false.
		BookShareMeta.MBookBarBanner iData = (BookShareMeta.MBookBarBanner)view.getTag(R.id.id_bind);
		if (iData != null)
		{
			return handleTap(iData);
		}
		return false;
	}

	@Override
	public final void applyLayout()
	{
		// Nothing to refresh before the first bind, since the columns do not exist yet.
		if(getChildCount()>0)
		{
			LinearLayout iLine = (LinearLayout)getChildAt(0);
			for(int i=0;i<iLine.getChildCount();i++)
			{
				ImageView iBanner = (ImageView)iLine.getChildAt(i);
				iBanner.invalidate();
			}

			iLine = (LinearLayout)getChildAt(1);
			for(int i=0;i<iLine.getChildCount();i++)
			{
				ImageView iBanner = (ImageView)iLine.getChildAt(i);
				iBanner.invalidate();
			}
		}

		super.applyLayout();
	}

}
