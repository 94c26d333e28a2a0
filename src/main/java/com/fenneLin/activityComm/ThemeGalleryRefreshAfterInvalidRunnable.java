/*
 * Posted 50 ms after an invalid theme is picked. It resets the theme gallery and scrolls back to
 * the unchanged themeIndex, undoing the visual selection.
 */
package com.fenneLin.activityComm;

final class ThemeGalleryRefreshAfterInvalidRunnable implements Runnable {
    
    ThemeGalleryRefreshAfterInvalidRunnable(ThemeItemSelectListener themeitemselectlistener) {
        super();
        this.selectListener = themeitemselectlistener;
    }

    public void run() {
        selectListener.panel.themeGallery.reset();
        selectListener.panel.themeGallery.setSelection(selectListener.panel.themeIndex);
    }

    final ThemeItemSelectListener selectListener;
}
