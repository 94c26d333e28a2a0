/*
 * Acts on a resource dialog: button 0 queues the download of task, and any other button installs
 * the file at path according to info.type. Type 1 goes to Config.AddAppTheme, type 3 to
 * Config.AddCustomTheme with the resource's font and background colors, and type 2 to
 * Config.AddReadTtfs; other types do nothing. Each successful install sets STATE_INSTALLED and
 * shows a toast.
 */
package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.download2.DownloadTasks;
import com.fenneLin.resstore.ResMeta;
import com.fenneLin.resstore.ResStoreManager;

final class ThemeInstallCallback implements ButtonClickListener
{
	private final ResMeta.MResInfo info;
	final ExtraReader reader;
	private final DownloadRecord task;
	private final String path;
	ThemeInstallCallback(ExtraReader reader, DownloadRecord task, String path, ResMeta.MResInfo info)
	{
		this.reader = reader;
		this.task = task;
		this.path = path;
		this.info = info;
	}
	@Override
	public final void onSelected(int btn_id)
	{
		if(btn_id == 0)
		{
			// The size of the partial file is copied into the task before queueing.
			task.downloadedSize = (int) ExtraReader.fileSize(path+".tmp");
			// enqueueDownload is tried first, and when it succeeds the task is restarted.
			// startDownload is tried only when enqueueDownload fails, and only that path reports a
			// resource stat. If both return false, a toast is shown.
			if(DownloadTasks.enqueueDownload(task))
			{
				DownloadTasks.restartDownload(task);
				reader.setResourceState(info,ResMeta.MResInfo.STATE_DOWNLOADING);
			}
			else if(DownloadTasks.startDownload(task))
			{
				reader.setResourceState(info,ResMeta.MResInfo.STATE_DOWNLOADING);
				ResStoreManager.reportResourceStat(info.type, info.id);
			}
			else
				(Toast.makeText(reader, "任务已存在于下载队列中", Toast.LENGTH_SHORT)).show();
		}
		else
		{
			if(info.type == 1)
			{
				if(Config.AddAppTheme(path, info.id, info.fileMd5)!=null)
				{
					(Toast.makeText(reader, "成功安装皮肤包", Toast.LENGTH_SHORT)).show();
					reader.setResourceState(info, ResMeta.MResInfo.STATE_INSTALLED);
				}
				else
					(Toast.makeText(reader, "皮肤版本过低, 无法安装皮肤包", Toast.LENGTH_SHORT)).show();
			}
			else if(info.type == 3)
			{
				if(Config.AddCustomTheme(info.themeFontColor,info.bgColor,false,0,path,info.title))
				{
					(Toast.makeText(reader, "已添加到阅读主题库", Toast.LENGTH_SHORT)).show();
					reader.setResourceState(info, ResMeta.MResInfo.STATE_INSTALLED);
				}
			}
			else if(info.type == 2)
			{
				if(Config.AddReadTtfs(info.title,path))
				{
					(Toast.makeText(reader, "已添加到阅读字体库", Toast.LENGTH_SHORT)).show();
					reader.setResourceState(info, ResMeta.MResInfo.STATE_INSTALLED);
				}
			}
		}
	}
}
