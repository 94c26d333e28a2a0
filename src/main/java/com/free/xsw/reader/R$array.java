package com.free.xsw.reader;

/**
 * Array resource IDs with type byte 0x06. Fields are listed by name, but the values follow
 * definition order, so 0x7f060000 (select_dialog_items) is the first array even though it appears
 * far down the list.
 */
public final class R$array {

	/**
	 * Indices 0x44 and 0x45 are the highest in this type. The arrays they name were defined after
	 * every other array.
	 */
	public static final int UMageList = 0x7f060044;

	public static final int UMgenderList = 0x7f060045;

	public static final int audioEnds = 0x7f060040;

	/**
	 * Most preference arrays come as an items array and a "_values" array on consecutive indices
	 * (0x20 and 0x21 here). ListPreference pairs entries with entryValues by position, so both
	 * arrays must keep the same length and order. A shorter values array gives a selection without
	 * a matching stored value.
	 */
	public static final int auto_fomat_list_preference = 0x7f060020;

	public static final int auto_fomat_list_preference_values = 0x7f060021;

	public static final int bookcontent_popup_dialog_items = 0x7f06000b;

	public static final int bookmark_list_items = 0x7f06000e;

	public static final int bookmark_popup_dialog_items = 0x7f060004;

	public static final int bookshelf_list_items = 0x7f06000d;

	public static final int bookshelf_popup_dialog_items1 = 0x7f060001;

	public static final int bookshelf_popup_dialog_items2 = 0x7f060002;

	public static final int bookshelf_popup_dialog_items3 = 0x7f060003;

	public static final int fileman_marking_mode_enter = 0x7f06000f;

	public static final int fileman_marking_mode_non_marked = 0x7f060010;

	public static final int fileman_marking_mode_some_marked = 0x7f060011;

	public static final int fileman_popup_dialog_items0 = 0x7f060005;

	public static final int fileman_popup_dialog_items1 = 0x7f060006;

	public static final int fileman_popup_dialog_items2 = 0x7f060007;

	public static final int filepath_popup_dialog_items = 0x7f06000c;

	public static final int filesearch_popup_dialog_items0 = 0x7f060008;

	public static final int filesearch_popup_dialog_items1 = 0x7f060009;

	public static final int gesture_edge_list_preference_items = 0x7f060034;

	public static final int gesture_edge_list_preference_values = 0x7f060035;

	public static final int gesture_longpress_list_preference_items = 0x7f060032;

	public static final int gesture_longpress_list_preference_values = 0x7f060033;

	public static final int htmlEnds = 0x7f060043;

	public static final int imageEnds = 0x7f06003f;

	public static final int letter_list = 0x7f06003e;

	public static final int packageEnds = 0x7f060041;

	public static final int reader_clickpageanim_items = 0x7f060036;

	public static final int reader_clickpageanim_values = 0x7f060037;

	public static final int reader_info_items = 0x7f060038;

	public static final int reader_info_values = 0x7f060039;

	public static final int reader_leftshortcut_items = 0x7f06003a;

	public static final int reader_leftshortcut_values = 0x7f06003b;

	/**
	 * Index 0x0000 belongs to the first array defined. Code that compares an array ID against zero
	 * for "unset" is still sound, because no valid ID here is 0; the package byte makes every
	 * value nonzero.
	 */
	public static final int select_dialog_items = 0x7f060000;

	public static final int sfm_backfunc_list_preference = 0x7f060026;

	public static final int sfm_backfunc_list_preference_values = 0x7f060027;

	public static final int srd_bg_lock_list_preference = 0x7f06001e;

	public static final int srd_bg_lock_list_preference_values = 0x7f06001f;

	public static final int srd_booknamestyle_list_preference = 0x7f060024;

	public static final int srd_booknamestyle_list_preference_values = 0x7f060025;

	public static final int srd_deftts_list_preference = 0x7f060022;

	public static final int srd_deftts_list_preference_values = 0x7f060023;

	public static final int srd_mode_list_preference = 0x7f060012;

	public static final int srd_mode_list_preference_values = 0x7f060013;

	/**
	 * The two halves of this pair use different suffixes ("_list_items" and
	 * "_list_preference_values"), yet they still sit on adjacent indices 0x14 and 0x15. Search by
	 * index, not by name pattern, to find partners.
	 */
	public static final int srd_pageaction_list_items = 0x7f060014;

	public static final int srd_pageaction_list_preference_values = 0x7f060015;

	public static final int srd_read_exit_list_preference = 0x7f06001a;

	public static final int srd_read_exit_list_preference_values = 0x7f06001b;

	public static final int srd_read_rest_list_preference = 0x7f060018;

	public static final int srd_read_rest_list_preference_values = 0x7f060019;

	public static final int srd_ttsidle_exit_list_preference = 0x7f06001c;

	public static final int srd_ttsidle_exit_list_preference_values = 0x7f06001d;

	public static final int srd_volumeaction_list_preference = 0x7f060016;

	public static final int srd_volumeaction_list_preference_values = 0x7f060017;

	public static final int ssysset_hscroll_list_preference = 0x7f06002e;

	public static final int ssysset_hscroll_list_preference_values = 0x7f06002f;

	public static final int ssysset_skintype_list_preference = 0x7f060030;

	public static final int ssysset_skintype_list_preference_values = 0x7f060031;

	/**
	 * The switch_layout, reader_info and reader_leftshortcut pairs follow the same rule: items and
	 * values must stay in step, element for element.
	 */
	public static final int switch_layout_items = 0x7f06003c;

	public static final int switch_layout_values = 0x7f06003d;

	public static final int sys_activityanim_list_preference = 0x7f06002c;

	public static final int sys_activityanim_list_preference_values = 0x7f06002d;

	public static final int sys_backup_list_preference = 0x7f06002a;

	public static final int sys_backup_list_preference_values = 0x7f06002b;

	public static final int sys_shakefunc_list_preference = 0x7f060028;

	public static final int sys_shakefunc_list_preference_values = 0x7f060029;

	public static final int textEnds = 0x7f060042;

	public static final int zipfile_popup_dialog_items = 0x7f06000a;
}
