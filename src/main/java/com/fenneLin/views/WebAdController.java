/*
 * Coordinates web-page ads that are drawn onto a book page's canvas. loadAd stores the book and
 * page query and asks an AdPushManager for ads. The first onAdsChanged builds one WebAdSession
 * around an off-screen GameWebView. tryShowAd hands the current AdItem to that session once a
 * frequency threshold is met. canShowAd decides whether a ready ad may be displayed, drawAd paints
 * it, and filterTouchEvent routes touches through the session while interception is on.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenneLin.ad.AdPushManager;
import com.fenneLin.config.Config;

public final class WebAdController implements com.fenneLin.ad.AdListener
{
    private Context context;
    private long bookId;
    private int bookOrigin;
    private String bookName;
    private String bookAuthor;
    private int pageIndex;
    private int viewWidth;
    private int viewHeight;
    
    int offsetX;
    int offsetY;
    int touchSlop;
    
    private com.fenneLin.ad.AdPushManager adRequest;
    /**
     * Created lazily by onAdsChanged and kept afterwards; recycle and reset only clear its state,
     * so each use null-checks it.
     */
    private WebAdSession adView = null;
    
    public WebAdController(Context context, int w, int h, int ox, int oy)
    {
        this.context = context;
        this.viewWidth = w;
        this.viewHeight = h;
        
        this.offsetX = ox;
        this.offsetY = oy;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }
    
    private void reload()
    {
        if (adView != null)
            adView.reload();
    }
    
    /**
     * May return null when the web view consumed the event, or a synthetic down event. Every
     * ACTION_DOWN first clears the session's drag tracking, even when interception is off.
     */
    public final MotionEvent filterTouchEvent(MotionEvent event)
    {
        MotionEvent newEvent = event;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && adView != null)
        {
            adView.resetTouchState();
        }
        if (adView != null && adView.interceptTouch)
            newEvent = adView.handleTouch(event);
        
        return newEvent;
    }
    
    @Override
    public final void onAdsChanged()
    {
        // Only the first notification builds the session. The web view is measured and laid out by
        // hand at exactly viewWidth by viewHeight, because nothing here adds it to a layout.
        if (adView == null)
        {
            adView = new WebAdSession(this);
            adView.webView = new GameWebView(context);
            adView.webView.SetListener(adView);
            adView.webView.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY));
            adView.webView.layout(0, 0, viewWidth, viewHeight);
            adView.timerStarted = false;
            adView.regionsParsed = false;
            adView.awaitingAd = false;
            adView.readyToShow = false;
            adView.interceptTouch = false;
            adView.adShown = false;
            adView.startTime = 0;
        }
    }
    
    public final void setOffset(int ox, int oy)
    {
        this.offsetX = ox;
        this.offsetY = oy;
        if (adView != null)
            this.reload();
    }
    
    /**
     * With forceReload the query is replaced, and a fresh manager is created after recycle drops
     * the old one. Without it, the query stored by the last forced call is requested again.
     */
    public final void loadAd(long bookId, int bookOrigin, String bookName, String bookAuthor, int pageIndex, boolean forceReload)
    {
        if (forceReload)
        {
            this.bookId = bookId;
            this.bookOrigin = bookOrigin;
            this.bookName = bookName;
            this.bookAuthor = bookAuthor;
            this.pageIndex = pageIndex;
            recycle();
            adRequest = new AdPushManager(this);
        }
        adRequest.requestAds(this.bookId, this.bookOrigin, this.bookName, this.bookAuthor, this.pageIndex);
    }
    
    public final void drawAd(Canvas canvas)
    {
        if (adView != null && adView.isReady())
        {
            // Shifts the canvas by the view height minus the scaled content height so the page
            // bottom meets the view bottom, e.g. 800 - 500 * 1.5 = 50.
            canvas.translate(0, (adView.webView.getHeight() - adView.webView.getContentHeight() * adView.webView.getScale()));
            adView.webView.draw(canvas);
            if (Config.ReaderSec.iNightmode)
                canvas.drawColor(0x7f000000);
            
            // The page is told about the show only on the first draw after each load, because
            // loadAd, reload and reset clear adShown.
            if (!adView.adShown)
            {
                adView.adShown = true;
                adView.webView.NotifyAdShow();
            }
        }
    }
    
    public final void setTouchEnabled(boolean enabled)
    {
        if (adView != null)
            adView.interceptTouch = enabled;
    }
    
    public final boolean isTouchEnabled()
    {
        return adView != null && adView.interceptTouch;
    }
    
    public final boolean isAdShown()
    {
        return adView != null && adView.adShown;
    }
    
    /**
     * A ready ad older than iAdValidTime milliseconds is reset and not shown. For freType 0,
     * adFrequency must reach the ad's frequency; other types also need isShowRequest, and relative
     * must reach it. E.g. frequency 8 needs a value of 8 or more.
     */
    public final boolean canShowAd(boolean isShowRequest, int relative, int adFrequency)
    {
        boolean bShow = false;
        if (adView != null && adView.readyToShow)
        {
            if (System.currentTimeMillis()-adView.startTime > com.fenneLin.config.OnlineParams.iAdValidTime)
            {
                adView.reset();
            }
            else
            {
                if (adView.adInfo.freType == 0)
                {
                    if (adFrequency >= adView.adInfo.frequency)
                        bShow = true;
                }
                else
                {
                    if (isShowRequest && relative >= adView.adInfo.frequency)
                        bShow = true;
                }
            }
        }
        return bShow;
    }

    public final void recycle()
    {
        if (adRequest != null)
        {
            adRequest.reset();
            adRequest = null;
        }
        if (adView != null)
            adView.reset();
    }
    
    /**
     * Loads only when a manager and a session exist, nothing is loading and no ad is ready; with
     * no current item, ads are requested again. Loading starts before canShowAd's threshold:
     * freType 0 needs adFrequency >= frequency - 5, so frequency 8 loads at 3, and other types
     * need relative >= frequency - 1.
     */
    public final void tryShowAd(int relative, int adFrequency)
    {
        if (adRequest != null && adView != null && !adView.awaitingAd && !adView.isReady())
        {
            com.fenneLin.ad.AdItem adItem = adRequest.getCurrent();
            if (adItem == null)
            {
                loadAd(bookId, bookOrigin, bookName, bookAuthor, pageIndex, false);
            }
            else
            {
                switch (adItem.freType)
                {
                case 0:
                    if (adFrequency >= adItem.frequency-5)
                    {
                        adRequest.getNext();
                        adView.loadAd(adItem);
                    }
                    break;
                default:
                    if (relative >= adItem.frequency - 1)
                    {
                        adRequest.getNext();
                        adView.loadAd(adItem);
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Re-measures the web view at the new size and reloads the page, which clears the parsed
     * regions and timers so they are rebuilt.
     */
    public final void resize(int width, int height)
    {
        this.viewWidth = width;
        this.viewHeight = height;
        if (adView != null)
        {
            adView.webView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            adView.webView.layout(0, 0, width, height);
            reload();
        }
    }
    
    public final void reset()
    {
        if (adView != null)
            adView.reset();
    }
}
