/*
 * Handler that runs a WebAdSession's delayed load messages. Codes 0 and 3 abandon the pending ad
 * and ask the controller to try another one with Integer.MAX_VALUE counters; code 100 completes a
 * successful load.
 */
package com.fenneLin.views;

import android.os.Handler;
import android.os.Message;

final class AdTimeoutHandler extends Handler
{
    final WebAdSession owner;
    AdTimeoutHandler(WebAdSession own)
    {
        owner = own;
    }
    
    @Override
    public final void handleMessage(Message msg)
    {
        if (msg.what == 0)
        {
            owner.timerStarted = false;
            owner.regionsParsed = false;
            owner.awaitingAd = false;
            owner.owner.tryShowAd(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
        else if (msg.what == 3)
        {
            owner.timerStarted = false;
            owner.regionsParsed = false;
            owner.awaitingAd = false;
            owner.owner.tryShowAd(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }
        else if (msg.what == 100)
        {
            // Promotes the session to readyToShow only while the load is still awaited and both
            // the page timer and the click regions have arrived.
            if (owner.awaitingAd && owner.timerStarted && owner.regionsParsed)
            {
                owner.awaitingAd = false;
                owner.readyToShow = true;
            }
        }
    }
}
