/*
 * Binds one MbookBarStyle_2Item to a compact row with a rich-text title, the forum or creator
 * name, a comment count suffixed with 回复, and a strip of blank views sized by iHotCount. initViews
 * finds the views and configures the title before the base call. bind refills them after
 * super.bind, and applyLayout applies skin colors.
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

public class BookBarStyle_14_Fragment extends BookBarStyleBaseFragment {
    AlignedTextView titleView;
    // 坛名或楼主名字
    AutoNightTextView forumNameView;
    AutoNightTextView commentCountView;
    LinearLayout hotContainer;
    public BookBarStyle_14_Fragment(Context context) {
        super(context);
    }

    public BookBarStyle_14_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookBarStyle_14_Fragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void initViews() {
        titleView = findViewById(R.id.content_atntv);
        forumNameView = findViewById(R.id.shuba_name_atntv);
        commentCountView = findViewById(R.id.discus_count_atntv);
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
        // Only creator types 0 and 1 set the name; any other value keeps the text from the
        // previous bind.
        if(mbookBarData.iCreaterType == 0) {
            forumNameView.setText(mbookBarData.iForumName);
        }else if (mbookBarData.iCreaterType == 1){
            forumNameView.setText(mbookBarData.iCreaterName);
        }
        // Uses iCommentCount, so the count reflects comments rather than the reply field used by
        // the other styles.
        commentCountView.setText(mbookBarData.iCommentCount+"回复");
        titleView.setRichText(mbookBarData.iTitle);

        showHotAvatars(mbookBarData.iHotCount);
    }


    /**
     * Clears and rebuilds the strip on every bind so children never pile up on a reused row. It
     * adds one blank 24 dp high AutoNightTextView per count and hides the container when num is
     * zero or negative.
     */
    private void showHotAvatars(int num){
        hotContainer.removeAllViews();
        if(num > 0){
            hotContainer.setVisibility(View.VISIBLE);
            int size = AppUtils.dpToPx(24);
            for (int i = 0; i < num; i++) {
                AutoNightTextView textView = new AutoNightTextView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,size);
                // Children overlap through negative margins: the first moves 8 dp left, each later
                // one 18 dp left, all 6 dp up. For example, num 2 gives left margins of -8 and -18
                // dp.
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
        commentCountView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        super.applyLayout();
    }

}
