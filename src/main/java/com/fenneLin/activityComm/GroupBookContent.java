/*
 * Hosts a three-page pager of contents, bookmarks and notes. Each page is the decor view of a
 * child activity run through a LocalActivityManager, and each child gets the same intent extras.
 * onCreate picks the contents activity from the extras, builds the pages, then aligns the pager,
 * the tab indicator and a GroupPageChangeListener on the static startIndex. Colours and backdrop
 * are borrowed from the open TextReader's book view. Pause, resume and destroy are forwarded to
 * the child activities from this activity's own lifecycle.
 */
package com.fenneLin.activityComm;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.EmojiPagerAdapter;
import com.fenneLin.util.AppUtils;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IntereptableTextIndicator;
import com.fenneLin.views.IntereptableViewPage;
import com.fenneLin.views.PairChangeListener;

import com.fenneLin.util.StringUtils;

import java.util.ArrayList;

public class GroupBookContent extends BaseActivity implements PairChangeListener {
	LocalActivityManager localActivityManager;
	/**
	 * Tab labels (contents, bookmarks, notes); their order must match the order pages are added in
	 * onCreate.
	 */
	private final String[] tabTitles = { "目录", "书签", "笔记" };
	private IntereptableViewPage viewPager;
	IntereptableTextIndicator textIndicator;
	boolean hasCurIndex;
	int onlineType;
	private String fileName;
	private AlignedTextView titleView;
	private String author;
	private TextView authorView;
	/**
	 * Static, so the page to open on is shared by every instance and outlives any one of them.
	 */
	static int startIndex = 0;

	private View startTabView(String id, final Intent intent) {
		return localActivityManager.startActivity(id, intent).getDecorView();
	}

	@Override
	public final void applyTheme() {
		findViewById(R.id.rootrl).setBackgroundColor(Color.TRANSPARENT);
		// Text colours come from the reader's page, so TextReader must already have an instance
		// with a book view.
		int textColor = TextReader.getInstance().bookView.getPageTextColor();
		int shallowTextColor = AppUtils.adjustAlpha(textColor, 70);
		titleView.setTextColor(textColor);
		authorView.setTextColor(shallowTextColor);

		View decor = getWindow().getDecorView();
		// The cached page bitmap becomes the backdrop when there is one, else the book view's
		// default background colour is used.
		Bitmap bmp = TextReader.getInstance().bookView.getCacheBitmap();
		if (bmp != null) {
			decor.setBackgroundDrawable(new BitmapDrawable(bmp));
		} else {
			decor.setBackgroundColor(TextReader.getInstance().bookView
					.getDefaultBgColor());
		}

	}

	@Override
	public final void onValuesChanged(int oldValue, int newValue) {
		// When the two values differ the pager jumps to the first argument, oldValue; equal values
		// leave it where it is.
		if (oldValue != newValue)
			viewPager.setCurrentItem(oldValue);

	}

	public final void setIndicatorText(String text) {
		textIndicator.setIndicatorText(text);
	}

	/**
	 * Locking (true) turns off both swiping and taps on the indicator, so neither route can change
	 * the page.
	 */
	public final void setNavigationLocked(boolean locked) {
		viewPager.setScrollEnabled(!locked);
		textIndicator.setTouchEnabled(!locked);
	}

	@Override
	public final void notifyPreviousActivity(int totalChapters) {
		// For example fileName "A" with 12 chapters gives the title "A(共12章)".
		titleView.setRichText(fileName + "(共" + totalChapters + "章)");
		super.notifyPreviousActivity(totalChapters);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contentview);
		localActivityManager = new LocalActivityManager(this, false);
		// Must run before any startActivity call below so the child activities start under a
		// manager that is already in the created state.
		localActivityManager.dispatchCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// The extras must be present, since containsKey is called on them directly.
		hasCurIndex = bundle.containsKey("curindex");
		onlineType = bundle.getInt("onlinetype");
		fileName = getIntent().getExtras().getString("simplefilename");
		titleView = (AlignedTextView) findViewById(R.id.title);
		titleView.setTextSizeSp(28.0F);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setRichText(fileName);

		String author = bundle.getString("author");
		this.author = author;
		authorView = (TextView) findViewById(R.id.author);
		// An empty or missing author shows as 未知作者 (unknown author).
		authorView.setText(String.format("%s[著]",
				StringUtils.isNotEmpty(author) ? author : "未知作者"));
		int selectColor = bundle.getInt("title_color");
		int normalColor = bundle.getInt("text_color");
		textIndicator = (IntereptableTextIndicator) findViewById(R.id.simpletextindicator);
		textIndicator.setTextColors(selectColor, normalColor);
		textIndicator.setTitles(tabTitles, null, 0);
		textIndicator.setPairChangeListener(this);

		viewPager = (IntereptableViewPage) findViewById(R.id.viewpager);
		ArrayList<View> views = new ArrayList<View>();

		// A "curindex" key selects an online contents page: onlinetype 1 picks
		// Online_BookContentsManager, any other value YdxOnline_BookContentsManager.
		if (hasCurIndex) {
			if (onlineType == 1) {
				Intent intent = new Intent(this, Online_BookContentsManager.class);
				intent.putExtras(bundle);
				views.add(startTabView("A", intent));
			} else {
				Intent intent = new Intent(this, YdxOnline_BookContentsManager.class);
				intent.putExtras(bundle);
				views.add(startTabView("A", intent));
			}
		} else {
			Intent intent = new Intent(this, BookContentsManager.class);
			intent.putExtras(bundle);
			views.add(startTabView("A", intent));
		}
		Intent intent = new Intent(this, BookmarkManager.class);
		intent.putExtras(bundle);
		views.add(startTabView("B", intent));
		// the notes page that the page listener opens as tab "C"
		Intent notes = new Intent(this, BookRemarkManager.class);
		notes.putExtras(bundle);
		views.add(startTabView("C", notes));
		viewPager.setAdapter(new EmojiPagerAdapter(views));

		viewPager.setCurrentItem(startIndex);

		// The listener is attached after setCurrentItem has run, so its onPageSelected is invoked
		// directly for the starting page.
		GroupPageChangeListener listener = new GroupPageChangeListener(this);
		viewPager.setOnPageChangeListener(listener);
		listener.onPageSelected(startIndex);
		viewPager.setScrollEnabled(true);
		textIndicator.setTouchEnabled(true);
		// Runs last because it needs titleView and authorView assigned above.
		applyTheme();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		localActivityManager.dispatchDestroy(isFinishing());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes; repeats from a held key fall through to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		localActivityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onResume() {
		super.onResume();
		localActivityManager.dispatchResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press that starts outside the window closes the screen the way a dialog is dismissed.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& !isTouchInsideWindow(event)) {
			finish();// 模拟dialog
			return false;
		}
		return super.onTouchEvent(event);
	}
}
