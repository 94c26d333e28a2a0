package com.fenneLin.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.free.xsw.reader.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.entity.BookSearchItem;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.DeviceInfo;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.AppUtils;
import java.math.BigDecimal;

public class Config
{
	
	public static SharedPreferences gGlobalPref;
	static
    {
        // Runs once, when Config is first touched, so MyApplication.getInstance() must already be
        // set by then or class loading fails.
        gGlobalPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance().getApplicationContext());
    }	
    
	public static boolean PrefContainKey(String key)
	{
		return gGlobalPref.contains(key);
	}
	
    /**
     * The page size grows with screen density: 10 for low, 15 for medium, and 20 for high and
     * above. Unknown densities are treated like high.
     */
    private static void PrepareBookSecProp()
    {
        switch(AppUtils.getStandardDensity())
        {
            case DisplayMetrics.DENSITY_LOW:
            	BookSec.iBookConentPageSize = 10;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
            	BookSec.iBookConentPageSize = 15;
                break;
            case DisplayMetrics.DENSITY_HIGH:
            	BookSec.iBookConentPageSize = 20;
                break;
            default:
            	BookSec.iBookConentPageSize = 20;
                break;
        }        
    }
	
	private static BookSearchItem PrepareBookShelfItemFromJson(BooksDatabase.CursorWrapper data)
	{
		// Captured once, so the fallback update time below is measured from the moment parsing
		// began.
		long time = System.currentTimeMillis();
		BookSearchItem item = new BookSearchItem();
		item.iId = data.optLong(data.getColumnIndex("id"),-1);
		item.iPosition = data.optInt(data.getColumnIndex("position_index"),Integer.MIN_VALUE);
		// Only shelf_name is checked for presence before reading. When the column is missing,
		// iGroupName keeps its initial value.
		if(data.getColumnIndex("shelf_name")>=0)
		{
			item.iGroupName = data.optString(data.getColumnIndex("shelf_name"),"");	
			
		}
		if(data.optInt(data.getColumnIndex("hasSyn"),0)!=0)
		{
			item.iHasSyn = true;
		}
		// The default 100 matches no case in the switch below, so a missing file_type shows the
		// generic "other" icon.
		int type = data.optInt(data.getColumnIndex("file_type"),100);	
		item.iFileTypeRaw = type;
		long record_id = data.optLong(data.getColumnIndex("record_id"),0);
		int uversion = data.optInt(data.getColumnIndex("update_version"),0);
		item.iRecordId = record_id;
		item.iUpdateVersion = uversion;
		String fullname = data.optString(data.getColumnIndex("file_path"),"");
		PathUtils path =new PathUtils(fullname);
		String name = data.optString(data.getColumnIndex("book_name"),"");	
		if(name.length()>0)
		{
			item.iName = name;
		}else{
			// With no stored book name, types 4 and 5 take the short name of file_path and all
			// other types take the title parsed by PathUtils. An empty file_path gives whatever
			// those helpers return for "".
			item.iName = (type==4 || type==5)?PathUtils.getShortName(fullname):path.getTitle();
		}
		item.iFileFullName = fullname;
	
		String first_read = data.optString(data.getColumnIndex("first_read"),"");
		String last_read = data.optString(data.getColumnIndex("last_read"),"");
		String dur = AppUtils.formatHistoryDuration(first_read, last_read);
		item.iFirstRead = first_read;
		item.iLastRead = last_read;
		item.iReadDays = dur;
		// The icon id chosen here is what the percentage code below compares against, so the icon
		// and the type-specific handling change together.
		int filetype = 0;
		switch(type)
		{
			case 0:
				filetype = R.drawable.icon_bookshelf_folder;
				break;
			case 1:
				filetype = R.drawable.icon_bookshelf_text;
				break;
			case 3:
				filetype = R.drawable.icon_bookshelf_origin;
				break;
			case 4:
				filetype = R.drawable.icon_bookshelf_net;
				break;
			case 5:
				filetype = R.drawable.icon_bookshelf_pic;
				break;
			default:
				filetype = R.drawable.icon_bookshelf_other;
				break;
		}
		item.iFileType = filetype;
		item.iCheckType = 0;
		//总章节数
		item.iCharpterCount = data.optInt(data.getColumnIndex("chapter_count"),0);
		//最新章节
		item.iLatestCharpterCount = data.optInt(data.getColumnIndex("latest_chapter_count"),0);
		//当前章节
		item.iCurrentCharpter = data.optInt(data.getColumnIndex("current_chapter"),0);
		//大小
		item.iMapSize= data.optString(data.getColumnIndex("mapsize"),"");
		
		double percent = data.optDouble(data.getColumnIndex("read_percentage"),0);;
		item.iReadPercentRaw = percent;
		// new BigDecimal(double) keeps the exact binary value before rounding half-up to two
		// places. For example, 33.333333 becomes "33.33" and 0 becomes "0.00", so the shown value
		// is "33.33%".
		BigDecimal b = new BigDecimal(percent);
		String f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).toString();		
		if(filetype==R.drawable.icon_bookshelf_net || filetype==R.drawable.icon_bookshelf_pic)
		{
			if(item.iCharpterCount<=0 || item.iCurrentCharpter<=0)
			{
				item.iReadPercent = f1 + "%";
			}else{
				item.iReadPercent = f1 + "%";
			}
			
		}else{
			item.iReadPercent = f1 + "%";
		}
		
		item.iCoverPath = data.optString(data.getColumnIndex("cover_path"),"");

		item.iCoverType = data.optInt(data.getColumnIndex("cover_type"),1);

		item.iBookId = data.optString(data.getColumnIndex("bid"),"-1");
		
		item.iUniformId = data.optLong(data.getColumnIndex("uniform_id"),-1);
		item.iOnlineType = data.optInt(data.getColumnIndex("onlinetype"),0);
		if(data.optInt(data.getColumnIndex("havenew"),0)!=0)
		{
			item.iHaveNew = true;
		}
		
		// The RandomColorfulCover() fallback is evaluated on every call, even when the column
		// exists, because Java evaluates arguments eagerly.
		item.iColorfulCover = data.optInt(data.getColumnIndex("colorful_cover"),RandomColorfulCover());
		// Integer.MAX_VALUE is the marker for "no shelf assigned" and is checked again further
		// down. Any real bookshelf_id must stay below it.
		int group = data.optInt(data.getColumnIndex("bookshelf_id"),Integer.MAX_VALUE);
		item.iTop = data.optInt(data.getColumnIndex("top"),0);
		
		item.iGroupId = group;
		item.iAuthor = data.optString(data.getColumnIndex("author"), "");
		item.iCategory = data.optString(data.getColumnIndex("category"), "");
		item.iStatus = data.optString(data.getColumnIndex("status"), "");
		item.iWordCount = data.optString(data.getColumnIndex("wordcount"), "");
		// A null default is used so an absent intro leaves item.intro at its existing value
		// instead of overwriting it with "".
		String intro = data.optString(data.getColumnIndex("intro"), null);
		if(intro != null)
		{
			item.intro = intro;
		}
		item.iEncryptKey = data.optString(data.getColumnIndex("encrypt_key"), "");
		item.iUserDefinedCoverPath = data.optString(data.getColumnIndex("user_defined_cover_path"), "");
		item.iShowBookName = data.optInt(data.getColumnIndex("is_show_bookname"), 0);
		item.iLocalBookType = data.optInt(data.getColumnIndex("local_book_type"), 0);
		// Only the value 1 locks the book. Any other value, including 2 or -1, leaves it unlocked.
		if(data.optInt(data.getColumnIndex("shelf_lock"), 0) == 1)
		{
			item.iLocked = true;
		}
		else{
			item.iLocked = false;
		}
		item.iBookState = data.optInt(data.getColumnIndex("state"), 0);
		item.iExtraValue = data.optString(data.getColumnIndex("extraValue"), "");
		// This must stay after the shelf_name read above: a book with no bookshelf_id gets group
		// Integer.MAX_VALUE, and this line replaces any name read from the column with the default
		// shelf name.
		if(item.iGroupId==Integer.MAX_VALUE)
		{
			item.iGroupName = "我的书架";
		}
		item.iMonthPkgId = data.optLong(data.getColumnIndex("monthPkgId"),0);
		item.iMonthPkgRemainDays = data.optInt(data.getColumnIndex("monthPkg_remaindays"),0);
		item.iOrigin = data.optInt(data.getColumnIndex("origin"), -1);
		// When lastUpdateTime is absent, the default is one day before the time captured at the
		// start, time - 86,400,000 ms. The label then reads as one day ago and never as "just
		// now".
		String lastSync=AppUtils.formatTimeAgo(data.optLong(data.getColumnIndex("lastUpdateTime"), time-24*60*60*1000));
		item.iLastUpdateTime=lastSync+"更新";
		
		return item;		
	}
	
    /**
     * Each bit resets one group independently: 1 for font and layout metrics, 2 for colours,
     * behaviour and the theme, 4 for the file manager, and 8 for system and shelf settings. A mask
     * of 3 resets both reader groups and leaves file and system settings untouched.
     */
    public static void PrepareDefaultProp(int PropMask)
    {
        if( (PropMask&1) > 0)
        {
        	ReaderSec.iVersion = 2;
        	ReaderSec.iFontItalic = false;
        	ReaderSec.iFontunderline = 0;
        	ReaderSec.iFontAntiAlias = true;
        	ReaderSec.iFontBold = false;
            // Devices for which DeviceInfo.isMeizuModel() is true get page animation type 0 and
            // all others get 1. The gesture type below follows the same split.
            if(DeviceInfo.isMeizuModel())
            {
            	ReaderSec.iPageAnimType = 0;
            }else ReaderSec.iPageAnimType = 1;
        	ReaderSec.iClickOverPageAnimType = 6;
            ReaderSec.iCharDistance = 0;
            ReaderSec.iPageTopMargin = 6;
            ReaderSec.iPageBottomMargin =6;
        	// These font heights and line spaces are only a fallback. When mask bit 2 is also set
        	// and a theme matches, its text size and line space overwrite them.
        	switch(AppUtils.getStandardDensity())
            {
                case DisplayMetrics.DENSITY_LOW:
                	ReaderSec.iFontHeight = 17;
                	ReaderSec.iLineSpace = 8;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                	ReaderSec.iFontHeight = 20;
                	ReaderSec.iLineSpace = 10;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                	ReaderSec.iFontHeight = 33;
                	ReaderSec.iLineSpace = 12;
                    break;
                default:
                	ReaderSec.iFontHeight = 46;
                	ReaderSec.iLineSpace = 15;
                    break;
            }
            ReaderSec.iParaSpaceRate = 18; 
            
        }           
        if( (PropMask&2) > 0)
        {
             // Night mode is forced off before the theme loop, so that loop always copies the day
             // shadow settings.
             ReaderSec.iNightmode = false; //夜间模式
             ReaderSec.iTextColor = 0xFF424142;       //字体颜色
             ReaderSec.iBgColor = 0xFFDEE3F7; //背景色
             ReaderSec.iNightTextColor = 0xFF3E403F;
             ReaderSec.iNightBgColor = 0xFF0B0C10;
             ReaderSec.iNightBrightness = 100;
             ReaderSec.iBrightness = 200;
             ReaderSec.iAutoBrightness = true;
             ReaderSec.iTtsIdleQuit = false;
             ReaderSec.iTtsIdleQuitAlways = true;
             ReaderSec.iTtsIdleExitMode = 30;
             ReaderSec.iTtsIdleExitType = 0;
             ReaderSec.iTtsIdleExitTime = "";
             ReaderSec.iTtsAutoStopWhenUnplug = true;
             ReaderSec.iTtsAutoResumeWhenHangup = true;
             ReaderSec.iTtsTimeQuitOnlyOne = true;
             ReaderSec.iTtsFloatBtnHide = false;
             ReaderSec.iDefaultRemarkColor = 0;
             ReaderSec.iTtsFilterChars="";
             ReaderSec.iTtsSpeakRate=1.0f;   
             ReaderSec.iXunfeiTtsSpeakRate=50;
             ReaderSec.iTtsFloatBtnPos="-1.0f,-1.0f";
             ReaderSec.iFontScaleX = 100;
             ReaderSec.iHorizontalMargin = 12;
             ReaderSec.iReserveLine = false;
             ReaderSec.iLeftEdgeRespFunc = 0;
             ReaderSec.iRightEdgeRespFunc = 0;
             ReaderSec.iCharpterNewBegin = true;
             ReaderSec.iNewPrgInded = 2;
             ReaderSec.iInfobarClickable = true;
             ReaderSec.iFilterSpLine = true;
             ReaderSec.iTopReadInfo = true;
             ReaderSec.iBottomReadInfo = true;
             ReaderSec.iReadMode = 0;
             if(DeviceInfo.isMeizuModel())
            {
            	ReaderSec.iGestureType = 0;
            }else ReaderSec.iGestureType = 1;
             ReaderSec.iNoClickPage = false;
             ReaderSec.iCanMoveMenuItem = false;
             ReaderSec.iPageEdgeOn = true;
             ReaderSec.iPageBywire = true;
             ReaderSec.iMovePageAction = 3;
             ReaderSec.iVolumePageAction = 2;
             ReaderSec.iDefTts = 2;
             ReaderSec.iXunfeiTtsVoiceName = null;
             ReaderSec.iBooknameStyle = 1;
             ReaderSec.iBooknameScope = false;
             ReaderSec.iBookPercentStyle = 0;
             ReaderSec.iBookDefaultCoverStyle = 1;
             ReaderSec.iAnimTime = 800;
             ReaderSec.iLastBookshelfIndex = 0;//最后活动位置
             ReaderSec.iReadRestTime = 60;
             ReaderSec.iReadRestTimeSelected = 0;
             ReaderSec.iLayoutPaneLastIndex = 0;
             // iAutoReadDelay must already have at least three slots. Only its contents are reset
             // here.
             ReaderSec.iAutoReadDelay[0] = 30;
             ReaderSec.iAutoReadDelay[1] = 10;
             ReaderSec.iAutoReadDelay[2] = 10;
             ReaderSec.iAutoReadType = 0;
             ReaderSec.iIdleExitMode = 0;
             ReaderSec.iLightOnTime = 5;
             ReaderSec.iIdleExitModeSelected = 0;
             ReaderSec.iKeepScreenOn = true;
             ReaderSec.iDirectToRead = false;
             ReaderSec.iKeyboardLightOff = true;
             ReaderSec.iGravity = false;
             ReaderSec.iLongPressResp = true;
             ReaderSec.iPulldownResp = true;
             ReaderSec.iLayoutOrientation = 0;
             ReaderSec.iLayoutRotation = 0;
             ReaderSec.iRotationOrientation = 0;
             ReaderSec.iUseImgBg = true;
             ReaderSec.iFullScreen = true;
             ReaderSec.iReadBgImgPath = "read_bg1";
             ReaderSec.iNightUseImgBg = false;
             ReaderSec.iNightReadBgImgPath = null;
             ReaderSec.iFontName = "";
             ReaderSec.iReadInfoConfig = ReadInfoConfig.DefaultReadInfoSetting();
             ReaderSec.iThemeStyleType = 0;
             ReaderSec.iTitleFontHeight = 20;
             ReaderSec.iCurrThemeStyle = null;
             // The theme list must be loaded before the loop, and the loop must run last in this
             // block. It deliberately overwrites the colours, font and margins set above. If no
             // item's type equals iThemeStyleType, the plain defaults above stay in force and
             // iCurrThemeStyle stays null.
             ReaderSec.iThemeStyleItems = GetThemeStyleItems();
             // apply the first theme style matching the default style type
             for(ThemeStyleItem itemx : ReaderSec.iThemeStyleItems)
             {
                 // The first match wins, and the loop stops at the break. Later items with the
                 // same type are ignored.
                 if(itemx.iType ==ReaderSec.iThemeStyleType)
                 {
                      ReaderSec.iCurrThemeStyle = itemx;
                      ReaderSec.iTextColor = itemx.iTextColor;
                      ReaderSec.iTitleTextColor = itemx.iTitleTextColor;
                      ReaderSec.iUseImgBg = itemx.iUseImgbg;
                      ReaderSec.iReadBgImgPath = itemx.iImgbgPath;
                      ReaderSec.iBgColor = itemx.iBgColor;
                      ReaderSec.iNightTextColor = itemx.iNightTextColor;
                      ReaderSec.iNightTitleTextColor = itemx.iNightTitleTextColor;
                      ReaderSec.iNightUseImgBg = itemx.iNightUseImgbg;
                      ReaderSec.iNightReadBgImgPath = itemx.iNightImgbgPath;
                      ReaderSec.iNightBgColor = itemx.iNightBgColor; 
                      ReaderSec.iFontName = itemx.iFontPath;
                      ReaderSec.iFontHeight = itemx.iTextSize;
                      ReaderSec.iReadInfoFontHeight = itemx.iReadInfoTextSize;
                      ReaderSec.iCharDistance = itemx.iWordSpace;
                      ReaderSec.iLineSpace = itemx.iLineSpace;
                      ReaderSec.iParaSpaceRate = itemx.iParaSpaceRate;
                      ReaderSec.iHorizontalMargin = itemx.iLeftPadding;
                      ReaderSec.iPageTopMargin = itemx.iTopPadding;
                      ReaderSec.iPageBottomMargin = itemx.iTopPadding;
                      ReaderSec.iFontunderline = itemx.iUnderLine;
                      ReaderSec.iFontScaleX = itemx.iFontScalex;
                      if(ReaderSec.iNightmode)
                      {
                          ReaderSec.iFontShadow = itemx.iNightFontShadow;
                          ReaderSec.iFontShadowColor = itemx.iNightFontShadowColor;
                          ReaderSec.iFontShadowXOffset = itemx.iNightFontShadowXOffset;
                          ReaderSec.iFontShadowYOffset = itemx.iNightFontShadowYOffset;
                          ReaderSec.iFontShadowRadius = itemx.iNightFontShadowRadius;
                      }
                      else
                      {
                          ReaderSec.iFontShadow = itemx.iFontShadow;
                          ReaderSec.iFontShadowColor = itemx.iFontShadowColor;
                          ReaderSec.iFontShadowXOffset = itemx.iFontShadowXOffset;
                          ReaderSec.iFontShadowYOffset = itemx.iFontShadowYOffset;
                          ReaderSec.iFontShadowRadius = itemx.iFontShadowRadius;
                      }
                      ReaderSec.iFontBold = itemx.iFontBold;
                      ReaderSec.iFontAntiAlias = itemx.iFontSmooth;
                      break;
                 }
             }
                                   
        }
        if( (PropMask&4) > 0)
        {
        	// The file manager start directories depend on AppPaths.storageRoot being resolved
        	// before this runs. Each path ends with "/".
        	FilemanSec.sLastDir = AppPaths.storageRoot + "/";
        	FilemanSec.iUserInitDir = AppPaths.storageRoot + "/";
        	FilemanSec.iFileFolderOrderType = 0;
        	FilemanSec.iSortType = 0;
        	FilemanSec.iSortAscend = true;
        	FilemanSec.iToolbarVisible = true;
        	FilemanSec.iHideFilesVisible = false;
        	FilemanSec.iLockStartDirectory = false;
        	FilemanSec.iViewType = 0;
        	FilemanSec.iBackAction = 2;
        	FilemanSec.iSysBackupType = 2;
        	FilemanSec.iShakeFuncType = 2;
        	FilemanSec.iShakeFuncSens = 86;
        	
        }
        
    	if( (PropMask&8) > 0)
        {
        	SystemSec.iSortType = 0;
        	SystemSec.iSortAscend = false;
        	SystemSec.iLastReadOrder = true;
        	SystemSec.iBackgroundLock = 2;
        	SystemSec.iBookshelfViewType = 1;
        	SystemSec.iBeginSearchPath = AppPaths.storageRoot + "/";
        	SystemSec.iAppFullscreen = false;
        	SystemSec.iToolbarVisible = true;
        	SystemSec.iWifiSyncPath = AppPaths.storageRoot + "/";//wifi本地同步路径 
        	SystemSec.iYunFileFolderOrderType = 0;
        	SystemSec.iYunSortType = 0;
        	SystemSec.iYunSortAscend = true;
        	SystemSec.iActivityAnimStyle = 1;
        	SystemSec.iNameMatchMode = 1;
        	SystemSec.iSmartScan = 1;
        	SystemSec.iShareBookSort = 1;
        	// This applies the same style value that was just stored in iActivityAnimStyle, so the
        	// field and the active animation agree. Change both together.
        	SetActivityAnimStyle(1);
        }
    }
}
