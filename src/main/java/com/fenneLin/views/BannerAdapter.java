/*
 * Adapter that feeds a banner gallery by turning each entry of the gallery's shared banners list
 * into a rounded image view. getView reuses the given view or creates one, then restyles it
 * completely on every call. It shows the default image and, only when the banner has a URL, tags
 * the view with that URL and asks the image cache to load it asynchronously.
 */
package com.fenneLin.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.free.xsw.reader.R;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

final class BannerAdapter extends BaseAdapter {
	final BannerViewGallery_New gallery;
	int padding;

	BannerAdapter(BannerViewGallery_New bannerviewgallery_new) {
		gallery = bannerviewgallery_new;
		// 4dp converted to pixels once here, then passed to setCornerRadius for every item.
		padding = AppUtils.dpToPx(4.0F);
	}

	@Override
	public final int getCount() {
		return gallery.banners.size();
	}

	@Override
	public final Object getItem(int i) {
		return gallery.banners.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		Object obj = view;
		if (view == null)
			obj = new AutoNightRoundedImageView(gallery.getContext());
		((AutoNightRoundedImageView) obj).setCornerRadius(padding);
		((AutoNightRoundedImageView) obj).roundAllCorners();
		((AutoNightRoundedImageView) obj).refreshNightMode();
		((AutoNightRoundedImageView) obj).setPadding(0, 0, 0, 0);
		((AutoNightRoundedImageView) obj)
				.setBackgroundDrawable(SkinManager.createRoundRect(
						R.drawable.default_slidebar, new int[0]));
		((AutoNightRoundedImageView) obj)
				.setScaleType(ImageView.ScaleType.FIT_XY);
		BookShareMeta.MBookBarBanner mbookbarbanner = gallery.banners
				.get(i);
		((AutoNightRoundedImageView) obj)
				.setImageResource(BookShareMeta.MBookBarBanner.iDefResId);
		// The default image is set before this check so a reused view never keeps the previous
		// banner's picture; without a URL the default stays.
		if (mbookbarbanner.iBannerUrl != null) {
			((AutoNightRoundedImageView) obj)
					.setTag(R.id.tag_first, mbookbarbanner.iBannerUrl);
			ImageCache.getInstance().displayAsync(
					(AutoNightRoundedImageView) obj, new Object[0]);
		}
		return ((View) (obj));
	}
}
