/*
 * Plain mutable holder for a topic's fields with no behaviour of its own; callers read and write
 * the fields directly. The lists start empty rather than null, so they can be appended to without
 * a null check.
 */
package com.fenneLin.activityComm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class BookBarTopicData {
    public long bookId;
    public String subject;
    public String content;
    public int sortOrder = 0;
    public int viewMode = 1;
    public boolean isFavorite = false;
    public int filterType = 0;
    public String keyword = "";
    public String shareTitle;
    public String coverUrl;
    public String author;
    public int status;
    public int viewCount;
    public int replyCount;
    public float rating;
    public int topicType;
    public int currentPage;
    public long createTime;
    public long updateTime;
    public long userId;
    public String nickname;
    public String avatarUrl;
    public int level;
    public List<String> imageUrls = new ArrayList();
    /**
     * Unlike the other collections this list has package access, so only code in this package can
     * reach it.
     */
    List<Map<String, String>> extraItems = new ArrayList();
    public String summary;
    public List<String> tags = new ArrayList();
    public long lastReplyTime;
    public String title;
    public int pageSize = 1;
    public int totalPages;
    public String category;
    public boolean showDivider = true;
    /**
     * Starts at -1, which no list index can be, so a new object has no selected row.
     */
    public int selectedIndex = -1;
}
