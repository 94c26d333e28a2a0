/*
 * Lays out and paints text by hand. It wraps the text to the view width using its own glyph width
 * tables, justifies nearly full lines, and draws every glyph at a computed position with
 * drawPosText. setRichText strips an optional leading JSON tag and inline ish tags into spans,
 * rules and block images, and turns bracket markers into emoji placeholders. The next onMeasure
 * then calls relayout (setText calls it directly), which splits paragraphs, indents them and wraps
 * them through layoutText and addLine, after which layoutPositions fills glyphPositions. onDraw
 * paints those lines, splitting them into colored segments via getSpanSegments and recording their
 * bounds, which onDown and onSingleTapUp hit-test to pass a tapped item's target to the
 * ItemDropListener. The matchers and glyph strings are static and shared by all instances.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.EmojiManager;
import com.fenneLin.util.SkinManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlignedTextView extends View implements GestureDetector.OnGestureListener, ReaderCallback, Refreshable {
	/**
	 * Shared by every instance and built once by measureGlyphs: the 256 byte values decoded with
	 * the default charset, so asciiWidths can be filled by measuring this string one char at a
	 * time.
	 */
	private static String asciiChars;
	/**
	 * The 23 chars U+2010..U+2026, whose widths are stored in wideWidths at index c - 8208.
	 */
	private static String wideChars;
	/**
	 * Per-instance glyph widths indexed by char code below charCount. measureGlyphs refills them
	 * whenever the text size changes, and charWidth, layoutText and layoutPositions read them
	 * instead of calling measureText for each char.
	 */
	private float[] asciiWidths;
	private float[] wideWidths;
	/**
	 * Upper bound for asciiWidths lookups. It starts at 256 and is replaced by the decoded
	 * string's length the first time measureGlyphs runs; being static, that value is shared by all
	 * instances.
	 */
	private static int charCount = 256;
	private Paint paint;
	private String text;
	/**
	 * Line box height in px: ceil(descent - ascent), with both metrics first truncated to ints.
	 * For example, ascent -15.2 and descent 4.1 become -15 and 4, giving 19.
	 */
	private int lineHeight;
	private int textColor;
	/**
	 * 0 means no tag color was given, and onDraw then falls back to textColor.
	 */
	private int highlightColor = 0;
	private int firstLineColor = 0;
	/**
	 * Text color for span segments whose span carries no color of its own; setLinkColor changes
	 * it.
	 */
	private int defaultHighlightColor;
	private int backgroundColor;
	/**
	 * Default background for span segments and the fill behind drop-cap characters. 0 draws none,
	 * and in night mode onDraw lowers its alpha.
	 */
	private int backgroundTint = 0;
	private boolean trimLeading = true;
	/**
	 * Layout width in px. relayout does nothing while it is 0 or less, and auto indent may widen
	 * it by two CJK char widths when the width is not exact.
	 */
	private float width;
	private float viewHeight;
	private int descent;
	private int ascent;
	/**
	 * Set by setRichText and setTextSize so that the next onMeasure relays out even if the width
	 * did not change.
	 */
	private boolean needsMeasure;
	/**
	 * When set, relayout lays out in mode 3 and afterwards switches to mode 2 (centered, no
	 * justification) if the text fit on one line.
	 */
	private boolean compact;
	/**
	 * Minimum number of lines that measureHeight reserves height for.
	 */
	private int maxLines;
	private ArrayList<AlignedTextItem> lines = new ArrayList<AlignedTextItem>();
	private boolean parseLinks = false;
	private boolean exactWidth;
	/**
	 * Cap on laid-out lines. layoutText stops at it, and addLine ends the last allowed line with
	 * an ellipsis; Integer.MAX_VALUE means no cap.
	 */
	private int maxLinesLimit;
	/**
	 * When true, relayout prefixes every text paragraph with two ideographic spaces.
	 * autoIndentEnabled lets relayout turn this on by itself when a paragraph is wider than the
	 * view.
	 */
	private boolean autoIndent;
	private boolean autoIndentEnabled;
	/**
	 * Sum of the paragraph spacing added by the last layoutPositions pass. measureHeight adds it
	 * to the height, so positions must be computed before the height is measured.
	 */
	private int paraSpacingTotal;
	private static StringBuilder tagBuilder;
	private static Matcher ishMatcher;
	private static Matcher linkMatcher;
	private boolean punctuationWrap = true;
	private boolean parseTags = true;
	/**
	 * findOrAddSpan refuses ranges that intersect an existing span and inserts new spans in start
	 * order.
	 */
	private ArrayList<AlignedTextViewItem> spans;// sorted by start
	/**
	 * Segments per line index built by getSpanSegments. They are valid only for the current lines,
	 * so relayout and setRichText clear them.
	 */
	private Map<Integer, ArrayList<AlignedLine>> spanCache;
	/**
	 * Items whose bounds onDown hit-tests: image items from parseSpan and selected span segments
	 * from getSpanSegments. Their bounds are only filled in while drawing.
	 */
	private ArrayList<AlignedTextViewItemBase> clickables;
	private ArrayList<AlignedTextViewItemBase> specialItems;
	private AlignedTextViewItemBase pressedItem;
	private int lineSpacing = 0;
	private int paraSpacing;
	private int paraSpacingDefault;
	/**
	 * Drawing mode. 2 draws each line centered with drawText and skips position layout; 4 does the
	 * same and also centers vertically in viewHeight; 3 justifies lines in layoutPositions. Other
	 * values draw positioned glyphs without justification.
	 */
	private int layoutMode;
	/**
	 * Extra gap before the second line when that line is not a paragraph start.
	 */
	private int firstLineExtra = 0;
	/**
	 * One x,y array per entry of lines, in drawPosText layout. Rule and image lines get null so
	 * the indices stay aligned with lines.
	 */
	private ArrayList<float[]> glyphPositions = new ArrayList<float[]>();
	private float cjkCharWidth;
	private long clickParam1;
	private int clickParam2;
	private int leadingStyledCount = 0;
	private int leadingExtraSpacing = 0;
	private int leadingExtraHeight = 0;
	private int letterSpacing = 0;
	private ItemDropListener listener;
	private GestureDetector gestureDetector;
	private float baseTextSize;
	private DataMeta.MWrapInt dayColor;
	private DataMeta.MWrapInt nightColor;
	/**
	 * Set when a block image's loaded size differs from the stored one; measureHeight then
	 * recomputes positions and redraws.
	 */
	private boolean imageChanged;
	/**
	 * Side length in px of the inline emoji bitmaps. setRichText sets it to lineHeight at the
	 * first emoji if it is still 0.
	 */
	private int imageSize = 0;

	private static Matcher bracketMatcher;
	private Drawable startDrawable;
	private Drawable endDrawable;
	private int drawableWidth;

	/**
	 * Emoji bitmaps in the order their placeholder chars appear; layoutPositions walks them with
	 * imageIndex in that same order.
	 */
	private ArrayList<AlignedTextImageHolder> images = new ArrayList<AlignedTextImageHolder>();

	private boolean keepIndent;
	private boolean centerFirstLine = false;
	/**
	 * True only until the first addLine of each layoutText call, and passed into that line's
	 * AlignedTextItem.
	 */
	private boolean firstSegment = false;
	private boolean parseBrackets = false;
	/**
	 * When true, empty paragraphs are dropped; when false, each one is laid out as an empty line.
	 */
	private boolean keepEmptyLines = true;
	/**
	 * Count of laid-out lines that hold at least one emoji, incremented by addLine. It adds room
	 * above the first line and in measureHeight.
	 */
	private int imageCount = 0;
	private int imageIndex = 0;

	/**
	 * Sets the defaults (mode 3, 6dp line spacing, 10dp paragraph spacing, black text, red links)
	 * and the font metrics, then builds the glyph width tables. With no paint given, it uses 16sp
	 * and sets 3px vertical padding when none was set.
	 */
	private void initView(Context ctx, Paint initialPaint) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		punctuationWrap = true;
		layoutMode = 3;
		lineSpacing = AppUtils.dpToPx(ctx, 6.0f);
		paraSpacing=paraSpacingDefault = AppUtils.dpToPx(ctx, 10.0f);
		textColor = Color.BLACK;
		defaultHighlightColor = Color.RED;
		if(initialPaint != null) {
			paint = new Paint(initialPaint);
			paint.setAntiAlias(true);
			baseTextSize = paint.getTextSize();
			ascent = (int)paint.ascent();
			descent = (int)paint.descent();
			lineHeight = (int)Math.ceil(descent - ascent);
		}else{
			paint = new Paint();
			paint.setAntiAlias(true);
			int sz = AppUtils.spToPx(ctx, 16.0f);
			paint.setTextSize(sz);
			paint.setColor(textColor);
			ascent = (int)paint.ascent();
			descent = (int)paint.descent();
			lineHeight = (int)Math.ceil(descent - ascent);
			if(getPaddingTop() <= 0 && getPaddingBottom() <= 0){
				setPadding(getPaddingLeft(),3,getPaddingRight(),3);
			}
		}
		measureGlyphs();
	}

	/**
	 * Returns the width a char takes in layout, including letterSpacing, from the cached tables.
	 * Codes below charCount use asciiWidths, U+2010..U+2026 use wideWidths, and everything else is
	 * treated as a CJK char; for example '—' (8212) reads wideWidths[4].
	 */
	private float charWidth(char c) {
		float w;
		if(c >= 0 && c < charCount) {
			w = asciiWidths[c];
			return w + letterSpacing;
		}
		if(c >= 8208 && c <= 8230) {
			w = wideWidths[c - 8208];
			return w + letterSpacing;
		}
		return cjkCharWidth + letterSpacing;
	}

	public AlignedTextView(Context ctx) {
		this(ctx, null);
		initView(ctx, null);
	}

	/**
	 * Sets the size directly so that setText can lay out before measurement, and so that
	 * viewHeight is available for rounded backgrounds, mode 4 centering and setContentPadding.
	 */
	public AlignedTextView(Context ctx, Paint initialPaint, int w, int h) {
		this(ctx);
		initView(ctx, initialPaint);
		width = w;
		viewHeight = h;
	}

	/**
	 * Attribute indices used: 0 text, 1 color, 2 text size, 3 max-lines cap, 4 minimum lines
	 * (which also becomes the cap when positive), 5 line spacing.
	 */
	public AlignedTextView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		initView(ctx, null);
		TypedArray styledAttrs = ctx.obtainStyledAttributes(attrs, R.styleable.AlignedTextView);
		float lineSpacing = styledAttrs.getDimension(5, 0.0f);
		if(lineSpacing != 0.0f) {
			this.lineSpacing = (int)lineSpacing;
		}
		maxLines = styledAttrs.getInt(4, 0);
		maxLinesLimit = styledAttrs.getInt(3, Integer.MAX_VALUE);
		if(maxLines > 0) {
			maxLinesLimit = maxLines;
		}
		CharSequence txt = styledAttrs.getString(0);
		if(txt != null) {
			setRichText(txt.toString());
		}
		int color = styledAttrs.getColor(1, 0xFF000000);
		setTextColor(color);
		float textSize = styledAttrs.getDimension(2, 0.0f);
		if(textSize>0){
			setTextSize(textSize);
		}
		styledAttrs.recycle();
	}

	/**
	 * Looks up a skin color by its decimal index string. Any parse failure or bad index leaves the
	 * fallback colors[2].
	 */
	private static int resolveColorRef(String ref) {
		int color = SkinManager.getInstance().colors[2].iValue;
		try {
			int refCode = Integer.valueOf(ref);
			color = SkinManager.getInstance().colors[refCode].iValue;
		} catch(Exception e) {
		}
		return color;
	}

	/**
	 * Strips a leading "<{...}>" tag, keeping everything after it as text even when tags are
	 * disabled. endTagPos is the index just past "}>", and the JSON runs from "{" to "}". For
	 * example, "<{"ps":1}>Hello" has endTagPos 10, giving the JSON {"ps":1} and the text "Hello".
	 * Always returns true.
	 */
	private boolean parseStyleTag(String str, int endTagPos) {
		text = str.substring(endTagPos);
		if(!parseTags) {
			return true;
		}
		if(clickables == null){
			clickables = new ArrayList<AlignedTextViewItemBase>();
		}
		String styleStr = str.substring(1, endTagPos - 1);
		// Errors in the JSON are swallowed, and any settings read before the error stay applied.
		try {
			JsonObject2 styleJson = new JsonObject2(styleStr);
			JsonObject2 nameSpace = styleJson.optJSONObject("n");
			if(nameSpace != null) {
				String colorStr = nameSpace.optString("c");
				if(colorStr.length() > 0) {
					highlightColor = Color.parseColor(colorStr);
				}else{
					 colorStr = nameSpace.optString("sc");
					 if(colorStr.length()>0){
						 highlightColor = resolveColorRef(colorStr);
					 }
				}
			}
			// Each entry of "e" is a span p1..p2 in the stripped text. "c" or "sc" sets its text
			// color (kept in leftPadding) and "b" its background (kept in rightPadding), which
			// getSpanSegments reads back as color and backgroundColor.
			JsonArray colors = styleJson.optJSONArray("e");
			if(colors != null) {
				int size = colors.length();
				for(int i = 0; i < size; ++i) {
					JsonObject2 colorObj = colors.optJSONObject(i);
					int p1 = colorObj.optInt("p1", -1);
					int p2 = colorObj.optInt("p2", -1);
					AlignedTextViewItem span=null;
					if(p1 != -1) {
						span=findOrAddSpan(p1, p2);
					}
					String tempColor = colorObj.optString("c");
					if(tempColor.length() > 0) {
						span.leftPadding=Color.parseColor(tempColor);
					}else{
						tempColor = colorObj.optString("sc");
						if(tempColor.length() > 0) {
							span.leftPadding=resolveColorRef(tempColor);
						}
					}
					tempColor = colorObj.optString("b");
					if(tempColor.length() > 0) {
						span.rightPadding=Color.parseColor(tempColor);
					}
				}
			}
			// Entries of "a" are read like those of "e" but mark the span selected, which makes
			// its segments clickable.
			JsonArray links = styleJson.optJSONArray("a");
			if(links != null) {
				int size = links.length();
				for(int i = 0; i < size; ++i) {
					JsonObject2 colorObj = links.optJSONObject(i);
					int p1 = colorObj.optInt("p1", -1);
					int p2 = colorObj.optInt("p2", -1);
					AlignedTextViewItem span=null;
					if(p1 != -1) {
						span=findOrAddSpan(p1, p2);
					}
					span.selected=true;
					String tempColor = colorObj.optString("c");
					if(tempColor.length() > 0) {
						span.leftPadding=Color.parseColor(tempColor);
					}else{
						tempColor = colorObj.optString("sc");
						if(tempColor.length() > 0) {
							span.leftPadding=resolveColorRef(tempColor);
						}
					}
					tempColor = colorObj.optString("b");
					if(tempColor.length() > 0) {
						span.rightPadding=Color.parseColor(tempColor);
					}
				}
			}
			// ps resets paragraph spacing to the stored default; ind turns on indentation and
			// leading trim.
			if(styleJson.optInt("ps")>0){
				setParaSpacing(paraSpacingDefault);
			}
			if(styleJson.optInt("ind")>0){
				autoIndent = true;
				trimLeading  = true;
			}
		} catch(Exception e) {
		}
		return true;
	}

	/**
	 * Turns the JSON of one ish tag into an item. For "a" it makes a colored span over
	 * textStart..textEnd of the rebuilt text and returns null, so nothing is appended. For "hr"
	 * and "img" it makes a special item and returns its tag, which expandIshTags appends so
	 * relayout can find it on its own line. Any exception returns null.
	 */
	private String parseSpan(String str, int textStart, int textEnd) {
		int color = 0;
		try {
			JsonObject2 spanJson = new JsonObject2(str);
			JsonObject2 link = spanJson.optJSONObject("a");
			if(link != null) {
				 // The default link color is skin color 10. A "to" object makes the span clickable
				 // with an ActionTarget whose url prefers url_adr over url.
				 AlignedTextViewItem span=findOrAddSpan(textStart, textEnd);
				 span.leftPadding=SkinManager.getInstance().colors[10].iValue;
				 String tempColor=link.optString("c");
				 if(tempColor.length()>0){
					 span.leftPadding=Color.parseColor(tempColor);
				 }else{
					 tempColor=link.optString("sc");
					 if(tempColor.length()>0){
						 span.leftPadding=resolveColorRef(tempColor);
					 }
				 }
				 tempColor=link.optString("b");
				 if(tempColor.length()>0){
					 span.rightPadding=Color.parseColor(tempColor);
				 }
				 JsonObject2 action=link.optJSONObject("to");
				 if(action!=null){
					 span.selected=true;
					 ActionTarget target=new ActionTarget(0);
					 target.id=action.optLong("id");
					 target.bookstore=action.optInt("bookstore");
					 target.contentType=action.optInt("contenttype");
					 target.name=action.optString("name");
					 String url_adr=action.optString("url_adr");
					 if(url_adr.length()>0){
						 target.url=url_adr;
					 }else{
							target.url=action.optString("url");
						}
					 span.target=target;
				 }
				 return null;
			}
			link = spanJson.optJSONObject("hr");
			if(link != null) {
				if(specialItems == null) {
					specialItems = new ArrayList<AlignedTextViewItemBase>();
				}
				// Ids count up from 1 across all special items; for example, a rule after one
				// image gets "@hr-2".
				String id="@hr-"+(specialItems.size()+1);
				 String tempColor=link.optString("c");
				 if(tempColor.length()>0){
					 color=Color.parseColor(tempColor);
				 }else{
					 tempColor=link.optString("sc");
					 if(tempColor.length()>0){
						 color=resolveColorRef(tempColor);
					 }
				 }
				int type=link.optInt("type");
				LineDecoration decorator=new LineDecoration(this,id,type,color);
				specialItems.add(decorator);
				return id;
			}
			link = spanJson.optJSONObject("img");
			if(link != null) {
				if(specialItems == null) {
					specialItems = new ArrayList<AlignedTextViewItemBase>();
				}
				String id="@img-"+(specialItems.size()+1);
				String uri=link.optString("url");
				int width=link.optInt("w");
				int height=link.optInt("h");
				ImageTextItem imageItem=new ImageTextItem(this,id,uri,width,height);

				JsonObject2 action=link.optJSONObject("to");
				if(action!=null){
					ActionTarget target=new ActionTarget(0);
					target.id=action.optLong("id");
					target.bookstore=action.optInt("bookstore");
					target.contentType=action.optInt("contenttype");
					target.name=action.optString("name");
					String url_adr=action.optString("url_adr");
					if(url_adr.length()>0){
						target.url=url_adr;
					}else{
						target.url=action.optString("url");
					}
					imageItem.target=target;
				}
				specialItems.add(imageItem);
				clickables.add(imageItem);
				// The view carries the item tag (read back by onImageLoaded via findItem) and the
				// URL for ImageCache's async load.
				if(imageItem.imageView!=null){
					imageItem.imageView.setTag(imageItem.tag);
					imageItem.imageView.setTag(R.id.tag_first,imageItem.imageUrl);
					imageItem.imageView.setTag(R.id.tag_third,imageItem.textView);
					imageItem.imageView.setTag(R.id.tag_nine, Integer.valueOf(320));
					ImageCache.getInstance().displayAsync(imageItem.imageView, new Object[0]);
				}
				return id;
			}
		} catch(Exception e) {
		}
		return null;
	}

	/**
	 * Fills the per-instance width tables from the current paint, building the static char strings
	 * only once. cjkCharWidth is the width of one ideograph and stands in for every char outside
	 * both tables. It must be rerun after the text size changes.
	 */
	private void measureGlyphs() {
		if(asciiChars == null) {
			byte[] tempBytes = new byte[charCount];
			for(int i = 0; i < charCount; ++i) {
				tempBytes[i] = (byte)i;
			}
			// decoded with the default charset, so the length may differ from the byte count
			asciiChars = new String(tempBytes);
			charCount = asciiChars.length();
		}
		if(wideChars == null) {
			// U+2010..U+2026 as UTF-16LE
			byte[] tempBytes = new byte[46];
			char nextChar = 8208;
			for(int i = 0; i < 23; ++i) {
				tempBytes[i * 2] = (byte)nextChar;
				tempBytes[i * 2 + 1] = (byte)(nextChar >> 8);
				nextChar++;
			}
			try {
				wideChars = new String(tempBytes, "UTF-16LE");
			} catch(UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		if(asciiWidths == null) {
			asciiWidths = new float[charCount];
		}
		int i = 0;
		for(i = 0; i < charCount; ++i) {
			float w = paint.measureText(asciiChars, i, i + 1);
			asciiWidths[i] = w;
		}
		if(wideWidths == null) {
			wideWidths = new float[23];
		}
		for(i = 0; i < 23; ++i) {
			float w = paint.measureText(wideChars, i, i + 1);
			wideWidths[i] = w;
		}
		float w = paint.measureText("\u56fd");
		cjkCharWidth = w;
	}

	/**
	 * Appends one wrapped line and reports whether it was cut short. A line with an emoji
	 * increments imageCount and turns any remaining "<img...>" markup into placeholder chars. When
	 * this is the last line maxLinesLimit allows and more text follows, its final char is replaced
	 * by an ellipsis and true is returned, which tells layoutText to stop. For example, with a cap
	 * of 3, two lines stored and "abcdef", the line becomes "abcde…".
	 */
	private boolean addLine(String item, int imageLines, boolean last, int start, int end, int offset) {
		if(imageLines == 1) {
			imageCount++;
			StringBuilder imageInfo = new StringBuilder();
			int offset1;
			// Each tag ends at the next '>' (62); a tag with no '>' stops the scan and stays as
			// text.
			while((offset1 = item.indexOf("<img")) != -1) {
				int offset2 = item.indexOf(62, offset1);
				if(offset2 == -1) {
					break;
				}
				imageInfo.append(item.substring(0, offset1));
				imageInfo.append('\uffef');
				if(offset2 < item.length()) {
					item = item.substring(offset2 + 1);
				}
			}
			item = imageInfo.append(item).toString();

		}
		boolean truncated;
		if(lines.size() == maxLinesLimit - 1 && !last && item.length() > 0) {
			AlignedTextItem line = new AlignedTextItem(this, String.format("%s…", item.substring(0, item.length() - 1)), firstSegment, start, end, offset);
			lines.add(line);
			truncated = true;
		}else {
			AlignedTextItem line = new AlignedTextItem(this, item, firstSegment, start, end, offset);
			lines.add(line);
			truncated = false;
		}
		firstSegment=false;
		return truncated;
	}

	/**
	 * Greedily wraps one paragraph to availableWidth. itemStart counts the chars on the current
	 * line, so the line is always text.substring(i - itemStart, i), and start advances by the
	 * chars consumed. After a break, --i makes the loop measure the overflowing char again at the
	 * start of the next line. Runs of Latin letters are measured as one word, so a word is only
	 * split when it alone is wider than a line.
	 */
	private void layoutText(String text, int start, int offset) {
		int imageLines = 0;
		float lineWidth = 0.0f;
		int itemStart = 0;
		float availableWidth = width;
		firstSegment=true;
		int length = text.length();
		if(lines.size() >= maxLinesLimit) {
			return;
		}
		if(length <= 0) {
			addLine("", 0, true, start, start, offset);
			return;
		}
		char c;
		float[] tempRect = new float[1];
		// Each char width already includes letterSpacing, so one spacing is added back for the
		// last char, which needs none.
		availableWidth = availableWidth - getPaddingLeft() - getPaddingRight() + letterSpacing;
		if(endDrawable!=null){
			availableWidth-=drawableWidth;
		}
		int i;
		for(i = 0; i < length; ++i) {
			c = text.charAt(i);
			if(c == '\uffef') {// inline image placeholder
				// An emoji takes imageSize plus spacing; if it overflows, the line ends before it.
				lineWidth += imageSize + letterSpacing;
				if(lineWidth > availableWidth) {
					if(!addLine(text.substring(i - itemStart, i), imageLines, false, start, start + itemStart, offset)) {
						start += itemStart;
						imageLines = 0;
						lineWidth = 0;
						itemStart = 0;
						--i;
						if(lines.size() >= maxLinesLimit) {
							break;
						}
					} else {
						break;
					}
				} else {
					imageLines = 1;
					itemStart++;
				}
				continue;
			}
			// Sums the whole letter run, including drop-cap extra on the first line, before
			// deciding where to break.
			if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				tempRect[0] = 0f;
				int length1 = text.length();
				int j = 0;
				for(j = 0; i + j <= (length1 - 1); j++) {
					char c1 = text.charAt(i + j);
					if((c1 < 'a' || c1 > 'z') && (c1 < 'A' || c1 > 'Z')) {
						break;
					} else {
						if(asciiWidths == null) {
							DebugLog.logWithCaller("+++text = " + this.text);
							tempRect[0] += 20 + letterSpacing;
						} else {
							tempRect[0] += asciiWidths[c1] + letterSpacing;
						}
						if(i + j < leadingStyledCount) {
							if(lines.size() == 0) {//first line
								tempRect[0] += leadingExtraSpacing;
							}
						}
					}
				}
				// The word fits within a line: either it fits here and i jumps past it, or the
				// line breaks before it and the word is retried on the new line.
				if(tempRect[0] <= availableWidth) {
					lineWidth = lineWidth + tempRect[0];
					if(lineWidth > availableWidth) {
						if(!addLine(text.substring(i - itemStart, i), imageLines, false, start, start + itemStart, offset)) {
							start += itemStart;
							imageLines = 0;
							lineWidth = 0;
							itemStart = 0;
							--i;
							if(lines.size() >= maxLinesLimit) {
								break;
							}
							continue;
						} else {
							break;
						}
					}
					i = i + j - 1;
					itemStart = itemStart + j;
					continue;
				} else {
					lineWidth = lineWidth + charWidth(c);
					if(i < leadingStyledCount) {
						if(lines.size() == 0) {//first line
							lineWidth += leadingExtraSpacing;
						}
					}
					if(lineWidth > availableWidth) {
						if(!addLine(text.substring(i - itemStart, i), imageLines, false, start, start + itemStart, offset)) {
							start += itemStart;
							imageLines = 0;
							lineWidth = 0;
							itemStart = 0;
							--i;
							if(lines.size() >= maxLinesLimit) {
								break;
							}
						} else {
							break;
						}
					}else {
						itemStart++;
					}
				}
			} else {
				lineWidth = lineWidth + charWidth(c);
				if(i < leadingStyledCount) {
					if(lines.size() == 0) {//first line
						lineWidth += leadingExtraSpacing;
					}
				}
				if(lineWidth > availableWidth) {
					// disable punctuation at head
					if(punctuationWrap) {
						if(c == '”') {
							++i;
							++itemStart;
						} else if(c != '“' && ((c >= '\uff00' && c <= '\uffef') || (c >= '、' && c <= '〿') || (c >= '‐' && c <= '…') || (c >= '!' && c <= '/'))) {
							--itemStart;
							--i;
						}
					}
					if(!addLine(text.substring(i - itemStart, i), imageLines, false, start, start + itemStart, offset)) {
						start += itemStart;
						imageLines = 0;
						lineWidth = 0;
						itemStart = 0;
						--i;
						if(lines.size() >= maxLinesLimit) {
							break;
						}
					} else {
						break;
					}
				} else {
					itemStart++;
				}
			}
		}
		// Flushes the tail as the paragraph's last line, which never gets an ellipsis.
		if(itemStart > 0) {
			if(lines.size() < maxLinesLimit) {
				addLine(text.substring(i - itemStart, i), imageLines, true, start, start + itemStart, offset);
			}
		}
	}

	/**
	 * Computes the drawPosText coordinates for every line and the tops of rule and image lines. It
	 * starts at the first baseline and moves down one line box plus lineSpacing per line, adding
	 * paraSpacing before each paragraph start after the first line. In mode 3, lines that end
	 * short by a small gap are justified. Emoji positions are written into their holders in the
	 * same pass.
	 */
	private void layoutPositions() {
		AlignedTextItem lineItem;
		float xoff;
		float yoff;
		int lineCount = 0;
		glyphPositions.clear();
		paraSpacingTotal = 0;
		if(layoutMode == 2) {
			return;
		}
		final int lineCnt = lines.size();
		if(lineCnt <= 0) {
			return;
		}
		imageIndex = 0;
		// ascent is negative, so this is the first baseline: the top padding plus the ascent
		// height. It is lowered further by the drop cap's extra height and, when emoji are taller
		// than a line, by the difference.
		yoff = getPaddingTop() - ascent + leadingExtraHeight;
		if(imageCount > 0 && imageSize > lineHeight) {
			yoff += imageSize - lineHeight;
		}
		for(lineCount = 0; lineCount<lineCnt; lineCount++){
			lineItem = lines.get(lineCount);
			// Rule and image lines reserve their own height plus a full line and spacing; the null
			// keeps glyphPositions indexed like lines.
			if(lineItem.id == 1) {//line decoration
				LineDecoration lineDecoration=(LineDecoration)findItem(lineItem.text);
				lineDecoration.top=(int)yoff;
				yoff += lineDecoration.height + lineSpacing +lineHeight;
				glyphPositions.add(null);
				continue;
			}
			if(lineItem.id == 2) {//image
				ImageTextItem imageItem=(ImageTextItem)findItem(lineItem.text);
				imageItem.top=(int)yoff;
				yoff += imageItem.height + lineSpacing +lineHeight;
				glyphPositions.add(null);
				continue;
			}
			if(lineCount != 0 && lineItem.checked) {
				yoff += paraSpacing;
				paraSpacingTotal+=paraSpacing;
			} else if(lineCount == 1 && firstLineExtra != 0) {
				yoff += firstLineExtra;
			}
			boolean firstLine;
			String before = lineItem.text;
			firstLine= (lineCount == 0);
			int tmpIndex=imageIndex;
			int len = before.length();
			// Interleaved x,y pairs, one pair per char.
			float[] chars16 = new float[len * 2];
			xoff = getPaddingLeft();
			if(endDrawable!=null){
				xoff+=drawableWidth;
			}
			int delta = 0;
			for(int i = 0; i < len; i++) {
				char c = before.charAt(i);
				float w = 0.0f;
				// An emoji's holder gets the left edge and a top that puts the bitmap's bottom 2px
				// plus half the descent below the baseline. An emoji that starts the line is
				// skipped in tmpIndex because the justification loop never moves glyph 0.
				if(c == '\uffef') {
					w = imageSize + letterSpacing;
					AlignedTextImageHolder holder = images.get(imageIndex);
					holder.offsets[0] =xoff;
					holder.offsets[1] = descent/2.0f+yoff+2.0f-imageSize;
					imageIndex++;
					if(i==0){
						tmpIndex++;
					}
				} else if(c >= 0 && c < charCount) {
					w = asciiWidths[c] + letterSpacing;
				} else if(c >= 8208 && c <= 8230) {
					w = wideWidths[c - 8208] + letterSpacing;
				} else {
					w = cjkCharWidth + letterSpacing;
				}
				if(firstLine && i < leadingStyledCount) {
					// leading styled chars are drawn separately in onDraw
					xoff = leadingExtraSpacing + (w + xoff);
					delta++;
				} else {
					if(c =='\uffef'){
						// marks an image position for the justification pass
						chars16[(i - delta) * 2] = (float)Integer.MAX_VALUE;
					}else{
						chars16[(i - delta) * 2] = xoff;
					}
					chars16[(i - delta) * 2 + 1] = yoff;
					xoff = w + xoff;
				}
			}
			// Gap left at the right edge after the last glyph.
			float w1 = width - getPaddingRight() - xoff + letterSpacing;
			// Justifies only in mode 3, only lines longer than one char, and on the first line
			// only if more than one char follows the drop cap. The gap is spread when it is above
			// 2px and at most two CJK widths, so short paragraph ends stay ragged. For example,
			// with 11 chars, a 20px gap and a 16px CJK width, w = 20 / 10 = 2, so glyph i moves
			// right by 2i and the last one moves 20.
			if((len > 1 && layoutMode == 3) && (!firstLine || (leadingStyledCount < len - 1))) {
				float w2 = 2 * (cjkCharWidth + letterSpacing);
				float w = 0f;
				boolean color=false;
				if(w1 > 2 && w1 <= cjkCharWidth + letterSpacing) {// adjust to make the content to auto fit window
					if(firstLine && leadingStyledCount > 0) {
						w = (w1 / (len - leadingStyledCount - 1));
					} else {
						w = (w1 / (len - 1));
					}
					color=true;
				} else if(w1 > cjkCharWidth + letterSpacing && w1 <= w2) {
					if(firstLine && leadingStyledCount > 0) {
						w = (w1 / (len - leadingStyledCount - 1));
					} else {
						w = (w1 / (len - 1));
					}
					color=true;
				}
				if(color){
					for(int i = 1; i < len; i++) {
						// The sentinel x marks an emoji, so its holder moves instead of a glyph.
						if(chars16[(i)*2] == (float)Integer.MAX_VALUE) {
							images.get(tmpIndex).offsets[0]+=i*w;
							tmpIndex++;
						} else {
							chars16[(i)*2] += i*w;
						}
					}
				}
			}
			glyphPositions.add(chars16);
			yoff += lineHeight + lineSpacing;
		}
	}

	/**
	 * Marks 《…》 titles, 「…」 phrases and http(s) URLs in the stripped text as clickable spans in
	 * skin color 10. Titles become target type 1 and phrases type 2, named by the text between the
	 * brackets; URLs become type 0 with the URL and contentType 25. Matches that overlap an
	 * existing span are skipped because findOrAddSpan returns null.
	 */
	private void parseLinks(String text) {
		if(linkMatcher == null) {
			linkMatcher = Pattern.compile("(?:《[^《]+》|(「[^「]+」)|((http://|https://)(\\w|=|\\?|\\.|/|&|-|:|%|,)+))", Pattern.CASE_INSENSITIVE).matcher("");
		}
		linkMatcher.reset(text);
		while(linkMatcher.find()) {
			AlignedTextViewItem span= findOrAddSpan(linkMatcher.start(), linkMatcher.end());
			 if(span!=null){
				 span.selected=true;
				 span.leftPadding=SkinManager.getInstance().colors[10].iValue;
				 String book=linkMatcher.group();
				 if(book.startsWith("《")){
					 ActionTarget target=new ActionTarget(1);
					 target.name=book.substring(1, book.length()-1);
					 span.target=target;
					 continue;
				 }
				 if(book.startsWith("「")){
					 ActionTarget target=new ActionTarget(2);
					 target.name=book.substring(1, book.length()-1);
					 span.target=target;
					 continue;
				 }
				 ActionTarget target=new ActionTarget(0);
				 target.url=book;
				 target.contentType=25;
				 target.name="小星网页浏览";
				 span.target=target;
			 }
		}
	}

	public final void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	/**
	 * With an exact width, the text is laid out to it. Otherwise the width is the single-line text
	 * width plus padding, the indent and the end drawable, capped under AT_MOST. Relayout only
	 * runs when the width changes or setRichText or setTextSize asked for it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int localWidth = 0;
		if(widthMode == MeasureSpec.EXACTLY) {
			exactWidth = true;
			localWidth = widthSize;
		} else {
			if(text == null) {
				localWidth = 0;
			} else {
				// Natural single-line width plus 2px; when indenting, room for the two ideographic
				// spaces is added.
				localWidth = (int)(paint.measureText(text) + getPaddingLeft() + getPaddingRight()) + 2;
				if(autoIndent) {
					localWidth = (int)(localWidth + 2 * cjkCharWidth);
				}
				if(endDrawable!=null){
					localWidth+=drawableWidth;
				}
			}
			if(widthMode == MeasureSpec.AT_MOST) {
				localWidth = Math.min(localWidth, widthSize);
			}
			exactWidth = false;
		}
		// Relays out only when a nonzero width changed or a content change asked for it, since
		// relayout rebuilds every line.
		if((localWidth != 0 && width != localWidth) || needsMeasure) {
			needsMeasure = false;
			width = localWidth;
			relayout();
		}
		setMeasuredDimension(localWidth, measureHeight(heightMeasureSpec));
	}

	/**
	 * Sums the content height unless the height is exact: one line box per line (at least
	 * maxLines), each block image's height, 1px per rule, and lineSpacing between lines, plus the
	 * drop-cap, first-line, paragraph and emoji extras. Block images are scaled in place: one
	 * wider than the view shrinks to the view width, otherwise its height is capped at two thirds
	 * of the display. For example, a 1200x600 image in a 600px view becomes 600x300.
	 */
	public final int measureHeight(int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int localHeight = 0;
		if(heightMode == MeasureSpec.EXACTLY) {
			localHeight = heightSize;
		} else {
			int lineCnt = lines.size();
			if(lineCnt > 0) {
				lineCnt = Math.max(lineCnt, maxLines);
				localHeight = getPaddingTop() + getPaddingBottom();
				for(int i = 0; i < lineCnt; i++) {
					localHeight += lineHeight;
					if(i < lines.size()) {
						AlignedTextItem item = lines.get(i);
						if(item.id == 2) {//image
							ImageTextItem image = (ImageTextItem)findItem(item.text);
							if(image.width > width) {
								image.height = (int)(width * image.height / image.width);
								image.width = (int)width;
							}else{
								int height = (int)(AppPaths.getDisplayMetrics().heightPixels*2.0/3.0);
								if(image.height>height){
									image.width = image.width*height/image.height;
									image.height = height;
								}
							}
							localHeight += image.height;
						}else if(item.id==1){//line decorator
							localHeight+=1;
						}
					}
				}
				localHeight += (lineCnt - 1) * lineSpacing;
			} else {
				// With no lines yet, reserves maxLines line boxes, each with its own padding; with
				// maxLines 0 this is 0.
				localHeight = lineHeight + getPaddingTop() + getPaddingBottom();
				localHeight *= maxLines;
			}
			localHeight += leadingExtraHeight + firstLineExtra+paraSpacingTotal;
			if(imageCount>0){
				if(imageSize > lineHeight) {
					localHeight += imageCount * (imageSize - lineHeight);
				}
			}
			// Between Honeycomb and Jelly Bean, the height is capped at
			// AppPaths.getMaxViewHeight().
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				int size=AppPaths.getMaxViewHeight();
				if(localHeight > size) {
					localHeight = size;
				}
			}
			if(heightMode == MeasureSpec.AT_MOST) {
				localHeight = Math.min(localHeight, heightSize);
			}
		}
		// Image sizes changed after onImageLoaded, so positions are recomputed here after the new
		// sizes have been scaled above.
		if(imageChanged){
			imageChanged=false;
			layoutPositions();
			invalidate();
		}
		return localHeight;
	}

	/**
	 * Replaces the text as it is, without tag, emoji or link parsing, and relays out at once with
	 * the current width.
	 */
	public final void setText(String text) {
		this.text = text;
		relayout();
		requestLayout();
		invalidate();
	}

	public final String getText(){
		return text;
	}

	/**
	 * TypedValue.applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the argument
	 * ends up as a pixel size.
	 */
	public final void setTextSizeDp(float textSizeDp) {
		DisplayMetrics displayMetrics;
		Context ctx=getContext();
		if(ctx == null) {
			displayMetrics = Resources.getSystem().getDisplayMetrics();
		} else {
			Resources res = ctx.getResources();
			displayMetrics = res.getDisplayMetrics();
		}
		textSizeDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSizeDp, displayMetrics);
		setTextSize(textSizeDp);
	}

	public final void setTextSizeSp(float textSizeSp) {
		setTextSize((float)AppUtils.spToPx(getContext(), textSizeSp));
	}

	/**
	 * Does nothing for an unchanged size. Otherwise it refreshes the metrics and width tables and
	 * sets needsMeasure so the next onMeasure rewraps.
	 */
	public final void setTextSize(float textSize) {
		if(baseTextSize != textSize) {
			baseTextSize = textSize;
			paint.setTextSize(baseTextSize);
			ascent = (int)paint.ascent();
			descent = (int)paint.descent();
			lineHeight = (int)Math.ceil(descent - ascent);
			measureGlyphs();
			needsMeasure = true;
			requestLayout();
			invalidate();
		}
	}

	public final void setColors(DataMeta.MWrapInt day,DataMeta.MWrapInt night){
		dayColor=day;
		nightColor=night;
		applyColors();
	}

	public final void setTextColor(int color) {
		textColor = color;
		paint.setColor(color);
		invalidate();
	}

	/**
	 * Gives every corner a radius of half viewHeight, so the result is a pill shape only if
	 * viewHeight was set. Transparent leaves the background untouched.
	 */
	public final void setRoundBackgroundColor(int color) {
		this.backgroundColor = color;
		if(backgroundColor!=Color.TRANSPARENT) {
			float radius[] = new float[8];
			for(int i = 0; i < radius.length; i++) {
				radius[i] = viewHeight / 2.0f;
			}
			ShapeDrawable bgDrawable = new ShapeDrawable(new RoundRectShape(radius, null, null));
			bgDrawable.getPaint().setColor(backgroundColor);
			setBackgroundDrawable(bgDrawable);
		}
	}

	public final void setLinkColor(int color) {
		defaultHighlightColor = color;
	}

	public final int getHighlightColor() {
		return highlightColor;
	}

	public final void setBackgroundTint(int color) {
		backgroundTint = color;
	}

	public final void disableTags() {
		parseTags = false;
	}

	public final void setLetterSpacing(int spacing) {
		letterSpacing = spacing;
	}

	public final void disablePunctuationWrap() {
		punctuationWrap = false;
	}

	public final void enableLinks() {
		parseLinks = true;
	}

	public final void setCompact() {
		compact = true;
	}

	public final void setLayoutMode(int mode) {
		layoutMode = mode;
	}

	public final void setClickParams(long param1, int param2) {
		this.clickParam1 = param1;
		this.clickParam2 = param2;
	}

	public final void setItemDropListener(ItemDropListener listener) {
		this.listener = listener;
	}

	/**
	 * Adds a span from 0 to end (a negative end means the whole text) with text color color and
	 * background color1. It is appended without the overlap check or ordering that findOrAddSpan
	 * applies. Returns null when there is no text, or when end is past the text or resolves to 0.
	 */
	public final AlignedTextViewItem addSpan(int end, int color, int color1) {
		AlignedTextViewItem span=null;
		if(text !=null && end<= text.length()){
			if(end<0){
				end=text.length();
			}
			if(end>0){
				if(spans==null){
					spans=new ArrayList<AlignedTextViewItem>();
				}
				span=new AlignedTextViewItem(this, 0, end);
				span.leftPadding=color;
				span.rightPadding=color1;
				spans.add(span);
			}
		}
		return span;
	}

	/**
	 * Returns the span for start..end, creating it if needed; a negative end means the end of the
	 * text. Returns null when start is negative, end is past the text, the range is empty, or it
	 * overlaps an existing span.
	 */
	public final AlignedTextViewItem findOrAddSpan(int start, int end) {
		if(start>=0 && text!=null && end<= text.length()){
			if(end<0){
				end=text.length();
			}
			if(end>start){
				if(spans==null){
					spans=new ArrayList<AlignedTextViewItem>();
				}
				// An exact duplicate returns the existing span, and any partial overlap or
				// containment returns null.
				for(AlignedTextViewItem span : spans) {
					if(start == span.start && end == span.end) {
						return span;//duplicated span
					}
					if(start>=span.start && start<span.end){
						return null;
					}
					if(end>span.start && end<=span.end){
						return null;
					}
					if(start<span.start && end>span.end){
						return null;
					}
				}
				AlignedTextViewItem span = new AlignedTextViewItem(this, start, end);
				int spanCount=spans.size();
				// Inserts before the first span with a larger start to keep the list ordered; with
				// [2,5) and [10,12), [6,8) goes to index 1.
				if(spanCount > 0) {
					boolean isMax=true;
					for(int i=0;i<spanCount;i++){
						AlignedTextViewItem tmp=spans.get(i);
						if(start<tmp.start){
							spans.add(i, span);
							isMax=false;
							break;
						}
					}
					if(isMax){
						spans.add(span);
					}
				}else {
					spans.add(span);
				}
				return span;
			}
		}
		return null;
	}

	public final void enableBrackets() {
		parseBrackets = true;
	}

	public final void setAutoIndent() {
		autoIndentEnabled = true;
	}

	/**
	 * keepIndent is the value setRichText restores autoIndent to before parsing new tags.
	 */
	public final void setIndent(boolean indent) {
		this.keepIndent= indent;
		autoIndent=indent;
	}

	/**
	 * Parses new content in a fixed order: emoji markers become placeholders, old spans, cached
	 * segments, clickables and special items are dropped, a leading tag is parsed, and then links
	 * are found in the resulting text. Span positions therefore refer to the text after tags are
	 * stripped. Layout itself waits for the next onMeasure via needsMeasure.
	 */
	public final void setRichText(String txt) {
		autoIndent=keepIndent;
		imageCount=0;
		images.clear();
		if(parseBrackets) {//parse [name] emoji markers
			if(bracketMatcher == null) {
				bracketMatcher = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE).matcher("");
			}
			StringBuilder plainText = new StringBuilder();
			bracketMatcher.reset(txt);
			int lastEnd = 0;
			while(bracketMatcher.find()) {
				// Markers that EmojiManager doesn't know stay in the text; each known one adds a
				// holder in placeholder order.
				String name = EmojiManager.getEmojiResource(bracketMatcher.group());
				if(name != null) {
					int drawableId = getResources().getIdentifier(name, "drawable", getContext().getPackageName());
					BitmapDrawable emojiDrawable=(BitmapDrawable)getResources().getDrawable(drawableId);
					if(imageSize<=0){
						imageSize=lineHeight;
					}
					Bitmap bitmap=emojiDrawable.getBitmap();
					AlignedTextImageHolder holder=new AlignedTextImageHolder(this, bitmap);
					images.add(holder);

					plainText.append(txt.substring(lastEnd, bracketMatcher.start()));
					plainText.append('\uffef');
					lastEnd = bracketMatcher.end();

				}
			}
			// The text is rebuilt only when at least one marker matched; otherwise txt is kept.
			if(plainText.length()>0){
				if(lastEnd < txt.length()) {
					plainText.append(txt.substring(lastEnd));
				}
				txt = plainText.toString();
			}
		}
		if(spans != null) {
			spans.clear();
		}
		if(spanCache != null) {
			spanCache.clear();
		}
		if(clickables != null) {
			clickables.clear();
		}
		if(specialItems != null) {
			specialItems.clear();
		}
		highlightColor = 0;
		boolean foundTag = false;
		// "<{@" starts a paragraph tag ending in "/>", and any other "<{" starts a style tag
		// ending in "}>". When the tag's end is not found, the whole string is shown as text.
		if(txt.startsWith("<{")) {
			if(txt.startsWith("<{@")) {
				foundTag = parseParagraphTag(txt);
			} else {
				int end = txt.indexOf("}>");
				if(end != -1) {
					foundTag = parseStyleTag(txt, end + 2);
				}
			}
		}
		if(foundTag == false) {
			text = txt;
		}
		if(parseLinks) {
			parseLinks(text);
		}
		needsMeasure = true;
		requestLayout();
		invalidate();
	}

	/**
	 * Replaces each <ish JSON>inner</ish> with its inner text, records spans at the inner text's
	 * position in the rebuilt string, and appends any tag id parseSpan returns. Because of the
	 * pattern, the inner text can't contain '<'. For example, "ab<ish{...}>cd</ish>e" becomes
	 * "abcde" with a span over 2..4. With no match, the text is left alone.
	 */
	private void expandIshTags() {
		int start = 0;
		if(ishMatcher == null) {
			ishMatcher = Pattern.compile("(<ish)[^<]+(</ish>)", Pattern.CASE_INSENSITIVE).matcher("");
			tagBuilder = new StringBuilder();
		}
		tagBuilder.setLength(0);
		ishMatcher.reset(text);
		while(ishMatcher.find()) {
			int last = ishMatcher.start();
			int end = ishMatcher.end();
			if(last > start) {
				tagBuilder.append(text.substring(start, last));
			}
			// The JSON ends at the first '>' (62) after "<ish", and the inner text stops 6 chars
			// before the match end, dropping "</ish>".
			int jsonEnd = text.indexOf(62, last);
			int spanStart = tagBuilder.length();
			tagBuilder.append(text.substring(jsonEnd + 1, end - 6));
			int spanEnd = tagBuilder.length();
			String item1 = text.substring(last + 4, jsonEnd);
			String result = parseSpan(item1, spanStart, spanEnd);
			if(result != null) {
				tagBuilder.append(result);
			}
			start = end;
		}
		if(start>0){
			if(start<text.length()) {
				tagBuilder.append(text.substring(start));
			}
			text = tagBuilder.toString();
		}
	}

	/**
	 * Reads the paragraph settings JSON from the fifth char up to "/>". ps and ls are in dp; ind
	 * is positive for on, 0 for off with detection also disabled, and missing for just off; fep
	 * defaults to 1, which keeps keepEmptyLines true; c or sc sets the text color. The rest
	 * becomes the text after ish tags are expanded. Returns false, leaving the whole string as
	 * text, when "/>" is missing or tags are disabled.
	 */
	private boolean parseParagraphTag(String txt) {
		int endPos = txt.indexOf("/>");
		if(endPos == -1 || parseTags == false) {
			return false;
		}
		if(clickables == null) {
			clickables = new ArrayList<AlignedTextViewItemBase>();
		}
		String jsonStr = txt.substring(4, endPos);
		try {
			JsonObject2 obj = new JsonObject2(jsonStr);
			int ps=obj.optInt("ps");
			if(ps>0){
				setParaSpacing(AppUtils.dpToPx((float)ps));
			}
			int ls=obj.optInt("ls");
			if(ls>0){
				setLineSpacing(AppUtils.dpToPx((float)ls));
			}
			int ind=obj.optInt("ind", -1);
			autoIndent=(ind>0);
			if(ind==0){
				autoIndentEnabled=false;
			}
			trimLeading=true;
			ind=obj.optInt("fep",1);
			keepEmptyLines=(ind>0);
			String colorStr = obj.optString("c");
			if(colorStr.length() > 0) {
				highlightColor = Color.parseColor(colorStr);
			} else {
				colorStr = obj.optString("sc");
				if(colorStr.length() > 0) {
					highlightColor = resolveColorRef(colorStr);
				}
			}
		} catch(Exception e) {

		}
		text = txt.substring(endPos + 2);
		expandIshTags();
		return true;
	}

	private void relayout() {
		lines.clear();
		if(spanCache != null) {
			// The cached segments belong to the old lines; their clickables go with them.
			for(ArrayList<AlignedLine> segments : spanCache.values()) {
				if(clickables != null) {
					clickables.removeAll(segments);
				}
			}
			spanCache.clear();
		}
		// Emoji that layoutPositions does not place, for example beyond the line cap, keep the
		// MAX_VALUE sentinel, and onDraw skips them.
		for(AlignedTextImageHolder holder:images){
			holder.offsets[0]=Float.MAX_VALUE;
			holder.offsets[1]=Float.MAX_VALUE;
		}

		if((width<=0) || text == null || text.length() <= 0) {
			return;
		}
		if(compact) {
			layoutMode = 3;
		}
		paraSpacing=paraSpacingDefault;
		// Auto indent turns on if any of the first OnlineParams.iAutoIndCheckCount
		// newline-separated lines measures wider than the view, that is, would wrap. When fewer
		// lines than that were checked, the rest of the text is measured too.
		if(autoIndentEnabled) {
			if(autoIndent == false) {
				int loops = 0;
				int cur = -1;
				do {
					int next = text.indexOf('\n', cur + 1);
					if(next == -1) {
						break;
					}
					String tmp = text.substring(cur + 1, next);
					float tmpw = paint.measureText(tmp);
					if(tmpw > width) {
						autoIndent = true;
						break;
					}
					++loops;
					cur = next;
					if(loops >= OnlineParams.iAutoIndCheckCount) {
						break;
					}
				} while(true);
				if(autoIndent == false) {
					if(loops < OnlineParams.iAutoIndCheckCount) {
						String tmp = text.substring(cur + 1);
						float tmpw = paint.measureText(tmp);
						if(tmpw > width) {
							autoIndent = true;
						}
					}
				}
				if(autoIndent) {
					// Without an exact width, the layout width grows by the two-char indent.
					if(!exactWidth) {
						width += 2 * cjkCharWidth;
					}
				}
			}
		}
		final String indentString="\u3000\u3000";
		StringBuilder indentBuilder = null;
		int lineStart = 0;
		int newline;
		// delta counts the source chars consumed, newlines included; lastDelta accumulates trims
		// (negative) and indents (+2). So lineStart is the laid-out position of the next
		// paragraph, and lastDelta is the offset layoutText stores to shift span positions. For
		// example, for "ab\ncd" indented with a span on "cd" at 3..5, the second paragraph gets
		// start 5 and offset 4, so the span maps to 7..9, which is chars 2..4 of that line.
		int delta = 0;
		int lastDelta = 0;
		String origin = text;
		String newText;
		do {
			newline = origin.indexOf('\n');
			if(newline == -1) {
				break;
			}
			if(newline > 0 && origin.charAt(newline - 1) == '\r') {
				newText = origin.substring(0, newline - 1);
			}else{
				newText = origin.substring(0, newline);
			}
			// Trimming stops at printable ASCII up to 0x81 and at any char above 0xFF other than
			// the ideographic space. Control chars, spaces, 0x82..0xFF and U+3000 are removed.
			if(trimLeading){
				int trim=0;
				for(int k=0,size=newText.length();k<size;k++){
					char c=newText.charAt(k);
					if(c>' ' && c<0x82)break;
					if(c>0xFF && c!=0x3000)break;
					trim++;
				}
				if(trim>0){
					newText=newText.substring(trim);
				}
				lastDelta-=trim;
			}

			if(keepEmptyLines==false || newText.length()>0){
				// Marker lines carry no glyphs, and their length is taken off the offset.
				if(newText.startsWith("@img-")) {
					lastDelta -= newText.length();
					AlignedTextItem lineItem = new AlignedTextItem(this, 2);
					lineItem.text =newText;
					lines.add(lineItem);
				} else if(newText.startsWith("@hr-")) {
					lastDelta -= newText.length();
					AlignedTextItem lineItem = new AlignedTextItem(this, 1);
					lineItem.text =newText;
					lines.add(lineItem);
				} else {
					if(autoIndent){
						if(indentBuilder==null){
							indentBuilder=new StringBuilder();
						}
						indentBuilder.setLength(0);
						newText=indentBuilder.append(indentString).append(newText).toString();
						lastDelta+=2;
					}
					layoutText(newText, lineStart, lastDelta);
				}
			}
			delta += newline + 1;
			lineStart = delta + lastDelta;
			origin = origin.substring(newline + 1);
		} while(true);
		// The text after the last newline is handled the same way, except that an empty tail adds
		// no line.
		newText=origin;
		if(newText.length() > 0) {
			if(trimLeading){
				int trim=0;
				for(int k=0,size=newText.length();k<size;k++){
					char c=newText.charAt(k);
					if(c>' ' && c<0x82)break;
					if(c>0xFF && c!=0x3000)break;
					trim++;
				}
				if(trim>0){
					newText=newText.substring(trim);
				}
				lastDelta-=trim;
			}
			if(newText.startsWith("@img-")) {
				AlignedTextItem lineItem = new AlignedTextItem(this, 2);
				lineItem.text =newText;
				lines.add(lineItem);
			} else if(newText.startsWith("@hr-")) {
				AlignedTextItem lineItem = new AlignedTextItem(this, 1);
				lineItem.text =newText;
				lines.add(lineItem);
			} else {
				if(autoIndent){
					if(indentBuilder==null){
						indentBuilder=new StringBuilder();
					}
					indentBuilder.setLength(0);
					newText=indentBuilder.append(indentString).append(newText).toString();
					lastDelta+=2;
				}
				layoutText(newText, lineStart, lastDelta);
			}
		}
		layoutPositions();
		// Compact text that fits on one line switches to centered drawing.
		if(compact){
			if(lines.size()<=1){
				layoutMode=2;
			}else{
				layoutMode=3;
			}
		}
	}

	/**
	 * Sets the default too, because relayout resets paraSpacing to the default each time.
	 */
	public final void setParaSpacing(int value) {
		paraSpacing = value;
		paraSpacingDefault = value;
	}

	public final void setFirstLineColor(int color) {
		firstLineColor = color;
	}

	public final void setTrimLeading(boolean value) {
		trimLeading = value;
	}

	/**
	 * The drawable's width (its bounds width when it has no intrinsic width) plus a 10dp gap is
	 * taken from the wrap width and added to each line's left x. onDraw draws it at the left
	 * padding of the first line.
	 */
	public final void setEndDrawable(Drawable drawable) {
		this.endDrawable=drawable;
		if(endDrawable!=null){
			drawableWidth=endDrawable.getIntrinsicWidth();
			if(drawableWidth==-1){
				drawableWidth=endDrawable.getBounds().width();
			}
			drawableWidth+=AppUtils.dpToPx(getContext(), 10.0f);
		}else{
			drawableWidth=0;
		}
	}

	/**
	 * Derives the line cap from viewHeight; for example, height 200, padding 10+10, lineHeight 24
	 * and spacing 6 give 180 / 30 = 6 lines. Without viewHeight the cap is unchanged.
	 */
	public final void setContentPadding(int left, int top, int right, int bottom) {
		setPadding(left, top, right, bottom);
		float lineHeight = this.lineHeight + lineSpacing;
		if(viewHeight > 0.0f) {
			maxLinesLimit = (int)((viewHeight - getPaddingTop() - getPaddingBottom()) / lineHeight);
		}
	}

	/**
	 * Measures the larger line box by enlarging the paint for a moment and then restoring
	 * baseTextSize. leadingExtraHeight is how much taller that box is than lineHeight.
	 */
	public final void setDropCap(int extraChars, int fontSize) {
		leadingStyledCount = extraChars;
		leadingExtraSpacing = fontSize;
		if(fontSize > 0) {
			paint.setTextSize(baseTextSize + leadingExtraSpacing);
			leadingExtraHeight = (int)Math.ceil(paint.descent() - paint.ascent());
			leadingExtraHeight -= lineHeight;
			paint.setTextSize(baseTextSize);
		} else {
			leadingExtraHeight = 0;
		}
	}

	/**
	 * Splits one laid-out line into plain and highlighted segments. Segment bounds are relative to
	 * the line: the line covers text positions start..end, and span positions are shifted by
	 * offset to match. The result is cached per line index until setRichText or relayout clears
	 * the cache. A highlighted segment whose span is selected is also added to clickables. Returns
	 * null when there are no spans.
	 */
	private ArrayList<AlignedLine> getSpanSegments(int lineIndex, int start, int end, int offset) {
		if(spans==null || spans.size()<=0){
			return null;
		}
		if(spanCache == null) {
			spanCache = new HashMap<Integer, ArrayList<AlignedLine>>();
		} else if(spanCache.containsKey(lineIndex)) {
			return spanCache.get(lineIndex);
		}
		if(clickables == null) {
			clickables = new ArrayList<AlignedTextViewItemBase>();
		}
		ArrayList<AlignedLine> segments = new ArrayList<AlignedLine>();
		int n = 0;
		int lastStart = 0;
		AlignedLine segment;
		for(AlignedTextViewItem span : spans) {
			// The span starts on this line. Any plain text before it becomes its own segment, and
			// the highlight runs to the span end or the line end.
			if(span.start+offset>=start && span.start+offset<end){
				int segStart;
				if(span.start+offset>start){
					segStart = span.start - start + offset;
					segment = new AlignedLine(this, lastStart, segStart, false);
					segment.spanIndex=n;
					segments.add(segment);
				}else{
					segStart = lastStart;
				}
				if(span.end+offset<end){
					lastStart = span.end - start + offset;
				}else{
					lastStart = end - start;
				}
				segment = new AlignedLine(this, segStart, lastStart, true);
				segment.spanIndex=n;
				segment.color = span.leftPadding!=0?span.leftPadding:defaultHighlightColor;
				segment.backgroundColor = span.rightPadding!=0?span.rightPadding:backgroundTint;
				segment.clickable=span.selected;
				segment.target=span.target;
				if(span.selected){
					clickables.add(segment);
				}
				segments.add(segment);
			}else if(span.end+offset>start && span.end+offset<=end){
				int segEnd;
				if(span.end+offset<end){
					segEnd = span.end - start + offset;
				}else{
					segEnd = end - start;
				}
				segment = new AlignedLine(this, lastStart, segEnd, true);
				segment.spanIndex=n;
				segment.color = span.leftPadding!=0?span.leftPadding:defaultHighlightColor;
				segment.backgroundColor = span.rightPadding!=0?span.rightPadding:backgroundTint;
				segment.clickable=span.selected;
				segment.target=span.target;
				if(span.selected){
					clickables.add(segment);
				}
				segments.add(segment);
				lastStart = segEnd;
			}else if(span.start+offset<=start && span.end+offset>=end){
				int segEnd = end - start;
				segment = new AlignedLine(this, lastStart, segEnd, true);
				segment.spanIndex=n;
				segment.color = span.leftPadding!=0?span.leftPadding:defaultHighlightColor;
				segment.backgroundColor = span.rightPadding!=0?span.rightPadding:backgroundTint;
				segment.clickable=span.selected;
				segment.target=span.target;
				if(span.selected){
					clickables.add(segment);
				}
				segments.add(segment);
				lastStart = segEnd;
			}
			n++;
		}
		int length = end - start;
		// A plain tail follows the last highlight. When no span touched the line, nothing is
		// added, and the empty list draws as plain text.
		if(lastStart > 0 && lastStart < length) {
			segment = new AlignedLine(this, lastStart, length, false);
			segment.spanIndex=n-1;
			segments.add(segment);
		}
		spanCache.put(lineIndex, segments);
		return segments;
	}

	public final void setMaxLines(int max) {
		maxLinesLimit = max;
	}

	public final void enableBold() {
		paint.setFakeBoldText(true);
		invalidate();
	}

	/**
	 * Matches the tag case-insensitively; returns null when no special item has it.
	 */
	private AlignedTextViewItemBase findItem(String tag) {
		for(AlignedTextViewItemBase textItem:specialItems){
			if(textItem.tag.equalsIgnoreCase(tag)){
				return textItem;
			}
		}
		return null;
	}

	/**
	 * Called by ImageCache with the view whose tag was set in parseSpan. A size change sets
	 * imageChanged and requests layout, so measureHeight rescales and repositions; otherwise only
	 * a redraw is needed.
	 */
	@Override
	public final void onImageLoaded(ImageView view, boolean loaded, String url) {
		ImageTextItem image=(ImageTextItem)findItem((String)view.getTag());
		if(image != null) {
			Drawable drawable = view.getDrawable();
			if(drawable != null && (image.height != drawable.getIntrinsicHeight() || image.width != drawable.getIntrinsicWidth())) {
				image.height = drawable.getIntrinsicHeight();
				image.width = drawable.getIntrinsicWidth();
				imageChanged = true;
				requestLayout();
			} else {
				invalidate();
			}
		}
	}

	/**
	 * Once onDraw has created the gesture detector, every touch goes to it instead of the default
	 * dispatch, so a gesture is consumed only when onDown hit a clickable.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return gestureDetector != null ? gestureDetector.onTouchEvent(event) : super.dispatchTouchEvent(event);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The text color is the tag color when one is set, but night mode always uses textColor.
		int color = highlightColor;
		if(color == 0) {
			color = textColor;
		}
		if(Config.ReaderSec.iNightmode) {
			color = textColor;
		}
		int tintColor=backgroundTint;
		if((Config.ReaderSec.iNightmode) && backgroundTint != 0) {
			tintColor = AppUtils.adjustAlpha(backgroundTint, 60);
		}
		int lineCount = lines.size();
		if(lineCount <= 0) {
			return;
		}
		// The centered modes draw each line with drawText around the middle and paint the
		// background themselves over width by viewHeight.
		if(layoutMode == 2 || layoutMode == 4) {
			Drawable bg = getBackground();
			if(bg!=null){
				bg.setBounds(0, 0, (int)width, (int)viewHeight);
				bg.draw(canvas);
			}
			paint.setColor(color);
			paint.setTextAlign(Paint.Align.CENTER);
			float yoff = getPaddingTop() - ascent + leadingExtraHeight;
			if(layoutMode == 4) {
				yoff += (viewHeight - lineHeight) / 2.0f;
			}
			if(imageCount>0){
				if(imageSize > lineHeight) {
					yoff += imageSize - lineHeight;
				}
			}
			float xoff = width / 2.0f;
			for(int i = 0; i < lineCount; i++) {
				AlignedTextItem item = lines.get(i);
				canvas.drawText(item.text, xoff, yoff, paint);
				yoff += lineHeight + lineSpacing;
			}
			return;
		}
		int yoff = getPaddingTop() - ascent + leadingExtraHeight;
		if(imageCount>0){
			if(imageSize > lineHeight) {
				yoff += imageSize - lineHeight;
			}
		}

		// endDrawable is drawn at the left padding on the first line, with its bottom derived from
		// the line metrics and its own height.
		if(endDrawable!=null){
			Rect bounds=new Rect();
			int width=endDrawable.getIntrinsicWidth();
			if(width==-1){
				width=endDrawable.getBounds().width();
			}
			bounds.left=getPaddingLeft();
			bounds.right=bounds.left+width;
			int height=endDrawable.getIntrinsicHeight();
			if(height==-1){
				height=endDrawable.getBounds().height();
			}
			bounds.bottom=descent/2+yoff-(descent/2-ascent-height)/2;
			bounds.top=bounds.bottom-height;
			endDrawable.setBounds(bounds);
			endDrawable.draw(canvas);
		}else if(startDrawable!=null){
			Rect bounds=new Rect();
			int width=startDrawable.getIntrinsicWidth();
			if(width==-1){
				width=startDrawable.getBounds().width();
			}
			bounds.left=getPaddingLeft();
			bounds.right=bounds.left+width;
			bounds.bottom=descent/2+yoff;
			int height=startDrawable.getIntrinsicHeight();
			if(height==-1){
				height=startDrawable.getBounds().height();
			}
			bounds.top=bounds.bottom-height;
			startDrawable.setBounds(bounds);
			startDrawable.draw(canvas);
		}
		int m = 0;
		if(leadingStyledCount > 0) {//first line
			int xoff = getPaddingLeft();
			String tag = lines.get(0).text;
			String head = tag.substring(0, leadingStyledCount);
			paint.setTextSize(baseTextSize + leadingExtraSpacing);
			if(tintColor != 0) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(tintColor);
				int headWidth = (int)paint.measureText(head);
				int bottom = descent + yoff;
				int top = bottom - (int)(paint.descent() - paint.ascent());
				canvas.drawRect(new Rect(xoff, top - 2, headWidth + xoff, bottom + 4), paint);
			}
			paint.setColor(firstLineColor != 0?firstLineColor: color);
			if(centerFirstLine) {
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(head, width / 2.0f, yoff, paint);
			} else {
				canvas.drawText(head, xoff, yoff, paint);
			}
			paint.setTextSize(baseTextSize);
			paint.setColor(color);
			canvas.drawPosText(tag.substring(leadingStyledCount), glyphPositions.get(0), paint);
			paint.setTextAlign(Paint.Align.LEFT);
			m = 1;
		}
		if((spans!=null && spans.size()>0) || (specialItems!=null && specialItems.size()>0)) {
			// The detector is only created once something can be tapped.
			if(gestureDetector == null) {
				gestureDetector = new GestureDetector(this);
			}
			paint.setTextAlign(Paint.Align.LEFT);
			for(int i = m; i < lineCount; i++) {
				AlignedTextItem lineItem = lines.get(i);
				if(lineItem.id == 1) {//line decoration
					LineDecoration lineDecoration=(LineDecoration)findItem(lineItem.text);
					// A rule uses the item color or the text color and is stroked with the item's
					// path effect; afterwards the paint goes back to fill.
					paint.setColor(lineDecoration.color==0?color:lineDecoration.color);
					lineDecoration.path.rewind();
					paint.setPathEffect(lineDecoration.pathEffect);
		            paint.setStyle(Paint.Style.STROKE);
		            lineDecoration.path.moveTo(getPaddingLeft(), lineDecoration.top);
		            lineDecoration.path.lineTo(width-getPaddingRight(), lineDecoration.top);
		            canvas.drawPath(lineDecoration.path, paint);
		            paint.setPathEffect(null);
		            paint.setStyle(Paint.Style.FILL);
		            continue;
				}
				if(lineItem.id == 2) {//image
					// A block image is centered horizontally and drawn only once its drawable has
					// loaded; its bounds are kept for hit testing.
					ImageTextItem image=(ImageTextItem)findItem(lineItem.text);
					Drawable drawable = image.imageView.getDrawable();
					if(drawable != null) {
						int left = (int)(width / 2.0f - image.width / 2);
						int right = image.width + left;
						int top = image.top;
						int bottom = image.height + top;
						drawable.setBounds(left, top, right, bottom);
						drawable.draw(canvas);
						image.bounds = new Rect(left, top, right, bottom);
					}
					continue;
				}
				String segment = lineItem.text;
				float[] positions = glyphPositions.get(i);
				ArrayList<AlignedLine> segments = getSpanSegments(i, lineItem.start, lineItem.end, lineItem.offset);
				int lineSize=0;
				if(segments==null){
					lineSize=0;
				}else{
					lineSize=segments.size();
				}
				if(lineSize == 0) {
					paint.setColor(color);
					canvas.drawPosText(segment, positions, paint);
				} else if(lineSize == 1) {
					AlignedLine seg = segments.get(0);
					// The bounds run from the first glyph's x to the last glyph's x plus its
					// width, and from 4px above the text box to 2px below the descent.
					if(seg.backgroundColor != 0 || seg.clickable) {
						int length = segment.length();
						float measure = paint.measureText(segment.substring(length - 1));
						float w = positions[(length - 1) * 2] - positions[0] + measure;
						float bottom = positions[1] + descent;
						float top = bottom - (paint.descent() - paint.ascent());
						seg.bounds=new Rect((int)positions[0], (int)(top - 4.0f), (int)(w + positions[0]), (int)(bottom + 2.0f));
						seg.text=segment;
					}
					if(seg.backgroundColor != 0) {
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(seg.backgroundColor);
						canvas.drawRect(seg.bounds, paint);
					}
					paint.setColor(seg.color);
					canvas.drawPosText(segment, positions, paint);
				} else {
					// Each segment draws its substring with the matching slice of positions copied
					// out.
					for(AlignedLine seg: segments) {
						int form = seg.start;
						String part;
						part = segment.substring(form,seg.end );
						int size=seg.end-form;
						float[] pos = new float[size * 2];
						System.arraycopy(positions, form * 2, pos, 0, size * 2);
						if(seg.highlighted){
							if(seg.backgroundColor != 0 || seg.clickable) {
								float measure = paint.measureText(part.substring(size - 1));
								size--;
								float w = pos[size * 2] - pos[0] + measure;
								float bottom = pos[1] + descent;
								float top = bottom - (paint.descent() - paint.ascent());
								seg.bounds=new Rect((int)pos[0], (int)(top - 4.0f), (int)(w + pos[0]), (int)(bottom + 2.0f));
								seg.text=part;
							}
							if(seg.backgroundColor != 0) {
								paint.setStyle(Paint.Style.FILL);
								paint.setColor(seg.backgroundColor);
								canvas.drawRect(seg.bounds, paint);
							}
							paint.setColor(seg.color);
						}else{
							paint.setColor(color);
						}
						canvas.drawPosText(part, pos, paint);
					}
				}
			}
		} else {
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(color);
			for(int i = m; i < lineCount; i++) {
				AlignedTextItem item = lines.get(i);
				String tag = item.text;
				float[] positions = glyphPositions.get(i);
				canvas.drawPosText(tag, positions, paint);
			}
		}
		if(images.size()>0) {
			for(AlignedTextImageHolder holder:images){
				// Skips emoji that layoutPositions did not place.
				if(holder.offsets[0]>=Float.MAX_VALUE){
					continue;
				}
				RectF rect0 = new RectF(holder.offsets[0], holder.offsets[1], holder.offsets[0]+imageSize, holder.offsets[1]+imageSize);
				canvas.drawBitmap(holder.bitmap, null, rect0, null);
			}
		}
	}

	/**
	 * Remembers the first clickable whose drawn bounds contain the touch and returns true only
	 * then, so the tap is followed only on a hit.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		pressedItem=null;
		if(clickables!=null && clickables.size()>0){
			int x=(int)e.getX();
			int y=(int)e.getY();
			for(AlignedTextViewItemBase item : clickables) {
				if(item.bounds!=null && item.bounds.contains(x, y)){
				    pressedItem=item;
				    break;
				}
			}
		}
		return (pressedItem!=null);
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Reports the pressed item's target, together with the click params, to the listener.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if(pressedItem!=null && listener != null){
			listener.onDrop(pressedItem.target, clickParam1, clickParam2);
			return true;
		}
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public final void refreshNightMode() {
		applyColors();
	}

	/**
	 * Without day and night colors it only redraws; otherwise it picks the color for the current
	 * night mode setting.
	 */
	public final void applyColors() {
		if(dayColor!=null){
			if(Config.ReaderSec.iNightmode) {
				setTextColor(nightColor.iValue);
			} else {
				setTextColor(dayColor.iValue);
			}
		} else {
			invalidate();
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
