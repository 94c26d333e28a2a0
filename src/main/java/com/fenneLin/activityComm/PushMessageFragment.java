/*
 * Shows a bookstore list in one of two modes chosen by the fragment arguments. When categoryType
 * is Integer.MIN_VALUE it reads saved push messages from a local file into a pinned-header list.
 * Otherwise it asks BookStoreDataLoader for store details, and the answer comes back through
 * OnNewDataArrived. firstStyle and secondStyle, set in onActionWithArgs, make the next result
 * replace one item instead of the whole list, and both are cleared after each handled result.
 * Titles go to the TitleCallback, which must be set before onCreateView to receive the first one.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.ListAdapterWrapper;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.ActionCallback;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PinnedHeaderPullToRefreshListView;
import com.fenneLin.views.PullToRefreshListView;

import com.fenneLin.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PushMessageFragment extends BaseFragment implements View.OnClickListener, DataListener, ActionCallback, IndexSelectionListener
{
	private PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	private long categoryId;
	private int categoryType;
	private String keyword;
	/**
	 * When set, the next store result is treated as an expansion of firstStyle instead of a fresh
	 * list.
	 */
	private BookMeta.MBookStoreStyle secondStyle = null;
	private BookMeta.MBookStoreStyle firstStyle = null;
	/**
	 * Optional; while it is null, titles are simply not reported.
	 */
	private TitleCallback titleCallback = null;
	public final PullToRefreshListView getListView() { return listView; }
	@SuppressWarnings("unchecked")
	@Override
	public boolean OnNewDataArrived(int aActionId, int errCode, Object aResultObj, Object... args)
	{
		// Only action ids 437 and 441 are processed, but every id returns true.
		if (aActionId == 437||441==aActionId)
		{
			listView.finishRefresh();
			// The refresh indicator stops before anything else. An error puts the empty view in
			// state 2, and an empty result puts it in state 0.
			if (errCode != 0) emptyView.setState(2, new String[0]);
			else {
				String title = (String)args[0];
				if (titleCallback != null) {
					// args[0] carries the title; an empty one falls back to the keyword from the
					// arguments.
					if (StringUtils.isEmpty(title)) {
						title = keyword;
					}
					titleCallback.onValueChanged(title);
				}
				List<BookMeta.MBookStoreStyle> items = (List<BookMeta.MBookStoreStyle>)aResultObj;
				if (items.size() <= 0) emptyView.setState(0, new String[0]);
				else {
					BookListAdapter2 adpt = (BookListAdapter2)listView.getDataAdapter();
					if (adpt != null){
						// For an expansion, firstStyle is removed from the adapter's holder items
						// and the new items are appended. Otherwise the whole list is replaced.
						if (secondStyle != null) {
							adpt.holder.items.remove(firstStyle);
							adpt.appendItems(items, true);
						} else {
							adpt.setItems(items);
						}
						adpt.notifyDataSetChanged();
					}else{
						// On the first result the adapter is built here, with this fragment
						// registered as its ActionCallback.
						PlaceholderHolder holder = new PlaceholderHolder(hostActivity, items);
						BookListAdapter2 adapter2 = new BookListAdapter2(holder);
						adapter2.setActionCallback(this);
						listView.setAdapter(adapter2);
					}
				}
			}
			// Cleared after every handled result, error or not, so a later refresh replaces the
			// list again.
			secondStyle = null;
			firstStyle = null;
		}
		return true;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.bookstore_type_list_layout, null);
		Bundle extras = getArguments();
		// The arguments give the category id, the keyword used as the fallback title, and the
		// category type that selects the mode.
		categoryId = extras.getLong("default_intent_key", 0l);
		keyword = extras.getString("default_intent_key2");
		categoryType = extras.getInt("default_intent_key3", 0);
		emptyView = (NetRequestEmptyView)contentView.findViewById(R.id.empty_view_id);
		emptyView.setOnClickListener(this);
		RelativeLayout rl = (RelativeLayout)contentView.findViewById(R.id.rl_header__bookstore_type);
		// Push mode uses a pinned-header list with no refresh listener. It is filled synchronously
		// from the local file, and the keyword is used as the title.
		if (categoryType == Integer.MIN_VALUE) {
			listView = (PinnedHeaderPullToRefreshListView)LayoutInflater.from(hostActivity).inflate(R.layout.rank_subtype_layout, null);
			listView.setDividerHeight(0);
			listView.setEmptyView(emptyView);
			emptyView.setState(1, new String[0]);
			View versionView = LayoutInflater.from(hostActivity).inflate(R.layout.shelf_list_separator, listView, false);
			((PinnedHeaderPullToRefreshListView)listView).setPinnedPosition(AppUtils.dpToPx(13.0f), AppUtils.dpToPx(12.0f));
			((PinnedHeaderPullToRefreshListView)listView).setPinnedView(versionView);
			((PinnedHeaderPullToRefreshListView)listView).resetStickHeader();
			rl.addView(listView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
			// Runs after the empty view is set to state 1, so a failed read or parse can switch it
			// to state 0.
			loadPushMessages();
			if (titleCallback != null) {
				titleCallback.onValueChanged(keyword);
			}
		} else {
			// Store mode enables only pull-down refresh, with this fragment as the refresh
			// listener. Data arrives later through OnNewDataArrived.
			listView = (PullToRefreshListView)LayoutInflater.from(hostActivity).inflate(R.layout.bookstore_bookstyle_list_layout, null);
			listView.setEmptyView(emptyView);
			emptyView.setState(1, new String[0]);
			listView.setDividerHeight(0);
			listView.setRefreshListener(this);
			listView.setFooterRefreshEnabled(false);
			listView.setHeaderRefreshEnabled(true);
			rl.addView(listView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	        
	        BookStoreDataLoader.getInstance().requestStoreDetail(categoryId, categoryType, this);
		}

		listView.setOnItemClickListener(new PushItemClickListener(this));
        // Must come after listView is assigned, because it sets the themed selector on listView.
        onUserVisibilityChanged(true);
		return contentView;
	}
	@Override
	public void onIndexChanged(int index) {
		// The index is ignored; the same category is requested again.
		BookStoreDataLoader.getInstance().requestStoreDetail(categoryId, categoryType, this);
	}
	
	@Override
	public void onAction() {}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 30101 returning RESULT_OK sets the flag; any other result only reaches
		// the base class.
		if (requestCode == 30101 && resultCode == Activity.RESULT_OK) {
			BookStoreHomeFragment.sLoaded = true;
		}
	}
	public void setCallback(TitleCallback callback) {
		titleCallback = callback;
	}
	@Override
	public void onActionWithArgs(Object arg1, Object arg2) {
		// Only the two link type and subtype pairs below trigger a detail request for the second
		// item; others clear both styles, so the next result resets the list.
		firstStyle = (BookMeta.MBookStoreStyle)arg1;
		secondStyle = (BookMeta.MBookStoreStyle)arg2;
		if ((secondStyle.itemType == 2 && secondStyle.contentType == 104) || (secondStyle.itemType == 5 && secondStyle.contentType == 4)) {
			BookStoreDataLoader.getInstance().requestStoreDetail(secondStyle.bookId, 0, this);
		} else {
			firstStyle = secondStyle = null;
		}				
	}
	@Override
	public void onUserVisibilityChanged(boolean visible) {
		// The selector is fetched from SkinManager on each visibility change, so it follows the
		// current skin.
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.bookstore_item_selector, new int[]{0}));
		super.onUserVisibilityChanged(visible);
	}
	@SuppressWarnings("unchecked")
	private void loadPushMessages() {
		FileInputStream pushMessagesStream = null;
		String content = null;
		try
		{
			File file = new File(AppPaths.basePath + "/.iBook_tmp123/pushmsg.txt");
			pushMessagesStream = new FileInputStream(file);
			// The buffer is sized by available(), so the file is expected to be read into one
			// array. new String decodes it with the platform default charset.
			byte[] buf = new byte[pushMessagesStream.available()];
			while (pushMessagesStream.read(buf) > 0);
			content = new String(buf);
		} catch (Exception e) {
		}
		// The stream is closed outside the try, whether or not reading failed. A missing or
		// unreadable file leaves content null and ends in empty state 0.
		if (pushMessagesStream != null) {
			try {
				pushMessagesStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		boolean parsed = false;
		if (content != null) {
			try {
				content = content.substring(0, content.length()-1);//去掉多余的逗号
				List<BookMeta.MBookStoreStyle> pushItems = new ArrayList<BookMeta.MBookStoreStyle>();
				// Entries are stored as comma-terminated JSON objects. For example, "{a},{b}," is
				// cut to "{a},{b}" and wrapped as {"items": [{a},{b}]}.
				JsonObject2 json = new JsonObject2("{\"items\": [" + content + "]}");
				JsonArray jsonArray = json.getArray("items");
				//只保存最近30条
				int itemCount = jsonArray.length();
				if (itemCount > 30) {
					// With 35 entries, itemCount becomes 5, and indices 4 down to 0 are removed.
					// Removing from the highest index down keeps the lower indices valid; the
					// trimmed array is then saved back.
					itemCount = itemCount - 30;
					for (int i = itemCount-1; i >= 0; i--) {//逆序删除
						jsonArray.remove(i);
					}
					BookStoreDataLoader.savePushMessages(jsonArray, 0, true);
				}
				
				// Any parse failure throws into the catch below, which leaves parsed false.
				BookStoreDataLoader.parseStoreItems(jsonArray, pushItems, 0, 21769L, 6, 0, 0, 1);
				itemCount = pushItems.size();
				if (itemCount > 0) {
					// If no entry has displayStyle 43, items stays empty, get(0) below throws, and
					// the catch leaves parsed false.
					List<BookMeta.MBookStoreStyle> items = new ArrayList<BookMeta.MBookStoreStyle>(itemCount);
					// Walks backwards so the newest group comes first; a group ends at the item
					// whose displayStyle is 43 and spans up to the last item seen since the previous
					// group.
					int tmpGroupStylePosition = -1;
					// Example with five items where indices 0 and 3 have displayStyle 43: i=4
					// starts a group, i=3 adds items 3–4, i=2 starts another group, and i=0 adds
					// items 0–2, giving the order 3,4,0,1,2. Items below the lowest 43 are never
					// added.
					for (int i = itemCount-1; i >= 0; i--) {
						if (tmpGroupStylePosition == -1) tmpGroupStylePosition = i;
						BookMeta.MBookStoreStyle tmpStyle = pushItems.get(i);
						if (43 == tmpStyle.displayStyle) {
							items.addAll(pushItems.subList(i, tmpGroupStylePosition+1));
							tmpGroupStylePosition = -1;
						}
					}
					// dividerType -1 and 1 mark the first and last rows of the list.
					items.get(0).dividerType = -1;
					items.get(items.size()-1).dividerType = 1;
					ListAdapterWrapper adapterWrapper = (ListAdapterWrapper)listView.getDataAdapter();
					if (adapterWrapper != null) {
						adapterWrapper.setItems(items);
						adapterWrapper.notifyDataSetChanged();
					} else {
						PlaceholderHolder holder = new PlaceholderHolder(hostActivity, items);
						ListAdapterWrapper adapter2 = new ListAdapterWrapper(holder);
						listView.setAdapter(adapter2);
					}
					// The footer row holds a fixed notice, centred on a faint black tint (alpha
					// 0x08). It is padded 6 dp at the sides and 12 dp at top and bottom.
					LinearLayout ll = new LinearLayout(hostActivity);
					ll.setOrientation(LinearLayout.VERTICAL);
					ll.setBackgroundColor(0x08000000);
					ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					ll.setGravity(Gravity.CENTER);
					int dp10 = AppUtils.dpToPx(6.0f);
					ll.setPadding(dp10, dp10*2, dp10, dp10*2);
					
					TextView tv = new TextView(hostActivity);
					tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(14.f);
					// The text color is entry 3 of the current skin's color table.
					tv.setTextColor(SkinManager.getInstance().colors[3].iValue);
					tv.setText("※保留最近7天记录，好福利千万别错过※");
					ll.addView(tv);
					listView.addFooterView(ll);
					// Set only once the list and footer are in place, so any earlier exception
					// leads to the empty state.
					parsed = true;
				}
			} catch (Exception e) {
			}
		}
		if (!parsed) {
			emptyView.setState(0, new String[0]);
		}
	}
	@Override
	public void onClick(View v) {
		// A tap on the empty view retries the same request and shows state 1 again.
		if (v == emptyView) {
			BookStoreDataLoader.getInstance().requestStoreDetail(categoryId, categoryType, this);
			emptyView.setState(1, new String[0]);
		}
	}

}
