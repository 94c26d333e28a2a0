/*
 * Binds one MbookBarStyle_2Item to a book-list row with a title, the forum or creator name, and a
 * book count formatted as a number followed by 本. It also builds a single row of tag chips from
 * the whitespace-separated iListTags string. bind rebuilds the chips each time and stops at the
 * first tag that would overflow the available width. applyLayout colors the fixed text views,
 * while each chip gets its background, padding and colors when bind creates it.
 */
package com.fenneLin.views;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_2Item;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.AppUtils;

import com.fenneLin.util.StringUtils;
import com.free.xsw.reader.R;

public class BookBarStyle_13_Fragment extends BookBarStyleBaseFragment {

    AutoNightTextView titleView;
    // 坛名或楼主名字
    AutoNightTextView forumNameView;
    AutoNightTextView bookCountView;
    LinearLayout tagContainer;
    public BookBarStyle_13_Fragment(Context context) {
        super(context);
    }

    public BookBarStyle_13_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookBarStyle_13_Fragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void initViews() {
        titleView = findViewById(R.id.title_atntv);
        forumNameView = findViewById(R.id.shuba_name_atntv);
        bookCountView = findViewById(R.id.count_atntv);
        tagContainer = findViewById(R.id.ll);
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
        bookCountView.setText(String.format("%d本",mbookBarData.iBookCount));
        titleView.setText(mbookBarData.iTitle);

        String tag = mbookBarData.iListTags;
        // Old chips are removed first so a reused row shows only this item's tags; an empty or
        // missing tag string hides the container.
        tagContainer.removeAllViews();
        if(StringUtils.isNotEmpty(tag)){
            tagContainer.setVisibility(View.VISIBLE);
            // Available width is the screen width from AppPaths display metrics minus this row's
            // left and right padding, not the container's measured width.
            int xSection = AppPaths.getDisplayMetrics().widthPixels - getPaddingLeft() - getPaddingRight();
            int grawWidth = AppUtils.dpToPx(6);
            String[] tagList = tag.split("\\s+");
            int startWidth = 0;
            int hpadding = AppUtils.dpToPx(3);
            // Each tag costs its measured text width plus 6 dp right margin plus 3 dp padding per
            // side. At density 3 with 1000 px available, 300 px tags add 336 px each. The totals
            // are 336, 672 and 1008, so the third tag and every one after it are dropped.
            for (String string : tagList) {
                AutoNightTextView view = new AutoNightTextView(getContext());
                // Text size is set before measuring so the measured width matches the size the
                // chip is drawn at.
                view.setTextSize(12);
                TextPaint paint = view.getPaint();
                int stringWidth = (int)paint.measureText(string);

                // 标签总宽度超出可用宽度时不再添加
                startWidth += (stringWidth + grawWidth + hpadding*2);
                // The sum already includes the current tag, so a tag that reaches or passes the
                // limit is never added, and later shorter tags are not tried.
                if(startWidth >= xSection ){
                    break;
                }

                // Chip background alpha comes from the skin's list alpha.
                view.setBackgroundDrawable(SkinManager.createRoundRect(SkinManager.getInstance().getListAlpha(),new Object[0]));
                view.setPadding(hpadding,0,hpadding,0);
                view.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
                view.setGravity(Gravity.CENTER);
                view.setSingleLine();
                view.setText(string);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = grawWidth;
                tagContainer.addView(view,layoutParams);
            }

        }else {
            tagContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean handleClick(View v) {
        return super.handleClick(v);
    }

    @Override
    public final void applyLayout() {
        setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.style_divider, new int[]{0}));
        bookCountView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        forumNameView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        super.applyLayout();
    }

}
