/*
 * Renders a book as pages on a SurfaceView. Text lines from pageLayout are split by buildPageIndex
 * into pageRanges, and the page at chapterIndex is drawn into one of two offscreen bitmaps,
 * together with info bars and a page-edge strip. drawPageContent draws a paginated page, while
 * drawPage(boolean) draws lines scrolled from pageStartIndex. bufferIndex names the front bitmap
 * and backIndex the page being left: each turn flips them, draws the target page into the new
 * front, then shows it at once with drawFrame or animates between the two through startAnimation
 * and computeScroll (or drawFrame(x, y) under a finger). Special pages share the same buffers,
 * each tracked by its own flag that advancePageState checks before redrawing: book info, order
 * pages, hint pages at the ends of the text, the end page, pull hints and the page drawn by
 * pageAnimator. Nothing is drawn until layoutPages or the first surfaceChanged has sized the view
 * and made the bitmaps.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Handler;
import android.text.TextPaint;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.Scroller;

import com.fenneLin.activityComm.TextReader;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreLinks;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.pagination.PageLayout;
import com.fenneLin.pagination.PageRange;
import com.fenneLin.pagination.PageRegion;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.StringUtils;
import com.fenneLin.util.AppPaths;
import java.util.ArrayList;
import java.util.List;
import android.graphics.Color;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import com.fenneLin.pagination.CharPosition;
import android.graphics.Region;
import android.os.Build;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BookContentCache;
import android.graphics.Paint;
import com.fenneLin.util.SkinManager;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.BookRemark;
import java.math.BigDecimal;
import java.util.Map;
import android.graphics.Typeface;
import android.os.Message;
import com.fenneLin.pagination.ChapterRange;
import com.fenneLin.util.AppPaths;
import java.util.Iterator;
import com.fenneLin.bookstore.StoreRecords;
import com.fenneLin.pagination.TextStyle;
import com.free.xsw.reader.R;
import com.fenneLin.util.DebugLog;
import java.util.HashMap;

final public class PageView extends SurfaceView implements SurfaceHolder.Callback, ReaderCallback{	
		/**
		 * Copied from autoReadEnabled when a horizontal drag starts, so that on release
		 * handleTouchEvent knows whether a short forward drag must bring the book info page back;
		 * setAutoPlaying also sets it.
		 */
		public boolean isAutoPlaying = false;
	/** 宽 */
	public int viewWidth;
	/** 内容宽度 */
	public int contentWidth2;
	/** 高 */
	public int viewHeight;	
	/**
	 * Width in pixels of the page-edge strip at the right of the surface, set by applyEdgeSettings
	 * (0 when edges are off). It is not a page number: viewWidth is contentWidth2 minus this
	 * width, and the page bitmaps are made contentWidth2 wide so the strip is part of each buffer.
	 */
	public int currentPage;
	
	/**
	 * Tells surfaceChanged which navigation-bar-sized resize to accept: -1 lets a shrink by the
	 * bar through, 0 or 1 let a height growth through and 1 a width growth. It is reset to 0 after
	 * a height relayout and set to 1 by a fling or setPageIndexHint.
	 */
	public int currentDrawIndex;
	/**
	 * Number of lines of textSize plus lineHeight that fit the text area, as computed by
	 * computeLineCount.
	 */
	public int pageCount;
	
	/**
	 * Two offscreen page buffers with matching canvases. bufferIndex names the front one and
	 * backIndex the page being left, so a transition can draw both. The arrays stay empty until
	 * recreateBitmaps runs at the first layout.
	 */
	Bitmap[] pageBitmaps;
	private Canvas[] pageCanvases;
	
	/**
	 * Draws the curl effect; it is used for animation type 1 and takes the touch events when the
	 * gesture type is 1.
	 */
	PageAnimator controller;
	private Drawable hintIcon = null;

	public boolean isSelecting;
	public boolean isScrollMode;
	public boolean isImageMode;
	public int fontSize;
	public int paddingTop;
	public int bottomPadding;
	/**
	 * Set once layoutPages or the first surfaceChanged has built the buffers; computeScroll and
	 * the clock and battery redraws do nothing before that.
	 */
	public boolean isDragEnabled;
	/**
	 * While set, turns, advancePageState, computeScroll and the bar refreshes return without
	 * drawing.
	 */
	public boolean paused;

	private Handler uiHandler;
	private boolean surfaceReady;
	private int lastDirection;
	float flipProgress;
	private ImageView adImageView;
	/**
	 * Optional page texture, stretched over pageRect on every repaint; when it is null, pages are
	 * filled with backgroundColor instead.
	 */
	Bitmap background;
	private int footerHeight;
	private int statusBarHeight;
	private int pageStartIndex;
	private int pageEndIndex;
	private int pageLineCount;
	private int titleHeight;
	private int titleGap;
	private int bottomBarHeight;
	private int batteryWidth;
	private int progressWidth;
	private float lineScale;
	/**
	 * Pending scroll distance in pixels for scroll-style drawing, positive toward later lines.
	 * adjustScroll turns it into a new pageStartIndex and scrollOffset2, then sets it back to
	 * zero.
	 */
	float dragDistance;
	/**
	 * Set by computeLastLine: the first line of the last full screen and that line's offset.
	 * Together they are the furthest forward position adjustScroll lets a scroll reach.
	 */
	private int lastLineIndex;
	private float lastLineOffset;
	private BitmapDrawable dayEdgeDrawable;
	private BitmapDrawable nightEdgeDrawable;
	private int accentColor;
	/**
	 * Spacing added to every line gap. drawPageContent copies the shown page's gapSpacing here,
	 * and adjustScroll and sumItemHeights read it.
	 */
	private float extraSpacing;
	/**
	 * Gap below a normal line; title lines use bottomGap instead. setLineSpace sets it together
	 * with lineSpacing.
	 */
	private int lineHeight;
	private int bottomGap;
	private float zoomScale;
	/**
	 * Extra gap counted before paragraph-start lines by adjustScroll, buildPageIndex and
	 * computeLastLine.
	 */
	private int indentWidth;
	private int imageSpacing;
	private float imageScale;
	private float touchStartX;
	/**
	 * Number shown inside the battery icon; setBookColor updates it.
	 */
	private int batteryLevel = 100;
	private int lastPageIndex;
	private int lastPageOffset;
	private int touchSlop;
	private int longPressTimeout;
	private Drawable selectionDrawable;
	private int[] themeColors;
	private TextPaint titlePaint;
	private double scrollVelocity;
	boolean isFlipping;
	boolean isTouching;
	boolean isAnimating;
	boolean flipForward;
	int flipCount;
	Rect dirtyRect;
	private boolean pendingFlip;
	private int textColor;
	private int backgroundColor;
	/**
	 * Fill colour for the shaded band behind alternate lines in underline style 5.
	 * setBackgroundImage and setPageColor derive it from the page colour.
	 */
	private int shadowColor;
	/**
	 * Text decoration: 1 to 3 draw a patterned line under each text line using dashEffect2,
	 * dashEffect or the dash-dot effect, 4 draws a solid line, and 5 shades every other line
	 * instead of underlining.
	 */
	private int underlineStyle;
	/**
	 * Alternate flag of the page's first line. rebuildPageLayout passes it on so the shading
	 * pattern survives a relayout.
	 */
	private boolean isHighlighted;
	private Path path;
	private PathEffect dashEffect;
	private PathEffect dashEffect2;
	private PathEffect dashDotEffect;
	/**
	 * Slots 0 and 1 belong to the two page buffers and slot 2 to edgeBitmap. A set slot makes the
	 * next draw into that buffer paint the edge strip again, and slot 2 also makes drawPageEdge
	 * repaint the strip bitmap itself; each slot is cleared once used.
	 */
	private boolean[] pageDirty;
	/**
	 * Rectangle (0, 0, viewWidth, viewHeight): the page without the edge strip. Every page
	 * renderer clips to it before painting the background.
	 */
	private Rect pageRect;
	/**
	 * Index of the front buffer. Each turn copies it into backIndex and flips it with (n + 1) % 2,
	 * so the new page is drawn into the other buffer while the old one stays available for the
	 * animation.
	 */
	int bufferIndex;
	int backIndex;
	private Matrix imageMatrix;
	/**
	 * Pages built by buildPageIndex. Each entry is a run of layout lines with its line spacing, an
	 * optional cut image and its number inside its group.
	 */
	private ArrayList<PageRange> pageRanges;
	/**
	 * Index into pageRanges of the current page; despite the name it counts pages, not chapters.
	 * Turns step it, and relayouts recompute it from pageStartIndex.
	 */
	private int chapterIndex;
	/**
	 * Status bar height reserved above the top info bar when not in fullscreen; setHardwareLayer
	 * sets it.
	 */
	private int bottomExtraHeight;
	/**
	 * Character offset of the current line, saved by recreateBitmaps so that a later width change
	 * can return to it through resetAtOffset. Integer.MIN_VALUE means nothing is saved.
	 */
	private int chapterStart;
	/**
	 * True for turns started by code or a click, which computeScroll animates between whole
	 * buffers. False for finger-driven moves and flings, which computeScroll replays through
	 * drawFrame(x, y) or dragDistance.
	 */
	boolean animateScroll;
	private Handler pageHandler;
	boolean autoPagingEnabled;
	/**
	 * Where the current gesture started; the slide, curl and release checks measure from it.
	 */
	PointF touchPoint;
	/**
	 * Selection ends: selStartLine with selStart, and endPage with endPageOffset, are line and
	 * character indices, and -1 means no selection. During a long press (forceRedraw) the lines
	 * are absolute layout indices; otherwise they are relative to the page's first line.
	 */
	private int selStart;
	private int selStartLine;
	private int beginPageOffset;
	private int endPage;
	/**
	 * Which handle a drag moves. Both are set only inside startSelection, so the first character
	 * found there becomes the end.
	 */
	private boolean selectStart;
	private boolean selectEnd;
	private Drawable leftDecor;
	private Drawable bottomHandle;
	/**
	 * Set while a long-press selection with handles is active. drawPageContent then hands drawing
	 * to drawPage(true), which paints the highlight box and both handles. drawEndPage in mode 1
	 * also sets it.
	 */
	private boolean forceRedraw;
	/**
	 * Area covered by the handle selection; drawPage(boolean) fills it and getSelectionRect
	 * returns it.
	 */
	private RectF selectionRect;
	private int firstItemIndex;
	private int lastItemIndex;
	MotionEvent lastEvent;
	private Drawable dayBackgroundDrawable;
	private Drawable nightBackgroundDrawable;
	private int[] dayTextColors;
	private int[] nightTextColors;
	/**
	 * Clickable mark icons of the last drawn page. The list is rebuilt on every draw and
	 * hit-tested by onTapHotspot.
	 */
	private List<PageRegion> clickAreas;
	private boolean timeSet;
	private long lastClickTime;
	/**
	 * Text for info slot 4: the reading percentage from setProgressPercent, or the "n/m" page
	 * count from updatePageInfo.
	 */
	private StringBuilder infoBuilder;
	private int pageNumber;
	private Rect pageMarginRect;
	private RectF contentRect;
	private Rect bottomBoxRect;
	private Rect bottomBoxPadRect;
	private float topInfoBaseline;
	private Time clockTime;
	/**
	 * Full title of the current chapter, set by updatePageTitle. chapterTitle is this title cut to
	 * fit the top bar, and bodyText is the cut book title (or the store message on an order page).
	 */
	private String bookKey;
	private String bodyText;
	private String chapterTitle;
	private int[] locationBuffer;
	private String emptyText;
	/**
	 * Direction of the latest turn. It chooses the animation direction, the scroll clamp in
	 * adjustScroll and the hint texts.
	 */
	boolean forward;
	private int charTurnCount;
	private int lineTurnCount;
	private boolean pendingReturnChapter;
	private boolean pendingNextChapter;
	private WebAdController adController;
	private boolean drawEnabled;
	/**
	 * Whether the running animation came from a click; for any other start, iClickOverPageAnimType
	 * overrides the type unless it is 6.
	 */
	private boolean fromClick;
	private Handler messageHandler;
	Scroller scroller;
	SurfaceHolder surfaceHolder;
	private String timeText;
	/**
	 * Line layout of the loaded text; its items list holds the TextItem lines that every renderer
	 * walks.
	 */
	private PageLayout pageLayout;
	/**
	 * Paint for the top and bottom info bars.
	 */
	private TextPaint textPaint;

	 /**
	  * True when the book lacks a name, author, cover URL or intro, or has no positive id.
	  * drawBookInfo then shows placeholders and an invitation strip across the cover.
	  */
	 public static boolean isInfoIncomplete(BookMeta.MBookSimpleInfo bookMeta)
	    {
	        return StringUtils.isBlank(bookMeta.name)
	                || StringUtils.isBlank(bookMeta.author)
	                || bookMeta.bookId <= 0
	                || StringUtils.isBlank(bookMeta.coverUrl)
	                || StringUtils.isBlank(bookMeta.intro);
	    }
	/**
	 * Auto-read progress in pixels: the position of the scroll line for type 0, and a screen
	 * counter for type 1. Both wrap back to 0 at viewHeight.
	 */
	float scrollOffset;
	private void adjustScroll()
	{
		boolean found = true;
		int newStart = 0;
		if (this.dragDistance != 0.0f)
		{
			int i = this.pageLayout.items.size();
			int n = this.pageStartIndex;
			float f2 = this.extraSpacing;
			this.dragDistance -= this.scrollOffset2;
			if (this.dragDistance > 0.0F)
			{
				// Already at or beyond the last screen, so a forward drag is dropped.
				if (forward && ((n > lastLineIndex) || ((n == lastLineIndex) && (this.scrollOffset2 <= lastLineOffset))))
				{
					this.dragDistance = 0.0F;
					return;
				}
				float f3 = 0.0F;
				// Walk lines downward, adding each line's height plus its gap (bottomGap after a
				// title line, lineHeight otherwise, indentWidth if indented, plus extraSpacing),
				// until the running total passes the drag distance.
				while (true)
				{
					// Ran out of lines before the distance was covered.
					if (n >= i)
					{
						found = false;
						break;
					}
					TextItem obj = this.pageLayout.items.get(n);
					f3 = obj.height + f3;
					if (f3 > this.dragDistance)
					{
						this.scrollOffset2 = (f3 - obj.height - this.dragDistance);
						break;
					}
					int m = obj.isTitle() ? bottomGap : lineHeight;
					f3 += (obj.paragraphStart ? indentWidth : 0) + m + f2;
					n++;
				}
				if (!found)
				{
					// Positive values put the start line that far below the top of the text area;
					// negative values leave it partly scrolled above.
					this.scrollOffset2 = f3 > this.dragDistance ? f3 - this.dragDistance : 0.0F;
				}
				// A forward result past the last screen is pinned to lastLineIndex and
				// lastLineOffset, so the end of the text never scrolls above the bottom.
				if (!forward || (n <= lastLineIndex && (n != lastLineIndex || !(this.scrollOffset2 <= lastLineOffset))))
				{
					newStart = n;
				}
				else
				{
					newStart = lastLineIndex;
					this.scrollOffset2 = lastLineOffset;
				}
			}
			else
			{
				int k = n - 1;
				float f1 = 0.0F;
				boolean hit = false;
				while (k >= 0)
				{
					TextItem obj = this.pageLayout.items.get(k);
					float f4 = (obj.isTitle() ? bottomGap : lineHeight) + (obj.paragraphStart ? indentWidth : 0) + f2;
					f1 -= f4;
					if (f1 < this.dragDistance)
					{
						k++;
						this.scrollOffset2 = f4 + f1 - this.dragDistance;
						hit = true;
						break;
					}
					f1 -= obj.height;
					k--;
				}
				if (hit)
				{
					newStart = k;
				}
				else
				{
					this.scrollOffset2 = f1 < this.dragDistance ? f1 - this.dragDistance : 0.0F;
				}
			}
			this.pageStartIndex = newStart;
			this.dragDistance = 0.0F;
		}
	}

	/**
	 * Offset in pixels of the pageStartIndex line from the top of the text area, kept by
	 * adjustScroll; it is negative while that line is partly above the top.
	 */
	float scrollOffset2;

	/**
	 * Set while the book info page from drawBookInfo is the page on show. A forward turn from that
	 * page swaps to the text page and clears it, and isAtEnd decides whether a backward turn from
	 * the first page sets it.
	 */
	public boolean autoReadEnabled = false;
	
	/**
	 * Ticks left before the next countdown turn in auto-read type 2; the bottom bar shows it.
	 */
	int autoReadCounter;
	
	private Runnable hideHintRunnable;

	private boolean autoReadPaused;

	/**
	 * Main order-page button in view coordinates; getTapZoneAt hit-tests it.
	 */
	private Rect hotRect;

	/**
	 * Second order-page button, set only when that button is drawn; getStoreStyleAt hit-tests it.
	 */
	private Rect batchOrderRect;

	private Rect coverRect;

	/**
	 * Banner position in view coordinates, kept separately because the banner is drawn under a
	 * translation.
	 */
	private Rect adRect;

	private boolean sizeChanged;

	/**
	 * Cached drawing of the page-edge strip, sized currentPage × viewHeight, with its own canvas.
	 */
	private Bitmap edgeBitmap;
	private Canvas edgeCanvas;
	private GradientDrawable backShadow;
	private RectF contentBounds;
	private int topInfoHeight;
	/**
	 * Horizontal shadow gradient shared by drawShadow (horizontal case) and by auto-read type 0.
	 */
	GradientDrawable shadowDrawable;
	GradientDrawable leftShadow;
	/**
	 * Set by the first move of a gesture: 1 for a pull down (bookmark hint), -1 for a pull up
	 * (exit hint), 0 for a horizontal page drag.
	 */
	int pageDirection;
	private int headerHeight;
	private int activePointerId;
	/**
	 * Builds the view for a surface of the given size; the page buffers stay empty until the first
	 * layout. pageRect and pageDirty are created above, before applyEdgeSettings runs, because
	 * that method writes to both.
	 */
	public PageView(Context context, int width, int height)
	{
		super(context);
		dirtyRect = new Rect();
		activePointerId = -1;
		hintIcon = null;
		autoReadEnabled = false;
		hideHintRunnable = new HideHintRunnable(this);
		pendingFlip = false;
		fontSize = 12;
		paddingTop = 6;
		bottomPadding = 10;
		textColor = Color.BLACK;
		backgroundColor = -1;
		shadowColor = -1329281852;
		underlineStyle = 0;
		isHighlighted = false;
		path = new Path();
		dashEffect = new DashPathEffect(new float[]
		{ 8.0F, 5.0F, 8.0F, 5.0F }, 1.0F);
		dashEffect2 = new DashPathEffect(new float[]
		{ 2.0F, 5.0F, 2.0F, 5.0F }, 1.0F);
		dashDotEffect = new DashPathEffect(new float[]
		{ 2.0F, 5.0F, 20.0F, 5.0F, 2.0F }, 1.0F);
		pageDirty = new boolean[3];
		pageRect = new Rect();
		bufferIndex = 0;
		backIndex = 0;
		imageMatrix = null;
		pageRanges = new ArrayList<PageRange>();
		chapterIndex = 0;
		bottomExtraHeight = 0;
		chapterStart = Integer.MIN_VALUE;
		animateScroll = false;
		lastDirection = Integer.MIN_VALUE;
		pageHandler = null;
		autoPagingEnabled = true;
		isDragEnabled = false;
		paused = false;
		touchPoint = new PointF();
		selStart = -1;
		selStartLine = -1;
		beginPageOffset = -1;
		endPage = -1;
		selectStart = false;
		selectEnd = false;
		leftDecor = null;
		bottomHandle = null;
		forceRedraw = false;
		selectionRect = null;
		firstItemIndex = -1;
		lastItemIndex = -1;
		lastEvent = null;
		dayBackgroundDrawable = null;
		nightBackgroundDrawable = null;
		dayTextColors = null;
		nightTextColors = null;
		clickAreas = new ArrayList<PageRegion>();
		timeSet = false;
		lastClickTime = -1L;
		pendingReturnChapter = false;
		pendingNextChapter = false;
		charTurnCount = 0;
		lineTurnCount = 0;
		infoBuilder = new StringBuilder(10);
		pageNumber = 100;
		pageMarginRect = new Rect();
		contentRect = new RectF();
		bottomBoxRect = new Rect();
		bottomBoxPadRect = new Rect();
		topInfoBaseline = 0.0F;
		clockTime = new Time();
		bookKey = "";
		bodyText = "";
		chapterTitle = "";
		locationBuffer = new int[2];
		emptyText = "";
		forward = true;
		adController = null;
		drawEnabled = true;
		fromClick = false;
		messageHandler = new PageViewHandler(this);
		
		viewWidth = width;
		contentWidth2 = width;
		viewHeight = height;
		currentDrawIndex = 0;
		// onDraw paints nothing; frames reach the screen through surfaceHolder lock and post.
		setWillNotDraw(true);
		scroller = new Scroller(getContext());
		// Replaces the viewWidth set above with contentWidth2 minus the edge strip width.
		applyEdgeSettings();
	
		controller = new PageAnimator(this);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		// RGB_565, matching the edge bitmap's config.
		surfaceHolder.setFormat(PixelFormat.RGB_565);
		// Only the arrays are made here; recreateBitmaps fills them once the surface size is
		// known.
		pageBitmaps = new Bitmap[2];
		pageCanvases = new Canvas[2];
		
		clockTime.setToNow();
		timeText = clockTime.format("%H:%M");

		// The info bars have no height yet at this point. Later setViewSize calls size the text
		// area again once the bars and margins are set.
		pageLayout = new PageLayout(viewWidth - 2 * fontSize, viewHeight - paddingTop - bottomPadding - bottomBarHeight - topInfoHeight - bottomExtraHeight);
		
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(null);
	}
	/**
	 * Draws the stacked page-edge strip between viewWidth and contentWidth2. The bitmap is rebuilt
	 * when its size no longer matches currentPage × viewHeight, and repainted when pageDirty[2] is
	 * set. OpenBookTask draws from its own thread too, so one thread at a time builds it.
	 */
	private synchronized void drawPageEdge(Canvas canvas)
	{
		if(Config.ReaderSec.iPageEdgeOn)
		{
			// Slot 2 asks for a repaint even when the size still matches.
			boolean redraw = pageDirty[2];
			if(edgeBitmap == null || edgeBitmap.getWidth() != currentPage || edgeBitmap.getHeight() != viewHeight)
			{
				// The old bitmap is recycled before a new one is made, and edgeCanvas is pointed
				// at the new bitmap instead of being recreated.
				if(edgeBitmap != null)
					edgeBitmap.recycle();
				edgeBitmap = Bitmap.createBitmap(currentPage, viewHeight, Bitmap.Config.RGB_565);
				if(edgeCanvas == null)
				{
					edgeCanvas = new Canvas(edgeBitmap);
				}
				else
					edgeCanvas.setBitmap(edgeBitmap);
				redraw = true;
			}
			if(redraw)
			{
				// The shadow is fully opaque at the dark end at night and half transparent by day.
				if(Config.ReaderSec.iNightmode)
					backShadow = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{0xFF000000,0x00000000});
				else
					backShadow = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{0x7F000000,0x00000000});
				backShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				if(background != null)
				{
					// Three columns, each currentPage / 3 wide and inset further from top and
					// bottom than the one before, draw the strip as stacked sheet edges. Each
					// column copies the right edge of the texture and gets a thin shadow along its
					// left side. With a 21-px strip and dp 3, the columns span x 0–8, 8–15 and
					// 15–21 with insets of 3, 6 and 8.
					int dp = AppUtils.dpToPx(getContext(), 1.5f);
					int pc = currentPage / 3;
					Rect src = new Rect(background.getWidth() - pc - 1, 0, background.getWidth(), background.getHeight());
					Rect dst = new Rect(0, dp, pc + 1, viewHeight - dp);
					edgeCanvas.drawBitmap(background, src, dst, null);
					backShadow.setBounds(dst.left, dst.top, dst.left + 4, dst.bottom);
					backShadow.draw(edgeCanvas);
					
					dst.offset(dst.width(), 0);
					dst.top += dp;
					dst.bottom -= dp;
					dst.right = dst.left + pc;
					src.left = src.right - pc;
					edgeCanvas.drawBitmap(background, src, dst, null);
					backShadow.setBounds(dst.left, dst.top, dst.left + 3, dst.bottom);
					backShadow.draw(edgeCanvas);
					
					dst.offset(dst.width(), 0);
					// The third inset step is one pixel smaller than the others, but never below
					// 1.
					dp -= 1;
					if(dp <= 1)
					{
						dp = 1;
					}
					dst.top += dp;
					dst.bottom -= dp;
					dst.right = currentPage;
					src.left = src.right - dst.width();
					edgeCanvas.drawBitmap(background, src, dst, null);
					backShadow.setBounds(dst.left, dst.top, dst.left + 2, dst.bottom);
					backShadow.draw(edgeCanvas);
				}
				else
				{
					// Without a texture, the columns are filled with backgroundColor inside a
					// clip.
					int dp = AppUtils.dpToPx(getContext(), 1.5f);
					int pc = currentPage / 3;
					Rect src = new Rect(0, dp, 0 + pc + 1, viewHeight - dp);
					edgeCanvas.save();
					edgeCanvas.clipRect(src);
					edgeCanvas.drawColor(backgroundColor);
					edgeCanvas.restore();
					backShadow.setBounds(src.left, src.top, src.left + 4, src.bottom);
					backShadow.draw(edgeCanvas);
					
					src.offset(src.width(), 0);
					src.top += dp;
					src.bottom -= dp;
					src.right = src.left + pc;
					edgeCanvas.save();
					edgeCanvas.clipRect(src);
					edgeCanvas.drawColor(backgroundColor);
					edgeCanvas.restore();
					backShadow.setBounds(src.left, src.top, src.left + 3, src.bottom);
					backShadow.draw(edgeCanvas);

					src.offset(src.width(), 0);
					dp -= 1;
					if(dp <= 1)
					{
						dp = 1;
					}
					src.top += dp;
					src.bottom -= dp;
					src.right = currentPage;
					edgeCanvas.save();
					edgeCanvas.clipRect(src);
					edgeCanvas.drawColor(backgroundColor);
					edgeCanvas.restore();
					backShadow.setBounds(src.left, src.top, src.left + 2, src.bottom);
					backShadow.draw(edgeCanvas);
				}
				pageDirty[2] = false;
			}
			// The strip sits right of pageRect, from viewWidth to contentWidth2.
			Rect dst = new Rect(viewWidth, 0, contentWidth2, viewHeight);
			canvas.drawBitmap(edgeBitmap, null, dst, null);
		}
	}

	/**
	 * Draws a 12-pixel shadow gradient along a moving page edge at n: a vertical strip at x = n
	 * when vertical is true, otherwise a horizontal band at y = n. Nothing is drawn with the edge
	 * at 0 or at the full size, so a page lying flat casts no shadow. Both gradients are made once
	 * and then reused.
	 */
	private void drawShadow(Canvas canvas, int n, boolean vertical)
	{
		if (vertical)
		{
			if((n > 0) && (n < viewWidth)){
				if(leftShadow == null)
				{
					leftShadow = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{0x7F000000,0x00000000});
					leftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				}
				leftShadow.setBounds(n, 0, n + 12, viewHeight);
				leftShadow.draw(canvas);
			}				
			
		}
		else
		{
			if((n > 0) && (n < viewHeight)){
				if(shadowDrawable == null)
				{
					shadowDrawable = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{0x60575756,0x00000000});
					shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				}
				shadowDrawable.setBounds(0, n, viewWidth, n + 12);
				shadowDrawable.draw(canvas);

			}				
		}
	}

	/**
	 * Paints the front buffer with the background and lets the given controller draw its own page
	 * over it; no info bars are added. The edge strip follows only when this buffer is flagged.
	 */
	private void drawPage(WebAdController phoneFlyAdController) {
		Canvas canvas = pageCanvases[bufferIndex];
		if(canvas != null)
		{
			canvas.save();
			canvas.clipRect(pageRect);
			if (background!=null)
			{
				canvas.drawBitmap(background,null,pageRect,null);
			}
			else
			{
				canvas.drawColor(backgroundColor);
			}
			
			WebAdController localPhoneFlyAdController = phoneFlyAdController;
			Canvas localCanvas = canvas;
			localPhoneFlyAdController.drawAd(localCanvas);
			canvas.restore();
			
			if(pageDirty[bufferIndex])
			{
				drawPageEdge(canvas);
				pageDirty[bufferIndex] = false;
			}
		}	
	}

	// Draws the purchase page: title, divider, optional banner image, order buttons and the message text.
	private void drawOrderPage()
	{
		int bufferIndex = this.bufferIndex;
		Canvas canvas = pageCanvases[bufferIndex];
		if (canvas != null)
		{
			// Book type 1 takes its texts from StoreRecords. Any other type uses the
			// BookStoreLinks layout, with a banner and a batch button when they are available.
			boolean rewardMode = ((TextReader) getContext()).getBookType() != 1;
			Context context = getContext();
			int margin = this.fontSize;
			AppUtils.dpToPx(context, 25.0F);
			canvas.save();
			canvas.clipRect(pageRect);
			if (background != null)
			{
				canvas.drawBitmap(background, null, pageRect, null);
			}
			else
			{
				canvas.drawColor(backgroundColor);
			}
			// The style 31 paint and line height also serve the headings of drawEndPage and of the
			// hint page.
			TextPaint paint = pageLayout.paintFor((byte) 31);
			pageLayout.lineHeight((byte) 31);
			AlignedTextView title = new AlignedTextView(getContext(), paint, pageRect.width(), 0);
			title.setContentPadding(margin, 0, margin, 0);
			title.setLineSpacing(lineHeight);
			title.enableBold();
			title.setTextSize((float) pageLayout.lineHeight((byte) 31));
			title.setTextColor(accentColor);
			title.setText(bodyText);
			// Everything down to the banner is drawn relative to this top, through the translation
			// below.
			int top = topInfoHeight + bottomExtraHeight + paddingTop + PageLayout.indentWidth;
			canvas.translate(0.0F, top);
			title.onDraw(canvas);
			// The divider sits under the measured title, lowered by bottomGap plus a quarter of a
			// body line.
			int lineY = (int) (title.measureHeight(-1) + bottomGap + pageLayout.lineHeight((byte) 0) / 4.0F);
			int lineSize = AppUtils.dpToPx(getContext(), 1.0F);
			Rect rect = new Rect(margin, lineY, pageRect.right - margin, lineSize + lineY);
			int[] colors = { accentColor, accentColor };
			GradientDrawable divider = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
			divider.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			divider.setBounds(rect);
			divider.draw(canvas);
			int screenHeight = AppPaths.getScreenHeight();
			drawAd:
			{
				// The banner needs reward mode, a bannerStyle and a screen at least 800 px high.
				if (rewardMode && BookStoreLinks.bannerStyle != null && screenHeight >= 800)
				{
					if (adImageView == null)
					{
						adImageView = new ImageView(context);
					}
					// A null tag means the banner was never requested, or was drawn on the last
					// pass; either way the cache is checked again.
					if (adImageView.getTag() == null)
					{
						adImageView.setTag(R.id.tag_first, BookStoreLinks.bannerStyle.bigCoverUrl);
						if (!ImageCache.getInstance().displayFromCache(adImageView))
						{
							// Not cached yet: request it and draw the page without the banner.
							adImageView.setTag(Integer.valueOf(1));
							// The view registers itself with the request; its onImageLoaded
							// redraws the current state.
							adImageView.setTag(R.id.tag_third, this);
							adImageView.setTag(R.id.tag_nine, Integer.valueOf(320));
							ImageCache.getInstance().displayAsync(adImageView, new Object[0]);
							break drawAd;
						}
					}
					Drawable drawable = adImageView.getDrawable();
					if (drawable != null)
					{
						// Clearing the tag makes the next draw look the banner up in the cache
						// again.
						adImageView.setTag(null);
						int adTop = rect.bottom + AppUtils.dpToPx(10.0F);
						int intrinsicWidth = drawable.getIntrinsicWidth();
						int intrinsicHeight = drawable.getIntrinsicHeight();
						// A banner wider than the text area is scaled down with its aspect ratio
						// kept: 800 × 400 into 600 px becomes 600 × 300.
						if (intrinsicWidth > viewWidth - margin * 2)
						{
							intrinsicHeight = intrinsicHeight * (viewWidth - margin * 2) / intrinsicWidth;
							intrinsicWidth = viewWidth - margin * 2;
						}
						int adLeft = (viewWidth - intrinsicWidth) / 2;
						rect.set(adLeft, adTop, intrinsicWidth + adLeft, intrinsicHeight + adTop);
						if (adRect == null)
						{
							adRect = new Rect(rect);
						}
						else
						{
							adRect.set(rect);
						}
						// adRect is kept in view coordinates, so it is shifted down by the
						// translation the canvas is under.
						adRect.offset(0, top);
						drawable.setBounds(rect);
						drawable.draw(canvas);
						// At night a half-transparent black box dims the banner.
						if (Config.ReaderSec.iNightmode)
						{
							paint.setColor(0x7F000000);
							canvas.drawRect(rect, paint);
							paint.setColor(textColor);
						}
					}
				}
			}
			// In reward mode, on screens up to 1280 px high and outside fullscreen, the buttons
			// sit 30 dp lower.
			int extraOffset = rewardMode && screenHeight <= 1280 && !Config.ReaderSec.iFullScreen ? AppUtils.dpToPx(30.0F) : 0;
			int buttonHeight = AppUtils.dpToPx(40.0F);
			// The main button's top lies three button heights above the page bottom, plus that
			// shift.
			int buttonTop = pageRect.bottom - buttonHeight * 3 + extraOffset;
			rect.set(margin, buttonTop, pageRect.right - margin, buttonTop + buttonHeight);
			if (hotRect == null)
			{
				hotRect = new Rect(rect);
			}
			else
			{
				hotRect.set(rect);
			}
			int buttonColor = AppUtils.adjustAlpha(accentColor, 70);
			AlignedTextView orderButton = new AlignedTextView(getContext(), paint, rect.width(), rect.height());
			orderButton.setLayoutMode(4);
			orderButton.setRoundBackgroundColor(buttonColor);
			orderButton.setTextSizeSp(18.0F);
			orderButton.setTextColor(Config.ReaderSec.iNightmode ? -4144960 : -1);
			// pageIndex 1 selects the first label; any other value selects the second.
			if (pageIndex == 1)
			{
				orderButton.setText("\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u5148\u5145\u503c");
			}
			else
			{
				orderButton.setText("\u786e\u8ba4\u8ba2\u8d2d");
			}
			// The canvas is still translated by top, so this moves the origin onto the button's
			// top-left corner.
			canvas.translate(margin, buttonTop - top);
			orderButton.draw(canvas);
			// 0 draws no second button, 1 is reward mode with a batch URL, and 2 shows the
			// StoreRecords text.
			int batchMode;
			if (rewardMode)
			{
				if (StringUtils.isNotBlank(BookStoreLinks.batchOrderUrl))
				{
					batchMode = 1;
				}
				else
				{
					batchMode = 0;
				}
			}
			else if (StoreRecords.homeRecord != null
					&& StringUtils.isNotBlank(StoreRecords.homeRecord.getString("buyTwentyMsg")))
			{
				batchMode = 2;
			}
			else
			{
				batchMode = 0;
			}
			if (batchMode > 0)
			{
				int gap = AppUtils.dpToPx(20.0F);
				// The second button goes one button height plus a 20 dp gap above the first.
				buttonTop -= buttonHeight + gap;
				rect.set(margin, buttonTop, pageRect.right - margin, buttonTop + buttonHeight);
				if (batchOrderRect == null)
				{
					// batchOrderRect is derived from hotRect with the same upward shift as the
					// canvas, so both stay in view coordinates.
					batchOrderRect = new Rect(hotRect);
				}
				else
				{
					batchOrderRect.set(hotRect);
				}
				batchOrderRect.offset(0, -buttonHeight - gap);
				AlignedTextView batchButton = new AlignedTextView(getContext(), paint, rect.width(), rect.height());
				batchButton.setLayoutMode(4);
				batchButton.setRoundBackgroundColor(buttonColor);
				batchButton.setTextSizeSp(18.0F);
				batchButton.setTextColor(Config.ReaderSec.iNightmode ? -4144960 : -1);
				if (batchMode == 2)
				{
					batchButton.setText(StoreRecords.homeRecord.optString("buyTwentyMsg", "\u6279\u91cf\u8ba2\u8d2d\u66f4\u4f18\u60e0"));
				}
				else
				{
					batchButton.setText("\u6279\u91cf\u8ba2\u8d2d\u66f4\u4f18\u60e0");
				}
				canvas.translate(0.0F, -buttonHeight - gap);
				batchButton.draw(canvas);
			}
			TextPaint messagePaint = pageLayout.paintFor((byte) 0);
			// The message rect has zero height at buttonTop; only its width matters for the
			// layout.
			rect.set(margin, buttonTop, pageRect.right - margin, buttonTop);
			AlignedTextView message = new AlignedTextView(getContext(), messagePaint, rect.width(), rect.height());
			message.setLayoutMode(0);
			message.setContentPadding(0, 0, 0, 0);
			message.setTextColor(textColor);
			message.setLinkColor(accentColor);
			message.setTextSizeSp(16.0F);
			if (rewardMode)
			{
				// The prefix literal is three characters long, so the span from 3 to name length +
				// 3 covers exactly the inserted name; a four-character name gives 3..7.
				StringBuilder builder = new StringBuilder("\u4e66\u53cb\u3010");
				String nickName = InforSyn.getInstance().getUser().getNickName();
				if (StringUtils.isBlank(nickName))
				{
					nickName = "\u533f\u540d\u7528\u6237";
				}
				message.setText(builder.append(nickName).append("\u3011\n").append(BookStoreLinks.message).toString());
				message.findOrAddSpan(3, nickName.length() + 3);
			}
			else
			{
				StringBuilder builder = new StringBuilder("\u4e66\u53cb\u3010");
				String showName;
				if (pageIndex == 2)
				{
					showName = StoreRecords.homeRecord.optString("showName", "\u533f\u540d\u7528\u6237");
					message.setText(builder.append(showName).append("\u3011\n").append(StoreRecords.homeRecord.getString("orderMsg"))
							.append("\n\u2014\u2014\u672c\u4e66\u7531\u79fb\u52a8\u9605\u8bfb\u57fa\u5730\u63d0\u4f9b")
							.toString());
				}
				else
				{
					showName = StoreRecords.rankRecord.optString("showName", "\u533f\u540d\u7528\u6237");
					message.setText(builder.append(showName).append("\u3011\n").append(StoreRecords.rankRecord.getString("buyMsg"))
							.append("\n\u2014\u2014\u672c\u4e66\u7531\u79fb\u52a8\u9605\u8bfb\u57fa\u5730\u63d0\u4f9b")
							.toString());
				}
				message.findOrAddSpan(3, showName.length() + 3);
			}
			// The message is moved up from the topmost button by its own height plus 30 dp, so it
			// ends just above the buttons.
			canvas.translate(0.0F, -(message.measureHeight(-1) + AppUtils.dpToPx(30.0F)));
			message.draw(canvas);
			// restore drops all the translations; the bars and the edge strip are drawn in page
			// coordinates.
			canvas.restore();
			drawReadInfo(canvas);
			if (pageDirty[bufferIndex])
			{
				drawPageEdge(canvas);
				pageDirty[bufferIndex] = false;
			}
		}
	}

	/**
	 * Pixels per tick for auto reading, computed from r = delay / max of the current type. Type 0
	 * gives 2.16 + 6(1 - r) - 2r²: 8.16 at r = 0, 4.66 at r = 0.5 and 0.16 at r = 1. Type 1 gives
	 * 2.16 - 2r, from 2.16 down to 0.16. A larger delay therefore means a slower scroll; other
	 * types get 1.
	 */
	private static float getAutoReadSpeed()
	{
		float f = 1.0F;
		if (Config.ReaderSec.iAutoReadType == 0)
			f = 2.16F 
					+ (6.0F * (1.0F - Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType]
							* 1.0F / Config.ReaderSec.KMaxAutoReadSpeed[Config.ReaderSec.iAutoReadType]))
					- (Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] * 1.0F / Config.ReaderSec.KMaxAutoReadSpeed[Config.ReaderSec.iAutoReadType])
					* (2.0F * (Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] * 1.0F / Config.ReaderSec.KMaxAutoReadSpeed[Config.ReaderSec.iAutoReadType]));
		else if (Config.ReaderSec.iAutoReadType == 1)
			f = 2.16F - 2.0F * Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] * 1.0F
					/ Config.ReaderSec.KMaxAutoReadSpeed[Config.ReaderSec.iAutoReadType];
		return f;
	}
    public boolean isActive;
    public boolean isLocked;
    private boolean bgDrawn = false;
    private boolean fgDrawn = false; //高亮显示的文字颜色
    private int selectedTextColor; //1-4：下划线样式，5：高亮行背景
    private int lineColor; // 段落分割符颜色
    private int[] underlineColors;
    private Drawable backgroundDrawable;
    /**
     * Non-zero while an order page is up. openStorePage stores its type here, and the values 1 and
     * 2 pick the texts in drawOrderPage. Turns from an order page only move between it and the
     * hint page.
     */
    public int pageIndex;
    private float textDescent;  //是否高亮该行
    /**
     * Last layout line drawn on the current page; getVisibleText and getCurrentPageText read up to
     * it.
     */
    private int lastLine;
    private int endPageOffset = -1;

    /**
     * Draws page pageRanges[chapterIndex] into the front buffer. The order is background, line
     * positions, text with selection, underlines and marks, images, dividers and mark icons, then
     * the info bars and, when flagged, the edge strip. Scroll mode (read mode 1) without an
     * animated turn, and the handle selection, are drawn by drawPage(true) instead.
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
        bgDrawn = false;
        fgDrawn = false;
        c.save();
        c.clipRect(pageRect);
        if (background != null) {
            c.drawBitmap(background, null, pageRect, null);
        } else {
            c.drawColor(backgroundColor);
        }
        c.restore();

        // Rebuilt below as the marks are drawn, for onTapHotspot.
        clickAreas.clear();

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

            if (selStart != -1 && endPageOffset != -1) {
                selected = true;
            }
            float lineDeltaY; //行高偏移
            PageLayout pl = pageLayout;
            final int accentColor = this.accentColor;
            final int fontSize = this.fontSize;
            // The first line starts below the status bar inset, the top bar and the top padding.
            dy = this.paddingTop + topInfoHeight + bottomExtraHeight;
            extraSpacing = range.gapSpacing;

            // Sets item.top for every line before anything is drawn. Each next top adds the line's
            // height, its gap and the page's gapSpacing: a line at 60 that is 40 high, with
            // lineHeight 10 and gapSpacing 2, puts the next line at 112. An image cut at the page
            // bottom (breakIndex) counts only extraWidth.
            for (int i = range.startIndex; i <= range.endIndex; i++) {
                item = pl.items.get(i);

                item.top = dy;
                lineDeltaY = item.height;
                if (i == range.breakIndex) {
                    lineDeltaY = range.extraWidth;
                }
                dy += (item.isTitle() ? bottomGap : lineHeight) + lineDeltaY + range.gapSpacing;
            }
            // A page whose endIndex is -1 holds no lines; drawing stops after the background,
            // without the info bars.
            if ((lineEnd = range.endIndex) == -1) {
                return;
            }

            // Outside handle mode the selection lines are page-relative, so they are shifted to
            // layout indices here.
            if (selected) {
                lineStartFrom = this.selStartLine + range.startIndex;
                lineStartEnd = this.endPage + range.startIndex;
            } else{
                lineStartFrom = lineStartEnd = -1;
            }
            float baseLine;
            float offset;

            //Get baseline from the first time paint
            float tmp = pl.paintFor((byte) 0).descent();
            // Half the body descent, at least 4 px; half of what remains of lineHeight places the
            // shaded band of style 5. Descent 10 and lineHeight 20 give (20 - 5) / 2 = 7.5.
            offset = tmp > 8 ? tmp / 2f : 4f;
            offset = (lineHeight - offset) / 2f;

            //高亮行的背景区域
            rectWidth = viewWidth;
            RectF lastRect = new RectF(0, this.paddingTop + topInfoHeight + bottomExtraHeight, rectWidth, this.paddingTop + topInfoHeight + bottomExtraHeight);

            int paragraphEnd = -1;
            int i = range.startIndex;
            for (; i <= lineEnd; i++) {
                drawX = fontSize;
                item = pl.items.get(i);

                if (i == range.startIndex) {
                    isHighlighted = item.alternate;
                }

                // Records the first paragraph boundary on the page: the first line that ends a
                // paragraph, or the line before the first later paragraph start. updateDirection
                // uses it to decide when the chapter title is looked up again.
                if (paragraphEnd == -1) {
                    if (item.paragraphEnd) {
                        paragraphEnd = i;
                    } else if (item.paragraphStart && i > range.startIndex) {
                        paragraphEnd = i - 1;
                    }
                }
                // 39 和 45 为分割线，10 为图片
                if (item.style != 39
                        && item.style != 45) {
                    // An image is scaled to the line height (or to extraWidth when cut), keeping
                    // its aspect ratio, and centred in the line width; a missing bitmap leaves the
                    // space blank.
                    if (item.style == 10) {
                        if(item.height > 0) {
                            Matrix mat = imageMatrix;
                            if (mat == null)
                                mat = imageMatrix = new Matrix();
                            else
                                mat.reset();
                            float imgX = drawX + item.left;
                            float imgY = item.top;
                            float imgH = item.height;
                            if (i == range.breakIndex)
                                imgH = range.extraWidth;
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
                        selected = false;
                        isUnderline = item.hasMarks();
                        isObject = item.isStoreItem();
                        bold = false;
                        // Title lines never take part in a selection.
                        if (selStart != -1 && endPageOffset != -1 && !PageLayout.isTitleStyle(item.style)) {
                            selected = true;
                        }

                        // Titles and store items are always underlined with a solid line.
                        if (PageLayout.isTitleStyle(item.style) || isObject) {
                            bDrawLine = true;
                            pathEffect = null;
                            this.path.rewind();
                        } else if (PageLayout.isTitleStyle(item.style)) {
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
                        paint = pl.paintFor(item.style);
                        // Underlines run textDescent below the baseline.
                        textDescent = (int)paint.descent();
                        paint.setStrokeCap(Cap.ROUND);

                        paint.setStyle(Style.FILL);
                        // Text is drawn with its baseline at the bottom of the line box.
                        baseLine = item.top + item.height;
                        // Style 5 extends a band from the previous band's bottom to just below
                        // this line, no taller than one line plus its gaps. The band is filled
                        // only for alternate non-title lines, so every other line is shaded.
                        if(underlineStyle == 5){
                            lastRect.bottom = baseLine + tmp + offset + extraSpacing / 3;
                            if(lastRect.top <  lastRect.bottom - item.height - lineHeight - extraSpacing)
                                lastRect.top = lastRect.bottom - item.height - lineHeight - extraSpacing;
                            if(item.alternate &&!PageLayout.isTitleStyle(item.style)) {
                                paint.setColor(shadowColor);
                                c.drawRect(lastRect, paint);
                            }
                            lastRect.top = lastRect.bottom;
                        }
                        if (selected) {
                            // The first selected line is drawn in three runs: the text before
                            // selStart in the normal colour, the selection in bold accent, then
                            // the rest. cc is the line's last visible character, or endPageOffset
                            // when the selection also ends on this line.
                            if (i == lineStartFrom) {
                                float[] widthLeft = pl.fillPositions(item, drawX, baseLine);
                                int cc = item.length - 1 - item.trailingBlanks;
                                if (lineStartFrom == lineStartEnd)
                                    cc = endPageOffset;
                                paint.setColor(item.isStoreItem() ? selectedTextColor : PageLayout.isTitleStyle(item.style) ? accentColor : this.textColor);
                                c.drawPosText(item.text.substring(0, selStart), widthLeft, paint);
                                if (bDrawLine) {
                                    paint.setPathEffect(pathEffect);
                                    paint.setStyle(Style.STROKE);
                                    path.moveTo(drawX + item.positions[item.firstIndex], baseLine + textDescent);
                                    path.lineTo(drawX + item.positions[selStart], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    paint.setPathEffect(null);
                                    paint.setStyle(Style.FILL);
                                }
                                // Highlight text selected
                                paint.setColor(accentColor);
                                bold = paint.isFakeBoldText();
                                paint.setFakeBoldText(true);
                                // drawPosText reads x,y pairs from the start of the array, so the
                                // positions are shifted left by selStart pairs; a selStart of 3
                                // drops the first 6 floats.
                                System.arraycopy(widthLeft, selStart << 1, widthLeft, 0, item.length << 1);
                                c.drawPosText(item.text.substring(selStart, cc + 1), widthLeft, paint);
                                paint.setFakeBoldText(bold);
                                if (bDrawLine) {
                                    paint.setPathEffect(pathEffect);
                                    paint.setStyle(Style.STROKE);
                                    path.rewind();
                                    path.moveTo(drawX + item.positions[selStart], baseLine + textDescent);
                                    path.lineTo(drawX + item.positions[cc + 1], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    paint.setPathEffect(null);
                                    paint.setStyle(Style.FILL);
                                }

                                paint.setColor(item.isStoreItem() ? selectedTextColor : PageLayout.isTitleStyle(item.style) ? accentColor : this.textColor);
                                // This shift is relative to the array already shifted once: with
                                // selStart 3 and cc 7 it moves 5 more pairs, so index 0 becomes
                                // character 8.
                                System.arraycopy(widthLeft, (cc + 1 - selStart) << 1, widthLeft, 0, item.length << 1);
                                c.drawPosText(item.text.substring(cc + 1), widthLeft, paint);
                                if (bDrawLine) {
                                    paint.setPathEffect(pathEffect);
                                    paint.setStyle(Style.STROKE);
                                    path.rewind();
                                    path.moveTo(drawX + item.positions[cc + 1], baseLine + textDescent);
                                    path.lineTo(drawX + item.positions[item.length - item.trailingBlanks], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    paint.setPathEffect(null);
                                    paint.setStyle(Style.FILL);
                                }
                                if (isUnderline) {
                                    strokeWidth = paint.getStrokeWidth();
                                    paint.setStyle(Style.STROKE);
                                    paint.setStrokeWidth(plineHeight);
                                    // Each mark is underlined 2 dp thick in
                                    // underlineColors[color]. A clickable mark also gets an icon
                                    // of backgroundDrawable's size, starting 3 px left of the
                                    // mark's end and pulled back inside viewWidth, plus a
                                    // PageRegion carrying its remarkId.
                                    for(CharPosition charPosition : item.marks) {
                                        path.rewind();
                                        paint.setColor(underlineColors[charPosition.color]);
                                        path.moveTo(drawX + item.positions[charPosition.start], baseLine + textDescent);
                                        path.lineTo(drawX + item.positions[charPosition.end + 1], baseLine + textDescent);
                                        c.drawPath(path, paint);
                                        if (charPosition.isClickable()) {
                                            int left = (int) (drawX + item.positions[charPosition.end + 1] - 3);
                                            int top = (int) (baseLine + textDescent + plineHeight / 2 - this.backgroundDrawable.getIntrinsicHeight() / 2);
                                            Rect rc = new Rect(left, top, left + this.backgroundDrawable.getIntrinsicWidth(),
                                                    top + this.backgroundDrawable.getIntrinsicHeight());
                                            if (rc.right > viewWidth){
                                                rc.offset(viewWidth-rc.right, 0);
                                            }
                                            PageRegion pr = new PageRegion();
                                            pr.offset = charPosition.remarkId;
                                            pr.bounds = rc;
                                            clickAreas.add(pr);
                                        }
                                    }
                                    paint.setStrokeWidth(strokeWidth);
                                    paint.setStyle(Style.FILL);
                                }
                            } else if (i > lineStartFrom && i < lineStartEnd) {
                                // paint the chars between selected chars
                                float[] widthLeft = pl.fillPositions(item, drawX, baseLine);
                                paint.setColor(accentColor);
                                bold = paint.isFakeBoldText();
                                paint.setFakeBoldText(true);
                                c.drawPosText(item.text, widthLeft, paint);
                                paint.setFakeBoldText(bold);
                                if (bDrawLine) {
                                    paint.setPathEffect(pathEffect);
                                    paint.setStyle(Style.STROKE);
                                    path.moveTo(drawX + item.positions[item.firstIndex], baseLine + textDescent);
                                    path.lineTo(drawX + item.positions[item.length - item.trailingBlanks], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    paint.setPathEffect(null);
                                }
                                if (isUnderline) {
                                    strokeWidth = paint.getStrokeWidth();
                                    paint.setStyle(Style.STROKE);
                                    paint.setStrokeWidth(plineHeight);
                                    for(CharPosition charPosition : item.marks) {
                                        path.rewind();
                                        paint.setColor(underlineColors[charPosition.color]);
                                        path.moveTo(drawX + item.positions[charPosition.start], baseLine + textDescent);
                                        path.lineTo(drawX + item.positions[charPosition.end + 1], baseLine + textDescent);
                                        c.drawPath(path, paint);
                                        if (charPosition.isClickable()) {
                                            int left = (int) (drawX + item.positions[charPosition.end + 1] - 3);
                                            int top = (int) (baseLine + textDescent + plineHeight / 2 - this.backgroundDrawable.getIntrinsicHeight() / 2);
                                            Rect rc = new Rect(left, top, left + this.backgroundDrawable.getIntrinsicWidth(),
                                                    top + this.backgroundDrawable.getIntrinsicHeight());
                                            if (rc.right > viewWidth){
                                                rc.offset(viewWidth-rc.right, 0);
                                            }
                                            PageRegion pr = new PageRegion();
                                            pr.offset = charPosition.remarkId;
                                            pr.bounds = rc;
                                            clickAreas.add(pr);
                                        }
                                    }
                                    paint.setStrokeWidth(strokeWidth);
                                    paint.setStyle(Style.FILL);
                                }
                            } else if (i == lineStartEnd) {// draw the last line
                                // selected
                                float[] widthLeft = pl.fillPositions(item, drawX, baseLine);
                                bold = paint.isFakeBoldText();
                                paint.setFakeBoldText(true);
                                paint.setColor(accentColor);
                                c.drawPosText(item.text.substring(0, endPageOffset + 1), widthLeft, paint);
                                paint.setFakeBoldText(bold);
                                if (bDrawLine) {
                                    paint.setPathEffect(pathEffect);
                                    paint.setStyle(Style.STROKE);
                                    path.moveTo(drawX + item.positions[item.firstIndex], baseLine + textDescent);
                                    path.lineTo(drawX + item.positions[endPageOffset + 1], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    paint.setPathEffect(null);
                                    paint.setStyle(Style.FILL);
                                }

                                paint.setColor(item.isStoreItem() ? selectedTextColor : PageLayout.isTitleStyle(item.style) ? accentColor : this.textColor);
                                System.arraycopy(widthLeft, (endPageOffset + 1) << 1, widthLeft, 0, item.length << 1);
                                c.drawPosText(item.text.substring(endPageOffset + 1), widthLeft, paint);
                                if (bDrawLine) {
                                    paint.setPathEffect(pathEffect);
                                    paint.setStyle(Style.STROKE);
                                    path.rewind();
                                    path.moveTo(drawX + item.positions[endPageOffset + 1], baseLine + textDescent);
                                    path.lineTo(drawX + item.positions[item.length - item.trailingBlanks], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    paint.setPathEffect(null);
                                    paint.setStyle(Style.FILL);
                                }
                                if (isUnderline) {
                                    strokeWidth = paint.getStrokeWidth();
                                    paint.setStyle(Style.STROKE);
                                    paint.setStrokeWidth(plineHeight);
                                    for(CharPosition charPosition : item.marks) {
                                        path.rewind();
                                        paint.setColor(underlineColors[charPosition.color]);
                                        path.moveTo(drawX + item.positions[charPosition.start], baseLine + textDescent);
                                        path.lineTo(drawX + item.positions[charPosition.end + 1], baseLine + textDescent);
                                        c.drawPath(path, paint);
                                        if (charPosition.isClickable()) {
                                            int left = (int) (drawX + item.positions[charPosition.end + 1] - 3);
                                            int top = (int) (baseLine + textDescent + plineHeight / 2 - this.backgroundDrawable.getIntrinsicHeight() / 2);
                                            Rect rc = new Rect(left, top, left + this.backgroundDrawable.getIntrinsicWidth(),
                                                    top + this.backgroundDrawable.getIntrinsicHeight());
                                            if (rc.right > viewWidth){
                                                rc.offset(viewWidth-rc.right, 0);
                                            }
                                            PageRegion pr = new PageRegion();
                                            pr.offset = charPosition.remarkId;
                                            pr.bounds = rc;
                                            clickAreas.add(pr);
                                        }
                                    }
                                    paint.setStrokeWidth(strokeWidth);
                                    paint.setStyle(Style.FILL);
                                }
                            } else {
                                paint.setColor(item.isStoreItem() ? selectedTextColor : PageLayout.isTitleStyle(item.style) ? accentColor : this.textColor);
                                float[] widthLeft = pl.fillPositions(item, drawX, baseLine);
                                c.drawPosText(item.text, widthLeft, paint);
                                if (bDrawLine) {
                                    paint.setPathEffect(pathEffect);
                                    paint.setStyle(Style.STROKE);
                                    path.moveTo(drawX + item.positions[item.firstIndex], baseLine + textDescent);
                                    path.lineTo(drawX + item.positions[item.length - item.trailingBlanks], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    paint.setPathEffect(null);
                                    paint.setStyle(Style.FILL);
                                }
                                if (isUnderline) {
                                    strokeWidth = paint.getStrokeWidth();
                                    paint.setStyle(Style.STROKE);
                                    paint.setStrokeWidth(plineHeight);
                                    for(CharPosition charPosition : item.marks) {
                                        path.rewind();
                                        paint.setColor(underlineColors[charPosition.color]);
                                        path.moveTo(drawX + item.positions[charPosition.start], baseLine + textDescent);
                                        path.lineTo(drawX + item.positions[charPosition.end + 1], baseLine + textDescent);
                                        c.drawPath(path, paint);
                                        if (charPosition.isClickable()) {
                                            int left = (int) (drawX + item.positions[charPosition.end + 1] - 3);
                                            int top = (int) (baseLine + textDescent + plineHeight / 2 - this.backgroundDrawable.getIntrinsicHeight() / 2);
                                            Rect rc = new Rect(left, top, left + this.backgroundDrawable.getIntrinsicWidth(),
                                                    top + this.backgroundDrawable.getIntrinsicHeight());
                                            if (rc.right > viewWidth){
                                                rc.offset(viewWidth-rc.right, 0);
                                            }
                                            PageRegion pr = new PageRegion();
                                            pr.offset = charPosition.remarkId;
                                            pr.bounds = rc;
                                            clickAreas.add(pr);
                                        }
                                    }
                                    paint.setStrokeWidth(strokeWidth);
                                    paint.setStyle(Style.FILL);
                                }
                            }
                        } else{
                            // Unselected lines: titles are bold in the accent colour, store items
                            // use selectedTextColor and the rest use textColor. Bold is restored
                            // afterwards because the paint is shared with the layout.
                            if (PageLayout.isTitleStyle(item.style)){
                                paint.setColor(this.accentColor);
                                bold = paint.isFakeBoldText();
                                paint.setFakeBoldText(true);
                            } else {
                                paint.setColor(item.isStoreItem() ? selectedTextColor : PageLayout.isTitleStyle(item.style) ? accentColor : this.textColor);
                            }
                            float[] widthLeft = pl.fillPositions(item, drawX, baseLine);
                            c.drawPosText(item.text, widthLeft, paint);
                            if (PageLayout.isTitleStyle(item.style)){
                                paint.setFakeBoldText(bold);
                            }
                            if (bDrawLine) {
                                paint.setPathEffect(pathEffect);
                                paint.setStyle(Style.STROKE);
                                path.moveTo(drawX + item.positions[item.firstIndex], baseLine + textDescent);
                                path.lineTo(drawX + item.positions[item.length - item.trailingBlanks], baseLine + textDescent);
                                c.drawPath(path, paint);
                                paint.setPathEffect(null);
                                paint.setStyle(Style.FILL);
                            }
                            if (isUnderline) {
                                strokeWidth = paint.getStrokeWidth();
                                paint.setStyle(Style.STROKE);
                                paint.setStrokeWidth(plineHeight);
                                for(CharPosition charPosition : item.marks) {
                                    path.rewind();
                                    paint.setColor(underlineColors[charPosition.color]);
                                    path.moveTo(drawX + item.positions[charPosition.start], baseLine + textDescent);
                                    path.lineTo(drawX + item.positions[charPosition.end + 1], baseLine + textDescent);
                                    c.drawPath(path, paint);
                                    if (charPosition.isClickable()){
                                        int left = (int)(drawX + item.positions[charPosition.end + 1] - 3);
                                        int top = (int) (baseLine + textDescent + plineHeight / 2 - this.backgroundDrawable.getIntrinsicHeight() / 2);
                                        Rect rc = new Rect(left, top, left + this.backgroundDrawable.getIntrinsicWidth(),
                                                top + this.backgroundDrawable.getIntrinsicHeight());
                                        if (rc.right > viewWidth){
                                            rc.offset(viewWidth-rc.right, 0);
                                        }
                                        PageRegion pr = new PageRegion();
                                        pr.offset = charPosition.remarkId;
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
                    // Styles 39 and 45 are dividers: a 2 px stroke across the item width at its
                    // vertical middle, in the accent colour for 45 and lineColor for 39. The
                    // stroke width is put back afterwards.
                    paint = pl.paintFor((byte) 0);
                    strokeWidth = paint.getStrokeWidth();
                    paint.setStrokeWidth(2);
                    if(item.style == 45){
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
            // Icons go on after all the lines so that no text covers them.
            if(clickAreas.size() > 0){
                for(PageRegion clickArea : clickAreas){
                    this.backgroundDrawable.setBounds(clickArea.bounds);
                    this.backgroundDrawable.draw(c);
                }
            }
            // If no boundary was found on the page, a paragraph start on the next page makes the
            // last drawn line the boundary.
            if (paragraphEnd == -1 && i < pageLayout.items.size() && pageLayout.items.get(i).paragraphStart) paragraphEnd = i - 1;
            ((TextReader) getContext()).updateReadProgress();
            // Keeps the scroll start and the last line in step with the paginated page.
            this.pageStartIndex = range.startIndex;
            this.lastLine = i - 1;
            updateDirection(paragraphEnd);
            PageLayout.swapBitmapCache();
        }
        drawReadInfo(c);
        if(this.pageDirty[(bufferIndex)]) {
            drawPageEdge(c);
            this.pageDirty[(bufferIndex)] = false;
        }

    }

    /**
     * Set by the first move of a gesture so its direction is decided once; while it is set,
     * drawReadInfo() skips its partial repaint.
     */
    public boolean dirty;
    boolean touching;
    private float extraSpace;
    private float touchStartY;

    public boolean animating2;
    /**
     * Set while the end page in mode 0 is on show. Redraws keep drawing that page, and
     * onTouchPageEvent ignores touches.
     */
    private boolean autoFlipForward;
    /**
     * When set, redraws show the end page in mode 1, and backward turns in performTouchTurn leave
     * chapterIndex alone.
     */
    private boolean autoFlipBackward = false;
    /**
     * Set while the hint page of drawPage(int) is on show. Redraws repeat it, and a backward turn
     * from it does not move chapterIndex, since the hint page has no index of its own.
     */
    private boolean drawing = false;
    private float infoWidth;
    /**
     * Bottom bar height, kept even while the bar is hidden; the battery is centred in it.
     */
    private int bottomBarInset;

    private int contentWidth;
    private int infoTextSize;
    private String chapterProgress = "";

    /**
     * Counters for the controller page on backward turns: downX counts chapter boundaries crossed
     * and charTurnCount counts turns since that page was last shown.
     */
    private int downX = 0;
    private boolean isPendingReturn = false;
    private boolean isPendingNext = false;
    /**
     * Controller of an extra page that can appear between text pages; it stays null until
     * showPageMenu creates it.
     */
    private WebAdController pageAnimator = null;

    final void drawFrame() {
        // The buffers are made at the first layout, once the book has opened: a redraw posted
        // before it (the colour hint's, a second after the view shows) has nothing to show.
        if (!drawEnabled || pageBitmaps[bufferIndex] == null) {
            return;
        }
        // lockCanvas returns null while the surface is not ready, and the frame is then skipped.
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawBitmap(pageBitmaps[bufferIndex], 0, 0, null);
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * True on KitKat and later when a navigation bar is present; surfaceChanged then ignores
     * resizes by exactly the bar's size.
     */
    private boolean supportsFullscreen() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && AppUtils.hasNavigationBar(getContext());
    }

    /**
     * Clears the pending flags and both counters that decide when the controller page appears, and
     * resets the controller itself.
     */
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
            pageAnimator.resize(viewWidth, viewHeight);
        }
    }

    /**
     * lineColor passed through adjustAlpha with 90 at night and 50 by day; it tints the bookmark
     * flag in its pull state.
     */
    private int getMaskColor() {
        return Config.ReaderSec.iNightmode ? AppUtils.adjustAlpha(lineColor, 90) : AppUtils.adjustAlpha(lineColor, 50);
    }

    /**
     * The countdown type 2 returns the delay itself. Types 0 and 1 return the maximum minus the
     * delay, so a maximum of 50 and a delay of 10 give 40.
     */
    public static int getAutoReadInterval() {
        return Config.ReaderSec.iAutoReadType == 2 ? Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] : Config.ReaderSec.KMaxAutoReadSpeed[Config.ReaderSec.iAutoReadType]
                - Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType];
    }

    /**
     * For book types 4 and 5, true when the first cached chapter is 0: the download cache is
     * checked for online type 1 and the content cache otherwise. Other types return the current
     * autoReadEnabled. The result decides whether a backward turn from the first page shows the
     * book info page.
     */
    private boolean isAtEnd() {
        int bookType = ((TextReader) getContext()).getBookType();
        if (bookType != 4 && bookType != 5) {
            return autoReadEnabled;
        }
        return (((TextReader) getContext()).getOnlineType() == 1 ? BatchDownloader.getInstance().getFirstCached() : BookContentCache.getInstance().getFirstCached()) == 0;
    }

    /**
     * Cuts the book title into bodyText and the chapter title into chapterTitle so they fit the
     * top bar for the chosen slots. Slot values are 0 for the book title, 1 for the chapter title,
     * 2–4 for battery, time or progress, and 5 for nothing. Returns false when the top bar is
     * hidden.
     */
    private boolean layoutReadInfo() {
        if (topInfoHeight <= 0) {
            return false;
        }

        // With both titles shown, the chapter title keeps its width and the book title gets the
        // rest of the width less 30 px. With 400 available, a 150-px chapter title and a 300-px
        // book title, 100 px is too little, so the book title is cut to 250 px. A chapter title
        // wider than 400 empties the book title and is itself cut to 400.
        if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 0 && Config.ReaderSec.iReadInfoConfig.iTopRight == 1) {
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
        } else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 1 && Config.ReaderSec.iReadInfoConfig.iTopRight == 0) {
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
        } else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 0 && Config.ReaderSec.iReadInfoConfig.iTopRight == 0) {
            // When both slots show the same title, each copy gets half the width.
            int availableWidth = viewWidth - fontSize * 2 - 30;
            bodyText = ((TextReader) getContext()).bookTitle;
            int fit = textPaint.breakText(bodyText, true, availableWidth / 2, null);
            bodyText = bodyText.substring(0, fit);
        } else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 1 && Config.ReaderSec.iReadInfoConfig.iTopRight == 1) {
            int availableWidth = viewWidth - fontSize * 2 - 30;
            int fit = textPaint.breakText(bookKey, true, availableWidth / 2, null);
            chapterTitle = bookKey.substring(0, fit);
        } else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 0 && Config.ReaderSec.iReadInfoConfig.iTopRight == 5) {
            // When the other slot is empty, the title gets the full width less the margins.
            int availableWidth = viewWidth - fontSize * 2;
            bodyText = ((TextReader) getContext()).bookTitle;
            int fit = textPaint.breakText(bodyText, true, availableWidth, null);
            bodyText = bodyText.substring(0, fit);
        } else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 1 && Config.ReaderSec.iReadInfoConfig.iTopRight == 5) {
            int availableWidth = viewWidth - fontSize * 2;
            int fit = textPaint.breakText(bookKey, true, availableWidth, null);
            chapterTitle = bookKey.substring(0, fit);
        } else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 5 && Config.ReaderSec.iReadInfoConfig.iTopRight == 0) {
            int availableWidth = viewWidth - fontSize * 2;
            bodyText = ((TextReader) getContext()).bookTitle;
            int fit = textPaint.breakText(bodyText, true, availableWidth, null);
            bodyText = bodyText.substring(0, fit);
        } else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 5 && Config.ReaderSec.iReadInfoConfig.iTopRight == 1) {
            int availableWidth = viewWidth - fontSize * 2;
            int fit = textPaint.breakText(bookKey, true, availableWidth, null);
            chapterTitle = bookKey.substring(0, fit);
        } else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 0 && (Config.ReaderSec.iReadInfoConfig.iTopRight >= 2 && Config.ReaderSec.iReadInfoConfig.iTopRight <= 4)) {
            // When the other slot shows battery, time or progress, room for three widths of one
            // full-width character is kept free.
            int reserved = (int) textPaint.measureText("国") * 3;
            int availableWidth = viewWidth - fontSize * 2 - reserved;
            bodyText = ((TextReader) getContext()).bookTitle;
            int fit = textPaint.breakText(bodyText, true, availableWidth, null);
            bodyText = bodyText.substring(0, fit);
        } else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 1 && (Config.ReaderSec.iReadInfoConfig.iTopRight >= 2 && Config.ReaderSec.iReadInfoConfig.iTopRight <= 4)) {
            int reserved = (int) textPaint.measureText("国") * 3;
            int availableWidth = viewWidth - fontSize * 2 - reserved;
            int fit = textPaint.breakText(bookKey, true, availableWidth, null);
            chapterTitle = bookKey.substring(0, fit);
        } else if ((Config.ReaderSec.iReadInfoConfig.iTopLeft >= 2 && Config.ReaderSec.iReadInfoConfig.iTopLeft <= 4) && Config.ReaderSec.iReadInfoConfig.iTopRight == 0) {
            int reserved = (int) textPaint.measureText("国") * 3;
            int availableWidth = viewWidth - fontSize * 2 - reserved;
            bodyText = ((TextReader) getContext()).bookTitle;
            int fit = textPaint.breakText(bodyText, true, availableWidth, null);
            bodyText = bodyText.substring(0, fit);
        } else if ((Config.ReaderSec.iReadInfoConfig.iTopLeft >= 2 && Config.ReaderSec.iReadInfoConfig.iTopLeft <= 4) && Config.ReaderSec.iReadInfoConfig.iTopRight == 1) {
            int reserved = (int) textPaint.measureText("国") * 3;
            int availableWidth = viewWidth - fontSize * 2 - reserved;
            int fit = textPaint.breakText(bookKey, true, availableWidth, null);
            chapterTitle = bookKey.substring(0, fit);
        }
        return true;
    }

    /**
     * Skipped while animating2 is set. Stores the chapter title for the current position, builds
     * chapterProgress from the page's groupKey and the book's chapter count, and then fits the
     * titles again.
     */
    private void updatePageTitle() {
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
        BookMeta.MBookSimpleInfo bookInfo = ((TextReader) getContext()).ensureBookInfo();
        PageRange range = pageRanges.get(chapterIndex);
        chapterProgress = String.format("%d/%d章", range.groupKey, bookInfo.chapterCount);
        layoutReadInfo();
    }

    /**
     * Lines of textSize plus lineHeight that fit the text area, with one lineHeight added back
     * because the last line needs no gap below it. Height 1000, paddings 16, bars 96, lineHeight
     * 10 and textSize 30 give (1000 + 10 - 16 - 96) / 40 = 22. A zero divisor gives 0.
     */
    private void computeLineCount() {
        if (pageLayout.textSize + lineHeight == 0) {
            pageCount = 0;
        } else {
            pageCount = (viewHeight + lineHeight - paddingTop - bottomPadding - bottomBarHeight - topInfoHeight - bottomExtraHeight) / (pageLayout.textSize + lineHeight);
        }
    }

    /**
     * An automatic margin (-1) centres whole character cells: width 720, cell 30 and distance 2
     * give (722 % 32) / 2 = 9 px on each side. The layout width is then the view width less both
     * margins.
     */
    private void layoutPage() {
        if (Config.ReaderSec.iHorizontalMargin == -1) {
            fontSize = (int) (((viewWidth + Config.ReaderSec.iCharDistance) % (pageLayout.cjkWidth + Config.ReaderSec.iCharDistance)) / 2.0F);
        } else {
            fontSize = Config.ReaderSec.iHorizontalMargin;
        }
        pageLayout.setViewSize(viewWidth - fontSize * 2, viewHeight - paddingTop - bottomPadding - bottomBarHeight - topInfoHeight - bottomExtraHeight);
    }

    private boolean isLastChapter() {
        return chapterIndex == pageRanges.size() - 1;
    }

    /**
     * Redraws the front buffer for whichever state is active, checked in this order: controller
     * page, order page, end page in either mode, hint page, else the text page. The controller
     * page therefore wins over all the others. Hint and end pages are shown at once; the rest go
     * through startAnimation, which also only blits when both indices are equal.
     */
    private void advancePage() {
        if (paused) {
            return;
        }
        if (isTurnModeActive()) {
            drawPage(pageAnimator);
            startAnimation(false);
        } else if (this.pageIndex > 0) {
            drawOrderPage();
            startAnimation(false);
        } else if (autoFlipForward) {
            drawEndPage(0, -1);
            drawFrame();
        } else if (autoFlipBackward) {
            drawEndPage(1, -1);
            drawFrame();
        } else if (drawing) {
            drawPage(-1);
            drawFrame();
        } else {
            drawPageContent();
            startAnimation(false);
        }
    }

    /**
     * Makes both page buffers at the full surface size, edge strip included, and points the
     * canvases at them. The current line's offset is saved in chapterStart so that a width change
     * can return to the same place.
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
        TextItem chapter = getCurrentLine();
        if (chapter != null) {
            chapterStart = chapter.offset;
        }
    }

    /**
     * Repaints only the bar strips of the front buffer, for clock and battery updates. The top
     * strip counts only when a top slot shows battery, time or progress, because titles do not
     * change on their own.
     */
    final void drawReadInfo() {
        if (dirty) {
            return;
        }
        Canvas canvas = pageCanvases[bufferIndex];
        if (canvas == null) {
            return;
        }
        boolean showTop = Config.ReaderSec.iTopReadInfo && ((Config.ReaderSec.iReadInfoConfig.iTopLeft >= 2 && Config.ReaderSec.iReadInfoConfig.iTopLeft <= 4) || (Config.ReaderSec.iReadInfoConfig.iTopRight >= 2 && Config.ReaderSec.iReadInfoConfig.iTopRight <= 4));
        boolean showBottom = ((Config.ReaderSec.iBottomReadInfo) && ((Config.ReaderSec.iReadInfoConfig.iBottomLeft != 5 || Config.ReaderSec.iReadInfoConfig.iBottomMiddle != 5 || Config.ReaderSec.iReadInfoConfig.iBottomRight != 5)));
        if (!showTop && !showBottom) {
            return;
        }
        canvas.save();
        // Intersecting with the bottom strip and then XOR-ing the disjoint top strip leaves the
        // union of both strips as the clip.
        canvas.clipRect(0, viewHeight - bottomBarHeight, viewWidth, viewHeight);
        canvas.clipRect(0, 0, viewWidth, bottomExtraHeight + topInfoHeight, Region.Op.XOR);
        if (background != null) {
            canvas.drawBitmap(background, null, pageRect, null);
        } else {
            canvas.drawColor(backgroundColor);
        }
        drawReadInfo(canvas);
        canvas.restore();
        if (forceRedraw && leftDecor != null) {
            // Decorations crossing into a strip were covered by the repaint, so they are drawn
            // again; one extending past the view width marks this buffer dirty for a full redraw.
            // The end page also sets forceRedraw, before any long press has made the handles.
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

    /**
     * Splits the layout lines into pages greedily. Lines are added while the summed heights fit
     * maxHeight, with each line's gap counted after its height, and a chapter end closes the page.
     * Pages sharing a groupKey (the para of their last line) form a group numbered 1..groupSize
     * for the page count.
     */
    private void buildPageIndex() {
        pageRanges.clear();
        int itemCount = pageLayout.items.size();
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
                // A line that overflows starts the next page, except an image that overflows by
                // less than a third of its height: it stays, clipped to extraWidth. With maxHeight
                // 900 and 800 used, a 140-px image overflows by 40 < 46.2, so it stays with
                // extraWidth 100.
                if (height > maxHeight) {
                    // 超出部分不足行高的三分之一时，仍将该行放入本页
                    if (item.style == 10 && height - maxHeight < item.height * 0.33f) {
                        range.extraWidth = item.height - (height - maxHeight);
                        range.breakIndex = index;
                        index++;
                        overflow = true;
                    } else {
                        height -= item.height;
                    }
                    break;
                } else {
                    gap = item.isTitle() ? bottomGap : lineHeight;
                    if (item.isChapterEnd()) {
                        index++;
                        height += gap;
                        overflow = false;
                        break;
                    } else if (item.paragraphStart) {
                        gap += indentWidth;
                    }
                    height += gap;
                    index++;
                }
            }
            // 页面接近填满时，把剩余高度均分到各行间距
            float spacing = 0.0f;
            // A page that fits and is within one title line of full spreads its leftover height
            // evenly over its gaps. With maxHeight 900, a 40-px title line, and 885 used with a
            // trailing gap of 10 over 10 lines, each gap gets (900 - 875) / 9 ≈ 2.8 px.
            if (!overflow && height > maxHeight - pageLayout.lineHeight((byte) 31)) {
                float actualHeight = height - gap + extraSpace;
                if (index - range.startIndex > 1) {
                    spacing = (maxHeight - actualHeight) / (index - range.startIndex - 1);
                }
            }
            range.gapSpacing = spacing;
            range.endIndex = index - 1;
            range.groupKey = pageLayout.items.get(range.endIndex).para;
            // A new groupKey closes the previous group and numbers its pages.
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
        // The last group is numbered after the loop.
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
        float targetHeight = viewHeight - topInfoHeight - bottomExtraHeight - paddingTop - bottomPadding - bottomBarHeight - pageLayout.textSize * 2;
        int itemCount = pageLayout.items.size();
        int index = itemCount - 1;
        float step = 0.0f;
        // 从末行向前累加，找出最后一屏的起始行
        while (index >= 0) {
            TextItem item = pageLayout.items.get(index);
            if (index != itemCount - 1) {
                step = (item.isTitle() ? bottomGap : lineHeight) + (item.paragraphStart ? indentWidth : 0);
            }
            offset += step;
            if (offset > targetHeight) {
                index++;
                break;
            }
            offset += item.height;
            index--;
        }
        if (index < 0) {
            lastLineIndex = 0;
            lastLineOffset = 0.0f;
        } else {
            lastLineIndex = index;
            lastLineOffset = targetHeight - (offset - step);
        }
    }
    /**
     * True while auto reading runs. It holds back clock and battery redraws, controller counting
     * and drawing at the last page during silent turns.
     */
    private boolean animating;
    private Rect bottomTouchRect;
    /**
     * Auto-read step per tick, taken from getAutoReadSpeed.
     */
    float autoReadStartY;
    /**
     * Source-switch button of the end page, in view coordinates.
     */
    private RectF switchButtonRect;
    private int autoReadColor;
    public boolean autoFlipNext;
    private int batteryTextSize;
    private int batteryHeight;
    private int topBarLineHeight;
    /**
     * Told the turn direction, with (1, 0) for forward and (0, 1) for backward, and reset through
     * onReset when a drag turn is cancelled.
     */
    private OnLayoutListener pageTurner;
    private int titleLineHeight;
    private int paragraphSpacing;
    /**
     * Set when a backward turn reaches the start of the text, so the next moves show the book info
     * page or the hint page; the vertical drag handlers keep it while the finger moves away.
     */
    public boolean clickedBack;
    private float bottomBarY;
    /**
     * Vertical pull gestures are recognised only when this is 0.
     */
    public int pageMode;
    boolean isDragging;
    boolean turnForward;
    /**
     * True once a pull has passed the 75 dp threshold; releasing then bookmarks or exits.
     */
    boolean hasTouch;
    /**
     * 2 while a turn animation runs, and a new touch finishes it first with advancePageState. 3
     * marks a vertical release animation, whose end swaps the buffers. 1 makes the end of the
     * scroll report the direction and redraw.
     */
    int animState;
    /**
     * Side margin of the info bars.
     */
    public int sidePadding = 12;
    private int topOffset = 0;
    public boolean locked = false;
    /**
     * Battery body and cap rectangles, computed on first use and afterwards only moved between
     * slots.
     */
    private Rect topBatteryRect = new Rect();
    private Rect topBatteryCapRect = new Rect();
    private Rect bottomBatteryRect = new Rect();
    private Rect bottomBatteryCapRect = new Rect();
    public int contentHeight;

    /**
     * Draws the info bars into target. Each top slot can show the book or chapter title, the
     * battery, the time or the infoBuilder text; bottom slots show only the last three. In
     * auto-read type 2 the bottom middle shows the countdown instead.
     */
    private void drawReadInfo(Canvas target){
        textPaint.setPathEffect(null);
        textPaint.setStyle(Paint.Style.FILL);
        
        //top info
        if(topInfoHeight>0)
        {   
            if(topBatteryRect.isEmpty()){
                textPaint.setTextSize(infoTextSize);
                Paint.FontMetrics efm = textPaint.getFontMetrics();
                float textHeight = efm.bottom - efm.top;
                // Centres the text in the bar: a 48-px bar and 28-px text with a bottom of 6 put
                // the baseline at 48 - 10 - 6 = 32.
                topInfoBaseline = topOffset + topBarLineHeight - (topBarLineHeight - textHeight)/2.0F - efm.bottom;
                topBatteryRect.top = topOffset + (topBarLineHeight-batteryHeight)/2+2;
                topBatteryRect.bottom = topBatteryRect.top+batteryHeight;
                topBatteryRect.left = sidePadding+1;
                // The body is twice as wide as tall; the cap is shortened by a quarter at each end
                // and sits right of the body.
                topBatteryRect.right = topBatteryRect.left+batteryHeight*2;
                topBatteryCapRect.set(topBatteryRect);
                topBatteryCapRect.inset(0, topBatteryRect.height()/4);
                topBatteryCapRect.offset(topBatteryRect.width()/10, 0);
                topBatteryCapRect.left = topBatteryRect.right;
            }
            textPaint.setColor(lineColor);
            textPaint.setTextSize(infoTextSize);
            textPaint.setTextAlign(Paint.Align.LEFT);
            switch(Config.ReaderSec.iReadInfoConfig.iTopLeft)
            {
            case 0:
                target.drawText(bodyText, sidePadding, topInfoBaseline, textPaint);
                break;
            case 1:
                target.drawText(chapterTitle, sidePadding, topInfoBaseline, textPaint);
                break;
            case 2:
                {
                    topBatteryRect.offsetTo(sidePadding+1,topBatteryRect.top);
                    topBatteryCapRect.offsetTo(topBatteryRect.right,topBatteryCapRect.top);
                    textPaint.setStyle(Paint.Style.STROKE);
                    target.drawRect(topBatteryCapRect, textPaint);
                    target.drawRect(topBatteryRect, textPaint);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(batteryTextSize);
                    // The level number is centred in the body and set in the smaller
                    // batteryTextSize.
                    target.drawText(String.valueOf(batteryLevel), (topBatteryRect.left+topBatteryRect.right)/2-1, topInfoBaseline+1-(infoTextSize-batteryTextSize)/3, textPaint);
                }
                break;
            case 3:
                target.drawText(timeText, sidePadding, topInfoBaseline, textPaint);
                break;
            case 4:
                target.drawText(infoBuilder.toString(), sidePadding, topInfoBaseline, textPaint);
                break;
            }
            textPaint.setTextSize(infoTextSize);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            switch(Config.ReaderSec.iReadInfoConfig.iTopRight)
            {
            case 0:
                target.drawText(bodyText, viewWidth - sidePadding, topInfoBaseline, textPaint);
                break;
            case 1:
                target.drawText(chapterTitle, viewWidth - sidePadding, topInfoBaseline, textPaint);
                break;
            case 2:
                {
                    // On the right, the body and cap together end at the margin.
                    topBatteryRect.offsetTo(viewWidth-sidePadding-topBatteryRect.width()-topBatteryCapRect.width(),
                            topBatteryRect.top);
                    topBatteryCapRect.offsetTo(topBatteryRect.right,topBatteryCapRect.top);
                    textPaint.setStyle(Paint.Style.STROKE);
                    target.drawRect(topBatteryCapRect, textPaint);
                    target.drawRect(topBatteryRect, textPaint);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(batteryTextSize);
                    target.drawText(String.valueOf(batteryLevel), (topBatteryRect.left+topBatteryRect.right)/2-1, topInfoBaseline+1-(infoTextSize-batteryTextSize)/3, textPaint);
                }
                break;
            case 3:
                target.drawText(timeText, viewWidth - sidePadding, topInfoBaseline, textPaint);
                break;
            case 4:
                target.drawText(infoBuilder.toString(), viewWidth - sidePadding, topInfoBaseline, textPaint);
                break;
            }
        }
        
        if(bottomBarHeight>0)
        {
            if(bottomBatteryRect.isEmpty()){
                bottomBatteryRect.top = viewHeight - bottomBarInset + 
                        (bottomBarInset-batteryHeight)/2+2;
                bottomBatteryRect.bottom = bottomBatteryRect.top+batteryHeight;
                bottomBatteryRect.left = sidePadding+1;
                bottomBatteryRect.right = bottomBatteryRect.left+batteryHeight*2;
                bottomBatteryCapRect.set(bottomBatteryRect);
                bottomBatteryCapRect.inset(0, bottomBatteryRect.height()/4);
                bottomBatteryCapRect.offset(bottomBatteryRect.width()/10, 0);
                bottomBatteryCapRect.left = bottomBatteryRect.right;
                // The bottom of the battery body becomes the baseline of every bottom-bar text.
                bottomBarY = bottomBatteryRect.bottom;
            }
            textPaint.setColor(lineColor);
            textPaint.setTextSize(infoTextSize);
            textPaint.setTextAlign(Paint.Align.LEFT);
            switch(Config.ReaderSec.iReadInfoConfig.iBottomLeft)
            {
            case 2:
                {
                    bottomBatteryRect.offsetTo(sidePadding+1,bottomBatteryRect.top);
                    bottomBatteryCapRect.offsetTo(bottomBatteryRect.right,bottomBatteryCapRect.top);
                    textPaint.setStyle(Paint.Style.STROKE);
                    target.drawRect(bottomBatteryCapRect, textPaint);
                    target.drawRect(bottomBatteryRect, textPaint);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(batteryTextSize);
                    target.drawText(String.valueOf(batteryLevel), (bottomBatteryRect.left + bottomBatteryRect.right)/2-1,
                            bottomBarY-(bottomBatteryRect.height()-batteryTextSize*3/4)/2, textPaint);
                }
                break;
            case 3:
                target.drawText(timeText, sidePadding, bottomBarY, textPaint);
                break;
            case 4:
                target.drawText(infoBuilder.toString(), sidePadding, bottomBarY, textPaint);
                break;
            }
            textPaint.setTextSize(infoTextSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The countdown replaces the middle slot while auto-read type 2 runs.
            if(animating&&Config.ReaderSec.iAutoReadType==2){
                textPaint.setColor(autoReadColor);
                target.drawText(String.format("翻页倒计时: %02d", autoReadCounter), viewWidth/2, bottomBarY, textPaint);
                textPaint.setColor(lineColor);
            } else {
                switch(Config.ReaderSec.iReadInfoConfig.iBottomMiddle)
                {
                case 2:
                    {
                        bottomBatteryRect.offsetTo((viewWidth-bottomBatteryRect.width()-bottomBatteryCapRect.width())/2,bottomBatteryRect.top);
                        bottomBatteryCapRect.offsetTo(bottomBatteryRect.right,bottomBatteryCapRect.top);
                        textPaint.setStyle(Paint.Style.STROKE);
                        target.drawRect(bottomBatteryCapRect, textPaint);
                        target.drawRect(bottomBatteryRect, textPaint);
                        textPaint.setStyle(Paint.Style.FILL);
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        textPaint.setTextSize(batteryTextSize);
                        target.drawText(String.valueOf(batteryLevel), (bottomBatteryRect.left + bottomBatteryRect.right)/2-1,
                                bottomBarY-(infoTextSize-batteryTextSize)/2-batteryTextSize/10, textPaint);
                    }
                    break;
                case 3:
                    target.drawText(timeText, viewWidth/2, bottomBarY, textPaint);
                    break;
                case 4:
                    target.drawText(infoBuilder.toString(), viewWidth/2, bottomBarY, textPaint);
                    break;
                }
            }
            textPaint.setTextSize(infoTextSize);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            switch(Config.ReaderSec.iReadInfoConfig.iBottomRight)
            {
            case 2:
                {
                    bottomBatteryRect.offsetTo(viewWidth-sidePadding-bottomBatteryRect.width()-bottomBatteryCapRect.width(),bottomBatteryRect.top);
                    bottomBatteryCapRect.offsetTo(bottomBatteryRect.right,bottomBatteryCapRect.top);
                    textPaint.setStyle(Paint.Style.STROKE);
                    target.drawRect(bottomBatteryCapRect, textPaint);
                    target.drawRect(bottomBatteryRect, textPaint);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setTextSize(batteryTextSize);
                    target.drawText(String.valueOf(batteryLevel), (bottomBatteryRect.left + bottomBatteryRect.right)/2-1,
                            bottomBarY-(infoTextSize-batteryTextSize)/2-batteryTextSize/10, textPaint);
                }
                break;
            case 3:
                target.drawText(timeText, viewWidth - sidePadding, bottomBarY, textPaint);
                break;
            case 4:
                target.drawText(infoBuilder.toString(), viewWidth - sidePadding, bottomBarY, textPaint);
                break;
            }
        }
        // The battery branches changed the text size, so it is reset for the next caller.
        textPaint.setTextSize(infoTextSize);
    }

    /**
     * One tick of auto-read type 1: the delta is added to the drag and the page is redrawn
     * straight to the surface, where adjustScroll moves the text. Each time the counter passes a
     * screen height, progress is saved and a forward turn is reported. On the last page that
     * returns false without drawing.
     */
    private boolean scrollBy2(float delta)
	{
    	scrollOffset += delta;
		if(scrollOffset >= viewHeight)
		{
			scrollOffset = 0;
//			滚过一屏，更新阅读进度
			((TextReader)this.getContext()).updateReadProgress();
			pageTurner.onSizeChanged(1,0);
 //如果当前章节已经是最后一章，则不允许翻页。
			if(isLastChapter()){
				return false;
			}
			
		}
		forward = true;
		dragDistance += delta;
		drawPage(false);
		return true;
	}
    
    /**
     * Turns a handle dragged past the top or bottom into a scroll step of 15 × overshoot / inset;
     * an overshoot of -30 with an inset of 50 gives -9. The step is kept only while it is smaller
     * than a title line plus a gap; it is then stored in dragDistance and its sign returned,
     * otherwise 0. On the last page a downward step stops at the last line's bottom plus half its
     * gap.
     */
    private int clampScroll(float requested, float velocityY) {
    	
    	if (requested < 0)
		{
			float scroll = 15.0F * requested / velocityY;
			if (pageRanges.get(chapterIndex).startIndex == firstItemIndex
					&& scrollOffset2 > scroll)
			{
				scroll = scrollOffset2;
			}
			if (scroll < 0 && scroll > -pageLayout.lineHeight((byte) 31) - lineHeight)
			{
				dragDistance = scroll;
				forward = false;
				animateScroll = false;
				return -1;
			}
		}
		else if (requested > 0)
		{
			float nextScroll = 15.0F * requested / velocityY;
			// 已到最后一项时，滚动不超过该项的底部
			if (pageRanges.get(chapterIndex).endIndex == lastItemIndex)
			{
				TextItem item = pageLayout.items.get(lastItemIndex);
				float top = item.top;
				float itemBottom = item.height + top;
				if ((item.isTitle() ? titleLineHeight : lineHeight) / 2 + itemBottom
						- (viewHeight - bottomPadding - bottomBarHeight) < nextScroll) {
					float itemBottom2 = item.top + item.height;
					nextScroll = (item.isTitle() ? titleLineHeight : lineHeight) / 2 + itemBottom2
							- (viewHeight - bottomPadding - bottomBarHeight);
				}
			}
			if (nextScroll > 0 && nextScroll < pageLayout.lineHeight((byte) 31) + lineHeight)
			{
				dragDistance = nextScroll;
				forward = true;
				animateScroll = false;
				return 1;
			}
		}
    	return 0;
    }

	/**
	 * Handles page gestures for the non-curl modes. A down finishes a running turn, and the first
	 * move picks the gesture and prepares the target page in the other buffer. Later moves draw
	 * frames under the finger, and an up either acts as a tap or completes or cancels the drag.
	 */
	private boolean handleTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pageDirection = 0;
            hasTouch = false;
            dirty = false;
            scroller.abortAnimation();
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
            if (animState == 2) {
                advancePageState();
                animState = 0;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
			if (!dirty) {
				isDragging = true;
				isAutoPlaying = autoReadEnabled;
				turnForward = event.getX() < touchPoint.x;

				// The move counts as vertical when it is steeper than 60° from horizontal: dy 50
				// and dx 20 give 50 × 0.577 ≈ 28.9 > 20.
				if (Math.abs(event.getY() - touchPoint.y)
                        * Math.tan(Math.toRadians(30)) > Math
							.abs(event.getX() - touchPoint.x))
				{
					if (event.getY() > touchPoint.y) {
						// A pull down on the book info page does nothing.
						if (autoReadEnabled) {
							pageDirection = 0;
						} else {
							pageDirection = 1;
						}
					} else {
						pageDirection = -1;
					}
					//仅在 pageMode 为 0 时响应竖向滑动
					if (pageMode != 0) {
						pageDirection = 0;
					}
				}
				dirty = true;
				if (pageDirection == 1 && Config.ReaderSec.iPulldownResp) {
					drawBookmarkHint(0);
				} else if (pageDirection == -1) {
					drawExitHint(0);
				} else {
					// A horizontal drag draws the next or previous page into the new front buffer
					// now, so later frames only combine the two bitmaps.
					if (turnForward) {
						isDragging = advancePageSilently(false);
					} else {
						isDragging = performTouchTurn();
					}
				}
			}
                
                if (pageDirection == 1 && Config.ReaderSec.iPulldownResp) {
                    event.getX();
                    drawPageSlideUp((int) event.getY());
                } else if (pageDirection == -1) {
                    event.getX();
                    drawPageSlideDown((int) event.getY());
                } else if (isDragging) {
                    drawFrame((int) event.getX(), (int) event.getY());
                }
        } else if (action == MotionEvent.ACTION_UP) {
            if (!dirty){
            	// Taps turn pages only when click paging is on, or in read mode 2.
            	if(!Config.ReaderSec.iNoClickPage||Config.ReaderSec.iReadMode==2)
            	{
            		// Tap zones by iMovePageAction. Mode 1 turns forward on the right half, mode 2
            		// on the lower half and mode 3 in isInEdgeRegion; in each, any other tap turns
            		// back. Mode 4 turns forward in the lower third left of x 4/5 and back in the
            		// upper third right of x 1/5. Mode 5 turns forward anywhere.
            		if(Config.ReaderSec.iMovePageAction ==1){
            			if(touchPoint.x>viewWidth/2)
            			{
            				advancePage(true);
            			}
            			else
            			{
            				turnPage(true, true);
            			}
            		}
            		else if(Config.ReaderSec.iMovePageAction ==2)
            		{
            			if(touchPoint.y>viewHeight/2)
            			{
            				advancePage(true);
            			}
            			else
            			{
            				turnPage(true, true);
            			}
            		}
            		else if(Config.ReaderSec.iMovePageAction ==3)
            		{
            			if(isInEdgeRegion((int)touchPoint.x, (int)touchPoint.y))
            			{
            				advancePage(true);
            			}
            			else
            			{
            				turnPage(true, true);
            			}
            		}
            		else if(Config.ReaderSec.iMovePageAction ==4)
            		{
            			if(touchPoint.y>viewHeight*2/3&&touchPoint.x<viewWidth*4/5)
            			{
            				advancePage(true);
            			}
            			else if(touchPoint.y<viewHeight/3&&touchPoint.x>viewWidth/5)
            			{
            				turnPage(true, true);
            			}
            		}
            		else if(Config.ReaderSec.iMovePageAction ==5)
            		{
            			advancePage(true);
            		}
            	}
            } else {
            	
                // Pull gestures end by bookmarking or exiting when released past the threshold.
                if (pageDirection == 1 && Config.ReaderSec.iPulldownResp) {
               	stopFlipping(hasTouch);
                } else if (pageDirection == -1) {
               	cancelPageTurn(hasTouch);
                } else {
               	if (isDragging) {
               		dirty = false;
               		if (!turnForward) 
               		{
               			// A backward drag longer than a tenth of the width completes. The scroller
               			// continues from the finger until the offset passes the full width, and
               			// computeScroll draws each step. Shorter drags are undone by flipPage,
               			// which reverses the turn made at the first move.
               			if (event.getX() - touchPoint.x > viewWidth / 10) {
                               animateScroll = false;
                               dragDistance = 0;
                               scrollOffset2 = 0;
                               animState = 2;
                               if(Config.ReaderSec.iGestureType==0)
                               {
                            	   scroller.startScroll((int)event.getX(), 0, (int) (viewWidth-(event.getX()-touchPoint.x)+1), 0, Config.ReaderSec.iAnimTime);
                            	   invalidate();
                               }
                               else
                               {
                            	   startAnimation(false);
                               }
                               if(clickedBack&&!autoReadEnabled)
                               {
                            	   postDelayedFlip();
                               }
               			} else {
               				if (autoReadEnabled) {
               					setAutoPlaying(false);
               				} else {
               					flipPage(!turnForward);
               				}
               			}
               		} else {
               			// Forward completion: touch 600, finger 400 and width 720 scroll by -(720
               			// - 200 + 12) = -532, ending 12 px past the width so the shadow leaves the
               			// screen too.
               			if (touchPoint.x - event.getX() > viewWidth / 10) {
               				animateScroll = false;
               				dragDistance = 0;
               				scrollOffset2 = 0;
               				animState = 2;
               				if(Config.ReaderSec.iGestureType==0)
               				{
               					scroller.startScroll((int)event.getX(), 0, (int) -(viewWidth+(event.getX()-touchPoint.x)+12), 0, Config.ReaderSec.iAnimTime);
               					invalidate();
               				}
               				else
               				{
               					startAnimation(false);
               				}
               				if(this.autoFlipNext){
               					this.postDelayedFlip();
               				}
               			} else {
               				if (isAutoPlaying) {
               					setAutoPlaying(true);
               				} else {
               					flipPage(!turnForward);
               				}
               			}
               		}
               	}
                }
            }
        }
        return true;
    }

    /**
     * Draws the page shown when the source lacks the chapter: heading, divider, icon, two hint
     * lines and a source-switch button, then the info bars and, if flagged, the edge strip. Mode 1
     * also sets forceRedraw, and a pageIndex2 of -1 means the front buffer.
     */
    private void drawEndPage(int drawMode, int pageIndex2) {
		if(pageIndex2==-1){
    		pageIndex2=bufferIndex;
    	}
        Canvas target = pageCanvases[pageIndex2];
        if (target == null) {
			return;
		}
        
		if(drawMode==1){
			//标记需要强制重绘
			this.forceRedraw = true;
		}
        target.save();
        target.clipRect(pageRect);
        if (background != null) {
			target.drawBitmap(background, null, pageRect, null);
        } else {
			target.drawColor(backgroundColor);
        }
        
        TextPaint textPaint = pageLayout.paintFor((byte) 31);
        int contentLeft = sidePadding;
        AppUtils.dpToPx(getContext(), 25);
        pageLayout.lineHeight((byte) 31);
        AlignedTextView layout=new AlignedTextView(this.getContext()
                , textPaint, pageRect.width(),  0);
        layout.setContentPadding(contentLeft, 0, contentLeft, 0);
        layout.setLineSpacing(lineHeight);
        layout.enableBold();
        layout.setTextSize((float) pageLayout.lineHeight((byte) 31));
        layout.setTextColor(accentColor);
        layout.setText(bodyText);
		int i = topInfoHeight + topOffset + paddingTop + PageLayout.indentWidth;
		target.translate(0, i);
		layout.onDraw(target);
		int yMoffset = (int) (layout.measureHeight(-1) + titleLineHeight + pageLayout.lineHeight((byte)0) / 4.0F);
        //绘制分隔线
        int cache2 = AppUtils.dpToPx(getContext(), 1);
		Rect rect = new Rect(contentLeft, yMoffset, pageRect.right- contentLeft, cache2 + yMoffset);
        int startColor = accentColor;
        int centerColor = accentColor;
        int[] iArr = new int[]{startColor,centerColor};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, iArr);
		gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientDrawable.setBounds(rect);
		gradientDrawable.draw(target);
		int offsetTop = AppUtils.dpToPx(40) + yMoffset;
		if (this.hintIcon == null) {
			SkinManager.getInstance();
			this.hintIcon = SkinManager.getThemeDrawable(R.drawable.no_origin, new int[0]);
		}
		Rect r2 = new Rect((viewWidth - hintIcon.getIntrinsicWidth()) / 2, offsetTop, (viewWidth + hintIcon.getIntrinsicWidth()) / 2, hintIcon.getIntrinsicHeight() + offsetTop);
        hintIcon.setBounds(r2);
        hintIcon.draw(target);
		if (Config.ReaderSec.iNightmode) {
		   int tempColor = textPaint.getColor();
           textPaint.setColor(0x40000000);
           target.drawRect(r2, textPaint);
           textPaint.setColor(tempColor);
        }
		int appriseTopOffset = offsetTop + hintIcon.getIntrinsicHeight() + AppUtils.dpToPx(30);
		Paint.Align alignment = textPaint.getTextAlign();
		// paintFor returns the layout's shared paint, so its alignment, size and colour are put
		// back after use.
		TextPaint tp = pageLayout.paintFor((byte) 0);
		tp.setTextAlign(Paint.Align.CENTER);

		float textSize2 = tp.getTextSize();
		tp.setTextSize(AppUtils.dpToPx(18));
		target.drawText("试试其他书源", viewWidth / 2, appriseTopOffset + tp.getTextSize()/2, tp);

		appriseTopOffset = (int) (appriseTopOffset + tp.getTextSize()) + AppUtils.dpToPx(15);
		tp.setTextSize(AppUtils.dpToPx(16));
		int cache3 = tp.getColor();
		tp.setColor(AppUtils.adjustAlpha(cache3, 50));
		target.drawText("该书源还未更新至本章节或者加载失败", viewWidth / 2, appriseTopOffset + tp.getTextSize()/2, tp);
		tp.setColor(cache3);
		tp.setTextSize(textSize2);

		appriseTopOffset = (int) (appriseTopOffset + tp.getTextSize()) + AppUtils.dpToPx(30);
		if(switchButtonRect==null)
		{
			switchButtonRect = new RectF();
		}
		switchButtonRect.set((viewWidth - AppUtils.dpToPx(200)) / 2, appriseTopOffset, (viewWidth + AppUtils.dpToPx(200)) / 2, appriseTopOffset + AppUtils.dpToPx(50));
		tp.setStyle(Paint.Style.STROKE);
		tp.setStrokeWidth(AppUtils.dpToPx(1));
		
		// A corner radius of half the 50 dp height gives a pill-shaped outline.
		target.drawRoundRect(switchButtonRect, AppUtils.dpToPx(25), AppUtils.dpToPx(25), tp);
		tp.setStyle(Paint.Style.FILL);

		textSize2 = tp.getTextSize();
		tp.setTextSize(AppUtils.dpToPx(24));
		cache3 = tp.getColor();
		tp.setColor(accentColor);
		target.drawText("切换书源", switchButtonRect.centerX(), switchButtonRect.centerY()+AppUtils.dpToPx(10), tp);
		tp.setTextSize(textSize2);
		tp.setColor(cache3);

		tp.setTextAlign(alignment);
		target.restore();
    	// After restore, the button rect is moved by the same top offset, so hit tests work in
    	// view coordinates.
    	switchButtonRect.offset(0, i);
		drawReadInfo(target);
		// 绘制页边
		if (pageDirty[pageIndex2]) {
			drawPageEdge(target);
			pageDirty[pageIndex2] = false;
		}
}
    
    /**
     * Height of the lines from startIndex up to endIndex (exclusive). Each line counts its height,
     * its line gap and extraSpacing, plus paragraphSpacing after a paragraph end. Three 40-px
     * lines with gap 10, one of them ending a paragraph with spacing 6, give 156. onFlingEvent
     * uses the sum to bound a fling.
     */
    private float sumItemHeights(int startIndex, int endIndex) {
        float spacing = extraSpacing;
        float total = 0.0F;
        int i = startIndex;
        while (i < endIndex) {
            TextItem item = pageLayout.items.get(i);
            float itemHeight = (item.isTitle() ? titleLineHeight : lineHeight) + item.height;
            int gap = item.paragraphEnd ? paragraphSpacing : 0;
            i++;
            total = gap + itemHeight + spacing + total;
        }
        return total;
    }
	public int paddingLeft = 12;
	
	Rect autoScrollRect = new Rect();
	float autoScrollStep;
	
	/**
	 * Finds the page that contains the line index by linear search; returns 0 when no page does,
	 * including when there are no pages.
	 */
	private int indexOfPageRange(int offset)
	{
		for(int i=0; i<pageRanges.size(); i++)
		{
			PageRange range = pageRanges.get(i);
			if (offset>=range.startIndex && offset<=range.endIndex)
			{
				return i;
			}
		}
		return 0;
	}

	/**
	 * Draws one frame of a finger-driven turn from the two buffers, with the finger at (x, y). In
	 * horizontal modes the offset is clamped so the page cannot move against the turn; gesture 1
	 * hands over to the curl, gesture 0 covers and other types slide. Read mode 1 moves the pages
	 * vertically.
	 */
	final void drawFrame(int x , int y)
	{
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas!=null)
		{
			if(Config.ReaderSec.iReadMode==0||Config.ReaderSec.iReadMode==3)
			{
				if (Config.ReaderSec.iGestureType == 1)
				{
					controller.drawCurl(canvas, x, y);
				}
				else if(Config.ReaderSec.iGestureType==0)
				{
					// Forward cover: the old page (backIndex) moves left with the finger while the
					// new one lies still underneath, and the moving edge gets a shadow.
					if (turnForward)
					{
						float deltaX = x - touchPoint.x;
						if (deltaX>0)
						{
							deltaX = 0;
						}
						canvas.save();
						// XOR-ing the page rect into the full clip leaves only the part right of
						// the moving edge, where the still page shows.
						canvas.clipRect(0, 0, viewWidth+deltaX, viewHeight, Region.Op.XOR);
						canvas.drawBitmap(pageBitmaps[bufferIndex], 0, 0, null);
						canvas.clipRect(0, 0, viewWidth+deltaX, viewHeight, Region.Op.REPLACE);
						canvas.drawBitmap(pageBitmaps[backIndex], (int)deltaX, 0, null);
						canvas.restore();
						drawShadow(canvas, viewWidth+(int)deltaX, true);
					}else
					{
						// Backward cover: the previous page (bufferIndex) slides in from the left
						// over the still current page.
						float deltaX = x - touchPoint.x;
						if (deltaX<0)
						{
							deltaX = 0;
						}
						canvas.save();
						canvas.clipRect(0, 0, deltaX, viewHeight, Region.Op.XOR);
						canvas.drawBitmap(pageBitmaps[backIndex], 0, 0, null);
						canvas.clipRect(0, 0, deltaX, viewHeight, Region.Op.REPLACE);
						canvas.drawBitmap(pageBitmaps[bufferIndex], (int)-(viewWidth-deltaX), 0, null);
						canvas.restore();
						drawShadow(canvas, (int)deltaX, true);
					}
				}else
				{
					// Slide: both pages move together, with the new one following one page width
					// behind.
					if (turnForward)
					{
						float deltaX = x - touchPoint.x;
						if (deltaX>0)
						{
							deltaX = 0;
						}
						canvas.drawBitmap(pageBitmaps[backIndex], deltaX, 0, null);
						canvas.drawBitmap(pageBitmaps[bufferIndex], deltaX+viewWidth, 0, null);
					}else
					{
						float deltaX = x - touchPoint.x;
						if (deltaX<0)
						{
							deltaX = 0;
						}
						if (deltaX>=viewWidth)
						{
							canvas.drawBitmap(pageBitmaps[bufferIndex], 0, 0, null);
						}else {
							canvas.drawBitmap(pageBitmaps[bufferIndex], -(viewWidth-deltaX), 0, null);
							canvas.drawBitmap(pageBitmaps[backIndex], deltaX, 0, null);
						}
					}
				}
			}else if (Config.ReaderSec.iReadMode==1)
			{		
				float deltaY = y - touchPoint.y;
				if (turnForward)
				{
					if (deltaY>0)
					{
						deltaY = 0;
					}
					canvas.save();
					canvas.clipRect(0, 0, viewWidth, viewHeight+deltaY, Region.Op.XOR);
					canvas.drawBitmap(pageBitmaps[backIndex], 0, 0, null);
					canvas.clipRect(0, 0, viewWidth, viewHeight+deltaY, Region.Op.REPLACE);
					canvas.drawBitmap(pageBitmaps[bufferIndex], 0, deltaY, null);
					canvas.restore();
				}else {
					if (deltaY<0)
					{
						deltaY = 0;
					}
					canvas.save();
					canvas.clipRect(0, 0, viewWidth, deltaY, Region.Op.XOR);
					canvas.drawBitmap(pageBitmaps[bufferIndex], 0, 0, null);
					canvas.clipRect(0, 0, viewWidth, deltaY, Region.Op.REPLACE);
					canvas.drawBitmap(pageBitmaps[backIndex], 0, -(viewHeight-deltaY), null);
					canvas.restore();
				}
			}
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
		
	}

	// One step of auto reading; returns false once reading cannot go on
	static boolean advanceAutoRead(PageView view)
	{
		boolean result = true;
		if (Config.ReaderSec.iAutoReadType == 0)
		{
			// Type 0 moves a line down the screen and redraws the two buffers on either side of
			// it, with a shadow under the line; when the line reaches the bottom the page turns.
			Canvas canvas = view.surfaceHolder.lockCanvas();
			if (canvas != null)
			{
				canvas.save();
				view.scrollOffset += view.autoReadStartY;
				if (view.shadowDrawable == null)
				{
					view.shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
							new int[]{1616336726, 16777215});
					view.shadowDrawable.setGradientType(0);
				}
				view.shadowDrawable.setBounds(0, (int)view.scrollOffset, view.viewWidth, (int)view.scrollOffset + 20);
				// the area above the scroll line shows the next page, the rest the current one
				view.autoScrollRect.bottom = (int)view.scrollOffset;
				canvas.clipRect(view.autoScrollRect, Region.Op.XOR);
				canvas.drawBitmap(view.pageBitmaps[view.backIndex], 0, 0, null);
				canvas.clipRect(view.autoScrollRect, Region.Op.REPLACE);
				canvas.drawBitmap(view.pageBitmaps[view.bufferIndex], 0, 0, null);
				canvas.restore();
				view.shadowDrawable.draw(canvas);
				view.surfaceHolder.unlockCanvasAndPost(canvas);
				// Cleared so that a later forward turn first redraws the current page whole, as
				// advancePage(boolean) and turnPageForward check.
				view.autoPagingEnabled = false;
				if (view.scrollOffset - view.viewHeight >= 0)
				{
					view.scrollOffset = 0;
					result = view.advancePage(true);
				}
			}
		}else if (Config.ReaderSec.iAutoReadType == 1)
		{
			result = view.scrollBy2(view.autoReadStartY);
		}else if (Config.ReaderSec.iAutoReadType == 2)
		{
			// the page-turn delay counts down a second a tick; at zero the page turns and the
			// count starts again
			if (--view.autoReadCounter > 0) {
				view.drawPage(true);
				view.drawFrame();
			} else {
				view.autoReadNextPage(true);
			}
		}
		return result;
	}

	static void finishAndRedraw(PageView view)
	{
		// Clears the auto-read offsets, redraws the current page and shows it.
		view.resetScrollOffset();
		view.drawFrame();
	}
	/**
	 * Line gap used by the scroll-style renderer and by tap tests; setLineSpace sets it along with
	 * lineHeight.
	 */
	private float lineSpacing;
	/**
	 * paragraphSpacing plus lineHeight; setLineSpace and setTextSize keep it current.
	 */
	private int paragraphGap;

	// 渲染状态
	private boolean hasPendingDraw = false;

	// 页边距
	public int marginSide = 12;
	/**
	 * Margins of the scroll-style renderer drawPage(boolean); the paginated renderer uses
	 * fontSize, paddingTop and bottomPadding instead.
	 */
	public int marginTop = 6;
	public int marginBottom = 10;
	private PathEffect dashEffect3 = new DashPathEffect(new float[] { 2.0F, 5.0F, 20.0F,
			5.0F, 2.0F }, 1.0F);
	private int topExtraHeight = 0;
	boolean firstDraw = true;
	public boolean pendingTurn = false;

	/**
	 * 绘制页面
	 * @param onBack 为 true 时绘制到离屏 Canvas，否则绘制到 SurfaceHolder 上
	 */
	private void drawPage(boolean onBack) {
		Canvas canvas;
		if (onBack) {
			canvas = pageCanvases[bufferIndex];
		} else {
			canvas = surfaceHolder.lockCanvas();
		}
		if (null == canvas) {
			return;
		}
		// Clearing drawing ends the hint page state.
		hasPendingDraw = false;
		drawing = false;

		canvas.save();

		canvas.clipRect(pageRect);

		if (null != background) {
			canvas.drawBitmap(background, null, pageRect, null);
		} else {
			canvas.drawColor(backgroundColor);
		}

		canvas.restore();

		clickAreas.clear();

		boolean selectionActive = false;

		if (!pageLayout.items.isEmpty()) {
			int selStartIndex = -1, selEndIndex = -1;
			final float strikeWidth = AppUtils.dpToPx(2.0F);
			RectF currentRect = null;
			if (-1 != selStart && -1 != endPageOffset) {
				selectionActive = true;
				// Handle mode also draws a highlight box; currentRect tracks the box of the line
				// being drawn.
				if (forceRedraw) {
					currentRect = new RectF();
					currentRect.left = marginSide;
					currentRect.top = marginTop + topInfoHeight
							+ topExtraHeight;
					currentRect.right = viewWidth - marginSide;
					currentRect.bottom = currentRect.top;
					if (null == selectionRect) {
						selectionRect = new RectF();
					}
					selectionRect.setEmpty();
				}
			}
			final float lineAdvance = lineSpacing;
			final int darkenedAccent = accentColor;
			// Colour of selected text on top of the highlight box, lighter at night.
			final int nightOverlay = Config.ReaderSec.iNightmode ? 0xffa0a0a0 : 0xfffefefe;
			final int originalAccent = accentColor;
			canvas.save();
			final int selectionTop = marginTop + topInfoHeight + topExtraHeight;
			final int selectionBottom = viewHeight - bottomBarHeight - marginBottom;
			// Clipping to the text area cuts off lines scrolled partly under the bars.
			canvas.clipRect(0, selectionTop, viewWidth,
					selectionBottom);
			// The pending drag is applied first, so the loop below starts from the updated
			// pageStartIndex.
			adjustScroll();
			float startOffset = scrollOffset;
			if (selectionActive) {
				if (forceRedraw) {
					// In handle mode selStartLine and endPage are already absolute item
					// indices. Otherwise they are relative to the page and are shifted by
					// pageStartIndex.
					selStartIndex = selStartLine;
					selEndIndex = endPage;
				} else {
					selStartIndex = pageStartIndex + selStartLine;
					selEndIndex = endPage + pageStartIndex;
				}
			}
			int originalStartIndex = -1;
			int contentBottom = viewHeight - bottomBarHeight - marginBottom;
			// currentY starts at the top of the text area plus scrollOffset.
			float currentY = marginTop + topInfoHeight + topExtraHeight
					+ startOffset;
			int itemIndex = pageStartIndex;
			final int totalItems = pageLayout.items.size();
			float extraHeight = pageLayout.paintFor((byte) 0).descent();
			float yOffset = (lineHeight - (extraHeight > 8.0F ? (extraHeight / 2.0F)
					: 4.0F)) / 2.0F;
			RectF lineEndRect = new RectF(0.0F, marginTop + topInfoHeight
					+ topExtraHeight, viewWidth,
					marginTop + topInfoHeight + topExtraHeight);
			// Lines are placed as they are drawn: currentY is a line's top, becomes its baseline
			// after the height is added, then moves past the gap. The loop stops at the first line
			// that would start below the text area.
			while (itemIndex < totalItems && currentY < contentBottom) {
				boolean useDashed = false;
				float currentX = marginSide;
				TextItem currentItem = pageLayout.items.get(itemIndex);
				currentItem.top = currentY;
				if (itemIndex == pageStartIndex) {
					isHighlighted = currentItem.alternate;
				}
				// The first line sets originalStartIndex only if it starts a paragraph. Otherwise
				// the second line sets it, to its own index if it starts one and to the first
				// line's index if not. The value feeds updateDirection.
				if (-1 == originalStartIndex) {
					if (currentItem.paragraphStart) {
						originalStartIndex = itemIndex;
					} else if (!currentItem.paragraphStart && itemIndex > pageStartIndex) {
						originalStartIndex = itemIndex - 1;
					}
				}
				if (currentItem.style == 39
						|| currentItem.style == 45) {
					// The line's top was stored before currentY moved, so the divider is drawn
					// through its middle.
					currentY += currentItem.height;
					TextPaint dividerPaint = pageLayout.paintFor((byte) 0);
					float originalStrokeWidth = dividerPaint.getStrokeWidth();
					dividerPaint.setStrokeWidth(2.0F);
					if (currentItem.style == 45) {
						dividerPaint.setColor(accentColor);
					} else {
						dividerPaint.setColor(lineColor);
					}
					dividerPaint.setStyle(Style.STROKE);
					dividerPaint.setStrokeCap(Cap.ROUND);
					path.rewind();
					path.moveTo(currentX, currentItem.top + currentItem.height
							/ 2.0F);
					path.lineTo(currentItem.width + currentX,
							currentItem.top + currentItem.height / 2.0F);
					canvas.drawPath(path, dividerPaint);
					dividerPaint.setStrokeWidth(originalStrokeWidth);
				} else if (currentItem.style == 10) {
					// Images are drawn at full height from their top; the clip cuts off whatever
					// passes the bottom.
					if (currentItem.height > 0.0F) {
						if (null == imageMatrix) {
							imageMatrix = new Matrix();
						} else {
							imageMatrix.reset();
						}
						float drawX = currentItem.left + currentX;
						float drawHeight = currentItem.height;
						Bitmap bmp = currentItem.getBitmap();
						if (null != bmp) {
							float scale = drawHeight
									/ bmp.getHeight();
							float scaledWidth = bmp.getWidth() * scale;
							float drawX2 = drawX + (currentItem.width - scaledWidth) / 2.0F;
							imageMatrix.postScale(scale, scale);
							imageMatrix.postTranslate(drawX2, currentY);
							canvas.drawBitmap(bmp, imageMatrix, null);
						}
						currentY += currentItem.height;
					}
				} else {
					TextPaint paint = pageLayout.paintFor(currentItem.style);
					textDescent = (int) paint.descent();
					paint.setStrokeCap(Cap.ROUND);
					boolean hasMarks = currentItem.hasMarks();
					PathEffect pathEffect = null;
					// Store lines and lines with marks are underlined solid; other lines use
					// styles 1 to 3 to choose a pattern.
					if (PageLayout.isStoreStyle(currentItem.style)
							|| currentItem.hasMarks()) {
						path.rewind();
						useDashed = true;
						pathEffect = null;
					} else if (underlineStyle > 0 && underlineStyle < 5) {
						useDashed = true;
						path.rewind();
						if (underlineStyle == 1) {
							pathEffect = dashEffect2;
						} else if (underlineStyle == 2) {
							pathEffect = dashEffect;
						} else if (underlineStyle == 3) {
							pathEffect = dashEffect3;
						}
					}
					paint.setStyle(Style.FILL);
					currentY += currentItem.height;
					if (underlineStyle == 5) {
						lineEndRect.bottom = currentY + extraHeight + yOffset
								+ lineAdvance / 3.0F;
						if (lineEndRect.top < lineEndRect.bottom
								- currentItem.height - lineHeight - lineAdvance) {
							lineEndRect.top = lineEndRect.bottom
									- currentItem.height - lineHeight -
									lineAdvance;
						}
						if (currentItem.alternate
								&& !PageLayout.isTitleStyle(currentItem.style)) {
							paint.setColor(shadowColor);
							canvas.drawRect(lineEndRect, paint);
						}
						lineEndRect.top = lineEndRect.bottom;
					}
					if (selectionActive
							&& !PageLayout.isStoreStyle(currentItem.style)) {
						if (itemIndex == selStartIndex) {
							float[] positions = pageLayout.fillPositions(
									currentItem, currentX, currentY);
							// endIdx is the last character before the trimmed tail. When the
							// selection begins and ends on this line, it is endPageOffset instead.
							int endIdx = (currentItem.length - 1)
									- currentItem.trailingBlanks;
							if (selStartIndex == selEndIndex) {
								endIdx = endPageOffset;
							}
							// In handle mode the box runs from the line top to 2 px below the
							// descent, and from selStart to the end character. The start handle is
							// centred on the box's left edge above the line, kept within 16 dp
							// past the left side and not above the text area.
							if (forceRedraw) {
								currentRect.top = currentItem.top;
								currentRect.bottom = textDescent + currentY
										+ 2.0F;
								currentRect.left = currentItem.positions[selStart]
										+ currentX;
								currentRect.right = currentItem.positions[endIdx + 1]
										+ currentX;
								leftDecor.setBounds((int) currentRect.left
										- (leftDecor.getIntrinsicWidth() / 2),
										(int) currentRect.top
												- leftDecor
														.getIntrinsicHeight(),
										(int) currentRect.left
												+ (leftDecor
														.getIntrinsicWidth() / 2),
										(int) currentRect.top);
								Rect bounds1 = leftDecor.getBounds();
								if (bounds1.left < -AppUtils.dpToPx(getContext(),
										16.0F)) {
									bounds1.offset(
											-(AppUtils.dpToPx(getContext(),
													16.0F) + bounds1.left), 0);
								}
								if (bounds1.bottom < marginTop + topInfoHeight
										+ topExtraHeight) {
									bounds1.offset(
											0,
											(marginTop + topInfoHeight
													+ topExtraHeight - bounds1.bottom));
								}
								// A one-line selection also places the end handle below the box's
								// right edge, kept within contentWidth plus 16 dp and above the
								// bottom bar.
								if (selStartIndex == selEndIndex) {
									bottomHandle
											.setBounds(
													(int) currentRect.right
															- (bottomHandle
																	.getIntrinsicWidth() / 2),
													(int) currentRect.bottom,
													(int) currentRect.right
															+ (bottomHandle
																	.getIntrinsicWidth() / 2),
													(int) currentRect.bottom
															+ bottomHandle
																	.getIntrinsicHeight());
									Rect bounds2 = bottomHandle.getBounds();
									if (bounds2.right > contentWidth
											+ AppUtils.dpToPx(getContext(),
													16.0F)) {
										bounds2.offset(
												contentWidth
														+ AppUtils
																.dpToPx(getContext(),
																		16.0F)
														- bounds2.right, 0);
									}
									if (bounds2.top > viewHeight
											- marginBottom - bottomBarHeight) {
										bounds2.offset(
												0,
												(viewHeight - marginBottom
														- bottomBarHeight - bounds2.top));
									}
								}
								selectionRect.left = currentRect.left;
								selectionRect.right = currentRect.right;
								paint.setColor(darkenedAccent);
								canvas.drawRect(currentRect, paint);
							}
							int itemColor = currentItem.hasMarks() ? selectedTextColor
									: (PageLayout
											.isTitleStyle(currentItem.style) ? accentColor
											: textColor);
							paint.setColor(itemColor);
							String substring1 = currentItem.text.substring(0, selStart);
							canvas.drawPosText(substring1, positions, paint);
							if (useDashed) {
								paint.setPathEffect(pathEffect);
								paint.setStyle(Style.STROKE);
								path.moveTo(currentItem.positions[currentItem.firstIndex]
										+ currentX, textDescent + currentY);
								path.lineTo(currentItem.positions[selStart] + currentX,
										textDescent + currentY);
								canvas.drawPath(path, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							boolean isFakeBold = paint.isFakeBoldText();
							// Handle mode recolours the selected text to stand out on the box;
							// otherwise the text is drawn bold in the accent colour.
							if (forceRedraw) {
								paint.setColor(nightOverlay);
							} else {
								paint.setColor(originalAccent);
								paint.setFakeBoldText(true);
							}
							System.arraycopy(positions, selStart * 2, positions,
									0, currentItem.length * 2);
							String substring2 = currentItem.text.substring(selStart,
									endIdx + 1);
							canvas.drawPosText(substring2, positions,
									paint);
							paint.setFakeBoldText(isFakeBold);
							if (useDashed) {
								paint.setPathEffect(pathEffect);
								paint.setStyle(Style.STROKE);
								path.rewind();
								path.moveTo(currentItem.positions[selStart]
										+ currentX, textDescent + currentY);
								path.lineTo(currentItem.positions[endIdx + 1] + currentX,
										textDescent + currentY);
								canvas.drawPath(path, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							int itemColor2 = currentItem.hasMarks() ? selectedTextColor
									: (PageLayout
											.isTitleStyle(currentItem.style) ? accentColor
											: textColor);
							paint.setColor(itemColor2);
							System.arraycopy(positions, (endIdx + 1 - selStart) * 2,
									positions, 0, currentItem.length * 2);
							String substring3 = currentItem.text.substring(endIdx + 1);
							canvas.drawPosText(substring3, positions, paint);
							if (useDashed) {
								paint.setPathEffect(pathEffect);
								paint.setStyle(Style.STROKE);
								path.rewind();
								path.moveTo(currentItem.positions[endIdx + 1]
										+ currentX, textDescent + currentY);
								path.lineTo(currentItem.positions[currentItem.length
										- currentItem.trailingBlanks]
										+ currentX, textDescent + currentY);
								canvas.drawPath(path, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							if (hasMarks) {
								float originalStrokeWidth = paint.getStrokeWidth();
								paint.setStyle(Style.STROKE);
								paint.setStrokeWidth(strikeWidth);
								for (CharPosition charPosition : currentItem.marks) {
									path.rewind();
									paint.setColor(underlineColors[charPosition.color]);
									path.moveTo(currentItem.positions[charPosition.start]
											+ currentX, textDescent + currentY);
									path.lineTo(
											currentItem.positions[charPosition.end + 1]
													+ currentX,
											textDescent + currentY);
									canvas.drawPath(path, paint);
									if (charPosition.isClickable()) {
										int x = (int) (currentItem.positions[charPosition.end + 1]
												+ currentX - 3.0F);
										int y = (int) (textDescent + currentY
												+ (strikeWidth / 2.0F) - (backgroundDrawable
												.getIntrinsicHeight() / 2));
										Rect bounds = new Rect(x, y,
												(backgroundDrawable
														.getIntrinsicWidth() + x),
												(backgroundDrawable
														.getIntrinsicHeight() + y));
										if (bounds.right > viewWidth) {
											bounds.offset(viewWidth
													- bounds.right, 0);
										}
										PageRegion pageRegion = new PageRegion();
										pageRegion.offset = charPosition.remarkId;
										pageRegion.bounds = bounds;
										clickAreas.add(pageRegion);
									}
								}
								paint.setStrokeWidth(originalStrokeWidth);
								paint.setStyle(Style.FILL);
							}
						} else if (itemIndex > selStartIndex
								&& itemIndex < selEndIndex) {
							boolean isFakeBold = paint.isFakeBoldText();
							float[] positions = pageLayout.fillPositions(
									currentItem, currentX, currentY);
							if (forceRedraw) {
								// For middle lines the box starts 1 px above the previous box's
								// bottom so the highlight has no seam, and it spans the whole
								// visible line.
								currentRect.top = currentRect.bottom - 1.0F;
								currentRect.bottom = textDescent + currentY + 2.0F;
								currentRect.left = currentItem.positions[currentItem.firstIndex]
										+ currentX;
								currentRect.right = currentItem.positions[currentItem.length
										- currentItem.trailingBlanks]
										+ currentX;
								if (selectionRect.left > currentRect.left) {
									selectionRect.left = currentRect.left;
								}
								if (selectionRect.right < currentRect.right) {
									selectionRect.right = currentRect.right;
								}
								paint.setColor(darkenedAccent);
								canvas.drawRect(currentRect, paint);
								paint.setColor(nightOverlay);
							} else {
								paint.setColor(originalAccent);
								paint.setFakeBoldText(true);
							}
							canvas.drawPosText(currentItem.text, positions,
									paint);
							paint.setFakeBoldText(isFakeBold);
							if (useDashed) {
								paint.setPathEffect(pathEffect);
								paint.setStyle(Style.STROKE);
								path.moveTo(currentItem.positions[currentItem.firstIndex]
										+ currentX, textDescent + currentY);
								path.lineTo(
										currentItem.positions[currentItem.length
												- currentItem.trailingBlanks]
												+ currentX,
										textDescent + currentY);
								canvas.drawPath(path, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							if (hasMarks) {
								float originalStrokeWidth = paint.getStrokeWidth();
								paint.setStyle(Style.STROKE);
								paint.setStrokeWidth(strikeWidth);
								for (CharPosition charPosition : currentItem.marks) {
									path.rewind();
									paint.setColor(underlineColors[charPosition.color]);
									path.moveTo(currentItem.positions[charPosition.start]
											+ currentX, textDescent + currentY);
									path.lineTo(
											currentItem.positions[charPosition.end + 1]
													+ currentX,
											textDescent + currentY);
									canvas.drawPath(path, paint);
									if (charPosition.isClickable()) {
										int x = (int) (currentItem.positions[charPosition.end + 1]
												+ currentX - 3.0F);
										int y = (int) (textDescent + currentY
												+ (strikeWidth / 2.0F) - (backgroundDrawable
												.getIntrinsicHeight() / 2));
										Rect bounds = new Rect(x, y,
												(backgroundDrawable
														.getIntrinsicWidth() + x),
												(backgroundDrawable
														.getIntrinsicHeight() + y));
										if (bounds.right > viewWidth) {
											bounds.offset(viewWidth
													- bounds.right, 0);
										}
										PageRegion pageRegion = new PageRegion();
										pageRegion.offset = charPosition.remarkId;
										pageRegion.bounds = bounds;
										clickAreas.add(pageRegion);
									}
								}
								paint.setStrokeWidth(originalStrokeWidth);
								paint.setStyle(Style.FILL);
							}
						} else if (itemIndex == selEndIndex) {
							boolean isFakeBold = paint.isFakeBoldText();
							float[] positions = pageLayout.fillPositions(
									currentItem, currentX, currentY);
							if (forceRedraw) {
								currentRect.top = currentRect.bottom - 1.0F;
								currentRect.bottom = textDescent + currentY + 2.0F;
								currentRect.left = currentItem.positions[currentItem.firstIndex]
										+ currentX;
								currentRect.right = currentItem.positions[endPageOffset + 1]
										+ currentX;
								bottomHandle
										.setBounds(
												(int) currentRect.right
														- (bottomHandle
																.getIntrinsicWidth() / 2),
												(int) currentRect.bottom,
												(int) currentRect.right
														+ (bottomHandle
																.getIntrinsicWidth() / 2),
												(int) currentRect.bottom
														+ bottomHandle
																.getIntrinsicHeight());
								Rect bounds = bottomHandle.getBounds();
								if (bounds.right > contentWidth
										+ AppUtils.dpToPx(getContext(), 16.0F)) {
									bounds.offset(
											contentWidth
													+ AppUtils.dpToPx(
															getContext(), 16.0F)
													- bounds.right, 0);
								}
								if (bounds.top > viewHeight - marginBottom
										- bottomBarHeight) {
									bounds.offset(
											0,
											(viewHeight - marginBottom
													- bottomBarHeight - bounds.top));
								}
								if (selectionRect.right < currentRect.right) {
									selectionRect.right = currentRect.right;
								}
								paint.setColor(darkenedAccent);
								canvas.drawRect(currentRect, paint);
								paint.setColor(nightOverlay);
							} else {
								paint.setColor(originalAccent);
								paint.setFakeBoldText(true);
							}
							// On the last selected line, the text up to and including endPageOffset is
							// drawn as selected and the rest in the normal color.
							String substring = currentItem.text.substring(0,
									endPageOffset + 1);
							canvas.drawPosText(substring, positions, paint);
							paint.setFakeBoldText(isFakeBold);
							if (useDashed) {
								paint.setPathEffect(pathEffect);
								paint.setStyle(Style.STROKE);
								path.moveTo(currentItem.positions[currentItem.firstIndex]
										+ currentX, textDescent + currentY);
								path.lineTo(currentItem.positions[endPageOffset + 1]
										+ currentX, textDescent + currentY);
								canvas.drawPath(path, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							int itemColor3 = currentItem.hasMarks() ? selectedTextColor
									: (PageLayout
											.isTitleStyle(currentItem.style) ? accentColor
											: textColor);
							paint.setColor(itemColor3);
							System.arraycopy(positions, (endPageOffset + 1) * 2,
									positions, 0, currentItem.length * 2);
							String substring2 = currentItem.text.substring(endPageOffset + 1);
							canvas.drawPosText(substring2, positions,
									paint);
							if (useDashed) {
								paint.setPathEffect(pathEffect);
								paint.setStyle(Style.STROKE);
								path.rewind();
								path.moveTo(currentItem.positions[endPageOffset + 1]
										+ currentX, textDescent + currentY);
								path.lineTo(currentItem.positions[currentItem.length
										- currentItem.trailingBlanks]
										+ currentX, textDescent + currentY);
								canvas.drawPath(path, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							if (hasMarks) {
								float originalStrokeWidth = paint.getStrokeWidth();
								paint.setStyle(Style.STROKE);
								paint.setStrokeWidth(strikeWidth);
								for (CharPosition charPosition : currentItem.marks) {
									path.rewind();
									paint.setColor(underlineColors[charPosition.color]);
									path.moveTo(currentItem.positions[charPosition.start]
											+ currentX, textDescent + currentY);
									path.lineTo(
											currentItem.positions[charPosition.end + 1]
													+ currentX,
											textDescent + currentY);
									canvas.drawPath(path, paint);
									if (charPosition.isClickable()) {
										int x = (int) (currentItem.positions[charPosition.end + 1]
												+ currentX - 3.0F);
										int y = (int) (textDescent + currentY
												+ (strikeWidth / 2.0F) - (backgroundDrawable
												.getIntrinsicHeight() / 2));
										Rect bounds = new Rect(x, y,
												(backgroundDrawable
														.getIntrinsicWidth() + x),
												(backgroundDrawable
														.getIntrinsicHeight() + y));
										if (bounds.right > viewWidth) {
											bounds.offset(viewWidth
													- bounds.right, 0);
										}
										PageRegion pageRegion = new PageRegion();
										pageRegion.offset = charPosition.remarkId;
										pageRegion.bounds = bounds;
										clickAreas.add(pageRegion);
									}
								}
								paint.setStrokeWidth(originalStrokeWidth);
								paint.setStyle(Style.FILL);
							}
						} else {
							int itemColor = currentItem.hasMarks() ? selectedTextColor
									: (PageLayout
											.isTitleStyle(currentItem.style) ? accentColor
											: textColor);
							paint.setColor(itemColor);
							float[] positions = pageLayout.fillPositions(
									currentItem, currentX, currentY);
							canvas.drawPosText(currentItem.text,
									positions, paint);
							if (useDashed) {
								paint.setPathEffect(pathEffect);
								paint.setStyle(Style.STROKE);
								path.moveTo(currentItem.positions[currentItem.firstIndex]
										+ currentX, textDescent + currentY);
								path.lineTo(
										currentItem.positions[currentItem.length
												- currentItem.trailingBlanks]
												+ currentX,
										textDescent + currentY);
								canvas.drawPath(path, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							if (hasMarks) {
								float originalStrokeWidth = paint.getStrokeWidth();
								paint.setStyle(Style.STROKE);
								paint.setStrokeWidth(strikeWidth);
								for (CharPosition charPosition : currentItem.marks) {
									path.rewind();
									paint.setColor(underlineColors[charPosition.color]);
									path.moveTo(currentItem.positions[charPosition.start]
											+ currentX, textDescent + currentY);
									path.lineTo(
											currentItem.positions[charPosition.end + 1]
													+ currentX,
											textDescent + currentY);
									canvas.drawPath(path, paint);
									if (charPosition.isClickable()) {
										int x = (int) (currentItem.positions[charPosition.end + 1]
												+ currentX - 3.0F);
										int y = (int) (textDescent + currentY
												+ (strikeWidth / 2.0F) - (backgroundDrawable
												.getIntrinsicHeight() / 2));
										Rect bounds = new Rect(x, y,
												(backgroundDrawable
														.getIntrinsicWidth() + x),
												(backgroundDrawable
														.getIntrinsicHeight() + y));
										if (bounds.right > viewWidth) {
											bounds.offset(viewWidth
													- bounds.right, 0);
										}
										PageRegion pageRegion = new PageRegion();
										pageRegion.offset = charPosition.remarkId;
										pageRegion.bounds = bounds;
										clickAreas.add(pageRegion);
									}
								}
								paint.setStrokeWidth(originalStrokeWidth);
								paint.setStyle(Style.FILL);
							}
						}
					} else {
						boolean isFakeBold = paint.isFakeBoldText();
						// Unselected store lines are drawn bold in the accent colour.
						if (PageLayout.isStoreStyle(currentItem.style)) {
							paint.setColor(accentColor);
							paint.setFakeBoldText(true);
						} else {
							int itemColor = currentItem.hasMarks() ? selectedTextColor
									: (PageLayout
											.isTitleStyle(currentItem.style) ? accentColor
											: textColor);
							paint.setColor(itemColor);
						}
						float[] positions = pageLayout.fillPositions(
								currentItem, currentX, currentY);
						canvas.drawPosText(currentItem.text,
								positions, paint);
						paint.setFakeBoldText(isFakeBold);
						if (useDashed) {
							paint.setPathEffect(pathEffect);
							paint.setStyle(Style.STROKE);
							path.moveTo(currentItem.positions[currentItem.firstIndex]
									+ currentX, textDescent + currentY);
							path.lineTo(
									currentItem.positions[currentItem.length
											- currentItem.trailingBlanks]
											+ currentX,
									textDescent + currentY);
							canvas.drawPath(path, paint);
							paint.setPathEffect(null);
							paint.setStyle(Style.FILL);
						}
						if (hasMarks) {
							float originalStrokeWidth = paint.getStrokeWidth();
							paint.setStyle(Style.STROKE);
							paint.setStrokeWidth(strikeWidth);
							for (CharPosition charPosition : currentItem.marks) {
								path.rewind();
								paint.setColor(underlineColors[charPosition.color]);
								path.moveTo(currentItem.positions[charPosition.start]
										+ currentX, textDescent + currentY);
								path.lineTo(
										currentItem.positions[charPosition.end + 1]
												+ currentX,
										textDescent + currentY);
								canvas.drawPath(path, paint);
								if (charPosition.isClickable()) {
									int x = (int) (currentItem.positions[charPosition.end + 1]
											+ currentX - 3.0F);
									int y = (int) (textDescent + currentY
											+ (strikeWidth / 2.0F) - (backgroundDrawable
											.getIntrinsicHeight() / 2));
									Rect bounds = new Rect(x, y,
											(backgroundDrawable
													.getIntrinsicWidth() + x),
											(backgroundDrawable
													.getIntrinsicHeight() + y));
									if (bounds.right > viewWidth) {
										bounds.offset(viewWidth
												- bounds.right, 0);
									}
									PageRegion pageRegion = new PageRegion();
									pageRegion.offset = charPosition.remarkId;
									pageRegion.bounds = bounds;
									clickAreas.add(pageRegion);
								}
							}
							paint.setStrokeWidth(originalStrokeWidth);
							paint.setStyle(Style.FILL);
						}
					}
				}
				// Title lines use bottomGap instead of lineHeight, and indented items add
				// paragraphGap, so paragraphs are spaced apart.
				int lineGap = currentItem.isTitle() ? bottomGap : lineHeight;
				currentY += (currentItem.paragraphStart ? paragraphGap : 0) + lineGap + lineAdvance;
				itemIndex++;
			}
			if (clickAreas.size() > 0) {
				for (PageRegion region : clickAreas) {
					backgroundDrawable.setBounds(region.bounds);
					backgroundDrawable.draw(canvas);
				}
			}
			canvas.restore();
			if (-1 == originalStartIndex && itemIndex < totalItems) {
				TextItem potentialIndentedItem = pageLayout.items
						.get(itemIndex);
				if (!potentialIndentedItem.paragraphStart) {
					originalStartIndex = itemIndex - 1;
				}
			}
			// Only a draw into the buffer counts as reading progress.
			if (onBack) {
				((TextReader) getContext()).updateReadProgress();
			}
			lastLine = itemIndex - 1;
			// When scrolling crosses into another page, chapterIndex follows it, and only then is
			// the title check run.
			int pageRangesIndex = indexOfPageRange(pageStartIndex);
			if (chapterIndex != pageRangesIndex) {
				chapterIndex = pageRangesIndex;
				updateDirection(originalStartIndex);
			}
			PageLayout.swapBitmapCache();
		}
		drawReadInfo(canvas);
		// Surface draws always repaint the strip, since the surface keeps no earlier copy; buffer
		// draws repaint it only when flagged.
		if (!onBack) {
			drawPageEdge(canvas);
		} else if (pageDirty[bufferIndex]) {
			drawPageEdge(canvas);
			pageDirty[bufferIndex] = false;
		}
		// Handles go on last, above the text. The selection's vertical extent runs from the start
		// handle's top (or the text top) to the end handle's bottom (or the text bottom). A handle
		// reaching past viewWidth flags the buffer, so the strip is painted over it on the next
		// draw.
		if (selectionActive && forceRedraw) {
			if (!leftDecor.getBounds().isEmpty()) {
				selectionRect.top = leftDecor.getBounds().top;
				leftDecor.draw(canvas);
				if (leftDecor.getBounds().right > viewWidth) {
					pageDirty[bufferIndex] = true;
				}
			} else {
				selectionRect.top = marginTop + topInfoHeight
						+ topExtraHeight;
			}
			if (!bottomHandle.getBounds().isEmpty()) {
				selectionRect.bottom = bottomHandle.getBounds().bottom;
				bottomHandle.draw(canvas);
				if (bottomHandle.getBounds().right > viewWidth) {
					pageDirty[bufferIndex] = true;
				}
			} else {
				selectionRect.bottom = viewHeight - marginBottom
						- bottomBarHeight;
			}
		}
		if (!onBack) {
			// Posting the canvas puts the frame on screen.
			surfaceHolder.unlockCanvasAndPost(canvas);
			firstDraw = false;
		}
	}
	public boolean needredraw;
	boolean needrefresh;
	/**
	 * Paragraph marker last passed to updateDirection; Integer.MIN_VALUE makes the next call look
	 * the title up.
	 */
	private int directionState = Integer.MIN_VALUE;
	/**
	 * Bookmark flag icons in the pull and release tints, loaded once by drawBookmarkHint.
	 */
	private BitmapDrawable bodyTintDrawable,releaseIcon;
	
	/**
	 * Draws the hint page shown past the first or last page into buffer page, where -1 means the
	 * front buffer. For book types 4 and 5 the text depends on direction, whether this is the last
	 * page and whether loading is pending, and the adjacent chapter title is shown as a heading.
	 * Sets drawing so that redraws keep this page.
	 */
	private void drawPage(int page) {
		
		if(page==-1){
			page = bufferIndex;
		}
		Canvas canvas = pageCanvases[page];
		if(canvas!=null){
			drawing = true;
			canvas.save();
			canvas.clipRect(pageRect);
			if(background!=null){
				canvas.drawBitmap(background, null, pageRect, null);
			}else{
				canvas.drawColor(backgroundColor);
			}
			String lextTip = "";
			String hint;
			final int tp = ((TextReader)getContext()).getBookType();
			// book types whose chapters are loaded when the finger is released
			if(tp == 5||tp == 4 ){
				if(((TextReader)getContext()).isLastPage(false)){
					if(forward){
						if(((TextReader)getContext()).isLoading2){
							hint = "已到最后一章　请等待更新";							
						}else{
							hint = "全书完";
						}						
					}else{
						hint = "松手加载上一章";
					}
				}else{
					if(forward){
						hint = "松手加载下一章";						
					}else{
						hint = "松手加载上一章";						
					}
				}
				lextTip = ((TextReader)getContext()).getAdjacentPage(forward);
			}else{
				if(forward){
					hint = "已到本书末尾";						
				}else{
					hint = "已到本书开头";						
				}
			}
			
			TextPaint p = pageLayout.paintFor((byte)0);
			Rect bounds;
			if(StringUtils.isNotEmpty(lextTip)){
				int availWidth = pageRect.width();
		        pageLayout.lineHeight((byte)31);
		            
		        AlignedTextView textV = new AlignedTextView(getContext(),p,availWidth,0);
		        textV.setContentPadding(fontSize, 0,fontSize, 0);
		        textV.setLineSpacing(lineHeight);
                textV.enableBold();
		        textV.setTextSize(pageLayout.lineHeight((byte)31));
		        textV.setTextColor(accentColor);
		        textV.setText(lextTip);
		        
		        canvas.translate(0, topInfoHeight+bottomExtraHeight+ paddingTop+PageLayout.indentWidth);
		        textV.onDraw(canvas);
		        int top = (int)(textV.measureHeight(-1)+bottomGap+pageLayout.lineHeight((byte)0)/4.0f);
		        int h = AppUtils.dpToPx(getContext(), 1);
		        bounds = new Rect(fontSize,top,pageRect.right-fontSize,top+h);
		        int colors[] = {accentColor,accentColor};
		        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		        d.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		        d.setBounds(bounds);
		        d.draw(canvas);
			}
			
			canvas.restore();
			p = pageLayout.paintFor((byte)0);
			p.setColor(lineColor);
			
			// Horizontal modes draw the hint as a column of single characters: on the right for
			// gesture 0, at the side being entered for gesture 2, and ending near the bottom for
			// gesture 1.
			if(Config.ReaderSec.iReadMode==0 || Config.ReaderSec.iReadMode==3){
				if(Config.ReaderSec.iGestureType==0){
					float x = viewWidth - Config.ReaderSec.iFontHeight - fontSize;
					// The column is centred on the measured text width: a 200-px text on a 1000-px
					// view starts at y = 400, and each character sits iFontHeight plus 2.5 dp
					// below the last.
					float y = viewHeight/2 - p.measureText(hint)/2.0f;
					int mw = AppUtils.dpToPx(2.5f);
					for ( int i=0;i<hint.length();i++ ){
						canvas.drawText(hint, i, i+1, x, y, p);
						y += Config.ReaderSec.iFontHeight + mw;
					}
				}else if(Config.ReaderSec.iGestureType==2){
					float x = forward ? fontSize : viewWidth - Config.ReaderSec.iFontHeight - fontSize;
					int mw = AppUtils.dpToPx(2.5f);
					float y = viewHeight/2 - p.measureText(hint)/2.0f;
					for ( int i=0;i<hint.length();i++ ){
						canvas.drawText(hint, i, i+1, x, y, p);
						y += Config.ReaderSec.iFontHeight + mw;
					}
				}else if(Config.ReaderSec.iGestureType==1){
					float x = forward ? viewWidth - Config.ReaderSec.iFontHeight -fontSize : fontSize;
					int mw = AppUtils.dpToPx(2.5f);
					// This column ends just above the bottom padding.
					float y = viewHeight - p.measureText(hint) - bottomPadding - mw*(hint.length()-1);
					for ( int i=0;i<hint.length();i++ ){
						canvas.drawText(hint, i, i+1, x, y, p);
						y += Config.ReaderSec.iFontHeight + mw;
					}
				}
			}else if(Config.ReaderSec.iReadMode==1){
				Paint.Align algin = p.getTextAlign();
				p.setTextAlign(Paint.Align.CENTER);	
				canvas.drawText(hint, viewWidth/2, viewHeight - 10 - Config.ReaderSec.iFontHeight/3, p);
				p.setTextAlign(algin);
			}
			
			if(pageDirty[page]){
				drawPageEdge(canvas);
				pageDirty[page] = false;
			}
		}
	}
	
	/**
	 * Starts the turn animation from backIndex to bufferIndex; computeScroll draws each frame
	 * after invalidate. When both indices are equal there is nothing to animate, so the front page
	 * is just shown. byClick keeps the configured animation type.
	 */
	private void startAnimation(boolean byClick) {
		scroller.abortAnimation();
		if (backIndex == bufferIndex){
			drawFrame();
			return;
		}
		
		fromClick = byClick;
		int _iPageAnimType = Config.ReaderSec.iPageAnimType;
		// In read modes 0 and 3 the gesture type fixes the animation type.
		if(Config.ReaderSec.iReadMode==0 || Config.ReaderSec.iReadMode==3){
			if(Config.ReaderSec.iGestureType==1){
				_iPageAnimType = 1;
			}else if(Config.ReaderSec.iGestureType==2){
				_iPageAnimType = 2;
			}else if(Config.ReaderSec.iGestureType==0){
				_iPageAnimType = 0;
			}
		}
		
		if (!fromClick && Config.ReaderSec.iClickOverPageAnimType != 6){
			_iPageAnimType = Config.ReaderSec.iClickOverPageAnimType;
		}
		int animType = _iPageAnimType;
		// any type without a case turns the page at once
		switch (animType) {	
		// Cover scrolls x across the width, plus 12 px going forward so the shadow clears the
		// edge.
		case 0:
			animState = 2;
			if (forward){
				scroller.startScroll(0, 0, viewWidth + 12, 0, Config.ReaderSec.iAnimTime);				
			}else{
				scroller.startScroll(0, 0, viewWidth, 0, Config.ReaderSec.iAnimTime);
			}
			invalidate();
			break;
		// The curl controller animates to a point near a bottom corner.
		case 1:
			animState = 2;
			if (forward) {
				controller.animateTo(viewWidth - 80, viewHeight - 150);
				invalidate();
			} else {
				controller.animateTo(80, viewHeight - 150);
				invalidate();
			}
			break;
		case 2:
			animState = 2;
			scroller.startScroll(0, 0, viewWidth, 0, Config.ReaderSec.iAnimTime);
			invalidate();
			break;			
		// Fade scrolls x from 0 to 255; computeScroll uses alpha 255 - 1.8x, which reaches 0 at
		// about x = 142.
		case 3:
			animState = 2;
			scroller.startScroll(0, 0, 255, 0, Config.ReaderSec.iAnimTime);
			invalidate();
			break;
		// Vertical cover scrolls y by the view height, plus 12 px going forward.
		case 4:
			animState = 2;
			if(forward){
				scroller.startScroll(0, 0, 0, viewHeight + 12, Config.ReaderSec.iAnimTime);				
			}else{
				scroller.startScroll(0, 0, 0, viewHeight, Config.ReaderSec.iAnimTime);				
			}			
			invalidate();
			break;
		default:
			drawFrame();
			break;
		}

	}
	
	/**
	 * Draws the pull-down page into the back buffer: a dimmed background, a hint that depends on
	 * whether a bookmark exists and whether the pull passed the threshold (animType 1), and the
	 * bookmark flag when no bookmark exists.
	 */
	final void drawBookmarkHint(int animType){
		// The back buffer must differ from the front one, or the hint would paint over the page on
		// screen.
		if (backIndex == bufferIndex){
			backIndex = ++backIndex % 2;
		}
		if(pageCanvases[backIndex]!=null){
			Canvas canvas = pageCanvases[backIndex];
			
			canvas.save();
			canvas.clipRect(pageRect);
			if(background!=null){
				canvas.drawBitmap(background, null, pageRect, null);
			}else{
				canvas.drawColor(backgroundColor);
			}
			
			canvas.drawColor(0x38000000);
			
			canvas.restore();
			
			// Both icons are mutated copies, so tinting them leaves the shared resource alone.
			// Their bounds are set once, at the top right, shifted right by the edge strip width.
			if(bodyTintDrawable==null){
				bodyTintDrawable = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.bookmark_flag).mutate();
				bodyTintDrawable.setColorFilter(getMaskColor(), PorterDuff.Mode.SRC_IN );
				releaseIcon = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.bookmark_flag).mutate();
				releaseIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN );
				Rect bounds = new Rect();
				bounds.left = pageRect.width() - AppUtils.dpToPx(30) - releaseIcon.getIntrinsicWidth()+ (currentPage);
				bounds.top = 0;
				bounds.right = bounds.left + releaseIcon.getIntrinsicWidth();
				bounds.bottom = bounds.top + releaseIcon.getIntrinsicHeight();
				releaseIcon.setBounds(bounds);
				bodyTintDrawable.setBounds(bounds);
			}			
			boolean bookmarked = ((TextReader)getContext()).isBookmarkShown();
			
			String hint = "下拉添加书签";
			if(bookmarked){
				hint = "下拉删除书签";
			}
			if(animType==1){
				hint = "松开完成添加";
				if(bookmarked){
					hint = "松开完成删除";
				}
			}		
			
			TextPaint p = new TextPaint();
			p.setTextSize(AppUtils.dpToPx(22));
			p.setAntiAlias(true);
			p.setColor(textColor);
			p.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(hint, pageRect.width()/2, AppUtils.dpToPx(50), p);
			
			if(!bookmarked){
				if(animType==1){
					releaseIcon.draw(canvas);
				}else{
					bodyTintDrawable.draw(canvas);
				}
			}
		}
	}
	
	/**
	 * Same layout for a pull up: the dimmed back buffer with the exit hint near the bottom;
	 * animType 1 shows the release text.
	 */
	final void drawExitHint(int animType){
		if (backIndex == bufferIndex){
			backIndex = ++backIndex % 2;
		}
		if(pageCanvases[backIndex]!=null){
			Canvas canvas = pageCanvases[backIndex];
			
			canvas.save();
			canvas.clipRect(pageRect);
			if(background!=null){
				canvas.drawBitmap(background, null, pageRect, null);
			}else{
				canvas.drawColor(backgroundColor);
			}
			
			canvas.drawColor(0x38000000);
			
			canvas.restore();	
			
			String hint = "上滑可快捷退出阅读";
			if(animType==1){
				hint = "松开退出阅读";
			}		
			
			TextPaint p = new TextPaint();
			p.setTextSize(AppUtils.dpToPx(22));
			p.setAntiAlias(true);
			p.setColor(textColor);
			p.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(hint, pageRect.width()/2, viewHeight - AppUtils.dpToPx(40), p);			
		}
	}	
	
	/**
	 * Draws the book info page into buffer index (-1 for the front): title, author band, cover,
	 * five info lines with separators and the intro. Incomplete info shows placeholders and a
	 * strip across the cover.
	 */
	private void drawBookInfo(int index){
		if(index==-1){
			index = bufferIndex;
		}
		Canvas canvas = pageCanvases[index];
		if(canvas!=null){	
			Context context = getContext();
			int titlePaddingTop = 0,titlePaddingBottom = 0;
			// The gap below the author band grows with the screen density bucket.
			switch (AppUtils.getStandardDensity()) {
				case DisplayMetrics.DENSITY_LOW:
				case DisplayMetrics.DENSITY_MEDIUM:
					titlePaddingTop = AppUtils.dpToPx(context, 10);
					AppUtils.dpToPx(getContext(), 60);
					break;
				case DisplayMetrics.DENSITY_TV:
				case DisplayMetrics.DENSITY_HIGH:					
					titlePaddingTop = AppUtils.dpToPx(context, 15);
					AppUtils.dpToPx(getContext(), 80);
					break;
				default:					 
					titlePaddingTop = AppUtils.dpToPx(context, 20);
					AppUtils.dpToPx(getContext(), 90);
					break;
			}
			int coverPaddingLeft = AppUtils.dpToPx(context, 35);
			titlePaddingBottom = AppUtils.dpToPx(context, 25);
			
			canvas.save();
			canvas.clipRect(pageRect);
			
			if(background!=null){
				canvas.drawBitmap(background, null, pageRect, null);
			}else{
				canvas.drawColor(backgroundColor);
			}
			BookMeta.MBookSimpleInfo info = ((TextReader)getContext()).ensureBookInfo();
			boolean incompleteInfo = isInfoIncomplete(info);
			
			TextPaint p = new TextPaint();
			p.setAntiAlias(true);
			p.setFakeBoldText(true);
			
			AlignedTextView textV = new AlignedTextView(getContext(),p,pageRect.width(),pageRect.height());
			textV.setContentPadding(coverPaddingLeft, titlePaddingBottom, coverPaddingLeft, titlePaddingBottom);
			textV.setAutoIndent();
			textV.setLayoutMode(2);
			
			textV.setTextSize(AppUtils.dpToPx(context, 30));
			textV.setTextColor(accentColor);
			textV.setText(info.name);
			
			canvas.translate(0, titlePaddingBottom);
			textV.onDraw(canvas);
			
			int titleBottom = textV.measureHeight(-1);			
			
			p.setFakeBoldText(false);							
			p.setColor(accentColor);
			p.setTextAlign(Paint.Align.CENTER);
			int h = AppUtils.dpToPx(getContext(), 40.67f);
			Rect bounds = new Rect(0, titleBottom, pageRect.right, titleBottom +h);
			int colors[] = {268435456,268435456};
			if(Config.ReaderSec.iNightmode){
				colors = new int[]{(0x10<<24)|0xA0A0A0,(0x10<<24)|0xA0A0A0};
			}
			GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
			d.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			d.setBounds(bounds);
			d.draw(canvas);
			p.setTextSize(AppUtils.dpToPx(context, 20));
			p.setTextSkewX(-0.25f);
			Paint.FontMetrics fm = p.getFontMetrics();
			float height = fm.bottom-fm.top;
			// Centres the author line in the band: a 40-px band and 26-px text with a bottom of 6
			// put the baseline 40 - 7 - 6 = 27 below the band's top.
			int drawPos = (int)(h-(h-height)/2.0f-fm.bottom+bounds.top);
			if(incompleteInfo){
				canvas.drawText("作者: 未知", bounds.width()/2, drawPos, p);
			}else{
				canvas.drawText(String.format("%s[著]", info.author), bounds.width()/2, drawPos, p);
			}			
			p.setTextAlign(Paint.Align.LEFT);
			int top = bounds.bottom+titlePaddingTop;
			bounds.set(coverPaddingLeft, top, coverPaddingLeft + AppUtils.dpToPx(context, 125), top + AppUtils.dpToPx(context, 174));
			if(coverRect==null){
				coverRect = new Rect(bounds);
			}else{
				coverRect.set(bounds);
			}
			BitmapDrawable cover;
			int[] cur = new int[1];
			// A non-zero cur[0] marks a cached bitmap. Otherwise an http(s) cover is decoded from
			// its cache file and any other value is treated as a file path, with the default
			// bitmap as the last resort.
			Bitmap bitmap = ImageCache.getInstance().getCachedBitmap(info.coverUrl, cur);
			if(cur[0]!=0){
				cover = new BitmapDrawable(bitmap);
			}else{
				bitmap = null;
				if( info.coverUrl!=null ){	
					if(info.coverUrl.startsWith("http://")|| info.coverUrl.startsWith("https://")){
						bitmap = AppUtils.decodeSampledFile(ImageCache.getInstance().buildCachePath(info.coverUrl, ImageCache.bookCoverDir), -1, -1);
					}else{
						bitmap = AppUtils.decodeSampledFile(info.coverUrl, -1, -1);
					}
				}	
				if(bitmap==null){
					bitmap = SkinManager.getInstance().defaultBitmap;
				}
				cover = new BitmapDrawable(bitmap);
			}
			// The inset leaves a 3 px frame around the cover.
			bounds.inset(3, 3);
			cover.setBounds(bounds);
			cover.draw(canvas);
			if(incompleteInfo){
				Rect rr = new Rect(bounds);
				rr.top = rr.bottom-AppUtils.dpToPx(context, 30);
				p.setColor(AppUtils.adjustAlpha(accentColor, 50));
				canvas.drawRect(rr, p);
				p.setTextSkewX(0);
				p.setTextSize(AppUtils.dpToPx(context, 16));
				p.setColor(Config.ReaderSec.iNightmode?0x7fffffff:0xffffffff);
				fm = p.getFontMetrics();
				height = fm.bottom-fm.top;
				drawPos = (int)(rr.height()-(rr.height()-height)/2.0f-fm.bottom+rr.top);
				p.setTextAlign(Paint.Align.CENTER);	
				canvas.drawText("下载完美扉页", rr.left+rr.width()/2, drawPos, p);
				p.setColor(textColor);
				p.setTextAlign(Paint.Align.LEFT);
			}
			
			if(Config.ReaderSec.iNightmode){
				p.setColor(0x7f<<24);
				canvas.drawRect(bounds, p);
				p.setColor(textColor);
			}
			
			// Info line k has its baseline at lineSpace + k × lineInterval below the cover top,
			// with a 1 dp separator 5 dp under it that fades out to the right.
			int lineIntrinsicV = AppUtils.dpToPx(context, 5);
			int leftOffSet = coverPaddingLeft;
			int lineSpace = AppUtils.dpToPx(context, 18), lineInterval  = AppUtils.dpToPx(context, 35);
			
			int intVLineColor = AppUtils.adjustAlpha(lineColor, 50);
			// the separator fades out towards its right end
			int colorsV[] = new int[]{intVLineColor,intVLineColor,intVLineColor,0};
			GradientDrawable intervalLine = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colorsV);
			intervalLine.setGradientType(GradientDrawable.LINEAR_GRADIENT);			
			int top1 = lineSpace + lineIntrinsicV+AppUtils.dpToPx(1);
			
			if(incompleteInfo){
				p.setColor(lineColor);
			}else{
				p.setColor(textColor);
			}
			p.setTextSkewX(0);
			p.setTextSize(lineSpace);		
			
			// info lines go to the right of the cover, starting at its top
			int textLeft = bounds.right + coverPaddingLeft/2;
			int tS = bounds.top;
			Rect lineBounds = new Rect();
		
			canvas.drawText(String.format("类型: %s",incompleteInfo?"    /":info.category), textLeft, tS + lineSpace, p);		
			lineBounds.set(textLeft, tS + lineSpace+lineIntrinsicV, pageRect.right-leftOffSet, tS+top1);
			intervalLine.setBounds(lineBounds);
			intervalLine.draw(canvas);
			
			canvas.drawText(String.format("状态: %s",incompleteInfo?"    /":info.status), textLeft, tS + lineSpace+lineInterval, p);		
			lineBounds.set(textLeft, tS + lineInterval +lineSpace+lineIntrinsicV, pageRect.right-leftOffSet, tS+ lineInterval +top1);
			intervalLine.setBounds(lineBounds);
			intervalLine.draw(canvas);				
			
			canvas.drawText(String.format("字数: %s",incompleteInfo?"    /":info.wordCount), textLeft, tS + lineInterval*2 +lineSpace, p);					
			lineBounds.set(textLeft, tS  + lineInterval*2+lineSpace+lineIntrinsicV, pageRect.right-leftOffSet, tS + lineInterval*2+top1);
			intervalLine.setBounds(lineBounds);
			intervalLine.draw(canvas);
			
			if(incompleteInfo){
				canvas.drawText( String.format("章节: %s","    /"), textLeft, tS + lineInterval*3 +lineSpace, p);
			}else{
				canvas.drawText( String.format("章节: %d章",info.chapterCount), textLeft, tS + lineInterval*3 +lineSpace, p);
			}
			lineBounds.set(textLeft, tS  + lineInterval*3+lineSpace+lineIntrinsicV, pageRect.right-leftOffSet, tS + lineInterval*3+top1);
			intervalLine.setBounds(lineBounds);
			intervalLine.draw(canvas);
			
			info.format.startsWith("在线");
			canvas.drawText( String.format("格式: %s",info.format), textLeft, tS + lineInterval*4 +lineSpace, p);					
			lineBounds.set(textLeft, tS  + lineInterval*4+lineSpace+lineIntrinsicV, pageRect.right-leftOffSet, tS + lineInterval*4+top1);
			intervalLine.setBounds(lineBounds);
			intervalLine.draw(canvas);
			
			// The intro starts two title gaps below the cover and takes the rest of the page.
			int h1 = titlePaddingTop*2;
			int topAll = bounds.bottom+h1;
			bounds.set(leftOffSet, topAll, pageRect.right-leftOffSet, pageRect.bottom);
			AlignedTextView textV1 = new AlignedTextView(getContext(),p,bounds.width(),bounds.height());
			textV1.setLineSpacing(AppUtils.dpToPx(context, 10));
            textV1.setContentPadding(0, 0, 0, titlePaddingBottom*2);			
            if(StringUtils.isNotEmpty(info.intro)){
	            textV1.setTextColor(textColor);
				textV1.setDropCap(1,AppUtils.dpToPx(5));
            	textV1.setText(info.intro);
            }else{            	
				textV1.setTextColor(textColor);
				textV1.setDropCap(5,AppUtils.dpToPx(5));
            	textV1.setText("完美扉页: 一键适配高清封面、书籍类型、最新章节、连载状态等，让您拥有更真实完美的电子书阅读体验，并可与书友一起互动评论本书，赶紧试试吧！！！");            	
            }	            
            
			canvas.translate(leftOffSet, topAll);
			textV1.onDraw(canvas);
			
			canvas.restore();
			
			if(pageDirty[index]){
				drawPageEdge(canvas);
				pageDirty[index] = false;
			}		
			
		}
	}
	
	/**
	 * Decides from the paragraph marker whether to look the chapter title up again. The first call
	 * always does. After that a lookup needs a changed marker: going forward, the new marker must
	 * be -1 or the old one must not be; going back, the new one must not be -1. Forward from 12 to
	 * 30 looks it up, while forward from -1 to 30 does not.
	 */
	private void updateDirection(int currentDirection) {
		if (directionState == Integer.MIN_VALUE)
			updatePageTitle();
		else if (directionState != currentDirection) {
			if (forward) {
				if (currentDirection == -1 || directionState != -1)
					updatePageTitle();
			} else {
				if (currentDirection != -1)
					updatePageTitle();
			}
		}
		directionState = currentDirection;
	}
	
	/**
	 * 设置页面边框
	 */
	public void applyEdgeSettings() {		
		if(Config.ReaderSec.iPageEdgeOn)
		{
			switch(AppUtils.getStandardDensity()) {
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
		viewWidth = contentWidth2 - currentPage;
		pageRect.set(0, 0, viewWidth, viewHeight);
		pageDirty[0] = true;
		pageDirty[1] = true;
		pageDirty[2] = true;
		notifySize();
	}

	public boolean hasPreviousPages() {
		return chapterIndex < 2;
	}
	
	public boolean isNearLastPage() {
		return chapterIndex + 3 >= pageRanges.size();
	}
	
	public boolean turnPageForward() {
		autoReadEnabled = false;
		animating2 = false;
		pageTurner.onSizeChanged(1, 0);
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
		pageCanvases[bufferIndex].drawBitmap(pageBitmaps[backIndex], 0, 0, null);
		int temp = Config.ReaderSec.iAnimTime;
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
				boolean isEndOfPage = this.pageLayout.items.get(this.pageStartIndex - 1).isChapterEnd();
				if (isEndOfPage)
					this.downX++;
				this.charTurnCount++;
				if (this.pageAnimator.canShowAd(isEndOfPage, this.downX, this.charTurnCount)) {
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
		
		drawPageContent();
		
		return true;
	}

	public void advancePageState() {
		if (this.paused)
			return;

		backIndex = bufferIndex;

		if (autoReadEnabled) {
			animateScroll = true;
			drawPageContent();
			bufferIndex += 1;
			bufferIndex %= 2;
			drawBookInfo(-1);
			drawFrame();
		} else if (pageIndex > 0) {
			animateScroll = true;
			bufferIndex += 1;
			bufferIndex %= 2;
			drawOrderPage();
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
		return 0L
				+ ((paddingTop + bottomPadding) 
				+ ((long) fontSize << 8)
				+ ((long) lineHeight << 16)
				+ ((long) bottomGap << 24)
				+ ((Config.ReaderSec.iCharDistance + 50L) << 32)
				+ ((long) paragraphSpacing << 40)
				+ ((long) getResources().getConfiguration().orientation << 48));
	}

	public int getCurrentPageOffset() {
		return pageLayout.items.get(pageRanges.get(chapterIndex).startIndex).offset;
	}

	public int getSelectionStartOffset() {
		if (selStartLine >= 0 && selStart >= 0) {
			return pageLayout.items.get(selectionFirstLine() + selStartLine).offset + selStart;
		}
		return -1;
	}

	/**
	 * The line that the selection's lines count from: a long press's ends are lines of the whole
	 * layout; a highlight's (selectRange) count from the page's first line, as the drawing reads
	 * them.
	 */
	private int selectionFirstLine() {
		return forceRedraw ? 0 : pageRanges.get(chapterIndex).startIndex;
	}

	public int getSelectionEndOffset() {
		if (endPage >= 0 && endPageOffset >= 0) {
			return pageLayout.items.get(selectionFirstLine() + endPage).offset + endPageOffset;
		}
		return -1;
	}

	public RectF getSelectionRect() {
		return selectionRect;
	}

	public void cancelPendingFlip() {
		delayHandler.removeMessages(1);
	}

	/**
	 * A long press: selects the character under the point, with a handle at each end to drag
	 * (the end handle first); false when no text is there.
	 */
	public final boolean startSelection(float x, float y) {
		if (leftDecor == null) {
			leftDecor = getResources().getDrawable(R.drawable.reader_select_handle);
			bottomHandle = getResources().getDrawable(R.drawable.reader_select_handle);
		}
		selStart = endPageOffset = selStartLine = endPage = -1;
		selectStart = selectEnd = true;
		MotionEvent press = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
		// with both ends held, the character touched becomes the end
		selectByTouch(press);
		press.recycle();
		selStartLine = endPage;
		selStart = endPageOffset;
		forceRedraw = selStart != -1;
		advancePageState();
		return forceRedraw;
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
		int first = selectionFirstLine();
		for (int i = selStartLine; i <= endPage; i++) {
			TextItem item = pageLayout.items.get(first + i);
			if (item.isImage() || item.isPlaceholder()) {
				continue;
			}
			if (i == selStartLine) {
				boolean selectToEnd = false;
				int end = item.length() - 1;
				if (selStartLine == endPage) {
					selectToEnd = true;
					end = endPageOffset;
				}
				sb.append(item.text.substring(selStart, end + 1));
				if (!selectToEnd && item.paragraphEnd) {
					sb.append('\n');
				}
			} else if (i > selStartLine && i < endPage) {
				sb.append(item.text);
				if (item.paragraphEnd) {
					sb.append('\n');
				}
			} else if (i == endPage) {
				sb.append(item.text.substring(0, endPageOffset + 1));
			}
		}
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
			TextItem item = pageLayout.items.get(i);
			if (item.isImage() || item.isPlaceholder()) {
				continue;
			}
			sb.append(item.text);
			if (item.paragraphEnd) {
				sb.append('\n');
			}
		}
		return sb.toString();
	}

	public long getPositionOffset(BookRemark mark) {
		return pageLayout.addRemark(mark);
	}

	public long getOffset(Object obj, int start, int end) {
		return pageLayout.layoutBefore(obj, start, end);
	}

	public long getOffset(Object obj, int start, int end, boolean accurate) {
		return pageLayout.relayout(obj, start, end, accurate);
	}

	public Bitmap getFrontPageBitmap() {
		return pageBitmaps[bufferIndex];
	}

	public Rect getCharRect(long key, int[] result) {
		Rect rect = new Rect(fontSize, 0, fontSize, 0);
		int firstIdx = pageRanges.get(chapterIndex).startIndex;
		TextItem firstItem = null;
		TextItem lastItem = null;
		CharPosition firstPos = null;
		CharPosition lastPos = null;
		
		for (int i = firstIdx; i <= pageRanges.get(chapterIndex).endIndex; i++) {
			TextItem item = pageLayout.items.get(i);
			if (firstPos == null) {
				firstPos = item.findMark(key);
				if (firstPos != null) {
					firstItem = item;
				}
			}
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
				rect.left = fontSize + (int) firstItem.positions[firstPos.start];
				rect.right = fontSize + (int) firstItem.positions[lastPos.end + 1];
				rect.top = (int) firstItem.top;
				rect.bottom = (int) (firstItem.top + firstItem.height);
				result[0] = rect.centerX();
				result[1] = rect.centerX();
			} else {
				rect.left = fontSize;
				rect.right = viewWidth - fontSize;
				rect.top = (int) firstItem.top;
				rect.bottom = (int) (lastItem.top + lastItem.height);
				result[0] = fontSize
						+ (int) (firstItem.positions[firstPos.start] + firstItem.positions[firstPos.end + 1]) / 2;
				result[1] = fontSize
						+ (int) (lastItem.positions[lastPos.start] + lastItem.positions[lastPos.end + 1]) / 2;
			}
		}
		return rect;
	}

	public Map<String, Object> findLinkMap(int[] coord) {
		int offset = pageRanges.get(chapterIndex).startIndex;
		TextItem item = pageLayout.items.get(offset);
		boolean found = false;
		Map<String, Object> result = null;
		
		if (item.isImage()) {
			for (String path : new String[] {item.info.url}) {
				result = BitmapLoader.getInstance().findImageInfo(coord, path);
				if (result != null) {
					found = true;
					break;
				}
			}
		}
		
		if (!found) {
			for (int i = offset - 1; i >= 0; i--) {
				item = pageLayout.items.get(i);
				if (item.isTitle()) {
					break;
				}
				if (item.isImage()) {
					for (String path : new String[] {item.info.url}) {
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
			coord[0] = -1;
		}
		
		return result;
	}

	public void setProgressPercent(double percent) {
		this.progressPercent = percent;
		try {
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
				TextItem item = pageLayout.items.get(pageLayout.items.size() - 1);
				if (lastLine >= pageLayout.items.size() - 1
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
		this.dragDistance = dragDistance;
		animateScroll = false;
		drawPage(true);
		drawFrame();
	}

	public void applyTextScale(float scale, boolean layout) {
		pageLayout.normalPaint.setTextScaleX(scale);
		pageLayout.boldPaint.setTextScaleX(scale);
		if (layout) {
			pageLayout.rebuildItems();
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
		this.selectedTextColor = Color.argb(176, r, g, (b + 100) % 255);
		if (hint) {
			removeCallbacks(hideHintRunnable);
			postDelayed(hideHintRunnable, 1000L);
		}
	}

	public void setTextSizeAndLayout(int size, boolean layout) {
		infoTextSize = size;
		// Derived sizes scale with the info text size, e.g. size 24 gives batteryTextSize 18,
		// batteryHeight 13, bars 48.
		batteryTextSize = infoTextSize * 3 / 4;
		batteryHeight = batteryTextSize - 5;
		bottomBarHeight = (int) (infoTextSize * 2.0F);
		topInfoHeight = (int) (infoTextSize * 2.0F);	
		
		pageMarginRect.setEmpty();
		bottomBoxRect.setEmpty();
		
		bottomBarInset = bottomBarHeight;
		topBarLineHeight = topInfoHeight;
		if (!Config.ReaderSec.iTopReadInfo) {
			topInfoHeight = 0;
		}
		if (!Config.ReaderSec.iBottomReadInfo) {
			bottomBarHeight = 0;
		}
		textPaint.setTextSize(infoTextSize);
		if (pageLayout.items != null && pageLayout.items.size() > 0) {
			layoutReadInfo();
		}
		pageLayout.setViewSize(viewWidth - fontSize * 2, viewHeight - paddingTop - bottomPadding
				- bottomBarHeight - topInfoHeight);
		if (layout) {
			computeLineCount();
			buildPageIndex();
			computeLastLine();
			int offset = pageStartIndex;
			chapterIndex = indexOfPageRange(offset);
		}
	}

	public void setMarkPosition(long mark, int position) {
		pageLayout.updateRemarkMode(mark, position);
	}

	public void showPageMenu(long bookId, int offset, String bookName, String author, int chapterIndex) {
		if (pageAnimator == null) {
			pageAnimator = new WebAdController(getContext(), viewWidth, viewHeight, textColor, accentColor);
		}
		pageAnimator.loadAd(bookId, offset, bookName, author, chapterIndex, true);
	}

	public final boolean applyMarkPosition(long key) {
		return pageLayout.deleteRemark(key);
	}

	public void setBookmarkName(long key, String name) {
		pageLayout.updateRemarkNote(key, name);
	}

	public void setBackgroundImage(Bitmap background) {
		this.background = background;
		int pixel = background.getPixel(background.getWidth() / 2,
				background.getHeight() / 2);
		int r = Color.red(pixel);
		int g = Color.green(pixel);
		int b = Color.blue(pixel);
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
	private Handler mainHandler;
	private boolean surfaceCreated;
	private boolean layoutPending;
	float touchOffset;
	private RectF menuRect;
	boolean scrolling;
	int scrollStep;
	private double progressPercent;
	private int lastTurnAdvance;
	private int lastTurnSeek;
	private Handler delayHandler = new FlipHandler(this);

	final void drawPageSlideUp(int y) {
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas != null) {
			int height = AppUtils.dpToPx(180.0F);
			int threshold = AppUtils.dpToPx(75.0F);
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
   GradientDrawable shadow;

   private Handler autoReadHandler;

   float autoReadOffset;

   private Rect animRect;

   private int clickTipSize;

   private int chapterTitleSize;

   private float flingDistance;

   private float tipTextSize;

   private float fontScale;

   private int indentSize;

   private int itemSpacing;

   private boolean skipFlipBack = false;

   private int highlightColor = -1329281852;

   private int clickedDrawCount = 0;

   private boolean styleChanged = false;

   private boolean[] pageDirtyFlags = new boolean[3];

   private Rect scanRect = new Rect();

   private WebAdController pageController = null;

   public int screenHeight;

   @Override
   public final void onImageLoaded(ImageView view, boolean loaded, String url) {
      this.advancePageState();
   }

   public final void prependRange(ChapterRange range) {
      this.pageLayout.addChapterFirst(range);
   }

   public final void setChapterRange(ChapterRange range) {
      this.pageLayout.setChapter(range);
   }

   public final void setLineSpace(int space) {
      this.lineHeight = space;
      this.lineSpacing = space;
      this.paragraphSpacing = (int)(this.lineSpacing * this.fontScale);
      this.paragraphGap = this.paragraphSpacing + this.lineHeight;
      this.computeLineCount();
   }

   public final void relayout() {
      this.computeLineCount();
      this.buildPageIndex();
      this.computeLastLine();
      this.chapterIndex = this.indexOfPageRange(this.pageStartIndex);
      this.advancePageState();
   }

   public final void setTitleFontHeight(int height) {
      this.pageLayout.setDensity(height);
   }

   public final void addChapterRange(ChapterRange range) {
      this.pageLayout.addChapter(range);
   }

   public final void setPageTurner(OnLayoutListener listener) {
      this.pageTurner = listener;
   }

   public final void jumpToAnchor(String anchor) {
      this.layoutPage();
      this.pageLayout.rebuildItems();
      this.buildPageIndex();
      this.computeLastLine();
      boolean found = false;
      int index = 0;
      int target = 0;

      for(TextItem item : this.pageLayout.items) {
         if(item.hasAnchors()) {
            Iterator<String> iterator = item.info.tags.iterator();

            while(iterator.hasNext()) {
               if(iterator.next().endsWith(anchor)) {
                  found = true;
                  target = index;
                  break;
               }
            }
         }

         if(found) {
            break;
         }

         ++index;
      }

      if(!found && anchor.indexOf('#') != -1) {
         String fileName = anchor.substring(0, anchor.indexOf('#'));
         int fileIndex = 0;

         for(TextItem item : this.pageLayout.items) {
            if(item.hasAnchors()) {
               Iterator<String> iterator = item.info.tags.iterator();

               while(iterator.hasNext()) {
                  if(iterator.next().endsWith(fileName)) {
                     found = true;
                     target = fileIndex;
                     break;
                  }
               }
            }

            if(found) {
               break;
            }

            ++fileIndex;
         }
      }

      this.chapterIndex = this.indexOfPageRange(target < 0 ? 0 : target);
      this.rebuildPageLayout();
      this.scrollOffset = 0.0F;
      this.scrollOffset2 = 0.0F;
      this.lastDirection = Integer.MIN_VALUE;
      this.bookKey = "";
      this.animating2 = false;
      this.clickedBack = false;
      this.skipFlipBack = false;
      this.drawing = false;
      this.pageIndex = 0;
      this.autoFlipForward = false;
      this.resetTouchState();
      this.advancePageState();
   }

   public final void setStyles(List<BookMeta.MBookStoreStyle> styles) {
      this.pageLayout.setStyles(styles);
   }

   /**
    * Joins lines that do not end a sentence with the next one (for books with broken lines).
    */
   public final int getCurrentStyle() {
      return this.underlineStyle;
   }

   public final void setLineBreakFix(boolean fix) {
      this.pageLayout.setSwapped(fix);
   }

   public final void setHardwareLayer(boolean fullscreen) {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         if(fullscreen) {
            this.bottomExtraHeight = 0;
         } else {
            this.bottomExtraHeight = AppPaths.statusBarHeight;
         }
      }

   }

   public final void setFontShadow(boolean enabled, int color) {
      if(enabled) {
         this.pageLayout.normalPaint.setShadowLayer(Config.ReaderSec.iFontShadowRadius, Config.ReaderSec.iFontShadowXOffset, Config.ReaderSec.iFontShadowYOffset, color);
         this.pageLayout.boldPaint.setShadowLayer(Config.ReaderSec.iFontShadowRadius, Config.ReaderSec.iFontShadowXOffset, Config.ReaderSec.iFontShadowYOffset, color);
      } else {
         this.pageLayout.normalPaint.setShadowLayer(0.0F, 2.0F, 2.0F, color);
         this.pageLayout.boldPaint.setShadowLayer(0.0F, 2.0F, 2.0F, color);
      }

   }

   public final boolean isInTextArea(float x, float y) {
      return this.contentRect.contains(x, y);
   }

   public final boolean isInCenterRegion(int x, int y) {
      boolean result = true;
      int band = this.viewHeight / 4;
      boolean inVertical;
      if(y >= this.viewHeight / 2 - band / 2 && y <= this.viewHeight / 2 + band / 2) {
         inVertical = true;
      } else {
         inVertical = false;
      }

      boolean inHorizontal = false;
      if(x >= this.viewWidth / 3) {
         if(x <= this.viewWidth * 2 / 3) {
            inHorizontal = true;
         }
      }

      if(!inVertical || !inHorizontal) {
         result = false;
      }

      return result;
   }

   public final boolean hasRemark(long id) {
      return this.pageLayout.findRemark(id) != null;
   }

   public final boolean onTouchPageEvent(MotionEvent event) {
      boolean handled = false;
      if(!this.paused && !this.autoFlipForward) {
         MotionEvent filtered = this.pageAnimator.filterTouchEvent(event);
         if(filtered != null) {
            if(Config.ReaderSec.iReadMode == 2) {
               int action = filtered.getAction();
               if(action != 0 && action == 2) {
                  if(!this.isDragging) {
                     // only a drag within 30 degrees of the vertical picks a slide direction
                     if(Math.abs(filtered.getY() - this.touchPoint.y) * Math.tan(Math.toRadians(30.0D)) > Math.abs(filtered.getX() - this.touchPoint.x)) {
                        if(filtered.getY() > this.touchPoint.y) {
                           this.pageDirection = this.autoReadEnabled ? 0 : 1;
                        } else {
                           this.pageDirection = -1;
                        }
                     }

                     this.dirty = false;
                     this.isDragging = true;
                     if(this.pageDirection == 1 && Config.ReaderSec.iPulldownResp) {
                        this.drawPageSlideUp(0);
                     } else if(this.pageDirection == -1) {
                        this.drawPageSlideDown(0);
                     }
                  }

                  if(this.pageDirection == 1 && Config.ReaderSec.iPulldownResp) {
                     filtered.getX();
                     this.drawPageSlideUp((int)filtered.getY());
                  } else if(this.pageDirection == -1) {
                     filtered.getX();
                     this.drawPageSlideDown((int)filtered.getY());
                  }

                  handled = true;
               } else {
                  handled = this.handleTouchEvent(filtered);
               }
            } else if(Config.ReaderSec.iGestureType == 1) {
               handled = this.controller.onTouchEvent(filtered);
            } else {
               handled = this.handleTouchEvent(filtered);
            }
         } else {
            handled = true;
         }
      }

      return handled;
   }

   public final boolean setTypefaceFromFile(String fontPath, boolean relayout) {
      boolean loaded;
      if(fontPath != null && fontPath.length() > 0) {
         try {
            Typeface typeface = Typeface.createFromFile(fontPath);
            this.pageLayout.setTypeface(typeface);
            if(relayout) {
               this.pageLayout.rebuildItems();
            }
         } catch (Exception e) {
            loaded = false;
            return loaded;
         }

         loaded = true;
      } else {
         this.pageLayout.setTypeface((Typeface)null);
         if(relayout) {
            this.pageLayout.rebuildItems();
         }

         loaded = true;
      }

      return loaded;
   }

   public final boolean turnPage(boolean animate, boolean checkAd) {
      boolean turned;
      if(this.pageIndex > 0) {
         this.animateScroll = true;
         this.forward = false;
         this.animating2 = true;
         this.clickedBack = true;
         this.backIndex = this.bufferIndex;
         // The pre-increment then modulo 2 flips bufferIndex between 0 and 1. backIndex keeps the
         // buffer that was on screen so the animation can draw both pages.
         this.bufferIndex = ++this.bufferIndex % 2;
         this.drawPage(-1);
         if(animate) {
            this.startAnimation(false);
         } else {
            this.drawFrame();
         }

         this.postDelayedFlip();
         turned = true;
      } else if(this.autoReadEnabled) {
         turned = false;
      } else {
         if(checkAd) {
            if(this.isTurnModeActive()) {
               if(this.forward) {
                  ++this.chapterIndex;
               }
            } else {
               if(this.isPendingReturn && this.pageAnimator.isAdShown()) {
                  this.downX = 0;
                  this.charTurnCount = 0;
                  this.animateScroll = true;
                  this.backIndex = this.bufferIndex;
                  this.bufferIndex = ++this.bufferIndex % 2;
                  this.forward = false;
                  this.isPendingNext = false;
                  this.isPendingReturn = false;
                  this.pageAnimator.setTouchEnabled(true);
                  this.drawPage(this.pageAnimator);
                  if(animate) {
                     this.startAnimation(false);
                  } else {
                     this.drawFrame();
                  }

                  return true;
               }

               if(this.pageAnimator != null && this.chapterIndex > 0) {
                  boolean boundary = this.pageLayout.items.get(this.pageStartIndex - 1).isChapterEnd();
                  if(boundary) {
                     ++this.downX;
                  }

                  ++this.charTurnCount;
                  if(this.pageAnimator.canShowAd(boundary, this.downX, this.charTurnCount)) {
                     this.downX = 0;
                     this.charTurnCount = 0;
                     this.animateScroll = true;
                     this.backIndex = this.bufferIndex;
                     this.bufferIndex = ++this.bufferIndex % 2;
                     this.forward = false;
                     this.isPendingNext = false;
                     this.isPendingReturn = false;
                     this.pageAnimator.setTouchEnabled(true);
                     this.drawPage(this.pageAnimator);
                     if(animate) {
                        this.startAnimation(false);
                     } else {
                        this.drawFrame();
                     }

                     return true;
                  }

                  this.pageAnimator.tryShowAd(this.downX, this.charTurnCount);
               }
            }
         } else {
            this.resetTouchState();
         }

         this.clickedBack = false;
         this.pageTurner.onSizeChanged(0, 1);
         if(this.chapterIndex <= 0) {
            this.clickedBack = true;
         }

         if(this.clickedBack) {
            this.autoReadEnabled = this.isAtEnd();
            if(this.autoReadEnabled) {
               if(this.isTurnModeActive()) {
                  this.pageAnimator.setTouchEnabled(false);
               }

               this.backIndex = this.bufferIndex;
               this.bufferIndex = ++this.bufferIndex % 2;
               this.forward = false;
               this.animateScroll = true;
               this.drawBookInfo(-1);
               if(animate) {
                  this.startAnimation(false);
               } else {
                  this.drawFrame();
               }
            } else {
               ((TextReader)this.getContext()).showEndPage(false);
               this.clickedBack = false;
            }

            turned = false;
         } else {
            if(!this.skipFlipBack && !this.drawing) {
               --this.chapterIndex;
            }

            this.scrollOffset = 0.0F;
            this.scrollOffset2 = 0.0F;
            this.animateScroll = true;
            this.backIndex = this.bufferIndex;
            this.bufferIndex = ++this.bufferIndex % 2;
            this.forward = false;
            if(this.isTurnModeActive()) {
               this.isPendingNext = true;
               this.isPendingReturn = false;
               this.pageAnimator.setTouchEnabled(false);
            } else if(this.isPendingNext) {
               this.isPendingNext = false;
               this.pageAnimator.reset();
            }

            this.skipFlipBack = false;
            this.drawing = false;
            if(animate) {
               this.advancePage();
            } else {
               this.advancePageState();
            }

            turned = true;
         }
      }

      return turned;
   }

   public final String getCurrentPageText() {
      StringBuilder builder = new StringBuilder();
      int limit = this.pageStartIndex + 5;
      int last;
      if(limit > this.lastLine) {
         last = this.lastLine;
      } else {
         last = limit;
      }

      for(int index = this.pageStartIndex; index <= last; ++index) {
         TextItem item = this.pageLayout.items.get(index);
         builder.append(item.text);
         if(item.paragraphEnd) {
            builder.append('\n');
         }
      }

      return builder.toString();
   }

   public final boolean stopFling() {
      boolean stopped = true;
      if(!this.scroller.isFinished()) {
         this.scroller.abortAnimation();
      } else {
         stopped = false;
      }

      return stopped;
   }

   public final void startAutoRead() {
      if(this.autoReadHandler == null) {
         this.autoReadHandler = new AutoReadHandler(this);
      }

      this.resetTouchState();
      this.chapterIndex = this.indexOfPageRange(this.pageStartIndex);
      if(Config.ReaderSec.iAutoReadType == 0) {
         this.animateScroll = true;
         if(this.hasNextPage()) {
            this.autoReadStartY = getAutoReadSpeed();
            this.autoReadOffset = 0.0F;
            this.animating = true;
            this.autoReadPaused = false;
            this.autoScrollRect.set(0, 0, this.viewWidth, (int)this.autoReadOffset);
            this.autoReadHandler.sendEmptyMessageDelayed(Config.ReaderSec.iAutoReadType, 400L);
         } else {
            ((TextReader)this.getContext()).closeBook();
         }
      } else if(Config.ReaderSec.iAutoReadType == 1) {
         if(!this.isLastChapter()) {
            this.autoReadStartY = getAutoReadSpeed();
            this.animateScroll = false;
            this.animating = true;
            this.autoReadPaused = false;
            this.autoReadOffset = 0.0F;
            this.autoReadHandler.sendEmptyMessageDelayed(Config.ReaderSec.iAutoReadType, 400L);
         } else {
            ((TextReader)this.getContext()).closeBook();
         }
      } else if(Config.ReaderSec.iAutoReadType == 2) {
         if(!this.animating2) {
            this.animateScroll = false;
            this.animating = true;
            this.autoReadPaused = false;
            this.autoReadOffset = 0.0F;
            this.autoReadCounter = Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] + 1;
            this.autoReadHandler.sendEmptyMessage(Config.ReaderSec.iAutoReadType);
         } else {
            ((TextReader)this.getContext()).closeBook();
         }
      }

   }

   public final boolean isAutoReading() {
      boolean paused;
      if(this.animating && this.autoReadPaused) {
         paused = true;
      } else {
         paused = false;
      }

      return paused;
   }

   public final void pauseAutoRead() {
      this.autoReadPaused = true;
      this.autoReadHandler.removeMessages(Config.ReaderSec.iAutoReadType);
   }

   public final void resumeAutoRead() {
      this.autoReadPaused = false;
      this.autoReadHandler.sendEmptyMessageDelayed(Config.ReaderSec.iAutoReadType, Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType]);
   }

   public final boolean stopAutoRead() {
      boolean wasRunning = this.animating;
      if(this.animating) {
         this.animating = false;
         this.autoReadPaused = false;
         this.autoReadHandler.removeMessages(Config.ReaderSec.iAutoReadType);
         this.scrollOffset = this.scrollOffset2 = 0.0F;
         this.autoPagingEnabled = true;
         this.advancePageState();
      }

      return wasRunning;
   }

   public final void resetScrollOffset() {
      this.scrollOffset = this.scrollOffset2 = 0.0F;
      this.autoPagingEnabled = true;
      this.animateScroll = true;
      this.advancePageState();
   }

   public final synchronized void layoutPages() {
      if(!this.isDragEnabled) {
         this.computeLineCount();
         this.clearInfoBounds();
         this.applyEdgeSettings();
         this.recreateBitmaps();
         this.pageLayout.setViewSize(this.viewWidth - this.fontSize * 2, this.viewHeight - this.paddingTop - this.bottomPadding - this.bottomBarHeight - this.topInfoHeight - this.bottomExtraHeight);
         ((TextReader)this.getContext()).updateReadProgress();
         if(this.chapterStart == Integer.MIN_VALUE) {
            this.advancePageState();
         } else {
            this.resetAtOffset(this.chapterStart);
            this.chapterStart = Integer.MIN_VALUE;
         }

         this.isDragEnabled = true;
      }

   }

   public final void applyPageColors() {
      if(this.pageAnimator != null) {
         this.pageAnimator.reset();
      }

   }

   public final boolean isTurnModeActive() {
      boolean active;
      if(this.pageAnimator != null && this.pageAnimator.isAdShown()) {
         active = true;
      } else {
         active = false;
      }

      return active;
   }

   public final int getPageTextColor() {
      return this.accentColor;
   }

   public final int getPageBgColor() {
      return this.textColor;
   }

   public final int getPageBgPixel() {
      int color;
      if(this.pageBitmaps[this.bufferIndex] != null) {
         color = this.pageBitmaps[this.bufferIndex].getPixel(0, 0);
      } else {
         color = this.backgroundColor;
      }

      return color;
   }

   public final int getDefaultBgColor() {
      return this.backgroundColor;
   }

   public final long getPageOffset(Object target, int start, int end, boolean flag) {
      return this.pageLayout.layout(target, start, end, flag);
   }

   public final BookRemark getBookRemark(long id) {
      return this.pageLayout.findRemark(id);
   }

   public final void onFlingEvent(float velocity, MotionEvent event) {
      if(this.autoReadEnabled) {
         this.onTouchDrag(event);
      } else {
         this.animateScroll = false;
         if(velocity < 0.0F) {
            this.clickedBack = false;
            if(this.animating2) {
               this.postDelayedFlip();
               return;
            }

            this.forward = true;
            float visibleHeight = this.viewHeight - this.topInfoHeight - this.bottomExtraHeight - this.paddingTop - this.bottomPadding - this.bottomBarHeight;
            this.flingDistance = 0.0F;
            float remaining = this.sumItemHeights(this.pageStartIndex, this.pageLayout.items.size()) + this.scrollOffset2 - (visibleHeight - this.extraSpace);
            if(remaining <= 0.0F) {
               return;
            }

            this.currentDrawIndex = 1;
            this.scroller.fling(0, (int)this.flingDistance, 0, (int)(-velocity), 0, 0, (int)this.flingDistance, (int)remaining);
         } else {
            this.animating2 = false;
            if(this.clickedBack) {
               this.postDelayedFlip();
               return;
            }

            this.forward = false;
            this.currentDrawIndex = 1;
            this.flingDistance = this.sumItemHeights(0, this.pageStartIndex) - this.scrollOffset2;
            if(this.flingDistance <= 0.0F) {
               return;
            }

            this.scroller.fling(0, (int)this.flingDistance, 0, (int)(-velocity), 0, 0, 0, (int)this.flingDistance);
         }

         this.invalidate();
      }
   }

   public final void setScaleFactor(float scale, boolean relayout) {
      this.fontScale = scale;
      this.paragraphSpacing = (int)(this.lineSpacing * scale);
      if(relayout) {
         this.computeLineCount();
         this.buildPageIndex();
         this.computeLastLine();
         this.chapterIndex = this.indexOfPageRange(this.pageStartIndex);
      }

   }

   public final void setBookColor(int value) {
      this.batteryLevel = value;
      if(this.isDragEnabled && !this.paused && this.scroller.isFinished() && !this.animating && !this.isDragging && !this.isTurnModeActive()) {
         this.drawReadInfo();
         this.drawFrame();
      }

   }

   public final void setMarginWidth(int margin, boolean relayout) {
      this.bottomPadding = margin;
      if(relayout) {
         this.computeLineCount();
         this.buildPageIndex();
         this.computeLastLine();
         this.chapterIndex = this.indexOfPageRange(this.pageStartIndex);
      }

   }

   public final void removeChapterRange(ChapterRange range) {
      this.pageLayout.chapters.remove(range);
   }

   public final void onSizeChangedLayout(boolean fullscreen) {
      this.setHardwareLayer(fullscreen);
      int height = this.getHeight();
      int width = this.getWidth();
      if(this.viewHeight != height || !this.supportsFullscreen()) {
         this.contentWidth2 = width;
         this.viewHeight = height;
         this.computeLineCount();
         this.clearInfoBounds();
         this.applyEdgeSettings();
         this.recreateBitmaps();
         this.buildPageIndex();
         this.chapterIndex = this.indexOfPageRange(this.pageStartIndex);
         this.computeLastLine();
         this.advancePageState();
      } else if(this.contentWidth2 != width || !this.supportsFullscreen()) {
         this.contentWidth2 = width;
         this.computeLineCount();
         this.clearInfoBounds();
         this.applyEdgeSettings();
         this.recreateBitmaps();
         this.pageLayout.setViewSize(this.viewWidth - this.fontSize * 2, this.viewHeight - this.paddingTop - this.bottomPadding - this.bottomBarHeight - this.topInfoHeight - this.bottomExtraHeight);
         this.resetAtOffset(this.chapterStart);
      }

   }

   public final boolean isInMenuArea(float x, float y) {
      boolean hit = true;
      this.selectStart = false;
      this.selectEnd = false;
      if(this.leftDecor != null && this.leftDecor.getBounds().contains((int)x, (int)y)) {
         this.selectStart = true;
      } else if(this.bottomHandle == null || !this.bottomHandle.getBounds().contains((int)x, (int)y)) {
         hit = false;
      } else {
         this.selectEnd = true;
      }

      return hit;
   }

   public final boolean isInEdgeRegion(int x, int y) {
      boolean hit = false;
      int band = this.viewHeight / 4;
      Rect lowerRect = new Rect();
      lowerRect.top = this.viewHeight / 2 + band / 2;
      lowerRect.bottom = this.viewHeight;
      lowerRect.left = this.viewWidth / 3;
      lowerRect.right = this.viewWidth;
      Rect upperRect = new Rect();
      upperRect.top = 0;
      upperRect.bottom = lowerRect.top;
      upperRect.left = this.viewWidth - this.viewWidth / 3;
      upperRect.right = this.viewWidth;
      if(lowerRect.contains(x, y) || upperRect.contains(x, y)) {
         hit = true;
      }

      return hit;
   }

   public final boolean onTapHotspot(MotionEvent event) {
      boolean handled;
      if(this.isTurnModeActive()) {
         handled = false;
      } else {
         int lineCount = this.pageLayout.items.size();
         if(lineCount > 0) {
            float x = event.getX();
            float y = event.getY();
            Rect hitRect = new Rect();
            int padX = AppUtils.dpToPx(this.getContext(), 5.0F);
            int padY = AppUtils.dpToPx(this.getContext(), 10.0F);

            for(int i = 0; i < this.clickAreas.size(); ++i) {
               PageRegion region = this.clickAreas.get(i);
               hitRect.set(region.bounds.left - padX, region.bounds.top - padY, region.bounds.right + padX, region.bounds.bottom + padY);
               if(hitRect.contains((int)x, (int)y)) {
                  this.pageHandler.removeMessages(50005);
                  this.pageHandler.obtainMessage(50005, region).sendToTarget();
                  return true;
               }
            }

            TextItem item = null;
            int maxBottom = this.viewHeight - this.bottomPadding - this.bottomBarHeight;
            RectF lineRect = new RectF(this.fontSize, this.topInfoHeight + this.bottomExtraHeight + this.paddingTop, this.viewWidth - this.fontSize, this.topInfoHeight + this.bottomExtraHeight + this.paddingTop);
            int index = this.pageRanges.get(this.chapterIndex).startIndex;
            boolean clickable;

            // walk the lines of the current page until one contains the tap
            while(true) {
               if(index >= lineCount || index > this.pageRanges.get(this.chapterIndex).endIndex) {
                  clickable = false;
                  break;
               }

               item = this.pageLayout.items.get(index);
               lineRect.top = lineRect.bottom;
               lineRect.left = this.fontSize + item.positions[item.firstIndex];
               lineRect.right = this.fontSize + item.positions[item.length - item.trailingBlanks];
               float lineTop = item.top;
               float lineEnd = item.height + lineTop;
               lineRect.bottom = (item.paragraphEnd ? this.paragraphSpacing : this.lineSpacing) / 2 + lineEnd;
               if(lineRect.bottom > maxBottom) {
                  lineRect.bottom = maxBottom;
               }

               if(!lineRect.contains(x, y)) {
                  ++index;
                  continue;
               }

               if(item.hasMarks() || item.isImage() || PageLayout.isStoreStyle(item.style)) {
                  clickable = true;
               } else {
                  clickable = false;
               }
               break;
            }

            if(clickable) {
               linkCheck: {
                  if(item.hasMarks()) {
                     Iterator<CharPosition> iterator = item.marks.iterator();
                     CharPosition link;
                     do {
                        if(!iterator.hasNext()) {
                           break linkCheck;
                        }

                        link = iterator.next();
                     } while(!(x >= this.fontSize + item.positions[link.start]) || !(x <= this.fontSize + item.positions[link.end + 1]));

                     this.pageHandler.removeMessages(50004);
                     this.pageHandler.obtainMessage(50004, Long.valueOf(link.remarkId)).sendToTarget();
                     return true;
                  }

                  if(PageLayout.isStoreStyle(item.style)) {
                     if(item.style == 43) {
                        this.pageHandler.removeMessages(50006);
                        Message message = Message.obtain();
                        message.what = 50006;
                        message.obj = item.info.style;
                        this.pageHandler.sendMessage(message);
                     } else if(item.style == 44) {
                        this.pageHandler.removeMessages(50007);
                        this.pageHandler.obtainMessage(50007).sendToTarget();
                     }

                     return true;
                  }
               }

               if(item.getImageTarget() != null) {
                  this.pageHandler.removeMessages(50001);
                  this.pageHandler.obtainMessage(50001, item.getImageTarget()).sendToTarget();
                  return true;
               }

               if(item.getLinkTarget() != null) {
                  this.pageHandler.removeMessages(50002);
                  this.pageHandler.obtainMessage(50002, item.getLinkTarget()).sendToTarget();
                  return true;
               }
            }

            return false;
         }

         handled = false;
      }

      return handled;
   }
    private int pageLeftInset;
    private int pageRightInset;
    private boolean longPressed = false;
    private boolean moved = false;
    private TextPaint animPaint;
	
	/*
	 * 拖动选择框时，把正在移动的选择端点移到触摸的文字上；
	 * 触摸点靠近上下边缘时返回自动滚动的步长
	 */
	public final int selectByTouch(MotionEvent ev)
	{
		int result = 0;
		delayHandler.removeMessages(1);
		if (pageLayout.items.size() > 0 && (selectStart || selectEnd)) //当前显示页面有数据，并且正在选择
		{
			float touchX = ev.getX();
			float touchY = ev.getY();
			if (lastEvent == null) {
				lastEvent = MotionEvent.obtain(ev);
			} else {
				lastEvent.setLocation(touchX, touchY);
			}
			int topBound = this.pageLeftInset;
			int bottomBound = viewHeight - pageRightInset;
			int flag;
			if (selectStart && !selectEnd) // 如果是选start
			{
				touchY += leftDecor.getIntrinsicHeight();
				topBound += leftDecor.getIntrinsicHeight();
				flag = 1;
			} else if (!selectStart && selectEnd) { //如果是选end
				touchY -= bottomHandle.getIntrinsicHeight();
				bottomBound -= bottomHandle.getIntrinsicHeight();
				flag = 1;
			} else {
				flag = 0;
			}
			if (flag != 0) {
				if (touchY < topBound) {
					if (!selectEnd || leftDecor.getBounds().bottom <= viewHeight / 2) {
						result = clampScroll(touchY - topBound, this.pageLeftInset);
					} else {
						result = 0;
					}
				} else if (touchY > bottomBound && (!selectStart || bottomHandle.getBounds().top <= 0
						|| bottomHandle.getBounds().top >= viewHeight / 2)) {
					result = clampScroll(touchY - bottomBound, pageRightInset);
				} else {
					result = 0;
				}
				if (result != 0) {
					delayHandler.sendEmptyMessage(1);
				}
			} else {
				result = 0;
			}
			topBound = topInfoHeight + bottomExtraHeight + paddingTop;
			bottomBound = viewHeight - bottomPadding - bottomBarHeight;
			int curPageOffset = pageRanges.get(chapterIndex).startIndex;
			int pageOffset = pageRanges.get(chapterIndex).endIndex;
			found: {
				if (touchY < topBound) {
					TextItem item = pageLayout.items.get(curPageOffset);
					if (item.isImage() || item.isPlaceholder()
							|| item.length() - item.firstIndex - item.trailingBlanks <= 0) {
						curPageOffset = -1;
					}
				}
				else if (!(touchY >= bottomBound))
				{
					float maxX = topBound; //区域上界
					while (curPageOffset <= pageOffset) {
						TextItem item = pageLayout.items.get(curPageOffset);
						float startY = item.top + item.height;
						float midY = ((item.isTitle() ? titleLineHeight : lineHeight)
								+ (item.paragraphEnd ? paragraphGap : 0)) / 2 + startY;
						if (!(touchY >= maxX) || !(touchY < midY)) {
							curPageOffset++;
							maxX = midY;
							continue;
						}
						if (!item.isImage() && !item.isPlaceholder()
								&& item.length() - item.firstIndex - item.trailingBlanks > 0) {
							break found;
						}
						break;
					}
					curPageOffset = -1;
				}
				else
				{
					TextItem item = pageLayout.items.get(pageOffset);
					if (!item.isImage() && !item.isPlaceholder()
							&& item.length() - item.firstIndex - item.trailingBlanks > 0) {
						curPageOffset = pageOffset;
					} else {
						curPageOffset = -1;
					}
				}
			}
			if (curPageOffset != -1) //触摸区域在文字范围内
			{
				if ((selectStart) && (!selectEnd)) //选择开始
				{
					if (curPageOffset > endPage) {
						curPageOffset = endPage;
					}
				} else if ((!selectStart) && (selectEnd) && curPageOffset < selStartLine) //选择结束
				{
					curPageOffset = selStartLine;
				}
				TextItem item = pageLayout.items.get(curPageOffset);
				int i2 = item.firstIndex + 1; //该行有效文字的开始位置
				int i1 = item.length() - item.trailingBlanks; //该行有效文字结束位置
				while (true)
				{
					if (i2 >= i1) {
						i2 = -1;
						break;
					}
					if (item.positions[i2] + fontSize - Config.ReaderSec.iCharDistance / 2 > touchX)
					{
						i2--;
						break;
					}
					i2++;
				}
				if (i2 == -1)
				{
					i2 = item.length() - 1 - item.trailingBlanks; //文字结束位置
				}
				if ((selectStart) && (selectEnd)) //同时选择
				{
					if (curPageOffset >= selStartLine && (curPageOffset != selStartLine || i2 >= selStart))
					{
						if ((curPageOffset > endPage) || ((curPageOffset == endPage) && (i2 > endPageOffset)))
						{
							endPage = curPageOffset;
							endPageOffset = i2;
							selectStart = false;
						}
					}
					else
					{
						selStartLine = curPageOffset;
						selStart = i2;
						selectEnd = false;
					}
				}
				else if (selectStart) //选择开始
				{
					int startChar = curPageOffset == endPage && i2 > endPageOffset ? endPageOffset : i2;
					selStartLine = curPageOffset;
					selStart = startChar;
				}
				else if (selectEnd)
				{
					int endChar = curPageOffset == selStartLine && i2 < selStart ? selStart : i2;
					endPage = curPageOffset;
					endPageOffset = endChar;
				}
				drawPage(true);
				drawFrame();
			}
			else if (result != 0)
			{
				drawPage(true);
				drawFrame();
			}
		}
		return result;
	}

	@Override
	public final void computeScroll() {
		super.computeScroll();
		if ((!this.isDragEnabled)
		|| (this.paused)) {
			return;
		}
		int currX;
		int currY;
		if (this.scroller.computeScrollOffset()
		&& (this.animState != 0)) {
			if (this.animateScroll) {
				currX = this.scroller.getCurrX();
				currY = this.scroller.getCurrY();
				invalidate();
				Canvas localCanvas;
				int animationType = Config.ReaderSec.iPageAnimType;
				if ((Config.ReaderSec.iReadMode == 0)
				|| (Config.ReaderSec.iReadMode == 3)) {
					if (Config.ReaderSec.iGestureType == 1) {
						animationType = 1;
					} else if (Config.ReaderSec.iGestureType == 2) {
						animationType = 2;
					} else if (Config.ReaderSec.iGestureType == 0) {
						animationType = 0;
					}
				}
				if ((!this.fromClick)
				&& (Config.ReaderSec.iClickOverPageAnimType != 6)) {
					animationType = Config.ReaderSec.iClickOverPageAnimType;
				}
				if ((localCanvas = surfaceHolder.lockCanvas()) != null)
				{
					int alpha;
					switch (animationType) {
						case 0: { //覆盖
							if (this.forward) {
								localCanvas.save();
								localCanvas.clipRect(0.0f, 0.0f, this.viewWidth - currX, 
										this.viewHeight, Region.Op.XOR);
								localCanvas.drawBitmap(this.pageBitmaps[bufferIndex],
										0.0f, 0.0f, null);
								localCanvas.clipRect(0.0f, 0.0f, this.viewWidth - currX, 
										this.viewHeight, Region.Op.REPLACE);
								localCanvas.drawBitmap(this.pageBitmaps[backIndex], -currX, 0.0F, null);
								localCanvas.restore();
								drawShadow(localCanvas, viewWidth - currX, true);
							} else {
								localCanvas.save();
								localCanvas.clipRect(0.0f, 0.0f, currX, viewHeight, Region.Op.XOR);
								localCanvas.drawBitmap(this.pageBitmaps[this.backIndex], 0.0f, 0.0f, null);
								localCanvas.clipRect(0.0f, 0.0f, currX, this.viewHeight, Region.Op.REPLACE);
								localCanvas.drawBitmap(this.pageBitmaps[bufferIndex], currX - viewWidth, 0.0f, null);
								localCanvas.restore();
								drawShadow(localCanvas, currX, true);
							}
						}
						break;
					case 1: {
							controller.drawCurl(localCanvas, currX, currY);
						}
						break;
					case 2: { //平移
							if (this.forward) {
								localCanvas.drawBitmap(this.pageBitmaps[this.backIndex], -currX, 0.0F, null);
								localCanvas.drawBitmap(this.pageBitmaps[this.bufferIndex], viewWidth - currX, 0.0F, null);
							} else if (currX >= viewWidth) {
								localCanvas.drawBitmap(this.pageBitmaps[this.bufferIndex], 0.0f, 0.0f, null);
							} else {
								localCanvas.drawBitmap(this.pageBitmaps[this.bufferIndex], currX - viewWidth, 0.0f, null);
								localCanvas.drawBitmap(this.pageBitmaps[this.backIndex], currX, 0.0f, null);
							}
						}
						break;
					case 3: { //渐隐
							if (animPaint == null) animPaint = new TextPaint(pageLayout.normalPaint);
							localCanvas.drawBitmap(pageBitmaps[bufferIndex], 0.0f, 0.0f, null);
							alpha = (int) (255.0f - currX * 1.8f);
							if (alpha < 0) alpha = 0; //全透明
							animPaint.setAlpha(alpha);
							localCanvas.drawBitmap(pageBitmaps[backIndex], 0.0f, 0.0f, animPaint);
						}
						break;
					case 4: { //竖向覆盖
							if (this.forward) {
								localCanvas.save(); //保存之前画布的状态
								localCanvas.clipRect(0.0f, 0.0f, this.viewWidth, this.viewHeight - currY, Region.Op.XOR);
								localCanvas.drawBitmap(this.pageBitmaps[bufferIndex], 0.0f, 0.0f, null);
								localCanvas.clipRect(0.0f, 0.0f, this.viewWidth, this.viewHeight - currY, Region.Op.REPLACE);
								localCanvas.drawBitmap(this.pageBitmaps[backIndex], 0.0f, -currY, null);
								localCanvas.restore();
								drawShadow(localCanvas, this.viewHeight - currY, false);
							}
							else {
								localCanvas.save();
								localCanvas.clipRect(0.0f, 0.0f, this.viewWidth, currY, Region.Op.XOR);
								localCanvas.drawBitmap(this.pageBitmaps[backIndex], 0.0f, 0.0f, null);
								localCanvas.clipRect(0.0f, 0.0f, this.viewWidth, currY, Region.Op.REPLACE);
								localCanvas.drawBitmap(this.pageBitmaps[bufferIndex], 0.0f, currY - this.viewHeight, null);
								localCanvas.restore();
								drawShadow(localCanvas, currY, false);
							}							
						}
						break;
					default:
						break;
					}
					surfaceHolder.unlockCanvasAndPost(localCanvas);
				}
			} else if ((Config.ReaderSec.iReadMode != 0) && 
						(Config.ReaderSec.iReadMode != 3)) {
				if (this.animState == 3) {
					currX = this.scroller.getCurrX();
					currY = this.scroller.getCurrY();
					invalidate();
					drawFrame(currX, currY);
				} else {
					currY = this.scroller.getCurrY();
					this.dragDistance = (currY - this.flingDistance);
					invalidate();
					drawPage(false);
					this.flingDistance = currY;
				}
			} else {
				currX = this.scroller.getCurrX();
				currY = this.scroller.getCurrY();
				invalidate();
				drawFrame(currX, currY);
			}
		} else { //滚动结束
			if (this.animState == 1) {
				if (this.forward) {
					pageTurner.onSizeChanged(1, 0);
				} else {
					pageTurner.onSizeChanged(0, 1);
				}
				advancePageState();
			} else if (this.animState == 3) {
				if (this.pageIndex == 0) {
					this.backIndex = this.bufferIndex;
					this.bufferIndex = (this.bufferIndex + 1) % 2; //0,1
				}
			}
			this.animState = 0;
		}
	}
	
	public final void resetScrollY() {
		scroller.setFinalY(0);
	}
	
	public final void reloadAtOffset(int offset) {
		layoutPage();
		pageLayout.rebuildItems();
		buildPageIndex();
		computeLastLine();
		for (int i = 0; i < pageRanges.size(); i++) {
			TextItem item = pageLayout.items.get(pageRanges.get(i).endIndex);
			int start = item.offset;
			if (offset < item.length() + start) {
				chapterIndex = i;
				break;
			}
		}
		rebuildPageLayout();
		dragDistance = 0.0F;
		lastDirection = Integer.MIN_VALUE;
		this.bookKey = "";
		animating2 = false;
		this.clickedBack = false;
	}
	
	public final void selectRangeInPage(int start, int end) {
		boolean found = false;
		int line = pageRanges.get(chapterIndex).startIndex;
		int total = 0;
		for (; line <= pageRanges.get(chapterIndex).endIndex; line++) {
			TextItem item = pageLayout.items.get(line);
			if (!item.isImage() && !item.isPlaceholder()) {
				total += item.length();
				if (!found && start < total) {
					selStartLine = line - pageRanges.get(chapterIndex).startIndex;
					selStart = item.length() - (total - start);
					found = true;
				}
				if (end <= total) {
					endPage = line - pageRanges.get(chapterIndex).startIndex;
					endPageOffset = item.length() - (total - (end - 1));
					break;
				}
			}
		}
		advancePageState();
	}
	
	public final void setLastClickTime(long time) {
		this.lastClickTime = time;
		timeSet = true;
	}
	
	public final void selectRange(int paramInt1, int paramInt2) {
		int length = 0;
		Iterator<TextItem> localIterator = pageLayout.items.iterator();
		int cursor = 0;
		while (true) {
			if (!localIterator.hasNext()) {
				cursor = 0;
				break;
			}
			TextItem item = localIterator.next();
			if ((!item.isPlaceholder())) {
				int start = item.offset; //当前段所在的开始位置
				if (paramInt1 < item.length() + start) {
					break;
				}
			}
			cursor++;
		}
		selStart = -1;
		selStartLine = -1;
		int itemCount = pageLayout.items.size();
		selStartLine = cursor;
		for (int j = cursor; j < itemCount; j++) {
			TextItem item = pageLayout.items.get(j);
			if ((!item.isPlaceholder())) {
				if (j == cursor) {
					selStart = (paramInt1 - item.offset);
					if (selStart + paramInt2 <= item.length()) {
						endPage = selStartLine;
						endPageOffset = (selStart + paramInt2 - 1);
						break;
					}
					length = item.length() - selStart + length;
				} else {
					if (paramInt1 + paramInt2 <= item.offset + item.length()) {
						endPage = j;
						endPageOffset = (paramInt2 - length - 1);
						break;
					}
					length = item.length() + length;
				}
			}
		}
		selStartLine -= pageRanges.get(chapterIndex).startIndex;
		endPage -= pageRanges.get(chapterIndex).startIndex;
		advancePageState();
	}
	
	public final void applyStyle(TextStyle style) {
		pageLayout.applyStyle(style);
	}
	
	public final void setItalic(boolean italic) {
		if (italic) {
			pageLayout.normalPaint.setTextSkewX(-0.25F);
			pageLayout.boldPaint.setTextSkewX(-0.25F);
		} else {
			pageLayout.normalPaint.setTextSkewX(0.0F);
			pageLayout.boldPaint.setTextSkewX(0.0F);
		}
	}
	
	// 把当前排版参数拼成一个键，与传入的键比较
	public final boolean matchesLayoutKey(long key) {
		return key == 0L + (this.paddingTop + bottomPadding) + ((long) fontSize << 8)
				+ ((long) lineHeight << 16) + ((long) titleLineHeight << 24)
				+ (Config.ReaderSec.iCharDistance + 50L << 32) + ((long) paragraphSpacing << 40)
				+ ((long) getResources().getConfiguration().orientation << 48);
	}
	
	public final void onTouchDrag(MotionEvent paramMotionEvent) {
		float f;
		if (this.autoReadEnabled) {
			if(this.dirty) {
				f = paramMotionEvent.getY() - this.touchPoint.y;
				if (Math.abs(f) > Config.ReaderSec.iFontHeight * 2) {
					if (f > 0.0f) {
						this.animateScroll = false;
						this.animState = 3;
						this.turnForward = false;
						this.scroller.startScroll(0, (int) paramMotionEvent.getY(), 0, (int) (this.viewHeight - f), Config.ReaderSec.iAnimTime);
						invalidate();
					} else {
						this.autoReadEnabled = false;
						this.animating2 = false;
						this.clickedBack = false;
						this.animateScroll = false;
						this.animState = 3;
						this.turnForward = true;
						this.scroller.startScroll(0, (int) paramMotionEvent.getY(), 0, (int)(-(f + viewHeight)), Config.ReaderSec.iAnimTime);
						invalidate();
					}
				} else {
					this.autoReadEnabled = (f < 0.0f);
					if(!this.autoReadEnabled) {
						this.clickedBack = false;
						this.animating2 = false;
					}
					drawFrame();
				}
			}
		} else if((this.animating2) || (this.clickedBack)) {
			f = paramMotionEvent.getY() - this.touchPoint.y;
			if (Math.abs(f) > Config.ReaderSec.iFontHeight * 2) {
				if (f > 0.0f) {
					this.animateScroll = false;
					this.animState = 3;
					this.turnForward = false;
					forward = false;
					this.scroller.startScroll(0, (int) paramMotionEvent.getY(), 0, (int) (this.viewHeight - f), Config.ReaderSec.iAnimTime);
					invalidate();
				} else {
					if(((TextReader) getContext()).isLastPage(false)) {
						drawFrame();
						return;
					}
					this.autoReadEnabled = false;
					this.animating2 = false;
					this.clickedBack = false;
					this.animateScroll = false;
					this.animState = 3;
					this.turnForward = true;
					forward = true;
					this.scroller.startScroll(0, (int) paramMotionEvent.getY(), 0, (int)(-(f + viewHeight)), Config.ReaderSec.iAnimTime);
					invalidate();
				}
				this.postDelayedFlip();
			} else {
				drawFrame();
			}
		}
	}
	
	public final void setBold(boolean bold) {
		pageLayout.normalPaint.setFakeBoldText(bold);
	}
	
	public final BookMeta.MBookStoreStyle getStoreStyleAt(int x, int y) {
		return batchOrderRect != null && batchOrderRect.contains(x, y) ? BookStoreLinks.bannerStyle : null;
	}
	
	public final Bitmap getCacheBitmap() {
		return background;
	}
	
	public final void jumpToOffset(int offset) {
		layoutPage();
		pageLayout.rebuildItems();
		buildPageIndex();
		computeLastLine();
		for (int i = 0; i < pageRanges.size(); i++) {
			TextItem item = pageLayout.items.get(pageRanges.get(i).endIndex);
			int start = item.offset;
			if (offset < item.length() + start) {
				chapterIndex = i;
				break;
			}
		}
		rebuildPageLayout();
		dragDistance = 0.0F;
		lastDirection = Integer.MIN_VALUE;
		this.bookKey = "";
		resetTouchState();
	}
	
	public final void resetAtOffset(int offset) {
		layoutPage();
		pageLayout.rebuildItems();
		buildPageIndex();
		computeLastLine();
		for (int i = 0; i < pageRanges.size(); i++) {
			TextItem item = pageLayout.items.get(pageRanges.get(i).endIndex);
			int start = item.offset;
			if (offset < item.length() + start) {
				chapterIndex = i;
				break;
			}
		}
		rebuildPageLayout();
		dragDistance = 0.0F;
		autoReadStartY = 0.0F;
		lastDirection = Integer.MIN_VALUE;
		this.bookKey = "";
		animating2 = false;
		this.clickedBack = false;
		longPressed = false;
		moved = false;
		pageIndex = 0;
		autoFlipForward = false;
		resetTouchState();
		advancePageState();
	}
	
	public final void setAntiAlias(boolean antiAlias) {
		pageLayout.normalPaint.setAntiAlias(antiAlias);
		pageLayout.boldPaint.setAntiAlias(antiAlias);
	}

	public final int getTapZoneAt(int i, int j) {
		return hotRect.contains(i, j) ? pageIndex : 0;
	}
	
	public final void updateClock() {
		clockTime.setToNow();
		timeText = clockTime.format("%H:%M");
		if (isDragEnabled && !paused && scroller.isFinished() && !animating && !dirty && !isTurnModeActive()) {
			drawReadInfo();
			drawFrame();
		}
	}
	
	public final void setTextSize(int size) {
		pageLayout.setTextSize(size);
		textDescent = underlineStyle != 0 && underlineStyle != 5
				? pageLayout.paintFor((byte) 0).descent() + 4.0F
				: pageLayout.paintFor((byte) 0).descent();
		computeLineCount();
		paragraphGap = (paragraphSpacing + lineHeight) * 1;
	}
	
	public final void setParagraphIndent(boolean indent) {
		pageLayout.setParagraphIndent(indent);
	}
	
	public final void updatePageInfo() {
		if (pageRanges.size() <= 0) {
			infoBuilder.setLength(0);
			infoBuilder.append("0/0");
		} else {
			PageRange range = pageRanges.get(chapterIndex);
			infoBuilder.setLength(0);
			infoBuilder.append(range.groupIndex);
			infoBuilder.append('/');
			infoBuilder.append(range.groupSize);
		}
		pageHandler.sendEmptyMessage(110000);
	}
	
	public final void setTextColor(int color) {
		pageLayout.setTextColor(color);
	}
	
	public final boolean hitsBottomRect(int x, int y) {
		return bottomTouchRect == null ? false : bottomTouchRect.contains(x, y);
	}

	public final void clearPageCache() {
		if (!paused) {
			pageLayout.items.clear();
			// the pages go with their lines, so nothing is drawn from a stale page
			pageRanges.clear();
			advancePageState();
		}
	}
	private Rect actionRect;
	private Rect extraRect;
	private boolean interrupted;
	public boolean onLastPage;
	private int markLine;
	private int pageTop;
	private int pageBottom;
	private int pageLeft;
	private int bottomBarLinePadding;
	float dragOffset;
	private int textSize;
	private float lineHeightScale;
	private float lineSpacingScale;
	public boolean onEdgePage;
	private int savedFlaggedLineCount;
	private int savedLineCount;
	boolean dragging;
	boolean flinging;
	int autoScrollY;
	private boolean suspended = false;
	private int pendingOpenOffset = Integer.MIN_VALUE;
	boolean pageChanged = false;
	public boolean recycled = false;
	private Rect yunKeRect = new Rect();
	private int flaggedLineCount = 0;
	private int lineCount = 0;
	private boolean slidingEnabled = true;

	public final boolean advancePage(boolean removeUntil) {
		boolean turned;
		if (!locked && !suspended) {
			if (pageIndex > 0) {
				if (((TextReader) getContext()).isLastPage(true)) {
					turned = false;
				} else {
					pageChanged = true;
					forward = true;
					onLastPage = true;
					onEdgePage = true;
					this.backIndex = this.bufferIndex;
					this.bufferIndex = (++this.bufferIndex) % 2;
					drawPage(-1);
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
							chapterIndex--;
						}
					} else {
						if (isPendingNext && pageAnimator.isAdShown()) {
							flaggedLineCount = 0;
							lineCount = 0;
							pageChanged = true;
							this.backIndex = this.bufferIndex;
							this.bufferIndex = (++this.bufferIndex) % 2;
							forward = true;
							isPendingNext = false;
							isPendingReturn = false;
							pageAnimator.setTouchEnabled(true);
							drawPage(pageAnimator);
							startAnimation(false);
							return true;
						}
						if (pageAnimator != null && !animating && markLine < pageLayout.items.size() - 1) {
							boolean flagged = pageLayout.items.get(markLine).paragraphEnd;
							if (flagged) {
								flaggedLineCount++;
							}
							lineCount++;
							if (pageAnimator.canShowAd(flagged, flaggedLineCount, lineCount)) {
								flaggedLineCount = 0;
								lineCount = 0;
								pageChanged = true;
								this.backIndex = this.bufferIndex;
								this.bufferIndex = (++this.bufferIndex) % 2;
								forward = true;
								isPendingNext = false;
								isPendingReturn = false;
								pageAnimator.setTouchEnabled(true);
								drawPage(pageAnimator);
								startAnimation(false);
								return true;
							}
							pageAnimator.tryShowAd(flaggedLineCount, lineCount);
						}
					}
				} else {
					resetTouchState();
				}
				onLastPage = false;
				onEdgePage = false;
				autoReadEnabled = false;
				pageTurner.onSizeChanged(1, 0);
				if (chapterIndex >= pageRanges.size() - 1) {
					onLastPage = true;
				}
				if (onLastPage) {
					if (!locked && !suspended) {
						if (isTurnModeActive()) {
							pageAnimator.setTouchEnabled(false);
						}
						pageChanged = true;
						forward = true;
						this.backIndex = this.bufferIndex;
						this.bufferIndex = (++this.bufferIndex) % 2;
						if (((TextReader) getContext()).isLoading2 && ((TextReader) getContext()).isLastPage(false)) {
							drawEndPage(1, -1);
							startAnimation(false);
						} else {
							drawPage(-1);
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
						drawPage(true);
					}
					chapterIndex++;
					dragOffset = 0.0F;
					dragDistance = 0.0F;
					pageChanged = true;
					this.backIndex = this.bufferIndex;
					this.bufferIndex = (++this.bufferIndex) % 2;
					forward = true;
					if (isTurnModeActive()) {
						isPendingReturn = true;
						isPendingNext = false;
						pageAnimator.setTouchEnabled(false);
					} else if (isPendingReturn) {
						isPendingReturn = false;
						pageAnimator.reset();
					}
					advancePage();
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
		shadowColor = Color.argb(0x40, r, g, b);
		pageDirty[0] = true;
		pageDirty[1] = true;
		pageDirty[2] = true;
	}

	public final void flipPage(boolean toNext) {
		pageTurner.onReset();
		if (!toNext) {
			if (isTurnModeActive()) {
				flaggedLineCount = savedFlaggedLineCount;
				savedFlaggedLineCount = 0;
				lineCount = savedLineCount;
				savedLineCount = 0;
				isPendingNext = true;
				isPendingReturn = false;
				pageAnimator.setTouchEnabled(false);
				this.backIndex = this.bufferIndex;
				this.bufferIndex = (++this.bufferIndex) % 2;
				drawPageContent();
				drawFrame();
			} else if (pageIndex != 0) {
				this.forward = false;
				this.backIndex = this.bufferIndex;
				this.bufferIndex = (++this.bufferIndex) % 2;
				drawFrame();
			} else if (isPendingReturn) {
				chapterIndex--;
				isPendingNext = false;
				isPendingReturn = false;
				pageAnimator.setTouchEnabled(true);
				this.backIndex = this.bufferIndex;
				this.bufferIndex = (++this.bufferIndex) % 2;
				drawPage(pageAnimator);
				drawFrame();
			} else {
				chapterIndex--;
				this.forward = false;
				this.backIndex = this.bufferIndex;
				this.bufferIndex = (++this.bufferIndex) % 2;
				drawPageContent();
				drawFrame();
			}
		} else if (isTurnModeActive()) {
			flaggedLineCount = savedFlaggedLineCount;
			savedFlaggedLineCount = 0;
			lineCount = savedLineCount;
			savedLineCount = 0;
			isPendingNext = false;
			isPendingReturn = true;
			pageAnimator.setTouchEnabled(false);
			this.backIndex = this.bufferIndex;
			this.bufferIndex = (++this.bufferIndex) % 2;
			drawPageContent();
			drawFrame();
		} else if (pageIndex != 0) {
			this.forward = false;
			this.backIndex = this.bufferIndex;
			this.bufferIndex = (++this.bufferIndex) % 2;
			drawFrame();
		} else if (isPendingNext) {
			chapterIndex++;
			isPendingNext = false;
			isPendingReturn = false;
			pageAnimator.setTouchEnabled(true);
			this.backIndex = this.bufferIndex;
			this.bufferIndex = (++this.bufferIndex) % 2;
			drawPage(pageAnimator);
			drawFrame();
		} else {
			chapterIndex++;
			this.forward = true;
			this.backIndex = this.bufferIndex;
			this.bufferIndex = (++this.bufferIndex) % 2;
			drawPageContent();
			drawFrame();
		}
	}

	public final boolean isInActionRect(int x, int y) {
		return actionRect == null ? false : actionRect.contains(x, y);
	}

	public final void redrawTopInfo() {
		if (Config.ReaderSec.iTopReadInfo) {
			boolean flag = false;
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
			((TextReader) getContext()).closeReader();
		}
	}

	public final void redrawBottomInfo() {
		if (Config.ReaderSec.iBottomReadInfo) {
			boolean redraw = false;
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

	public final void setAutoPlaying(boolean auto) {
		this.backIndex = this.bufferIndex;
		this.bufferIndex = (++this.bufferIndex) % 2;
		if (auto) {
			autoReadEnabled = true;
			isAutoPlaying = true;
			drawBookInfo(-1);
		} else {
			autoReadEnabled = false;
			isAutoPlaying = false;
			drawPageContent();
		}
		drawFrame();
	}

	public final void openStorePage(int type) {
		locked = false;
		suspended = false;
		interrupted = false;
		pageIndex = type;
		if (((TextReader) getContext()).getOnlineType() == 1) {
			bodyText = StoreRecords.storeUrl;
		} else {
			bodyText = BookStoreLinks.message;
		}
		bookKey = bodyText;
		layoutReadInfo();
		pageChanged = true;
		if (Config.ReaderSec.iReadMode != 1) {
			this.backIndex = this.bufferIndex;
			this.bufferIndex = (++this.bufferIndex) % 2;
		}
		forward = true;
		onLastPage = true;
		onEdgePage = true;
		computeLastLine();
		drawOrderPage();
		drawFrame();
	}

	public final boolean hasNextPage() {
		return pageLayout.items != null && pageLayout.items.size() > 0;
	}

	public final boolean advancePageSilently(boolean removeUntil) {
		boolean turned;
		if (!locked && !suspended) {
			if (pageIndex > 0) {
				this.backIndex = this.bufferIndex;
				this.bufferIndex = (++this.bufferIndex) % 2;
				forward = true;
				drawPage(-1);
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
						chapterIndex--;
					}
				} else {
					if (isPendingNext && pageAnimator.isAdShown()) {
						this.backIndex = this.bufferIndex;
						this.bufferIndex = (++this.bufferIndex) % 2;
						forward = true;
						isPendingNext = false;
						isPendingReturn = false;
						pageAnimator.setTouchEnabled(true);
						drawPage(pageAnimator);
						return true;
					}
					if (pageAnimator != null && markLine < pageLayout.items.size() - 1) {
						boolean flagged = pageLayout.items.get(markLine).paragraphEnd;
						if (flagged) {
							flaggedLineCount++;
						}
						lineCount++;
						if (pageAnimator.canShowAd(flagged, flaggedLineCount, lineCount)) {
							savedFlaggedLineCount = flaggedLineCount;
							savedLineCount = lineCount;
							flaggedLineCount = 0;
							lineCount = 0;
							this.backIndex = this.bufferIndex;
							this.bufferIndex = (++this.bufferIndex) % 2;
							forward = true;
							isPendingNext = false;
							isPendingReturn = false;
							pageAnimator.setTouchEnabled(true);
							drawPage(pageAnimator);
							return true;
						}
						pageAnimator.tryShowAd(flaggedLineCount, lineCount);
					}
				}
				onLastPage = false;
				onEdgePage = false;
				autoReadEnabled = false;
				pageTurner.onSizeChanged(1, 0);
				if (chapterIndex >= pageRanges.size() - 1) {
					onLastPage = true;
				}
				if (onLastPage) {
					if (!animating) {
						if (locked || suspended) {
							return false;
						}
						if (pageAnimator != null) {
							pageAnimator.setTouchEnabled(false);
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
							drawPage(-1);
						}
					}
					turned = true;
				} else {
					chapterIndex++;
					dragOffset = 0.0F;
					dragDistance = 0.0F;
					this.backIndex = this.bufferIndex;
					this.bufferIndex = (++this.bufferIndex) % 2;
					forward = true;
					if (isTurnModeActive()) {
						isPendingReturn = true;
						isPendingNext = false;
						pageAnimator.setTouchEnabled(false);
					} else if (isPendingReturn) {
						isPendingReturn = false;
						pageAnimator.reset();
					}
					drawPageContent();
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
		int out = 0;
		int idx = pageRanges.get(chapterIndex).startIndex;
		int x = 0;
		while (idx <= pageRanges.get(chapterIndex).endIndex) {
			TextItem item = pageLayout.items.get(idx);
			if (!item.isPlaceholder()) {
				if (!item.isPlaceholder()) {
					x += item.length();
					if (index < x) {
						out = (pageRanges.get(chapterIndex).endIndex + 1 - idx << 16) | ((item.length() - (x - index)));
						break;
					}
				}
			}
			idx++;
		}
		return out;
	}

	public final void recycleResources() {
		recycled = true;
		pageLayout.release();
		for (Bitmap bitmap : pageBitmaps) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		background = null;
		if (controller != null) {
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
		if (Config.ReaderSec.iAutoReadType != 0 && Config.ReaderSec.iAutoReadType != 1
				&& Config.ReaderSec.iAutoReadType == 2) {
			autoReadCounter = Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType];
			if (next) {
				if (!advancePage(false)) {
					((TextReader) getContext()).closeBook();
				}
			} else {
				if (!turnPage(true, false)) {
					((TextReader) getContext()).closeBook();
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
		int index = pageRanges.get(chapterIndex).startIndex - 1;
		for (; index >= 0; --index) {
			TextItem line = pageLayout.items.get(index);
			if (line.isTitle()) {
				break;
			}
		}
		int size = pageLayout.items.size();
		if (index < size) {
			index++;
			for (; index < size; index++) {
				TextItem line = pageLayout.items.get(index);
				if (!PageLayout.isTitleStyle(line.style)) {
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
		if (recycled) return;
		DebugLog.logWithCaller(">>>>>>>>>>>surfaceChanged width = " + width + " height = " + height);
		synchronized (this) {
			if (isDragEnabled && contentWidth2 == width) {
				if (viewHeight != height) {
					if (supportsFullscreen()) {
						int adjust = AppUtils.getNavigationBarHeight(getContext());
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
					// Repaginate for the new height, then return to the page holding pageStartIndex.
					chapterIndex = indexOfPageRange(pageStartIndex);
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
				pageLayout.setViewSize(viewWidth - paddingLeft * 2, viewHeight - paddingTop - bottomPadding - bottomBarHeight - topInfoHeight - bottomExtraHeight);
				((TextReader) getContext()).exitSelectMode();
				if (pendingOpenOffset == Integer.MIN_VALUE) {
					advancePageState();
				} else {
					resetAtOffset(pendingOpenOffset);
					pendingOpenOffset = Integer.MIN_VALUE;
				}
				isDragEnabled = true;
			}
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
		// none while the book's first lines come in on the background thread, before a page is made
		if (pageLayout.items == null || pageRanges.isEmpty()) {
			return null;
		}
		// Returns the first non-hidden line at or after pageStartIndex, else the nearest non-hidden
		// line before it, else null.
		if (pageStartIndex < 0 || pageStartIndex >= pageLayout.items.size()) {
			return null;
		}
		for (int i = pageStartIndex; i < pageLayout.items.size(); i++) {
			TextItem line = pageLayout.items.get(i);
			if (!line.isPlaceholder()) {
				return line;
			}
		}

		TextItem line;

		for (int i = pageStartIndex - 1; i >= 0; i--) {
			line = pageLayout.items.get(i);
			if (!line.isPlaceholder()) {
				return line;
			}
		}

		return null;
	}

	public final TextItem getLastVisibleLine() {
		if (pageLayout.items.size() > 0) {
			int idx = pageRanges.get(chapterIndex).endIndex;
			int size = pageLayout.items.size();
			if (idx >= size) {
				idx = size - 1;
			}

			for (int i = idx; i >= 0; i--) {
				TextItem line = pageLayout.items.get(i);
				if (!line.isPlaceholder()) {
					return line;
				}
			}
		}

		return null;
	}

	public final void prepareFlip() {
		pageLayout.removeFirstPage();
	}

	public final void finishFlip() {
		pageLayout.removeLastPage();
	}

	public final void loadThemeResources() {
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
			// releaseIcon is expected to be set whenever bodyTintDrawable is. Both are tinted
			// with SRC_IN, so only their alpha shapes keep the new color.
			releaseIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			bodyTintDrawable.setColorFilter(getMaskColor(), PorterDuff.Mode.SRC_IN);
		}
	}

	public final void rebuildPageLayout() {
		// Underline style 5 is passed to the layout as a flag, and pageStartIndex keeps the position
		// across the relayout.
		pageLayout.setAlternate(underlineStyle == 5, pageStartIndex, isHighlighted);
	}
	
}
