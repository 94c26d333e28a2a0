/*
 * Handles a choice from a two-button dialog. Index 0 hands apkFile to the system package
 * installer, but only when installed is true. Any other index makes sure the speech utility
 * exists, reads its component download URL, and starts DownloadService with a title, that URL, a
 * continue flag and a target folder under AppPaths.rootDir.
 */
package com.fenneLin.speech;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenneLin.activityComm.DownloadService;
import com.fenneLin.application.MyApplication;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.util.AppPaths;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;

final class InstallChoiceListener implements ButtonClickListener{
	private final boolean installed;
	private final File apkFile; 
	private final Activity activity;
	
	
	InstallChoiceListener(boolean installed,File apkFile,Activity activity){
		this.installed=installed;
		this.apkFile=apkFile;
		this.activity=activity;
	}
	@Override
	public final void onSelected(int index) {
		// When installed is false, choosing index 0 does nothing at all.
		if(index==0){
			if(installed){
				Uri uri=Uri.fromFile(apkFile);
				Intent intent=new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				// The installer is launched as a new task, apart from the calling activity's back
				// stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		}else{
			if(SpeechUtility.getUtility()==null){
				SpeechUtility.createUtility(MyApplication.getInstance(), "appid=YOUR_IFLYTEK_APPID,engine_mode=plus");
			}
			Intent intent=new Intent(activity,DownloadService.class);
			String downloadUrl=SpeechUtility.getUtility().getComponentUrl();
			intent.putExtra("title", "讯飞语记");
			intent.putExtra("downurl", downloadUrl);
			// Download continuation is asked for exactly when installed is false.
			intent.putExtra("continuedown", !installed);
			intent.putExtra("path", AppPaths.rootDir+"/.iBook_tmp123/apks/");
			activity.startService(intent);
		}
		
	}
	
}
