/*
 * Shows either a loading panel or an error/empty panel based on an integer state (0 empty, 2
 * error, anything else loading). Children are looked up by id in onFinishInflate, so setters must
 * not be used before inflation. setActionText and setSubMessage store their text, hide their view
 * and post a task on that view after hideDelay. An empty text cancels the pending task and clears
 * the view. Every click first switches to loading; a click on the action view then calls the retry
 * callback, and any other click goes to the click listener.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

/**
 * 服务器请求状态控件<br>
 * 包括加载中状态、载入失败状态和载入成功后空白状态
 *
 */
public class NetRequestEmptyViewForMyBook extends RelativeLayout implements View.OnClickListener {

    private AlignedTextView messageView;
    AlignedTextView subMessageView;
    AutoNightTextView actionView;
    private RelativeLayout normalLayout;
    private RelativeLayout errorLayout;
    private SkinProgressBar progressBar;
    private TextView titleText;
    private OnClickListener clickListener;
    /**
     * Must be set before the action view is clicked, since onClick calls it without a null check.
     */
    OnRetryListener callback;

    /**
     * Creates a new instance of NetRequestEmptyViewForMyBook.
     * @param context
     */
    public NetRequestEmptyViewForMyBook(Context context) {
        super(context);
    }

    /**
     * Creates a new instance of NetRequestEmptyViewForMyBook.
     * @param context
     * @param attrs
     * @param defStyle
     */
    public NetRequestEmptyViewForMyBook(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Creates a new instance of NetRequestEmptyViewForMyBook.
     * @param context
     * @param attrs
     */
    public NetRequestEmptyViewForMyBook(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**状态<br>0:空;1:正常加载;2:加载失败,点击重新加载*/
    int state = 1;
    /**
     * 设置状态
     * @param state 0:空;1:加载中;2:错误
     * @param args 0:请自定义第一个参数为字符串
     */
    public final void setState(int state, String... args) {

        this.state = state;
        if (this.state == 2) {
            this.setClickable(true);
            normalLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            ((AutoNightImageView) errorLayout.getChildAt(0)).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.err_warning, 0));
            ((TextView) errorLayout.getChildAt(1)).setText(args.length > 0 ? args[0] : "点击屏幕  重新加载");
        } else if (this.state == 0) {
            this.setClickable(false);
            normalLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            ((ImageView) errorLayout.getChildAt(0)).setImageResource(R.drawable.empty_tip);
            ((TextView) errorLayout.getChildAt(1)).setText(args.length > 0 ? args[0] : "(空)");
        } else {
            this.setClickable(false);
            errorLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置重试监听器
     * @param listener
     */
    public final void setOnRetryClickListener(OnClickListener listener) {

        clickListener = listener;
    }

    public final void setCallback(OnRetryListener callback) {

        this.callback = callback;
    }

    /**
     * 设置显示信息
     * @param message
     */
    public final void setMessage(String message) {

        messageView.setRichText(message);
    }

    /**
     * postDelayed takes milliseconds, so the tasks run 10 seconds after being posted.
     */
    private int hideDelay = 10000;
    String actionText;

    public final void setActionText(String actionText) {

        if (actionText == null || actionText.length() == 0) {
            // The same task instance is passed to removeCallbacks, so a pending post is cancelled
            // before the text is cleared.
            actionView.removeCallbacks(actionHideTask);
            this.actionText = actionText;
            actionView.setText("");
            actionView.setVisibility(View.INVISIBLE);
            return;
        }
        this.actionText = actionText;
        actionView.setVisibility(View.INVISIBLE);
        // Each non-empty call posts the task again without removing an earlier post.
        actionView.postDelayed(actionHideTask, hideDelay);
    }

    String subMessage;

    public final void setSubMessage(String subMessage) {

        if (subMessage == null || subMessage.length() == 0) {
            subMessageView.removeCallbacks(subMessageHideTask);
            this.subMessage = subMessage;
            subMessageView.setRichText("");
            subMessageView.setVisibility(View.INVISIBLE);
            return;
        }
        this.subMessage = subMessage;
        subMessageView.setVisibility(View.INVISIBLE);
        subMessageView.postDelayed(subMessageHideTask, hideDelay);
    }

    /**
     * Each task is built once with this view, so removeCallbacks in the setters can find and
     * cancel the exact instance that was posted.
     */
    private Runnable actionHideTask = new ShowTextRunnable(NetRequestEmptyViewForMyBook.this);
    private Runnable subMessageHideTask = new ShowIconRunnable(NetRequestEmptyViewForMyBook.this);

    @Override
    public void onClick(View v) {

        // Switching to loading first means the loading panel is already showing when the retry
        // callback or listener starts work.
        setState(1);
        if (v == actionView) {
            callback.onRetry();
        } else if (clickListener != null)
            clickListener.onClick(v);
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        setOnClickListener(this);
        normalLayout = (RelativeLayout) findViewById(R.id.layout_load);
        messageView = (AlignedTextView) findViewById(R.id.tv_msg);
        messageView.setTextColor(SkinManager.getInstance().colors[3].iValue);
        errorLayout = (RelativeLayout) findViewById(R.id.layout_empty);
        titleText = (TextView) findViewById(R.id.tv_msg_title);
        titleText.setTextColor(SkinManager.getInstance().colors[3].iValue);
        progressBar = (SkinProgressBar) findViewById(R.id.loading_1_pro);

        subMessageView = (AlignedTextView) findViewById(R.id.tv_msg_sub);
        // Both texts get the same layout mode and a 2dp line spacing.
        messageView.setLayoutMode(2);
        messageView.setLineSpacing(AppUtils.dpToPx(2));
        subMessageView.setLayoutMode(2);
        subMessageView.setLineSpacing(AppUtils.dpToPx(2));
        // The sub-message uses skin colour slot 3 with its alpha adjusted by 60, setting it apart
        // from the main message.
        subMessageView.setTextColor((AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 60)));
        actionView = (AutoNightTextView) findViewById(R.id.tv_action);
        actionView.setOnClickListener(this);
        // Day and night colours both come from slot 4 of the skin palettes.
        actionView.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
    }
}
