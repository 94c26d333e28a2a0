/*
 * Launches an external speech-input screen through an intent action and, when no installed app
 * handles that action, shows a dialog asking the user to install or download the provider's
 * package. The dialog first checks whether a downloaded package file already exists, sets its
 * button labels from that, and passes the file and that flag to a listener that handles the
 * choice.
 */
package com.fenneLin.speech;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.fenneLin.activityComm.DownloadService;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.util.AppPaths;

import java.io.File;

public final class FilePicker {
	public static void showDownloadDialog(final Activity activity){
		final String apkPath=DownloadService.getDownloadedFilePath(AppPaths.rootDir+"/.iBook_tmp123/apks/", "讯飞语记");
		File file=new File(apkPath);
		final boolean exists=file.exists();
		ReaderDialog.showDefault(activity, true)
				.setTitle("本服务由\"讯飞语记\"提供语音支持，请先下载安装。书海完美支持讯飞语记朗读，超10种高品音质供选择，还支持特色方言朗读哦~")
				.setButtonTexts(exists?"安装":"", exists?"重新下载":"马上去下载体验",new String[0])
				.setListener(new InstallChoiceListener(exists, file, activity));
	}
	
	public static void startVoiceInput(Activity activity,int requestCode){
		try{
			Intent intent = new Intent();
			intent.setAction("com.iflytek.speech.action.voiceinput");
			//以下是加入一些讯飞的参数设置，具体参数设置可以参考开发者手册
			intent.putExtra("params", "caller.appid=YOUR_IFLYTEK_APPID,asr_ptt=0");
			intent.putExtra("vad_eos", "1000");//说话停顿超过该时间即认为语音输入完毕
			intent.putExtra("title_done", "确定");//确认按钮上的文字
			intent.putExtra("title_cancel", "取消");//取消按钮上的文字
			// The caller's onActivityResult receives this requestCode when the input activity
			// finishes.
			activity.startActivityForResult(intent, requestCode);
		}catch(ActivityNotFoundException e){
			// No installed app handles the action, so the install dialog is shown instead.
			showDownloadDialog(activity);
		}catch(Exception e){}
	}
}
