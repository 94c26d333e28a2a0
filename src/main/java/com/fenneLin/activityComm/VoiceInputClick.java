/*
 * Voice button handler that launches an external voice-input activity by its action string and
 * expects the result under request code 202.
 */
package com.fenneLin.activityComm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.fenneLin.speech.FilePicker;

/*
*OnClick
*语音按钮点击回调
 */
final class VoiceInputClick implements OnClickListener {
	VoiceInputClick(TextReader reader) {
		this.reader = reader;
	}
	@Override
	public final void onClick(View v) {
		try {
			Intent i = new Intent();
			i.setAction("com.iflytek.speech.action.voiceinput");
			i.putExtra("params", "caller.appid=APP_ID_PLACEHOLDER,asr_ptt=0");
			i.putExtra("vad_eos", "1000");
			i.putExtra("title_done", "确定");
			i.putExtra("title_cancel", "取消");
			reader.startActivityForResult(i, 202);
		} catch (ActivityNotFoundException ex) {
			FilePicker.showDownloadDialog(reader);
		} catch (Exception ex2) {
		}	
	}
	final TextReader reader;
}
