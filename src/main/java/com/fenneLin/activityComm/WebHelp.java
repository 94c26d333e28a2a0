/*
 * Shows help pages in an embedded web browser fragment under a skinned title bar with back and
 * forward buttons. onCreate takes a URL from the intent, or the built-in help address when none is
 * given, appends the current night mode value, and passes the result to the fragment as its "url"
 * argument. The back and forward clicks and the hardware back key all act on the fragment's
 * browsing history.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

public class WebHelp extends BaseFragmentActivity implements View.OnClickListener{
    private WebBrowserFragment helpFragment;
    private ImageView prevButton,nextButton;
    /**
     * Ends with an open nightmode query parameter; the night mode value is appended to whichever
     * URL is chosen, including one from the intent.
     */
    private String defaultUrl = "http://www.readerhelp.example/index/help/list.htm?nightmode=";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_help);
        AlignedTextView tView = (AlignedTextView) findViewById(R.id.webhelp_dlg_topbar_text);
        tView.disableTags();
        tView.setLayoutMode(2);
        tView.setRichText("使用帮助");
        String url = getIntent().getStringExtra("default_intent_key");
        if (null==url)  url = defaultUrl;
        prevButton = (ImageView) findViewById(R.id.webhelp_dlg_topbar_left);
        prevButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.webhelp_dlg_topbar_right);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(this);
        
        // Must run after both buttons are looked up, because onSetup restyles them and would throw
        // a NullPointerException on null fields.
        onSetup();
        StringBuilder sb = new StringBuilder(url);
        sb.append(Config.ReaderSec.iNightmode);
        helpFragment = (WebBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.webhelp_dlg_contentframe);
        // After a configuration change the fragment manager restores the fragment in the content
        // frame, so a new one is created and added only on first launch; a restored fragment keeps
        // its original url argument.
        if (helpFragment == null) {
            helpFragment = new WebBrowserFragment();
            Bundle param = new Bundle();
            param.putString("url", sb.toString());
            helpFragment.setArguments(param);
            getSupportFragmentManager().beginTransaction().add(R.id.webhelp_dlg_contentframe,helpFragment).commit();
        }
    }
    @Override
    public final void onSetup() {
    	View titlebar = findViewById(R.id.webhelp_dlg_topbar);
        titlebar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.top_bar_bg, new int[0]));
        AlignedTextView tView = (AlignedTextView) titlebar.findViewById(R.id.webhelp_dlg_topbar_text);
        tView.setTextColor(SkinManager.getInstance().colors[0].iValue);
        prevButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha, new int[]{0}));
        prevButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.top_bar_back, new int[0]));
		nextButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha, new int[]{0}));
		nextButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.top_bar_forword, new int[0]));
    }
    @Override
    public void onClick(View v) {
        if(v==prevButton)  helpFragment.handleBack(true);
        else if (v==nextButton){
            // Forward only moves when the web history has a later entry; otherwise the click does
            // nothing.
            if (helpFragment.webView.canGoForward())
                helpFragment.webView.goForward();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retval = true;
        // Back walks the web history first; once the fragment cannot go back, the key falls
        // through to the default handling. Returning true marks the key as consumed.
        if((keyCode==KeyEvent.KEYCODE_BACK) && helpFragment.canGoBack()) {
            helpFragment.goBack();
        }else
            retval = super.onKeyDown(keyCode, event);
        return retval;
    }
}
