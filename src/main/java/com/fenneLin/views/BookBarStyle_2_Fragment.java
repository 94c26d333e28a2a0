/*
 * Renders a post row from a BookShareMeta.MbookBarStyle_2Item. The row shows a head tag, a title
 * (highlighted in search mode), content, a top or digest icon, a level icon, the creator name and
 * two counts. initViews looks up the child views by id and must run before bind or applyLayout,
 * which both use those fields. bind picks the head tag's visibility and color, the icon and the
 * creator label from flags on the item. applyLayout applies skin colors, and applyPadding removes
 * all padding.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookBarStyle_2_Fragment extends BookBarStyleCommonBaseFragment {

	AlignedTextView headText;
	AutoNightTextView titleText;
	AlignedTextView contentText;
	AutoNightTextView creatorNameText;
	AutoNightTextView replyCountText;
	AutoNightTextView upCountText;

	AutoNightImageView topIcon;
	AutoNightImageView levelIcon;

	public BookBarStyle_2_Fragment(Context context) {
		super(context);
	}

	public BookBarStyle_2_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookBarStyle_2_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void initViews() {
		headText = (AlignedTextView) findViewById(R.id.head_text);
		titleText = (AutoNightTextView) findViewById(R.id.title_text);
		contentText = (AlignedTextView) findViewById(R.id.content_text);

		topIcon = (AutoNightImageView) findViewById(R.id.top_icon);
		// Visible from the start; bind switches it to INVISIBLE, which keeps its space, when
		// neither flag is 1.
		topIcon.setVisibility(View.VISIBLE);
		creatorNameText = (AutoNightTextView) findViewById(R.id.creator_name_text);
		replyCountText = (AutoNightTextView) findViewById(R.id.reply_count_text);
		upCountText = (AutoNightTextView) findViewById(R.id.up_count_text);

		levelIcon = (AutoNightImageView) findViewById(R.id.level_icon);

		contentText.setTrimLeading(true);
		contentText.enableBrackets();
		contentText.setParaSpacing(0);
		super.initViews();
	}

	@Override
	public final void bind(Object data, int position) {
		super.bind(data, position);
		// data must be a MbookBarStyle_2Item, or the cast throws.
		BookShareMeta.MbookBarStyle_2Item item = (BookShareMeta.MbookBarStyle_2Item) data;
		// iFromSrc 3 removes the head tag completely (GONE); every other value shows it again,
		// which matters because rows are reused.
		if (item.iFromSrc == 3) {
			headText.setVisibility(View.GONE);
		} else {
			headText.setVisibility(View.VISIBLE);
		}

		// Head content type 9 uses skin color 28 for both text and border; every other type uses
		// color 16. The color is picked on each bind, so a reused row never keeps the last item's
		// color.
		if (item.iHeadContentType == 9) {
			headText.setTextColor(SkinManager.getInstance().colors[28].iValue);
			headText.setBackgroundDrawable(BookBarStyleCommonBaseFragment.createBorderDrawable(0, SkinManager.getInstance().colors[28].iValue));
		} else {
			headText.setTextColor(SkinManager.getInstance().colors[16].iValue);
			headText.setBackgroundDrawable(BookBarStyleCommonBaseFragment.createBorderDrawable(0, SkinManager.getInstance().colors[16].iValue));
		}
		headText.setRichText(item.iHeadStr);

		if (item.iSearchMode && StringUtils.isNotEmpty(item.iTitle)) {
			// highlight the matched part of the title
			SpannableString str = new SpannableString(item.iTitle);
			// For example, title "ABCDE" with iStartIndex 0 and iEndIndex 2 colors "AB"; indexes
			// past the title length make setSpan throw.
			str.setSpan(new ForegroundColorSpan(SkinManager.getInstance().colors[4].iValue), item.iStartIndex, item.iEndIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			titleText.setText(str);
		} else {
			titleText.setText(item.iTitle);
		}
		contentText.setRichText(item.iContent);

		// The top flag wins over the digest flag when both are 1.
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

		// Type 0 shows the forum name and type 1 the creator name; any other value leaves the
		// previous text in place.
		if (item.iCreaterType == 0) {
			creatorNameText.setText(item.iForumName);
		} else if (item.iCreaterType == 1) {
			creatorNameText.setText(item.iCreaterName);
		}
		// Concatenating with "" turns each count into its plain decimal text, so 12 becomes "12".
		replyCountText.setText(item.iReplyCount + "");
		upCountText.setText(item.iUpCount + "");
	}

	@Override
	public final boolean handleClick(View view) {
		return super.handleClick(view);
	}

	@Override
	public final void applyLayout() {
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.booksharestyle_shixin_bk_shape, new int[] { 0 }));
		titleText.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		// Content uses the color 3 pair, while the title uses color 2.
		contentText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		// The creator name and both counts use skin color 3 with AppUtils.adjustAlpha applied at
		// 50.
		creatorNameText.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50), AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50));
		replyCountText.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50), AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50));
		upCountText.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50), AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50));
		// This default drawable is replaced in bind whenever the top or digest flag is 1.
		topIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.booksharestyle_imghead_zhandingjiyi, new int[0]));
		super.applyLayout();
	}

	@Override
	protected final void applyPadding() {
		int padding = AppUtils.dpToPx(0F);
		int padding2 = AppUtils.dpToPx(0F);
		// All four sides are set to the pixel value of 0dp.
		setPadding(padding, padding2, padding, padding2);
	}
}
