/*
 * Runnable that closes the reader's theme panel through the theme panel held by the listener that
 * posted it.
 */
package com.fenneLin.activityComm;

final class CloseReaderMenuRunnable implements Runnable {
    
    CloseReaderMenuRunnable(ThemeItemSelectListener themeitemselectlistener) {
        super();
        this.selectListener = themeitemselectlistener;
    }

    public void run() {
        selectListener.panel.reader.hideThemePanel();
    }

    final ThemeItemSelectListener selectListener;
}
