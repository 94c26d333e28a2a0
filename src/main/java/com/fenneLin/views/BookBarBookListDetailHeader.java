/*
 * Fills a book-list post header with a type label, title, content, the poster's time, name and
 * avatar, the list's album name and book count, up to four covers that open their books, and an
 * optional attached book view. The constructors compute a cover width from the screen width and
 * build two click listeners. initViews finds the child views and fills coverImages, and
 * applyPadding themes them and sizes the covers. setData then binds one MbookSmallBarTopicDetail,
 * and it can be called again on the same view to rebind it.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookBarBookListDetailHeader extends BookBarDetailBaseView {
	/**
	 * Attached to moreButton on each setData; the button's tag then holds the bound list's album
	 * id.
	 */
	View.OnClickListener topicClickListener;
	/**
	 * Attached to each cover that setData fills; that cover's plain tag holds its
	 * MBookBarShareItem.
	 */
	View.OnClickListener bookClickListener;
	AlignedTextView typeLabel, hiddenTitleView;
	AutoNightImageView coverView1, coverView2, coverView3, coverView4;
	
	AlignedTextView albumNameView;
	AutoNightTextView bookCountView;
	TextView moreButton;
	AlignedTextView titleView;
	/**
	 * Width share for one cover: the screen width less 72 dp, split four ways. applyPadding gives
	 * each cover a height of 1.4 times this.
	 */
	int coverSize;
	/**
	 * Slots 0 to 3 hold coverView1 to coverView4 in order, so book i of the list goes to slot i.
	 */
	AutoNightImageView[] coverImages = new AutoNightImageView[4];
	/**
	 * Book view added by the latest setData that had an attached book, kept so the next one can
	 * replace it.
	 */
	BookBarAttachBook attachBook;

	public BookBarBookListDetailHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		AppPaths.init();
		// Example: if the screen is 1080 px wide and dpToPx(1) gives 3, this is (1080 - 216) / 4 =
		// 216 px. Integer division drops any remainder.
		this.coverSize = (AppPaths.getDisplayMetrics().widthPixels - AppUtils.dpToPx(1) * 72) / 4; 
		topicClickListener =  new BookListCommentClickListener(this);
		bookClickListener = new BookListShareClickListener(this);
	}
	
	public BookBarBookListDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppPaths.init();
		this.coverSize = (AppPaths.getDisplayMetrics().widthPixels - AppUtils.dpToPx(1) * 72) / 4; 
		topicClickListener =  new BookListCommentClickListener(this);
		bookClickListener = new BookListShareClickListener(this);
	}

	public BookBarBookListDetailHeader(Context context) {
		super(context);
		AppPaths.init();
		this.coverSize = (AppPaths.getDisplayMetrics().widthPixels - AppUtils.dpToPx(1) * 72) / 4; 
		topicClickListener =  new BookListCommentClickListener(this);
		bookClickListener = new BookListShareClickListener(this);
	}
	
	// Opens the book detail page for the given book.
	static void openBookDetail(long bookId, int bookType, String bookName) {
		// Packs the id, name and bookstore type into the Parcelable that is passed under the key
		// "bookinfo".
		BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
		info.bookId = bookId;
		info.name = bookName;
		info.bookstore = bookType;
		Bundle bundle = new Bundle();
		bundle.putParcelable("bookinfo", info);
		ActivityStack.getInstance();
		ActivityStack.startTopActivityOfClass(Ydx_BsBookDetail_v2.class, bundle);
	}
	
	@Override
	public final void initViews() {
		typeLabel = (AlignedTextView)findViewById(R.id.iShareContentTopicName);
		titleView = (AlignedTextView)findViewById(R.id.iShareContentTitleView);
		contentView = (AlignedTextView)findViewById(R.id.iShareContentContentView);
		titleView.setTrimLeading(true);
		moreButton = (TextView) findViewById(R.id.iShareContentMore);
		
		hiddenTitleView = (AlignedTextView) findViewById(R.id.iShareContentViewtTitleHidden);
		hiddenTitleView.setVisibility(View.GONE);
		albumNameView = (AlignedTextView) findViewById(R.id.iShareContentBookBarView);
		
		coverView1 = (AutoNightImageView) findViewById(R.id.iAttachedBookCover1);
		coverView2 = (AutoNightImageView) findViewById(R.id.iAttachedBookCover2);
		coverView3 = (AutoNightImageView) findViewById(R.id.iAttachedBookCover3);
		coverView4 = (AutoNightImageView) findViewById(R.id.iAttachedBookCover4);
		bookCountView = (AutoNightTextView) findViewById(R.id.iShareContentBookCount);
		// The array is filled only after the four finds above. setData indexes coverImages, so
		// initViews must run before it.
		coverImages[0] = coverView1;
		coverImages[1] = coverView2;
		coverImages[2] = coverView3;
		coverImages[3] = coverView4;
		// super.initViews() runs last, after every field this class reads has been assigned.
		super.initViews();
	}
	
	@Override
	protected final void applyDefaultPadding() {
		// No horizontal padding; only the bottom gets 12 dp.
		int padding = AppUtils.dpToPx(0);
		setPadding(padding, 0, padding, AppUtils.dpToPx(12));
	}
	
	@Override
	public final void applyPadding() {
		// Sets the fixed label text and the theme colors and drawables, then the cover heights.
		typeLabel.setRichText("书单");
		findViewById(R.id.iShareContentTopic).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.ishare_topic_bg_shape, new int[]{0}));
		titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		int contentColor = AppUtils.adjustAlpha(SkinManager.getInstance().colors[2].iValue, 80);
		contentView.setTextColor(contentColor);
		
		coverView1.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cover_default_drawable, new int[]{1}));
		coverView2.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cover_default_drawable, new int[]{1}));
		coverView3.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cover_default_drawable, new int[]{1}));
		coverView4.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cover_default_drawable, new int[]{1}));
		
		moreButton.setTextColor(SkinManager.getInstance().colors[10].iValue);
		moreButton.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinManager.getThemeDrawable(R.drawable.iright_arrow, new int[0]), null);
		// The three spaces give the button width beside its right-hand arrow drawable, with 10 dp
		// of padding on the left and 6 dp on the right.
		moreButton.setText("   ");
		moreButton.setPadding(AppUtils.dpToPx(10), 0, AppUtils.dpToPx(6), moreButton.getPaddingBottom());
		
		bookCountView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		albumNameView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		
		super.applyPadding();
		
		// The cast truncates: a coverSize of 216 gives 302.4, so 302 px. Each cover's parent must
		// be a LinearLayout, or the casts below fail.
		int coverHeight = (int) (coverSize *1.4);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) coverView1.getLayoutParams();
		params.height = coverHeight;
		coverView1.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) coverView2.getLayoutParams();
		params.height = coverHeight;
		coverView2.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) coverView3.getLayoutParams();
		params.height = coverHeight;
		coverView3.setLayoutParams(params);
		
		params = (LinearLayout.LayoutParams) coverView4.getLayoutParams();
		params.height = coverHeight;
		coverView4.setLayoutParams(params);
	}
	
	
	@Override
	public final void setData(Object data, int position) {
		// super.setData runs first. data must be an MbookSmallBarTopicDetail with a non-null
		// iBookListInfo, or the cast or the dereferences below throw.
		super.setData(data, position);
		moreButton.setOnClickListener(topicClickListener);
		BookShareMeta.MbookSmallBarTopicDetail detail = (BookShareMeta.MbookSmallBarTopicDetail) data;
		moreButton.setTag(detail.iBookListInfo.iAlbumId);
		
		
		// The label is restyled here with border and text color 17, replacing the theme set in
		// applyPadding, and its text becomes the post's type name.
		typeLabel.setBackgroundDrawable(BookBarStyleBaseFragment.createBorderDrawable(0, SkinManager.getInstance().colors[17].iValue));
		typeLabel.setTextColor(SkinManager.getInstance().colors[17].iValue);
		typeLabel.setRichText(detail.iTypeName);
		
		titleView.setRichText(detail.iTitle);
		contentView.setRichText(detail.iContent);
		
		timeView.setText(AppUtils.formatTimeAgo(detail.iPostTime));
		nickView.setText(detail.iNickName);
		// The avatar source is chosen in order: iPortrait when non-empty, then a URL built from
		// iBaiduPortrait, else the bundled default icon. Both tagged paths set the URL and
		// featureFlag tags before handing the view to ImageCache.
		if (detail.iPortrait != null && detail.iPortrait.length() > 0) {
			avatarView.setTag(R.id.tag_first, detail.iPortrait);
			avatarView.setTag(R.id.tag_second, MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(avatarView);
		} else if (detail.iBaiduPortrait != null && detail.iBaiduPortrait.length() > 0) {
			String url = "http://tb.himg.baidu.com/sys/portrait/item/" + detail.iBaiduPortrait;
			avatarView.setTag(R.id.tag_first, url);
			avatarView.setTag(R.id.tag_second, MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(avatarView);
		}else {
			avatarView.setImageResource(R.drawable.icon_avatar);
		}
		
		
		// A bound empty list hides moreButton; a later list with books shows it again.
		if (detail.iBookListInfo.iBookCount <= 0) {
			moreButton.setVisibility(View.INVISIBLE);
		} else {
			moreButton.setVisibility(View.VISIBLE);
		}
		// Example: a count of 5 reads as "(5本)".
		bookCountView.setText(String.format("(%d本)", detail.iBookListInfo.iBookCount));
		albumNameView.setRichText(detail.iBookListInfo.iAlbumName);
		
		

		// All four slots are reset to the default cover, and lose the previous cover, URL and
		// book, before the new ones load, so a shorter list shows and opens nothing of the
		// previous list in its later slots.
		coverImages[0].setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cover_default_drawable, new int[]{1}));
		coverImages[1].setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cover_default_drawable, new int[]{1}));
		coverImages[2].setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cover_default_drawable, new int[]{1}));
		coverImages[3].setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cover_default_drawable, new int[]{1}));
		for (AutoNightImageView cover : coverImages) {
			cover.setImageDrawable(null);
			cover.setTag(R.id.tag_first, null);
			cover.setTag(null);
		}
		// With iBookInfos null, all four slots keep the defaults set above.
		if (detail.iBookListInfo.iBookInfos != null) {
			// coverCount ends as the smaller of the list size and 4. With 6 books all four slots
			// fill; with 2 books only slots 0 and 1 fill.
			int coverCount = detail.iBookListInfo.iBookInfos.size();
			if (coverImages.length > coverCount) {
				coverCount = coverCount;
			}else {
				coverCount = coverImages.length;
			}
			for (int i = 0; i < coverCount; ++i) {
				BookShareMeta.MBookBarShareItem shareItem = detail.iBookListInfo.iBookInfos.get(i);
				String url = detail.iBookListInfo.iBookInfos.get(i).iCover;
				// As with the avatar, the URL goes in tag_first before displayAsync is asked to
				// load the view. The plain tag then holds the item for bookClickListener.
				coverImages[i].setTag(R.id.tag_first,url);
				ImageCache.getInstance().displayAsync(coverImages[i]);
				coverImages[i].setTag(shareItem);
				coverImages[i].setOnClickListener(bookClickListener);
			}
		}
		
		if (detail.iBookInfo != null) {
			// Copies the post's title and id into the bound book info itself, so the data object
			// is changed before the book view reads it.
			detail.iBookInfo.iTopicTitle = detail.iTitle;
			detail.iBookInfo.iTopicId = detail.iId;
			// A new book view is inflated on each such call. With a null root its XML layout
			// params are not applied, and addView gives it this layout's defaults.
			BookBarAttachBook bookView = (BookBarAttachBook) LayoutInflater.from(getContext()).inflate(R.layout.bookbar_domain_book_style, null);
			bookView.applyMargins();
			bookView.setData(detail.iBookInfo, 0);
			// The book attached by an earlier call is removed first, so one book shows.
			removeView(attachBook);
			addView(attachBook = bookView);
		}
		// Runs on every bind, with or without an attached book.
		addActionButton(detail.iForumName, detail.iForumId);
	}
	
}
