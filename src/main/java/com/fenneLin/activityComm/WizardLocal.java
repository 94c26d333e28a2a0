/*
 * Runs a wizard activity that either shows one release-notes page (version title, build date and
 * feature lines) or, outside that mode, one store-tag selection page or none. onCreate reads the
 * "for_close" extra and builds the page list. It then puts the pages in a ViewPager with a
 * WizardPageChangeListener and fills the page-dot strip. onPageChanged and refreshDots then set
 * the action button, skip button and dots from currentPage. Outside close mode, leaving through
 * either button stores the app version code under "sys_newversion_func" and closes activities
 * through ActivityStack, unless a tag page exists, in which case that page handles the skip
 * button.
 */
package com.fenneLin.activityComm;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.EmojiPagerAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoSkinButton;
import com.fenneLin.views.ShapeBackgroundView;

import java.util.ArrayList;
import java.util.List;

public class WizardLocal extends BaseActivity implements
		View.OnClickListener {
	ViewPager viewPager;
	/**
	 * Index of the shown page; it starts at 0, is selected on the pager in onCreate and is the dot
	 * refreshDots highlights.
	 */
	int currentPage = 0;
	/**
	 * Dot that refreshDots resets to the normal colour before highlighting currentPage; nothing in
	 * this class assigns it after its initialiser.
	 */
	int defaultPage = 0;
	AutoSkinButton actionButton;
	TextView skipButton;
	private TextView dateView;
	private TextView titleView;
	/**
	 * Taken from the "for_close" intent extra; true selects the release-notes page and makes the
	 * action button just finish.
	 */
	boolean isCloseMode = false;
	LinearLayout textContainer;
	/**
	 * Null unless onCreate added the tag page; onPageChanged and onClick branch on this.
	 */
	TagSelectPage tagsPanel;
	/**
	 * End marker shared by every feature line, so onCreate must prepare it before
	 * createFeatureView is first called.
	 */
	GradientDrawable dotDrawable = null;
	/**
	 * Builds one full-width release-note line with 4dp line spacing and an 8dp bottom gap. An
	 * optional first extra argument must be a Boolean or the cast throws. True uses colour slot 2
	 * as it is, while false or no argument passes it through adjustAlpha with 70 for a dimmer
	 * line.
	 */
	private View createFeatureView(String text, Object... params)
	{
		boolean highlight = false;
		if (params.length > 0) {
			highlight = (Boolean) params[0];
		}
		int textSpacing = AppUtils.dpToPx(this, 4);
		int textBottomMargin = AppUtils.dpToPx(this, 8);
		android.widget.LinearLayout.LayoutParams params2 = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.bottomMargin = textBottomMargin;
		AlignedTextView view = new AlignedTextView(this);
		view.setLayoutParams(params2);
		view.setLineSpacing(textSpacing);
		view.setEndDrawable(dotDrawable);
		if (highlight) {
			view.setTextColor(SkinManager.getInstance().colors[2].iValue);
		} else {
			view.setTextColor(AppUtils.adjustAlpha(
					SkinManager.getInstance().colors[2].iValue, 70));
		}
		view.setTextSize(getResources().getDimension(
				R.dimen.text_size_medium));
		view.setRichText(text);
		return view;
	}

	// Updates the buttons for the selected page and refreshes the page dots.
	final void onPageChanged()
	{
		// With an empty adapter this is -1, so page 0 never counts as the last page.
		int lastPage = viewPager.getAdapter().getCount() - 1;
		if (isCloseMode) {
			// In close mode only the action button changes: visible on the last page, invisible
			// (still taking space) elsewhere.
			actionButton.setVisibility(currentPage != lastPage ? View.INVISIBLE : View.VISIBLE);
		}
		else if (currentPage == lastPage) {
			// Tags loaded: the panel is reset and its keywords reloaded, the skip button is
			// relabelled and slid in if it was gone, and clearKeywords runs only after
			// refreshKeywords.
			if (tagsPanel != null && tagsPanel.isDataLoaded()) {
				tagsPanel.reset();
				tagsPanel.refreshKeywords();
				skipButton.setText("开启阅读之旅");
				if (skipButton.getVisibility() == View.GONE) {
					skipButton.setVisibility(View.VISIBLE);
					skipButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.transit_in_fromright));
				}
				tagsPanel.clearKeywords();
			}
			else if (tagsPanel == null) {
				// No tag page: the skip button offers direct entry; the visibility check keeps the
				// slide-in from replaying on a revisit.
				skipButton.setText("直接进入");
				if (skipButton.getVisibility() == View.GONE) {
					skipButton.setVisibility(View.VISIBLE);
					skipButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.transit_in_fromright));
				}
			}
			else {
				// Tag page present but its data not loaded yet, so the button stays hidden.
				skipButton.setVisibility(View.GONE);
			}
		}
		else if (skipButton.getVisibility() == View.VISIBLE) {
			skipButton.setVisibility(View.GONE);
			skipButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.transit_out_fromleft));
		}
		refreshDots();
	}

	/**
	 * Draws dots only for two or more pages. The 6dp dots are created once, on the first call that
	 * finds the strip empty, with a 10dp left margin set from the second dot on. Later calls only
	 * recolour: normal is colour slot 3 at adjustAlpha 50, selected is slot 4.
	 */
	final void refreshDots()
	{
		LinearLayout pointLayout = (LinearLayout) findViewById(R.id.points_layout);
		int pageCount = viewPager.getAdapter().getCount();
		if (pageCount > 1) {
			int normalColor = AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50);
			int selectedColor = SkinManager.getInstance().colors[4].iValue;
			if (pointLayout.getChildCount() <= 0) {
				int pointSize = AppUtils.dpToPx(this, 6);
				int pointMargin = AppUtils.dpToPx(this, 10);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointSize, pointSize);
				for (int i = 0; i < pageCount; i++) {
					ShapeBackgroundView point = new ShapeBackgroundView(this, normalColor);
					if (i != 0) {
						params.leftMargin = pointMargin;
					}
					pointLayout.addView(point, params);
				}
			}
			// restore the previous dot, then highlight the current one
			((ShapeBackgroundView) pointLayout.getChildAt(defaultPage)).setShapeColor(normalColor);
			((ShapeBackgroundView) pointLayout.getChildAt(currentPage)).setShapeColor(selectedColor);
		}
	}

	@Override
	public final void applyTheme() {
		// Tints skipButton, so it may only run after onCreate has looked that view up.
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.book_frame, new int[0]));
		skipButton.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.transparent_btn, SkinManager.getInstance().colors[10].iValue));
	}

	@Override
	public void onClick(View v) {
		if (v == actionButton) {
			if (isCloseMode) {
				finish();
			}
			else {
				// Stores the current version code before the ActivityStack calls close the wizard
				// and main screens.
				Config.PutInt("sys_newversion_func", MyApplication.appVersionCode);
				ActivityStack.finishUntilClass(WizardLocal.class);
				ActivityStack.finishActivityOfClass(
						MainSlidingActivity.class);
			}
		}
		else if (v == skipButton) {
			// With a tag page the panel handles the click itself; otherwise this leaves exactly
			// like the action button outside close mode.
			if (tagsPanel != null) {
				tagsPanel.onClick(v);
			}
			else {
				Config.PutInt("sys_newversion_func", MyApplication.appVersionCode);
				ActivityStack.finishUntilClass(WizardLocal.class);
				ActivityStack.finishActivityOfClass(
						MainSlidingActivity.class);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wizard);

		// Prepared before any feature view is built: a 6dp square in colour slot 2 at adjustAlpha
		// 40.
		dotDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bord_dashed);
		dotDrawable.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[2].iValue, 40));
		int dotSize = AppUtils.dpToPx(this, 6);
		dotDrawable.setBounds(0, 0, dotSize, dotSize);
		
		isCloseMode = getIntent().getBooleanExtra("for_close", false);

		// Looked up before applyTheme, which sets this button's background.
		skipButton = (TextView) findViewById(R.id.skip_btn);
		skipButton.setOnClickListener(this);
		skipButton.setText("直接进入");

		applyTheme();

		LayoutInflater inflater = getLayoutInflater();
		List<View> viewList = new ArrayList<View>();
		if (isCloseMode) {
			View aboutView = inflater.inflate(
					R.layout.activity_wizard_page5_local, null);
			// From KitKat on, the page's top padding grows by the status bar height.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				aboutView.setPadding(aboutView.getPaddingLeft(), aboutView.getPaddingTop() + AppPaths.statusBarHeight, aboutView.getPaddingRight(), aboutView.getPaddingBottom());
			}
			textContainer = (LinearLayout) aboutView.findViewById(R.id.text_container);
			viewList.add(aboutView);
			titleView = (TextView) aboutView.findViewById(R.id.title);
			dateView = (TextView) aboutView.findViewById(R.id.date);

			aboutView.findViewById(R.id.about_content).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.rectangle_corner_bg, new int[]{0}));
			actionButton = (AutoSkinButton) aboutView
					.findViewById(R.id.action_btn);
			actionButton.setOnClickListener(this);
		}
		else {
			// The tag page is added only while "select_user_tags" is false and the cached network
			// type is not 0; the panel exists before requestStoreTags so the request can report to
			// it.
			if (!Config.GetBoolean("select_user_tags", false) && AppUtils.getCachedNetworkType() != 0) {
				RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.activity_tag_filter, null);
				viewList.add(view);
				tagsPanel = new TagSelectPage(this, view);
				BookStoreDataLoader.getInstance().requestStoreTags(tagsPanel);
			}
		}
		// Close mode yields exactly one page; otherwise the list holds the tag page or nothing.
		EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(viewList);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentPage);
		viewPager.setOnPageChangeListener(new WizardPageChangeListener(this));
		// Run once here so the dots match the pages before any page change; with fewer than two
		// pages it adds nothing.
		refreshDots();

		// Title gets the version name appended and the date line the build date, both in colour
		// slot 4.
		if (isCloseMode) {
			String title = getResources().getString(R.string.title_activity_wizard);
			titleView.setText(title + " " + MyApplication.versionName);
			titleView.setTextColor(SkinManager.getInstance().colors[4].iValue);
			dateView.setText("发布日期:" + MyApplication.buildDate);
			dateView.setTextColor(SkinManager.getInstance().colors[4].iValue);

			// None of these lines passes the highlight flag, so every one uses the dimmed colour.
			textContainer.addView(createFeatureView("全新书吧社区上线，支持自由分享，找书求书不再烦恼"));
			textContainer.addView(createFeatureView("新增读书助手小星，专属为您找书送福利"));
			textContainer.addView(createFeatureView("阅读时支持品书评书，书友互动玩不停"));
			textContainer.addView(createFeatureView("搜索全新改版和优化，找书更快更准"));
			textContainer.addView(createFeatureView("云书库书籍下载优化"));
			textContainer.addView(createFeatureView("书架分组支持置顶"));
			textContainer.addView(createFeatureView("语音朗读优化，朗读更流畅"));
			textContainer.addView(createFeatureView("自动阅读大大提速，控制面板一体化"));
			textContainer.addView(createFeatureView("皮肤机制优化，更多精美皮肤上线"));
			actionButton.setText("我是苦逼程序猿");
			// Hides the action button only when more than one page is listed; the close-mode list
			// built above holds one.
			if (viewList.size() > 1) {
				actionButton.setVisibility(View.INVISIBLE);
			}
		}
		else if (viewList.size() <= 1) {
			// Outside close mode the skip button is shown at once when there is at most one page.
			skipButton.setVisibility(View.VISIBLE);
		}
	}
}
