/*
 * Runs the fragment's numbered messages on the thread that created the handler. 0 reloads replies,
 * 1 starts a recording, 2 finishes it, 3 shows a countdown number, 4 adds a picture reply and 5
 * hides the record dialog. Other codes are ignored. It holds only the fragment reference and works
 * through the fragment's package-private fields and views.
 */
package com.umeng.fb.conversation;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.umeng.fb.res.StringResIds;
import com.umeng.fb.util.AppUtils;

import java.util.Timer;

final class ReplyHandler extends Handler {
    final FeedbackActivity fragment;

    ReplyHandler(FeedbackActivity activity) {
        fragment = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {

            // refresh replies
            case 0:
                fragment.loadReplies();
                break;
            // record audio start
            case 1:
                // Skips the start when the touch already ended, because onTouch then set recording
                // to true.
                if (!fragment.recording) {
                    fragment.updateRecordHint(AudioState.SlideUpCancel);
                    // new record id
                    fragment.recordId = FeedbackActivity.generateRecordId();
                    // show record dialog
                    fragment. audioDialog.show();
                    // update record state


                    fragment. cancelShown = false;
                    fragment.releaseCancel = false;


                    fragment.sendRefreshMessage();

                    // check record permission
                    if (!AppUtils.hasPermission(fragment.context, android.Manifest.permission.RECORD_AUDIO)) {
                        fragment.updateRecordHint(AudioState.NoRecordPermission);
                        fragment.scheduleDelayedMessage(5);
                    } else {
                        // record permission granted
                        if (!fragment.audioRecorder.start(fragment.recordId)) {
                            fragment.updateRecordHint(AudioState.AudioRecordErr);
                            fragment.scheduleDelayedMessage(5);
                        } else {
                            // count down timer
                            if (fragment. countDownTimer != null) {
                                fragment.    countDownTimer.cancel();
                            }


                            fragment.countDownTimer = new Timer();
                            fragment.countDownTimer.schedule(new CountdownTask(fragment),
                                    51000L, 1000L);
                        }
                    }
                    // Set even after a failure, so the following Up or Cancel goes through
                    // finishRecording.
                    fragment.recording = true;
                }
                break;
            case 2:

                // finish recording
                fragment.  finishRecording();
                break;
            case 5:
                // hide record dialog
                fragment.  hideRecordDialog();
                break;
            case 4:
                // picture reply
                fragment.conversation.addReply("", (String) msg.obj, "image_reply", -1f);
                fragment. loadReplies();
                break;
            case 3:







                fragment. countDownView.setVisibility(View.GONE);
                fragment.    countTextView.setVisibility(View.VISIBLE);
                fragment.  countTextView.setText(msg.arg1 + "");

                fragment.countDownTagText.setText(fragment.getResources().getString(StringResIds.getCountDownHint(fragment.context)));
                break;
        }
    }
}
