/*
 * Fills a forum topic header from an MbookSmallBarTopicDetail: type label, title, body, post time,
 * nickname and avatar, plus an optional attached book card inside attachContainer and a forum
 * action button. initViews must run before setData or applyPadding, because both use the views it
 * looks up.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.free.xsw.reader.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta.MbookSmallBarTopicDetail;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookBarBookDetailHeader extends BookBarDetailBaseView
{
	/**
	 * Inflated the first time an item carries book info, then reused across rebinds; once added,
	 * it stays a child of attachContainer.
	 */
	BookBarAttachBook attachBook;
	AlignedTextView typeLabel;
	AlignedTextView titleView;
	LinearLayout attachContainer;
	public BookBarBookDetailHeader(Context context, AttributeSet set,int defStyle) {
		super(context,set,defStyle);
	}
	public BookBarBookDetailHeader(Context context,AttributeSet set) {
		super(context,set);
	}
	public BookBarBookDetailHeader(Context context) {
		super(context);
	}
	@Override
	public final void initViews() {
		typeLabel = (AlignedTextView)findViewById(R.id.typeLabel);
		titleView = (AlignedTextView)findViewById(R.id.title);
		// contentView is inherited from the base view and is assigned here before
		// super.initViews() runs.
		contentView = (AlignedTextView)findViewById(R.id.context);
		attachContainer=(LinearLayout)findViewById(R.id.attach_book_container);
		titleView.setTrimLeading(true);
		super.initViews();
	}
	@Override
	public final void setData(Object data, int position) {
		super.setData(data,position);
		// The cast throws ClassCastException if data is not an MbookSmallBarTopicDetail.
		MbookSmallBarTopicDetail item=(MbookSmallBarTopicDetail)data;
		// The label's border and its text both read colors[20] from the current skin on every
		// bind.
		typeLabel.setBackgroundDrawable(BookBarStyleBaseFragment.createBorderDrawable(0,SkinManager.getInstance().colors[20].iValue));
		typeLabel.setTextColor(SkinManager.getInstance().colors[20].iValue);
		typeLabel.setRichText(item.iTypeName);
		titleView.setRichText(item.iTitle);
		contentView.setRichText(item.iContent);
		timeView.setText(AppUtils.formatTimeAgo(item.iPostTime));
		nickView.setText(item.iNickName);
		// The avatar source is picked in order: the item's own portrait URL, then the portrait id
		// appended to a fixed image host, else the bundled default icon; the URL and featureFlag
		// are stored as view tags before displayAsync is called on the view.
		if(item.iPortrait!=null&&item.iPortrait.length()>0) {
			avatarView.setTag(R.id.tag_first,item.iPortrait);
			avatarView.setTag(R.id.tag_second,MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(avatarView);
		} else if(item.iBaiduPortrait!=null&&item.iBaiduPortrait.length()>0){
			// fall back to the Baidu portrait when no own portrait is set
			avatarView.setTag(R.id.tag_first,"http://tb.himg.baidu.com/sys/portrait/item/"+item.iBaiduPortrait);
			avatarView.setTag(R.id.tag_second,MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(avatarView);
		} else {
			avatarView.setImageResource(R.drawable.myicon);
		}
		// Hidden first so that a rebind without book info shows no card left from the earlier
		// item; only the branch below makes it visible again.
		attachContainer.setVisibility(View.GONE);
		if(item.iBookInfo!=null) {
			// Writes the topic's title and id into the item's own book info object before binding
			// it, so the passed-in item is changed.
			item.iBookInfo.iTopicTitle=item.iTitle;
			item.iBookInfo.iTopicId=item.iId;
			if(attachBook==null) {
				attachBook=(BookBarAttachBook)LayoutInflater.from(getContext()).inflate(R.layout.book_bar_attach_book,null);
				attachBook.applyMargins();
				attachContainer.addView(attachBook);
			}
			attachBook.setData(item.iBookInfo,0);
			attachContainer.setVisibility(View.VISIBLE);
		}
		addActionButton(item.iForumName,item.iForumId);
	}
	@Override
	protected final void applyDefaultPadding() {
		// Horizontal padding is dpToPx(0); only the bottom gets 12dp.
		int padding=AppUtils.dpToPx(0);
		setPadding(padding,0,padding,AppUtils.dpToPx(12));
	}
	@Override
	public final void applyPadding() {
		// Resets the type label to fixed text and reapplies skin colors: the title uses index 2 of
		// both palettes, and the body uses colors[2] with its alpha adjusted by 80.
		typeLabel.setRichText("书籍");
		titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		int nightAlpha=AppUtils.adjustAlpha(SkinManager.getInstance().colors[2].iValue ,80);
		contentView.setTextColor(nightAlpha);
		super.applyPadding();
	}
	public final void refreshAttachBook() {
		// attachBook exists only after setData has bound an item with book info.
		attachBook.refreshState();
	}
}
