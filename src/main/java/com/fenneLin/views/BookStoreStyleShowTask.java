/*
 * Shows a book store style in a BookShelfPushFragment. It stores the style, hides the container
 * and shadow, and puts a newly built nav view at child index 2 of navLayout. It then sets the
 * title and, one second later, opens the scroll layout through DelayedRefreshTask.
 */
package com.fenneLin.views;

import android.view.View;
import android.widget.FrameLayout;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

final class BookStoreStyleShowTask
    implements Runnable
{

    final BookShelfPushFragment fragment;
    private final BookMeta.MBookStoreStyle style;

    BookStoreStyleShowTask(BookShelfPushFragment bookshelfpushfragment, BookMeta.MBookStoreStyle mbookstorestyle)
    {
        fragment = bookshelfpushfragment;
        style = mbookstorestyle;
    }

    @Override
    public final void run()
    {
        fragment.style = style;
        fragment.container.setVisibility(View.GONE);
        fragment.shadowView.setVisibility(View.GONE);
        // Removing the old view at index 2 first makes repeated runs replace the nav view instead
        // of stacking new ones; the first two children stay in place.
        if (fragment.navLayout.getChildCount() > 2)
            fragment.navLayout.removeViewAt(2);
        View view = fragment.createNavView();
        // For display style 9, createNavView must return a BookStoreStyle_9_Fragment, because the
        // view is cast to that type below.
        if (fragment.style.displayStyle == 9)
        {
            int i = AppUtils.dpToPx(20f);
            int j = AppUtils.dpToPx(16f);
            view.setPadding(i, j, i, j);
            ((BookStoreStyle_9_Fragment)view).getTitleView().setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
            fragment.style.statName = fragment.style.name;
        }
        fragment.navLayout.addView(view, 2, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        fragment.navLayout.setVisibility(View.VISIBLE);
        fragment.titleView.setText(fragment.style.name);
        fragment.scrollLayout.postDelayed(new DelayedRefreshTask(this), 1000L);
    }
}
