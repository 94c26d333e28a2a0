package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The outcome of a sign-in: a face over a message, with the points won picked out in red.
 */
public class SignInTipsLayout extends LinearLayout {
	private final ImageView iconView;
	private final TextView textView;

	public SignInTipsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		iconView = new ImageView(context);
		addView(iconView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		textView = new AutoNightTextView(context);
		textView.setGravity(Gravity.CENTER);
		addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * amount, when given, is marked where it first appears in the text.
	 */
	public final void setContent(String text, Drawable icon, String amount) {
		iconView.setImageDrawable(icon);
		SpannableString content = new SpannableString(text);
		// Only the first occurrence of amount is marked. A null or empty amount, or one not found
		// in the text, leaves the text plain.
		int start = amount != null && amount.length() > 0 ? text.indexOf(amount) : -1;
		if (start >= 0) {
			content.setSpan(new ForegroundColorSpan(0xFFEE423A), start, start + amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(content);
		// The layout shows itself only once it has content.
		setVisibility(VISIBLE);
	}
}
