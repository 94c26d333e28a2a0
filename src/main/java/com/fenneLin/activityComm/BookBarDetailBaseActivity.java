/*
 * Base activity for a book-bar topic detail screen. It shows the topic, a flat list of comments
 * and replies, and bottom buttons to publish, like and share. initViews looks up the views,
 * disables the action buttons and calls loadTopicDetail. That method sends a topic-detail request
 * and a replies request; both answer through OnNewDataArrived, keyed by request id, in either
 * order. Replies become one list of rows that mixes headers, top-level comments, nested replies
 * and "view more" rows, whose iStyle and iType values drive their drawing. A share runs from a
 * share-URL request, through an optional picture download handled in onComplete, to shareTopic.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenneLin.adapter.BookBarCommentAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta.MBookBarCommentItem;
import com.fenneLin.bookshare.BookShareMeta.MBookBarCommentSet;
import com.fenneLin.bookshare.BookShareMeta.MBookBarCommentSmallItem;
import com.fenneLin.bookshare.BookShareMeta.MBookBarPublishArgs;
import com.fenneLin.bookshare.BookShareMeta.MbookBarCommentHeaderItem;
import com.fenneLin.bookshare.BookShareMeta.MbookSmallBarTopicDetail;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookshare.BookSharePublishManager.BookReShareRefresh;
import com.fenneLin.bookshare.BookSharePublishManager.TopicPublisRfesh;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.home.ScrollHideListener;
import com.fenneLin.home.ScrollVisibilityListener;
import com.fenneLin.misc.ShareCallback2;
import com.fenneLin.misc.ShareManager2;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.QqShareManager;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BookBarInputToolNoteDetail;
import com.fenneLin.views.BookBarInputToolNoteDetailSendCallback;
import com.fenneLin.views.CommentCallback;
import com.fenneLin.views.DrawableUtils;
import com.fenneLin.views.GridViewContainer;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen logic shared by topic-detail subclasses. The class is itself the callback for API
 * responses, HTTP downloads, publish refreshes, list paging and clicks, so every network result
 * and tap comes back through its own methods.
 */
public class BookBarDetailBaseActivity extends BookBarBaseActivity implements OnClickListener, BookReShareRefresh, TopicPublisRfesh, HttpCallback, IndexSelectionListener {

	protected View topView;
	protected View bottomView;
	/**
	 * attitude is 1 once the user has liked the topic, which blocks a second like. upCount is the
	 * cached like count; a like that succeeds adds one to it locally instead of reloading the
	 * topic.
	 */
	private int attitude,upCount;
	/**
	 * Starts from the topic detail's reply count and goes up by one in onComplete(long) after each
	 * publish, which keeps the header title and counter current without a reload.
	 */
	private int replyCount;
	private NetRequestEmptyView emptyView;
	/**
	 * Static, so one loading dialog is shared by every instance. showProgress creates it only when
	 * it is null, and dismissProgress dismisses it and sets it back to null.
	 */
	protected static Dialog progressDialog;
	/**
	 * viewMode flips between 0 and 1 from menu item 0, and sortType flips the same way in
	 * toggleSortOrder. loadReplies sends both with each request. Header rows set iOrder to true
	 * when sortType is 0.
	 */
	protected int viewMode = 0, sortType = 1;
	/**
	 * Replaced by the intent value in initViews and onNewIntent. Publish and refresh callbacks
	 * compare their id with it and ignore other topics.
	 */
	protected long topicId = 52;
	/**
	 * Null until request 18 succeeds, and set back to null by loadTopicDetail. The publish,
	 * opinion and share paths cast it to MbookSmallBarTopicDetail.
	 */
	protected Object topicDetail;
	View publishButton, likeButton, shareButton;
	View currentTab;
	View commentsTab;
	ImageView backButton, moreButton;
	AutoNightImageView commentIcon, likeIcon, shareIcon;
	AutoNightTextView commentCountText, likeCountText, shareText,
			opinionButton;
	protected PullToRefreshListView listView;
	protected AlignedTextView backToTopView;
	/**
	 * Read from the intent's second extra; isSpecialEntry treats -1 and 3 as special.
	 */
	protected int entryType = 0;
	protected int specialFlag = 0;
	/**
	 * Stored by setSupportCount and copied into the publish arguments when the user comments from
	 * the opinion button.
	 */
	int supportPoint;
	String supportText;
	LinearLayout inputContainer;
	BookBarInputToolNoteDetail inputTool;
	/**
	 * loadReplies sets this to null before each request. Together with topicDetail it tells the
	 * response handler whether anything has loaded yet, which decides whether the empty view is
	 * hidden.
	 */
	protected MBookBarCommentSet commentSet;
	/**
	 * The "all comments" header row that showComments places ahead of the regular comments.
	 * onComplete(long) rewrites its title and count after a publish.
	 */
	MbookBarCommentHeaderItem commentHeader;
	/**
	 * Vertical container added as the list's header view in initViews. topView and bottomView are
	 * placed in it.
	 */
	LinearLayout headerContainer;
	/**
	 * Each listener below is built once per instance at field initialisation, and each gets this
	 * activity.
	 */
	ShareCallback2 shareListener = new SyncCallbackListener(this);

	ScrollVisibilityListener scrollListener = new BottomPaddingListener(this);
	OnItemClickListener itemClickListener = new PerformItemClickListener(this);
	OnItemLongClickListener itemLongClickListener = new CommentLongClickListener(this);
	CommentCallback adapterCallback = new CommentItemClickListener2(this);
	/**
	 * Adapter index of the row that the reply input targets once login returns with result 1.
	 */
	int selectedIndex = 0;
    boolean firstLoad = true;
    BookBarInputToolNoteDetailSendCallback inputListener = new ReplySubmitListener(this);

	/**
	 * Sends attitude 1 for the current topic. A success comes back as request 36 and updates the
	 * like counter and icon.
	 */
	private void likeTopic() {
		BookShareAPI.getInstance().GetPersonalAttitudeTopic(topicId, 1,BookBarDetailBaseActivity.this);
	}

	// request ids: 18 topic detail, 19 replies, 36 like, 56 replies of a reply, 55 reply published, 54 share url
	@Override
	public boolean OnNewDataArrived(int requestId, int arg1, Object result,
			Object... extra) {
		// Runs first, so the pull-to-refresh indicator stops on every response, including those
		// the base class handles.
		listView.finishRefresh();
		// The base class gets the first chance at every response. This method only handles it when
		// the base class does not; when the base class does, it returns false.
		if (!super.OnNewDataArrived(requestId, arg1, result, extra)) {
			// arg1 0 is success; any other value takes the failure branch below.
			if (arg1 == 0) {
				if (requestId == 18) {
					topicDetail = result;
					setTopicDetail(result);
					// If no adapter exists yet, one is built here. It uses the reply list if
					// replies came first, otherwise an empty list, so replies that come later
					// reach showComments' existing-adapter path.
					BookBarCommentAdapter adapter = (BookBarCommentAdapter) listView
							.getDataAdapter();
					if(adapter == null) {
						List<MBookBarCommentItem> list;
						if (commentSet != null)
							list = commentSet.iComments;
						else
							list = new ArrayList<MBookBarCommentItem>();
						PlaceholderHolder holder = new PlaceholderHolder(BookBarDetailBaseActivity.this, list);
						adapter = new BookBarCommentAdapter(holder, adapterCallback);
						listView.setAdapter(adapter);
					}
					MbookSmallBarTopicDetail detail = (MbookSmallBarTopicDetail) result;
					commentCountText.setText(detail.iReplyCount + "");
					// Only the liked state changes the icon, to the pressed image tinted with skin
					// color 4. Otherwise the icon applyTheme set stays.
					if(detail.iAttitude == 1){
						likeIcon.setImageDrawable(SkinManager
								.getTintedDrawable(R.drawable.bookbar_topic_comment_good_pressed, SkinManager.getInstance().colors[4].iValue));
					}
					likeCountText.setText(detail.iUpCount + "");
					attitude = detail.iAttitude;
					upCount = detail.iUpCount;
					replyCount = detail.iReplyCount;
					topView.setVisibility(View.VISIBLE);
					publishButton.setVisibility(View.VISIBLE);
					// For topics of type 9, only the poster keeps the publish button; it is hidden
					// for other users.
					if (detail.iType == 9
							&& InforSyn.getInstance().getUser().getUserId() != detail.iPosterId) {// no
																							// publish
						publishButton.setVisibility(View.GONE);
					}
					// initViews left these buttons unclickable. They are enabled only now, because
					// their handlers read the topic detail that has just been stored.
					publishButton.setClickable(true);
					likeButton.setClickable(true);
					shareButton.setClickable(true);
					moreButton.setClickable(true);
				} else if (requestId == 19) {
					
					// extra[0] tells whether the page replaces the list (true) or adds to it
					// (false).
					boolean refresh = (Boolean) extra[0];
					MBookBarCommentSet result2 = (MBookBarCommentSet) result;
					commentSet = result2;
					// An empty page when loading more only shows a toast. An empty first page
					// still goes to showComments, so the header rows appear.
					if (result2.iComments.size() <= 0 && !refresh) {
						Toast.makeText(BookBarDetailBaseActivity.this,
								"~没有更多数据~", Toast.LENGTH_SHORT).show();
					} else {
						showComments(commentSet, refresh);
					}
					moreButton.setClickable(true);
				} else if(requestId == 36){
					// A successful like updates attitude, the count and the icon at once, with no
					// new request.
					Toast.makeText(BookBarDetailBaseActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
					attitude = 1;
					upCount++;
					likeCountText.setText(upCount+"");
					likeIcon.setImageDrawable(SkinManager
							.getTintedDrawable(
									R.drawable.bookbar_topic_comment_good_pressed,
									SkinManager.getInstance().colors[4].iValue));
				}else if (requestId == 56) {
					// extra[0] is an array whose first two entries are the parent reply id and the
					// list position where the fetched replies go.
					Object[] x = (Object[]) extra[0];
					long replyId = (Long) x[0];
					int pos = (Integer) x[1];
					int hasMoreType = (Integer) x[2];
					Map result2 = (Map) result;
					List<MBookBarCommentItem> list = (List) result2
							.get("comments");
					BookBarCommentAdapter adapter = (BookBarCommentAdapter) listView
							.getDataAdapter();
					if (adapter != null && list.size() > 0) {
						MBookBarCommentItem current;
						// A position at or past the end of the list leaves current null, and the
						// replies are then added at the end.
						if (adapter.host.items.size() <= pos) {
							current = null;
						} else {
							current = (MBookBarCommentItem) adapter.host.items.get(pos);
						}
						// Only positions above 0 are handled, because the row before pos is the
						// anchor that sets the new rows' styles.
						if (pos > 0) {
							MBookBarCommentItem prev = (MBookBarCommentItem) adapter.host.items.get(pos - 1);
							if (current == null) {
								adjustCommentStyle(prev, list);
								adapter.host.items.addAll(pos, list);
								adapter.notifyDataSetChanged();

							} else if (prev.iId == replyId) {
								// Style 5 is the "view more" row built by preprocessComments. It
								// is moved to point at the newest loaded reply and its loaded
								// count grows. Example: iReplyCount 12 and 3 loaded; a page of 5
								// gives 8, so the row stays and the last reply gets iType 2.
								// Another 5 gives 13, which is at least 12, so the row is removed
								// and the last reply gets iType 3.
								if (5 == current.iStyle) {
									adjustCommentStyle(prev, list);
									MBookBarCommentItem item = list.get(list.size() - 1);

									current.iContent = "查看更多";
									current.iId = item.iId;
									current.iReplyReplyId = item.iReplyReplyId;
									current.iCurrentReplyCount += list.size();
									if (item instanceof MBookBarCommentSmallItem) {
										((MBookBarCommentSmallItem) item).iType = 2;
									}
									if (current.iCurrentReplyCount >= current.iReplyCount) {
										if (item instanceof MBookBarCommentSmallItem) {
											((MBookBarCommentSmallItem) item).iType = 3;
										}
										// The row is removed before addAll, so the new replies
										// take its place. When the row is kept, inserting at pos
										// pushes it below the new replies.
										adapter.host.items.remove(pos);
									} else {
										if (item instanceof MBookBarCommentSmallItem) {
											((MBookBarCommentSmallItem) item).iType = 2;
										}
									}
									adapter.host.items.addAll(pos, list);
									adapter.notifyDataSetChanged();
								} else if (1 == current.iStyle
										|| current.iStyle == 0) {
									adjustCommentStyle(prev, list);
									adapter.host.items.addAll(pos, list);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}
				} else if (requestId == 55) {
					// extra[0] holds the parent reply id, the new item id, the list position and a
					// type, in that order, for the follow-up step.
					Object[] x = (Object[]) extra[0];
					long replyId = (Long) x[0];
					long id = (Long) x[1];
					int position = (Integer) x[2];
					int type = (Integer) x[3];
					Toast.makeText(BookBarDetailBaseActivity.this, "回复评论成功",
							Toast.LENGTH_SHORT).show();
					// The follow-up step runs 500 ms later on the UI thread, through moreButton's
					// handler.
					moreButton
							.postDelayed(
									new DelayedCommentActionRunnable(
											BookBarDetailBaseActivity.this,
											replyId, id, position, type), 500);
				}else if(requestId == 54){
					// result is the share link; extra[0] is the picture URL that came with it.
					String url = (String) result;
					String picUrl = (String) extra[0];
					if(StringUtils.isNotEmpty(url))
					{
						// Channels 1 and 2 need a Bitmap. Without a picture URL the app icon is
						// used at once. Otherwise the picture is downloaded as request 100, with
						// the link passed along, and the loading dialog stays up until onComplete
						// ends the share.
						if(shareType == 1 || shareType == 2)
						{
							if(StringUtils.isEmpty(picUrl))
							{
								dismissProgress();
								Drawable d = BookBarDetailBaseActivity.this.getResources().getDrawable(R.drawable.icon);
								Bitmap ori = ((BitmapDrawable)d).getBitmap();
								shareTopic(url,null,ori);
							}
							else
							{
								// The download goes to a fixed file under AppPaths.baseDir, which
								// onComplete then decodes.
								String tmpPath = AppPaths.baseDir + "/.iBook_tmp123/wxshare";
								HttpRequest request = new HttpRequest(100, picUrl, HttpMethod.METHOD_GET, BookBarDetailBaseActivity.this, url);
								request.setSavePath(tmpPath);
								HttpManager.getInstance().submitDownload(request);
							}
						}
						else
						{
							// The other channels take the picture URL as a string, so no download
							// is needed.
							dismissProgress();
							shareTopic(url,picUrl,null);
						}
					}
					else
					{
						dismissProgress();
						Toast.makeText(BookBarDetailBaseActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
					}
				}
				// Runs after any successful request. The empty view is hidden as soon as the topic
				// or a reply page exists.
				if(topicDetail != null || commentSet != null)
				{
					emptyView.setVisibility(View.GONE);
				}
				return true;
			} else {
				// A share failure returns early and leaves the empty view alone.
				if(requestId == 54)
				{
					Toast.makeText(BookBarDetailBaseActivity.this,"分享失败",Toast.LENGTH_SHORT).show();
					return true;
				}
				// Once either the topic or a reply page has loaded, the empty view is hidden
				// before the failure is reported.
				if (topicDetail != null || commentSet != null)
					emptyView.setVisibility(View.GONE);
				// Integer.MIN_VALUE means there is no more data: empty-view state 0 while the
				// empty view is visible, otherwise a toast. Any other failure code gives state 2,
				// or a retry toast when the list is showing.
				if (arg1 == Integer.MIN_VALUE) {
					if (emptyView.getVisibility() == View.VISIBLE) {
						emptyView.setState(0,
								new String[] {  });
					} else {
						Toast.makeText(BookBarDetailBaseActivity.this,
								"~没有更多数据~", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (emptyView.getVisibility() == View.VISIBLE)
						emptyView.setState(2,
								new String[] {  });
					else
						Toast.makeText(BookBarDetailBaseActivity.this, "获取数据失败，请重试",
								Toast.LENGTH_SHORT).show();
				}
				// Likes and replies that fail also get their own toast, after the general handling
				// above.
				if (requestId == 36) {
					Toast.makeText(BookBarDetailBaseActivity.this, "点赞失败",
							Toast.LENGTH_SHORT).show();
				} else if (requestId == 55) {
					Toast.makeText(BookBarDetailBaseActivity.this, "回复评论失败",
							Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		} else
			return false;
	}

	@Override
	public void applyTheme() {
		// Repaints backgrounds, selectors and icon tints from the current skin, then hands over to
		// the base class last. The counters are cleared and the like icon goes back to its
		// unpressed tint, so the next topic response has to set them again.
		getWindow().getDecorView().setBackgroundDrawable(
				SkinManager.getThemeDrawable(R.drawable.clientbg, new int[]{}));
		findViewById(R.id.sub_title).setBackgroundDrawable(
				SkinManager.getThemeDrawable(R.drawable.titlebg,
						new int[]{}));
		backToTopView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		publishButton.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.group_newmenu_bg, new int[]{0}));
		likeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.group_newmenu_bg, new int[]{0}));
		shareButton.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.group_newmenu_bg, new int[]{0}));
		commentsTab.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.bookopepanel_bg, new int[]{0}));
		opinionButton.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.bookopepanel_bg, new int[]{0}));
		commentIcon.setImageDrawable(SkinManager
				.getTintedDrawable(R.drawable.bookbar_topic_comment,
						SkinManager.getInstance().colors[3].iValue));
		likeIcon.setImageDrawable(SkinManager.getTintedDrawable(
				R.drawable.bookbar_topic_comment_good, SkinManager.getInstance().colors[3].iValue));
		shareIcon.setImageDrawable(SkinManager.getTintedDrawable(
				R.drawable.bookbar_topic_share,SkinManager.getInstance().colors[3].iValue));
		commentCountText.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		likeCountText.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		shareText.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		opinionButton.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		commentCountText.setText("");
		likeCountText.setText("");
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_back,new int[]{}));
		moreButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		moreButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_edit,new int[]{}));
		listView.setSelector(SkinManager.getThemeDrawable(
				R.drawable.listselector, new int[]{0}));
		AppUtils.updateCurrentTime();
		super.applyTheme();
	}

	/**
	 * Sets the styles of a newly fetched batch of replies so they join the row before them.
	 * Previous style 1 (right after the parent): one reply becomes style 2 with iType 1; several
	 * make the first one style 3. Previous style 2: its iType becomes 0, then one reply becomes
	 * style 4 with iType 3, or several make the first style 3. Previous style 4: it becomes 3,
	 * with the same rule. Other styles change nothing. Callers pass a non-empty list.
	 */
	private static void adjustCommentStyle(MBookBarCommentItem prev,
			List<MBookBarCommentItem> result) {
		if (prev.iStyle == 1) {
			if (result.size() == 1) {
				result.get(0).iStyle = 2;
				if (result.get(0) instanceof MBookBarCommentSmallItem) {
					((MBookBarCommentSmallItem) result.get(0)).iType = 1;
				}
			} else {
				result.get(0).iStyle = 3;
			}
		} else if (prev.iStyle == 2) {
			if (prev instanceof MBookBarCommentSmallItem) {
				((MBookBarCommentSmallItem) prev).iType = 0;
			}
			if (result.size() == 1) {
				if (result.get(0) instanceof MBookBarCommentSmallItem) {
					result.get(0).iStyle = 4;
					((MBookBarCommentSmallItem) result.get(0)).iType = 3;
				}
			} else {
				result.get(0).iStyle = 3;
			}
		} else if (prev.iStyle == 4) {
			prev.iStyle = 3;
			if (result.size() == 1) {
				if (result.get(0) instanceof MBookBarCommentSmallItem) {
					result.get(0).iStyle = 4;
					((MBookBarCommentSmallItem) result.get(0)).iType = 3;
				}
			} else {
				result.get(0).iStyle = 3;
			}
		}
	}

	/**
	 * A nonzero count shows the supported viewpoint and stores the count and text, e.g. 3 gives
	 * "您已支持观点[3] 点击评论". Zero restores the plain label and sets supportPoint to 0 and supportText
	 * to an empty string.
	 */
	protected final void setSupportCount(int count,String text) {
		if(count != 0) {
			opinionButton.setText(String.format("您已支持观点[%d] 点击评论", count));
			supportPoint = count;
			supportText = text;
		} else {
			supportText = text;
			opinionButton.setText("点击评论");
			supportPoint = 0;
			supportText = "";
		}
	}
	/**
	 * An empty page while loading more only shows a toast. Otherwise hot comments are processed
	 * with type 0, which adds their header, and regular comments with type 1. A refresh, or the
	 * first page without an adapter, gives this order: hot header, hot comments, all-comments
	 * header, comments. Example: 2 hot and 5 regular give 9 rows, plus any nested replies. Loading
	 * more adds only the regular comments.
	 */
	private void showComments(MBookBarCommentSet result, boolean refresh) {
		if (result.iComments.size() <= 0 && result.iHotComments.size() <= 0
				&& !refresh)
			Toast.makeText(BookBarDetailBaseActivity.this, "~没有更多数据~",
					Toast.LENGTH_SHORT).show();
		else {
			preprocessComments(result.iHotComments, 0, refresh);
			preprocessComments(result.iComments, 1, refresh);
			BookBarCommentAdapter adapter = (BookBarCommentAdapter) listView
					.getDataAdapter();
			if (adapter != null) {
				if (refresh) {
					commentHeader = new MbookBarCommentHeaderItem();
					commentHeader.iBg = 1;
					commentHeader.iMore = 1;
					commentHeader.iOrder = sortType == 0;
					commentHeader.iTitle =String.format("全部评论(%d)",  result.iTotal);
					commentHeader.iCount = result.iTotal;
					commentHeader.iDefTitle = "还没有评论";
					commentHeader.iStyle = 0;
					commentHeader.iTopicId = topicId;
					// A total of -1 leaves the comment counter as it was.
					if(result.iTotal != -1)
						commentCountText.setText(result.iTotal+"");
					// The header is put into the result's own list, which commentSet also points
					// to, so the fetched set itself holds the extra rows.
					result.iComments.add(0, commentHeader);
					if (result.iHotComments.size() > 0)
						result.iComments.addAll(0, result.iHotComments);
					adapter.replaceComments(result.iComments);
					adapter.notifyDataSetChanged();
				} else {
					adapter.appendComments(result.iComments);
					adapter.notifyDataSetChanged();
				}
			} else {
				commentHeader = new MbookBarCommentHeaderItem();
				commentHeader.iBg = 1;
				commentHeader.iMore = 1;
				commentHeader.iOrder = sortType == 0;
				commentHeader.iTitle = String.format("全部评论(%d)",  result.iTotal);
				commentHeader.iCount = result.iTotal;
				commentHeader.iDefTitle = "还没有评论";
				commentHeader.iStyle = 0;
				commentHeader.iTopicId = topicId;
				if(result.iTotal != -1)
					commentCountText.setText(result.iTotal+"");
				result.iComments.add(0, commentHeader);
				if (result.iHotComments.size() > 0)
					result.iComments.addAll(0, result.iHotComments);
				List<MBookBarCommentItem> list = result.iComments;
				PlaceholderHolder holder = new PlaceholderHolder(BookBarDetailBaseActivity.this, list);
				BookBarCommentAdapter adapter2 = new BookBarCommentAdapter(holder, adapterCallback);
				listView.setAdapter(adapter2);
			}
		}
	}
	
	/**
	 * Selected share channel. shareTopic and the share-link handler both branch on it.
	 */
	int shareType;
	/**
	 * Builds the share from the topic detail, by channel. 0 sends the title plus "title--content"
	 * with the picture URL. 1 and 2 send a Bitmap. 3 and 4 send the picture URL. Any other value
	 * shares nothing.
	 */
	private void shareTopic(String url,String overUrl,Bitmap ori){
		MbookSmallBarTopicDetail xdetail = (MbookSmallBarTopicDetail) topicDetail;
		switch (shareType) {
		case 0:
			ShareManager2.getInstance().share(this, shareType, xdetail.iTitle,
					xdetail.iTitle + "--" + xdetail.iContent,
					url, overUrl, null, shareListener);
			break;
		case 1:
		case 2:
			ShareManager2.getInstance().share(this, shareType, xdetail.iTitle,
					xdetail.iContent, url, null, ori, shareListener);
			break;
		case 3:
		case 4:
			ShareManager2.getInstance().share(this, shareType, xdetail.iTitle,
					xdetail.iContent, url, overUrl, null, shareListener);
			break;
		}
		
	}
	AnimatedDialog popupDialog;
	/**
	 * Builds the bottom input dialog once. While popupDialog is set, later calls do nothing. On
	 * dismiss, the listener gets the container, and clearPopupDialog lets the next call build it
	 * again. On KitKat and later, a layout listener receives the container's starting bottom
	 * padding.
	 */
	private void showInputPopup(View view) {
		if (popupDialog == null) {
			popupDialog = new AnimatedDialog(this, R.layout.empty_dialog);
			final LinearLayout container = (LinearLayout) popupDialog
					.findViewById(R.id.content_ll);
			container.addView(view);
			popupDialog.setAnimations(R.anim.translate_in_from_bottom,
					R.anim.translate_out_to_bottom);
			popupDialog.show(Gravity.BOTTOM, 0, -1, true);
			popupDialog.show();
			popupDialog.setBackground(SkinManager
					.getThemeDrawable(R.drawable.bottomdlg_bg));
			popupDialog.setOnDismissListener(new DismissRemoveViewsListener(this, container));
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				View decorView = popupDialog.getWindow().getDecorView();
				final int bottom = container.getPaddingBottom();
				decorView.getViewTreeObserver()
						.addOnGlobalLayoutListener(
								new KeyboardLayoutListener2(this, decorView,
										container, bottom));
			}
		}
	}

	// finds the position and reply id of the last reply shown under the item at the given position
	static void updateLastItemPosition(List<MBookBarCommentItem> items, int position,
			MBookBarCommentItem item) {
		// A top-level item at the end of the list gets position+1 and reply id 0; any other item
		// at the end uses its own iReplyReplyId.
		if (position == items.size() - 1) {
			if (item.iStyle == 1) {
				item.iLastItemPos = position + 1;
				item.iLastItemReplyId = 0L;
			} else {
				item.iLastItemPos = position + 1;
				item.iLastItemReplyId = item.iReplyReplyId;
			}
		} else {
			// The scan records each style-2/iType-1 or style-4 row as the newest last reply. It
			// stops at a style-5, style-1 or style-0 row, and then uses the index of that row and
			// the previous row's reply id. Example: rows 3 style 1, 4 style 3, 5 style 4, 6 style
			// 1, scanning from 3: row 5 sets pos 6; row 6 stops with pos 6 and row 5's reply id.
			// Rows of other styles leave the fields unchanged.
			for (int i = position + 1; i < items.size(); i++) {
				MBookBarCommentItem it = items.get(i);
				if (it.iStyle == 2
						&& ((MBookBarCommentSmallItem) it).iType == 1) {
					item.iLastItemPos = i + 1;
					item.iLastItemReplyId = it.iReplyReplyId;
				} else if (it.iStyle == 4) {
					item.iLastItemPos = i + 1;
					item.iLastItemReplyId = it.iReplyReplyId;
				} else {
					if (it.iStyle == 5) {
						MBookBarCommentItem it2 = items.get(i - 1);
						item.iLastItemPos = i;
						item.iLastItemReplyId = it2.iReplyReplyId;
						return;
					}
					if (it.iStyle == 1 || it.iStyle == 0) {
						MBookBarCommentItem it2 = items.get(i - 1);
						item.iLastItemPos = i;
						item.iLastItemReplyId = it2.iReplyReplyId;
						return;
					}
				}
			}
		}
	}

	/**
	 * Only acts for the current topic while not finishing. It flips sortType between 0 and 1 and
	 * reloads the replies from the start.
	 */
	public final void toggleSortOrder(long id) {
		if (id != topicId)
			return;
		if (isFinishing())
			return;
		sortType++;
		sortType %= 2;
		long topicId = this.topicId;
		int sortType = this.sortType;
		int viewMode = this.viewMode;
		loadReplies(true, topicId, 0, sortType, 1);
	}

	/**
	 * Removing first and then adding moves the view to the end of the header container, and also
	 * adds it if it was not yet there.
	 */
	protected final void replaceHeaderView(View v) {
		if (v != null) {
			headerContainer.removeView(v);
			headerContainer.addView(v, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	/**
	 * Hook called from the topic-detail response with the raw result. Subclasses can override it
	 * to fill their own header views.
	 */
	protected void setTopicDetail(Object topicDetail) {
		this.topicDetail = topicDetail;
	}
	/**
	 * Shows exactly one of the two bottom controls and attaches a new scroll listener that hides
	 * whichever control is now current.
	 */
	protected final void switchTab(boolean isOpinion) {
		if (isOpinion) {
			commentsTab.setVisibility(View.GONE);
			opinionButton.setVisibility(View.VISIBLE);
			currentTab = opinionButton;
		} else {
			commentsTab.setVisibility(View.VISIBLE);
			opinionButton.setVisibility(View.GONE);
			currentTab = commentsTab;
		}
		ScrollHideListener listener = new ScrollHideListener(currentTab);
		listener.setListener(scrollListener);
		listView.setOnScrollListener(listener);
	}
	/**
	 * Clears commentSet and asks for replies. viewMode comes from the field, not from a parameter.
	 * The page comes back as request 19.
	 */
	protected final void loadReplies(boolean clear, long topicId,
			long replyId, int sortType, int type) {
		commentSet = null;
		BookShareAPI.getInstance().GetBookShareBarTopicReplies(clear, topicId, replyId, sortType, viewMode, type, this);
	}
	/**
	 * Does nothing when a dialog is already up or the activity is finishing. Without text it shows
	 * the blank loading dialog; otherwise it uses the first string.
	 */
	protected final void showProgress(String...progressTxt)
	{
		if (progressDialog == null)
		{
			if (!isFinishing())
			{
				if(progressTxt.length <= 0)
					progressDialog = DialogUtils.showBlankLoading(this);
				else progressDialog = DialogUtils.showLoading(this, progressTxt[0], new Object[0]);
			}
		}
	}
	/**
	 * Returns whether a dialog was actually closed.
	 */
	private static boolean dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			return true;
		}
		
		return false;
	}
	/**
	 * Expands each style-1 item's nested replies into the list right after it. A style-5 "view
	 * more" row follows them while fewer replies are loaded than iReplyCount. The last nested
	 * reply is marked iType 2 when more remain, 3 otherwise. Example: at index i, 3 of 10 replies
	 * go to i+1..i+3 and the more row to i+4. The loop also visits the inserted rows, which are
	 * expanded only if they too are style 1 with nested replies.
	 */
	private void preprocessComments(List<MBookBarCommentItem> items,
			int type, boolean first) {
		for (int i = 0; i < items.size(); i++) {
			MBookBarCommentItem item = items.get(i);
			// Only the first item of a first page gets iPosition 2.
			if (i == 0 && first) {
				item.iPosition = 2;
			}
			if (item.iSmallItem == null || item.iSmallItem.size() <= 0)
				continue;
			if (item.iStyle != 1)
				continue;
			items.addAll(i + 1, item.iSmallItem);
			MBookBarCommentItem x = item.iSmallItem.get(item.iSmallItem.size() - 1);
			MBookBarCommentItem more = new MBookBarCommentItem();
			more.iContent = "查看更多";
			more.iStyle = 5;
			more.iId = x.iId;
			more.iReplyReplyId = x.iReplyReplyId;
			more.iReplyCount = item.iReplyCount;
			more.iCurrentReplyCount = item.iSmallItem.size();
			if (x instanceof MBookBarCommentSmallItem)
				((MBookBarCommentSmallItem) x).iType = 2;
			if (more.iCurrentReplyCount < more.iReplyCount) {
				if (x instanceof MBookBarCommentSmallItem)
					((MBookBarCommentSmallItem) x).iType = 2;
				items.add(i + 1 + item.iSmallItem.size(), more);
			} else {
				if (x instanceof MBookBarCommentSmallItem)
					((MBookBarCommentSmallItem) x).iType = 3;
			}
			// A group with exactly one reply whose first row is style 2 marks that row iType 1.
			if (more.iReplyCount == 1) {
				if (item.iSmallItem.get(0).iStyle == 2)
					item.iSmallItem.get(0).iType = 1;
			}

		}
		// Only the hot list (type 0), and only when it is not empty, gets its own header row at
		// index 0.
		if (items.size() > 0 && type == 0) {
			MbookBarCommentHeaderItem hot = new MbookBarCommentHeaderItem();
			hot.iBg = 1;
			hot.iMore = 0;
			hot.iOrder = sortType == 0;
			hot.iTitle = "热门评论";
			hot.iCount = 0;
			hot.iDefTitle = "还没有评论";
			hot.iTopicId = topicId;
			hot.iStyle = 0;
			hot.iType = 1;
			items.add(0, hot);
		}
	}
	/**
	 * Takes the top and bottom views out of the header container; views that are null are skipped.
	 */
	protected final void hideExtraViews() {
		if (topView != null) {
			headerContainer.removeView(topView);
		}
		if (bottomView != null) {
			headerContainer.removeView(bottomView);
		}
	}
	protected final boolean isSpecialEntry()
	{
		return entryType == -1 || entryType == 3;
	}
	/**
	 * Removes each view and adds it again, so topView and then bottomView end up at the end of the
	 * header container.
	 */
	protected final void reattachExtraViews() {
		if (topView != null) {
			headerContainer.removeView(topView);
			headerContainer.addView(topView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		if (bottomView != null) {
			headerContainer.removeView(bottomView);
			headerContainer.addView(bottomView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		QqShareManager.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				int result = data.getIntExtra(
						"default_intent_key", -1);
				switch (result) {
				case 0:
				{
					Bundle args = new Bundle();
					MbookSmallBarTopicDetail detail = (MbookSmallBarTopicDetail) topicDetail;
					String title = detail.iTitle;
					MBookBarPublishArgs args2 = new MBookBarPublishArgs();
					args2.iFromSrc = 1;
					args2.iTopicId = topicId;
					args2.iCreaterStr = title;
					args.putSerializable("default_intent_key", args2);
					ActivityStack.getInstance().launchActivity(this,
							BookBarBookSharePublish.class, 200,
							args);
				}
					break;
				case 1:
				{
					// Prepares the row at selectedIndex as the reply target, fills the input tool,
					// and shows it in the popup. The keyboard request is posted so it runs after
					// the popup has been laid out.
					BookBarCommentAdapter adapter = (BookBarCommentAdapter) listView
							.getDataAdapter();
					MBookBarCommentItem item = (MBookBarCommentItem) adapter.host.items
							.get(selectedIndex);
					inputContainer.setVisibility(View.VISIBLE);
					updateLastItemPosition(adapter.host.items, selectedIndex, item);
					inputTool.setData(item, 0);
					this.showInputPopup(inputTool);
					final InputMethodManager imm = (InputMethodManager) this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputContainer.post(new ShowKeyboardRunnable(this, imm));
				}
					break;
				case 2:
					// Repeats the like button's rule: a topic that is already liked only shows a
					// toast.
					if(attitude == 1)
						Toast.makeText(this, "您已点过赞", 2000).show();
					else
						likeTopic();
					break;
				case 3:
				{
					Bundle args = new Bundle();
					MbookSmallBarTopicDetail detail = (MbookSmallBarTopicDetail) topicDetail;
					String title = detail.iTitle;
					MBookBarPublishArgs args2 = new MBookBarPublishArgs();
					args2.iFromSrc = 1;
					args2.iTopicId = topicId;
					args2.iCreaterStr = title;
					args2.iSupportPoint = supportPoint;
					args2.iSupportStr = supportText;
					args.putSerializable("default_intent_key", args2);
					ActivityStack.getInstance().launchActivity(this,
							BookBarBookSharePublish.class, 200,
							args);
				}
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		topicId = getIntent().getLongExtra("default_intent_key",
				0);
		entryType = getIntent().getIntExtra("default_intent_key2",0);
		// This one topic id sets specialFlag and forces sortType 1; initViews does the same.
		if(topicId == 25686) {
			specialFlag = 1;
			sortType = 1;
		}
		BookSharePublishManager.getInstance()
				.setTopicPublicRefreshListener(this);
		BookSharePublishManager.getInstance()
				.setBookReshareRefreshListener(this);
		if (topView != null)
			topView.setVisibility(View.GONE);
		if(bottomView != null)
			bottomView.setVisibility(View.GONE);
		BookBarCommentAdapter adapter = (BookBarCommentAdapter) listView
				.getDataAdapter();
		if (adapter != null) {
			List<?> items = adapter.host.items;
			commentHeader = new MbookBarCommentHeaderItem();
			commentHeader.iBg = 1;
			commentHeader.iMore = 1;
			commentHeader.iOrder = sortType == 0;
			commentHeader.iTitle = String.format("全部评论(%d)",0);
			commentHeader.iCount = 0;
			commentHeader.iDefTitle = "还没有评论";
			commentHeader.iTopicId = topicId;
			commentHeader.iStyle = 0;
			items.clear();
			adapter.notifyDataSetChanged();
		}
		loadTopicDetail();
	}

	/**
	 * Puts the empty view in state 1 and shows it, clears the topic, then sends the detail request
	 * (18) and the first page of replies (19) together. Either may arrive first, which is why both
	 * response paths can create the adapter.
	 */
	private void loadTopicDetail() {
		emptyView.setState(1, new String[] {  });
		emptyView.setVisibility(View.VISIBLE);
		topicDetail = null;
		BookShareAPI.getInstance().GetBookShareBarTopicDetail(topicId, this);
		loadReplies(true, topicId, 0, sortType, 1);
	}

	/**
	 * Item 0 switches viewMode between 0 and 1 and reloads. Item 1 opens the complaint screen with
	 * request code 100. Other positions do nothing.
	 */
	protected final void handleMenuAction(int pos)
	{
		if (pos == 0) {
			viewMode++;
			viewMode %= 2;
			long topicId = this.topicId;
			int sortType = this.sortType;
			int viewMode = this.viewMode;
			loadReplies(true, topicId, 0, sortType, 1);
		} else if (pos == 1) {
			Bundle args = new Bundle();
			args.putLong("default_intent_key", topicId);
			ActivityStack.getInstance().launchActivity(this,
					Activity_ShuBar_Topic_Complaint.class, 100,
					args);
		} 
	}
	@Override
	public void onClick(View v) {
		// Dispatches by comparing the clicked view with each stored view reference.
		if (backButton == v) {
				finish();
		} else if (moreButton == v) {
			// The first panel button's label follows viewMode at the time the panel opens: 0
			// offers the poster-only view, 1 offers the full view.
			final int old = viewMode;
			final AnimatedDialog dialog = new AnimatedDialog(this,
					R.layout.bookbar_btn_panel);
			dialog.setAnimations(R.anim.translate_in_from_bottom,
					R.anim.translate_out_to_bottom);
			Window window = getWindow();
			View content = window.getDecorView().findViewById(
					android.R.id.content);
			dialog.show(Gravity.BOTTOM, 0, content.getHeight(),
					true);
			dialog.show();
			dialog.dim();
			dialog.setBackground(SkinManager
					.getThemeDrawable(R.drawable.bottomdlg_bg));

			dialog.findViewById(R.id.btngroup_ll).setBackgroundDrawable(
					SkinManager.getThemeDrawable(R.drawable.bottomdlg_btn_normal));
			dialog.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(
					SkinManager.getThemeDrawable(R.drawable.bottomdlg_btn_normal));
			dialog.findViewById(R.id.lineView).setBackgroundDrawable(
					SkinManager.getThemeDrawable(R.drawable.bottomdlg_btn_spaceline));
			OnClickListener listener = new ShareDialogClickListener(this,dialog);
			AutoNightTextView text = (AutoNightTextView) dialog
					.findViewById(R.id.btn_one);
			if (old == 0) {
				text.setText("只看楼主");
			} else {
				text.setText("查看全部");
			}
			text.setColors(0xff4c4c4c, Color.GRAY);
			text.setOnClickListener(listener);
			text = (AutoNightTextView) dialog
					.findViewById(R.id.btn_two);
			text.setText("投诉举报");
			text.setColors(0xff4c4c4c, Color.GRAY);
			text.setOnClickListener(listener);
			text = (AutoNightTextView) dialog
					.findViewById(R.id.btn_cancel);
			text.setText("取消");
			text.setColors(0xff4c4c4c, Color.GRAY);
			text.setOnClickListener(listener);
		} else if(publishButton == v){
			// Users who are not logged in go to login with code 0, and the publish screen opens
			// from onActivityResult instead.
			if (!InforSyn.getInstance().isLogin(this)) {
				FileSynHelper.getInstance().login(this, "all", 100, 0);
			} else {
				Bundle args = new Bundle();
				MbookSmallBarTopicDetail detail = (MbookSmallBarTopicDetail) topicDetail;
				String title = detail.iTitle;
				MBookBarPublishArgs args2 = new MBookBarPublishArgs();
				args2.iFromSrc = 1;
				args2.iTopicId = topicId;
				args2.iCreaterStr = title;
				args.putSerializable("default_intent_key", args2);
				ActivityStack.getInstance().launchActivity(this,
						BookBarBookSharePublish.class, 200,
						args);
			}
		} else if(likeButton == v){
			if (!InforSyn.getInstance().isLogin(this)) {
				FileSynHelper.getInstance().login(this, "all", 100, 2);
			} else {
				if (this.attitude == 1) {
					Toast.makeText(this, "您已点过赞", 2000).show();
				} else {
					likeTopic();
				}
			}
		}else if(shareButton == v){
			// Shows a grid of six share targets. The first entry is marked "enable" false, and
			// ShareChannelClickListener handles the picks.
			final AnimatedDialog dialog = new AnimatedDialog(this,R.layout.custom_share_activity);
			dialog.setAnimations(R.anim.translate_in_from_bottom,R.anim.translate_out_to_bottom);
			Window window = getWindow();
			View content = window.getDecorView().findViewById(android.R.id.content);
			dialog.show(Gravity.BOTTOM, 0, content.getHeight(), true);
			dialog.show();
			dialog.dim();
			dialog.setBackground(SkinManager.getThemeDrawable(R.drawable.bottomdlg_bg));
			ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", "书吧");
			item.put("image", R.drawable.share_icon_6);
			item.put("enable", false);
			list.add(item);
			item = new HashMap<String,Object>();
			item.put("name", "微博");
			item.put("image", R.drawable.share_icon_1);
			list.add(item);
			item = new HashMap<String,Object>();
			item.put("name", "微信好友");
			item.put("image", R.drawable.share_icon_2);
			list.add(item);
			item = new HashMap<String,Object>();
			item.put("name", "朋友圈");
			item.put("image", R.drawable.share_icon_3);
			list.add(item);
			item = new HashMap<String,Object>();
			item.put("name", "QQ");
			item.put("image", R.drawable.share_icon_4);
			list.add(item);
			item = new HashMap<String,Object>();
			item.put("name", "QQ空间");
			item.put("image", R.drawable.share_icon_5);
			list.add(item);
			GridViewContainer container = (GridViewContainer) dialog.getContentView();
			container.setItems(list);
			container.setOnItemClickListener(new ShareChannelClickListener(this, dialog));
		} else if(v == backToTopView){
			listView.smoothScrollToPosition(0);
		} else if(v == opinionButton){
			// Same as publish, but the code is 3 and the stored support point and text are passed
			// along.
			if (!InforSyn.getInstance().isLogin(this)) {
				FileSynHelper.getInstance().login(this, "all", 100, 3);
			} else {
				Bundle args = new Bundle();
				MbookSmallBarTopicDetail detail = (MbookSmallBarTopicDetail) topicDetail;
				String title = detail.iTitle;
				MBookBarPublishArgs args2 = new MBookBarPublishArgs();
				args2.iFromSrc = 1;
				args2.iTopicId = topicId;
				args2.iCreaterStr = title;
				args2.iSupportPoint = supportPoint;
				args2.iSupportStr = supportText;
				args.putSerializable("default_intent_key", args2);
				ActivityStack.getInstance().launchActivity(this,
						BookBarBookSharePublish.class, 200,
						args);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			BookSharePublishManager.getInstance()
					.setTopicPublicRefreshListener(null);
			BookSharePublishManager.getInstance()
					.setBookReshareRefreshListener(null);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BookSharePublishManager.getInstance()
				.setTopicPublicRefreshListener(null);
		BookSharePublishManager.getInstance()
				.setBookReshareRefreshListener(null);
	}

	// helpers for the listener and runnable classes of this screen
	static void requestReplyReplies(BookBarDetailBaseActivity activity,
			long replyId, long lastReplyId, int position, int type) {
		BookShareAPI.getInstance().GetReplyReplies(lastReplyId, replyId, 20,
				position, type, 0, 0, 0, activity);
	}

	static void publishReplyReply(BookBarDetailBaseActivity activity,
			long replyId, long commentId, String content, long targetId,
			int position, int type) {
		// commentId is sent only when it is positive. The server result comes back as request 55.
		Map<String, String> params = new HashMap<String, String>();
		params.put("replyId", String.valueOf(replyId));
		if (commentId > 0L) {
			params.put("commentId", String.valueOf(commentId));
		}
		params.put("content", content);
		BookShareAPI.getInstance().ReplyReplier(params, replyId, targetId,
				position, type, activity);
	}

	static void openInputPopup(BookBarDetailBaseActivity activity, View view) {
		activity.showInputPopup(view);
	}

	static void clearPopupDialog(BookBarDetailBaseActivity activity) {
		activity.popupDialog = null;
	}

	static void disableFirstLoad(BookBarDetailBaseActivity activity) {
		activity.firstLoad = false;
	}

	@Override
	public void onComplete(int requestId, int arg1, Object result, Object extra) {
		if(requestId == 100)
		{
			dismissProgress();
			if (arg1 == 200)
			{
				String url = (String) extra;
				Bitmap ori = AppUtils.decodeSampledFile((String)result,-1,-1);
				shareTopic(url,null,ori);
			}
			else
			{
				Toast.makeText(this,"分享失败",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Must run after the subclass sets its layout, because it looks up every view. The action
	 * buttons stay unclickable until the topic loads. The header container is added before any
	 * adapter is set. The input tool is inflated but not attached. It ends by starting the first
	 * load.
	 */
	protected final void initViews()
	{
		backButton = (ImageView) findViewById(R.id.back);
		moreButton = (ImageView) findViewById(R.id.more);
		commentCountText = (AutoNightTextView) findViewById(R.id.comment_num);
		likeCountText = (AutoNightTextView) findViewById(R.id.like_num);
		shareText = (AutoNightTextView) findViewById(R.id.share_text);
		shareText.setText("分享");
		publishButton = findViewById(R.id.publish_button);
		likeButton = findViewById(R.id.like_button);
		shareButton = findViewById(R.id.share_button);
		commentIcon = (AutoNightImageView) findViewById(R.id.comment_img);
		commentIcon.setNightModeEnabled(false);
		likeIcon = (AutoNightImageView) findViewById(R.id.like_img);
		likeIcon.setNightModeEnabled(false);
		shareIcon = (AutoNightImageView) findViewById(R.id.share_img);
		shareIcon.setNightModeEnabled(false);
		backToTopView = (AlignedTextView) findViewById(R.id.back_top);
		backToTopView.disableTags();
		backToTopView.setLayoutMode(2);
		backToTopView.setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setDividerHeight(AppUtils.dpToPx(0.0F));
		// The 50 dp bottom padding leaves room so the last row is not hidden behind the bottom
		// controls.
		listView.setPadding(0, 0, 0, AppUtils.dpToPx(50.0F));
		listView.setRefreshListener(this);
		listView.setHeaderRefreshEnabled(true);
		listView.setFooterRefreshEnabled(true);
		listView.setOnItemClickListener(itemClickListener);
		emptyView = (NetRequestEmptyView) findViewById(R.id.empty_view);
		emptyView.setOnRetryClickListener(this);
		headerContainer = new LinearLayout(this);
		headerContainer.setOrientation(LinearLayout.VERTICAL);
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		listView.addHeaderView(headerContainer);

		commentsTab = findViewById(R.id.tab_comments);
		currentTab = commentsTab;
		ScrollHideListener listener = new ScrollHideListener(currentTab);
		listener.setListener(scrollListener);
		listView.setOnScrollListener(listener);
		opinionButton = (AutoNightTextView) findViewById(R.id.tab_opinion);
		opinionButton.setText("发表观点");
		backButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		opinionButton.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		publishButton.setClickable(false);
		likeButton.setClickable(false);
		shareButton.setClickable(false);
		moreButton.setClickable(false);
		topicId = getIntent().getLongExtra("default_intent_key",
				0);
		entryType = getIntent().getIntExtra("default_intent_key2",0);
		if(topicId == 25686) {
			specialFlag = 1;
			sortType = 1;
		}
		BookSharePublishManager.getInstance()
				.setTopicPublicRefreshListener(this);
		BookSharePublishManager.getInstance()
				.setBookReshareRefreshListener(this);
		AppUtils.updateCurrentTime();
		inputContainer = (LinearLayout) findViewById(R.id.input_container);
		inputTool = (BookBarInputToolNoteDetail) LayoutInflater.from(this).inflate(R.layout.activity_shuba_input_tool_note_detail, null);
		inputContainer.removeAllViews();
		inputTool.setSendListener(inputListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
		loadTopicDetail();
	}

    @Override
    public void onUpdate(int requestId, int arg1, int arg2, Object back) {
    }

	@Override
	public void onBookRefresh(long iPublishTopicId, int iSucess) {
		if (iPublishTopicId != topicId)
			return;
		if (isFinishing())
			return;
		topView.postDelayed(new RefreshHeaderRunnable(this, iSucess), 500);
	}

	@Override
	public final void onIndexChanged(int i) {
		if(i == 1) {
			BookBarCommentAdapter adapter = (BookBarCommentAdapter) listView.getDataAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				MBookBarCommentItem item = (MBookBarCommentItem) adapter
						.getItem(listView.getDataAdapter()
								.getCount() - 1);
				long topicId = this.topicId;
				long replyId = item.iId;
				int sortType = this.sortType;
				int viewMode = this.viewMode;
				loadReplies(false, topicId, replyId, sortType, 0);
			} else {
				long topicId = this.topicId;
				int sortType = this.sortType;
				int viewMode = this.viewMode;
				loadReplies(false, topicId, 0, sortType, 1);
			}
		} else if(i == 0) {
			long topicId = this.topicId;
			int sortType = this.sortType;
			int viewMode = this.viewMode;
			loadReplies(true, topicId, 0, sortType, 1);
		}
	}
	@Override
	public void onComplete(long topicID) {

		if (topicID != topicId)
			return;
		if (isFinishing())
			return;
		final BookBarCommentAdapter adapter = (BookBarCommentAdapter) listView
				.getDataAdapter();
		if (listView.getDataAdapter().getCount() > 1) {
			listView.postDelayed(new LoadCommentsRunnable(this, adapter), 800);
		} else
			loadReplies(true, topicId, 0, sortType, 1);
		replyCount++;
		if (commentHeader != null && listView != null) {
			commentHeader.iBg = 1;
			commentHeader.iOrder = sortType == 0;
			commentHeader.iTitle = String.format("全部评论(%d)", replyCount);
			commentHeader.iCount = replyCount;
			commentHeader.iDefTitle = "还没有评论";
			adapter.notifyDataSetChanged();
		}
		commentCountText.setText(replyCount + "");
	}
}
