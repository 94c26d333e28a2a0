package com.fenneLin.views;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.Scroller;

import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.pagination.CharPosition;
import com.fenneLin.pagination.PageLayout;
import com.fenneLin.pagination.PageRange;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.util.AppUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

/**
 * 翻页视图
 */
public final class PageView extends SurfaceView implements SurfaceHolder.Callback, ReaderCallback {
	
	/**
	 * 设置页面边框
	 */
	public void applyEdgeSettings() {		
		if(Config.ReaderSec.iPageEdgeOn)
		{
			switch(AppUtils.getStandardDensity()) {
			// The page edge width depends on screen density: 120 gives 12, 160 gives 15, 240 gives
			// 18, and any other density gives 21.
			case 120: currentPage = 12; break;
			case 160: currentPage = 15; break;
			case 240: currentPage = 18; break;
			default:
				currentPage = 21; break;
			}
		}
		else
		{
			currentPage = 0;
		}
		// The edge is taken off the full width, so the page bitmaps and the layout use the
		// narrower width.
		viewWidth = contentWidth2 - currentPage;
		pageRect.set(0, 0, viewWidth, viewHeight);
		pageDirty[0] = true;
		pageDirty[1] = true;
		pageDirty[2] = true;
		notifySize();
	}

	public boolean hasPreviousPages() {
		// True only for the first two page ranges, index 0 or 1.
		return chapterIndex < 2;
	}
	
	public boolean isNearLastPage() {
		// True when three or fewer page ranges remain after the current one.
		return chapterIndex + 3 >= pageRanges.size();
	}
	
	public boolean turnPageForward() {
		autoReadEnabled = false;
		animating2 = false;
		pageTurner.onSizeChanged(1, 0);
		// At the last page range, the reader's end page is shown and no turn happens.
		if(chapterIndex >= pageRanges.size()-1)
			animating2 = true;
		if(animating2)
		{
			TextReader reader = (TextReader) getContext();
			reader.showEndPage(true);
			animating2 = false;
			return false;
		}
		if(!autoPagingEnabled)
		{
			autoPagingEnabled = true;
			drawPage(true);
		}
		chapterIndex++;
		dragDistance = 0;
		scrollOffset2 = 0;
		animateScroll = true;
		backIndex = bufferIndex;
		bufferIndex += 1;
		// Two page buffers alternate: backIndex keeps the page just shown and bufferIndex moves to
		// the other bitmap, so 0 becomes 1 and 1 becomes 0.
		bufferIndex %= 2;
		forward = true;
		advancePageState();
		return true;
	}
	
	public void prepareBackPage() {
		backIndex = bufferIndex;
		bufferIndex += 1;
		bufferIndex %= 2;
		forward = true;
		animateScroll = true;
		// Copies the current page into the new front buffer before animating, so the first frame
		// matches what is on screen.
		pageCanvases[bufferIndex].drawBitmap(pageBitmaps[backIndex], 0, 0, null);
		int temp = Config.ReaderSec.iAnimTime;
		// Doubles the animation time for this one animation and restores it right after
		// startAnimation, so the shared config keeps its value afterwards.
		Config.ReaderSec.iAnimTime *= 2;
		if (Config.ReaderSec.iPageAnimType == 3) {
			Canvas canvas = pageCanvases[backIndex];
			if (background != null)
				canvas.drawBitmap(background, null, pageRect, null);
			else
				canvas.drawColor(backgroundColor);
		}
		startAnimation(true);
		Config.ReaderSec.iAnimTime = temp;
	}
	
	public boolean isAutoFlipBackward() {
		return autoFlipBackward;
	}
	
	public boolean isAutoFlipForward() {
		return autoFlipForward;
	}
	
	public void clearAutoFlip() {
		autoFlipForward = false;
		autoFlipBackward = false;
	}

	public void startAutoFlipForward() {
		autoFlipForward = true;
		animateScroll = true;
		if (Config.ReaderSec.iReadMode != 1) {
			backIndex = bufferIndex;
			bufferIndex += 1;
			bufferIndex %= 2;
		}
		forward = true;
		animating2 = true;
		clickedBack = true;
		drawEndPage(0, -1);
		drawFrame();
	}

	public void postDelayedFlip() {
		// Mode 2 flips with no delay. Other modes wait one animation time so the current animation
		// can finish first.
		int delay = (Config.ReaderSec.iReadMode == 2) ? 0 : Config.ReaderSec.iAnimTime;
		postDelayed(new DelayedFlipRunnable(this), delay);
	}

	public boolean performTouchTurn() {
		if (this.autoReadEnabled)
			return false;
		
		if (this.pageIndex != 0) {
			this.backIndex = this.bufferIndex;
			this.bufferIndex += 1;
			this.bufferIndex %= 2;
			this.forward = false;
			drawPage(-1);
			return true;
		}
		
		if (isTurnModeActive()) {
			if (this.forward) {
				this.chapterIndex += 1;
			}
		} else if (this.isPendingReturn && this.pageAnimator.isAdShown()) {
			this.backIndex = this.bufferIndex;
			this.bufferIndex += 1;
			this.bufferIndex %= 2;
			this.forward = false;
			this.isPendingNext = false;
			this.isPendingReturn = false;
			this.pageAnimator.setTouchEnabled(true);
			drawPage(this.pageAnimator);
			return true;
		} else {
			if (this.pageAnimator != null && this.chapterIndex > 0) {
				// Reads the line just before the page start, so pageStartIndex must be at least 1
				// here.
				boolean isEndOfPage = this.pageLayout.lines.get(this.pageStartIndex - 1).isPageEnd();
				if (isEndOfPage)
					this.downX++;
				// downX counts page-end turns and charTurnCount counts every backward turn; both
				// go to the ad controller, which decides whether an ad page shows.
				this.charTurnCount++;
				if (this.pageAnimator.canShowAd(isEndOfPage, this.downX, this.charTurnCount)) {
					// Stores the counts that triggered the ad and then clears them, so counting
					// starts again from zero.
					this.lastTurnAdvance = this.downX;
					this.lastTurnSeek = this.charTurnCount;
					this.downX = 0;
					this.charTurnCount = 0;
					this.backIndex = this.bufferIndex;
					this.bufferIndex += 1;
					this.bufferIndex %= 2;
					this.forward = false;
					this.isPendingNext = false;
					this.isPendingReturn = false;
					this.pageAnimator.setTouchEnabled(true);
					drawPage(this.pageAnimator);
					return true;
				} else {
					this.pageAnimator.tryShowAd(this.downX, this.charTurnCount);
				}
			}
		}

		this.clickedBack = false;
		this.pageTurner.onSizeChanged(0, 1);
		// At the first page range there is nothing earlier to show, so clickedBack sends the turn
		// to the book info or boundary page.
		if (this.chapterIndex <= 0) {
			this.clickedBack = true;
		}

		this.backIndex = this.bufferIndex;
		this.bufferIndex += 1;
		this.bufferIndex %= 2;
		this.forward = false;

		if (this.clickedBack) {
			this.autoReadEnabled = isAtEnd();
			if (this.autoReadEnabled) {
				drawBookInfo(-1);
			} else {
				drawPage(-1);
			}
			
			if (isTurnModeActive())
				this.pageAnimator.setTouchEnabled(false);
			
			return true;
		}
		
		// The chapter index only moves back when no automatic or pending flip is in progress,
		// since those flips already account for their own page.
		if (!this.autoFlipBackward && !this.pendingFlip) {
			this.chapterIndex -= 1;
		}
		
		if (isTurnModeActive()) {
			this.isPendingNext = true;
			this.isPendingReturn = false;
			this.pageAnimator.setTouchEnabled(false);
		} 
		else if (this.isPendingNext) {
			this.isPendingNext = false;
			this.pageAnimator.reset();
		}
		
		drawPage();
		
		return true;
	}

	public void advancePageState() {
		if (this.paused)
			return;

		backIndex = bufferIndex;

		if (autoReadEnabled) {
			animateScroll = true;
			drawPage();
			bufferIndex += 1;
			bufferIndex %= 2;
			drawBookInfo(-1);
			drawFrame();
		} else if (pageIndex > 0) {
			animateScroll = true;
			bufferIndex += 1;
			bufferIndex %= 2;
			drawBuyPage();
			drawFrame();
		} else if (autoFlipForward) {
			drawEndPage(0, -1);
			drawFrame();
		} else if (autoFlipBackward) {
			drawEndPage(1, -1);
			drawFrame();
		} else if (pendingFlip) {
			drawPage(-1);
			drawFrame();
		} else {
			advancePage();
		}
	}

	public boolean canDragPage() {
		return isDragEnabled && !paused;
	}

	public long getLayoutKey() {
		// Packs layout inputs into one key: bits 0-7 take the padding sum, then 8 bits each for
		// font size, line height and bottom gap, then char distance plus 50, style key and
		// orientation. A field over 255 spills into the next field's bits, e.g. fontSize 256 adds
		// 1 to the lineHeight field.
		return 0L
				+ ((paddingTop + bottomPadding) 
				+ ((long) fontSize << 8)
				+ ((long) lineHeight << 16)
				+ ((long) bottomGap << 24)
				+ ((Config.ReaderSec.iCharDistance + 50L) << 32)
				+ ((long) pageLayout.styleKey << 40)
				+ ((long) getResources().getConfiguration().orientation << 48));
	}

	public int getCurrentPageOffset() {
		// Offset of the first line of the current page; chapterIndex must be a valid index into
		// pageRanges.
		return pageLayout.lines.get(pageRanges.get(chapterIndex).firstLine).offset;
	}

	public int getSelectionStartOffset() {
		if (selStartLine >= 0 && selStart >= 0) {
			// Absolute character offset is the line's start offset plus the column, e.g. line
			// offset 1200 and column 5 give 1205. Returns -1 when no selection anchor is set.
			return pageLayout.lines.get(selStartLine).offset + selStart;
		}
		return -1;
	}

	public int getSelectionEndOffset() {
		if (endPage >= 0 && endPageOffset >= 0) {
			return pageLayout.lines.get(endPage).offset + endPageOffset;
		}
		return -1;
	}

	public RectF getSelectionRect() {
		return selectionRect;
	}

	public void cancelPendingFlip() {
		delayHandler.removeMessages(1);
	}

	public void resetSelection() {
		selStart = -1;
		endPageOffset = -1;
		forceRedraw = false;
	}

	public void resetSelectionAndRefresh() {
		selStart = -1;
		endPageOffset = -1;
		forceRedraw = false;
		dragDistance = 0.0F;
		scrollOffset2 = 0.0F;
		advancePageState();
	}

	public String getSelectedText() {
		if (selStart == -1 || endPageOffset == -1) {
			return "";
		}
		// Orders the two selection ends so the loop below walks from the earlier line and column
		// to the later one. The swap is written back into the fields.
		boolean swap = false;
		if (endPage <= selStartLine) {
			if (endPage == selStartLine) {
				if (endPageOffset < selStart) {
					swap = true;
				}
			} else {
				swap = true;
			}
		}
		if (swap) {
			int temp = endPage;
			endPage = selStartLine;
			selStartLine = temp;
			temp = endPageOffset;
			endPageOffset = selStart;
			selStart = temp;
		}
		
		StringBuilder sb = new StringBuilder();
		for (int i = selStartLine; i <= endPage; i++) {
			TextItem item = pageLayout.lines.get(i);
			if (item.isImageLine() || item.isPlaceholder()) {
				continue;
			}
			if (i == selStartLine) {
				boolean selectToEnd = false;
				// Selection columns are inclusive, so substring uses end + 1. A selection inside
				// one line stops at endPageOffset, otherwise it runs to the last character of the
				// line.
				int end = item.charCount() - 1;
				if (selStartLine == endPage) {
					selectToEnd = true;
					end = endPageOffset;
				}
				sb.append(item.text.substring(selStart, end + 1));
				if (!selectToEnd && item.endsParagraph) {
					sb.append('\n');
				}
			} else if (i > selStartLine && i < endPage) {
				sb.append(item.text);
				if (item.endsParagraph) {
					sb.append('\n');
				}
			} else if (i == endPage) {
				sb.append(item.text.substring(0, endPageOffset + 1));
			}
		}
		// Drops a single trailing newline so a selection ending on a paragraph end does not carry
		// an extra blank line.
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\n') {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}

	public void resetSeekState() {
		pageIndex = 0;
		lastDirection = Integer.MIN_VALUE;
	}

	public void resetSeekAndRefresh() {
		lastDirection = Integer.MIN_VALUE;
		advancePageState();
	}

	public boolean isFlipping() {
		return animating2;
	}

	public String getVisibleText() {
		StringBuilder sb = new StringBuilder();
		for (int i = pageStartIndex; i <= lastLine; i++) {
			TextItem item = pageLayout.lines.get(i);
			if (item.isImageLine() || item.isPlaceholder()) {
				continue;
			}
			sb.append(item.text);
			if (item.endsParagraph) {
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	public long getPositionOffset(BookRemark mark) {
		return pageLayout.getOffset(mark);
	}

	public long getOffset(Object obj, int start, int end) {
		return pageLayout.getOffset(obj, start, end);
	}

	public long getOffset(Object obj, int start, int end, boolean accurate) {
		return pageLayout.getOffset(obj, start, end, accurate);
	}

	public Bitmap getFrontPageBitmap() {
		return pageBitmaps[bufferIndex];
	}

	public Rect getCharRect(long key, int[] result) {
		// Starts as an empty rect at the left text margin (fontSize) and stays that way when the
		// key is not on the current page.
		Rect rect = new Rect(fontSize, 0, fontSize, 0);
		int firstIdx = pageRanges.get(chapterIndex).firstLine;
		TextItem firstItem = null;
		TextItem lastItem = null;
		CharPosition firstPos = null;
		CharPosition lastPos = null;
		
		for (int i = firstIdx; i <= pageRanges.get(chapterIndex).lastLine; i++) {
			TextItem item = pageLayout.lines.get(i);
			if (firstPos == null) {
				firstPos = item.findMark(key);
				if (firstPos != null) {
					firstItem = item;
				}
			}
			// Collects the run of consecutive lines that contain the mark and stops at the first
			// line after the run that lacks it.
			if (firstPos != null) {
				CharPosition pos = item.findMark(key);
				if (pos == null) {
					break;
				}
				lastPos = pos;
				lastItem = item;
			}
		}
		
		if (firstItem != null) {
			if (firstItem == lastItem) {
				rect.left = fontSize + (int) firstItem.charX[firstPos.start];
				// charX holds the left edge of each character, so end + 1 gives the right edge of
				// the last marked character.
				rect.right = fontSize + (int) firstItem.charX[lastPos.end + 1];
				rect.top = (int) firstItem.top;
				rect.bottom = (int) (firstItem.top + firstItem.height);
				result[0] = rect.centerX();
				result[1] = rect.centerX();
			} else {
				rect.left = fontSize;
				rect.right = viewWidth - fontSize;
				rect.top = (int) firstItem.top;
				rect.bottom = (int) (lastItem.top + lastItem.height);
				// Across several lines, result holds the horizontal centre of the mark's part on
				// the first line and on the last line.
				result[0] = fontSize
						+ (int) (firstItem.charX[firstPos.start] + firstItem.charX[firstPos.end + 1]) / 2;
				result[1] = fontSize
						+ (int) (lastItem.charX[lastPos.start] + lastItem.charX[lastPos.end + 1]) / 2;
			}
		}
		return rect;
	}

	public Map<String, Object> findLinkMap(int[] coord) {
		int offset = pageRanges.get(chapterIndex).firstLine;
		TextItem item = pageLayout.lines.get(offset);
		boolean found = false;
		Map<String, Object> result = null;
		
		if (item.hasImages()) {
			for (String path : item.imageInfo.paths) {
				result = BitmapLoader.getInstance().findImageInfo(coord, path);
				if (result != null) {
					found = true;
					break;
				}
			}
		}
		
		// When the first visible line has no matching image, searches backwards through earlier
		// lines until a chapter start, then falls back to a lookup with no path.
		if (!found) {
			for (int i = offset - 1; i >= 0; i--) {
				item = pageLayout.lines.get(i);
				if (item.isChapterStart()) {
					break;
				}
				if (item.hasImages()) {
					for (String path : item.imageInfo.paths) {
						result = BitmapLoader.getInstance().findImageInfo(coord, path);
						if (result != null) {
							found = true;
							break;
						}
					}
					if (found) {
						break;
					}
				}
			}
		}
		
		if (!found) {
			result = BitmapLoader.getInstance().findImageInfo(coord, null);
		}
		
		if (result == null) {
			// coord[0] is set to -1 to tell the caller that nothing was found.
			coord[0] = -1;
		}
		
		return result;
	}

	public void setProgressPercent(double percent) {
		this.progressPercent = percent;
		try {
			// Rounds half up to two decimals, e.g. 12.345 gives "12.35%". Any failure leaves the
			// previous text in place, and the handler is notified either way.
			BigDecimal decimal = new BigDecimal(progressPercent)
					.setScale(2, BigDecimal.ROUND_HALF_UP);
			infoBuilder.setLength(0);
			infoBuilder.append(decimal.toString());
			infoBuilder.append('%');
		} catch (Exception e) {
		}
		pageHandler.sendEmptyMessage(110000);
	}

	public void scrollBy(float amount) {
		if (Config.ReaderSec.iAutoReadType == 0) {
			scrollOffset += amount;
			// In type 0 the offset is clamped to the range 0 to viewHeight. In type 1 it is not
			// clamped, and the drag distance moves with it.
			if (scrollOffset < 0.0F) {
				scrollOffset = 0.0F;
			} else if (scrollOffset > viewHeight) {
				scrollOffset = viewHeight;
			}
		} else if (Config.ReaderSec.iAutoReadType == 1) {
			scrollOffset -= amount;
			dragDistance -= amount;
		}
	}

	public void onDragEvent(float dragDistance, MotionEvent event) {
		if (dragDistance > 0.0F) {
			if (pageIndex > 0 && !dirty) {
				dirty = true;
				turnForward = true;
				animating2 = true;
				clickedBack = true;
				forward = true;
				// The page being dragged in must not share a bitmap with the front page, so
				// backIndex is moved to the other buffer when both are equal.
				if (backIndex == bufferIndex) {
					backIndex += 1;
					backIndex %= 2;
				}
				drawPage(backIndex);
				return;
			}
			if (autoReadEnabled) {
				if (!dirty) {
					dirty = true;
					turnForward = true;
				}
				drawFrame((int) event.getX(), (int) event.getY());
				return;
			}
			if (clickedBack) {
				clickedBack = event.getY() - touchPoint.y >= 0.0F || animating2;
			}
			if (!(animating2 || clickedBack)) {
				pageTurner.onSizeChanged(1, 0);
				forward = true;
				TextItem item = pageLayout.lines.get(pageLayout.lines.size() - 1);
				// The forward boundary is reached only when the last laid-out line is visible and
				// its bottom fits above the bottom bar, padding and extra space.
				if (lastLine >= pageLayout.lines.size() - 1
						&& item.height + item.top <= viewHeight - bottomBarHeight - bottomPadding
								- extraSpace) {
					turnForward = true;
					animating2 = true;
					touchPoint.x = event.getX();
					touchPoint.y = event.getY();
					if (backIndex == bufferIndex) {
						backIndex += 1;
						backIndex %= 2;
					}
					TextReader reader = (TextReader) getContext();
					// When the reader is still loading and this is the last page, the end page is
					// drawn and no regular page is drawn.
					if (reader.isLoading2 && reader.isLastPage(false)) {
						if (!autoFlipBackward) {
							drawEndPage(1, backIndex);
						}
						return;
					} else {
						drawPage(backIndex);
						return;
					}
				}
			} else {
				drawFrame((int) event.getX(), (int) event.getY());
				return;
			}
		} else {
			if (pageIndex > 0 && !dirty) {
				dirty = true;
				turnForward = false;
				animating2 = true;
				clickedBack = true;
				forward = false;
				touchPoint.x = event.getX();
				touchPoint.y = event.getY();
				if (backIndex == bufferIndex) {
					backIndex += 1;
					backIndex %= 2;
				}
				drawPage(backIndex);
				return;
			}
			if (autoReadEnabled) {
				if (dirty) {
					drawFrame((int) event.getX(), (int) event.getY());
				}
				return;
			}
			if (animating2) {
				animating2 = event.getY() - touchPoint.y <= 0.0F;
			}
			if (!(clickedBack || animating2)) {
				pageTurner.onSizeChanged(0, 1);
				forward = false;
				if (pageStartIndex <= 0 && scrollOffset2 >= 0.0F) {
					dirty = true;
					turnForward = false;
					clickedBack = true;
					touchPoint.x = event.getX();
					touchPoint.y = event.getY();
					if (backIndex == bufferIndex) {
						backIndex += 1;
						backIndex %= 2;
					}
					autoReadEnabled = isAtEnd();
					if (autoReadEnabled) {
						drawBookInfo(backIndex);
						return;
					} else {
						drawPage(backIndex);
						return;
					}
				}
			} else {
				drawFrame((int) event.getX(), (int) event.getY());
				return;
			}
		}
		// Ordinary drag: the distance is stored and the page is redrawn without animation.
		this.dragDistance = dragDistance;
		animateScroll = false;
		drawPage(true);
		drawFrame();
	}

	public void applyTextScale(float scale, boolean layout) {
		pageLayout.textPaint.setTextScaleX(scale);
		pageLayout.titlePaint.setTextScaleX(scale);
		if (layout) {
			pageLayout.relayout();
		}
	}

	public void setPageIndexHint(int index) {
		currentDrawIndex = index;
	}

	public void setColorScheme(int textColor, int accentColor, boolean hint) {
		this.textColor = textColor;
		this.accentColor = accentColor;
		int r = Color.red(textColor);
		int g = Color.green(textColor);
		int b = Color.blue(textColor);
		this.autoReadColor = this.accentColor;
		this.lineColor = Color.argb(176, r, g, b);
		// The blue channel is shifted by 100 modulo 255, e.g. 200 becomes 45, so selected text
		// differs visibly from the normal text.
		this.selectedTextColor = Color.argb(176, r, g, (b + 100) % 255);
		if (hint) {
			removeCallbacks(hideHintRunnable);
			postDelayed(hideHintRunnable, 1000L);
		}
	}

	public void setTextSizeAndLayout(int size, boolean layout) {
		infoTextSize = size;
		// Derived sizes scale with the info text size, e.g. size 24 gives contentWidth 18,
		// headerHeight 13, bars 48.
		contentWidth = infoTextSize * 3 / 4;
		headerHeight = contentWidth - 5;
		bottomBarHeight = (int) (infoTextSize * 2.0F);
		topInfoHeight = (int) (infoTextSize * 2.0F);	
		
		pageMarginRect.setEmpty();
		bottomBoxRect.setEmpty();
		
		// Full bar heights are saved before they are zeroed for hidden bars, so the insets keep
		// their size even when a bar is turned off.
		bottomBarInset = bottomBarHeight;
		topBarLineHeight = topInfoHeight;
		if (!Config.ReaderSec.iTopReadInfo) {
			topInfoHeight = 0;
		}
		if (!Config.ReaderSec.iBottomReadInfo) {
			bottomBarHeight = 0;
		}
		textPaint.setTextSize(infoTextSize);
		if (pageLayout.lines != null && pageLayout.lines.size() > 0) {
			layoutReadInfo();
		}
		// Text area is the view minus side margins of fontSize each and minus the vertical
		// paddings and visible bars.
		pageLayout.setPageSize(viewWidth - fontSize * 2, viewHeight - paddingTop - bottomPadding
				- bottomBarHeight - topInfoHeight);
		if (layout) {
			computeLineCount();
			buildPageIndex();
			computeLastLine();
			int offset = pageStartIndex;
			// After relayout, finds the page range that holds the old first line, so the reading
			// position stays on the same text.
			chapterIndex = indexOfPageRange(offset);
		}
	}

	public void setMarkPosition(long mark, int position) {
		pageLayout.setMark(mark, position);
	}

	public void showPageMenu(long bookId, int offset, String bookName, String author, int chapterIndex) {
		if (pageAnimator == null) {
			pageAnimator = new WebAdController(getContext(), viewWidth, viewHeight, textColor, accentColor);
		}
		pageAnimator.loadAd(bookId, offset, bookName, author, chapterIndex, true);
	}

	public void setBookmarkName(long key, String name) {
		pageLayout.setMarkName(key, name);
	}

	public void setBackgroundImage(Bitmap background) {
		this.background = background;
		int pixel = background.getPixel(background.getWidth() / 2,
				background.getHeight() / 2);
		int r = Color.red(pixel);
		int g = Color.green(pixel);
		int b = Color.blue(pixel);
		// Shadow tint is the background's centre pixel darkened by 50 per channel, floored at 0,
		// at alpha 64.
		shadowColor = Color.argb(64, r < 50 ? 0 : r - 50, g < 50 ? 0 : g - 50,
				b < 50 ? 0 : b - 50);
		pageDirty[0] = true;
		pageDirty[1] = true;
		pageDirty[2] = true;
		System.gc();
	}

	public void setPageHandler(Handler handler) {
		this.pageHandler = handler;
	}

	GradientDrawable shadowDrawable;
	private Handler mainHandler;
	private boolean surfaceCreated;
	private boolean layoutPending;
	float touchOffset;
	private RectF menuRect;
	boolean scrolling;
	boolean dirty;
	boolean turnForward;
	int scrollStep;
	Scroller scroller;
	PageFlipTask flipTask;
	SurfaceHolder surfaceHolder;
	public boolean animating2;
	public int currentDrawIndex;
	public int fontSize = 12;
	public int paddingTop = 6;
	public int bottomPadding = 10;
	Bitmap background;
	public int viewWidth, contentWidth2, viewHeight;
	Rect autoScrollRect = new Rect();

	private int activePointerId = -1;
	private Drawable hintIcon = null;

	private boolean autoFlipBackward = false;
	private boolean autoFlipForward;
	private boolean pendingFlip = false;
	private int textColor = 0xff000000;
	private int backgroundColor = 0xffffffff;
	private int shadowColor = -1329281852;
	private boolean[] pageDirty = new boolean[3];
	int pageDirection;
	private Rect pageRect = new Rect();
	Bitmap[] pageBitmaps;
	private Canvas[] pageCanvases;
	int bufferIndex = 0;
	int backIndex = 0;
	private ArrayList<PageRange> pageRanges = new ArrayList<PageRange>();
	private PageLayout pageLayout;
	private int chapterIndex = 0;
	boolean animateScroll = false;
	private int lastDirection = Integer.MIN_VALUE;
	private Handler pageHandler = null;
	boolean autoPagingEnabled = true;
	public boolean isDragEnabled = false;
	public boolean paused = false;
	PointF touchPoint = new PointF();
	boolean hasTouch;
	private int selStart = -1;
	private int selStartLine = -1;
	private int accentColor;
	private int lineColor;
	private int selectedTextColor;
	private int autoReadColor;
	public int pageIndex;
	public boolean autoReadEnabled;
	public boolean clickedBack;
	private int lineHeight;
	private int bottomGap;
	public int currentPage;
	private int endPageOffset = -1;
	private int endPage = -1;
	private boolean forceRedraw = false;
	private RectF selectionRect = null;
	private StringBuilder infoBuilder = new StringBuilder(10);
	private Rect pageMarginRect = new Rect();
	private Rect bottomBoxRect = new Rect();
	private Rect bottomTouchRect, batchOrderRect, coverRect, hotRect;
	private ImageView adImageView;
	float scrollOffset2;
	float scrollOffset;
	private int textDescent;
	private int topInfoHeight, bottomBarHeight, topBarLineHeight, headerHeight,
			contentWidth, bottomBarInset, infoTextSize;
	private int pageStartIndex;
	private int lastLine;
	private double progressPercent;
	float dragDistance;
	private TextPaint textPaint;
	boolean forward = true;
	private int downX = 0;
	private int lastTurnAdvance;
	private int lastTurnSeek;
	private int charTurnCount = 0;
	private float extraSpace;
	private boolean isPendingReturn = false;
	private boolean isPendingNext = false;
	private WebAdController pageAnimator = null;
	private OnLayoutListener pageTurner;
	private Handler delayHandler = new FlipHandler(this);
	private Runnable hideHintRunnable = new HideHintRunnable(this);

	final void drawPageSlideUp(int y) {
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas != null) {
			int height = AppUtils.dpToPx(180.0F);
			int threshold = AppUtils.dpToPx(75.0F);
			// The reveal height follows finger travel, clamped to the range 0 to 180dp. The hint
			// state toggles at 75dp and is redrawn only when it changes.
			int delta = (int) (y - touchPoint.y);
			if (delta < 0) {
				delta = 0;
			} else if (delta > height) {
				delta = height;
			}
			boolean active = delta >= threshold;
			if (active != hasTouch) {
				hasTouch = active;
				drawBookmarkHint(hasTouch ? 1 : 0);
			}
			canvas.save();
			// The top band shows the back page, and the front page is drawn shifted down by the
			// same delta below it.
			canvas.clipRect(0.0F, 0.0F, viewWidth, delta, Region.Op.REPLACE);
			canvas.drawBitmap(pageBitmaps[backIndex], 0.0F, 0.0F, null);
			canvas.clipRect(0.0F, delta, viewWidth, viewHeight,
					Region.Op.REPLACE);
			canvas.drawBitmap(pageBitmaps[bufferIndex], 0.0F, delta, null);
			canvas.restore();
			drawPageEdge(canvas);
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	final void drawPageSlideDown(int y) {
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas != null) {
			int height = AppUtils.dpToPx(180.0F);
			int threshold = AppUtils.dpToPx(75.0F);
			int delta = (int) (touchPoint.y - y);
			if (delta < 0)
				delta = 0;
			else if (delta > height)
				delta = height;
			boolean active = delta >= threshold;
			if (active != hasTouch) {
				hasTouch = active;
				drawExitHint(hasTouch ? 1 : 0);
			}
			canvas.save();
			// Mirror of the slide-up view: the back page is revealed from the bottom while the
			// front page moves up by delta.
			canvas.clipRect(0.0F, viewHeight - delta, viewWidth, viewHeight,
					Region.Op.REPLACE);
			canvas.drawBitmap(pageBitmaps[backIndex], 0.0F, 0.0F, null);
			canvas.clipRect(0.0F, 0.0F, viewWidth, viewHeight - delta,
					Region.Op.REPLACE);
			canvas.drawBitmap(pageBitmaps[bufferIndex], 0.0F, -delta, null);
			canvas.restore();
			drawPageEdge(canvas);
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
}
