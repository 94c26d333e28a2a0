/*
 * Renders one post row from a BookShareMeta.MbookBarStyle_9Item, with two point lines and a count
 * for each. initViews looks up the child views by id and sets up the two point texts. bind fills
 * them from the item, and applyLayout applies the skin's day and night colors and drawables. Both
 * bind and applyLayout use the fields that initViews assigns, so initViews must run first. bind
 * calls the base class version first, while initViews and applyLayout call it last.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookBarStyle_25_Fragment extends BookBarStyleCommonBaseFragment {

	AlignedTextView headText;
	AutoNightTextView titleText;
	AutoNightTextView subtitleText;
	/**
	 * Despite the names, these two are found under the reply_count_text and up_count_text ids and
	 * show the two point counts.
	 */
	AutoNightTextView point1CountText;
	AutoNightTextView point2CountText;
	AlignedTextView point1Text;
	AlignedTextView point2Text;
	ImageView badgeImage;


	AutoNightTextView creatorNameText;
	AutoNightImageView topIcon;
	AutoNightImageView levelIcon;


	public BookBarStyle_25_Fragment(Context context)
	{
		super(context);
	}


	public BookBarStyle_25_Fragment(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}


	public BookBarStyle_25_Fragment(Context context, AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
	}

	@Override
	public final void initViews()
	{
		headText = (AlignedTextView) findViewById(R.id.head_text);
		titleText = (AutoNightTextView) findViewById(R.id.title_text);
		point1Text = (AlignedTextView) findViewById(R.id.point1_text);
		point2Text = (AlignedTextView) findViewById(R.id.point2_text);
		badgeImage = (ImageView)findViewById(R.id.badge_img);

		subtitleText = (AutoNightTextView) findViewById(R.id.subtitle_text);

		topIcon = (AutoNightImageView) findViewById(R.id.top_icon);
		// Visible from the start; bind later switches it to INVISIBLE, which keeps its space, when
		// neither the top flag nor the digest flag is 1.
		topIcon.setVisibility(View.VISIBLE);
		creatorNameText = (AutoNightTextView) findViewById(R.id.creator_name_text);
		point1CountText = (AutoNightTextView) findViewById(R.id.reply_count_text);
		point2CountText = (AutoNightTextView) findViewById(R.id.up_count_text);

		levelIcon = (AutoNightImageView) findViewById(R.id.level_icon);

		// Both point texts get the same settings: leading trimmed, brackets enabled and no
		// paragraph spacing.
		point1Text.setTrimLeading(true);
		point1Text.enableBrackets();
		point2Text.setTrimLeading(true);
		point2Text.enableBrackets();
		point2Text.setParaSpacing(0);
		point1Text.setParaSpacing(0);
		// Base setup runs last, after every field here is assigned.
		super.initViews();
	}

	@Override
	public final void bind(Object data, int position)
	{
		super.bind(data, position);
		// data must be a MbookBarStyle_9Item; any other type makes this cast throw
		// ClassCastException.
		BookShareMeta.MbookBarStyle_9Item item = (BookShareMeta.MbookBarStyle_9Item)data;
		headText.setRichText(item.iHeadStr);
		

		if(item.iSearchMode && StringUtils.isNotEmpty(item.iTitle)) {
			// highlight the matched part of the title
			SpannableString str = new SpannableString(item.iTitle);
			// For example, title "ABCDE" with iStartIndex 1 and iEndIndex 3 colors "BC" with skin
			// color 4; indexes past the title length, or a start after the end, make setSpan
			// throw.
			str.setSpan(new ForegroundColorSpan(SkinManager.getInstance().colors[4].iValue),item.iStartIndex , item.iEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			titleText.setText(str);
		}else {
			titleText.setText(item.iTitle);
		}
		if(item!=null&&item.iPoint!=null){
			point1Text.setRichText(item.iPoint.iPoint1);
			point2Text.setRichText(item.iPoint.iPoint2);
		}


		// iTopShow is checked before iDigest, so a post with both flags at 1 shows only the first
		// drawable.
		if (1 == item.iTopShow) {
			topIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.booksharestyle_zhiding, new int[0]));
			topIcon.setVisibility(View.VISIBLE);
		} else if (1 == item.iDigest) {
			topIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.booksharestyle_jing, new int[0]));
			topIcon.setVisibility(View.VISIBLE);
		} else {
			topIcon.setVisibility(View.INVISIBLE);
		}
		levelIcon.setBackgroundDrawable(BookBarAdapter.getTypeDrawable(item.iLevel));

		// Type 0 shows the forum name and type 1 the creator's name; any other value leaves
		// whatever text the view already held.
		if (item.iCreaterType == 0) {
			creatorNameText.setText(item.iForumName);
		} else if (item.iCreaterType == 1) {
			creatorNameText.setText(item.iCreaterName);
		} 
		if(item!=null&&item.iPoint!=null){
			// Each count is shown with a suffix character appended, so a count of 8 becomes "8"
			// followed by that character.
			point1CountText.setText(item.iPoint.iPoint1Count+"人");
			point2CountText.setText(item.iPoint.iPoint2Count+"人");
		}
	}

	@Override
	public final boolean handleClick(View view)
	{
		
		// Adds nothing; every click is decided by the base class.
		return super.handleClick(view);
	}

	@Override
	public final void applyLayout()
	{
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.booksharestyle_shixin_bk_shape, new int[] { 0 }));
		titleText.setColors(SkinManager.getInstance().colors[2],
				SkinManager.getInstance().nightColors[2]);
		point1Text.setColors(SkinManager.getInstance().colors[25],
				SkinManager.getInstance().nightColors[25]);
		point2Text.setColors(SkinManager.getInstance().colors[26],
				SkinManager.getInstance().nightColors[26]);
		subtitleText.setColors(SkinManager.getInstance().colors[25],
				SkinManager.getInstance().nightColors[25]);
		// Creator name and both counts share skin color 3, with AppUtils.adjustAlpha applied at 50
		// for day and night alike.
		creatorNameText.setColors(
				AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,50),
				AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,50) );
		point1CountText.setColors(
				AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,50),
				AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,50) );
		point2CountText.setColors(
				AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,50),
				AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,50) );

		// This default drawable is replaced in bind whenever the top or digest flag is 1.
		topIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.booksharestyle_imghead_zhandingjiyi, new int[0]));

		// Border and text of the head tag both come from skin color 24, so they always match.
		headText.setBackgroundDrawable(BookBarStyleCommonBaseFragment.createBorderDrawable(0,SkinManager.getInstance().colors[24].iValue));
		headText.setTextColor(SkinManager.getInstance().colors[24].iValue);
		badgeImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bbsforummanager_item_rightarrow_bk, new int[0]));
		badgeImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bbsforummanager_item_rightarrow, new int[0]));
		super.applyLayout();
	}

	@Override
	protected final void applyPadding()
	{
		int padding = AppUtils.dpToPx(0F);
		int padding2 = AppUtils.dpToPx(0F);
		// Sets all four sides to the pixel value of 0dp, which removes any padding.
		setPadding(padding, padding2, padding, padding2);
	}
}
