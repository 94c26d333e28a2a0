/*
 * Builds and fills the rows of the book list comment detail screen. createHolder is called on a
 * template instance with a row view and returns a new holder wired to that view's widgets, with
 * day and night skin colours applied. bindData then writes one MBookStoreStyle item into those
 * widgets. While binding, the first cover drawable found is stored on the detail activity as its
 * background.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;

import java.util.List;

final  class BookListCommentViewHolder extends ItemHolderBase {

    final Activity_ShuBar_BookListComment_Detail detail;

    private  AutoNightImageView cover;
    private  AutoNightTextView  title;
    private AlignedTextView summary;
    private AutoNightTextView  author;
    private  AutoNightTextView  date;
    private  AutoNightTextView  count;
    private  View divider;

    /**
     * Only createHolder uses this constructor, because a per-row holder needs no context or item
     * list and passes nulls to the base.
     */
    private BookListCommentViewHolder(Activity_ShuBar_BookListComment_Detail host)
    {
        super(null, null);
        detail = host;
    }

    /**
     * Carries the context and item list into the base. The per-row holders then come from
     * createHolder called on this instance.
     */
    public BookListCommentViewHolder(Activity_ShuBar_BookListComment_Detail host, Context context, List items)
    {
        super(context, items);
        detail = host;
    }

    @Override
    public final ItemHolderBase createHolder(View view) {
        BookListCommentViewHolder holder = new BookListCommentViewHolder(detail);
        holder.cover = (AutoNightImageView)view.findViewById(R.id.cover);
        holder.title = (AutoNightTextView)view.findViewById(R.id.name);
        holder.author = (AutoNightTextView)view.findViewById(R.id.group);
        holder.date = (AutoNightTextView)view.findViewById(R.id.date);
        holder.count = (AutoNightTextView)view.findViewById(R.id.count);
        holder.title.setColors(SkinManager.getInstance().colors[2],SkinManager.getInstance().nightColors[2]);
        holder.author.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
        holder.date.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
        holder.count.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
        holder.summary = (AlignedTextView)view.findViewById(R.id.summary);
        holder.summary.setTextColor(SkinManager.getInstance().colors[3].iValue);
        // thin vertical separator drawn to the right of the date
        GradientDrawable lineDrawable = new GradientDrawable();
        // The separator colour is chosen once, when the holder is created, from the night-mode
        // flag. Holders made before a mode switch keep their old separator colour.
        if(Config.ReaderSec.iNightmode)
            lineDrawable.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,100));
        else
            lineDrawable.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,80));
        // The line is 1dp wide and 2dp shorter than the date text size. For example, with 36px
        // text and 2dp being 6px, the line is 30px tall.
        lineDrawable.setSize(AppUtils.dpToPx(1.0F), (int)(holder.date.getTextSize()-AppUtils.dpToPx(2.0F)));
        holder.date.setCompoundDrawablesWithIntrinsicBounds(null,null,lineDrawable,null);
        holder.date.setCompoundDrawablePadding(AppUtils.dpToPx(10.0F));
        holder.divider = view.findViewById(R.id.divideLine);
        // The shared divider drawable is themed through SkinManager, with transparent passed as
        // the only colour.
        holder.divider.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.divider, new int[] {Color.TRANSPARENT}));
        return holder;
    }

    @Override
    public final void bindData(int position, Object data) {
        MBookStoreStyle booklistcomment = (MBookStoreStyle) data;
        // A non-empty displayName wins. Otherwise the plain name is shown.
        if(booklistcomment.displayName != null && booklistcomment.displayName.length() > 0)
            title.setText(booklistcomment.displayName);
        else
            title.setText(booklistcomment.name);
        summary.setRichText(booklistcomment.intro);
        author.setText(booklistcomment.author);
        date.setText(booklistcomment.status);
        count.setText(booklistcomment.wordCount);
        // The default thumbnail is set as the background first, so it is what shows when there is
        // no cover URL.
        cover.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb, new int[] {Color.TRANSPARENT}));
        if(booklistcomment.coverUrl != null && booklistcomment.coverUrl.length() > 0)
        {
            // The cover URL and the feature flag reach ImageCache as view tags. displayAsync
            // itself gets an empty argument array.
            cover.setTag(R.id.tag_first, booklistcomment.coverUrl);
            cover.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.featureFlag));
            ImageCache.getInstance().displayAsync(cover, new Object[0]);
            // Only the first cover seen is kept. Once detail.background is set, later rows leave
            // it alone.
            if(detail.background == null) {
                detail.background = (BitmapDrawable) cover.getDrawable();
            }
        }
        // The divider is made visible on every bind, whatever the item.
        divider.setVisibility(View.VISIBLE);
    }
}
