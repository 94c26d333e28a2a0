/*
 * Per-download state shared by DownloadService and DownloadHandler; the handler reads filePath,
 * notifyId, notification, size, and pointsTask with type to report completion.
 */
package com.fenneLin.activityComm;

import android.app.Notification;

import com.fenneLin.entity.PointsTask;

final class DownloadTask
{
	public String url;
	public String title;
	public String filePath;
	public long size;
	public boolean finished;
	public int notifyId;
	public PointsTask pointsTask;
	public String type;
	Notification notification;
	final DownloadService service;
	DownloadTask(DownloadService service)
	{
		this.service = service;
	}
}
