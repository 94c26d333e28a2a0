/*
 * Collects dialog settings in a DialogParams and, in create(), builds a BookDialog and copies the
 * stored values into its controller. Setters only store a value and return the builder for
 * chaining; no view is touched until the dialog's onCreate runs setupView. create() skips a null
 * icon, message, title, item array, view or adapter and a zero titleRes.
 */
package com.fenneLin.dialog;

import android.content.Context;
import android.view.View;

import com.free.xsw.reader.R;

public final class BookDialogBuilder {
    private final DialogParams params;
    private int theme;

    public BookDialogBuilder(Context context) {
        this(context, BookDialog.getDefaultTheme());
    }

    private BookDialogBuilder(Context context, int themeResId) {
        this.params = new DialogParams(context);
        this.theme = themeResId;
    }

    public final BookDialogBuilder setIcon() {
        this.params.iconRes = R.drawable.indicator_input_error;
        return this;
    }

    /**
     * The dialog is created first so its controller exists; everything copied below lands in
     * fields that setupView reads later.
     */
    public final BookDialog create() {
        BookDialog dialog = new BookDialog(this.params.context, this.theme);
        DialogParams p = this.params;
        DialogController c = dialog.controller;
        if (c == null) {
            return dialog;
        } else {
            if (p.icon != null) {
                c.setIcon(p.icon);
            }

            if (p.iconRes >= 0) {
                c.setIcon(p.iconRes);
            }

            if (p.message != null) {
                c.setTitle(p.message);
            }

            if (p.title != null) {
                c.setMessage(p.title);
            }

            if (p.titleRes > 0) {
                c.setLayoutRes(p.titleRes);
            }

            if (p.multiChoiceItems != null && p.multiChoiceItems.length > 0) {
                c.setItems(p.multiChoiceItems, p.checkedItems, p.checkedIndex);
            }

            if (p.customView != null) {
                c.setCustomView(p.customView);
            }

            if (p.adapter != null) {
                c.setAdapter(p.adapter);
                // With an adapter, checkedIndex doubles as the list-mode code that selects
                // multiple, single or plain choice in setupView.
                c.setListMode(p.checkedIndex);
            }

            c.setAutoDismiss(p.autoDismiss);
            c.setInputItems(p.inputItems);
            // Each label index becomes one bottom button whose click reports that index to the
            // listener's onClick.
            c.setButtons(p.items, p.listener);
            return dialog;
        }
    }

    /**
     * These strings become the bottom-panel button labels, not list rows.
     */
    public final BookDialogBuilder setItems(String[] items) {
        this.params.items = items;
        return this;
    }

    public final BookDialogBuilder setLayoutRes(int layoutResId) {
        this.params.titleRes = layoutResId;
        return this;
    }

    public final BookDialogBuilder setMessage(CharSequence message) {
        this.params.message = message;
        return this;
    }

    /**
     * mode is the list-mode code read by setupView: 400 or 405 plain, 401 or 403 single choice,
     * 402 or 404 multiple choice. checkedItems is passed on by reference, so row clicks change the
     * caller's array in place.
     */
    public final BookDialogBuilder setMultiChoiceItems(String[] items, int mode, boolean[] checkedItems) {
        this.params.multiChoiceItems = items;
        this.params.checkedIndex = mode;
        this.params.checkedItems = checkedItems;
        return this;
    }

    public final BookDialogBuilder setResultListener(DialogCallback listener) {
        this.params.listener = listener;
        return this;
    }

    public final BookDialogBuilder setTheme(int themeResId) {
        this.theme = themeResId;
        return this;
    }

    public final BookDialogBuilder setView(View view) {
        this.params.customView = view;
        return this;
    }
}
