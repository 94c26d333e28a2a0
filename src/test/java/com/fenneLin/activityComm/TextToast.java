package com.fenneLin.activityComm;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Stands in for a device's text toast, which Robolectric's ShadowToast makes without a view: below
 * target SDK 30 a device's Toast.makeText gives the toast its own view, the framework's
 * transient_notification (a LinearLayout whose first child is the TextView with the text), which
 * the app's toasts restyle; from target 30 it gives none, and so does this.
 */
@Implements(Toast.class)
public class TextToast extends ShadowToast {

	/**
	 * With this shadow in place, every Toast.makeText in the app comes here.
	 */
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		// Build.VERSION_CODES.R is 30: below it the toast gets the framework's text view.
		if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R)
			toast.setView(ToastPresenter.getTextToastView(context, text));
		return toast;
	}

	@Implementation
	protected static Toast makeText(Context context, int resId, int duration) {
		// A resource text is resolved first, then the same target rule applies.
		return makeText(context, context.getResources().getText(resId), duration);
	}
}
