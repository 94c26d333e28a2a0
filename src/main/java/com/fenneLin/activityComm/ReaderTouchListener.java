/*
 * Touch listener for the reader that acts only on finger release. Taps on the left 60% of the view
 * width, outside read mode 4, switch to full screen. Unless the comment prompt is shown instead,
 * they also open a progress jump dialog wired to ProgressJumpClick. Taps further right reset the
 * seek progress.
 */
package com.fenneLin.activityComm;

import android.text.InputFilter;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.EditText;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.misc.ReaderPromptManager;
import com.fenneLin.pagination.DownloadState;
import com.fenneLin.views.AutoSkinButton;

import java.math.BigDecimal;

/*
*OnTouchListener
*Reader的Touch事件
 */
final class ReaderTouchListener implements OnTouchListener {
	ReaderTouchListener(TextReader reader) {
		this.reader = reader;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// x is the tap position as a fraction of the view width: 300 on a 600-wide view gives
			// 0.5, which falls in the left zone.
			float x = event.getX()/(float)(v.getWidth());
			if (x < 0.6f) {
				if (reader.readMode != 4) {
					reader.toggleFullScreen2(true);
					if (!ReaderPromptManager.getInstance().showCommentPrompt("想要此功能的肯定不是一般人，好评一下，您就可以成为拥有特殊神功的神人", reader)) {
						AnimatedDialog mDialog = ReaderDialog.showWithLayout(reader, R.layout.dialog_progress_jump, false).setButtonTexts(null, null).setCancelable(Config.ReaderSec.iFullScreen).setCanceledOnTouchOutside(true).clearContentPadding().getDialog();
						DownloadState m = TextReader.getCurrentPageInfo(reader, new Object[0]);
						BigDecimal bd = new BigDecimal(m.progress);
						// The hint shows the current progress rounded half up to two places, so
						// 37.456 shows as 37.46%. Input is capped at five characters.
						String sProgress = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();				
						EditText editText = (EditText)mDialog.findViewById(R.id.pp_progress_jump);
						editText.requestFocus();
						editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
						editText.setHint(String.format("%s%%", sProgress));
						editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
						mDialog.showSoftInput(editText);
						AutoSkinButton button = (AutoSkinButton)mDialog.findViewById(R.id.btn_ppj_jump);
						button.setText("跳转");														
						button.setOnClickListener(new ProgressJumpClick(this, editText));
					}
				}
			}else {
				TextReader.resetSeekProgress(reader);
			}
		}
		// Returning true for every event, the down event included, keeps the rest of the gesture,
		// and so the release, coming to this listener.
		return true;
	}
	
	final TextReader reader;
}
