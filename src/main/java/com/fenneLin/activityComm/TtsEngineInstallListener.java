/*
 * On choice 0 from the engine-install dialog, starts DownloadService with a title, a fixed
 * download address and a temporary apk folder under the storage root. Other choices do nothing.
 */
package com.fenneLin.activityComm;

import android.content.Intent;

import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.util.AppPaths;

final class TtsEngineInstallListener implements ButtonClickListener
{
	final ReaderPopup owner;
	
    TtsEngineInstallListener(ReaderPopup parent)
    {
    	owner = parent;
    }
    
	@Override
	public void onSelected(int which)
	{
		if(which==0)
		{
			Intent service = new Intent(owner.reader, DownloadService.class);
            service.putExtra("title", "eyes-free语音引擎");
            service.putExtra("downurl", "https://eyes-free.googlecode.com/files/tts_3.1_market.apk");
            service.putExtra("path", (new StringBuilder(String.valueOf(AppPaths.storageRoot))).append("/.iBook_tmp123/apks/").toString());
            owner.reader.startService(service);
		}
	}
}
