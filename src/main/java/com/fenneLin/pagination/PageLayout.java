/*
 * Lays out reader text: chapter text or a ready list of Line records becomes the shared lines
 * list, and rebuildItems turns that list into positioned TextItem rows carrying remark highlights.
 * layout starts a fresh list, relayout appends the next part and layoutBefore prepends an earlier
 * one; each picks a splitter by cid and inserts store lines at chapter ends every commentInterval
 * chapters, as tallied in counter. rebuildItems joins continued lines and lets addTextSegment and
 * layoutItem break paragraphs using the width tables from updatePaints, so updatePaints has to run
 * first. Remarks live in storage through Config, in each ChapterRange and in remarks, and
 * addRemarkRange copies them onto the items.
 */
package com.fenneLin.pagination;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.TextSearcher;

import com.fenneLin.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each instance holds the lines, items, chapters and remarks of the loaded text and changes them
 * in place; rebuildItems replaces every item, so item indices kept by callers do not survive it.
 */
public class PageLayout
{
    /**
     * Size of the two ASCII-range width tables and the exclusive upper bound of the table lookup
     * in charWidth. It starts at 256 and is overwritten on the first updatePaints with the length
     * of the decoded byte string; being static, every instance sees the same value.
     */
    private static int charLimit = 256;
    /**
     * Extra height in pixels that layoutItem adds to the first row of a run of title rows. It is
     * static, so setDensity on one instance changes it for all; it starts at 50dp, while
     * setDensity derives it from boldExtra instead.
     */
    public static int indentWidth = AppUtils.dpToPx(50.0F);
    /**
     * Image bounds keyed by url, filled by computeLength and rebuildItems from a bounds-only
     * decode so each url is probed once while the map lives. Decodes reported as cancelled are not
     * stored and are tried again next time; the constructor and release empty the map.
     */
    static Map<String, ImageSize> imageSizeCache = new HashMap<String, ImageSize>();
    /**
     * Bitmaps reachable by url; swapBitmapCache replaces its whole content with the staged
     * entries.
     */
    static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    /**
     * Staging map whose entries move into bitmapCache on swapBitmapCache, after which it is empty.
     */
    static Map<String, Bitmap> pendingBitmapCache = new HashMap<String, Bitmap>();
    /**
     * Running offset into the raw source text while rebuildItems runs. Each TextItem's offset is
     * taken from it, and it also advances over removed line breaks and stripped leading control
     * characters, so item offsets stay comparable with the remark offsets that rebuildRemarks
     * computes.
     */
    private int layoutOffset;
    public Typeface typeface;
    /**
     * Extra text size for title styles: boldPaint uses textSize + boldExtra, and lineHeight adds
     * it to title rows.
     */
    public int boldExtra;
    public int textSize;
    /**
     * Measured width of one fixed sample character with the normal paint; charWidth uses it for
     * every character outside both tables, and addTextSegment uses it for the paragraph indent.
     */
    public float cjkWidth;
    public float cjkBoldWidth;
    /**
     * Advance widths of characters 0 to charLimit - 1, indexed by character code; the bold twin
     * below is used for title styles.
     */
    private float[] asciiWidths;
    /**
     * Widths of the 23 characters U+2010 to U+2026 inclusive, indexed by code minus 0x2010;
     * charWidth reads it for that range only.
     */
    private float[] cjkWidths;
    private float[] asciiBoldWidths;
    private float[] cjkBoldWidths;
    /**
     * Strings whose characters updatePaints measures one at a time to fill the tables; each is
     * built once and kept.
     */
    private String asciiChars;
    private String cjkChars;
    /**
     * Scratch array shared by addTextSegment, which writes the x offset of each character of the
     * row being built, and fillPositions, which returns it filled with interleaved pairs. It is
     * allocated lazily with 512 slots, fillPositions may replace it with a larger one, and any
     * array returned is overwritten by the next call to either method.
     */
    private float[] tmpPositions;
    /**
     * When set, rebuildItems joins a line with the following line of the same style unless it ends
     * with one of the listed closing characters, so hard-wrapped text becomes one paragraph.
     */
    private boolean swapped = false;
    /**
     * Spacing chosen for the most recent stretched row; layoutItem reuses it on a paragraph's last
     * row so that row is spread like the rows above it. rebuildItems resets it to 0 before a full
     * pass.
     */
    private float cachedSpacing = 0.0F;
    /**
     * Source lines in reading order. A line with chapterEnd closes a loaded part; in the splitters
     * flag 1 marks the line before a title, and flag 2 marks such a line near the very start,
     * which the store-line counting ignores because it only tests flag 1.
     */
    public List<Line> lines = new ArrayList<Line>();
    /**
     * Loaded chapter ranges in the same order as their lines; removeFirstPage and removeLastPage
     * drop the end entries along with their lines, and rebuildRemarks sums their counts to get
     * each range's base offset.
     */
    public List<ChapterRange> chapters = new ArrayList<ChapterRange>();
    /**
     * Remarks of the loaded text, ordered by start with equal starts kept in insertion order, with
     * start and end already mapped to item offsets.
     */
    public List<BookRemark> remarks = new ArrayList<BookRemark>();
    /**
     * Counts chapter ends added after the first loaded part (back, incremented) and before it
     * (front, decremented); a store line is inserted whenever the relevant count is a multiple of
     * commentInterval.
     */
    public LineCounter counter = new LineCounter();
    /**
     * Chapter interval for store lines: with 3, appended chapters get one when counter.back
     * reaches 3, 6, 9. The constructor overwrites the 1 here with the online parameter.
     */
    public int commentInterval = 1;
    public List<BookMeta.MBookStoreStyle> styles = new ArrayList<BookMeta.MBookStoreStyle>();
    /**
     * Next index into styles for nextStyle; setStyles and the constructor reset it to 0.
     */
    public int styleIndex = 0;
    /**
     * Rows produced by rebuildItems, in reading order, each carrying its source offset, character
     * positions and remark marks.
     */
    public ArrayList<TextItem> items = new ArrayList<TextItem>();
    private int viewWidth;
    private int viewHeight;
    /**
     * Paint for normal rows; boldPaint, with fake bold and size textSize + boldExtra, serves title
     * styles 31 to 36 through paintFor.
     */
    public TextPaint normalPaint;
    public TextPaint boldPaint;

    /**
     * Width tables stay null until updatePaints runs, so a text size and typeface have to be
     * applied before rebuildItems. Clearing the static caches here also empties them for any other
     * live instance.
     */
    public PageLayout(int width, int height)
    {
        viewWidth = width;
        viewHeight = height;
        normalPaint = new TextPaint();
        boldPaint = new TextPaint();
        boldPaint.setFakeBoldText(true);
        imageSizeCache.clear();
        bitmapCache.clear();
        pendingBitmapCache.clear();
        // Replaces the field's default interval with the online setting used by every store-line
        // test.
        commentInterval = OnlineParams.iCharpterCommentInterval;
        styles.clear();
        styleIndex = 0;
    }

    /**
     * Returns the advance of one character including Config.ReaderSec.iCharDistance. Codes below
     * charLimit come from the ASCII table, U+2010 to U+2026 from the 23-entry table, and
     * everything else gets the single sample width; title styles 31 to 36 select the bold
     * variants. Example: 'A' with distance 2 costs asciiWidths[65] + 2, and U+2014 reads index 4.
     */
    private float charWidth(char ch, byte byte0)
    {
        float fWidth;
        if (ch >= '\0' && ch < charLimit)
        {
            fWidth = asciiWidthsFor(byte0)[ch] + Config.ReaderSec.iCharDistance;
        }
        else if (ch >= '\u2010' && ch <= '\u2026')
        {
            float afloat[];
            switch (byte0)
            {
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                afloat = cjkBoldWidths;
                break;
            default:
                afloat = cjkWidths;
                break;
            }
            // 8208 is U+2010, so the index runs from 0 to 22, matching the 23 measured entries.
            fWidth = afloat[ch - 8208] + Config.ReaderSec.iCharDistance;
        }
        else
        {
            fWidth = cjkWidthFor(byte0) + Config.ReaderSec.iCharDistance;
        }
        return fWidth;
    }

    // Returns the text length in the low 32 bits and the weighted length (images count by height) in the high 32 bits.
    private long computeLength(Object content)
    {
        // A null content returns 0 for both halves.
        long result = 0L;
        if (content != null)
        {
            long textLength;
            if (content instanceof String)
            {
                // A string counts its length in both halves: "abc" packs to (3 << 32) + 3.
                result = ((String) content).length();
                textLength = result;
            }
            else
            {
                textLength = 0L;
                // The unchecked cast means any non-String content has to be a List of Line; text
                // lengths go into both counters, image weights only into the high one.
                for (Line line : (List<Line>) content)
                {
                    if (line.text != null)
                    {
                        textLength += (long) line.text.length();
                        result += (long) line.text.length();
                    }
                    // Image lines (style 10) add a weight based on their displayed height; the
                    // image is probed only when its url is not yet in imageSizeCache.
                    if (line.style == 10)
                    {
                        String url = line.info.url;
                        ImageSize size = imageSizeCache.get(url);
                        if (size == null)
                        {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Bounds-only decode: the options come back with outWidth and
                            // outHeight filled, or with mCancel set, in which case nothing is
                            // cached and the weight is 0.
                            options.inJustDecodeBounds = true;
                            BitmapLoader.getInstance().decode(url, 0.0F, 0.0F, options);
                            if (!options.mCancel)
                            {
                                size = new ImageSize();
                                size.width = options.outWidth;
                                size.height = options.outHeight;
                                imageSizeCache.put(url, size);
                            }
                        }
                        int weight;
                        if (size != null)
                        {
                            float height = size.height;
                            float scaleX = size.width / viewWidth;
                            float scaleY = size.height / viewHeight;
                            // Only images larger than the view in either direction are scaled;
                            // when the horizontal ratio dominates the height is divided by it,
                            // otherwise the height is clamped to the view height.
                            if (scaleX > 1.0F || scaleY > 1.0F)
                            {
                                if (scaleX > scaleY)
                                {
                                    height /= scaleX;
                                }
                                else
                                {
                                    height = viewHeight;
                                }
                            }
                            // An image as tall as the view weighs 400 and one half as tall weighs
                            // 200; the cast truncates fractions.
                            weight = (int) (height / viewHeight * 400.0F);
                        }
                        else
                        {
                            weight = 0;
                        }
                        result += (long) weight;
                    }
                }
            }
            // Packs the weighted length high and the plain text length low: 10 characters plus a
            // half-height image give (210 << 32) + 10.
            result = (result << 32) + textLength;
        }
        return result;
    }

    /**
     * Decodes an image for drawing: outWidth and outHeight carry the wanted size into
     * BitmapLoader.decode along with the maximum bounds, and inJustDecodeBounds is false so the
     * call is not a bounds-only probe.
     */
    static Bitmap loadBitmap(String url, float maxWidth, float maxHeight, float width, float height)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.outWidth = (int) width;
        options.outHeight = (int) height;
        return BitmapLoader.getInstance().decode(url, maxWidth, maxHeight, options);
    }

    /**
     * Promotes the staged bitmaps: afterwards bitmapCache holds exactly the former pending entries
     * and pending is empty. putAll has to run before pending is cleared; the isEmpty checks only
     * skip calls that would change nothing.
     */
    public static void swapBitmapCache()
    {
        if (!bitmapCache.isEmpty())
        {
            bitmapCache.clear();
        }
        if (!pendingBitmapCache.isEmpty())
        {
            bitmapCache.putAll(pendingBitmapCache);
        }
        if (!pendingBitmapCache.isEmpty())
        {
            pendingBitmapCache.clear();
        }
    }

    /**
     * Row height without line spacing: title styles add boldExtra to textSize to match boldPaint,
     * every other style, including 0 used for separators, gets textSize.
     */
    public final int lineHeight(byte lineStyle)
    {
        int height;
        switch (lineStyle)
        {
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
            height = textSize + boldExtra;
            break;
        default:
            height = textSize;
            break;
        }
        return height;
    }

    /**
     * Turns the natural positions of one row into final ones and sets its left, width and height.
     * positions holds each character's natural x offset, viewStart the row's natural width and
     * viewEnd the line limit, so viewEnd - viewStart is the slack shared out as equal spacing
     * between character slots.
     */
    private void layoutItem(TextItem pt, float viewStart, float viewEnd, float positions[], boolean is_first, boolean is_justified,
            boolean is_last)
    {
        pt.paragraphStart = is_first;
        // Indent slots counted when spreading the first row of a body paragraph: 2 for indent
        // setting 2, 1 for setting 1, otherwise 0; title rows, store rows and later rows count
        // none.
        int indentExtra = 2;
        if (pt.length > 0)
        {
            float totalWidth = viewEnd - viewStart;
            if (!isTitleStyle(pt.style) && !isStoreStyle(pt.style) && is_first)
            {
                if (Config.ReaderSec.iNewPrgInded == 1)
                {
                    indentExtra = 1;
                }
                else if (Config.ReaderSec.iNewPrgInded != 2)
                {
                    indentExtra = 0;
                }
            }
            else
            {
                indentExtra = 0;
            }
            float spacing;
            if (pt.length > 1)
            {
                if (is_justified)
                {
                    // Stretch across the slack. Example: 10 characters, no indent slots and 18 px
                    // of slack give spacing 18 / 9 = 2, so character k moves right by 2k and the
                    // last one ends on the limit.
                    spacing = totalWidth / (pt.length + indentExtra - 1);
                }
                else if (totalWidth <= cjkWidthFor(pt.style) + Config.ReaderSec.iCharDistance)
                {
                    // A row whose slack is at most one sample width plus the character distance is
                    // stretched as well; larger slack, as left when a Latin word moves down,
                    // leaves a non-final row unstretched.
                    spacing = totalWidth / (pt.length + indentExtra - 1);
                }
                else if (is_last)
                {
                    spacing = cachedSpacing;
                    // The reused spacing is capped so the last row never runs past the limit: with
                    // spacing 2, 20 characters and 30 px of slack, 19 × 2 = 38 exceeds 30, so
                    // spacing becomes 30 / 19.
                    if ((pt.length + indentExtra - 1) * spacing > viewEnd - viewStart)
                        spacing = (viewEnd - viewStart) / (pt.length + indentExtra - 1);
                }
                else
                {
                    spacing = 0.0F;
                }
            }
            else
            {
                spacing = 0.0F;
            }

            // A spread last row ends where its spread characters end rather than at the limit; a
            // row with no spacing ends at its natural width.
            if (spacing > 0.0F)
            {
                if (is_last)
                    viewEnd = viewStart + (pt.length + indentExtra - 1) * spacing;
            }
            else
            {
                viewEnd = viewStart;
            }
            // One extra slot stores the row's right edge, which width is measured against.
            pt.positions = new float[pt.length + 1];
            for (int k = 0; k < pt.length; k++)
            {
                // Indent slots shift every character, so with indentExtra 2 the first character
                // already moves by 2 × spacing.
                pt.positions[k] = positions[k] + 0.0F + (k + indentExtra) * spacing;
            }

            pt.left = pt.positions[0];
            pt.positions[pt.length] = 0.0F + viewEnd;
            pt.width = pt.positions[pt.length] - pt.positions[0];
            // Kept for the next paragraph-final row; it carries across paragraphs until
            // rebuildItems resets it.
            if (spacing >= 0.0F)
            {
                cachedSpacing = spacing;
            }
        }
        else
        {
            // An empty row keeps a single zero position and zero width but still gets a line
            // height below, so blank paragraphs take vertical space.
            pt.positions = new float[] {0.0F};
            pt.left = 0.0F;
            pt.width = 0.0F;
        }
        pt.height = lineHeight(pt.style);
        // the first title line gets extra space above it
        if (isTitleStyle(pt.style) && (items.size() <= 0 || !isTitleStyle(items.get(items.size() - 1).style)))
        {
            pt.height += (float) indentWidth;
        }
    }

    /**
     * Breaks one paragraph into rows no wider than the view and appends them to items. Blanks here
     * are U+3000, characters up to the space and codes 0x81 to 0xFF: leading blanks are dropped
     * and their count added to each item's offset, trailing ones are counted, and the rest is
     * walked character by character, keeping Latin words whole and keeping listed punctuation off
     * the start of a row.
     */
    private void addTextSegment(String text, StringBuilder builder, byte lineStyle, byte lineFlag, boolean is_line_ending, BookStoreInfo bankInfo, int paraIndex)
    {
        int trailingCount = 0;
        int length = text.length();
        int leadingCount;
        for (leadingCount = 0; leadingCount < length; leadingCount++)
        {
            char c1 = text.charAt(leadingCount);
            // Example: "  ab " stops at index 2, so leadingCount is 2 and the body becomes "ab ".
            if (c1 != '\u3000' && c1 > ' ' && (c1 > '\u00ff' || c1 < '\u0081'))
            {
                break;
            }
        }

        // Trailing blanks are counted only when something non-blank exists, so an all-blank text
        // has trailingCount 0 and an empty body.
        if (leadingCount < length)
        {
            int i = length - 1;
            while (i >= 0)
            {
                char c1 = text.charAt(i);
                if (c1 != '\u3000' && c1 > ' ' && (c1 > '\u00ff' || c1 < '\u0081'))
                {
                    break;
                }
                i--;
                trailingCount++;
            }
        }
        builder.setLength(0);
        // The body keeps its trailing blanks; only leading ones are removed, their count carried
        // in every item offset as leadingCount.
        builder.append(text, leadingCount, text.length());
        String body = builder.toString();
        int justifiedLen = viewWidth;
        int l = body.length();
        // With blank-line filtering on, an all-blank body makes no item, but a flag 1 is moved
        // onto the previous item so the chapter boundary survives; otherwise the trailing blanks
        // are cut from the walked length l.
        if (Config.ReaderSec.iFilterSpLine)
        {
            if (l <= trailingCount + 0)
            {
                if (!items.isEmpty() && lineFlag == 1 && items.get(items.size() - 1).flag != 1)
                    items.get(items.size() - 1).flag = lineFlag;
                return;
            }
            l -= trailingCount;
            trailingCount = 0;
        }
        else if (l <= 0)
        {
            // Filtering off: a blank paragraph still yields one empty row carrying the line's
            // flag, added without entering the row loop.
            TextItem pt = new TextItem("", layoutOffset + leadingCount, 0, true, lineStyle, bankInfo, paraIndex);
            layoutItem(pt, 0.0F, 0.0F, null, true, false, true);
            pt.flag = lineFlag;
            items.add(pt);
            return;
        }
        if (tmpPositions == null)
            tmpPositions = new float[512];
        float widths[] = new float[1];
        // Each advance already includes the character distance, so the limit allows one extra
        // distance for the gap after the last character.
        float lineLimit = Config.ReaderSec.iCharDistance + justifiedLen;
        int itemStart = 0;
        float itemWidth = 0.0F;
        int k = 0;
        TextItem pt = null;
        boolean is_first = true;
        // The first row of a body paragraph starts after an indent of one or two sample widths, so
        // the first character's position and the space left both account for it.
        if (!isTitleStyle(lineStyle) && !isStoreStyle(lineStyle))
        {
            if (Config.ReaderSec.iNewPrgInded == 1)
                itemWidth = cjkWidth + Config.ReaderSec.iCharDistance + 0.0F;
            else if (Config.ReaderSec.iNewPrgInded == 2)
                itemWidth = (cjkWidth + Config.ReaderSec.iCharDistance) * 2.0F + 0.0F;
        }
        for (; k < l; k++)
        {
            char ch = body.charAt(k);
            if (ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z')
            {
                // measure the whole latin word so it is not broken across lines
                tmpPositions[itemStart] = itemWidth;
                float[] positions = tmpPositions;
                widths[0] = 0.0F;
                int fullLength = body.length();
                float wordStart = positions[itemStart];
                int wordLength = 0;
                // Scans the whole run of Latin letters from k, recording each letter's x position
                // while the array has room and summing advances into widths[0].
                while (k + wordLength <= fullLength - 1)
                {
                    char c2 = body.charAt(k + wordLength);
                    if ((c2 < 'a' || c2 > 'z') && (c2 < 'A' || c2 > 'Z'))
                    {
                        break;
                    }
                    if (itemStart + wordLength < positions.length)
                    {
                        positions[itemStart + wordLength] = widths[0] + wordStart;
                    }
                    wordLength++;
                    float before = widths[0];
                    widths[0] = asciiWidthsFor(lineStyle)[c2] + Config.ReaderSec.iCharDistance + before;
                }
                // A word no wider than a full line is never split: if it does not fit in what is
                // left, the row is closed before it, k steps back and the loop retries the word on
                // a fresh row. Example: 300 px used, limit 320, a 40 px word moves down.
                if (widths[0] <= lineLimit)
                {
                    if (widths[0] + itemWidth > lineLimit)
                    {
                        pt = new TextItem(body.substring(k - itemStart, k), layoutOffset + leadingCount + k - itemStart, itemStart, false, lineStyle, bankInfo, paraIndex);
                        layoutItem(pt, itemWidth, lineLimit, tmpPositions, is_first, false, false);
                        items.add(pt);
                        is_first = false;
                        itemStart = 0;
                        itemWidth = 0.0F;
                        k--;
                        continue;
                    }
                    // The word fits: its letters join the row and k jumps to its last letter, the
                    // loop's k++ then moving past it.
                    itemWidth += widths[0];
                    itemStart = wordLength + itemStart;
                    k = wordLength - 1 + k;
                }
                else
                {
                    // A word longer than a whole line is broken like other text, one letter at a
                    // time.
                    float advance = charWidth(ch, lineStyle);
                    if (itemWidth + advance > lineLimit)
                    {
                        pt = new TextItem(body.substring(k - itemStart, k), layoutOffset + leadingCount + k - itemStart, itemStart, false, lineStyle, bankInfo, paraIndex);
                        layoutItem(pt, itemWidth, lineLimit, tmpPositions, is_first, false, false);
                        items.add(pt);
                        is_first = false;
                        itemStart = 0;
                        itemWidth = 0.0F;
                        k--;
                        continue;
                    }
                    itemWidth = advance + itemWidth;
                    itemStart++;
                }
            }
            else
            {
                tmpPositions[itemStart] = itemWidth;
                float advance = charWidth(ch, lineStyle);
                // The character overflows the row; stepping k back after closing the row makes the
                // loop lay the same character again as the start of the next row.
                if (itemWidth + advance > lineLimit)
                {
                    boolean isMoveToPrev;
                    // A closing quote overruns the limit instead: k and itemStart advance so the
                    // row includes it, and the k-- below cancels the loop's k++, resuming right
                    // after the quote.
                    if (ch == '\u201d')
                    {
                        // a closing quote stays on the current line
                        k++;
                        itemStart++;
                        itemWidth += advance;
                        isMoveToPrev = false;
                    }
                    else if (ch != '\u201c' && (ch >= '\uff00' && ch <= '\uffef' || ch >= '\u3001' && ch <= '\u303f' ||
                            ch >= '\u2010' && ch <= '\u2026' || ch >= '!' && ch <= '/') && k > 0)
                    {
                        // punctuation may not start a line, so the previous char moves down with it
                        k--;
                        itemStart--;
                        itemWidth -= charWidth(body.charAt(k), lineStyle);
                        // Pulling the previous character down leaves a gap, and passing
                        // isMoveToPrev as is_justified stretches the shortened row to the limit. k
                        // > 0 keeps a paragraph's first character in place, and an opening quote
                        // is never pulled this way.
                        isMoveToPrev = true;
                    }
                    else
                    {
                        isMoveToPrev = false;
                    }
                    pt = new TextItem(body.substring(k - itemStart, k), layoutOffset + leadingCount + k - itemStart, itemStart, false, lineStyle, bankInfo, paraIndex);
                    layoutItem(pt, itemWidth, lineLimit, tmpPositions, is_first, isMoveToPrev, false);
                    items.add(pt);
                    is_first = false;
                    itemWidth = 0.0F;
                    itemStart = 0;
                    // With k decremented, the loop's k++ resumes at the character that did not
                    // fit, or at the pulled-down character in the punctuation case.
                    k--;
                }
                else
                {
                    itemWidth = advance + itemWidth;
                    itemStart++;
                }
            }
        }
        // Characters left after the walk form the paragraph's last row, laid out with is_last so
        // that, unless its slack is under one sample width, it reuses the previous spacing instead
        // of filling the line.
        if (itemStart > 0)
        {
            pt = new TextItem(body.substring(k - itemStart, k), layoutOffset + leadingCount + k - itemStart, itemStart, true, lineStyle, bankInfo, paraIndex);
            layoutItem(pt, itemWidth, lineLimit, tmpPositions, is_first, false, true);
            pt.firstIndex = 0;
            items.add(pt);
        }
        // Only the paragraph's final row receives lineEnd and the line's flag; earlier rows keep
        // their defaults.
        if (pt != null)
        {
            pt.lineEnd = is_line_ending;
            pt.flag = lineFlag;
        }
        // Trailing blanks are charged to items from the end backwards, each taking at most its
        // length: 5 blanks against a last row of 3 give 3 to it and 2 to the row before.
        // addRemarkRange leaves them out of highlight ends.
        int idx = items.size() - 1;
        while (trailingCount > 0 && idx >= 0)
        {
            TextItem tail = items.get(idx);
            idx--;
            tail.trailingBlanks = trailingCount > tail.length ? tail.length : trailingCount;
            trailingCount -= tail.trailingBlanks;
        }
    }

    /**
     * Returns true when the text is entirely blank, the empty string included, or contains any of
     * the eight listed characters; the backward scan skips blanks and keeps going past other
     * characters until it meets a listed one. Example: text ending in a listed character followed
     * by spaces returns true.
     */
    private static boolean endsSentence(String text)
    {
        int len = text.length();
        boolean check = true;
        int spaceCount = 0;
        for (int k = len - 1; k >= 0; k--)
        {
            char c = text.charAt(k);
            if (c > ' ' && c != '\u3000')
            {
                switch (c)
                {
                case 12290:
                case 8221:
                case 8230:
                case 65311:
                case 65294:
                case 65307:
                case 12305:
                case 65289:
                    check = false;
                    break;

                default:
                    check = true;
                    break;
                }
                if (!check)
                {
                    break;
                }
            } else
            {
                spaceCount++;
            }
        }

        if (spaceCount == len || !check)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Only stores the size; items keep their old positions and image scaling until rebuildItems
     * runs.
     */
    public final void setViewSize(int w, int h)
    {
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Takes effect at the next updatePaints, which applyStyle calls.
     */
    public final void setTypeface(Typeface tf)
    {
        typeface = tf;
    }

    /**
     * Replaces all loaded ranges with just this one.
     */
    public final void setChapter(ChapterRange r)
    {
        chapters.clear();
        chapters.add(r);
    }

    /**
     * The caller's list is copied into styles, so later changes to it do not affect rotation,
     * which restarts at the first style.
     */
    public final void setStyles(List<BookMeta.MBookStoreStyle> list)
    {
        styles.clear();
        styles.addAll(list);
        styleIndex = 0;
    }

    public final void setSwapped(boolean value)
    {
        swapped = value;
    }

    /**
     * Gives items alternating values from index in both directions, item index taking alternate
     * from both loops. Example: index 2 with alternate true sets items 0 to 4 to true, false,
     * true, false, true. index has to be a valid item index, since the backward loop reads it
     * directly.
     */
    public final void setAlternate(boolean enabled, int index, boolean alternate)
    {
        if (enabled && items.size() > 0)
        {
            boolean value = alternate;
            for (int k = index; k < items.size(); k++)
            {
                items.get(k).alternate = value;
                value = !value;
            }
            while (index >= 0)
            {
                items.get(index).alternate = alternate;
                index--;
                alternate = !alternate;
            }
        }
    }

    /**
     * Both paints get the same color, so title and body rows draw in one color.
     */
    public final void setTextColor(int color)
    {
        normalPaint.setColor(color);
        boldPaint.setColor(color);
    }

    /** Paragraph starts are indented (by two chars) or not; a change lays the items out again. */
    public final void setParagraphIndent(boolean indent)
    {
        // Writes the shared Config value that addTextSegment and layoutItem read for every row, so
        // it applies to anything laid out afterwards, then redoes the items at once.
        Config.ReaderSec.iNewPrgInded = indent ? 1 : 0;
        rebuildItems();
    }

    /** The paints take the style's size, the title size over it, and the typeface. */
    public final void applyStyle(TextStyle style)
    {
        // setTextSize calls updatePaints only when the size changes, so the explicit call
        // afterwards is what applies a new typeface or title extra at an unchanged size.
        typeface = style.typeface;
        boldExtra = style.titleExtra;
        setTextSize(style.textSize);
        updatePaints();
    }

    public final void setDensity(int ic)
    {
        if (ic != boldExtra)
        {
            boldExtra = ic;
            // Integer math: if dpToPx(75) is 150 px and ic is 6, the height becomes 150 × 6 / 30 =
            // 30 px. The field is static, so every instance sees it.
            indentWidth = AppUtils.dpToPx(75.0F) * boldExtra / 30;
            updatePaints();
        }
    }

    /**
     * Skips work when the size is unchanged; a real change remeasures every table.
     */
    public final void setTextSize(int size)
    {
        if (size != textSize)
        {
            textSize = size;
            updatePaints();
        }
    }

    public final void updatePaints()
    {
        // Checked only when assertions are enabled.
        assert textSize > 0;

        normalPaint.setTextSize(textSize);
        normalPaint.setTypeface(typeface);

        boldPaint.setTextSize(textSize + boldExtra);
        boldPaint.setTypeface(typeface);

        // The measured strings are built once; the tables are remeasured on every call, since
        // size, typeface or boldExtra may have changed.
        if (asciiChars == null)
        {
            byte tmp[] = new byte[charLimit];
            for (int i = 0; i < charLimit; i++)
                tmp[i] = (byte)i;
            asciiChars = new String(tmp, Charset.forName("ISO-8859-1"));
            // The bytes 0 to 255 are decoded as ISO-8859-1, and the width tables and
            // charWidth() bound follow the decoded length.
            charLimit = asciiChars.length();
        }
        if (cjkChars == null)
        {
            // Builds the 23 characters U+2010 to U+2026 as little-endian UTF-16 byte pairs, low
            // byte first: the first pair is 0x10, 0x20.
            byte bytes[] = new byte[46];
            int chr = '\u2010';
            for (int i = 0; i < 23; i++)
            {
                bytes[i * 2] = (byte)chr;
                bytes[i * 2 + 1] = (byte)(chr >> 8);
                chr++;
                chr = (char)chr;
            }

            try
            {
                // UTF-16LE is a charset every Java platform must support, so the catch only logs.
                cjkChars = new String(bytes, "UTF-16LE");
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        // Allocated once at the size charLimit had then; later calls only refill them.
        if (asciiWidths == null)
            asciiWidths = new float[charLimit];
        if (asciiBoldWidths == null)
            asciiBoldWidths = new float[charLimit];
        for (int i = 0; i < charLimit; i++)
        {
            asciiWidths[i] = normalPaint.measureText(asciiChars, i, i + 1);
            asciiBoldWidths[i] = boldPaint.measureText(asciiChars, i, i + 1);
        }
        if (cjkWidths == null)
            cjkWidths = new float[23];
        if (cjkBoldWidths == null)
            cjkBoldWidths = new float[23];
        for (int i = 0; i < 23; i++)
        {
            cjkWidths[i] = normalPaint.measureText(cjkChars, i, i + 1);
            cjkBoldWidths[i] = boldPaint.measureText(cjkChars, i, i + 1);
        }

        // One sample character stands for the width of every character outside both tables.
        cjkWidth = normalPaint.measureText("\u56fd");
        cjkBoldWidth = boldPaint.measureText("\u56fd");
    }

    /**
     * Styles 31 to 36 are titles; lineHeight, charWidth, asciiWidthsFor, cjkWidthFor and paintFor
     * switch on the same six values, so they have to change together.
     */
    public static boolean isTitleStyle(byte lineStyle)
    {
        boolean flag = false;
        switch (lineStyle)
        {
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
            flag = true;
            break;

        default:
            flag = false;
            break;
        }
        return flag;
    }

    /**
     * Styles 43 and 44 are store lines: 43 is what the splitters insert and 44 the tip line from
     * addSubscribeTip; neither gets a paragraph indent in layout.
     */
    public static boolean isStoreStyle(byte lineStyle)
    {
        boolean flag = false;
        switch (lineStyle)
        {
        case 43:
        case 44:
            flag = true;
            break;

        default:
            flag = false;
            break;
        }
        return flag;
    }

    /**
     * Picks the ASCII width table measured with the paint that paintFor returns for the style, so
     * layout widths match drawing.
     */
    private float[] asciiWidthsFor(byte lineStyle)
    {
        float ret[];
        switch (lineStyle)
        {
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
            ret = asciiBoldWidths;
            break;

        default:
            ret = asciiWidths;
            break;
        }
        return ret;
    }

    private float cjkWidthFor(byte lineStyle)
    {
        float width;
        switch (lineStyle)
        {
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
            width = cjkBoldWidth;
            break;

        default:
            width = cjkWidth;
            break;
        }
        return width;
    }

    /**
     * Paint that draws rows of the given style; the width tables were measured with the same
     * paints, so drawn text matches the computed positions.
     */
    public final TextPaint paintFor(byte lineStyle)
    {
        TextPaint tp;
        switch (lineStyle)
        {
        case 31:
        case 32:
        case 33:
        case 34:
        case 35:
        case 36:
            tp = boldPaint;
            break;

        default:
            tp = normalPaint;
            break;
        }
        return tp;
    }

    private boolean hasStyles()
    {
        return styles.size() > 0;
    }

    /**
     * Round robin over styles: with three styles successive calls return indices 0, 1, 2, 0.
     * Returns null when the list is empty, so the splitters test hasStyles first.
     */
    private BookMeta.MBookStoreStyle nextStyle()
    {
        BookMeta.MBookStoreStyle bankStyle;
        if (styles.size() <= 0)
        {
            bankStyle = null;
        } else
        {
            int id = styleIndex++ % styles.size();
            bankStyle = styles.get(id);
        }
        return bankStyle;
    }

    public final void addChapter(ChapterRange r)
    {
        chapters.add(r);
    }

    public final void addChapterFirst(ChapterRange r)
    {
        chapters.add(0, r);
    }

    /**
     * Drops the first loaded chapter: lines come off the front up to and including the first
     * chapterEnd line, counter.front rises once per removed line whose isCounted holds, and the
     * first range goes. chapters must not be empty.
     */
    public final void removeFirstPage()
    {
        while ((lines.size() > 0))
        {
            Line line = lines.remove(0);
            if (line.isCounted())
            {
                counter.front++;
            }
            if (line.chapterEnd)
                break;
        }
        chapters.remove(0);
    }

    /**
     * Drops the last loaded chapter: lines come off the end until the line now last has
     * chapterEnd, so the previous chapter's closing line stays, counter.back falls for each
     * counted line removed, and the last range goes.
     */
    public final void removeLastPage()
    {
        if (lines.size() > 0)
        {
            while (true)
            {
                Line line = lines.remove(lines.size() - 1);
                if (line.isCounted())
                {
                    counter.back--;
                }
                if (lines.size() <= 0)
                    break;
                line = lines.get(lines.size() - 1);
                if (line.chapterEnd)
                    break;
            }
        }
        chapters.remove(chapters.size() - 1);
    }

    /**
     * Returns tmpPositions filled with one pair per character: the x position shifted by left at
     * even indices and the spacing value at odd ones. Only the first 2 × length entries are
     * meaningful; the rest are stale.
     */
    public final float[] fillPositions(TextItem item, float left, float spacing)
    {
        if (tmpPositions == null)
            tmpPositions = new float[512];
        // Growth: a need above the current size plus 512 is used exactly, otherwise the array
        // grows by 512. Example: 300 characters need 600 slots, more than 512, so a 1024-slot
        // array is made.
        if (item.length * 2 > tmpPositions.length)
        {
            int len;
            if (item.length * 2 > tmpPositions.length + 512)
                len = item.length * 2;
            else
                len = tmpPositions.length + 512;
            tmpPositions = new float[len];
        }
        for (int k = 0; k < item.length; k++)
        {
            tmpPositions[2 * k] = item.positions[k] + left;
            tmpPositions[2 * k + 1] = spacing;
        }

        return tmpPositions;
    }

    /**
     * Rebuilds remarks from the chapter ranges, turning each remark's range-relative offsets into
     * offsets over all loaded text, then reapplies every highlight to the items. A range's base is
     * the sum of the counts before it: with counts 1000 and 800, a remark at offset 50 of the
     * second range starts at 1050.
     */
    private void rebuildRemarks()
    {
        remarks.clear();
        // A remark spanning chapters is listed in each range it touches, so ids already handled
        // are skipped.
        HashSet<Long> seenIds = new HashSet<Long>();
        int offset = 0;
        for (int ck = 0; ck < chapters.size(); ck++)
        {
            ChapterRange cr = chapters.get(ck);
            if (cr.chapters != null)
            {
                int chapterLength = cr.count;
                int startOffset = cr.startIndex;
                int endOffset = cr.endIndex;
                for (int cjk = 0; cjk < cr.chapters.size(); cjk++)
                {
                    BookRemark rem = cr.chapters.get(cjk);
                    if (!seenIds.contains(rem.id))
                    {
                        int remStart = rem.beginOffset + offset;
                        int remEnd = rem.endOffset + offset;
                        // a remark starting in an earlier chapter is moved back over those chapters
                        if (rem.beginPos < startOffset)
                        {
                            int i1;
                            for (i1 = ck - 1; i1 >= 0; i1--)
                            {
                                remStart -= chapters.get(i1).count;
                                if (rem.beginPos >= chapters.get(i1).startIndex && rem.beginPos <= chapters.get(i1).endIndex)
                                {
                                    break;
                                }
                            }
                            // When no earlier range contains beginPos, every earlier count has
                            // been subtracted and the start is clamped to the beginning of the
                            // loaded text.
                            if (i1 < 0)
                            {
                                remStart = 0;
                            }
                        }
                        // An end past this range adds this range's count and each following count
                        // up to the range containing endPos; when no loaded range contains it, the
                        // end is pulled back by endOffset + 1.
                        if (rem.endPos > endOffset)
                        {
                            remEnd += chapterLength;
                            int i1;
                            for (i1 = ck + 1; i1 < chapters.size() &&
                                    (rem.endPos < chapters.get(i1).startIndex || rem.endPos > chapters.get(i1).endIndex);
                                    i1++)
                            {
                                remEnd += chapters.get(i1).count;
                            }
                            if (i1 >= chapters.size())
                            {
                                remEnd -= rem.endOffset + 1;
                            }
                        }
                        rem.start = remStart;
                        rem.end = remEnd;

                        int idx;
                        // Sorted insert after every remark with an equal or smaller start.
                        for (idx = 0; idx < remarks.size() && remarks.get(idx).start <= rem.start; idx++) { }
                        remarks.add(idx, rem);
                        seenIds.add(rem.id);
                    }
                }
            }
            offset += cr.count;
        }

        // addRemarkRange returns the item index where it stopped; stepping back one lets the next
        // remark, which starts at or after this one, begin at the last item touched instead of
        // item 0. Starting at 1 makes the first call begin at item 0.
        int pageIndex = 1;
        for (int i = 0; i < remarks.size(); i++)
        {
            BookRemark rem = remarks.get(i);
            pageIndex--;
            pageIndex = addRemarkRange(pageIndex, rem.start, rem.end, rem.id, rem.comment, rem.color);
        }
    }

    /**
     * Adds a remark, merging it with stored remarks it overlaps. Returns the new id, -1 when an
     * existing remark already covers it, or Config.AddBookRemark's result when that is not
     * positive, in which case no list changes. rs collects the ids of merged remarks.
     */
    public final long addRemark(BookRemark r)
    {
        HashSet<Long> rs = new HashSet<Long>();
        boolean hasDup = false;
        // Scanning from the end of the start-ordered list, the loop stops at the first remark that
        // ends before r starts.
        for (int i = remarks.size() - 1; i >= 0; i--)
        {
            BookRemark rr = remarks.get(i);
            if (rr.start <= r.end)
            {
                if (rr.end < r.start)
                    break;
                // An existing remark covering r completely wins and nothing is stored.
                if (rr.start <= r.start && rr.end >= r.end)
                {
                    return -1L;
                }
                // An overlap reaching past r's end extends r to that end and appends its comment;
                // one starting earlier extends r's start and puts its comment first. A remark
                // inside r only contributes its comment and leaves hasDup unset.
                if (rr.end > r.end)
                {
                    r.end = rr.end;
                    r.endPos = rr.endPos;
                    r.endOffset = rr.endOffset;
                    if (StringUtils.isNotEmpty(rr.comment))
                        r.comment += rr.comment;
                    hasDup = true;
                }
                else if (rr.start < r.start)
                {
                    r.start = rr.start;
                    r.beginPos = rr.beginPos;
                    r.beginOffset = rr.beginOffset;
                    if (StringUtils.isNotEmpty(rr.comment))
                        r.comment = (new StringBuilder(String.valueOf(rr.comment))).append(r.comment).toString();
                    hasDup = true;
                }
                else
                if (StringUtils.isNotEmpty(rr.comment))
                    r.comment = (new StringBuilder(String.valueOf(rr.comment))).append(r.comment).toString();
                rs.add(rr.id);
            }
        }

        // Only when r's bounds grew is its content rebuilt from the items.
        if (hasDup)
        {
            // collect the text covered by the merged range
            StringBuilder text = new StringBuilder();
            for (int j = 0; j < items.size(); j++)
            {
                TextItem item = items.get(j);
                // Store and image rows add nothing; rows ending before r.start are skipped and the
                // walk stops at the first row starting after r.end.
                if (!item.isStoreItem() && !item.isImage() && item.offset + item.visibleLength() >= r.start)
                {
                    if (item.offset > r.end)
                        break;
                    boolean whole;
                    int from;
                    if (item.offset < r.start)
                    {
                        // r.end is inclusive: a 30-character item at offset 100 with r from 110 to
                        // 120 gives from 10 and end 21, the 11 characters 110 to 120.
                        from = r.start - item.offset;
                        whole = false;
                    }
                    else
                    {
                        whole = true;
                        from = 0;
                    }
                    int end;
                    if (item.offset + item.visibleLength() > r.end)
                    {
                        end = r.end - item.offset + 1;
                        whole = false;
                    }
                    else
                    {
                        end = item.visibleLength();
                    }
                    if (whole)
                        text.append(item.text);
                    else
                        text.append(item.text.substring(from, end));
                    // Rows ending a source line add a newline, so the content keeps paragraph
                    // breaks; a final newline is removed below.
                    if (item.lineEnd)
                        text.append('\n');
                }
            }
            if (text.length() > 0 && text.charAt(text.length() - 1) == '\n')
                text.deleteCharAt(text.length() - 1);
            r.content = text.toString();
        }

        // Storage comes first; merged remarks are removed from the ranges, from remarks and from
        // storage only after the new one has a positive id.
        long id = Config.AddBookRemark(r);
        if (id > 0L)
        {
            r.id = id;
            if (!rs.isEmpty())
            {
                for (Long mergedId : rs)
                {
                    for (int j = 0; j < chapters.size(); j++)
                    {
                        ChapterRange crx = chapters.get(j);
                        if (crx.chapters != null)
                        {
                            for (int k = 0; k < crx.chapters.size(); k++)
                            {
                                if (crx.chapters.get(k).id == mergedId.longValue())
                                {
                                    crx.chapters.remove(k);
                                    break;
                                }
                            }
                        }
                    }
                }

                for (int i1 = remarks.size() - 1; i1 >= 0; i1--)
                {
                    if (rs.contains(remarks.get(i1).id))
                    {
                        remarks.remove(i1);
                    }
                }

                Config.DeleteBookRemarks(rs);
            }

            // r is attached to every range whose book positions overlap beginPos to endPos, so a
            // remark over two chapters appears in both; rebuildRemarks deduplicates by id.
            for (int ii = 0; ii < chapters.size(); ii++)
            {
                ChapterRange crt = chapters.get(ii);
                if (crt.startIndex <= r.endPos && crt.endIndex >= r.beginPos)
                {
                    if (crt.chapters == null)
                        crt.chapters = new ArrayList<BookRemark>();
                    crt.chapters.add(r);
                }
            }

            // Sorted insert by start, then the marks are applied starting from item 0.
            int i1;
            for (i1 = 0; i1 < remarks.size() && remarks.get(i1).start <= r.start; i1++) { }
            remarks.add(i1, r);
            addRemarkRange(0, r.start, r.end, id, r.comment, r.color);
            return id;
        }
        return id;
    }

    /**
     * Linear search; null when no remark has the id.
     */
    public final BookRemark findRemark(long remarkId)
    {
        BookRemark rem = null;
        for (int i = 0; i < remarks.size(); i++)
        {
            rem = remarks.get(i);
            if (rem.id == remarkId)
            {
                break;
            }
            rem = null;
        }
        return rem;
    }

    /**
     * Drops items for good and empties the static caches shared with other instances; methods that
     * read items cannot be used on this instance afterwards.
     */
    public final void release()
    {
        if (items != null)
        {
            items.clear();
            items = null;
        }
        imageSizeCache.clear();
        bitmapCache.clear();
        pendingBitmapCache.clear();
    }

    /**
     * Deletes from storage first; only on success is the remark taken out of every range and out
     * of remarks, and its marks cleared from the items. Otherwise returns false and memory is
     * untouched.
     */
    public final boolean deleteRemark(long remarkId)
    {
        if (Config.DeleteBookRemark(remarkId))
        {
            for (int i = 0; i < chapters.size(); i++)
            {
                ChapterRange crx = chapters.get(i);
                if (crx.chapters != null)
                {
                    for (int j = 0; j < crx.chapters.size(); j++)
                    {
                        if (crx.chapters.get(j).id == remarkId)
                        {
                            crx.chapters.remove(j);
                            break;
                        }
                    }

                }
            }

            BookRemark rem = null;
            for (int i1 = 0; i1 < remarks.size(); i1++)
            {
                rem = remarks.get(i1);
                if (rem.id == remarkId)
                {
                    remarks.remove(i1);
                    break;
                }
                rem = null;
            }
            if (rem != null)
            {
                // rid -1 selects the clearing path, which removes every mark overlapping the
                // range, whatever remark it carries.
                addRemarkRange(0, rem.start, rem.end, -1L, "", 0);
            }
            return true;
        }
        else
        {
            return false;
        }
    }

    // Applies (rid > 0) or clears (rid <= 0) the highlight of a remark on the laid-out items.
    private int addRemarkRange(int it, int startOffset, int endOffset, long rid, String note, int color)
    {
        // Walks items from index it, skipping rows that end at or before startOffset and stopping
        // at the first row that begins after endOffset. rm ends up holding the mark made on the
        // last row touched.
        CharPosition rm = null;
        for (; it < items.size(); it++)
        {
            TextItem pt = items.get(it);
            if (pt.offset + pt.visibleLength() > startOffset)
            {
                if (pt.offset > endOffset)
                    break;
                if (rid > 0L)
                {
                    if (pt.marks == null)
                    {
                        pt.marks = new ArrayList<CharPosition>();
                    }
                    rm = new CharPosition();
                    // Mark bounds are indices inside the row: for a row at offset 200 with visible
                    // length 40 and 2 trailing blanks, the range 210 to 500 gives start 10 and end
                    // 37.
                    if (pt.offset < startOffset)
                    {
                        rm.start = startOffset - pt.offset;
                    }
                    else
                    {
                        rm.start = pt.firstIndex;
                    }
                    if (pt.offset + pt.visibleLength() > endOffset)
                    {
                        rm.end = endOffset - pt.offset;
                    }
                    else
                    {
                        rm.end = pt.visibleLength() - pt.trailingBlanks - 1;
                    }
                    rm.complete = false;
                    rm.remarkId = rid;
                    rm.note = note;
                    rm.color = color;
                    boolean hasMerged = false;
                    int idx = 0;
                    boolean hasAppend;
                    // Merges rm into the row's start-ordered marks: marks ending before rm are
                    // skipped, overlapping ones are removed and widen it, and rm is inserted
                    // before the first mark lying wholly after it or at the end. Absorbed marks
                    // take on this remark's id, note and color.
                    while (true)
                    {
                        if (idx < pt.marks.size())
                        {
                            CharPosition r2 = pt.marks.get(idx);
                            if (r2.end < rm.start)
                            {
                                idx++;
                                continue;
                            }
                            if (r2.start <= rm.end)
                            {
                                // overlapping marks are merged into the new one
                                if (r2.start < rm.start)
                                    rm.start = r2.start;
                                if (r2.end > rm.end)
                                    rm.end = r2.end;
                                pt.marks.remove(idx);
                                hasMerged = true;
                                continue;
                            }
                            if (!hasMerged)
                            {
                                pt.marks.add(idx, rm);
                                hasAppend = true;
                                break;
                            }
                        }
                        hasAppend = false;
                        break;
                    }
                    if (!hasAppend)
                    {
                        pt.marks.add(idx, rm);
                    }
                }
                else if (pt.marks != null)
                {
                    // Clearing: marks are start-ordered, so the scan stops at the first mark
                    // starting after endOffset and removes the overlapping ones before it.
                    CharPosition r2;
                    for (Iterator<CharPosition> ii = pt.marks.iterator(); ii.hasNext();)
                    {
                        r2 = ii.next();
                        if (r2.start + pt.offset > endOffset)
                            break;
                        if (r2.end + pt.offset >= startOffset)
                            ii.remove();
                    }
                }
            }
        }

        // Only the mark on the last row of the range gets complete, and only when applying with
        // non-negative bounds.
        if (rm != null &&
                rm.remarkId > 0L &&
                rm.start >= 0 &&
                rm.end >= 0)
        {
            rm.complete = true;
        }
        // The index where the walk stopped, either the first row past the range or items.size();
        // rebuildRemarks resumes from here.
        return it;
    }

    /**
     * Splits a chapter at each newline, keeping the break in the line text: the first line becomes
     * a title (style 33) followed by a blank style-45 line, the rest become body lines carrying
     * the chapter index. With relayout the lines are appended and counted in counter.back;
     * otherwise they are inserted at the front in order through nRow and counted in counter.front.
     */
    private int splitPlainText(String text, boolean relayout, int charpter)
    {
        if (text != null)
        {
            if (relayout)
            {
                if (text.length() > 0)
                {
                    boolean bFirst = true;
                    while (true)
                    {
                        int startIndex = text.indexOf('\n');
                        if (startIndex == -1)
                        {
                            // The fragment after the last newline has no break; an empty one adds
                            // no line but the chapter is still counted.
                            if (text != null && text.length() > 0)
                            {
                                Line l = new Line(text, (byte)0, false, charpter);
                                lines.add(l);
                            }
                            counter.back++;
                            // Example with interval 2: counter.back goes to 1, then 2, so every
                            // second appended chapter gets a store line. It is added before the
                            // flags below, so it becomes the chapter's last line.
                            if (hasStyles() && counter.back % commentInterval == 0)
                            {
                                BookMeta.MBookStoreStyle bs = nextStyle();
                                Line l = new Line(bs.name, (byte)43, false, charpter);
                                l.flag = 1;
                                BookStoreInfo info = new BookStoreInfo();
                                info.style = bs;
                                l.info = info;
                                lines.add(l);
                            }
                            // The chapter's last line gets flag 1 and chapterEnd, which the
                            // removal methods and the store-line counting read.
                            if (lines.size() > 0)
                            {
                                lines.get(lines.size() - 1).flag = 1;
                                lines.get(lines.size() - 1).chapterEnd = true;
                            }
                            return 0;
                        }
                        String currText = text.substring(0, startIndex + 1);
                        Line l;
                        if (bFirst)
                        {
                            Line title = new Line(currText, (byte)33, false, charpter);
                            lines.add(title);
                            // The title keeps the text; a blank separator takes the first body
                            // line's place, and later iterations continue with the remaining text.
                            l = new Line("", (byte)45, false, charpter);
                            bFirst = false;
                        }
                        else
                        {
                            l = new Line(currText, (byte)0, false, charpter);
                        }
                        lines.add(l);
                        text = text.substring(startIndex + 1);
                    }
                }
            }
            else if (text.length() > 0)
            {
                boolean bFirst = true;
                int nRow = 0;
                while (true)
                {
                    int startIndex = text.indexOf('\n');
                    if (startIndex == -1)
                    {
                        if (text != null && text.length() > 0)
                        {
                            Line l = new Line(text, (byte)0, false, charpter);
                            lines.add(nRow, l);
                            nRow++;
                        }
                        // Front chapters test counter.front before decrementing it: with interval
                        // 2, the first prepended chapter (0) gets a store line, the second (-1)
                        // does not, the third (-2) does.
                        if (hasStyles() && counter.front % commentInterval == 0)
                        {
                            BookMeta.MBookStoreStyle bs = nextStyle();
                            Line l = new Line(bs.name, (byte)43, false, charpter);
                            l.flag = 1;
                            BookStoreInfo info = new BookStoreInfo();
                            info.style = bs;
                            l.info = info;
                            lines.add(nRow, l);
                            nRow++;
                        }
                        counter.front--;
                        // nRow - 1 is the last prepended line, which closes this chapter.
                        if (nRow > 0)
                        {
                            lines.get(nRow - 1).flag = 1;
                            lines.get(nRow - 1).chapterEnd = true;
                        }
                        return 0;
                    }
                    String currText = text.substring(0, startIndex + 1);
                    Line l;
                    if (bFirst)
                    {
                        Line title = new Line(currText, (byte)33, false, charpter);
                        lines.add(nRow, title);
                        l = new Line("", (byte)45, false, charpter);
                        nRow++;
                        bFirst = false;
                    }
                    else
                    {
                        l = new Line(currText, (byte)0, false, charpter);
                    }
                    lines.add(nRow, l);
                    text = text.substring(startIndex + 1);
                    nRow++;
                }
            }
        }
        return 0;
    }

    /**
     * Marks as a title every line that ContentsLoader matches at the running offset. Lines of 64
     * chars or more are never tested.
     */
    private int splitByContents(String text, boolean relayout)
    {
        // Appended text is matched from ContentsLoader.getNextOffset and prepended text from
        // getPrevOffset, each plus the characters already walked. A line is a title when match
        // returns 0; the line before it then gets flag 1 and a blank style-45 line follows the
        // title.
        if (text != null)
        {
            int consumed = 0;
            int matchedOffset = 0;
            // The relayout loop only leaves by returning, so the prepend code after it runs only
            // when relayout is false.
            if (relayout)
            {
                int size = lines.size();
                while (true)
                {
                    int startIndex = text.indexOf('\n');
                    if (startIndex == -1)
                    {
                        if (text != null && text.length() > 0)
                        {
                            Line l;
                            if (ContentsLoader.getInstance().match(consumed + ContentsLoader.getInstance().getNextOffset(), text) == 0)
                            {
                                if (lines.size() > 0)
                                {
                                    lines.get(lines.size() - 1).flag = 1;
                                }
                                l = new Line(text, (byte)33, true, 0);
                            }
                            else
                            {
                                l = new Line(text, (byte)0, true, 0);
                            }
                            lines.add(l);
                        }
                        if (size > 0)
                        {
                            // the unfinished last line of the previous part takes the style of its continuation
                            Line prev = lines.get(size - 1);
                            if (prev.incomplete && lines.size() > size)
                            {
                                lines.get(size).style = prev.style;
                                // A continued title also needs the blank separator that full title
                                // lines get.
                                if (isTitleStyle(prev.style))
                                {
                                    Line blank = new Line("", (byte)45, false, 0);
                                    lines.add(size + 1, blank);
                                }
                            }
                        }
                        if (lines.size() > 0)
                        {
                            lines.get(lines.size() - 1).chapterEnd = true;
                        }
                        // Counts each flag-1 line among the new lines in counter.back; on the
                        // interval a store line is inserted after it and takes over its flag and
                        // chapterEnd, and size++ steps past the store line.
                        for (; size < lines.size(); size++)
                        {
                            Line line = lines.get(size);
                            if (line.flag == 1)
                            {
                                counter.back++;
                                if (hasStyles() && counter.back % commentInterval == 0)
                                {
                                    BookMeta.MBookStoreStyle bs = nextStyle();
                                    Line l = new Line(bs.name, (byte)43, false, 0);
                                    l.flag = 1;
                                    l.chapterEnd = line.chapterEnd;
                                    BookStoreInfo info = new BookStoreInfo();
                                    info.style = bs;
                                    l.info = info;
                                    size++;
                                    lines.add(size, l);
                                    line.flag = 0;
                                    line.chapterEnd = false;
                                }
                            }
                        }
                        return 0;
                    }
                    String currText = text.substring(0, startIndex + 1);
                    int result;
                    if (currText.length() < 64)
                    {
                        result = ContentsLoader.getInstance().match(ContentsLoader.getInstance().getNextOffset() + matchedOffset, currText);
                    }
                    else
                    {
                        result = -1;
                    }
                    Line l;
                    if (result == 0)
                    {
                        if (lines.size() > 0)
                        {
                            lines.get(lines.size() - 1).flag = 1;
                        }
                        Line title = new Line(currText, (byte)33, false, 0);
                        lines.add(title);
                        l = new Line("", (byte)45, false, 0);
                    }
                    else
                    {
                        l = new Line(currText, (byte)0, false, 0);
                    }
                    lines.add(l);
                    consumed += startIndex + 1;
                    // A -2 result keeps matchedOffset where it was, so following lines are matched
                    // from the same offset; any other result moves it to the characters consumed.
                    matchedOffset = result != -2 ? consumed : matchedOffset;
                    text = text.substring(startIndex + 1);
                }
            }
            // Prepend path: lines go in at nRow, so the new text ends up in order ahead of the
            // existing lines.
            int offset = 0;
            int nRow = 0;
            while (true)
            {
                int startIndex = text.indexOf('\n');
                if (startIndex == -1)
                {
                    if (text != null && text.length() > 0)
                    {
                        Line l;
                        if (ContentsLoader.getInstance().match(offset + ContentsLoader.getInstance().getPrevOffset(), text) == 0)
                        {
                            if (nRow > 0)
                            {
                                lines.get(nRow - 1).flag = 1;
                            }
                            l = new Line(text, (byte)33, true, 0);
                        }
                        else
                        {
                            l = new Line(text, (byte)0, true, 0);
                        }
                        lines.add(nRow, l);
                        int next = nRow + 1;
                        // The fragment continues into the first existing line, so that line takes
                        // the fragment's style, and a title gets a blank separator after it unless
                        // one is already there.
                        if (lines.size() > next)
                        {
                            lines.get(next).style = l.style;
                            if (isTitleStyle(l.style))
                            {
                                if (lines.size() > next + 1)
                                {
                                    if (lines.get(next + 1).style != 45)
                                    {
                                        Line blank = new Line("", (byte)45, false, 0);
                                        lines.add(next + 1, blank);
                                    }
                                }
                                else
                                {
                                    Line blank = new Line("", (byte)45, false, 0);
                                    lines.add(next + 1, blank);
                                }
                            }
                        }
                        nRow = next;
                    }
                    // nRow - 1 is the last prepended line, which closes this part.
                    if (nRow > 0)
                    {
                        lines.get(nRow - 1).chapterEnd = true;
                    }
                    if (nRow > 0)
                    {
                        // Walks the prepended lines backwards, inserting store lines after flag-1
                        // lines and decrementing counter.front; inserting at i + 1 leaves the
                        // indices still to visit unchanged.
                        for (int i = nRow - 1; i >= 0; i--)
                        {
                            Line line = lines.get(i);
                            if (line.flag == 1)
                            {
                                if (hasStyles() && counter.front % commentInterval == 0)
                                {
                                    BookMeta.MBookStoreStyle bs = nextStyle();
                                    Line l = new Line(bs.name, (byte)43, false, 0);
                                    l.flag = 1;
                                    l.chapterEnd = line.chapterEnd;
                                    BookStoreInfo info = new BookStoreInfo();
                                    info.style = bs;
                                    l.info = info;
                                    lines.add(i + 1, l);
                                    line.flag = 0;
                                    line.chapterEnd = false;
                                }
                                counter.front--;
                            }
                        }
                    }
                    return 0;
                }
                String currText = text.substring(0, startIndex + 1);
                int result;
                if (currText.length() < 64)
                {
                    result = ContentsLoader.getInstance().match(ContentsLoader.getInstance().getPrevOffset() + offset, currText);
                }
                else
                {
                    result = -1;
                }
                int pos;
                Line l;
                if (result == 0)
                {
                    if (nRow > 0)
                    {
                        lines.get(nRow - 1).flag = 1;
                    }
                    Line title = new Line(currText, (byte)33, false, 0);
                    lines.add(nRow, title);
                    pos = nRow + 1;
                    l = new Line("", (byte)45, false, 0);
                }
                else
                {
                    l = new Line(currText, (byte)0, false, 0);
                    pos = nRow;
                }
                lines.add(pos, l);
                nRow = pos + 1;
                // Same rule as matchedOffset: a -2 result leaves the offset unchanged.
                offset = result != -2 ? startIndex + 1 + offset : offset;
                text = text.substring(startIndex + 1);
            }
        }
        return 0;
    }

    private int splitByRegex(String s, boolean relayout)
    {
        // With a chapter table in TxtPager, titles are the lines whose first visible character
        // TxtPager.isChapterStart accepts; without one, the regex patterns further down detect
        // them. Either way a title gets a blank style-45 line after it and the line before it flag
        // 1, or flag 2 near the very start, which the store-line counting skips.
        if (TxtPager.getInstance().hasChapters())
        {
            if (s != null)
            {
                String leftStr = s;
                int titleThreshold;
                // Minimum trimmed length for a table title: 3 in chapter mode 0, 1 otherwise;
                // lines of 64 or more characters never count.
                if (TxtPager.getInstance().getChapterMode() == 0)
                    titleThreshold = 3;
                else
                    titleThreshold = 1;
                int idx = 0;
                if (relayout)
                {
                    // Flag 2 is used only while the page index is 0 and the title lies within the
                    // first 100 characters of this text.
                    boolean nearStart = TxtPager.getInstance().getPageIndex() == 0;
                    int size = lines.size();
                    // Base offset of the current block; isChapterStart receives it together with
                    // the offset inside this text.
                    int chapterOffset = (int) TxtPager.getInstance().getBlockPos(TxtPager.getInstance().getPageIndex());
                    while (true)
                    {
                        int startIndex = leftStr.indexOf('\n');
                        if (startIndex == -1)
                        {
                            if (leftStr != null && leftStr.length() > 0)
                            {
                                String paraStartStr = TextSearcher.trimStart(leftStr);
                                // Length removed by TextSearcher.trimStart, so the tested offset
                                // is the paragraph's first visible character: 3 blanks at idx 120
                                // test 123.
                                int paraStartPrePos = leftStr.length() - paraStartStr.length();
                                Line l;
                                if (TxtPager.getInstance().isChapterStart(chapterOffset, paraStartPrePos + idx))
                                {
                                    l = new Line(leftStr, (byte)33, true, 0);
                                    if (lines.size() > 0)
                                    {
                                        if (nearStart && idx < 100)
                                            lines.get(lines.size() - 1).flag = 2;
                                        else
                                            lines.get(lines.size() - 1).flag = 1;
                                    }
                                }
                                else
                                {
                                    l = new Line(leftStr, (byte)0, true, 0);
                                }
                                lines.add(l);
                            }
                            if (lines.size() > 0)
                            {
                                lines.get(lines.size() - 1).chapterEnd = true;
                            }
                            if (size > 0)
                            {
                                // the unfinished last line of the previous part takes the style of its continuation
                                Line prev = lines.get(size - 1);
                                if (prev.incomplete && lines.size() > size)
                                {
                                    lines.get(size).style = prev.style;
                                    if (isTitleStyle(prev.style))
                                    {
                                        Line blank = new Line("", (byte)45, false, 0);
                                        lines.add(size + 1, blank);
                                    }
                                }
                            }
                            for (; size < lines.size(); size++)
                            {
                                Line line = lines.get(size);
                                if (line.flag == 1)
                                {
                                    counter.back++;
                                    if (hasStyles() && counter.back % commentInterval == 0)
                                    {
                                        BookMeta.MBookStoreStyle bs = nextStyle();
                                        Line l = new Line(bs.name, (byte)43, false, 0);
                                        l.flag = 1;
                                        l.chapterEnd = line.chapterEnd;
                                        BookStoreInfo info = new BookStoreInfo();
                                        info.style = bs;
                                        l.info = info;
                                        size++;
                                        lines.add(size, l);
                                        line.flag = 0;
                                        line.chapterEnd = false;
                                    }
                                }
                            }
                            return 0;
                        }
                        boolean isTitle = false;
                        String currText = leftStr.substring(0, startIndex + 1);
                        String paraStartStr = TextSearcher.trimStart(currText);
                        int paraStartPrePos = currText.length() - paraStartStr.length();
                        String stripped = TextSearcher.trimEnd(paraStartStr);
                        if (stripped.length() >= titleThreshold && stripped.length() < 64
                                && TxtPager.getInstance().isChapterStart(chapterOffset, paraStartPrePos + idx))
                        {
                            isTitle = true;
                        }
                        Line l;
                        if (isTitle)
                        {
                            if (lines.size() > 0)
                            {
                                if (nearStart && idx < 100)
                                    lines.get(lines.size() - 1).flag = 2;
                                else
                                    lines.get(lines.size() - 1).flag = 1;
                            }
                            Line title = new Line(currText, (byte)33, false, 0);
                            lines.add(title);
                            l = new Line("", (byte)45, false, 0);
                        }
                        else
                        {
                            l = new Line(currText, (byte)0, false, 0);
                        }
                        lines.add(l);
                        leftStr = leftStr.substring(startIndex + 1);
                        // idx tracks where the next line starts inside this text.
                        idx = startIndex + 1 + idx;
                    }
                }
                // Prepend path, reached only without relayout; it reads getCurrentPage where the
                // append path reads getPageIndex.
                boolean nearStart = TxtPager.getInstance().getCurrentPage() == 0;
                int chapterOffset = (int) TxtPager.getInstance().getBlockPos(TxtPager.getInstance().getCurrentPage());
                int nRow = 0;
                while (true)
                {
                    int startIndex = leftStr.indexOf('\n');
                    if (startIndex == -1)
                    {
                        if (leftStr != null && leftStr.length() > 0)
                        {
                            String paraStartStr = TextSearcher.trimStart(leftStr);
                            int paraStartPrePos = leftStr.length() - paraStartStr.length();
                            Line l;
                            if (TxtPager.getInstance().isChapterStart(chapterOffset, paraStartPrePos + idx))
                            {
                                if (nRow > 0)
                                {
                                    if (nearStart && idx < 100)
                                        lines.get(nRow - 1).flag = 2;
                                    else
                                        lines.get(nRow - 1).flag = 1;
                                }
                                l = new Line(leftStr, (byte)33, true, 0);
                            }
                            else
                            {
                                l = new Line(leftStr, (byte)0, true, 0);
                            }
                            lines.add(nRow, l);
                            int next = nRow + 1;
                            if (next > 0)
                            {
                                lines.get(next - 1).chapterEnd = true;
                            }
                            // The fragment continues into the first existing line, which takes its
                            // style; a title gets a blank separator after that line unless one is
                            // there.
                            if (lines.size() > next)
                            {
                                lines.get(next).style = l.style;
                                if (isTitleStyle(l.style))
                                {
                                    if (lines.size() <= next + 1)
                                    {
                                        Line blank = new Line("", (byte)45, false, 0);
                                        lines.add(next + 1, blank);
                                    }
                                    else if (lines.get(next + 1).style != 45)
                                    {
                                        Line blank = new Line("", (byte)45, false, 0);
                                        lines.add(next + 1, blank);
                                    }
                                }
                            }
                            nRow = next;
                        }
                        else if (nRow > 0)
                        {
                            lines.get(nRow - 1).chapterEnd = true;
                        }
                        if (nRow > 0)
                        {
                            // Backward pass over the prepended lines, inserting store lines after
                            // flag-1 lines and decrementing counter.front.
                            for (int i = nRow - 1; i >= 0; i--)
                            {
                                Line line = lines.get(i);
                                if (line.flag == 1)
                                {
                                    if (hasStyles() && counter.front % commentInterval == 0)
                                    {
                                        BookMeta.MBookStoreStyle bs = nextStyle();
                                        Line l = new Line(bs.name, (byte)43, false, 0);
                                        l.flag = 1;
                                        l.chapterEnd = line.chapterEnd;
                                        BookStoreInfo info = new BookStoreInfo();
                                        info.style = bs;
                                        l.info = info;
                                        lines.add(i + 1, l);
                                        line.flag = 0;
                                        line.chapterEnd = false;
                                    }
                                    counter.front--;
                                }
                            }
                        }
                        return 0;
                    }
                    boolean isTitle = false;
                    String currText = leftStr.substring(0, startIndex + 1);
                    String paraStartStr = TextSearcher.trimStart(currText);
                    int paraStartPrePos = currText.length() - paraStartStr.length();
                    String stripped = TextSearcher.trimEnd(paraStartStr);
                    if (stripped.length() >= titleThreshold && stripped.length() < 64
                            && TxtPager.getInstance().isChapterStart(chapterOffset, paraStartPrePos + idx))
                    {
                        isTitle = true;
                    }
                    int pos;
                    Line l;
                    if (isTitle)
                    {
                        if (nRow > 0)
                        {
                            if (nearStart && idx < 100)
                                lines.get(nRow - 1).flag = 2;
                            else
                                lines.get(nRow - 1).flag = 1;
                        }
                        Line title = new Line(currText, (byte)33, false, 0);
                        lines.add(nRow, title);
                        pos = nRow + 1;
                        l = new Line("", (byte)45, false, 0);
                    }
                    else
                    {
                        l = new Line(currText, (byte)0, false, 0);
                        pos = nRow;
                    }
                    lines.add(pos, l);
                    leftStr = leftStr.substring(startIndex + 1);
                    idx += startIndex + 1;
                    nRow = pos + 1;
                }
            }
        }
        else if (s != null)
        {
            // Regex mode: TextSearcher gets two match patterns per chapter mode, a filter pattern
            // in mode 0 and a quote pattern in all modes, and titleThreshold becomes 3, 1 or 2.
            String leftChars = s;
            int nChapterPosMode = TxtPager.getInstance().getChapterMode();
            int titleThreshold;
            if (nChapterPosMode == 0)
            {
                TextSearcher.getInstance().compilePatterns("[\u7b2c]?[\\s]*[0-9\u25cb\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u767e\u4f70\u5343\u4edf\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f\u4e24\u3007]+[\\s]*[\u7ae0\u8282\u5377\u96c6\u56de]",
                        "[\u7b2c]?[0-9\u25cb\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u767e\u4f70\u5343\u4edf\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f\u4e0a\u4e2d\u4e0b]+[\u7ae0\u8282\u96c6\u56de]+[\\s\\.\\)\\]\u3000\u3001\u3011\uff09]*");
                TextSearcher.getInstance().setFilterPattern("^chapter[\\s]*[0-9]+");
                titleThreshold = 3;
            }
            else if (nChapterPosMode == 1)
            {
                TextSearcher.getInstance().compilePatterns("[0-9\u25cb\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u767e\u4f70\u5343\u4edf\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f\u2606\u2605]+[\u7ae0\u8282\u96c6\u56de]?[\\s\\.\\)\\]\u2022\u3000\u3001\u3011\uff09\r]+",
                        "[\u7b2c]?[0-9\u25cb\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u767e\u4f70\u5343\u4edf\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f\u4e0a\u4e2d\u4e0b]+[\u7ae0\u8282\u96c6\u56de]+[\\s\\.\\)\\]\u3000\u3001\u3011\uff09]*");
                titleThreshold = 1;
            }
            else
            {
                TextSearcher.getInstance().compilePatterns("^[\\s]*(([\\[\u3010]?\u6b63\u6587[\\]\u3011]?)|([\u7ae0\u5377][0-9\u25cb\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u767e\u4f70\u5343\u4edf\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f\u4e24\u3007]+))[\\s\u3000\u3001\u3011\uff09]+",
                        "[\u7b2c]?[0-9\u25cb\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396\u62fe\u767e\u4f70\u5343\u4edf\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19\uff2f\u4e0a\u4e2d\u4e0b]+[\u7ae0\u8282\u96c6\u56de]+[\\s\\.\\)\\]\u3000\u3001\u3011\uff09]*");
                titleThreshold = 2;
            }
            TextSearcher.getInstance().setQuotePattern("[\u3001\uff0c\uff1a\uff1b\u2018\u2019\u201c\u201d]");

            // findMatchRange fills nums, which the checks below use as start and end index of the
            // match in the caption; strOneNumber and one_nums hold the last numbered title and its
            // match, the base isDuplicateChapter compares candidates against.
            int nums[] = new int[2];
            String strOneNumber = null;
            int one_nums[] = new int[2];
            // titles closer than 400 chars to the previous one are ignored
            int nLastTitleSeparator = -401;
            if (relayout)
            {
                boolean nearStart = TxtPager.getInstance().getPageIndex() == 0;
                int size = lines.size();
                String pending = null;
                boolean firstAddedIsTitle = false;
                int alreadyConsumed = 0;
                if (size > 0)
                {
                    // find the last title of the already laid-out text to compare chapter numbers with
                    nLastTitleSeparator = 0;
                    // Going back from the end, each line's length is subtracted until a flagged
                    // line is found, so nLastTitleSeparator becomes minus the characters since
                    // that boundary: after 300 characters it is -300, and a new title then needs
                    // alreadyConsumed of at least 100.
                    for (int i = size - 1; i >= 0; i--)
                    {
                        Line line = lines.get(i);
                        if (line.flag == 1 || line.flag == 2)
                        {
                            String caption = "";
                            for (int cnt = i + 1; cnt < size; cnt++)
                            {
                                Line curr = lines.get(cnt);
                                if (!isTitleStyle(curr.style))
                                    break;
                                caption += curr.text;
                            }
                            // The caption is the text of the title-style lines after the flagged
                            // line without its final line break; a caption with no break is not
                            // used.
                            if (caption.endsWith("\r\n"))
                            {
                                strOneNumber = caption.substring(0, caption.length() - 2);
                            }
                            else if (caption.endsWith("\n"))
                            {
                                strOneNumber = caption.substring(0, caption.length() - 1);
                            }
                            else
                            {
                                strOneNumber = null;
                            }
                            if (strOneNumber != null && strOneNumber.length() > 0)
                            {
                                strOneNumber = TextSearcher.trim(strOneNumber);
                                if (strOneNumber.length() >= titleThreshold)
                                {
                                    int posDetectLength = 20;
                                    if (nChapterPosMode == 1)
                                        posDetectLength = 3;
                                    else if (nChapterPosMode == 2)
                                        posDetectLength = 3;
                                    // posDetectLength is 20 in mode 0 and 3 in modes 1 and 2; a
                                    // caption whose match start comes back -1 is dropped as
                                    // comparison base.
                                    TextSearcher.getInstance().findMatchRange(strOneNumber, one_nums, posDetectLength, nChapterPosMode);
                                    if (one_nums[0] == -1)
                                        strOneNumber = null;
                                    break;
                                }
                                if (strOneNumber.length() <= 2)
                                    strOneNumber = null;
                            }
                            break;
                        }
                        nLastTitleSeparator -= lines.get(i).text.length();
                    }
                    Line line = lines.get(size - 1);
                    // An unfinished last line is joined with the first new line below, so its
                    // length is added back here and subtracted from alreadyConsumed when it is
                    // joined, keeping both measured from the same point.
                    if (line.incomplete)
                    {
                        pending = line.text;
                        nLastTitleSeparator += pending.length();
                    }
                }
                while (true)
                {
                    int startIndex = leftChars.indexOf('\n');
                    if (startIndex == -1)
                    {
                        if (leftChars != null && leftChars.length() > 0)
                        {
                            // The trailing fragment is not tested as a title here; it is appended
                            // as body text.
                            Line l = new Line(leftChars, (byte)0, true, 0);
                            lines.add(l);
                        }
                        if (lines.size() > 0)
                        {
                            lines.get(lines.size() - 1).chapterEnd = true;
                        }
                        // Store lines after flag-1 chapter ends among the new lines, counted in
                        // counter.back; flag-2 ends are not counted.
                        for (; size < lines.size(); size++)
                        {
                            Line line = lines.get(size);
                            if (line.flag == 1)
                            {
                                counter.back++;
                                if (hasStyles() && counter.back % commentInterval == 0)
                                {
                                    BookMeta.MBookStoreStyle bs = nextStyle();
                                    Line l = new Line(bs.name, (byte)43, false, 0);
                                    l.flag = 1;
                                    l.chapterEnd = line.chapterEnd;
                                    BookStoreInfo info = new BookStoreInfo();
                                    info.style = bs;
                                    l.info = info;
                                    size++;
                                    lines.add(size, l);
                                    line.flag = 0;
                                    line.chapterEnd = false;
                                }
                            }
                        }
                        return 0;
                    }
                    boolean isTitle = false;
                    String currText = leftChars.substring(0, startIndex + 1);
                    String strTmpText;
                    if (pending != null)
                    {
                        alreadyConsumed -= pending.length();
                        strTmpText = pending + currText;
                        pending = null;
                    }
                    else
                    {
                        strTmpText = currText;
                    }
                    // The caption drops the CRLF or LF ending and is trimmed; its length drives
                    // every check below.
                    String caption = TextSearcher.trim(strTmpText.endsWith("\r\n") ? strTmpText.substring(0, strTmpText.length() - 2)
                            : strTmpText.substring(0, strTmpText.length() - 1));
                    int detectLength = caption.length();
                    check:
                    {
                        // Checks run in a labeled block where break check leaves isTitle false.
                        // The five fixed two-character captions are titles without a number and
                        // set firstAddedIsTitle.
                        if (detectLength >= titleThreshold && detectLength < 64)
                        {
                            if (detectLength == 2 && (caption.equalsIgnoreCase("\u5f15\u5b50")
                                    || caption.equalsIgnoreCase("\u6954\u5b50") || caption.equalsIgnoreCase("\u524d\u8a00")
                                    || caption.equalsIgnoreCase("\u5f15\u8a00") || caption.equalsIgnoreCase("\u5e8f\u8a00")))
                            {
                                firstAddedIsTitle = true;
                                isTitle = true;
                            }
                            else
                            {
                                int posDetectLength = 20;
                                if (nChapterPosMode == 1)
                                    posDetectLength = 3;
                                else if (nChapterPosMode == 2)
                                    posDetectLength = 3;
                                TextSearcher.getInstance().findMatchRange(caption, nums, posDetectLength, nChapterPosMode);
                                // A positive match end means a pattern matched. In mode 0 the line
                                // is rejected when isFollowedByQuote holds for the text before the
                                // match or, after a following non-separator, for the rest, or when
                                // that single non-separator is all that follows; other modes only
                                // test the text after the match.
                                if (nums[1] > 0)
                                {
                                    if (nChapterPosMode == 0)
                                    {
                                        if (nums[0] > 0 && TextSearcher.getInstance().isFollowedByQuote(caption.substring(0, nums[0])))
                                        {
                                            break check;
                                        }
                                        if (detectLength > nums[1] && !TxtPager.isSeparatorChar(caption.charAt(nums[1])))
                                        {
                                            if (detectLength == nums[1] + 1)
                                            {
                                                break check;
                                            }
                                            if (TextSearcher.getInstance().isFollowedByQuote(caption.substring(nums[1] + 1)))
                                            {
                                                isTitle = false;
                                                break check;
                                            }
                                        }
                                    }
                                    else if (detectLength > nums[1] && TextSearcher.getInstance().isFollowedByQuote(caption.substring(nums[1])))
                                    {
                                        break check;
                                    }
                                    // A numbered title also needs 400 characters since the last
                                    // title and must not repeat the previous number according to
                                    // isDuplicateChapter.
                                    if (alreadyConsumed - nLastTitleSeparator >= 400)
                                    {
                                        firstAddedIsTitle = false;
                                        isTitle = true;
                                        if (TxtPager.isDuplicateChapter(TextSearcher.getInstance(), caption, strOneNumber, nums, one_nums, TxtPager.getInstance().getChapterMode()))
                                        {
                                            isTitle = false;
                                        }
                                    }
                                }
                                else if (nChapterPosMode == 0 && TextSearcher.getInstance().matchesFilter(caption))
                                {
                                    // Unnumbered captions matching the filter pattern count as
                                    // titles, in mode 0 only.
                                    firstAddedIsTitle = true;
                                    isTitle = true;
                                }
                            }
                        }
                        else if (detectLength == 2 && (caption.equalsIgnoreCase("\u5f15\u5b50")
                                || caption.equalsIgnoreCase("\u6954\u5b50") || caption.equalsIgnoreCase("\u524d\u8a00")
                                || caption.equalsIgnoreCase("\u5f15\u8a00") || caption.equalsIgnoreCase("\u5e8f\u8a00")))
                        {
                            firstAddedIsTitle = true;
                            isTitle = true;
                        }
                    }
                    Line l;
                    if (isTitle)
                    {
                        if (lines.size() > 0)
                        {
                            // When the previous line is the unfinished start of this title, it
                            // becomes title text too and flag 1 goes to the line before it.
                            Line cl = lines.get(lines.size() - 1);
                            if (cl.incomplete)
                            {
                                if (lines.size() > 1)
                                    lines.get(lines.size() - 2).flag = 1;
                                cl.style = 33;
                            }
                            else if (nearStart && alreadyConsumed < 100)
                            {
                                cl.flag = 2;
                            }
                            else
                            {
                                cl.flag = 1;
                            }
                        }
                        Line title = new Line(currText, (byte)33, false, 0);
                        lines.add(title);
                        l = new Line("", (byte)45, false, 0);
                        // A numbered title becomes the new comparison base, while a fixed or
                        // filter title clears it. Either way distances are measured from here and
                        // nearStart ends, so within one call only the first title can give flag 2.
                        if (!firstAddedIsTitle)
                        {
                            one_nums[0] = nums[0];
                            one_nums[1] = nums[1];
                            nearStart = false;
                            strOneNumber = caption;
                            nLastTitleSeparator = alreadyConsumed;
                        }
                        else
                        {
                            nearStart = false;
                            strOneNumber = null;
                            nLastTitleSeparator = alreadyConsumed;
                        }
                    }
                    else
                    {
                        l = new Line(currText, (byte)0, false, 0);
                    }
                    lines.add(l);
                    alreadyConsumed = startIndex + 1 + alreadyConsumed;
                    leftChars = leftChars.substring(startIndex + 1);
                }
            }
            // Prepend path: nLastTitleSeparator keeps its -401 start, so a candidate at offset 0
            // passes (0 - (-401) = 401), and strOneNumber starts null.
            boolean nearStart = TxtPager.getInstance().getCurrentPage() == 0;
            int alreadyConsumed = 0;
            boolean firstAddedIsTitle = false;
            int nRow = 0;
            while (true)
            {
                int startIndex = leftChars.indexOf('\n');
                if (startIndex == -1)
                {
                    int next;
                    if (leftChars != null && leftChars.length() > 0)
                    {
                        if (lines.size() > nRow)
                        {
                            // the last fragment continues into the first already laid-out line
                            Line following = lines.get(nRow);
                            // The caption joins the fragment with the first existing line it runs
                            // into, and the same checks as above decide.
                            String joined = leftChars + following.text;
                            String caption = TextSearcher.trim(joined.endsWith("\r\n") ? joined.substring(0, joined.length() - 2)
                                    : joined.substring(0, joined.length() - 1));
                            int detectLength = caption.length();
                            boolean isTitle;
                            check:
                            {
                                if (detectLength >= titleThreshold && detectLength < 64)
                                {
                                    if (detectLength == 2 && (caption.equalsIgnoreCase("\u5f15\u5b50")
                                            || caption.equalsIgnoreCase("\u6954\u5b50")
                                            || caption.equalsIgnoreCase("\u524d\u8a00")
                                            || caption.equalsIgnoreCase("\u5f15\u8a00")
                                            || caption.equalsIgnoreCase("\u5e8f\u8a00")))
                                    {
                                        isTitle = true;
                                    }
                                    else
                                    {
                                        int posDetectLength = 20;
                                        if (nChapterPosMode == 1)
                                            posDetectLength = 3;
                                        else if (nChapterPosMode == 2)
                                            posDetectLength = 3;
                                        TextSearcher.getInstance().findMatchRange(caption, nums, posDetectLength, nChapterPosMode);
                                        if (nums[1] > 0)
                                        {
                                            if (nChapterPosMode == 0)
                                            {
                                                if (nums[0] > 0 && TextSearcher.getInstance().isFollowedByQuote(caption.substring(0, nums[0])))
                                                {
                                                    isTitle = false;
                                                    break check;
                                                }
                                                if (detectLength > nums[1] && !TxtPager.isSeparatorChar(caption.charAt(nums[1])))
                                                {
                                                    if (caption.length() == nums[1] + 1)
                                                    {
                                                        isTitle = false;
                                                        break check;
                                                    }
                                                    if (TextSearcher.getInstance().isFollowedByQuote(caption.substring(nums[1] + 1)))
                                                    {
                                                        isTitle = false;
                                                        break check;
                                                    }
                                                }
                                            }
                                            else if (detectLength > nums[1] && TextSearcher.getInstance().isFollowedByQuote(caption.substring(nums[1])))
                                            {
                                                isTitle = false;
                                                break check;
                                            }
                                            if (alreadyConsumed - nLastTitleSeparator >= 400)
                                            {
                                                isTitle = !TxtPager.isDuplicateChapter(TextSearcher.getInstance(), caption, strOneNumber, nums, one_nums, TxtPager.getInstance().getChapterMode());
                                            }
                                            else
                                            {
                                                isTitle = false;
                                            }
                                        }
                                        else if (nChapterPosMode != 0 || !TextSearcher.getInstance().matchesFilter(caption))
                                        {
                                            isTitle = false;
                                        }
                                        else
                                        {
                                            isTitle = true;
                                        }
                                    }
                                }
                                else if (detectLength != 2 || !caption.equalsIgnoreCase("\u5f15\u5b50")
                                        && !caption.equalsIgnoreCase("\u6954\u5b50") && !caption.equalsIgnoreCase("\u524d\u8a00")
                                        && !caption.equalsIgnoreCase("\u5f15\u8a00") && !caption.equalsIgnoreCase("\u5e8f\u8a00"))
                                {
                                    isTitle = false;
                                }
                                else
                                {
                                    isTitle = true;
                                }
                            }
                            if (isTitle)
                            {
                                if (nRow > 0)
                                {
                                    lines.get(nRow - 1).flag = 1;
                                }
                                // On a title the existing line becomes title text too, the
                                // fragment is inserted before it as a title, and the blank
                                // separator goes after the existing line at nRow + 2.
                                following.style = 33;
                                Line title = new Line(leftChars, (byte)33, true, 0);
                                lines.add(nRow, title);
                                int blankPos = nRow + 2;
                                Line blank = new Line("", (byte)45, false, 0);
                                lines.add(blankPos, blank);
                                next = blankPos + 1;
                                nLastTitleSeparator = alreadyConsumed;
                            }
                            else
                            {
                                Line l = new Line(leftChars, (byte)0, true, 0);
                                lines.add(nRow, l);
                                next = nRow + 2;
                            }
                            // The joined length includes the existing line, so the scan below
                            // starts counting after it.
                            alreadyConsumed = joined.length() + alreadyConsumed;
                        }
                        else
                        {
                            Line l = new Line(leftChars, (byte)0, true, 0);
                            lines.add(l);
                            alreadyConsumed = leftChars.length() + alreadyConsumed;
                            next = nRow + 1;
                        }
                        // nRow is the fragment's own line, the last line of the prepended text.
                        lines.get(nRow).chapterEnd = true;
                    }
                    else
                    {
                        if (nRow > 0)
                        {
                            lines.get(nRow - 1).chapterEnd = true;
                        }
                        next = nRow;
                    }
                    if (next > 0)
                    {
                        // flag the line before the next title of the following text
                        int size = lines.size();
                        // Existing lines are scanned up to their first title, their lengths added
                        // to alreadyConsumed; the line before that title gets flag 2 when the new
                        // text's last title is under 400 characters away, else flag 1.
                        for (int i = next; i < size; i++)
                        {
                            Line line = lines.get(i);
                            if (isTitleStyle(line.style))
                            {
                                i--;
                                Line prev = lines.get(i);
                                if (alreadyConsumed - nLastTitleSeparator < 400)
                                {
                                    prev.flag = 2;
                                    break;
                                }
                                prev.flag = 1;
                                break;
                            }
                            alreadyConsumed += line.text.length();
                        }
                    }
                    if (next > 0)
                    {
                        // Backward store-line pass over the prepended lines with counter.front, as
                        // in the other splitters.
                        for (int i = next - 1; i >= 0; i--)
                        {
                            Line line = lines.get(i);
                            if (line.flag == 1)
                            {
                                if (hasStyles() && counter.front % commentInterval == 0)
                                {
                                    BookMeta.MBookStoreStyle bs = nextStyle();
                                    Line l = new Line(bs.name, (byte)43, false, 0);
                                    l.flag = 1;
                                    l.chapterEnd = line.chapterEnd;
                                    BookStoreInfo info = new BookStoreInfo();
                                    info.style = bs;
                                    l.info = info;
                                    lines.add(i + 1, l);
                                    line.flag = 0;
                                    line.chapterEnd = false;
                                }
                                counter.front--;
                            }
                        }
                    }
                    return 0;
                }
                String currText = leftChars.substring(0, startIndex + 1);
                String caption = TextSearcher.trim(currText.endsWith("\r\n") ? currText.substring(0, currText.length() - 2)
                        : currText.substring(0, currText.length() - 1));
                int detectLength = caption.length();
                boolean isTitle;
                check:
                {
                    if (detectLength >= titleThreshold && caption.length() < 64)
                    {
                        if (detectLength == 2 && (caption.equalsIgnoreCase("\u5f15\u5b50") || caption.equalsIgnoreCase("\u6954\u5b50")
                                || caption.equalsIgnoreCase("\u524d\u8a00") || caption.equalsIgnoreCase("\u5f15\u8a00")
                                || caption.equalsIgnoreCase("\u5e8f\u8a00")))
                        {
                            firstAddedIsTitle = true;
                            isTitle = true;
                        }
                        else
                        {
                            int posDetectLength = 20;
                            if (nChapterPosMode == 1)
                                posDetectLength = 3;
                            else if (nChapterPosMode == 2)
                                posDetectLength = 3;
                            TextSearcher.getInstance().findMatchRange(caption, nums, posDetectLength, nChapterPosMode);
                            if (nums[1] > 0)
                            {
                                if (nChapterPosMode == 0)
                                {
                                    if (nums[0] > 0 && TextSearcher.getInstance().isFollowedByQuote(caption.substring(0, nums[0])))
                                    {
                                        isTitle = false;
                                        break check;
                                    }
                                    if (detectLength > nums[1] && !TxtPager.isSeparatorChar(caption.charAt(nums[1])))
                                    {
                                        if (detectLength == nums[1] + 1)
                                        {
                                            isTitle = false;
                                            break check;
                                        }
                                        if (TextSearcher.getInstance().isFollowedByQuote(caption.substring(nums[1] + 1)))
                                        {
                                            isTitle = false;
                                            break check;
                                        }
                                    }
                                }
                                else if (detectLength > nums[1] && TextSearcher.getInstance().isFollowedByQuote(caption.substring(nums[1])))
                                {
                                    isTitle = false;
                                    break check;
                                }
                                if (alreadyConsumed - nLastTitleSeparator >= 400)
                                {
                                    firstAddedIsTitle = false;
                                    isTitle = !TxtPager.isDuplicateChapter(TextSearcher.getInstance(), caption, strOneNumber, nums, one_nums, TxtPager.getInstance().getChapterMode());
                                }
                                else
                                {
                                    isTitle = false;
                                }
                            }
                            else if (nChapterPosMode != 0 || !TextSearcher.getInstance().matchesFilter(caption))
                            {
                                isTitle = false;
                            }
                            else
                            {
                                firstAddedIsTitle = true;
                                isTitle = true;
                            }
                        }
                    }
                    else if (detectLength != 2 || !caption.equalsIgnoreCase("\u5f15\u5b50")
                            && !caption.equalsIgnoreCase("\u6954\u5b50") && !caption.equalsIgnoreCase("\u524d\u8a00")
                            && !caption.equalsIgnoreCase("\u5f15\u8a00") && !caption.equalsIgnoreCase("\u5e8f\u8a00"))
                    {
                        isTitle = false;
                    }
                    else
                    {
                        firstAddedIsTitle = true;
                        isTitle = true;
                    }
                }
                int pos;
                Line l;
                if (isTitle)
                {
                    if (nRow > 0)
                    {
                        // Flag 2 only for a title within the first 100 characters while the
                        // current page is 0.
                        if (nearStart && alreadyConsumed < 100)
                            lines.get(nRow - 1).flag = 2;
                        else
                            lines.get(nRow - 1).flag = 1;
                    }
                    Line title = new Line(currText, (byte)33, false, 0);
                    lines.add(nRow, title);
                    pos = nRow + 1;
                    l = new Line("", (byte)45, false, 0);
                    if (!firstAddedIsTitle)
                    {
                        one_nums[0] = nums[0];
                        one_nums[1] = nums[1];
                        nearStart = false;
                        nLastTitleSeparator = alreadyConsumed;
                    }
                    else
                    {
                        nearStart = false;
                        caption = null;
                        nLastTitleSeparator = alreadyConsumed;
                    }
                }
                else
                {
                    l = new Line(currText, (byte)0, false, 0);
                    // Non-titles reassign the current base to itself at the bottom, so
                    // strOneNumber changes only on titles: to this caption for numbered ones, to
                    // null for fixed or filter ones.
                    caption = strOneNumber;
                    pos = nRow;
                }
                lines.add(pos, l);
                nRow = pos + 1;
                alreadyConsumed += startIndex + 1;
                leftChars = leftChars.substring(startIndex + 1);
                strOneNumber = caption;
            }
        }
        return 0;
    }

    /**
     * Sets the color in memory, re-applies the range so the merged marks carry the new color, and
     * stores the change. When no id matches, rem is left on the last remark examined, which is
     * re-applied unchanged; the storage update runs either way.
     */
    public final void updateRemarkMode(long remarkId, int color)
    {
        BookRemark rem = null;
        for (int i = 0; i < remarks.size(); i++)
        {
            rem = remarks.get(i);
            if (rem.id == remarkId)
            {
                rem.color = color;
                break;
            }
        }

        if (rem != null)
        {
            addRemarkRange(0, rem.start, rem.end, rem.id, rem.comment, rem.color);
        }
        Config.UpdateBookRemark(remarkId, color);
    }

    /**
     * Same flow as updateRemarkMode, for the note text.
     */
    public final void updateRemarkNote(long remarkId, String note)
    {
        BookRemark rem = null;
        for (int i = 0; i < remarks.size(); i++)
        {
            rem = remarks.get(i);
            if (rem.id == remarkId)
            {
                rem.comment = note;
                break;
            }
        }

        if (rem != null)
        {
            addRemarkRange(0, rem.start, rem.end, rem.id, rem.comment, rem.color);
        }
        Config.UpdateBookRemark(remarkId, note);
    }

    /**
     * Adds a ready list of Line objects themselves, so their flag and chapterEnd fields change in
     * place. Appending counts flag-1 lines in counter.back and on the interval hands the flag to a
     * store line added after it; the last line added closes the part.
     */
    private int addLines(List<Line> newLines, boolean justaddLines)
    {
        if (justaddLines)
        {
            Line lastLine = null;
            for (int k = 0; k < newLines.size(); k++)
            {
                lastLine = newLines.get(k);
                lines.add(lastLine);
                if (lastLine.flag == 1)
                {
                    counter.back++;
                    if (hasStyles() && counter.back % commentInterval == 0)
                    {
                        BookMeta.MBookStoreStyle bs = nextStyle();
                        lastLine.flag = 0;
                        lastLine = new Line(bs.name, (byte)43, false, 0);
                        lastLine.flag = 1;
                        BookStoreInfo info = new BookStoreInfo();
                        info.style = bs;
                        lastLine.info = info;
                        lines.add(lastLine);
                    }
                }
            }

            if (lastLine != null)
            {
                lastLine.chapterEnd = true;
            }
            return 0;
        }
        else
        {
            // Prepending walks newLines backwards inserting at 0, keeping order; a store line is
            // inserted first and so lands after its flagged line. Example: [a, b] with a store at
            // b gives [b, S], then [a, b, S] with frontCount 3, and S at index 2 closes the part.
            int frontCount = 0;
            for (int i = newLines.size() - 1; i >= 0; i--)
            {
                Line lastLine = newLines.get(i);
                if (lastLine.flag == 1)
                {
                    if (hasStyles() && counter.front % commentInterval == 0)
                    {
                        BookMeta.MBookStoreStyle bs = nextStyle();
                        lastLine.flag = 0;
                        Line storeLine = new Line(bs.name, (byte)43, false, 0);
                        storeLine.flag = 1;
                        BookStoreInfo info = new BookStoreInfo();
                        info.style = bs;
                        storeLine.info = info;
                        lines.add(0, storeLine);
                        frontCount++;
                    }
                    counter.front--;
                }
                lines.add(0, lastLine);
                frontCount++;
            }

            if (frontCount > 0)
            {
                frontCount--;
                lines.get(frontCount).chapterEnd = true;
            }
            return 0;
        }
    }

    /**
     * Lays out a part that precedes the loaded text and prepends its lines, keeping lines and
     * counter. cid 3 takes a List of Line, 2 uses chapter detection, 4 plain splitting with subno
     * passed into each Line, anything else contents matching. String input returns its length in
     * both halves: 5000 characters give (5000 << 32) + 5000.
     */
    public final long layoutBefore(Object obj, int cid, int subno)
    {
        long offsets;
        if (cid == 3)
        {
            offsets = computeLength((Object)(List<Line>)obj);
            addLines((List<Line>)obj, false);
        }
        else if (cid == 2)
        {
            long length = ((String)obj).length();
            splitByRegex((String)obj, false);
            long total = length + 0L;
            offsets = total + (total << 32);
        }
        else if (cid == 4)
        {
            long length = ((String)obj).length();
            splitPlainText((String)obj, false, subno);
            long total = length + 0L;
            offsets = total + (total << 32);
        }
        else
        {
            long length = ((String)obj).length();
            splitByContents((String)obj, false);
            long total = length + 0L;
            offsets = total + (total << 32);
        }
        return offsets;
    }

    /**
     * Starts over: counters and lines are cleared, then the part is appended with the same
     * dispatch as layoutBefore. With checkdel the tip line is added and the last break or blank
     * masked.
     */
    public final long layout(Object obj, int cid, int subno, boolean checkdel)
    {
        LineCounter current = counter;
        current.front = 0;
        current.back = 0;
        lines.clear();
        long offsets;
        if (cid == 3)
        {
            offsets = computeLength((Object)(List<Line>)obj);
            addLines((List<Line>)obj, true);
        }
        else if (cid == 2)
        {
            long length = ((String)obj).length();
            splitByRegex((String)obj, true);
            long total = length + 0L;
            offsets = total + (total << 32);
        }
        else if (cid == 4)
        {
            long length = ((String)obj).length();
            splitPlainText((String)obj, true, subno);
            long total = length + 0L;
            offsets = total + (total << 32);
        }
        else
        {
            long length = ((String)obj).length();
            splitByContents((String)obj, true);
            long total = length + 0L;
            offsets = total + (total << 32);
        }
        if (checkdel)
        {
            addSubscribeTip(subno);
            trimLastChar();
        }
        return offsets;
    }

    /**
     * Appends the next part without clearing anything; otherwise it matches layout.
     */
    public final long relayout(Object obj, int cid, int subno, boolean checkdel)
    {
        long offsets;
        if (cid == 3)
        {
            offsets = computeLength((Object)(List<Line>)obj);
            addLines((List<Line>)obj, true);
        }
        else if (cid == 2)
        {
            long length = ((String)obj).length();
            splitByRegex((String)obj, true);
            long total = length + 0L;
            offsets = total + (total << 32);
        }
        else if (cid == 4)
        {
            long length = ((String)obj).length();
            splitPlainText((String)obj, true, subno);
            long total = length + 0L;
            offsets = total + (total << 32);
        }
        else
        {
            long length = ((String)obj).length();
            splitByContents((String)obj, true);
            long total = length + 0L;
            offsets = total + (total << 32);
        }
        if (checkdel)
        {
            addSubscribeTip(subno);
            trimLastChar();
        }
        return offsets;
    }

    /**
     * Runs only when the online switch is on and lines exist. A trailing store line (43) is turned
     * into the tip line in place; any other last line gets a new tip appended that takes over its
     * flag and chapterEnd, so the tip closes the part.
     */
    private void addSubscribeTip(int subno)
    {
        if (OnlineParams.iEnableChaptertailPush && lines.size() > 0)
        {
            Line l = lines.get(lines.size() - 1);
            // nothing to do when the tip is already there
            if (l.style != 44)
            {
                if (l.style == 43)
                {
                    l.style = 44;
                    l.text = "\u4f60\u53ef\u80fd\u8fd8\u559c\u6b22\u8fd9\u4e9b\u4e66>>";
                }
                else
                {
                    Line tip = new Line("\u4f60\u53ef\u80fd\u8fd8\u559c\u6b22\u8fd9\u4e9b\u4e66>>", (byte)44, false, subno);
                    tip.flag = l.flag;
                    tip.chapterEnd = l.chapterEnd;
                    lines.add(tip);
                    l.flag = 0;
                    l.chapterEnd = false;
                }
            }
        }
    }

    /**
     * Masks the final line break or trailing blank of the last text line, skipping a final store
     * line. Each removed character is replaced one for one, so the text length and all offsets
     * from it stay unchanged: CRLF becomes two U+007F, LF one, and a trailing blank becomes
     * U+FFFF.
     */
    private void trimLastChar()
    {
        if (lines.size() > 0)
        {
            Line l = lines.get(lines.size() - 1);
            if (isStoreStyle(l.style) && lines.size() > 1)
                l = lines.get(lines.size() - 2);
            if (l.text != null && l.text.length() > 0)
            {
                if (l.text.endsWith("\r\n"))
                    l.text = l.text.substring(0, l.text.length() - 2) + "\u007f\u007f";
                else if (l.text.endsWith("\n"))
                    l.text = l.text.substring(0, l.text.length() - 1) + "\u007f";
                else
                {
                    char c = l.text.charAt(l.text.length() - 1);
                    // Same blank rule as addTextSegment: U+3000, characters up to the space, and
                    // codes 0x81 to 0xFF.
                    boolean trim = !(c != '\u3000' && c > ' ' && (c > '\u00ff' || c < '\u0081'));
                    if (trim)
                        l.text = l.text.substring(0, l.text.length() - 1) + "\uffff";
                }
            }
        }
    }

    /**
     * Recreates items from lines: separators (39, 45) and images become single items, text lines
     * are joined into paragraphs and passed to addTextSegment, and remarks are remapped at the end
     * since item offsets may have moved.
     */
    public final void rebuildItems()
    {
        cachedSpacing = 0.0F;
        items.clear();
        layoutOffset = 0;
        StringBuilder lineBuilder = new StringBuilder(1024);
        // Line-break characters stripped from buffered lines; they are added to layoutOffset when
        // the buffer is flushed, so offsets keep counting them.
        int removeCount = 0;
        boolean lineDirty = false;
        // Set by endsSentence when a joined line ends in a blank; decides whether a following line
        // that cannot be joined flushes the buffer.
        boolean sentenceEnded = true;
        Line line = null;
        byte charStyle = 0;
        byte lineFlag = 0;
        int para = 0;
        BookStoreInfo pi = null;
        for (int i = 0; i < lines.size(); i++)
        {
            line = lines.get(i);
            if (line.style != 39 && line.style != 45)
            {
                if (line.style == 10)
                {
                    // Pending text is laid out before the image so rows keep source order and
                    // offsets.
                    if (lineDirty)
                    {
                        String txt = lineBuilder.toString();
                        addTextSegment(txt, lineBuilder, charStyle, lineFlag, true, pi, para);
                        layoutOffset += txt.length();
                        layoutOffset += removeCount;
                        lineDirty = false;
                        lineBuilder.setLength(0);
                        removeCount = 0;
                    }
                    BookStoreInfo info = line.info;
                    byte bf = line.flag;
                    // An image item spans its line text's length in offsets, and layoutOffset
                    // advances by that length below.
                    TextItem ti = new TextItem(line.text, layoutOffset, line.text.length(), true, (byte)10, info, line.para);
                    ImageSize size = imageSizeCache.get(info.url);
                    if (size == null)
                    {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        // Unlike computeLength, this probe passes the view size as bounds.
                        BitmapLoader.getInstance().decode(info.url, viewWidth, viewHeight, options);
                        if (!options.mCancel)
                        {
                            size = new ImageSize();
                            size.width = options.outWidth;
                            size.height = options.outHeight;
                            imageSizeCache.put(info.url, size);
                        }
                    }
                    if (size != null)
                    {
                        // scale the image down to fit the view, keeping its aspect ratio
                        float width = size.width;
                        float height = size.height;
                        float scaleX = width / viewWidth;
                        float scaleY = height / viewHeight;
                        // Example: a 2000 × 1000 image in a 1000 × 2000 view has ratios 2 and 0.5,
                        // so it is drawn at 1000 × 500.
                        if (scaleX > 1.0F || scaleY > 1.0F)
                        {
                            if (scaleX > scaleY)
                            {
                                width = viewWidth;
                                height /= scaleX;
                            }
                            else
                            {
                                width /= scaleY;
                                height = viewHeight;
                            }
                        }
                        ti.width = width;
                        ti.height = height;
                        // Centered horizontally; if the size could not be read, width, height and
                        // left stay at their defaults.
                        ti.left = (viewWidth - ti.width) / 2.0F;
                    }
                    ti.flag = bf;
                    ti.positions = new float[] {ti.left, ti.left + ti.width};
                    items.add(ti);
                    layoutOffset += line.text.length();
                }
                else if (line.text != null)
                {
                    // A store line never joins buffered text; pending text is flushed first.
                    if (isStoreStyle(line.style) && lineDirty)
                    {
                        String txt = lineBuilder.toString();
                        addTextSegment(txt, lineBuilder, charStyle, lineFlag, true, pi, para);
                        layoutOffset += txt.length();
                        layoutOffset += removeCount;
                        lineBuilder.setLength(0);
                        removeCount = 0;
                        lineDirty = false;
                    }
                    // Style, flag, paragraph and info always follow the latest line, so a buffer
                    // holding several lines is laid out with the last one's values.
                    charStyle = line.style;
                    lineFlag = line.flag;
                    para = line.para;
                    pi = line.info;
                    String txt;
                    if (line.text.endsWith("\r\n"))
                    {
                        txt = line.text.substring(0, line.text.length() - 2);
                        // CRLF counts 2 and LF 1; the count adds up across buffered lines until
                        // the flush.
                        removeCount += 2;
                    }
                    else if (line.text.endsWith("\n"))
                    {
                        txt = line.text.substring(0, line.text.length() - 1);
                        removeCount++;
                    }
                    else
                    {
                        txt = line.text;
                        removeCount += 0;
                    }
                    if (!isStoreStyle(charStyle))
                    {
                        if (!lineDirty)
                        {
                            // At a paragraph start only, control characters below the space other
                            // than newline are skipped and counted into layoutOffset right away.
                            int startSpaceCount = 0;
                            int tl = txt.length();
                            for (; startSpaceCount < tl; startSpaceCount++)
                            {
                                char c2 = txt.charAt(startSpaceCount);
                                if (c2 == '\n' || c2 >= ' ')
                                    break;
                            }

                            if (startSpaceCount > 0)
                            {
                                layoutOffset += startSpaceCount;
                                txt = txt.substring(startSpaceCount);
                            }
                        }

                        // An unfinished line is buffered to be joined with what follows.
                        if (line.incomplete)
                        {
                            lineBuilder.append(txt);
                            lineDirty = true;
                        }
                        else if (swapped && i < lines.size() - 1 && lines.get(i + 1).style == charStyle)
                        {
                            // lines that do not end a sentence are joined with the next one
                            int tl = txt.length();
                            if (tl > 0)
                            {
                                char lastChar = txt.charAt(tl - 1);
                                boolean splitLine;
                                // A line ending in one of the nine listed characters is not
                                // joined; otherwise it is joined only when it ends with a
                                // character above 0xFF or a blank, so lines ending in Latin text
                                // stay separate.
                                switch (lastChar)
                                {
                                case 12290:
                                case 8221:
                                case 8230:
                                case 65311:
                                case 65294:
                                case 65307:
                                case 12305:
                                case 65289:
                                case 65281:
                                    splitLine = false;
                                    break;

                                default:
                                    splitLine = true;
                                    break;
                                }

                                if (splitLine && (lastChar > '\u00ff' || lastChar <= ' '))
                                {
                                    lineBuilder.append(txt);
                                    lineDirty = true;
                                    // For a blank ending, endsSentence on this line decides
                                    // whether the next unjoinable line flushes the buffer.
                                    if (lastChar <= ' ' || lastChar == '\u3000')
                                    {
                                        sentenceEnded = endsSentence(txt);
                                    }
                                }
                                else if (lineDirty)
                                {
                                    // The line cannot be joined further: it is added to the
                                    // buffer, which is flushed now only if the earlier text ended
                                    // a sentence; with nothing buffered the line is laid out
                                    // alone.
                                    lineBuilder.append(txt);
                                    if (sentenceEnded)
                                    {
                                        lineDirty = false;
                                        txt = lineBuilder.toString();
                                        sentenceEnded = true;
                                    }
                                }
                            }
                            else if (lineDirty)
                            {
                                lineBuilder.append(txt);
                                if (sentenceEnded)
                                {
                                    lineDirty = false;
                                    txt = lineBuilder.toString();
                                    sentenceEnded = true;
                                }
                            }
                        }
                        else if (lineDirty)
                        {
                            // No joining possible (not swapped, last line, or next line of another
                            // style): the buffer is completed with this line and flushed.
                            lineBuilder.append(txt);
                            lineDirty = false;
                            txt = lineBuilder.toString();
                        }
                        // Buffered text waits for more lines unless this line has a non-zero flag,
                        // which forces the flush so the flagged line still ends its rows.
                        if (lineDirty)
                        {
                            if (lineFlag == 0)
                                continue;
                            txt = lineBuilder.toString();
                        }
                    }
                    addTextSegment(txt, lineBuilder, charStyle, lineFlag, true, pi, para);
                    // Store lines advance no offset, so later text items keep offsets aligned with
                    // the source text.
                    if (!isStoreStyle(charStyle))
                    {
                        layoutOffset += txt.length();
                        layoutOffset += removeCount;
                    }
                    lineDirty = false;
                    lineBuilder.setLength(0);
                    removeCount = 0;
                }
            }
            else
            {
                if (lineDirty)
                {
                    String txt = lineBuilder.toString();
                    addTextSegment(txt, lineBuilder, charStyle, lineFlag, true, pi, para);
                    layoutOffset += txt.length();
                    layoutOffset += removeCount;
                    lineDirty = false;
                    lineBuilder.setLength(0);
                    removeCount = 0;
                }
                TextItem ti = new TextItem(line.text, layoutOffset, line.text.length(), true, line.style, line.info, line.para);
                ti.width = viewWidth;
                // Integer division: textSize 31 gives a 15 px separator.
                ti.height = lineHeight((byte)0) / 2;
                ti.flag = line.flag;
                ti.positions = new float[] {0.0F, viewWidth};
                items.add(ti);
                layoutOffset += line.text.length();
            }
        }

        // Text still buffered at the end is laid out with the last line's style and flag and with
        // lineEnd false, so addRemark adds no newline after it.
        if (lineDirty)
        {
            String txt = lineBuilder.toString();
            addTextSegment(txt, lineBuilder, line.style, line.flag, false, line.info, para);
            layoutOffset += txt.length();
            layoutOffset += removeCount;
        }
        // Remarks are remapped last, once every item offset is final.
        rebuildRemarks();
    }
}
