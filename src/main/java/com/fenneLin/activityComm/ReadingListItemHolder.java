/*
 * Builds and fills a reading list row for one board: a title, an item count, a hot or new badge,
 * either a cover image or an intro text, and up to three tag labels. The instance made with a
 * context and a list acts as a factory. Its createHolder makes a fresh holder tied to an inflated
 * row, looks up the views and applies skin colors once. bindData is then called on that holder
 * each time the row shows a position. Rows are reused, so bindData sets every changing part in
 * both branches instead of relying on what an earlier board left behind.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightRoundedImageView;
import com.fenneLin.views.AutoNightTextView;

import com.fenneLin.util.StringUtils;

import java.util.List;

final class ReadingListItemHolder extends ItemHolderBase {
    /**
     * Shared by the factory and every holder it creates; it supplies the tag click listener and
     * tag backgrounds.
     */
    final Cmcc_BsReadingList activity;
    private View rootView;
    private AutoNightRoundedImageView roundedImage;
    private AutoNightImageView iconImage;
    private AutoNightTextView titleView;
    private AutoNightTextView countView;
    private AutoNightRoundedImageView coverImage;
    /**
     * Three fixed tag slots, filled by bindData in index order.
     */
    private AutoNightTextView[] tagViews = new AutoNightTextView[3];
    private AlignedTextView introView;
    private LinearLayout tagsLayout;

    /**
     * Used only by createHolder for per-row holders, so the base receives no context or list here.
     */
    private ReadingListItemHolder(Cmcc_BsReadingList activity) {
        super(null, null);
        this.activity = activity;
    }

    public ReadingListItemHolder(Cmcc_BsReadingList activity, Context context, List itemList) {
        super(context, itemList);
        this.activity = activity;
    }

    @Override
    public final ItemHolderBase createHolder(View view) {
        ReadingListItemHolder holder = new ReadingListItemHolder(activity);
        holder.rootView = view;
        holder.roundedImage = (AutoNightRoundedImageView)view.findViewById(R.id.cmcc_item_head_bg);
        // The background frame and the cover are both rounded by 4dp on all corners, converted to
        // pixels for the screen density.
        holder.roundedImage.setCornerRadius(AppUtils.dpToPx(4.0F));
        holder.roundedImage.roundAllCorners();
        holder.roundedImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cmcc_img_bg_border, new int[0]));
        holder.iconImage = (AutoNightImageView)view.findViewById(R.id.ydx_BsGoClass_begin_rank_img);
        holder.coverImage = (AutoNightRoundedImageView)view.findViewById(R.id.cmcc_item_book_cover);
        holder.coverImage.setCornerRadius(AppUtils.dpToPx(4.0F));
        holder.coverImage.roundAllCorners();
        holder.titleView = (AutoNightTextView)view.findViewById(R.id.ydx_bsClass_begin_rank_book_title);
        holder.countView = (AutoNightTextView)view.findViewById(R.id.cmcc_item_book_count);
        holder.tagViews[0] = (AutoNightTextView)view.findViewById(R.id.cmcc_item_tag0);
        holder.tagViews[1] = (AutoNightTextView)view.findViewById(R.id.cmcc_item_tag1);
        holder.tagViews[2] = (AutoNightTextView)view.findViewById(R.id.cmcc_item_tag2);
        holder.introView = (AlignedTextView)view.findViewById(R.id.cmcc_item_book_intro);
        holder.tagsLayout = (LinearLayout)view.findViewById(R.id.cmcc_item_tags_layout);
        
        // The title uses skin slot 2, and the count and tags use slot 3, each given a day color
        // and a night color.
        holder.titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        holder.countView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        holder.tagViews[0].setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        holder.tagViews[1].setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        holder.tagViews[2].setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        // Automatic night switching is turned off for the three tag labels only.
        holder.tagViews[0].setAutoNight(false);
        holder.tagViews[1].setAutoNight(false);
        holder.tagViews[2].setAutoNight(false);
        // The intro is hidden until a board with no cover is bound.
        holder.introView.setVisibility(View.GONE);
        // The intro color is picked from the night mode setting when the holder is created;
        // bindData never recolors it, so existing holders keep that color.
        holder.introView.setTextColor(Config.ReaderSec.iNightmode ? -9482886 : -10531501);
        
        // Tag slots start invisible rather than gone, so they keep their space in the layout.
        for (int i=0; i<3; i++){
            holder.tagViews[i].setBackgroundDrawable(Cmcc_BsReadingList.createTagBackground(activity));
            holder.tagViews[i].setClickable(false);
            holder.tagViews[i].setVisibility(View.INVISIBLE);
            holder.tagViews[i].setOnClickListener(null);
        }
        return holder;
    }

    @Override
    public final void bindData(int position, Object data) {
        // The first row gets a background with a rounded top and 10dp top padding; every later row
        // gets the plain item background and 30dp top padding.
        if (position != 0) {
            rootView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cmcc_item_bg,new int[]{0}));
            rootView.setPadding(0, AppUtils.dpToPx(30.0F), 0, AppUtils.dpToPx(10.0F));
        } else {
            rootView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cmcc_item_bg_round_top,new int[]{0}));
            rootView.setPadding(0, AppUtils.dpToPx(10.0F), 0, AppUtils.dpToPx(10.0F));
        }
        
        // data must be an MCmccBoardItemInfo, or this cast fails.
        BookMeta.MCmccBoardItemInfo boardItemInfo = (BookMeta.MCmccBoardItemInfo)data;
        
        titleView.setText(boardItemInfo.name);
        countView.setText(String.valueOf(boardItemInfo.count));
        // Only a newFlag of 1 selects the new badge; any other value shows the plain hot badge.
        if (boardItemInfo.newFlag == 1) {
            iconImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.ydx_bookstore_block_hot_new,new int[]{0}));
        } else {
            iconImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.ydx_bookstore_block_hot,new int[]{0}));
        }
        // A null or empty cover hides the cover view, puts a default cover from the activity on
        // the frame and shows the board's remarks as the intro. Otherwise the cover is shown and
        // loaded asynchronously, and the intro is hidden.
        if (boardItemInfo.cover == null || boardItemInfo.cover.length() <= 0) {
            coverImage.setVisibility(View.GONE);
            Cmcc_BsReadingList.setNextDefaultCover(roundedImage);
            introView.setRichText(boardItemInfo.remarks);
            introView.setVisibility(View.VISIBLE);
        } else {
            coverImage.setVisibility(View.VISIBLE);
            coverImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cmcc_img_bg_border, new int[0]));
            // The cover URL and the feature flag are set as this view's tags before the
            // asynchronous load starts; the load itself receives only the view and an empty
            // argument array.
            coverImage.setTag(R.id.tag_first, boardItemInfo.cover);
            coverImage.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.featureFlag));
            ImageCache.getInstance().displayAsync(coverImage, new Object[0]);
            introView.setVisibility(View.GONE);
        }
        // An empty tags string hides the whole tag row. Splitting it below still yields one empty
        // entry, so slot 0 gets empty text inside the hidden row.
        if (StringUtils.isEmpty(boardItemInfo.tags)) {
            tagsLayout.setVisibility(View.GONE);
        } else {
            tagsLayout.setVisibility(View.VISIBLE);
        }
        // at most three tags are shown, the unused slots are hidden
        String[] tags = boardItemInfo.tags.split(" ");
        // For example, "a b c d" splits into four parts and is capped at 3; "a b" gives 2, so slot
        // 2 is reset. Two spaces in a row produce an empty entry, so "a  b" fills three slots with
        // the middle one blank.
        int tagCount = tags.length >= 3 ? 3 : tags.length;
        for (int i=0; i<3; i++) {
            if (i < tagCount) {
                tagViews[i].setText(tags[i]);
                // Shown tags get the activity's shared click listener and become clickable.
                tagViews[i].setOnClickListener(activity.clickListener);
                tagViews[i].setVisibility(View.VISIBLE);
                tagViews[i].setClickable(true);
            } else {
                // Unused slots are fully reset, including background and listener, because a
                // reused row may have shown more tags for an earlier board.
                tagViews[i].setBackgroundDrawable(Cmcc_BsReadingList.createTagBackground(activity));
                tagViews[i].setClickable(false);
                tagViews[i].setVisibility(View.INVISIBLE);
                tagViews[i].setOnClickListener(null);
            }
        }
    }
}
