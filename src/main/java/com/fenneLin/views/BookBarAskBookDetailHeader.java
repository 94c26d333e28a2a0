/*
 * Renders the header of an ask-for-a-book topic's detail page. It fills the type label, title,
 * content, post time, nickname and avatar. When the topic has book info, it inflates a
 * BookBarAttachBook card and appends it. timeView, nickView, avatarView and addActionButton come
 * from BookBarDetailBaseView. initViews must run before applyPadding or setData.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.free.xsw.reader.R;

public class BookBarAskBookDetailHeader extends BookBarDetailBaseView {

	AlignedTextView askBookLabelView, titleView;
	BookBarAttachBook attachBook;

	public BookBarAskBookDetailHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookBarAskBookDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookBarAskBookDetailHeader(Context context) {
		super(context);
	}

	@Override
	public final void initViews() {
		askBookLabelView = (AlignedTextView)findViewById(R.id.type_altv);
		titleView = (AlignedTextView) findViewById(R.id.title_altv);
		contentView = (AlignedTextView) findViewById(R.id.content_altv);
		// Only the title has AlignedTextView's trim-leading option enabled.
		titleView.setTrimLeading(true);
		super.initViews();
	}

	@Override
	public final void setData(Object object, int position) {
		super.setData(object, position);
		// The cast is unchecked, so any other type throws ClassCastException.
		BookShareMeta.MbookSmallBarTopicDetail topic = (BookShareMeta.MbookSmallBarTopicDetail) object;
		// The label's border is built from 0 and palette slot 18, and its text also uses slot 18.
		askBookLabelView.setBackgroundDrawable(BookBarStyleBaseFragment.createBorderDrawable(0, SkinManager.getInstance().colors[18].iValue));
		askBookLabelView.setTextColor(SkinManager.getInstance().colors[18].iValue);
		askBookLabelView.setRichText(topic.iTypeName);
		titleView.setRichText(topic.iTitle);
		contentView.setRichText(topic.iContent);
		timeView.setText(AppUtils.formatTimeAgo(topic.iPostTime));
		nickView.setText(topic.iNickName);
		// The avatar source is chosen in order: iPortrait if non-empty, then iBaiduPortrait
		// appended to a fixed URL prefix, then the local placeholder drawable.
		if(topic.iPortrait != null && topic.iPortrait.length() > 0){
			avatarView.setTag(R.id.tag_first, topic.iPortrait);
			avatarView.setTag(R.id.tag_second, MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(avatarView);
		}else if(topic.iBaiduPortrait != null && topic.iBaiduPortrait.length() > 0){
			avatarView.setTag(R.id.tag_first, "http://tb.himg.baidu.com/sys/portrait/item/" + topic.iBaiduPortrait);
			avatarView.setTag(R.id.tag_second, MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(avatarView);
		}else{
			avatarView.setImageResource(R.drawable.portrait_small_bg);
		}
		if(topic.iBookInfo != null){
			// The topic's title and id are written into the shared iBookInfo object before the
			// card binds it. This changes the caller's data.
			topic.iBookInfo.iTopicTitle = topic.iTitle;
			topic.iBookInfo.iTopicId = topic.iId;
			// The card is inflated with a null root, so it has no layout params. applyMargins
			// supplies LinearLayout params before addView.
			BookBarAttachBook bookView = (BookBarAttachBook) LayoutInflater.from(
					getContext()).inflate(R.layout.activity_shuba_attachbook, null);
			bookView.applyMargins();
			bookView.setData(topic.iBookInfo, 0);
			// The card of an earlier call is removed first, so one book card shows.
			removeView(attachBook);
			addView(attachBook = bookView);
		}
		addActionButton(topic.iForumName, topic.iForumId);
	}

	/**
	 * Left and right padding come from 0dp, so only the bottom gets 12dp.
	 */
	@Override
	protected final void applyDefaultPadding() {
		int sedge = AppUtils.dpToPx(0);
		int bedge = AppUtils.dpToPx(12);
		setPadding(sedge, 0, sedge, bedge);
	}

	@Override
	public final void applyPadding() {
		// This fixed label text is replaced by topic.iTypeName when setData runs.
		askBookLabelView.setRichText("求书");
		titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		int alpha = AppUtils.adjustAlpha(SkinManager.getInstance().colors[2].iValue, 80);
		contentView.setTextColor(alpha);
		super.applyPadding();
	}

}
