/*
 * Static helpers for an Android reading app: screen density and system-bar measurement, color
 * state lists, retrying bitmap decoding, cover and bookmark file naming under AppPaths.rootDir,
 * date and countdown text, clipboard, window flags, toasts and network classification. The
 * relative-time and countdown formatters read a shared clock field that only updateCurrentTime
 * sets, so callers refresh it first and can then format many items against one instant.
 * hasNavigationBar and getCachedNetworkType keep their first answer in static fields for the rest
 * of the process. Cover lookup and cover saving share one directory and the "_cover_" naming, and
 * signal a miss with an empty string or null.
 */
package com.fenneLin.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.AlignmentSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.misc.CatalogDbReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public final class AppUtils {
	/**
	 * Result of the first hasNavigationBar call; null until then, after which the stored value is
	 * returned without checking the device again.
	 */
	private static Boolean navigationBarCache = null;
    /**
     * Result of computeNetworkType kept by getCachedNetworkType; it is public, and setting it back
     * to null makes the next call measure the network again.
     */
    public static Integer networkTypeCache = null;
    /**
     * Suffixes findCoverFile tries in this order, so a .jpeg cover wins over a .jpg, .png or .gif
     * one with the same base name.
     */
    private static String[] coverExtensions = new String[]{".jpeg", ".jpg", ".png", ".gif"};
	/**
	 * Reference instant in milliseconds for the time formatters; it stays 0 until
	 * updateCurrentTime runs, and with 0 every timestamp gives a negative interval, so
	 * formatTimeAgo reports 刚刚 and the countdowns report 已过期.
	 */
	private static long currentTime = 0;
    
    /**
     * Returns densityDpi unchanged when it equals one of the bucket constants; otherwise snaps it
     * to a nearby bucket by walking the list below.
     */
    public static int getStandardDensity() {
    	boolean find = false;
		switch (AppPaths.getDisplayMetrics().densityDpi) {
	        case DisplayMetrics.DENSITY_LOW:
	        case DisplayMetrics.DENSITY_MEDIUM:
	        case DisplayMetrics.DENSITY_TV:
	        case DisplayMetrics.DENSITY_HIGH:
	        case DisplayMetrics.DENSITY_XHIGH:
	        case DisplayMetrics.DENSITY_XXHIGH:
	        case DisplayMetrics.DENSITY_XXXHIGH:
	        	find = true;
	        	break;
	        default:
	        	break;
        }

		if (find) {
			return AppPaths.getDisplayMetrics().densityDpi;
		}

		int[] list = { DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_TV,
				DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH,
				DisplayMetrics.DENSITY_XXXHIGH };
		int minDensity = list[0];
		int density = AppPaths.getDisplayMetrics().densityDpi;
		
		// minDensity only changes to the bucket being examined, so after the loop it holds the
		// last bucket the test accepted.
		for(int i = 1; i < list.length; i++) {
			int min = minDensity, max = list[i];
			boolean up = true;
			if (minDensity > max) {
				min = max;
				max = minDensity;
				up = false;
			}
			// With ascending buckets, a density at or above max keeps up true; between the two
			// buckets it stays low when min >= density or when (2*min - density)*max > density
			// squared. Example: 340 climbs to 320, then (640-340)*480 = 144000 > 115600 keeps 320;
			// 400 gives 115200, below 160000, so it moves to 480, and 480 >= 400 then holds it
			// there.
			if (density < max) {
				if (min >= density) {
					up = !up;
				} else if ((min * 2 - density) * max > density * density) {
					up = !up;
				}
			}
			if (up) {
				minDensity = list[i];
			}
		}
		
		return minDensity;
    }

    /**
     * Rounds the converted value to the nearest pixel; the unit code 1 goes straight to
     * TypedValue.applyDimension with this context's display metrics.
     */
    public static int dpToPx(Context context, float value) {
        return Math.round(TypedValue.applyDimension(1, value, context.getResources().getDisplayMetrics()));
    }

    /**
     * Same conversion as the Context overload but uses the application instance's resources, so it
     * works where no Context is at hand.
     */
    public static int dpToPx(float value) {
        return Math.round(TypedValue.applyDimension(1, value, MyApplication.getInstance().getResources().getDisplayMetrics()));
    }

    /**
     * Unlike dpToPx this truncates toward zero instead of rounding, so 2.9 px becomes 2.
     */
    public static int spToPx(Context context, float value) {
        return (int) TypedValue.applyDimension(2, value, context.getResources().getDisplayMetrics());
    }

    /**
     * Reads the status bar height through reflection on the internal dimension class; any failure
     * along the way, such as a missing class or field, is printed and yields 0.
     */
    public static int getStatusBarHeight(Context context) {
        try {
        	int status_bar_top = 0;
                Class dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimen = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                int resId = Integer.parseInt(field.get(dimen).toString());
                status_bar_top = context.getResources().getDimensionPixelSize(resId);
            
            return status_bar_top;
        }
        catch (Exception ex) {
        	ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Starts from the platform config_showNavigationBar boolean, then lets the qemu.hw.mainkeys
     * system property override it: "1" means no bar, "0" means a bar, any other value keeps the
     * resource answer. Reflection errors are ignored. Whatever the first call decides is cached,
     * so later contexts and configuration changes do not alter the answer.
     */
    public static boolean hasNavigationBar(Context context) {
    	if (navigationBarCache != null) {
    		return navigationBarCache;
    	}
    	boolean exists = false;
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resId > 0) {
        	exists = resources.getBoolean(resId);
        }
        try {
            Class propsClass = Class.forName("android.os.SystemProperties");
            Method getMethod = propsClass.getMethod("get", String.class);
            String mainKeys = (String)getMethod.invoke(propsClass, "qemu.hw.mainkeys");
            if ("1".equals(mainKeys)) {
            	exists = false;
            }
            else if ("0".equals(mainKeys)) {
            	exists = true;
            }
        }
        catch (Exception ex) {
        }
        
        navigationBarCache = exists;
    	return exists;
    }

    /**
     * Pixel width from the platform navigation_bar_width dimension, or 0 when the identifier
     * lookup finds nothing.
     */
    public static int getNavigationBarWidth(Context context) {
        int width = 0;
        int resId = context.getResources().getIdentifier("navigation_bar_width", "dimen", "android");
        if (resId > 0) {
            width = context.getResources().getDimensionPixelSize(resId);
        }
        return width;
    }

    /**
     * Picks the landscape or portrait dimension name by the current orientation; 0 when the
     * identifier lookup finds nothing.
     */
    public static int getNavigationBarHeight(Context context) {
        int height = 0;
        int resId;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            resId = context.getResources().getIdentifier("navigation_bar_height_landscape", "dimen", "android");
        }
        else {
            resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        }

        if (resId > 0) {
            height = context.getResources().getDimensionPixelSize(resId);
        }
        
        return height;
    }

    /**
     * Scales only the alpha channel by percent/100 with integer division, e.g. alpha 200 at 50
     * percent gives 100; red, green and blue are kept.
     */
    public static int adjustAlpha(int color, int percent) {
        return Color.argb(percent * Color.alpha(color) / 100, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Entries are matched in order: the first set applies when its state is present, the second
     * holds the negated id and applies when it is absent, so the passed color is used whenever the
     * first state is missing.
     */
    public static ColorStateList createPressedColorStateList(int color) {
        int[][] states = new int[][] { new int[] { 16842919 }, new int[] { -16842919 } };
        int[] colors = new int[] { -1, color };
        return new ColorStateList(states, colors);
    }

    /**
     * The first entry gives selectedColor when its state is present; the second entry is checked
     * only afterwards and supplies normalColor.
     */
    public static ColorStateList createSelectedColorStateList(int normalColor, int selectedColor) {
        int[][] states = new int[][] { new int[] { 16842913 }, new int[] { 0 } };
        int[] colors = new int[] { selectedColor, normalColor };
        return new ColorStateList(states, colors);
    }

    /**
     * The negated first entry supplies disabledColor; the empty state set matches any state, so
     * normalColor is the fallback.
     */
    public static ColorStateList createDisabledColorStateList(int normalColor, int disabledColor) {
        int[][] states = new int[][] { new int[] { -16842910 }, new int[0] };
        int[] colors = new int[] { disabledColor, normalColor };
        return new ColorStateList(states, colors);
    }

    /**
     * Any resource lookup failure returns 0 instead of throwing.
     */
    public static int getColorSafe(int resId) {
    	try {
    		return MyApplication.getInstance().getResources().getColor(resId);
    	}
    	catch (Exception ex) {
    		return 0;
    	}
    }

    /**
     * Single attempt: an OutOfMemoryError or other exception is logged and null returned; after an
     * OutOfMemoryError it requests a garbage collection but does not retry.
     */
    public static Bitmap decodeStreamSafely(InputStream stream, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        }
        catch (OutOfMemoryError ex) {
            DebugLog.logWithCaller("decodeStream oom = " + ex.getMessage());
            System.gc();
        }
        catch (Exception exc) {
            DebugLog.logWithCaller("decodeStream err = " + exc.getMessage());
        }
        return bitmap;
    }

    /**
     * Two-pass decode: first reads only the bounds, then sets inSampleSize to the larger
     * rounded-up ratio of source to target, at least 1, e.g. 2000x1000 into 500x500 gives max(4,
     * 2) = 4. A non-positive width or height skips the bounds pass and decodes at full size. Up to
     * three attempts: only OutOfMemoryError leads to a GC, a 100 ms pause and another try; any
     * other exception stops with null.
     */
    public static Bitmap decodeSampledResource(Resources resources, int resId, int width, int height) {
    	
		Bitmap ret = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		if (width <= 0 || height <= 0) {
			options.inJustDecodeBounds = false;
		}
		for (int i = 0; i < 3; ++i) {
			try {
				if (options.inJustDecodeBounds) {
					BitmapFactory.decodeResource(resources, resId, options);// Query bitmap without loading if
					// inJustDecodeBounds = true
					options.inSampleSize = Math.max((int) Math.max(Math.ceil((float) options.outWidth / width), Math.ceil((float) options.outHeight / height)), 1);
					// Cleared after the bounds pass so a retry after OutOfMemoryError reuses the
					// computed sample size instead of querying bounds again.
					options.inJustDecodeBounds = false;
				}
				ret = BitmapFactory.decodeResource(resources, resId, options);
				break;
			}
			catch (OutOfMemoryError ex) {
				DebugLog.logWithCaller("decodeResource2 oom = " + ex.getMessage());
				System.gc();
			}
			catch (Exception exc) {
				DebugLog.logWithCaller("decodeResource2 err = " + exc.getMessage());
				break;
			}
			// Reached only after an OutOfMemoryError, since success and other exceptions break out
			// of the loop first.
			try {
				Thread.sleep(100);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Same bounds-then-sample procedure and retry policy as decodeSampledResource, reading from a
	 * file path instead of a resource.
	 */
	public static Bitmap decodeSampledFile(String path, int width, int height) {
		
		Bitmap ret = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		if (width <= 0 || height <= 0) {
			options.inJustDecodeBounds = false;
		}
		for (int i = 0; i < 3; ++i) {
			try {
				if (options.inJustDecodeBounds) {
					BitmapFactory.decodeFile(path, options);// Query bitmap without loading if
					options.inSampleSize = Math.max((int)Math.max(Math.ceil((float)options.outWidth / width), Math.ceil((float)options.outHeight / height)), 1);
					options.inJustDecodeBounds = false;
				}
				ret = BitmapFactory.decodeFile(path, options);
				break;
			} catch (OutOfMemoryError ex) {
				DebugLog.logWithCaller("decodeFile2 oom = " + ex.getMessage());
				System.gc();
			} catch (Exception exc) {
				DebugLog.logWithCaller("decodeFile2 err = " + exc.getMessage());
				break;
			}
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return ret;
	}
	
    /**
     * Uses the caller's options unchanged for up to three attempts, retrying only after
     * OutOfMemoryError with a GC and a 100 ms pause.
     */
    public static Bitmap decodeFileSafely(String path, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        for (int i = 0; i < 3; ++i) {
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
                break;
            }
            catch (OutOfMemoryError ex) {
                DebugLog.logWithCaller("decodeFile oom = " + ex.getMessage());
                System.gc();
            }
            catch (Exception exc) {
                DebugLog.logWithCaller("decodeFile err = " + exc.getMessage());
                break;
            }
            try {
                Thread.sleep(100L);
            }
            catch (Exception ex) {
            	ex.printStackTrace();
            }
        }

		return bitmap;
	}

    /**
     * Ensures the cover directory exists, then builds <dir><path>_cover_<index>.jpg with path used
     * verbatim as the name; no file is written here.
     */
    public static String getCoverPath(String path, int index) {
        String coverPath = AppPaths.rootDir + "/.iBook_tmp123/bookcover/";
        File coverDir = new File(coverPath);
        if (!coverDir.exists()) {
        	coverDir.mkdirs();
        }

        coverPath = coverPath + path;
        coverPath = coverPath + "_cover_" + index;
        coverPath = coverPath + ".jpg";

        return coverPath;
    }
    
	/**
	 * Returns "" at once when the settings flag is off. The base name comes from the ibe id for
	 * "ibe" files and from the plain name otherwise; the first existing candidate among
	 * coverExtensions is returned, else "".
	 */
	public static String findCoverFile(String path) {
		if (!AppPaths.getSettings().enabled)
			return "";
		PathUtils pu = new PathUtils(path);
		String basePath = AppPaths.rootDir + "/.iBook_tmp123/bookcover/";
		if (pu.getExt().equalsIgnoreCase("ibe")) {
			basePath += PathUtils.getIbeId(path);
		} else {
			basePath += pu.getName();
		}
		// For name n with extension e this gives n_cover_e, so the candidates are n_cover_e.jpeg,
		// then .jpg, .png and .gif.
		basePath += "_cover_" + pu.getExt();
		//.jpeg优先
		for (String ext : coverExtensions) {
			String real_path = basePath + ext;
			if (new File(real_path).exists()) {
				return real_path;
			}
		}
		return "";
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to <dir><bid><book id of key>_cover_<site name of
	 * key>.jpg and returns that path. Returns null when the settings flag is off, the bitmap is
	 * null, or opening or compressing fails.
	 */
	public static String saveCoverBitmap(String bid, String key, Bitmap bitmap) {
		String coverPath;
		if (AppPaths.getSettings().enabled && bitmap != null) {
			coverPath = AppPaths.rootDir + "/.iBook_tmp123/bookcover/";
			File coverFile = new File(coverPath);
			if (!coverFile.exists()) {
				coverFile.mkdirs();
			}

			coverPath += bid;
			coverPath += PathUtils.getBookId(key);
			coverPath += ("_cover_" + PathUtils.getSiteName(key));
			coverPath += ".jpg";
			coverFile = new File(coverPath);
			// An existing file is kept and its path still returned, so a newer bitmap for the same
			// bid and key never replaces the stored cover.
			if (!coverFile.exists()) {
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(coverFile);
					boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
					if (!saved)
						return null;
				}
				catch (FileNotFoundException ex) {
					ex.printStackTrace();
					return null;
				}
				catch (Exception exc) {
					exc.printStackTrace();
					return null;
				}
			}
		}
		else {
			return null;
		}
		
		return coverPath;
	}

	/**
	 * Stores the sign-in moment that isSignedInToday compares against the current calendar day.
	 */
	public static void recordSignIn() {
    	Config.PutLong("user_sign_in", System.currentTimeMillis());
    }
    
    /**
     * Compares day of month, month and year in local time, so 23:59 and 00:01 on consecutive days
     * count as different days; a stored default of 0 is the epoch and reads as not today.
     */
    private static boolean isSameDay(long time) {
    	Time day = new Time();
    	day.set(time);
    	Time currentTime = new Time();
    	currentTime.setToNow();
		return day.monthDay == currentTime.monthDay &&
    			day.month == currentTime.month &&
    			day.year == currentTime.year;
    }
    
    /**
     * True once saveUserSign has run earlier on the same local day.
     */
    public static boolean isEntryRecordedToday() {
    	return isSameDay(Config.GetLong("user_sign_entry", 0));
    }
    
    public static boolean isSignedInToday() {
		return isSameDay(Config.GetLong("user_sign_in", 0));
    }
    
	/**
	 * Records the entry time together with the signed item's cover, name and id under separate
	 * Config keys.
	 */
	public static void saveUserSign(String cover, String name, long id) {
		Config.PutLong("user_sign_entry", System.currentTimeMillis());
		Config.PutString("user_sign_cover", cover);
		Config.PutString("user_sign_name", name);
		Config.PutLong("user_sign_id", id);
	}
	
	/**
	 * Needs updateCurrentTime first. Intervals up to 2 minutes, negative ones included, give 刚刚;
	 * under an hour whole minutes, e.g. 300000 ms gives 5分钟前; under a day whole hours; under 30
	 * days whole days; anything older keeps the default 一月前.
	 */
	public static String formatTimeAgo(long timestamp) {
    	String result = "一月前";
		long timeInterval = currentTime - timestamp;
		
    	if (timeInterval <= 2 * 60 * 1000) {
    		result = "刚刚";
    	}
    	else {
        	if (timeInterval < 60 * 60 * 1000) {
        		result = String.format("%d分钟前", timeInterval / (60 * 1000));
        	}
        	else if (timeInterval < 24 * 60 * 60 * 1000) {
        		result = String.format("%d小时前", timeInterval / (60 * 60 * 1000));
        	}
        	else if (timeInterval < 30L * 24 * 60 * 60 * 1000) {
        		result = String.format("%d天前", timeInterval / (24 * 60 * 60 * 1000));
        	}
    	}

		return result;
	}
	
	/**
	 * Shared day-precision format; formatting and reparsing a Date through it cuts it to local
	 * midnight.
	 */
	static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Compares the label's date part with today in whole days. The time is taken from characters
	 * 11 to 15, so labels must be at least 16 characters; shorter or unparsable labels are printed
	 * and return "". A difference of 0 or less shows just that time, 1 adds 昨天, 2 adds 前天, and
	 * older labels show their first 11 characters.
	 */
	public static String formatDateLabel(String label) {
		String result = "";
		try {
			Date today = new Date();
			today = dateFormat.parse(dateFormat.format(today));
			Date labelDate = dateFormat.parse(label);
			long days = (today.getTime() - labelDate.getTime()) / (24 * 60 * 60 * 1000);
			if (days <= 0)
				result = label.substring(11, 16);
			else if (days <= 1)
				result = label.substring(11, 16) + " 昨天";
			else if (days <= 2)
				result = label.substring(11, 16) + " 前天";
			else
				result = label.substring(0, 11);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Relies on updateCurrentTime. Up to one minute gives 刚刚, under an hour whole minutes, under a
	 * day whole hours only when getDay (the weekday) matches now; otherwise, and for anything
	 * older, the MM-dd date.
	 */
	public static String formatRelativeTime(long timestamp) {
		String result = "";
		long timeInterval = currentTime - timestamp;
		if (timeInterval <= 60 * 1000) {
			result = "刚刚";
		} else if (timeInterval < 60 * 60 * 1000) {
			result = String.format("%d分钟前", timeInterval / (60 * 1000));
		} else if (timeInterval < 24 * 60 * 60 * 1000) {
			Date date = new Date(timestamp);
			Date now = new Date(currentTime);
			if (date.getDay() == now.getDay())
				result = String.format("%d小时前", timeInterval / (60 * 60 * 1000));
			else {
				result = new SimpleDateFormat("MM-dd").format(date);
			}
		} else {
			Date date = new Date(timestamp);
			result = new SimpleDateFormat("MM-dd").format(date);
		}
		return result;
	}

	/**
	 * Needs updateCurrentTime. Negative remaining time gives 已过期. Under a day shows hours, minutes
	 * and seconds; under 30 days days, hours and minutes, e.g. 90061000 ms gives 1天1小时1分; 30 days
	 * or more gives 一月以后.
	 */
	public static String formatRemainingTime(long expiry) {
    	String result = "已过期";
		long remaining = expiry - currentTime;
		if (remaining >= 0L) {
			if (remaining < 24 * 60 * 60 * 1000) {
				int hours = (int) ((remaining % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
				int minutes = (int) ((remaining % (60 * 60 * 1000)) / (60 * 1000));
				int seconds = (int) ((remaining % (60 * 1000))) / 1000;
				result = String.format("%d小时%d分%d秒", hours, minutes, seconds);
			} else if (remaining < 30L * 24 * 60 * 60 * 1000) {
				// In this branch remaining is already below 30 days, so the modulo leaves it
				// unchanged and the division yields whole days.
				int days = (int) ((remaining % (30L * 24 * 60 * 60 * 1000)) / (24 * 60 * 60 * 1000));
				int hours = (int) ((remaining % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
				int minutes = (int) ((remaining % (60 * 60 * 1000)) / (60 * 1000));
				result = String.format("%d天%d小时%d分", days, hours, minutes);
			} else
				result = "一月以后";
		}
		return result;
	}

	/**
	 * Same split as formatRemainingTime with a one-week upper bound: under a day zero-padded
	 * hours, minutes and seconds; under a week days plus space-padded hours and minutes; otherwise
	 * 一周以后.
	 */
	public static String formatValidUntil(long expiry) {
		String result = "已过期";
		long remaining = expiry - currentTime;
		if (remaining >= 0L) {
			if (remaining < 24 * 60 * 60 * 1000) {
				int hours = (int) ((remaining % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
				int minutes = (int) ((remaining % (60 * 60 * 1000)) / (60 * 1000));
				int seconds = (int) ((remaining % (60 * 1000))) / 1000;
				result = String.format("剩余有效: %02d时%02d分%02d秒", hours, minutes, seconds);
			} else if (remaining < 7 * 24 * 60 * 60 * 1000) {
				int days = (int) ((remaining % (7 * 24 * 60 * 60 * 1000)) / (24 * 60 * 60 * 1000));
				int hours = (int) ((remaining % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
				int minutes = (int) ((remaining % (60 * 60 * 1000)) / (60 * 1000));
				result = String.format("剩余有效: %d天%2d时%2d分", days, hours, minutes);
			} else
				result = "一周以后";
		}
		return result;
	}

	/**
	 * Sets the shared reference instant read by the relative and countdown formatters; calling it
	 * once before formatting a list keeps every entry consistent. toMillis(true) asks Time to
	 * ignore daylight saving.
	 */
	public static void updateCurrentTime() {
		Time now = new Time();
		now.setToNow();
		currentTime = now.toMillis(true);
	}
	
	/**
	 * bookId is parsed from the item's string id, so a non-numeric id throws NumberFormatException
	 * after name is copied but before the rest; origin is not set here, unlike copyFromMap.
	 */
	public static void copyFromShelfItem(BookMeta.MBookSimpleInfo info, BookShelfItem item) {
		info.name = item.iName;
		info.bookId = Long.parseLong(item.iBookId);
		info.chapterCount = item.iCharpterCount;
		info.uniformId = item.iUniformId;
		info.coverPath = item.iCoverPath;
		info.author = item.iAuthor;
		info.intro = item.intro;
		info.category = item.iCategory;
		info.status = item.iStatus;
		info.wordCount = item.iWordCount;
		info.encryptKey = item.iEncryptKey;
	}

	/**
	 * Every value is cast to a fixed type, so a map holding another type throws ClassCastException
	 * partway through; "bookid" must hold a numeric string.
	 */
	public static void copyFromMap(BookMeta.MBookSimpleInfo info, Map<String, Object> map) {
		info.name = (String) map.get("file_name");
        info.bookId = Long.parseLong((String) map.get("bookid"));
        info.uniformId = (Long) map.get("uniform_id");
        info.chapterCount = (Integer) map.get("charptercount");
        info.coverPath = (String) map.get("cover_path");
        info.author = (String) map.get("author");
        info.intro = (String) map.get("intro");
        info.category = (String) map.get("category");
        info.status = (String) map.get("status");
        info.wordCount = (String) map.get("wordcount");
        info.encryptKey = (String) map.get("encrypt_key");
        info.origin = (Integer) map.get("origin");
	}
	
	/**
	 * Honeycomb and later use the content ClipboardManager, older releases the text one; both come
	 * from the application instance.
	 */
	public static void copyToClipboard(String text) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    android.content.ClipboardManager clip = (android.content.ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(text);
		} else {
		    android.text.ClipboardManager clip = (android.text.ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(text);
		}
	}
	
	/**
	 * Reads the clipboard as text through the same version split as copyToClipboard.
	 */
	public static String getClipboardText() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    android.content.ClipboardManager clip = (android.content.ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
			// getText() can return null, for example when the clipboard is empty, and "" is then
			// returned.
			CharSequence text = clip.getText();
			return text == null ? "" : text.toString();
		}
		else {
		    android.text.ClipboardManager clip = (android.text.ClipboardManager) MyApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
			return clip.getText().toString();
		}
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 40 lowercase hex
	 * characters; empty input, or a missing SHA-1 provider, returns "".
	 */
	public static String sha1Hex(String text) {
		if (text.length() > 0) {
			MessageDigest digest;
			try {
				digest = MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException ex) {
				ex.printStackTrace();
				return "";
			}
			digest.update(text.getBytes());
			byte[] bytes = digest.digest();
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xff turns the signed byte into 0..255 before it is split into its
				// high and low nibble.
				int value = bytes[i] & 0xff;
				int high = value >>> 4;
				int low = value & 0xf;
				// lowercase hex digit: 48 is '0', 87 + 10 is 'a'
				hex.append((char) ((high < 10 ? 48 : 87) + high));
				hex.append((char) ((low < 10 ? 48 : 87) + low));
			}
			return hex.toString();
		}
		return "";
	}
	
	/**
	 * Entering full screen clears FLAG_FORCE_NOT_FULLSCREEN and sets FLAG_FULLSCREEN. Leaving it
	 * on KitKat and later adds FLAG_FORCE_NOT_FULLSCREEN and leaves FLAG_FULLSCREEN as it was;
	 * older releases clear FLAG_FULLSCREEN instead. Only the params object changes, so the caller
	 * still applies it to the window.
	 */
	public static void setFullScreen(WindowManager.LayoutParams params, boolean fullscreen) {
		if (fullscreen) {
			params.flags &= ~(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				params.flags |= (WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			} else {
				params.flags &= ~(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}
	/**
	 * Does nothing below KitKat.
	 */
	public static void enableTranslucentStatus(WindowManager.LayoutParams params) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			params.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	/**
	 * Writes one "time:   content" line to the named file under AppPaths.rootDir, creating the
	 * file first when absent. cut_head is passed as the append flag of FileOutputStream, so false
	 * overwrites the file. Any I/O error is printed and ignored.
	 */
	public static void writeLogFile(String file_name, String content, boolean cut_head) {
		try {
			String path = AppPaths.rootDir + "/" + file_name;
			File log_file = new File(path);
			if (!log_file.exists()) {
				log_file.createNewFile();
			}
			else if (log_file.length() > 1048576) {//最大1M
				cut_head = false;
			}
			FileOutputStream fos = new FileOutputStream(log_file, cut_head);
			Time currentTime = new Time();
			currentTime.setToNow();
			String log_time = currentTime.format("%Y-%m-%d %H:%M:%S");
			fos.write(log_time.getBytes());
			fos.write(":   ".getBytes());
			fos.write(content.getBytes());
			fos.write("\n".getBytes());
			fos.close();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Top-aligned short toast whose message gets 1.2 line spacing; the casts assume the toast's
	 * default view is a LinearLayout whose first child is the TextView.
	 */
	public static void showTopToast(Context context, String info) {
		Toast toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		View toastView = toast.getView();  
		LinearLayout linearLayout = (LinearLayout) toastView;  
		TextView messageTextView = (TextView) linearLayout.getChildAt(0);  
		messageTextView.setLineSpacing(0, 1.2f);
		messageTextView.setGravity(Gravity.NO_GRAVITY);
		toast.show();
	}
	
	/**
	 * Centers the text with an AlignmentSpan over the whole string and shows it for
	 * Toast.LENGTH_LONG at the default position.
	 */
	public static void showShortToast(Context context, String info) {
		SpannableString styledText = new SpannableString(info);
		styledText.setSpan(
			new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Toast toast = Toast.makeText(context,
		    styledText, Toast.LENGTH_LONG);
		toast.show();
	}
	
	/**
	 * Same centered text as showShortToast, but short duration and placed in the middle of the
	 * screen.
	 */
	public static void showCenteredToast(Context context, String info) {
		SpannableString styledText = new SpannableString(info);
		styledText.setSpan(
			new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Toast toast = Toast.makeText(context,
		    styledText, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	/**
	 * Uses the same base naming as findCoverFile, ibe id or plain name, followed by "_bookmark_",
	 * the extension and ".json".
	 */
	public static String getBookmarkFileName(String path) {
		PathUtils pu = new PathUtils(path);
		if (pu.getExt().equalsIgnoreCase("ibe")) {
			return new StringBuilder(256).append(PathUtils.getIbeId(path)).append("_bookmark_").append(pu.getExt()).append(".json").toString();
		} else {
			return pu.getName() + "_bookmark_" + pu.getExt() + ".json";
		}
	}
	
    /**
     * Only paths whose site name is "ucnovel", in any case, are looked up, using the caller's open
     * reader, which stays with the caller to release; other sites return null.
     */
    public static Map<String, Object> fetchUcNovelInfo(CatalogDbReader cat_reader, String bookid, String path) {
		Map<String, Object> novelInfo = null;
		String siteName = PathUtils.getSiteName(path);
		if (!"ucnovel".equalsIgnoreCase(siteName)) {
			return null;
		} 
		else {
			String pathBookId = PathUtils.getBookId(path);
			novelInfo = CatalogDbReader.queryNovelInfo(cat_reader, bookid, pathBookId);
			return novelInfo;
		}
    }
    
    /**
     * Opens its own CatalogDbReader and releases it in finally, even when the query throws; errors
     * are printed and leave null, as do non-ucnovel paths.
     */
    public static Map<String, Object> fetchUcNovelInfoSafely(String bookid, String path) {
		String siteName = PathUtils.getSiteName(path);
		Map<String, Object> novelInfo = null;
		if ("ucnovel".equalsIgnoreCase(siteName)) {
	    	CatalogDbReader cat_reader = null;
	    	try {
	            cat_reader = new CatalogDbReader();
	            String pathBookId = PathUtils.getBookId(path);
	            novelInfo = CatalogDbReader.queryNovelInfo(cat_reader, bookid, pathBookId);
	    	}
	    	catch(Exception ex) {
	    		ex.printStackTrace();
	    	}
	    	finally {
	    		CatalogDbReader.release(cat_reader);
	    	}
		} 

		return novelInfo;
    }

    /**
     * Counts days inclusively: parsing keeps only yyyy-MM-dd, so equal dates give 1 and dates one
     * day apart give 2. Up to 730 days prints that count, more prints 历时2年+, and a parse failure
     * returns "".
     */
    public static String formatHistoryDuration(String bt, String et) {
    	String result = "";
    	try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format.parse(bt));
			long beginMillis = calendar.getTimeInMillis();
			calendar.setTime(format.parse(et));
	    	long endMillis = calendar.getTimeInMillis();
	    	long days = (endMillis - beginMillis) / (24 * 3600 * 1000);
	    	days += 1;
	    	if (days <= 365*2) {
	    		result = "历时" + days + "天";
	    	} else {
	    		result = "历时2年+";
	    	}
    	}
    	catch(Exception ex) {
    		ex.printStackTrace();
    	}

    	return result;
    }

    /**
     * Gingerbread and later open the app details settings screen with a package URI; earlier
     * releases start the InstalledAppDetails activity of the settings package, passing the package
     * under "pkg" on Froyo and under the longer extra name otherwise.
     */
    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent();
        String extraName = "com.android.settings.ApplicationPkgName";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        }
        else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO) {
                extraName = "pkg";
            }

            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(extraName, packageName);
        }

        context.startActivity(intent);
    }
    
    /**
     * Computes the type once per process; later calls return the cached value even after the
     * connection changes, until networkTypeCache is reset to null.
     */
    public static int getCachedNetworkType() {
    	if (networkTypeCache != null)
    		return networkTypeCache;
    	networkTypeCache = computeNetworkType();
		return networkTypeCache;
    }

	//手机网络：2G 3G
	//非活动网络：0
	//wifi: 1
    public static int computeNetworkType() {
    	int ret = 0;
    	// Looks up the service by its string name "connectivity"; a null manager, no active
    	// network or an unavailable one all give 0.
    	ConnectivityManager manager = (ConnectivityManager)MyApplication.getInstance().getSystemService("connectivity");
    	if (manager == null) {
    		ret = 0;
    	}
    	else {
    		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
    		if (networkInfo == null || !networkInfo.isAvailable()) {
    			ret = 0;
    		}
    		else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        		ret = 1;
    		} else {
    			// Any active network other than Wi-Fi lands here; GPRS, CDMA and EDGE subtypes
    			// give 2, every other subtype gives 3.
    			int type = networkInfo.getSubtype();
            	if (type == TelephonyManager.NETWORK_TYPE_GPRS || 
                		type == TelephonyManager.NETWORK_TYPE_CDMA || 
                		type == TelephonyManager.NETWORK_TYPE_EDGE) {
    				ret = 2;
                }
                else {
    				ret = 3;
                }
			}
    	}

		return ret;
	}
}
