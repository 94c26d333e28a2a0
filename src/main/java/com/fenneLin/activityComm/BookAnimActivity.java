/*
 * Base activity that opens a book by zooming from a given rectangle to full screen and zooms back
 * out on finish. onCreate reads openrect and closerect from the extras and takes a cached screen
 * bitmap from MyApplication; without a usable rectangle or a bitmap the animation is skipped. On
 * the first onStart it either posts a refresh runnable or calls onOpenAnimEnd and onAnimStart
 * directly, and finish either ends at once or posts a runnable for the closing animation.
 * BookAnimView draws the zoom from getFirstBitmap and getSecondBitmap, while the static helpers
 * set its rectangles. Subclasses must assign bookView before the first onStart, which dereferences
 * it.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.views.BitmapProvider;
import com.fenneLin.views.BookAnimView;
import com.fenneLin.views.BookLoadingPageTurningView;
import com.fenneLin.views.PageView;

public class BookAnimActivity extends BaseActivity implements BitmapProvider {
	public final boolean canFinishAnim() {
		return !isAnimating && pageReady && useFullSnapshot;
	}
	
	//判断某一活动是否具备使用隐藏虚拟按键
	protected final boolean canUseSystemUi() {
		// Requires KitKat, the first level with the immersive sticky flag used in onCreate, and a
		// device with a navigation bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppUtils.hasNavigationBar(this))
			return true;
		return false;
	}

	/**
	 * Marks the page ready and re-enables sliding; when an open rectangle was given it also posts
	 * the hide step through startCloseAnim.
	 */
	public void onOpenAnimEnd() {
		pageReady = true;
		bookView.setSlidingEnabled(true);
		if (hasOpenRect) 
			startCloseAnim();
	}

	@Override
	public void finish() {
		// A paused activity, or one opened without a rectangle, ends at once; otherwise isClosing
		// is set and the finish step is posted to the decor view.
		if (isPaused || !hasOpenRect)
			finishNow();
		else {
			isClosing = true;
			decorView.post(new BookAnimFinishRunnable(this));
		}
	}

	protected final void startCloseAnim() {
		decorView.post(new BookAnimHideRunnable(this));
	}

	protected void onAnimStart() {
	}

	protected final boolean isAnimatingNow() {
		return isAnimating;
	}

	static void postAnimationStep(BookAnimActivity activity) {
		activity.decorView.post(new BookAnimSetupRunnable(activity));
	}

	//从打开区域放大到全屏
	static void playOpenAnim(BookAnimActivity activity) {
		// openRect is copied into srcRect, not aliased, so later changes to srcRect leave openRect
		// intact.
		activity.srcRect.set(activity.openRect);
		activity.animView.setFromRect(activity.srcRect);
		activity.animView.setToRect(activity.screenRect);
		activity.animView.startOpen();
	}

	/**
	 * Null, zero-width or zero-height rectangles count as empty; Rect(10, 10, 10, 50) has width 0
	 * and is empty.
	 */
	static boolean isEmptyRect(Rect r) {
		return r == null || r.width() <= 0 || r.height() <= 0;
	}

	//从全屏缩回到关闭区域(未指定时取最近阅读书籍的位置或打开区域)
	static void playCloseAnim(BookAnimActivity activity) {
		// The animation view is shown again, and page sliding stays blocked while the view zooms
		// out.
		activity.animView.setVisibility(View.VISIBLE);
		activity.bookView.setSlidingEnabled(false);
		activity.animView.setFromRect(activity.screenRect);
		// The target is closeRect when given; otherwise it is the bookshelf's current item when
		// last-read ordering is on and the shelf reports a rectangle; failing that it is openRect.
		if (activity.closeRect != null) {
			activity.srcRect.set(activity.closeRect);
		} else if (Config.SystemSec.iLastReadOrder) {
			Rect lastReadRect = null;
			if (BookshelfFragment.getInstance() != null) {
				lastReadRect = BookshelfFragment.getInstance().getCurrentItemRect();
			}
			if (lastReadRect != null) {
				activity.srcRect.set(lastReadRect);
			} else {
				activity.srcRect.set(activity.openRect);
			}
		} else {
			activity.srcRect.set(activity.openRect);
		}
		activity.animView.setToRect(activity.srcRect);
		activity.animView.startClose();
		activity.decorView.post(new BookAnimHideProgressRunnable(activity));
	}

	/**
	 * Calls Activity.finish directly, bypassing the animated override, then recycles the snapshot
	 * and the animation view's bitmap.
	 */
	public final void finishNow() {
		super.finish();
		if (snapshot != null && !snapshot.isRecycled())
			snapshot.recycle();
		{
			if (animView != null)
				animView.recycleBitmap();
		}
	}

	private boolean isFirstStart;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView below so it takes effect; before Honeycomb the
		// fullscreen window flag is added as well.
		if (Config.SystemSec.iAppFullscreen) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setTheme(R.style.AppTheme_Fullscreen);
		} else
			setTheme(R.style.AppTheme);
		// Translucent status is enabled unless both the app and the reader fullscreen settings are
		// on.
		if (!Config.SystemSec.iAppFullscreen||!Config.ReaderSec.iFullScreen) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			AppUtils.enableTranslucentStatus(lp);
			getWindow().setAttributes(lp);
		}
		isClosing = false;
		pageReady = false;
		isFirstStart = true;
		setContentView(R.layout.open_book);
		rootLayout = (RelativeLayout) findViewById(R.id.open_book_root_layout);
		decorView = (ViewGroup) getWindow().getDecorView();
		// Hides the navigation bar in immersive sticky mode only when reader fullscreen is on and
		// canUseSystemUi allows it.
		if (canUseSystemUi() && Config.ReaderSec.iFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
			uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		}
		// The loading view sits centered on the decor view at the book_loading size and starts
		// hidden.
		loadingView = new BookLoadingPageTurningView(this);
		loadingView.setBackgroundResource(0);
		loadingView.setMessage("正在加载书籍...");
		int lw = getResources().getDimensionPixelSize(R.dimen.book_loading_width);
		int lh = getResources().getDimensionPixelSize(R.dimen.book_loading_height);
		FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(lw, lh);
		fllp.gravity = Gravity.CENTER;
		decorView.addView(loadingView, fllp);
		loadingView.setVisibility(View.GONE);
		Bundle b = getIntent().getExtras();
		// screenRect spans the whole display and is the full-screen end of both zooms.
		screenRect.set(0, 0, AppPaths.getDisplayMetrics().widthPixels, AppPaths.getDisplayMetrics().heightPixels);
		if (b == null)
			hasOpenRect = false;
		else {
			Rect openRect = b.getParcelable("openrect");
			Rect closeRect = b.getParcelable("closerect");
			// A missing or empty openrect turns the animation off; closerect may be stored as
			// null, and playCloseAnim then falls back to other rectangles.
			if (isEmptyRect(openRect))
				hasOpenRect = false;
			else {
				this.openRect = openRect;
				this.closeRect = closeRect;
				hasOpenRect = true;
			}
		}
		if (hasOpenRect) {
			isAnimating = true;
			snapshot = MyApplication.getInstance().getCachedBitmap();
			// Without a cached bitmap there is nothing to zoom, so the activity falls back to no
			// animation.
			if (snapshot == null) {
				isAnimating = false;
				hasOpenRect = false;
			} else {
				animView = BookAnimView.attach((Activity) this);
				animView.setBitmapSource(this);
				animView.setStartListener(new BookAnimEndListener(this));
				animView.setEndListener(new BookAnimStopListener(this));
			}
		}
	}

	// 屏幕快照
	private Bitmap snapshot;

	@Override
	public final Bitmap getFirstBitmap() {
		return snapshot;
	}

	@Override
	public final Bitmap getSecondBitmap() {
		// Returns null until bookView exists; in full-snapshot mode it prefers the front page
		// bitmap and falls back to the cache bitmap.
		if (bookView == null)
			return null;
		else if (!useFullSnapshot)
			return bookView.getCacheBitmap();
		else if (bookView.getFrontPageBitmap() != null)
			return bookView.getFrontPageBitmap();
		else
			return bookView.getCacheBitmap();
	}

	protected RelativeLayout rootLayout;
	protected ViewGroup decorView;
	protected BookAnimView animView;
	protected BookLoadingPageTurningView loadingView;

	/**
	 * Set between onPause and onResume; finish skips the animation while it is true.
	 */
	protected boolean isPaused;
	protected boolean pageReady;
	protected boolean isAnimating;
	protected boolean hasOpenRect;
	protected boolean isClosing;
	/**
	 * Scratch rectangle for the small end of the zoom, reused by both the open and the close
	 * animations.
	 */
	protected Rect srcRect = new Rect();
	protected Rect screenRect = new Rect();
	protected Rect openRect = new Rect();
	protected Rect closeRect = new Rect();
	protected boolean useFullSnapshot = false;

	protected PageView bookView;

	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs once per instance; sliding stays off until onOpenAnimEnd turns it back on.
		if (isFirstStart) {
			isFirstStart = false;
			bookView.setSlidingEnabled(false);
			if (hasOpenRect)
				decorView.post(new BookAnimRefreshRunnable(this));
			else {
				onOpenAnimEnd();
				onAnimStart();
			}
		}
	}

}
