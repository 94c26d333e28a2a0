/*
 * Shows a row of banners in a gallery that fills this layout, with a number indicator laid over
 * its bottom edge. setBanners passes this view to a new adapter, click listener and page listener,
 * then picks the first item from an online index or from a seeded random one. Item size follows
 * orientation: updateLayout sets it, and onConfigurationChanged calls it again with an adapter
 * refresh only when the orientation really changes. onBannerClick turns the chosen banner into a
 * store style carrying the source pair from setSource, so setSource must come before clicks for
 * that pair to be set.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.fenneLin.bookshare.BookShareMeta.MBookBarBanner;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Random;

public class BannerViewGallery_New extends RelativeLayout {
    /**
     * Field initialisers run after the superclass constructor but before each constructor body, so
     * edgeMargin, indicatorTextSize and spacing already hold pixel values when the bodies use
     * them.
     */
    int edgeMargin = AppUtils.dpToPx(2.0F);
    private MyGallery gallery;
    private int currentIndex = 0;
    int indicatorTextSize = AppUtils.dpToPx(6.0F);
    NumberIndicator indicator;
    long sourceId;
    int sourceType;
    List<MBookBarBanner> banners;
    /**
     * -1 matches no Configuration orientation value, so the first onConfigurationChanged always
     * reaches updateLayout.
     */
    private int orientation = -1;
    /**
     * Seeded with a fixed value, so each new instance draws the same sequence of start indexes;
     * two fresh views given the same banner count start on the same banner.
     */
    private Random random = new Random(2013);
    private boolean paused = false;
    int spacing = AppUtils.dpToPx(2.0F);

    public BannerViewGallery_New(Context context) {
        super(context);
        gallery = new MyGallery(context);
        gallery.setItemGravity(17);
        gallery.setItemSpacing(AppUtils.dpToPx(context, 2.0F));
        indicator = new NumberIndicator(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.disable();
        // The indicator gets the same size for both arguments.
        indicator.setSizes(indicatorTextSize, indicatorTextSize);
        // The first colour is black at the alpha level 30.
        indicator.setColors(AppUtils.adjustAlpha(Color.BLACK, 30), AppUtils.adjustAlpha(SkinManager.getInstance().colors[4].iValue, 90));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // This constructor centres the indicator; the other two pin it to the right.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = spacing;
        params.rightMargin = edgeMargin;
        // Bottom padding is twice the other sides, and bottomMargin adds one more spacing below
        // it, which lifts the indicator off the gallery's lower edge.
        indicator.setPadding(spacing, spacing, spacing, spacing * 2);
        // The gallery is added first, so the indicator, added after it, draws on top.
        addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(indicator, params);
    }

    public BannerViewGallery_New(Context context, AttributeSet attrs) {
        super(context, attrs);
        gallery = new MyGallery(context);
        gallery.setItemGravity(17);
        gallery.setItemSpacing(AppUtils.dpToPx(context, 2.0F));
        indicator = new com.fenneLin.views.NumberIndicator(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.disable();
        indicator.setSizes(indicatorTextSize, indicatorTextSize);
        indicator.setColors(AppUtils.adjustAlpha(Color.BLACK, 30), AppUtils.adjustAlpha(SkinManager.getInstance().colors[4].iValue, 90));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.bottomMargin = spacing;
        params.rightMargin = edgeMargin;
        indicator.setPadding(spacing, spacing, spacing, spacing * 2);
        addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(indicator, params);
    }

    public BannerViewGallery_New(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gallery = new MyGallery(context);
        gallery.setItemGravity(17);
        gallery.setItemSpacing(AppUtils.dpToPx(context, 2.0F));
        indicator = new NumberIndicator(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.disable();
        indicator.setSizes(indicatorTextSize, indicatorTextSize);
        indicator.setColors(AppUtils.adjustAlpha(Color.BLACK, 30), AppUtils.adjustAlpha(SkinManager.getInstance().colors[4].iValue, 90));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.bottomMargin = spacing;
        params.rightMargin = edgeMargin;
        indicator.setPadding(spacing, spacing, spacing, spacing * 2);
        addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(indicator, params);
    }

    /**
     * Records the orientation so onConfigurationChanged can detect a change, then sets the gallery
     * item size. Value 2 equals Configuration.ORIENTATION_LANDSCAPE, which gets a fixed 320 x
     * 93.33 dp item. Any other value gets width -1, the MATCH_PARENT value, and a height at a
     * 140:480 ratio of the screen width less this view's horizontal padding. Example: 1080 px wide
     * with no padding gives 1080 * 140 / 480 = 315 px, and multiplying first keeps integer
     * division from cutting the result early.
     */
    private void updateLayout(int orientation, boolean withRefresh) {
        this.orientation = orientation;
        int width;
        int height;
        if (this.orientation == 2) {
            this.gallery.reset();
            width = AppUtils.dpToPx(this.getContext(), 320.0F);
            height = AppUtils.dpToPx(this.getContext(), 93.33F);
        } else {
            this.gallery.reset();
            width = -1;
            height = (AppPaths.getDisplayMetrics().widthPixels - this.getPaddingLeft() - this.getPaddingRight()) * 140 / 480;
        }

        this.gallery.setItemSize(width, height);
        // Only the configuration-change path asks for a refresh, because setOrientation passes
        // false. Without an adapter, before setBanners, nothing is redrawn.
        if (withRefresh) {
            BannerAdapter adapter = (BannerAdapter)this.gallery.getAdapter();
            if (adapter != null) {
                this.gallery.reset();
                adapter.notifyDataSetChanged();
            }
        }

    }

    // Opens the target of the banner at the given position
    static void onBannerClick(BannerViewGallery_New view, int position) {
        // position must index banners, which setBanners sets; if this is called before that,
        // banners is null and this line throws. The name doubles as the subtitle and the banner id
        // as both label id and org id, while the source pair comes from setSource.
        MBookBarBanner banner = view.banners.get(position);
        MBookStoreStyle style = new MBookStoreStyle();
        style.itemType = 5;
        style.contentType = banner.iContentType;
        style.bookId = banner.iId;
        style.bookstore = banner.iBookstore;
        style.linkUrl = banner.iUrl;
        style.name = banner.iName;
        style.subTitle = style.name;
        style.labelId = banner.iBannerId;
        style.orgId = style.labelId;
        style.openMode = 1;
        style.sourceId = view.sourceId;
        style.sourceType = view.sourceType;
        BookStoreStyleBaseFragment.startStyle(view.getContext(), style, Integer.MAX_VALUE);
    }

    /**
     * Does nothing until setBanners has installed an adapter.
     */
    public final void refresh() {
        BaseAdapter adapter = (BaseAdapter)this.gallery.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Changes the item size without notifying the adapter, unlike a configuration change.
     */
    public final void setOrientation(int orientation) {
        updateLayout(orientation, false);
    }

    public final void setSource(long sourceId, int sourceType) {
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    public final void setBanners(List<MBookBarBanner> banners) {
        // A null or empty list is ignored, leaving any earlier banners, adapter and listeners in
        // place.
        if (banners != null && banners.size() > 0) {
            this.banners = banners;
            this.indicator.setCount(banners.size());
            // With a single banner there is nothing to page through, so the indicator is hidden.
            if (banners.size() == 1) {
                this.indicator.setVisibility(GONE);
            }

            // Each call builds a new adapter and new listeners, all given this view, so they reach
            // the banners field set just above.
            BannerAdapter adapter = new BannerAdapter(this);
            this.gallery.setAdapter(adapter);
            this.gallery.setOnItemPickedListener(new BannerClickListener(this));
            this.gallery.setOnIndexChangeListener(new BannerPageListener(this));
            int startIndex;
            // The online index wins only when it is in range: with three banners an index of 2
            // starts there, while with two banners it falls back to a random 0 or 1.
            if (OnlineParams.iBannerShowIndex >= 0 && OnlineParams.iBannerShowIndex < banners.size()) {
                startIndex = OnlineParams.iBannerShowIndex;
                this.gallery.setCurrentItem(startIndex);
            } else {
                startIndex = this.random.nextInt(banners.size());
                this.gallery.setCurrentItem(startIndex);
            }

        }
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Compares with the orientation last applied, so configuration changes that do not rotate
        // the screen leave the gallery untouched.
        if (this.orientation != newConfig.orientation) {
            updateLayout(newConfig.orientation, true);
        }

    }
}
