/*
 * Adds nothing, so every WebChromeClient callback keeps its default behavior.
 */
package com.fenneLin.views;

import android.webkit.WebChromeClient;

public class WebChromeClientStub extends WebChromeClient
{
    public WebChromeClientStub()
    {
        super();
    }
}
