package com.fenneLin.util;

import java.io.File;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.fenneLin.application.MyApplication;

/**
 * Where the app keeps its files, and the screen it runs on. The storage root (external storage
 * when it is mounted, else the app's own files folder) goes by several names in the code; all of
 * them hold the same path. init() fills everything in; MyApplication calls it at start.
 */
public final class AppPaths {

	private static AppPaths instance;
	private static DisplayMetrics displayMetrics;

	/** The storage root, under each name the code reads it by. */
	public static String rootDir;
	public static String rootPath;
	public static String storageRoot;
	public static String basePath;
	public static String baseDir;
	public static String sdCardDir;
	public static String sdcardRoot;
	public static String externalRoot;
	public static String storagePath;

	/** The height of the status bar; on API 19 and above the app draws beneath it. */
	public static int statusBarHeight;
	/** What content is pushed down by to clear the status bar (0 below API 19). */
	public static int statusBarOffset;
	public static int topInset;
	/** The height of the navigation bar at the bottom of the screen, 0 when there is none. */
	public static int bottomBarHeight;

	/** Whether external storage is mounted and writable, under each name the code reads it by. */
	public boolean sdCardAvailable;
	public boolean sdcardAvailable;
	public boolean hasSdCard;
	public boolean storageMounted;
	public boolean enabled;
	/** False when no storage root could be found, as when the card is shared over USB. */
	public boolean initialized;

	public static synchronized AppPaths getInstance() {
		if (instance == null) {
			instance = new AppPaths();
			instance.flush();
		}
		return instance;
	}

	/** The instance whose enabled flag tells whether files may be saved to storage. */
	public static AppPaths getSettings() {
		return getInstance();
	}

	/** Reads the storage state and the screen again. */
	public static synchronized void init() {
		getInstance().flush();
	}

	/** Reads the storage state and the paths from the system again. */
	public synchronized void flush() {
		boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		File root = mounted ? Environment.getExternalStorageDirectory() : MyApplication.getInstance().getFilesDir();
		sdCardAvailable = sdcardAvailable = hasSdCard = storageMounted = enabled = mounted;
		initialized = root != null;
		String path = root == null ? "" : root.getAbsolutePath();
		rootDir = rootPath = storageRoot = basePath = baseDir = sdCardDir = sdcardRoot = externalRoot = storagePath = path;
		displayMetrics = MyApplication.getInstance().getResources().getDisplayMetrics();
		statusBarHeight = AppUtils.getStatusBarHeight(MyApplication.getInstance());
		statusBarOffset = topInset = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? statusBarHeight : 0;
		bottomBarHeight = AppUtils.getNavigationBarHeight(MyApplication.getInstance());
	}

	public static DisplayMetrics getDisplayMetrics() {
		if (displayMetrics == null)
			init();
		return displayMetrics;
	}

	public static int getScreenHeight() {
		return getDisplayMetrics().heightPixels;
	}

	/** At least 600dp on its shorter side. */
	public static boolean isLargeScreen() {
		return (MyApplication.getInstance().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** Whether the high-resolution variants of downloaded resources fit the screen (xhdpi and up). */
	public static boolean isHdResourceEnabled() {
		return getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
	}

	/** The tallest view that a software layer can draw: the screen height, at most 2048 pixels. */
	public static int getMaxViewHeight() {
		return Math.min(2048, Math.max(getDisplayMetrics().heightPixels, getDisplayMetrics().widthPixels));
	}
}
