/*
 * Mutable settings holder filled by BookDialogBuilder and copied into a DialogController by
 * create(). Untouched fields keep Java defaults (null, 0, false); create() skips a null icon,
 * message, title, view or adapter and a zero titleRes.
 */
package com.fenneLin.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListAdapter;

import java.util.List;

public final class DialogParams {
    public boolean autoDismiss;
    public Context context;
    public Drawable icon;
    public int iconRes;
    public CharSequence message;
    public DialogCallback listener;
    public String[] items;
    public List<InputItem> inputItems;
    public CharSequence title;
    public int titleRes;
    public String[] multiChoiceItems;
    public boolean[] checkedItems;
    /**
     * Doubles as the list-mode code (400 to 405) that setupView reads.
     */
    public int checkedIndex;
    public View customView;
    public ListAdapter adapter;

    public DialogParams(Context context) {
        this.context = context;
    }
}
