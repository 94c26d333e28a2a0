/*
 * Shows a user's home page: a profile header, up to eight frequently visited forums in a grid, and
 * lists of that user's posts and comments. onCreate reads the target user id from the arguments
 * and clears it when it names the signed-in user; onCreateView then builds the title, buttons and
 * list headers and either starts a login or calls loadPersonalInfo. Replies arrive in
 * OnNewDataArrived, which turns the response map into section headers, item rows and empty
 * placeholders and hands them to updateAdapter. A userId of -1 stands for the signed-in user's own
 * page, and the pronoun, chosen from userId and later from gender, prefixes every title.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseFragment;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.comment.DataListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BookBarStyle_0_Fragment;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.NoScrollGridView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.SmallBarListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class UserHomeFragment extends BaseFragment implements View.OnClickListener, DataListener, IndexSelectionListener {
	private View headerView;
	private LinearLayout headerLayout;
	private AlignedTextView titleView;
	private ImageView backButton;
	private ImageView moreButton;

	private AutoNightTextView nicknameView;
	private CircleImageView portraitView;
	/**
	 * Package-visible so ForumItemClickListener can reach its adapter; it stays null until the
	 * first response with forums creates it, and is reused after that.
	 */
	NoScrollGridView topForumGrid;
	private SmallBarListView listView;
	private NetRequestEmptyView emptyView;

	private int defaultValue;
	/**
	 * A positive value names another user; -1, also set when the id equals the signed-in user's,
	 * means the own page.
	 */
	private long userId = -1;
	/**
	 * Prefix of every title; first chosen in onCreateView from userId, then refined by gender once
	 * the profile arrives.
	 */
	private String pronoun = "我";
	
	View.OnClickListener backClickListener = new BackClickListener(this);
	
	/**
	 * Attached to the main list so a row tap is handled by the row view's own click listener.
	 */
	AdapterView.OnItemClickListener itemClickListener = new ItemClickPerformer(this);
	
	AdapterView.OnItemClickListener forumClickListener = new ForumItemClickListener(this);
	
	/**
	 * Folds the signed-in user's own id back to -1 so loadPersonalInfo sends the own-profile
	 * request; ids of zero or below skip the user lookup.
	 */
	private void clearUserIdIfSelf()
	{
		if(userId > 0)
		{
			if(userId == InforSyn.getInstance().getUser().getUserId())
			{
				userId = -1;
			}
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 matches the logins started from onCreateView and OnNewDataArrived;
		// success reloads the profile, any other result finishes the host activity.
		if(requestCode == 100)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				// Checked again after login so an id that matches the now signed-in user still
				// falls back to -1.
				clearUserIdIfSelf();
				loadPersonalInfo();
			}else{
				hostActivity.finish();
			}
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null)
		{
			// Read here, before onCreateView, so the pronoun and the first load there see the id.
			userId = bundle.getLong("default_intent_key",-1);
			clearUserIdIfSelf();
		}
	}
	
	/**
	 * Reapplies skin colors and theme drawables; onCreateView also calls it directly once every
	 * view is bound, so the first draw already uses the current skin.
	 */
	@Override
	public final void onUserVisibilityChanged(boolean isVisibleToUser)
	{
		// headerView, the nickname and the portrait exist only in the personal-activity layout, so
		// their colors and the list divider are applied only there.
		if(headerView != null)
		{
			nicknameView.setColors(SkinManager.getInstance().colors[7], SkinManager.getInstance().nightColors[7]);
			portraitView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.portrait_browse_background_mask, new int[]{0}));
			portraitView.setBorderColor(SkinManager.getInstance().colors[0].iValue);
			listView.setDivider(SkinManager.getThemeDrawable(R.drawable.listview_separator, new int[]{0}));
		}
		titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		contentView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.user_background_image, new int[0]));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.back_button_selector, new int[0]));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.back_button_background, new int[]{0}));
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.v5_list_selector_style, new int[]{0}));
		AppUtils.updateCurrentTime();
	}
	
	public final void hideMoreButton()
	{
		moreButton.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		defaultValue = hostActivity.getIntent().getIntExtra("default_intent_key", -1);
		contentView = inflater.inflate(R.layout.fragment_userhome, null);
		emptyView = (NetRequestEmptyView)contentView.findViewById(R.id.old_data_empty_page);
		emptyView.setOnRetryClickListener(this);
		listView = (SmallBarListView)contentView.findViewById(R.id.older_bars_list);
		listView.setDividerHeight(AppUtils.dpToPx(0.0f));
		listView.setPadding(0, 0, 0, 0);
		// Only pull-down refresh is enabled, the refresh listener is this fragment, and retry taps
		// on the empty view come back to onClick.
		listView.setOnItemClickListener(itemClickListener);
		listView.setRefreshListener(this);
		listView.setHeaderRefreshEnabled(true);
		listView.setFooterRefreshEnabled(false);
		listView.setEmptyView(emptyView);
		// Inside the personal activity the fragment shows its own title bar and profile header and
		// hides the activity's header; in any other host it reuses the activity's title, back and
		// more views.
		if(hostActivity instanceof Activity_StarShareTopicPersonal)
		{
		    hostActivity.findViewById(R.id.header_layout).setVisibility(View.GONE);
			titleView = (AlignedTextView)contentView.findViewById(R.id.my_title);
			// userId is already set by onCreate, so another user's page starts with the neutral
			// pronoun until gender arrives.
			pronoun = userId > 0?"Ta":"我";
			titleView.setCompact();
			titleView.setRichText(pronoun + "的主页");
			backButton = (ImageView)contentView.findViewById(R.id.my_back);
			backButton.setOnClickListener(this);
			moreButton = (ImageView)contentView.findViewById(R.id.rightImage);
			moreButton.setVisibility(View.INVISIBLE);
			contentView.findViewById(R.id.header_layout).setVisibility(View.VISIBLE);
			View userInfoLayout = contentView.findViewById(R.id.user_info);
			ImageView userMoreButton = (ImageView)contentView.findViewById(R.id.user_more);
			listView.attachHeaderViews(userInfoLayout, userMoreButton);
			headerView = LayoutInflater.from(hostActivity).inflate(R.layout.shared_smallbar_list_header_layout, null);
			listView.addTopHeader(headerView);
			nicknameView = (AutoNightTextView)headerView.findViewById(R.id.shared_user_nickname);
			portraitView = (CircleImageView)headerView.findViewById(R.id.shared_user_portrait);
			portraitView.setBorderWidth(3);
		}else{
			titleView = (AlignedTextView)hostActivity.findViewById(R.id.my_title);
			pronoun = userId > 0?"Ta":"我";
			titleView.setCompact();
			titleView.setRichText(pronoun + "的主页");
			backButton = (ImageView)hostActivity.findViewById(R.id.my_back);
			backButton.setOnClickListener(this);
			moreButton = (ImageView)hostActivity.findViewById(R.id.rightImage);
			moreButton.setVisibility(View.INVISIBLE);
		}
		// Holds the forum section header and grid; it is added as a list header now, filled when
		// forum data arrives, and measured then to size the empty placeholders.
		headerLayout = new LinearLayout(hostActivity);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		listView.addHeaderView(headerLayout);
		onUserVisibilityChanged(true);
		// Without a login the request waits for onActivityResult, which either reloads or closes
		// the screen.
		if(!InforSyn.getInstance().isLogin(hostActivity))
		{
			FileSynHelper.getInstance().login(this, "all", 100);
		}else{
			loadPersonalInfo();
		}
		return contentView;
	}
	
	@Override
	public final void onIndexChanged(int value)
	{
		loadPersonalInfo();
	}
	
	/**
	 * Sends the id only for another user's page; for the own page it passes null instead of an id.
	 */
	private void loadPersonalInfo()
	{
		if(userId > 0)
		{
			BookShareAPI.getInstance().GetPersonalInfo(false, this, userId);
		}else{
			BookShareAPI.getInstance().GetPersonalInfo(false, this, null);
		}
	}

    /**
     * Reuses the list's adapter on reloads by swapping its items; only the first call builds a
     * PlaceholderHolder-backed BookBarAdapter.
     */
    private void updateAdapter(List<BookShareMeta.MbookBarBaseStyleItem> items)
    {
        BookBarAdapter adapter = (BookBarAdapter)listView.getDataAdapter();
        if(adapter != null)
        {
            adapter.replaceItems(items);
            adapter.notifyDataSetChanged();
        }else {
            PlaceholderHolder holder = new PlaceholderHolder(hostActivity, items);
            adapter = new BookBarAdapter(holder);
            listView.setAdapter(adapter);
        }
    }
	
	/**
	 * Reply to GetPersonalInfo: result 0 is handled as success, results 400 to 499 restart the
	 * login with request code 100, and any other result builds the empty sections. It returns true
	 * on every path.
	 */
	@Override
	public final boolean OnNewDataArrived(int flag, int result, Object userData,
			Object... args) 
	{
		// Ends the refresh indicator on every reply, including failures and login restarts.
		listView.finishRefresh();
		if(400 <= result && result < 500)
		{
			FileSynHelper.getInstance().login(this, "all", 100);
		}else if(result == 0){
			// On success only flag 61 is handled; any other flag leaves the page unchanged.
			if(flag == 61)
			{
				Map<String,Object> results = (Map<String, Object>)userData;
				if(nicknameView != null)
				{
				    // Gender is read only for another user's page: 0 and 1 pick the two gendered
				    // pronouns, any other value keeps the neutral one.
				    if(userId > 0)
				    {
				        int gender = (Integer)results.get("gender");
				        if(gender == 0)
				            pronoun = "她";
				        else if(gender == 1)
				            pronoun = "他";
				        else
				            pronoun = "Ta";
				    }else
				        pronoun = "我";
				    // Retitled with the final pronoun before the section titles below are built,
				    // so those use it too.
				    titleView.setRichText(pronoun + "的主页");

				    String nickname = (String)results.get("nickname");
					if(nickname != null)
						nicknameView.setText(nickname);
				}
				if(portraitView != null)
				{
					String portrait = (String)results.get("portrait");
					if(portrait != null && portrait.length()>0)
					{
						// image url and requested size for the image loader
						portraitView.setTag(R.id.tag_first, portrait);
						Map<String,Object> size = new HashMap<String,Object>();
						size.put("width",AppUtils.dpToPx(76.0f));
						size.put("height", AppUtils.dpToPx(76.0f));
						portraitView.setTag(R.id.tag_ten, size);
						ImageCache.getInstance().display(portraitView, new Object[0]);
					}
				}
                BookShareMeta.MBookBarPersonalCenter bars;
                if((bars = (BookShareMeta.MBookBarPersonalCenter) results.get("forums")) != null)
                {
                    // keep at most 8 top forums
                    if(bars.iTopForums.size() > 8)
                    {
                        // Removes from the end down to index 8: with 11 forums it removes indices
                        // 10, 9 and 8, leaving 0 to 7.
                        for(int i = bars.iTopForums.size() - 1; i >= 0 && i > 7; i--)
                            bars.iTopForums.remove(i);
                    }
                    // The first reply with forums builds the section header and a five-column
                    // grid; later replies only swap the grid's items, so its adapter and click
                    // listener stay in place.
                    if(topForumGrid == null)
                    {
                        List<BookShareMeta.TopForum> forums = bars.iTopForums;
                        BookShareMeta.MbookBarStyle_0Item item = new BookShareMeta.MbookBarStyle_0Item();
                        // Built once, so this title keeps the pronoun of the first reply even if a
                        // later one differs.
                        item.iTitle = pronoun + "常去的书吧";
                        item.iMore = 0;
                        item.iBg = 0;
                        item.iStyle = 0;
                        item.iType = 8;
                        BookBarStyle_0_Fragment style0Fragment = (BookBarStyle_0_Fragment)LayoutInflater.from(hostActivity).inflate(R.layout.star_share_top_list_style_0_layout, null);
                        style0Fragment.bind(item, 0);
                        headerLayout.addView(style0Fragment);

                        // One dp in pixels; spacing and padding are multiples of it, so at density
                        // 3 the 12 dp gaps are 36 px and the 10 dp padding 30 px.
                        int lineWidth = AppUtils.dpToPx(1.0f);
                        topForumGrid = new NoScrollGridView(hostActivity);
                        topForumGrid.setNumColumns(5);
                        topForumGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                        topForumGrid.setVerticalSpacing(lineWidth * 12);
                        topForumGrid.setSelector(SkinManager.getThemeDrawable(R.drawable.v5_list_selector_style, new int[]{0}));
                        topForumGrid.setPadding(lineWidth * 12, lineWidth * 10, lineWidth * 12, lineWidth * 10);
                        TopForumAdapter topForumAdapter = new TopForumAdapter(this, hostActivity, forums);
                        ItemListAdapter adapter = new ItemListAdapter(topForumAdapter,R.layout.my_home_forum_layout);
                        topForumGrid.setAdapter(adapter);
                        topForumGrid.setOnItemClickListener(forumClickListener);
                        // Index 1 places the grid directly after the section header added above.
                        headerLayout.addView(topForumGrid,1);
                    }else{
                        // Edits in place the list held by the holder, the same one
                        // ForumItemClickListener reads.
                        ItemListAdapter adapter = (ItemListAdapter) topForumGrid.getAdapter();
                        List items = adapter.host.items;
                        items.clear();
                        items.addAll(bars.iTopForums);
                        adapter.notifyDataSetChanged();
                    }
                    // measure the header so its height is known when sizing the empty items
                    ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
                    if(layoutParams == null)
                    {
                        layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    // With a parent spec of 0 and MATCH_PARENT this yields an unspecified width;
                    // the height is exact only for a fixed positive height.
                    int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
                    int height = layoutParams.height;
                    headerLayout.measure(widthSpec,
                            height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                            : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                }
				// With posts, a header carrying the total count and a link for more is put first
				// and the last row gets iPosition 2; without posts, a zero-count header and one
				// placeholder row are built instead.
				List<BookShareMeta.MbookBarBaseStyleItem> topics = (List<BookShareMeta.MbookBarBaseStyleItem>)results.get("topics");
				ArrayList<BookShareMeta.MbookBarBaseStyleItem> itemList = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
				if(topics != null && topics.size() > 0)
				{
					int count = (Integer) results.get("topicCount");
					BookShareMeta.MbookBarStyle_0Item header = new BookShareMeta.MbookBarStyle_0Item();
					header.iTitle = String.format(pronoun + "的发布 (%d)", count);
					header.iMore = 1;
					header.iBg = 1;
					header.iSubTitle = "更多";
					header.iStyle = 0;
					header.iTarget = 0;
					// userId travels in iDeadLineTime and the pronoun in iCreaterName; iTarget is
					// 0 here and 1 in the comments section.
					header.iDeadLineTime =userId;
					header.iCreaterName = pronoun;
					// Inserts into the list taken from the response map itself, not into a copy
					// made here.
					topics.add(0, header);
					topics.get(topics.size() - 1).iPosition = 2;
				}
				else{
					topics = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
					BookShareMeta.MbookBarStyle_0Item header = new BookShareMeta.MbookBarStyle_0Item();
					header.iTitle = String.format(pronoun + "发布的内容 (%d)", 0);
					header.iMore = 0;
					header.iBg = 1;
					header.iSubTitle = "";
					header.iStyle = 0;
					topics.add(0, header);
					BookShareMeta.MbookBarStyle_8Item empty = new BookShareMeta.MbookBarStyle_8Item();
					// Fills the space under the header: with content 1600 px, header 500 px and 60
					// dp as 180 px at density 3, the height is 920 px; it depends on the header
					// being measured above.
					empty.iMeasuredHeight = contentView.getHeight() - headerLayout.getMeasuredHeight() - AppUtils.dpToPx(60.0f);
					empty.iTitle = pronoun + "还没有发表过帖子哦";
					empty.iStyle = 24;
					empty.iPosition = 2;
					topics.add(empty);
				}
				
				List<BookShareMeta.MbookBarBaseStyleItem> replies = (List<BookShareMeta.MbookBarBaseStyleItem>)results.get("replies");
				// Same structure as the posts section, with iTarget 1 and the comment count.
				if(replies != null && replies.size() > 0)
				{
					int count = (Integer) results.get("replyCount");
					BookShareMeta.MbookBarStyle_0Item header = new BookShareMeta.MbookBarStyle_0Item();
					header.iTitle = String.format(pronoun + "的评论 (%d)", count);
					header.iMore = 1;
					header.iBg = 1;
					header.iSubTitle = "更多";
					header.iStyle = 0;
					header.iTarget = 1;
					header.iDeadLineTime =userId;
					header.iCreaterName = pronoun;
					replies.add(0, header);
					replies.get(replies.size() - 1).iPosition = 2;
				}else{
					replies = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
					BookShareMeta.MbookBarStyle_0Item header = new BookShareMeta.MbookBarStyle_0Item();
					header.iTitle = String.format(pronoun + "的评论 (%d)", 0);
					header.iMore = 0;
					header.iBg = 1;
					header.iSubTitle = "";
					header.iStyle = 0;
					header.iTarget = 1;
					replies.add(0, header);
					BookShareMeta.MbookBarStyle_8Item empty = new BookShareMeta.MbookBarStyle_8Item();
					// Unlike the posts placeholder this adds 20 dp: with the same 1600 px and 500
					// px at density 3 it gives 1160 px.
					empty.iMeasuredHeight = contentView.getHeight() - headerLayout.getMeasuredHeight() + AppUtils.dpToPx(20.0f);
					empty.iTitle = pronoun + "还没有发表过评论哦";
					empty.iStyle = 24;
					replies.add(empty);
				}
				
				// Posts always come before comments in the final list.
				itemList.addAll(topics);
				itemList.addAll(replies);
				updateAdapter(itemList);
			}
		}else{
			// Builds the same two empty sections as a successful reply without data; result
			// Integer.MIN_VALUE keeps the no-posts and no-comments text with a no-more-data toast,
			// any other result swaps in the failure text with a retry toast.
			ArrayList<BookShareMeta.MbookBarBaseStyleItem> itemList = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
			List<BookShareMeta.MbookBarBaseStyleItem> topics = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
			BookShareMeta.MbookBarStyle_0Item header = new BookShareMeta.MbookBarStyle_0Item();
			header.iTitle = String.format(pronoun + "发布的内容 (%d)", 0);
			header.iMore = 0;
			header.iBg = 1;
			header.iSubTitle = "";
			header.iStyle = 0;
			topics.add(0, header);
			BookShareMeta.MbookBarStyle_8Item empty = new BookShareMeta.MbookBarStyle_8Item();
			empty.iMeasuredHeight = contentView.getHeight() - headerLayout.getMeasuredHeight() - AppUtils.dpToPx(60.0f);
			empty.iTitle = pronoun + "还没有发表过帖子哦";
			empty.iStyle = 24;
			empty.iPosition = 2;
			topics.add(empty);
			if(result != Integer.MIN_VALUE)
			{
				empty.iTitle = "获取数据失败╮(╯▽╰)╭";
			}
			List<BookShareMeta.MbookBarBaseStyleItem> replies = new ArrayList<BookShareMeta.MbookBarBaseStyleItem>();
			BookShareMeta.MbookBarStyle_0Item repliesHeader = new BookShareMeta.MbookBarStyle_0Item();
			repliesHeader.iTitle = String.format(pronoun + "的评论 (%d)", 0);
			repliesHeader.iMore = 0;
			repliesHeader.iBg = 1;
			repliesHeader.iSubTitle = "";
			repliesHeader.iStyle = 0;
			repliesHeader.iTarget = 1;
			replies.add(0, repliesHeader);
			BookShareMeta.MbookBarStyle_8Item repliesEmpty = new BookShareMeta.MbookBarStyle_8Item();
			// The headerLayout measure used here is whatever an earlier successful reply left,
			// since this path does not measure it.
			repliesEmpty.iMeasuredHeight = contentView.getHeight() - headerLayout.getMeasuredHeight() + AppUtils.dpToPx(20.0f);
			repliesEmpty.iTitle = pronoun + "还没有发表过评论哦";
			repliesEmpty.iStyle = 24;
			replies.add(repliesEmpty);
			if(result != Integer.MIN_VALUE)
			{
				repliesEmpty.iTitle = "获取数据失败╮(╯▽╰)╭";
			}
			itemList.addAll(topics);
			itemList.addAll(replies);
			updateAdapter(itemList);
			if(result == Integer.MIN_VALUE)
			{
				// Toasts are skipped while the list's empty view is visible.
				if(emptyView.getVisibility() != View.VISIBLE)
					Toast.makeText(hostActivity, "~没有更多数据~", Toast.LENGTH_SHORT).show();
			}else{
				if(emptyView.getVisibility() != View.VISIBLE)
					Toast.makeText(hostActivity, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
		return true;
	}

	/**
	 * Handles both the title bar back button, wired to this fragment in each layout, and retry
	 * taps on the empty view.
	 */
	@Override
	public final void onClick(View v) 
	{
		if(v.getId() == R.id.my_back)
		{
			hostActivity.finish();
		}else if(v == emptyView){
			loadPersonalInfo();
		}
	}
}
