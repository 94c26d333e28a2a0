package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathEffect;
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
import com.fenneLin.bookstore.OrderInfo;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.pagination.PageLayout;
import com.fenneLin.pagination.PageRange;
import com.fenneLin.pagination.PageRegion;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.AppPaths;
import common.app.base.text.StringUtils;
import java.util.ArrayList;
import java.util.List;

final public class PageView extends SurfaceView implements SurfaceHolder.Callback, ReaderCallback{	
		public boolean isAutoPlaying = false;
	/** 宽 */
	public int viewWidth;
	/** 内容宽度 */
	public int contentWidth2;
	/** 高 */
	public int viewHeight;	
	public int currentPage;
	
	public int currentDrawIndex;
	public int pageCount;
	
	Bitmap[] pageBitmaps;
	private Canvas[] pageCanvases;
	
	PageAnimator controller;
	private Drawable hintIcon = null;

	public boolean isSelecting;
	public boolean isScrollMode;
	public boolean isImageMode;
	public int orderStatus;
	public int fontSize;
	public int paddingTop;
	public int bottomPadding;
	public boolean isDragEnabled;
	public boolean paused;

	private Handler uiHandler;
	private boolean surfaceReady;
	private int lastDirection;
	float flipProgress;
	private ImageView adImageView;
	private Bitmap background;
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
	float dragDistance;
	private int lastLineIndex;
	private float lastLineOffset;
	private BitmapDrawable dayEdgeDrawable;
	private BitmapDrawable nightEdgeDrawable;
	private PageEffect pageEffect;
	private int accentColor;
	private float extraSpacing;
	private int lineHeight;
	private int bottomGap;
	private float zoomScale;
	private int indentWidth;
	private int imageSpacing;
	private float imageScale;
	private float touchStartX;
	private float batteryLevel;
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
	private int shadowColor;
	private int underlineStyle;
	private boolean isHighlighted;
	private Path path;
	private PathEffect dashEffect;
	private PathEffect dashEffect2;
	private PathEffect dashDotEffect;
	private boolean[] pageDirty;
	private Rect pageRect;
	int bufferIndex;
	int backIndex;
	private Matrix imageMatrix;
	private ArrayList<PageRange> pageRanges;
	private int chapterIndex;
	private int bottomExtraHeight;
	private int chapterStart;
	boolean animateScroll;
	private Handler pageHandler;
	boolean autoPagingEnabled;
	PointF touchPoint;
	private int selStart;
	private int selStartLine;
	private int beginPageOffset;
	private int endPage;
	private boolean selectStart;
	private boolean selectEnd;
	private Drawable leftDecor;
	private Drawable bottomHandle;
	private boolean forceRedraw;
	private RectF selectionRect;
	private int firstItemIndex;
	private int lastItemIndex;
	MotionEvent lastEvent;
	private Drawable dayBackgroundDrawable;
	private Drawable nightBackgroundDrawable;
	private int[] dayTextColors;
	private int[] nightTextColors;
	private List<PageRegion> clickAreas;
	private boolean timeSet;
	private long lastClickTime;
	private StringBuilder infoBuilder;
	private int pageNumber;
	private Rect pageMarginRect;
	private Rect contentRect;
	private Rect bottomBoxRect;
	private Rect bottomBoxPadRect;
	private float topInfoBaseline;
	private Time clockTime;
	private String bookKey;
	private String bodyText;
	private String chapterTitle;
	private int[] locationBuffer;
	private String emptyText;
	boolean forward;
	private int charTurnCount;
	private int lineTurnCount;
	private boolean pendingReturnChapter;
	private boolean pendingNextChapter;
	private WebAdController adController;
	private boolean drawEnabled;
	private boolean fromClick;
	private Handler messageHandler;
	Scroller scroller;
	SurfaceHolder surfaceHolder;
	private String timeText;
	private PageLayout pageLayout;
	private TextPaint textPaint;

	 /**
	  * True when any of name, author, id, cover URL or intro is blank; a null bookMeta throws.
	  */
	 public static boolean isInfoIncomplete(BookMeta.MBookSimpleInfo bookMeta)
	    {
	        return StringUtils.isBlank(bookMeta.bookName)
	                || StringUtils.isBlank(bookMeta.author)
	                || StringUtils.isBlank(bookMeta.bookId)
	                || StringUtils.isBlank(bookMeta.coverUrl)
	                || StringUtils.isBlank(bookMeta.intro);
	    }
	float scrollOffset;
	private void adjustScroll()
	{
		boolean found = true;
		int newStart = 0;
		if (this.dragDistance != 0.0f)
		{
			int i = this.pageLayout.lines.size();
			int n = this.pageStartIndex;
			float f2 = this.extraSpacing;
			// Consume the pending drag: fold the current sub-line offset into it so the walk below
			// starts from the top of line pageStartIndex.
			this.dragDistance -= this.scrollOffset2;
			if (this.dragDistance > 0.0F)
			{
				// Forward drag already at or past the last reachable start (line lastLineIndex,
				// offset lastLineOffset): drop the drag and keep the position.
				if (forward && ((n > lastLineIndex) || ((n == lastLineIndex) && (this.scrollOffset2 <= lastLineOffset))))
				{
					this.dragDistance = 0.0F;
					return;
				}
				float f3 = 0.0F;
				// Walk lines downward, adding each line's height plus its gap (bottomGap after a
				// last line, lineHeight otherwise, indentWidth if indented, plus extraSpacing),
				// until the running total passes the drag distance.
				while (true)
				{
					if (n >= i)
					{
						found = false;
						break;
					}
					TextItem obj = this.pageLayout.lines.get(n);
					f3 = obj.height + f3;
					if (f3 > this.dragDistance)
					{
						// The drag ends inside line n; the offset is how far past the top of that
						// line the view now sits. With heights 30 and a 10 gap, a drag of 45 lands
						// in the second line at offset 40 - 45 + 30 = 25 below... giving f3 = 70,
						// so 70 - 30 - 45 = -5.
						this.scrollOffset2 = (f3 - obj.height - this.dragDistance);
						break;
					}
					int m = obj.isLastLine ? bottomGap : lineHeight;
					f3 += (obj.hasIndent() ? indentWidth : 0) + m + f2;
					n++;
				}
				if (!found)
				{
					// Ran off the end of the layout without passing the drag distance, so the
					// offset is clamped to 0 unless the total still exceeds it.
					this.scrollOffset2 = f3 > this.dragDistance ? f3 - this.dragDistance : 0.0F;
				}
				// When scrolling forward, never start beyond the last reachable line and offset;
				// clamp to them instead.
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
				// Backward drag: walk lines upward from the one above the current start,
				// subtracting gap first and then height, until the running total drops below the
				// (negative) drag distance.
				int k = n - 1;
				float f1 = 0.0F;
				boolean hit = false;
				while (k >= 0)
				{
					TextItem obj = this.pageLayout.lines.get(k);
					float f4 = (obj.isLastLine ? bottomGap : lineHeight) + (obj.hasIndent() ? indentWidth : 0) + f2;
					f1 -= f4;
					if (f1 < this.dragDistance)
					{
						// The drag ends within the gap of line k, so the new start is the line
						// after it, with the remaining part of the gap as offset.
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
					// Reached the first line without covering the drag; newStart stays 0, so the
					// view snaps to the top of the layout.
					this.scrollOffset2 = f1 < this.dragDistance ? f1 - this.dragDistance : 0.0F;
				}
			}
			// The drag is always cleared here, so a second call with no new drag leaves the
			// position unchanged.
			this.pageStartIndex = newStart;
			this.dragDistance = 0.0F;
		}
	}

	float scrollOffset2;

	private boolean autoReadEnabled = false;
	
	int autoReadCounter;
	
	private Runnable hideHintRunnable;

	private boolean autoReadPaused;

	private Rect hotRect;

	private Rect batchOrderRect;

	private Rect coverRect;

	private Rect adRect;

	private boolean sizeChanged;

	private Bitmap edgeBitmap;
	private Canvas edgeCanvas;
	private GradientDrawable backShadow;
	private RectF contentBounds;
	private int topInfoHeight;
	GradientDrawable shadowDrawable;
	GradientDrawable leftShadow;
	int pageDirection;
	private int headerHeight;
	private int activePointerId;
	/**
	 * width and height are the view size in pixels. Fields are set before the PageLayout is built,
	 * because its text area is derived from the padding and bar heights set here.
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
		textColor = -16777216;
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
		// Integer.MIN_VALUE marks "not set yet" for both the chapter start and the last flip
		// direction.
		chapterStart = 0x80000000;
		animateScroll = false;
		lastDirection = 0x80000000;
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
		contentRect = new Rect();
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
		// Drawing goes through the SurfaceHolder, so the normal onDraw pass is switched off.
		setWillNotDraw(true);
		scroller = new Scroller(getContext());
		applyEdgeSettings();
	
		controller = new PageAnimator(this);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		// Format 4 is PixelFormat.RGB_565, matching the edge bitmap's config.
		surfaceHolder.setFormat(4);
		// Two page buffers with matching canvases, indexed by bufferIndex; pageDirty has a third
		// slot that tracks the edge bitmap.
		pageBitmaps = new Bitmap[2];
		pageCanvases = new Canvas[2];
		
		clockTime.setToNow();
		timeText = clockTime.format("%H:%M");

		// The text area is the view width less one fontSize of margin on each side, and the view
		// height less the top padding, bottom padding and the header and footer bars.
		pageLayout = new PageLayout(viewWidth - 2 * fontSize, viewHeight - paddingTop - bottomPadding - bottomBarHeight - topInfoHeight - bottomExtraHeight);
		
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(null);
	}
	/**
	 * Draws the stacked page-edge strip between viewWidth and contentWidth2. The bitmap is rebuilt
	 * when its size no longer matches currentPage × viewHeight, and repainted when pageDirty[2] is
	 * set.
	 */
	private void drawPageEdge(Canvas canvas)
	{
		if(Config.ReaderSec.iPageEdgeOn)
		{
			boolean redraw = pageDirty[2];
			if(edgeBitmap == null || edgeBitmap.getWidth() != currentPage || edgeBitmap.getHeight() != viewHeight)
			{
				if(edgeBitmap != null)
					edgeBitmap.recycle();
				// Any old bitmap is recycled first, and the existing canvas is reused by
				// retargeting it to the new bitmap.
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
				if(Config.ReaderSec.iNightmode)
					backShadow = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{0xFF000000,0x00000000});
				else
					backShadow = new GradientDrawable(Orientation.LEFT_RIGHT, new int[]{0x7F000000,0x00000000});
				backShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				if(background != null)
				{
					// Three slices, each about a third of currentPage wide, are each inset by a
					// further dp at top and bottom so they look like stacked sheets. With
					// currentPage 30 the slice widths are 11, 10 and 9. The third inset never goes
					// below 1 px.
					int dp = AppUtils.dpToPx(getContext(), 1.5f);
					int pc = currentPage / 3;
					// Each slice copies the right-hand edge of the background so the sheets match
					// the page texture.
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
				// Only this path clears the flag, so the edge is repainted just once after each
				// change.
				pageDirty[2] = false;
			}
			Rect dst = new Rect(viewWidth, 0, contentWidth2, viewHeight);
			canvas.drawBitmap(edgeBitmap, null, dst, null);
		}
	}

	/**
	 * n is the x position when vertical is true and the y position otherwise. A 12 px fading
	 * shadow is drawn only when n lies strictly inside the view, and the drawable is created on
	 * first use.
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
	 * Fills the current back buffer with the background, then draws the ad over it. The controller
	 * must not be null. The edge strip is drawn once per dirty buffer.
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
			// Any read mode other than 1 is treated as reward mode; that mode shows the banner and
			// uses BookStoreLinks texts.
			boolean rewardMode = ((TextReader) getContext()).getReadMode() != 1;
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
			TextPaint paint = pageLayout.getPaint((byte) 31);
			pageLayout.getTextSize((byte) 31);
			AlignedTextView title = new AlignedTextView(getContext(), paint, pageRect.width(), 0);
			title.setTextPadding(margin, 0, margin, 0);
			title.setLineSpacing(lineHeight);
			title.setCenterAligned();
			title.setTextSizePx((float) pageLayout.getTextSize((byte) 31));
			title.setTextColor(accentColor);
			title.setText(bodyText);
			// Everything that follows is drawn relative to this translated origin. hotRect and
			// adRect are stored in page coordinates, so adRect is shifted back by top.
			int top = topInfoHeight + bottomExtraHeight + paddingTop + PageLayout.topOffset;
			canvas.translate(0.0F, top);
			title.onDraw(canvas);
			int lineY = (int) (title.getContentHeight(-1) + bottomGap + pageLayout.getTextSize((byte) 0) / 4.0F);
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
				// The banner is drawn only on screens at least 800 px tall.
				if (rewardMode && BookStoreLinks.banner != null && screenHeight >= 800)
				{
					if (adImageView == null)
					{
						adImageView = new ImageView(context);
					}
					// A null tag means no request is pending. The tag is set to 1 while the image
					// loads and cleared once it has been drawn, so the request is made only once.
					if (adImageView.getTag() == null)
					{
						adImageView.setTag(2131165211, BookStoreLinks.banner.imageUrl);
						if (!ImageCache.getInstance().loadFromCache(adImageView))
						{
							// Not cached yet: request it and draw the page without the banner.
							adImageView.setTag(Integer.valueOf(1));
							adImageView.setTag(2131165213, this);
							adImageView.setTag(2131165219, Integer.valueOf(320));
							ImageCache.getInstance().requestImage(adImageView, new Object[0]);
							break drawAd;
						}
					}
					Drawable drawable = adImageView.getDrawable();
					if (drawable != null)
					{
						adImageView.setTag(null);
						int adTop = rect.bottom + AppUtils.dpToPixels(10.0F);
						int intrinsicWidth = drawable.getIntrinsicWidth();
						int intrinsicHeight = drawable.getIntrinsicHeight();
						// Wide images are scaled down to the content width with their aspect ratio
						// kept. For example, a 640×200 image in a 300 px width becomes 300×93.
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
						adRect.offset(0, top);
						drawable.setBounds(rect);
						drawable.draw(canvas);
						if (Config.ReaderSec.iNightmode)
						{
							paint.setColor(0x7F000000);
							canvas.drawRect(rect, paint);
							paint.setColor(textColor);
						}
					}
				}
			}
			// Short non-fullscreen screens in reward mode push the buttons 30dp lower to make room
			// for the banner.
			int extraOffset = rewardMode && screenHeight <= 1280 && !Config.ReaderSec.iFullScreen ? AppUtils.dpToPixels(30.0F) : 0;
			int buttonHeight = AppUtils.dpToPixels(40.0F);
			// The main button sits three button heights above the page bottom. Its rect becomes
			// hotRect, the tap target.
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
			int buttonColor = AppUtils.colorWithAlpha(accentColor, 70);
			AlignedTextView orderButton = new AlignedTextView(getContext(), paint, rect.width(), rect.height());
			orderButton.setAlignment(4);
			orderButton.setFillColor(buttonColor);
			orderButton.setTextSizeSp(18.0F);
			orderButton.setTextColor(Config.ReaderSec.iNightmode ? -4144960 : -1);
			if (orderStatus == 1)
			{
				orderButton.setText("\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u5148\u5145\u503c");
			}
			else
			{
				orderButton.setText("\u786e\u8ba4\u8ba2\u8d2d");
			}
			canvas.translate(margin, buttonTop - top);
			orderButton.draw(canvas);
			int batchMode;
			if (rewardMode)
			{
				if (StringUtils.isNotBlank(BookStoreLinks.batchUrl))
				{
					batchMode = 1;
				}
				else
				{
					batchMode = 0;
				}
			}
			else if (OrderInfo.chapterOrder != null
					&& StringUtils.isNotBlank(OrderInfo.chapterOrder.getString("buyTwentyMsg")))
			{
				batchMode = 2;
			}
			else
			{
				batchMode = 0;
			}
			if (batchMode > 0)
			{
				int gap = AppUtils.dpToPixels(20.0F);
				// The batch button sits one button height plus a 20dp gap above the main one.
				// batchOrderRect is derived from hotRect so the two tap targets stay aligned.
				buttonTop -= buttonHeight + gap;
				rect.set(margin, buttonTop, pageRect.right - margin, buttonTop + buttonHeight);
				if (batchOrderRect == null)
				{
					batchOrderRect = new Rect(hotRect);
				}
				else
				{
					batchOrderRect.set(hotRect);
				}
				batchOrderRect.offset(0, -buttonHeight - gap);
				AlignedTextView batchButton = new AlignedTextView(getContext(), paint, rect.width(), rect.height());
				batchButton.setAlignment(4);
				batchButton.setFillColor(buttonColor);
				batchButton.setTextSizeSp(18.0F);
				batchButton.setTextColor(Config.ReaderSec.iNightmode ? -4144960 : -1);
				if (batchMode == 2)
				{
					batchButton.setText(OrderInfo.chapterOrder.optString("buyTwentyMsg", "\u6279\u91cf\u8ba2\u8d2d\u66f4\u4f18\u60e0"));
				}
				else
				{
					batchButton.setText("\u6279\u91cf\u8ba2\u8d2d\u66f4\u4f18\u60e0");
				}
				canvas.translate(0.0F, -buttonHeight - gap);
				batchButton.draw(canvas);
			}
			TextPaint messagePaint = pageLayout.getPaint((byte) 0);
			// A zero-height rect; the message is laid out upward from the topmost button by its
			// own content height plus 30dp.
			rect.set(margin, buttonTop, pageRect.right - margin, buttonTop);
			AlignedTextView message = new AlignedTextView(getContext(), messagePaint, rect.width(), rect.height());
			message.setAlignMode(0);
			message.setTextPadding(0, 0, 0, 0);
			message.setTextColor(textColor);
			message.setHighlightColor(accentColor);
			message.setTextSizeSp(16.0F);
			if (rewardMode)
			{
				StringBuilder builder = new StringBuilder("\u4e66\u53cb\u3010");
				String nickName = InforSyn.getInstance().getUser().getNickName();
				if (StringUtils.isBlank(nickName))
				{
					nickName = "\u533f\u540d\u7528\u6237";
				}
				message.setText(builder.append(nickName).append("\u3011\n").append(BookStoreLinks.message).toString());
				// The highlight covers the name between the 3-character prefix and the closing
				// bracket.
				message.setHighlightRange(3, nickName.length() + 3);
			}
			else
			{
				StringBuilder builder = new StringBuilder("\u4e66\u53cb\u3010");
				String showName;
				if (orderStatus == 2)
				{
					showName = OrderInfo.chapterOrder.optString("showName", "\u533f\u540d\u7528\u6237");
					message.setText(builder.append(showName).append("\u3011\n").append(OrderInfo.chapterOrder.getString("orderMsg"))
							.append("\n\u2014\u2014\u672c\u4e66\u7531\u79fb\u52a8\u9605\u8bfb\u57fa\u5730\u63d0\u4f9b")
							.toString());
				}
				else
				{
					showName = OrderInfo.bookOrder.optString("showName", "\u533f\u540d\u7528\u6237");
					message.setText(builder.append(showName).append("\u3011\n").append(OrderInfo.bookOrder.getString("buyMsg"))
							.append("\n\u2014\u2014\u672c\u4e66\u7531\u79fb\u52a8\u9605\u8bfb\u57fa\u5730\u63d0\u4f9b")
							.toString());
				}
				message.setHighlightRange(3, showName.length() + 3);
			}
			canvas.translate(0.0F, -(message.getContentHeight(-1) + AppUtils.dpToPixels(30.0F)));
			message.draw(canvas);
			canvas.restore();
			// The page info is drawn after restore, in untranslated page coordinates.
			drawPageInfo(canvas);
			if (pageDirty[bufferIndex])
			{
				drawPageEdge(canvas);
				pageDirty[bufferIndex] = false;
			}
		}
	}

	/**
	 * Speed factor for auto reading, where d = delay / max for the current type. Type 0 gives 2.16
	 * + 6(1 - d) - 2d²; for example, d = 0.5 gives 2.16 + 3 - 0.5 = 4.66. Type 1 falls linearly as
	 * 2.16 - 2d. Any other type returns 1.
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
	
}
