/*
 * Posted 50 ms after a placeholder theme entry is picked. It resets the theme gallery and returns
 * it to the current themeIndex, so nothing appears chosen.
 */
package com.fenneLin.activityComm;

final class ThemeGalleryRefreshRunnable implements Runnable {
    
    ThemeGalleryRefreshRunnable(ThemeItemSelectListener themeitemselectlistener) {
        super();
        this.selectListener = themeitemselectlistener;
    }

    public void run() {
        selectListener.panel.themeGallery.reset();
        selectListener.panel.themeGallery.setSelection(selectListener.panel.themeIndex);
    }

    final ThemeItemSelectListener selectListener;
}
