package com.free.xsw.reader;

/**
 * Color resource IDs with type byte 0x08. Most day colors have a "_night" partner at a matching
 * offset: day entries sit around 0x40 to 0x5e and night entries around 0x60 to 0x7f. Example:
 * TitleColor is 0x40 and TitleColor_night is 0x60, a gap of 0x20.
 */
public final class R$color {

	/**
	 * The 0x20 gap is not guaranteed for every pair. bookpercent_color is 0x48 while
	 * bookpercent_color_night is 0x69, and linktext_color is 0x4a while linktext_color_night is
	 * 0x67. Never compute a night ID by adding a fixed offset to a day ID; reference the named
	 * constant instead.
	 */
	public static final int ButtonColor = 0x7f080041;

	public static final int ButtonColor_night = 0x7f080061;

	public static final int DialogBgColor = 0x7f08002d;

	public static final int TitleColor = 0x7f080040;

	public static final int TitleColor_night = 0x7f080060;

	public static final int ToolbarTextColor = 0x7f08002e;

	public static final int bookbar_active_color = 0x7f080050;

	public static final int bookbar_active_color_night = 0x7f080070;

	public static final int bookbar_askbook_color = 0x7f080053;

	public static final int bookbar_askbook_color_night = 0x7f080073;

	public static final int bookbar_book_color = 0x7f080055;

	public static final int bookbar_book_color_night = 0x7f080075;

	public static final int bookbar_bookcomment_color = 0x7f080054;

	public static final int bookbar_bookcomment_color_night = 0x7f080074;

	public static final int bookbar_booklist_color = 0x7f080052;

	public static final int bookbar_booklist_color_night = 0x7f080072;

	public static final int bookbar_chat_color = 0x7f080056;

	public static final int bookbar_chat_color_night = 0x7f080076;

	public static final int bookbar_leitai_color = 0x7f080057;

	public static final int bookbar_leitai_color_night = 0x7f080077;

	public static final int bookbar_original_color = 0x7f080058;

	public static final int bookbar_original_color_night = 0x7f080078;

	public static final int bookbar_topic_color = 0x7f080051;

	public static final int bookbar_topic_color_night = 0x7f080071;

	public static final int bookname_color = 0x7f080046;

	public static final int bookname_color_night = 0x7f080066;

	public static final int bookpercent_color = 0x7f080048;

	public static final int bookpercent_color_night = 0x7f080069;

	public static final int bookpercent_colorbg = 0x7f080047;

	public static final int bookpercent_colorbg_night = 0x7f080068;

	/**
	 * Several text colors in the 0x80 to 0x91 range, such as category_filter_textcolor,
	 * theme_textcolor_selector and tts_btn_textcolor_selector, were defined after all the plain
	 * colors and have no night partner here. They may be state-list colors rather than single
	 * values, so load them as a ColorStateList when the view state matters.
	 */
	public static final int bt_menu_text_color = 0x7f08000c;

	public static final int btn_text_color = 0x7f080002;

	public static final int category_filter_textcolor = 0x7f080080;

	public static final int chargefee_text_color = 0x7f080081;

	public static final int click_title_text_color = 0x7f080082;

	public static final int clickable_text_color = 0x7f080083;

	public static final int clientbg_maskcolor = 0x7f08003e;

	public static final int common_title = 0x7f080011;

	public static final int custom_edit_text_color = 0x7f080016;

	/**
	 * The custom edit text colors pair the day and night variants on close indices (0x16 with
	 * 0x18, and 0x17 with 0x19) rather than with the 0x20 gap used elsewhere.
	 */
	public static final int custom_edit_text_color_night = 0x7f080018;

	public static final int custom_edit_text_highlight_color = 0x7f080015;

	public static final int custom_edit_text_hint_color = 0x7f080017;

	public static final int custom_edit_text_hint_color_night = 0x7f080019;

	public static final int custom_setup_bg_normal = 0x7f080030;

	public static final int custom_setup_line_normal = 0x7f08002f;

	public static final int dialog_btn_text_color = 0x7f080012;

	public static final int dlg_linked_text_color = 0x7f080084;

	public static final int dlg_text_colors = 0x7f080085;

	public static final int gold = 0x7f080010;

	public static final int grey = 0x7f080013;

	public static final int grid_tiptext_color = 0x7f080003;

	public static final int griditem_text_color = 0x7f08004b;

	public static final int griditem_text_color_night = 0x7f08006b;

	public static final int griditem_text_color_selected = 0x7f08004c;

	public static final int griditem_text_color_selected_night = 0x7f08006c;

	public static final int groupname_color = 0x7f08004e;

	public static final int groupname_color_night = 0x7f08006e;

	public static final int groupname_colorbg = 0x7f08004d;

	public static final int groupname_colorbg_night = 0x7f08006d;

	public static final int lightbg_textcolor = 0x7f080049;

	public static final int lightbg_textcolor_night = 0x7f08006a;

	public static final int linked_text_color = 0x7f080086;

	public static final int linktext_color = 0x7f08004a;

	public static final int linktext_color_night = 0x7f080067;

	public static final int list_item_green = 0x7f080039;

	public static final int list_item_green_night = 0x7f08003a;

	/**
	 * list_item_red has no night variant, unlike list_item_green (0x39 and 0x3a). Code that
	 * switches every color for night mode must handle this one separately.
	 */
	public static final int list_item_red = 0x7f080038;

	public static final int listitem_focus_color_v2 = 0x7f080044;

	public static final int listitem_focus_color_v2_night = 0x7f080064;

	public static final int listitem_important_color = 0x7f080045;

	public static final int listitem_important_color_night = 0x7f080065;

	public static final int listitem_subtext_color = 0x7f080043;

	public static final int listitem_subtext_color_night = 0x7f080063;

	public static final int listitem_text_color = 0x7f080042;

	public static final int listitem_text_color_night = 0x7f080062;

	public static final int menuitem_text_color = 0x7f080087;

	public static final int menuitem_text_focus_color = 0x7f080088;

	public static final int message_text = 0x7f08000f;

	public static final int normal_clickable_text_color = 0x7f080089;

	public static final int opinion_left_color = 0x7f080059;

	public static final int opinion_left_color_night = 0x7f080079;

	public static final int opinion_right_color = 0x7f08005a;

	public static final int opinion_right_color_night = 0x7f08007a;

	public static final int person_list_normal_color = 0x7f08005d;

	public static final int person_list_normal_color_night = 0x7f08007e;

	public static final int person_list_sub_color = 0x7f08005e;

	public static final int person_list_sub_color_night = 0x7f08007f;

	public static final int pinned_header_background = 0x7f08001b;

	public static final int pinned_header_text = 0x7f08001c;

	public static final int popdlg_color_btn_e1 = 0x7f080036;

	public static final int popdlg_color_btn_e1_night = 0x7f080037;

	public static final int popdlg_color_fucus = 0x7f080032;

	public static final int popdlg_color_fucus_night = 0x7f080033;

	public static final int popdlg_color_normal = 0x7f080031;

	public static final int popdlg_color_title = 0x7f080034;

	public static final int popdlg_color_title_night = 0x7f080035;

	public static final int popmenu_text_color = 0x7f080009;

	public static final int popmenu_text_color_press = 0x7f08000a;

	public static final int popupselector = 0x7f080006;

	public static final int pulltorefresh_tips = 0x7f080007;

	public static final int pulltorefresh_updatetips = 0x7f080008;

	public static final int rank_tab_normal = 0x7f08003f;

	public static final int rank_tab_normal_night = 0x7f08005f;

	public static final int read_color = 0x7f080014;

	/**
	 * This night color is entry 0x01 and has no day counterpart in this class, so there is nothing
	 * to pair it with by name.
	 */
	public static final int read_griditem_text_color_night = 0x7f080001;

	public static final int readinfo_background = 0x7f08002a;

	public static final int readinfobtn_text_color = 0x7f08008a;

	public static final int readinfobtn_text_color_night = 0x7f08008b;

	public static final int remark_color_five = 0x7f080028;

	public static final int remark_color_five_night = 0x7f080029;

	public static final int remark_color_four = 0x7f080026;

	public static final int remark_color_four_night = 0x7f080027;

	/**
	 * The remark colors pair each day value with its night value on the next index: one is 0x20
	 * and 0x21, two is 0x22 and 0x23, and so on up to five at 0x28 and 0x29.
	 */
	public static final int remark_color_one = 0x7f080020;

	public static final int remark_color_one_night = 0x7f080021;

	public static final int remark_color_three = 0x7f080024;

	public static final int remark_color_three_night = 0x7f080025;

	public static final int remark_color_two = 0x7f080022;

	public static final int remark_color_two_night = 0x7f080023;

	public static final int selector_popmenu_textcolor = 0x7f08008c;

	public static final int shelf_drag_detail_text = 0x7f08000d;

	public static final int shelf_drag_detail_text_focus = 0x7f08000e;

	public static final int system_setting_header_night = 0x7f08002b;

	public static final int system_setting_header_normal = 0x7f08002c;

	public static final int tab_def_color = 0x7f080004;

	public static final int tag_textcolor = 0x7f08004f;

	public static final int tag_textcolor_night = 0x7f08006f;

	public static final int task_fail_color = 0x7f08005c;

	public static final int task_fail_color_night = 0x7f08007c;

	public static final int task_normal_color = 0x7f08005b;

	public static final int task_normal_color_night = 0x7f08007b;

	public static final int theme_textcolor_selector = 0x7f08008d;

	public static final int toast_text_color = 0x7f08000b;

	public static final int toolbar_color_night = 0x7f08007d;

	public static final int topprop_text_color = 0x7f08008e;

	public static final int toptab_active_color = 0x7f080005;

	public static final int toptabcolor = 0x7f08008f;

	public static final int toptabcolor_night = 0x7f080090;

	/**
	 * This is entry 0 of the color type. Its ID is still nonzero (0x7f080000), so a zero check
	 * cannot tell it apart from any other valid color ID.
	 */
	public static final int transparent = 0x7f080000;

	public static final int tts_btn_textcolor_selector = 0x7f080091;

	public static final int welfare_item_mask_color = 0x7f08001d;

	public static final int welfare_value_color = 0x7f08001e;

	public static final int welfare_value_color_night = 0x7f08001f;

	public static final int white = 0x7f08003b;

	/**
	 * white, white_dark and white_alpha90 sit on indices 0x3b, 0x3c and 0x3d. These IDs point to
	 * the color resources; they are not ARGB values themselves. Resolve them through Resources
	 * before drawing, or the raw ID gets painted as if it were a color.
	 */
	public static final int white_alpha90 = 0x7f08003d;

	public static final int white_dark = 0x7f08003c;

	public static final int yellow = 0x7f08001a;
}
