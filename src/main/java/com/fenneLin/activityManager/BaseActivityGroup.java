/*
 * Base activity group that keeps the same lifecycle bookkeeping as BaseActivity. It pushes itself
 * onto ActivityStack on create, removes itself on destroy, and applies the configured open and
 * close transitions unless one is already pending. Its window setup sets or clears the fullscreen
 * flag directly, and it enables translucent status only when the app is not fullscreen. Unlike the
 * other base classes, it reports nothing to analytics and schedules no background check.
 */
package com.fenneLin.activityManager;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.StatusBarDarkIcon;

public class BaseActivityGroup extends ActivityGroup
{
    public static void onRefreshGroup()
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
        super.onCreate(bundle);
        StatusBarDarkIcon.setStatusBarDarkIcon(Config.ReaderSec.iNightmode, getWindow());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wlp = getWindow().getAttributes();
		// Fullscreen sets the flag; otherwise the flag is cleared and the status bar is made
		// translucent, so the two modes never combine.
		if (Config.SystemSec.iAppFullscreen) {
			wlp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			wlp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			AppUtils.enableTranslucentStatus(wlp);
		}
		getWindow().setAttributes(wlp);
        // Registration follows the window setup, so ActivityStack sees the group as the new top
        // only after its window is configured.
        ActivityStack.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        transitionPending = false;
        // If this was the last registered activity, removeActivity asks the application to exit.
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        transitionPending = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        transitionPending = false;
    }

    /**
     * Set by each overridePendingTransition call and cleared on pause, resume and destroy, so
     * finish adds the close animation only when nothing was chosen since then.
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
