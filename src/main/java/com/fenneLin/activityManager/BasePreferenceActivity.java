/*
 * Base preference screen that joins ActivityStack on create and leaves it on destroy. It applies
 * the open and close transitions from Config.SystemSec unless a transition is already pending. The
 * window setup follows BaseActivity: no title, fullscreen from the shared setting, and translucent
 * status. Pause and resume schedule or cancel the application's background check, but nothing is
 * sent to analytics.
 */
package com.fenneLin.activityManager;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;
import android.view.WindowManager;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.StatusBarDarkIcon;

public class BasePreferenceActivity extends PreferenceActivity
{
    public void onRefreshPreference()
    {
    }

    @Override
    public void finish()
    {
        super.finish();
        if (!transitionPending && Config.SystemSec.iActivityAnimStyle != 0)
            overridePendingTransition(Config.SystemSec.iActivityCloseEnterAnim, Config.SystemSec.iActivityCloseExitAnim);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // Requested before super.onCreate, because PreferenceActivity sets its content view during
        // onCreate and window features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		Window wndwFlags = getWindow();
		StatusBarDarkIcon.setStatusBarDarkIcon(Config.ReaderSec.iNightmode,wndwFlags);
		WindowManager.LayoutParams wlp = wndwFlags.getAttributes();
		AppUtils.setFullScreen(wlp, Config.SystemSec.iAppFullscreen);
		AppUtils.enableTranslucentStatus(wlp);
		wndwFlags.setAttributes(wlp);
        ActivityStack.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        transitionPending = false;
        super.onDestroy();
        // If this was the last registered activity, removeActivity asks the application to exit.
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause()
    {
        transitionPending = false;
        super.onPause();
        // No check is scheduled for a pause caused by finishing; every resume passes false.
        if (!isFinishing()) {
            MyApplication.getInstance().scheduleBackgroundCheck(true);            
        }
    }

    @Override
    protected void onResume()
    {
        transitionPending = false;
        super.onResume();
		MyApplication.getInstance().scheduleBackgroundCheck(false);
    }

    /**
     * Cleared on pause, resume and destroy and set whenever a transition is overridden, so finish
     * adds the close animation only when none is pending.
     */
    private boolean transitionPending = false;

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim)
    {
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
