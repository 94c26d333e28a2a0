/*
 * Shows a message in its own window through WindowManager, outside any activity layout. Factory
 * methods fill a ToastOptions, and show() builds the view for the chosen position: a plain bottom
 * text, a styled top strip, or an inflated titled panel. It then sets window parameters in
 * applyLayout, adds the view, and posts ToastDismissTask when autoDismiss is set. dismiss()
 * removes the view and cancels that task; the titled panel also closes on Back or a touch outside
 * it. makeDefault shows at once, while makeShort and makeTitled need a show() call.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.views.AlignedTextView;
import com.free.xsw.reader.R;

public final class FloatingToast implements View.OnClickListener {
    /**
     * Raised by each constructor call and lowered by each dismiss that actually removes a view;
     * isShowing reports whether it is above zero.
     */
    private static int count = 0;
    private final Runnable dismissTask = new ToastDismissTask(this);
    private Context context;
    /**
     * Reused by ToastOutsideTouchListener for hit tests; it is package-visible, like view, so the
     * listeners can reach it.
     */
    Rect bounds;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ToastOptions options;
    private Handler handler;
    private Handler dismissHandler;
    View view;

    private FloatingToast(Context context) {
        // Prefers the application context, falling back to the given one when that returns null.
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            context = appContext;
        }
        this.context = context;
        this.windowManager = (WindowManager) this.context.getSystemService("window");
        this.layoutParams = new WindowManager.LayoutParams();
        this.layoutParams.type = 2005;
        this.layoutParams.packageName = this.context.getPackageName();
        this.layoutParams.format = -3;
        this.layoutParams.alpha = 1.0f;
        AppUtils.enableTranslucentStatus(this.layoutParams);
        this.options = new ToastOptions();
        // Bound to the calling thread's Looper, so construction must happen on a thread that has
        // one, normally the UI thread; the dismiss task runs there.
        this.handler = new Handler();
        ++count;
    }

    private FloatingToast setPosition(int value) {
        this.options.position = value;
        return this;
    }

    /**
     * Builds and shows at once a top strip with no auto-dismiss; it stays until dismiss() is
     * called, and its text can be changed with updateText.
     */
    public static FloatingToast makeDefault(Context context) {
        FloatingToast toast = new FloatingToast(context);
        toast.setAutoDismiss(false)
                .setPosition(ToastOptions.POSITION_TOP);
        // The view is still null here, so this dismiss does nothing and the styled view is always
        // built.
        toast.dismiss();
        if (toast.view == null) {
            if ((toast.options.position == ToastOptions.POSITION_CENTER_CUSTOM) || (toast.options.position == ToastOptions.POSITION_TOP_CUSTOM)) {
                toast.view = toast.createCustomView();
            } else if (toast.options.position == ToastOptions.POSITION_TOP) {
                toast.view = toast.createStyledView();
            } else {
                toast.view = toast.createTextView();
            }
        }
        toast.applyLayout();
        toast.windowManager.addView(toast.view, toast.layoutParams);
        toast.view.startAnimation(AnimationUtils.loadAnimation(toast.context, R.anim.translate_in_from_top));
        if (toast.options.autoDismiss) {
            toast.handler.postDelayed(toast.dismissTask, (long) toast.options.duration);
        }
        return toast;
    }

    /**
     * Returns an unshown bottom toast that auto-dismisses 2000 ms after show().
     */
    public static FloatingToast makeShort(Context context, String message) {
        FloatingToast toast = new FloatingToast(context);
        toast.setDuration(2000)
                .setText2(message);
        return toast;
    }

    /**
     * Returns an unshown titled panel. A duration above 0 dismisses it after that many ms (3000
     * closes it after 3 s), while 0 or less keeps it open until Back, an outside touch or
     * dismiss().
     */
    public static FloatingToast makeTitled(Context context, String title, String message, int duration) {
        FloatingToast toast = new FloatingToast(context);
        toast.setDuration(duration);
        toast.options.title = title;
        toast.setText2(message)
                .setAutoDismiss(duration > 0)
                .setPosition(ToastOptions.POSITION_CENTER_CUSTOM);
        return toast;
    }

    private FloatingToast setAutoDismiss(boolean value) {
        this.options.autoDismiss = value;
        return this;
    }

    private FloatingToast setDuration(int value) {
        this.options.duration = value;
        return this;
    }

    private FloatingToast setText2(String value) {
        this.options.message = value;
        return this;
    }

    public static boolean isShowing() {
        return count > 0;
    }

    /**
     * Flags are only ORed in, never cleared, so a later call keeps earlier flags. Only the
     * centre-custom branch leaves the window focusable and touchable, which the panel's key and
     * touch listeners need; the other branches add FLAG_NOT_TOUCHABLE, so touches go to the
     * windows behind.
     */
    private void applyLayout() {
        if (this.options.position == ToastOptions.POSITION_CENTER_CUSTOM) {
            this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
            // Dimming applies only after setDimmed; the top strip branch ignores it.
            if (this.options.dimmed) {
                this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                this.layoutParams.dimAmount = 0.5f;
            }
            this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.gravity = Gravity.TOP;
            this.layoutParams.y = 0;
            this.options.animationStyle = R.style.from_top_anim;
        } else if (this.options.position == ToastOptions.POSITION_TOP) {
            this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.gravity = Gravity.TOP;
            this.layoutParams.y = 0;
            this.options.animationStyle = R.style.from_top_anim;
        } else if (this.options.position == ToastOptions.POSITION_TOP_CUSTOM) {
            this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            if (this.options.dimmed) {
                this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                this.layoutParams.dimAmount = 0.5f;
            }
            this.layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Fills from yOffset to the bottom: on a 1920 px screen with yOffset 200 the window is
            // 1720 px tall at y 200. This branch sets no animationStyle, so the current value is
            // kept.
            this.layoutParams.height = AppPaths.getScreenHeight() - this.options.yOffset;
            this.layoutParams.gravity = Gravity.TOP;
            this.layoutParams.y = this.options.yOffset;
        } else {
            this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            if (this.options.dimmed) {
                this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                this.layoutParams.dimAmount = 0.5f;
            }
            this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            // With bottom gravity, y lifts the toast off the bottom edge: a 1920 px tall display
            // gives 384 px.
            this.layoutParams.y = metrics.heightPixels / 5;
            this.options.animationStyle = android.R.style.Animation_Toast;
        }
        this.layoutParams.windowAnimations = this.options.animationStyle;
    }

    private View createTextView() {
        TextView textview = new TextView(this.context);
        textview.setBackgroundDrawable(this.context.getResources().getDrawable(android.R.drawable.toast_frame));
        textview.setText(this.options.message);
        textview.setGravity(Gravity.CENTER);
        textview.setFocusable(false);
        textview.setClickable(false);
        textview.setFocusableInTouchMode(false);
        textview.setTextColor(Color.WHITE);
        return textview;
    }

    private View createStyledView() {
        TextView textview = new TextView(this.context);
        textview.setBackgroundColor(805306368);
        textview.setTextSize(14.0f);
        int padding = AppUtils.dpToPx(4.0f);
        textview.setPadding(0, padding, 0, padding);
        textview.setText(this.options.message);
        textview.setGravity(Gravity.CENTER);
        textview.setFocusable(false);
        textview.setClickable(false);
        textview.setFocusableInTouchMode(false);
        textview.setTextColor(Color.WHITE);
        return textview;
    }

    private View createCustomView() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.toast_title_text, null);
        // Focusable so the panel can receive the Back key that ToastBackKeyListener handles.
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        layout.setBackgroundColor(-532922030);
        TextView textview = (TextView) layout.findViewById(R.id.title_tv);
        textview.setText(this.options.title);
        AlignedTextView textview2 = (AlignedTextView) layout.findViewById(R.id.intro_tv);
        textview2.setRichText(this.options.message);
        ImageView imageview = (ImageView) layout.findViewById(R.id.close_iv);
        // showButton defaults to false, in which case the close icon is hidden and onClick never
        // fires.
        if (this.options.showButton) {
            imageview.setOnClickListener(this);
        } else {
            imageview.setVisibility(View.GONE);
        }
        layout.setOnKeyListener(new ToastBackKeyListener(this));
        layout.setOnTouchListener(new ToastOutsideTouchListener(this));
        return layout;
    }

    public final void show() {
        // Removes any attached view first, so the same view is never added to the window twice;
        // the view is built once and reused on later calls.
        dismiss();
        if (this.view == null) {
            if ((this.options.position == ToastOptions.POSITION_CENTER_CUSTOM) || (this.options.position == ToastOptions.POSITION_TOP_CUSTOM)) {
                this.view = this.createCustomView();
            } else if (this.options.position == ToastOptions.POSITION_TOP) {
                this.view = this.createStyledView();
            } else {
                this.view = this.createTextView();
            }
        }
        this.applyLayout();
        this.windowManager.addView(this.view, this.layoutParams);
        this.view.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.translate_in_from_top));
        if (this.options.autoDismiss) {
            this.handler.postDelayed(this.dismissTask, (long) this.options.duration);
        }
    }

    /**
     * Changes the text only for the top strip and does nothing for other positions. The view must
     * already exist, as after makeDefault or show().
     */
    public final void updateText(String text) {
        if (this.options.position == ToastOptions.POSITION_TOP) {
            TextView mView = (TextView) this.view;
            mView.setText(text);
        }
    }

    public final void dismiss() {
        // Acts only while the view is attached, so repeated calls change nothing and count drops
        // once per shown view.
        if ((this.view != null) && (this.view.getParent() != null)) {
            --count;
            this.windowManager.removeView(this.view);
            this.handler.removeCallbacks(this.dismissTask);
            if (this.dismissHandler != null) {
                this.dismissHandler.sendEmptyMessage(1001);
            }
        }
    }

    /**
     * Dims the screen behind by half for every position except the top strip.
     */
    public final FloatingToast setDimmed() {
        this.options.dimmed = true;
        return this;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.close_iv) {
            this.dismiss();
        }
    }
}
