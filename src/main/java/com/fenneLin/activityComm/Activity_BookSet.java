/*
 * Shows the detail screen of one book set: a header with cover, author, tags, intro and
 * like/collect counts, above two swipeable list pages that hold the set's books (tab 0) and its
 * comments (tab 1). onCreate reads the set id from the intent extras, builds both pages and calls
 * loadData. Depending on currentTab, loadData asks BookStoreDataLoader or CommentRequestManager
 * for data. Every answer comes back through OnNewDataArrived, keyed by msgId, which fills the
 * header, installs or extends the list adapter, or flips the like/collect state. Sharing picks a
 * channel from shareType once a share URL arrives, sometimes after a cover download that finishes
 * in onComplete. Publishing a comment may first go through a login that returns through
 * onActivityResult.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenneLin.util.StringUtils;
import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.EmojiPagerAdapter;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.CommentRequestManager;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.image.ImageCache;
import com.fenneLin.misc.ShareCallback2;
import com.fenneLin.misc.ShareManager2;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.QqShareManager;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.WeChatShare;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.DrawableUtils;
import com.fenneLin.views.GridViewContainer;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PairChangeListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.TagSelectListener;
import com.fenneLin.views.TagsLinearLayout;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the target of its own button clicks, HTTP download callbacks, data answers, list index
 * events and indicator changes, so most screen logic runs in the overrides below.
 */
public class Activity_BookSet extends BaseActivity
		implements
			View.OnClickListener,
			HttpCallback,
			DataListener,
			IndexSelectionListener,
			PairChangeListener
{
	/**
	 * Static, so one loading dialog is shared by every instance; showLoadingDialog only creates
	 * one while this is null, and dismissProgress resets it to null.
	 */
	protected static Dialog progressDialog;
	private AutoNightTextView titleView;
	private TagsLinearLayout tagsLayout;
	private AlignedTextView introView;
	private AutoNightTextView chapterCountView;
	private CircleImageView coverView;
	private AutoNightTextView authorView;
	private AutoNightImageView likeButton;
	private AutoNightImageView collectButton;
	private AutoNightTextView likeCountView;
	private AutoNightTextView collectCountView;
	private ImageView backButton;
	ImageView shareButton;
	NetRequestEmptyView emptyView;
	TextIndicator indicator;
	private ViewPager viewPager;
	ScrollableLinearLayout scrollLayout;
	
	private String bookSetName;
	private int sourceType;
	private int bookSetId;
	/**
	 * Indexes pageViews. It decides which request loadData sends and which page's list
	 * OnNewDataArrived, onClick and the static helpers work on.
	 */
	int currentTab;
	/**
	 * Both titles start empty; OnNewDataArrived later sets each label with its count through
	 * indicator.setItem.
	 */
	private String[] tabTitles = new String[2];
	List<View> pageViews = new ArrayList<View>(2);
	/**
	 * Holds the latest book-set answer; the share paths read its name, remarks and cover.
	 */
	BookMeta.MCmccBoardItemInfo bookInfo;
	/**
	 * Mirrors voteStatus == 1 from the server and is flipped only after a vote request succeeds,
	 * so onClick knows whether to send 0 or 1.
	 */
	private boolean upvoted = false;
	/**
	 * Despite the name, tracks the collect state: it is set from collectStatus == 1 and flipped
	 * after a successful collect request.
	 */
	private boolean downvoted = false;
	
	int shareType;
	/**
	 * Request code for the publish screen; a RESULT_OK answer reloads the current tab from its
	 * first page.
	 */
	private final int publishRequestCode = 200;
	/**
	 * -1 means nothing is pending; 0 means startShare should run again once the login started with
	 * request code 100 returns RESULT_OK.
	 */
	private int pendingLoginAction = -1;
	
	/**
	 * Left empty and never calls super, so the framework does not restore saved view state here;
	 * onCreate always reloads from the network.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
	}
	/**
	 * Empty and does not call setIntent, so getIntent keeps the extras from the first launch and
	 * the shown set does not change.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_bookset);
		// Expects extras to be present; a missing int key reads as 0.
		final Bundle intentBundle = this.getIntent().getExtras();
		bookSetId = intentBundle.getInt("default_intent_key");
		bookSetName = intentBundle.getString("default_intent_key2");
		sourceType = intentBundle.getInt("default_intent_key5");
		currentTab = 0;
		
		final AlignedTextView title = (AlignedTextView)findViewById(R.id.utility_title_text);
		title.disableTags();
		title.setLayoutMode(2);
		title.setOnClickListener(this);
		title.setText("书单详情");
		backButton = (ImageView)this.findViewById(R.id.utility_title_back_button);
		backButton.setOnClickListener(this);
		shareButton = (ImageView)this.findViewById(R.id.utility_title_right_button);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);
		
		titleView = (AutoNightTextView)this.findViewById(R.id.book_set_activity_info_name);
		// Shows the passed name straight away; the 530 answer replaces it with the server's name.
		if(bookSetName != null)
		{
			titleView.setText(bookSetName);
		}
		tagsLayout = (TagsLinearLayout)this.findViewById(R.id.book_set_activity_info_tags);
		chapterCountView = (AutoNightTextView)this.findViewById(R.id.book_set_activity_info_chapter_count);
		introView = (AlignedTextView)this.findViewById(R.id.book_set_activity_info_intro);
		coverView = (CircleImageView)this.findViewById(R.id.book_set_activity_info_book_cover);
		authorView = (AutoNightTextView)this.findViewById(R.id.book_set_activity_info_author);
		likeCountView = (AutoNightTextView)this.findViewById(R.id.book_set_activity_info_like_count);
		likeButton = (AutoNightImageView)this.findViewById(R.id.book_set_activity_info_like_count_img);
		collectCountView = (AutoNightTextView)this.findViewById(R.id.book_set_activity_info_collect_count);
		collectButton = (AutoNightImageView)this.findViewById(R.id.book_set_activity_info_collect_count_img);
		emptyView = (NetRequestEmptyView)this.findViewById(R.id.book_set_activity_info_list_empty);
		
		// Builds two identical list pages. Each list reports refresh events to this activity,
		// which ends in loadData(false).
		for (int i = 0; i < 2; i++) 
		{
			final View pageView = LayoutInflater.from(this).inflate(R.layout.cmcc_bsreading_list_layout, null);
			final PullToRefreshListView listView = (PullToRefreshListView) pageView.findViewById(R.id.d_book_list);
			listView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector, new int[]{0}));
			listView.setDivider(null);
			listView.setDividerHeight(AppUtils.dpToPx(this, 0.0F));
			listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			listView.setRefreshListener(this);
			pageViews.add(pageView);
		}
		// Only the page at the starting tab gets the shared empty view, which shows retry and
		// error states.
		final PullToRefreshListView myListView1 = (PullToRefreshListView) pageViews.get(currentTab).findViewById(R.id.d_book_list);
		myListView1.setEmptyView(emptyView);
		
		final EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(pageViews);
		viewPager = (ViewPager)this.findViewById(R.id.bookcity_rec_view_pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentTab);
		viewPager.setOnPageChangeListener(new BookSetPageListener(this));
		
		indicator = (TextIndicator)findViewById(R.id.bookcity_rec_indicator);
		// The indicator text is 4 px smaller than the notify text dimension.
		final int size = getResources().getDimensionPixelSize(R.dimen.notify_text_size);
		indicator.setIndicatorTextSize(size - 4);
		indicator.setPairChangeListener(this);
		tabTitles[0] = "";
		tabTitles[1] = "";
		emptyView.setOnRetryClickListener(this);
		
		likeButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
		
		tagsLayout.setTagSelectListener(tagSelectListener);
		// Installs the two empty titles, with currentTab selected, until counts arrive.
		indicator.setTitles(tabTitles, null, currentTab);
		
		AppUtils.updateCurrentTime();
		applyTheme();
		// Requests the first page of the book list, since currentTab was just set to 0.
		loadData(true);
	}
	/**
	 * Instance field initializers run during construction, before onCreate, so both listeners
	 * already exist when onCreate and the first answers use them.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new BookSetItemClickListener(this);
	private TagSelectListener tagSelectListener = new BookSetTextListener(this);
	/**
	 * Re-skins the title bar, window background, buttons and text colors from SkinManager. The
	 * indicator gets either the night or the day palette at this moment, while AutoNight views
	 * receive both palettes and choose for themselves.
	 */
	@Override
	public final void applyTheme() 
	{
		final View utilityView = this.findViewById(R.id.book_activity_info_uliity_bar);
		final Drawable utilityBarDrawable;
		utilityBarDrawable = SkinManager.getThemeDrawable(R.drawable.titlebg, new int[0]);
		utilityView.setBackgroundDrawable(utilityBarDrawable);
		final AlignedTextView title = (AlignedTextView)utilityView.findViewById(R.id.utility_title_text);
		title.setTextColor(SkinManager.getInstance().colors[0].iValue);
		
		final Drawable topLayoutBg = SkinManager.getThemeDrawable(R.drawable.clientbg, new int[0]);
		this.getWindow().getDecorView().setBackgroundDrawable(topLayoutBg);
		View indicatorParent = (View)indicator.getParent();
		indicatorParent.setBackgroundColor(SkinManager.getShadowColor());
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_back, new int[0]));
		shareButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		shareButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.icon_booklist_titlebar_share, new int[0]));
		if(Config.ReaderSec.iNightmode)
		{
			indicator.setTextColors(SkinManager.getInstance().nightColors[4].iValue, SkinManager.getInstance().nightColors[2].iValue);
		}
		else
		{
			indicator.setTextColors(SkinManager.getInstance().colors[4].iValue, SkinManager.getInstance().colors[2].iValue);
		}
		
		titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		chapterCountView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		introView.setTextColor(SkinManager.getInstance().colors[2].iValue);
		authorView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		likeCountView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		collectCountView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
	}
	/**
	 * bNew true fetches a fresh first page and false fetches the next one. Tab 0 asks for the set
	 * detail, whose answer is msgId 530. Tab 1 asks for comments starting at an offset, whose
	 * answer is msgId 10.
	 */
	private void loadData(boolean bNew)
	{
		final PullToRefreshListView myListView;
		if(currentTab == 0)
		{
			int type = sourceType;
			BookStoreDataLoader.getInstance().requestAlbumDetail(bookSetId, bNew, Activity_BookSet.this);
		}
		else
		{
			// The offset counts the comments already held: with 20 loaded, a next-page request
			// starts at 20. A fresh load, or a list with no adapter yet, starts at 0.
			int offset = 0;
			if(!bNew)
			{
				myListView = (PullToRefreshListView) pageViews.get(currentTab).findViewById(R.id.d_book_list);
				ItemListAdapter adapter = (ItemListAdapter) myListView.getDataAdapter();
				if(adapter != null )
				{
					offset = adapter.host.items.size();
				}
			}
			CommentRequestManager.getInstance().requestAlbumComments(bookSetId, offset, Activity_BookSet.this);
		}
	}
		
	/**
	 * onClick passes 0 when already upvoted and 1 otherwise; the answer arrives as msgId 20.
	 */
	private void vote(int type)
	{
		CommentRequestManager.getInstance().voteAlbum(bookSetId, type, Activity_BookSet.this);
	}
	/**
	 * Looks up the scroll layout and, if it has no content view yet, runs BookSetLayoutTask after
	 * 500 ms. OnNewDataArrived calls this just before the first adapter is installed.
	 */
	private void ensureScrollLayout()
	{
		scrollLayout = (ScrollableLinearLayout) findViewById(R.id.bookcity_rec_content_layout);
		if(scrollLayout.getContentView() == null)
		{
			scrollLayout.postDelayed(new BookSetLayoutTask(this), 500L);
		}
	}
	/**
	 * onClick passes 0 when already collected and 1 otherwise; the answer arrives as msgId 21.
	 */
	private void collect(int type)
	{
		CommentRequestManager.getInstance().collectAlbum(bookSetId, type, Activity_BookSet.this);
	}
	/**
	 * Returns true only when a dialog was showing and has been dismissed.
	 */
	private static boolean dismissProgress()
	{
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
			return true;
		}
		return false;
	}
	/**
	 * Handles every answer, whatever its type. It first stops the pull-to-refresh and closes any
	 * loading dialog, so neither stays stuck after success or failure. Any nonzero finalState is a
	 * failure; it is reported by toast, or through the empty view while that view is visible. It
	 * always returns true.
	 */
	@Override
	public boolean OnNewDataArrived(int msgId, int finalState, Object obj, Object... arg3) 
	{
		PullToRefreshListView myListView = (PullToRefreshListView) pageViews.get(currentTab).findViewById(R.id.d_book_list);
		myListView.finishRefresh();
		dismissProgress();
		if(finalState != 0)
		{
			if(msgId == 20)
			{
				Toast.makeText(Activity_BookSet.this, "~投票失败~", Toast.LENGTH_SHORT).show();
			}
			else if(msgId == 21)
			{
				Toast.makeText(Activity_BookSet.this, "~收藏失败~", Toast.LENGTH_SHORT).show();
			}
			else if(msgId == 100110)
			{
				Toast.makeText(Activity_BookSet.this, "分享失败！", Toast.LENGTH_SHORT).show();
			}
			else if(finalState == Integer.MIN_VALUE)
			{
				if(emptyView.getVisibility() != View.VISIBLE)
				{
					Toast.makeText(Activity_BookSet.this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				}
				else
				{
					emptyView.setState(0, new String[0]);
				}
			}
			else 
			{
				// Other failures show a toast over existing content, or empty-view state 2 when
				// the list is empty.
				if(emptyView.getVisibility() != View.VISIBLE)
				{
					Toast.makeText(Activity_BookSet.this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				}
				else
				{
					emptyView.setState(2, new String[0]);
				}
			}
			return true;
		}

		// 530: book set info, 10: comment list, 20: like, 21: collect, 100110: share url
		if(msgId == 530)
		{
			if(obj == null)
				return true;
			// For this answer, arg3[0] says whether it was a fresh load and arg3[1] whether the
			// header should be refreshed.
			boolean bNew = (Boolean)arg3[0];
			boolean bUpdate = (Boolean)arg3[1];
			bookInfo = (BookMeta.MCmccBoardItemInfo)obj;
			final BookMeta.MCmccBoardItemInfo setInfo = (BookMeta.MCmccBoardItemInfo)obj;
			// A set with no books stops here, so neither the header nor the list is touched.
			if(setInfo == null || setInfo.styles == null || setInfo.styles.size() <= 0)
				return true;
			// The header is rebuilt only for a fresh, updating answer; paging answers only extend
			// the list.
			if(bNew && bUpdate)
			{
				// With count 12 and commentCount 5, the two tab labels become 书(12) and 评论(5).
				String sTitle = String.format("书(%d)", setInfo.count);
				String sTitle2 = String.format("评论(%d)", setInfo.commentCount);
				indicator.setItem(0, sTitle, 0);
				indicator.setItem(0, sTitle2, 1);
				// The cover source is customPortrait if present, otherwise portrait appended to a
				// fixed base path, otherwise a local placeholder. displayAsync loads the image
				// into coverView.
				if(setInfo.customPortrait != null && setInfo.customPortrait.length() > 0)
				{
					coverView.setTag(R.id.tag_first, setInfo.customPortrait);
					coverView.setTag(R.id.tag_second, MyApplication.featureFlag);
					ImageCache.getInstance().displayAsync(coverView, new Object[0]);
				}
				else if(setInfo.portrait != null && setInfo.portrait.length() > 0)
				{
					coverView.setTag(R.id.tag_first, "http://tb.himg.baidu.com/sys/portrait/item/"+setInfo.portrait);
					coverView.setTag(R.id.tag_second, MyApplication.featureFlag);
					ImageCache.getInstance().displayAsync(coverView, new Object[0]);
				}
				else
				{
					coverView.setImageResource(R.drawable.portrait_small_bg);
				}
				authorView.setText(setInfo.username);
				titleView.setText(setInfo.name);
				sTitle = String.format("%d本 ", setInfo.count);
				chapterCountView.setText(sTitle);
				collectCountView.setText(setInfo.collectCount+"");
				likeCountView.setText(setInfo.upVoteCount+"");
				// The toggle flags are only ever set to true here, never cleared, so a later
				// refresh does not reset them.
				if(setInfo.voteStatus == 1)
				{
					likeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.icon_booklist_like_on, new int[]{0}));
					upvoted = true;
				}
				else
				{
					likeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.icon_booklist_like_off, new int[]{0}));
				}
				if(setInfo.collectStatus == 1)
				{
					collectButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.icon_booklist_fav_on, new int[]{0}));
					downvoted = true;
				}
				else
				{
					collectButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.icon_booklist_fav_off, new int[]{0}));
				}
				tagsLayout.setTags(setInfo.tags);
				introView.setText(setInfo.remarks);
			}			
			// Works on the list of whichever tab is current when the answer arrives.
			final PullToRefreshListView myListView1 = (PullToRefreshListView) pageViews.get(currentTab).findViewById(R.id.d_book_list);
			final BookListAdapter2 bookAdapter = (BookListAdapter2) myListView1.getDataAdapter();
			// The first answer creates and installs the adapter. Later answers replace its items
			// on a fresh load or append them when paging.
			if(bookAdapter != null)
			{
				if(bNew)
				{
					bookAdapter.setItems(setInfo.styles);
				}
				else
				{
					bookAdapter.appendItems(setInfo.styles, true);
				}
				bookAdapter.notifyDataSetChanged();
			}
			else
			{			
				ensureScrollLayout();
				// Wraps the books in PlaceholderHolder and BookListAdapter2, and attaches the item
				// click listener only at this first install.
				final PlaceholderHolder rootAdapter = new PlaceholderHolder(this, setInfo.styles);
				BookListAdapter2 bookListAdapter = new BookListAdapter2(rootAdapter);
				myListView1.setOnItemClickListener(itemClickListener);
				myListView1.setAdapter(bookListAdapter);
			}
			
		}
		else if(msgId == 10)
		{
			if(obj == null)
				return true;
			boolean bNew = (Boolean) arg3[0];
			final DataMeta.MBookListCommentSet setInfo = (DataMeta.MBookListCommentSet)obj;
			// An empty comment page returns early, leaving the list and the label unchanged.
			if(setInfo == null || setInfo.comments == null || setInfo.comments.size() <= 0)
				return true;
			String sTmp = String.format("评论(%d)", setInfo.totalCount);
			// A total of 0 keeps the previous comment tab label.
			if(setInfo.totalCount != 0)
				indicator.setItem(0, sTmp, 1);
			final PullToRefreshListView myListView1 = (PullToRefreshListView) pageViews.get(currentTab).findViewById(R.id.d_book_list);
			ItemListAdapter adapter = (ItemListAdapter) myListView1.getDataAdapter();
			if(adapter != null)
			{
				// Edits the adapter's backing list in place; notifyDataSetChanged then redraws the
				// list.
				final List data = adapter.host.items;
				if(bNew)
				{
					data.clear();
					data.addAll(setInfo.comments);
				}
				else 
				{
					data.addAll(setInfo.comments);
				}
				adapter.notifyDataSetChanged();
			}
			else
			{			
				ensureScrollLayout();
				// The first comment page creates the adapter, with this activity passed to
				// CommentAdapter twice.
				CommentAdapter commentAdapter = new CommentAdapter(this, this, setInfo.comments);
				adapter = new ItemListAdapter(commentAdapter, R.layout.replybook_listitem);
				myListView1.setAdapter(adapter);
			}
		}
		else if(msgId == 20)
		{
			if(obj == null)
				return true;
			// obj carries whether the vote succeeded.
			boolean bUpvote = (Boolean)obj;
			if(!bUpvote)
				Toast.makeText(this,  "操作失败", Toast.LENGTH_SHORT).show();
			else
			{
				// The new count comes from the text on screen: if it shows 7 while upvoted, the
				// result is 6 with the like-off icon, otherwise 8 with the like-on icon.
				int temp = Integer.parseInt(likeCountView.getText().toString());
				if(upvoted)
				{
					likeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.icon_booklist_like_off,new int[]{0}));
					temp--;
				}
				else
				{
					likeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.icon_booklist_like_on, new int[]{0}));
					temp++;
				}
				likeCountView.setText(temp+"");
				upvoted = !upvoted;
			}
		}
		else if(msgId == 21)
		{
			if(obj == null)
				return true;
			// obj carries whether the collect request succeeded.
			boolean bUpvote = (Boolean)obj;
			if(!bUpvote)
				Toast.makeText(this,  "操作失败", Toast.LENGTH_SHORT).show();
			else
			{
				// Uses the same text-based count as likes: showing 3 while collected gives 2,
				// otherwise 4.
				int temp = Integer.parseInt(collectCountView.getText().toString());
				if(downvoted)
				{
					collectButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.icon_booklist_fav_off,new int[]{0}));
					temp--;
				}
				else
				{
					collectButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.icon_booklist_fav_on, new int[]{0}));
					temp++;
				}
				collectCountView.setText(temp+"");
				downvoted = !downvoted;
			}
		}
		else if(msgId == 100110)
		{
			// obj is the share URL; shareType picks which branch formats and sends the share.
			final String result = (String)obj;
			if(StringUtils.isNotEmpty(result))
			{
				switch (shareType) {
				case 0:
				{
					// Channel 0 uses name--remarks as its text. Without a cover it sends the
					// bundled thumbnail, limited by WeChatShare.limitBitmapSize; otherwise it
					// passes the cover URL.
					if(!StringUtils.isNotEmpty(bookInfo.cover))
					{
						final String s = bookInfo.name+"--"+bookInfo.remarks;
						Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.def_thumb)).getBitmap();
						bitmap = WeChatShare.limitBitmapSize(bitmap);
						ShareManager2.getInstance().share(Activity_BookSet.this, shareType, bookInfo.name, s, result, null, bitmap, shareCallback);
					}
					else
					{
						final String s = bookInfo.name+"--"+bookInfo.remarks;
						ShareManager2.getInstance().share(Activity_BookSet.this, shareType, bookInfo.name, s, result, bookInfo.cover, null, shareCallback);
					}
				}
					break;
				// Channels 1 and 2 need a bitmap: the bundled thumbnail when there is no cover,
				// the cached cover when getCachedBitmap reports 1 in outWidths[0], or else a
				// download first.
				case 1:
				case 2:
				{
					Bitmap bitmap = null;
					if(!StringUtils.isNotEmpty(bookInfo.cover))
					{
						bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.def_thumb)).getBitmap();
						ShareManager2.getInstance().share(Activity_BookSet.this, shareType, bookInfo.name, bookInfo.remarks, result, null, bitmap, shareCallback);
					}
					else
					{
						final int[] outWidths = new int[1]; 
						bitmap = ImageCache.getInstance().getCachedBitmap(bookInfo.cover, outWidths);
						if(outWidths[0] == 1)
						{
							ShareManager2.getInstance().share(Activity_BookSet.this, shareType, bookInfo.name, bookInfo.remarks, result, null, bitmap, shareCallback);										
						}
						else
						{
							// cover not cached yet: download it first, the share continues in onComplete
							final String path = AppPaths.rootPath+"/.iBook_tmp123/wxshare";
							// Op 100 carries shareType and the URL as its argument, so onComplete
							// can finish the share with the values captured now.
							HttpRequest req = new HttpRequest(100, bookInfo.cover, HttpMethod.METHOD_GET, this, new Object[]{shareType, result});
							req.setSavePath(path);							
							HttpManager.getInstance().submitDownload(req);
							// The dialog stays up until onComplete calls dismissProgress.
							showLoadingDialog("准备分享...");
						}
					}
				}
					break;
				// Channels 3 and 4 pass the cover URL, or null when there is none, and no bitmap.
				case 3:
				{
					final String fUrl;
					if(!StringUtils.isNotEmpty(bookInfo.cover))
					{
						fUrl = null;
					}
					else
					{
						fUrl = bookInfo.cover;
					}
					ShareManager2.getInstance().share(Activity_BookSet.this, shareType, bookInfo.name, bookInfo.remarks, result, fUrl, null, shareCallback);										
				}
					break;
				case 4:
				{
					final String fUrl;
					if(!StringUtils.isNotEmpty(bookInfo.cover))
					{
						fUrl = null;
					}
					else
					{
						fUrl = bookInfo.cover;
					}
					ShareManager2.getInstance().share(Activity_BookSet.this, shareType, bookInfo.name, bookInfo.remarks, result, fUrl, null, shareCallback);										
				}
					break;
					default:
						break;
				}
			}
			else
				Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
		}
		
		return true;
	}
	/**
	 * Does nothing while a dialog is already showing or the activity is finishing. With no hint it
	 * shows a blank loader; otherwise it shows only the first hint.
	 */
	protected final void showLoadingDialog(String... hinttext) {
		if(progressDialog == null && !this.isFinishing())
		{
			if(hinttext.length <= 0)
				progressDialog = DialogUtils.showBlankLoading(this, this);			
			else
				progressDialog = DialogUtils.showLoading(this, hinttext[0], new Object[]{this});
		}
	}	
	/**
	 * Ignores the index and loads the next page of the current tab.
	 */
	@Override
	public final void onIndexChanged(int index) 
	{
		loadData(false);
	}
	/**
	 * Moves the pager to newValueA only when the pair actually changed.
	 */
	@Override
	public final void onValuesChanged(int newValueA, int newValueB) 
	{
		if(newValueA != newValueB)
			viewPager.setCurrentItem(newValueA);
	}
	
	/**
	 * Code 200 returns from the publish screen and reloads from the first page on success. Code
	 * 100 returns from login: a failure sets empty-view state 2, and a success resumes a pending
	 * share and clears the flag. Super and QqShareManager always see the result as well.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(requestCode == publishRequestCode)
		{
			if(resultCode == RESULT_OK)
			{
				loadData(true);
			}
		}
		else if(requestCode == 100)
		{
			if(resultCode != RESULT_OK)
			{
				emptyView.setState(2, new String[0]);
			}
			else
			{
				if(pendingLoginAction == 0)
				{
					startShare();
				}
				pendingLoginAction = -1;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
		QqShareManager.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Dispatches by comparing the view against the stored fields; the title is matched by id.
	 */
	@Override
	public void onClick(View v)
	{
		if(v == backButton)
			this.finish();
		else if(v == shareButton)
		{
			// On the books tab, share opens a bottom dialog with five channels, but only after
			// bookInfo has arrived. On the comments tab it starts the comment publish flow
			// instead.
			if(currentTab == 0)
			{
				if(bookInfo != null)
				{
					AnimatedDialog dlg = new AnimatedDialog(this, R.layout.custom_share_activity);
					dlg.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
					View contenView = getWindow().getDecorView().findViewById(android.R.id.content);
					int y = contenView.getHeight();
					dlg.show(Gravity.BOTTOM, 0, y, true);
					/**
					 * 首先显示布局
					 */
					dlg.show();
					/**
					 * 显示动画
					 */
					dlg.playShowAnimation();
					dlg.setBackground(SkinManager.getThemeDrawable(R.drawable.bottomdlg_bg));
					/**
					 * 初始化网格
					 */
					ArrayList<Map<String,Object>> data_list = new ArrayList<Map<String,Object>>();
					Map<String,Object> map = new HashMap<String, Object>();
					map.put("name", "微博");
					map.put("image", R.drawable.share_icon_1);
					data_list.add(map);
					map = new HashMap<String, Object>();
					map.put("name", "微信好友");
					map.put("image", R.drawable.share_icon_2);
					data_list.add(map);
					map = new HashMap<String, Object>();
					map.put("name", "朋友圈");
					map.put("image", R.drawable.share_icon_3);
					data_list.add(map);
					map = new HashMap<String, Object>();
					map.put("name", "QQ");
					map.put("image", R.drawable.share_icon_4);
					data_list.add(map);
					map = new HashMap<String, Object>();
					map.put("name", "QQ空间");
					map.put("image", R.drawable.share_icon_5);
					data_list.add(map);
					GridViewContainer gridViewContainer = (GridViewContainer) dlg.getContentView();
					gridViewContainer.setItems(data_list);
					gridViewContainer.setOnItemClickListener(new ShareTypeItemClickListener(this, dlg));
				}
			}
			else
			{
				startShare();
			}
		}
		else if(v == this.likeButton)
		{
			if(upvoted)
				vote(0);
			else
				vote(1);
		}
		else if(v == collectButton)
		{
			if(downvoted)
				collect(0);
			else
				collect(1);
		}
		else if(v.getId() == R.id.utility_title_text)
		{
			// Tapping the title scrolls the current list to the top and opens the scroll layout if
			// one has been looked up.
			PullToRefreshListView myListView1 = (PullToRefreshListView) pageViews.get(currentTab).findViewById(R.id.d_book_list);
			myListView1.smoothScrollToPosition(0);
			if(scrollLayout != null)
				scrollLayout.setOpen(true);
		}
		else if(v == emptyView)
			loadData(true);
	}
	private ShareCallback2 shareCallback = new BookSetListener(this);
	/**
	 * When the user is not logged in, it remembers action 0 and starts a login with request code
	 * 100, and onActivityResult calls back here. Otherwise it opens BookSharePublish with request
	 * type 105, the title prefixed by 评论：, and the set id as topic id.
	 */
	private void startShare()
	{
		if(!InforSyn.getInstance().isLogin(this))
		{
			pendingLoginAction = 0;
			FileSynHelper.getInstance().login(this,"all",100);
		}
		else
		{
			Bundle publishBundle = new Bundle();
			publishBundle.putInt("request_type", 105);
			publishBundle.putString("topic_title", "评论："+titleView.getText());
			publishBundle.putLong("topic_id", this.bookSetId);
			ActivityStack.getInstance().launchActivity(this, BookSharePublish.class, publishRequestCode, publishBundle);
		}
	}
	/**
	 * Handles only op 100, the cover download. State 200 decodes the saved file and shares it
	 * using the type and URL carried in arg; any other state shows a failure toast.
	 */
	@Override
	public void onComplete(int op, int state, Object result, Object arg) {
		switch (op) {
		case 100:
		{
			dismissProgress();
			if(state == 200)
			{
				Object[] obj = (Object[]) arg;
				final int type = (Integer)obj[0];
				final String url = (String) obj[1];
				Bitmap bitmap = AppUtils.decodeSampledFile((String)result, -1, -1);
				ShareManager2.getInstance().share(Activity_BookSet.this, type, bookInfo.name, bookInfo.remarks, url, null, bitmap, shareCallback);
			}
			else
			{
				Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			}
		}
			break;

		default:
			break;
		}
	}
	/**
	 * Download progress is ignored.
	 */
	@Override
	public void onUpdate(int op, int state, int percent, Object result) {
		
	}
	
	// Opens the reading list for a tapped tag.
	static void openTagReadingList(Activity_BookSet host, String tagName)
	{
		// NEW_TASK is added, and the tag name travels as the tag_name extra.
		Intent intent = new Intent(host, Cmcc_BsReadingList.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("tag_name", tagName);
		host.startActivity(intent);
	}
	/**
	 * Lets package-level helpers run the private loadData as a fresh load.
	 */
	static void reloadFirstPage(Activity_BookSet host)
	{
		host.loadData(true);
	}
	/**
	 * Returns the list on the page at currentTab.
	 */
	static AbsListView getCurrentListView(Activity_BookSet host)
	{
		return (AbsListView) host.pageViews.get(host.currentTab).findViewById(R.id.d_book_list);
	}
	
}
