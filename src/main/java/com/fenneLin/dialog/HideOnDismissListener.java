/*
 * Dismiss listener that sets the given loading view to INVISIBLE, which hides it but keeps its
 * place in the layout.
 */
package com.fenneLin.dialog;

import android.content.DialogInterface;
import android.view.View;

final class HideOnDismissListener implements android.content.DialogInterface.OnDismissListener {

	private final com.fenneLin.views.BookLoadingPageTurningView view;

	HideOnDismissListener(com.fenneLin.views.BookLoadingPageTurningView loadingingdialogview) {
		super();
		view = loadingingdialogview;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		view.setVisibility(View.INVISIBLE);
	}

}
