package com.fenneLin.activityComm;

/**
 * Callback interface for web page event notifications.
 */
public interface WebTitleCallback {
    /**
     * Updates the title to reflect the new state.
     * 
     * @param title The new HTML title.
     */
    public void setTitle(final String title);

    /**
     * Updates the state after a page has finished loading.
     * 
     * @param enabled Whether the web view can go back.
     * @param title The new HTML title.
     */
    public void updateState(final boolean enabled, final String title);
}
