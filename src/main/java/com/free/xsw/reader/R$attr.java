package com.free.xsw.reader;

/**
 * Attribute IDs with type byte 0x01. They are the keys custom views use to read XML attributes
 * through obtainStyledAttributes. A styleable array that lists these IDs must match these exact
 * numbers, so a stale copy reads the wrong attribute or none.
 */
public final class R$attr {

	/**
	 * The attribute index follows declaration order, not name order. animationDuration is entry 4,
	 * after galleryStyle (0), spinnerStyle (1), gravity (2) and entries (3).
	 */
	public static final int animationDuration = 0x7f010004;

	public static final int behindOffset = 0x7f01001c;

	public static final int behindScrollScale = 0x7f01001e;

	public static final int behindWidth = 0x7f01001d;

	/**
	 * border_color and border_width are separate attributes from riv_border_color and
	 * riv_border_width (0x2b, 0x2a). Each has its own ID, so setting one in XML never fills the
	 * other.
	 */
	public static final int border_color = 0x7f010028;

	public static final int border_width = 0x7f010027;

	public static final int completionHint = 0x7f010007;

	public static final int completionHintView = 0x7f010008;

	public static final int completionThreshold = 0x7f010009;

	public static final int dropDownAnchor = 0x7f01000d;

	public static final int dropDownHeight = 0x7f01000f;

	public static final int dropDownHorizontalOffset = 0x7f01000c;

	public static final int dropDownSelector = 0x7f01000a;

	public static final int dropDownVerticalOffset = 0x7f01000b;

	public static final int dropDownWidth = 0x7f01000e;

	public static final int entries = 0x7f010003;

	public static final int fadeDegree = 0x7f010024;

	public static final int fadeEnabled = 0x7f010023;

	public static final int galleryStyle = 0x7f010000;

	/**
	 * This is an app-level attribute, distinct from the platform's android:gravity. Layout XML
	 * must use the app namespace prefix to reach this ID.
	 */
	public static final int gravity = 0x7f010002;

	public static final int item_count = 0x7f010031;

	public static final int lineSpace = 0x7f010016;

	public static final int lines = 0x7f010015;

	public static final int maxLines = 0x7f010014;

	public static final int mode = 0x7f010019;

	public static final int riv_border_color = 0x7f01002b;

	public static final int riv_border_width = 0x7f01002a;

	public static final int riv_corner_radius = 0x7f010029;

	public static final int riv_mutate_background = 0x7f01002c;

	public static final int riv_oval = 0x7f01002d;

	public static final int riv_tile_mode = 0x7f01002e;

	public static final int riv_tile_mode_x = 0x7f01002f;

	public static final int riv_tile_mode_y = 0x7f010030;

	public static final int selectorDrawable = 0x7f010026;

	public static final int selectorEnabled = 0x7f010025;

	public static final int shadowDrawable = 0x7f010021;

	public static final int shadowWidth = 0x7f010022;

	public static final int shadowcolor = 0x7f010010;

	public static final int spacing = 0x7f010005;

	public static final int spinnerStyle = 0x7f010001;

	public static final int text = 0x7f010011;

	public static final int textColor = 0x7f010012;

	public static final int textColorDay = 0x7f010017;

	public static final int textColorNight = 0x7f010018;

	public static final int textSize = 0x7f010013;

	public static final int touchModeAbove = 0x7f01001f;

	public static final int touchModeBehind = 0x7f010020;

	public static final int unselectedAlpha = 0x7f010006;

	public static final int viewAbove = 0x7f01001a;

	public static final int viewBehind = 0x7f01001b;
}
