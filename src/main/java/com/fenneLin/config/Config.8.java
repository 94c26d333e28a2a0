package com.fenneLin.config;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.ConstantValues.FILEMAN_SEC_KEYS;
import com.fenneLin.config.ConstantValues.READER_SEC_KEYS;
import com.fenneLin.config.ConstantValues.STATIC_READER_SEC_KEYS;
import com.fenneLin.config.ConstantValues.SYSTEM_SEC_KEYS;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.DeviceInfo;

/**
 * Loads the reader, file-manager and system settings from the JSON config file into the static
 * fields of ReaderSec, FilemanSec and SystemSec.
 */
public class Config {

	public static String configFileName = "ibookconfig.json";

	/**
	 * PrepareBookSecProp runs before the file is read, so it runs on every path, including the
	 * early default returns below.
	 */
	public static void Parse(){
        PrepareBookSecProp();
        String strConfig = ReadText(MyApplication.getInstance(),configFileName);
        // A missing or empty file, or one without the rd_version key, counts as a first run and
        // gets the defaults (argument 15). The key test is a plain substring search on the raw
        // text, so the key name appearing anywhere in the file passes it.
        if(strConfig == null || strConfig.length() <= 0 || !strConfig.contains(READER_SEC_KEYS.rd_version.name())){
            //第一次运行的话 使用默认配置参数。
        	PrepareDefaultProp(15);
            return;
        }
        try {
        	JsonObject2 jobjAll = new JsonObject2(strConfig);
			JsonObject2 jobjBook = jobjAll.optJsonObject(READER_SEC_KEYS.readerSec.name());
			// getInt, unlike the opt* calls, throws JsonException when the version is missing or
			// not an integer. That exception lands in the catch below, which does not apply
			// defaults.
			ReaderSec.iVersion = jobjBook.getInt(READER_SEC_KEYS.rd_version.name());
			// Only version 2 is read field by field. Any other version discards the whole file and
			// applies the defaults with argument 7 instead.
			if(ReaderSec.iVersion != 2){
				PrepareDefaultProp(7);
				return;
			}
			ReaderSec.iNightmode = jobjBook.optBoolean(READER_SEC_KEYS.rd_nightmode.name(), false);

			ReaderSec.iFontunderline = jobjBook.optInt(READER_SEC_KEYS.rd_fontunderline.name(), 0);
			ReaderSec.iFontItalic = jobjBook.optBoolean(READER_SEC_KEYS.rd_fontitalic.name(), false);
			ReaderSec.iFontAntiAlias = jobjBook.optBoolean(READER_SEC_KEYS.rd_fontantialias.name(), true);

			ReaderSec.iFontShadow = jobjBook.optBoolean(READER_SEC_KEYS.rd_fontshadow.name(), false);
			ReaderSec.iFontShadowXOffset = jobjBook.optInt(READER_SEC_KEYS.rd_fontshadowxoffset.name(), 3);
			ReaderSec.iFontShadowYOffset = jobjBook.optInt(READER_SEC_KEYS.rd_fontshadowyoffset.name(), 1);
			ReaderSec.iFontShadowRadius = jobjBook.optInt(READER_SEC_KEYS.rd_fontshadowradius.name(), 1);
			ReaderSec.iFontBold = jobjBook.optBoolean(READER_SEC_KEYS.rd_fontbold.name(), false);

			ReaderSec.iFontHeight = jobjBook.optInt(READER_SEC_KEYS.rd_fontheight.name(), -1);
			ReaderSec.iReadInfoFontHeight = jobjBook.optInt(READER_SEC_KEYS.rd_readinfofontheight.name(), -1);
			ReaderSec.iTitleFontHeight = jobjBook.optInt(READER_SEC_KEYS.rd_readtitlefontheight.name(), 20);
			ReaderSec.iParaSpaceRate = jobjBook.optInt(READER_SEC_KEYS.rd_paraspacerate.name(), 18);
			ReaderSec.iCharDistance = jobjBook.optInt(READER_SEC_KEYS.rd_chardistance.name(), 0);
			// One key feeds both margins, so the top and bottom margins are always equal after
			// loading.
			ReaderSec.iPageTopMargin = ReaderSec.iPageBottomMargin = jobjBook.optInt(READER_SEC_KEYS.rd_pagetopmargin.name(), 6);
			// The default depends on the device check: 0 on matching devices, 1 on all others. The
			// gesture default at iGestureType follows the same rule.
			ReaderSec.iPageAnimType = jobjBook.optInt(READER_SEC_KEYS.rd_pageanim.name(), DeviceInfo.isMeizuModel() ? 0 : 1);
			ReaderSec.iClickOverPageAnimType = jobjBook.optInt(READER_SEC_KEYS.rd_pageanimclickover.name(), 6);

			ReaderSec.iFontShadowColor = jobjBook.optInt(READER_SEC_KEYS.rd_fontshadowcolor.name(), 0xFFE6E6E6);
			ReaderSec.iTextColor = jobjBook.optInt(READER_SEC_KEYS.rd_textcolor.name(), 0xFF424142);
			ReaderSec.iBgColor = jobjBook.optInt(READER_SEC_KEYS.rd_bgcolor.name(), 0xFFFFFBE7);

			ReaderSec.iNightTextColor = jobjBook.optInt(READER_SEC_KEYS.rd_nighttextcolor.name(), 0xFF3E403F);
			ReaderSec.iNightBgColor = jobjBook.optInt(READER_SEC_KEYS.rd_nightbgcolor.name(), 0xFF0B0C10);
			ReaderSec.iBrightness = jobjBook.optInt(READER_SEC_KEYS.rd_brightness2.name(), 200);
			ReaderSec.iNightBrightness = jobjBook.optInt(READER_SEC_KEYS.rd_nightbrightness2.name(), 100);
			ReaderSec.iAutoBrightness = jobjBook.optBoolean(READER_SEC_KEYS.rd_autobrightness.name(), true);
			ReaderSec.iTtsIdleQuit = jobjBook.optBoolean(READER_SEC_KEYS.rd_ttsidlequit.name(), false);
			ReaderSec.iTtsIdleQuitAlways = jobjBook.optBoolean(READER_SEC_KEYS.rd_ttsidlequitalways.name(), true);
			ReaderSec.iTtsIdleExitMode = jobjBook.optInt(READER_SEC_KEYS.rd_ttsidleexitmode2.name(), 30);
			ReaderSec.iTtsIdleExitType = jobjBook.optInt(READER_SEC_KEYS.rd_ttsidleexittype.name(), 0);
			ReaderSec.iTtsIdleExitTime = jobjBook.optString(READER_SEC_KEYS.rd_ttsidleexittime.name(), "");
			ReaderSec.iTtsAutoStopWhenUnplug = jobjBook.optBoolean(READER_SEC_KEYS.rd_ttsautostop.name(), true);
			ReaderSec.iTtsAutoResumeWhenHangup = jobjBook.optBoolean(READER_SEC_KEYS.rd_ttsautoresume.name(), true);
			ReaderSec.iTtsTimeQuitOnlyOne = jobjBook.optBoolean(READER_SEC_KEYS.rd_ttstimequitonlyone.name(), true);
			ReaderSec.iTtsFloatBtnHide = jobjBook.optBoolean(READER_SEC_KEYS.rd_ttsfloatbtnhide.name(), false);
			ReaderSec.iDefaultRemarkColor = jobjBook.optInt(READER_SEC_KEYS.rd_defaultremarkcolor.name(), 0);
			ReaderSec.iTtsFilterChars = jobjBook.optString(READER_SEC_KEYS.rd_ttsfilterchars.name(), "");
			ReaderSec.iTtsSpeakRate = (float) jobjBook.optDouble(READER_SEC_KEYS.rd_ttsspeakrate.name(), 1.0);
			ReaderSec.iXunfeiTtsSpeakRate = jobjBook.optInt(READER_SEC_KEYS.rd_xunfeittsspeakrate.name(), 50);
			ReaderSec.iTtsFloatBtnPos = jobjBook.optString(READER_SEC_KEYS.rd_ttsfloatbtnpos.name(), "-1.0f,-1.0f");
			ReaderSec.iFontScaleX = jobjBook.optInt(READER_SEC_KEYS.rd_fontscalex.name(), 100);
			ReaderSec.iHorizontalMargin = jobjBook.optInt(READER_SEC_KEYS.rd_horizontalmargin.name(), 12);

			ReaderSec.iUseImgBg = jobjBook.optBoolean(READER_SEC_KEYS.rd_useimgbg.name(), true);
			ReaderSec.iFullScreen = jobjBook.optBoolean(READER_SEC_KEYS.rd_fullscreen.name(), true);
			ReaderSec.iReadBgImgPath = jobjBook.optString(READER_SEC_KEYS.rd_readbgimg.name(), "read_bg1");
			ReaderSec.iNightUseImgBg = jobjBook.optBoolean(READER_SEC_KEYS.rd_nightuseimgbg.name(), false);
			// The default is null rather than an empty string, so a missing key leaves this path
			// null.
			ReaderSec.iNightReadBgImgPath = jobjBook.optString(READER_SEC_KEYS.rd_nightreadbgimg.name(), null);
			ReaderSec.iFontName = jobjBook.optString(READER_SEC_KEYS.rd_fontname.name(), "");
			ReaderSec.iThemeStyleType = jobjBook.optInt(READER_SEC_KEYS.rd_themestyletype.name(), 0);
			// A stored theme type of 3 is read as 0. This runs before the theme lookup below, so
			// type 3 selects the theme item of type 0.
			if(ReaderSec.iThemeStyleType == 3){
				ReaderSec.iThemeStyleType = 0;
			}
			ReaderSec.iFilterSpLine = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_filterspline.name(), true);
			ReaderSec.iTopReadInfo = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_topreadinfo.name(), true);
			ReaderSec.iBottomReadInfo = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_bottomreadinfo.name(), true);
			ReaderSec.iReserveLine = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_reserveline.name(), false);
			ReaderSec.iLeftEdgeRespFunc = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_leftedgefunc.name(), 0);
			ReaderSec.iRightEdgeRespFunc = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_rightedgefunc.name(), 0);
			ReaderSec.iCharpterNewBegin = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_charpternewbegin.name(), true);
			ReaderSec.iNewPrgInded = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_newprginded.name(), 2);
			ReaderSec.iInfobarClickable = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_infobarclickable.name(), false);
			ReaderSec.iKeepScreenOn = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_keepscreenon.name(), true);
			ReaderSec.iDirectToRead = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_directtoread.name(), false);
			ReaderSec.iKeyboardLightOff = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_keyboardlighton.name(), true);
			ReaderSec.iGravity = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_gravity.name(), false);
			ReaderSec.iLongPressResp = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_longpressresp.name(), true);
			ReaderSec.iPulldownResp = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_pulldownresp.name(), true);
			ReaderSec.iLayoutOrientation = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_layoutorientation.name(), 0);
			ReaderSec.iLayoutRotation = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_layoutrotation.name(), 0);
			ReaderSec.iRotationOrientation = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_rotationorientation.name(), 0);
			ReaderSec.iReadMode = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_readmode2.name(), 0);
			ReaderSec.iGestureType = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_gesturetype.name(), DeviceInfo.isMeizuModel() ? 0 : 1);
			// A stored gesture type of 3 is read as 1.
			if(ReaderSec.iGestureType == 3){
				ReaderSec.iGestureType = 1;
			}
			ReaderSec.iNoClickPage = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_noclickpage.name(), false);
			ReaderSec.iCanMoveMenuItem = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_canmovemeuitem.name(), false);
			ReaderSec.iPageEdgeOn = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_pageedgeon.name(), true);
			ReaderSec.iPageBywire = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_pagebywire.name(), true);
			ReaderSec.iMovePageAction = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_movepageaction.name(), 3);
			// Only 2, 3 and 5 are accepted. Any other stored value becomes 3, the same as a
			// missing key.
			if((ReaderSec.iMovePageAction != 2) && (ReaderSec.iMovePageAction != 3) && (ReaderSec.iMovePageAction != 5) ){
				ReaderSec.iMovePageAction = 3;
			}
			ReaderSec.iVolumePageAction =jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_volumepageaction.name(), 2);

			ReaderSec.iDefTts = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_deftts.name(), 1);
			ReaderSec.iXunfeiTtsVoiceName = jobjBook.optString(STATIC_READER_SEC_KEYS.srdpref_xunfeittsvoicename.name(), null);

			// This field is not read from the file and is always 1 after loading.
			ReaderSec.iBooknameStyle = 1;
			ReaderSec.iBooknameScope = jobjBook.optBoolean(STATIC_READER_SEC_KEYS.srdpref_booknamescope.name(), false);
			ReaderSec.iBookPercentStyle = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_bookpercentstyle.name(), 0);
			ReaderSec.iBookDefaultCoverStyle = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_bookdefaultcoverstyle.name(), 1);
			ReaderSec.iAnimTime = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_pageanimtime.name(), 800);
			ReaderSec.iAutoReadType = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_autoreadtype.name(), 0);
			ReaderSec.iLastBookshelfIndex = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_lastbookshelfindex.name(), 0);
			ReaderSec.iReadRestTime = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_resttime.name(), 60);
			ReaderSec.iLayoutPaneLastIndex = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_layoutpanelastindex.name(), 0);
			ReaderSec.iIdleExitMode = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_idleexitmode2.name(), 0);
			ReaderSec.iLightOnTime = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_lightontime.name(), 5);
			// The three delays are stored under separate keys, made from the base key name plus
			// "0", "1" and "2". The defaults are 30, 10 and 10.
			ReaderSec.iAutoReadDelay[0] = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name() + "0", 30);
			ReaderSec.iAutoReadDelay[1] = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name() + "1", 10);
			ReaderSec.iAutoReadDelay[2] = jobjBook.optInt(STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name() + "2", 10);


			// the selected theme style overrides the stored appearance values
			ReaderSec.iThemeStyleItems = GetThemeStyleItems();
			// The first theme item whose type equals iThemeStyleType wins, and the break stops the
			// search. If no item matches, iCurrThemeStyle keeps whatever it held before, and the
			// values read from the file above stay in effect. When an item does match, the file
			// values for these fields are overwritten.
			for(ThemeStyleItem iThemeItem :  ReaderSec.iThemeStyleItems){
				if(iThemeItem.iType == ReaderSec.iThemeStyleType){
					ReaderSec.iCurrThemeStyle = iThemeItem;

					ReaderSec.iTextColor = ReaderSec.iCurrThemeStyle.iTextColor;
					// iTitleTextColor, iNightTitleTextColor and iLineSpace are only set here,
					// never read from the file. With no matching theme they keep their previous
					// values.
					ReaderSec.iTitleTextColor = ReaderSec.iCurrThemeStyle.iTitleTextColor;
					ReaderSec.iUseImgBg = ReaderSec.iCurrThemeStyle.iUseImgbg;
					ReaderSec.iReadBgImgPath = ReaderSec.iCurrThemeStyle.iImgbgPath;
					ReaderSec.iBgColor = ReaderSec.iCurrThemeStyle.iBgColor ;
					ReaderSec.iNightTextColor = ReaderSec.iCurrThemeStyle.iNightTextColor;
					ReaderSec.iNightTitleTextColor = ReaderSec.iCurrThemeStyle.iNightTitleTextColor;
					ReaderSec.iNightUseImgBg = ReaderSec.iCurrThemeStyle.iNightUseImgbg;
					ReaderSec.iNightReadBgImgPath = ReaderSec.iCurrThemeStyle.iNightImgbgPath;
					ReaderSec.iNightBgColor = ReaderSec.iCurrThemeStyle.iNightBgColor;

					ReaderSec.iFontName = ReaderSec.iCurrThemeStyle.iFontPath;
					ReaderSec.iFontHeight = ReaderSec.iCurrThemeStyle.iTextSize;
					ReaderSec.iReadInfoFontHeight= ReaderSec.iCurrThemeStyle.iReadInfoTextSize;
					ReaderSec.iCharDistance= ReaderSec.iCurrThemeStyle.iWordSpace;
					ReaderSec.iLineSpace= ReaderSec.iCurrThemeStyle.iLineSpace;
					ReaderSec.iParaSpaceRate= ReaderSec.iCurrThemeStyle.iParaSpaceRate;
					ReaderSec.iHorizontalMargin= ReaderSec.iCurrThemeStyle.iLeftPadding;
					ReaderSec.iPageBottomMargin = ReaderSec.iPageTopMargin =  ReaderSec.iCurrThemeStyle.iTopPadding;
					ReaderSec.iFontunderline = ReaderSec.iCurrThemeStyle.iUnderLine;
					ReaderSec.iFontScaleX = ReaderSec.iCurrThemeStyle.iFontScalex;

					// The shadow set is chosen from iNightmode as read above. The day and night
					// shadow values are not both stored, so switching night mode later needs the
					// theme values applied again.
					if(ReaderSec.iNightmode){
						ReaderSec.iFontShadow = ReaderSec.iCurrThemeStyle.iNightFontShadow;
						ReaderSec.iFontShadowColor = ReaderSec.iCurrThemeStyle.iNightFontShadowColor;
						ReaderSec.iFontShadowXOffset = ReaderSec.iCurrThemeStyle.iNightFontShadowXOffset;
						ReaderSec.iFontShadowYOffset = ReaderSec.iCurrThemeStyle.iNightFontShadowYOffset;
						ReaderSec.iFontShadowRadius = ReaderSec.iCurrThemeStyle.iNightFontShadowRadius;
					} else {
						ReaderSec.iFontShadow = ReaderSec.iCurrThemeStyle.iFontShadow;
						ReaderSec.iFontShadowColor = ReaderSec.iCurrThemeStyle.iFontShadowColor;
						ReaderSec.iFontShadowXOffset = ReaderSec.iCurrThemeStyle.iFontShadowXOffset;
						ReaderSec.iFontShadowYOffset = ReaderSec.iCurrThemeStyle.iFontShadowYOffset;
						ReaderSec.iFontShadowRadius = ReaderSec.iCurrThemeStyle.iFontShadowRadius;
					}

					ReaderSec.iFontBold = ReaderSec.iCurrThemeStyle.iFontBold;
					ReaderSec.iFontAntiAlias = ReaderSec.iCurrThemeStyle.iFontSmooth;
					break;
				}
			}

			JsonObject2 jobjFileman = jobjAll.optJsonObject(FILEMAN_SEC_KEYS.filemanSec.name());
			// The three path defaults in this file all end in "/" after AppPaths.rootDir.
			FilemanSec.sLastDir = jobjFileman.optString(FILEMAN_SEC_KEYS.fm_lastdir.name(), AppPaths.rootDir + "/");
			FilemanSec.iUserInitDir = jobjFileman.optString(FILEMAN_SEC_KEYS.fm_userinitdir.name(), AppPaths.rootDir + "/");
			FilemanSec.iFileFolderOrderType = jobjFileman.optInt(FILEMAN_SEC_KEYS.fm_filefolderordertype.name(), 0);

			FilemanSec.iSortType = jobjFileman.optInt(FILEMAN_SEC_KEYS.fm_sorttype.name(), 0);
			FilemanSec.iSortAscend = jobjFileman.optBoolean(FILEMAN_SEC_KEYS.fm_sortascend.name(), true);
			FilemanSec.iToolbarVisible = jobjFileman.optBoolean(FILEMAN_SEC_KEYS.fm_toolbarvisible.name(), true);
			FilemanSec.iHideFilesVisible = jobjFileman.optBoolean(FILEMAN_SEC_KEYS.fm_hidefilesvisible.name(), false);
			FilemanSec.iLockStartDirectory = jobjFileman.optBoolean(FILEMAN_SEC_KEYS.fm_lockstart.name(), false);
			FilemanSec.iBackAction = jobjFileman.optInt(FILEMAN_SEC_KEYS.fm_backaction3.name(), 2);
			// This field is not read from the file and is always 2 after loading.
			FilemanSec.iSysBackupType = 2;
			FilemanSec.iShakeFuncType = jobjFileman.optInt(FILEMAN_SEC_KEYS.fm_shakefunctype.name(), 2);
			FilemanSec.iShakeFuncSens = jobjFileman.optInt(FILEMAN_SEC_KEYS.fm_shakefuncsens.name(), 12);

			JsonObject2 jobjSystem = jobjAll.optJsonObject(SYSTEM_SEC_KEYS.systemSec.name());

			SystemSec.iSortType = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_booksorttype.name(), 0);

			SystemSec.iBookshelfViewType = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_bookshelfviewtype.name(), 1);
			SystemSec.iBackgroundLock = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_backgroundlock.name(), 2);
			// A stored 0 is treated like a missing key and becomes 2, so iBackgroundLock is never
			// 0 after loading.
			if(SystemSec.iBackgroundLock == 0){
				SystemSec.iBackgroundLock = 2;
			}
			SystemSec.iBeginSearchPath = jobjSystem.optString(SYSTEM_SEC_KEYS.syspref_beginsearchpath.name(), AppPaths.rootDir + "/");

			// This field is not read from the file and is always false after loading.
			SystemSec.iAppFullscreen = false;

			SystemSec.iToolbarVisible = jobjSystem.optBoolean(SYSTEM_SEC_KEYS.syspref_toolbarvisible.name(), true);
			SystemSec.iSortAscend = jobjSystem.optBoolean(SYSTEM_SEC_KEYS.syspref_bookascend.name(), false);

			SystemSec.iWifiSyncPath = jobjSystem.optString(SYSTEM_SEC_KEYS.syspref_wifisyncpath.name(), AppPaths.rootDir + "/");

			SystemSec.iActivityAnimStyle = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_activityanimstyle.name(), 1);
			SystemSec.iYunFileFolderOrderType = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_yunfilefolderordertype.name(), 0);
			SystemSec.iYunSortType = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_yunsorttype.name(), 0);
			SystemSec.iYunSortAscend = jobjSystem.optBoolean(SYSTEM_SEC_KEYS.syspref_yunsortascend.name(), true);

			SystemSec.iNameMatchMode = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_namematchmode.name(), 1);
			SystemSec.iSmartScan = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_smartscan.name(), 1);
			SystemSec.iShareBookSort = jobjSystem.optInt(SYSTEM_SEC_KEYS.syspref_sharebooksort.name(), 1);
			// The animation style is applied only when the whole file parses. On the default and
			// error paths this call is not made here.
			SetActivityAnimStyle(SystemSec.iActivityAnimStyle);
        } catch (JsonException e) {
			// The exception is only printed. Fields assigned before the failing key keep their new
			// values, and the rest keep what they held before. No defaults are applied on this
			// path.
			e.printStackTrace();
		}
    }
}
