package com.fenneLin.activityComm;

import android.widget.Toast;

import com.fenneLin.util.DebugLog;

/**
 * Init callback for the iflytek speech engine.
 */
final class SpeechInitListener implements com.iflytek.cloud.InitListener
{
	final ReaderPopup owner;
	
    SpeechInitListener(ReaderPopup parent)
    {
    	owner = parent;
    }

    @Override
    public void onInit(int errcode)
    {
        DebugLog.logWithCaller((new StringBuilder("xunfei InitListener init() code = ")).append(errcode).toString());
        owner.loadVoices();
        // With no voice of its own to pick, loadVoices has handed reading to the system engine,
        // which starts speaking from its own init.
        if (owner.xunfei == null)
            return;
        // Zero means success. Any other code releases the synthesizer and switches to the default
        // voice, mode 0.
        if (errcode == 0)
        {
            owner.startXunfeiSpeaking();
            owner.active = true;
        }
        else
        {
            owner.xunfei.release();
            owner.xunfei = null;
            Toast.makeText(owner.reader, "语记初始化失败\n为您切换到默认语音", Toast.LENGTH_SHORT).show();
            owner.setEngineType(0);
        }
    }
}
