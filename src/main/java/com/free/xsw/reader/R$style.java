package com.free.xsw.reader;

/**
 * Each constant is a style or theme resource id, passed to setTheme, a dialog constructor, or
 * setAnimationStyle on a popup window. Values run from 2131427328 upward and share the upper 16
 * bits of the style type.
 */
public final class R$style {
    public static final int CustomCheckboxTheme = 2131427345;
    public static final int CustomProgressStyle = 2131427361;
    public static final int CustomRaidoButtonTheme = 2131427346;
    public static final int DialogDim_TranslucentStyle = 2131427335;
    public static final int DialogNotDimStyle = 2131427334;
    public static final int MyRatingStar = 2131427370;
    public static final int MyRatingStar2 = 2131427371;
    public static final int PopWindowAnimationStyle1 = 2131427360;
    public static final int activity_switch_anim = 2131427364;
    public static final int activity_switch_anim_2 = 2131427368;
    public static final int activity_switch_anim_3 = 2131427362;
    public static final int ad_dialoganim = 2131427357;
    public static final int bottomtab_no_overlay = 2131427347;
    public static final int bottomup_switch_anim = 2131427372;
    public static final int commtheme = 2131427365;
    public static final int commtheme_2 = 2131427369;
    public static final int customWinbgStyle = 2131427330;
    public static final int custom_seekbar = 2131427342;
    public static final int customdialoganim = 2131427348;
    public static final int customdlg_nobg_style = 2131427341;
    public static final int customdlg_style = 2131427336;
    public static final int customdlg_style_dim = 2131427338;
    public static final int customdlg_style_nobg = 2131427337;
    /**
     * defaultWinStyle has the lowest style id, 2131427328. That only reflects its place in the
     * resource table and gives it no priority over other themes.
     */
    public static final int defaultWinStyle = 2131427328;
    public static final int drag_grid_item_in_animation = 2131427379;
    public static final int drag_grid_item_out_animation = 2131427380;
    public static final int easy_dialog_style1 = 2131427343;
    public static final int easy_dialog_style_progress = 2131427344;
    public static final int from_bottom_anim = 2131427351;
    public static final int from_left_center_anim = 2131427354;
    public static final int from_top_anim = 2131427352;
    public static final int from_top_left_anim = 2131427350;
    public static final int from_top_right_anim = 2131427353;
    public static final int left_transition = 2131427375;
    public static final int left_transition_rotate = 2131427377;
    public static final int no_anim_theme = 2131427363;
    public static final int popcenter_menu_style = 2131427340;
    public static final int popmenu_style = 2131427339;
    public static final int right_transition = 2131427376;
    public static final int right_transition_rotate = 2131427378;
    public static final int scale_alpha_anim = 2131427349;
    public static final int scale_edit_avater_anim = 2131427359;
    public static final int scale_from_leftbottom_anim = 2131427356;
    public static final int scalefrom_up_anim = 2131427355;
    public static final int scrollbar_vertical_style = 2131427374;
    public static final int semi_float_theme = 2131427373;
    public static final int startwin_style = 2131427329;
    public static final int teststyle = 2131427331;
    public static final int teststyle2 = 2131427332;
    public static final int teststyle3 = 2131427333;
    public static final int topdlg_showanim = 2131427358;
    public static final int translucent_fullscreen_theme = 2131427367;
    public static final int translucent_theme = 2131427366;
}
