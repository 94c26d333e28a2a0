/*
 * Shows the startup screen: a user-chosen splash image, a dated promotional logo or the themed
 * default logo, then hands off to the next screen after a delay. onCreate builds a two-view
 * ImageSwitcher, picks the image through applyTheme, queues a bootstrap-image request and an
 * update check, loads the last-read book from Config and, if a stored user token exists, first
 * routes through the password screen. When the delay posted by postSplashDelay runs,
 * launchNextActivity chooses between the wizard, the last book's reader and the main screen.
 * Clicking a shown logo skips the delay and opens the logo's target instead, while
 * onActivityResult handles the password result and the camera, album and crop flow that sets a new
 * splash image.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.ServerApiUtil;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.BookStoreStyleBaseFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Map;

/**
 * 启动界面
 *
 */
public class Splash extends BaseActivity implements OnClickListener 
{
	private ImageSwitcher imageSwitcher;
	private String bookKey;
	private String userToken;
	private boolean usingLegacyToken = false;
	/**
	 * True once a decoded custom splash image from "splash_path" is displayed; tryShowLogo refuses
	 * to run while it is set.
	 */
	private boolean splashShown = false;
    /**
     * Set only by tryShowLogo; it decides whether clicks open the logo target and whether the
     * configurable "splashtime" delay is used instead of the fixed 2000 ms.
     */
    private boolean logoShown = false;
	/**
	 * All delayed launches go through this one handler, so onClick can cancel a pending
	 * splashRunnable before starting its own screens.
	 */
	private Handler handler = new Handler();
	boolean fromWeb = false;
    boolean isUmdCartoon;
    boolean directToRead;
    /**
     * Set while the password screen is open so that clicks on the splash image are ignored until
     * its result arrives.
     */
    private boolean waitingPassword = false;
	/**
	 * Request codes for the image-picking flow; the password screen uses code 8, which
	 * onActivityResult checks first.
	 */
	private static final int IMAGE_ALBUM_DONE = 100;	
	private static final int IMAGE_CAMERA_DONE = 101;
    private static final int IMAGE_CROP_DONE = 102;
	private File tempFile;
	private File cropOutputFile;
	private File splashFile;
	
	String bookFilePath;
	BookMeta.MBookSimpleInfo lastBookInfo;
	int onlineType;
	int enterType;
	int fileType;
	long uniqueId;
	boolean hasSync;
	int currentTab;
	/**
	 * Decodes the whole file at full size; a missing file is logged and yields null, which callers
	 * treat as no image.
	 */
	private static Bitmap loadBitmapFile(File file) {
		Bitmap ret = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			ret = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * A delay of zero or less runs the launch on the next message-loop turn rather than
	 * synchronously.
	 */
	private void postSplashDelay(int delayms){
        if(delayms<=0)
            handler.post(splashRunnable);
        else
            handler.postDelayed(splashRunnable, delayms);
    }
    @SuppressWarnings("deprecation")
    private void showSplashImage(Bitmap bmp, int sel)
    {
        // getNextView is the child that setImageDrawable will show next, so its click and scale
        // settings must be applied before the drawable is set.
        ImageView view = (ImageView)imageSwitcher.getNextView();
        view.setClickable(false);
        // The tag records which mode filled the view: 2 fades in without clicks, 1 slides in a
        // given bitmap and is clickable, anything else ignores bmp and shows the themed default
        // logo.
        view.setTag(Integer.valueOf(sel));
        if(sel==2)
        {
            view.setScaleType(ScaleType.FIT_XY);
            imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(Splash.this, R.anim.splash_in));
    		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(Splash.this, R.anim.splash_out));
    		imageSwitcher.setImageDrawable(new BitmapDrawable(bmp));
        }
        else if(sel==1)
        {
            // Mode 1 is used for both the custom splash and the logo, but onClick returns early
            // unless logoShown is set, so only the logo reacts to taps.
            view.setClickable(true);
            view.setOnClickListener(this);
            view.setScaleType(ScaleType.FIT_XY);
            imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(Splash.this, R.anim.slide_left_in));
            imageSwitcher.setOutAnimation(null);
            imageSwitcher.setImageDrawable(new BitmapDrawable(bmp));
        }
        else
        {
            view.setClickable(true);
            view.setOnClickListener(this);
            view.setScaleType(ScaleType.FIT_XY);
            imageSwitcher.setInAnimation(SkinManager.getInstance().animBottomIn);
            imageSwitcher.setOutAnimation(null);
            imageSwitcher.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.logo_default, new int[0]));
        }
    }
	@Override
    public final void applyTheme() 
	{
        splashShown = false;
        // Orientation value 2 is landscape; the custom splash is skipped there, leaving the logo
        // or default image.
        if (2 != getResources().getConfiguration().orientation)
        {
	        String path = Config.GetString("splash_path", null);
	        if(path!=null)
	        {
	        	// Decoding is sampled to the screen size; a null result falls through to the logo
	        	// or default image.
	        	Bitmap bmp = AppUtils.decodeSampledFile(path, AppPaths.getDisplayMetrics().widthPixels, AppPaths.getDisplayMetrics().heightPixels);
				if (bmp!=null)
	            {
					splashShown = true;
	                showSplashImage(bmp, 1);
	            }
	        }
        }
        // tryShowLogo runs only when no custom splash was shown, and the themed default is the
        // last fallback, so exactly one image is always set.
        if(!splashShown && !tryShowLogo())
            showSplashImage(null, 0);
	}
    Runnable splashRunnable = new Runnable() 
    {
        public void run() 
        {
            launchNextActivity();
        }
    };

    // Opens the wizard, the last read book or the main screen once the splash is over
    private void launchNextActivity()
    {
        // The wizard wins whenever user tags were never selected and the cached network type is
        // non-zero, even if a last book exists.
        if (!Config.GetBoolean("select_user_tags", false) && AppUtils.getCachedNetworkType() != 0)
        {
            startActivity(new Intent(Splash.this, WizardLocal.class));
            finish();
        }
        else if (directToRead && bookFilePath != null && !fromWeb)
        {
            // For file types 4 and 5 the stored path is mapped to a local path only for the
            // existence check; the original bookFilePath is still what the readers receive.
            String path = fileType == 5 || fileType == 4 ? PathUtils.toLocalFilePath(bookFilePath) : bookFilePath;
            if (new File(path).exists())
            {
                if (isUmdCartoon)
                {
                    // A result of 0 from open means the cartoon loaded; any other value falls back
                    // to the main screen on the saved tab.
                    if (ContentsLoader.getInstance().open(bookFilePath) == 0)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("default_intent_key", bookFilePath);
                        ActivityStack.getInstance().startTopActivityOfClass(ReaderOfUmdCartoon.class, bundle);
                    }
                    else
                    {
                        Intent intent = new Intent(Splash.this, MainSlidingActivity.class);
                        intent.putExtra("currenttab", currentTab);
                        startActivity(intent);
                    }
                }
                else
                {
                    Bundle bundle = new Bundle();
                    bundle.putLong("uniqueid", uniqueId);
                    bundle.putBoolean("hasSyn", hasSync);
                    bundle.putString("filename", bookFilePath);
                    // lastBookInfo is non-null here because bookFilePath is assigned only in the
                    // same onCreate block that creates it.
                    bundle.putString("bid", String.valueOf(lastBookInfo.bookId));
                    bundle.putInt("onlinetype", onlineType);
                    bundle.putInt("entertype", enterType);
                    bundle.putParcelable("bookinfo", lastBookInfo);
                    TextReader.openReader(bundle);
                }
                finish();
            }
            else
            {
                Toast.makeText(Splash.this, "\u6700\u540e\u9605\u8bfb\u4e66\u7c4d\u5df2\u88ab\u79fb\u9664", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Splash.this, MainSlidingActivity.class);
                intent.putExtra("currenttab", currentTab);
                startActivity(intent);
                finish();
            }
        }
        else
        {
            Intent intent = new Intent(Splash.this, MainSlidingActivity.class);
            // Extras from a web launch are forwarded so the main screen can act on them.
            if (fromWeb)
                intent.putExtras(getIntent().getExtras());
            intent.putExtra("currenttab", currentTab);
            ActivityStack.getInstance().startTopActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        if((v instanceof ImageView)&&!waitingPassword)
        {
        	// Taps on a custom splash, or before the logo info is loaded, do nothing and the timed
        	// launch proceeds.
        	if (!logoShown||MyApplication.logoInfo==null) {
				return;
			}
            // Removing the pending runnable stops the timed launch from opening a second screen
            // after this click.
            handler.removeCallbacks(splashRunnable);
            BookMeta.MBookStoreStyle sty = new BookMeta.MBookStoreStyle();
            sty.itemType = 5;
            sty.bookId = MyApplication.logoInfo.targetId;
            sty.name = MyApplication.logoInfo.title;
            sty.subTitle = sty.name;
            sty.labelId = MyApplication.logoInfo.styleId;
            sty.intro = MyApplication.logoInfo.content;
            sty.bigCoverUrl = MyApplication.logoInfo.imageUrl;
            sty.linkUrl = MyApplication.logoInfo.link;
            sty.extraInfo = sty.linkUrl;
            sty.source = 1;
            sty.displayStyle = 8;
            sty.categoryId = 9223372036854775802L;
            Intent intent = new Intent(Splash.this, MainSlidingActivity.class);
            intent.putExtra("currenttab", currentTab);
            // The main screen is started first so that the style screen opened next sits above it.
            ActivityStack.getInstance().startTopActivity(intent);
            BookStoreStyleBaseFragment.startStyle(this, sty, Integer.MAX_VALUE);
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        // Re-runs image selection so a rotation can switch between the custom splash and the
        // fallback images.
        applyTheme();
    }
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        readLaunchIntent();
		// A live previous activity means the app is already running, so the splash only forwards
		// web extras to the main screen or closes itself.
		Activity old = ActivityStack.getInstance().getPreviousActivity();
        if (old != null&&!old.isFinishing()) 
        {
        	if (fromWeb) {
                Intent intent = new Intent(Splash.this, MainSlidingActivity.class);
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("currenttab", currentTab);
                ActivityStack.getInstance().startTopActivity(intent);
                finish();
			}
            else {
            	finish();
			}
        }
        else 
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.splash_switcher);
            imageSwitcher = (ImageSwitcher)findViewById(R.id.splash_switcher);
            // An ImageSwitcher alternates between two children, so two ImageViews are added before
            // any image is set.
            ImageView srcIn = new ImageView(Splash.this);
            imageSwitcher.addView(srcIn);
            ImageView srcOut = new ImageView(Splash.this);
            imageSwitcher.addView(srcOut);
            // applyTheme must run before the delay is chosen below, because it is what sets
            // logoShown.
            applyTheme();
            ServerApiUtil sib = ServerApiUtil.getInstance(this.getApplicationContext());
            int ver = MyApplication.logoInfo!=null?MyApplication.logoInfo.version:0;
            // With no logo info cached, version 0 and region "100000" are sent.
            String region = MyApplication.logoInfo!=null?MyApplication.logoInfo.regionId:"100000";
            HttpRequest request = new HttpRequest(5, "http://api.bookapp.example/client_books/bootstrap_image?version="+ver+"&region_id="+region,sib);
            HttpManager.getInstance().queueTask(request, false);
            int lastday = Config.GetInt("lastupdateday", -1);
            int maxCountPerday = Config.GetInt("updatecount_pday", 0);
            Time cur = new Time();
            cur.setToNow();
            boolean checkUpdate = false;
            // Only the day of the month is compared, so a different day always triggers a check,
            // while on the same day it runs only if the stored count is below KMaxUpdateCountPDay.
            if (cur.monthDay!=lastday) checkUpdate= true;
            else {
            	if (maxCountPerday<OnlineParams.KMaxUpdateCountPDay) {
            		checkUpdate= true;
				}
            }
            if (checkUpdate) {
            	ServerApiUtil.getInstance(this.getApplicationContext()).checkUpdate(true);
            }
    		directToRead = Config.ReaderSec.iDirectToRead;
            Map<String , Object> lastBook = Config.getLastBookInfo();
            if (lastBook != null) 
            {
    	        lastBookInfo = new BookMeta.MBookSimpleInfo();
    	        AppUtils.copyFromMap(lastBookInfo, lastBook);
                bookKey = lastBookInfo.encryptKey;
    	        // These casts assume the saved map holds values of exactly these boxed types; a
    	        // missing key would fail on unboxing.
    	        uniqueId = (Long)lastBook.get("uniqueid");
    	        hasSync = (Boolean)lastBook.get("hasSyn") ;
    	        bookFilePath = (String)lastBook.get("file_fullname");
    	        fileType = (Integer)lastBook.get("file_type");
    	        onlineType = (Integer)lastBook.get("onlinetype");
    	        // File type 1 selects the cartoon reader in launchNextActivity.
    	        isUmdCartoon = fileType==1;
            }
            usingLegacyToken = false;
            // 是否为旧数据
            if( Config.ContainKey("syspref_usertoken_v4"))
            {
            	// A token saved with a type lacking bit 2 is discarded; the default type 2 keeps
            	// it.
            	userToken = Config.GetString("syspref_usertoken_v4", "");
                if(userToken.length()>0)
                {
                    int savedPreload = Config.GetInt("syspref_usertoken_type", 2);
                    if((savedPreload&2)==0)
                    	userToken = "";
                }
            }
            else
            {
            	// Writing an empty v4 key marks the migration as done, so later launches read the
            	// v4 branch and find an empty token.
            	usingLegacyToken = true;
            	userToken = Config.GetString("syspref_usertoken", "");
                Config.PutString("syspref_usertoken_v4", "");
            }
            // With a token, no launch is scheduled here; it is posted from onActivityResult once
            // the password screen returns.
            if(userToken.length()>0)
                startPasswordActivity();
            else
            {
                if(logoShown)
                {
                    postSplashDelay(Config.GetInt("splashtime", 2000));
                }
                else
                {
                	postSplashDelay(2000);
                }
            }
        }
	}
    private void readLaunchIntent()
    {
        Intent intent = getIntent();
        // Without an explicit tab the last saved tab index is reused, falling back to 0.
        currentTab = intent.getIntExtra("currenttab", Config.GetInt("last_index", 0));
        fromWeb = intent.getBooleanExtra("fromweb", false);
    }
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        readLaunchIntent();
        // A new launch while a token is still pending reopens the password screen.
        if(userToken.length()>0)
            startPasswordActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==8)
        {
            waitingPassword = false;
            // Legacy tokens proceed even on failure; a cancel that carries data closes the splash,
            // and other results schedule nothing.
            if(resultCode==RESULT_OK||usingLegacyToken)
            {
                userToken = "";
                if(logoShown)
                {
                    postSplashDelay(Config.GetInt("splashtime", 2000));
                }
                else
                    postSplashDelay(2000);
            }
            else if(resultCode==RESULT_CANCELED&&data!=null)
            {
                finish();
            }
            return;
        }
        if(resultCode == RESULT_OK)
        {
        	boolean isSuccess = false;
        	Uri uri = null;
            switch(requestCode) 
            {
                case IMAGE_CAMERA_DONE:
                	// A camera shot is cropped before use; an empty or missing file falls through
                	// to the shorter delay.
                	if(tempFile.exists()&& tempFile.length()>0)
                	{
                		uri = Uri.fromFile(tempFile);
                		cropImage(uri);
                		return;
                	}
                    break;
                case IMAGE_ALBUM_DONE:
                case IMAGE_CROP_DONE:
                	// A non-empty crop output is moved to splashFile and remembered in
                	// "splash_path" so applyTheme shows it on later starts.
                	if(cropOutputFile.exists()&& cropOutputFile.length()>0)
                	{
                		cropOutputFile.renameTo(splashFile);
                		Bitmap bmp = loadBitmapFile(splashFile);
                		 if (bmp != null) 
                         {
                			 Config.PutString("splash_path", splashFile.getAbsolutePath());
        	                 showSplashImage(bmp, 1);
        	                 isSuccess = true;
                         }
                		break;
                	}
                	// When no crop output exists yet, the picked image is copied to tempFile and
                	// sent to the cropper, whose result returns as IMAGE_CROP_DONE.
                	uri = data.getData();
    				try {
    					InputStream is = getContentResolver().openInputStream(uri);
    					boolean copied = FileUtils.copyStreamToFile(is, tempFile);	
    					is.close();
    					if (copied) 
    					{
    						cropImage(Uri.fromFile(tempFile));
    						return;
    					}
    				} 
    				catch (Exception e) {
    				}
                	break;
                default:
                	break;
            }
            // A failed pick halves the delay, for example 2000 ms becomes 1000 ms.
            if(isSuccess)
            	postSplashDelay(Config.GetInt("splashtime",2000));
            else
            	postSplashDelay(Config.GetInt("splashtime",2000)/2);
        }
    }

	 private void cropImage(Uri uri) 
     {
         // Aspect and output size equal the switcher's pixel size, so the FIT_XY display does not
         // stretch the cropped image.
         int targetWidth = imageSwitcher.getWidth();
         int targetHeight = imageSwitcher.getHeight();
         Intent intent = new Intent("com.android.camera.action.CROP");
         intent.setDataAndType(uri, "image/*");
         intent.putExtra("crop", "true");
         intent.putExtra("aspectX", targetWidth);
         intent.putExtra("aspectY", targetHeight);
         intent.putExtra("outputX", targetWidth);
         intent.putExtra("outputY", targetHeight);
         intent.putExtra("scale", true);
         intent.putExtra("scaleUpIfNeeded", true);
         intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropOutputFile));
         // With return-data off the cropper writes only to cropOutputFile, which onActivityResult
         // reads.
         intent.putExtra("return-data", false);
         intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
         intent.putExtra("noFaceDetection", true);
         startActivityForResult(intent, IMAGE_CROP_DONE);
     }
    private void startPasswordActivity()
    {
        waitingPassword = true;
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("default_intent_key", 0);
        intent.putExtra("default_intent_key2", 2);
        // Request code 8 is the one onActivityResult treats as the password result.
        ActivityStack.getInstance().startTopActivityForResult(intent, 8);
    }
	final boolean tryShowLogo()
	{
        // The logo is shown only once, in portrait, when no custom splash is up and the cached
        // logo info has showFlag 1.
        if(!logoShown&&Configuration.ORIENTATION_LANDSCAPE!=getResources().getConfiguration().orientation&&!splashShown&&MyApplication.logoInfo!=null&&MyApplication.logoInfo.showFlag==1)
        {
            // the logo is shown only up to and including its expiry day
            boolean inValidPeriod = false;
            // An expiry time of zero or less means the logo is never shown.
            if(MyApplication.logoInfo.expireTime>0)
            {
                Time info = new Time();
                info.set(MyApplication.logoInfo.expireTime);
                Time curTime = new Time();
                curTime.setToNow();
                if(curTime.year<=info.year)
                {
                    // The expiry day counts as valid: with expiry on 15 March, the 15th passes and
                    // the 16th fails; an earlier year passes outright.
                    inValidPeriod = curTime.year<info.year||(curTime.month<info.month||(curTime.month==info.month&&curTime.monthDay<=info.monthDay));
                }
            }
            if(inValidPeriod)
            {
                // The image is read from a fixed file under the app root; if it cannot be decoded
                // the method returns false and the default logo is used.
                Bitmap bmp = AppUtils.decodeSampledFile(AppPaths.rootDir+"/.iBook_tmp123/Resource/Logo/logo.jpg", -1, -1);
                if (bmp!=null)
                {
                    showSplashImage(bmp, 1);
                    logoShown = true;
                    return true;
                }
            }
        }
        return false;
	}
}
