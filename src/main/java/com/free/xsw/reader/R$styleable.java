package com.free.xsw.reader;

/**
 * The int[] fields list attribute ids for one custom view, in the order obtainStyledAttributes
 * expects. The plain int fields are indexes into the TypedArray it returns, not resource ids.
 */
public final class R$styleable {
    /**
     * Indexes follow the sorted order of the attribute ids in the AlignedTextView array, not the
     * order of the names here. lineSpace is index 5 because its attribute id, 2130771990, is the
     * sixth entry.
     */
    public static final int AlignedTextView_lineSpace = 5;
    public static final int AlignedTextView_lines = 4;
    public static final int AlignedTextView_maxLines = 3;
    public static final int AlignedTextView_text = 0;
    public static final int AlignedTextView_textColor = 1;
    public static final int AlignedTextView_textSize = 2;
    public static final int AutoCompleteEditView_completionHint = 0;
    public static final int AutoCompleteEditView_completionHintView = 1;
    public static final int AutoCompleteEditView_completionThreshold = 2;
    public static final int AutoCompleteEditView_dropDownAnchor = 6;
    public static final int AutoCompleteEditView_dropDownHeight = 8;
    public static final int AutoCompleteEditView_dropDownHorizontalOffset = 5;
    public static final int AutoCompleteEditView_dropDownSelector = 3;
    public static final int AutoCompleteEditView_dropDownVerticalOffset = 4;
    public static final int AutoCompleteEditView_dropDownWidth = 7;
    /**
     * Index 0 is the framework attribute 16843037, which comes first in its array. Framework ids
     * sort below the app's 0x7f ids.
     */
    public static final int AutoNightRoundedImageView_android_scaleType = 0;
    public static final int AutoNightRoundedImageView_riv_border_color = 3;
    public static final int AutoNightRoundedImageView_riv_border_width = 2;
    public static final int AutoNightRoundedImageView_riv_corner_radius = 1;
    public static final int AutoNightRoundedImageView_riv_mutate_background = 4;
    public static final int AutoNightRoundedImageView_riv_oval = 5;
    public static final int AutoNightRoundedImageView_riv_tile_mode = 6;
    public static final int AutoNightRoundedImageView_riv_tile_mode_x = 7;
    public static final int AutoNightRoundedImageView_riv_tile_mode_y = 8;
    public static final int AutoNightTextView_textColorDay = 0;
    public static final int AutoNightTextView_textColorNight = 1;
    public static final int CircleImageView_border_color = 1;
    public static final int CircleImageView_border_width = 0;
    public static final int MyAbsSpinner_entries = 0;
    public static final int MyGallery_animationDuration = 1;
    public static final int MyGallery_gravity = 0;
    public static final int MyGallery_spacing = 2;
    public static final int MyGallery_unselectedAlpha = 3;
    /**
     * MyTimeLineView_textColor and AlignedTextView_textColor point to the same attribute id,
     * 2130771986, but have different indexes, 0 and 1. An index is only valid against the
     * TypedArray from its own array.
     */
    public static final int MyTimeLineView_textColor = 0;
    public static final int MyTimeLineView_textSize = 1;
    public static final int ShdowImage_shadowcolor = 0;
    public static final int SlidingMenu_behindOffset = 3;
    public static final int SlidingMenu_behindScrollScale = 5;
    public static final int SlidingMenu_behindWidth = 4;
    public static final int SlidingMenu_fadeDegree = 11;
    public static final int SlidingMenu_fadeEnabled = 10;
    public static final int SlidingMenu_mode = 0;
    public static final int SlidingMenu_selectorDrawable = 13;
    public static final int SlidingMenu_selectorEnabled = 12;
    public static final int SlidingMenu_shadowDrawable = 8;
    public static final int SlidingMenu_shadowWidth = 9;
    public static final int SlidingMenu_touchModeAbove = 6;
    public static final int SlidingMenu_touchModeBehind = 7;
    public static final int SlidingMenu_viewAbove = 1;
    public static final int SlidingMenu_viewBehind = 2;
    /**
     * Theme_entries and MyAbsSpinner_entries share attribute 2130771971 at indexes 3 and 0.
     * Theme_gravity and MyGallery_gravity share 2130771970 in the same way.
     */
    public static final int Theme_entries = 3;
    public static final int Theme_galleryStyle = 0;
    public static final int Theme_gravity = 2;
    public static final int Theme_spinnerStyle = 1;
    public static final int ViewPagerIndicator_item_count = 0;
    /**
     * Each array length bounds the indexes above it. AlignedTextView has 6 entries, so its indexes
     * run from 0 to 5.
     */
    public static final int[] AlignedTextView = {2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990};
    public static final int[] AutoCompleteEditView = {2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983};
    public static final int[] AutoNightRoundedImageView = {16843037, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016};
    public static final int[] AutoNightTextView = {2130771991, 2130771992};
    public static final int[] CircleImageView = {2130772007, 2130772008};
    public static final int[] MyAbsSpinner = {2130771971};
    public static final int[] MyGallery = {2130771970, 2130771972, 2130771973, 2130771974};
    public static final int[] MyTimeLineView = {2130771986, 2130771987};
    public static final int[] ShdowImage = {2130771984};
    public static final int[] SlidingMenu = {2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006};
    public static final int[] Theme = {2130771968, 2130771969, 2130771970, 2130771971};
    /**
     * ViewPagerIndicator holds one attribute, so item_count is index 0.
     */
    public static final int[] ViewPagerIndicator = {2130772017};
}
