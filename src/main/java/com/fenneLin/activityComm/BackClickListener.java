/*
 * Click listener that finishes the fragment's host activity, closing the whole screen for any
 * clicked view.
 */
package com.fenneLin.activityComm;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final UserHomeFragment fragment;

    BackClickListener(UserHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.hostActivity.finish();
    }
}
