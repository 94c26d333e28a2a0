package com.fenneLin.config;

import android.util.Log;

import com.fenneLin.application.MyApplication;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.PathUtils;
import epub.core.book.model.BookFilesInfo;
import epub.core.book.model.Resource;
import epub.core.book.model.SpineItem;
import epub.core.book.model.TocItem;
import java.util.List;

public class Config {
	/**
	 * Builds one JSON document with three sections, filemanSec, systemSec and readerSec, from the
	 * static fields of FilemanSec, SystemSec and ReaderSec. It then overwrites configFileName with
	 * it. Key strings are the enum constant names, so renaming a constant changes the stored key
	 * and orphans the old value.
	 */
	public static void Save()
	{
        JsonObject2 jsonroot;
		try {
			jsonroot = new JsonObject2();
			JsonObject2 sec = new JsonObject2();
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_lastdir.name(),FilemanSec.sLastDir);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_userinitdir.name(),FilemanSec.iUserInitDir);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_filefolderordertype.name(),FilemanSec.iFileFolderOrderType);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_sorttype.name(),FilemanSec.iSortType);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_sortascend.name(),FilemanSec.iSortAscend);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_toolbarvisible.name(),FilemanSec.iToolbarVisible);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_hidefilesvisible.name(),FilemanSec.iHideFilesVisible);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_lockstart.name(),FilemanSec.iLockStartDirectory);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_backaction3.name(),FilemanSec.iBackAction);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_sysbackuptype.name(),FilemanSec.iSysBackupType);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_shakefunctype.name(),FilemanSec.iShakeFuncType);
			sec.put(ConstantValues.FILEMAN_SEC_KEYS.fm_shakefuncsens.name(),FilemanSec.iShakeFuncSens);
			// Each section object is finished before being put into the root and a fresh one is
			// created, so no key leaks between sections.
			jsonroot.put(ConstantValues.FILEMAN_SEC_KEYS.filemanSec.name(), sec);
			sec = new JsonObject2();
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_booksorttype.name(), SystemSec.iSortType);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_bookshelfviewtype.name(), SystemSec.iBookshelfViewType);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_backgroundlock.name(), SystemSec.iBackgroundLock);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_beginsearchpath.name(),SystemSec.iBeginSearchPath);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_appfullscreen2.name(), SystemSec.iAppFullscreen);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_toolbarvisible.name(), SystemSec.iToolbarVisible);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_bookascend.name(), SystemSec.iSortAscend);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_wifisyncpath.name(), SystemSec.iWifiSyncPath);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_activityanimstyle.name(), SystemSec.iActivityAnimStyle);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_yunfilefolderordertype.name(), SystemSec.iYunFileFolderOrderType);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_yunsorttype.name(), SystemSec.iYunSortType);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_yunsortascend.name(), SystemSec.iYunSortAscend);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_namematchmode.name(), SystemSec.iNameMatchMode);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_smartscan.name(), SystemSec.iSmartScan);
			sec.put(ConstantValues.SYSTEM_SEC_KEYS.syspref_sharebooksort.name(), SystemSec.iShareBookSort);
			jsonroot.put(ConstantValues.SYSTEM_SEC_KEYS.systemSec.name(),sec);
			sec = new JsonObject2();
			sec.put(ConstantValues.READER_SEC_KEYS.rd_version.name(), ReaderSec.iVersion);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_nightmode.name(),ReaderSec.iNightmode);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontunderline.name(), ReaderSec.iFontunderline);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontantialias.name(),ReaderSec.iFontAntiAlias);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontshadow.name(), ReaderSec.iFontShadow);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontshadowxoffset.name(), ReaderSec.iFontShadowXOffset);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontshadowyoffset.name(), ReaderSec.iFontShadowYOffset);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontshadowradius.name(),ReaderSec.iFontShadowRadius);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontbold.name(), ReaderSec.iFontBold);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontheight.name(), ReaderSec.iFontHeight);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_readinfofontheight.name(),ReaderSec.iReadInfoFontHeight);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_readtitlefontheight.name(),ReaderSec.iTitleFontHeight);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_lineheight.name(),ReaderSec.iLineSpace);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_paraspacerate.name(), ReaderSec.iParaSpaceRate);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_chardistance.name(), ReaderSec.iCharDistance);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_pagetopmargin.name(), ReaderSec.iPageTopMargin);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_pagebottommargin.name(), ReaderSec.iPageBottomMargin);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_pageanim.name(), ReaderSec.iPageAnimType);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_pageanimclickover.name(), ReaderSec.iClickOverPageAnimType);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontshadowcolor.name(), ReaderSec.iFontShadowColor);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_textcolor.name(), ReaderSec.iTextColor);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_bgcolor.name(), ReaderSec.iBgColor);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_nighttextcolor.name(), ReaderSec.iNightTextColor);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_nightbgcolor.name(), ReaderSec.iNightBgColor);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_brightness2.name(), ReaderSec.iBrightness);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_autobrightness.name(), ReaderSec.iAutoBrightness);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsidlequit.name(), ReaderSec.iTtsIdleQuit);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsidlequitalways.name(), ReaderSec.iTtsIdleQuitAlways);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsidleexitmode2.name(), ReaderSec.iTtsIdleExitMode);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsidleexittype.name(), ReaderSec.iTtsIdleExitType);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsidleexittime.name(), ReaderSec.iTtsIdleExitTime);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsautostop.name(), ReaderSec.iTtsAutoStopWhenUnplug);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsautoresume.name(), ReaderSec.iTtsAutoResumeWhenHangup);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttstimequitonlyone.name(), ReaderSec.iTtsTimeQuitOnlyOne);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsfloatbtnhide.name(), ReaderSec.iTtsFloatBtnHide);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_defaultremarkcolor.name(), ReaderSec.iDefaultRemarkColor);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsfilterchars.name(), ReaderSec.iTtsFilterChars);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsspeakrate.name(), ReaderSec.iTtsSpeakRate);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_xunfeittsspeakrate.name(), ReaderSec.iXunfeiTtsSpeakRate);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_ttsfloatbtnpos.name(), ReaderSec.iTtsFloatBtnPos);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_nightbrightness2.name(), ReaderSec.iNightBrightness);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontscalex.name(), ReaderSec.iFontScaleX);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_horizontalmargin.name(), ReaderSec.iHorizontalMargin);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fullscreen.name(), ReaderSec.iFullScreen);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_useimgbg.name(), ReaderSec.iUseImgBg);
			// The background image path is written only while the image background is on, so the
			// saved file has no rd_readbgimg key when it is off; a reader of this file has to
			// tolerate that key being absent.
			if(ReaderSec.iUseImgBg) {
				sec.put(ConstantValues.READER_SEC_KEYS.rd_readbgimg.name(), ReaderSec.iReadBgImgPath);
			}
			sec.put(ConstantValues.READER_SEC_KEYS.rd_nightuseimgbg.name(), ReaderSec.iNightUseImgBg);
			// Same rule for night mode: rd_nightreadbgimg is present only when iNightUseImgBg is
			// true.
			if(ReaderSec.iNightUseImgBg) {
				sec.put(ConstantValues.READER_SEC_KEYS.rd_nightreadbgimg.name(), ReaderSec.iNightReadBgImgPath);
			}
			sec.put(ConstantValues.READER_SEC_KEYS.rd_fontname.name(), ReaderSec.iFontName);
			sec.put(ConstantValues.READER_SEC_KEYS.rd_themestyletype.name(), ReaderSec.iThemeStyleType);

			// These static reader keys come from a different enum but land in the same readerSec
			// object as the rd_ keys, so their names must not clash with any rd_ name.
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_filterspline.name(), ReaderSec.iFilterSpLine);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_topreadinfo.name(), ReaderSec.iTopReadInfo);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_bottomreadinfo.name(), ReaderSec.iBottomReadInfo);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_gravity.name(), ReaderSec.iGravity);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_longpressresp.name(), ReaderSec.iLongPressResp);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_pulldownresp.name(), ReaderSec.iPulldownResp);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_layoutorientation.name(), ReaderSec.iLayoutOrientation);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_layoutrotation.name(), ReaderSec.iLayoutRotation);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_rotationorientation.name(), ReaderSec.iRotationOrientation);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_keepscreenon.name(), ReaderSec.iKeepScreenOn);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_directtoread.name(), ReaderSec.iDirectToRead);
			// The stored key says keyboardlighton while the field is iKeyboardLightOff; the value
			// goes out under this key exactly as it is, so a loader must use the same key.
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_keyboardlighton.name(), ReaderSec.iKeyboardLightOff);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_readmode2.name(), ReaderSec.iReadMode);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_gesturetype.name(), ReaderSec.iGestureType);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_noclickpage.name(), ReaderSec.iNoClickPage);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_canmovemeuitem.name(), ReaderSec.iCanMoveMenuItem);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_pageedgeon.name(), ReaderSec.iPageEdgeOn);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_pagebywire.name(), ReaderSec.iPageBywire);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_movepageaction.name(), ReaderSec.iMovePageAction);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_volumepageaction.name(), ReaderSec.iVolumePageAction);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_deftts.name(), ReaderSec.iDefTts);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_xunfeittsvoicename.name(), ReaderSec.iXunfeiTtsVoiceName);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_booknamestyle.name(), ReaderSec.iBooknameStyle);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_booknamescope.name(), ReaderSec.iBooknameScope);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_bookpercentstyle.name(), ReaderSec.iBookPercentStyle);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_bookdefaultcoverstyle.name(), ReaderSec.iBookDefaultCoverStyle);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_pageanimtime.name(), ReaderSec.iAnimTime);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_reserveline.name(), ReaderSec.iReserveLine);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_leftedgefunc.name(), ReaderSec.iLeftEdgeRespFunc);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_rightedgefunc.name(), ReaderSec.iRightEdgeRespFunc);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_charpternewbegin.name(), ReaderSec.iCharpterNewBegin);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_newprginded.name(), ReaderSec.iNewPrgInded);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_infobarclickable.name(), ReaderSec.iInfobarClickable);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_lastbookshelfindex.name(), ReaderSec.iLastBookshelfIndex);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_resttime.name(), ReaderSec.iReadRestTime);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_layoutpanelastindex.name(), ReaderSec.iLayoutPaneLastIndex);
			// The three auto-read delays are stored flat as srdpref_autoreaddelay0,
			// srdpref_autoreaddelay1 and srdpref_autoreaddelay2, so iAutoReadDelay must hold at
			// least three entries or this line throws before the file is written.
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name()+0, ReaderSec.iAutoReadDelay[0]);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name()+1, ReaderSec.iAutoReadDelay[1]);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreaddelay.name()+2, ReaderSec.iAutoReadDelay[2]);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_autoreadtype.name(), ReaderSec.iAutoReadType);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_idleexitmode2.name(), ReaderSec.iIdleExitMode);
			sec.put(ConstantValues.STATIC_READER_SEC_KEYS.srdpref_lightontime.name(), ReaderSec.iLightOnTime);
			jsonroot.put(ConstantValues.READER_SEC_KEYS.readerSec.name(), sec);
			// The whole configuration is serialized before anything is written, so a JsonException
			// on any put leaves the previous file untouched rather than half-replaced.
			WriteText(MyApplication.getInstance(), configFileName, jsonroot.toString());
			// Theme style items are saved after the main file and separately from it, so a failure
			// above also skips them, while a failure here does not undo the main write.
			SaveThemeStyleItems(ReaderSec.iThemeStyleItems);
		} catch (JsonException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The file name is resolved by WriteText against the application context, the same place Save
	 * writes the main configuration.
	 */
	public static String configFileName = "ibookconfig.json";
	
	/**
	 * Serializes the category list with the shared Gson instance and replaces the whole file;
	 * there is no merge with earlier content.
	 */
	public static void SaveBookCategoryData(List<DataMeta.MNavItem> categorys)
	{
		String data = MyApplication.gson.toJson(categorys);
		WriteText(MyApplication.getInstance(), "bookcategorydata.json", data);
	}
	
	/**
	 * Same pattern as the category data: the whole list is written to its own file on each call.
	 */
	public static void SaveGloabRecBooksData(List<DataMeta.MRecBanner> recbooks)
	{

		String data = MyApplication.gson.toJson(recbooks);
		WriteText(MyApplication.getInstance(), "gloabrecbooksdata.json", data);
	}
	
	// Writes the parsed book structure to a cache file once, unless it already exists.
	public static void SaveBookFilesInfo(String filepath,BookFilesInfo bookfiles)
	{
		if(bookfiles != null) 
		{
			PathUtils pu = new PathUtils(filepath);
			// The cache name is built from the book's base name and suffix plus a version tag. For
			// "novel.epub" this gives "novel_cache_v2_epub.json"; two books with the same name and
			// suffix in different folders share one cache file.
			String filename = pu.getName()+"_cache_v2_"+pu.getSuffix()+".json";
			// getFileStreamPath checks the app's private files directory, which is where the
			// existence test expects WriteText to have put the file.
			if(!MyApplication.getInstance().getFileStreamPath(filename).exists())
			{
				try {
					JsonObject2 root = new JsonObject2();
					// putOpt is used for the metadata fields so absent values are left out rather
					// than stored.
					root.putOpt("bookname", bookfiles.bookName);
					root.putOpt("author", bookfiles.author);
					root.putOpt("type", bookfiles.type);
					root.putOpt("desc", bookfiles.desc);
					root.putOpt("metacover", bookfiles.metaCover);
					root.putOpt("htmlcover", bookfiles.htmlCover);
					JsonArray ar = new JsonArray();
					// Resources keep their position and encoding so a reader can locate each entry
					// without parsing the book again.
					for(Resource cb:bookfiles.getResources().getAll())
					{
						JsonObject2 k = new JsonObject2();
						k.put("href", cb.getHref());
						k.put("pos", cb.getPos());
						k.put("encoding", cb.getEncoding());
						ar.add(k);
					}
					root.putOpt("resource", ar);
					ar = new JsonArray();
					// Spine entries keep only the link href, in spine order; the array order is
					// the reading order.
					for(SpineItem cb:bookfiles.spines)
					{
						JsonObject2 k = new JsonObject2();
						k.put("href", cb.ref.getLinkHref());
						ar.add(k);
					}
					root.putOpt("spines", ar);
					ar = new JsonArray();
					// TOC entries are flattened into one array. The nesting is carried by level
					// and isparent, so the array order must be kept for the tree to be rebuilt.
					for(TocItem cb:bookfiles.tocs)
					{
						JsonObject2 k = new JsonObject2();
						k.put("href", cb.ref.getLinkHref());
						k.put("isparent", cb.isParent);
						k.put("title", cb.title);
						k.put("level", cb.level);
						ar.add(k);
					}
					root.putOpt("tocs", ar);
					// The file is written only after the whole JSON is built, so a JsonException
					// produces no cache file and the next call tries again.
					WriteText(MyApplication.getInstance(), filename, root.toString());
				}catch(JsonException e)
				{
					e.printStackTrace();
					Log.d("<iBook_debug>", "SaveBookFilesInfo exception:"+e.getMessage());
				}
			}
		}
	}

}
