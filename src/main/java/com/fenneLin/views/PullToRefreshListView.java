/*
 * A ListView that adds pull-to-refresh rows at both ends and can keep an external "sticky" header
 * view in sync with scrolling. During the gesture, onTouchEvent turns finger travel into
 * negative-padding changes on rows held inside one header container and one footer container. It
 * moves a per-end state between DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and
 * tells the refresh listener when a release starts a refresh; the caller must later call
 * finishRefresh. A single Scroller, stepped in computeScroll, animates whichever row is springing
 * back. onScroll records the visible range that the edge checks read, and it drives fling hand-off
 * and folding of the sticky header.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.anim.CallbackAnimation;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;
import com.fenneLin.misc.ViewAnimUtils;

import java.util.Date;

/**
 * Registers itself as the list's own scroll, click and long-click listener; the public setters
 * keep the caller's listeners separately and forward to them after header offsets are removed.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
    /**
     * Per-end pull states held in headerState and footerState; the touch handler treats
     * PULL_TO_SEARCH like REFRESHING, so a pull has no effect while either is set.
     */
    static final int PULL_TO_REFRESH = 1;
    static final int RELEASE_TO_REFRESH = 0;
    static final int REFRESHING = 2;
    static final int DONE = 3;
    static final int PULL_TO_SEARCH = 4;
    
    /**
     * Values passed to the refresh listener to say which end started a refresh.
     */
    public static final int REFRESH_STATE_TOP = 0;
    public static final int REFRESH_STATE_BOTTOM = 1;

    /**
     * Milliseconds between the list going idle and idleRefreshTask running, when autoRefreshOnIdle
     * is on.
     */
    protected static final long IDLE_REFRESH_DELAY = 1000;
    
    /**
     * Finger travel is divided by this, so the rows open at one third of the drag distance.
     */
    private static final int RESISTANCE_FACTOR = 3;

    /**
     * The only footer the ListView itself holds; user footers, the footer spacer and the footer
     * refresh row all live inside it, with the pull row kept last.
     */
    protected LinearLayout footerContainer;
    LinearLayout footerRefreshLayout;
    LinearLayout footerSpacerLayout;    
    private TextView footerStatusText;    
    private TextView footerTimeText;
    private ImageView footerArrowImage;
    private ProgressBar footerProgressBar;
    private RotateAnimation footerFlipUpAnim;
    private RotateAnimation footerFlipDownAnim;
    
    /**
     * The list's own header; it holds the sticky placeholder at index 0, then user headers, then
     * the spacer or refresh row that addHeaderView and setHeaderRefreshEnabled append.
     */
    protected LinearLayout headerContainer;    
    protected LinearLayout headerRefreshLayout;
    protected LinearLayout headerSpacerLayout;
    /**
     * External view passed to setStickHeader; null means every sticky-header path is skipped.
     */
    View stickHeaderView;
    /**
     * Blank row at the top of headerContainer whose padding reserves the sticky header's height so
     * the first rows are not drawn under it.
     */
    protected View stickHolderLayout;    
    private TextView headerStatusText;
    private TextView headerTimeText;    
    private ImageView headerArrowImage;    
    private ProgressBar headerProgressBar;
    private RotateAnimation headerFlipUpAnim;
    private RotateAnimation headerFlipDownAnim;  
    
    
    private CallbackAnimation headerShowAnim;
    private CallbackAnimation headerHideAnim;
    
    /**
     * Set while the hide or show animation is running; revealHeader and hideHeader read them so a
     * running animation is not restarted.
     */
    boolean headerHiding;
    boolean headerShowing;
    
    /**
     * True once the sticky header is fully shown; collapseStickHeader clears it and
     * showStickHeader sets it.
     */
    private boolean stickHeaderVisible;

    /**
     * Set by setRefreshListener; refresh rows react to pulls only when this and the matching
     * enabled flag are both true, otherwise the spacer behaviour applies.
     */
    boolean hasRefreshListener;
    protected boolean headerRefreshEnabled;
	boolean footerRefreshEnabled;
	/**
	 * Spacer rows stretch on overscroll when no refresh row is active; setHeaderRefreshEnabled and
	 * setFooterRefreshEnabled keep each spacer shown exactly when its refresh row is off.
	 */
	protected boolean headerSpacerShown;
	private boolean footerSpacerShown;
	/**
	 * Tell computeScroll which row the shared Scroller is currently animating; all four are
	 * cleared when the scroll finishes.
	 */
	private boolean headerRefreshScrolling;
	private boolean footerRefreshScrolling;
	private boolean headerSpacerScrolling;
	private boolean footerSpacerScrolling;
    
    /**
     * Texts shown on the pull rows; setSearchLabels and setCatalogLabels overwrite them, and the
     * new text appears at the next state update.
     */
    private String headerReleaseLabel = "松开刷新";    
    private String headerPullLabel = "下拉刷新";    
    private String headerRefreshingLabel = "正在刷新...";
    private String footerReleaseLabel = "松开刷新";    
    private String footerPullLabel = "获取更多";
    private String footerLoadingLabel = "正在获取...";
    private String lastUpdatePrefix = "最近更新:";
    
    
    /**
     * When true and a sticky header exists, going idle schedules idleRefreshTask and becoming
     * visible collapses the sticky header at once.
     */
    protected boolean autoRefreshOnIdle = false;
    
    /**
     * Copied from onScroll; touch handling and the edge tests rely on these rather than querying
     * the list.
     */
    protected int firstVisibleItem;
    protected int visibleItemCount;
    protected int totalItemCount;
    
    /**
     * Distance collapseStickHeader moves the sticky header upward; setStickHeader sets it to the
     * height of the part that should hide.
     */
    int stickOffset;    
    int stickHeaderHeight;    
    /**
     * Natural heights measured once in initView; a row is hidden by a negative padding of its own
     * height, and the refresh rows switch to release mode when the damped pull reaches their
     * height.
     */
    int headerRefreshHeight;
    int headerSpacerHeight;
    int footerRefreshHeight;
    private int stickHolderHeight;
    private IndexSelectionListener refreshListener;
    
    private int touchSlop;
    private LayoutInflater inflater;
    
    /**
     * Finger Y where the current pull began; the stretch is measured from here, and it is reset to
     * the current Y when a pull starts mid-gesture.
     */
    private int pullStartY;
    /**
     * Previous MOVE Y, or Integer.MIN_VALUE after UP or CANCEL so the first move of the next
     * gesture reports no direction.
     */
    private int lastTouchY;    
    /**
     * Anchor Y for deciding whether to fold or reveal the sticky header in the middle of the list.
     */
    private int stickDownY;
    
    
    private VelocityTracker velocityTracker;
    
    
    private Scroller scroller;
    
    int headerState;
    int footerState;
    
    private boolean headerPulling;
    private boolean footerPulling;    
    private boolean stickTouchActive;
    
    /**
     * Scratch rectangle reused by isLastItemAtBottom to avoid allocating on every touch event.
     */
    Rect visibleRect = new Rect();

    /**
     * Set when a pull crosses into RELEASE_TO_REFRESH so that returning to PULL_TO_REFRESH plays
     * the arrow flip-down; the header and footer share this one flag.
     */
    private boolean stateChangePending;
       
    
    /**
     * 1 when the finger moved up since the last MOVE, 2 when it moved down, 0 otherwise.
     */
    private int scrollDirection;
    
    /**
     * Last state from onScrollStateChanged; -1 until the first report, which never equals
     * SCROLL_STATE_FLING.
     */
    private int scrollState = -1;
    
    private com.fenneLin.views.FlingController flingHelper;//快速滑动处理器
    
    /**
     * Bound to the main looper so idleRefreshTask runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * Reset to true on every UP and cleared when that release starts a refresh, so the list does
     * not fling away from the row that just opened.
     */
    private boolean flingAllowed;
    
    private int maxFlingVelocity;
    
    /**
     * Posted and removed only by onScrollStateChanged.
     */
    protected PullToRefreshListVisibilityTask idleRefreshTask = new PullToRefreshListVisibilityTask(this);
    
    /**
     * Caller's listeners; the list's own listener slots always point at this view.
     */
    private OnItemClickListener userItemClickListener;
    private OnItemLongClickListener userItemLongClickListener;
    private OnScrollListener userScrollListener;

	
	/**
	 * Every constructor creates the fling controller before initView, and the controller gets a
	 * callback object bound to this list.
	 */
	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		flingHelper = new FlingController(getContext(),new PullToRefreshListStateListener(this));
		initView(context);
	}
	
	public PullToRefreshListView(Context context) {
		super(context);
		flingHelper = new FlingController(getContext(),new PullToRefreshListStateListener(this));
		initView(context);
	}
	
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		flingHelper = new FlingController(getContext(),new PullToRefreshListStateListener(this));
		initView(context);
	}
	
	/**
	 * state : REFRESH_STATE_TOP(下拉刷新), REFRESH_STATE_BOTTOM(上拉获取)
	 * 
	 * **/
	private void notifyRefreshState(int state){
		// Forwards REFRESH_STATE_TOP or REFRESH_STATE_BOTTOM to the listener; with no listener
		// set, nothing happens.
		if(refreshListener != null){
			refreshListener.onIndexChanged(state);
		}
	}
	

	/**
	 * Builds all the rows once and hides each by giving it a negative padding equal to its
	 * measured height; later code only changes paddings and adds or removes these same views.
	 */
	private void initView(final Context context) {
		SkinManager skinMan = SkinManager.getInstance();
		setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
        // Overscroll drawables are set and then overscroll is turned off, so the list does not
        // stretch on its own; the spacer and refresh rows provide the stretch instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverscrollFooter(getResources().getDrawable(R.drawable.overscroll_shade_mid));
            setOverscrollHeader(getResources().getDrawable(R.drawable.overscroll_shade_mid));
            setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        }

        ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        touchSlop = ViewConfiguration.getTouchSlop();
        
        inflater = LayoutInflater.from(context);
        
        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(lp);
        // super is used because this class overrides addHeaderView and addFooterView to insert
        // into the containers; these two calls are the only ones that reach ListView itself.
        super.addHeaderView(headerContainer, null, false);
        
        footerContainer = new LinearLayout(context);
        footerContainer.setOrientation(LinearLayout.VERTICAL);
        lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerContainer.setLayoutParams(lp);
        super.addFooterView(footerContainer, null, false);
        
        // Starts collapsed; setStickHeader later gives it a padding that matches the sticky
        // header's height.
        stickHolderLayout = (LinearLayout) inflater.inflate(R.layout.header_spacer, null);
        measureView(stickHolderLayout);
        stickHolderHeight = stickHolderLayout.getMeasuredHeight();        
        stickHolderLayout.setPadding(0, stickHolderHeight * -1, 0, 0);
        
        headerRefreshLayout = (LinearLayout)inflater.inflate(R.layout.header_refresh, null);        
        headerRefreshLayout.setId(R.id.headerRefreshLayout);
        headerArrowImage = (ImageView)headerRefreshLayout.findViewById(R.id.headerArrowImage);
        headerArrowImage.setMinimumWidth(70);
        headerArrowImage.setMinimumHeight(50);
        headerProgressBar = (ProgressBar)headerRefreshLayout.findViewById(R.id.headerProgressBar);
        headerStatusText = (TextView)headerRefreshLayout.findViewById(R.id.headerStatusText);   
        headerTimeText = (TextView) headerRefreshLayout.findViewById(R.id.headerTimeText);
        measureView(headerRefreshLayout);
       
        headerRefreshHeight = headerRefreshLayout.getMeasuredHeight();       
        // Top padding of minus the height pulls the whole row out of sight; the touch handler
        // raises it toward 0 as the user drags.
        headerRefreshLayout.setPadding(0,headerRefreshHeight * -1,0,0);
        headerRefreshLayout.invalidate();
        
        
        headerSpacerLayout = (LinearLayout)inflater.inflate(R.layout.header_spacer, null);
        headerSpacerLayout.setId(R.id.headerSpacerLayout);    
        measureView(headerSpacerLayout);
        headerSpacerHeight = headerSpacerLayout.getMeasuredHeight();               
        headerSpacerLayout.setPadding(0, headerSpacerHeight * -1, 0, 0);
        
        footerRefreshLayout = (LinearLayout)inflater.inflate(R.layout.footer_refresh, null);
        footerRefreshLayout.setId(R.id.footerRefreshLayout);
        footerArrowImage = (ImageView)footerRefreshLayout.findViewById(R.id.footerArrowImage);
        footerArrowImage.setMinimumWidth(70);
        footerArrowImage.setMinimumHeight(50);
        footerProgressBar = (ProgressBar)footerRefreshLayout.findViewById(R.id.footerProgressBar);
        footerStatusText = (TextView)footerRefreshLayout.findViewById(R.id.footerStatusText);        
        footerTimeText = (TextView) footerRefreshLayout.findViewById(R.id.footerTimeText);
        measureView(footerRefreshLayout);
       
        footerRefreshHeight = footerRefreshLayout.getMeasuredHeight();        
        // The footer row is hidden through bottom padding, because it is revealed by dragging
        // upward from the end.
        footerRefreshLayout.setPadding(0, 0, 0, footerRefreshHeight * -1);              
        footerRefreshLayout.invalidate();
        
        // Status text uses skin colour index 3; the time text colour depends on night mode at
        // construction time only.
        headerStatusText.setTextColor(skinMan.colors[3].iValue);
        footerStatusText.setTextColor(skinMan.colors[3].iValue);
        if(Config.ReaderSec.iNightmode){
        	footerTimeText.setTextColor(getResources().getColor(R.color.night_caption));
            headerTimeText.setTextColor(getResources().getColor(R.color.night_caption));
        }
        else{
        	footerTimeText.setTextColor(getResources().getColor(R.color.top_color));
            headerTimeText.setTextColor(getResources().getColor(R.color.top_color));
        }
        
        footerSpacerLayout = (LinearLayout)inflater.inflate(R.layout.header_spacer, null);
        footerSpacerLayout.setId(R.id.footerSpacerLayout);
        // Inflated from the same spacer layout as the header spacer, so it reuses
        // headerSpacerHeight instead of being measured.
        footerSpacerLayout.setPadding(0, 0, 0, (headerSpacerHeight * -1));
        
        // The arrow turns half a turn when release becomes possible and back when the pull
        // shrinks; fillAfter keeps the turned pose between animations.
        headerFlipUpAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        headerFlipUpAnim.setInterpolator(new LinearInterpolator());
        headerFlipUpAnim.setDuration(250);
        headerFlipUpAnim.setFillAfter(true);
        headerFlipDownAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        headerFlipDownAnim.setInterpolator(new LinearInterpolator());
        headerFlipDownAnim.setDuration(200);
        headerFlipDownAnim.setFillAfter(true); 
        
        
        // The footer arrow turns the opposite way to the header arrow.
        footerFlipUpAnim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        footerFlipUpAnim.setInterpolator(new LinearInterpolator());
        footerFlipUpAnim.setDuration(250);
        footerFlipUpAnim.setFillAfter(true);        
        footerFlipDownAnim = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        footerFlipDownAnim.setInterpolator(new LinearInterpolator());
        footerFlipDownAnim.setDuration(200);
        footerFlipDownAnim.setFillAfter(true);
        
        
        applySkinDrawables();
        
        scroller = new Scroller(context, new DecelerateInterpolator());         
        headerState = DONE;
        footerState = DONE;
        
        // By default both spacers are shown and no refresh row exists; setRefreshListener or the
        // enable setters replace a spacer with its refresh row.
        setFooterSpacerShown(true);
        setHeaderSpacerShown(true);

        setHeaderDividersEnabled(false);
        setFooterDividersEnabled(false);
        // Claims the real listener slots through super, since the public setters here only store
        // the caller's listeners.
        super.setOnItemClickListener(this);
        super.setOnItemLongClickListener(this);
        super.setOnScrollListener(this);
    }
	
    /**
     * 显示或移除顶部空白布局
     * @param shown
     */
    private void setHeaderSpacerShown(boolean shown) {
        // The id lookup keeps the spacer from being added twice when this is called repeatedly
        // with true; with false it is simply removed.
        this.headerSpacerShown = shown;
        if (!shown) {
            headerContainer.removeView(headerSpacerLayout);
        } else if (headerContainer.findViewById(R.id.headerSpacerLayout) != headerSpacerLayout) {
            headerContainer.addView(headerSpacerLayout,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
    
    /**
     * 显示或移除底部空白布局
     * @param shown
     */
    private void setFooterSpacerShown(boolean shown) {
        // Appended at the end so the footer spacer stays below any user footers already present.
        this.footerSpacerShown = shown;
        if (!shown) {
            footerContainer.removeView(footerSpacerLayout);
        } else if (footerContainer.findViewById(R.id.footerSpacerLayout) != footerSpacerLayout) {
            footerContainer.addView(footerSpacerLayout, footerContainer.getChildCount(),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
    
    //判断容器顶部位置       
    private boolean isContainerAtTop() {
        // Without a sticky header this is always true; with one, the header container must not be
        // scrolled above the list top.
        return stickHeaderView == null || headerContainer.getTop() >= 0;
    }
    
    //判断是否在顶部
    private boolean isFirstItemAtTop() {
        // True only when position 0 is first and the header container's top is not above the list
        // top, meaning the list is fully scrolled up.
        return firstVisibleItem == 0 && headerContainer.getTop() >= 0;
    }
    
    
    //判断是否最后的Item              
    private boolean isLastItemAtBottom() {
        // The list counts as at its bottom only when the footer container is the last visible
        // child and, if it holds more than one view, the view just above the pull row is fully on
        // screen.
        if (lastVisibleItem == totalItemCount - 1) {
            View lastChild = getChildAt(visibleItemCount - 1);
            if (lastChild != null && lastChild == footerContainer) {
                // The last child is the spacer or refresh row, which is normally hidden, so
                // visibility is judged by the child before it; for example a 48 px footer showing
                // 40 px fails.
                if (footerContainer.getChildCount() > 1) {
                    View footerChild = footerContainer.getChildAt(footerContainer.getChildCount() - 2);
                    if (footerChild.getGlobalVisibleRect(visibleRect)) {
                        return footerChild.getHeight() <= visibleRect.height();
                    }
                } else {
                    // With only the pull row present, reaching the footer container is enough.
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Computed in onScroll as first plus count minus one.
     */
    protected int lastVisibleItem;//可见的最后一条记录
    
    
    //top
    private void animateHeaderSpacerBack() {
        // Springs the header spacer back to fully hidden, only when the state is DONE and the
        // spacer currently takes up space.
        switch (headerState) {
        case DONE:
        	if (headerSpacerLayout.getHeight() > 0) {
        		final int spacerTopPadding = headerSpacerLayout.getPaddingTop();
        		// Animates padding from its current value to minus the spacer height over 200 ms;
        		// for example, from 20 with a 30 px spacer the delta is -50.
        		scroller.startScroll(0, spacerTopPadding, 0, (headerSpacerHeight * -1) - spacerTopPadding, 200);
        		headerSpacerScrolling = true;
        	}
        	break;
        default:
        	break;
        }
    }
    
    
    private void animateFooterSpacerBack() {        
        // Same as the header spacer but on bottom padding, and again using headerSpacerHeight.
        switch (footerState) {
        case DONE:
        	if (footerSpacerLayout.getHeight() > 0) {
        		final int spacerBottomPadding = footerSpacerLayout.getPaddingBottom();
        		scroller.startScroll(0, spacerBottomPadding, 0, (headerSpacerHeight * -1) - spacerBottomPadding, 200);
        		footerSpacerScrolling = true;
        	}
            break;
        default:
        	break;
        }
    }
    /*
     *顶部刷新回弹
     */
    private void animateHeaderRefreshBack() {        
        // Not run while refreshing, so finishRefresh must set DONE before calling this for the row
        // to close.
        if (headerRefreshLayout.getHeight() > 0 && headerState != REFRESHING) {
            final int refreshLayoutBottomPadding = headerRefreshLayout.getPaddingTop();            
            scroller.startScroll(0, refreshLayoutBottomPadding, 0, (headerRefreshHeight * -1) - refreshLayoutBottomPadding, 200);
            headerRefreshScrolling = true;
            postInvalidate();
        }
    }  
    /*
     *按顶部状态更新刷新控件
     */
    final void updateHeaderState(){
    	 // Only changes the row's contents, except REFRESHING, which also pins the row fully open
    	 // by zeroing its padding.
    	 switch (headerState) {
         case RELEASE_TO_REFRESH:
             headerArrowImage.setVisibility(View.VISIBLE);
             headerProgressBar.setVisibility(View.GONE);
             headerArrowImage.clearAnimation();
             headerArrowImage.startAnimation(headerFlipUpAnim);                
             headerStatusText.setText(headerReleaseLabel);                            
             break;
         case PULL_TO_REFRESH:
             headerProgressBar.setVisibility(View.GONE);
             headerArrowImage.clearAnimation();
             headerArrowImage.setVisibility(View.VISIBLE);
             // The flip-down plays only when coming back from RELEASE_TO_REFRESH; a fresh pull
             // from DONE shows the arrow unturned.
             if (stateChangePending) {
                 stateChangePending = false;                 
                 headerArrowImage.clearAnimation();
                 headerArrowImage.startAnimation(headerFlipDownAnim);
                 headerStatusText.setText(headerPullLabel);                            
             } else {
                 headerStatusText.setText(headerPullLabel);                            
             }
             break;  
         case REFRESHING:
        	 // Zero padding shows the whole row; any Scroller run started afterwards can still
        	 // move it.
        	 headerRefreshLayout.setPadding(0,0,0,0);
             headerProgressBar.setVisibility(View.VISIBLE);
             headerArrowImage.clearAnimation();
             headerArrowImage.setVisibility(View.GONE);
             headerStatusText.setText(headerRefreshingLabel);            
             break;
         case DONE:
             headerProgressBar.setVisibility(GONE);
             headerArrowImage.clearAnimation();                
             headerStatusText.setText(headerPullLabel);                            
             break;
         default:
        	 break;
         }
    }
    /*
     *底部 
     */
    private void animateFooterRefreshBack() {        
        // Mirror of animateHeaderRefreshBack on bottom padding; skipped while the footer is
        // refreshing.
        if (footerRefreshLayout.getHeight() > 0 && footerState != REFRESHING) {
            final int refreshLayoutBottomPadding = footerRefreshLayout.getPaddingBottom();            
            scroller.startScroll(0, refreshLayoutBottomPadding, 0, (footerRefreshHeight * -1) - refreshLayoutBottomPadding, 200);
            footerRefreshScrolling = true;
            postInvalidate();
        }
    }
    
    //底部
    final void updateFooterState(){
    	// Footer counterpart of updateHeaderState, with its own labels and arrow animations.
    	switch (footerState) {
        case RELEASE_TO_REFRESH:
            footerArrowImage.setVisibility(View.VISIBLE);
            footerProgressBar.setVisibility(View.GONE);
            footerArrowImage.clearAnimation();
            footerArrowImage.startAnimation(footerFlipUpAnim);                
            footerStatusText.setText(footerReleaseLabel);                            
            break;
        case PULL_TO_REFRESH:
            footerProgressBar.setVisibility(View.GONE);
            footerArrowImage.clearAnimation();
            footerArrowImage.setVisibility(View.VISIBLE);
            if (stateChangePending) {
                stateChangePending = false;                 
                footerArrowImage.clearAnimation();
                footerArrowImage.startAnimation(footerFlipDownAnim);
                footerStatusText.setText(footerPullLabel);                            
            } else {
                footerStatusText.setText(footerPullLabel);                            
            }
            break;  
        case REFRESHING:
       	 footerRefreshLayout.setPadding(0,0,0,0);
            footerProgressBar.setVisibility(View.VISIBLE);
            footerArrowImage.clearAnimation();
            footerArrowImage.setVisibility(View.GONE);
            footerStatusText.setText(footerLoadingLabel);            
            break;
        case DONE:
            footerProgressBar.setVisibility(GONE);
            footerArrowImage.clearAnimation();                
            footerStatusText.setText(footerPullLabel);                            
            break;
        default:
       	 break;
        }
    }
    

    
    
    
    private void postStickRefresh(){
        // Posts the refresh task to run after the current frame, and only when a sticky header
        // exists.
        if (stickHeaderView != null) {
            post(new StickHeaderRefreshTask(this));
        }
    }
    
    
    /**
     * 刷新顶部控件
     */
    protected void refreshStickHeader(){    	
    	// Has the same effect as requestStickRefresh; both post the same task.
    	postStickRefresh();
    }
    
    private void postStickHeaderAction(boolean initial, boolean alpha){
    	// Delayed by 20 ms and given both flags; setStickHeader passes initial as true and
    	// hideStickHeader passes false.
    	postDelayed(new PullToRefreshListBackgroundCapture(this, alpha, initial), 20L);
    }
    
    /**
     * 立即收起顶部控件，不播放动画
     */
    final void collapseStickHeader(){
    	// Moves the sticky header up by stickOffset and makes its background transparent in one
    	// step; nothing happens if it is already folded.
    	if (stickHeaderView != null && stickHeaderVisible) {
    		ViewAnimUtils.setViewTranslationY(stickHeaderView, -stickOffset);
    		stickHeaderVisible = false;
    		headerHiding = false;
    		if (stickHeaderView.getBackground() != null) {
    			stickHeaderView.getBackground().setAlpha(0);
    		}
    	}
    }
    
    public final void setStickHeader(final ViewGroup stickHeader,
    								boolean... flags){
    	// Optional flags: the first turns automatic folding on or off (default on), the second is
    	// passed as the alpha option (default off).
    	boolean autoFold = true;
    	if(flags.length > 0){
    		autoFold = flags[0];
    	}
    	boolean alpha = false;
    	if(flags.length > 1){
    		alpha = flags[1];
    	}
        // Preconditions: the view must already be in a layout, must use margin layout params and
        // may have at most two children.
        if (stickHeader.getParent() == null) {
            throw new IllegalArgumentException("stickHeader not in a parent！");
        }
        if (!(stickHeader.getLayoutParams() instanceof MarginLayoutParams)) {
            throw new IllegalArgumentException("stickHeader not a Layout with Margin！");
        }
        if(stickHeader.getChildCount() > 2){
        	throw new IllegalArgumentException("stickHeader Most had two children！");
        }
        // Inserting the placeholder each call means this is meant to run once; a second call would
        // try to add a view that already has a parent, which ViewGroup rejects.
        headerContainer.addView(stickHolderLayout,0,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.stickHeaderView = stickHeader;
        // Before the first layout the height reads 0, so the view is measured here.
        if(stickHeaderView.getHeight()==0){
        	measureView(stickHeaderView);
        	stickHeaderHeight = stickHeaderView.getMeasuredHeight();
        }
        else{
        	stickHeaderHeight = stickHeaderView.getHeight();
        }
        
        int realHeight = stickHeaderHeight;
        // With two children only the first stays visible when folded. The difference is taken from
        // the list's top margin, and the placeholder reserves the first child's height. For
        // example, 150 total with a 100 px first child gives a 50 px margin and a 100 px reserve.
        if(stickHeader.getChildCount() > 1){
        	View anchorView = stickHeader.getChildAt(0);
        	if(anchorView.getHeight() == 0){
        		realHeight = anchorView.getMeasuredHeight();
        	}
        	else{
        		realHeight = anchorView.getHeight();
        	}
        	// Changing the margin object changes the list's params in place; the new margin takes
        	// effect at the next layout pass.
        	int insideMarginTop = stickHeaderHeight - realHeight;
        	MarginLayoutParams ListViewParam = (MarginLayoutParams)getLayoutParams();
        	ListViewParam.topMargin = insideMarginTop;
        	stickHolderLayout.setPadding(0, realHeight - stickHolderHeight, 0, 0);

        }
        else{
        	// Padding of target minus natural height makes the placeholder exactly as tall as the
        	// sticky header; a 120 px header and a 40 px placeholder give a padding of 80.
        	stickHolderLayout.setPadding(0, stickHeaderHeight - stickHolderHeight, 0, 0);
        }
        
        // Keeps the sticky header drawn above its siblings, including this list.
        stickHeaderView.bringToFront();
        
        if(autoFold){
        	postStickHeaderAction(true, alpha);
        }
        // Folding moves the header by the visible part's height, so with two children the second
        // child stays on screen.
        this.stickOffset = realHeight;
        // Both animations are built around callback objects bound to this list and last 300 ms;
        // the header starts out shown.
        headerShowAnim = new CallbackAnimation(new PullToRefreshListHeaderAnimator(this));
        headerHideAnim = new CallbackAnimation(new PullToRefreshListFooterAnimator(this));
        stickHeaderVisible = true;
        
        headerHideAnim.setDuration(300);
        headerShowAnim.setDuration(300);
    }
    
    
    public final void setRefreshListener(IndexSelectionListener listener) {
        // Turns on the footer refresh row and turns off the header one, so the header end falls
        // back to its spacer.
        refreshListener = listener;
        hasRefreshListener = true;
        setFooterRefreshEnabled(true);
        setHeaderRefreshEnabled(false);
    }
    
    @Override
	public void addFooterView(View v, Object data, boolean isSelectable){
    	// Removing first lets the same view be re-added without being duplicated inside the
    	// container.
    	int removeIndex = 0;
    	footerContainer.removeView(v);
    	int lastIndex = footerContainer.getChildCount();
    	// When a pull row is present the new view goes just before the last child, keeping the
    	// pull row at the bottom; for example children [A, refresh] give [A, v, refresh].
    	if(footerContainer.findViewById(R.id.footerRefreshLayout) == footerRefreshLayout || footerContainer.findViewById(R.id.footerSpacerLayout) == footerSpacerLayout){
    		removeIndex = lastIndex - 1;
    	}
    	else{
    		removeIndex = lastIndex;
    	}
    	footerContainer.addView(v, removeIndex, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    @Override
	public boolean removeFooterView(View v){
    	// Always reports true, whether or not the view was inside the container.
    	footerContainer.removeView(v);
    	return true;
    }
     
    @Override
	public boolean removeHeaderView(View v){
    	headerContainer.removeView(v);
    	return true;
    }
    
    @Override
	public void addHeaderView(View v, Object data, boolean isSelectable){
    	// Appended after any spacer or refresh row already in the container; addHeaderTop is the
    	// way to insert at the top instead.
    	headerContainer.removeView(v);
    	headerContainer.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
   
    public final void setStatusTextColor(int color){
    	headerStatusText.setTextColor(color);
    	footerStatusText.setTextColor(color); 
    }
    
    public final void addHeaderTop(View v){
    	// Index 0 places the view above the sticky placeholder if one exists.
    	headerContainer.removeView(v);
    	headerContainer.addView(v, 0);
    }
    
    /**
     * 执行折叠动作
     * @param alpha
     */
    public final void hideStickHeader(boolean alpha){
    	// Goes through the same delayed task as automatic folding, with initial set to false.
    	postStickHeaderAction(false,alpha);
    }
    
    public final void applySkinDrawables(){
    	// Takes drawables from the current skin; callers re-run it after a skin change, and the
    	// progress bars must be SkinProgressBar instances for the casts to succeed.
    	headerArrowImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.pulldown_arrow, new int[0]));
        footerArrowImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.pullup_arrow, new int[0]));
        ((SkinProgressBar)headerProgressBar).setSkinDrawable((BitmapDrawable)SkinManager.getThemeDrawable(R.drawable.loading_canvas, new int[0]));
        ((SkinProgressBar)footerProgressBar).setSkinDrawable((BitmapDrawable)SkinManager.getThemeDrawable(R.drawable.loading_canvas, new int[0]));
    }

    
    public final void setFooterRefreshEnabled(boolean enabled) {
        // The spacer is shown exactly when the refresh row is absent; the refresh row, when added,
        // goes last.
        footerRefreshEnabled = enabled;
        setFooterSpacerShown(!enabled);
        if (!enabled) {
            footerContainer.removeView(footerRefreshLayout);
        } else if (footerContainer.findViewById(R.id.footerRefreshLayout) != footerRefreshLayout) {
            footerContainer.addView(footerRefreshLayout, footerContainer.getChildCount(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
    @Override
	public void computeScroll() {
        // Applies the Scroller's current Y to one row, checked in the order header spacer, footer
        // spacer, header refresh, footer refresh, since one Scroller serves all four.
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            final int currY = scroller.getCurrY();
            // startScroll restarts the shared Scroller, so only the most recently started
            // spring-back actually animates.
            if (headerSpacerScrolling) {
                headerSpacerLayout.setPadding(0, currY, 0, 0);                
            } else if (footerSpacerScrolling) {
                footerSpacerLayout.setPadding(0, 0, 0, currY);                
            } else if (headerRefreshScrolling) {
            	headerRefreshLayout.setPadding(0, currY, 0, 0);                
            } else if (footerRefreshScrolling) {
                footerRefreshLayout.setPadding(0, 0, 0, currY);                
            }
            postInvalidate();
        } else {
        	// When the animation ends with both a header flag and a footer flag set, the sticky
        	// header is revealed before the flags are cleared.
        	if (stickHeaderView != null && (footerSpacerScrolling || footerRefreshScrolling) && (headerRefreshScrolling || headerSpacerScrolling)) {
        		revealHeader();
        	}
        	headerSpacerScrolling = footerSpacerScrolling = headerRefreshScrolling = footerRefreshScrolling = false;
        }
        // Steps the fling controller every frame, whether or not a padding animation is running.
        flingHelper.computeFling();
    }
    
    /**
     * 顶部控件弹出动画
     */
    public final void revealHeader(){
		// Runs only when a sticky header exists, no show is already running, and the header is
		// hidden or in the middle of hiding; the animation is started on this list.
		if (stickHeaderView != null && !headerShowing && (!stickHeaderVisible || headerHiding)) {
			headerHiding = false;
			headerShowing = true;
			stickHeaderView.setVisibility(VISIBLE);
			startAnimation(headerShowAnim);
        }
    }
    
    /**
     * 顶部控件折叠动画
     */
    public final void hideHeader(){
    	// Folding is refused while any list header is still on screen, so it never hides while the
    	// list is at its top.
    	if (stickHeaderView != null && getFirstVisiblePosition() >= getHeaderViewsCount() && !headerHiding && (stickHeaderVisible || headerShowing)) {
			headerShowing = false;
			headerHiding = true;
			startAnimation(headerHideAnim);
        }
    }
    
    /**
     * 立即显示顶部控件，不播放动画
     */
    public final void showStickHeader(){
    	// Skips the animation: the header is made visible, put back at its normal position and
    	// given a fully opaque background.
    	if(stickHeaderView != null){
	    	stickHeaderView.setVisibility(VISIBLE);
	    	stickHeaderVisible = true;
			headerShowing = false;
			ViewAnimUtils.setViewTranslationY(stickHeaderView, 0);
			if(stickHeaderView.getBackground()!=null)
				stickHeaderView.getBackground().setAlpha(255);
    	}
    }
    
    public final void setHeaderRefreshEnabled(boolean enabled) {
        // Same pattern as setFooterRefreshEnabled, but the refresh row is appended after any user
        // headers.
        headerRefreshEnabled = enabled;
        setHeaderSpacerShown(!enabled);
        if (!enabled) {
            headerContainer.removeView(headerRefreshLayout);
        } else if (headerContainer.findViewById(R.id.headerRefreshLayout) != headerRefreshLayout) {
            headerContainer.addView(headerRefreshLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
    
    
    /**
     * 测量尚未布局的视图
     * @param child
     */
    public static void measureView(View child) {    	
        // Measures a view that has not been laid out yet so its natural height can be read; a
        // missing layout params is treated as match-parent width and wrap-content height.
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With a parent spec of 0, a fixed width is exact; match-parent or wrap-content widths get
        // no constraint from the parent.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is used exactly; anything else, including 0, is measured
        // unconstrained so the view reports its content height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }
    
    public final void setSearchLabels(){
    	// Swaps every pull-row label and the time prefix; it does not redraw text already shown.
    	headerReleaseLabel = "松开向前搜索";    	 
    	headerPullLabel = "下拉向前搜索";    	 
    	headerRefreshingLabel = "正在搜索...";    	
    	footerReleaseLabel = "松开向后搜索";    	
    	footerPullLabel = "上拉向后搜索";
    	footerLoadingLabel = "正在搜索...";
    	lastUpdatePrefix = "最近搜索:";
    }

    @Override
	public int getPositionForView(View view){
    	// Converts the list's position into a data index, so header views give negative values.
    	final int position = super.getPositionForView(view);
    	return position - getHeaderViewsCount();
    }
    
    public final void setCatalogLabels(){
    	// Another label set, applied the same way as setSearchLabels.
    	headerReleaseLabel = "松开获取目录";    	 
    	headerPullLabel = "上一页";    	 
    	headerRefreshingLabel = "正在获取...";    	
    	footerReleaseLabel = "松开获取目录";    	
    	footerPullLabel = "下一页";
    	footerLoadingLabel = "正在获取...";
    	lastUpdatePrefix = "最近获取:";
    }
    
    /**
     * 启动刷新
     */
    public final void startHeaderRefresh(){
    	
        // Opens the header row by code without a touch; the refresh listener is not notified, and
        // a second call while refreshing does nothing.
        if (headerState != REFRESHING) {
            // Read before updateHeaderState, because the REFRESHING case zeroes the padding; the
            // Scroller then animates from this old value down to 0.
            final int refreshLayoutTopPadding = headerRefreshLayout.getPaddingTop();                
            headerState = REFRESHING;
            updateHeaderState();
            if (headerRefreshLayout.getHeight() > 0) {
                // Scrolls from the previous top padding to 0 to show the
                // refresh row while refreshing starts.
                scroller.startScroll(0, refreshLayoutTopPadding, 0, -refreshLayoutTopPadding, 200);
                headerRefreshScrolling = true;
                postInvalidate();
            }
        }
    
    }
    
    /**
     * 完成刷新 
     */
    public final void finishRefresh() {
    	// Closes both ends, each only if it is not already DONE, and stamps its time text with the
    	// current local time.
    	if (headerState != DONE) {
            headerState = DONE;
            headerTimeText.setText(lastUpdatePrefix + new Date().toLocaleString());
   		 	updateHeaderState();
            // The state must be DONE before this call, because the spring-back is skipped while
            // REFRESHING.
            animateHeaderRefreshBack();
        }
    	if (footerState != DONE) {
            footerState = DONE;
            footerTimeText.setText(lastUpdatePrefix + new Date().toLocaleString());
   		 	updateFooterState();
            animateFooterRefreshBack();
        }
    }
    
     protected final void requestStickRefresh(){
    	 // Lets subclasses ask for the same sticky-header refresh as refreshStickHeader.
    	 postStickRefresh();
     }
     
     /**
      * 获取内部ListData
      */
    public final ListAdapter getDataAdapter(){
    	// The list always has header and footer containers before any adapter is set, so ListView
    	// wraps the adapter in a HeaderViewListAdapter; this returns the inner adapter, or null if
    	// none is set.
    	HeaderViewListAdapter adapter = (HeaderViewListAdapter)super.getAdapter();
    	return adapter != null ? adapter.getWrappedAdapter() : null;
    }
    
    @Override
	protected void onDetachedFromWindow() {
		// Any exception raised by the parent during detach is caught and dropped.
		try{
    		super.onDetachedFromWindow();
    	}
    	catch (Exception e) {
    		
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Nothing is forwarded until a data adapter exists.
		ListAdapter dataAdapter = getDataAdapter();
		if (dataAdapter != null)
        {
			int firstvisibleItem = getFirstVisiblePosition();

			int headerViewsCount = getHeaderViewsCount();
			
			// A click while a list header is on screen also reveals the sticky header.
			if(firstvisibleItem < headerViewsCount){
				revealHeader();
			}
			int itemindex = position - getHeaderViewsCount();
			// Only clicks on data rows reach the caller, with header offsets removed; with one
			// header, position 1 becomes item 0, and the header container itself (-1) is dropped.
			if (userItemClickListener != null 
					&& itemindex >= 0  && itemindex < getDataAdapter().getCount())
            {
				userItemClickListener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
            }
        }
	}
	
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Same index mapping as onItemClick; returns false when the press is not forwarded.
		boolean result = false;
		ListAdapter dataAdapter = getDataAdapter();
		if (dataAdapter != null)
        {
			int itemindex = position - getHeaderViewsCount();
			if (userItemLongClickListener != null 
					&& itemindex >= 0  && itemindex < getDataAdapter().getCount())
			{
				result = userItemLongClickListener.onItemLongClick(parent, view, position - getHeaderViewsCount(), id);
			}
        }
		return result;
	}

	/**
	 * OnScrollListener接口必须覆写的onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Compares the new first position with the stored one before overwriting it, so a forward
		// fling folds the sticky header.
		if (stickHeaderView != null && scrollState == OnScrollListener.SCROLL_STATE_FLING && stickHeaderView.getVisibility() == VISIBLE) {
			if (firstVisibleItem > this.firstVisibleItem) {
				hideHeader();
	        }
		}
		
		
		// Store the range that isLastItemAtBottom and the touch handler read.
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;
		this.totalItemCount = totalItemCount;
		// For example, first 5 with 8 visible gives a last visible item of 12.
		lastVisibleItem = this.firstVisibleItem + this.visibleItemCount - 1;
		if(scrollState == OnScrollListener.SCROLL_STATE_FLING){
			// While flinging, reaching the fully scrolled-up top passes 1 to the fling controller
			// and reaching the bottom passes 2, unless that end is animating its row.
			if (firstVisibleItem == 0 && isFirstItemAtTop() && !headerSpacerScrolling && !headerRefreshScrolling && isContainerAtTop()) {
				flingHelper.onEdgeReached(1);
			} else if (lastVisibleItem == totalItemCount - 1 && isLastItemAtBottom() && !footerSpacerScrolling && !footerRefreshScrolling) {
				flingHelper.onEdgeReached(2);
			}
		}
        
        // The caller sees every scroll callback after the internal bookkeeping.
        if (userScrollListener != null) {
        	userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
	}
	
	/**
	 * OnScrollListener接口必须覆写的onScrollStateChanged(AbsListView view, int scrollState)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored first so that onScroll, which runs next, sees the new state.
        this.scrollState = scrollState;
        
        
        if (userScrollListener != null) {
        	userScrollListener.onScrollStateChanged(view, scrollState);
        }
        
        // Each idle transition posts the task and any other state removes it, so the task only
        // runs after one second of no scrolling.
        if(stickHeaderView!= null && autoRefreshOnIdle)
        	if(scrollState == SCROLL_STATE_IDLE){
        		handler.postDelayed(idleRefreshTask, IDLE_REFRESH_DELAY);
        	}
        	else
        		handler.removeCallbacks(idleRefreshTask);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created lazily for each gesture and recycled on UP.
        if (velocityTracker == null) {
        	velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                    velocityTracker.addMovement(ev);
                    // A new touch stops any spring-back or fling, so the drag continues from the
                    // current padding.
                    scroller.abortAnimation();
            		flingHelper.abortFling();

                    // A pull at the top is armed only when the header container is fully down and
                    // no pull is in progress.
                    if ((hasRefreshListener && headerRefreshEnabled) || headerSpacerShown) {
                        if (isContainerAtTop() && firstVisibleItem == 0 && isFirstItemAtTop() && !headerPulling) {
                            headerPulling = true;
                            footerPulling = false;
                            pullStartY = (int) ev.getY();
                            lastTouchY = pullStartY;
                        }
                    }
                    
                    if ((hasRefreshListener && footerRefreshEnabled) || footerSpacerShown) {
                    	// The footer pull needs more items than fit on screen, so a short list
                    	// that shows everything does not arm it.
                    	if (lastVisibleItem ==  totalItemCount - 1 &&  visibleItemCount < totalItemCount && isLastItemAtBottom() && !footerPulling) {
                    		footerPulling = true;
                    		headerPulling = false;
                    		pullStartY = (int) ev.getY();
                    		lastTouchY = pullStartY;
                    	}
                    }
                    
                    // Records where the gesture started for the sticky header's fold and reveal
                    // decision.
                    if (!stickTouchActive && stickHeaderView != null) {
                        stickDownY = (int) ev.getY();
                        stickTouchActive = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Each release clears the direction and the last Y and re-enables flinging, unless
                // a refresh is started below.
                flingAllowed = true;
                stickTouchActive = false;
                lastTouchY = Integer.MIN_VALUE;
                scrollDirection = 0;
                if (headerPulling) {
                    if (hasRefreshListener && headerRefreshEnabled) {
                        // A pull in PULL_TO_REFRESH or DONE springs back; only RELEASE_TO_REFRESH
                        // becomes REFRESHING. The first branch changes the state to DONE, so the
                        // second branch cannot also run.
                        if (!(headerState == REFRESHING || headerState == PULL_TO_SEARCH)) {
                            if (headerState == PULL_TO_REFRESH || headerState == DONE) {
                                headerState = DONE;
                                animateHeaderRefreshBack();
                                updateHeaderState();
                            }
                            // The row stays open in REFRESHING until the caller calls
                            // finishRefresh.
                            if (headerState == RELEASE_TO_REFRESH) {
                                headerState = REFRESHING;
                                flingAllowed = false;
                                updateHeaderState();
                                notifyRefreshState(REFRESH_STATE_TOP);
                            }
                        }
                        headerPulling = false;
                        stateChangePending = false;
                    } else if (headerSpacerShown) {
                        if (headerState == PULL_TO_REFRESH || headerState == DONE) {
                            headerState = DONE;
                            animateHeaderSpacerBack();
                        }
                        headerPulling = false;
                    }
                }
                if (footerPulling) {
                    if (hasRefreshListener && footerRefreshEnabled) {
                        if (!(footerState == REFRESHING  || footerState == PULL_TO_SEARCH)) {
                            if (footerState == PULL_TO_REFRESH ||footerState == DONE) {
                            	footerState = DONE;
                                animateFooterRefreshBack();
                                updateFooterState();
                            }
                            if (footerState == RELEASE_TO_REFRESH) {
                            	footerState = REFRESHING;
                                flingAllowed = false;
                                updateFooterState();
                                notifyRefreshState(REFRESH_STATE_BOTTOM);
                            }
                        }
                        footerPulling = false;
                        stateChangePending = false;
                    } else if (footerSpacerShown) {
                        if (footerState == PULL_TO_REFRESH
                                || footerState == DONE) {
                        	footerState = DONE;
                            animateFooterSpacerBack();
                        }
                        footerPulling = false;
                    }
                }
                // A fling is handed to the controller only when the list is away from both ends.
                if (flingAllowed
                        && velocityTracker != null && !isFirstItemAtTop() && !isLastItemAtBottom()) {
                    final VelocityTracker tracker = velocityTracker;
                    // Velocity is in pixels per second, capped at the system maximum fling speed.
                    tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) tracker.getYVelocity();
                    flingHelper.fling(initialVelocity);
                }

                // Recycled here and recreated on the next event, so no tracker outlives a gesture.
                if (velocityTracker!= null) {
                	velocityTracker.recycle();
                	velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
            	// Direction compares with the previous MOVE; after UP or CANCEL the first move
            	// always reports 0.
            	final int currentTouchY = (int)ev.getY();
            	
            	if (lastTouchY != Integer.MIN_VALUE && lastTouchY > currentTouchY) {
                    scrollDirection = 1;
                } else if (lastTouchY != Integer.MIN_VALUE && lastTouchY < currentTouchY) {
                    scrollDirection = 2;
                } else {
                    scrollDirection = 0;
                }
            	lastTouchY = currentTouchY;
            	// A drag that reaches the top while moving downward starts a header pull from this
            	// point, so the stretch starts at zero instead of jumping.
            	if (!headerPulling) {
                    if ((hasRefreshListener && headerRefreshEnabled) || headerSpacerShown) {
                        if (isContainerAtTop() && firstVisibleItem == 0 && isFirstItemAtTop() && scrollDirection == 2) {
                            headerPulling = true;
                            footerPulling = false;
                            // Same idea for the footer: the pull is measured from the point where
                            // the bottom was reached.
                            pullStartY = lastTouchY;
                        }
                    }
                }
                
                if (!footerPulling) {
                    if ((hasRefreshListener && footerRefreshEnabled) || footerSpacerShown) {
                    	if (lastVisibleItem == totalItemCount - 1 &&  visibleItemCount < totalItemCount && isLastItemAtBottom() && scrollDirection == 1) {
                    		footerPulling = true;
                    		headerPulling = false;
                    		pullStartY = lastTouchY;
                    	}
                    	
                    }
                }
                if (!stickTouchActive && stickHeaderView != null) {
                    stickDownY = (int) ev.getY();
                    stickTouchActive = true;
                }
                if (stickHeaderView != null) {
                    if (firstVisibleItem == 0) {//在顶部，必须显示
                        if (!stickHeaderVisible || headerHiding) {
                            // At the list top the sticky header is revealed once the first data
                            // row sits below the list's top padding.
                            View firstChild = getChildAt(this.getHeaderViewsCount());
                            if (firstChild != null && firstChild.getTop() > this.getPaddingTop()) {
                                revealHeader();
                            }
                        }
                    } else {//在中部
                        if (stickTouchActive) {
                            // In the middle of the list, moving the finger up past touch slop
                            // folds the header and moving it down reveals it; clearing the flag
                            // makes the next move pick a new anchor.
                            if (stickDownY - lastTouchY > touchSlop) {
                                hideHeader();
                                stickTouchActive = false;
                            } else if (lastTouchY - stickDownY > touchSlop) {
                                revealHeader();
                                stickTouchActive = false;
                            }
                        }
                    }
                }

                // Damped stretch: distance divided by 3, but never 0 for a non-zero drag. A 150 px
                // drag gives 50, and a 2 px drag gives 1.
                int topPadding = Math.abs(pullStartY - lastTouchY) / RESISTANCE_FACTOR >= 1 ? Math.abs(pullStartY - lastTouchY) / RESISTANCE_FACTOR : Math.abs(pullStartY - lastTouchY) > 0 ? 1 : 0;
                
                if (headerPulling) {
                    if (hasRefreshListener && headerRefreshEnabled) {
                        if (!(headerState == REFRESHING || headerState == PULL_TO_SEARCH)) {
                            // While releasing, pulling back below the threshold returns to pull
                            // mode, and dragging back past the start cancels to DONE.
                            if (headerState == RELEASE_TO_REFRESH) {
                            	if (((lastTouchY - pullStartY) / RESISTANCE_FACTOR < headerRefreshHeight) && (lastTouchY - pullStartY) > 0) {
                                    headerState = PULL_TO_REFRESH;
                                    updateHeaderState();
                                } else if (lastTouchY - pullStartY  <= 0) {
                                    headerState = DONE;
                                    updateHeaderState();
                                }
                            }
                            
                            if (headerState == PULL_TO_REFRESH) {//拉出headerRefreshHeight，则变为RELEASE_TO_REFRESH
                                // The threshold is damped travel of at least the row height; with
                                // a 60 px row the finger must travel 180 px.
                                if ((lastTouchY - pullStartY) / RESISTANCE_FACTOR >= headerRefreshHeight) {
                                    headerState = RELEASE_TO_REFRESH;
                                    stateChangePending = true;
                                    updateHeaderState();
                                } else if (lastTouchY - pullStartY <= 0) {//拉的过程中突然变到了顶部，变为DONE
                                    headerState = DONE;
                                    updateHeaderState();
                                }
                            }
                             
                            // A pull that went back to DONE resumes as soon as the finger is again
                            // below the start point.
                            if (headerState == DONE && (lastTouchY - pullStartY) > 0) {//变为DONE状态时，手又触摸拉动了，则变为状态pull
                                headerState = PULL_TO_REFRESH;
                                updateHeaderState();
                            }
                            
                            if (headerState == RELEASE_TO_REFRESH || headerState == PULL_TO_REFRESH) {
                            	headerRefreshLayout.setPadding(0, topPadding - headerRefreshHeight, 0, 0);
                                // The padding rises from minus the row height toward 0 as the drag
                                // grows; super.setSelection keeps position 0 pinned without
                                // triggering the sticky-header handling.
                                super.setSelection(0);
                            }
                        }
                    } else if (headerSpacerShown) {
                        // The spacer only has DONE and PULL_TO_REFRESH, since it never starts a
                        // refresh.
                        if (headerState == PULL_TO_REFRESH && lastTouchY - pullStartY <= 0) {
                            headerState = DONE;
                        }
                        if (headerState == DONE && lastTouchY - pullStartY > 0) {
                            headerState = PULL_TO_REFRESH;
                        }
                        if (headerState == PULL_TO_REFRESH) {
                            // The spacer follows the same damped distance as the refresh row,
                            // offset by the spacer's own height.
                            headerSpacerLayout.setPadding(0, topPadding - headerSpacerHeight, 0, 0);
                            super.setSelection(0);
                        }
                    }
                }
                
                if (footerPulling) {
                    if (hasRefreshListener && footerRefreshEnabled) {
                        if (!(footerState == REFRESHING || footerState == PULL_TO_SEARCH)) {
                            if (footerState == RELEASE_TO_REFRESH) {
                            	// Footer logic mirrors the header with the distance reversed,
                            	// because the footer is revealed by dragging upward.
                            	if (((pullStartY - lastTouchY) / RESISTANCE_FACTOR < footerRefreshHeight) && (pullStartY - lastTouchY) > 0) {
                            		footerState = PULL_TO_REFRESH;
                                    updateFooterState();
                                } else if (pullStartY - lastTouchY  <= 0) {
                                	footerState = DONE;
                                    updateFooterState();
                                }
                            }
                            
                            if (footerState == PULL_TO_REFRESH) {//拉出footerRefreshHeight，则变为RELEASE_TO_REFRESH
                                if ((pullStartY - lastTouchY)/ RESISTANCE_FACTOR >= footerRefreshHeight) {
                                	footerState = RELEASE_TO_REFRESH;
                                    stateChangePending = true;
                                    updateFooterState();
                                } else if (pullStartY - lastTouchY <= 0) {//拉的过程中突然变到了底部，变为DONE
                                	footerState = DONE;
                                	updateFooterState();
                                }
                            }
                            
                            if (footerState == DONE && pullStartY - lastTouchY > 0) {//变为DONE状态时，手又触摸拉动了，则变为状态pull
                            	footerState = PULL_TO_REFRESH;
                            	updateFooterState();
                            }
                            
                            // Outside the two pull states the padding is left alone and the event
                            // goes straight to the parent.
                            if (footerState != RELEASE_TO_REFRESH && footerState != PULL_TO_REFRESH) {
                            	break;
                            }
                            // Pinning the last position keeps the growing footer row in view while
                            // its bottom padding increases.
                            footerRefreshLayout.setPadding(0,0,0,topPadding - footerRefreshHeight);
                            super.setSelection(totalItemCount - 1);                      
                        } 
                    } else if (footerSpacerShown) {
                    	if (footerState == PULL_TO_REFRESH && pullStartY - lastTouchY <= 0) {
                    		footerState = DONE;
                        }
                    	if (footerState == DONE && pullStartY - lastTouchY > 0) {
                    		footerState = PULL_TO_REFRESH;
                        }
                    	if (footerState == PULL_TO_REFRESH) {
                            // The footer spacer reuses headerSpacerHeight as its hidden offset.
                            footerSpacerLayout.setPadding(0, 0, 0, topPadding + headerSpacerHeight * -1);
                            super.setSelection(totalItemCount - 1);                            
                        }
                    }
                }
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                // On cancel, any row at an end that is currently visible springs back; a spacer
                // also resets its state to DONE, while a refresh row keeps its state.
                if (isFirstItemAtTop() && headerSpacerShown) {
                    headerState = DONE;
                    animateHeaderSpacerBack();
                } else if (isFirstItemAtTop()) {
                    animateHeaderRefreshBack();
                }
                if (isLastItemAtBottom() && footerSpacerShown) {
                	footerState = DONE;
                    animateFooterSpacerBack();
                } else if (isLastItemAtBottom()) {
                    animateFooterRefreshBack();
                }

                // Clears the pull and direction tracking so the next gesture starts fresh.
                headerPulling = false;
                footerPulling = false;
                lastTouchY = Integer.MIN_VALUE;
                scrollDirection = 0;
            }
            break;
        }
		// Every event still reaches ListView, so normal scrolling and clicks keep working
		// alongside the pull handling.
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 重写调用OnScrollListener接口
	 * @param listener
	 */
	@Override
	public void setOnScrollListener(OnScrollListener listener){
		// Only stores the caller's listener; the real listener slot stays with this view so
		// onScroll bookkeeping always runs.
		userScrollListener = listener;
	}
	
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
    	// When the list becomes visible again, is scrolled past its headers and autoRefreshOnIdle
    	// is on, any running animation is cleared and the sticky header is folded at once.
    	if (visibility == VISIBLE && autoRefreshOnIdle && getFirstVisiblePosition() >= getHeaderViewsCount())
    	{
    		this.clearAnimation();
    		collapseStickHeader();
    	}
    	super.onVisibilityChanged(changedView, visibility);
    }
	
	@Override
	public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener){
		// Stored and later called by onItemClick with data indexes instead of list positions.
		userItemClickListener = listener;
	}
	
	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener){
		userItemLongClickListener = listener;
	}
	
	/**
	 * 位置加上头部视图数量
	 */
	@Override
	public void setItemChecked(int position, boolean value) {
		// Callers pass data indexes; the header count is added to get the list position.
		super.setItemChecked(getHeaderViewsCount() + position, value);
	}
	/**
	 * 跳到头部视图时弹出顶部控件，否则刷新顶部控件
	 */
	/**
	 * Selects without the sticky-header handling of setSelection.
	 */
	final void superSetSelection(int position) {
		super.setSelection(position);
	}

	@Override
	public void setSelection(int position) {
		// Jumping to a header position reveals the sticky header; any other position schedules a
		// sticky-header refresh.
		if(position < getHeaderViewsCount())
		{
	    	revealHeader();
		}
		else{
			postStickRefresh();
		}
		super.setSelection(position);
	}
	
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Both time labels are stamped with the current time whenever an adapter is set.
		headerTimeText.setText(lastUpdatePrefix + new Date().toLocaleString());
        footerTimeText.setText(lastUpdatePrefix + new Date().toLocaleString());
		// A data observer bound to this list is registered on every non-null adapter passed here.
		if(adapter != null)
			adapter.registerDataSetObserver(new PullToRefreshListDataObserver(this));
		super.setAdapter(adapter);
	}
	
}
