/*
 * Displays the details of one online bookstore book and runs the reading, shelving, downloading
 * and sharing actions that start from it. onCreate and onNewIntent take the book id and store from
 * the intent extras, and refreshDetail requests the detail. Every asynchronous reply then comes
 * back through OnNewDataArrived and is dispatched on its what code. Clicks in handleViewClick
 * start chapter, list, order or download requests, after first setting previewMode and addToShelf,
 * which decide what the later reply does. needsReload gates updateReadButtons so the shelf lookup
 * runs again only after something changed, and the static path builders keep saved files and
 * reader paths in agreement.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.CommentAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.anim.Rotate3dAnimation;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookstore.BookDownloadManager;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.bookstore.BookStoreLinks;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.bookstore.DownloadSource;
import com.fenneLin.bookstore.DownloadTask;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.HttpManager;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.model.ItemInfo;
import com.fenneLin.download.TaskReporter;
import com.fenneLin.misc.ShareCallback2;
import com.fenneLin.misc.ShareManager2;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.QqShareManager;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.InnerNotScrollListView;
import com.fenneLin.views.ListViewInvalidator;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OverScrollView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.SkinRatingBar;

import java.util.ArrayList;
import java.util.List;

public class Ydx_BsBookDetail_v2 extends BookstoreYdxBase implements Animation.AnimationListener,ReaderCallback
{
	/**
	 * Null until a successful detail reply arrives; the click handlers check it before using it,
	 * and the later reply branches assume it is already set.
	 */
	BookMeta.MOnlineBookDetailInfo bookInfo;
	/**
	 * Together with sourceType, identifies the book shown; onNewIntent compares both to decide
	 * whether a new intent really shows a different book.
	 */
	long bookId;
	/**
	 * Store of the book; 1 routes chapter and list requests to BookStoreDataLoader, and any other
	 * value routes them to BookStoreRequester.
	 */
	private int sourceType;
	private AlignedTextView bookNameView;
	private AutoNightTextView authorView;
	private AutoNightTextView categoryView;
	private AutoNightTextView wordCountView;
	private AlignedTextView introView;
	private ScrollableLinearLayout scrollableLayout;
	private SkinRatingBar ratingBar;
	private TextView scoreView;
	private TextView ratingCountView;
	private AutoNightTextView readersView;
	private ImageView coverImageView;
	private View bottomBarView;
	private OverScrollView scrollView;
	private InnerNotScrollListView commentList;
	private Button readButton;
	private Button startReadButton;
	private NetRequestEmptyView emptyView;
	/**
	 * Set by onNewIntent when the book changes, so the next detail reply restores the visibility
	 * of the read button and the counters once, then clears the flag.
	 */
	private boolean needsReset = false;
	/**
	 * While true, the next updateReadButtons call asks Config again whether the book is on the
	 * shelf; that call clears it, so later onResume calls skip the lookup until something sets it
	 * again.
	 */
	private boolean needsReload = true;
	/**
	 * Shelf record id returned by Config; a value above 0 means the book is on the shelf, so the
	 * read button opens the local file instead of a preview.
	 */
	private long uniqueId = -1;
	private boolean uniqueIdLocal = false;
	private AutoNightTextView chapterCountView;
	private AutoNightTextView updateTimeView;
	private ImageView flyImageView;
	private Rotate3dAnimation coverAnimation;
	private Button addShelfButton;
	boolean loadingChapter = false;
	int pendingIndex = -1;
	/**
	 * Shelf group for new records; Integer.MAX_VALUE is the default, and with it the group is
	 * never moved to the top after adding.
	 */
	private int groupId = Integer.MAX_VALUE;
	/**
	 * 0 lets the read button open the local file; addYdxBookToShelf sets 2 after dispatching a
	 * download, and any nonzero value makes the read button show a toast instead.
	 */
	private int downloadState = 0;
	/**
	 * Chooses what a finished chapter request does: true opens it in the reader with no shelf
	 * record (openDownloadedBook), false saves it to the shelf (addToBookshelfAndRead).
	 */
	private boolean previewMode = false;
	/**
	 * True when the add-shelf button started the action, false for the start-read button; when
	 * true, Config.AddBookshelf supplies the group for the new record.
	 */
	private boolean addToShelf = false;
	/**
	 * Chooses the share call made when a share URL arrives in the 100110 branch: cases 0 to 5, and
	 * any other value does nothing.
	 */
	private int shareType;
	ShareCallback2 shareListener = new DetailShareListener(this);
	private long questId;
	private String action;
	private long questBid;
	private String platform;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmcc_bookdetail);
        final Bundle settings = getIntent().getExtras();
        // Integer.MAX_VALUE here means no cached cover should be shown while the detail loads.
        int position = settings.getInt("default_intent_key");
        groupId = settings.getInt("groupid", Integer.MAX_VALUE);
        BookMeta.MBookSimpleInfo bookInfo = (BookMeta.MBookSimpleInfo) settings
				.getParcelable("bookinfo");
        questId = settings.getLong("questid",-1);
        action = settings.getString("action");
        questBid = settings.getLong("questbid", -1);
        platform = settings.getString("platform");
        sourceType = bookInfo.bookstore;
        bookId = bookInfo.bookId;
        loadingChapter = false;
    	pendingIndex = -1;
		AlignedTextView chapterTitle = (AlignedTextView) findViewById(R.id.title);
		chapterTitle.disableTags();
		chapterTitle.setLayoutMode(2);
		chapterTitle.setOnClickListener(this);
		chapterTitle.setRichText("");
		bookNameView = (AlignedTextView) findViewById(R.id.name);
		bookNameView.disableTags();
		authorView = (AutoNightTextView) findViewById(R.id.author);
		wordCountView = (AutoNightTextView) findViewById(R.id.field_words_count);
		categoryView = (AutoNightTextView) findViewById(R.id.category);
		introView = (AlignedTextView) findViewById(R.id.intro);
		introView.setLineSpacing(AppUtils.dpToPx(this, 6.0F));
		introView.setClickable(true);
		ratingBar = (SkinRatingBar) findViewById(R.id.rating_bar);
		scoreView = (TextView) findViewById(R.id.score);
		ratingCountView = (TextView) findViewById(R.id.rating_times);
		readersView = (AutoNightTextView) findViewById(R.id.readers_times);
		coverImageView = (ImageView) findViewById(R.id.cover);
		if(position!=Integer.MAX_VALUE)
		{
			int[] res = new int[1];
			// res[0] is an output slot; when it comes back as 1 the view is tagged, and a non-null
			// tag is what lets buildCoverFileName save this bitmap later.
			Bitmap cover = ImageCache.getInstance().getCachedBitmapWithFallback(bookInfo.coverUrl, bookInfo.bigCoverUrl, res);
			coverImageView.setImageBitmap(cover);
			if(res[0]==1) coverImageView.setTag(1);
		}
		flyImageView = (ImageView)findViewById(R.id.fly_cover);
		chapterCountView = (AutoNightTextView) findViewById(R.id.chapter_count);
		((View)chapterCountView.getParent()).setOnClickListener(this);
		updateTimeView = (AutoNightTextView) findViewById(R.id.updatetime);
		bottomBarView = findViewById(R.id.ironbottombar1);
		readersView.setVisibility(View.VISIBLE);
		((View)chapterCountView.getParent()).setVisibility(View.VISIBLE);
		bottomBarView.setVisibility(View.VISIBLE);
		commentList = (InnerNotScrollListView) findViewById(R.id.comments_list);
		commentList.setOnItemClickListener(new DetailItemClickListener(this));
		readButton = (Button) findViewById(R.id.read_btn);
		readButton.setOnClickListener(this);
		SpannableString text = new SpannableString("");
		// Math.min keeps the span end inside the text, so an empty label gets a zero-length span
		// and a longer one sizes only its first character at 20dp.
		text.setSpan(new AbsoluteSizeSpan(20,true), 0, Math.min(1, text.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		readButton.setText(text);
		readButton.setVisibility(View.VISIBLE);
		startReadButton = (Button) findViewById(R.id.write_btn);
		startReadButton.setOnClickListener(this);
		text = new SpannableString("");
		text.setSpan(new AbsoluteSizeSpan(20,true), 0, Math.min(1, text.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		startReadButton.setText(text);
		addShelfButton = (Button)findViewById(R.id.addshelf_btn);
		addShelfButton.setOnClickListener(this);
		text = new SpannableString("");
		text.setSpan(new AbsoluteSizeSpan(20,true), 0, Math.min(1, text.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		addShelfButton.setText(text);
		scrollView = (OverScrollView) findViewById(R.id.frame_scroll_view);
		// The content stays hidden and the empty view shows state 1 (loading) until a topic reply
		// reveals the page; a failed detail reply switches the empty view to state 2.
		scrollView.setVisibility(View.GONE);
		
		emptyView = (NetRequestEmptyView)findViewById(R.id.empty_view);
		emptyView.setOnRetryClickListener(this);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setState(1);
		// onAnimationEnd hides flyImageView again, so the flying cover is visible only for this
		// one-second run.
		coverAnimation = new Rotate3dAnimation(flyImageView);
		coverAnimation.setDuration(1000);
		coverAnimation.setAnimationListener(this);
		
		initButtons();
		rightButton.setVisibility(View.VISIBLE);
		
		// The only request made at startup; everything else on the page is filled in when its
		// reply reaches OnNewDataArrived.
		refreshDetail();
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		final Bundle extras = intent.getExtras();
		groupId = extras.getInt("groupid", Integer.MAX_VALUE);
		BookMeta.MBookSimpleInfo bookInfo = (BookMeta.MBookSimpleInfo) extras.getParcelable("bookinfo");
		if(bookInfo!=null)
		{
			final long bookId = bookInfo.bookId;
			final int sourceType = bookInfo.bookstore;
			// Returning early for the same book keeps the loaded page, buttons and flags exactly
			// as they were.
			if(this.bookId==bookId&&this.sourceType==sourceType)
				return;
			// Both flags must be set before refreshDetail, because the detail reply reads
			// needsReset and updateReadButtons reads needsReload.
			needsReset = true;
			needsReload = true;
			this.sourceType = bookInfo.bookstore;
			this.bookId = bookId;
			coverImageView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb, new int[]{0}));
			refreshDetail();
			showLoadingDialog();
		}
		loadingChapter = false;
		pendingIndex = -1;
		readersView.setVisibility(View.VISIBLE);
		((View)chapterCountView.getParent()).setVisibility(View.VISIBLE);
		bottomBarView.setVisibility(View.VISIBLE);
		int position = extras.getInt("default_intent_key");
        if(position!=Integer.MAX_VALUE)
		{
			int[] res = new int[1];
			Bitmap cover = ImageCache.getInstance().getCachedBitmapWithFallback(bookInfo.coverUrl, bookInfo.bigCoverUrl, res);
			coverImageView.setImageBitmap(cover);
			if(res[0]==1) coverImageView.setTag(1);
		}
		readButton.setVisibility(View.VISIBLE);
		SpannableString text = new SpannableString("");
		text.setSpan(new AbsoluteSizeSpan(20,true), 0, Math.min(1, text.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		readButton.setText(text);
		text = new SpannableString("");
		text.setSpan(new AbsoluteSizeSpan(20,true), 0, Math.min(1, text.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		startReadButton.setText(text);
		text = new SpannableString("");
		text.setSpan(new AbsoluteSizeSpan(20,true), 0, Math.min(1, text.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		addShelfButton.setText(text);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs the shelf lookup only when needsReload is set, for example after returning from the
		// reader or the contents screen; a null bookInfo makes the call do nothing.
		updateReadButtons((BookMeta.MBookSimpleInfo) bookInfo);
	}
	
	void refreshDetail()
	{
		if(commentList!=null)
		{
			// Clearing the old topic rows first keeps the previous book's comments from showing
			// while the new detail loads.
			CommentAdapter sourceAdapter = (CommentAdapter) commentList.getAdapter();
			if(sourceAdapter!=null)
			{
				sourceAdapter.holder.items.clear();
				sourceAdapter.notifyDataSetChanged();
			}
		}
		BookStoreRequester.getInstance().requestBookDetail(bookId, sourceType, this);
	}

	@Override
	public boolean OnNewDataArrived(int what, int who, Object obj, Object... param) 
	{
		// Every reply closes the loading dialog, whichever request it answers and whether or not
		// it succeeded.
		dismissLoadingDialog();
		// A who value of 0 means success throughout this method; the branches below differ only in
		// how they treat failure.
		if(what==100001)
		{
			if(who==0)
			{
				BookMeta.MOnlineBookDetailInfo book = (BookMeta.MOnlineBookDetailInfo)obj;
				if(book!=null)
				{
					// The comment-topic request uses the book name, so it can only start after the
					// detail has arrived.
					BookShareAPI.getInstance().GetBookRelatedCommentTopics(-1, 0, book.name, 0, this);
					if(needsReset)
					{
						readButton.setVisibility(View.VISIBLE);
						SpannableString text = new SpannableString("");
						text.setSpan(new AbsoluteSizeSpan(20,true), 0, Math.min(1, text.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						startReadButton.setText(text);
						readersView.setVisibility(View.VISIBLE);
						((View)chapterCountView.getParent().getParent()).setVisibility(View.VISIBLE);
						needsReset = false;
					}
					this.bookInfo = book;
					bookNameView.setRichText(bookInfo.name);
					authorView.setText(String.format("", bookInfo.author));
					introView.setRichText(bookInfo.intro);
					wordCountView.setText(String.format("", bookInfo.wordCount));
					categoryView.setText(bookInfo.status);
					readersView.setText(String.format("\u5171\u6709%d\u4e66\u53cb\u5728\u9605\u8bfb", bookInfo.clickCount));
					// The status picks between two layouts for the update line; both still write
					// the chapter count.
					if(bookInfo.status.equalsIgnoreCase(""))
					{
						updateTimeView.setText("");
						chapterCountView.setText(String.format("", bookInfo.chapterCount));
					}
					else
					{
						chapterCountView.setText(String.format("", bookInfo.chapterCount));
						updateTimeView.setText(AppUtils.formatRelativeTime(bookInfo.updateTime)+"");
					}
					ratingBar.setRating(bookInfo.score);
					scoreView.setText(bookInfo.score+"");
					ratingCountView.setText(bookInfo.scoreCount+"");
					// Forcing needsReload lets updateReadButtons check the shelf again for the
					// book that has just loaded, which matters after onNewIntent switches books.
					needsReload = true;
					updateReadButtons(bookInfo);
					// The URL tag tells the image cache what to load, and the third tag registers
					// this activity as the ReaderCallback, so onImageLoaded can tag the view once
					// the load succeeds.
					coverImageView.setTag(R.id.tag_first,bookInfo.coverUrl);
					coverImageView.setTag(R.id.tag_third,this);
					ImageCache.getInstance().displayAsync(coverImageView);
					if (scrollableLayout != null) 
					{
						scrollView.smoothScrollTo(0, 0);
						scrollableLayout.setOpen(true);
					}
				}
				else
				{
					emptyView.setState(2);
				}
			}
			else
			{
				emptyView.setState(2);
			}
		}
		else if(what==100109)
		{
			if(who!=0)
			{
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Only the first element is used; it carries the fetched chapter text that gets
				// written to disk.
				List<StringBuilder> contents = (List<StringBuilder>)obj;
				StringBuilder tmpPath = contents.get(0);
				if(!previewMode)
					addToBookshelfAndRead(tmpPath);
				else
					openDownloadedBook(tmpPath);
			}
		}
		else if(what==62)
		{
			// Builds the comment rows. For example, 5 topics give a header with a "more" link
			// (moreType 1) and rows for the first 3, while 2 topics give a plain header and 2
			// rows. In both cases the last row gets iPosition 2.
			ArrayList<BookMeta.MBookDetailStyle> styles = new ArrayList<BookMeta.MBookDetailStyle>();
			if(who==0)
			{
				List<?> topics = (List<?>)obj;
				if(topics!=null&&topics.size()>0)
				{
					final int tSz = topics.size();
					BookMeta.MBookDetailStyle titleStyle = new BookMeta.MBookDetailStyle();
					titleStyle.headerType = 1;
					titleStyle.displayStyle = 100;
					titleStyle.name = "";
					if(tSz>3)
					{
						titleStyle.groupIndex = 0;
						titleStyle.moreType = 1;
						titleStyle.bookstore = sourceType;
						titleStyle.bookId = bookId;
						titleStyle.name = bookNameView.getText();
						titleStyle.author = authorView.getText().toString();
						titleStyle.moreText = "";
					}
					styles.add(0,titleStyle);
					final int size = tSz<3?tSz:3;
					for(int i=0;i<size;++i)
					{
						BookMeta.MBookDetailStyle topicStyle = new BookMeta.MBookDetailStyle();
						topicStyle.extras = topics.get(i);
						topicStyle.displayStyle = 101;
						if(i==size-1&&topicStyle.extras!=null)
						{
							((BookShareMeta.MbookBarBaseStyleItem)topicStyle.extras).iPosition = 2;
						}
						styles.add(topicStyle);
					}
				}
			}
			// Inserted at index 0, so the topic rows come before any styles the detail already
			// carried; this branch assumes bookInfo was set by an earlier detail reply.
			bookInfo.styles.addAll(0, styles);
			scrollView.setVisibility(View.VISIBLE);
			((View)emptyView.getParent()).setVisibility(View.GONE);
			List<Object> bookMarks = bookInfo.styles;
			// An existing adapter is reused with the new list; only the first reply creates the
			// adapter and its holder.
			CommentAdapter sourceAdapter = (CommentAdapter) commentList.getAdapter();
			if(sourceAdapter!=null)
			{
				sourceAdapter.setItems(bookMarks);
				sourceAdapter.notifyDataSetChanged();
			}
			else
			{
				PlaceholderHolder holder = new PlaceholderHolder(this, bookMarks);
				CommentAdapter adapter = new CommentAdapter(holder);
				commentList.setAdapter(adapter);
			}
		}
		else if(what==7||what==100116)
		{
			if(who==0)
			{
				BookMeta.MOnlineBookDetailInfo book = (BookMeta.MOnlineBookDetailInfo)obj;
				if(book.contents!=null&&book.contents.size()>0)
				{
					bookInfo.contents = book.contents;
					// A chapter count of 0 or below in the reply leaves the known count unchanged.
					if(book.chapterCount>0) bookInfo.chapterCount = book.chapterCount;
					BookMeta.MBookContent info = bookInfo.contents.get(0);
					// An epub can be previewed only when its first chapter has a content path, and
					// it is then fetched by URL instead of by chapter id.
					if("epub".equalsIgnoreCase(bookInfo.format))
					{
						if(com.fenneLin.util.StringUtils.isEmpty(info.contentPath))
							Toast.makeText(this,"\u672c\u4e66\u4e0d\u652f\u6301\u9884\u89c8,\u8bf7\u5148\u52a0\u5165\u4e66\u67b6", Toast.LENGTH_SHORT).show();
						else
							requestChapterByUrl(info.url);
					}
					else
						requestChapter(info);
				}
				else
				{
					Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			}
		}
		else if(what==6||what==100003)
		{
			if(who==0)
			{
				List<StringBuilder> contents = (List<StringBuilder>)obj;
				StringBuilder tmpPath = contents.get(0);
				// When param[2] is 1, the returned text is a URL that must be fetched in raw form,
				// so the flow waits for another reply instead of using the text as content.
				if((Integer)param[2]==1)
				{
					String url = tmpPath.toString();
					BookStoreRequester.getInstance().requestRawUrl(url, false, this);
					showLoadingDialog("\u6b63\u5728\u83b7\u53d6\u7ae0\u8282...");
				}
				else if(!previewMode)
					addToBookshelfAndRead(tmpPath);
				else
					openDownloadedBook(tmpPath);
			}
			else
			{
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			}
		}
		else if(what==100017)
		{
			List<StringBuilder> contents = (List<StringBuilder>)obj;
			StringBuilder content = contents.get(0);
			// Here bookInfo is cast to the subtype that holds download data, so this branch
			// expects a detail reply of that type.
			BookMeta.MYdxBookDetailInfo info = (BookMeta.MYdxBookDetailInfo) bookInfo;
			long bookId = info.bookId;
			int onlineType = info.origin;
			// The content is written under buildOnlineBookPath with type 0, the same folder
			// buildBookFilePath gives for chapter-based formats.
			String tmpPath = BookContentCache.writeFile(buildOnlineBookPath(bookId, 0,info.name), content);
			if(tmpPath==null)
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			else
			{
				Config.SaveOnlineContents(info.name.replaceAll("", "_"), info.contents, info.chapterCount, info.bookId,4,info.origin);
				String coverPath = buildCoverFileName(info);
				if(coverPath!=null) info.coverUrl = coverPath;
				info.intro = introView.getText();
				info.chapterCount = info.contents.size();
				Bundle src = new Bundle();
				src.putString("filename", tmpPath);	
				src.putBoolean("tryread", true);
				src.putInt("groupid", groupId);
				src.putParcelable("bookinfo", info);
				src.putInt("onlinetype", info.bookstore);
				src.putString("", String.valueOf(info.bookId));
				src.putBoolean("", true);
				openReader(src);
				needsReload = true;
			}
		}
		else if(what==100014)
		{
			if(who!=0)
			{
				if(who==Integer.MAX_VALUE)
				{
					// Order confirmation: the dialog shows the account name and the order message,
					// and DetailCallback handles the button choice.
					ReaderDialog dlg = ReaderDialog.showWithLayout(this,R.layout.cmcc_dialog_orderconfirm,true)
					.setButtonTexts(BookStoreLinks.firstButton,BookStoreLinks.secondButton, new String[0]).setLeftButtonColors(-1,-2302756).dismiss()
					.setListener(new DetailCallback(this)).show();
					TextView tv = (TextView)dlg.findViewById(R.id.stTitle);
					tv.setTextColor(AppUtils.getColorSafe(R.color.popdlg_color_fucus));
					tv.setText(FileSynHelper.getInstance().getBaiduUserName());
					AlignedTextView msg = (AlignedTextView)dlg.findViewById(R.id.stContents);
					msg.setRichText(BookStoreLinks.message);
					TextView action = (TextView)dlg.findViewById(R.id.missAction);
					action.setVisibility(View.GONE);
				}
				else if(who==Integer.MAX_VALUE-1)
				{
					// Same dialog as above, but with OpenUserDetailCallback and an optional
					// recharge tip line that is hidden when the tip is empty.
					ReaderDialog dlg = ReaderDialog.showWithLayout(this,R.layout.cmcc_dialog_orderconfirm,true)
					.setButtonTexts(BookStoreLinks.firstButton,BookStoreLinks.secondButton, new String[0])
					.setLeftButtonColors(-1,-2302756).dismiss()
					.setListener(new OpenUserDetailCallback(this)).show();
					TextView tv = (TextView)dlg.findViewById(R.id.stTitle);
					tv.setTextColor(AppUtils.getColorSafe(R.color.popdlg_color_fucus));
					tv.setText(FileSynHelper.getInstance().getBaiduUserName());
					AlignedTextView msg = (AlignedTextView)dlg.findViewById(R.id.stContents);
					msg.setRichText(BookStoreLinks.message);
					TextView action = (TextView)dlg.findViewById(R.id.missAction);
					if(com.fenneLin.util.StringUtils.isEmpty(BookStoreLinks.rechargeTip))
						action.setVisibility(View.GONE);
					else
						action.setText(BookStoreLinks.rechargeTip);
				}
				else if(who==Integer.MIN_VALUE)
				{
					// Starts a login with request code 100; onActivityResult treats a successful
					// result for that code by asking for the order URL again.
					FileSynHelper.getInstance().login(this, "all", 100);
				}
			}
			else
			{
				((BookMeta.MYdxBookDetailInfo) bookInfo).downloadUrl = (String) obj;
				// Storing the returned string as downloadUrl makes addYdxBookToShelf take its
				// download branch this time instead of requesting the order again.
				addYdxBookToShelf();
			}
		}
		else if(what==100110)
		{
			if(who==0)
			{
				String url = (String) obj;
				if(com.fenneLin.util.StringUtils.isNotEmpty(url))
				{
					loadingChapter = true;
					switch(shareType)
					{
					case 1:
					case 2:
						{
							// Share types 1 and 2 get the cover as a bitmap taken from the view's
							// drawable, while types 3, 4 and 0 get the cover URL.
							Bitmap cover = ((BitmapDrawable)coverImageView.getDrawable()).getBitmap();
							ShareManager2.getInstance().share(this,shareType, bookInfo.name, bookInfo.intro, url, null, cover, shareListener);
							break;
						}
					case 3:
					case 4:
						ShareManager2.getInstance().share(this,shareType, bookInfo.name, bookInfo.intro, url, bookInfo.coverUrl, null, shareListener);
						break;
					case 0:
						ShareManager2.getInstance().share(this,shareType, bookInfo.name, bookInfo.name+"--"+bookInfo.intro, url, bookInfo.coverUrl, null, shareListener);
						break;
					case 5:
						// Type 5 posts the book to the book bar instead of sharing a link, with
						// the color taken from skin color slot 20.
						BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
						args.iBid = bookInfo.bookId;
						args.iBookStore = bookInfo.bookstore;
						args.iBookName = bookInfo.name;
						args.iAttachmentChanged = false;
						args.iTypeStr = "";
						args.iStrColor = SkinManager.getInstance().colors[20].iValue;
						args.iType = 2;
						ShareManager2.getInstance().shareBookBar(this, args, shareListener);
						break;
					default:
						break;
					}
				}
				else
					Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			}
		}
		// Reports every what code as handled, including codes no branch matches.
		return true;
	}
	
	private void openReader(Bundle src)
	{
		int coverLeft = coverImageView.getPaddingLeft();
		int coverTop = coverImageView.getPaddingTop();
		int rightPadding = coverImageView.getPaddingRight();
		int bottomPadding = coverImageView.getPaddingBottom();
		int[] location = new int[2];
		coverImageView.getLocationInWindow(location);
		coverImageView.buildDrawingCache();
		// Crops the drawing cache to the cover's content area. For example, a 120x160 view with
		// 10px padding on every side gives a 100x140 bitmap taken at (10,10).
		Bitmap cover = Bitmap.createBitmap(coverImageView.getDrawingCache(),coverLeft,coverTop,coverImageView.getWidth()-rightPadding-coverLeft,coverImageView.getHeight()-bottomPadding-coverTop);
		// The scaled copy handed to MyApplication has the same size but is a separate bitmap,
		// which is why the crop can be recycled right after.
		MyApplication.getInstance().setCachedBitmap(Bitmap.createScaledBitmap(cover,cover.getWidth(),cover.getHeight(),false));
		coverImageView.destroyDrawingCache();
		if(!cover.isRecycled())
			cover.recycle();
		Rect rect = new Rect();
		// The same content area in window coordinates; the reader gets it as open and close
		// rectangles only in portrait orientation.
		rect.set(coverLeft+location[0], coverTop+location[1], location[0]+coverImageView.getWidth()-rightPadding, location[1]+coverImageView.getHeight()-bottomPadding);
		if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
		{
			src.putParcelable("openrect", rect);
			src.putParcelable("closerect", rect);
		}
		// Skipping the launch while finishing keeps the reader from opening after this page has
		// started to close.
		if (!isFinishing()) 
		{
			TextReader.openReader(src);
		} 
	}
	
	private void requestChapter(BookMeta.MBookContent info)
	{
		if(sourceType==1)
			BookStoreDataLoader.getInstance().requestChapterDetail((int) bookId, info.chapterId, 0, info.name, false, this);
		else
		{
			// The chapter is tagged with the book's origin before the request, so the requester
			// sees which origin it came from.
			info.origin = bookInfo.origin;
			BookStoreRequester.getInstance().requestChapterDetail(info, false, this);
		}
		showLoadingDialog("\u6b63\u5728\u83b7\u53d6\u7ae0\u8282...");
	}
	
	private void requestChapterByUrl(String url)
	{
		BookStoreRequester.getInstance().requestUrl(url,false,this);
		showLoadingDialog("\u6b63\u5728\u83b7\u53d6\u7ae0\u8282...");
	}
	
	private void updateReadButtons(BookMeta.MBookSimpleInfo bookInfo)
	{
		// Does nothing while needsReload is false or the book has not loaded yet; it clears the
		// flag only after a real lookup.
		if(needsReload&&bookInfo!=null)
		{
			int[] broken = new int[1];
			uniqueId = Config.getUniqueIdByBid(bookInfo.bookId,broken);
			// A nonzero broken flag is kept and passed to the reader with the record id when the
			// read button opens the book.
			uniqueIdLocal = broken[0]!=0;
			SpannableString text = new SpannableString(uniqueId>0?"":"");
			text.setSpan(new AbsoluteSizeSpan(20,true), 0, Math.min(1, text.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			readButton.setText(text);
			if(uniqueId>0)
			{
				readButton.setVisibility(View.VISIBLE);
				startReadButton.setVisibility(View.GONE);
			}
			else
			{
				// The condition only reaches the subtype cast when the book is an epub with
				// payment info; the label then depends on whether a download URL is still missing.
				if("epub".equalsIgnoreCase(bookInfo.format)
						&&com.fenneLin.util.StringUtils.isNotEmpty(((BookMeta.MOnlineBookDetailInfo)bookInfo).payInfo)
						&&com.fenneLin.util.StringUtils.isEmpty(((BookMeta.MYdxBookDetailInfo)bookInfo).downloadUrl))
				{
					text = new SpannableString("");
				}
				else
					text = new SpannableString("");
				text.setSpan(new AbsoluteSizeSpan(20,true), 0, Math.min(1, text.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				startReadButton.setText(text);
				startReadButton.setVisibility(View.VISIBLE);
			}
			needsReload = false;
		}
	}
	
	private void addToBookshelfAndRead(StringBuilder ref)
	{
		// The flying-cover animation starts before the file is written, so it plays even when
		// saving fails.
		flyImageView.setVisibility(View.VISIBLE);
		flyImageView.setImageDrawable(coverImageView.getDrawable());
		flyImageView.clearAnimation();
		flyImageView.startAnimation(coverAnimation);
		String bookName;
		BookMeta.MOnlineBookDetailInfo info = bookInfo;
		long bookId = info.bookId;
		int onlineType = info.origin;
		bookName = info.name;
		// Writes the chapter under folder type 0; the shelf record title built below with
		// buildBookFilePath points to the same place for chapter-based formats.
		String tmpPath = BookContentCache.writeFile(buildOnlineBookPath(bookId, 0,bookName), ref);
		if(tmpPath==null)
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		else
		{
			String onlineFile = info.name.replaceAll("", "_");
			int type;
			// Type 5 or 4 is passed both to the saved contents and as the record's count.
			if(info.status.contains(""))
				type = 5;
			else
				type = 4;
			Config.SaveOnlineContents(onlineFile, info.contents, info.chapterCount, info.bookId,type,info.origin);
			ItemInfo itemInfo = new ItemInfo();
			itemInfo.selected = false;
			itemInfo.visible = false;
			itemInfo.position = groupId;
			itemInfo.count = type;
			itemInfo.title = buildBookFilePath(bookId, info.format, bookName);
			itemInfo.rating = 0.0;
			itemInfo.index = info.bookstore;
			itemInfo.author = "";
			String coverPath = buildCoverFileName(info);
			if(coverPath!=null) info.coverUrl = coverPath;
			info.intro = introView.getText();
			if(addToShelf)
			{
				// AddBookshelf returning -1 leaves the record in the group that came with the
				// intent.
				int groupId = Config.AddBookshelf("", true);
				if(groupId!=-1)
					itemInfo.position = groupId;
			}
			// res[0] of -10 means a new record was added. A value of 0 or more means the book was
			// already recorded, and it is compared with the intended group to pick the message.
			long[] res = Config.AddReadRecord(-1, itemInfo, info);
			if(res[0]==-10)
			{
				if(itemInfo.position!=Integer.MAX_VALUE)
					Config.UpdateGroupToTop(itemInfo.position, true);
				MyApplication.getInstance().stopHelperService();
				Toast.makeText(getApplicationContext(), addToShelf?"":"\u4e66\u7c4d\u6210\u529f\u52a0\u5165\u4e66\u67b6", Toast.LENGTH_SHORT).show();
				needsReload = true;
			}
			else if(res[0]>=0)
			{
				if(addToShelf&&itemInfo.position==res[0])
				{
					if(itemInfo.position!=Integer.MAX_VALUE)
						Config.UpdateGroupToTop(itemInfo.position, true);
					Toast.makeText(getApplicationContext(), "\u6b64\u4e66\u5df2\u5728\u8bfb\u4e66\u8ba1\u5212\u4e2d", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "\u6b64\u4e66\u5df2\u7ecf\u5728\u4e66\u67b6\u4e0a", Toast.LENGTH_SHORT).show();
				}
			}
			TaskReporter.reportBookshelfUse(info.bookId, info.name, info.author);
			// Only the newly-added branch sets needsReload, so when the book was already on the
			// shelf this call leaves the buttons as they are unless the flag was already set.
			updateReadButtons(info);
		}
	}
	
	private void openDownloadedBook(StringBuilder ref)
	{
		String bookName;
		BookMeta.MOnlineBookDetailInfo info = bookInfo;
		long bookId = info.bookId;
		int onlineType = info.origin;
		bookName = info.name;
		// Same write as addToBookshelfAndRead, but no shelf record is created; the reader opens
		// the file in try-read mode.
		String tmpPath = BookContentCache.writeFile(buildOnlineBookPath(bookId, 0,bookName), ref);
		if(tmpPath==null)
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		else
		{
			int type;
			if(info.status.contains(""))
				type = 5;
			else
				type = 4;
			Config.SaveOnlineContents(info.name.replaceAll("", "_"), info.contents, info.chapterCount, info.bookId,type,info.origin);
			String coverPath = buildCoverFileName(info);
			if(coverPath!=null) info.coverUrl = coverPath;
			info.intro = introView.getText();
			Bundle src = new Bundle();
			src.putString("filename", tmpPath);	
			src.putBoolean("tryread", true);
			src.putInt("groupid", groupId);
			src.putParcelable("bookinfo", info);
			src.putInt("onlinetype", info.bookstore);
			src.putString("", String.valueOf(info.bookId));
			openReader(src);
			// Setting needsReload makes onResume check the shelf again after the reader closes.
			needsReload = true;
		}
	}
	
	private void requestBookContents()
	{
		if(sourceType==1)
			BookStoreDataLoader.getInstance().requestChapterList((int)bookId, 1, false, this);
		else
			BookStoreRequester.getInstance().requestChapterList(bookInfo.bookId, bookInfo.origin, 0, false, this);
	}
	
	public final boolean handleViewClick(View v)
	{
		// The base class gets the click first; only clicks it does not handle reach the checks
		// below.
		if(!super.handleViewClick(v))
		{
			if(v==rightButton)
			{
				MyApplication.flagT = true;
				// Sets the application flag and closes every activity above MainSlidingActivity,
				// which takes the user back to the shelf screen.
				ActivityStack.getInstance().finishAboveClass(MainSlidingActivity.class);
			}
			else if(v==readButton)
			{
				if(bookInfo!=null)
				{
					if(uniqueId>0)
					{
						if(downloadState!=0)
							Toast.makeText(this, "~\u4e66\u7c4d\u6b63\u5728\u4e0b\u8f7d~", Toast.LENGTH_SHORT).show();
						else
						{
							String bookName;
							BookMeta.MOnlineBookDetailInfo info = bookInfo;
							long bookId = info.bookId;
							int onlineType = info.origin;
							bookName = info.name;
							// For a book already on the shelf, the file path comes from the same
							// builder that addYdxBookToShelf and addToBookshelfAndRead use for the
							// record title.
							String tmpPath = buildBookFilePath(bookId, bookInfo.format, bookInfo.name);
							if(com.fenneLin.util.StringUtils.isNotEmpty(tmpPath))
							{
								Bundle src = new Bundle();
								src.putLong("uniqueid", uniqueId);	
								src.putBoolean("", uniqueIdLocal);
								src.putString("filename", tmpPath);	
								src.putString("", String.valueOf(bookInfo.bookId));
								src.putInt("onlinetype", bookInfo.bookstore);
								src.putParcelable("bookinfo", bookInfo);
								openReader(src);
							}
						}
					}
					else
					{
						BookMeta.MOnlineBookDetailInfo info = bookInfo;
						// A preview needs the first chapter. Without a contents list, the list is
						// requested first, and its reply then asks for that chapter.
						if(info.contents!=null&&info.contents.size()>0)
						{
							BookMeta.MBookContent chapter = info.contents.get(0);
							if("epub".equalsIgnoreCase(info.format))
							{
								if(com.fenneLin.util.StringUtils.isEmpty(chapter.contentPath))
									Toast.makeText(this,"\u672c\u4e66\u4e0d\u652f\u6301\u9884\u89c8,\u8bf7\u5148\u52a0\u5165\u4e66\u67b6", Toast.LENGTH_SHORT).show();
								else
								{
									requestChapterByUrl(chapter.url);
									previewMode = true;
								}
							}
							else
							{
								requestChapter(chapter);
								previewMode = true;
							}	
						}
						else
						{
							requestBookContents();
							previewMode = true;
						}
					}
				}
			}
			else if(v==startReadButton)
			{
				if(bookInfo!=null)
				{
					// The start-read and add-shelf buttons follow the same path and differ only in
					// addToShelf. An epub goes to the download path, and any other format fetches
					// the first chapter with previewMode false, so it ends in
					// addToBookshelfAndRead.
					addToShelf = false;
					BookMeta.MOnlineBookDetailInfo info = bookInfo;
					if("epub".equalsIgnoreCase(info.format))
					{
						addYdxBookToShelf();
					}
					else
					{
						if(info.contents!=null&&info.contents.size()>0)
						{
							requestChapter(info.contents.get(0));
							previewMode = false;
						}
						else
						{
							requestBookContents();
							previewMode = false;
						}
					}
				}
			}
			else if(v==emptyView)
			{
				// Retry after a failed detail request: the detail is requested again and the empty
				// view goes back to its loading state.
				refreshDetail();
				emptyView.setState(1);
			}
			else if(v==chapterCountView.getParent())
			{
				Bundle bundle = new Bundle();
				bundle.putParcelable("default_intent_key", bookInfo);
				bundle.putInt("groupid", groupId);
				ActivityStack.getInstance().startTopActivityOfClass(Detail_BookContents.class, bundle);
				// The contents screen may change shelf state, so the shelf is checked again in
				// onResume on return.
				needsReload = true;
			}
			else if(v==addShelfButton)
			{
				if(bookInfo!=null)
				{
					addToShelf = true;
					BookMeta.MOnlineBookDetailInfo info = bookInfo;
					if("epub".equalsIgnoreCase(info.format))
					{
						addYdxBookToShelf();
					}
					else
					{
						if(info.contents!=null&&info.contents.size()>0)
						{
							requestChapter(info.contents.get(0));
							previewMode = false;
						}
						else
						{
							requestBookContents();
							previewMode = false;
						}
					}
				}
			}
			else if(v.getId()==R.id.title)
			{
				scrollView.smoothScrollTo(0, 0);
				if(scrollableLayout!=null)
					scrollableLayout.setOpen(true);
			}
		}
		// Always reports the click as consumed.
		return true;
	}
	
	private void addYdxBookToShelf()
	{
		BookMeta.MYdxBookDetailInfo info = (BookMeta.MYdxBookDetailInfo) bookInfo;
		// Downloads only when a download URL is known. Otherwise, if an order URL exists, the
		// order flow (reply code 100014) supplies one; with neither, nothing happens.
		if(com.fenneLin.util.StringUtils.isNotEmpty(info.downloadUrl))
		{
			String bookName = info.name.replaceAll("", "_");
			int bookType = FileUtils.getFileTypeByExtension(info.format);
			String tmpPath = null;
			long bid = info.bookId;
			int onlineType = info.origin;
			tmpPath = buildBookFilePath(bid, info.format, info.name);
			ItemInfo itemInfo = new ItemInfo();
			itemInfo.selected = false;
			itemInfo.visible = false;
			itemInfo.position = groupId;
			itemInfo.count = bookType;
			itemInfo.title = tmpPath;
			itemInfo.rating = 0.0;
			itemInfo.index = info.bookstore;
			// For downloaded books the record's author field holds the formatted file size, and
			// version is set to 2.
			itemInfo.author = FileUtils.formatFileSize(info.fileSize);
			itemInfo.version = 2;
			String coverPath = buildCoverFileName(info);
			if(coverPath!=null) info.coverUrl = coverPath;
			if(addToShelf)
			{
				int groupId = Config.AddBookshelf("", true);
				if(groupId!=-1)
					itemInfo.position = groupId;
			}
				long[] res = Config.AddReadRecord(-1, itemInfo, info);
				// For a new record, uniqueId becomes res[2] and downloadState 2 before the
				// download is dispatched below.
				if(res[0]==-10)
				{
					if(itemInfo.position!=Integer.MAX_VALUE)
						Config.UpdateGroupToTop(itemInfo.position, true);
					MyApplication.getInstance().stopHelperService();
					Toast.makeText(getApplicationContext(), addToShelf?"":"\u4e66\u7c4d\u6210\u529f\u52a0\u5165\u4e66\u67b6", Toast.LENGTH_SHORT).show();
					needsReload = true;
					uniqueId = res[2];
					downloadState = 2;
					updateReadButtons(info);
				}
				else if(res[0]>=0)
				{
					if(addToShelf&&itemInfo.position==res[0])
					{
						if(itemInfo.position!=Integer.MAX_VALUE)
							Config.UpdateGroupToTop(itemInfo.position, true);
						Toast.makeText(getApplicationContext(), "\u6b64\u4e66\u5df2\u5728\u8bfb\u4e66\u8ba1\u5212\u4e2d", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "\u6b64\u4e66\u5df2\u7ecf\u5728\u4e66\u67b6\u4e0a", Toast.LENGTH_SHORT).show();
					}
					uniqueId = res[2];
					downloadState = 0;
					updateReadButtons(info);
					return;
				}
				TaskReporter.reportBookshelfUse(info.bookId, info.name, info.author);
				BookMeta.MBookDetailInfo tmp = new BookMeta.MBookDetailInfo();
				tmp.bookId = info.bookId;
				tmp.bookstore = info.bookstore;
				tmp.name = info.name;
				tmp.coverUrl = info.coverUrl;
				DownloadSource ds = new DownloadSource();
				ds.url = info.downloadUrl;
				ds.sizeText = FileUtils.formatFileSize(info.fileSize);
				tmp.downloadSource = ds;
				DownloadTask task = BookDownloadManager.createTask(tmp, info.format, tmpPath, "");
				task.uniqueId = uniqueId;
				// The task is dispatched, with the flying-cover animation, only when removeTask
				// returns false.
				if(!BookDownloadManager.removeTask(task))
				{
					flyImageView.setVisibility(View.VISIBLE);
					flyImageView.setImageDrawable(coverImageView.getDrawable());
					flyImageView.clearAnimation();
					flyImageView.startAnimation(coverAnimation);	
					BookDownloadManager.dispatchTask(task);
				}
		}
		else if(com.fenneLin.util.StringUtils.isNotEmpty(info.orderUrl))
		{
			BookStoreRequester.getInstance().requestRechargeUrl(info.orderUrl, this);
			showLoadingDialog("\u6b63\u5728\u83b7\u53d6\u8ba2\u8d2d\u4fe1\u606f...");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The share manager receives every activity result, whatever its request code.
		QqShareManager.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the login started in the 100014 branch; after a successful
		// login the order request is repeated.
		if (requestCode == 100 && resultCode == RESULT_OK) 
		{
			BookStoreRequester.getInstance().requestRechargeUrl(BookStoreLinks.orderUrl,this);
		}
	}

	public static String getStatusLabel(int state)
	{
		String label;
		// Maps states 0 to 5 to their labels; any other state gets the default label.
		if(state==0)
		{
			label = "";
		}
		else if(state==1)
		{
			label = "";
		}
		else if(state==2)
		{
			label = "";
		}
		else if(state==3)
		{
			label = "";
		}
		else if(state==4)
		{
			label = "";
		}
		else if(state==5)
		{
			label = "";
		}
		else
			label = "";
		return label;
	}
	
	public static String buildOnlineBookPath(long bookId,int type,String bookName)
	{
		StringBuilder sb = new StringBuilder(256);
		// For example, bookId 42 and type 0 give
		// rootDir/.iBook_tmp123/Books/OnlineFree/42/<name>/0.
		sb.append(AppPaths.rootDir+"/.iBook_tmp123/Books/OnlineFree/");
		sb.append(bookId+"");
		sb.append('/');
		sb.append(bookName.replaceAll("","_"));
		sb.append('/');
		sb.append(type+"");
		return sb.toString();
	}
	
	/** How the reader reads a book file: by its extension, and an online book (under the folder buildOnlineBookPath names) chapter by chapter (4). */
	public static int readModeOf(String path)
	{
		int mode = FileUtils.getFileTypeByPath(PathUtils.getFileName(path));
		// The prefix must stay identical to the one the path builders write; otherwise an online
		// book falls back to its extension-based mode.
		return mode == 2 && path.startsWith(AppPaths.rootDir+"/.iBook_tmp123/Books/OnlineFree/") ? 4 : mode;
	}
	
	public static String buildBookFilePath(long bookId,String ext,String bookName)
	{
		String tmpPath = null;
		// An empty book name gives null, and the read button then skips opening the reader.
		if(!com.fenneLin.util.StringUtils.isEmpty(bookName))
		{
			StringBuilder sb = new StringBuilder(256);
			sb.append(AppPaths.rootDir+"/.iBook_tmp123/Books/OnlineFree/");
			sb.append(bookId+"");
			sb.append('/');
			bookName = bookName.replaceAll("","_");
			// epub books are stored with the .ipub suffix. Formats not listed here fall into the
			// <name>/0 folder, which is also where buildOnlineBookPath with type 0 points.
			if("".equalsIgnoreCase(ext)) sb.append(bookName+"");
			else if("epub".equalsIgnoreCase(ext)) sb.append(bookName+".ipub");
			else if("txt".equalsIgnoreCase(ext)) sb.append(bookName+"");
			else
			{
				sb.append(bookName);
				sb.append('/');
				sb.append(0+"");
				sb.append("");
			}
			tmpPath = sb.toString();
		}
		return tmpPath;
	}
	
	public final String buildCoverFileName(BookMeta.MOnlineBookDetailInfo info)
	{
		Bitmap cover = null;
		// The bitmap is used only when the view has a tag, set in onCreate or by onImageLoaded;
		// otherwise a null bitmap is passed on.
		if(coverImageView.getTag()!=null)
		{
			BitmapDrawable drawable = (BitmapDrawable)coverImageView.getDrawable();
			if(drawable!=null)
				cover = drawable.getBitmap();	
		}
		String bookName = info.name.replaceAll("","_");
		String ext = "";
		if("epub".equalsIgnoreCase(info.format)) {ext = ".epub";}
		else if("".equalsIgnoreCase(info.format)){ext = "";}
		else if("txt".equalsIgnoreCase(info.format)){ext = ".txt";}
		// Callers replace coverUrl with the returned path only when it is non-null.
		return AppUtils.saveCoverBitmap(info.bookId+"_", bookName+ext, cover);
	}

	@Override
	public void onAnimationEnd(Animation animation) 
	{
		// Hides the flying copy of the cover once the one-second animation ends.
		flyImageView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) 
	{
		
	}

	@Override
	public void onAnimationStart(Animation animation) 
	{
		
	}

	@Override
	public final void applyTheme() 
	{
		super.applyTheme();
		findViewById(R.id.title_bar).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookopepanel_bg,new int[0]));
		rightButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_bookshelf, new int[0]));
		bookNameView.setColors(SkinManager.getInstance().colors[2],SkinManager.getInstance().nightColors[2]);
		authorView.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		categoryView.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		wordCountView.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		readersView.setColors(SkinManager.getInstance().colors[4],SkinManager.getInstance().nightColors[4]);
		startReadButton.setTextColor(SkinManager.getInstance().colors[10].iValue);
		readButton.setTextColor(SkinManager.getInstance().colors[10].iValue);
		addShelfButton.setTextColor(SkinManager.getInstance().colors[10].iValue);
		((AutoNightTextView)findViewById(R.id.chapter_text)).setColors(SkinManager.getInstance().colors[2],SkinManager.getInstance().nightColors[2]);
		chapterCountView.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		updateTimeView.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		bottomBarView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.divider,new int[]{0}));
		introView.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		ListViewInvalidator.invalidateViews(bookNameView);
		introView.setFirstLineColor(SkinManager.getInstance().colors[2].iValue);
		ListViewInvalidator.invalidateViews(introView);
		commentList.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector, new int[]{0}));
		View topBarView = findViewById(R.id.title_bar);
		ViewGroup.LayoutParams  lp = topBarView.getLayoutParams();
		if(lp==null)
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Measures the title bar on its own to learn its height; a fixed height is measured
		// exactly, otherwise the bar is left unconstrained.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0 ,lp.width);
		int height  = lp.height;
		int heightSpec;
		if (height > 0) 
		{
			heightSpec = View.MeasureSpec.makeMeasureSpec(height,View.MeasureSpec.EXACTLY);
		} 
		else 
		{
			heightSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		}
		topBarView.measure(widthSpec,heightSpec);
		int offset = topBarView.getMeasuredHeight();
		// Bottom padding equal to the bar height, for example 48px for a 48px bar, keeps the end
		// of the scroll content from being hidden by the bar.
		scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(), scrollView.getPaddingRight(), offset);
	}

	@Override
	public final void onImageLoaded(ImageView image, boolean result,
			String requestUrl) 
	{
		Object flag = image.getTag(R.id.tag_vertical_scale);
		// A missing vertical-scale tag counts as scalable.
		boolean scalable = true;
		if(flag!=null)
			scalable = (Boolean)flag;
		if(result&&scalable)
		{
			// The tag is set only when the load succeeded and the image is scalable, and
			// buildCoverFileName needs a non-null tag to save the cover.
			image.setTag(2);
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog) 
	{
		dismissLoadingDialog();
		if(sourceType==1)
		{
			BookStoreDataLoader.getInstance();
			// Both branches cancel every pending request in HttpManager, not only this page's
			// requests.
			HttpManager.getInstance().cancelRequests();
		}
		else
		{
			BookStoreRequester.getInstance();
			HttpManager.getInstance().cancelRequests();
		}
	}

	@Override
	protected final void finishActivity() 
	{
		// RESULT_OK is set before finishing, so the caller always receives it when this page
		// closes.
		this.setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean rv;
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// Back goes through finishActivity so the result is set; all other keys go to the base
			// class.
			finishActivity();
			rv = true;
		}
		else
			rv =  super.onKeyDown(keyCode, event);
		return rv;
	}
}
