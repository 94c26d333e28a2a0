/*
 * Mutable message record. The constructor fills what, label, data and extra, and leaves tag and
 * both times unset, with state at 0 and priority at 1. iconResId is static, so one value is shared
 * by every instance.
 */
package com.fenneLin.model;

import com.free.xsw.reader.R;

public final class Message2 {
	public String tag;
    public String label;
    public Object data;
    public Object extra;
    public int what;
    public long createdTime;
    public long updatedTime;
    public int state=0;
    public int priority=1;
    public static int iconResId = R.drawable.def_thumb;
    public Message2(int what, String label, Object data, Object extra) {
        this.what = what;
        this.label = label;
        this.data = data;
        this.extra = extra;
    }
}
