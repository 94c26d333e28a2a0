/*
 * Supplies cover images for a MyGallery. Each item is a BookMeta.MBookSimpleInfo from the public
 * items list, shown in an AutoNightImageView sized 90 by 120 dp. getView reuses recycled views,
 * resets their image or placeholder background on every bind, and passes the cover URL to
 * ImageCache through view tags for asynchronous loading.
 */
package com.fenneLin.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.model.Message2;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;
import com.free.xsw.reader.R;

public final class BookCoverAdapter extends BaseAdapter
{
    final BookCoverManager owner;
    /**
     * getCount and getView read this list directly, so callers that replace or change it must call
     * notifyDataSetChanged.
     */
    public List<BookMeta.MBookSimpleInfo> items;
    private Context context;
    private int itemWidth;
    private int itemHeight;
    private boolean placeholderEnabled = false;

    public BookCoverAdapter(BookCoverManager manager, Context context, List list1)
    {
        super();
        owner = manager;
        this.context = context;
        this.items = list1;
        // The item size is converted from dp to pixels once, using the density at construction
        // time.
        itemWidth = AppUtils.dpToPx(90f);
        itemHeight = AppUtils.dpToPx(120f);
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Row ids are plain positions, so they do not stay stable when items is reordered.
        return (long)position;
    }

    /**
     * getView reads the flag on every bind, so it affects rows bound after this call; nothing sets
     * it back to false.
     */
    public final void enablePlaceholder()
    {
        placeholderEnabled = true;
    }

    @Override
    public final View getView(int position, View view, ViewGroup container)
    {
        // Recycled views are reused as they are and cast to ImageView below, so they must be views
        // this adapter created.
        if (view == null)
        {
            view = new AutoNightImageView(context);
            if (placeholderEnabled)
                view.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookthumb_bg, new int[] {
                    0
                }));
            view.setLayoutParams(new MyGallery.LayoutParams(itemWidth, itemHeight));
        }
        final BookMeta.MBookSimpleInfo info = items.get(position);
        ((ImageView)view).setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        // Every bind replaces the image or background, so a recycled view does not keep the
        // previous item's picture.
        if (placeholderEnabled)
        {
            ((ImageView)view).setImageDrawable(null);
            ((ImageView)view).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb, new int[] {
                0
            }));
        }
        else
            ((ImageView)view).setImageResource(Message2.iconResId);
        // the cover is loaded asynchronously from the values stored in the view's tags
        if (info.coverUrl != null && (info.coverUrl instanceof String))
        {
            ((ImageView)view).setTag(R.id.tag_first, info.coverUrl);
            ((ImageView)view).setTag(R.id.tag_second, Boolean.valueOf(MyApplication.featureFlag));
            ImageCache.getInstance().displayAsync((ImageView)view, new Object[0]);
        }
        return view;
    }
}
