package com.fenneLin.views;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenneLin.anim.AnimationEndAdapter;

/**
 * Drives a floating publish button over a book bar's list. In menu mode 1 the button publishes at
 * once through the item click listener; in mode 0 it unfolds a menu of four items (the button's
 * arrow turns to a cross) and folds it away again. A user who is not logged in, or does not follow
 * the bar, is reported to the offset listener (1 and 0) instead. The views are the screen's own,
 * handed in before setup.
 */
public final class ExpandableToolPanel {
	final Context context;
	boolean enabled;
	public int menuMode;
	public ImageView arrowView;
	public ImageView publishButton;
	public ImageView closeIcon;
	public AutoNightImageView firstIcon;
	public AutoNightImageView secondIcon;
	public AutoNightImageView thirdIcon;
	public AutoNightImageView fourthIcon;
	public AutoNightTextView firstLabel;
	public AutoNightTextView secondLabel;
	public AutoNightTextView thirdLabel;
	public AutoNightTextView fourthLabel;
	public View icon1;
	public View icon2;
	public View icon3;
	public View icon4;
	public LinearLayout contentView;
	public boolean opened;
	boolean rotated;
	Animation arrowAnimation;
	OffsetListener listener;
	private View.OnClickListener itemClickListener;
	/**
	 * The menu is hidden only after the fold animation ends, not when it starts.
	 */
	final Animation.AnimationListener animationListener = new AnimationEndAdapter() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// The menu goes away once the last item has folded in.
			if (!opened && contentView != null) {
				contentView.setVisibility(View.GONE);
			}
		}
	};

	public ExpandableToolPanel(Context context, boolean focused) {
		this.context = context;
		this.enabled = focused;
	}

	public final void setItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	public final void setListener(OffsetListener listener) {
		this.listener = listener;
	}

	public final void setFocused(boolean focused) {
		enabled = focused;
	}

	public final void setup() {
		// Mode 1 publishes directly: both buttons share the item listener and no menu is wired.
		if (menuMode == 1) {
			arrowView.setOnClickListener(itemClickListener);
			if (publishButton != null) {
				publishButton.setOnClickListener(itemClickListener);
			}
			return;
		}
		arrowView.setOnClickListener(new ExpandToggleListener(this));
		for (View item : new View[] {icon1, icon2, icon3, icon4}) {
			if (item != null) {
				item.setOnClickListener(itemClickListener);
				// Items start invisible, not gone, so the layout keeps their space.
				item.setVisibility(View.INVISIBLE);
			}
		}
		if (closeIcon != null) {
			closeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
		}
		if (contentView != null) {
			// The menu starts hidden.
			contentView.setVisibility(View.GONE);
		}
	}

	public final void showButtons() {
		arrowView.setVisibility(View.VISIBLE);
	}

	public final void hideButtons() {
		// An open menu is folded first, so it is not left open behind a hidden arrow.
		close();
		arrowView.setVisibility(View.GONE);
	}

	/**
	 * Folds the menu if it is open.
	 */
	public final void close() {
		if (opened) {
			arrowView.performClick();
		}
	}

	/**
	 * Turns the arrow back once the menu starts to fold.
	 */
	final void onClosed() {
		// Clearing the animation returns the arrow to its unrotated drawing.
		arrowView.clearAnimation();
		arrowAnimation = null;
	}
}
