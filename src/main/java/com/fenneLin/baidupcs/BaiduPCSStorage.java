package com.fenneLin.baidupcs;

import com.google.gson.annotations.Expose;

/**
 * The quota answer of the PCS API: the disk's size and the bytes used, both in bytes.
 */
public class BaiduPCSStorage {
	@Expose
	private long quota;
	@Expose
	private long used;

	/**
	 * The disk's size in bytes. It is 0 when the answer lacked it.
	 */
	public long getQuota() {
		return quota;
	}

	public long getUsed() {
		return used;
	}
}
