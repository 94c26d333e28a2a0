package com.fenneLin.http;

import com.google.gson.annotations.Expose;

/**
 * The start screen's logo as the server describes it (bootstrap_image): the image, how long it
 * shows, and the store page that a tap on it opens. Kept as JSON in the "logoinfo" setting.
 */
public final class LogoInfo {
	/**
	 * Compared with the saved logo's version; an equal version leaves the saved logo and its image
	 * alone.
	 */
	@Expose
	public int version;
	@Expose
	public String regionId;
	@Expose
	public int showFlag;
	@Expose
	public long expireTime;
	@Expose
	public String imageUrl;
	@Expose
	public long targetId;
	@Expose
	public long styleId;
	@Expose
	public String title;
	@Expose
	public String content;
	@Expose
	public String link;
}
