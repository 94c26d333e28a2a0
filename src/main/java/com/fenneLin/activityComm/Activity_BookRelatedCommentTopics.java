/*
 * Shows one book's header (cover, title, author, rating) above a pull-to-refresh list of comment
 * topics about that book, and lets the user start publishing a new review. onCreate reads the book
 * from the intent: for source type 0 the name, author, cover URL and file path all come from the
 * intent and the rating is fixed, while any other type also asks BookStoreRequester for the book
 * details. Both paths then request the first page of topics, and every reply comes back through
 * OnNewDataArrived, keyed by action code: 100001 fills the header, and 62 builds, replaces or
 * extends the list. Later loads come from onIndexChanged (list refresh), from a click on the empty
 * view (retry) or from the hint view shown when the list is empty.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta.MBookBarPublishArgs;
import com.fenneLin.bookshare.BookShareMeta.MbookBarBaseStyleItem;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_0Item;
import com.fenneLin.bookstore.BookMeta.MOnlineBookDetailInfo;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.image.ImageCache;
import com.fenneLin.comment.DataListener;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.SkinRatingBar;

import com.fenneLin.util.StringUtils;

import java.util.List;

/**
 * Serves as its own click listener, data callback for both requesters and refresh listener for the
 * list, so every request and click in this screen is routed back to the methods below.
 */
public class Activity_BookRelatedCommentTopics extends BaseActivity
		implements View.OnClickListener, DataListener, IndexSelectionListener {

	private AlignedTextView highlightTab;
	private ImageView coverImage;
	private AutoNightTextView titleText;
	private AutoNightTextView authorText;
	private TextView headerBar;
	private SkinRatingBar ratingBar;
	private NetRequestEmptyView emptyView;
	private PullToRefreshListView listView;
	private AutoNightTextView publishButton;

	private ImageView closeButton;
	private ImageView rightButton;

	private String bookName;
	private String author;
	private String filePath;
	private String coverUrl;
	/**
	 * Read from the intent only when sourceType is not 0, and sent as the identifying id in every
	 * later topic request.
	 */
	private long bookId;
	/**
	 * Defaults to 3 when the extra is missing. The value 0 picks the path-based branch here, in
	 * onCreate and in sharePublish.
	 */
	private int sourceType;

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		final Intent i = getIntent();
		sourceType = i.getIntExtra("default_intent_key", 3);
		if (sourceType == 0) {
			filePath = i.getStringExtra("default_intent_key2");
			bookName = i.getStringExtra("default_intent_key3");
			author = i.getStringExtra("default_intent_key4");
			coverUrl = i.getStringExtra("default_intent_key5");
		} else {
			bookId = i.getLongExtra("default_intent_key2", 0);
			bookName = i.getStringExtra("default_intent_key3");
			author = i.getStringExtra("default_intent_key4");
		}
		setContentView(R.layout.activity_new_related_comment_topics);
		coverImage = (ImageView) findViewById(R.id.header_comm_sharecomments_topics_cover);
		coverImage.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.header_cover_book_share_bg,
				new int[] { 0 }));
		titleText = (AutoNightTextView) findViewById(R.id.header_comm_sharecomments_topics_title);
		titleText.setText(bookName);
		authorText = (AutoNightTextView) findViewById(R.id.header_comm_sharecomments_topics_author);
		// An empty or null author is shown as "未知", and the same rule is reapplied when book
		// details arrive.
		authorText.setText("作者："
				+ (StringUtils.isNotEmpty(author) ? author : "未知"));
		publishButton = (AutoNightTextView) findViewById(R.id.header_comm_sharecomments_topics_share);
		publishButton.refreshNightMode();
		publishButton.setOnClickListener(this);
		headerBar = (TextView) findViewById(R.id.header_comm_sharecomments_topics_ratingbar_layout);
		ratingBar = (SkinRatingBar) findViewById(R.id.header_comm_sharecomments_topics_rating2);
		highlightTab = (AlignedTextView) findViewById(R.id.top_tab_def_textview1);
		highlightTab.setLayoutMode(2);
		highlightTab.setOnClickListener(this);
		highlightTab.setRichText("精彩书评");
		closeButton = (ImageView) findViewById(R.id.top_tab_def_close);
		closeButton.setOnClickListener(this);
		rightButton = (ImageView) findViewById(R.id.top_tab_def_right);
		rightButton.setOnClickListener(this);
		// Hidden but still clickable in code; onClick has no branch for it, so a click does
		// nothing.
		rightButton.setVisibility(View.INVISIBLE);

		listView = (PullToRefreshListView) findViewById(R.id.book_store_data_list);
		listView.setDivider(null);
		listView.setRefreshListener(this);
		listView.setFooterRefreshEnabled(true);
		listView.setHeaderRefreshEnabled(true);
		emptyView = (NetRequestEmptyView) findViewById(R.id.empty_setting_listview);
		emptyView.setOnClickListener(this);
		// The list shows this view until an adapter is set; showEmptyHint later swaps it for a
		// text hint.
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new TopicItemClickListener(this));
		// Must run after every findViewById above, because applyTheme dereferences closeButton,
		// highlightTab, listView, titleText, headerBar, publishButton and authorText.
		applyTheme();// 执行一次皮肤方面的操作
		if (sourceType == 0) {
			coverImage.setTag(R.id.tag_first, coverUrl);
			ImageCache.getInstance().displayAsync(coverImage);
			// No detail request is made for source type 0, so the rating stays at this fixed 4.
			ratingBar.setRating(4);
		} else {
			BookStoreRequester.getInstance().requestBookDetail(bookId, sourceType, this);
		}
		// The first load passes -1 as the id for a local book, while a retry or a refresh passes
		// bookId. For a local book bookId stays 0 because it is never read from the intent.
		BookShareAPI.getInstance().GetBookRelatedCommentTopics(sourceType == 0 ? -1 : bookId, sourceType, bookName, 0, this);
	}

	@Override
	public boolean OnNewDataArrived(int action, int paramInt, Object data, Object... params) {
		switch (action) {
		// On success the reply overwrites bookName, author and coverUrl, so a later sharePublish
		// uses the server's name. On failure the header keeps the intent values.
		case 100001:
			if (paramInt == 0) {
				MOnlineBookDetailInfo book = (MOnlineBookDetailInfo) data;
				bookName = book.name;
				author = book.author;
				coverUrl = book.coverUrl;
				titleText.setText(bookName);
				authorText.setText("作者："
						+ (StringUtils.isNotEmpty(author) ? author : "未知"));
				coverImage.setTag(R.id.tag_first, coverUrl);
				ImageCache.getInstance().displayAsync(coverImage);
				ratingBar.setRating(book.score);
			}
			break;
		case 62:
			// Called before the result is checked so the refresh indicator stops on success, on
			// empty and on error alike.
			listView.finishRefresh();
			if (paramInt == 0) {
				@SuppressWarnings("unchecked")
				List<MbookBarBaseStyleItem> dataList = (List<MbookBarBaseStyleItem>) data;
				// params[0] true means the page replaces the list, and only then does params[1]
				// carry the total topic count for the header row; for example a count of 12 gives
				// the title "本书相关书评(12)".
				boolean bNeedReplace = (Boolean) params[0];
				if (bNeedReplace) {
					int topicCount = (Integer) params[1];
					MbookBarStyle_0Item item = new MbookBarStyle_0Item();
					item.iTitle = "本书相关书评(" + topicCount + ")";
					item.iMore = 0;
					item.iBg = 0;
					item.iStyle = 0;
					// Inserted at index 0 of the received list itself, so the header row sits
					// above the topics in both the replace and the new-adapter cases.
					dataList.add(0, item);
				}
				BookBarAdapter adapter = (BookBarAdapter) listView
						.getDataAdapter();
				// A null adapter means no page has been shown yet, so the list and its holder are
				// created here instead of being replaced or appended.
				if (adapter != null) {
					if (bNeedReplace) {
						adapter.replaceItems((List) dataList);
						adapter.notifyDataSetChanged();
					} else {
						adapter.appendItems((List) dataList, true);
						adapter.notifyDataSetChanged();
					}
				} else {
					PlaceholderHolder holder = new PlaceholderHolder(
							this, (List) dataList);
					adapter = new BookBarAdapter(holder);
					listView.setAdapter(adapter);
				}
			} else if (paramInt == Integer.MIN_VALUE) {
				if (listView.getDataAdapter() == null) {
					showEmptyHint();
				} else if ((Boolean) params[0]) {
					BookBarAdapter adapter = (BookBarAdapter) listView
							.getDataAdapter();
					// Clears the rows through the adapter's host item list before showing the
					// hint, so the old topics do not stay visible behind it.
					adapter.host.items.clear();
					adapter.notifyDataSetChanged();
					showEmptyHint();
				} else {
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (listView.getDataAdapter() == null) {
				emptyView.setState(2);
			} else {
				Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			}

			break;
		}
		return true;
	}

	/**
	 * 点击发表书评前发起向导，进行类别选择
	 */
	final void sharePublish() {
		MBookBarPublishArgs args = new MBookBarPublishArgs();
		args.iBookStore = sourceType;
		args.iBookName = bookName;
		args.iAttachmentChanged = false;
		if (sourceType == 0) {
			args.iFilePath = filePath;
		} else {
			args.iBid = bookId;
		}
		args.iTypeStr = "书评";
		args.iStrColor = SkinManager.getInstance().colors[19].iValue;
		args.iType = 7;
		Intent selBarIntent = new Intent(this,
				Activity_StarShare_SelectBar.class);
		selBarIntent.putExtra("default_intent_key", args);
		startActivity(selBarIntent);
	}

	/**
	 * Hides the network empty view and adds a new centered TextView to the list's parent, which
	 * must be a RelativeLayout or the cast throws ClassCastException. Each call adds another such
	 * view, and a click on it is handled by TopicsRefreshClickListener.
	 */
	private void showEmptyHint() {
		TextView drawableTextView = new TextView(this);
		drawableTextView.setText("点击页面发表第一个书评");
		drawableTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		drawableTextView.setTextColor(SkinManager.getInstance().colors[10].iValue);
		drawableTextView.setCompoundDrawablesWithIntrinsicBounds(null,
				SkinManager.getThemeDrawable(R.drawable.publish_refresh2,
						new int[0]), null, null);
		emptyView.setVisibility(View.GONE);
		listView.setEmptyView(drawableTextView);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.class.cast(listView.getParent()).addView(
				drawableTextView, layoutParams);
		drawableTextView.setOnClickListener(new TopicsRefreshClickListener(this));
	}

	@Override
	public final void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(
				SkinManager.getThemeDrawable(R.drawable.default_window_bg,
						new int[0]));
		findViewById(R.id.top_tab_def_container).setBackgroundDrawable(
				SkinManager.getThemeDrawable(R.drawable.top_tab_bg,
						new int[] { 0 }));
		closeButton.setImageDrawable(SkinManager.getThemeDrawable(
				R.drawable.close_layout_btn, new int[0]));
		closeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.btn_shape, new int[] { 0 }));
		highlightTab.setColors(SkinManager.getInstance().colors[0],
				SkinManager.getInstance().nightColors[0]);
		listView.setSelector(SkinManager.getThemeDrawable(
				R.drawable.default_listview_item_bg_with_pressed, new int[] { 0 }));
		titleText.setColors(SkinManager.getInstance().colors[2],
				SkinManager.getInstance().nightColors[2]);
		listView.setSelector(SkinManager.getThemeDrawable(
				R.drawable.default_listview_item_bg_with_pressed, new int[] { 0 }));
		headerBar.setBackgroundColor(SkinManager.getInstance().colors[4].iValue);
		headerBar.setTextColor(SkinManager.topPixel);
		publishButton.setBackgroundDrawable(SkinManager.createRoundRect(
				SkinManager.getInstance().colors[10].iValue, new Object[] {0, 0f}));
		publishButton.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getTintedDrawable(R.drawable.detail_header_publish_share_img, SkinManager.getInstance().colors[10].iValue), null, null);
		publishButton.setColors(SkinManager.getInstance().colors[10],
				SkinManager.getInstance().nightColors[10]);
		authorText.setColors(SkinManager.getInstance().colors[3],
				SkinManager.getInstance().nightColors[3]);
	}

	@Override
	public void onClick(View paramView) {
		if (paramView == closeButton) {
			finish();
		} else if (paramView == publishButton) {
			sharePublish();
		} else if (paramView == emptyView) {
			BookShareAPI.getInstance().GetBookRelatedCommentTopics(bookId, sourceType, bookName, 0, this);
			emptyView.setState(1);
		}
	}

	@Override
	public final void onIndexChanged(int index) {
		if (index == 1) {
			BookBarAdapter adapter = (BookBarAdapter) listView.getDataAdapter();
			long subjectId = ((MbookBarBaseStyleItem) adapter.getItem(adapter.getCount() - 1)).iSubjectId;
			BookShareAPI.getInstance().GetBookRelatedCommentTopics(bookId, sourceType,
					bookName, subjectId, this);
		} else {
			BookShareAPI.getInstance().GetBookRelatedCommentTopics(bookId, sourceType,
					bookName, 0, this);
		}
	}
}
