package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.bookstore.BookStoreLinks;
import com.fenneLin.bookstore.StoreRecords;
import com.fenneLin.config.Config;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.pagination.PageLayout;
import com.fenneLin.pagination.PageRange;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PageView extends SurfaceView implements SurfaceHolder.Callback, ReaderCallback {
	GradientDrawable shadowDrawable;
	private boolean animating;
	private Rect actionRect;
	private Rect extraRect;
	int autoReadCounter;
	float autoReadStartY;
	private boolean interrupted;
	Bitmap background;
	public boolean onLastPage;
	private int anchorLine;
	private int markLine;
	private int pageTop;
	private int pageBottom;
	private int pageLeft;
	private int bottomBarHeight;
	private int bottomBarLinePadding;
	private int topInfoHeight;
	private int topBarLineHeight;
	float dragOffset;
	float dragDistance;
	private BitmapDrawable maskDrawable;
	private BitmapDrawable bodyTintDrawable;
	private PageTurner pageTurner;
	private int accentColor;
	private int textSize;
	private int lineHeight;
	private float lineHeightScale;
	private int paragraphSpacing;
	private float lineSpacingScale;
	public boolean onEdgePage;
	private int savedFlaggedLineCount;
	private int savedLineCount;
	private Drawable backgroundDrawable;
	private int[] underlineColors;
	public boolean isAutoPlaying;
	public boolean autoReadEnabled;
	public int extraPageType;
	public int currentPage;
	public int pageCount;
	boolean dirty;
	boolean touching;
	boolean dragging;
	int pageDirection;
	boolean flinging;
	int autoScrollY;
	private boolean locked = false;
	private boolean suspended = false;
	public int paddingLeft = 12;
	public int paddingTop = 6;
	public int bottomPadding = 10;
	private int backgroundColor = 0xFFFFFFFF;
	private int shadowColor = 0xB0C4C4C4;
	private int underlineStyle = 0;
	private boolean isHighlighted = false;
	private boolean[] pageDirty = new boolean[3];
	int bufferIndex = 0;
	int backIndex = 0;
	private ArrayList<PageRange> pageRanges = new ArrayList<PageRange>();
	private int pageStartIndex = 0;
	private int bottomExtraHeight = 0;
	private int pendingOpenOffset = Integer.MIN_VALUE;
	boolean pageChanged = false;
	boolean autoPagingEnabled = true;
	public boolean isDragEnabled = false;
	public boolean recycled = false;
	PointF touchPoint = new PointF();
	private Drawable dayBackgroundDrawable = null;
	private Drawable nightBackgroundDrawable = null;
	private int[] dayTextColors = null;
	private int[] nightTextColors = null;
	private Rect yunKeRect = new Rect();
	private Rect bottomBoxRect = new Rect();
	private String bookKey = "";
	private String bodyText = "";
	boolean forward = true;
	private int flaggedLineCount = 0;
	private int lineCount = 0;
	private boolean isPendingReturn = false;
	private boolean isPendingNext = false;
	private PageAnimator controller = null;
	private boolean slidingEnabled = true;
	public int viewWidth;
	public int contentWidth2;
	public int viewHeight;
	public int currentDrawIndex;
	Scroller scroller;
	PageHandler pageHandler;
	Bitmap[] pageBitmaps;
	private PageLayout pageLayout;

	public final boolean advancePage(boolean removeUntil) {
		boolean turned;
		if (!locked && !suspended) {
			if (extraPageType > 0) {
				if (((TextReader) getContext()).isLastPage(true)) {
					turned = false;
				} else {
					pageChanged = true;
					forward = true;
					onLastPage = true;
					onEdgePage = true;
					this.backIndex = this.bufferIndex;
					// The buffer index alternates between 0 and 1, and backIndex keeps the one
					// just shown. Every page turn below repeats this swap before drawing, so the
					// new page goes into the other buffer while the old one stays available for
					// the animation.
					this.bufferIndex = (++this.bufferIndex) % 2;
					drawChapterPage(-1);
					startAnimation(false);
					postDelayedFlip();
					turned = true;
				}
			} else if (autoReadEnabled) {
				onLastPage = false;
				onEdgePage = false;
				autoReadEnabled = false;
				this.backIndex = this.bufferIndex;
				this.bufferIndex = (++this.bufferIndex) % 2;
				forward = true;
				pageChanged = true;
				startAnimation(false);
				turned = true;
			} else {
				if (removeUntil) {
					if (isTurnModeActive()) {
						if (!forward) {
							pageStartIndex--;
						}
					} else {
						// An insert page that is already queued and ready is shown before any
						// normal advance. The line counters restart at zero for the next interval.
						if (isPendingNext && controller.isReady()) {
							flaggedLineCount = 0;
							lineCount = 0;
							pageChanged = true;
							this.backIndex = this.bufferIndex;
							this.bufferIndex = (++this.bufferIndex) % 2;
							forward = true;
							isPendingNext = false;
							isPendingReturn = false;
							controller.setActive(true);
							drawInsertPage(controller);
							startAnimation(false);
							return true;
						}
						// Counts one line per forward turn, plus paragraph ends separately. The
						// controller decides from both counts whether an insert page is due. This
						// is skipped while animating and on the final layout line, so markLine + 1
						// stays in range.
						if (controller != null && !animating && markLine < pageLayout.lines.size() - 1) {
							boolean flagged = pageLayout.lines.get(markLine).isParagraphEnd();
							if (flagged) {
								flaggedLineCount++;
							}
							lineCount++;
							if (controller.shouldShow(flagged, flaggedLineCount, lineCount)) {
								flaggedLineCount = 0;
								lineCount = 0;
								pageChanged = true;
								this.backIndex = this.bufferIndex;
								this.bufferIndex = (++this.bufferIndex) % 2;
								forward = true;
								isPendingNext = false;
								isPendingReturn = false;
								controller.setActive(true);
								drawInsertPage(controller);
								startAnimation(false);
								return true;
							}
							controller.updateProgress(flaggedLineCount, lineCount);
						}
					}
				} else {
					resetTouchState();
				}
				onLastPage = false;
				onEdgePage = false;
				autoReadEnabled = false;
				pageTurner.onTurn(1, 0);
				// With an empty pageRanges, size() - 1 is -1, so this also counts as the last
				// page.
				if (pageStartIndex >= pageRanges.size() - 1) {
					onLastPage = true;
				}
				if (onLastPage) {
					if (!locked && !suspended) {
						if (isTurnModeActive()) {
							controller.setActive(false);
						}
						pageChanged = true;
						forward = true;
						this.backIndex = this.bufferIndex;
						this.bufferIndex = (++this.bufferIndex) % 2;
						// At the end of the loaded text, while loading2 is set, the end page is
						// shown; otherwise the chapter page is shown and a delayed flip is posted.
						if (((TextReader) getContext()).isLoading2 && ((TextReader) getContext()).isLastPage(false)) {
							drawEndPage(1, -1);
							startAnimation(false);
						} else {
							drawChapterPage(-1);
							startAnimation(false);
							postDelayedFlip();
						}
						turned = true;
					} else {
						turned = false;
					}
				} else {
					if (!autoPagingEnabled) {
						autoPagingEnabled = true;
						redrawPages(true);
					}
					pageStartIndex++;
					dragOffset = 0.0F;
					dragDistance = 0.0F;
					pageChanged = true;
					this.backIndex = this.bufferIndex;
					this.bufferIndex = (++this.bufferIndex) % 2;
					forward = true;
					// Leaving an insert page forward marks it so a backward flip can return to it.
					// A pending return is dropped once a normal page follows.
					if (isTurnModeActive()) {
						isPendingReturn = true;
						isPendingNext = false;
						controller.setActive(false);
					} else if (isPendingReturn) {
						isPendingReturn = false;
						controller.dismiss();
					}
					startPageAnimation();
					turned = true;
				}
			}
		} else {
			turned = false;
		}
		return turned;
	}

	public final void updateTopInfo() {
		if (Config.ReaderSec.iTopReadInfo) {
			redrawTopInfo();
		} else {
			topInfoHeight = 0;
			computeLineCount();
			yunKeRect.setEmpty();
			buildPageIndex();
			computeLastLine();
			advancePageState();
		}
	}

	public final void setPageColor(int color) {
		if (background != null) {
			// The old background bitmap is dropped so a new one is built for the new color.
			background = null;
			System.gc();
		}
		backgroundColor = color;
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		r = r < 50 ? 0 : r - 50;
		g = g < 50 ? 0 : g - 50;
		b = b < 50 ? 0 : b - 50;
		// Shadow is the page color darkened by 50 per channel, clamped at 0, with alpha 0x40.
		// Example: white 0xFFFFFFFF gives 205 per channel, so 0x40CDCDCD. All three page buffers
		// are marked dirty so they pick up the new color.
		shadowColor = Color.argb(0x40, r, g, b);
		pageDirty[0] = true;
		pageDirty[1] = true;
		pageDirty[2] = true;
	}

	public final void flipPage(boolean toNext) {
		pageTurner.onReset();
		if (!toNext) {
			if (isTurnModeActive()) {
				// Cancelling a turn that landed on an insert page restores the counters saved when
				// it was triggered, so the same insert is due again at the same line.
				flaggedLineCount = savedFlaggedLineCount;
				savedFlaggedLineCount = 0;
				lineCount = savedLineCount;
				savedLineCount = 0;
				isPendingNext = true;
				isPendingReturn = false;
				controller.setActive(false);
				this.backIndex = this.bufferIndex;
				this.bufferIndex = (++this.bufferIndex) % 2;
				drawCurrentPage();
				drawFrame();
			} else if (extraPageType != 0) {
				this.forward = false;
				this.backIndex = this.bufferIndex;
				this.bufferIndex = (++this.bufferIndex) % 2;
				drawFrame();
			} else if (isPendingReturn) {
				// Backing out of a pending return re-shows the insert page instead of the previous
				// text page.
				pageStartIndex--;
				isPendingNext = false;
				isPendingReturn = false;
				controller.setActive(true);
				this.backIndex = this.bufferIndex;
				this.bufferIndex = (++this.bufferIndex) % 2;
				drawInsertPage(controller);
				drawFrame();
			} else {
				pageStartIndex--;
				this.forward = false;
				this.backIndex = this.bufferIndex;
				this.bufferIndex = (++this.bufferIndex) % 2;
				drawCurrentPage();
				drawFrame();
			}
		} else if (isTurnModeActive()) {
			flaggedLineCount = savedFlaggedLineCount;
			savedFlaggedLineCount = 0;
			lineCount = savedLineCount;
			savedLineCount = 0;
			isPendingNext = false;
			isPendingReturn = true;
			controller.setActive(false);
			this.backIndex = this.bufferIndex;
			this.bufferIndex = (++this.bufferIndex) % 2;
			drawCurrentPage();
			drawFrame();
		} else if (extraPageType != 0) {
			this.forward = false;
			this.backIndex = this.bufferIndex;
			this.bufferIndex = (++this.bufferIndex) % 2;
			drawFrame();
		} else if (isPendingNext) {
			pageStartIndex++;
			isPendingNext = false;
			isPendingReturn = false;
			controller.setActive(true);
			this.backIndex = this.bufferIndex;
			this.bufferIndex = (++this.bufferIndex) % 2;
			drawInsertPage(controller);
			drawFrame();
		} else {
			pageStartIndex++;
			this.forward = true;
			this.backIndex = this.bufferIndex;
			this.bufferIndex = (++this.bufferIndex) % 2;
			drawCurrentPage();
			drawFrame();
		}
	}

	public final boolean isInActionRect(int x, int y) {
		return actionRect == null ? false : actionRect.contains(x, y);
	}

	public final void redrawTopInfo() {
		if (Config.ReaderSec.iTopReadInfo) {
			boolean flag = false;
			// A value of 5 in both top slots means no top info is shown. Pagination is rebuilt
			// only when the bar height actually switches between zero and a line height.
			if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 5 && Config.ReaderSec.iReadInfoConfig.iTopRight == 5) {
				if (topInfoHeight > 0) {
					topInfoHeight = 0;
					flag = true;
				}
			} else {
				if (topInfoHeight <= 0) {
					topInfoHeight = topBarLineHeight;
					flag = true;
				}
			}
			if (flag) {
				computeLineCount();
				yunKeRect.setEmpty();
				buildPageIndex();
				computeLastLine();
			}
			layoutReadInfo();
			advancePageState();
		}
	}

	public final void setUnderlineStyle(int style) {
		underlineStyle = style;
		computeLastLine();
	}

	public final void stopFlipping(boolean saveProgress) {
		onLastPage = false;
		onEdgePage = false;
		drawFrame();
		if (saveProgress) {
			((TextReader) getContext()).toggleBookmark();
		}
	}

	public final void updateBottomInfo() {
		if (Config.ReaderSec.iBottomReadInfo) {
			redrawBottomInfo();
		} else {
			bottomBarHeight = 0;
			computeLineCount();
			bottomBoxRect.setEmpty();
			buildPageIndex();
			computeLastLine();
			advancePageState();
		}
	}

	public final void setPaddingTop(int value) {
		paddingTop = value;
	}

	public final void cancelPageTurn(boolean exit) {
		onLastPage = false;
		onEdgePage = false;
		drawFrame();
		if (exit) {
			((TextReader) getContext()).exitReader();
		}
	}

	public final void redrawBottomInfo() {
		if (Config.ReaderSec.iBottomReadInfo) {
			boolean redraw = false;
			// Same rule as the top bar, with three bottom slots. All must be 5 for the bar to
			// collapse.
			if (Config.ReaderSec.iReadInfoConfig.iBottomLeft == 5
					&& Config.ReaderSec.iReadInfoConfig.iBottomMiddle == 5
					&& Config.ReaderSec.iReadInfoConfig.iBottomRight == 5) {
				if (bottomBarHeight > 0) {
					bottomBarHeight = 0;
					redraw = true;
				}
			} else {
				if (bottomBarHeight <= 0) {
					bottomBarHeight = bottomBarLinePadding;
					redraw = true;
				}
			}
			if (redraw) {
				computeLineCount();
				bottomBoxRect.setEmpty();
				buildPageIndex();
				computeLastLine();
			}
			advancePageState();
		}
	}

	public final void setTextSize(int size) {
		textSize = size;
		// Example: textSize 20 with lineHeightScale 1.5 gives lineHeight 30, truncated toward
		// zero.
		lineHeight = (int) (textSize * lineHeightScale);
		computeLineCount();
		buildPageIndex();
		computeLastLine();
		// After repagination the page holding anchorLine becomes current, so the reading position
		// survives a size change.
		pageStartIndex = indexOfPageRange(anchorLine);
	}

	public final void setAutoPlaying(boolean auto) {
		this.backIndex = this.bufferIndex;
		this.bufferIndex = (++this.bufferIndex) % 2;
		if (auto) {
			autoReadEnabled = true;
			isAutoPlaying = true;
			drawAutoReadPage(-1);
		} else {
			autoReadEnabled = false;
			isAutoPlaying = false;
			drawCurrentPage();
		}
		drawFrame();
	}

	public final void openStorePage(int type) {
		locked = false;
		suspended = false;
		interrupted = false;
		extraPageType = type;
		if (((TextReader) getContext()).getBookSource() == 1) {
			bodyText = BookStoreLinks.readerUrl;
		} else {
			bodyText = StoreRecords.Links.pageUrl;
		}
		bookKey = bodyText;
		layoutReadInfo();
		pageChanged = true;
		// Read mode 1 draws into the current buffer rather than swapping.
		if (Config.ReaderSec.iReadMode != 1) {
			this.backIndex = this.bufferIndex;
			this.bufferIndex = (++this.bufferIndex) % 2;
		}
		forward = true;
		onLastPage = true;
		onEdgePage = true;
		buildExtraPage();
		drawFrame();
	}

	public final boolean hasNextPage() {
		return pageLayout.lines != null && pageLayout.lines.size() > 0;
	}

	public final boolean advancePageSilently(boolean removeUntil) {
		boolean turned;
		if (!locked && !suspended) {
			if (extraPageType > 0) {
				this.backIndex = this.bufferIndex;
				this.bufferIndex = (++this.bufferIndex) % 2;
				forward = true;
				drawChapterPage(-1);
				turned = true;
			} else if (autoReadEnabled) {
				onLastPage = false;
				onEdgePage = false;
				autoReadEnabled = false;
				this.backIndex = this.bufferIndex;
				this.bufferIndex = (++this.bufferIndex) % 2;
				forward = true;
				turned = true;
			} else {
				if (removeUntil) {
					resetTouchState();
				} else if (isTurnModeActive()) {
					if (!forward) {
						pageStartIndex--;
					}
				} else {
					if (isPendingNext && controller.isReady()) {
						this.backIndex = this.bufferIndex;
						this.bufferIndex = (++this.bufferIndex) % 2;
						forward = true;
						isPendingNext = false;
						isPendingReturn = false;
						controller.setActive(true);
						drawInsertPage(controller);
						return true;
					}
					if (controller != null && markLine < pageLayout.lines.size() - 1) {
						boolean flagged = pageLayout.lines.get(markLine).isParagraphEnd();
						if (flagged) {
							flaggedLineCount++;
						}
						lineCount++;
						if (controller.shouldShow(flagged, flaggedLineCount, lineCount)) {
							// Unlike advancePage, the silent path saves the counts before clearing
							// them, so flipPage can restore them if the turn to the insert page is
							// undone.
							savedFlaggedLineCount = flaggedLineCount;
							savedLineCount = lineCount;
							flaggedLineCount = 0;
							lineCount = 0;
							this.backIndex = this.bufferIndex;
							this.bufferIndex = (++this.bufferIndex) % 2;
							forward = true;
							isPendingNext = false;
							isPendingReturn = false;
							controller.setActive(true);
							drawInsertPage(controller);
							return true;
						}
						controller.updateProgress(flaggedLineCount, lineCount);
					}
				}
				onLastPage = false;
				onEdgePage = false;
				autoReadEnabled = false;
				pageTurner.onTurn(1, 0);
				if (pageStartIndex >= pageRanges.size() - 1) {
					onLastPage = true;
				}
				if (onLastPage) {
					// During an animation the buffers are left untouched, yet the call still
					// reports a turn.
					if (!animating) {
						if (locked || suspended) {
							return false;
						}
						if (controller != null) {
							controller.setActive(false);
						}
						this.backIndex = this.bufferIndex;
						this.bufferIndex = (++this.bufferIndex) % 2;
						forward = true;
						if (((TextReader) getContext()).isLoading2 && ((TextReader) getContext()).isLastPage(false)) {
							if (locked) {
								return false;
							}
							drawEndPage(1, -1);
						} else {
							drawChapterPage(-1);
						}
					}
					turned = true;
				} else {
					pageStartIndex++;
					dragOffset = 0.0F;
					dragDistance = 0.0F;
					this.backIndex = this.bufferIndex;
					this.bufferIndex = (++this.bufferIndex) % 2;
					forward = true;
					if (isTurnModeActive()) {
						isPendingReturn = true;
						isPendingNext = false;
						controller.setActive(false);
					} else if (isPendingReturn) {
						isPendingReturn = false;
						controller.dismiss();
					}
					drawCurrentPage();
					turned = true;
				}
			}
		} else {
			turned = false;
		}
		return turned;
	}

	public final void clearInfoBounds() {
		this.yunKeRect.setEmpty();
		this.bottomBoxRect.setEmpty();
	}

	public final void setPendingPosition(int offset) {
		this.pendingOpenOffset = offset;
	}

	public final boolean adjustAutoReadSpeed(boolean faster) {
		// Limits are per auto-read type. For type 2 "faster" raises the delay up to max. For the
		// other types "faster" lowers it to 0, and "slower" raises it below max - min. Returns
		// false when already at the limit, leaving the value unchanged.
		int max = Config.ReaderSec.KMaxAutoReadSpeed[Config.ReaderSec.iAutoReadType];
		int min = Config.ReaderSec.KMinAutoReadSpeed[Config.ReaderSec.iAutoReadType];
		boolean updated = true;
		if (faster) {
			if (Config.ReaderSec.iAutoReadType == 2) {
				if (Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] < max) {
					Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType]++;
				} else {
					updated = false;
				}
			} else {
				if (Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] > 0) {
					Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType]--;
					// Types other than 2 derive a scroll speed from the delay, so it is recomputed
					// after each change. Type 2 uses the delay directly as a page countdown.
					autoReadStartY = getAutoReadSpeed();
				} else {
					updated = false;
				}
			}
		} else if (Config.ReaderSec.iAutoReadType == 2) {
			if (Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] > min) {
				Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType]--;
			} else {
				updated = false;
			}
		} else {
			if (Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] < max - min) {
				Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType]++;
				autoReadStartY = getAutoReadSpeed();
			} else {
				updated = false;
			}
		}
		return updated;
	}

	// Returns (lines left on the page from the hit line) << 16 | offset within that line, or 0 if not found
	public final int getCharPositionInPage(int index) {
		// Result packs two values: (lines from the hit line to the page end) << 16, OR'd with the
		// offset inside that line. Example: page range 10..14, index 7, line 10 has length 5 and
		// line 11 has length 4. The running total becomes 5, then 9. 7 < 9 at line 11, so out =
		// (14 + 1 - 11) << 16 | (4 - (9 - 7)) = 4 << 16 | 2 = 262146. Returns 0 when index is past
		// the page's text, which is indistinguishable from a hit at offset 0 with no lines left.
		int out = 0;
		int idx = pageRanges.get(pageStartIndex).start;
		int x = 0;
		while (idx <= pageRanges.get(pageStartIndex).end) {
			TextItem item = pageLayout.lines.get(idx);
			// Placeholder and hidden lines add no characters, so index counts only visible text on
			// the page.
			if (!item.isPlaceholder()) {
				if (!item.isHidden()) {
					x += item.length();
					if (index < x) {
						// Subtraction binds tighter than <<, so the whole (end + 1 - idx) is
						// shifted. An in-line offset of 65536 or more would spill into the
						// line-count bits.
						out = (pageRanges.get(pageStartIndex).end + 1 - idx << 16) | ((item.length() - (x - index)));
						break;
					}
				}
			}
			idx++;
		}
		return out;
	}

	public final void recycleResources() {
		// Set first so surfaceChanged stops touching the released layout and bitmaps.
		recycled = true;
		pageLayout.release();
		for (Bitmap bitmap : pageBitmaps) {
			// Bitmaps already recycled or never created are skipped, so calling this twice does
			// not recycle a bitmap twice.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		background = null;
		if (controller != null) {
			controller.release();
			controller = null;
		}
	}

	public final void setSlidingEnabled(boolean enabled) {
		slidingEnabled = enabled;
	}

	public final void setAutoReadDelay(int delay) {
		Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] = delay;
		if (Config.ReaderSec.iAutoReadType != 2) {
			autoReadStartY = getAutoReadSpeed();
		}
	}

	public final void autoReadNextPage(boolean next) {
		// The first two tests are redundant. This runs only when iAutoReadType is 2, and it resets
		// the countdown before turning.
		if (Config.ReaderSec.iAutoReadType != 0 && Config.ReaderSec.iAutoReadType != 1
				&& Config.ReaderSec.iAutoReadType == 2) {
			autoReadCounter = Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType];
			if (next) {
				if (!advancePage(false)) {
					((TextReader) getContext()).hideBars();
				}
			} else {
				if (!retreatPage(true, false)) {
					((TextReader) getContext()).hideBars();
				}
			}
		}
	}

	public final boolean isAnimating() {
		return animating;
	}

	public final String getAnchorName() {
		return bookKey;
	}

	public final void enableAutoFlip() {
		autoReadEnabled = true;
	}

	public final void disableAutoFlip() {
		autoReadEnabled = false;
	}

	public final Map<String, Object> getCurrentChapterInfo() {
		String ct = "";
		// Scans back from the line before the page start to the nearest title start. If none is
		// found, index ends at -1 and collection starts from line 0.
		int index = pageRanges.get(pageStartIndex).start - 1;
		for (; index >= 0; --index) {
			TextItem line = pageLayout.lines.get(index);
			if (line.isTitleStart()) {
				break;
			}
		}
		int size = pageLayout.lines.size();
		// Always true here, since index is below the page's start line. It then concatenates
		// consecutive title-type lines after the title start into the name.
		if (index < size) {
			index++;
			for (; index < size; index++) {
				TextItem line = pageLayout.lines.get(index);
				if (!PageLayout.isTitleType(line.type)) {
					break;
				}
				ct += line.text;
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", ct);
		return map;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// After recycleResources the layout and bitmaps are gone, so size changes are ignored.
		if (recycled) return;
		DebugLog.logWithCaller(">>>>>>>>>>>surfaceChanged width = " + width + " height = " + height);
		synchronized (this) {
			if (isDragEnabled && contentWidth2 == width) {
				if (viewHeight != height) {
					if (supportsFullscreen()) {
						int adjust = AppUtils.getNavigationBarHeight(getContext());
						// While drag is enabled and fullscreen is supported, a height change equal
						// to the navigation bar height is ignored unless currentDrawIndex allows
						// it. This avoids repaginating when the bar merely shows or hides.
						if (viewHeight - height == adjust && currentDrawIndex != -1) {
							return;
						}
						if (height - viewHeight == adjust && currentDrawIndex != 1 && currentDrawIndex != 0) {
							return;
						}
					}
					viewHeight = height;
					computeLineCount();
					clearInfoBounds();
					applyEdgeSettings();
					recreateBitmaps();
					buildPageIndex();
					computeLastLine();
					// Repaginate for the new height, then return to the page holding anchorLine.
					pageStartIndex = indexOfPageRange(anchorLine);
					advancePageState();
					currentDrawIndex = 0;
				} else {
					if (animating) {
						return;
					}
					advancePageState();
				}
			} else {
				if (isDragEnabled && supportsFullscreen()) {
					int adjust = AppUtils.getNavigationBarWidth(getContext());
					// Same navigation-bar filter for width changes, as in landscape.
					if (contentWidth2 - width == adjust && currentDrawIndex != -1) {
						return;
					}
					if (width - contentWidth2 == adjust && currentDrawIndex != 1) {
						return;
					}
				}
				viewHeight = height;
				computeLineCount();
				clearInfoBounds();
				viewWidth = width;
				contentWidth2 = width;
				applyEdgeSettings();
				recreateBitmaps();
				// The text area is the view minus horizontal padding on both sides and every
				// vertical band: top padding, bottom padding, bottom bar, top info and bottom
				// extra.
				pageLayout.setPageSize(viewWidth - paddingLeft * 2, viewHeight - paddingTop - bottomPadding - bottomBarHeight - topInfoHeight - bottomExtraHeight);
				((TextReader) getContext()).exitSelectMode();
				// Integer.MIN_VALUE marks "no pending open position". A pending offset is consumed
				// once, then cleared.
				if (pendingOpenOffset == Integer.MIN_VALUE) {
					advancePageState();
				} else {
					jumpToOffsetFull(pendingOpenOffset);
					pendingOpenOffset = Integer.MIN_VALUE;
				}
				// The first full layout enables the height-only path above for later size changes.
				isDragEnabled = true;
			}
			// Wakes any thread waiting on this view's monitor for the surface to be laid out. It
			// must stay inside the synchronized block.
			notify();
		}
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
	}

	public final TextItem getCurrentLine() {
		if (pageLayout.lines == null) {
			return null;
		}
		// Returns the first non-hidden line at or after anchorLine, else the nearest non-hidden
		// line before it, else null.
		if (anchorLine < 0 || anchorLine >= pageLayout.lines.size()) {
			return null;
		}
		for (int i = anchorLine; i < pageLayout.lines.size(); i++) {
			TextItem line = pageLayout.lines.get(i);
			if (!line.isHidden()) {
				return line;
			}
		}

		TextItem line;

		for (int i = anchorLine - 1; i >= 0; i--) {
			line = pageLayout.lines.get(i);
			if (!line.isHidden()) {
				return line;
			}
		}

		return null;
	}

	public final TextItem getLastVisibleLine() {
		if (pageLayout.lines.size() > 0) {
			int idx = pageRanges.get(pageStartIndex).end;
			int size = pageLayout.lines.size();
			// The page's end index may exceed the line list, so it is clamped before scanning back
			// for a visible line.
			if (idx >= size) {
				idx = size - 1;
			}

			for (int i = idx; i >= 0; i--) {
				TextItem line = pageLayout.lines.get(i);
				if (!line.isHidden()) {
					return line;
				}
			}
		}

		return null;
	}

	public final void prepareFlip() {
		pageLayout.pause();
	}

	public final void finishFlip() {
		pageLayout.resume();
	}

	public final void loadThemeResources() {
		// Color tables and drawables are loaded once. Later calls only switch between the day and
		// night sets.
		if (dayTextColors == null) {
			dayTextColors = new int[5];
			dayTextColors[0] = getContext().getResources().getColor(R.color.text_color1);
			dayTextColors[1] = getContext().getResources().getColor(R.color.text_color2);
			dayTextColors[2] = getContext().getResources().getColor(R.color.text_color3);
			dayTextColors[3] = getContext().getResources().getColor(R.color.text_color4);
			dayTextColors[4] = getContext().getResources().getColor(R.color.text_color5);

			nightTextColors = new int[5];
			nightTextColors[0] = getContext().getResources().getColor(R.color.text_color1_night);
			nightTextColors[1] = getContext().getResources().getColor(R.color.text_color2_night);
			nightTextColors[2] = getContext().getResources().getColor(R.color.text_color3_night);
			nightTextColors[3] = getContext().getResources().getColor(R.color.text_color4_night);
			nightTextColors[4] = getContext().getResources().getColor(R.color.text_color5_night);
		}

		{
			if (dayBackgroundDrawable == null) {
				nightBackgroundDrawable = getContext().getResources().getDrawable(R.drawable.read_bg_night);
				dayBackgroundDrawable = getContext().getResources().getDrawable(R.drawable.read_bg);
			}
			if (Config.ReaderSec.iNightmode) {
				backgroundDrawable = nightBackgroundDrawable;
				underlineColors = nightTextColors;
			} else {
				backgroundDrawable = dayBackgroundDrawable;
				underlineColors = dayTextColors;
			}
		}
	}

	public final void updateTintFilters() {
		if (bodyTintDrawable != null) {
			// maskDrawable is expected to be set whenever bodyTintDrawable is. Both are tinted
			// with SRC_IN, so only their alpha shapes keep the new color.
			bodyTintDrawable.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			maskDrawable.setColorFilter(getMaskAlpha(), PorterDuff.Mode.SRC_IN);
		}
	}

	public final void rebuildPageLayout() {
		// Underline style 5 is passed to the layout as a flag, and anchorLine keeps the position
		// across the relayout.
		pageLayout.relayout(underlineStyle == 5, anchorLine, isHighlighted);
	}
}
