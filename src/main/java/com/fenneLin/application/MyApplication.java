/*
 * Holds process-wide state in static fields and brings the app's subsystems up and down. onCreate
 * records the instance and reads package, device and channel data. It restores saved logo info
 * with the shared Gson and starts config, skins and sync. Only in the main process does it
 * register broadcast receivers. scheduleBackgroundCheck and BackgroundCheckTask track leaving and
 * returning to the foreground, with an optional lock on return. applyTheme and updateNightMode
 * switch skins and refresh every open activity; exitApp releases subsystems, may back up config
 * and ends the process.
 */
package com.fenneLin.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.free.xsw.reader.R;
import com.fenneLin.activityComm.AppInstallReceiver;
import com.fenneLin.activityComm.BookshelfFragment;
import com.fenneLin.activityComm.ConnectivityReceiver;
import com.fenneLin.activityComm.ForegroundService;
import com.fenneLin.activityComm.HomeKeyEventBroadCastReceiver;
import com.fenneLin.activityComm.SystemSetting;
import com.fenneLin.activityComm.UploadCacheFile;
import com.fenneLin.activityComm.SetPasswordActivity;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.activityManager.BaseActivityGroup;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.activityManager.BasePreferenceActivity;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.download.EventReporter;
import com.fenneLin.download.MonthPkgManager;
import com.fenneLin.download.ReadLogManager;
import com.fenneLin.download.TaskManager;
import com.fenneLin.download2.TransferManager;
import com.fenneLin.http.BatchDownloader;
import com.fenneLin.http.BatchDownloader2;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.LogoInfo;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.image.ImageCache;
import com.fenneLin.misc.AlleniaDictionary;
import com.fenneLin.misc.RewardDataHandler;
import com.fenneLin.misc.ShutdownWatcher;
import com.fenneLin.syn.InforSynHelper;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.DebugLog;
import com.fenneLin.util.DeviceInfo;
import com.fenneLin.util.SkinManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyApplication extends Application
{
	/**
	 * Set in onCreate and cleared in exitApp, so getInstance returns null before creation or after
	 * exit.
	 */
	private static MyApplication instance;
    public static String userAgent;
    public static String productName = "ibook";
    public static String brandName = "nduo";
    public static String versionName = "V1.0";
    public static String buildTag = " Build20160608";
    public static String buildDate = " 2016-06-08";
    public static boolean isDebug = false;
    public static boolean flagE = false;
    public static int sessionCount = 0;
    public static int buildNumber = 7507;
    public static int minorVersion = 51;
    public static String packageName;
    public static int channelCode = 0;
    public static int schemaVersion = 11;
    public static int serverPort = 8400;
    public static boolean recreatingActivities = false;
    public static String apkDownloadUrl = "http://shouji.360tpcdn.com/360sjop/auto/20130311/com.snda.tts.service_14_150602.apk";
    public static boolean featureFlag = true;
    public static int appVersionCode = 0;
    public static String appId;
    public static boolean flagT = false;
    public static List<Map<String, Object>> pendingItems = new ArrayList<Map<String,Object>>();
    /**
     * Shared JSON converter; onCreate uses it to restore logoInfo.
     */
    public static Gson gson;
    /**
     * Restored in onCreate from the stored "logoinfo" JSON; stays null when nothing is stored.
     */
    public static LogoInfo logoInfo;

    /**
     * Owned here: replacing it recycles the old bitmap, and a recycled one reads back as null.
     */
    private Bitmap cachedBitmap;
    private WindowManager.LayoutParams layoutParams;
    private HomeKeyEventBroadCastReceiver homeKeyReceiver = null;
    private ConnectivityReceiver connectivityReceiver = null;
    private AppInstallReceiver appInstallReceiver = null;
    private boolean flagM = false;
    /**
     * True only when the current process name equals the package name; gates receiver registration
     * in onCreate and unregistration in exitApp.
     */
    private boolean isMainProcess = false;

    public static int reserved;
    public static long syncTimeA;
    public static int syncCountA;
    public static long syncTimeB;
    public static int syncCountB;
    /**
     * Stays -1 until BackgroundCheckTask first records a move to the background; on return it is
     * compared against the lock delay.
     */
    public static long lastBackgroundTime = -1L;
    public static boolean flagX = false;
    /**
     * Keeps the exit-time config backup to at most once per process.
     */
    public static boolean backupDone = false;

    /**
     * A Handler made with no arguments is bound to the looper of the thread that loads this class.
     */
    private static Handler mainHandler = new Handler();
    
    /**
     * One shared instance, so removeCallbacks in scheduleBackgroundCheck can cancel the pending
     * check.
     */
    Runnable backgroundCheck;

    public MyApplication()
    {
        layoutParams = new WindowManager.LayoutParams();
        backgroundCheck = new BackgroundCheckTask(this);
    }

    public static MyApplication getInstance()
    {
        return instance;
    }

    public static void setSyncInfo(long syncTimeA1, int syncCountA1, long syncTimeB1, int syncCountB1)
    {
        syncTimeA = syncTimeA1;
        syncCountA = syncCountA1;
        syncTimeB = syncTimeB1;
        syncCountB = syncCountB1;
    }

    /**
     * Returns whether the skin switch succeeded. Only on success does it walk every activity in
     * ActivityStack and call the refresh method for its base class, with recreatingActivities true
     * for the duration. Activities of other types are left alone.
     */
    public static boolean applyTheme(String skinName)
    {
        boolean applied = SkinManager.getInstance().switchSkin(skinName, true);
        if(applied)
        {
            recreatingActivities = true;
            Iterator<Activity> activityIter = ActivityStack.getInstance().getActivityIterator();
            do
            {
                if(!activityIter.hasNext())
                    break;
                Activity activity = activityIter.next();
                if(activity instanceof BaseActivity)
                    ((BaseActivity)activity).applyTheme();
                else
                if(activity instanceof BaseFragmentActivity)
                    ((BaseFragmentActivity)activity).onSetup();
                else
                if(activity instanceof BasePreferenceActivity)
                    ((BasePreferenceActivity)activity).onRefreshPreference();
                else
                if(activity instanceof BaseActivityGroup)
                    BaseActivityGroup.onRefreshGroup();
            } while(true);
            recreatingActivities = false;
        }
        return applied;
    }

    /**
     * From a toggle it flips the current mode: night goes back to lastSkinName, and day switches
     * to the night skin. Otherwise it brings the skin in line with Config.ReaderSec.iNightmode and
     * does nothing when the two already match.
     */
    public static void updateNightMode(boolean fromToggle)
    {
        if(fromToggle)
            if(SkinManager.getInstance().isNightMode())
                applyTheme(SkinManager.getInstance().lastSkinName);
            else
                applyTheme("夜间模式");
        else
        if(Config.ReaderSec.iNightmode)
        {
            if(!SkinManager.getInstance().isNightMode())
                applyTheme("夜间模式");
        } else
        if(SkinManager.getInstance().isNightMode())
            applyTheme(SkinManager.getInstance().lastSkinName);
    }

    public static void onEnterBackground() {
    }

    /** New book-bar replies: the bar's message notification is shown. */
    public static void onAppForeground() {
        // Needs the instance from onCreate; called before onCreate or after exitApp, it throws
        // NullPointerException.
        instance.startService(new Intent("com.fenneLin.MSGNOTIFY").setClass(instance, ForegroundService.class));
    }

    /** The replies are read: the bar's message notification goes. */
    public static void onAppIdle() {
        instance.startService(new Intent("com.fenneLin.MSGDELETE").setClass(instance, ForegroundService.class));
    }

    /**
     * Reloads the bookshelf fragment's adapters when one exists and otherwise does nothing.
     */
    public static void stopHelperService()
    {
        BookshelfFragment bookshelfFragment = BookshelfFragment.getInstance();
        if(bookshelfFragment != null)
            bookshelfFragment.reloadAdapters();
    }

    public static void resetSyncInfo()
    {
        syncTimeA = 0L;
        syncCountA = 0;
        syncTimeB = 0L;
        syncCountB = 0;
    }

    /**
     * Finds the running process whose pid is this one's; returns null if none matches.
     */
    private String getCurrentProcessName()
    {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        Iterator<android.app.ActivityManager.RunningAppProcessInfo> procIter = activityManager.getRunningAppProcesses().iterator();
        do
        {
            if(!procIter.hasNext())
                break;
            android.app.ActivityManager.RunningAppProcessInfo procInfo = procIter.next();
            if(procInfo.pid == pid)
            {
                return procInfo.processName;
            }
        } while(true);
        return null;
    }

    public final void setCachedBitmap(Bitmap bitmap)
    {
        if(cachedBitmap != null && !cachedBitmap.isRecycled())
            cachedBitmap.recycle();
        cachedBitmap = bitmap;
    }

    /**
     * Any pending check is cancelled first, so at most one is queued. Entering runs the check 50
     * ms later, and a return within that time removes it before it runs.
     */
    public final void scheduleBackgroundCheck(boolean entering)
    {
        mainHandler.removeCallbacks(backgroundCheck);
        if(entering)
        {
            mainHandler.postDelayed(backgroundCheck, 50L);
        } else
        {
            //返回前台检查
            if(lastBackgroundTime != -1L)
            {
                RewardDataHandler.getInstance().requestSync();
                // the lock set on LockSetting comes back once the app stayed in the background
                // for the chosen minutes; unlocking resets lastBackgroundTime
                if(Config.GetString("syspref_usertoken_v4", "").length() > 0
                        && (Config.GetInt("syspref_usertoken_type", 2) & 2) != 0
                        && System.currentTimeMillis() - lastBackgroundTime >= Config.SystemSec.iBackgroundLock * 60000L)
                {
                    Intent intent = new Intent(this, SetPasswordActivity.class);
                    intent.putExtra("default_intent_key", 0);
                    intent.putExtra("default_intent_key2", 2);
                    ActivityStack.getInstance().startTopActivityForResult(intent, 8);
                }
            }
        }
    }

    /**
     * Reads the most recent task. The app counts as in the background when that task's top
     * activity belongs to another package, and an empty list counts as foreground.
     */
    public final boolean isAppInBackground()
    {
        List<ActivityManager.RunningTaskInfo> taskList = ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1);
        if(!taskList.isEmpty())
        {
            ActivityManager.RunningTaskInfo taskInfo = taskList.get(0);
            return !taskInfo.topActivity.getPackageName().equals(getPackageName());
        } else
        {
            return false;
        }
    }

    public final void exitApp()
    {
        // Receivers were registered only in the main process, and unregistering one that was never
        // registered throws IllegalArgumentException.
        if(isMainProcess)
        {
            ShutdownWatcher.getInstance().unregister();
            unregisterReceiver(connectivityReceiver);
            unregisterReceiver(appInstallReceiver);
            unregisterReceiver(homeKeyReceiver);
        }
        MonthPkgManager.release();
        ReadLogManager.shutdown();
        EventReporter.release();
        TaskManager.release();
        // The backup runs when backup type 1 is configured and it has not yet run in this process.
        if(Config.FilemanSec.iSysBackupType == 1 && !backupDone)
        {
            SystemSetting.backupConfig(this, System.currentTimeMillis(), new Object[0]);
            backupDone = true;
        }
        AppPaths.getInstance().flush();
        BatchDownloader2.stop();
        BatchDownloader.stop();
        ImageCache.release();
        HttpManager.shutdown2();
        InforSynHelper.destory();
        TransferManager.release();
        ServerApiUtil.release();
        BooksDatabase.Destroy();
        // Logs the exit line before closing the log, then clears the instance.
        DebugLog.logWithCaller("app now exited");
        DebugLog.close();
        instance = null;
        // Ends the process; nothing after this runs and all static state is lost.
        System.exit(0);
    }

    /**
     * Drops a reference to a bitmap that has been recycled, so callers get either a usable bitmap
     * or null.
     */
    public final Bitmap getCachedBitmap()
    {
        if(cachedBitmap != null && cachedBitmap.isRecycled())
            cachedBitmap = null;
        return cachedBitmap;
    }

    public void onCreate()
    {
        super.onCreate();
        // Set first, so getInstance works for everything the rest of setup calls.
        instance = this;
        UploadCacheFile.clearUploadCache();
        AppPaths.init();
        packageName = getPackageName();
        appId = DeviceInfo.getImei();
        // A NameNotFoundException stops this block where it occurs and is ignored, so fields not
        // yet set keep defaults such as appVersionCode 0 and channelCode 0.
        try
        {
            appVersionCode = getPackageManager().getPackageInfo(packageName, 0x4000).versionCode;
            Bundle metaBundle = getPackageManager().getApplicationInfo(packageName, 128).metaData;
            // The channel value becomes the channel key and, with "_entry" appended, its prefix; a
            // missing entry yields the text "null" in both.
            Object channelMeta = metaBundle.get("UMENG_CHANNEL");
            OnlineParams.KChannelKeyPrefix = channelMeta+"_entry";
            OnlineParams.KChannelKey = String.valueOf(channelMeta);
            channelCode = Integer.parseInt(getResources().getString(R.integer.channel));
        }
        catch(PackageManager.NameNotFoundException e) {
            // ignored
        }
        String logoInfoStr = Config.GetString("logoinfo", null);
        if(logoInfoStr != null)
        {
            Type logoInfoType = (new LogoInfoTypeToken(this)).getType();
            logoInfo = (LogoInfo)gson.fromJson(logoInfoStr, logoInfoType);
        }
        InforSynHelper.init();
        OnlineParams.ParseParamsDelay(this, 0);
        OnlineParams.PrepareCmccParams(this, 0);
        com.umeng.analytics.Analytics.start();
        com.umeng.analytics.Analytics.reportErrors(OnlineParams.iUmengErrReport);
        Config.Parse();
        SkinManager.initSkins();
        // equalsIgnoreCase returns false for a null name, so an unknown process is not treated as
        // main.
        if(packageName.equalsIgnoreCase(getCurrentProcessName()))
            isMainProcess = true;
        if(isMainProcess)
        {
            homeKeyReceiver = new HomeKeyEventBroadCastReceiver();
            // The home-key receiver listens for the close-system-dialogs broadcast.
            registerReceiver(homeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
            connectivityReceiver = new ConnectivityReceiver();
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
            appInstallReceiver = new AppInstallReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("com.fennelin.com.download.complete");
            // With a data scheme set, an intent matches only if it carries package: data, and this
            // holds for both actions.
            filter.addDataScheme("package");
            registerReceiver(appInstallReceiver, filter);
            ShutdownWatcher.getInstance().register();
        }
        AlleniaDictionary.splitWord(this, "海词词典");
        // A throwaway WebView is created only to read the platform's default user agent.
        WebView webView = new WebView(this);
        userAgent = webView.getSettings().getUserAgentString();
    }

    public void onLowMemory()
    {
        super.onLowMemory();
        // Asks the runtime for a garbage collection when the system reports low memory.
        System.gc();
    }

    static
    {
        syncTimeA = 0L;
        syncCountA = 0;
        syncTimeB = 0L;
        syncCountB = 0;
        reserved = 0;
        
        // Created once when the class loads, before onCreate runs; fields without @Expose are
        // skipped in both directions.
        gson = (new GsonBuilder()).excludeFieldsWithoutExposeAnnotation().create();
    }
}
