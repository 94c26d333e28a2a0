/*
 * Turns search status codes sent to fileman into feedback. Codes 0 (no match), 1 (bad regular
 * expression) and 4 (cancelled) each show a short toast. Code 2 opens FileSearchResult with
 * fileman's groupId, and other codes are ignored.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;

final class FilemanMessageHandler extends Handler {
	final Fileman fileman;
	FilemanMessageHandler(Fileman _fileman){super();fileman=_fileman;}
	@Override
    public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
            Toast.makeText(fileman, "搜索完成"+",找不到符合的文件", Toast.LENGTH_SHORT).show();
			break;
		case 1:
            Toast.makeText(fileman, "正则表达式语法错误", Toast.LENGTH_SHORT).show();
			break;
		case 2:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("default_intent_key", fileman.groupId);
			ActivityStack.getInstance().startTopActivityOfClass(FileSearchResult.class, bundle);
		}
			break;
		case 4:
	        Toast.makeText(fileman, "搜索已取消", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
