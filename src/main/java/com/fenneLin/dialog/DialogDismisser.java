package com.fenneLin.dialog;

/**
 * Posted by animateDismiss so the dialog is cancelled only after the exit animation has had time
 * to play.
 */
final class DialogDismisser implements Runnable {
	final AnimatedDialog dialog;

	DialogDismisser(AnimatedDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.cancel();
	}

}
