/*
 * Draws a section header row: a title with a short rounded color bar created in code, and a button
 * on the right that switches the shared-book list between popularity order and time order. The
 * button's listener leads to onSortClick. onSortClick asks the hosting Activity_ShuBar_Share to
 * toggle the order, then relabels the button from Config.SystemSec.iShareBookSort. bind fills the
 * title, button text and background from an MbookBarStyle_0Item, and applyLayout gives the bar and
 * the title the same color.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.Activity_ShuBar_Share;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_0Item;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookBarStyle_31_Fragment extends BookBarStyleBaseFragment {
    private ShapeBackgroundView sortBar;
    private AutoNightTextView titleView;
    private AutoNightTextView sortButton;

    public BookBarStyle_31_Fragment(Context context)
    {
        super(context);
    }

    public BookBarStyle_31_Fragment(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BookBarStyle_31_Fragment(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    // Called from the sort button's click listener.
    static void onSortClick(BookBarStyle_31_Fragment fragment) {
        // Only a host of type Activity_ShuBar_Share can toggle the order; in any other context the
        // click does nothing. The setting is read after the toggle, so a value of 0 at that point
        // shows the popularity label.
        Context context = fragment.getContext();
        if (context instanceof Activity_ShuBar_Share) {
            ((Activity_ShuBar_Share) context).toggleSortOrder();
            fragment.updateSortLabel(Config.SystemSec.iShareBookSort == 0);
        }
    }

    /**
     * True shows the fire icon and "热度排序" (sort by popularity), false shows the clock icon and
     * "时间排序" (sort by time); in both cases the icon sits to the left of the text.
     */
    private void updateSortLabel(boolean hotSort) {
        if (hotSort) {
            sortButton.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getThemeDrawable(R.drawable.index_fire,0), null, null, null);
            sortButton.setText("热度排序");
        } else {
            sortButton.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getThemeDrawable(R.drawable.index_time,0), null, null, null);
            sortButton.setText("时间排序");
        }
    }
    /**
     * Created together with the instance and attached to the sort button in initViews.
     */
    OnClickListener sortClickListener = new BookBarStyle31ClickListener(this);

    @Override
    public final void initViews() {
        titleView = (AutoNightTextView)findViewById(R.id.title_tv);
        sortButton = (AutoNightTextView)findViewById(R.id.right_tv);
        sortButton.setOnClickListener(sortClickListener);
        // The bar is 3dp wide with a corner radius of half its width, so its ends are fully round;
        // at a density of 2 it is 6px wide with radius 3. It is added as child 0, ahead of the
        // views from the layout. Its height reads the title's text size, so titleView must be
        // found first.
        int w= AppUtils.dpToPx(3);
        sortBar = new ShapeBackgroundView(getContext(),w/2f);
        addView(sortBar,0);
        sortBar.setSize(w, (int)titleView.getTextSize()-AppUtils.dpToPx(2));
        super.initViews();
    }


    @Override
    public final void bind(Object obj, int position) {
        super.bind(obj, position);
        MbookBarStyle_0Item item = (MbookBarStyle_0Item)obj;
        titleView.setText(item.iTitle);
        // A zero iMore hides the button with INVISIBLE, which keeps its space; the subtitle then
        // replaces any sort label shown before.
        sortButton.setVisibility(item.iMore==0?View.INVISIBLE:View.VISIBLE);
        sortButton.setText(item.iSubTitle);
        // Background value 0 uses the top-rounded drawable with 12dp top padding and no bottom
        // padding. Any other value uses the plain border and keeps the current vertical padding.
        // Both cases use 13dp on the sides.
        if(item.iBg==0){
            setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.top_round_bkgnd));
            int p= AppUtils.dpToPx(13);
            setPadding(p,AppUtils.dpToPx(12),p,0);
        }else{
            setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.simple_border_bkgnd));
            int p= AppUtils.dpToPx(13);
            setPadding(p,getPaddingTop(),p,getPaddingBottom());
        }
        updateAlpha(item.iPosition);

    }


    @Override
    public final void applyLayout() {
        // The bar takes palette entry 4, the same entry as the title text.
        setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.simple_border_bkgnd,0));
        sortBar.setShapeColor(SkinManager.getInstance().colors[4].iValue);
        titleView.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
        sortButton.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
        super.applyLayout();

    }

}
