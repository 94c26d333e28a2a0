/*
 * Shows one small bar: a header with sign-in, follow and badge progress, then banners and
 * announcements, then a paged topic list. initViews reads the bar id and asks for the main page.
 * Every answer comes back through OnNewDataArrived, which branches on a method code: 16 binds the
 * header and then requests the first topic page, 17 fills the adapter, 21 applies a follow toggle,
 * and 22 applies a sign-in. bindHeader builds its header views and side panel only while no header
 * is held yet, and reuses them on later binds; onNewIntent clears the held header so they are
 * built again.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BannerViewGallery_New;
import com.fenneLin.views.BookBarAnnouncement;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.DrawableUtils;
import com.fenneLin.views.ExpandableToolPanel;
import com.fenneLin.views.HoriPercentImage;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.OffsetListener;
import com.fenneLin.views.SmallBarListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.free.xsw.reader.R;

/**
 * Serves as the click listener, the image-load callback and the refresh listener of the list view,
 * which calls onIndexChanged for pull-down and load-more.
 */
public class Activity_StarShareTopic_SmallBar extends BookBarBaseActivity implements View.OnClickListener, ReaderCallback, IndexSelectionListener {

	BannerViewGallery_New bannerView;
	View headerSpacer;
	String barName;
	boolean focused;
	boolean signedToday;
	/**
	 * Sent with every topic request; nothing in this class assigns it, so it keeps its default of
	 * 0.
	 */
	int topicPageIndex;
	private NetRequestEmptyView emptyView;
	SmallBarListView listView;
	ImageView leftIcon;
	ImageView rightIcon;
	AlignedTextView titleView;
	RelativeLayout titleBar;
	CircleImageView coverView;
	AutoNightTextView signText;
	AutoNightImageView badgeIcon;
	AutoNightTextView badgeNameText;
	AutoNightTextView topicCountText;
	AutoNightTextView focusCountText;
	RelativeLayout levelArea;
	HoriPercentImage expBar;
	AutoNightTextView focusButton;
	ImageView signIcon;
	View focusedView;
	View signArea;
	int barId;
	ExpandableToolPanel sideMenu;
	View.OnClickListener rightIconListener = new SmallBarSearchClickListener(this);
	View.OnClickListener leftIconListener = new SmallBarBackClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new SmallBarItemClickListener(this);
	OffsetListener sideMenuListener = new SmallBarIntListener(this);
	/**
	 * Read and cleared when a follow-toggle result arrives; when set, that result also clicks the
	 * side panel's arrow once.
	 */
	boolean needClickFocusAfterFetch = false;
	AbsListView.OnScrollListener scrollListener = new StarShareTopicScrollListener(this);
	/**
	 * Stays null until the first main-page result. bindHeader uses its null state to decide
	 * whether to build the header views and the side panel, and onNewIntent sets it back to null.
	 */
	BookShareMeta.MbookSmallBarHeader header = null;
	List<BookShareMeta.MbookBarAnnouncement> announcements = null;
	/**
	 * Tracks the announcement rows added as list headers, so that clearAnnouncementViews can
	 * remove them before the next bind.
	 */
	List<BookBarAnnouncement> announcementViews = new ArrayList<>();
	View.OnClickListener sideMenuItemListener = new TopicBarPublishClickListener(this);
	/**
	 * Filter sent with topic requests: bindHeader sets it to -1, or to 3 for role 2, before the
	 * method 16 branch issues the first topic request.
	 */
	int topicFilter = -1;

	/**
	 * Static so the listener classes can call it with the activity passed in; it needs sideMenu,
	 * which bindHeader creates.
	 */
	static void showMenuButtons(Activity_StarShareTopic_SmallBar bar) {
		bar.sideMenu.showButtons();
	}

	// reason 0: the bar has to be followed before posting; otherwise the user has to log in
	static void promptBeforePublish(Activity_StarShareTopic_SmallBar bar, int reason) {
		// Any reason other than 0 starts a login with request code 100, and onActivityResult
		// reloads the main page when that login returns RESULT_OK (-1).
		if (reason == 0) {
			ReaderDialog.showDefault(bar, true)
					.setTitle("\u9700\u8981\u5148\u5173\u6ce8\u4e66\u5427\u624d\u80fd\u53d1\u5e16\u54e6")
					.setButtonTexts("\u9a6c\u4e0a\u5173\u6ce8", null, new String[0]).setLeftButtonColors(-1, -2302756)
					.setListener(new TopicBarRefreshCallback(bar));
		} else {
			FileSynHelper.getInstance().login(bar, "all", 100);
		}
	}

	static void hideMenuButtons(Activity_StarShareTopic_SmallBar bar) {
		bar.sideMenu.hideButtons();
	}

	private void bindHeader(BookShareMeta.MbookSmallBarHeader header, List<BookShareMeta.MbookBarAnnouncement> announcements) {
		// Whether a header was already bound decides the one-time work: inflating the list header,
		// finding its views and creating the side panel.
		boolean hadHeader = this.header != null;
		this.header = header;
		this.announcements = announcements;
		titleView.setRichText(header.iName);
		barName = header.iName;
		// A role 2 bar gets no personal header (cover, sign-in, badge): only the topic filter, the
		// follow state and the hidden right icon are set.
		boolean isSpecial = header.iRole == 2;
		if (!isSpecial) {
			if (!hadHeader) {
				View topBar = findViewById(R.id.backview_ll);
				ImageView listHeaderBg = (ImageView) findViewById(R.id.backview_iv);
				listView.attachHeaderViews(topBar, listHeaderBg);
				View listHeader = LayoutInflater.from(this).inflate(R.layout.activity_booksharetopic_smallbar_header, null);
				listView.addTopHeader(listHeader);
				coverView = (CircleImageView) listHeader.findViewById(R.id.portrait_imv);
				coverView.setBorderWidth(AppUtils.dpToPx(1.0F));
				signText = (AutoNightTextView) listHeader.findViewById(R.id.signed_day_tv);
				badgeIcon = (AutoNightImageView) listHeader.findViewById(R.id.level_cover_atntv);
				signIcon = (ImageView) listHeader.findViewById(R.id.sign_cover_atntv);
				badgeNameText = (AutoNightTextView) listHeader.findViewById(R.id.level_tv);
				topicCountText = (AutoNightTextView) listHeader.findViewById(R.id.note_count_tv);
				focusCountText = (AutoNightTextView) listHeader.findViewById(R.id.collect_count_tv);
				expBar = (HoriPercentImage) listHeader.findViewById(R.id.percent_iv);
				levelArea = (RelativeLayout) listHeader.findViewById(R.id.level_rl);
				focusButton = (AutoNightTextView) listHeader.findViewById(R.id.attention_atntv);
				focusedView = listHeader.findViewById(R.id.header_right_bottom_ll);
				signArea = listHeader.findViewById(R.id.signed_day_ll);
				focusButton.setOnClickListener(this);
				signArea.setOnClickListener(this);
				// In onCreate, applyTheme ran while header was null and so skipped the header
				// styling; it runs again here now that the header views exist. It resets the
				// follow state to false, and the real state is set further down.
				applyTheme();
			}
			topicFilter = -1;
			// bind header data
			if (header.iSignedToday == 1) {
				signedToday = true;
				signIcon.setVisibility(View.GONE);
				signText.setText(String.format("\u5df2\u7b7e\u5230 %d\u5929", Integer.valueOf(header.iSignKeepDays)));
				signArea.setClickable(false);
				signText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
			} else {
				signedToday = false;
				signIcon.setVisibility(View.VISIBLE);
				signText.setText("\u7b7e\u5230");
				signArea.setClickable(true);
				signText.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
			}

			topicCountText.setText(String.format("\u603b\u8d34\u6570: %d", Integer.valueOf(header.iTopicCount)));
			focusCountText.setText(String.format("\u603b\u5173\u6ce8: %d", Integer.valueOf(header.iFocusCount)));
			badgeNameText.setText(header.iBadgeName);
			// Percent of the way through the current badge level. The multiply comes before the
			// integer division so small gains don't round to 0. Example: iExp 150, current 100,
			// next 200 gives 50*100/100 = 50.
			expBar.setPercent((header.iExp - header.iBadgeCurrentExp) * 100 / (header.iBadgeNextExp - header.iBadgeCurrentExp));
			badgeIcon.setBackgroundDrawable(BookBarAdapter.getTypeDrawable(header.iBadgeIndex));
			// The cover view is tagged with the URL, with this activity as callback and with a
			// 92dp size map before display is requested; onImageLoaded reacts only when the loaded
			// view is coverView.
			if (header.iThumb != null && header.iThumb.length() > 0) {
				coverView.setTag(R.id.tag_first, header.iThumb);
				coverView.setTag(R.id.tag_third, this);
				Map<String, Object> thumbOptions = new HashMap<>();
				thumbOptions.put("width", AppUtils.dpToPx(92.0F));
				thumbOptions.put("height", AppUtils.dpToPx(92.0F));
				coverView.setTag(R.id.tag_ten, thumbOptions);
				ImageCache.getInstance().display(coverView, new Object[0]);
			}
			if (header.iFocused == 1) {
				updateFocusState(true);
			} else {
				updateFocusState(false);
			}

			listView.refreshHeader();
		} else {
			topicFilter = 3;
			focused = header.iFocused == 1;
			if (sideMenu != null) {
				sideMenu.setFocused(focused);
			}
			rightIcon.setVisibility(View.INVISIBLE);
		}

		// bindHeader also runs again after a sign-in, so the old announcement rows and the spacer
		// are removed first to avoid duplicates. The banner view is kept and reused.
		clearAnnouncementViews();

		if (header.iBanners.size() > 0) {
			// Created once and added as a list header; when a later bind has no banners it is
			// hidden rather than removed.
			if (bannerView == null) {
				bannerView = new BannerViewGallery_New(this);
				bannerView.setPadding(AppUtils.dpToPx(15.0F), AppUtils.dpToPx(15.0F),
						AppUtils.dpToPx(15.0F), AppUtils.dpToPx(15.0F));
				listView.addHeaderView(bannerView);
			}
			bannerView.setVisibility(View.VISIBLE);
			bannerView.setBanners(header.iBanners);
			bannerView.setSource(barId, 3);
			bannerView
					.setOrientation(getResources().getConfiguration().orientation);
		} else if (bannerView != null) {
			bannerView.setVisibility(View.GONE);
		}
		// announcements

		addAnnouncements(announcements);

		// A fresh 20dp spacer is added whenever banners or announcements exist;
		// clearAnnouncementViews removes it on the next bind. announcements must be non-null here
		// because size() is called on it.
		if (header.iBanners.size() + announcements.size() > 0) {
			headerSpacer = new View(this);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			params.height = AppUtils.dpToPx(20.0F);
			headerSpacer.setLayoutParams(params);
			headerSpacer.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.style_title_empty, new int[]{0}));
			headerSpacer.setVisibility(View.VISIBLE);
			listView.addHeaderView(headerSpacer);
		}
		// The side panel and the scroll listener are set up once per bound header, and only for
		// roles other than 1. Roles 2 and 3 get menu mode 1, role 0 gets mode 0, and any other
		// role keeps the panel's default.
		if (!hadHeader && this.header.iRole != 1) {
			sideMenu = new ExpandableToolPanel(this, focused);
			if (this.header.iRole == 2 || this.header.iRole == 3) {
				sideMenu.menuMode = 1;
			} else if (this.header.iRole == 0) {
				sideMenu.menuMode = 0;
			}

			listView.setOnScrollListener(scrollListener);
			sideMenu.firstIcon = (AutoNightImageView) findViewById(R.id.btn1_atnimv);
			sideMenu.secondIcon = (AutoNightImageView) findViewById(R.id.btn2_atnimv);
			sideMenu.thirdIcon = (AutoNightImageView) findViewById(R.id.btn3_atnimv);
			sideMenu.fourthIcon = (AutoNightImageView) findViewById(R.id.btn4_atnimv);
			sideMenu.firstLabel = (AutoNightTextView) findViewById(R.id.btn1_atntv);
			sideMenu.secondLabel = (AutoNightTextView) findViewById(R.id.btn2_atntv);
			sideMenu.thirdLabel = (AutoNightTextView) findViewById(R.id.btn3_atntv);
			sideMenu.fourthLabel = (AutoNightTextView) findViewById(R.id.btn4_atntv);
			sideMenu.icon1 = findViewById(R.id.btn1_panel);
			sideMenu.icon2 = findViewById(R.id.btn2_panel);
			sideMenu.icon3 = findViewById(R.id.btn3_panel);
			sideMenu.icon4 = findViewById(R.id.btn4_panel);
			sideMenu.arrowView = (ImageView) findViewById(R.id.btn_show_atnimv);
			View overlay = findViewById(R.id.panel);
			overlay.setVisibility(View.VISIBLE);
			sideMenu.closeIcon = (ImageView) findViewById(R.id.bg_imv);
			sideMenu.contentView = (LinearLayout) findViewById(R.id.btn_panel);
			sideMenu.setItemClickListener(sideMenuItemListener);
			// setup runs after every icon, label and panel view has been assigned.
			sideMenu.setup();
			sideMenu.setListener(sideMenuListener);
		}
	}

	/**
	 * Each row is inflated, given its item and index, made its own click listener, added below the
	 * banner and recorded for later removal.
	 */
	private void addAnnouncements(List<BookShareMeta.MbookBarAnnouncement> announcements) {
		for (int i = 0; i < announcements.size(); i++) {
			BookShareMeta.MbookBarAnnouncement item = announcements.get(i);
			BookBarAnnouncement announcementView = (BookBarAnnouncement) LayoutInflater
					.from(this).inflate(R.layout.activity_shuba_announcement, null);
			announcementView.setData(item, i);
			announcementView.setOnClickListener(announcementView);
			listView.addHeaderView(announcementView);
			announcementViews.add(announcementView);
		}
	}

	/**
	 * Exactly one of the "followed" view and the follow button is visible. It relies on the list
	 * header views that bindHeader finds.
	 */
	private void updateFocusState(boolean focused) {
		this.focused = focused;
		if (sideMenu != null) {
			sideMenu.setFocused(this.focused);
		}
		if (focused) {
			focusedView.setVisibility(View.VISIBLE);
			focusButton.setVisibility(View.GONE);
		} else {
			focusButton.setVisibility(View.VISIBLE);
			focusedView.setVisibility(View.GONE);
		}
	}


	/**
	 * Called from onCreate and onNewIntent after setContentView. It ends by requesting the main
	 * page, so every view the callback needs is found first. A missing bar id defaults to 1.
	 */
	private void initViews() {
		listView = (SmallBarListView) findViewById(R.id.listView);
		listView.setDividerHeight(AppUtils.dpToPx(0.0F));
		listView.setRefreshListener(this);
		listView.setOnItemClickListener(itemClickListener);
		listView.setHeaderRefreshEnabled(true);
		listView.setFooterRefreshEnabled(true);
		emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		emptyView.setOnRetryClickListener(this);
		listView.setEmptyView(emptyView);
		titleBar = (RelativeLayout) findViewById(R.id.title_text_container);
		titleView = (AlignedTextView) titleBar.findViewById(R.id.title_tv);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setVisibility(View.VISIBLE);
		titleView.setOnClickListener(this);
		leftIcon = (ImageView) titleBar.findViewById(R.id.toolbar_left_btn);
		rightIcon = (ImageView) titleBar.findViewById(R.id.toolbar_right_btn);
		leftIcon.setOnClickListener(leftIconListener);
		rightIcon.setOnClickListener(rightIconListener);
		barId = getIntent().getIntExtra("default_intent_key", 1);
		loadMainPage();
	}

	/**
	 * Removes every announcement row and the spacer from the list headers, then forgets them so
	 * they are not removed twice.
	 */
	private void clearAnnouncementViews() {
		for (int i = 0; i < announcementViews.size(); i++) {
			listView.removeHeaderView(announcementViews
					.get(i));
		}
		announcementViews.clear();
		if (headerSpacer != null) {
			listView.removeHeaderView(headerSpacer);
			headerSpacer = null;
		}
	}

	/**
	 * Asks for the opposite of the current follow state; the answer arrives as method 21.
	 */
	final void toggleFocus() {
		BookShareAPI.getInstance().BookShareSmallBarFocus(this.barId, !focused,
				this);
	}

	/**
	 * The answer arrives as method 16, and its handling then requests the first topic page.
	 */
	private void loadMainPage() {
		long barId = (long) this.barId;
		BookShareAPI.getInstance().GetBookShareSmallBarMainPage(barId, this);
	}

	@Override
	public boolean OnNewDataArrived(int method, int what, Object param, Object... args) {
		// Runs before anything else so the pull-to-refresh indicators stop on success, on failure
		// and when the base class handles the result.
		listView.finishRefresh();
		if (super.OnNewDataArrived(method, what, param, args))
			return false;
		if (what == 0) {
			if (method == 16) {
				Map map = (Map) param;
				bindHeader((BookShareMeta.MbookSmallBarHeader) map.get("header"),
						(List<BookShareMeta.MbookBarAnnouncement>) map.get("announces"));
				BookShareAPI.getInstance().GetBookShareSmallBarTopics(
						true, this.barId, 0L, topicPageIndex, topicFilter, this);
			}
			if (method == 17) {
				// true marks the first-page request sent after the main page; false marks a
				// load-more from onIndexChanged.
				boolean firstRequest = (Boolean) args[0];
				List topicsList = (List) param;
				// An empty later page only shows a toast. An empty first page still reaches the
				// adapter and replaces the list with nothing.
				if (topicsList.size() <= 0 && !firstRequest) {
					Toast.makeText(this, "~\u6ca1\u6709\u66f4\u591a\u6570\u636e~",
							Toast.LENGTH_SHORT).show();
				} else {
					BookBarAdapter currentAdapter = (BookBarAdapter) listView
							.getDataAdapter();
					if (currentAdapter != null) {
						if (firstRequest) {
							// a first page replaces the list, a later page is appended
							currentAdapter.replaceItems(topicsList);
							currentAdapter.notifyDataSetChanged();
						} else {
							currentAdapter.appendItems(topicsList, true);
							currentAdapter.notifyDataSetChanged();
						}
					} else {
						// No adapter exists before the first topic result, so one is built around
						// the list here.
						PlaceholderHolder holder = new PlaceholderHolder(
								this, topicsList);
						BookBarAdapter adapter = new BookBarAdapter(holder);
						listView.setAdapter(adapter);
					}
				}
			}
			if (method == 21) {
				// The new follow state is the first element of the Object[] in args[0]. The main
				// page is reloaded and the home fragment is flagged to refresh.
				focused = (Boolean) ((Object[]) args[0])[0];
				updateFocusState(focused);
				if (needClickFocusAfterFetch) {
					sideMenu.arrowView.performClick();
					needClickFocusAfterFetch = false;
				}
				loadMainPage();
				BookBarHomeFragment.needRefresh = true;
			}
			if (method == 22) {
				// In this result, -1 marks a value as absent. Example: iExp 180 and receiptExp 30
				// give 210; a badge index other than -1 replaces the badge; a nextExp other than
				// -1 moves the old next threshold into current and stores nextExp as next.
				Map resultMap = (Map) args[0];
				int receiptExp = (Integer) resultMap.get("receiptExp");
				int leveled = (Integer) resultMap.get("badgeIndex");
				String badgeName = (String) resultMap.get("badgeName");
				int signKeepDays = (Integer) resultMap.get("signKeepDays");
				String signMsg = (String) resultMap.get("signMsg");
				int nextExp = (Integer) resultMap.get("badgeNextExp");
				// update the header
				header.iSignKeepDays = signKeepDays;
				header.iSignedToday = 1;
				if (receiptExp != -1) {
					header.iExp += receiptExp;
					if (leveled != -1) {
						header.iBadgeIndex = leveled;
						header.iBadgeName = badgeName;
						if (nextExp != -1) {
							header.iBadgeCurrentExp = header.iBadgeNextExp;
							header.iBadgeNextExp = nextExp;
						}
						Toast.makeText(this,
								"\u60a8\u5df2\u8fbe\u6210\u79f0\u53f7" + header.iBadgeName,
								Toast.LENGTH_SHORT).show();
					}
				}
				Toast.makeText(this, signMsg, Toast.LENGTH_SHORT)
						.show();
				// The edited header is bound again, which reuses the existing views and redraws
				// sign-in, counts and progress.
				bindHeader(header, announcements);
			}
			return true;
		}
		if (method == 22) {
			// A failed sign-in makes the area clickable again, since onClick disabled it when the
			// request was sent.
			signArea.setClickable(true);
		}
		// With the empty view showing, the failure is shown in the empty view (state 0 for
		// MIN_VALUE, else 2); otherwise a toast appears over the list that is already loaded.
		if (what == Integer.MIN_VALUE) {
			if (emptyView.getVisibility() != View.VISIBLE) {
				Toast.makeText(this, "~\u6ca1\u6709\u66f4\u591a\u6570\u636e~",
						Toast.LENGTH_SHORT).show();
			} else {
				emptyView.setState(0, new String[0]);
			}
		} else if (emptyView.getVisibility() != View.VISIBLE) {
			Toast.makeText(this, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5",
					Toast.LENGTH_SHORT).show();
		} else {
			emptyView.setState(2, new String[0]);
		}
		return true;
	}

	@Override
	public final void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(
				SkinManager.getThemeDrawable(R.drawable.clientbg, new int[0]));
		leftIcon.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[0]));
		leftIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_back, new int[0]));
		rightIcon.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[]{0}));
		rightIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_edit, new int[0]));
		titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector, new int[]{0}));
		// The header styling is skipped for role 2 because such bars never inflate the list header
		// views.
		if (header != null && header.iRole != 2) {
			titleBar.setBackgroundDrawable(null);
			Drawable backgroundLayer = SkinManager.getBackgroundLayer();
			listView.setBackgroundLayer(backgroundLayer);
			coverView.setBorderColor(-1);
			// topic count and follower count
			topicCountText.setColors(SkinManager.getInstance().colors[7],
					SkinManager.getInstance().nightColors[8]);
			focusCountText.setColors(SkinManager.getInstance().colors[7],
					SkinManager.getInstance().nightColors[8]);
			// progressbar
			expBar.setColors(AppUtils.adjustAlpha(
					SkinManager.getInstance().colors[3].iValue, 40),
					SkinManager.getInstance().colors[4].iValue);
			focusButton.setColors(SkinManager.topPixel,
					SkinManager.topPixel);
			focusButton.setBackgroundDrawable(SkinManager.createRoundRect(0,
					new Object[]{Integer.valueOf(SkinManager.getInstance().colors[4].iValue)}));
			// background color
			signArea.setBackgroundDrawable(SkinManager.createRoundRect(0,
					new Object[]{Integer.valueOf(Config.ReaderSec.iNightmode ? -1593835521 : -1)}));
			levelArea.setBackgroundDrawable(SkinManager.createRoundRect(0,
					new Object[]{Integer.valueOf(Config.ReaderSec.iNightmode ? -1593835521 : -1)}));
			badgeNameText.setColors(
					SkinManager.getInstance().colors[3],
					SkinManager.getInstance().colors[3]);
			levelArea.setClickable(true);
			signArea.setClickable(true);
			// divider drawn to the right of the follower count

			GradientDrawable backgroundDrawable = new GradientDrawable();
			if (Config.ReaderSec.iNightmode) {
				backgroundDrawable.setColor(AppUtils.adjustAlpha(
						SkinManager.getInstance().nightColors[5].iValue,
						100));
			} else {
				backgroundDrawable
						.setColor(AppUtils.adjustAlpha(
								SkinManager.getInstance().colors[5].iValue,
								80));
			}
			backgroundDrawable.setSize(AppUtils.dpToPx(1.0F), (int) (focusCountText
					.getTextSize() - AppUtils.dpToPx(2.0F)));
			focusCountText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					backgroundDrawable, null);
			focusCountText.setCompoundDrawablePadding(AppUtils.dpToPx(10.0F));
			topicCountText.setPadding(AppUtils.dpToPx(12.0F), signText.getPaddingTop(),
					signText.getPaddingRight(), signText.getPaddingBottom());
			// Resets the follow views; bindHeader sets the real follow state after this call.
			updateFocusState(false);
			AppUtils.updateCurrentTime();
		} else {
			titleBar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebg, new int[0]));
		}
	}

	@Override
	public final void onIndexChanged(int index) {
		if (index == 1) {
			long lastId = ((BookShareMeta.MbookBarBaseStyleItem) ((BookBarAdapter) listView.getDataAdapter())
					.getItem(listView.getDataAdapter().getCount() - 1)).iSubjectId;
			BookShareAPI.getInstance().GetBookShareSmallBarTopics(
					false, this.barId, lastId, topicPageIndex, topicFilter, this);
		} else if (index == 0) {
			loadMainPage();
		}
	}

	@Override
	public final void onImageLoaded(ImageView imageView, boolean cached,
			String url) {
		// Only a cached load of the cover image on a live activity posts the follow-up runnable to
		// the cover view's queue.
		if (!isFinishing() && cached && coverView == imageView) {
			coverView.post(new TopicBarShareRunnable(this));
		}
	}

	/**
	 * Bottom action sheet with a follow toggle, a team entry and cancel, all sharing one listener.
	 * It does nothing until a header is bound.
	 */
	protected final void showActionSheet(boolean followed) {
		if (header != null) {
			AnimatedDialog dialog = new AnimatedDialog(this, R.layout.bookbar_btn_panel);
			dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
			// 80 is Gravity.BOTTOM; the sheet is placed using the height of the content view.
			dialog.show(80, 0, getWindow().getDecorView()
					.findViewById(android.R.id.content).getHeight() + 0, true);
			dialog.show();
			dialog.dim();
			dialog.setBackground(SkinManager.getThemeDrawable(R.drawable.bottomdlg_bg));
			dialog.findViewById(R.id.btngroup_ll).setBackgroundDrawable(
					SkinManager.getThemeDrawable(R.drawable.bottomdlg_btn_normal));
			dialog.findViewById(R.id.btnclosegroup_ll).setBackgroundDrawable(
					SkinManager.getThemeDrawable(R.drawable.bottomdlg_btn_normal));
			dialog.findViewById(R.id.lineView).setBackgroundDrawable(
					SkinManager.getThemeDrawable(R.drawable.bottomdlg_btn_spaceline));
			TopicBarDialogClickListener clickListener = new TopicBarDialogClickListener(this, dialog);
			AutoNightTextView focusAction = (AutoNightTextView) dialog
					.findViewById(R.id.btn_one);
			// Role 1 bars hide the follow action and its divider. Otherwise the label depends on
			// the followed argument.
			if (header.iRole == 1) {
				focusAction.setVisibility(View.GONE);
				dialog.findViewById(R.id.lineView).setVisibility(View.GONE);
			} else if (followed) {
				focusAction.setText("\u53d6\u6d88\u5173\u6ce8");
			} else {
				focusAction.setText("\u5173\u6ce8\u4e66\u5427");
			}
			focusAction.setColors(-11776948, -7829368);
			focusAction.setOnClickListener(clickListener);

			AutoNightTextView teamAction = (AutoNightTextView) dialog
					.findViewById(R.id.btn_two);
			teamAction.setText("\u5427\u52a1\u56e2\u961f");
			teamAction.setColors(-11776948, -7829368);
			teamAction.setOnClickListener(clickListener);
			AutoNightTextView cancelAction = (AutoNightTextView) dialog
					.findViewById(R.id.btn_cancel);
			cancelAction.setText("\u53d6\u6d88");
			cancelAction.setColors(-11776948, -7829368);
			cancelAction.setOnClickListener(clickListener);
		}
	}

	protected final void handleMenuItem(int position) {
		// Position 0 toggles the follow state. Position 1 opens the team screen with the bar id
		// under the same key initViews reads.
		if (position == 0) {
			toggleFocus();
		} else if (position == 1) {
			Bundle bundle = new Bundle();
			bundle.putLong("default_intent_key", barId);
			ActivityStack.getInstance();
			ActivityStack.startTopActivityOfClass(Activity_StarShareBarWu.class, bundle);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code the login calls use; -1 is RESULT_OK.
		if (requestCode == 100 && resultCode == -1) {
			this.loadMainPage();
		}
	}

	@Override
	public void onBackPressed() {
		// An open side panel takes the back press; otherwise the screen finishes with RESULT_OK.
		if (sideMenu != null && sideMenu.opened) {
			sideMenu.close();
		} else {
			this.setResult(-1);
			this.finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (view == focusButton) {
			if (!InforSyn.getInstance().isLogin(this)) {
				FileSynHelper.getInstance().login(this, "all", 100);
			} else {
				toggleFocus();
			}
		} else if (view == signArea) {
			if (!InforSyn.getInstance().isLogin(this)) {
				FileSynHelper.getInstance().login(this, "all", 100);
			} else {
				BookShareAPI.getInstance().BookShareSmallBarSign(
					this.barId, this);
				signArea.setClickable(false);
			}
		} else if (view == emptyView) {
			loadMainPage();
		} else if (view == titleView) {
			listView.resetPosition();
			listView.smoothScrollToPosition(0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the layout must be set before initViews finds views, and applyTheme needs
		// the views that initViews found.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booksharetopic_smallbar);
		initViews();
		applyTheme();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.header = null;
		announcements = null;
		announcementViews.clear();
		bannerView = null;
		headerSpacer = null;
		setContentView(R.layout.activity_booksharetopic_smallbar);
		initViews();
		applyTheme();
	}
}
