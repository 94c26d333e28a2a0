package com.fenneLin.bookshare;

/**
 * Shared paging start for the unread-message list; it is static, so every caller reads and moves
 * the same offset.
 */
public class BookShareAPI$MGetUnreadMsgListParam {
    public static int iBeginOffset = 0;
}
