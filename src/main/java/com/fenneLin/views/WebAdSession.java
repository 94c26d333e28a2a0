/*
 * Loads one ad page into a GameWebView and tracks whether it is ready to draw. loadAd and reload
 * start a load with awaitingAd set and a 20 s timeout. The web view's listener calls
 * onRegionsReceived and startTimeout: the first to arrive arms a 40 s timeout, and the second arms
 * a 100 ms message that sets readyToShow. A timeout or a region parse failure clears the flags and
 * asks the controller for another ad. handleTouch forwards taps that begin in a click region to
 * the web view and returns drags to the caller.
 */
package com.fenneLin.views;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.fenneLin.config.Config;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class WebAdSession implements AdStateListener
{
    final WebAdController owner;
    public GameWebView webView;
    public com.fenneLin.ad.AdItem adInfo;
    
    /**
     * isReady needs timerStarted and regionsParsed with awaitingAd cleared; readyToShow is set
     * only by the 100 ms message.
     */
    public boolean timerStarted;
    public boolean regionsParsed;
    public boolean awaitingAd;
    public boolean readyToShow;
    public boolean adShown;
    public boolean interceptTouch;
    public long startTime;
    
    public List<RectF> clickRegions;
    
    private PointF downPoint;
    /**
     * Largest distance moved since a down inside a click region; Integer.MAX_VALUE means no
     * gesture is being forwarded.
     */
    private int moveDistance;
    private Handler handler;
    
    public WebAdSession(WebAdController owner)
    {
        this.owner = owner;
        handler = new AdTimeoutHandler(this);
        clickRegions = new ArrayList<RectF>();
        
        downPoint = new PointF();
        moveDistance = Integer.MAX_VALUE;
    }
    
    public final void loadAd(com.fenneLin.ad.AdItem adInfo)
    {
        // Drops pending messages from an earlier load so they cannot abandon or complete this one.
        handler.removeCallbacksAndMessages(null);

        webView.stopLoading();
        webView.clearCache(true);
        webView.clearHistory();
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://ad.novelapp.example/api/ad/").append(adInfo.adId).append(Config.ReaderSec.iNightmode ? "?night=1" : "?night=0");
        urlBuilder.append("&publish_id=").append(adInfo.publishId);
        // A positive book id sends id and origin; otherwise the name, and the author when
        // non-empty, are URL-encoded.
        if (adInfo.query.bookId > 0)
        {
            urlBuilder.append("&book_id=").append(adInfo.query.bookId);
            urlBuilder.append("&book_origin=").append(adInfo.query.origin);
        }
        else
        {
            urlBuilder.append("&book_name=").append(URLEncoder.encode(adInfo.query.bookName));
            if (com.fenneLin.util.StringUtils.isNotEmpty(adInfo.query.author))
                urlBuilder.append("&book_author=").append(URLEncoder.encode(adInfo.query.author));
        }
        webView.loadUrl(com.fenneLin.http.HttpRequest.rewriteUrl(urlBuilder.toString()));
        this.adInfo = adInfo;
        clickRegions.clear();
        timerStarted = false;
        regionsParsed = false;
        awaitingAd = true;
        readyToShow = false;
        interceptTouch = false;
        adShown = false;
        startTime = System.currentTimeMillis();
        // If neither the regions nor the page timer arrive within 20 seconds, code 3 abandons this
        // ad.
        handler.sendEmptyMessageDelayed(3, 20000);
    }
    
    /**
     * Returns null when the web view took the event, a synthetic ACTION_DOWN at the original point
     * once a forwarded gesture becomes a drag, and otherwise the event unchanged.
     */
    public final MotionEvent handleTouch(MotionEvent event)
    {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            // pass the touch to the web view only when it starts in a click region
            boolean bInRegion = false;
            moveDistance = Integer.MAX_VALUE;
            for (int i = 0; i < clickRegions.size(); i++)
            {
                if (clickRegions.get(i).contains(event.getX(), event.getY()))
                {
                    bInRegion = true;
                    break;
                }
            }
            if (bInRegion)
            {
                moveDistance = 0;
                downPoint.set(event.getX(), event.getY());
                webView.dispatchTouchEvent(event);
                return null;
            }
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
        {
            // Within touch slop, moves go to the web view. The distance from the down point only
            // grows: with slop 8, a move 6 px away is forwarded and one 10 px away is not.
            if (moveDistance <= owner.touchSlop)
            {
                int distance = (int)Math.sqrt(Math.pow(event.getX()-downPoint.x, 2)+Math.pow(event.getY()-downPoint.y, 2));
                if (distance > moveDistance)
                    moveDistance = distance;
                if (moveDistance <= owner.touchSlop)
                {
                    webView.dispatchTouchEvent(event);
                    return null;
                }
            }
            // The first move past slop returns a copy rewritten as a down at the original point
            // and stops forwarding, so later moves pass through unchanged.
            if (moveDistance < Integer.MAX_VALUE)
            {
                MotionEvent downEvent = MotionEvent.obtain(event);
                downEvent.setAction(MotionEvent.ACTION_DOWN);
                downEvent.setLocation(downPoint.x, downPoint.y);
                
                moveDistance = Integer.MAX_VALUE;
                return downEvent;
            }
        }
        else if (event.getActionMasked() == MotionEvent.ACTION_UP)
        {
            // An up within slop finishes the tap in the web view; ups of unforwarded gestures,
            // where moveDistance is Integer.MAX_VALUE, pass through unchanged.
            if (moveDistance > owner.touchSlop)
            {
                if (moveDistance < Integer.MAX_VALUE)
                {
                    MotionEvent downEvent = MotionEvent.obtain(event);
                    downEvent.setAction(MotionEvent.ACTION_DOWN);
                    downEvent.setLocation(downPoint.x, downPoint.y);
                    
                    moveDistance = Integer.MAX_VALUE;
                    return downEvent;
                }
            }
            else
            {
                webView.dispatchTouchEvent(event);
                return null;
            }
        }
        return event;
    }
    
    @Override
    public final void onRegionsReceived(String regions)
    {
        // Regions are accepted once per load and only while it is awaited; both the 20 s and any
        // 40 s timeouts are cancelled before parsing.
        if (!regionsParsed && awaitingAd)
        {
            handler.removeMessages(3);
            handler.removeMessages(0);
            
            try
            {
                float scale = webView.getScale();
                
                clickRegions.clear();
                JsonArray jsonArray = new JsonArray(regions);
                for (int i = 0; i < jsonArray.length(); ++i)
                {
                    JsonObject2 jsonRegion = jsonArray.getObject(i);
                    RectF regionRect = new RectF();
                    regionRect.top = jsonRegion.getNumber("top")*scale;
                    regionRect.left = jsonRegion.getNumber("left")*scale;
                    regionRect.bottom = jsonRegion.getNumber("bottom")*scale;
                    regionRect.right = jsonRegion.getNumber("right")*scale;
                    clickRegions.add(regionRect);
                }
                regionsParsed = true;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            
            
            if (regionsParsed)
            {
                // If the page timer has already started, this is the second signal and readiness
                // follows in 100 ms; otherwise a 40 s code 0 timeout waits for it.
                if (timerStarted)
                {
                    handler.sendEmptyMessageDelayed(100, 100);
                }
                else
                {
                    Message msgShow = Message.obtain();
                    msgShow.what = 0;
                    msgShow.arg1 = 0;
                    handler.sendMessageDelayed(msgShow, 40000);
                }
            }
            else
            {
                // Unparseable regions abandon this ad and ask the controller for the next one with
                // Integer.MAX_VALUE counters.
                this.awaitingAd = false;
                owner.tryShowAd(Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
        }
    }
    
    public final void resetTouchState()
    {
        this.moveDistance = Integer.MAX_VALUE;
    }
    
    public final boolean isReady()
    {
        return (!awaitingAd && timerStarted && regionsParsed);
    }
    
    @Override
    public final void startTimeout()
    {
        // Mirrors onRegionsReceived: only the first call per awaited load counts, and already
        // parsed regions pick the 100 ms ready message over the 40 s timeout.
        if (!timerStarted && awaitingAd)
        {
            handler.removeMessages(3);
            handler.removeMessages(0);
            
            timerStarted = true;
            if (regionsParsed)
            {
                handler.sendEmptyMessageDelayed(100, 100);
            }
            else
            {
                Message msgShow = Message.obtain();
                msgShow.what = 0;
                msgShow.arg1 = 1;
                handler.sendMessageDelayed(msgShow, 40000);
            }
        }
    }
    
    public final void reload()
    {
        handler.removeCallbacksAndMessages(null);
        // Reloads the last page by its original URL with the same state reset and 20 s timeout as
        // loadAd; with no URL, only pending messages are cancelled.
        String url = webView.getOriginalUrl();
        if (com.fenneLin.util.StringUtils.isNotEmpty(url))
        {
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearHistory();
            webView.loadUrl(url);
            timerStarted = false;
            regionsParsed = false;
            awaitingAd = true;
            readyToShow = false;
            interceptTouch = false;
            adShown = false;
            startTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(3, 20000);
        }
    }
    
    /**
     * Returns the session to idle with no messages pending, every flag cleared, adInfo dropped and
     * the web view stopped and cleared; the web view itself is kept.
     */
    public final void reset()
    {
        handler.removeCallbacksAndMessages(null);
        timerStarted = false;
        regionsParsed = false;
        awaitingAd = false;
        readyToShow = false;
        interceptTouch = false;
        adShown = false;
        startTime = 0;
        clickRegions.clear();
        webView.stopLoading();
        webView.clearCache(true);
        webView.clearHistory();
        adInfo = null;
    }
    
    @Override
    final public int getOffsetY()
    {
        return owner.offsetY;
    }
    
    @Override
    final public int getOffsetX()
    {
        return owner.offsetX;
    }
}
