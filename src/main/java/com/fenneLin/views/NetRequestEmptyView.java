/*
 * Switches a RelativeLayout between a loading panel and a message panel, based on an integer
 * state. State 2 shows a themed warning image with a retry message. State 0 shows a themed empty
 * image, state 3 a fixed book image, and any other value shows the loading panel. Panels and texts
 * are looked up by id in onFinishInflate, so the view must be inflated from a layout holding them
 * before any setter is used. A click on the whole view is forwarded to the retry listener after an
 * optional switch to loading.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.util.SkinManager;

public class NetRequestEmptyView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout loadingLayout;
    private RelativeLayout emptyLayout;
    private TextView messageText;
    private TextView titleText;
    private OnClickListener clickListener;
    /**
     * Starts at 1, which setState treats as the loading state.
     */
    private int state = 1;
    private SkinProgressBar progressBar;

    public NetRequestEmptyView(Context context) {
        super(context);
    }

    public NetRequestEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NetRequestEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void applyProgressDrawable() {

        // Needs onFinishInflate to have found the progress bar, and the cast requires the themed
        // drawable to be a BitmapDrawable.
        progressBar.setSkinDrawable((BitmapDrawable) SkinManager.getThemeDrawable(R.drawable.umeng_xp_loading));
    }

    /**
     * The empty panel's first child must be an AutoNightImageView and its second a TextView. If
     * args is given, its first string replaces the default message.
     */
    public final void setState(int state, String... args) {

        this.state = state;
        // The error and state-3 panels make the view clickable, so a tap can trigger a retry. The
        // empty and loading states turn clicking off.
        if (this.state == 2) {
            this.setClickable(true);
            loadingLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            ((AutoNightImageView) emptyLayout.getChildAt(0)).setImageDrawable(SkinManager.getThemeDrawable(R.drawable.err_warning));
            ((TextView) emptyLayout.getChildAt(1)).setText(args.length > 0 ? args[0] : "点击屏幕  重新加载");
        } else if (this.state == 0) {
            this.setClickable(false);
            loadingLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            ((AutoNightImageView) emptyLayout.getChildAt(0)).setImageDrawable(SkinManager.getThemeDrawable(R.drawable.empty_tip));
            ((TextView) emptyLayout.getChildAt(1)).setText(args.length > 0 ? args[0] : "(空)");
        } else if (this.state == 3) {
            this.setClickable(true);
            loadingLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            ((AutoNightImageView) emptyLayout.getChildAt(0)).setImageResource(R.drawable.animation_book_02);
            ((TextView) emptyLayout.getChildAt(1)).setText(args.length > 0 ? args[0] : "(空)");
        } else {
            this.setClickable(false);
            emptyLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void setOnRetryClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public final void setMessage(String message) {
        messageText.setText(message);
    }

    public final int getState() {
        return state;
    }

    @Override
    public void onClick(View v) {
        // An empty view is first put back into loading before the listener runs.
        if (state == 0)
            setState(1);
        if (clickListener != null)
            clickListener.onClick(v);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The view registers itself as its own click listener; onClick then forwards the click to
        // clickListener.
        setOnClickListener(this);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_load);
        messageText = (TextView) findViewById(R.id.tv_msg);
        // The message and title take skin colour slot 3 once at inflation; later theme changes do
        // not recolour them.
        messageText.setTextColor(SkinManager.getInstance().colors[3].iValue);
        emptyLayout = (RelativeLayout) findViewById(R.id.layout_empty);
        titleText = (TextView) findViewById(R.id.tv_msg_title);
        titleText.setTextColor(SkinManager.getInstance().colors[3].iValue);
        progressBar = (SkinProgressBar) findViewById(R.id.loading_1_pro);
    }
}
