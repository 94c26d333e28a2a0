package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.Scroller;

import com.fenneLin.activityComm.TextReader;
import com.fenneLin.bookstore.BookMeta$MBookStoreStyle;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.pagination.BookRemark;
import com.fenneLin.pagination.ChapterRange;
import com.fenneLin.pagination.CharPosition;
import com.fenneLin.pagination.PageLayout;
import com.fenneLin.pagination.PageRange;
import com.fenneLin.pagination.PageRegion;
import com.fenneLin.pagination.TextItem;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PageView extends SurfaceView implements SurfaceHolder.Callback, ReaderCallback {
   GradientDrawable shadow;

   private Handler autoReadHandler;

   private boolean animating;

   float autoReadOffset;

   private boolean autoReadPaused;

   private Rect animRect;

   int autoReadCounter;

   float autoReadStartY;

   private boolean autoFlipForward;

   private RectF contentRect;

   public boolean animating2;

   private int pageStartIndex;

   private int lastLine;

   private int infoTextSize;

   private int clickTipSize;

   private int chapterTitleSize;

   private int bottomBarHeight;

   private int topInfoHeight;

   private float flingDistance;

   float scrollOffset;

   float scrollOffset2;

   private OnLayoutListener pageTurner;

   private int accentColor;

   private Bitmap edgeBitmap;

   private Canvas edgeCanvas;

   private GradientDrawable backShadow;

   private float tipTextSize;

   private int lineSpacing;

   private int paragraphSpacing;

   private float fontScale;

   private int indentSize;

   private int itemSpacing;

   private float extraSpace;

   public boolean clickedBack;

   public boolean autoReadEnabled;

   public int pageIndex;

   public int currentPage;

   boolean dirty;

   boolean isDragging;

   boolean turnForward;

   int pageDirection;

   boolean hasTouch;

   int currentDrawIndex;

   Rect autoScrollRect = new Rect();

   private boolean skipFlipBack = false;

   private boolean drawing = false;

   public int fontSize = 12;

   public int paddingTop = 6;

   public int bottomPadding = 10;

   private int textColor = -16777216;

   private int backgroundColor = -1;

   private int highlightColor = -1329281852;

   private int clickedDrawCount = 0;

   private boolean styleChanged = false;

   private Path path = new Path();

   private PathEffect dashEffect = new DashPathEffect(new float[]{8.0F, 5.0F, 8.0F, 5.0F}, 1.0F);

   private PathEffect dashDotEffect = new DashPathEffect(new float[]{2.0F, 5.0F, 20.0F, 5.0F, 2.0F}, 1.0F);

   private boolean[] pageDirtyFlags = new boolean[3];

   private Rect scanRect = new Rect();

   int bufferIdx = 0;

   int backIndex = 0;

   private ArrayList<PageRange> pageRanges = new ArrayList<>();

   private int chapterIndex = 0;

   private int bottomExtraHeight = 0;

   private int chapterStart = Integer.MIN_VALUE;

   boolean animateScroll = false;

   private int lastDirection = Integer.MIN_VALUE;

   private Handler pageHandler = null;

   boolean autoPagingEnabled = true;

   public boolean isDragEnabled = false;

   public boolean paused = false;

   PointF touchPoint = new PointF();

   private boolean selectStart = false;

   private boolean selectEnd = false;

   private Drawable leftDecor = null;

   private Drawable bottomHandle = null;

   private List<PageRegion> clickAreas = new ArrayList<>();

   private int pageNumber = 100;

   private String bookKey = "";

   boolean forward = true;

   private int downX = 0;

   private int charTurnCount = 0;

   private boolean isPendingReturn = false;

   private boolean isPendingNext = false;

   private WebAdController pageController = null;

   public int viewWidth;

   public int contentWidth2;

   public int viewHeight;

   public int screenHeight;

   Scroller scroller;

   GestureRenderer controller;

   Bitmap[] pageBitmaps;

   private Canvas[] pageCanvases;

   private PageLayout pageLayout;

   @Override
   public final void onImageLoaded(ImageView view, boolean loaded, String url) {
      this.advancePageState();
   }

   public final void addChapterRange(ChapterRange range) {
      this.pageLayout.addChapterRange(range);
   }

   public final void setPageTurner(OnLayoutListener listener) {
      this.pageTurner = listener;
   }

   public final void jumpToAnchor(String anchor) {
      this.layoutPage();
      this.pageLayout.reset();
      this.buildPageIndex();
      this.computeLastLine();
      boolean found = false;
      int index = 0;
      int target = 0;

      // Takes the first line that has an anchor ending with the full target. A later match is
      // never used.
      for(TextItem item : this.pageLayout.lines) {
         if(item.hasAnchors()) {
            Iterator<String> iterator = item.block.anchors.iterator();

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

      // Fallback: if nothing matched and the target has a '#', match on the part before the first
      // '#'. For "ch2.html#s3" that is "ch2.html".
      if(!found && anchor.indexOf('#') != -1) {
         String fileName = anchor.substring(0, anchor.indexOf('#'));
         int fileIndex = 0;

         for(TextItem item : this.pageLayout.lines) {
            if(item.hasAnchors()) {
               Iterator<String> iterator = item.block.anchors.iterator();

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

      // With no match at all, target stays 0, so the view opens at the first page range.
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
      // All flip, scroll and touch state is cleared, so that no earlier animation carries over to
      // the new position.
      this.resetTouchState();
      this.advancePageState();
   }

   public final void setStyles(List<BookMeta$MBookStoreStyle> styles) {
      this.pageLayout.setStyles(styles);
   }

   /**
    * Only from API 19 up: outside fullscreen, the status bar height is reserved at the bottom.
    * Below 19 the value is left as it is.
    */
   public final void setHardwareLayer(boolean fullscreen) {
      if(Build.VERSION.SDK_INT >= 19) {
         if(fullscreen) {
            this.bottomExtraHeight = 0;
         } else {
            this.bottomExtraHeight = AppPaths.statusBarHeight;
         }
      }

   }

   public final void setFontShadow(boolean enabled, int color) {
      if(enabled) {
         this.pageLayout.textPaint.setShadowLayer(Config$ReaderSec.iFontShadowRadius, Config$ReaderSec.iFontShadowXOffset, Config$ReaderSec.iFontShadowYOffset, color);
         this.pageLayout.headingPaint.setShadowLayer(Config$ReaderSec.iFontShadowRadius, Config$ReaderSec.iFontShadowXOffset, Config$ReaderSec.iFontShadowYOffset, color);
      } else {
         // A radius of 0 removes the shadow layer, so the offsets given here have no effect.
         this.pageLayout.textPaint.setShadowLayer(0.0F, 2.0F, 2.0F, color);
         this.pageLayout.headingPaint.setShadowLayer(0.0F, 2.0F, 2.0F, color);
      }

   }

   public final boolean isInTextArea(float x, float y) {
      return this.contentRect.contains(x, y);
   }

   /**
    * The center region is a band one quarter of the height tall, centered vertically, across the
    * middle third of the width. For an 800x600 view this is y in [300, 500] and x in [200, 400]
    * with integer division.
    */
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
      return this.pageLayout.hasRemark(id);
   }

   public final boolean onTouchPageEvent(MotionEvent event) {
      boolean handled = false;
      if(!this.paused && !this.autoFlipForward) {
         MotionEvent filtered = this.pageController.filterTouch(event);
         if(filtered != null) {
            if(Config$ReaderSec.iReadMode == 2) {
               int action = filtered.getAction();
               // Action 2 is ACTION_MOVE. The slide direction is chosen only on the first move of
               // a drag, and later moves reuse it.
               if(action != 0 && action == 2) {
                  if(!this.isDragging) {
                     // only a drag within 30 degrees of the vertical picks a slide direction
                     if(Math.abs(filtered.getY() - this.touchPoint.y) * Math.tan(Math.toRadians(30.0D)) > Math.abs(filtered.getX() - this.touchPoint.x)) {
                        if(filtered.getY() > this.touchPoint.y) {
                           // While autoReadEnabled is set, a downward drag sets direction 0, which
                           // starts neither slide.
                           this.pageDirection = this.autoReadEnabled ? 0 : 1;
                        } else {
                           this.pageDirection = -1;
                        }
                     }

                     this.dirty = false;
                     this.isDragging = true;
                     if(this.pageDirection == 1 && Config$ReaderSec.iPulldownResp) {
                        this.startSlideUp(0);
                     } else if(this.pageDirection == -1) {
                        this.startSlideDown(0);
                     }
                  }

                  if(this.pageDirection == 1 && Config$ReaderSec.iPulldownResp) {
                     // The x value is read and not used; only y drives the slide.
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
            } else if(Config$ReaderSec.iGestureType == 1) {
               handled = this.controller.handleTouch(filtered);
            } else {
               handled = this.handleTouchEvent(filtered);
            }
         } else {
            // The controller consumed the event itself, so it is reported as handled.
            handled = true;
         }
      }

      return handled;
   }

   /**
    * A null or empty path restores the default typeface and always reports true. If loading or
    * relayout throws, false is returned. A typeface set before the relayout failed stays set.
    */
   public final boolean setTypefaceFromFile(String fontPath, boolean relayout) {
      boolean loaded;
      if(fontPath != null && fontPath.length() > 0) {
         try {
            Typeface typeface = Typeface.createFromFile(fontPath);
            this.pageLayout.setTypeface(typeface);
            if(relayout) {
               this.pageLayout.relayout();
            }
         } catch (Exception e) {
            loaded = false;
            return loaded;
         }

         loaded = true;
      } else {
         this.pageLayout.setTypeface((Typeface)null);
         if(relayout) {
            this.pageLayout.relayout();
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
         this.backIndex = this.bufferIdx;
         // The pre-increment then modulo 2 flips bufferIdx between 0 and 1. backIndex keeps the
         // buffer that was on screen so the animation can draw both pages.
         this.bufferIdx = ++this.bufferIdx % 2;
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
               if(this.isPendingReturn && this.pageController.isReady()) {
                  this.downX = 0;
                  this.charTurnCount = 0;
                  this.animateScroll = true;
                  this.backIndex = this.bufferIdx;
                  this.bufferIdx = ++this.bufferIdx % 2;
                  this.forward = false;
                  this.isPendingNext = false;
                  this.isPendingReturn = false;
                  this.pageController.setShowing(true);
                  this.drawAdPage(this.pageController);
                  if(animate) {
                     this.startAnimation(false);
                  } else {
                     this.drawFrame();
                  }

                  return true;
               }

               if(this.pageController != null && this.chapterIndex > 0) {
                  // Reads the line just before the page start. When chapterIndex is above 0, this
                  // needs pageStartIndex to be at least 1.
                  boolean boundary = this.pageLayout.lines.get(this.pageStartIndex - 1).isChapterBoundary();
                  if(boundary) {
                     // downX counts chapter boundaries crossed and charTurnCount counts every
                     // turn. The controller decides from both, and they are reset to 0 whenever it
                     // shows.
                     ++this.downX;
                  }

                  ++this.charTurnCount;
                  if(this.pageController.shouldShow(boundary, this.downX, this.charTurnCount)) {
                     this.downX = 0;
                     this.charTurnCount = 0;
                     this.animateScroll = true;
                     this.backIndex = this.bufferIdx;
                     this.bufferIdx = ++this.bufferIdx % 2;
                     this.forward = false;
                     this.isPendingNext = false;
                     this.isPendingReturn = false;
                     this.pageController.setShowing(true);
                     this.drawAdPage(this.pageController);
                     if(animate) {
                        this.startAnimation(false);
                     } else {
                        this.drawFrame();
                     }

                     return true;
                  }

                  // When nothing is shown, the controller is handed the running counts so it can
                  // keep them.
                  this.pageController.updateCounters(this.downX, this.charTurnCount);
               }
            }
         } else {
            this.resetTouchState();
         }

         // onPageTurn is told about the turn before clickedBack is worked out. clickedBack is then
         // set only when already on the first page range.
         this.clickedBack = false;
         this.pageTurner.onPageTurn(0, 1);
         if(this.chapterIndex <= 0) {
            this.clickedBack = true;
         }

         if(this.clickedBack) {
            // At the start, the book-info page is drawn only if isAtEnd() says so. Otherwise the
            // reader activity is told the first page was reached, and nothing turns.
            this.autoReadEnabled = this.isAtEnd();
            if(this.autoReadEnabled) {
               if(this.isTurnModeActive()) {
                  this.pageController.setShowing(false);
               }

               this.backIndex = this.bufferIdx;
               this.bufferIdx = ++this.bufferIdx % 2;
               this.forward = false;
               this.animateScroll = true;
               this.drawBookInfo(-1);
               if(animate) {
                  this.startAnimation(false);
               } else {
                  this.drawFrame();
               }
            } else {
               ((TextReader)this.getContext()).onReachFirstPage(false);
               this.clickedBack = false;
            }

            turned = false;
         } else {
            // While a flip back is being skipped or a draw is under way, the page range is not
            // stepped back a second time.
            if(!this.skipFlipBack && !this.drawing) {
               --this.chapterIndex;
            }

            this.scrollOffset = 0.0F;
            this.scrollOffset2 = 0.0F;
            this.animateScroll = true;
            this.backIndex = this.bufferIdx;
            this.bufferIdx = ++this.bufferIdx % 2;
            this.forward = false;
            // If the controller's page was showing, going back hides it and marks a pending next.
            // A pending next left from before is dismissed instead.
            if(this.isTurnModeActive()) {
               this.isPendingNext = true;
               this.isPendingReturn = false;
               this.pageController.setShowing(false);
            } else if(this.isPendingNext) {
               this.isPendingNext = false;
               this.pageController.dismiss();
            }

            this.skipFlipBack = false;
            this.drawing = false;
            // With animation the page is advanced through advancePage(); without it, the state is
            // updated directly.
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
      // Collects at most six lines from the page start, fewer when lastLine comes sooner. Lines
      // that end a paragraph get a newline.
      int limit = this.pageStartIndex + 5;
      int last;
      if(limit > this.lastLine) {
         last = this.lastLine;
      } else {
         last = limit;
      }

      for(int index = this.pageStartIndex; index <= last; ++index) {
         TextItem item = this.pageLayout.lines.get(index);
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
      // Type 0 scrolls and needs a loaded chapter. Type 1 needs a chapter after this one. Type 2
      // cannot start during a flip. Types 0 and 1 wait 400 ms before the first tick.
      if(Config$ReaderSec.iAutoReadType == 0) {
         this.animateScroll = true;
         if(this.isChapterLoaded(true)) {
            this.autoReadStartY = getAutoReadSpeed();
            this.autoReadOffset = 0.0F;
            this.animating = true;
            this.autoReadPaused = false;
            this.autoScrollRect.set(0, 0, this.viewWidth, (int)this.autoReadOffset);
            this.autoReadHandler.sendEmptyMessageDelayed(Config$ReaderSec.iAutoReadType, 400L);
         } else {
            ((TextReader)this.getContext()).onAutoReadUnavailable();
         }
      } else if(Config$ReaderSec.iAutoReadType == 1) {
         if(!this.isLastChapter()) {
            this.autoReadStartY = getAutoReadSpeed();
            this.animateScroll = false;
            this.animating = true;
            this.autoReadPaused = false;
            this.autoReadOffset = 0.0F;
            this.autoReadHandler.sendEmptyMessageDelayed(Config$ReaderSec.iAutoReadType, 400L);
         } else {
            ((TextReader)this.getContext()).onAutoReadUnavailable();
         }
      } else if(Config$ReaderSec.iAutoReadType == 2) {
         if(!this.animating2) {
            this.animateScroll = false;
            this.animating = true;
            this.autoReadPaused = false;
            this.autoReadOffset = 0.0F;
            // The counter starts one above the configured delay, and the first message is sent at
            // once.
            this.autoReadCounter = Config$ReaderSec.iAutoReadDelay[Config$ReaderSec.iAutoReadType] + 1;
            this.autoReadHandler.sendEmptyMessage(Config$ReaderSec.iAutoReadType);
         } else {
            ((TextReader)this.getContext()).onAutoReadUnavailable();
         }
      }

   }

   /**
    * True only while auto-read is running and paused at the same time.
    */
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
      // Only messages of the current auto-read type are removed. Changing the type while paused
      // leaves the old type's messages queued.
      this.autoReadHandler.removeMessages(Config$ReaderSec.iAutoReadType);
   }

   public final void resumeAutoRead() {
      this.autoReadPaused = false;
      this.autoReadHandler.sendEmptyMessageDelayed(Config$ReaderSec.iAutoReadType, Config$ReaderSec.iAutoReadDelay[Config$ReaderSec.iAutoReadType]);
   }

   public final boolean stopAutoRead() {
      // Returns whether auto-read was running. Scroll offsets and auto paging are restored only in
      // that case.
      boolean wasRunning = this.animating;
      if(this.animating) {
         this.animating = false;
         this.autoReadPaused = false;
         this.autoReadHandler.removeMessages(Config$ReaderSec.iAutoReadType);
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
         // Runs only once: isDragEnabled is set at the end, so later calls return at once until
         // something clears it.
         this.clearInfoBounds();
         this.applyEdgeSettings();
         this.recreateBitmaps();
         // The page is the view minus one fontSize of margin on each side, and minus every
         // vertical band. For example, an 800 px wide view with fontSize 12 gives a 776 px text
         // width.
         this.pageLayout.setPageSize(this.viewWidth - this.fontSize * 2, this.viewHeight - this.paddingTop - this.bottomPadding - this.bottomBarHeight - this.topInfoHeight - this.bottomExtraHeight);
         ((TextReader)this.getContext()).onPagesReady();
         // Integer.MIN_VALUE means no jump is pending. Otherwise the saved offset is applied once
         // and then cleared, so the next layout does not jump again.
         if(this.chapterStart == Integer.MIN_VALUE) {
            this.advancePageState();
         } else {
            this.jumpToOffsetFull(this.chapterStart);
            this.chapterStart = Integer.MIN_VALUE;
         }

         this.isDragEnabled = true;
      }

   }

   public final void applyPageColors() {
      if(this.pageController != null) {
         this.pageController.setColors(this.textColor, this.accentColor);
      }

   }

   public final boolean isTurnModeActive() {
      boolean active;
      if(this.pageController != null && this.pageController.isShowing()) {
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

   /**
    * Samples the top-left pixel of the current buffer. Without a bitmap, the default background is
    * returned.
    */
   public final int getPageBgPixel() {
      int color;
      if(this.pageBitmaps[this.bufferIdx] != null) {
         color = this.pageBitmaps[this.bufferIdx].getPixel(0, 0);
      } else {
         color = this.backgroundColor;
      }

      return color;
   }

   public final int getDefaultBgColor() {
      return this.backgroundColor;
   }

   public final long getPageOffset(Object target, int start, int end, boolean flag) {
      return this.pageLayout.getPageOffset(target, start, end, flag);
   }

   public final BookRemark getBookRemark(long id) {
      return this.pageLayout.getBookRemark(id);
   }

   public final void onFlingEvent(float velocity, MotionEvent event) {
      if(this.autoReadEnabled) {
         this.onTouchDrag(event);
      } else {
         this.animateScroll = false;
         if(velocity < 0.0F) {
            this.clickedBack = false;
            // A forward fling during a pending backward flip only reschedules the flip.
            if(this.animating2) {
               this.postDelayedFlip();
               return;
            }

            this.forward = true;
            float visibleHeight = this.viewHeight - this.topInfoHeight - this.bottomExtraHeight - this.paddingTop - this.bottomPadding - this.bottomBarHeight;
            this.flingDistance = 0.0F;
            // Height still below the bottom of the screen: the lines from the page start to the
            // end, plus the current scroll, minus the visible height less extraSpace. If this is 0
            // or less, nothing lies past the screen, so there is no fling.
            float remaining = this.sumItemHeights(this.pageStartIndex, this.pageLayout.lines.size()) + this.scrollOffset2 - (visibleHeight - this.extraSpace);
            if(remaining <= 0.0F) {
               return;
            }

            this.currentDrawIndex = 1;
            // A negative velocity moves forward. The fling is clamped to y in [0, remaining].
            this.scroller.fling(0, (int)this.flingDistance, 0, (int)(-velocity), 0, 0, (int)this.flingDistance, (int)remaining);
         } else {
            this.animating2 = false;
            if(this.clickedBack) {
               this.postDelayedFlip();
               return;
            }

            this.forward = false;
            this.currentDrawIndex = 1;
            // A backward fling can only travel over the content above the page start, less what
            // has already been scrolled. At the top this is 0 and the fling is skipped.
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
      // Paragraph spacing is derived from line spacing. For example, lineSpacing 10 at scale 1.5
      // gives 15, truncated to an int.
      this.paragraphSpacing = (int)(this.lineSpacing * scale);
      if(relayout) {
         this.computeLineCount();
         this.buildPageIndex();
         this.computeLastLine();
         this.chapterIndex = this.indexOfPageRange(this.pageStartIndex);
      }

   }

   public final void setBookColor(int value) {
      this.pageNumber = value;
      // The info band is redrawn only when the view is idle: laid out, not paused, not flinging,
      // not auto-reading, not dragging, and without the controller's page showing.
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
      this.pageLayout.removeChapterRange(range);
   }

   public final void onSizeChangedLayout(boolean fullscreen) {
      this.setHardwareLayer(fullscreen);
      int height = this.getHeight();
      int width = this.getWidth();
      // A height change rebuilds the page index and keeps the reading position. A width change
      // only resets the page size and jumps to chapterStart.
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
         this.pageLayout.setPageSize(this.viewWidth - this.fontSize * 2, this.viewHeight - this.paddingTop - this.bottomPadding - this.bottomBarHeight - this.topInfoHeight - this.bottomExtraHeight);
         this.jumpToOffsetFull(this.chapterStart);
      }

   }

   /**
    * Sets at most one of selectStart and selectEnd. The left drawable is tested first, so it wins
    * where the two bounds overlap.
    */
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

   /**
    * The lower rectangle runs from the bottom of the center band to the bottom edge over the right
    * two thirds. The upper one runs from the top to that same line over the right third. With an
    * 800 tall, 900 wide view: lower is y 500..800, x 300..900; upper is y 0..500, x 600..900.
    */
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
         int lineCount = this.pageLayout.lines.size();
         if(lineCount > 0) {
            float x = event.getX();
            float y = event.getY();
            Rect hitRect = new Rect();
            // Tap targets grow by 5 dp on each side horizontally and 10 dp vertically, so small
            // regions are easier to hit.
            int padX = AppUtils.dpToPx(this.getContext(), 5.0F);
            int padY = AppUtils.dpToPx(this.getContext(), 10.0F);

            for(int i = 0; i < this.clickAreas.size(); ++i) {
               PageRegion region = this.clickAreas.get(i);
               hitRect.set(region.bounds.left - padX, region.bounds.top - padY, region.bounds.right + padX, region.bounds.bottom + padY);
               if(hitRect.contains((int)x, (int)y)) {
                  // Any queued message of the same kind is removed first, so a quick double tap
                  // sends only one.
                  this.pageHandler.removeMessages(50005);
                  this.pageHandler.obtainMessage(50005, region).sendToTarget();
                  return true;
               }
            }

            TextItem item = null;
            int maxBottom = this.viewHeight - this.bottomPadding - this.bottomBarHeight;
            RectF lineRect = new RectF(this.fontSize, this.topInfoHeight + this.bottomExtraHeight + this.paddingTop, this.viewWidth - this.fontSize, this.topInfoHeight + this.bottomExtraHeight + this.paddingTop);
            // Only lines inside the current page range are tested, from its start to its inclusive
            // end.
            int index = this.pageRanges.get(this.chapterIndex).start;
            boolean clickable;

            // walk the lines of the current page until one contains the tap
            while(true) {
               if(index >= lineCount || index > this.pageRanges.get(this.chapterIndex).end) {
                  clickable = false;
                  break;
               }

               item = this.pageLayout.lines.get(index);
               // Each line's box starts where the previous one ended. Its bottom extends by half
               // the line or paragraph spacing, so taps in the gaps still count, and it is clamped
               // so it never reaches the bottom bands.
               lineRect.top = lineRect.bottom;
               lineRect.left = this.fontSize + item.charOffsets[item.startChar];
               // The horizontal extent leaves out the trailing characters, so a tap on blank space
               // after the text misses the line.
               lineRect.right = this.fontSize + item.charOffsets[item.charCount - item.trailingCount];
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

               if(item.hasLinks() || item.isClickable() || PageLayout.isClickableType(item.type)) {
                  clickable = true;
               } else {
                  clickable = false;
               }
               break;
            }

            if(clickable) {
               linkCheck: {
                  if(item.hasLinks()) {
                     Iterator<CharPosition> iterator = item.links.iterator();
                     CharPosition link;
                     do {
                        if(!iterator.hasNext()) {
                           break linkCheck;
                        }

                        link = iterator.next();
                     } while(!(x >= this.fontSize + item.charOffsets[link.start]) || !(x <= this.fontSize + item.charOffsets[link.end + 1]));

                     this.pageHandler.removeMessages(50004);
                     this.pageHandler.obtainMessage(50004, Long.valueOf(link.id)).sendToTarget();
                     return true;
                  }

                  // Types 43 and 44 each post their own message. Any other clickable type is
                  // consumed without posting.
                  if(PageLayout.isClickableType(item.type)) {
                     if(item.type == 43) {
                        this.pageHandler.removeMessages(50006);
                        Message message = Message.obtain();
                        message.what = 50006;
                        message.obj = item.block.data;
                        this.pageHandler.sendMessage(message);
                     } else if(item.type == 44) {
                        this.pageHandler.removeMessages(50007);
                        this.pageHandler.obtainMessage(50007).sendToTarget();
                     }

                     return true;
                  }
               }

               // Without a link under the finger, the line's image target is tried first and then
               // its link target.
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
}
