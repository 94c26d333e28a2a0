package com.fenneLin.baidupcs;

import com.fenneLin.http.HttpRequest;

/**
 * A cloud file downloaded into localePath + ".tmp"; completeSize bytes of it are already there.
 */
public class DownLoadFileTask {
	public String remotePath;
	public String localePath;
	/**
	 * The length of the .tmp file when the download starts. Progress is added on top of it.
	 */
	public long completeSize;
	public HttpRequest request;

	public DownLoadFileTask(String remotePath, String localePath) {
		this.remotePath = remotePath;
		this.localePath = localePath;
	}
}
