/*
 * Keeps the banner's number indicator in step with the gallery by forwarding each page index
 * change to BannerComponent.setIndicatorIndex.
 */
package com.fenneLin.home;

import com.fenneLin.views.OnIndexChangeListener;

final class BannerPageListener implements OnIndexChangeListener {
    final BannerComponent owner;

    BannerPageListener(BannerComponent owner) {
        this.owner = owner;
    }

    @Override
    public final void onIndexChanged(int index) {
        owner.setIndicatorIndex(index);
    }
}
