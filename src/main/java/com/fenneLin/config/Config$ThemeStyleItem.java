package com.fenneLin.config;

/**
 * One saved theme; its fields mirror the text and color settings in Config$ReaderSec, with a
 * separate day and night set of each.
 */
public class Config$ThemeStyleItem {
	public String iName;
	public int iType;
	
	public String iReadBg;
	public String iNightReadBg;
	public String iImgbgPath;
	public String iNightImgbgPath;
	public String iReadFont;
	/**
	 * Several colors are declared in one statement; day and night values are stored as separate
	 * fields.
	 */
	public int iTextSize,iTitleTextColor,iTextColor,iBgColor,iNightBgColor,
	iNightTitleTextColor,iNightTextColor;
	public boolean iUseImgbg,iNightUseImgbg;
	
	public boolean iFontBold;
	public int iFontScalex;
	public int iLineSpace;
	public int iWordSpace;
	public int iParaSpaceRate;
	
	public int iLeftPadding;
	public int iTopPadding;
	public int iRightPadding;
	public int iBottomPadding;
	
	public String iFontPath;
	
	public int iReadInfoTextSize;
	
	public int iUnderLine;
	
	public boolean iFontShadow;
	public int iFontShadowXOffset;
	public int iFontShadowYOffset;
	public int iFontShadowRadius;
	public int iFontShadowColor;
	
	/**
	 * Night shadow settings below are kept apart from the day shadow fields above.
	 */
	public boolean iFontSmooth;
	public boolean iNightFontShadow;
	public int iNightFontShadowXOffset;
	public int iNightFontShadowYOffset;
	public int iNightFontShadowRadius;
	public int iNightFontShadowColor;
}
