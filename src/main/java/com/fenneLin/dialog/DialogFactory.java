/*
 * Builds BookDialog instances from a numeric type code. Each public factory first clamps the code
 * to the range it accepts. resolveStyle then turns the code into a layout and a theme. A
 * BookDialogBuilder chain assembles the dialog from those and the caller's content.
 */
package com.fenneLin.dialog;

import android.content.Context;
import android.view.View;

import com.free.xsw.reader.R;

public final class DialogFactory {

    private static int defaultCode = 0x64;
    
    /**
     * Codes without a case, such as 200 and 201, keep the plain list layout; only 500 and 501
     * change the theme from DialogBase.
     */
    private static DialogStyle resolveStyle(int code) {
        int i = R.layout.general_dialog_list;
        int style_id = R.style.DialogBase;
        switch (code) {
            case 202:
                i = R.layout.general_dialog_listmenu;
                break;
            case 300:
            case 301:
                i = R.layout.general_dialog_progressbar;
                break;
            case 400:
            case 401:
            case 402:
                i = R.layout.general_dialog_check_list;
                break;
            case 403:
            case 404:
            case 405:
                i = R.layout.general_dialog_list_alt;
                break;
            case 500:
            case 501:
                i = R.layout.general_dialog_urlupdate;
                style_id = R.style.UpdateDialog;
                break;
        }
        DialogStyle style = new DialogStyle();
        style.layoutRes = i;
        style.themeRes = style_id;
        return style;
    }

    public static BookDialog createDialog(Context paramContext, int type,String title,View customView, String[] items, DialogCallback callback)
    {
    	switch (type) {
    	case 0xc8:
    	case 0xc9:
    	case 0xca:
    		break;
    	default:
    		// defaultCode is 0x64 (100), so any code outside 200 to 202 becomes 200 and gets the
    		// plain list layout.
    		type = defaultCode + 100;
    	}
    	DialogStyle style = resolveStyle(type);
    	BookDialog dialog = new BookDialogBuilder(paramContext)
    	.setTheme(style.themeRes)
		.setLayoutRes(style.layoutRes)
		.setIcon()
		.setMessage(title)
		.setView(customView)
		.setItems(items)
		.setResultListener(callback)
		.create();
    	return dialog;
    }
    
    public static BookDialog createChoiceDialog(Context paramContext, int type,String title,String[] items, boolean[] status,DialogCallback callback){
    	switch (type) {
		case 0x190:
		case 0x191:
		case 0x192:
		case 0x193:
		case 0x194:
		case 0x195:
			break;
		default:
			// Codes outside 400 to 405 fall back to 400, the check-list layout; 403 to 405 get the
			// alternate list layout instead.
			type = 0x190;
		}
		DialogStyle style = resolveStyle(type);
		BookDialog dialog = new BookDialogBuilder(paramContext)
		.setTheme(style.themeRes)
		.setLayoutRes(style.layoutRes)
		.setIcon()
		.setMessage(title)
		.setMultiChoiceItems(items,type,status)
		.setItems((String[]) null)
		.setResultListener(callback)
		.create();
		if (dialog != null) {
			dialog.clearState();
		}
		return dialog;
    }
}
