/*
 * Applies a voice picked from the list, and picking the current index does nothing. Index 0
 * switches to engine mode 0. Any other index stores that voice's name from the popup's voice list
 * and switches to mode 2.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnAdapterItemListener;
import com.free.xsw.reader.R;

final class VoiceSelectListener implements OnAdapterItemListener {
	final ReaderPopup popup;

	VoiceSelectListener(ReaderPopup readerPopup) {
		this.popup = readerPopup;
	}

	@Override
	public final void onItemPicked(MyAdapterView<?> adapter, int i) {
		if (this.popup.voiceIndex != i) {
			this.popup.voiceIndex = i;
			int newMode = i == 0 ? 0 : 2;
			if (i == 0) {
				this.popup.switchEngine(newMode);
			} else {
				Config.ReaderSec.iXunfeiTtsVoiceName = this.popup.voices
						.get(i)[1];
				// When switchEngine returns false, the name is sent straight to the xunfei engine
				// with fresh parameters, speaking restarts and the float icon shows pause.
				if (!this.popup.switchEngine(newMode)) {
					this.popup.xunfei.setParams(new com.iflytek.cloud.param.ParamStore());
					this.popup.xunfei.setParameter("voice_name",
							Config.ReaderSec.iXunfeiTtsVoiceName);
					this.popup.startXunfeiSpeaking();
					this.popup.floatIcon.setImageResource(R.drawable.tts_float_pause);
				}
			}
		}
	}
}
