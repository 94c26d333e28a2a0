/*
 * Receives bottom-button clicks by button index and list-row clicks by row position.
 */
package com.fenneLin.dialog;

public interface DialogCallback {
    void onClick(int which);
    void onItemClick(BookDialog dialog, int at);
}
