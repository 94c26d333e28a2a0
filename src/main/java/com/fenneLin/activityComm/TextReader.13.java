package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.adapter.ReaderMenuAdapter;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidutranslate.TranslateUtils;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.misc.ShutdownWatcher;
import com.fenneLin.pagination.TxtPager;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.ReadMenuManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.OnLayoutListener;
import com.fenneLin.views.PageView;
import com.fenneLin.views.SkinSeekBar;
import com.fenneLin.util.StringUtils;
import java.io.File;
import java.util.List;
import java.util.Map;

public class TextReader extends BookAnimActivity implements View.OnClickListener, View.OnTouchListener,
DataChangeListener, HttpCallback, ShutdownCallback, DataListener, TaskCallback, OnLayoutListener {
	
	private static TextReader instance = null;
	public static int lastChapterIndex = 0;
	public static int lastPageIndex = 0;
	public static boolean bookFinished = false;
	
	private RelativeLayout mContentLayout;
	private View contentView;
	DragGrid dragGrid,bottomMenuGrid;
	private LinearLayout bottomBar;
	private ImageView coverView;
	private TextView hintTextView;
	private ImageView coverImage;
	private TextView headerText;
	private ImageView headerIcon;
	private ImageView mBrightnessButton;
	 private RelativeLayout mSeekLayout;
	
	private TextView pageInfoView;
	private ImageView bookmarkButton;
	SkinSeekBar seekBar;

	
	private Time time;
	
	Toast toast;
	String bookFilePath;
	String autor2;
	private String bookExtra;
	private boolean isAutoReading;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity,maxFlingVelocity,mMinFlingVelocity;
	private int fullScreenMargin;
	private int layoutStatus = 0;
	private boolean isPageAnimating = false;
	ReadParseTask bookSettings;
	PageRenderer bookPage;
	 IntStack bookLoader,bookSource;
	 public	String bookTitle;
	BookMeta.MBookSimpleInfo bookInfo;
	public String bookAuthor2 = "";
	public boolean isLoading2 = false;
	boolean isTrial = false;
	boolean hasSync = false;
	boolean isJDaoRead = false;
	boolean isYunPreview = false;
	boolean exitScheduled = false;
	boolean fullScreenPending = false;
	boolean isMenuShown = false;
	private boolean downloading = false;
	private int keyRepeatCount = 0;
	long bookId = -1;
	String bookBid ;
	String coverPath = "";
	int groupId,readMode,onlineType = 0,bookType = -1,forceEncode=-1;
	private int mRetry = 0;
	AudioManager audioManager;
	private ComponentName mediaButtonComponent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mRetry = 0;
		TextReader.bookFinished = false;
		mContentLayout = (RelativeLayout) findViewById(R.id.activity_reader_content);
		mContentLayout.setOnClickListener(this);
		contentView = findViewById(R.id.activity_reader_content_real);
		bottomMenuGrid = (DragGrid)findViewById(R.id.page_bottommenu_grid);
		dragGrid = (DragGrid)findViewById(R.id.page_topmenu_grid);
		bottomBar = (LinearLayout) findViewById(R.id.page_menu_bottombar);
		bottomBar.setOnClickListener(this);
		final int f = AppUtils.dpToPx(1.0F);
		View bottom1 = bottomBar.findViewById(R.id.activity_reader_menu_bottombar_setting);
		bottom1.setPadding(8*f, 5*f, 8*f, 5*f);
		View bottom2 = bottomBar.findViewById(R.id.activity_reader_menu_bottombar_read);
		bottom2.setPadding(8*f, 5*f, 8*f, 5*f);
		coverView = (ImageView) findViewById(R.id.reader_menu_topbar_cover);
		coverView.setOnClickListener(this);
		coverView.setImageResource(R.drawable.booktype_par_epub);
		hintTextView = (TextView) findViewById(R.id.reader_hint);
		coverImage = (ImageView) findViewById(R.id.reader_cover_image);
		coverImage.setOnClickListener(this);
		headerIcon = (ImageView) findViewById(R.id.reader_menu_topbar_icon);
		headerIcon.setOnClickListener(this);
		headerText = (TextView) findViewById(R.id.reader_menu_topbar_text);
		mBrightnessButton = (ImageView) findViewById(R.id.reader_menu_topbar_brightness);
		mSeekLayout = (RelativeLayout) findViewById(R.id.activity_reader_content_seck);
		mSeekLayout.setOnTouchListener(new ReaderTouchListener(this));
		
		pageInfoView = (TextView) findViewById(R.id.activity_reader_catalog_showpageinfo);
		pageInfoView.setOnClickListener(this);
		bookmarkButton = (ImageView) findViewById(R.id.reader_menu_marker);
		Drawable selector = getResources().getDrawable(R.drawable.bookmark).mutate();
		bookmarkButton.setImageDrawable(selector);
		seekBar = (SkinSeekBar) findViewById(R.id.menu_seek_bar);
		List<DataMeta.ChannelItem> data1 = ReadMenuManager.getInstance().getItems(1);
		ReaderMenuAdapter adapter = new ReaderMenuAdapter(this, data1);
		adapter.menuType = 1;
		adapter.setDataChangeListener(this);
		dragGrid.setAdapter(adapter);
		dragGrid.setDragEnabled(Config.ReaderSec.iCanMoveMenuItem);
		List<DataMeta.ChannelItem> data2 = ReadMenuManager.getInstance().getItems(0);
		ReaderMenuAdapter adapter2 = new ReaderMenuAdapter(this, data2);
		adapter2.menuType = 0;
		bottomMenuGrid.setAdapter(adapter2);
		bottomMenuGrid.setDragEnabled(Config.ReaderSec.iCanMoveMenuItem);

		bottomBar.findViewById(R.id.activity_reader_menu_bottombar_setting)
				.setOnClickListener(this);
		bottomBar.findViewById(R.id.activity_reader_menu_bottombar_read)
				.setOnClickListener(this);
		dragGrid.setOnItemClickListener(new TopMenuItemClickListener(this));
		bottomMenuGrid
				.setOnItemClickListener(new BottomMenuItemClickListener(this));
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		int heightPixels = getResources().getDisplayMetrics().heightPixels;
		int navigationBarHeight = systemBarHelper != null ? systemBarHelper.getNavigationBarHeight(): 0;
		// The page view gets the full display height minus the navigation bar, so pages are laid
		// out for the area actually visible; without a system bar helper the full height is used.
		pageView = new PageView(this, widthPixels, heightPixels-navigationBarHeight);
		pageView.setOnTouchListener(this);
		pageView.setLayoutListener(this);
		final ViewConfiguration configuration = ViewConfiguration.get(TextReader.this);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		int scaledPagingTouchSlop = configuration.getScaledTouchSlop();
		// The threshold is the touch slop squared, doubled, so it compares against a squared
		// distance or velocity without a square root; a slop of 8 px gives 8*8 + 8*8 = 128.
		mMinFlingVelocity = (scaledPagingTouchSlop*scaledPagingTouchSlop +scaledPagingTouchSlop*scaledPagingTouchSlop);
		fullScreenMargin = Config.ReaderSec.iFullScreen?AppUtils.dpToPx(60.0F):0;
		velocityTracker = VelocityTracker.obtain();
		pageView.setFullScreen(Config.ReaderSec.iFullScreen);
		time = new Time();
		time.setToNow();
		
		try{
			Intent intent = getIntent();
			// An ACTION_VIEW intent comes from outside the app, so the book is located from the
			// URI instead of from extras; any open comic reader is closed first.
			if(Intent.ACTION_VIEW.equals(intent.getAction())){
				Activity activity = ActivityStack.getInstance().findActivity(ReaderOfUmdCartoon.class);
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
				Uri uri = intent.getData();
				 
				if("file".equalsIgnoreCase(uri.getScheme())){
					bookFilePath = uri.getPath();
				}else if("content".equalsIgnoreCase(uri.getScheme())){
					// A content URI has no usable path, so the stream is copied into the download
					// folder and read from there; if the copy fails the path stays unset.
					try {
						// Copy the shared content into the download folder under its display name
						Cursor cursor = getContentResolver().query(uri,new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
						if(cursor!=null){
							cursor.moveToFirst();
							String displayName = cursor.getString(0);
							// Only the last path component of the display name is kept, so a name
							// with separators cannot place the copy outside the download folder.
							if(displayName != null)
								displayName = new File(displayName).getName();
		
							String path = FileUtils.getDownloadPath()+displayName;
							if(FileUtils.copyStreamToPath(getContentResolver().openInputStream(uri), path))
								bookFilePath = path;
							cursor.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				onlineType = 0;
				groupId = Integer.MAX_VALUE;
			
				// With a saved token whose type has bit 2 set, a reader opened as the first
				// activity asks for the password first.
				if(Config.GetString("syspref_usertoken_v4", "").length()>0){
					if((Config.GetInt("syspref_usertoken_type", 2)&2)!=0){
						int vCount = ActivityStack.getInstance().getStackSize();
						DebugLog.logWithCaller("activity vCount = "+vCount);
						if(vCount<=1){
							Intent intentPass = new Intent(this, SetPasswordActivity.class);
							intentPass.putExtra("default_intent_key", 0);
							intentPass.putExtra("default_intent_key2", 3);
							ActivityStack.getInstance().startTopActivityForResult(intentPass, 9);
						}
					}
				}
			}else{
				Bundle bundle = intent.getExtras();
				bookId = bundle.getLong("uniqueid");
				hasSync = bundle.getBoolean("hasSyn");
				bookFilePath = bundle.getString("filename");
				isTrial = bundle.getBoolean("tryread", false);
				bookBid = bundle.getString("bid");
				onlineType = bundle.getInt("onlinetype", -1);
				groupId = bundle.getInt("groupid", Integer.MAX_VALUE);
				isJDaoRead = bundle.getBoolean("isjd");
				isYunPreview = bundle.getBoolean("yunpreview");
				MyApplication.reserved = bundle.getInt("entertype",0);
				forceEncode = bundle.getInt("forceEncode",-1);
				bookInfo = bundle.getParcelable("bookinfo");
				if(bookInfo!=null){
					bookTitle =  bookInfo.name;
					bookAuthor2 =  bookInfo.author;
					bookType =  bookInfo.type;
					autor2 = bookInfo.author2;
					bookExtra = bookInfo.extra;
				}
			}
			// The static position and finished flag are shared by every instance, so they are
			// reset for each new book.
			lastChapterIndex = 0;
			lastPageIndex = 0; 
			PathUtils pathUtils = new PathUtils(bookFilePath);
			readMode = FileUtils.getFileTypeByPath(pathUtils.getFilePath());
			if(bookTitle==null) bookTitle = pathUtils.getFileTitle();
			Map<String, Object> bookInfo;
			// Local books, or books whose bid is not numeric, are looked up by file path; others
			// by the numeric bid.
			if ((onlineType == 0) || !StringUtils.isNumeric(bookBid))
				bookInfo = Config.getBookInfoByFilePath(bookFilePath);
			else
				bookInfo = Config.getBookInfoByBid(Long.parseLong(bookBid));
			// Stored metadata overrides the intent values, including the file path, so the saved
			// record decides which file is opened.
			if(bookInfo!=null){
				if(this.bookInfo == null){
					this.bookInfo = new BookMeta.MBookSimpleInfo();
				}
				AppUtils.copyFromMap(this.bookInfo, bookInfo);
				
				bookFilePath = (String) bookInfo.get("file_fullname");
				bookId = (Long)bookInfo.get("uniqueid");
                hasSync = (Boolean) bookInfo.get("hasSyn");
				 bookType = this.bookInfo.type;
				 autor2 = this.bookInfo.author2;
					 groupId = (Integer) bookInfo.get("group_id");
							 coverPath = (String) bookInfo.get("cover_path");
				isLoading2 = this.bookInfo.status.contains("连载");
				 bookTitle = this.bookInfo.name;
				bookAuthor2 = this.bookInfo.author;
			}
			// A book with a stored id is treated as a full copy, so trial and preview modes are
			// switched off.
			if(bookId>0){
				isTrial = false;
				isYunPreview = false;
			}
			// Parsing starts only after the file path and read mode are final, since the task
			// reads them.
			this.bookSettings = new ReadParseTask(this);
			this.bookSettings.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
		pageView.setPageHandler(uiHandler);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		this.mediaButtonComponent = new ComponentName(this, MediaButtonReceiver.class);
		ShutdownWatcher.getInstance().addListener(this);
	}

	@Override
	protected void onDestroy() {
		// Listeners and timers are released before the page view and velocity tracker are freed,
		// so no callback touches recycled resources; the tracker is nulled after recycling so it
		// is not used again.
		ShutdownWatcher.getInstance().removeListener(this);
		unregisterMediaButton();
		this.clearTimers();
		this.pageView.recycleResources();
		TranslateUtils.destroy();
		velocityTracker.recycle();
		velocityTracker = null;
		delayHandler.removeMessages(10);
		super.onDestroy();
		System.gc();
	}
	
	boolean mIsReading = false;
	Handler uiHandler = new ReaderMessageHandler(this,
			Looper.getMainLooper());
	Handler delayHandler = new ReaderDelayHandler(this);
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;

		// A pending message 12 marks a scheduled exit; any key press cancels it and clears the
		// flag, so input keeps the reader open.
		if (uiHandler.hasMessages(12)) {
			uiHandler.removeMessages(12);
			exitScheduled = false;
		}
		if (!exitScheduled) {
			resetIdleTimer();

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// The repeat count doubles as an exit flag for onKeyUp: 0 means the press was
				// consumed closing something, a value from 1 to 19 lets the release exit the
				// reader.
				keyRepeatCount = event.getRepeatCount();
				// Only the first press of Back is handled, and each branch closes the topmost
				// overlay in priority order, so one press dismisses one layer.
				if (keyRepeatCount == 0) {
					if (isFeedbackShowing()) {
						hideAllPopups();
					} else if (isPopupShowing()) {
						hidePopup();
					} else if (isSearchShowing()) {
						hideSearch();
					} else if (isRemarkEditing()) {
						closeRemarkEditor();
					} else if (pageView.isAnimating()) {
						finishReading(false);
					} else if (isMenuShown) {
						toggleFullScreen2(true);
						// When the system UI can hide bars and full screen is on, closing the menu
						// also counts as an exit press, so the release leaves the reader.
						if (!(!canUseSystemUi() || !Config.ReaderSec.iFullScreen))
							keyRepeatCount = 1;
					} else if (isAutoReading) {
						toggleAutoRead();
					} else if (isAutoScrollRunning()) {
						hideMenu();
					} else if (hasMenu()) {
						dismissFeedback(false);
						Toast.makeText(this, "退出语音朗读", 0).show();
					} else {
                       keyRepeatCount = 1;
                    }
				} else if (keyRepeatCount >= 20) {
					keyRepeatCount = 1;
				}
			} else {
				if (keyCode == KeyEvent.KEYCODE_MENU
						&& event.getRepeatCount() == 0) {
					// Menu, volume and search keys act only once pages exist and the loader stack
					// is non-empty; before that they fall through to the default handling.
					if (pageView.hasNextPage() && (bookLoader.size() > 0)) {
						if (isPopupShowing()) {
							hidePopup();
							return res;
						}
						if (isRemarkEditing()) {
							closeRemarkEditor();
							return res;
						}
						if (pageView.isAnimating()) {
							showAutoReadDialog();
							return res;
						}
						if (isAutoScrollRunning()) {
							hideMenu();
							return res;
						}
						if (hasMenu()) {
							showPopupMenu(null, -1);
							return res;
						}
						if (!isAutoReading && !pageView.autoReadEnabled) {
							toggleFullScreen2(true);
							return res;
						}
					}
				} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
						|| (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
					if (pageView.hasNextPage() && (bookLoader.size() > 0)) {
						// While the page view is animating, the volume keys change the auto-read
						// speed instead of turning pages, and a toast reports the new interval or
						// the limit.
						if (pageView.isAnimating()) {
							if (pageView.isAutoReading())
								pageView.resumeAutoRead();
							if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
								if (pageView.adjustAutoReadSpeed(true)) {
									toast.setDuration(0);
									toast.setText("正在加速: 当前速度"
											+ PageView.getAutoReadInterval());
									toast.show();
								} else {
									toast.setText("已达到最大速度");
									toast.show();
								}
							} else {
								if (pageView.adjustAutoReadSpeed(false)) {
									toast.setDuration(0);
									toast.setText("正在减速: 当前速度"
											+ PageView.getAutoReadInterval());
									toast.show();
								} else {
									toast.setText("已达到最小速度");
									toast.show();
								}
							}
							return res;
						}
						if (!hasMenu()) {
							// Mode 2 turns pages with the volume keys; any other mode returns
							// false so the system changes the volume.
							if (Config.ReaderSec.iVolumePageAction == 2) {
								if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
									pageView.advancePage(true);
								else
									pageView.turnPage(true, true);
								return res;
							}
							// In full screen the menu is hidden again 3.5 seconds after a volume
							// press unless a full-screen change is already pending.
							if(canUseSystemUi() && Config.ReaderSec.iFullScreen&&!fullScreenPending)
								this.scheduleMenuHide(true, 3500L);
							return false;
						}
						if(canUseSystemUi() && Config.ReaderSec.iFullScreen&&!fullScreenPending)
							this.scheduleMenuHide(true, 3500L);
					}
				} else if (keyCode >= KeyEvent.KEYCODE_DPAD_UP
						&& keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT) {
					if (!isMenuShowing()) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
								|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
							pageView.advancePage(true);
						else
							pageView.turnPage(true, true);
						return res;
					}
				} else if ((keyCode == KeyEvent.KEYCODE_SEARCH)
						&& (event.getRepeatCount() == 0)
						&& pageView.hasNextPage() && (bookLoader.size() > 0)) {
					if (isMenuShown)
						toggleFullScreen2(true);
					this.finishReading(false);
					this.setMenuVisible(false);
					return res;
				}
				res = super.onKeyDown(keyCode, event);
			}
		}

		return res;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean res = true;

		if (!exitScheduled) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// The release exits only for counts from 1 to 19, matching what onKeyDown set; 0
				// means the press was consumed.
				if (keyRepeatCount > 0
						&& (keyRepeatCount > 0 && keyRepeatCount < 20) ) {
					// For mode 2 files the pager is waited on before leaving, so an unfinished
					// load does not run against a closed reader.
					if(readMode==2)
					{
						downloading = true;
						TxtPager.getInstance().waitIfLoading();
					}
					// The reader exits only when neither the page task nor the parse task is still
					// running; otherwise the release is ignored.
					if (!(bookPage != null && bookPage.getStatus() != AsyncTask.Status.FINISHED)
							&& !(bookSettings != null
							&& bookSettings.getStatus() != AsyncTask.Status.FINISHED))
						exitReader();
				}
			} else if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
					|| (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
				// Once pages exist the volume key release reaches the system only while a menu is
				// showing, matching the press handling.
				if (pageView.hasNextPage() && (bookLoader.size() > 0)) {
					if (isMenuShowing()) {
						res = super.onKeyUp(keyCode, event);// 是否降声音
					}
				} else {
					res = super.onKeyUp(keyCode, event);
				}
			}
			else
				res = super.onKeyUp(keyCode, event);
		}

		return res;
	}

}
