/*
 * Toggles the fragment's title bar between the title and the search bar with slide animations,
 * then hides or shows the soft keyboard through a runnable posted 500 ms later on the search bar.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

final class SearchToggleClickListener implements View.OnClickListener {
    final BookShareTopicFragment fragment;

    SearchToggleClickListener(BookShareTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // Closing: if a keyword is set, the topic list is reloaded, the input is cleared, and the
        // title and search button return.
        if (fragment.searchBar.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(fragment.keyword)) {
                fragment.loadTopics(true);
            }
            Animation outanim = AnimationUtils.loadAnimation(fragment.hostActivity, R.anim.slide_left_out);
            Animation outanim1 = AnimationUtils.loadAnimation(fragment.hostActivity, R.anim.slide_left_out2);
            fragment.searchBar.startAnimation(outanim);
            fragment.titleText.startAnimation(outanim1);
            fragment.searchInput.setText("");
            fragment.searchBar.setVisibility(View.GONE);
            fragment.titleText.setVisibility(View.VISIBLE);
            fragment.cancelText.setVisibility(View.GONE);
            fragment.searchButton.setVisibility(View.VISIBLE);
            // The hide is queued on the search bar's handler, so it runs after this click and the
            // visibility changes have been applied.
            fragment.searchBar.postDelayed(new HideKeyboardRunnable(this, imm), 500);
        } else {
            // Opening: focus moves to the input first, so the keyboard shown later targets it; the
            // search button becomes INVISIBLE rather than GONE, which keeps its space in the
            // layout.
            fragment.searchInput.requestFocus();
            Animation inanim = AnimationUtils.loadAnimation(fragment.hostActivity, R.anim.slide_right_in);
            Animation inanim2 = AnimationUtils.loadAnimation(fragment.hostActivity, R.anim.slide_right_in2);
            fragment.searchBar.startAnimation(inanim);
            fragment.titleText.startAnimation(inanim2);
            fragment.searchBar.setVisibility(View.VISIBLE);
            fragment.titleText.setVisibility(View.GONE);
            fragment.cancelText.setVisibility(View.VISIBLE);
            fragment.searchButton.setVisibility(View.INVISIBLE);
            // The delayed toggle runs once the bar is visible and focused.
            fragment.searchBar.postDelayed(new ShowKeyboardRunnable2(this, imm), 500);
        }
    }
}
