package com.fenneLin.activityComm;

import com.free.xsw.reader.R;
import android.content.Intent;

import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.util.AppPaths;

/**
 * Handles the answer to the popup's speech-engine dialog. Choice 0 without autoDownload starts
 * downloading the component from the SpeechUtility URL. With autoDownload, it instead sets the
 * feedback dialog's engine type and tries to resume reading. Choice -1 only closes the dialog.
 */
final class TtsCheckListener implements ButtonClickListener
{
	private final boolean autoDownload;
	final ReaderPopup owner;
	
    TtsCheckListener(ReaderPopup parent, boolean autodown)
    {
    	owner = parent;
        autoDownload = autodown;
    }

	@Override
	public void onSelected(int which)
	{
		if(which==0)
		{
			if(!autoDownload)
			{
				TextReader.closeFeedbackDialog(owner.reader);
	            // The download service gets a title, the component URL and a temporary apk folder
	            // under the storage root as extras.
	            Intent service = new Intent(owner.reader, DownloadService.class);
	            String url = com.iflytek.cloud.SpeechUtility.getUtility().getComponentUrl();
	            service.putExtra("title", "讯飞语记");
	            service.putExtra("downurl", url);
	            service.putExtra("path", (new StringBuilder(String.valueOf(AppPaths.storageRoot))).append("/.iBook_tmp123/apks/").toString());
	            owner.reader.startService(service);
			}
			else
			{
				owner.reader.feedbackDialog.setEngineType(2);
				// A synthesizer is created only when speaking the segment fails. Otherwise reading
				// resumes at the current segment.
				if(!owner.speakWithXunfei(false))
				{
					owner.xunfei = com.iflytek.cloud.SpeechSynthesizer.createSynthesizer(owner.reader, owner.xunfeiInitListener);
				}
				else
				{
					// On success the float icon switches to the stop image, and the reader's read
					// position is set to the current segment's range.
					owner.floatIcon.setImageResource(R.drawable.ic_menu_stop);
	            	TtsSegment segment = owner.segments.get(owner.segmentIndex);
	            	owner.reader.setReadPosition(segment.offset, segment.end);
				}
			}
		}
		else if(which == -1)
		{
			TextReader.closeFeedbackDialog(owner.reader);
		}
	}
}
