/*
 * Bottom-sheet style dialog that animates its content and an optional dim mask in and out, and
 * dismisses with an exit animation on Back or on a touch outside the content. The constructor
 * inflates the layout. show(gravity, offsetY, height, dim) must run before the dialog is attached
 * to its window, because it sizes the window, captures contentView, applies any background and
 * adds the mask; onAttachedToWindow dereferences contentView. animateDismiss hides the views,
 * plays the exit animations and posts a DialogDismisser that cancels the dialog once the exit
 * animation's duration has passed.
 */
package com.fenneLin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.free.xsw.reader.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.StatusBarDarkIcon;

public final class AnimatedDialog extends Dialog {

	private int layoutRes;
	private int enterAnimRes;
	private int exitAnimRes;
	private Animation enterAnimation;
	private Animation exitAnimation;
	private Drawable background;
	private ViewGroup contentView;
	private ViewGroup maskView;

	private Rect touchRect = new Rect();
	private boolean dismissEnabled = true;

	public AnimatedDialog(Context context, int layoutRes) {
		super(context, R.style.transparent_dialog);
		this.layoutRes = layoutRes;
		setContentView(this.layoutRes);
		this.enterAnimRes = R.anim.popup_show;
		this.exitAnimRes = R.anim.popup_hide;
		// Outside touches are not left to Dialog's own cancel-on-touch-outside; onTouchEvent
		// handles them so the dismissal can be animated.
		setCanceledOnTouchOutside(false);
		Window window = this.getWindow();
		StatusBarDarkIcon.setStatusBarDarkIcon(Config.ReaderSec.iNightmode,window);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		window.setWindowAnimations(R.style.actionsheet_dialog_style);
	}

	public View getContentView() {
		return this.contentView;
	}

	public void setContentMinHeight(int height) {
		this.contentView.setMinimumHeight(height);
	}

	public void setAnimations(int enterAnimRes, int exitAnimRes) {
		this.enterAnimRes = enterAnimRes;
		this.exitAnimRes = exitAnimRes;
	}

	/**
	 * Does nothing until show has assigned contentView; before that, use setBackgroundRes. The old
	 * drawable's padding is subtracted from the current padding, leaving the content's own
	 * padding. After setBackgroundDrawable, the padding read back is added to that. For example, a
	 * padding of 10 with an old drawable padding of 4 gives 6; if the new drawable leaves a
	 * padding of 8, the result is 14.
	 */
	public void setBackground(Drawable drawable) {
		if (contentView != null) {
			Rect r = new Rect();
			if (this.background != null)
				this.background.getPadding(r);
			int l = contentView.getPaddingLeft() - r.left;
			int rr = contentView.getPaddingRight() - r.right;
			int t = contentView.getPaddingTop() - r.top;
			int b = contentView.getPaddingBottom() - r.bottom;
			this.background = drawable;
			contentView.setBackgroundDrawable(this.background);
			contentView.setPadding(l + contentView.getPaddingLeft(), t
					+ contentView.getPaddingTop(), rr
					+ contentView.getPaddingRight(), b
					+ contentView.getPaddingBottom());
		}
	}
	
	public void showSoftInput(EditText etInput){
		final InputMethodManager manager = (InputMethodManager) this
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				final View parent = this.getWindow().getDecorView();
				// Pads the first child of the content frame rather than the field contentView, so
				// this also works before show has run.
				final View contentView = ((FrameLayout)parent.findViewById(android.R.id.content)).getChildAt(0);
				int basePad = contentView.getPaddingBottom();
				ViewTreeObserver observer = parent.getViewTreeObserver();
				KeyboardLayoutListener listener = new KeyboardLayoutListener(this, parent, contentView, basePad);
				observer.addOnGlobalLayoutListener(listener);
			}
			etInput.setSelection(etInput.length());
			// The 200 ms delay lets the dialog window get focus before the keyboard is toggled.
			etInput.postDelayed(new SoftInputToggler(this, manager), 200);
		}
	}

	/**
	 * Call this at when constructing dialog in order to position popup window
	 * properly
	 */
	public void show(int gravity, int offsetY, int height,boolean dim) {		
		this.enterAnimation = AnimationUtils.loadAnimation(getContext(),
				this.enterAnimRes);
		this.exitAnimation = AnimationUtils.loadAnimation(getContext(),
				this.exitAnimRes);
		Window window = this.getWindow();
		
		WindowManager.LayoutParams lay = window.getAttributes();
		AppUtils.enableTranslucentStatus(lay);
		lay.width = WindowManager.LayoutParams.MATCH_PARENT;
		lay.height = height;
		lay.gravity = gravity;
		lay.x = 0;
		lay.y = offsetY;
		window.setAttributes(lay);

		ViewGroup parent = (ViewGroup) this.getWindow().getDecorView();			
		ViewGroup grandParent = (ViewGroup) parent.findViewById(android.R.id.content);
		// contentView is the root of the inflated layout, which is the only child of the content
		// frame. Tagging it with the dialog lets code holding the view reach its dialog.
		contentView = (ViewGroup) grandParent.getChildAt(0);
		contentView.setTag(this);
		
		if (this.background != null) {
			int l = contentView.getPaddingLeft();
			int r = contentView.getPaddingRight();
			int t = contentView.getPaddingTop();
			int b = contentView.getPaddingBottom();
			// The padding read before this call is added to the padding read after it, so a
			// drawable that brings its own padding adds to the layout's padding instead of
			// replacing it.
			contentView.setBackgroundDrawable(this.background);
			contentView.setPadding(l + contentView.getPaddingLeft(), t
					+ contentView.getPaddingTop(), r
					+ contentView.getPaddingRight(), b
					+ contentView.getPaddingBottom());
		}
		if(gravity == Gravity.BOTTOM){
			FrameLayout.LayoutParams layout = (FrameLayout.LayoutParams) contentView.getLayoutParams();
			layout.gravity=Gravity.BOTTOM;
		}
		if(dim){
			maskView = new RelativeLayout(this.getContext());
			// The mask is only created when dim is true, so this always sets a light translucent
			// black (alpha 0x2f). dim() can later darken it to alpha 0x66.
			maskView.setBackgroundColor(dim?0x2f000000:0);
			// Inserting at index 0 of the decor view puts the mask behind the content, so the
			// content draws over it.
			parent.addView(maskView, 0);
		}
	}

	public void setFullScreen(boolean fullscreen) {

		if (fullscreen) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Set dismissEnabled for dialog Set dismissEnabled = true if you want Popup
	 * window cancellable when outside touched Set dismissEnabled = true if
	 * popup window cancellable when Back is pressed
	 */
	public void setDismissEnabled(boolean enabled) {
		this.dismissEnabled = enabled;
	}

	/**
	 * A mask already set to GONE means a dismissal is in progress, so a second request cancels at
	 * once. Otherwise the exit starts only when the content has no running animation; a request
	 * made while the enter animation is still running is ignored. The mask fades out with its own
	 * exit animation, but cancellation is timed only by the content's exit duration.
	 */
	public void animateDismiss() {
		if (maskView != null&&maskView.getVisibility() == View.GONE) {
			super.cancel();
		} else if (contentView.getAnimation() == null
				|| contentView.getAnimation().hasEnded()) {
			if (maskView != null) {
				maskView.setVisibility(View.GONE);
				Animation maskAnim = AnimationUtils.loadAnimation(this.getContext(),
						R.anim.actionsheet_dialog_exit);
				maskView.startAnimation(maskAnim);
			}
			this.contentView.setVisibility(View.GONE);
			this.contentView.startAnimation(this.exitAnimation);
			this.contentView.postDelayed(new DialogDismisser(this),
					this.exitAnimation.getDuration());
		}
	}
	
	/**
	 * Plays the enter animation on the content (and the mask) of the shown dialog.
	 */
	public void playShowAnimation() {
		if (maskView != null)
			maskView.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.actionsheet_dialog_enter));
		if (contentView != null && enterAnimation != null)
			contentView.startAnimation(enterAnimation);
	}

	public void dim() {
		if (maskView != null) {
			maskView.setBackgroundColor(0x66000000);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();	
		if (maskView != null)maskView.setAnimation(AnimationUtils.loadAnimation(this.getContext(),
				R.anim.actionsheet_dialog_enter));
		// exitAnimation and enterAnimation are only loaded in show, so setAnimations must be
		// called before show to take effect.
		this.contentView.setAnimation(this.enterAnimation);
	}
	
	public void setBackgroundRes(int res){
		Resources r = MyApplication.getInstance().getResources();
		background = r.getDrawable(res);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With dismissal disabled, every key is consumed here as unhandled, and the superclass
		// never sees it.
		if (!dismissEnabled)
			return false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.animateDismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Cancel dialog with animation when touch outside content view
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dismissEnabled) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// The drawing rect is in the view's own coordinates and is shifted only vertically
				// to screen position. The horizontal test relies on the content spanning the full
				// window width, as set in show.
				contentView.getDrawingRect(this.touchRect);
				int[] location = new int[2];
				contentView.getLocationOnScreen(location);
				this.touchRect.offset(0, location[1]);
				if (!this.touchRect.contains((int) event.getRawX(),
						(int) event.getRawY())) {
					this.animateDismiss();
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
