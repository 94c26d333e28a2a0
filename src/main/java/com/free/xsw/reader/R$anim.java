package com.free.xsw.reader;

/**
 * Resource IDs for animation files. Every value has the form 0x7fTTEEEE: 0x7f is the app package,
 * 0x04 is the anim type, and the low 16 bits are the entry index. Example: 0x7f040011 is anim
 * entry 17.
 */
public final class R$anim {

	/**
	 * These are compile-time constants, so javac copies the value into every class that reads
	 * them. If an ID changes, every referencing class must be rebuilt, or it keeps the stale
	 * number and loads the wrong animation.
	 */
	public static final int activity_alpha_in = 0x7f040000;

	public static final int activity_alpha_out = 0x7f040001;

	public static final int activity_close_enter = 0x7f040002;

	public static final int activity_open_exit = 0x7f040003;

	public static final int activity_scale_alpha_in = 0x7f040004;

	public static final int activity_scale_alpha_out = 0x7f040005;

	public static final int activity_translate_in_fromright = 0x7f040006;

	public static final int activity_translate_out_toright = 0x7f040007;

	public static final int anim_bookshelfsearch_in = 0x7f040008;

	public static final int anim_bookshelfsearch_out = 0x7f040009;

	public static final int dlg_fade_in_anim = 0x7f04000a;

	public static final int dlg_fade_out_anim = 0x7f04000b;

	public static final int drag_grid_item_in = 0x7f04000c;

	public static final int drag_grid_item_out = 0x7f04000d;

	public static final int fade_in_anim = 0x7f04000e;

	public static final int fade_in_logo_anim = 0x7f04000f;

	public static final int fade_out_anim = 0x7f040010;

	/**
	 * The in/out pairs sit on adjacent indices (0x11 and 0x12). Code that needs both halves of a
	 * pair still has to name each constant, because nothing here ties one to the other.
	 */
	public static final int popwindow_animation_in = 0x7f040011;

	public static final int popwindow_animation_out = 0x7f040012;

	public static final int scale_alpha_in_from_left_center = 0x7f040013;

	public static final int scale_alpha_in_from_right = 0x7f040014;

	public static final int scale_alpha_in_from_right_bottom_anim = 0x7f040015;

	public static final int scale_alpha_out_from_left = 0x7f040016;

	public static final int scale_alpha_out_to_left_center = 0x7f040017;

	public static final int scale_alpha_out_to_right_bottom_anim = 0x7f040018;

	public static final int scale_from_2sx_to_1x = 0x7f040019;

	public static final int scale_from_2x_to_1x = 0x7f04001a;

	public static final int scale_in_from_center_outer = 0x7f04001b;

	public static final int scale_in_from_left_bottom = 0x7f04001c;

	public static final int scale_in_from_left_top = 0x7f04001d;

	public static final int scale_in_from_right_top = 0x7f04001e;

	public static final int scale_in_from_up = 0x7f04001f;

	public static final int scale_out_from_outer_center = 0x7f040020;

	public static final int scale_out_to_left_bottom = 0x7f040021;

	public static final int scale_out_to_left_top = 0x7f040022;

	public static final int scale_out_to_right_top = 0x7f040023;

	public static final int scale_out_to_up = 0x7f040024;

	public static final int transit_in_fromleft = 0x7f040025;

	public static final int transit_in_fromright = 0x7f040026;

	public static final int transit_out_fromleft = 0x7f040027;

	public static final int transit_out_fromright = 0x7f040028;

	public static final int transit_rotate_in_fromleft = 0x7f040029;

	public static final int transit_rotate_in_fromright = 0x7f04002a;

	public static final int transit_rotate_out_fromleft = 0x7f04002b;

	public static final int transit_rotate_out_fromright = 0x7f04002c;

	public static final int translate_alpha_in_frombottom_anim = 0x7f04002d;

	public static final int translate_alpha_out_tobottom_anim = 0x7f04002e;

	public static final int translate_in_from_bottom = 0x7f04002f;

	public static final int translate_in_from_top = 0x7f040030;

	public static final int translate_in_fromleft_anim = 0x7f040031;

	public static final int translate_in_fromright_anim = 0x7f040032;

	public static final int translate_out_frombottom_anim = 0x7f040033;

	public static final int translate_out_fromleft_anim = 0x7f040034;

	public static final int translate_out_fromright_anim = 0x7f040035;

	public static final int translate_out_to_bottom = 0x7f040036;

	/**
	 * The highest anim index is 0x37, which makes 56 entries from 0x00. A new animation takes the
	 * next free index only after regeneration; hand-picking a number here breaks the match with
	 * the packaged resource table.
	 */
	public static final int translate_out_to_top = 0x7f040037;
}
