/*
 * Shows the notes screen: a title bar labelled 我的笔记 above a BookRemarkFragment in content_fl.
 * onCreate builds the views and then calls onSetup itself, which applies the themed background,
 * title-bar drawable and title colours. titleView must be assigned before onSetup runs. Every
 * activity result goes straight to the fragment.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseFragmentActivity;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

public class MyBookRemark extends BaseFragmentActivity {

    private BookRemarkFragment remarkFragment;
    private AlignedTextView titleView;
    @Override
    public final void onSetup() {
        getWindow().getDecorView().setBackgroundDrawable(
                SkinManager.getThemeDrawable(R.drawable.bg, new int[] {}));
        findViewById(R.id.title_bar).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.title_bar_back, new int[] {}));
        // Colour 0 is used by day and night colour 0 at night.
        titleView.setColors(SkinManager.getInstance().colors[0], SkinManager.getInstance().nightColors[0]);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.remarkFragment.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_book_remark);
        titleView = (AlignedTextView) findViewById(R.id.title_text);
        titleView.setLayoutMode(2);
        titleView.disableTags();
        titleView.setRichText("我的笔记");

        remarkFragment = new BookRemarkFragment();
        // replace swaps out any fragment already in content_fl instead of stacking another on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_fl, remarkFragment).commit();
        onSetup();
    }

}
