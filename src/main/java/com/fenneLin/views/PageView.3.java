package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;

import com.fenneLin.activityComm.TextReader;
import com.fenneLin.bookstore.BookMeta$MBookSimpleInfo;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.pagination.PageLayout;
import com.fenneLin.pagination.PageRange;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.util.AppUtils;
import java.util.ArrayList;

public final class PageView extends SurfaceView implements SurfaceHolder.Callback, ReaderCallback {

    Bitmap[] pageBitmaps;
    SurfaceHolder surfaceHolder;
    Bitmap background;

    private Canvas[] pageCanvases;
    private TextPaint textPaint;
    private PageLayout pageLayout;

    public int viewWidth;
    public int viewHeight;
    public int contentWidth2;
    public int currentDrawIndex;

    public boolean dirty;
    boolean touching;
    private boolean[] pageDirty = new boolean[3];
    private Rect pageRect = new Rect();
    int bufferIndex = 0;
    int backIndex = 0;

    private ArrayList<PageRange> pageRanges = new ArrayList<>();
    private int chapterIndex = 0;
    public int pageIndex;
    public int pageCount;
    private float extraSpace;
    private float touchStartY;

    public boolean animating2;
    private boolean autoFlipForward;
    private boolean autoFlipBackward = false;
    private boolean drawing = false;

    public boolean autoReadEnabled;
    private int lastLine;
    private int bottomExtraHeight = 0;
    private int chapterStart = Integer.MIN_VALUE;
    public boolean paused = false;

    private Drawable leftDecor = null;
    private Drawable bottomHandle = null;
    private boolean forceRedraw = false;

    // 信息参数
    private String bookKey = "";
    private String bodyText = "";
    private String chapterTitle = "";
    private float infoWidth;
    private int[] locationBuffer = new int[2];

    // 布局参数
    public int fontSize = 12;
    public int paddingTop = 6;
    public int bottomPadding = 10;
    private int lineHeight;
    private int bottomGap;
    private int indentWidth;

    private int topInfoHeight;
    private int bottomBarHeight;
    private int headerHeight;
    private int bottomBarInset;
    private int lineColor;
    private int backgroundColor = Color.WHITE;

    private PathEffect dashEffect2 = new DashPathEffect(new float[] {2, 5, 2, 5}, 1);

    private int contentWidth;
    private int infoTextSize;
    private int textDescent;

    Scroller scroller;
    private String chapterProgress = "";

    private int downX = 0;

    private int charTurnCount = 0;
    private boolean isPendingReturn = false;
    private boolean isPendingNext = false;
    private int lastLineIndex;
    private float lastLineOffset;
    private CurlAnimator pageAnimator = null;
    private boolean drawEnabled = true;

    final void drawFrame() {
        if (!drawEnabled) {
            return;
        }
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            // Shows the current buffer only; the page must already be rendered into
            // pageBitmaps[bufferIndex].
            canvas.drawBitmap(pageBitmaps[bufferIndex], 0, 0, null);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    private boolean supportsFullscreen() {
        return Build.VERSION.SDK_INT >= 19 && AppUtils.supportsImmersive(getContext());
    }

    private void resetTouchState() {
        isPendingNext = false;
        isPendingReturn = false;
        downX = 0;
        charTurnCount = 0;
        if (pageAnimator != null) {
            pageAnimator.reset();
        }
    }

    private void notifySize() {
        if (pageAnimator != null) {
            pageAnimator.setSize(viewWidth, viewHeight);
        }
    }

    private int getMaskColor() {
        return Config$ReaderSec.iNightmode ? AppUtils.applyAlpha(lineColor, 90) : AppUtils.applyAlpha(lineColor, 50);
    }

    public static int getAutoReadInterval() {
        // Type 2 uses the stored delay directly; other types turn the delay into an interval by
        // subtracting it from that type's max speed, so a higher setting gives a shorter interval.
        return Config$ReaderSec.iAutoReadType == 2 ? Config$ReaderSec.iAutoReadDelay[Config$ReaderSec.iAutoReadType] : Config$ReaderSec.KMaxAutoReadSpeed[Config$ReaderSec.iAutoReadType]
                - Config$ReaderSec.iAutoReadDelay[Config$ReaderSec.iAutoReadType];
    }

    private boolean isAtEnd() {
        int bookType = ((TextReader) getContext()).getBookType();
        if (bookType != 4 && bookType != 5) {
            return autoReadEnabled;
        }
        // For book types 4 and 5 the end is reached when the cache for the current user type holds
        // nothing.
        return (((TextReader) getContext()).getUserType() == 1 ? BatchDownloader.getInstance().getFirstCached() : BookContentCache.getInstance().getCachedCount()) == 0;
    }

    private boolean layoutReadInfo() {
        if (topInfoHeight <= 0) {
            return false;
        }

        if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 0 && Config$ReaderSec.iReadInfoConfig.iTopRight == 1) {
            // Title and chapter share one line; the chapter keeps its full width when both fit,
            // otherwise the title is cut to the rest. If the chapter alone fills the line the
            // title is emptied and the chapter is cut to the line.
            int availableWidth = viewWidth - fontSize * 2 - 30;
            bodyText = ((TextReader) getContext()).bookTitle;
            infoWidth = textPaint.measureText(bookKey);
            float titleWidth = textPaint.measureText(bodyText);
            if (availableWidth - titleWidth < infoWidth) {
                float remain = availableWidth - infoWidth;
                if (remain <= 0.0f) {
                    bodyText = "";
                    infoWidth = availableWidth;
                } else {
                    int fit = textPaint.breakText(bodyText, true, remain, null);
                    bodyText = bodyText.substring(0, fit);
                }
            } else {
                infoWidth = availableWidth - titleWidth;
            }
            int fit = textPaint.breakText(bookKey, true, infoWidth, null);
            chapterTitle = bookKey.substring(0, fit);
        } else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 1 && Config$ReaderSec.iReadInfoConfig.iTopRight == 0) {
            int availableWidth = viewWidth - fontSize * 2 - 30;
            bodyText = ((TextReader) getContext()).bookTitle;
            infoWidth = textPaint.measureText(bookKey);
            float titleWidth = textPaint.measureText(bodyText);
            if (availableWidth - titleWidth < infoWidth) {
                float remain = availableWidth - infoWidth;
                if (remain <= 0.0f) {
                    bodyText = "";
                    infoWidth = availableWidth;
                } else {
                    int fit = textPaint.breakText(bodyText, true, remain, null);
                    bodyText = bodyText.substring(0, fit);
                }
            } else {
                infoWidth = availableWidth - titleWidth;
            }
            int fit = textPaint.breakText(bookKey, true, infoWidth, null);
            chapterTitle = bookKey.substring(0, fit);
        } else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 0 && Config$ReaderSec.iReadInfoConfig.iTopRight == 0) {
            int availableWidth = viewWidth - fontSize * 2 - 30;
            bodyText = ((TextReader) getContext()).bookTitle;
            // With both sides showing text each gets half the width.
            int fit = textPaint.breakText(bodyText, true, availableWidth / 2, null);
            bodyText = bodyText.substring(0, fit);
        } else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 1 && Config$ReaderSec.iReadInfoConfig.iTopRight == 1) {
            int availableWidth = viewWidth - fontSize * 2 - 30;
            int fit = textPaint.breakText(bookKey, true, availableWidth / 2, null);
            chapterTitle = bookKey.substring(0, fit);
        } else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 0 && Config$ReaderSec.iReadInfoConfig.iTopRight == 5) {
            int availableWidth = viewWidth - fontSize * 2;
            bodyText = ((TextReader) getContext()).bookTitle;
            int fit = textPaint.breakText(bodyText, true, availableWidth, null);
            bodyText = bodyText.substring(0, fit);
        } else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 1 && Config$ReaderSec.iReadInfoConfig.iTopRight == 5) {
            int availableWidth = viewWidth - fontSize * 2;
            int fit = textPaint.breakText(bookKey, true, availableWidth, null);
            chapterTitle = bookKey.substring(0, fit);
        } else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 5 && Config$ReaderSec.iReadInfoConfig.iTopRight == 0) {
            int availableWidth = viewWidth - fontSize * 2;
            bodyText = ((TextReader) getContext()).bookTitle;
            int fit = textPaint.breakText(bodyText, true, availableWidth, null);
            bodyText = bodyText.substring(0, fit);
        } else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 5 && Config$ReaderSec.iReadInfoConfig.iTopRight == 1) {
            int availableWidth = viewWidth - fontSize * 2;
            int fit = textPaint.breakText(bookKey, true, availableWidth, null);
            chapterTitle = bookKey.substring(0, fit);
        } else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 0 && (Config$ReaderSec.iReadInfoConfig.iTopRight >= 2 && Config$ReaderSec.iReadInfoConfig.iTopRight <= 4)) {
            // Width of three of this glyph is kept free for the short item on the other side.
            int reserved = (int) textPaint.measureText("国") * 3;
            int availableWidth = viewWidth - fontSize * 2 - reserved;
            bodyText = ((TextReader) getContext()).bookTitle;
            int fit = textPaint.breakText(bodyText, true, availableWidth, null);
            bodyText = bodyText.substring(0, fit);
        } else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 1 && (Config$ReaderSec.iReadInfoConfig.iTopRight >= 2 && Config$ReaderSec.iReadInfoConfig.iTopRight <= 4)) {
            int reserved = (int) textPaint.measureText("国") * 3;
            int availableWidth = viewWidth - fontSize * 2 - reserved;
            int fit = textPaint.breakText(bookKey, true, availableWidth, null);
            chapterTitle = bookKey.substring(0, fit);
        } else if ((Config$ReaderSec.iReadInfoConfig.iTopLeft >= 2 && Config$ReaderSec.iReadInfoConfig.iTopLeft <= 4) && Config$ReaderSec.iReadInfoConfig.iTopRight == 0) {
            int reserved = (int) textPaint.measureText("国") * 3;
            int availableWidth = viewWidth - fontSize * 2 - reserved;
            bodyText = ((TextReader) getContext()).bookTitle;
            int fit = textPaint.breakText(bodyText, true, availableWidth, null);
            bodyText = bodyText.substring(0, fit);
        } else if ((Config$ReaderSec.iReadInfoConfig.iTopLeft >= 2 && Config$ReaderSec.iReadInfoConfig.iTopLeft <= 4) && Config$ReaderSec.iReadInfoConfig.iTopRight == 1) {
            int reserved = (int) textPaint.measureText("国") * 3;
            int availableWidth = viewWidth - fontSize * 2 - reserved;
            int fit = textPaint.breakText(bookKey, true, availableWidth, null);
            chapterTitle = bookKey.substring(0, fit);
        }
        return true;
    }

    private void updatePageTitle() {
        // Titles are not updated while an animation runs, so the page in motion keeps its header.
        if (animating2) {
            return;
        }
        String title = ((TextReader) getContext()).getChapterTitle(locationBuffer);
        if (title != null) {
            bookKey = title;
            chapterTitle = title;
        } else {
            bookKey = "";
            chapterTitle = "";
        }
        BookMeta$MBookSimpleInfo bookInfo = ((TextReader) getContext()).ensureBookInfo();
        PageRange range = pageRanges.get(chapterIndex);
        // Assumes pageRanges holds chapterIndex; an empty range list would throw here.
        chapterProgress = String.format("%d/%d章", range.groupKey, bookInfo.chapterCount);
        layoutReadInfo();
    }

    private void computeLineCount() {
        // Guards the division below; with a zero line pitch the page holds no lines.
        if (pageLayout.textHeight + lineHeight == 0) {
            pageCount = 0;
        } else {
            // One lineHeight is added back because the last line on a page needs no gap after it.
            // Example: body 620 plus 20, pitch 40: 640 / 40 = 16 lines.
            pageCount = (viewHeight + lineHeight - paddingTop - bottomPadding - bottomBarHeight - topInfoHeight - bottomExtraHeight) / (pageLayout.textHeight + lineHeight);
        }
    }

    private void layoutPage() {
        if (Config$ReaderSec.iHorizontalMargin == -1) {
            // With margin -1 the side margin is half the width left over after whole character
            // cells. Example: width 1080, distance 4, char 40: 1084 % 44 = 28, so margin 14.
            fontSize = (int) (((viewWidth + Config$ReaderSec.iCharDistance) % (pageLayout.charWidth + Config$ReaderSec.iCharDistance)) / 2.0F);
        } else {
            fontSize = Config$ReaderSec.iHorizontalMargin;
        }
        // The text area loses both side margins and every vertical band; these same subtractions
        // appear in buildPageIndex and computeLastLine and must stay in step.
        pageLayout.layout(viewWidth - fontSize * 2, viewHeight - paddingTop - bottomPadding - bottomBarHeight - topInfoHeight - bottomExtraHeight);
    }

    private boolean isLastChapter() {
        return chapterIndex == pageRanges.size() - 1;
    }

    /**
     * Order of checks decides what is shown: turn animation first, then a normal page, then end,
     * status and buy pages.
     */
    private void advancePage() {
        if (paused) {
            return;
        }
        if (isTurnModeActive()) {
            drawTurnPage(pageAnimator);
            startAnimation(false);
        } else if (this.pageIndex > 0) {
            drawPage();
            startAnimation(false);
        } else if (autoFlipForward) {
            drawEndPage(0, -1);
            drawFrame();
        } else if (autoFlipBackward) {
            drawEndPage(1, -1);
            drawFrame();
        } else if (drawing) {
            drawStatusPage(-1);
            drawFrame();
        } else {
            drawBuyPage();
            startAnimation(false);
        }
    }

    /**
     * The old bitmaps are recycled before new ones replace them, and existing canvases are rebound
     * instead of rebuilt; both buffers must match the new size before the animator is told it.
     */
    private void recreateBitmaps() {
        if (pageBitmaps[0] != null) {
            pageBitmaps[0].recycle();
        }
        pageBitmaps[0] = Bitmap.createBitmap(contentWidth2, viewHeight, Bitmap.Config.RGB_565);
        if (pageBitmaps[1] != null) {
            pageBitmaps[1].recycle();
        }
        pageBitmaps[1] = Bitmap.createBitmap(contentWidth2, viewHeight, Bitmap.Config.RGB_565);
        if (pageCanvases[0] == null) {
            pageCanvases[0] = new Canvas(pageBitmaps[0]);
        } else {
            pageCanvases[0].setBitmap(pageBitmaps[0]);
        }
        if (pageCanvases[1] == null) {
            pageCanvases[1] = new Canvas(pageBitmaps[1]);
        } else {
            pageCanvases[1].setBitmap(pageBitmaps[1]);
        }
        notifySize();
        System.gc();
        TextItem chapter = getCurrentChapterInfo();
        if (chapter != null) {
            chapterStart = chapter.position;
        }
    }

    final void drawReadInfo() {
        if (dirty) {
            return;
        }
        // Info bars are redrawn only into the current buffer and only when the page is not dirty.
        Canvas canvas = pageCanvases[bufferIndex];
        if (canvas == null) {
            return;
        }
        boolean showTop = Config$ReaderSec.iTopReadInfo && ((Config$ReaderSec.iReadInfoConfig.iTopLeft >= 2 && Config$ReaderSec.iReadInfoConfig.iTopLeft <= 4) || (Config$ReaderSec.iReadInfoConfig.iTopRight >= 2 && Config$ReaderSec.iReadInfoConfig.iTopRight <= 4));
        boolean showBottom = ((Config$ReaderSec.iBottomReadInfo) && ((Config$ReaderSec.iReadInfoConfig.iBottomLeft != 5 || Config$ReaderSec.iReadInfoConfig.iBottomMiddle != 5 || Config$ReaderSec.iReadInfoConfig.iBottomRight != 5)));
        if (!showTop && !showBottom) {
            return;
        }
        canvas.save();
        // Clip is the bottom bar combined by XOR with the top band, so only the two info strips
        // are repainted and body text is left intact.
        canvas.clipRect(0, viewHeight - bottomBarHeight, viewWidth, viewHeight);
        canvas.clipRect(0, 0, viewWidth, bottomExtraHeight + topInfoHeight, Region.Op.XOR);
        if (background != null) {
            canvas.drawBitmap(background, null, pageRect, null);
        } else {
            canvas.drawColor(backgroundColor);
        }
        drawInfoBars(canvas);
        canvas.restore();
        if (forceRedraw) {
            // Decorations crossing into a strip were covered by the repaint, so they are drawn
            // again; one extending past the view width marks this buffer dirty for a full redraw.
            if (!leftDecor.getBounds().isEmpty() && leftDecor.getBounds().top < topInfoHeight + bottomExtraHeight + paddingTop) {
                leftDecor.draw(canvas);
                if (leftDecor.getBounds().right > viewWidth) {
                    pageDirty[bufferIndex] = true;
                }
            }
            if (!bottomHandle.getBounds().isEmpty() && bottomHandle.getBounds().bottom > viewHeight - bottomBarHeight) {
                bottomHandle.draw(canvas);
                if (bottomHandle.getBounds().right > viewWidth) {
                    pageDirty[bufferIndex] = true;
                }
            }
        }
    }

    private void buildPageIndex() {
        pageRanges.clear();
        int itemCount = pageLayout.items.size();
        // With no items pageRanges stays empty, and callers that index it by chapterIndex must not
        // run.
        if (itemCount <= 0) {
            return;
        }
        float maxHeight = viewHeight - paddingTop - bottomPadding - bottomBarHeight - topInfoHeight - bottomExtraHeight;
        ArrayList<PageRange> group = new ArrayList<>();
        int index = 0;
        while (index < itemCount) {
            PageRange range = new PageRange();
            range.startIndex = index;
            float height = 0.0f;
            float gap = 0.0f;
            boolean overflow = false;
            while (index < itemCount) {
                TextItem item = pageLayout.items.get(index);
                height += item.height;
                if (height > maxHeight) {
                    // 超出部分不足行高的三分之一时，仍将该行放入本页
                    if (item.code == 10 && height - maxHeight < item.height * 0.33f) {
                        range.extraWidth = item.height - (height - maxHeight);
                        range.breakIndex = index;
                        index++;
                        overflow = true;
                    } else {
                        height -= item.height;
                    }
                    break;
                } else {
                    gap = item.startsParagraph ? bottomGap : lineHeight;
                    if (item.isParagraphEnd()) {
                        index++;
                        height += gap;
                        overflow = false;
                        break;
                    } else if (item.isIndented()) {
                        gap += indentWidth;
                    }
                    height += gap;
                    index++;
                }
            }
            // 页面接近填满时，把剩余高度均分到各行间距
            float spacing = 0.0f;
            // Only a page that ended without overflow and is within one measured char of full gets
            // its leftover height shared out; a page with a single line gets no spacing, which
            // also keeps the divisor from reaching zero.
            if (!overflow && height > maxHeight - pageLayout.measureChar((byte) 31)) {
                // The trailing gap added after the last line is removed, since it is not space
                // between lines.
                float actualHeight = height - gap + extraSpace;
                if (index - range.startIndex > 1) {
                    // Leftover height is split over the gaps between lines, not the lines.
                    // Example: maxHeight 600, actualHeight 580, 5 lines: spacing = 20 / 4 = 5.
                    spacing = (maxHeight - actualHeight) / (index - range.startIndex - 1);
                }
            }
            range.gapSpacing = spacing;
            range.endIndex = index - 1;
            range.groupKey = pageLayout.items.get(range.endIndex).groupKey;
            // A page whose last item belongs to a new groupKey closes the pending group, so each
            // group's pages get 1-based groupIndex values and a shared groupSize before being
            // appended.
            if (group.size() > 0 && range.groupKey != group.get(0).groupKey) {
                int groupSize = group.size();
                for (int i = 0; i < groupSize; i++) {
                    group.get(i).groupIndex = i + 1;
                    group.get(i).groupSize = groupSize;
                }
                pageRanges.addAll(group);
                group.clear();
            }
            group.add(range);
        }
        // The last group never meets a differing key inside the loop, so it is numbered and
        // appended here.
        int groupSize = group.size();
        if (groupSize > 0) {
            for (int i = 0; i < groupSize; i++) {
                group.get(i).groupIndex = i + 1;
                group.get(i).groupSize = groupSize;
            }
            pageRanges.addAll(group);
        }
    }

    private void computeLastLine() {
        float offset = extraSpace;
        // Two text heights are held back from the body height when finding the last screen.
        float targetHeight = viewHeight - topInfoHeight - bottomExtraHeight - paddingTop - bottomPadding - bottomBarHeight - pageLayout.textHeight * 2;
        int itemCount = pageLayout.items.size();
        int index = itemCount - 1;
        float step = 0.0f;
        // 从末行向前累加，找出最后一屏的起始行
        while (index >= 0) {
            TextItem item = pageLayout.items.get(index);
            // The last line has no gap after it, so step stays 0 on the first pass.
            if (index != itemCount - 1) {
                step = (item.startsParagraph ? bottomGap : lineHeight) + (item.isIndented() ? indentWidth : 0);
            }
            offset += step;
            if (offset > targetHeight) {
                index++;
                break;
            }
            offset += item.height;
            index--;
        }
        // Every line fit, so the last screen starts at the first line with no offset.
        if (index < 0) {
            lastLineIndex = 0;
            lastLineOffset = 0.0f;
        } else {
            lastLineIndex = index;
            // Removes the gap counted for the dropped line, so the offset is the unused height
            // above the first line of the last screen.
            lastLineOffset = targetHeight - (offset - step);
        }
    }

}
