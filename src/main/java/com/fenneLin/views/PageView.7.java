package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;

import com.fenneLin.activityComm.TextReader;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.pagination.PageLayout;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public final class PageView extends SurfaceView implements SurfaceHolder.Callback ,ReaderCallback{
	
	public int viewWidth;
	public int viewHeight;
	private boolean drawing = false;
	Bitmap background;
	Scroller scroller;
	int animState;
	public int fontSize = 12;
	public int paddingTop = 6;
	public int bottomPadding = 10;
	private int textColor = Color.BLACK,backgroundColor = Color.WHITE;
	private int lineHeight,lineColor,accentColor,bottomExtraHeight = 0,topInfoHeight,bottomGap,bottomBarInset,infoTextSize;
	private Rect coverRect;
	private boolean[] pageDirty = new boolean[3];
	private Rect pageRect = new Rect();
	public boolean needredraw;
	private Canvas[] pageCanvases;
	public int currentPage;
	int bufferIndex = 0;
	private PageLayout pageLayout;
	
	PageAnimator controller;
	boolean dirty, needrefresh;
	
	int backIndex = 0;
	private int directionState = Integer.MIN_VALUE;
	PointF touchPoint = new PointF();
	boolean forward = true;
	
	private boolean fromClick = false;
	private BitmapDrawable bodyTintDrawable,releaseIcon;
	
	/**
	 * Draws the hint page shown when no further page can be turned to. Passing -1 means the
	 * current buffer (bufferIndex). Nothing is drawn if that buffer has no canvas.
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
			
			TextPaint p = pageLayout.getPaint((byte)0);
			Rect bounds;
			if(com.fenneLin.util.StringUtils.isNotEmpty(lextTip)){
				int availWidth = pageRect.width();
		        pageLayout.getTextSize((byte)31);
		            
		        AlignedTextView textV = new AlignedTextView(getContext(),p,availWidth,0);
		        textV.setContentPadding(fontSize, 0,fontSize, 0);
		        textV.setLineSpacing(lineHeight);
                textV.setBold();
		        textV.setTextSize(pageLayout.getTextSize((byte)31));
		        textV.setTextColor(accentColor);
		        textV.setText(lextTip);
		        
		        // Moves the origin below the top info area and paddings. The separator position
		        // computed below is relative to this origin, not to the page.
		        canvas.translate(0, topInfoHeight+bottomExtraHeight+ paddingTop+PageLayout.topMargin);
		        textV.onDraw(canvas);
		        // The separator goes under the measured tip text, one gap plus a quarter of the
		        // body text size lower, and is 1 dp high.
		        int top = (int)(textV.measureHeight(-1)+bottomGap+pageLayout.getTextSize((byte)0)/4.0f);
		        int h = AppUtils.dpToPx(getContext(), 1);
		        bounds = new Rect(fontSize,top,pageRect.right-fontSize,top+h);
		        int colors[] = {accentColor,accentColor};
		        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		        d.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		        d.setBounds(bounds);
		        d.draw(canvas);
			}
			
			// Restoring here drops both the clip and the translation, so the hint below is placed
			// in view coordinates.
			canvas.restore();
			p = pageLayout.getPaint((byte)0);
			p.setColor(lineColor);
			
			if(Config.ReaderSec.iReadMode==0 || Config.ReaderSec.iReadMode==3){
				if(Config.ReaderSec.iGestureType==0){
					// Vertical hint, one character per row, against the right edge. y starts so
					// the text's horizontal width is centred on the middle of the view. Rows step
					// by font height plus 2.5 dp.
					float x = viewWidth - Config.ReaderSec.iFontHeight - fontSize;
					float y = viewHeight/2 - p.measureText(hint)/2.0f;
					int mw = AppUtils.dpToPx(2.5f);
					for ( int i=0;i<hint.length();i++ ){
						canvas.drawText(hint, i, i+1, x, y, p);
						y += Config.ReaderSec.iFontHeight + mw;
					}
				}else if(Config.ReaderSec.iGestureType==2){
					// In this gesture mode the column sits on the left when turning forward and on
					// the right when turning back.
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
					// Here the column is anchored to the bottom. The start y subtracts the
					// measured width and the row gaps, for example 4 characters with 2.5 dp gaps
					// remove 3 gaps.
					float y = viewHeight - p.measureText(hint) - bottomPadding - mw*(hint.length()-1);
					for ( int i=0;i<hint.length();i++ ){
						canvas.drawText(hint, i, i+1, x, y, p);
						y += Config.ReaderSec.iFontHeight + mw;
					}
				}
			}else if(Config.ReaderSec.iReadMode==1){
				Paint.Align algin = p.getTextAlign();
				p.setTextAlign(Paint.Align.CENTER);	
				// In read mode 1 the hint is one centred line near the bottom edge.
				canvas.drawText(hint, viewWidth/2, viewHeight - 10 - Config.ReaderSec.iFontHeight/3, p);
				p.setTextAlign(algin);
			}
			
			// The page edge is drawn only once per dirty flag, and the flag is then cleared for
			// that buffer.
			if(pageDirty[page]){
				drawPageEdge(canvas);
				pageDirty[page] = false;
			}
		}
	}
	
	private void startAnimation(boolean byClick) {
		scroller.abortAnimation();
		// If the back buffer is the one already shown, there is no second page to animate between,
		// so the frame is only redrawn.
		if (backIndex == bufferIndex){
			drawFrame();
			return;
		}
		
		fromClick = byClick;
		// The order of overrides matters. The gesture type in read modes 0 and 3 replaces the
		// configured type, and for non-click turns a swipe type other than 6 then replaces that
		// result.
		int _iPageAnimType = Config.ReaderSec.iPageAnimType;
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
		case 0:
			animState = 2;
			if (forward){
				// A forward slide scrolls 12 px past the view width (for example 1092 px on a 1080
				// px view), while a backward slide covers exactly the width.
				scroller.startScroll(0, 0, viewWidth + 12, 0, Config.ReaderSec.iAnimTime);				
			}else{
				scroller.startScroll(0, 0, viewWidth, 0, Config.ReaderSec.iAnimTime);
			}
			invalidate();
			break;
		case 1:
			animState = 2;
			if (forward) {
				// Flips start from a point 80 px in from the right or left edge and 150 px above
				// the bottom.
				controller.startFlip(viewWidth - 80, viewHeight - 150);
				invalidate();
			} else {
				controller.startFlip(80, viewHeight - 150);
				invalidate();
			}
			break;
		case 2:
			animState = 2;
			scroller.startScroll(0, 0, viewWidth, 0, Config.ReaderSec.iAnimTime);
			invalidate();
			break;			
		case 3:
			animState = 2;
			// Here the scroller runs x from 0 to 255, the range of a colour alpha byte, not a
			// pixel distance.
			scroller.startScroll(0, 0, 255, 0, Config.ReaderSec.iAnimTime);
			invalidate();
			break;
		case 4:
			animState = 2;
			if(forward){
				// The vertical counterpart of case 0: forward scrolls 12 px past the view height.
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
	
	final void drawBookmarkHint(int animType){
		if (backIndex == bufferIndex){
			// Moves to the other of the two buffers so the hint is never drawn over the page on
			// screen. With values 0 and 1, 0 becomes 1 and 1 becomes 0.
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
			
			// 0x38000000 is black with alpha 0x38, laid over the background to dim the page behind
			// the hint.
			canvas.drawColor(0x38000000);
			
			canvas.restore();
			
			if(bodyTintDrawable==null){
				// Both drawables are created once and then kept. mutate() gives each its own
				// state, so the two colour filters do not alter the shared resource drawable or
				// each other.
				bodyTintDrawable = (BitmapDrawable) getContext().getResources().getDrawable(2130837599).mutate();
				bodyTintDrawable.setColorFilter(getMaskAlpha(), PorterDuff.Mode.SRC_IN );
				releaseIcon = (BitmapDrawable) getContext().getResources().getDrawable(2130837599).mutate();
				releaseIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN );
				Rect bounds = new Rect();
				// The icon sits 30 dp in from the right edge at the top of the page. Its bounds
				// are set only when it is first created.
				bounds.left = pageRect.width() - AppUtils.dpToPx(30) - releaseIcon.getIntrinsicWidth()+ (currentPage);
				bounds.top = 0;
				bounds.right = bounds.left + releaseIcon.getIntrinsicWidth();
				bounds.bottom = bounds.top + releaseIcon.getIntrinsicHeight();
				releaseIcon.setBounds(bounds);
				bodyTintDrawable.setBounds(bounds);
			}			
			boolean bookmarked = ((TextReader)getContext()).isBookmarkVisible();
			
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
			
			// The icon shows only while no bookmark is visible. The release variant takes the
			// accent colour.
			if(!bookmarked){
				if(animType==1){
					releaseIcon.draw(canvas);
				}else{
					bodyTintDrawable.draw(canvas);
				}
			}
		}
	}
	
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
	 * Draws the book's title page into a buffer, where -1 again means the current one. The page
	 * holds the title, the author band, the cover, five info rows and the intro.
	 */
	private void drawBookInfo(int index){
		if(index==-1){
			index = bufferIndex;
		}
		Canvas canvas = pageCanvases[index];
		if(canvas!=null){	
			Context context = getContext();
			int titlePaddingTop = 0,titlePaddingBottom = 0;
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
			textV.setAutoIndent(2);
			textV.setLayoutMode(2);
			
			textV.setTextSize(AppUtils.dpToPx(context, 30));
			textV.setTextColor(accentColor);
			textV.setText(info.bookName);
			
			// The title is drawn after a translation, and the author band below is placed at the
			// title's measured height in that translated space.
			canvas.translate(0, titlePaddingBottom);
			textV.onDraw(canvas);
			
			int titleBottom = textV.measureHeight(-1);			
			
			p.setFakeBoldText(false);							
			p.setColor(accentColor);
			p.setTextAlign(Paint.Align.CENTER);
			int h = AppUtils.dpToPx(getContext(), 40.67f);
			Rect bounds = new Rect(0, titleBottom, pageRect.right, titleBottom +h);
			// 268435456 is 0x10000000, black at alpha 0x10. Night mode keeps that alpha and uses
			// grey instead.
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
			// Vertically centres the baseline in the band: top + h - (h - textHeight)/2 -
			// fm.bottom. For example, h=61, height=30 and bottom=6 give a baseline 39.5 px below
			// the band's top, truncated to 39.
			int drawPos = (int)(h-(h-height)/2.0f-fm.bottom+bounds.top);
			if(incompleteInfo){
				canvas.drawText("作者: 未知", bounds.width()/2, drawPos, p);
			}else{
				canvas.drawText(String.format("%s[著]", info.author), bounds.width()/2, drawPos, p);
			}			
			p.setTextAlign(Paint.Align.LEFT);
			int top = bounds.bottom+titlePaddingTop;
			// The cover box is 125 x 174 dp, placed below the author band after the title padding.
			bounds.set(coverPaddingLeft, top, coverPaddingLeft + AppUtils.dpToPx(context, 125), top + AppUtils.dpToPx(context, 174));
			if(coverRect==null){
				coverRect = new Rect(bounds);
			}else{
				coverRect.set(bounds);
			}
			BitmapDrawable cover;
			int[] cur = new int[1];
			Bitmap bitmap = ImageCache.getInstance().getCachedBitmap(info.coverUrl, cur);
			// A non-zero cur[0] marks a cache hit. Otherwise the cover is read from its cache file
			// (for http/https URLs) or from a local path, and falls back to the skin's default
			// bitmap.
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
			// Insetting by 3 px leaves a margin around the cover inside the stored coverRect.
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
			
			// In night mode a half-transparent black layer dims the cover.
			if(Config.ReaderSec.iNightmode){
				p.setColor(0x7f<<24);
				canvas.drawRect(bounds, p);
				p.setColor(textColor);
			}
			
			int lineIntrinsicV = AppUtils.dpToPx(context, 5);
			int leftOffSet = coverPaddingLeft;
			// The info rows are 35 dp apart with 18 dp text. Each separator runs from 5 dp below
			// the baseline for about 1 dp, from textLeft to the right margin.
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
			
			// The intro starts twice the title padding below the cover and runs to the page
			// bottom, with twice the bottom padding reserved at its end.
			int h1 = titlePaddingTop*2;
			int topAll = bounds.bottom+h1;
			bounds.set(leftOffSet, topAll, pageRect.right-leftOffSet, pageRect.bottom);
			AlignedTextView textV1 = new AlignedTextView(getContext(),p,bounds.width(),bounds.height());
			textV1.setLineSpacing(AppUtils.dpToPx(context, 10));
            textV1.setContentPadding(0, 0, 0, titlePaddingBottom*2);			
            if(com.fenneLin.util.StringUtils.isNotEmpty(info.intro)){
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
			
			// This restore undoes the clip and both translations before the page edge is drawn.
			canvas.restore();
			
			if(pageDirty[index]){
				drawPageEdge(canvas);
				pageDirty[index] = false;
			}		
			
		}
	}
	
	/**
	 * Integer.MIN_VALUE means no direction yet, so the first call always refreshes the title.
	 * After that, a change refreshes it unless moving forward from -1 to another value, or moving
	 * back to -1.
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
}
