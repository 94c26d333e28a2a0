/*
 * Shows a paged, pull-to-refresh list of comment replies for a given user, or for the signed-in
 * user when no user id is passed. onCreate reads the id and display name from the arguments, and
 * onCreateView wires up the host's title bar and the list, then either logs in or loads the first
 * page. Pull events reach onIndexChanged, each request answers in OnNewDataArrived, and updateList
 * replaces or appends rows in the list's adapter, creating the adapter on first use. A login
 * answered with request code 100 reloads the list on success and closes the host otherwise.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.comment.DataListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.RoundRectLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class MyCommentsFragment extends BaseFragment implements View.OnClickListener, DataListener, IndexSelectionListener {

	/**
	 * Added after the user name to form the title, for example the name, this suffix and " (12)"
	 * once a total of 12 arrives.
	 */
	private final String commentSuffix = "的评论";
	/**
	 * -1 means no user was passed; any value above 0 requests that user's replies, and otherwise
	 * the request passes null as the user.
	 */
	private long replyUserId = -1;
	private AlignedTextView titleView;
	private ImageView avatarView;
	private NetRequestEmptyView emptyView;
	private PullToRefreshListView listView;
	/**
	 * Default name; onCreate replaces it whenever arguments exist, with null if the name key is
	 * absent.
	 */
	private String userName = "我";
	
	/**
	 * A refresh asks for offset 0, and loading more asks from the current row count, so with 20
	 * rows shown the next request starts at 20. Loading more does nothing when the adapter is
	 * missing or empty.
	 */
	private void loadReplies(boolean isRefresh) {
		if (isRefresh) {
			if (replyUserId > 0) {
				BookShareAPI.getInstance().GetPersonalReplies(isRefresh, 0, this, replyUserId);
			} else {
				BookShareAPI.getInstance().GetPersonalReplies(isRefresh, 0, this, null);
			}
		} else {
			BookBarAdapter adapter = (BookBarAdapter) listView.getDataAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				adapter.getItem(listView.getDataAdapter().getCount()-1);
				// the next page starts after the items already shown
				if (replyUserId > 0) {
					BookShareAPI.getInstance().GetPersonalReplies(isRefresh, listView.getDataAdapter().getCount(), this, replyUserId);
				} else {
					BookShareAPI.getInstance().GetPersonalReplies(isRefresh, listView.getDataAdapter().getCount(), this, null);
				}
			}
		}
	}
	
	/**
	 * Handles each request answer: codes 400 to 499 start a login, 0 carries data, and any other
	 * code is treated as either no data (Integer.MIN_VALUE) or a failure. aDatas[0] must hold the
	 * refresh flag the request was made with. Always returns true.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean OnNewDataArrived(int aRequestId, int resultCode, Object aData, Object... aDatas) {
		// The pull indicator is ended first, whatever the outcome.
		listView.finishRefresh();
		if (400 <= resultCode && resultCode < 500) {
			// the login result comes back to onActivityResult with request code 100
			FileSynHelper.getInstance().login(this, "all", 100);
		} else if (resultCode == 0) {
			// Only request id 60 is handled, so a successful answer to any other request leaves
			// the list unchanged.
			if (aRequestId == 60) {//GetPersonalReplies
				Map<String, Object> dataMap = (Map<String, Object>) aData;
				List<BookShareMeta.MbookBarBaseStyleItem> items = (List<BookShareMeta.MbookBarBaseStyleItem>) dataMap.get("comments");
				// "total" is the count across all pages and goes into the title, while "comments"
				// holds only this page.
				int totalCount = (Integer) dataMap.get("total");
				boolean isRefresh = (Boolean) aDatas[0];
				// A refresh clears the old rows. If the first page is empty, it adds one
				// placeholder row of style 24, so the list is not empty and shows a message.
				if (isRefresh) {
					BookBarAdapter adapter0 = (BookBarAdapter) listView.getDataAdapter();
					if (adapter0 != null) {
						adapter0.host.items.clear();
					}
					titleView.setRichText(String.format(userName + commentSuffix + " (%d)", totalCount));
					if (items.size() <= 0) {
						BookShareMeta.MbookBarStyle_8Item commentItem = new BookShareMeta.MbookBarStyle_8Item();
						commentItem.iTitle = userName + "还没有发表过评论哦";
						commentItem.iStyle = 24;
						items.add(commentItem);
					}
				}
				updateList(items, isRefresh);
			}
		} else {
			// On failure or no data, a refresh shows a total of 0 and a single placeholder row,
			// while loading more keeps the rows already shown.
			List<BookShareMeta.MbookBarBaseStyleItem> items = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
			boolean isRefresh = (Boolean) aDatas[0];
			if (isRefresh) {
				titleView.setRichText(String.format(userName + commentSuffix + " (%d)", 0));
				BookShareMeta.MbookBarStyle_8Item commentItem = new BookShareMeta.MbookBarStyle_8Item();
				commentItem.iTitle = userName + "还没有发表过评论哦";
				commentItem.iStyle = 24;
				items.add(commentItem);
				// Integer.MIN_VALUE means there is no data; anything else is a failure
				if (resultCode != Integer.MIN_VALUE) {
					commentItem.iTitle = "获取数据失败╮(╯▽╰)╭";
				}
				BookBarAdapter adapter0 = (BookBarAdapter) listView.getDataAdapter();
				if (adapter0 != null) {
					adapter0.host.items.clear();
				}
				updateList(items, isRefresh);
			}
			// The toast appears only while the empty view is not visible.
			if (resultCode == Integer.MIN_VALUE) {
				if (emptyView.getVisibility() != View.VISIBLE) {
					Toast.makeText(hostActivity, "~没有更多数据~", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (emptyView.getVisibility() != View.VISIBLE) {
					Toast.makeText(hostActivity, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
		return true;
	}
	
	/**
	 * With an adapter in place, a refresh replaces the rows and loading more appends them. Without
	 * one, a new adapter is built around the items and set on the list, so the first call shows
	 * the given list whatever the refresh flag says.
	 */
	private void updateList(List<BookShareMeta.MbookBarBaseStyleItem> items, boolean isRefresh) {
		BookBarAdapter adapter = (BookBarAdapter)listView.getDataAdapter();
		if (adapter != null) {
			if(isRefresh) {
				adapter.replaceItems(items);
			} else {
				adapter.appendItems(items, false);
			}
			adapter.notifyDataSetChanged();
		} else {
			PlaceholderHolder mHostHelper = new PlaceholderHolder(hostActivity, items);
			adapter = new BookBarAdapter(mHostHelper);
			listView.setAdapter(adapter);			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.y_reply_view3, null);
		// The icon, the title and the mask are looked up in the host activity, not in the inflated
		// content, so the host's layout must already be set.
		avatarView = (ImageView) hostActivity.findViewById(R.id.right_bar_icon);
		avatarView.setOnClickListener(this);;
		hostActivity.findViewById(R.id.forwardimg);
		((RoundRectLayout) hostActivity.findViewById(R.id.right_bar_icon_mask)).setVisibility(View.GONE);
		
		titleView = (AlignedTextView) hostActivity.findViewById(R.id.title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setRichText(userName + commentSuffix);
		
		emptyView = (NetRequestEmptyView) contentView.findViewById(R.id.emptyView);
		emptyView.setOnRetryClickListener(this);
		listView = (PullToRefreshListView) contentView.findViewById(R.id.listView);
		listView.setDividerHeight(AppUtils.dpToPx(0));
		listView.setPadding(0, 0, 0, 0);
		listView.setRefreshListener(this);
		listView.setOnItemClickListener(itemClickListener);
		listView.setHeaderRefreshEnabled(true);
		listView.setFooterRefreshEnabled(true);
		listView.setEmptyView(emptyView);
		// Applies the theme drawables, which needs contentView, avatarView and listView assigned
		// above.
		onUserVisibilityChanged(true);
		// Without a login, the list first loads when onActivityResult sees request code 100 with
		// RESULT_OK.
		if (!InforSyn.getInstance().isLogin(hostActivity)) {
			FileSynHelper.getInstance().login(this, "all", 100);
		} else {
			loadReplies(true);
		}		
		return contentView;
	}

	/**
	 * As a field initializer this runs before onCreateView, so the listener exists when the list
	 * receives it.
	 */
	AdapterView.OnItemClickListener itemClickListener = new CommentItemClickListener3(this);

	/**
	 * Index 1 loads the next page and index 0 refreshes; other values are ignored.
	 */
	@Override
	public void onIndexChanged(int index) {
		if (index == 1) {
			loadReplies(false);
		} else if (index == 0) {
			loadReplies(true);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			// Any result other than RESULT_OK closes the host activity.
			if (resultCode == Activity.RESULT_OK) {
				loadReplies(true);
			} else {
				hostActivity.finish();
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			replyUserId = bundle.getLong("default_intent_key", -1);
			userName = bundle.getString("default_intent_key2");
		}
	}
	
	@Override
	public void onUserVisibilityChanged(boolean isVisible) {
		contentView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_color, new int[0]));
		avatarView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.back, new int[0]));
		avatarView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.h_6, new int[]{0}));
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector, new int[]{0}));
		AppUtils.updateCurrentTime();
	}

	@Override
	public void onClick(View view) {
		// The title bar icon closes the host, and a tap on the empty view retries the first page.
		if (view.getId() == R.id.right_bar_icon) {
			hostActivity.finish();
		} else if (view == emptyView) {
			loadReplies(true);
		}
	}
}
