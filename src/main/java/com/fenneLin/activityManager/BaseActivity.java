/*
 * Base activity that adds itself to ActivityStack in onCreate and removes itself in onDestroy, so
 * the stack-wide helpers and the app-exit logic can track it. Every start and finish goes through
 * overrides that apply the transitions set in Config.SystemSec when the animation style is
 * non-zero. The transitionPending flag records that a transition was already chosen since the last
 * pause or resume, so that finish does not replace it. Pause and resume also report to the
 * analytics library and schedule or cancel the application's background check.
 */
package com.fenneLin.activityManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpManager;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.StatusBarDarkIcon;
import com.free.xsw.reader.R;

public class BaseActivity extends Activity implements DialogInterface.OnCancelListener
{	
	public void onEvent(int event, Bundle data)
	{
	}
	public void onRefresh()
	{
	}
	/**
	 * Reapplies the skin to the views; MyApplication calls it on every stack activity when the
	 * skin changes.
	 */
	public void applyTheme()
	{
	}
	public final void launchActivity(Intent intent)
	{
		startActivity(intent);
		// startActivity is the override below, so any configured open animation is set first and
		// then replaced by the scale/alpha pair; the last overridePendingTransition call wins.
		overridePendingTransition(R.anim.activity_scale_alpha_in, R.anim.activity_scale_alpha_out);
	}

    // Guards against re-entrant notification between activities
    private static boolean dispatching = false;
    /**
     * Takes the activity second from the top of ActivityStack and calls its notifyPreviousActivity
     * while the static flag is set. The flag is shared by all BaseActivity instances but is
     * separate from the one in BaseFragmentActivity.
     */
    public void notifyPreviousActivity(int event)
    {
        if(dispatching)
            return;
    	ActivityStack ms = ActivityStack.getInstance();
    	Activity act = ActivityStack.getPreviousActivity();
    	if(null!=act && !dispatching)
    	{
    		if(act instanceof BaseActivity)
    		{
                dispatching = true;
    			((BaseActivity)act).notifyPreviousActivity(event);
    			dispatching = false;
    		}
    		else if(act instanceof BaseFragmentActivity)
    		{
                dispatching = true;
    			((BaseFragmentActivity)act).notifyPreviousActivity(event);
    			dispatching = false;
    		}
    	}
    }
	
	public final void launchActivityForResult(Intent intent)
	{
		// Always uses request code 100, so onActivityResult sees 100 for every activity launched
		// here.
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.transit_in_fromright, 0);
	}
	
	/**
	 * Reused across calls to isTouchInsideWindow so a Rect is not allocated for each touch;
	 * resetDrawingRect drops it.
	 */
	private Rect drawingRect;

    protected final boolean isTouchInsideWindow(MotionEvent event) {
        View decor = getWindow().getDecorView();
        if (decor == null) return false;
        if (drawingRect == null) {
            drawingRect = new Rect();
        }
        decor.getDrawingRect(drawingRect);
        // The coordinates are truncated to int and tested against the decor view's own drawing
        // bounds. For example, a 1080x1920 decor rejects a touch at (50, 2000).
        return drawingRect.contains((int)event.getX(), (int)event.getY());
    }
    
    public void resetDrawingRect(){
    	drawingRect = null;
    }
    
	public void onTransitionChanged(int openOrClose,int activityAniStyle)
	{
		
	}
    public final void finishWithExitAnim(int exitAnim) {
    	// Calls super.finish directly, skipping this class's finish, so the configured close
    	// animation never overrides exitAnim. An enter animation of 0 means no animation.
    	super.finish();
    	overridePendingTransition(0, exitAnim);
    }
    
    @Override
	public void finish() {
    	super.finish();
    	// The close animation is applied only if no transition was set since the last pause or
    	// resume, for example by a start that was just made.
    	if(!transitionPending && Config.SystemSec.iActivityAnimStyle != 0) {
    		overridePendingTransition(Config.SystemSec.iActivityCloseEnterAnim, Config.SystemSec.iActivityCloseExitAnim);
    	}
    }

	public void applyWindowFlags(){
    	Window wndwFlags = getWindow();
		WindowManager.LayoutParams wlp = wndwFlags.getAttributes();
		// Applies the shared fullscreen setting and translucent status to the window attributes;
		// onCreate calls this method.
		AppUtils.setFullScreen(wlp, Config.SystemSec.iAppFullscreen);
		AppUtils.enableTranslucentStatus(wlp);
		wndwFlags.setAttributes(wlp);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {	
    	super.onActivityResult(requestCode, resultCode, data);
    }
	@Override
	public void onCancel(DialogInterface dialog)
	{
		BookStoreDataLoader.getInstance();
		// Cancelling a dialog that uses this activity as its listener stops the HttpManager
		// thread.
		HttpManager.getInstance().stopThread();
	}

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
        StatusBarDarkIcon.setStatusBarDarkIcon(Config.ReaderSec.iNightmode,getWindow());
        // A window feature has to be requested before content is added, so subclasses must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.applyWindowFlags();
        // This activity becomes the new top of ActivityStack before any subclass code that follows
        // super.onCreate runs.
        ActivityStack.getInstance().pushActivity(this);
        resetDrawingRect();
    }

    @Override
	protected void onDestroy()
	{
		transitionPending=false;
		super.onDestroy();
		// If this was the last registered activity, removeActivity asks the application to exit.
		ActivityStack.getInstance().removeActivity(this);
	}
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent when SINGLE_TOP or REORDER_TO_FRONT reuses this
        // instance.
        setIntent(intent);
    }

    @Override
	protected void onPause()
	{
		transitionPending=false;
		super.onPause();
		com.umeng.analytics.Analytics.onPause(this);
        // A pause caused by finishing does not schedule the check; every resume passes false.
        if (!isFinishing()) {
            MyApplication.getInstance().scheduleBackgroundCheck(true);            
        }
	}
	@Override
	protected void onResume()
	{
		transitionPending=false;
		super.onResume();
		com.umeng.analytics.Analytics.onResume(this);
		MyApplication.getInstance().scheduleBackgroundCheck(false);
	}
	/**
	 * Set by each overridePendingTransition call and cleared on pause, resume and destroy.
	 */
	private boolean transitionPending=false;
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
    	super.overridePendingTransition(enterAnim, exitAnim);
    	transitionPending = true;
    }
    @Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
        if (Config.SystemSec.iActivityAnimStyle != 0)
            overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim, Config.SystemSec.iActivityOpenExitAnim);
	}
    @Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		super.startActivityForResult(intent, requestCode);
        if (Config.SystemSec.iActivityAnimStyle != 0)
            overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim, Config.SystemSec.iActivityOpenExitAnim);
	}
    
}
