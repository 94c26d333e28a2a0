/*
 * Processes DownloadService results: what 0 is a finished download, 1 a failure, 2 a delayed stop
 * check. Cases 0 and 1 decrement pendingCount and drop the task from Config's saved list; once
 * none remain, the list is cleared and a stop check is posted 5 seconds later. That check stops
 * the service only if pendingCount is still at or below zero, so a download queued meanwhile keeps
 * it running.
 */
package com.fenneLin.activityComm;

import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenneLin.config.Config;
import com.fenneLin.entity.PointsTask;

import java.io.File;

final class DownloadHandler extends Handler {
	final DownloadService service;
	DownloadHandler(DownloadService service)
	{
		this.service = service;
	}
	@Override
    public void handleMessage(android.os.Message msg) {
		DownloadTask task = (DownloadTask)msg.obj;
		switch (msg.what){
		case 0:{
			//完成
			service.notificationManager.cancel(task.notifyId);
			// A .ttf file only gets a toast saying the font loads when reading; any other file
			// goes to the package installer view intent, which needs FLAG_ACTIVITY_NEW_TASK
			// because a service starts it.
			if (task.filePath.toLowerCase().endsWith(".ttf"))
				Toast.makeText(service, "字体下载完成，阅读时自动加载", Toast.LENGTH_SHORT).show();
			else{
				//安装
				Uri uri = Uri.fromFile(new File(task.filePath));
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri,"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				service.startActivity(intent);
			}
			if (task.pointsTask != null) {
				// Type "0" reports the quest result at once; other types cache the record with a
				// timestamp, keeping complete at 1 when the stored record already had it.
				if ("0".equalsIgnoreCase(task.type))
					DownloadService.reportTaskResult(service, (String)task.pointsTask.iParamsMap.get("action"), (Long)task.pointsTask.iParamsMap.get("questId"));
				else{
					PointsTask temp = new PointsTask();
					temp.iParamsMap.put("questId",task.pointsTask.iParamsMap.get("questId"));
					if (Config.GetTaskRecord(temp) && (Integer)temp.iParamsMap.get("complete") == 1)
						task.pointsTask.iParamsMap.put("complete", 1);
					task.pointsTask.iParamsMap.put("params3", String.valueOf(System.currentTimeMillis()));
					Config.CacheTaskRecord(task.pointsTask);
				}
			}
			if (task.size > 0)
				DownloadService.updateTotalSize(service, task.size);
			service.pendingCount --;
			Config.RemoveDownloadTask(task.filePath);
			if(service.pendingCount <= 0){
				Config.DeleteDownloadTask();
				this.sendEmptyMessageDelayed(2, 5000);
			}
		}
		break;
		case 1:{
			//失败
			task.notification.flags = Notification.FLAG_AUTO_CANCEL;
			task.notification.defaults = Notification.DEFAULT_SOUND;
			task.notification = Notification.Builder.recoverBuilder(service, task.notification).setContentTitle(task.title).setContentText("下载失败").setContentIntent(service.defaultTitle).build();
			service.notificationManager.notify(task.notifyId, task.notification);
			service.pendingCount --;
			Config.RemoveDownloadTask(task.filePath);
			if(service.pendingCount <= 0){
				Config.DeleteDownloadTask();
				this.sendEmptyMessageDelayed(2, 5000);
			}
		}
		break;
		case 2:{
			//停止service
			if(service.pendingCount <= 0){
				Config.DeleteDownloadTask();
				service.stopSelf();
			}
		}
		break;
		}
	}
}
