/*
 * Binds one MbookBarStyle_2Item to a compact row showing a rich-text title, the forum or creator
 * name, and a reply count suffixed with 讨论. It also shows a strip of blank views whose number
 * comes from iHotCount. initViews finds the views and configures the title before calling the base
 * class. bind refills everything after super.bind, and applyLayout applies skin colors.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_2Item;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.AppUtils;
import com.free.xsw.reader.R;

public class BookBarStyle_12_Fragment extends BookBarStyleBaseFragment {
    AlignedTextView titleView;
    // 坛名或楼主名字
    AutoNightTextView forumNameView;
    AutoNightTextView replyCountView;
    LinearLayout hotContainer;
    public BookBarStyle_12_Fragment(Context context) {
        super(context);
    }

    public BookBarStyle_12_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookBarStyle_12_Fragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void initViews() {
        titleView = findViewById(R.id.content_atntv);
        forumNameView = findViewById(R.id.shuba_name_atntv);
        replyCountView = findViewById(R.id.discus_count_atntv);
        hotContainer = findViewById(R.id.ll);

        titleView.setTrimLeading(true);
        titleView.enableBrackets();
        titleView.setParaSpacing(0);
        super.initViews();
    }

    @Override
    public final void bind(Object o, int position) {
        super.bind(o, position);
        MbookBarStyle_2Item mbookBarData = (MbookBarStyle_2Item) o;
        // Only creator types 0 and 1 set the name; other values keep the text from the previous
        // bind.
        if(mbookBarData.iCreaterType == 0) {
            forumNameView.setText(mbookBarData.iForumName);
        }else if (mbookBarData.iCreaterType == 1){
            forumNameView.setText(mbookBarData.iCreaterName);
        }
        replyCountView.setText(mbookBarData.iReplyCount+"讨论");
        titleView.setRichText(mbookBarData.iTitle);

        showHotAvatars(mbookBarData.iHotCount);
    }


    /**
     * Rebuilds the strip on every bind, removing old children first so a reused row never
     * accumulates them. It adds one blank AutoNightTextView per count, 24 dp high and wrap-content
     * wide, so the child count equals num. The container is hidden when num is zero or negative.
     */
    private void showHotAvatars(int num){
        hotContainer.removeAllViews();
        if(num > 0){
            hotContainer.setVisibility(View.VISIBLE);
            int size = AppUtils.dpToPx(24);
            for (int i = 0; i < num; i++) {
                AutoNightTextView textView = new AutoNightTextView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,size);
                // Negative margins make the children overlap: the first moves 8 dp left and each
                // later one 18 dp left, all 6 dp up. For example, num 3 gives left margins of -8,
                // -18 and -18 dp.
                if(i != 0) {
                    layoutParams.leftMargin = AppUtils.dpToPx(-18);
                }else {
                    layoutParams.leftMargin = AppUtils.dpToPx(-8);
                }

                layoutParams.topMargin = AppUtils.dpToPx(-6);
                hotContainer.addView(textView,layoutParams);
            }
        }else {
            hotContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean handleClick(View v) {
        return super.handleClick(v);
    }

    @Override
    public final void applyLayout() {
        setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.style_divider, new int[]{0}));
        // Title uses skin index 2; name and count share index 3.
        titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        forumNameView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        replyCountView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        super.applyLayout();
    }

}
