/*
 * Android dialog whose title, content and buttons are all handled by a DialogController built in
 * the constructor with the dialog's window. The controller only stores settings until onCreate
 * runs setupView, so calls that change layout must come before the dialog is first shown.
 */
package com.fenneLin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import com.free.xsw.reader.R;

public final class BookDialog extends Dialog {
    DialogController controller;

    static int getDefaultTheme() {
        return R.style.easy_dialog_style1;
    }

    public BookDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.controller = new DialogController(context, this, this.getWindow());
    }

    public final DialogController getController() {
        return this.controller;
    }

    public final void clearState() {
        this.controller.clearHandlerRef();
    }

    public final Object getResult() {
        return this.controller.getResult();
    }

    /**
     * Takes effect only before the dialog is first shown, since the size is applied in setupView.
     */
    public final void setFullWidth() {
        this.controller.setFullWidth();
    }

    public final void enableAutoDismiss() {
        this.controller.setAutoDismiss(true);
    }

    @Override
    public final void setTitle(CharSequence title) {
        this.controller.setTitle(title);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.controller.setupView();
    }
}
