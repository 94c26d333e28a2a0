package com.fenneLin.activityComm;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreLinks;
import com.fenneLin.config.Config;
import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.comment.DataListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.notice.PromptCenter;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.reader.BookPager;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.pagination.SearchResult;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.pagination.TxtPager;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.BackgroundTask;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.util.TextSearcher;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.DrawableLoader;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.OnLayoutListener;
import com.fenneLin.views.SkinSeekBar;
import common.app.lang.text.StringUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextReader extends BookAnimActivity implements
		View.OnClickListener, View.OnTouchListener, DataChangeListener, HttpCallback,
		ShutdownCallback, DataListener, TaskCallback, OnLayoutListener {
	public String bookTitle;

	private int layoutStatus = 0;

	private ImageView bookmarkButton;
	ReadParseTask bookSettings;
	private TextView mReadPecentView;
	int readMode;
	DownloadState currentMark;

	BookMeta.MBookSimpleInfo bookInfo;
	boolean mIsReading = false;
	PageRenderer pageRenderer;
	private LinearLayout galleryContainer;
	private boolean isScrolling = false;
	private int readState = 0;
	private boolean downloading = false;
	private TextView mLoadTip = null;

	private View menuView;
	ReadAloudPanel feedbackDialog;

	long bookId = -1L;
	boolean isTrial = false;
	int bookType = -1;
	int onlineType = 0;
	int bytePosition;
	public List<SearchResult> bookmarks = new ArrayList<SearchResult>();
	int currentBookIndex = -1;
	boolean exitScheduled = false;
	Dialog dialog;

	private int mStyleIndex = 0;
	private int mFontIndex = 0;

	boolean isReading = true;
	SkinSeekBar seekBar;
	private TextView pageInfoView;
	boolean fullScreenPending = false;

	Handler uiHandler = new ReaderMessageHandler(this, Looper.getMainLooper());
	int ttsMinutes;
	int readMinutes;
	int idleCount;
	boolean mHasSelection;

	private boolean bottomBlocked = false;
	boolean isMenuShown = false;

	/**
	 * @note 处理翻页
	 */
	private void advancePages(boolean forward) {
		// Records whether any page load happened, so the view is repositioned only when pages were
		// actually added.
		boolean hasChapterLoading = false;
		TextItem curItem = bookView.getCurrentItem();
		if (curItem == null) {
			return;
		}

		// The offset is captured before loading, because loading extra pages can shift what the
		// view shows. It is restored with seekTo afterwards so the reader stays on the same text.
		bytePosition = curItem.offset;
		if (forward) {
			// Keeps loading in the chosen direction until nothing more loads or the end of the
			// book is reached, so a flip never lands on an unloaded gap.
			while (loadNextPage()) {
				hasChapterLoading = true;
				if (!this.isAtEndOfBook()) {
					continue;
				}
				break;
			}
		} else {
			// Mirror of the forward loop; it stops at the start of the book.
			while (loadPrevPage()) {
				hasChapterLoading = true;
				if (!this.isAtStartOfBook()) {
					continue;
				}
				break;
			}
		}

		if (hasChapterLoading) {
			bookView.seekTo(bytePosition);
		}
	}

	final void flipPage(boolean forward) {
		if (this.canUseSystemUi()) {
			// Remembers whether the menu was visible, so the full-screen state can be restored
			// after the menu is hidden.
			this.fullScreenPending = this.isMenuShown;
			this.scheduleMenuHide(!forward, 0L);
		}
	}

	// Periodic update of the reading counters, rest reminder and idle / read-aloud auto exit.
	static void onReadTimerTick(TextReader reader) {
		// A non-positive exit setting is mapped to this value, so the matching counter never
		// reaches it and no auto exit happens.
		int unlimited = Integer.MAX_VALUE;
		if (reader.isReading) {
			// The idle count grows only while isReading is set; otherwise it is reset through
			// resetIdleTime.
			reader.idleCount++;
		} else {
			reader.resetIdleTime();
		}
		reader.readMinutes++;
		reader.bookView.onReadMinute();
		reader.ttsMinutes++;
		// The rest reminder fires on every multiple of iReadRestTime. With 45 it fires at minute
		// 45, 90 and 135. It is skipped during a text selection, during read-aloud, while a
		// message dialog is open, or when the prompt center shows its own prompt instead.
		if (Config.ReaderSec.iReadRestTime > 0 && reader.readMinutes % Config.ReaderSec.iReadRestTime == 0
				&& !reader.mHasSelection && !reader.isReadingAloud() && !MessageDialog.isShowing()
				&& !PromptCenter.getInstance().tryShow(
						"读书伤眼，又到做眼保健操的时候了。不想看书眼睛累，请发出您内心的呐喊，让我们听到，我们会推出更多的护眼主题",
						reader)) {
			MessageDialog.create(reader, "休息提醒",
					String.format("您已连续阅读超过（%d）分钟，请注意休息。\n您可以使用朗读听书功能，解放您的双手和双眼，体验丰富的语音乐趣。",
							Integer.valueOf(reader.readMinutes)), 0).setSingleButton().show();
		}
		// Auto page turning that is running counts as activity, so the idle exit never triggers
		// during it.
		if (reader.bookView.isAutoPlaying() && !reader.bookView.isAutoPlayPaused()) {
			reader.resetIdleTime();
		} else if (reader.isReadingAloud()) {
			if (Config.ReaderSec.iTtsIdleQuit) {
				int iTtsIdleExitMode = Config.ReaderSec.iTtsIdleExitMode;
				int exitMinutes = iTtsIdleExitMode > 0 ? iTtsIdleExitMode : unlimited;
				if (reader.ttsMinutes >= exitMinutes) {
					// With this setting the read-aloud timer applies once: the flag is cleared, so
					// later ticks skip this branch.
					if (Config.ReaderSec.iTtsTimeQuitOnlyOne) {
						Config.ReaderSec.iTtsIdleQuit = false;
					}
					Toast toast = Toast.makeText(reader, "~朗读定时时间已到，即将退出阅读星~",
							Toast.LENGTH_LONG);
					((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(18.0F);
					toast.show();
					// exitScheduled is set before the delayed message, so the exit is already
					// marked during the 2 s toast delay.
					reader.exitScheduled = true;
					reader.uiHandler.sendEmptyMessageDelayed(5, 2000L);
				}
			}
		} else {
			int iIdleExitMode = Config.ReaderSec.iIdleExitMode;
			// The idle exit takes precedence over turning the screen keep-on off. With
			// iIdleExitMode 30 and iLightOnTime 10, the screen may sleep from minute 10 and the
			// reader exits at minute 30.
			int exitMinutes = iIdleExitMode > 0 ? iIdleExitMode : unlimited;
			if (reader.idleCount >= exitMinutes) {
				Toast toast = Toast.makeText(reader, "~阅读空闲时间已到，即将退出阅读星~",
						Toast.LENGTH_LONG);
				((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(18.0F);
				toast.show();
				reader.exitScheduled = true;
				reader.uiHandler.sendEmptyMessageDelayed(12, 3500L);
			} else if (Config.ReaderSec.iLightOnTime > 0 && reader.idleCount >= Config.ReaderSec.iLightOnTime) {
				reader.keepScreenOn(false);
			}
		}
	}

	public final void toggleBookmark() {
		// A book without a positive id gets its read record saved first, so that the bookmark has
		// an id to attach to. Trial books are refused instead.
		if (this.bookId <= 0L) {
			if (this.isTrial) {
				Toast.makeText(this, "试读书籍请先加入书架，才能添加书签!",
						Toast.LENGTH_SHORT).show();
				return;
			}

			this.saveReadRecord(false);
		}

		DownloadState mark = this.buildPageInfo(true, new Object[0]);
		if (mark != null) {
			// The bookmark is keyed by the book id through startTime. The same fields are used
			// below to delete it.
			mark.startTime = this.bookId;
			int result = Config.AddBookMark(mark);
			// Integer.MAX_VALUE from AddBookMark is treated as an existing bookmark at this spot,
			// so the call toggles it off. -1 means failure. Any other value means it was added.
			if (result == Integer.MAX_VALUE) {
				boolean retval = Config.DeleteBookmark(mark.startTime, mark.status, mark.errorCode);
				if (retval) {
					this.bookmarkButton.setVisibility(View.GONE);
					this.bookmarkButton.startAnimation(SkinManager.getInstance().animFadeOut);
				}
			} else if (result == -1) {
				Toast.makeText(this.getBaseContext(), "添加书签失败", Toast.LENGTH_SHORT)
						.show();
			} else {
				this.bookmarkButton.setVisibility(View.VISIBLE);
				this.bookmarkButton.startAnimation(SkinManager.getInstance().animSlideIn);
			}
		}
	}

	public final void updateReadProgress() {
		// Modes 4 and 5 do not update the progress bar; they stop auto play instead.
		if (this.readMode != 4 && this.readMode != 5) {
			DownloadState mark = this.buildPageInfo(false, new Object[0]);
			if (mark != null) {
				this.bookView.setProgress(mark.progress);
			}
		} else {
			this.bookView.stopAutoPlay();
		}
	}

	@Override
	public boolean OnNewDataArrived(int serviceType, int retCode,
			Object result, Object... params) {
		if (!this.isFinishing()) {
			// Any pending progress dialog is dismissed for every reply. This runs only if the
			// activity is not finishing, so no dialog is touched after the activity closes.
			dismissDialog();
			if (serviceType == 100114) {
				if (retCode == 0) {
					List catalogs = (List) result;
					// An empty catalog is ignored, so the current chapters are kept.
					if (catalogs.size() > 0) {
						bookView.setChapters(catalogs);
						if (bookView.getCurrentItem() != null) {
							// The chapter list changes how positions map, so the view is re-synced
							// to the current byte offset.
							bytePosition = bookView.getCurrentItem().offset;
							bookView.syncTo(bytePosition);
						}
					}
				}
			} else if (serviceType == 100014) {
				if (retCode == 0) {
					((BookMeta.MYdxBookDetailInfo) this.bookInfo).description = (String) result;
					this.requestBookDownload();
				} else if (retCode == Integer.MAX_VALUE) {
					boolean hasBatchlink = StringUtils
							.isNotEmpty(BookStoreLinks.batchLink);
					ReaderDialog purchase = ReaderDialog
							.create(this, 2130903256, true)
							.setButtonTexts(
									"确认订购",
									hasBatchlink ? "批量订购更优惠" : "取消",
									new String[0])
							.setCancelable(Config.ReaderSec.iFullScreen)
							.setLeftButtonColors(-1, -2302756).dismiss()
							.setListener(new PurchaseResultCallback(this, hasBatchlink));
					if (hasBatchlink) {
						purchase.setRightButtonColor(-2302756);
					}
					AnimatedDialog purchaseDialog = purchase.getDialog();
					TextView nameView = (TextView) purchaseDialog.findViewById(2131165909);
					nameView.setTextColor(bookView.getTextColor());
					nameView.setText(InforSyn.getInstance().getUser()
							.getNickName());
					((AlignedTextView) purchaseDialog
							.findViewById(2131165747))
							.setRichText(BookStoreLinks.sourceNote);
					TextView linkView = (TextView) purchaseDialog.findViewById(2131165910);
					linkView.setTextColor(bookView.getTextColor());
					linkView.setText("【书籍来源: 开放书城】");
				} else if (retCode == Integer.MAX_VALUE - 1) {
					AnimatedDialog loginDialog = ReaderDialog
							.create(this, 2130903255, true)
							.setCancelable(Config.ReaderSec.iFullScreen)
							.setButtonTexts(
									"去充值",
									InforSyn.getInstance().isLogin(this) ? "注销账号"
											: "取消", new String[0]).setLeftButtonColors(-1,
									-2302756).dismiss()
							.setListener(new LoginLogoutCallback(this))
							.getDialog();
					TextView nameView = (TextView) loginDialog.findViewById(2131165909);
					nameView.setTextColor(bookView.getTextColor());
					nameView.setText(InforSyn.getInstance().getUser()
							.getNickName());
					((AlignedTextView) loginDialog
							.findViewById(2131165747))
							.setRichText(BookStoreLinks.sourceNote);
					TextView linkView = (TextView) loginDialog.findViewById(2131165910);
					linkView.setTextColor(bookView.getTextColor());
					linkView.setText("【书籍来源: 开放书城】");
				} else if (retCode == Integer.MIN_VALUE) {
					FileSynHelper.getInstance().login(this,
							"all", 206);
				}
			} else if (retCode == 0 || retCode == Integer.MIN_VALUE) {
				if (serviceType == 26) {
					if (retCode == Integer.MIN_VALUE) {
						ReaderDialog dialog = ReaderDialog
								.create(this, 2130903296)
								.setButtonTexts("重试", "取消", new String[0])
								.setCancelable(
										Config.ReaderSec.iFullScreen)
								.setLeftButtonColors(-11776948, -7829368)
								.dismiss();
						AnimatedDialog bookDialog = dialog.getDialog();
						EditText nameEdit = (EditText) bookDialog
								.findViewById(2131166085);
						nameEdit.setText(bookTitle);
						TextView textView = (TextView) bookDialog
								.findViewById(2131165340);
						textView.setTextColor(SkinManager.getInstance().colors[4].iValue);
						textView.setText("下载完美扉页");
						textView = (TextView) bookDialog
								.findViewById(2131165498);
						textView.setTextColor(0xff666666);
						textView.setText("书库中暂时没有本书籍完美信息。请检查书名是否正确或者稍候再试");
						dialog.setListener(new TextInputCallback(this, nameEdit));
					} else if (((List) result).size() > 1) {
						List books = (List) result;
						galleryContainer = (LinearLayout) getLayoutInflater().inflate(2130903285, null);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
						layoutParams.addRule(12);
						readerLayout.addView(galleryContainer, layoutParams);
						int padding = getResources().getDimensionPixelSize(2131296409);
						galleryContainer.setBackgroundDrawable(DrawableLoader.load(2130837625));
						galleryContainer.setPadding(galleryContainer.getPaddingLeft() + padding,
								galleryContainer.getPaddingTop() + padding,
								galleryContainer.getPaddingRight() + padding,
								padding + galleryContainer.getPaddingBottom());
						int spacing = getResources().getDimensionPixelSize(2131296409);
						getResources().getDimensionPixelSize(2131296408);
						// five covers per row in landscape, three in portrait
						int itemWidth = getResources().getConfiguration().orientation == 2
								? (readerLayout.getWidth() - spacing * 6) / 5
								: (readerLayout.getWidth() - spacing * 4) / 3;
						MyGallery gallery = (MyGallery) galleryContainer.findViewById(2131166062);
						gallery.setBookAdapter(new AlternativeBookAdapter(this, this, books, itemWidth));
						gallery.refreshItems();
						gallery.resetSelection();
						gallery.setOnBookClickListener(new AlternativeBookClickListener(this, books));
					} else {
						updateBookInfo((BookMeta.MBookSimpleInfo) ((List) result)
								.get(0));
					}
				}
			} else {
				Toast.makeText(this, "网络错误，请稍候重试", Toast.LENGTH_SHORT).show();
			}
		}

		return true;
	}

	@Override
	public final void onDataChanged() {
		// Only the change from 0 to 1 is made here; any later status is left as it is.
		if (this.layoutStatus == 0) {
			this.layoutStatus = 1;
		}
	}

	@Override
	public final void showPersonalMenuTip() {
		this.mIsReading = true;
		this.showTipBar(3, new String[] { "个性菜单", "单击菜单可上下交换\n长按拖动可调整位置" });
	}

	@Override
	public final Object runTask(Object... params) {
		Map<String, Object> result = null;

		// Any exception makes the whole result null. onDataLoaded treats null as an unsupported
		// format and closes the reader.
		try {
			result = new HashMap<String, Object>();
			int taskType = (Integer) params[0];
			result.put("type", taskType);
			switch (taskType) {
			case 1:
				TextSearcher searcher = new TextSearcher();
				result.put("result",
						TxtPager.getInstance().buildChapters(searcher));
				break;
			case 2:
				this.setChapterList((Integer) params[1],
						(Integer) params[2],
						new boolean[] { true });
				break;
			case 3:
				result.put("result",
						TxtPager.getInstance().loadChapters());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * params is both input and output: the chapter indices are written into it before the lookup.
	 */
	public final String getChapterTitle(int[] params) {
		DownloadState mark = this.buildPageInfo(false, new Object[0]);
		Map<String, Object> chapter = null;
		if (readMode == 2) {
			params[0] = mark.status;
			params[1] = mark.errorCode;
			if (readMode != 2) {
				chapter = null;
			} else {
				chapter = TxtPager.getInstance().getChapterInfo(params);
			}
		} else if (readMode == 4) {
			this.currentBookIndex = params[0] = mark.status;
			chapter = this.bookView.getChapterMap();
		} else if (readMode == 3) {
			params[0] = mark.status;
			chapter = this.bookView.getChapterMapFor(params);
		} else {
			// BookPager indexes chapters as status + 2 * errorCode; for example, status 1 and
			// errorCode 3 give index 7.
			params[0] = mark.status + 2 * mark.errorCode;
			chapter = BookPager.getInstance().getChapterInfo(params);
		}

		return chapter != null ? (String) chapter.get("name") : null;
	}

	public final void setReadPosition(int pageIndex, int offset) {
		this.bookView.seekTo(pageIndex, offset);
	}

	public final void generateCatalog(int type, Context context) {
		if (this.currentMark == null) {
			this.currentMark = new DownloadState();
		}

		// The current position is saved into currentMark before the catalog is rebuilt in the
		// background, so it can be restored once the new chapters exist.
		DownloadState mark = this.buildPageInfo(true, new Object[0]);
		this.currentMark.copyFrom(mark);
		TxtPager.getInstance().setChapterMode(type);
		new BackgroundTask(context, "正在分析生成目录...",
				3, this, 0)
				.execute(new Object[] { Integer.valueOf(1) });
	}

	@Override
	public final void onEvent(int eventId, Bundle extra) {
		if (eventId == 101 || eventId == 100) {
			if (this.readMode == 2) {
				this.showSeekPosition(extra.getInt("pos"),
						extra.getInt("offset"));
			} else if (this.readMode == 4) {
				this.showSeekPosition(extra.getInt("pos"),
						extra.getInt("offset"));
			} else if (this.readMode == 3) {
				int pos = extra.getInt("pos");
				if (eventId == 101) { //show first page of chapter
					String href = extra.getString("href");
					// An href with a fragment targets an anchor inside the chapter, not the start
					// of the chapter.
					if (href.indexOf("#") != -1) { //seek to link
						this.seekToText(pos, href);
					} else { //show first page of chapter
						this.showSeekPosition(pos, 0);
					}
				} else {
					//show page at specified offset
					this.showSeekPosition(pos, extra.getInt("offset"));
				}
			} else {
				this.showSeekPosition(extra.getInt("pos"), 0);
			}
		} else if (eventId == 107) {
			long before = extra.getLong("id");
			boolean layoutNeeded = true;
			long layoutParam = extra.getLong("layout_param");
			// When the stored layout matches the current one, the saved page position is used
			// directly. Otherwise the view first seeks to the id and uses the raw position.
			if (bookView.isLayoutMatched(layoutParam)) {
				layoutNeeded = false;
			}

			int pos = extra.getInt(layoutNeeded ? "pos" : "page_pos");
			int offset = extra
					.getInt(layoutNeeded ? "offset" : "page_offset");
			if (layoutNeeded) {
				this.bookView.seekTo(before);
			}

			// In read mode 0 the offset is always dropped.
			this.showSeekPosition(pos,
					this.readMode == 0 ? 0 : offset);
		} else if (eventId == 104) {
			int nextIndex = extra.getInt("nextindex");
			boolean override = extra.getBoolean("override");
			if (this.onlineType == 1) {
				BatchDownloader.getInstance().loadChapter(nextIndex, override);
			} else {
				BookContentCache.getInstance().loadChapter(nextIndex, override);
			}
		}

	}

	public final void onKeyEvent(int eventType, boolean isDown) {
		// Zero means "not looked up yet". The media play and pause codes are fetched by reflection
		// once. On failure both become -1, so the lookup is not retried.
		if (this.mStyleIndex == 0) {
			// media play/pause key codes are looked up reflectively
			try {
				this.mStyleIndex = KeyEvent.class.getField(
						"KEYCODE_MEDIA_PLAY").getInt(null);
				this.mFontIndex = KeyEvent.class.getField(
						"KEYCODE_MEDIA_PAUSE").getInt(null);
			} catch (Exception e) {
				this.mStyleIndex = -1;
				this.mFontIndex = -1;
			}
		}

		if (eventType == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| eventType == KeyEvent.KEYCODE_HEADSETHOOK
				|| eventType == mStyleIndex
				|| eventType == mFontIndex) {
			// While the read-aloud panel is open, media keys control it instead of auto page
			// turning.
			if (this.feedbackDialog != null) {
				this.feedbackDialog.togglePause();
				return;
			}

			if (isDown) {
				this.bookView.flipAutoPage(true, true);
				return;
			}

			this.bookView.setAutoPlay(true);
			return;
		}

		switch (eventType) {
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			if (this.feedbackDialog != null) {
				this.feedbackDialog.skip(true);
				return;
			}

			this.bookView.setAutoPlay(true);
			return;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			if (this.feedbackDialog != null) {
				this.feedbackDialog.skip(false);
				return;
			}

			this.bookView.flipAutoPage(true, true);
			return;
		// This event is handled as the earphones being unplugged, which stops reading aloud when
		// the setting allows it.
		case 10000:
			if (Config.ReaderSec.iTtsAutoStopWhenUnplug) {
				dismissFeedback(false);
				Toast.makeText(this, "耳塞被拔出，停止当前朗读", Toast.LENGTH_SHORT)
						.show();
			}
			return;
		default:
			return;
		}
	}

	@Override
	public final void onDataLoaded(Object result, boolean cancelled) {
		if (!cancelled) {
			// A null result comes from a failed runTask.
			if (result == null) {
				Toast.makeText(this, "文件格式不支持！", Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				Map loaded = (Map) result;
				int taskType = (Integer) loaded.get("type");
				if (taskType == 1) {
					if ((Boolean) loaded.get("result")) {
						this.uiHandler.sendEmptyMessage(2);
					} else {
						this.uiHandler.sendEmptyMessage(3);
					}
				} else if (taskType == 3) {
					// The chapter-loaded message is suppressed while a download is in progress.
					if ((Boolean) loaded.get("result") && !this.downloading) {
						this.uiHandler.sendEmptyMessage(4);
					}
				} else if (taskType == 2) {
					bookView.restorePosition(bytePosition);
				}

			}
		}
	}

	public final boolean isChapterLoaded(long offset) {
		return this.bookView.hasChapter(offset);
	}

	/**
	 * @note 处理书籍阅读完成
	 */
	public final boolean isLastPage(boolean show) {
		boolean isLastPage = false;
		// The end of the book is reported only in mode 4, on the last item in the sequence (index
		// bookType - 1 or higher), and when its last page is reached.
		if (this.readMode == 4 && this.currentBookIndex >= this.bookType - 1
				&& this.bookView.isLastPageReached()) {
			isLastPage = true;
		}

		if (isLastPage && show) {
			uiHandler.sendEmptyMessage(20002);
		}

		return isLastPage;
	}

}
