/*
 * Binds forum items to grid rows. The instance built with the item list acts as a factory:
 * createHolder makes a fresh instance for each row view, caches its child views and applies skin
 * colors. bindData then fills those views from one item and gives the follow button that item as
 * its tag, plus a listener that reports taps back to the bar activity.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;

import java.util.List;
import com.free.xsw.reader.R;

public final class BookBarStyleAdapter extends ItemHolderBase {
    final Activity_StarShareTopicAllBar barActivity;
    TextView concernButton;
    TextView concernCountView;
    AutoNightImageView cover;
    TextView postCountView;
    TextView titleView;
    /**
     * Each holder has one listener, and the listener reads the tapped item from the button tag, so
     * it stays correct when a row is recycled.
     */
    View.OnClickListener concernClickListener;

    /**
     * Only createHolder calls this constructor. A row holder owns no context or item list, so both
     * are null.
     */
    private BookBarStyleAdapter(Activity_StarShareTopicAllBar bar) {
        super(null, null);
        this.concernClickListener = new BookBarConcernClickListener(this);
        this.barActivity = bar;
    }

    public BookBarStyleAdapter(Activity_StarShareTopicAllBar bar, Context context, List _items) {
        super(context, _items);
        this.concernClickListener = new BookBarConcernClickListener(this);
        this.barActivity = bar;
    }

    public final void bindData(int position, Object _item) {
        BookShareMeta.MbookBarStyle_4Item item = (BookShareMeta.MbookBarStyle_4Item) _item;
        // The placeholder is set first so that a recycled row never shows the previous item's
        // avatar while the new one loads. It stays in place when the item has no avatar.
        this.cover.setImageResource(R.drawable.portrait_small_bg);
        if (item.iAvatar != null && item.iAvatar.length() > 0) {
            // displayAsync gets no arguments besides the view, so the avatar URL and the feature
            // flag reach it only through these two tags. The tags must be set before the call.
            this.cover.setTag(R.id.tag_first, item.iAvatar);
            this.cover.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.featureFlag));
            ImageCache.getInstance().displayAsync(this.cover, new Object[0]);
        }
        this.titleView.setText(item.iTitle);
        // Only a value of 1 shows the unfollow label. Every other value, including 0, shows the
        // follow label.
        if (1 == item.iConcerned) {
            this.concernButton.setText("取消关注");
            this.concernButton.setTextColor(SkinManager.getInstance().colors[3].iValue);
        } else {
            this.concernButton.setText("关注");
            this.concernButton.setTextColor(SkinManager.getInstance().colors[10].iValue);
        }
        // For example, an iNoteCount of 12 shows as "帖子 12".
        this.postCountView.setText(String.format("帖子 %d", new Object[]{Integer.valueOf(item.iNoteCount)}));
        this.concernCountView.setText(String.format("关注 %d", new Object[]{Integer.valueOf(item.iConcernedCount)}));
        // The tag and the listener are set again on every bind, because a recycled button would
        // otherwise still carry the previous row's item.
        this.concernButton.setTag(item);
        this.concernButton.setOnClickListener(this.concernClickListener);
    }

    public final ItemHolderBase createHolder(View view) {
        BookBarStyleAdapter holder = new BookBarStyleAdapter(this.barActivity);
        holder.cover = (AutoNightImageView) view.findViewById(R.id.portrait);
        holder.titleView = (TextView) view.findViewById(R.id.forum_name);
        holder.postCountView = (TextView) view.findViewById(R.id.note_count);
        holder.concernCountView = (TextView) view.findViewById(R.id.focus_count);
        holder.concernButton = (TextView) view.findViewById(R.id.focus);
        // bindData later overrides the button text color for each item.
        holder.titleView.setTextColor(SkinManager.getInstance().colors[5].iValue);
        holder.postCountView.setTextColor(SkinManager.getInstance().colors[3].iValue);
        holder.concernCountView.setTextColor(SkinManager.getInstance().colors[3].iValue);
        holder.concernButton.setTextColor(SkinManager.getInstance().colors[10].iValue);
        holder.titleView.setBackgroundColor(SkinManager.getInstance().colors[4].iValue);
        holder.cover.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb, new int[]{0}));
        // The same translucent color feeds two rounded rectangles that differ only in their second
        // argument. They fill the first and third slots of the state list, and the middle slot is
        // null.
        int color = AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50);
        GradientDrawable normalDrawable = SkinManager.createRoundRect(color, new Object[]{Integer.valueOf(0)});
        GradientDrawable pressedDrawable = SkinManager.createRoundRect(color, new Object[]{Integer.valueOf(335544320)});
        holder.concernButton.setBackgroundDrawable(SkinManager.buildStateList(new Drawable[]{normalDrawable, null, pressedDrawable}));
        return holder;
    }
}
