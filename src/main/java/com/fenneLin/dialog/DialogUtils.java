/*
 * Static helpers that build Android dialogs and show them at once. Two of them are centered
 * loading dialogs that a touch outside does not cancel, sized from dimension resources. Another is
 * a bottom-anchored list menu backed by an ItemListAdapter. setMessage updates the text of a
 * loading dialog already returned by one of them, and each show method returns the shown Dialog so
 * the caller can update or dismiss it later.
 */
package com.fenneLin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.adapter.MenuCallback;
import com.fenneLin.adapter.MenuItemHolder;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.BookLoadingPageTurningView;
import com.fenneLin.views.PathTextRelativeLayout;

import java.util.List;
import java.util.Map;

public final class DialogUtils {

    public static Dialog showLoading(Context context, String message, Object... args)
    {
        Dialog loadingDialog = new Dialog(context, R.style.loadingdialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(R.layout.loading_dialog);
        // Only the first extra argument is looked at, and only when it is an OnCancelListener;
        // other arguments are ignored, so callers may pass nothing.
        if (args != null && args.length > 0){
            if (args[0] != null && args[0] instanceof DialogInterface.OnCancelListener){
                loadingDialog.setOnCancelListener((DialogInterface.OnCancelListener) args[0]);
            }
        }
        BookLoadingPageTurningView refreshView = (BookLoadingPageTurningView) loadingDialog.findViewById(R.id.loading_refresh_view);
        // A null message, or one ending in "null" such as "Loading null", is not passed to the
        // view.
        if (message!=null&&!message.endsWith("null")){
            refreshView.setMessage(message);
        }
        Window window = loadingDialog.getWindow();
        window.setLayout(context.getResources().getDimensionPixelSize(R.dimen.loading_dialog_width),
                context.getResources().getDimensionPixelSize(R.dimen.loading_dialog_height));
        window.setGravity(Gravity.CENTER);
        loadingDialog.setOnDismissListener(new HideViewOnDismissListener(refreshView));
        loadingDialog.show();
        return loadingDialog;
    }
    
    public static Dialog showListDialog(Context context, List<Map<String, Object>> items, MenuCallback callback)
    {
        Dialog listDialog = new Dialog(context, R.style.listdialog);
        Window window = listDialog.getWindow();
        // The window background is a drawable fetched through SkinManager, so it follows the skin
        // in use.
        window.getDecorView().setBackgroundDrawable(
                SkinManager.getThemeDrawable(R.drawable.style_round_rect_shape_countdown, new int[0]));
        listDialog.setCanceledOnTouchOutside(true);
        listDialog.setContentView(R.layout.list_dialog);
        ListView listView = (ListView) listDialog.findViewById(R.id.listview);
        // The holder carries the item maps and the click callback; the adapter gets it together
        // with the row layout book_mark_menu_list_item.
        MenuItemHolder adapterHolder = new MenuItemHolder(context,items);
        adapterHolder.setMenuClickListener(callback);
        listView.setAdapter(new ItemListAdapter(adapterHolder,R.layout.book_mark_menu_list_item));
        WindowManager.LayoutParams params = window.getAttributes();
        // Fixed 300dp width, anchored to the bottom; with bottom gravity the 93dp y offset lifts
        // the window above the screen's lower edge.
        params.width = AppUtils.dpToPx(context, 300);
        params.gravity = Gravity.BOTTOM;
        params.y = AppUtils.dpToPx(context, 93);
        window.setAttributes(params);
        listDialog.show();
        return listDialog;
    }
    
    /**
     * Same as showLoading without a message; on dismiss, HideOnDismissListener makes the loading
     * view invisible.
     */
    public static Dialog showBlankLoading(Context context, Object... args) {
    	Dialog loadingDialog = new Dialog(context, R.style.loadingdialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(R.layout.loading_dialog);
        if (args != null && args.length > 0){
            if (args[0] != null && args[0] instanceof DialogInterface.OnCancelListener){
                loadingDialog.setOnCancelListener((DialogInterface.OnCancelListener) args[0]);
            }
        }
        Window window = loadingDialog.getWindow();
        window.setLayout(context.getResources().getDimensionPixelSize(R.dimen.loading_dialog_width),
                context.getResources().getDimensionPixelSize(R.dimen.loading_dialog_height));
        window.setGravity(Gravity.CENTER);
        BookLoadingPageTurningView refreshView = (BookLoadingPageTurningView) loadingDialog.findViewById(R.id.loading_refresh_view);
        loadingDialog.setOnDismissListener(new HideOnDismissListener(refreshView));
        loadingDialog.show();
        return loadingDialog;
	}

	/**
	 * Works on a dialog from showLoading or showBlankLoading. A PathTextRelativeLayout gets both
	 * texts separately, while a BookLoadingPageTurningView gets them joined by a space, e.g.
	 * "Loading" and "50%" give "Loading 50%". A null part appears as "null", and any other view
	 * type is left alone.
	 */
	public static void setMessage(Dialog dialog,String text,String subText){
        View root = dialog.findViewById(R.id.loading_refresh_view);
        if(root instanceof PathTextRelativeLayout){
        	PathTextRelativeLayout view = (PathTextRelativeLayout)root;
        	if(view!=null) {
        		view.setText(text, subText);
        	}
        } else if(root instanceof BookLoadingPageTurningView){
        	BookLoadingPageTurningView view = (BookLoadingPageTurningView) root;
        	if(view!=null) {
        		view.setMessage(text+" "+subText);
        	}
        }
    }
}
