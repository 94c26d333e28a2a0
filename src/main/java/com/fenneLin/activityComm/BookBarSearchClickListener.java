package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import com.free.xsw.reader.R;

/**
 * The book bar home's search bar: the search box takes the title bar's place with the keyboard up;
 * Back (BookBarHomeFragment.onKeyEvent) puts them back.
 */
final class BookBarSearchClickListener implements View.OnClickListener {
    final BookBarHomeFragment fragment;

    BookBarSearchClickListener(BookBarHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // A second tap while the panel is open does nothing, so the fade-in and the keyboard
        // request are not repeated.
        if (fragment.searchPanel.getVisibility() == View.VISIBLE)
            return;
        fragment.searchPanel.setVisibility(View.VISIBLE);
        fragment.searchPanel.startAnimation(AnimationUtils.loadAnimation(fragment.hostActivity, R.anim.search_fade_in));
        fragment.tabIndicator.setVisibility(View.GONE);
        fragment.searchButton.setVisibility(View.GONE);
        // Focus is taken before showSoftInput, which acts on the focused view.
        fragment.searchEdit.requestFocus();
        InputMethodManager input = (InputMethodManager) fragment.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input != null)
            input.showSoftInput(fragment.searchEdit, 0);
    }
}
