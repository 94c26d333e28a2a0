/*
 * Builds the same topic header as the plain detail header, for topics that can also carry a point
 * block. It binds text and avatar from an MbookSmallBarTopicDetail and adds an optional book card
 * directly to this view. When the item has a point, it places a lazily created BookBarLeiTai in
 * tagContainer. The callback given to setLeiTaiListener is passed to that block on each bind, so
 * it must be set before setData to reach the first item.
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

public class BookBarBookLeiTailHeader extends BookBarDetailBaseView
{
	BookBarAttachBook attachBook;
	AlignedTextView typeLabel;
	AlignedTextView titleView;
	LinearLayout tagContainer;
	/**
	 * Inflated once, on the first item with a point, and then reused; each bind removes it from
	 * tagContainer and adds it back.
	 */
	BookBarLeiTai leiTai;
	/**
	 * Null until setLeiTaiListener is called; setData passes it on only when it is non-null.
	 */
	BookBarPointSelectionCallback leiTaiListener;
	public BookBarBookLeiTailHeader(Context context, AttributeSet set,int defStyle) {
		super(context,set,defStyle);
	}
	public BookBarBookLeiTailHeader(Context context,AttributeSet set) {
		super(context,set);
	}
	public BookBarBookLeiTailHeader(Context context) {
		super(context);
	}
	@Override
	public final void initViews() {
		typeLabel = (AlignedTextView)findViewById(R.id.typeLabel);
		titleView = (AlignedTextView)findViewById(R.id.title);
		// contentView is inherited from the base view and must be assigned before
		// super.initViews().
		contentView = (AlignedTextView)findViewById(R.id.context);
		tagContainer=(LinearLayout)findViewById(R.id.leitai_container);
		titleView.setTrimLeading(true);
		super.initViews();
	}
	public final void setLeiTaiListener(BookBarPointSelectionCallback cb) {
		leiTaiListener=cb;
	}
	@Override
	public final void setData(Object data, int position) {
		super.setData(data,position);
		// The cast throws ClassCastException if data is not an MbookSmallBarTopicDetail.
		MbookSmallBarTopicDetail item=(MbookSmallBarTopicDetail)data;
		typeLabel.setBackgroundDrawable(BookBarStyleBaseFragment.createBorderDrawable(0,SkinManager.getInstance().colors[20].iValue));
		typeLabel.setTextColor(SkinManager.getInstance().colors[20].iValue);
		typeLabel.setRichText(item.iTypeName);
		titleView.setRichText(item.iTitle);
		contentView.setRichText(item.iContent);
		timeView.setText(AppUtils.formatTimeAgo(item.iPostTime));
		nickView.setText(item.iNickName);
		// The avatar source is picked in order: own portrait URL, then the portrait id appended to
		// a fixed image host, else the default icon; the URL and featureFlag are set as view tags
		// before displayAsync.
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
		// Unlike the plain detail header, the book card here is added straight to this view. It is
		// hidden when a rebind carries no book info.
		if(item.iBookInfo!=null) {
			// Copies the topic title and id into the item's book info object before it is bound.
			item.iBookInfo.iTopicTitle=item.iTitle;
			item.iBookInfo.iTopicId=item.iId;
			if(attachBook==null) {
				attachBook=(BookBarAttachBook)LayoutInflater.from(getContext()).inflate(R.layout.book_bar_attach_book,null);
				attachBook.applyMargins();
				// addView(View) appends the card after the children this view already holds.
				addView(attachBook);
			}
			attachBook.setData(item.iBookInfo,0);
			attachBook.setVisibility(View.VISIBLE);
		} else if(attachBook!=null) {
			attachBook.setVisibility(View.GONE);
		}
		// Clearing the container detaches any existing point block. leiTai stays non-null and is
		// added back whenever a later item has a point.
		tagContainer.removeAllViews();
		if(item.iPoint!=null) {
			if(leiTai==null) {
				leiTai=(BookBarLeiTai)LayoutInflater.from(getContext()).inflate(R.layout.book_bar_leitai,null);
				// Layout params are set once at inflation, and the block keeps them each time it
				// is re-added.
				leiTai.applyLayoutParams();
			}
			tagContainer.addView(leiTai);
			// When leiTaiListener is null, the block's setter is not called at all on this bind.
			if(leiTaiListener!=null) leiTai.setOpinionSelectListener(leiTaiListener);
			leiTai.setData(item.iPoint,0);
		}
		addActionButton(item.iForumName,item.iForumId);
	}
	@Override
	protected final void applyDefaultPadding() {
		int padding=AppUtils.dpToPx(0);
		// Horizontal padding is dpToPx(0); only the bottom gets 12dp.
		setPadding(padding,0,padding,AppUtils.dpToPx(12));
	}
	@Override
	public final void applyPadding() {
		// Resets the type label to fixed text. It colors the title from palette index 2 and gives
		// the body colors[2] with its alpha adjusted by 80.
		typeLabel.setRichText("书籍");
		titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		int nightAlpha=AppUtils.adjustAlpha(SkinManager.getInstance().colors[2].iValue ,80);
		contentView.setTextColor(nightAlpha);
		super.applyPadding();
	}
	public final void refreshAttachBook() {
		// attachBook is created only by setData, when an item carries book info.
		attachBook.refreshState();
	}
}
