/*
 * Renders the header of an activity topic's detail page. initViews binds the child views,
 * applyPadding applies skin colours and placeholder drawables, and setData fills the views from a
 * MbookSmallBarTopicDetail. setData formats the activity's time range and remaining time, and
 * loads the activity image asynchronously through ImageCache. It also rebuilds the list of extra
 * title/content sections on every call. contentView and addActionButton come from
 * BookBarDetailBaseView. initViews must run before applyPadding or setData, because both use the
 * fields it assigns.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.free.xsw.reader.R;

public class BookBarActiveDetailHeader extends BookBarDetailBaseView {

	/**
	 * All view fields stay null until initViews binds them from the layout.
	 */
	AlignedTextView activeTitleView,titleView,forumNameView,replyCountView,timeRangeView;
	AutoNightImageView firstIconView,secondIconView,thirdIconView,activeImageView;
	AlignedTextView remainingTimeView,statusView;
	LinearLayout additionalsContainer;
		
	/**
	 * One listener instance is shared across bindings and built with this header. It is attached
	 * to the activity image only when that image has a URL.
	 */
	View.OnClickListener imageClickListener2 = new ImagePreviewClickListener(this);
	public BookBarActiveDetailHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookBarActiveDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookBarActiveDetailHeader(Context context) {
		super(context);
	}

	@Override
	protected final void applyDefaultPadding() {
		int sedge = AppUtils.dpToPx(0);
		int bedge = AppUtils.dpToPx(12);
		setPadding(sedge, 0, sedge, bedge);
	}

	@Override
	public final void applyPadding() {
		// The label starts with fixed text; setData later replaces it with topic.iTypeName.
		activeTitleView.setRichText("活动");
		titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		// The content colour is palette slot 2 as one int, with its alpha passed through
		// adjustAlpha(…, 80). The other text views instead get day/night pairs through setColors.
		int alpha = AppUtils.adjustAlpha(SkinManager.getInstance().colors[2].iValue, 80);
		contentView.setTextColor(alpha);
		timeRangeView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		forumNameView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		replyCountView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		// The three small icons get the same themed-drawable arguments with palette slot 3, the
		// slot also used by the texts beside them.
		firstIconView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.shuba_active_ppcount, new int[]{
				1,SkinManager.getInstance().colors[3].iValue}));
		secondIconView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.shuba_active_time, new int[]{
				1,SkinManager.getInstance().colors[3].iValue}));
		thirdIconView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.shuba_active_location, new int[]{
				1,SkinManager.getInstance().colors[3].iValue}));
		activeImageView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb, new int[]{
				0}));
		remainingTimeView.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
		statusView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		// The base styling runs only after this header's own views are styled.
		super.applyPadding();
	}

	@Override
	public final void initViews() {
		activeTitleView = (AlignedTextView) findViewById(R.id.type_altv);
		titleView = (AlignedTextView) findViewById(R.id.title_altv);
		contentView = (AlignedTextView) findViewById(R.id.content_altv);
		firstIconView = (AutoNightImageView) findViewById(R.id.join_ppcount_imv);
		secondIconView = (AutoNightImageView) findViewById(R.id.join_time_imv);
		thirdIconView = (AutoNightImageView) findViewById(R.id.join_location_imv);
		remainingTimeView = (AlignedTextView) findViewById(R.id.time_ramain_altv);
		statusView = (AlignedTextView) findViewById(R.id.introduce_altv);
		activeImageView = (AutoNightImageView) findViewById(R.id.cover_bar_imv);
		timeRangeView = (AlignedTextView) findViewById(R.id.join_time_altv);
		forumNameView = (AlignedTextView) findViewById(R.id.join_location_altv);
		replyCountView = (AlignedTextView) findViewById(R.id.join_ppcount_altv);
		additionalsContainer = (LinearLayout)findViewById(R.id.content_container_ll);
		// The base initViews runs last, after contentView has been assigned here.
		super.initViews();
	}

	@Override
	public final void setData(Object object, int position) {
		super.setData(object, position);
		BookShareMeta.MbookSmallBarTopicDetail topic = (BookShareMeta.MbookSmallBarTopicDetail) object;
		// A new SimpleDateFormat is made per call and uses the default locale and time zone.
		// iBeginTime and iEndTime are passed to Date(long), so they are epoch milliseconds. The
		// shown text is either "MM-dd HH:mm" or "MM-dd HH:mm - MM-dd HH:mm".
		DateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		String beginTimeStr = format.format(new Date(topic.iActiveInfo.iBeginTime));
		// An iEndTime of 0 or less means there is no end, so only the start time is shown.
		String endTimeStr = topic.iActiveInfo.iEndTime > 0
				? " - " + format.format(new Date(topic.iActiveInfo.iEndTime)) : "";
		timeRangeView.setRichText(beginTimeStr + endTimeStr);
		forumNameView.setRichText(topic.iForumName);
		replyCountView.setRichText(String.valueOf(topic.iUniqueReplyCount) + "人");
		activeTitleView.setBackgroundDrawable(BookBarStyleBaseFragment.createBorderDrawable(SkinManager.getInstance().colors[15].iValue, SkinManager.getInstance().colors[15].iValue));
		activeTitleView.setColors(SkinManager.getInstance().colors[5],SkinManager.getInstance().nightColors[5]);
		activeTitleView.setRichText(topic.iTypeName);
		titleView.setRichText(topic.iTitle);
		contentView.setRichText(topic.iContent);
		// The remaining-time colour uses slot 4 when an end time exists and slot 3 otherwise.
		// formatRemainingTime is called in both cases.
		if(topic.iActiveInfo.iEndTime > 0){
			remainingTimeView.setColors(SkinManager.getInstance().colors[4],SkinManager.getInstance().nightColors[4]);
		}else{
			remainingTimeView.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		}
		remainingTimeView.setRichText("剩余时间: " +
				AppUtils.formatRemainingTime(topic.iActiveInfo.iEndTime));
		// The placeholder is set again on every bind, so a previous activity image does not stay
		// visible when the new topic has none.
		activeImageView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb, new int[]{0}));
		// The URL goes in tag_first and featureFlag in tag_second before displayAsync, which is
		// passed only the view. The untagged setTag also stores the URL for the preview listener.
		if(topic.iActiveInfo.iActiveImage != null && topic.iActiveInfo.iActiveImage.length() > 0){
			activeImageView.setTag(R.id.tag_first, topic.iActiveInfo.iActiveImage);
			activeImageView.setTag(R.id.tag_second, MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(activeImageView);
			activeImageView.setOnClickListener(imageClickListener2);
			activeImageView.setTag(topic.iActiveInfo.iActiveImage);
		}else{
			// Clearing the listener keeps a topic without an image from opening a preview.
			activeImageView.setOnClickListener(null);
		}
		// The container is cleared first, so sections do not pile up across repeated setData
		// calls.
		additionalsContainer.removeAllViews();
		BookShareMeta.MAdditional additional;
		// A null list adds no sections. Each entry adds three views in order: a divider, a title
		// with a 10dp top margin, and content with 10dp top and bottom margins.
		if(topic.iActiveInfo.iAdditionals != null){
			int subCount = topic.iActiveInfo.iAdditionals.size();
			String title,content;
			for(int i=0;i < subCount;++i){
				additional = topic.iActiveInfo.iAdditionals.get(i);
				title = additional.iTitle;
				content = additional.iContent;
				AutoNightTextView subTitleView = new AutoNightTextView(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				subTitleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
				// getDimension returns pixels, so the title size is set with COMPLEX_UNIT_PX.
				subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.detail_title_text_size));
				params.topMargin = AppUtils.dpToPx(10);
				subTitleView.setLayoutParams(params);
				subTitleView.setText(title);
				
				AlignedTextView subContentView = new AlignedTextView(getContext());
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				subContentView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
				subContentView.setTextSize(getResources().getDimension(R.dimen.detail_content_text_size));
				params2.topMargin = AppUtils.dpToPx(10);
				params2.bottomMargin = AppUtils.dpToPx(10);
				subContentView.setLayoutParams(params2);
				subContentView.setRichText(content);
				
				View divideView = new View(getContext());
				divideView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				divideView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.divider, new int[]{
						1,SkinManager.getInstance().colors[3].iValue}));
				additionalsContainer.addView(divideView);
				additionalsContainer.addView(subTitleView);
				additionalsContainer.addView(subContentView);
			}
		}
		// The action button is added last, using the topic's forum name and id.
		addActionButton(topic.iForumName, topic.iForumId);
	}
}
