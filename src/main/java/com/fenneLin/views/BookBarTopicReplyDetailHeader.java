package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Header of a reply's detail page (layout activity_shuba_topic_reply_detail_header); a tap on it
 * opens the topic the reply belongs to.
 */
public class BookBarTopicReplyDetailHeader extends LinearLayout {

	/**
	 * Constructor the layout inflater calls; attrs carries the attributes from the header's XML
	 * tag.
	 */
	public BookBarTopicReplyDetailHeader(Context context) {
		super(context);
	}

	public BookBarTopicReplyDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
