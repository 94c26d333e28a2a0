package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.free.xsw.reader.R;

/**
 * Header of a plain topic: its title, body, the poster's line and an attached book card if any,
 * then the button into the topic's bar.
 */
public class BookBarTopicDetailHeader extends BookBarDetailBaseView {

	AlignedTextView titleView;

	public BookBarTopicDetailHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookBarTopicDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookBarTopicDetailHeader(Context context) {
		super(context);
	}

	@Override
	public final void initViews() {
		// Both views are found before super.initViews() runs, so the base class sees contentView
		// already set.
		titleView = (AlignedTextView) findViewById(R.id.title_altv);
		contentView = (AlignedTextView) findViewById(R.id.content_altv);
		// Only the title drops its leading space; the body keeps it.
		titleView.setTrimLeading(true);
		super.initViews();
	}

	@Override
	public final void setData(Object object, int position) {
		super.setData(object, position);
		BookShareMeta.MbookSmallBarTopicDetail topic = (BookShareMeta.MbookSmallBarTopicDetail) object;
		titleView.setRichText(topic.iTitle);
		contentView.setRichText(topic.iContent);
		if (topic.iBookInfo != null) {
			// The topic's title and id go into its book object before the card's setData reads it.
			// This changes the topic's own object, not a copy.
			topic.iBookInfo.iTopicTitle = topic.iTitle;
			topic.iBookInfo.iTopicId = topic.iId;
			// Inflated without a parent, so the layout root's params are not applied; applyMargins
			// sets the margins instead.
			BookBarAttachBook bookView = (BookBarAttachBook) LayoutInflater.from(getContext()).inflate(R.layout.activity_shuba_attachbook, null);
			bookView.applyMargins();
			bookView.setData(topic.iBookInfo, 0);
			addView(bookView);
		}
		addActionButton(topic.iForumName, topic.iForumId);
	}

	@Override
	protected final void applyDefaultPadding() {
		setPadding(0, 0, 0, AppUtils.dpToPx(12));
	}

	@Override
	public final void applyPadding() {
		// Skin slot 2 colors the title and slot 3 the body, each with a day and a night color,
		// before super.applyPadding() runs.
		titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		contentView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		super.applyPadding();
	}
}
