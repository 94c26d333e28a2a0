/*
 * Holds the settings that the bookshelf search copies into publish arguments when a book is
 * picked. The constructor fills fixed values and leaves fromSource and mode at 0.
 */
package com.fenneLin.activityComm;

import com.fenneLin.util.SkinManager;

final class BookBarPublishConfig {
    final Activity_ShuBar_BookShelfSearch activity;

    public String typeName;
    public int forumId;
    public int color;
    public int type;
    public String createrName;
    public int originalType;
    public int fromSource;
    /**
     * mode 1 sends a picked book back to the caller. Any other value, including the default 0,
     * opens the publish page instead.
     */
    public int mode;
    BookBarPublishConfig(Activity_ShuBar_BookShelfSearch host) {
        activity = host;
        typeName = "书籍";
        forumId = 109;
        color = SkinManager.getInstance().colors[20].iValue;
        type = 3;
        createrName = "都市书吧";
        originalType = 1;
    }
}
