package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.fenneLin.adapter.DataChangeListener;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreLinks;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.misc.ShutdownCallback;
import com.fenneLin.pagination.BatchDownloader;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.pagination.SearchResult;
import com.fenneLin.util.BookLoader;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.OnLayoutListener;
import com.fenneLin.views.PageView;
import java.util.ArrayList;
import java.util.List;

public class TextReader extends BookAnimActivity implements View.OnClickListener,
		View.OnTouchListener, DataChangeListener, HttpCallback,ShutdownCallback,DataListener,TaskCallback,OnLayoutListener
{
	private View contentView;
	private ImageView headerIcon;
	private TextView headerText;
	private boolean autoReading;
	
	private ImageView bookmarkButton;
    
    private ImageView coverView;
    
    private Time time;	
	DragGrid dragGrid;
	boolean currentFlag;
	int groupId;
	public String bookTitle;
	String bookAuthor;
	String bookFilePath;
	private String bookExtra;
	int bytePosition;
	BookMeta.MBookSimpleInfo bookInfo;
	ReadParseTask bookSettings;
	ReaderToolbar toolbar;
	String selectedText;
	
	Toast toast;
	private ReaderThemePanel mPageStyle;
	ReaderSettingsPanel mPageListener;
	ReaderPopup feedbackDialog;
	ReaderSettingsPanel2 mMenuHelper;
	BookLoader bookLoader;
	BookLoader secondLoader;
	private int layoutStatus=0;
	public boolean isLoading2 = false;
	long bookId = -1L;
	boolean hasSync = false;
	public String bookAuthor2 = "";	
	boolean isTrial = false;
	int onlineType = 0;
	public List<SearchResult> bookmarks = new ArrayList<SearchResult>();
	boolean exitScheduled = false;
	Dialog dialog2 =null;
	private boolean layoutPending = false;

	/* status of ui open or close */
	boolean isMenuShown = false;

	/* for fling action */
	private VelocityTracker velocityTracker; // 速度检测

	private float lastX, lastY;
	private boolean mIsFlinging;
	private int mTouchCount;
	private int mTapCount = 0;

	private int mMinFlingVelocity;

	private int mRightEdge;
	private int leftEdgeEnabled;
	private int edgeTouchWidth;
	private float downY;
	private boolean edgeFlag;
	private static final int sTapTimeout = android.view.ViewConfiguration.getTapTimeout();
	private static final int longPressTimeout = android.view.ViewConfiguration.getLongPressTimeout();
	boolean dragged;
	private int maxFlingVelocity;
	private int minFlingVelocity;
	int dividerWidth;
	private int dragZone;
	private int edgeSide;
	boolean fullScreenFlag;
	private int fullScreenMargin;
	
	boolean fullScreenPending = false;
	
	// message 12 hides the buttons, 13 closes the reader, 20 is the delayed long press
	Handler uiHandler = new ReaderMessageHandler(this, Looper.getMainLooper()); 

	public final int getOnlineType() {
		return onlineType;
	}
	
	public final void closeReader() {

		uiHandler.removeMessages(13);
		// A mismatch between the two flags means the reader state changed during reading, so a
		// save or discard prompt is shown before closing instead of finishing straight away.
		if (this.fullScreenFlag != this.currentFlag) {
			ReaderDialog.showDefault(TextReader.this, true)
					.setTitle("您对本书进行了错误断行修复，请确认是否需要保存修复结果？")
					.setCancelable(Config.ReaderSec.iFullScreen)
					.setButtonTexts("保存", "放弃")
					.setLeftButtonColors(0xFFFFFFFF, 0xFFDCDCDC)
					.dismiss()
					.setListener(new ReaderCloseCallback(this));					
		} else {
			// The main activity is restarted when no instance exists, so finishing the reader does
			// not leave the task empty.
			if (MainSlidingActivity.getInstance() == null)
				TextReader.this.startActivity(new Intent(TextReader.this, MainSlidingActivity.class));			
			TextReader.this.finish();
		}
	}
	
	public final void relayoutPages() {
		// The byte offset of the current page is captured before the pages are cleared, because
		// clearing drops the page that holds it.
		this.bytePosition = this.bookView.getCurrentPage().offset;
		this.bookView.clearPages();
		this.bookView.gotoPosition(this.bytePosition);
		this.bookView.reloadPages();
		this.bookView.redraw();
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Any touch cancels a pending hide of the buttons (message 12), and with it any scheduled
		// exit.
		if (this.uiHandler.hasMessages(12)) {
			this.uiHandler.removeMessages(12);
			this.exitScheduled = false;
		}

		// Touches are ignored while an exit is pending, when there is no next page or no loaded
		// content, and during animations or closing.
		if (this.exitScheduled || !this.bookView.hasNextPage() || bookLoader.getSize()<=0 || this.isAnimating
				|| this.isClosing)
			return false;
		
		int action = event.getAction();
		float x = 0, y = 0;
		
		if(action == MotionEvent.ACTION_DOWN)
			prepareTouch();
		
		// Open overlays take the touch first, in a fixed priority. An ACTION_DOWN outside a panel
		// closes it and is consumed as false.
		if (this.isTopBarShowing()) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				this.hideTopBar();
				return false;
			default:
				break;
			}
			
		}else if(this.isSettingsPanelShowing()){
			switch(action){
			case MotionEvent.ACTION_DOWN:
				int x1=(int)event.getRawX();
				int y1=(int)event.getRawY();
				if (!this.mPageListener.containsPoint(x1, y1)) {
					this.hideSettingsPanel();
					return false;
				}
				break;
			default:
				
				break;
			}
			return true;
		}else if(this.isReaderPanelShowing()){
			switch(action){
			case MotionEvent.ACTION_DOWN:
				int x1=(int)event.getRawX();
				int y1=(int)event.getRawY();
				if(!this.mMenuHelper.containsPoint(x1, y1)){
					this.hideReaderPanel();
					return false;
				}
				break;
			default:
				break;
			}
			return true;
		}
		else if(this.isThemePanelShowing()){
			switch(action){
			case MotionEvent.ACTION_DOWN:
				int x1=(int)event.getRawX();
				int y1=(int)event.getRawY();
				if(!this.mPageStyle.containsPoint(x1, y1)){
					this.hideThemePanel();
					return false;
				}
				break;
			default:
				break;
			}
		}else if(this.isMenuShown){
			switch(action){
			case MotionEvent.ACTION_UP:
				this.toggleFullScreen2(true);
				break;
			default:
				break;
			}
			return true;
		}
		else if(this.bookView.isAutoFlipForward()){
			switch(action){
			case MotionEvent.ACTION_UP:
				if(this.bookView.isInTextArea(event.getRawX(), event.getRawY()))
					this.openOriginPanel(BookContentCache.getInstance().getCurrentChapter());
				break;
			}
			return true;
		}

		if (this.hasMenu()) {
			x = event.getX();
			y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:			
				
				this.lastX = x;
				this.lastY = y;
				this.downY = y;
				this.dragged = false;

				this.mIsFlinging = true;
				this.dragZone = 0;// unknown
				if (y <= this.fullScreenMargin) {
					this.dragZone = -1;/* in notification bar */
				}

				/* pause autoread if touch down in pageview */
				if (view == this.bookView && this.isAutoScrollRunning()) {
					this.hideMenu();
					/* eat this event */
					return false;
				}

				this.uiHandler.removeMessages(20);
				// The long-press message is due at down time plus tap timeout plus long-press
				// timeout, measured on the uptime clock that sendMessageAtTime uses. It carries a
				// copy of the event because the framework recycles the original after dispatch.
				// Any later move past the slop, or an ACTION_UP, removes message 20 so no long
				// press fires.
				this.uiHandler.sendMessageAtTime(Message.obtain(uiHandler,20, MotionEvent.obtain(event)), event.getDownTime()+sTapTimeout+longPressTimeout);
				
				break;

			case MotionEvent.ACTION_MOVE:
				if(this.dragged)
					break;
				
				float moved_x = x - this.lastX;
				float moved_y = y - this.lastY;
				boolean doEvent = false;

				if (this.mIsFlinging) {
					// The squared distance is compared with mMinFlingVelocity directly, so that
					// field works as a squared pixel threshold. For example, a value of 100 means
					// the finger must move more than 10 px before the touch stops counting as a
					// tap.
					if (moved_x * moved_x + moved_y * moved_y > this.mMinFlingVelocity) {
						this.lastX = x;
						this.lastY = y;
						this.mIsFlinging = false;
						this.uiHandler.removeMessages(20);
					}
					doEvent = false;

				} else {
					// Once past the tap slop, a step is only applied after it reaches dividerWidth
					// on either axis, which keeps brightness and volume from changing on every
					// small jitter.
					if(Math.abs(moved_x)>=this.dividerWidth||Math.abs(moved_y)>=this.dividerWidth){
						this.lastX = x;
						this.lastY = y;
						doEvent = true;
					}					
				}
				if (doEvent && this.dragZone != -1 && view == this.bookView) {

					// A move counts as vertical when its horizontal part is under 0.84 of the
					// vertical part, and as horizontal under the mirrored test. Moves between the
					// two bands lock the gesture (dragZone -1) only while the zone is still
					// undecided, so a drag that has picked brightness or volume keeps that zone
					// for its remaining moves.
					if (Math.abs(moved_x) < Math.abs(moved_y) * 0.84
							&& (this.dragZone == 0 || this.dragZone == 1)) {
						this.dragZone = 1;
						this.feedbackDialog.adjustBrightness((int)moved_y,false);

					} else if (Math.abs(moved_y) < Math.abs(moved_x)
							* 0.84
							&& (this.dragZone == 0 || this.dragZone == 2)) {
						this.dragZone = 2;
						
						if (downY > (this.bookView.viewHeight / 3f)) {
							/* adjust volume */
							int volumeLevel = this.feedbackDialog.adjustVolume((int)moved_x);
							if (volumeLevel != -1) {
								this.showTipBar(1,new String[] { "音量", String.format("%d%%", volumeLevel) });
							}

						} else if(this.feedbackDialog.canAdjustSpeed((int)moved_x)){
							/* adjust reading speed */
							int speed_rate;
							if (this.feedbackDialog.getTtsType()==2){
								speed_rate = Config.ReaderSec.iXunfeiTtsSpeakRate / 2;
							}else{
								// Maps iTtsSpeakRate from about 0.5..4.0 onto 0..100 percent. For
								// example, a rate of 1.0 gives (0.5*100/3.5) = 14. Values at or
								// below 0 are shown as 1%.
								speed_rate = (int)((Config.ReaderSec.iTtsSpeakRate-0.5f)*100/3.5f);
							}
							this.showTipBar(1,
									new String[] { "语速",
											String.format(
													"%d%%",
													speed_rate<=0?1:speed_rate) });
						}

					} else if (this.dragZone == 0) {
						this.dragZone = -1;// lock
					}

				}
				break;
			case MotionEvent.ACTION_UP:
				
				this.uiHandler.removeMessages(20);
				
				this.showTipBar(-1, new String[] {});				
				if (this.feedbackDialog.isDragging) {
					this.feedbackDialog.updateAnchor();
					this.feedbackDialog.dismissOverlay();
				} else if (this.dragZone == 1) {/* brightness */
					this.dragZone = 0;
					this.feedbackDialog.adjustBrightness(0,true);
				}
				/* single click on screen */
				if (!this.dragged && this.mIsFlinging && !(this.feedbackDialog!=null&&view==this.feedbackDialog.anchorView))
					  handleTap(null, -1);
				break;
			}			
		}else if(bookView.isAnimating()){
			x = event.getX();
			y = event.getY();
			switch(action){
			case MotionEvent.ACTION_DOWN:
				this.dragZone = 0;
				if (y <= this.fullScreenMargin) {
					this.dragZone = -1;/* in notification bar */
				}
				this.mIsFlinging = true;
				this.lastX = x;
				this.lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				float moved_x = x - this.lastX;
				float moved_y = y - this.lastY;
				boolean doEvent = false;

				if (this.mIsFlinging) {
					// While auto-reading, the first move that crosses the slop is applied at once
					// (doEvent true), unlike the menu branch. After that, any move of at least 1
					// px scrolls the page.
					if ((moved_x * moved_x) + (moved_y * moved_y) > this.mMinFlingVelocity) {
						this.lastX = x;
						this.lastY = y;
						this.mIsFlinging = false;
						doEvent = true;
					}

				} else {
					if(Math.abs(moved_x)>=1.0f||Math.abs(moved_y)>=1.0f){
						this.lastX = x;
						this.lastY = y;
						doEvent = true;
					}					
				}
				if (doEvent && view == this.bookView && dragZone == 0
						&& (Config.ReaderSec.iAutoReadType == 0
								|| Config.ReaderSec.iAutoReadType == 1)) {
					this.bookView.scrollBy(moved_y);
				}	
				break;
			case MotionEvent.ACTION_UP:
				if (view == this.bookView && mIsFlinging) {
					if (Config.ReaderSec.iAutoReadType == 2) {
						// In mode 2, the screen is split into thirds. The bottom third reads
						// forward, the top third reads back, and the middle pauses and toggles
						// auto-read.
						if (y > this.bookView.viewHeight * 2 / 3)
							this.bookView.autoReadNextPage(true);
						else if (y < this.bookView.viewHeight / 3)
							this.bookView.autoReadNextPage(false);
						else {
							this.bookView.pauseAutoRead();
							this.toggleAutoRead();
						}
					} else {
						this.bookView.pauseAutoRead();
						this.toggleAutoRead();
					}									
				}	
				break;
			}
			
		}else if (this.autoReading) {
			if (view == this.bookView) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (this.bookView.isInMenuArea(event.getX(), event.getY()))
						this.setSelectMode(false);
					else
						this.cancelSelection();
					break;
				case MotionEvent.ACTION_MOVE:
					this.bookView.selectByTouch(event);
					break;
				case MotionEvent.ACTION_UP:
					this.bookView.cancelPendingFlip();
					this.selectedText = this.bookView.getSelectedText();
					this.setSelectMode(true);
					break;
				}
			}
			return true;
		} else {
			x = event.getX();
			y = event.getY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				
				this.velocityTracker.addMovement(event);
				this.edgeFlag = this.bookView.stopFling();
				/* to reset bitmap dock... */
				this.bookView.onTouchPageEvent(event);
				this.lastX = x;
				this.lastY = y;
				this.mIsFlinging = true;
				this.dragged = false;
				this.mTouchCount = 0;

				this.edgeSide = 0;
				// Edge detection runs on the left first, then the right, and a touch inside
				// fullScreenMargin overrides both with -1. That way a pull from the status bar is
				// never read as an edge gesture.
				if (x <= this.edgeTouchWidth && this.leftEdgeEnabled!=0) {
					this.edgeSide = 1;/* left screen edge */
				} else if (x >= this.rootLayout.getWidth()-this.edgeTouchWidth&&this.mRightEdge!=0){
					this.edgeSide = 2;/* right screen edge */
				}
				if(y<=this.fullScreenMargin){
					this.edgeSide = -1;/*nor window*/
				}
				this.uiHandler.removeMessages(20);
				
				
				Message msg = Message.obtain(uiHandler,20, MotionEvent.obtain(event));
				this.uiHandler.sendMessageAtTime(msg, event.getDownTime()+sTapTimeout+longPressTimeout);
				
				break;

			case MotionEvent.ACTION_MOVE:
				this.velocityTracker.addMovement(event);
				if(this.dragged)
					break;
				// The deltas here are last minus current, the opposite sign of the menu branch, so
				// a finger moving up gives a positive moved_y. Edge gestures pass -moved_y so
				// dragging up raises the value.
				int moved_x = (int) (this.lastX - x);
				int moved_y = (int) (this.lastY - y);

				if (this.mIsFlinging) {
					
					if (moved_x * moved_x + moved_y * moved_y > this.mMinFlingVelocity) {
						this.lastX = x;
						this.lastY = y;
						this.mIsFlinging = false;
						this.uiHandler.removeMessages(20);
						if (this.edgeSide == 0) {
							if(Config.ReaderSec.iReadMode==1)
								this.bookView.onDragByOffset(moved_y,event);
							else
								this.bookView.onTouchPageEvent(event);
						} else if (!(Math.abs(moved_y) < Math.abs(moved_x)*0.84) && !this.bookView.isTurnModeActive()) {
							this.adjustByGesture(0);
						} else {
							this.edgeSide = 0;
						}
					}

				} else if (this.edgeSide!=0 && !this.bookView.isTurnModeActive()) {
					if (edgeSide==1&&x <= this.edgeTouchWidth) {
						/* adjust brightness */
						if(Math.abs(moved_y)>=this.dividerWidth){
							this.lastX = x;
							this.lastY = y;
							this.adjustByGesture(-moved_y);

						}
					}else if (edgeSide==2&&x >= this.rootLayout.getWidth()-this.edgeTouchWidth){
						if(Math.abs(moved_y)>=this.dividerWidth){
							this.lastX = x;
							this.lastY = y;
							this.adjustByGesture(-moved_y);

						}
					}else{
						this.lastX = x;
						this.lastY = y;
					}
				}else if(Math.abs(moved_x) > 0||Math.abs(moved_y) > 0){
					this.lastX = x;
					this.lastY = y;
					if(Config.ReaderSec.iReadMode==1){
						this.bookView.onDragByOffset(moved_y,event);
					}else
						this.bookView.onTouchPageEvent(event);
				}
				break;
			case MotionEvent.ACTION_UP:						
				this.mTapCount = 0;				
				if(this.edgeSide!=0)
					this.showTipBar(-1, new String[] {});
				// The label lets each tap handler finish the tap and still fall through to
				// velocityTracker.clear() below. A plain return would skip that clear and leave
				// stale samples for the next gesture.
				tapDone: {
				if(this.dragged)
					break tapDone;
				
				if (this.mIsFlinging) {
					this.uiHandler.removeMessages(20);
					
					if (this.isMenuShown) {
						this.toggleFullScreen2(true);
					} else if (this.bookView.autoReadEnabled) {
						if (this.bookView.isTouchInTopInfo((int) event.getX(),
								(int) event.getY())) {
							if (PageView.isInfoIncomplete(this.bookInfo))
								this.showBookDetail(this.bookTitle);
						} else
							this.bookView.advancePage(true);

					} else if(this.bookView.isAutoFlipBackward()){
						if(this.bookView.isInTextArea(event.getRawX(), event.getRawY()))
							this.openOriginPanel(BookContentCache.getInstance().getNextChapter());
						else
							this.bookView.onTouchPageEvent(event);
					}else if(this.bookView.isTurnModeActive()){
						/* go to edit mode */
						this.bookView.onTouchPageEvent(event);
					}else if (!this.bookView.onTapHotspot(event)){
						// On pages past the first, the tap zones are checked in a fixed order: the
						// account zone, the purchase zone, links, store styles, and then the
						// center. The first match ends the tap.
						if(this.bookView.pageIndex>0){

							int tapZone = this.bookView.getTapZoneAt((int)event.getX(), (int)event.getY());
					               if (tapZone == 1) {
					                   if (this.onlineType == 1) {
					                       this.startActivity(new Intent(this, Cmcc_PrepareCharge.class));
					                       break tapDone;
					                   }
					                   this.startActivity(new Intent(this, Activity_UserDetail.class));
					                   break tapDone;
					               }
					               
					               if(tapZone == 2){
						               if (this.onlineType == 1) {
				                       BatchDownloader.getInstance().purchaseAll();
				                       this.addBookToShelf();
				                       break tapDone;
										}
				                       BookContentCache.getInstance().clearBookCache();
				                       this.addBookToShelf();
				                       break tapDone;
					               }
					               if(this.bookView.containsLink(((int)event.getX()), ((int)event.getY()))){
						               	if (this.onlineType == 1) {
	    				                       BatchDownloader.getInstance().subscribe();
	    				                       break tapDone;
	    					    		}
	    				    	 		BookContentCache.getInstance().openStoreLink(BookStoreLinks.storeLink);
	    				    	 		this.addBookToShelf();
	    				    	 		break tapDone;
					               }
			                        BookMeta.MBookStoreStyle style = this.bookView.getStyleAt((int)event.getX(), (int)event.getY());
			                        if(style!=null){
			                            BookStoreStyleBaseFragment.startStyle(this, style,this.groupId);
			                            break tapDone;
			                        }				
			                					
							if(this.bookView.isInCenterRegion((int)event.getX(), (int)event.getY())){
								this.toggleFullScreen2(true);
								break tapDone;
							}
						}else{
							if(this.bookView.isInCenterRegion((int)event.getX(), (int)event.getY())){
								this.toggleFullScreen2(true);
								break tapDone;
							}
						}
						
						if(Config.ReaderSec.iReadMode==1){
							if(!Config.ReaderSec.iNoClickPage){
								if(Config.ReaderSec.iMovePageAction==1){
									if(event.getRawX()>this.bookView.getWidth()/2)
										this.bookView.advancePage(false);
									else
										this.bookView.turnPage(true,false);
								}else if(Config.ReaderSec.iMovePageAction==2){
									if(event.getRawY()>this.bookView.getHeight()/2)
										this.bookView.advancePage(false);
									else
										this.bookView.turnPage(true,false);
								}else if(Config.ReaderSec.iMovePageAction==3){
									if(this.bookView.isInEdgeRegion((int)event.getRawX(), (int)event.getRawY()))
										this.bookView.advancePage(false);
									else
										this.bookView.turnPage(true,false);
								}else if(Config.ReaderSec.iMovePageAction==4){
									// In mode 4, only the lower-left and upper-right bands turn
									// pages. Taps elsewhere do nothing.
									if(event.getRawY()>this.bookView.getHeight()*2/3&&event.getRawX()<this.bookView.getWidth()*4/5)
										this.bookView.advancePage(false);
									else if(event.getRawY()<this.bookView.getHeight()/3&&event.getRawX()>this.bookView.getWidth()/5)
										this.bookView.turnPage(true,false);
								}else if(Config.ReaderSec.iMovePageAction==5){
									this.bookView.advancePage(false);
								}
							}
						}else{
							this.bookView.onTouchPageEvent(event);
						}
					}
				} else {
					/* started at the edge */
					
					if(this.edgeSide!=0){
						int flingDistance=0;
						if(this.edgeSide == 1){
							flingDistance=this.leftEdgeEnabled;
						}else if(this.edgeSide==2){
							flingDistance=this.mRightEdge;
						}
					}else {
						if(Config.ReaderSec.iReadMode==1){
							// Velocity is computed in pixels per second, capped at
							// maxFlingVelocity. Only the vertical part decides between a fling and
							// a plain drag in scroll mode.
							this.velocityTracker
									.computeCurrentVelocity(1000,this.maxFlingVelocity);
							int initialVelocity = (int) this.velocityTracker.getYVelocity();
							if (Math.abs(initialVelocity) > this.minFlingVelocity) {
								this.bookView.onFlingByVelocity(initialVelocity,event);
							} else {
								this.bookView.onTouchDrag(event);
							}
						}else
							this.bookView.onTouchPageEvent(event);
					}
							
				}
				}
				this.velocityTracker.clear();
				break;
			}
		}
		
		
		return true;
	}
	@Override
	public void onUpdate(int type, int total, int curPos, Object obj) {
	if(type==99999){

		// The percentage is guarded against a zero total. For example, curPos 512 of total 2048
		// shows 25%.
		this.showDialogMessage("正在下载书籍...",(total>0?(int)((double)curPos/total*100):0)+"%/"+FileUtils.formatFileSize((long)total));
	}
	}
@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	super.onWindowFocusChanged(hasFocus);
	if (canUseSystemUi()
			&& Config.ReaderSec.iFullScreen) {
		// On regaining focus in full screen, the menu is hidden at once unless a full-screen
		// change is still pending.
		if (hasFocus&&!fullScreenPending) {
			this.scheduleMenuHide(true, 0L);
			this.bookView.setPageIndexHint(1);

		} else if (!hasFocus)
			this.flipPage(true);
	}
}
public final void showCurrentPosition(){

	DownloadState info = buildPageInfo(false,new Object[]{});
	this.showSeekPosition(info.status,info.errorCode);
}

public final Boolean hasCover(){
	
	return BitmapLoader.getInstance().hasCover(this.bookFilePath, this.bookAuthor);
}

public final void checkLongPress(){
	if(!this.exitScheduled && this.bookView.pageIndex<=0 && Config.ReaderSec.iLongPressResp && this.bookView.isTurnModeActive()){
	}

}

@Override
public final void closeDialog(){
	if (this.dialog2 != null) {
		this.dialog2.dismiss();
		this.dialog2 = null;	
	}
}
public final void exitSelectMode(){
	this.autoReading = false;
	this.bookView.resetSelection();
	this.setSelectMode(false);		
}

public final void closeBook(){
	this.finishReading(true);
}
public final boolean isBookmarkShown(){
	if(this.bookmarkButton.getVisibility()==View.VISIBLE)
		return true;
	return false;
}
public final void updateBookmarkButton(){
	/* check bookmark button */
	int flag = View.VISIBLE;
	
	// The mark lookup uses the current page info stamped with bookId. The button animates only
	// when its visibility actually changes.
	DownloadState info = buildPageInfo(true,new Object[]{});
	if(info != null){
		info.startTime = this.bookId;
		boolean has_mark = Config.HasBookMark(info);
		if(has_mark)
			flag = View.VISIBLE;
		else
			flag = View.GONE;
		
		if(this.bookmarkButton.getVisibility()!=flag){
			this.bookmarkButton.setVisibility(flag);
			if(has_mark){
				this.bookmarkButton.startAnimation(SkinManager.getInstance().animSlideIn);
			}
			else
				this.bookmarkButton.startAnimation(SkinManager.getInstance().animFadeOut);
		}
	}	
}

@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
	throw (T) thrown;
}

private void superFinish() {
	super.finish();
}

}
