/*
 * Shows one reply to a book-bar topic with its nested replies in a pull-to-refresh list, above a
 * header that links back to the topic. Each load goes through loadReplyReplies to BookShareAPI.
 * Results return to OnNewDataArrived: type 56 carries a batch of replies and type 55 reports a
 * posted reply. Reply batches are merged into the adapter's host.items by insertComments, which
 * rewrites each row's iStyle and iType so that neighbouring rows join into threads. Replies are
 * typed in an input tool shown inside a bottom AnimatedDialog, whose content is padded above the
 * soft keyboard.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.adapter.BookBarCommentAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta.MBookBarCommentItem;
import com.fenneLin.bookshare.BookShareMeta.MBookBarCommentSmallItem;
import com.fenneLin.bookshare.BookShareMeta.MbookSmallBarTopicDetail;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.BookBarInputToolNoteDetail;
import com.fenneLin.views.BookBarInputToolNoteDetailSendCallback;
import com.fenneLin.views.CommentCallback;
import com.fenneLin.views.DrawableUtils;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_StarShareTopicReplyDetail extends BookBarBaseActivity
		implements View.OnClickListener, IndexSelectionListener {

	RelativeLayout titleBar;
	AlignedTextView titleView;
	View topicHeaderView;
	AlignedTextView topicTitleView;
	TextView headerTextView;
	ImageView backButton, commentButton;
	PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	LinearLayout headerContainer;

	View headerSpacer;
	LinearLayout inputContainer;
	BookBarInputToolNoteDetail inputTool;
	AnimatedDialog replyDialog;

	int pageNum = 0;
	/**
	 * Read from intent extras in onCreate; topicId and replyId select the thread that
	 * refreshReplies loads.
	 */
	long sourceId;
	long topicId;
	long replyId;

	/**
	 * Values of the type argument of insertComments: sortNewest puts a batch just under the parent
	 * row, and any other value inserts it at the given position.
	 */
	private final int sortNewest = 1;
	private final int sortOldest = 0;
	/**
	 * Requests pageNum 0 with pageType 1 for replyId under topicId; used for the first load, for a
	 * retry and after a reply is posted from another screen.
	 */
	private void refreshReplies(){
		loadReplyReplies(topicId, replyId, 0, 0, 1, 0, 0);
	}

	/**
	 * Only the back button and the empty view's retry act here; clicks on the title view and
	 * commentButton match neither branch.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.button_back:
			finish();
			break;
		}
		if (view == emptyView) {
			refreshReplies();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starsharetopicreplydetail);
		titleBar = (RelativeLayout) findViewById(R.id.layout_titlebarglobal);
		titleView = (AlignedTextView) titleBar
				.findViewById(R.id.textview_titlebarglobal);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setVisibility(View.VISIBLE);
		titleView.setOnClickListener(this);
		 
		backButton = (ImageView) titleBar
				.findViewById(R.id.button_back);
		commentButton = (ImageView) titleBar
				.findViewById(R.id.button_refresh);
		
		topicHeaderView = findViewById(R.id.topicheader_reply);
		topicTitleView = (AlignedTextView) findViewById(R.id.reply_title);
		headerTextView = (TextView) findViewById(R.id.textview_header);
 
		backButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		emptyView = (NetRequestEmptyView) findViewById(R.id.textview_gridempty);
		emptyView.setOnRetryClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.listview_refreshable);
		listView.setDividerHeight(AppUtils.dpToPx(0));
		listView.setPadding(0, 0, 0, 0);
		listView.setRefreshListener(this);
		listView.setOnItemClickListener(this.itemClickListener);
		listView.setHeaderRefreshEnabled(true);
		listView.setFooterRefreshEnabled(true);
		emptyView.setOnRetryClickListener(this);
		listView.setEmptyView(emptyView);

		headerContainer = new LinearLayout(this);
		headerContainer.setOrientation(LinearLayout.VERTICAL);
		headerContainer
				.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.addHeaderView(headerContainer);
 
		// The input tool is inflated without a parent and never added to inputContainer;
		// showReplyDialog places it inside the dialog instead.
		inputContainer = (LinearLayout)findViewById(R.id.layout_comment);
		inputTool = (BookBarInputToolNoteDetail) LayoutInflater.from(this).inflate(R.layout.view_bookbarinputlistnotedetail, null);
		inputContainer.removeAllViews();
 
		inputTool.setSendListener(inputListener);
		// Extras are read before applyTheme and the first load, so refreshReplies already has the
		// ids it needs.
		sourceId=getIntent().getLongExtra("default_intent_key", 0);
		topicId=getIntent().getLongExtra("default_intent_key2", 0);
		replyId=getIntent().getLongExtra("default_intent_key3", 0);
		// applyTheme dereferences the title bar, buttons and header views, so it must run after
		// they are all found.
		applyTheme();
		refreshReplies();
	}

	@Override
	public final void applyTheme() {
		// Pulls every drawable and text colour from SkinManager, so a skin change can be
		// re-applied by calling this again; colour indices 0, 2 and 10 select the title,
		// topic-title and header colours.
		getWindow()
				.getDecorView()
				.setBackgroundDrawable(
						SkinManager.getThemeDrawable(R.drawable.background));
		titleBar.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.topbar_shadow_white, new int[] {}));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.common_click_selector_1, new int[] { 0 }));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(
				R.drawable.return2, new int[] {}));
		commentButton.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.common_click_selector_1, new int[] { 0 }));
		commentButton.setImageDrawable(SkinManager.getThemeDrawable(
				R.drawable.shuaxin, new int[] {}));
		// commentButton is still themed but kept invisible; it remains in the layout and serves as
		// a handler for delayed posts.
		commentButton.setVisibility(View.INVISIBLE);
		titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		topicTitleView.setTextColor(SkinManager.getInstance().colors[2].iValue);
		headerTextView.setTextColor(SkinManager.getInstance().colors[10].iValue);
		titleView.setRichText("评论详情");
		 
		AppUtils.updateCurrentTime();
	}

 
	@Override
	public void onActivityResult(int id, int resultCode, Intent intent) {
		super.onActivityResult(id, resultCode, intent);
		 
		// Request code 100 with RESULT_OK reloads the thread and, when a row is waiting
		// (pendingPosition >= 0), reopens the reply editor for it.
		if(id == 100 && resultCode == Activity.RESULT_OK){
			refreshReplies();
			if (pendingPosition < 0)
				return;
	 
			// The reload is asynchronous, so the rows read here are still the list shown before
			// refreshReplies.
			BookBarCommentAdapter adapter = (BookBarCommentAdapter) listView.getDataAdapter();
			MBookBarCommentItem commentItem = (MBookBarCommentItem) adapter.host.items.get(pendingPosition);
			inputContainer.setVisibility(View.VISIBLE);
			updateLastItemInfo(adapter.host.items, pendingPosition, commentItem);
			inputTool.setData(commentItem, 0);
			showReplyDialog(inputTool);
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Showing the keyboard is posted so it runs after the dialog and its edit text have
			// been laid out.
			inputContainer.post(new Runnable() {
				@Override
				public void run() {
					imm.showSoftInput(inputTool.getEditText(), 0);
				}
			});
		}
		 
	}

	
	protected int replyMode = 0;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		 
	}
	

	boolean firstLoad = true;

	/**
	 * Called for every API result; the refresh spinner is stopped first so it ends on success,
	 * empty and failure alike. If the base class handles the result, nothing below runs. The
	 * method always returns false.
	 */
	@Override
	public boolean OnNewDataArrived(int t, int r, Object rs,
			Object... params) {
		listView.finishRefresh();
		if (!super.OnNewDataArrived(t, r, rs, params)) {
			if (r == 0) {
				if (t == 56) {
					// params[0] echoes the request's arguments: index 0 is the parent id, 1 the
					// position, 3 the page and 4 the insert type.
					final Object[] p = (Object[]) params[0];
					int page = (Integer) p[3];
					int position = (Integer) p[1];
					@SuppressWarnings("unchecked")
					Map<String, Object> mrs = (Map<String, Object>) rs;
					List<MBookBarCommentItem> list = (List<MBookBarCommentItem>) mrs.get("comments");
					int type = (Integer) p[4];
					long parentId = (Long) p[0];
					boolean isFirstPage = page == 1;
				 
					// Page 1 also carries the topic and the parent reply. The parent reply is put
					// at index 0 so it heads the list above its replies.
					if(1 == page){
						MbookSmallBarTopicDetail item = (MbookSmallBarTopicDetail) mrs.get("topic");
						MBookBarCommentItem parentItem = (MBookBarCommentItem) mrs.get("reply");
						list.add(0, parentItem);
						topicHeaderView.setTag(item);
						String story = item.iTitle + " 查看原帖 >>";
						topicTitleView.setRichText(story);
						topicTitleView.setLinkColor(SkinManager.getInstance().colors[10].iValue);
						// The link span starts at the end of the title and covers the eight
						// characters of the " 查看原帖 >>" suffix; for a five-character title it spans
						// 5 to 13.
						topicTitleView.findOrAddSpan(item.iTitle.length(), item.iTitle.length()+8);
						topicHeaderView.setOnClickListener(new OpenTopicDetailClickListener(this, item));
						// The 20dp spacer is added once, as a non-selectable header; on any later
						// first-page load the existing spacer is set to GONE, not added again.
						if (headerSpacer == null) {
							headerSpacer = new View(this);
							AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							params1.height = AppUtils.dpToPx(20);
							headerSpacer.setLayoutParams(params1);
							headerSpacer.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.haer1, 0));
							listView.addHeaderView(headerSpacer, null, false);
							headerSpacer.setVisibility(View.VISIBLE);
						} else
							headerSpacer.setVisibility(View.GONE);
						 
					}
					insertComments(list, parentId, position, isFirstPage, type);
				 
				} else if (t == 55) {
					// A reply was posted: after 500 ms, posted through commentButton so it runs on
					// the UI thread, the replies are reloaded using the echoed ids, position and
					// type.
					final Object[] p = (Object[]) params[0];
					final long parentId = (Long) p[0];
					final long objectId = (Long) p[1];
					final int position = (Integer) p[2];
					final int type = (Integer) p[3];
					Toast.makeText(this, "回复评论成功", Toast.LENGTH_SHORT).show();
			        commentButton.postDelayed(new Runnable() {
			            @Override
			            public void run() {
			            	loadReplyReplies(parentId, objectId, position, type, 0, 0, 0);
			            }
			        }, 500L);
				}
			} else if (r == Integer.MIN_VALUE) {
				// MIN_VALUE means no more rows: a toast while rows are shown, otherwise empty-view
				// state 0. Other failures use state 2 in the same way.
				if (emptyView.getVisibility() != View.VISIBLE)
					Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				else
					emptyView.setState(0);
			} else {
				if (emptyView.getVisibility() != View.VISIBLE)
					Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT)
						.show();
				else
					emptyView.setState(2);
			}
		}
		return false;
	}
	
	// Sets the row styles of a loaded batch so that it joins the row above it
	private static void adjustItemStyles(MBookBarCommentItem parentItem, List<MBookBarCommentItem> list){
		// Requires a non-empty list, and only its first row is restyled. A style-1 parent makes a
		// lone reply style 2 (iType 1). A style-2 or style-4 parent makes a lone small reply style
		// 4 (iType 3). The first row of a longer batch becomes style 3. Parents of any other style
		// leave the batch unchanged.
		if(parentItem.iStyle == 1){
				if(list.size() == 1){
					list.get(0).iStyle = 2;
					if(list.get(0) instanceof MBookBarCommentSmallItem){
						((MBookBarCommentSmallItem) list.get(0)).iType = 1;
					}
				}else{
					list.get(0).iStyle = 3;
				}
		}else if(parentItem.iStyle == 2){
				if(parentItem instanceof MBookBarCommentSmallItem)
					((MBookBarCommentSmallItem) parentItem).iType = 0;
				if(list.size() == 1){
					if((list.get(0) instanceof MBookBarCommentSmallItem)){
						list.get(0).iStyle = 4;
						((MBookBarCommentSmallItem) list.get(0)).iType = 3;
					}
				}else{
					list.get(0).iStyle = 3;
				}
		}else if(parentItem.iStyle == 4){
			// A style-4 parent becomes style 3 because rows now follow it; its iType is left as it
			// was.
			parentItem.iStyle = 3;
				if(list.size() == 1){
					if((list.get(0) instanceof MBookBarCommentSmallItem)){
						list.get(0).iStyle = 4;
						((MBookBarCommentSmallItem) list.get(0)).iType = 3;
					}
				}else{
					list.get(0).iStyle = 3;
			}
		}
		
	}
	
	
	
	/**
	 * Merges a loaded batch into the adapter list. Every new row is tagged iUseType 1. An empty
	 * batch only shows the no-more-data toast.
	 */
	private void insertComments(List<MBookBarCommentItem> list, long commentId, int position, boolean isFirstPage, int type){
		BookBarCommentAdapter adapter = (BookBarCommentAdapter) listView.getDataAdapter();
		if(list.size() > 0){	
			MBookBarCommentItem item = null, item2 = null;
			for(int i = 0; i < list.size(); i++){
				list.get(i).iUseType = 1;
			}
			// With no adapter yet, the batch becomes the entire data set of a new adapter and no
			// further merging happens.
			if (adapter == null) {
				item = list.get(0);
				if(item.iStyle == 1)
					item.iPosition = 2;
				
				PlaceholderHolder holder = new PlaceholderHolder(this, list);
				adapter = new BookBarCommentAdapter(holder,
						adapterListener);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				return;
			}
			
			if(isFirstPage){
				item = list.get(0);
				if(item.iStyle == 1)
					item.iPosition = 2;
					// Only the iPosition assignment depends on the style check; replaceComments
					// runs for every first page.
					adapter.replaceComments(list);
				
				adapter.notifyDataSetChanged();
				return;
			}
			
			
			if(type == sortNewest){
				// Newer replies go in right below the parent row
				if(adapter.host.items.size() > 1)
					item2 = (MBookBarCommentItem) adapter.host.items.get(1);
				// Row 1 is the reply directly under the parent. If it exists and is not a small
				// item, the batch is dropped without being inserted.
				if(item2 == null || item2 instanceof MBookBarCommentSmallItem){
					MBookBarCommentSmallItem item3 = (MBookBarCommentSmallItem) item2;
					if(list.size() == 1){
						// With nothing under the parent, a lone reply gets style 2 and iType 1;
						// otherwise it gets iType 0 and the old top reply is restyled to continue
						// below it.
						if(item3 == null){
							if(list.get(0) instanceof MBookBarCommentSmallItem){
								list.get(0).iStyle = 2;
								((MBookBarCommentSmallItem) list.get(0)).iType = 1;
							}
						}else if(item3 instanceof MBookBarCommentSmallItem){
							if(list.get(0) instanceof MBookBarCommentSmallItem){
								list.get(0).iStyle = 2;
								((MBookBarCommentSmallItem) list.get(0)).iType = 0;

								if(item3 instanceof MBookBarCommentSmallItem){
									if(item3.iStyle == 4){
										item3.iType = 3;
									}else if(item3.iStyle == 2 && item3.iType == 1){
										item3.iStyle = 4;
										item3.iType = 3;
									}else{
										item3.iStyle = 3;
									}
								}
							}
						}
					}else{
						// Reversal flips the batch order before insertion: [A,B,C] becomes
						// [C,B,A]. C becomes style 2 (iType 0). A becomes style 4 (iType 3) when
						// nothing was below, or style 3 when older rows follow.
						Collections.reverse(list);
						MBookBarCommentItem firstItem = list.get(list.size() -1);
						if(item3 == null){
						
							if(list.get(0) instanceof MBookBarCommentSmallItem){
								list.get(0).iStyle = 2;
								((MBookBarCommentSmallItem) list.get(0)).iType = 0;
								 
							}
							
							if(firstItem instanceof MBookBarCommentSmallItem){
								firstItem.iStyle = 4;
								((MBookBarCommentSmallItem) firstItem).iType = 3;
							}
						}else{
							if(list.get(0) instanceof MBookBarCommentSmallItem){
								list.get(0).iStyle = 2;
								((MBookBarCommentSmallItem) list.get(0)).iType = 0;

							}
							if(firstItem instanceof MBookBarCommentSmallItem){

								if(item3 instanceof MBookBarCommentSmallItem){
									firstItem.iStyle = 3;
									if(item3.iStyle == 4 ){
										item3.iType = 3;
									}else if(item3.iStyle == 2 && item3.iType == 1){
										item3.iStyle = 4;
										item3.iType = 3;
									}else{
										item3.iStyle = 3;
									}
								}
							}
						}
					}
					// Inserting at index 1 keeps the parent row at index 0.
					adapter.host.items.addAll(1, list);
					adapter.notifyDataSetChanged();
				}
				
				
				
			}else{
				
				MBookBarCommentItem nextItem = null; 
				// A position at or past the end means the batch is appended; nextItem stays null.
				if(adapter.host.items.size() <= position){
					nextItem = null;
				}else{
					nextItem = (MBookBarCommentItem) adapter.host.items.get(position);
				}
				 
				// Position 0 takes no action, because a batch needs a row above it to attach to.
				if(position > 0){
					MBookBarCommentItem comment = (MBookBarCommentItem) adapter.host.items.get(position - 1);
					if(nextItem == null){
						adjustItemStyles(comment, list);
						adapter.host.items.addAll(position, list);
						adapter.notifyDataSetChanged();
						return;
					}
					
					// The row above must be the comment the batch was requested for; otherwise the
					// batch is dropped.
					if(comment.iId != commentId){
						return;
					}


						// Style 5 is the "see more" row that follows a partly loaded reply thread
						if(5 == nextItem.iStyle){
						
							adjustItemStyles(comment, list);
							
							MBookBarCommentItem firstItem = null;
							// The batch's last row becomes the cursor of the see-more row, so the
							// next request continues after it.
							firstItem = list.get(list.size() -1);
							nextItem.iContent = "查看更多";
							nextItem.iId = firstItem.iId;
							nextItem.iReplyReplyId = firstItem.iReplyReplyId;
							nextItem.iCurrentReplyCount = nextItem.iCurrentReplyCount + list.size();
							if(firstItem instanceof MBookBarCommentSmallItem)
								((MBookBarCommentSmallItem) firstItem).iType = 2;
							// Once the loaded count reaches iReplyCount, the see-more row is
							// removed before the batch is inserted at the same index, so the batch
							// takes its place. For example, 3 of 12 loaded plus a batch of 9 gives
							// 12 and removes it.
							if(nextItem.iCurrentReplyCount >= nextItem.iReplyCount){
								if(firstItem instanceof MBookBarCommentSmallItem)
									((MBookBarCommentSmallItem) firstItem).iType = 3;
								adapter.host.items.remove(position);
							}else{
								if(firstItem instanceof MBookBarCommentSmallItem)
									((MBookBarCommentSmallItem) firstItem).iType = 2;
							}
							adapter.host.items.addAll(position, list);
							adapter.notifyDataSetChanged();
						}else if((1 == nextItem.iStyle) ||(0 == nextItem.iStyle)){

							adjustItemStyles(comment, list);
							adapter.host.items.addAll(position, list);
							adapter.notifyDataSetChanged();
							}
				}
			}

	}else{
		Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
		return;
		}
	}
	
	 

	// Finds the position and reply id of the last row in the thread that starts at idx
	static void updateLastItemInfo(List<MBookBarCommentItem> items, int idx, MBookBarCommentItem item) {
		if(idx == items.size() - 1){
			if(item.iStyle == 1){
				item.iLastItemPos = idx+1;
				item.iLastItemReplyId = 0;
			}else{
				item.iLastItemPos = idx+1;
				item.iLastItemReplyId = item.iReplyReplyId;
			}
			return;
		}
		MBookBarCommentItem lastItem = null;
		// Style-2 rows with iType 1 and style-4 rows update the result and the scan continues. A
		// style-5, style-0 or style-1 row stops it, using the row before. For [P(1), R(2, iType
		// 0), S(4), Q(1)] with idx 0: S gives position 3, and Q stops the scan at position 3 with
		// S's id. If no row matches, the fields keep their old values.
		for(int j = idx+1; j < items.size(); j++){
			lastItem = items.get(j);
			if((2 == lastItem.iStyle && ((MBookBarCommentSmallItem)lastItem).iType == 1)){
				item.iLastItemPos = j + 1;
				item.iLastItemReplyId = lastItem.iReplyReplyId;
			}else if(4 == lastItem.iStyle){
				item.iLastItemPos = j + 1;
				item.iLastItemReplyId = lastItem.iReplyReplyId;
			}else if(5 == lastItem.iStyle){
				MBookBarCommentItem mbbci = items.get(j-1);
				item.iLastItemPos = j;
				item.iLastItemReplyId = mbbci.iReplyReplyId;
				break;
			}else if((1 == lastItem.iStyle || 0 == lastItem.iStyle)){
				MBookBarCommentItem mbbci = items.get(j-1);
				item.iLastItemPos = j;
				item.iLastItemReplyId = mbbci.iReplyReplyId;
				break;
			}
		}
	}

	/**
	 * Both callbacks are built with this activity: onCreate hands inputListener to the input tool,
	 * and each adapter made in insertComments receives adapterListener.
	 */
	BookBarInputToolNoteDetailSendCallback inputListener = new CommentSubmitCallback(this);
	
	CommentCallback adapterListener = new CommentItemClickListener(this);
	
	
	View.OnClickListener replyClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
		 
			
		}
		
	};
	
	View.OnClickListener avatarClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			
		}
		
	};
	
	/**
	 * Closes the activity when clicked.
	 */
	View.OnClickListener moreClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			finish();
		}
		
	};
	
	 

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {
		}
	};
 
	/**
	 * -1 means no row is waiting for the reply editor.
	 */
	int pendingPosition = -1;
	@Override
	public final void onIndexChanged(int adapterCmd) {
		if (adapterCmd == 1) {
			loadComments(0);
		} else if (adapterCmd == 0) {
			loadComments(1);
		}

	}
	

	/**
	 * Sort 1 anchors on row 1, or row 0 when only the parent exists, and asks for pageNum 1. Sort
	 * 0 anchors on the last row, with the row count as pageNum. Nothing is requested while the
	 * adapter has no rows.
	 */
	private void loadComments(final int sort){
		if(sort == 1){
			if(listView.getDataAdapter().getCount() > 0){
				BookBarCommentAdapter adapter = (BookBarCommentAdapter) listView.getDataAdapter();
				MBookBarCommentItem item;
				if(adapter.getCount() > 1){
					item = (MBookBarCommentItem )adapter.getItem(1);
					if(item != null)
						loadReplyReplies(topicId, item.iReplyReplyId, 1, item.iStyle, 0, 1, sort);
					}else{
						item = (MBookBarCommentItem )adapter.getItem(0);
						if(item != null)
							loadReplyReplies(topicId, item.iReplyReplyId, 1, item.iStyle, 0,1, sort);
				}
			}
		}else if(sort == 0){
			if(listView.getDataAdapter().getCount() > 0){
				BookBarCommentAdapter adapter = (BookBarCommentAdapter) listView.getDataAdapter();
				MBookBarCommentItem item;
				item = (MBookBarCommentItem )adapter.getItem(adapter.getCount() - 1);
				loadReplyReplies(topicId, item.iReplyReplyId, adapter.getCount(), item.iStyle, 0, 0, 0);
		}
		}
	}
 
	void showReplyDialog(View reply) {
		// A dialog is built only when none exists, so a call while it is open does nothing;
		// onDismiss resets replyDialog to null to allow the next one.
		if (replyDialog == null) {
			replyDialog = new AnimatedDialog(this, R.layout.dialog_bottom_container);
			LinearLayout contentView = (LinearLayout) replyDialog.findViewById(R.id.dialog_container);
			// The dismiss listener removes this view again, because an Android view with a parent
			// cannot be added to a second container.
			contentView.addView(reply);
			replyDialog.setAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
			replyDialog.show(Gravity.BOTTOM, 0, ViewGroup.LayoutParams.MATCH_PARENT, true);
			replyDialog.show();
			replyDialog.setBackground(SkinManager.getThemeDrawable(R.drawable.tooltip_frame_light));
			replyDialog.setOnDismissListener(new PopupDismissListener(contentView));
			// On KitKat and later, a layout listener on the dialog's decor view keeps the content
			// padded above the keyboard.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				View decorView = replyDialog.getWindow().getDecorView();
				int bottomPadding = contentView.getPaddingBottom();
				final KeyboardLayoutListener keyboardLayoutListener = new KeyboardLayoutListener(decorView, contentView,
						bottomPadding);
				decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
			}
		}
	}

	class PopupDismissListener implements DialogInterface.OnDismissListener {

		LinearLayout contentView;

		public PopupDismissListener(LinearLayout contentView) {
			this.contentView = contentView;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// Clearing the container releases inputTool so a later dialog can adopt it, and
			// nulling replyDialog lets showReplyDialog build a fresh one.
			contentView.removeAllViews();
			inputContainer.setVisibility(View.GONE);
			replyDialog = null;
		}
	}

	// Keeps the dialog content above the soft keyboard
	class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		View decorView;
		LinearLayout contentView;
		int bottomPadding;

		public KeyboardLayoutListener(View decorView, LinearLayout contentView, int bottomPadding) {
			this.decorView = decorView;
			this.contentView = contentView;
			this.bottomPadding = bottomPadding;
		}

		@Override
		public void onGlobalLayout() {
			Rect rect = new Rect();
			decorView.getWindowVisibleDisplayFrame(rect);
			// Keyboard height is the part of the decor view below the visible frame. For a decor
			// height of 1920 with the visible bottom at 1200, 720 is added to the original
			// padding; a negative difference adds nothing.
			int keyboardHeight = decorView.getHeight() - rect.bottom;
			contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(),
					contentView.getPaddingRight(), bottomPadding + Math.max(keyboardHeight, 0));
		}
	}
	
	/**
	 * Requests pages of 20 rows. The API takes commentId before topicId, the reverse of this
	 * method's order, and delivers the result to OnNewDataArrived.
	 */
	final void loadReplyReplies(long topicId, long commentId, int pageNum, int pageState, int pageType, int sort, int position){
		BookShareAPI.getInstance().GetReplyReplies(commentId, topicId, 20, pageNum, pageState, pageType, sort, position, this);
	}
	
	
	/**
	 * commentId is sent only when positive. A successful post returns as result type 55, which
	 * schedules a reload of the thread.
	 */
	void submitReply(long replyId, long commentId, String content, long lastReplyId, int position, int style){
		Map<String, String> map = new HashMap<>();
		map.put("replyId", String.valueOf(replyId));
		if(commentId > 0L){
			map.put("commentId", String.valueOf(commentId));
		}
		map.put("content", content);
		BookShareAPI.getInstance().ReplyReplier(map, replyId, lastReplyId, position, style, this);
	}
	
}
