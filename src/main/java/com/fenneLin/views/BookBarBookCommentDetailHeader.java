/*
 * Header of a book-review topic detail page, built on BookBarDetailBaseView. It fills the
 * inherited contentView, timeView, nickView and avatarView along with its own title, subtitle,
 * book name, quote and attached book views. setData binds an MbookSmallBarTopicDetail: text
 * fields, an avatar from one of two portrait sources or a placeholder, a lazily inflated
 * BookBarAttachBook for the topic's book info, and an optional quote block. bindData turns on
 * quote features and routes item drops to this view, applyPadding applies skin colors and
 * backgrounds, and refreshAttachView works only after setData has created the attached view.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta.MbookSmallBarTopicDetail;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookBarBookCommentDetailHeader extends BookBarDetailBaseView 
{
	AlignedTextView titleText;
	AlignedTextView subtitleText;
	AutoNightTextView bookNameText;
	BookBarAttachBook attachView;
	View dividerView;
	LinearLayout attachContainer;
	AlignedTextView quoteText;
	
	public BookBarBookCommentDetailHeader(Context context)
	{
		super(context);
	}

	public BookBarBookCommentDetailHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BookBarBookCommentDetailHeader(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	public void initViews()
	{
		titleText = (AlignedTextView)findViewById(R.id.titletext);
		subtitleText = (AlignedTextView)findViewById(R.id.subtitletext);
		// contentView is declared in the base class but looked up here from this layout.
		contentView = (AlignedTextView)findViewById(R.id.contenttext);
		quoteText = (AlignedTextView)findViewById(R.id.quotetext);
		attachContainer = (LinearLayout)findViewById(R.id.attachcontainer);
		subtitleText.setTrimLeading(true);
		bookNameText = (AutoNightTextView)findViewById(R.id.book_name_atntv);
		// The book name opts out of automatic night colors, and refreshNightMode applies that
		// choice at once.
		bookNameText.setAutoNight(false);
		bookNameText.refreshNightMode();
		dividerView = findViewById(R.id.divider);
		// super.initViews runs only after this class's own views are found.
		super.initViews();
	}
	
	@Override
	public void setData(Object data, int index)
	{
		super.setData(data, index);
		MbookSmallBarTopicDetail topic = (MbookSmallBarTopicDetail)data;
		// The title gets a border drawable and text in the same skin color.
		titleText.setBackgroundDrawable(BookBarStyleBaseFragment.createBorderDrawable(0, SkinManager.getInstance().colors[19].iValue));
		titleText.setTextColor(SkinManager.getInstance().colors[19].iValue);
		titleText.setRichText(topic.iTypeName);
		subtitleText.setRichText(topic.iTitle);
		contentView.setRichText(topic.iContent);
		timeView.setText(AppUtils.formatTimeAgo(topic.iPostTime));
		nickView.setText(topic.iNickName);
		bookNameText.setText("《"+topic.iBookName+"》");
        // Avatar source order is the iPortrait URL, then a URL built from iBaiduPortrait with a
        // fixed prefix, then a local placeholder image.
        if(topic.iPortrait!=null && topic.iPortrait.length() > 0)
        {
        	avatarView.setTag(R.id.tag_first, topic.iPortrait);
        	avatarView.setTag(R.id.tag_second, MyApplication.featureFlag);
        	ImageCache.getInstance().displayAsync(avatarView);
        }
        else if(topic.iBaiduPortrait != null && topic.iBaiduPortrait.length() > 0)
        {
        	avatarView.setTag(R.id.tag_first, "http://tb.himg.baidu.com/sys/portrait/item/"+topic.iBaiduPortrait);
        	avatarView.setTag(R.id.tag_second, MyApplication.featureFlag);
        	ImageCache.getInstance().displayAsync(avatarView);
        }
        else
        {
        	avatarView.setImageResource(R.drawable.portrait_small_bg);
        }
        // The attachment area is hidden first, so a topic without book info does not show the
        // previous topic's attachment.
        attachContainer.setVisibility(View.GONE);
        if(null != topic.iBookInfo)
        {
        	// The book info receives the topic's title and id before it is bound.
        	topic.iBookInfo.iTopicTitle = topic.iTitle;
        	topic.iBookInfo.iTopicId = topic.iId;
    		// The attached view is inflated the first time a topic with book info is bound and is
    		// reused afterwards.
    		if(null == attachView)
    		{
    			attachView = (BookBarAttachBook) LayoutInflater.from(getContext()).inflate(R.layout.attachbook, null);
    			attachView.applyMargins();
    			attachContainer.addView(attachView);
    		}
    		attachView.setData(topic.iBookInfo, 0);
    		attachContainer.setVisibility(View.VISIBLE);
        }
        if(!com.fenneLin.util.StringUtils.isEmpty(topic.iQuote))
        {
        	// A non-blank quote is shown with a fixed label in front and a styled span, and a
        	// blank or missing quote hides the block.
        	String wrapedtext = " 书摘  "+topic.iQuote;
        	quoteText.setRichText(wrapedtext);
        	quoteText.addSpan(4, SkinManager.getInstance().colors[2].iValue, AppUtils.adjustAlpha(Color.BLACK, 8));
        	quoteText.setVisibility(View.VISIBLE);
        }
        else
        {
        	quoteText.setVisibility(View.GONE);
        }
        // Click parameters are set even when the quote block is hidden.
        quoteText.setClickParams(topic.iId, 4);
        addActionButton(topic.iForumName, topic.iForumId);
	}

	@Override
	public void bindData()
	{
		super.bindData();
		// Leading-whitespace trimming is turned off for the quote, whose text starts with a space.
		quoteText.setTrimLeading(false);
		quoteText.enableBrackets();
		quoteText.enableLinks();
		quoteText.setItemDropListener(this);
	}
	
	@Override
	protected void applyDefaultPadding() 
	{
		int extp = AppUtils.dpToPx(0);
		setPadding(extp, 0, extp, AppUtils.dpToPx(12));
	}

	@Override
	public void applyPadding() 
	{
		// The title gets a fixed label on every skin apply, and setData later replaces it with
		// iTypeName.
		titleText.setRichText("书评");
		subtitleText.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		// The content color is skin color 2 with adjusted alpha rather than a day/night color
		// pair.
		int color = AppUtils.adjustAlpha(SkinManager.getInstance().colors[2].iValue, 80);
		contentView.setTextColor(color);
		timeView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		bookNameText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		quoteText.setTextColor(SkinManager.getInstance().colors[3].iValue);
		quoteText.setBackgroundDrawable(SkinManager.createRoundRect(0, new Object[]{SkinManager.getShadowColor()}));
		int p10 = AppUtils.dpToPx(10);
		quoteText.setPadding(p10, p10, p10, p10);
		dividerView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.divider,  new int[]{0}));
		super.applyPadding();
	}

	/**
	 * attachView stays null until setData binds a topic with book info, so this call needs that to
	 * have happened first.
	 */
	public void refreshAttachView() {
		attachView.refreshState();
		
	}

}
