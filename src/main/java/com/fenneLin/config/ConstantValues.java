/*
 * Holds the app's shared constants: ARGB colours for day and night themes, subject and source type
 * codes, error codes, storage paths, page-animation, gesture and read-mode codes, preference and
 * intent keys, prompt texts, share and login channel codes, file-format codes, and the enums whose
 * names serve as reader, file-manager and system setting keys. Nothing here runs; classes read the
 * values by name or by implementing the interface. Every field is implicitly public static final,
 * and the primitive and String ones are compile-time constants copied into each class that uses
 * them, so a changed value takes effect only in classes that are compiled again.
 */
package com.fenneLin.config;

public interface ConstantValues {

	String KSKIN_VERSION_TOOLOW = "syspref_skinversion_toolow";
	int KTextPressColor = 0xFFFFFFFF;
	int KTextPressColorNight = 0xFFD4CA94;
	int KDefDlgTextColor = 0xFF4C4C4C;
	int KReaderDlgTextColor = 0xFF535353;		// 默认的阅读菜单字体
	int KDefDlgTextColorNight = 0xFF4C4C4C;
	int KDefTagTextColor = 0xFFFFFFFF;
	int KDefTagTextColorNight = 0xFFDCDCDC;
	int KDefDlgBtnTextColor = 0xFF000000;
	int KDefDlgBtnTextColorNight = 0xFF4C4C4C;
	int KDefDlgBoldTextColor = 0xFF000000;
	int KDefDlgBoldTextColorNight = 0xFF6C6C6C;
	
	int KDefBtnTextColor = 0xFFFFFFFF;
	int KDefBtnTextColorNight = 0xFFC0C0C0;
	
	int KDefTitleBookList = 0xFF5F4D53;
	int KDefTitleBookListNight = 0xFF6F4D7A;
	int KDefTitleBookBar = 0xFFFFFFFF;
	int KDefTitleBookBarNight = 0xFFC0C0C0;

	int KColorClientSegMask = 0x8000000;
	int KColorClientSegMask_Night = 0x2F4F5156;

	int KBottomDlgBtnTextColor = 0xFF4C4C4C;
	/**
	 * Same low three bytes as KBottomDlgBtnTextColor (0x4C4C4C); only the alpha byte drops from
	 * 0xFF to 0x7F, so disabled text is the same colour at about half opacity, and the night pair
	 * below follows the same rule with 0x888888.
	 */
	int KBottomDlgBtnTextColorDisable = 0x7F4C4C4C;
	int KBottomDlgBtnTextColorDisableNight = 0x7F888888;
	int KBottomDlgBtnTextColorNight = 0xFF888888;
	int KBottomDlgBtnEmpBgColor = 0xFFEE423A;
	int KBottomDlgBtnTextColorEmp = 0xFFFFFFFF;
	int KBottomDlgBtnTextColorEmpNight = 0xFFDCDCDC;
	int KBottomDlgBtnNormalBgColor = 0xFFFFFFFF;
	int KBottomDlgBtnNormalBgColorNight = 0xFF414141;
	int KBottomDlgBtnPressBgColor = 0x20000000;
	
	int KHeadEmphasisBgColor = 0xFF63B8F4;

	int KBookmarkColor = 0xFFE47C84;
	int KBookmarkColorNight = 0xFF602F31;

	int KGridItemColorSelected = 0xFFD66921;
	int KShubaSubColorAlpha = 80;
	
	/**
	 * The fourteen subject type codes are declared out of order but cover 1 through 14 with no
	 * repeats, so a new type needs a number outside that set.
	 */
	int KSUBJECT_TYPE_QZSUBJECT = 2;         // 取自认证的话题
	int KSUBJECT_TYPE_TOPIC = 4;			// 取自置顶的话题
	int KSUBJECT_TYPE_AD = 5;			//广告
	int KSUBJECT_TYPE_SUBJECT = 1;		//话题
	int KSUBJECT_TYPE_SHUBA = 3;		// 书吧本身
	int KSUBJECT_TYPE_PUSHMSG = 6;	// 推送消息
	int KSUBJECT_TYPE_WEB = 7;			// 推送H5
	int KSUBJECT_TYPE_SPLASH = 8;	// 启动画面
	int KSUBJECT_TYPE_EXITMSG = 9;		// 退出
	int KSUBJECT_TYPE_RECHARGEMSG = 10;	// 推广
	int KSUBJECT_TYPE_BOOKDETAIL_RECOMMEND = 11;        // 书籍详情推荐区
	int KSUBJECT_TYPE_READER_RECOMMEND = 12;			// 阅读器页面推荐区
	int KSUBJECT_TYPE_ORDER_BANNER = 13;	// 订阅页推荐区
	int KSUBJECT_TYPE_READOVERMSG = 14;	// 推广

	/**
	 * These seven ids are Long.MAX_VALUE minus 1 through minus 7 (for example 0x...FEL is
	 * MAX_VALUE - 1 and 0x...F8L is MAX_VALUE - 7), all distinct and none equal to MAX_VALUE
	 * itself.
	 */
	long KSUBJECT_ID_SHUBA_HOME = 0x7FFFFFFFFFFFFFF9L;
	long KSUBJECT_ID_SPLASH = 0x7FFFFFFFFFFFFFFAL;
	long KSUBJECT_ID_AD = 0x7FFFFFFFFFFFFFFDL; // 广告入口用的id
	long KSUBJECT_ID_MONTHPAY_LIST = 0x7FFFFFFFFFFFFFFBL; //包月页面展示用
	long KSUBJECT_ID_WEB = 0x7FFFFFFFFFFFFFFCL;       //订阅页面推荐接口展示用
    long KSUBJECT_ID_BOOKSTORE_NAVI = 0x7FFFFFFFFFFFFFFEL;
	long KSUBJECT_ID_BOOKSHELF_NAVI = 0x7FFFFFFFFFFFFFF8L;

	/**
	 * The local types run 0 to 2 and the online types 0 to 3, with KOnline_INVALID at -1 so it
	 * cannot clash with any of them.
	 */
	int KLocalType_Import = 0;
	int KLocalType_Yun = 1;
	int KLocalType_Shuba = 2;

	int KOnline_NONE = 0;
	int KOnline_CMCC = 1;
	int KOnline_NetDisk = 2;
	int KOnline_OPEN = 3;
	int KOnline_INVALID = -1;

	/**
	 * Codes are offsets from -1000: General is -1001, Syntax -1002 and NotFound -1003, while
	 * Cancel is -999, the only one above the base; KErrNone stays 0.
	 */
	int KErrCodeBase = -1000;	
	int KErrNone = 0;	//未定义或由返回包内code指定
	int KErrCodeSyntax = KErrCodeBase - 2;	// 语法
	int KErrCodeGeneral = KErrCodeBase - 1; // 一般错误
	int KErrCodeNotFound = KErrCodeBase - 3;	// 未找到，这有别于语法错误，找了，没有
	int KErrCodeCancel = KErrCodeBase + 1; // 取消操作

	/**
	 * Each path begins and ends with a slash, so a file name can be appended with no extra
	 * separator.
	 */
	String KFONTPATH = "/iBook/fonts/";
	String KDOWNLOADPATH = "/iBook/downbooks/";
	String KWIFIPATH = "/iBook/wifi/";

	/**
	 * Animation codes use 0 to 5, with KPageAninEnd at 6 as the first value past them; a new
	 * animation needs End moved up.
	 */
	int KPageAninRollHori = 0;
	int KPageAninRoll = 4;
	int KPageAninTranslation = 2;
	int KPageAninAngle = 1;
	int KPageAninFadeIn = 3;
	int KPageAninOff = 5;
	int KPageAninEnd = 6;

	/**
	 * Gestures use 0 to 3 and KGestureEnd is 4, one past the last; the read modes further down use
	 * the same pattern with KReadmodeEnd at 4.
	 */
	int KGesturePushH = 0;
	int KGestureFlipBook = 1;
	int KGestureSlideH = 2;
	int KGestureStop = 3;
	int KGestureEnd = 4;

	/**
	 * The next-file and previous-file shares add up to 95 + 5 = 100, so changing one without the
	 * other breaks that total.
	 */
	int KNextFileSecPercent = 95;	//开启预加载下一本时每本占用空间 百分比
	int KPrevFileSecPercent = 5;	//开启预加载上一本时每本占用空间

	/**
	 * 8192 is 8 × 1024 characters; the UMD section size below, 16384, is exactly twice this.
	 */
	int KDefaultReadSize = 8192;	// 默认每次读取字符数目
	
	int KReadVersion = 2;
	int KMinBookFileSize = 50;
	int KMinCharSize = 800;	//小于此值则一章或多章，按照txt文书籍类分章节

	int KUmdSectionCharSize = 16384;	//attach模式，模拟的um 分节的字符数
	
	/**
	 * The read-info codes are six distinct values 0 to 5, declared out of order, with
	 * KReadInfoNone at 5.
	 */
	int KReadinfoBattery = 2;
	int KReadInfoPercent = 4;
	int KReadInfoTime = 3;
	int KReadInfoNone = 5;
	int KReadinfoBookName = 0;
	int KReadinfoChapterName = 1;
	
	int KRoundConorRadius = 4;	//actionbar,toolbar四角的圆角半径
	String KTxtContentsKey = "contents";
	String KUmdCartoonFile = "umdcartoon.jpg";
	
	String KRemote_NoMoreData = "~没有更多数据~";	//网络返回未找到更多数据时提示
	String KRemote_GetDataFail = "获取数据失败，请重试";
	
	/**
	 * These strings are the keys themselves, so anything stored under an old spelling is not found
	 * once a string is edited; that includes the version suffixes such as _v4.
	 */
	String KPrefKey_UserPinCode = "syspref_pincode";
	String KPrefKey_UsertokenType = "syspref_usertoken_type";	//用户自动登录 key
	String KPrefKey_Usertoken = "syspref_usertoken_v4";	//用户自动登录 key
	String DEFAULT_INTENT_KEY = "default_intent_key";
	String DEFAULT_INTENT_KEY2 = "default_intent_key2";
	String DEFAULT_INTENT_KEY3 = "default_intent_key3";
	String DEFAULT_INTENT_KEY4 = "default_intent_key4";
	String DEFAULT_INTENT_KEY5 = "default_intent_key5";
	String DEFAULT_INTENT_KEY6 = "default_intent_key6";
	String USER_SIGN_ID = "user_sign_id";
	String USER_SIGN_NAME = "user_sign_name";
	String USER_SIGN_COVER = "user_sign_cover";
	/**
	 * Login numbering (WEIXIN 0, WEIBO 1, QQ 2) differs from the share numbering below (WEIBO 0,
	 * WEIXIN 1, QQ 3), so codes from the two sets cannot be swapped.
	 */
	int KAUTHORIZATION_LOGIN_QQ = 2;
	int KAUTHORIZATION_LOGIN_WEIXIN = 0;
	int KAUTHORIZATION_LOGIN_WEIBO = 1;
	String KAUTH_ALL = "all";
	String KAUTH_BAIDU = "baidu";
	String KAUTH_QQ = "qq";
	String KAUTH_WEIBO = "weibox";
	String KAUTH_WEIXIN = "weixinx";
	
	String ACTION_YDX_DOWNLOAD_COMPLETE = "com.fennelin.com.download.complete";
	
	String KBaseUrl = "http://api.reader-app.example";
	/**
	 * Being a constant false, any branch tested on it is fixed when each user class is compiled.
	 */
	boolean KUseTestServer = false;
	
	// 资源图片流密度定义
	/**
	 * Standard quantized DPI for low-density screens.
	 */
	int DENSITY_LOW = 120;
	/**
	 * Standard quantized DPI for medium-density screens.
	 */
	int DENSITY_MEDIUM = 160;
	/**
	 * Quantized DPI for TV screens.
	 */
	int DENSITY_TV = 213;
	/**
	 * Standard quantized DPI for high-density screens.
	 */
	int DENSITY_HIGH = 240;
	/**
	 * Standard quantized DPI for extra-high-density screens.
	 */
	int DENSITY_XHIGH = 320;
	/**
	 * Standard quantized DPI for extra-extra-high-density screens.
	 */
	int DENSITY_XXHIGH = 480;
	/**
	 * Standard quantized DPI for extra-extra-extra-high-density screens.
	 */
	int DENSITY_XXXHIGH = 640;
	
	String KDEBUGTITLE = "<iBook_debug>";

	int KSHARE_SHUBA = 5;
	int KSHARE_QZone = 4;
	int KSHARE_QQ = 3;
	int KSHARE_WEIBO = 0;
	int KSHARE_WEIXIN = 1;
	int KSHARE_WEIXINTIMELINE = 2;
	/**
	 * Both aliases take their values from the share codes: KWEIBO_SHARE is 0 and KWEIBO_AUTH is 1.
	 */
	int KWEIBO_SHARE = KSHARE_WEIBO;
	int KWEIBO_AUTH = KSHARE_WEIXIN;
	
	String KTTSOVERTIP = "能看又能听的读书软件可能不少，但我们应该做的最细致完善。"
			+ "所以请不要吝啬对我们的肯定，马上来一发吧（评价越多，优质发音人会更多哦）";
	String KREADNAVITIP= "想要此功能的肯定不是一般人，好评一下，您就可以成为拥有特殊神功的神人";
	/**
	 * Holds one %s placeholder, so String.format needs exactly one argument to fill it.
	 */
	String KREADRESTIP = "找不到您想要的%s？通过评论让我们知道，我们会及时上线满足您的独特需求哦";
	String KREADRESTTIP = "读书伤眼，又到做眼保健操的时候了。不想看书眼睛累，请发出您内心的呐喊，让我们听到，我们会推出更多的护眼主题";
	String KBOOKOVERTIP = "恭喜您阅读完了一本巨作，我们非常贴心的将书籍给您归类到历史书架中，以备您后续查阅。对于我们的贴心服务，能换您的一个好评吗？";
	
	String KMyBook_Arrange_Sequence = "my_book_arrange_sequence";
	String KConfig_Key_SaveTraffic = "savetraffic";
	String KConfigKey_MySign = "my_sign";
	String KConfig_Key_ReadGestureTip = "read_gesture_tip_v3";
	String KConfig_Key_GestureUseTip = "first_gesture_tip_v2";
	String KConfig_Key_ReaderGuidanceTip = "reader_guidance_tip";
	String KConfig_Key_SplashPath = "splash_path";
	String KConfig_Key_SplashTime = "splashtime";
	String KConfig_Key_AvaterBgPath = "avater_bg_path";
	String KConfig_Key_TtsTip = "tts_guidance_tip_v2";
	String KConfig_TransferSearchKey = "transfersearchkey";
	String AUTO_SWITCH_DAYNIGHT_KEY = "syspref_autoswitchdaynightskin";
	String START_TIME_DEFAULT = "syspref_start_time";
	String END_TIME_DEFAULT = "syspref_end_time";

	String KParamKey_BookInfo = "bookinfo";
	
	/**
	 * Each flag is a distinct power of two (2, 4, 256, 512, 1024, 4096), so they can be OR-ed
	 * together without overlap; the values are the same as the like-named android.view.View flags.
	 */
	int SYSTEM_UI_FLAG_HIDE_NAVIGATION = 2;
	int SYSTEM_UI_FLAG_FULLSCREEN = 4;
	int SYSTEM_UI_FLAG_IMMERSIVE_STICKY = 4096;
	int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 1024;
	int SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = 512;
	int SYSTEM_UI_FLAG_LAYOUT_STABLE = 256;
	
	String BOOKSHELF_HISTORY = "历史阅读";

	/**
	 * Negative codes mark entries that are not single real files (fake, import, group) and stay
	 * apart from the real formats 0 to 5, where text and cartoon variants of UMD and IBE each get
	 * their own code.
	 */
	int FILE_FORMAT_FakeBook = -1;
	int FILE_FORMAT_ImportBook = -2;
	int FILE_FORMAT_GROUPBook = -3;
	int FILE_FORMAT_UMDT = 0;		//umd属性 text
	int FILE_FORMAT_UMDC = 1;		//umd属性cartoon
	int FILE_FORMAT_TXT = 2;
	int FILE_FORMAT_EPUB = 3;
	int FILE_FORMAT_IBE = 4;		//ibe 属性 text
	int FILE_FORMAT_IBE_C = 5;		//ibe属性cartoon
	
	/**
	 * Per the comment at the end, constant names double as stored keys, so renaming or removing
	 * one changes which key is read; readerSec heads the list ahead of the rd_ items.
	 */
	enum READER_SEC_KEYS {
		readerSec, rd_version, rd_nightmode, 
		rd_fontunderline, rd_fontitalic,
		rd_fontantialias, rd_fontshadow, rd_fontshadowxoffset, rd_fontshadowyoffset,
		rd_fontshadowradius, rd_fontbold, rd_fontheight, rd_readinfofontheight, rd_readtitlefontheight, rd_lineheight,
		rd_paraspacerate, rd_chardistance, rd_pagetopmargin, rd_pagebottommargin,
		rd_pageanim, rd_pageanimclickover, rd_pagegesture, rd_fontshadowcolor, rd_textcolor, rd_bgcolor, rd_nighttextcolor, rd_nightbgcolor,
		rd_brightness2, rd_autobrightness, 
		rd_ttsidlequit, rd_ttsidlequitalways, rd_ttsidleexitmode2, rd_ttsidleexittype, rd_ttsidleexittime, rd_ttsautostop, rd_ttsautoresume, rd_ttstimequitonlyone, rd_ttsfloatbtnhide,
		rd_defaultremarkcolor,
		rd_ttsfilterenable, rd_ttsfilterchars, rd_ttsspeakrate, rd_xunfeittsspeakrate, rd_ttsfloatbtnpos,
		rd_nightbrightness2, rd_fontscalex, 
		rd_horizontalmargin, rd_useimgbg, rd_fullscreen, rd_singlelinetoolbar,
		rd_readbgimg, rd_nightuseimgbg, rd_nightreadbgimg, rd_fontname, rd_themestyletype};	//阅读器配置项 name，也当作key
	
	// 阅读器静态配置项 name，也当作key
	enum STATIC_READER_SEC_KEYS {
		/**
		 * Unlike the other three key enums, this list has no leading section entry; every name
		 * starts with srdpref_.
		 */
		srdpref_reserveline, srdpref_pageedgeenable, srdpref_charpternewbegin,
		srdpref_newprginded,  srdpref_removeerrbreak_v2,
		srdpref_onelinebreak, srdpref_infobarclickable, srdpref_pageanimon, srdpref_filterspline,
		srdpref_topreadinfo, srdpref_bottomreadinfo, 
		srdpref_keepscreenon, srdpref_directtoread, srdpref_keyboardlighton,
		srdpref_gravity, srdpref_longpressresp, srdpref_pulldownresp, 
		srdpref_layoutorientation, srdpref_layoutrotation, srdpref_rotationorientation,  srdpref_edgeregionwidth_2, srdpref_respfirststep, 
		srdpref_leftedgefunc, srdpref_rightedgefunc, srdpref_lastbookshelfindex, 
		srdpref_resttime, srdpref_resttimeselected, 
		srdpref_layoutpanelastindex, 
		srdpref_autoreaddelay, srdpref_autoreadtype, 
		srdpref_idleexitmode2, srdpref_lightontime, srdpref_idleexitmodeselected, 
		srdpref_readmode2, srdpref_gesturetype , 
		srdpref_noclickpage, srdpref_canmovemeuitem,
		srdpref_pageedgeon, srdpref_pagebywire, srdpref_movepageaction, srdpref_volumepageaction,  
		srdpref_deftts, srdpref_xunfeittsvoicename, 
		srdpref_booknamestyle, srdpref_booknamescope,  
		srdpref_bookpercentstyle, srdpref_bookdefaultcoverstyle, srdpref_pageanimtime,srdpref_readinfoconfig  
		}
	
	// 文件管理器配置项 name，也当作key
	enum FILEMAN_SEC_KEYS {
		/**
		 * filemanSec heads this list as readerSec and systemSec head theirs, ahead of the fm_
		 * keys.
		 */
		filemanSec,
		fm_lastdir, fm_userinitdir, fm_filefolderordertype,
		fm_sorttype, fm_sortascend, fm_toolbarvisible, fm_hidefilesvisible,
		fm_lockstart, fm_backaction3, fm_sysbackuptype,
		fm_shakefunctype, fm_shakefuncsens}

	enum SYSTEM_SEC_KEYS {
		systemSec, 
		syspref_booksorttype, 
		syspref_bookshelfviewtype, syspref_beginsearchpath, 
		syspref_appfullscreen2,
		syspref_toolbarvisible,
		syspref_bookascend,
		syspref_showlastreadbar,
		syspref_wifisyncpath,
		syspref_activityanimstyle,
		syspref_yunfilefolderordertype,
		syspref_yunsorttype,
		syspref_backgroundlock,
		syspref_yunsortascend,
		syspref_namematchmode,
		syspref_smartscan,
		syspref_sharebooksort};	//系统配置项 name，也当作key
	
	int KReadmodeFlipPage = 0;	//iBook主模块，翻页
	int KReadmodeSmoothScroll = 1;	//iBook主模块，平滑滚动
	int KReadmodeClickPage = 2;	//iBook主模块，点插页
	int KReadmodePushPage = 3;	//iBook主模块，push翻页
	int KReadmodeEnd = 4;		//iBook主模块，model 结束点
	
	/**
	 * Edge function codes cover 0 to 4, though LineSpace is 2 and FontSize 3, the reverse of their
	 * declaration order.
	 */
	int KEdgeOff = 0;
	int KEdgeScreenLight = 1;
	int KEdgeFontSize = 3;
	int KEdgeLineSpace = 2;
	int KEdgeTheme = 4;
	
	int KReserveVisibleWidht = 4;

	String LOCAL_SHELFT_NAME_OLD = "我的书架";
}
