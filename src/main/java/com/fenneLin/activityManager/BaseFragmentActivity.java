/*
 * Base fragment activity that joins ActivityStack in onCreate and leaves it in onDestroy. It
 * applies the open and close transitions from Config.SystemSec unless one is already pending.
 * Activity starts requested by its fragments go through startActivityFromFragment, which gets the
 * same open animation. The fullscreen state lives in a shared Config.SystemSec field, so toggling
 * it here changes it for every activity that reads it later. Pause and resume report to analytics
 * and schedule or cancel the application's background check.
 */
package com.fenneLin.activityManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.StatusBarDarkIcon;

public class BaseFragmentActivity extends FragmentActivity
{		
    @Override
	public void finish() {
    	super.finish();
    	if(!transitionPending && Config.SystemSec.iActivityAnimStyle != 0) {
    		overridePendingTransition(Config.SystemSec.iActivityCloseEnterAnim, Config.SystemSec.iActivityCloseExitAnim);
    	}
    }

	/**
	 * With toggle true, the global fullscreen setting is flipped first and then written to this
	 * window along with translucent status. With toggle false, the current setting is just
	 * reapplied, as onCreate does.
	 */
	public void applyFullscreen(boolean toggle){
		if(toggle)
			Config.SystemSec.iAppFullscreen = !Config.SystemSec.iAppFullscreen ;
    	WindowManager.LayoutParams wlp = getWindow().getAttributes();
    	AppUtils.setFullScreen(wlp, Config.SystemSec.iAppFullscreen);
    	AppUtils.enableTranslucentStatus(wlp);
    	getWindow().setAttributes(wlp);
    }

    // Guards against re-entrant notification between activities
    private static boolean dispatching = false;
    /**
     * Forwards only to a BaseActivity second from the top of ActivityStack; a BaseFragmentActivity
     * in that spot is not notified. The static flag is separate from the one in BaseActivity.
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
    	}
    }

    @Override
    public void onCreate(Bundle b)
    {
        super.onCreate(b);
        StatusBarDarkIcon.setStatusBarDarkIcon(Config.ReaderSec.iNightmode,getWindow());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.applyFullscreen(false);
        // Registration happens after the window setup, making this activity the top of
        // ActivityStack.
        ActivityStack.getInstance().pushActivity(this);
    }
   
    public void onSetup()
    {
    }

    @Override
	protected void onDestroy()
	{
		super.onDestroy();
		transitionPending=false;
		// If this was the last registered activity, removeActivity asks the application to exit.
		ActivityStack.getInstance().removeActivity(this);
	}
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
	protected void onPause()
	{
		super.onPause();
		com.umeng.analytics.Analytics.onPause(this);
		transitionPending=false;
        // A pause caused by finishing does not schedule the check; every resume passes false.
        if (!isFinishing()) {
            MyApplication.getInstance().scheduleBackgroundCheck(true);            
        }
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		com.umeng.analytics.Analytics.onResume(this);
		MyApplication.getInstance().scheduleBackgroundCheck(false);
		transitionPending=false;
	}
	/**
	 * True once any transition was chosen since the last pause, resume or destroy; finish then
	 * keeps that transition.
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
    /**
     * Final, so every start that a fragment makes gets the configured open animation.
     */
    @Override
	public final void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode)
	{
		super.startActivityFromFragment(fragment, intent, requestCode);
        if (Config.SystemSec.iActivityAnimStyle != 0)
            overridePendingTransition(Config.SystemSec.iActivityOpenEnterAnim, Config.SystemSec.iActivityOpenExitAnim);
	}
}
