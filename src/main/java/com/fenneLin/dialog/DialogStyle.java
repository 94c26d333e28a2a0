package com.fenneLin.dialog;

/**
 * The layout and theme of one type of BookDialog.
 */
final class DialogStyle {
	/**
	 * Resource ids of the layout and of the theme that the dialog uses.
	 */
	int layoutRes;
	int themeRes;
}
