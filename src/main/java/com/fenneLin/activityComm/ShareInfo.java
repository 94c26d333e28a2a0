/*
 * Plain data holder for one shareable book: author, title, remark, URL and a checked flag.
 */
package com.fenneLin.activityComm;

public final class ShareInfo {
    final Activity_Shubar_YunBookShare shareActivity;
    public String author;
    public String title;
    public String remark;
    public String url;
    public boolean checked;

    public ShareInfo(Activity_Shubar_YunBookShare share) {
        this.shareActivity = share;
    }
}
