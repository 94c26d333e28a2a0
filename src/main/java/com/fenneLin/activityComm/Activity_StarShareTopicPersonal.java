/*
 * Hosts a single UserHomeFragment in the forum container and passes it the user id from the intent
 * extra, defaulting to -1. On the first launch it creates the fragment; after a restore it looks
 * up the one the fragment manager re-added. It then applies theme backgrounds and title colours.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.os.Bundle;

import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

public class Activity_StarShareTopicPersonal extends BaseFragmentActivity {

    UserHomeFragment forumFragment;
    AlignedTextView titleView;

    @Override
    public final void onSetup() {
        getWindow().getDecorView().setBackgroundDrawable(
                SkinManager.getThemeDrawable(R.drawable.default_page_background, new int []{}));
        findViewById(R.id.navi_title).setBackgroundDrawable(
                SkinManager.getThemeDrawable(R.drawable.title_bar_background, new int []{}));
        titleView.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().nightColors[0]);
   }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_cmm_star_share_topic_personal);
        titleView = (AlignedTextView) findViewById(R.id.title);
        titleView.disableTags();
        titleView.setLayoutMode(2);
        // Stays at -1 when there is no intent or no extra, and is passed to the fragment
        // unchanged.
        long userId = -1;
        if (getIntent() != null)
            userId = getIntent().getLongExtra("default_intent_key", -1);
        // The fragment is added only on a fresh start; after a restore the fragment manager has
        // already re-added it, so adding it again would place a second copy in the container.
        if (savedInstanceState == null) {
            forumFragment = new UserHomeFragment();
            Bundle argument = new Bundle();
            argument.putLong("default_intent_key", userId);
            forumFragment.setArguments(argument);
            getSupportFragmentManager().beginTransaction().add(R.id.forum_container, forumFragment).commit();
        } else {
            forumFragment = (UserHomeFragment) getSupportFragmentManager().findFragmentById(R.id.forum_container);
        }

        onSetup();
    }

}
