package com.fenneLin.config;

import java.util.List;

public class Config$ReaderSec
{
    /**
     * 全屏阅读
     * */
    public static boolean iFullScreen;

    /**
     * Static like every field in this class, so a value is shared by every reader in the process.
     */
    public static int iVersion;

    /**
     * 启动时直接打开上次阅读的书籍
     * */
    public static boolean iDirectToRead;

    /**
     * 保留行
     * */
    public static boolean iReserveLine;

    /**
     * 字体平滑
     * */
    public static boolean iFontAntiAlias;

    /**
     * 长按屏幕响应
     * */
    public static boolean iLongPressResp;

    /**
     * 是否禁止点击翻页
     * */
    public static boolean iNoClickPage;

    /**
     * 点击翻页动画形式
     * */
    public static int iClickOverPageAnimType;

    /**
     * 显示书名
     * */
    public static boolean iBooknameScope;

    /**
     * 字号大小
     * */
    public static int iFontHeight;

    /**
     * 字体缩放尺寸
     * */
    public static int iFontScaleX;

    /**
     * 是否为加粗体
     * */
    public static boolean iFontBold;

    /**
     * 字体名称
     * */
    public static String iFontName;

    /**
     * 字体是否添加下划线
     * */
    public static int iFontunderline;

    /**
     * 是否为斜体
     * */
    public static boolean iFontItalic;

    /**
     * 行间距
     * */
    public static int iLineSpace;

    /**
     * 每个字符相隔的距离
     * */
    public static int iCharDistance;

    /**
     * 夜间模式
     * */
    public static boolean iNightmode;

    /**
     * 段间距
     * */
    public static int iParaSpaceRate;

    /**
     * 顶部页边距
     * */
    public static int iPageTopMargin;

    /**
     * 底部页边距
     * */
    public static int iPageBottomMargin;

    /**
     * 左右边距
     * */
    public static int iHorizontalMargin;

    public static boolean iPageBywire;

    public static boolean iGravity;

    /**
     * 布局方向
     * */
    public static int iLayoutOrientation;

    /**
     * 方向锁定
     * */
    public static int iLayoutRotation;

    public static int iRotationOrientation;

    /**
     * 阅读百分比样式
     * */
    public static int iBookPercentStyle;

    /**
     * 默认封面样式
     * */
    public static int iBookDefaultCoverStyle;

    /**
     * 书名样式
     * */
    public static int iBooknameStyle;

    /**
     * 字体阴影
     * */
    public static boolean iFontShadow;

    /**
     * 字体阴影色值
     * */
    public static int iFontShadowColor;

    /**
     * 字体阴影半径
     * */
    public static int iFontShadowRadius;

    /**
     * 字体阴影X位移量
     * */
    public static int iFontShadowXOffset;

    /**
     * 字体阴影Y位移量
     * */
    public static int iFontShadowYOffset;

    /**
     * 夜间模式使用背景图片
     * */
    public static boolean iNightUseImgBg;

    /**
     * 夜间模式亮度
     * */
    public static int iNightBrightness;

    /**
     * 夜间模式-字体颜色
     * */
    public static int iNightTextColor;

    /**
     * 夜间模式时-标题颜色
     * */
    public static int iNightTitleTextColor;

    /**
     * 夜间模式时-背景颜色
     * */
    public static int iNightBgColor;

    /**
     * 夜间模式时-背景图片
     * */
    public static String iNightReadBgImgPath;

    /**
     * 自动亮度
     * */
    public static boolean iAutoBrightness;

    /**
     * Works alongside iFilterExpression, which holds the filter text.
     */
    public static boolean iFilterSpLine;

    /**
     * 字体颜色
     * */
    public static int iTextColor;

    /**
     * 标题颜色
     * */
    public static int iTitleTextColor;

    /**
     * 背景颜色 
     * */
    public static int iBgColor;

    /**
     * 使用背景图片
     * */
    public static boolean iUseImgBg;

    /**
     * 背景图片
     * */
    public static String iReadBgImgPath;

    /**
     * 过滤表达式
     * */
    public static String iFilterExpression;

    /**
     * 亮度
     * */
    public static int iBrightness;

    /**
     * 翻页方式
     * */
    public static int iMovePageAction;

    /**
     * 音量键翻页
     * */
    public static int iVolumePageAction;

    /**
     * 手势类型
     * */
    public static int iGestureType;

    /**
     * 翻页动画模式
     * */
    public static int iPageAnimType;

    /**
     * 翻页动画时长
     * */
    public static int iAnimTime;

    /**
     * 左侧边缘响应功能
     * */
    public static int iLeftEdgeRespFunc;

    /**
     * 右侧边缘响应功能
     * */
    public static int iRightEdgeRespFunc;

    /**
     * 双边边缘触发
     * */
    public static boolean iPageEdgeOn;

    /**
     * 自动阅读类型
     * */
    public static int iAutoReadType;

    /**
     * 阅读模式
     * */
    public static int iReadMode;

    /**
     * 自动阅读时间
     * */
    public static int[] iAutoReadDelay = { 30, 10, 10 };

    /**
     * 标题字号大小
     * */
    public static int iTitleFontHeight;

    /**
     * 上方阅读信息
     * */
    public static boolean iTopReadInfo;

    /**
     * 底部阅读信息
     * */
    public static boolean iBottomReadInfo;

    /**
     * 阅读信息栏字号大小
     * */
    public static int iReadInfoFontHeight;

    /**
     * 阅读页面显示阅读信息
     * 
     * [0,1]
     * [2,4,3]
     * */
    public static Config$ReadInfoConfig iReadInfoConfig = Config$ReadInfoConfig.DefaultReadInfoSetting();

    /**
     * 信息栏是否可点击
     * */
    public static boolean iInfobarClickable;
    
    /**
     * 自动阅读速度上下限
     * */
    public static int[] KMaxAutoReadSpeed = { 100, 100, 60 };
    /**
     * Lower bounds by index, matching KMaxAutoReadSpeed, e.g. index 2 ranges 3 to 60, and its
     * default delay of 10 falls inside that range.
     */
    public static int[] KMinAutoReadSpeed = { 1, 1, 3 };

    /**
     * 菜单项是否可移动
     * */
    public static boolean iCanMoveMenuItem;
    
    /**
     * 是否在章节开始处显示新的起点
     * */
    public static boolean iCharpterNewBegin;

    /**
     * 屏幕常亮
     * */
    public static boolean iKeepScreenOn;

    /**
     * 亮屏时间
     * */
    public static int iLightOnTime;

    public static int iNewPrgInded;

    /**
     * 关闭键盘灯
     * */
    public static boolean iKeyboardLightOff;

    /**
     * 下拉响应
     * */
    public static boolean iPulldownResp;

    /**
     * 上次书架位置
     * */
    public static int iLastBookshelfIndex;

    /**
     * 上次布局面板位置
     * */
    public static int iLayoutPaneLastIndex;
    
    //tts（朗读）相关
    //科大讯飞语音名称
    public static String iXunfeiTtsVoiceName;
    
    /**
     * Stored separately from the speech rate settings that follow.
     */
    public static int iDefTts;
    
    //科大讯飞模式下的语速设置
    public static int iXunfeiTtsSpeakRate;
    
    //正常tts模式下的语速设置
    public static float iTtsSpeakRate;
    
    //tts的悬浮按钮位置信息
    public static String iTtsFloatBtnPos;
    
    //隐藏悬浮按钮
    public static boolean iTtsFloatBtnHide;
    
    //语音朗读过滤字符
    public static String iTtsFilterChars;
    
    //语音停止为之后，多久等待自动销毁（多久等待自动退出）
    public static String iTtsIdleExitTime;
    
    //是否开启朗读模式一定时间不操作将自动退出关闭
    public static boolean iTtsIdleQuit;
    
    //是否开启朗读暂停状态下依然定时关闭
    public static boolean iTtsIdleQuitAlways;
    
    //定时关闭的方式
    public static int iTtsIdleExitType;
    
    //定时关闭模式
    public static int iTtsIdleExitMode;
    
    //拔出耳机自动停止
    public static boolean iTtsAutoStopWhenUnplug;
    
    //电话呼叫时是否暂停，通话结束是否恢复播放
    public static boolean iTtsAutoResumeWhenHangup;
    
    //停止状态下，时间结束是否只提醒一次
    public static boolean iTtsTimeQuitOnlyOne;
    
    /**
     * 阅读休息提醒时间
     * */
    public static int iReadRestTime;

    /**
     * 阅读休息提醒时间被选中项
     * */
    public static int iReadRestTimeSelected;

    /**
     * 闲置退出模式
     * */
    public static int iIdleExitMode;

    /**
     * 闲置退出模式被选中项
     * */
    public static int iIdleExitModeSelected;

    /**
     * 默认备注颜色
     * */
    public static int iDefaultRemarkColor;
    
    /**
     * 自定义主题列表
     * */
	public static List<Config$ThemeStyleItem> iThemeStyleItems;
	
	public static int iThemeStyleType;
	
	/**
	 * No initializer, so it is null until a theme is chosen.
	 */
	public static Config$ThemeStyleItem iCurrThemeStyle;
}
