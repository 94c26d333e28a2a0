/*
 * Builds and shows reader dialogs on an AnimatedDialog, with left, right and optional third
 * buttons, a title, and optionally an embedded layout, view or name input. Each static factory
 * creates a new object and stores it in the static instance. It then shows the dialog and wires
 * its buttons, and the caller configures the returned object with chained setters. Clicks go to
 * onClick, which may start the dismiss animation and posts a ButtonClickTask that reports the
 * button index to the listener. Most setters return the static instance, which is the most
 * recently created dialog rather than necessarily the receiver.
 */
package com.fenneLin.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.DrawableUtils;

public final class ReaderDialog implements android.view.View.OnClickListener {

	/**
	 * Package-private so ButtonClickTask can compare the clicked view with it; clicks on it report
	 * index 0.
	 */
	AutoNightTextView leftButton;
	/**
	 * Receives button indexes; when null, a click does no more than the optional auto-dismiss.
	 */
	ButtonClickListener listener;
	/**
	 * Package-private like leftButton; clicks on it report index -1.
	 */
	AutoNightTextView rightButton;
	private AnimatedDialog dialog;
	/**
	 * Most recently created ReaderDialog; every factory overwrites it, and most setters and
	 * isShowing use it.
	 */
	private static ReaderDialog instance;
	/**
	 * When true, a button click starts the dismiss animation and delays the listener call by 200
	 * ms.
	 */
	private boolean autoDismiss=true;
	/**
	 * Only looked up in showNameDialog; setButtonTexts hides it when either button text is null or
	 * empty.
	 */
	private FrameLayout buttonBar;
	/**
	 * Only present in the default title layout; null otherwise, and setButtonTexts then ignores
	 * the extra text.
	 */
	private AutoNightTextView thirdButton;
	/**
	 * Set only for layouts with a title: layout 0, a null view, or showNameDialog without an extra
	 * layout. setTitle and noTitle do nothing while it is null.
	 */
	private AlignedTextView titleView;
	private EditText nameInput;

	/**
	 * Shows a name-entry dialog from the bottom. valuechangeRes 0 uses the single text edit layout
	 * with a title, and any other value is inflated into the container layout's content area.
	 */
	public static ReaderDialog showNameDialog(Activity act, int  valuechangeRes) {
		instance = new ReaderDialog();
		
		if(valuechangeRes==0){
			instance.dialog = new AnimatedDialog(act, R.layout.dialog_single_text_edit);
		}else{
			instance.dialog = new AnimatedDialog(act, R.layout.dialog_single_text_edit_container);
		   LinearLayout containLayout = (LinearLayout)instance.dialog.findViewById(R.id.large_conetnt_contanier);
		   LayoutInflater inflater = LayoutInflater.from(act);
		   View layout = inflater.inflate(valuechangeRes, null);
		   containLayout.addView(layout);
		}
		
		instance.dialog.setAnimations(R.anim.bottomsliderin, R.anim.bottomsliderout);
		instance.dialog.show(Gravity.BOTTOM, 0, -1, true);
		instance.dialog.show();
		instance.dialog.setBackground(SkinManager.getThemeDrawable(R.drawable.dialogshadow));
		instance.dialog.findViewById(R.id.left_contentlayout).
		setBackgroundDrawable(SkinManager.createRoundRect(0, ReaderSec.iNightmode?0xff414141:0xffffffff));
		instance.dialog.findViewById(R.id.right_contentlayout).
		setBackgroundDrawable(SkinManager.createRoundRect(0, ReaderSec.iNightmode?0xff414141:0xffffffff));
		if(valuechangeRes==0){
			instance.titleView = (AlignedTextView) instance.dialog
				.findViewById(R.id.reader_title);
			instance.titleView.setTextColor(SkinManager.getInstance().colors[4].iValue);
			instance.titleView.setLayoutMode(2);
		}
		instance.leftButton = (AutoNightTextView) instance.dialog
				.findViewById(R.id.readermenu_leftbutton);
		instance.leftButton.setAutoNight(false);
		instance.leftButton.setOnClickListener(instance);
		instance.leftButton.setColors(0xff4c4c4c, 0xff888888);
		// The state list's third entry is a translucent black 0x20000000 rounded rect; the first
		// two are null.
		instance.leftButton.setBackgroundDrawable(
				SkinManager.buildStateList(new Drawable[]{null, null, SkinManager.createRoundRect(0, 0x20000000)}));
		
		instance.rightButton = (AutoNightTextView) instance.dialog
				.findViewById(R.id.readermenu_rightbutton);
		instance.rightButton.setAutoNight(false);
		instance.rightButton.setOnClickListener(instance);
		instance.rightButton.setColors(0xff4c4c4c, 0xff888888);
		instance.rightButton.setBackgroundDrawable(
				SkinManager.buildStateList(new Drawable[]{null, null, 
				SkinManager.createRoundRect(0, 0x20000000)}));
		
		// Input border is black run through AppUtils.adjustAlpha with 30 at night and 20 by day.
		// The fill is 0xff616469 at night and white by day, with a 1 px stroke and 3dp corners.
		int  edittextoutbc = ReaderSec.iNightmode?AppUtils.adjustAlpha(0xff000000,30):AppUtils.adjustAlpha
				(0xff000000,20);
		int  edittextinbc = ReaderSec.iNightmode?0xff616469:0xffffffff;
		GradientDrawable edittextoutbackground = new GradientDrawable();
		edittextoutbackground.setShape(GradientDrawable.RECTANGLE);
		edittextoutbackground.setStroke(1, edittextoutbc);
		edittextoutbackground.setColor(edittextinbc);
		edittextoutbackground.setCornerRadius(AppUtils.dpToPx(3)); 
		instance.nameInput = (EditText) instance.dialog.findViewById(R.id.sharesucc_nameinput);
		instance.nameInput.setBackgroundDrawable(edittextoutbackground);
		instance.nameInput.setPadding(AppUtils.dpToPx(6), AppUtils.dpToPx(6), AppUtils.dpToPx(6), AppUtils.dpToPx(6));
		instance.nameInput.setTextColor(ReaderSec.iNightmode?0xff888888:0xff4c4c4c);
		instance.nameInput.setHintTextColor(ReaderSec.iNightmode?AppUtils.adjustAlpha
				(0xff888888,60):AppUtils.adjustAlpha(0xff4c4c4c,60));
		// The hint asks the user to enter a book name.
		instance.nameInput.setHint("请输入书名");
		
		
		// Only this factory sets buttonBar, so only name dialogs hide it when a button text is
		// missing.
		instance.buttonBar = (FrameLayout) instance.dialog
				.findViewById(R.id.button_bar);				
		return instance;
	}

	/**
	 * Shows the style layout anchored by yOffset. Zero or more places it at the top, measured
	 * against the content view's height, and a negative value centers it with its own animations.
	 */
	public static ReaderDialog showAnchored(Activity act, int style, int yOffset,
			boolean cancelable) {
		instance = new ReaderDialog();
		instance.dialog = new AnimatedDialog(act, style);
		int height;
		if (yOffset >= 0) {
			int slideOffset = act  .getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
			// E.g. a content height of 1800 and a yOffset of 300 give show(TOP, 300, 1500,
			// cancelable).
			int bottomY =slideOffset-yOffset;
			instance.dialog.show(Gravity.TOP, yOffset, bottomY,cancelable);
		} else if (yOffset < 0) {
			instance.dialog.setAnimations(R.anim.marginupslideinout_main, R.anim.activity_scale_alpha_out);
			act.getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
			instance.dialog.show(Gravity.CENTER, 0, -2, cancelable);
			instance.dialog.show();
			// The centered case returns here, so it gets neither the skin background layer nor the
			// 150dp minimum height.
			return instance;
		} else {
			instance.dialog.setAnimations(R.anim.bottomsliderin, R.anim.bottomsliderout);
			int slideOffset = act  .getWindow().getDecorView().findViewById(android.R.id.content).getHeight();
			instance.dialog.show(Gravity.BOTTOM, -yOffset, slideOffset+yOffset, cancelable);
		}
		Drawable background = SkinManager.getBackgroundLayer();
		instance.dialog.setBackground(background);
		height = AppUtils.dpToPx(150);
		instance.dialog.setContentMinHeight(height);//对话框最小高度
		instance.dialog.show();
		return instance;
	}

	/**
	 * Creates a dialog through initDialog; layout 0 means the default title layout, and any other
	 * id is inflated into the container.
	 */
	public static ReaderDialog showWithLayout(Activity act, int layout,
		boolean cancelable) {
		instance = new ReaderDialog();
		instance.initDialog(act, layout, cancelable);
		return instance;
	}

	/**
	 * Same setup as initDialog, but it embeds an existing view instead of inflating a resource and
	 * positions with the content view's height instead of -1. A null view gives the default title
	 * layout with a third button.
	 */
	public static ReaderDialog showWithView(Activity act, View view) {
		instance = new ReaderDialog();
		int buttonbackgroundColor;
		
		if (view == null) {
			instance.dialog = new AnimatedDialog(act, R.layout.dialog_titlebase);
		} else {
			instance.dialog = new AnimatedDialog(act, R.layout.dialog_titlebase_container);
		   LinearLayout containLayout = (LinearLayout)instance.dialog.findViewById(R.id.large_conetnt_contanier);
		   // The view is added directly, so it must not already have a parent, or addView throws.
		   containLayout.addView(view);
		}
		
		instance.dialog.setAnimations(R.anim.bottomsliderin, R.anim.bottomsliderout);
		instance.dialog.show(Gravity.BOTTOM, 0, act.getWindow().getDecorView().
				findViewById(android.R.id.content) .getHeight(), true);
		instance.dialog.show();
		instance.dialog.setBackground(SkinManager.getThemeDrawable(R.drawable.dialogshadow));
		instance.dialog.findViewById(R.id.left_contentlayout).
		setBackgroundDrawable(SkinManager.createRoundRect(0, ReaderSec.iNightmode?0xff414141:0xffffffff));
		instance.dialog.findViewById(R.id.right_contentlayout).
		setBackgroundDrawable(SkinManager.createRoundRect(0, ReaderSec.iNightmode?0xff414141:0xffffffff));
		if (view == null) {
			buttonbackgroundColor = ReaderSec.iNightmode?0xff414141:0xffffffff;
			
			instance.dialog.findViewById(R.id.left_right_middle_layout).
			setBackgroundDrawable(SkinManager.createRoundRect(0, buttonbackgroundColor));
			instance.titleView = (AlignedTextView) instance.dialog
				.findViewById(R.id.reader_title);
			instance.titleView.setTextColor(0xff666666);
			instance.thirdButton = (AutoNightTextView) instance.dialog
					.findViewById(R.id.readermenu_thirdbutton);
			instance.thirdButton.setAutoNight(false);
			instance.thirdButton.setOnClickListener(instance);
			instance.thirdButton.setColors(0xff4c4c4c, 0xff888888);
			instance.thirdButton.setBackgroundDrawable(
				SkinManager.buildStateList(new Drawable[]{null, null, SkinManager.createRoundRect(0, 0x20000000)}));
		}
		instance.leftButton = (AutoNightTextView) instance.dialog
				.findViewById(R.id.readermenu_leftbutton);
		instance.leftButton.setAutoNight(false);
		instance.leftButton.setOnClickListener(instance);
		instance.leftButton.setColors(0xff4c4c4c, 0xff888888);
		instance.leftButton.setBackgroundDrawable(
				SkinManager.buildStateList(new Drawable[]{null, null, SkinManager.createRoundRect(0, 0x20000000)}));
		
		instance.rightButton = (AutoNightTextView) instance.dialog
				.findViewById(R.id.readermenu_rightbutton);
		instance.rightButton.setAutoNight(false);
		instance.rightButton.setOnClickListener(instance);
		instance.rightButton.setColors(0xff4c4c4c, 0xff888888);
		instance.rightButton.setBackgroundDrawable(
				SkinManager.buildStateList(new Drawable[]{null, null, 
				SkinManager.createRoundRect(0, 0x20000000)}));
		return instance;
	}

	/**
	 * Default title layout with title, left, right and third buttons.
	 */
	public static ReaderDialog showDefault(Activity act, boolean cancelable) {
		instance = new ReaderDialog();
		instance.initDialog(act, 0, cancelable);
		return instance;
	}

	/**
	 * Shared setup for showWithLayout and showDefault: picks and shows the layout, colors the
	 * content halves for night or day, and wires the buttons to this object's onClick.
	 */
	private void initDialog(Activity act, int layout, boolean cancelable) {
		int buttonbackgroundColor;
		
		if (layout == 0) {
			dialog = new AnimatedDialog(act, R.layout.dialog_titlebase);
		} else {
			dialog = new AnimatedDialog(act, R.layout.dialog_titlebase_container);
		   LinearLayout containLayout = (LinearLayout)dialog.findViewById(R.id.large_conetnt_contanier);
		   LayoutInflater inflater = LayoutInflater.from(act);
		   View view = inflater.inflate(layout, null);
		   containLayout.addView(view);
		}
		
		dialog.setAnimations(R.anim.bottomsliderin, R.anim.bottomsliderout);
		dialog.show(Gravity.BOTTOM, 0, -1, cancelable);
		dialog.show();
		dialog.setBackground(SkinManager.getThemeDrawable(R.drawable.dialogshadow));
		dialog.findViewById(R.id.left_contentlayout).
		setBackgroundDrawable(SkinManager.createRoundRect(0, ReaderSec.iNightmode?0xff414141:0xffffffff));
		dialog.findViewById(R.id.right_contentlayout).
		setBackgroundDrawable(SkinManager.createRoundRect(0, ReaderSec.iNightmode?0xff414141:0xffffffff));
		// Title, middle layout and third button only exist in the default layout, so they are set
		// up only for layout 0.
		if (layout == 0) {
			buttonbackgroundColor = ReaderSec.iNightmode?0xff414141:0xffffffff;
			
			dialog.findViewById(R.id.left_right_middle_layout).
			setBackgroundDrawable(SkinManager.createRoundRect(0, buttonbackgroundColor));
			titleView = (AlignedTextView) dialog
				.findViewById(R.id.reader_title);
			titleView.setTextColor(0xff666666);
			thirdButton = (AutoNightTextView) dialog
					.findViewById(R.id.readermenu_thirdbutton);
			thirdButton.setAutoNight(false);
			thirdButton.setOnClickListener(this);
			thirdButton.setColors(0xff4c4c4c, 0xff888888);
			thirdButton.setBackgroundDrawable(
				SkinManager.buildStateList(new Drawable[]{null, null, SkinManager.createRoundRect(0, 0x20000000)}));
		}
		leftButton = (AutoNightTextView) dialog
				.findViewById(R.id.readermenu_leftbutton);
		leftButton.setAutoNight(false);
		// Buttons report to this object; ButtonClickTask later maps the clicked view back to an
		// index.
		leftButton.setOnClickListener(this);
		leftButton.setColors(0xff4c4c4c, 0xff888888);
		leftButton.setBackgroundDrawable(
				SkinManager.buildStateList(new Drawable[]{null, null, SkinManager.createRoundRect(0, 0x20000000)}));
		
		
		rightButton = (AutoNightTextView) dialog
				.findViewById(R.id.readermenu_rightbutton);
		rightButton.setAutoNight(false);
		rightButton.setOnClickListener(this);
		rightButton.setColors(0xff4c4c4c, 0xff888888);
		rightButton.setBackgroundDrawable(
				SkinManager.buildStateList(new Drawable[]{null, null, 
				SkinManager.createRoundRect(0, 0x20000000)}));
	}

	// keeps only the top padding of the content view
	public ReaderDialog clearContentPadding() {
		((FrameLayout)(this.dialog.getWindow().getDecorView()).findViewById
				(android.R.id.content)).getChildAt(0). setPadding(0, ((FrameLayout)(this.dialog.getWindow().
						getDecorView()).findViewById(android.R.id.content)).getChildAt(0).getPaddingTop(), 0, 0);
		return instance;
	}
	
	/**
	 * Recolors the left content half; its background must be a GradientDrawable, or the cast
	 * throws ClassCastException.
	 */
	public  ReaderDialog setBackgroundColor(int color) {
		((GradientDrawable)(this.dialog.findViewById(R.id.left_contentlayout)).getBackground()).setColor(color);
		return instance;
	}
	
	/**
	 * Sets the left button's colors and also fixes the left content background to 0xffee423a,
	 * whatever the arguments are.
	 */
	public  ReaderDialog setLeftButtonColors(int textcolor, int outcolor) {
		leftButton.setColors(textcolor, outcolor);
		this.setBackgroundColor(0xffee423a);
		return instance;
	}
	
	public ReaderDialog setListener(ButtonClickListener listener) {
		this.listener = listener;
		return instance;
	}

	public ReaderDialog setTitle(String text) {
		if (titleView != null)
			titleView.setRichText(text);

		return instance;
	}

	/**
	 * A null or empty first or second text hides that button's parent and, in name dialogs, the
	 * whole button bar. A third text is used only when the layout has a third button, and it makes
	 * the middle layout visible.
	 */
	public ReaderDialog setButtonTexts(String buttonText1, String buttonText2,
			String... extraButtonText) {
		if (buttonText1 != null && buttonText1.length() > 0)
			leftButton.setText(buttonText1);
		else {
			((View) leftButton.getParent()).setVisibility(View.GONE);
			if (this.buttonBar != null)
				this.buttonBar.setVisibility(View.GONE);
		}
		if (buttonText2 != null && buttonText2.length() > 0)
			rightButton.setText(buttonText2);
		else {
			((View) rightButton.getParent()).setVisibility(View.GONE);
			if (this.buttonBar != null)
				this.buttonBar.setVisibility(View.GONE);
		}

		if (extraButtonText.length > 0 && thirdButton != null) 
		{
			thirdButton.setText(extraButtonText[0]);
			dialog.findViewById(R.id.left_right_middle_layout).setVisibility(View.VISIBLE);
		}
		return instance;
	}

	/**
	 * Only true is forwarded, as setFullScreen(true); passing false leaves the dialog unchanged.
	 */
	public ReaderDialog setCancelable(boolean cancelable) {
		if (cancelable)
			dialog.setFullScreen(cancelable);
		return instance;
	}

	/**
	 * Goes through dim(), not animateDismiss() as the button clicks do.
	 */
	public ReaderDialog dismiss() {
		dialog.dim();
		return instance;
	}
	
	/**
	 * Text turns white, the button gets outcolor, and the right content background is fixed to
	 * 0xffee423a.
	 */
	public ReaderDialog setRightButtonColor(int outcolor) {
		rightButton.setColors(0xffffffff, outcolor);
		((GradientDrawable)(this.dialog.findViewById(R.id.right_contentlayout)).getBackground()).setColor(0xffee423a);
		return instance;
	}

	public ReaderDialog setCanceledOnTouchOutside(boolean flag) {
		dialog.setDismissEnabled(flag);
		return instance;
	}

	public AnimatedDialog getDialog() {
		return dialog;
	}

	/**
	 * The dialog is shown when it is made; this hands it back for further setting.
	 */
	public ReaderDialog show() {
		return this;
	}

	public View findViewById(int id) {
		return dialog.findViewById(id);
	}

	/**
	 * Hides the title of the default layout.
	 */
	public ReaderDialog noTitle() {
		if (titleView != null)
			titleView.setVisibility(View.GONE);
		return this;
	}

	/**
	 * Whether the last dialog made is on screen.
	 */
	public static boolean isShowing() {
		return instance != null && instance.dialog != null && instance.dialog.isShowing();
	}

	/**
	 * Keeps the dialog open on clicks and makes the listener run without the 200 ms delay.
	 */
	public ReaderDialog disableAutoDismiss() {
		autoDismiss=false;
		return instance;
	}
	
	@Override
	public void onClick(View v) {
		// The dismiss animation starts first. With autoDismiss the listener runs 200 ms later,
		// otherwise on the next pass of the view's message queue.
		if (autoDismiss) {
			dialog.animateDismiss();
		}
		// Only the three known buttons trigger the listener; any other view routed here only
		// causes the dismiss.
		if (v == leftButton || v == rightButton || v == thirdButton)
			if (listener != null) {
				v.postDelayed(new ButtonClickTask(this, v), autoDismiss ? 200
						: 0);
			}
	}

}
