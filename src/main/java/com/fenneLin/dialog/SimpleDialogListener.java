/*
 * Base DialogCallback for button-only use: list-row clicks hit a final no-op, and subclasses
 * override onClick(which).
 */
package com.fenneLin.dialog;

public abstract class SimpleDialogListener implements DialogCallback {
    @Override
    public final void onItemClick(BookDialog dialog, int at) {

    }

    @Override
    public void onClick(int which) {

    }
}
