package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.pagination.CharPosition;
import com.fenneLin.pagination.PageLayout;
import com.fenneLin.pagination.PageRange;
import com.fenneLin.pagination.PageRegion;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.util.AppUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders the current page into one of the off-screen page canvases and records the tap regions
 * for clickable underlines. Besides drawing, it keeps pageStartIndex, lastLine and the paragraph
 * end up to date for the reader.
 */
public final class PageView extends SurfaceView implements SurfaceHolder.Callback, ReaderCallback {
    Bitmap background;
    public boolean isActive;
    public boolean isLocked;
    private boolean bgDrawn = false;
    private boolean fgDrawn = false;
    private float extraSpacing; //行间距，及行与行之间的距离额外添加的间距
    public int paddingTop = 6; //上下边距

    private int textColor = Color.BLACK; //字体的颜色
    private int backgroundColor = Color.WHITE; //背景色
    public int fontSize = 12;
    private int accentColor; //高亮显示的文字颜色
    private int selectedTextColor;
    private int underlineStyle = 0; //1-4：下划线样式，5：高亮行背景
    private int lineColor; // 段落分割符颜色
    private int[] underlineColors;
    private Rect pageRect = new Rect();
    int bufferIndex = 0;
    private Drawable backgroundDrawable;
    private Matrix imageMatrix = null;

    private Canvas[] pageCanvases;
    private PageLayout pageLayout;

    public int viewWidth;  //page layout 页面的宽度

    //专供画图接口使用的参数
    private ArrayList<PageRange> pageRanges = new ArrayList<PageRange>();
    private int chapterIndex = 0;

    private int bottomExtraHeight = 0;  //绘制起点的额外偏移量

    public int currentDrawIndex;
    public int pageCount, pageIndex;
    private boolean[] pageDirty = new boolean[3];  //标记对应缓存需要绘制边框，绘制后清除
    boolean animateScroll = false;
    public boolean paused = false;
    PointF touchPoint = new PointF();



    //下面是绘制字符串所需要用到的参数(尽早创建)
    private int topInfoHeight; // 顶端显示额外信息的高度
    private int bottomGap; // 标题的底部留空
    private int lineHeight;
    private int shadowColor = 0xB0C4C4C4; //高亮行的背景颜色
    private Path path = new Path();
    private PathEffect dashEffect = new DashPathEffect(
            new float[] { 8, 5, 8, 5 }, 1);
    private PathEffect dashEffect2 = new DashPathEffect(new float[] { 2, 5, 2,
            5 }, 1);
    private PathEffect dashDotEffect = new DashPathEffect(new float[] { 2, 5,
            20, 5, 2 }, 1);
    private int textDescent;
    private boolean isHighlighted = false;  //是否高亮该行
    private int pageStartIndex, lastLine;//分别表示此页在整个章节中的起始位置，和结束位置（即章节中的行号)


    private int selStart = -1;  //first line start of selected text
    private int selStartLine = -1;
    private int endPageOffset = -1; //选中文字在末行中的结束位置
    private int endPage = -1;

    private boolean forceRedraw = false;

    private List<PageRegion> clickAreas = new ArrayList<PageRegion>();

    /**
     * Draws the visible chapter range into pageCanvases[bufferIndex]. In read mode 1 without
     * scroll animation, or when forceRedraw is set, drawing goes to drawPage(true) and nothing in
     * this method runs. When the chosen canvas is null the method returns before anything is
     * cleared or drawn.
     */
    private void drawPageContent() {
        if ((Config.ReaderSec.iReadMode == 1 && !animateScroll) || this.forceRedraw) {
            drawPage(true);
            return;
        }
        Canvas c = pageCanvases[(bufferIndex)];
        if (c == null) {
            return;
        }
        // Both flags are cleared before every redraw of this buffer, so they only describe the
        // frame now being painted.
        bgDrawn = false;
        fgDrawn = false;
        // The clip limits the background fill to pageRect. save/restore removes the clip again, so
        // text drawn later is not cut to the same rectangle.
        c.save();
        c.clipRect(pageRect);
        if (background != null) {
            c.drawBitmap(background, null, pageRect, null);
        } else {
            c.drawColor(backgroundColor);
        }
        c.restore();

        // Tap regions are rebuilt from scratch on every draw, so a region only exists when its
        // underline is on the page just drawn.
        clickAreas.clear();

        // When chapterIndex falls outside pageRanges, no text is drawn at all. The page still gets
        // its background, read info and edge.
        if (chapterIndex >= 0 && chapterIndex < pageRanges.size()) {
            PageRange range = pageRanges.get(chapterIndex);
            TextItem item;
            float drawX;
            int lineEnd; //非选中状态下，为当前页结束行
            float dy = 0f; //用来累积每个画图偏移
            TextPaint paint;
            float strokeWidth;
            PathEffect pathEffect = null;
            boolean bDrawLine = false;
            boolean selected = false;
            boolean isUnderline = false;
            boolean isObject = false;
            boolean bold;
            float plineHeight = AppUtils.dpToPx(2.0f);
            float rectWidth = 0f;
            int lineStartFrom, lineStartEnd;

            // The page counts as having a selection only when both the start offset and the end
            // offset are set; either one alone at -1 means no selection.
            if (selStart != -1 && endPageOffset != -1) {
                selected = true;
            }
            float lineDeltaY; //行高偏移
            PageLayout pl = pageLayout;
            final int accentColor = this.accentColor;
            final int fontSize = this.fontSize;
            // The first line starts below the top padding, the top info band and the extra bottom
            // offset. With paddingTop 6, topInfoHeight 20 and bottomExtraHeight 0, the first
            // item.top is 26.
            dy = this.paddingTop + topInfoHeight + bottomExtraHeight;
            // The range's line spacing is cached in extraSpacing so the highlight-band math
            // further down can use it.
            extraSpacing = range.lineSpacing;

            // The first pass only lays out vertically: it stores each line's top and leaves
            // drawing to the second pass. A title line advances by bottomGap and any other line by
            // lineHeight, plus its own height and the spacing. A line whose top is 26, with
            // lineHeight 10, height 20 and spacing 4, puts the next top at 60.
            for (int i = range.startLine; i <= range.endLine; i++) {
                item = pl.items.get(i);

                item.top = dy;
                lineDeltaY = item.height;
                // The clipped line, usually the last partly visible one, advances only by its
                // clipped height rather than its full height.
                if (i == range.clippedLine) {
                    lineDeltaY = range.clippedHeight;
                }
                dy += (item.isTitle ? bottomGap : lineHeight) + lineDeltaY + range.lineSpacing;
            }
            // An endLine of -1 marks an empty range. It returns before drawing, which also skips
            // the read info and the page edge.
            if ((lineEnd = range.endLine) == -1) {
                return;
            }

            // The selection line indexes are relative to the page. Adding range.startLine turns
            // them into indexes into pl.items.
            if (selected) {
                lineStartFrom = this.selStartLine + range.startLine;
                lineStartEnd = this.endPage + range.startLine;
            } else{
                lineStartFrom = lineStartEnd = -1;
            }
            float baseLine;
            float offset;

            //Get baseline from the first time paint
            float tmp = pl.getPaint((byte) 0).descent();
            // The descent is halved once it exceeds 8, with 4 as the floor. That is then centred
            // inside lineHeight: with descent 12 and lineHeight 20 the offset is (20 - 6) / 2 = 7.
            offset = tmp > 8 ? tmp / 2f : 4f;
            offset = (lineHeight - offset) / 2f;

            //高亮行的背景区域
            rectWidth = viewWidth;
            // The highlight band starts as an empty rectangle at the first line's top. Each
            // highlight-mode line grows it down to its own bottom and then moves the top there.
            RectF lastRect = new RectF(0, this.paddingTop + topInfoHeight + bottomExtraHeight, rectWidth, this.paddingTop + topInfoHeight + bottomExtraHeight);

            int paragraphEnd = -1;
            int i = range.startLine;
            for (; i <= lineEnd; i++) {
                drawX = fontSize;
                item = pl.items.get(i);

                // Whether the first line is highlighted stands for the whole page.
                if (i == range.startLine) {
                    isHighlighted = item.highlighted;
                }

                // Only the first paragraph boundary on the page is kept. It is either a line that
                // ends a paragraph, or the line just before a later line that starts one.
                if (paragraphEnd == -1) {
                    if (item.isParagraphEnd()) {
                        paragraphEnd = i;
                    } else if (item.isParagraphStart() && i > range.startLine) {
                        paragraphEnd = i - 1;
                    }
                }
                // 39 和 45 为分割线，10 为图片
                if (item.type != 39
                        && item.type != 45) {
                    // An image line is scaled to the line's height, or to the clipped height on
                    // the clipped line, and centred inside item.width. A 100x50 bitmap in a
                    // 30-high line gets a ratio of 0.6 and a width of 60. One Matrix is reused
                    // across draws and reset before each use.
                    if (item.type == 10) {
                        if(item.height > 0) {
                            Matrix mat = imageMatrix;
                            if (mat == null)
                                mat = imageMatrix = new Matrix();
                            else
                                mat.reset();
                            float imgX = drawX + item.offsetX;
                            float imgY = item.top;
                            float imgH = item.height;
                            if (i == range.clippedLine)
                                imgH = range.clippedHeight;
                            Bitmap bmp = item.getBitmap();
                            if (bmp != null) {
                                float ratio = imgH / bmp.getHeight();
                                float imgW = bmp.getWidth() * ratio;
                                imgX = imgX + (item.width - imgW) / 2;
                                mat.postScale(ratio, ratio);
                                mat.postTranslate(imgX, imgY);
                                c.drawBitmap(bmp, mat, null);
                            }
                        }
                    } else {
                        // Selection is worked out again for every line, and heading lines never
                        // show as selected even when the page has a selection.
                        selected = false;
                        isUnderline = item.hasUnderlines();
                        isObject = item.isObject();
                        bold = false;
                        if (selStart != -1 && endPageOffset != -1 && !PageLayout.isHeadingType(item.type)) {
                            selected = true;
                        }

                        // Headings and objects always get a solid rule under them. Accent lines
                        // never get one. Other lines follow underlineStyle 1 to 3 for the dash
                        // pattern, and style 4 gives a solid line. The path is rewound whenever a
                        // rule is going to be drawn.
                        if (PageLayout.isHeadingType(item.type) || isObject) {
                            bDrawLine = true;
                            pathEffect = null;
                            this.path.rewind();
                        } else if (PageLayout.isAccentType(item.type)) {
                            bDrawLine = false;
                            pathEffect = null;
                        } else if (this.underlineStyle > 0 && this.underlineStyle < 5) {
                            pathEffect = null;
                            bDrawLine = true;
                            this.path.rewind();
                            if (this.underlineStyle == 1)
                                pathEffect = dashEffect2;
                            else if (this.underlineStyle == 2)
                                pathEffect = dashEffect;
                            else if (this.underlineStyle == 3) {
                                pathEffect = dashDotEffect;
                            }
                        } else
                            bDrawLine = false;
                        paint = pl.getPaint(item.type);
                        textDescent = (int)paint.descent();
                        // A paint from the layout is shared between lines, so each line resets the
                        // cap and the fill style before using it.
                        paint.setStrokeCap(Cap.ROUND);

                        paint.setStyle(Style.FILL);
                        baseLine = item.top + item.height;
                        // Style 5 paints a background band behind highlighted lines instead of a
                        // rule. The band's bottom sits below the baseline by the descent, the
                        // offset and a third of the spacing. Its top is kept no more than one
                        // line's height, lineHeight and spacing above that bottom.
                        if(underlineStyle == 5){
                            lastRect.bottom = baseLine + tmp + offset + extraSpacing / 3;
                            if(lastRect.top <  lastRect.bottom - item.height - lineHeight - extraSpacing)
                                lastRect.top = lastRect.bottom - item.height - lineHeight - extraSpacing;
                            if(item.highlighted &&!PageLayout.isAccentType(item.type)) {
                                paint.setColor(shadowColor);
                                c.drawRect(lastRect, paint);
                            }
                            lastRect.top = lastRect.bottom;
                        }
                        if (selected) {
                            // The first selected line is drawn in three parts: text before
                            // selStart in the normal colour, selStart through cc in the accent
                            // colour with fake bold, and the rest in the normal colour again. When
                            // the selection starts and ends on the same line, cc is endPageOffset;
                            // otherwise it is the last character before the trailing ones.
                            if (i == lineStartFrom) {
                                float[] widthLeft = pl.getCharPositions(item, drawX, baseLine);
                                int cc = item.charCount - 1 - item.trailingCount;
                                if (lineStartFrom == lineStartEnd)
                                    cc = endPageOffset;
                                paint.setColor(item.isObject() ? selectedTextColor : PageLayout.isAccentType(item.type) ? accentColor : this.textColor);
                                c.drawPosText(item.text.substring(0, selStart), widthLeft, paint);
                                if (bDrawLine) {
                                    paint.setPathEffect(pathEffect);
                                    paint.setStyle(Style.STROKE);
                                    path.moveTo(drawX + item.charX[item.firstChar], baseLine + textDescent);
                                    path.lineTo(drawX + item.charX[selStart], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    paint.setPathEffect(null);
                                    paint.setStyle(Style.FILL);
                                }
                                // Highlight text selected
                                paint.setColor(accentColor);
                                bold = paint.isFakeBoldText();
                                paint.setFakeBoldText(true);
                                // getCharPositions returns x,y pairs, so a character index is
                                // shifted left by 1 to get its array slot. The array is shifted so
                                // the next substring's first glyph lines up with slot 0.
                                System.arraycopy(widthLeft, selStart << 1, widthLeft, 0, item.charCount << 1);
                                c.drawPosText(item.text.substring(selStart, cc + 1), widthLeft, paint);
                                // The paint's own fake-bold setting is put back so the shared
                                // paint does not stay bold for later lines.
                                paint.setFakeBoldText(bold);
                                if (bDrawLine) {
                                    paint.setPathEffect(pathEffect);
                                    paint.setStyle(Style.STROKE);
                                    path.rewind();
                                    path.moveTo(drawX + item.charX[selStart], baseLine + textDescent);
                                    path.lineTo(drawX + item.charX[cc + 1], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    paint.setPathEffect(null);
                                    paint.setStyle(Style.FILL);
                                }

                                paint.setColor(item.isObject() ? selectedTextColor : PageLayout.isAccentType(item.type) ? accentColor : this.textColor);
                                // This shift is relative to the array as it already stands, which
                                // has been moved by selStart. Because of that it moves by cc + 1 -
                                // selStart and not by cc + 1.
                                System.arraycopy(widthLeft, (cc + 1 - selStart) << 1, widthLeft, 0, item.charCount << 1);
                                c.drawPosText(item.text.substring(cc + 1), widthLeft, paint);
                                if (bDrawLine) {
                                    paint.setPathEffect(pathEffect);
                                    paint.setStyle(Style.STROKE);
                                    path.rewind();
                                    path.moveTo(drawX + item.charX[cc + 1], baseLine + textDescent);
                                    path.lineTo(drawX + item.charX[item.charCount - item.trailingCount], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    paint.setPathEffect(null);
                                    paint.setStyle(Style.FILL);
                                }
                                if (isUnderline) {
                                    strokeWidth = paint.getStrokeWidth();
                                    paint.setStyle(Style.STROKE);
                                    paint.setStrokeWidth(plineHeight);
                                    // Each underline span runs from charX[start] to charX[end +
                                    // 1], so end is inclusive. A clickable span gets a tap box the
                                    // size of backgroundDrawable, sitting 3 px before the span's
                                    // right edge. The box is pushed left when it would run past
                                    // viewWidth.
                                    for(CharPosition charPosition : item.underlines) {
                                        path.rewind();
                                        paint.setColor(underlineColors[charPosition.colorIndex]);
                                        path.moveTo(drawX + item.charX[charPosition.start], baseLine + textDescent);
                                        path.lineTo(drawX + item.charX[charPosition.end + 1], baseLine + textDescent);
                                        c.drawPath(path, paint);
                                        if (charPosition.isClickable()) {
                                            int left = (int) (drawX + item.charX[charPosition.end + 1] - 3);
                                            int top = (int) (baseLine + textDescent + plineHeight / 2 - this.backgroundDrawable.getIntrinsicHeight() / 2);
                                            Rect rc = new Rect(left, top, left + this.backgroundDrawable.getIntrinsicWidth(),
                                                    top + this.backgroundDrawable.getIntrinsicHeight());
                                            if (rc.right > viewWidth){
                                                rc.offset(viewWidth-rc.right, 0);
                                            }
                                            PageRegion pr = new PageRegion();
                                            pr.offset = charPosition.offset;
                                            pr.bounds = rc;
                                            clickAreas.add(pr);
                                        }
                                    }
                                    paint.setStrokeWidth(strokeWidth);
                                    paint.setStyle(Style.FILL);
                                }
                            } else if (i > lineStartFrom && i < lineStartEnd) {
                                // paint the chars between selected chars
                                float[] widthLeft = pl.getCharPositions(item, drawX, baseLine);
                                paint.setColor(accentColor);
                                bold = paint.isFakeBoldText();
                                paint.setFakeBoldText(true);
                                c.drawPosText(item.text, widthLeft, paint);
                                paint.setFakeBoldText(bold);
                                if (bDrawLine) {
                                    paint.setPathEffect(pathEffect);
                                    paint.setStyle(Style.STROKE);
                                    path.moveTo(drawX + item.charX[item.firstChar], baseLine + textDescent);
                                    path.lineTo(drawX + item.charX[item.charCount - item.trailingCount], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    paint.setPathEffect(null);
                                }
                                if (isUnderline) {
                                    strokeWidth = paint.getStrokeWidth();
                                    paint.setStyle(Style.STROKE);
                                    paint.setStrokeWidth(plineHeight);
                                    for(CharPosition charPosition : item.underlines) {
                                        path.rewind();
                                        paint.setColor(underlineColors[charPosition.colorIndex]);
                                        path.moveTo(drawX + item.charX[charPosition.start], baseLine + textDescent);
                                        path.lineTo(drawX + item.charX[charPosition.end + 1], baseLine + textDescent);
                                        c.drawPath(path, paint);
                                        if (charPosition.isClickable()) {
                                            int left = (int) (drawX + item.charX[charPosition.end + 1] - 3);
                                            int top = (int) (baseLine + textDescent + plineHeight / 2 - this.backgroundDrawable.getIntrinsicHeight() / 2);
                                            Rect rc = new Rect(left, top, left + this.backgroundDrawable.getIntrinsicWidth(),
                                                    top + this.backgroundDrawable.getIntrinsicHeight());
                                            if (rc.right > viewWidth){
                                                rc.offset(viewWidth-rc.right, 0);
                                            }
                                            PageRegion pr = new PageRegion();
                                            pr.offset = charPosition.offset;
                                            pr.bounds = rc;
                                            clickAreas.add(pr);
                                        }
                                    }
                                    paint.setStrokeWidth(strokeWidth);
                                    paint.setStyle(Style.FILL);
                                }
                            } else if (i == lineStartEnd) {// draw the last line
                                // selected
                                float[] widthLeft = pl.getCharPositions(item, drawX, baseLine);
                                bold = paint.isFakeBoldText();
                                paint.setFakeBoldText(true);
                                paint.setColor(accentColor);
                                c.drawPosText(item.text.substring(0, endPageOffset + 1), widthLeft, paint);
                                paint.setFakeBoldText(bold);
                                if (bDrawLine) {
                                    paint.setPathEffect(pathEffect);
                                    paint.setStyle(Style.STROKE);
                                    path.moveTo(drawX + item.charX[item.firstChar], baseLine + textDescent);
                                    path.lineTo(drawX + item.charX[endPageOffset + 1], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    paint.setPathEffect(null);
                                    paint.setStyle(Style.FILL);
                                }

                                paint.setColor(item.isObject() ? selectedTextColor : PageLayout.isAccentType(item.type) ? accentColor : this.textColor);
                                System.arraycopy(widthLeft, (endPageOffset + 1) << 1, widthLeft, 0, item.charCount << 1);
                                c.drawPosText(item.text.substring(endPageOffset + 1), widthLeft, paint);
                                if (bDrawLine) {
                                    paint.setPathEffect(pathEffect);
                                    paint.setStyle(Style.STROKE);
                                    path.rewind();
                                    path.moveTo(drawX + item.charX[endPageOffset + 1], baseLine + textDescent);
                                    path.lineTo(drawX + item.charX[item.charCount - item.trailingCount], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    paint.setPathEffect(null);
                                    paint.setStyle(Style.FILL);
                                }
                                if (isUnderline) {
                                    strokeWidth = paint.getStrokeWidth();
                                    paint.setStyle(Style.STROKE);
                                    paint.setStrokeWidth(plineHeight);
                                    for(CharPosition charPosition : item.underlines) {
                                        path.rewind();
                                        paint.setColor(underlineColors[charPosition.colorIndex]);
                                        path.moveTo(drawX + item.charX[charPosition.start], baseLine + textDescent);
                                        path.lineTo(drawX + item.charX[charPosition.end + 1], baseLine + textDescent);
                                        c.drawPath(path, paint);
                                        if (charPosition.isClickable()) {
                                            int left = (int) (drawX + item.charX[charPosition.end + 1] - 3);
                                            int top = (int) (baseLine + textDescent + plineHeight / 2 - this.backgroundDrawable.getIntrinsicHeight() / 2);
                                            Rect rc = new Rect(left, top, left + this.backgroundDrawable.getIntrinsicWidth(),
                                                    top + this.backgroundDrawable.getIntrinsicHeight());
                                            if (rc.right > viewWidth){
                                                rc.offset(viewWidth-rc.right, 0);
                                            }
                                            PageRegion pr = new PageRegion();
                                            pr.offset = charPosition.offset;
                                            pr.bounds = rc;
                                            clickAreas.add(pr);
                                        }
                                    }
                                    paint.setStrokeWidth(strokeWidth);
                                    paint.setStyle(Style.FILL);
                                }
                            } else {
                                paint.setColor(item.isObject() ? selectedTextColor : PageLayout.isAccentType(item.type) ? accentColor : this.textColor);
                                float[] widthLeft = pl.getCharPositions(item, drawX, baseLine);
                                c.drawPosText(item.text, widthLeft, paint);
                                if (bDrawLine) {
                                    paint.setPathEffect(pathEffect);
                                    paint.setStyle(Style.STROKE);
                                    path.moveTo(drawX + item.charX[item.firstChar], baseLine + textDescent);
                                    path.lineTo(drawX + item.charX[item.charCount - item.trailingCount], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    paint.setPathEffect(null);
                                    paint.setStyle(Style.FILL);
                                }
                                if (isUnderline) {
                                    strokeWidth = paint.getStrokeWidth();
                                    paint.setStyle(Style.STROKE);
                                    paint.setStrokeWidth(plineHeight);
                                    for(CharPosition charPosition : item.underlines) {
                                        path.rewind();
                                        paint.setColor(underlineColors[charPosition.colorIndex]);
                                        path.moveTo(drawX + item.charX[charPosition.start], baseLine + textDescent);
                                        path.lineTo(drawX + item.charX[charPosition.end + 1], baseLine + textDescent);
                                        c.drawPath(path, paint);
                                        if (charPosition.isClickable()) {
                                            int left = (int) (drawX + item.charX[charPosition.end + 1] - 3);
                                            int top = (int) (baseLine + textDescent + plineHeight / 2 - this.backgroundDrawable.getIntrinsicHeight() / 2);
                                            Rect rc = new Rect(left, top, left + this.backgroundDrawable.getIntrinsicWidth(),
                                                    top + this.backgroundDrawable.getIntrinsicHeight());
                                            if (rc.right > viewWidth){
                                                rc.offset(viewWidth-rc.right, 0);
                                            }
                                            PageRegion pr = new PageRegion();
                                            pr.offset = charPosition.offset;
                                            pr.bounds = rc;
                                            clickAreas.add(pr);
                                        }
                                    }
                                    paint.setStrokeWidth(strokeWidth);
                                    paint.setStyle(Style.FILL);
                                }
                            }
                        } else{
                            // Headings with no selection are drawn in the accent colour with fake
                            // bold, and the shared paint's bold setting is put back afterwards.
                            if (PageLayout.isHeadingType(item.type)){
                                paint.setColor(this.accentColor);
                                bold = paint.isFakeBoldText();
                                paint.setFakeBoldText(true);
                            } else {
                                paint.setColor(item.isObject() ? selectedTextColor : PageLayout.isAccentType(item.type) ? accentColor : this.textColor);
                            }
                            float[] widthLeft = pl.getCharPositions(item, drawX, baseLine);
                            c.drawPosText(item.text, widthLeft, paint);
                            if (PageLayout.isHeadingType(item.type)){
                                paint.setFakeBoldText(bold);
                            }
                            if (bDrawLine) {
                                paint.setPathEffect(pathEffect);
                                paint.setStyle(Style.STROKE);
                                path.moveTo(drawX + item.charX[item.firstChar], baseLine + textDescent);
                                path.lineTo(drawX + item.charX[item.charCount - item.trailingCount], baseLine + textDescent);
                                c.drawPath(path, paint);
                                paint.setPathEffect(null);
                                paint.setStyle(Style.FILL);
                            }
                            if (isUnderline) {
                                strokeWidth = paint.getStrokeWidth();
                                paint.setStyle(Style.STROKE);
                                paint.setStrokeWidth(plineHeight);
                                for(CharPosition charPosition : item.underlines) {
                                    path.rewind();
                                    paint.setColor(underlineColors[charPosition.colorIndex]);
                                    path.moveTo(drawX + item.charX[charPosition.start], baseLine + textDescent);
                                    path.lineTo(drawX + item.charX[charPosition.end + 1], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    if (charPosition.isClickable()){
                                        int left = (int)(drawX + item.charX[charPosition.end + 1] - 3);
                                        int top = (int) (baseLine + textDescent + plineHeight / 2 - this.backgroundDrawable.getIntrinsicHeight() / 2);
                                        Rect rc = new Rect(left, top, left + this.backgroundDrawable.getIntrinsicWidth(),
                                                top + this.backgroundDrawable.getIntrinsicHeight());
                                        if (rc.right > viewWidth){
                                            rc.offset(viewWidth-rc.right, 0);
                                        }
                                        PageRegion pr = new PageRegion();
                                        pr.offset = charPosition.offset;
                                        pr.bounds = rc;
                                        clickAreas.add(pr);
                                    }
                                }
                                paint.setStrokeWidth(strokeWidth);
                                paint.setStyle(Style.FILL);
                            }
                        }
                    }
                } else {
                    // Divider lines (types 39 and 45) are drawn as a 2 px horizontal stroke
                    // through the middle of the item. Type 45 uses the accent colour and 39 uses
                    // lineColor. The stroke width is put back on the shared paint afterwards.
                    paint = pl.getPaint((byte) 0);
                    strokeWidth = paint.getStrokeWidth();
                    paint.setStrokeWidth(2);
                    if(item.type == 45){
                        paint.setColor(this.accentColor);
                    } else {
                        paint.setColor(this.lineColor);
                    }
                    paint.setStyle(Style.STROKE);
                    paint.setStrokeCap(Cap.ROUND);
                    path.rewind();
                    path.moveTo(drawX, item.top + item.height / 2f);
                    path.lineTo(item.width + drawX, item.height / 2f + item.top);
                    c.drawPath(path, paint);
                    paint.setStrokeWidth(strokeWidth);
                }
            }
            // Tap markers are drawn after all the text, so they sit on top of the underlines.
            if(clickAreas.size() > 0){
                for(PageRegion clickArea : clickAreas){
                    this.backgroundDrawable.setBounds(clickArea.bounds);
                    this.backgroundDrawable.draw(c);
                }
            }
            // When no boundary turned up on the page, a paragraph starting on the next line after
            // the page means the page's last line ends the paragraph.
            if (paragraphEnd == -1 && i < pageLayout.items.size() && pageLayout.items.get(i).isParagraphStart()) paragraphEnd = i - 1;
            ((TextReader) getContext()).updateReadProgress();
            // These values have to be set before updateDirection, which takes the paragraph end
            // that was just worked out.
            this.pageStartIndex = range.startLine;
            this.lastLine = i - 1;
            updateDirection(paragraphEnd);
            PageLayout.finishDraw();
        }
        drawReadInfo(c);
        // The page edge is drawn only once per buffer marking; the flag is cleared afterwards, so
        // later redraws of the same buffer skip the edge.
        if(this.pageDirty[(bufferIndex)]) {
            drawPageEdge(c);
            this.pageDirty[(bufferIndex)] = false;
        }

    }
}
