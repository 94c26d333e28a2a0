package com.fenneLin.views;

import com.fenneLin.anim.CollapseAnimation;

/**
 * Deferred action that starts a given collapse animation on the note detail's panel view, so the
 * caller can post it to run later instead of starting it at once.
 */
final class BookBarInputToolNoteDetailAnimationRunnable implements Runnable
{
	final BookBarInputToolNoteDetail detail;
	private final CollapseAnimation animation;
	
	BookBarInputToolNoteDetailAnimationRunnable(BookBarInputToolNoteDetail detail, CollapseAnimation animation)
	{
		this.detail = detail;
		this.animation = animation;
	}

	@Override
	public final void run()
	{
		detail.panelView.startAnimation(animation);
	}
	
}
