package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.fenneLin.bookstore.BookMeta$MBookSimpleInfo;
import com.fenneLin.comment.DataListener;
import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.misc.ReaderPromptManager;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.BookOriginPanel;
import com.fenneLin.views.OnLayoutListener;
import java.util.List;
import java.util.Map;

public class TextReader extends BookAnimActivity implements
        android.view.View.OnClickListener, android.view.View.OnTouchListener,
        DataChangeListener,
        HttpCallback, ShutdownCallback, DataListener, TaskCallback,
        OnLayoutListener {

    public static boolean bookFinished;
	private int mTouchCount = 0;
	private int edgeSide;
	private int leftEdgeEnabled, mRightEdge;
	private int fontSizeChanged;
	int readMode;
	private LinearLayout bottomBar;
	private RelativeLayout mSeekLayout;
	int bytePosition;
    IntStack bookLoader;
    ReadParseTask bookSettings;
	BookMeta$MBookSimpleInfo bookInfo;
	public String bookTitle;
	public boolean isLoading2 = false;
	PageRenderer pageRenderer;
	int onlineType = 0;
	int currentBookIndex = -1;
	int dividerWidth;
	DownloadState mPageCache = new DownloadState();
	DownloadState mCachedPagesTwo = null;

	Handler uiHandler = new ReaderMessageHandler(this, Looper.getMainLooper());
	ReaderPopup feedbackDialog;
	boolean dragged;
	boolean isMenuShown = false;
	private void showSeekPosition(final int idx, final int byteOff) {
		// In mode 4 the target is parked in mCachedPagesTwo and the chapter is only requested. The
		// actual seek happens later, once the chapter has been loaded.
		if (readMode == 4) {
			mCachedPagesTwo = new DownloadState();
			mCachedPagesTwo.chapterIndex = idx;
			mCachedPagesTwo.offset = byteOff;
			if(onlineType == 1)
				BookContentCache.getInstance().loadChapter(idx,false);
			else
				BatchDownloader.getInstance().loadChapter(idx,false);
		} else {
			seekToPosition(idx, byteOff);
		}
	}

	// Ratio of position, counted from the start of chapterIndex, to the total size of the chapters from chapterIndex on
	private float calcReadPercent(int position, int chapterIndex) {
		int total = 0;
		int count = bookLoader.size();
		for (int idx = 0; idx < count; idx++) {
			if (idx < chapterIndex) {
				position -= bookLoader.get(idx);
			} else {
				total += bookLoader.get(idx);
			}
		}
		return position * 1.0f / total;
	}

	/**
	 * A relative change is clamped to 8..140, while an absolute value is stored unchecked. The
	 * page start offset is read before the font changes and jumped back to afterwards, so the
	 * reader stays on the same text after repagination.
	 */
	private void changeFontHeight(int i, boolean isRelative) {
		if (isRelative) {
			Config$ReaderSec.iFontHeight += i;
			if (Config$ReaderSec.iFontHeight < 8)
				Config$ReaderSec.iFontHeight = 8;
			if (Config$ReaderSec.iFontHeight > 140)
				Config$ReaderSec.iFontHeight = 140;
		} else {
			Config$ReaderSec.iFontHeight = i;
		}
		bytePosition = bookView.getCurrentPage().startOffset;
		Config$ReaderSec.iCurrThemeStyle.iTextSize = Config$ReaderSec.iFontHeight;
		bookView.setFontHeight(Config$ReaderSec.iFontHeight);
		bookView.jumpToOffset(bytePosition);
		bookView.refresh();
	}

	/**
	 * Unlike the body font, a relative step that would leave 8..105 is refused with a toast and
	 * nothing is changed.
	 */
	private void changeReadInfoFontHeight(int iHeight, boolean isRelative) {
		if (isRelative) {
			int value = Config$ReaderSec.iReadInfoFontHeight + iHeight;
			if (value < 8) {
				Toast.makeText(this, "已到最小字体", Toast.LENGTH_SHORT).show();
				return;
			}
			if (value > 105) {
				Toast.makeText(this, "已到最大字体", Toast.LENGTH_SHORT).show();
				return;
			}
			Config$ReaderSec.iReadInfoFontHeight = value;
		} else {
			Config$ReaderSec.iReadInfoFontHeight = iHeight;
		}
		Config$ReaderSec.iCurrThemeStyle.iReadInfoTextSize = Config$ReaderSec.iReadInfoFontHeight;
		bookView.setReadInfoFontHeight(Config$ReaderSec.iReadInfoFontHeight, true);
		bookView.refresh();
	}

	/**
	 * The valid relative range is 0..30, and out-of-range steps are refused. The current page
	 * offset is restored after the title height changes the layout.
	 */
	private void changeTitleFontHeight(int iHeight, boolean isRelative) {
		if (isRelative) {
			int value = Config$ReaderSec.iTitleFontHeight + iHeight;
			if (value < 0) {
				Toast.makeText(this, "已到最小字体", Toast.LENGTH_SHORT).show();
				return;
			}
			if (value > 30) {
				Toast.makeText(this, "已到最大字体", Toast.LENGTH_SHORT).show();
				return;
			}
			Config$ReaderSec.iTitleFontHeight = value;
		} else {
			Config$ReaderSec.iTitleFontHeight = iHeight;
		}

		bytePosition = bookView.getCurrentPage().startOffset;
		bookView.setTitleFontHeight(Config$ReaderSec.iTitleFontHeight);
		bookView.jumpToOffset(bytePosition);
		bookView.refresh();
	}

	// 0: gesture guidance, 1: guidance page, 2 and 3: listening guidance
	private void showGuidance(int iType) {
		// Gesture guidance is skipped if either tip flag is already set. Type 3 is always shown,
		// while type 2 is suppressed once its tip flag is set.
		switch (iType) {
		case 0:
			if (Config.GetBoolean("read_gesture_tip_v3", false))
				return;
			if (Config.GetBoolean("reader_guidance_tip", false))
				return;
			uiHandler.postDelayed(new GestureGuideRunnable(this, iType), 300);
			break;
		case 1:
			Intent intent = new Intent(this, ReaderGuidance.class);
			intent.putExtra("default_intent_key", iType);
			launchActivity(intent);
			break;
		case 2:
		case 3:
			if (Config.GetBoolean("tts_guidance_tip_v2",false) && iType != 3)
				return;
			uiHandler.postDelayed(new ListenGuideRunnable(this, iType), 300);
			break;
		}

	}

	private void setProgressPanelVisible(boolean isShow) {
		if (isShow) {
			// A state of -1 means no position snapshot is held. The panel opens only if
			// buildPageInfo supplies one, and hiding the panel clears the snapshot again.
			if (mPageCache.state == -1) {
				DownloadState c1 = buildPageInfo(false);
				if (c1 != null) {

					mPageCache.chapterIndex = c1.chapterIndex;
					mPageCache.offset = c1.offset;
					mPageCache.pageIndex = c1.pageIndex;
					mPageCache.state = 0;
				}
			}
			if (mPageCache.state != -1) {
				if (mSeekLayout.getVisibility() != View.VISIBLE) {
					mSeekLayout.setVisibility(View.VISIBLE);
					mSeekLayout.startAnimation(SkinManager.getInstance()
							.popInAnimation);

				}
			}
		} else {
			mPageCache.state = -1;
			if (mSeekLayout.getVisibility() == View.VISIBLE) {
				mSeekLayout.setVisibility(View.GONE);
				mSeekLayout.startAnimation(SkinManager.getInstance()
						.popOutAnimation);
			}
		}
	}

	private void openOriginPanel(int iChapterIndex) {

		// The menu is closed first so the origin panel does not open over it.
		if (isMenuShown) {
			toggleFullScreen2(false);
		}
		BookOriginPanel.show(this, bookInfo.bookId, iChapterIndex,
				currentBookIndex, bookView.getOriginInfo(), new ReaderSettingCallback(
						this), isLoading2);
	}

	// Gesture on a screen edge: 1 brightness, 2 line spacing, 3 font size, 4 reading theme
	private void adjustByGesture(int change) {
		int gesture = 0;
		if (edgeSide == 1) {
			gesture = leftEdgeEnabled;
		} else if (edgeSide == 2) {
			gesture = mRightEdge;
		}
		switch (gesture) {
		case 1:
			if (change == 0) {

				float fBrightness = 1.0f;
				// The first brightness gesture while auto brightness is on turns auto brightness
				// off. It seeds the stored day or night value from the system setting. If that
				// read fails, the previously stored value is kept.
				if (Config$ReaderSec.iAutoBrightness) {
					Config$ReaderSec.iAutoBrightness = false;
					try {
						int cBright = Settings.System.getInt(
								getContentResolver(),
								Settings.System.SCREEN_BRIGHTNESS);
						if (Config$ReaderSec.iNightmode) {
							Config$ReaderSec.iNightBrightness = cBright;
						} else {
							Config$ReaderSec.iBrightness = cBright;
						}
					} catch (Exception localSettingNotFoundException) {
					}
					WindowManager.LayoutParams localLayoutParams = getWindow()
							.getAttributes();
					if (Config$ReaderSec.iNightmode) {
						fBrightness = Config$ReaderSec.iNightBrightness / 255.0f;
					} else {
						fBrightness = Config$ReaderSec.iBrightness / 255.0f;
					}
					localLayoutParams.screenBrightness = fBrightness;
					getWindow().setAttributes(localLayoutParams);
				} else if (Config$ReaderSec.iNightmode) {
					fBrightness = Config$ReaderSec.iNightBrightness / 255.0f;
				} else {
					fBrightness = Config$ReaderSec.iBrightness / 255.0f;
				}

				showTipBar(
						2,
						"屏幕亮度",
						String.format("%d%%", (int) (fBrightness * 100f)));
				return;
			} else {
				// Every dividerWidth of travel moves brightness by 2 steps on the 0-255 scale.
				int iCur = (int) (change * 2.0f / dividerWidth);
				if (Config$ReaderSec.iNightmode) {
					iCur += Config$ReaderSec.iNightBrightness;
					// The value is clamped to 1..255 rather than 0..255. This keeps the window
					// brightness from dropping to zero.
					if (iCur <= 0) {
						iCur = 1;
					} else if (iCur > 255) {
						iCur = 255;
					}
					Config$ReaderSec.iNightBrightness = iCur;
				} else {
					iCur += Config$ReaderSec.iBrightness;
					if (iCur <= 0) {
						iCur = 1;
					} else if (iCur > 255) {
						iCur = 255;
					}
					Config$ReaderSec.iBrightness = iCur;
				}
				WindowManager.LayoutParams localLayoutParams = getWindow()
						.getAttributes();
				localLayoutParams.screenBrightness = iCur / 255.0f;
				getWindow().setAttributes(localLayoutParams);
				showTipBar("屏幕亮度",
						String.format("%d%%", (int) (iCur * 100f / 255f)));
				return;
			}

		case 3:
			// 将字体调大或者调小

			if (change == 0) {
				showTipBar(4, "字体大小",
						String.valueOf(Config$ReaderSec.iFontHeight));
				return;
			}
			// The start offset is captured only on the first font change of a gesture.
			if (fontSizeChanged == 0) {
				fontSizeChanged = 1;
				bytePosition = bookView.getCurrentPage().startOffset;
			}
			// Integer division means a drag shorter than dividerWidth changes the font by 0.
			changeFontHeight(change / dividerWidth, true);
			showTipBar("字体大小",
					String.valueOf(Config$ReaderSec.iFontHeight));
			return;
		case 2:
			// 行间距的调整
			if (change == 0) {
				showTipBar(5,
						"行间距",
						String.valueOf(Config$ReaderSec.iLineSpace));

				return;
			}
			applyLineSpace(change / dividerWidth, true,true);
			showTipBar("行间距",
					String.valueOf(Config$ReaderSec.iLineSpace));
			return;
		case 4:
			String szTmp = null;
			// A theme switch needs a swipe of at least 1.5 dividerWidth. Setting mTouchCount to
			// nonzero blocks further switches while it stays nonzero, so one swipe changes at most
			// one theme.
			if (mTouchCount == 0
					&& !(Math.abs(change * 1.0f / dividerWidth) < 1.5f)) {

				mTouchCount = change / dividerWidth > 0 ? 1 : -1;
				int iCurTheme = -1;
				List<Map<String, Object>> themeList = null;
				if (Config$ReaderSec.iNightmode) {
					themeList = Config.GetReadThemes();
					// Night mode keeps only the last three themes, and day mode drops those same
					// three. Both branches assume the list holds at least three entries.
					while (themeList.size() > 3)
						themeList.remove(0);
				} else {
					themeList = Config.GetReadThemes();
					themeList.remove(themeList.size() - 1);
					themeList.remove(themeList.size() - 1);
					themeList.remove(themeList.size() - 1);
				}
				String szLastReadBg = null;
				if (Config$ReaderSec.iNightmode) {
					szLastReadBg = Config$ReaderSec.iCurrThemeStyle.iNightReadBg;
				} else {
					szLastReadBg = Config$ReaderSec.iCurrThemeStyle.iReadBg;
				}
				// A theme matches only if its image/colour kind, name, image path or background
				// colour, and text colour all equal the current style. If nothing matches, index 0
				// is used as the starting point.
				for (int iIndex = 0; iIndex < themeList.size(); iIndex++) {
					Map<String, Object> themeItem = themeList.get(iIndex);
					String szName = (String) themeItem.get("name");
					Boolean bRemove = !((Boolean) themeItem.get("usebgcolor"));
					if (Config$ReaderSec.iNightmode) {
						if (bRemove != Config$ReaderSec.iCurrThemeStyle.iNightUseImgbg
								|| !szLastReadBg.equalsIgnoreCase(szName))
							continue;
						if (Config$ReaderSec.iCurrThemeStyle.iNightUseImgbg) {
							String szImage = (String) themeItem.get("bgimage");
							if (!Config$ReaderSec.iCurrThemeStyle.iNightImgbgPath
									.equalsIgnoreCase(szImage))
								continue;
						} else {
							if (((Integer) themeItem.get("bgcolor")) != Config$ReaderSec.iCurrThemeStyle.iNightBgColor)
								continue;
						}
						if (((Integer) themeItem.get("textcolor")) != Config$ReaderSec.iCurrThemeStyle.iNightTextColor)
							continue;
					} else {
						if (bRemove != Config$ReaderSec.iCurrThemeStyle.iUseImgbg
								|| !szLastReadBg.equalsIgnoreCase(szName))
							continue;
						if (Config$ReaderSec.iCurrThemeStyle.iUseImgbg) {
							String szImage = (String) themeItem.get("bgimage");
							if (!Config$ReaderSec.iCurrThemeStyle.iImgbgPath
									.equalsIgnoreCase(szImage))
								continue;
						} else {
							if (((Integer) themeItem.get("bgcolor")) != Config$ReaderSec.iCurrThemeStyle.iBgColor)
								continue;
						}
						if (((Integer) themeItem.get("textcolor")) != Config$ReaderSec.iCurrThemeStyle.iTextColor)
							continue;
					}

					iCurTheme = iIndex;
					break;
				}
				if (iCurTheme == -1)
					iCurTheme = 0;
				int iTihemsCount = themeList.size();
				// Adding iTihemsCount before the modulo keeps a step of -1 from the first theme
				// non-negative. With 5 themes, (0 - 1 + 5) % 5 selects index 4.
				Map<String, Object> item = themeList.get((iCurTheme + mTouchCount
						+ iTihemsCount)
						% iTihemsCount);
				szTmp = (String) item.get("name");
				if (Config$ReaderSec.iNightmode) {
					Config$ReaderSec.iCurrThemeStyle.iNightReadBg = szTmp;
					Config$ReaderSec.iCurrThemeStyle.iNightUseImgbg = !((Boolean) item
							.get("usebgcolor")).booleanValue();
					Config$ReaderSec.iNightUseImgBg = Config$ReaderSec.iCurrThemeStyle.iNightUseImgbg;

					if (Config$ReaderSec.iNightUseImgBg) {
						Config$ReaderSec.iNightReadBgImgPath = item.get("bgimage")
								.toString();
						Config$ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config$ReaderSec.iNightReadBgImgPath;
					} else {
						Config$ReaderSec.iNightBgColor = (Integer) item
								.get("bgcolor");
						Config$ReaderSec.iCurrThemeStyle.iNightBgColor = Config$ReaderSec.iNightBgColor;
					}
					Config$ReaderSec.iNightTextColor = (Integer) item
							.get("textcolor");
					Config$ReaderSec.iCurrThemeStyle.iNightTextColor = Config$ReaderSec.iNightTextColor;

					Config$ReaderSec.iNightTitleTextColor = (Integer) item
							.get("titletextcolor");
					Config$ReaderSec.iCurrThemeStyle.iNightTitleTextColor = Config$ReaderSec.iNightTitleTextColor;
					if (Config$ReaderSec.iNightUseImgBg) {
						applyBackgroundImage( false);
					} else {
						bookView.setPageBgColor(Config$ReaderSec.iNightBgColor);
					}
					bookView.setTextColors(Config$ReaderSec.iNightTextColor,
							Config$ReaderSec.iNightTitleTextColor, true);
				} else {
					Config$ReaderSec.iCurrThemeStyle.iReadBg = szTmp;

					Config$ReaderSec.iCurrThemeStyle.iUseImgbg = !((Boolean) item
							.get("usebgcolor")).booleanValue();
					Config$ReaderSec.iUseImgBg = Config$ReaderSec.iCurrThemeStyle.iUseImgbg;

					if (Config$ReaderSec.iUseImgBg) {
						Config$ReaderSec.iReadBgImgPath = item.get("bgimage")
								.toString();
						Config$ReaderSec.iCurrThemeStyle.iImgbgPath = Config$ReaderSec.iReadBgImgPath;
					} else {
						Config$ReaderSec.iBgColor = (Integer) item.get("bgcolor");
						Config$ReaderSec.iCurrThemeStyle.iBgColor = Config$ReaderSec.iBgColor;
					}
					Config$ReaderSec.iTextColor = (Integer) item.get("textcolor");
					Config$ReaderSec.iCurrThemeStyle.iTextColor = Config$ReaderSec.iTextColor;

					Config$ReaderSec.iTitleTextColor = (Integer) item
							.get("titletextcolor");
					Config$ReaderSec.iCurrThemeStyle.iTitleTextColor = Config$ReaderSec.iTitleTextColor;
					if (Config$ReaderSec.iUseImgBg) {
						applyBackgroundImage( false);
					} else {
						bookView.setPageBgColor(Config$ReaderSec.iBgColor);
					}
					bookView.setTextColors(Config$ReaderSec.iTextColor,
							Config$ReaderSec.iTitleTextColor, true);
				}
				bookView.refresh();

				applyTitleBackground();
				applyThemeColors();
			}

			if (szTmp != null) {
				showTipBar(4, "", szTmp);
			}
			return;
		}
	}

	private static String classifyCategory(String cat) {
		// The empty check runs first because every label contains the empty string, so an empty
		// cat would match the first test.
		if (TextUtils.isEmpty(cat)) {
			return "未知分类";
		}
		// Each test checks whether cat is a substring of the label, so "都市" maps to "现代都市". Tests
		// run in order and the first match wins.
		if ("现代都市出版".contains(cat)) {
			return "现代都市";
		}
		if ("玄幻奇幻".contains(cat)) {
			return "玄幻奇幻";
		}
		if ("武侠仙侠".contains(cat)) {
			return "武侠仙侠";
		}
		if ("历史军事".contains(cat)) {
			return "历史军事";
		}
		if ("官场职场".contains(cat) || cat.contains("官场")) {
			return "官场职场";
		}
		if ("游戏竞技".contains(cat)) {
			return "游戏竞技";
		}
		if ("科幻小说".contains(cat)) {
			return "科幻小说";
		}
		if ("灵异悬疑".contains(cat)) {
			return "灵异悬疑";
		}
		if ("言情小说".contains(cat) || cat.equalsIgnoreCase("古言")
				|| cat.equalsIgnoreCase("现言") || cat.equalsIgnoreCase("幻言")) {
			return "言情小说";
		}
		if ("穿越幻想".contains(cat)) {
			return "穿越幻想";
		}
		if ("浪漫青春".contains(cat)) {
			return "浪漫青春";
		}
		if ("时尚生活".contains(cat) || cat.equalsIgnoreCase("幽默")
				|| cat.equalsIgnoreCase("旅游")) {
			return "时尚生活";
		}
		if ("经管励志".contains(cat) || cat.equalsIgnoreCase("理财")) {
			return "经管励志";
		}
		if ("名著传记".contains(cat) || cat.equalsIgnoreCase("纪实")) {
			return "名著传记";
		}
		if ("影视剧本".contains(cat)) {
			return "影视剧本";
		}
		if ("社科科普".contains(cat)) {
			return "社科科普";
		}
		if ("短篇小品".contains(cat)) {
			return "短篇小品";
		}
		if ("教育教辅".contains(cat)) {
			return "教育教辅";
		}
		if ("当代美文故事".contains(cat)) {
			return "文学小说";
		}

		return "未知分类";
	}

	private static String classifyFinishState(String cat) {
		if (TextUtils.isEmpty(cat)) {
			return "完本";
		}
		// Any substring of "在线连载中", such as "连载", counts as serialising. Empty or unrecognised
		// values default to "完本".
		if ("在线连载中".contains(cat)) {
			return "连载";
		}
		if (cat.contains("完本")) {
			return "完本";
		}
		if (cat.contains("完结")) {
			return "完结";
		}
		return "完本";
	}

	private void dismissFeedback(boolean accepted) {
		// Only a declined dialog stops speech and shows the comment prompt. The dialog is
		// dismissed in both cases.
		if (!accepted) {
			bookView.stopSpeech();
			ReaderPromptManager.getInstance().showCommentPrompt(
					"能看又能听的读书软件可能不少，但我们应该做的最细致完善。所以请不要吝啬对我们的肯定，马上来一发吧（评价越多，优质发音人会更多哦）",
					TextReader.this);
		}
		if (feedbackDialog != null) {
			feedbackDialog.setShowing(false);
			feedbackDialog.dismiss(accepted);
			feedbackDialog = null;
			setPopupShown(true);
		}
	}



}
