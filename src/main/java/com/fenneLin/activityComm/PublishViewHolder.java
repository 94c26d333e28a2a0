/*
 * View holder for the publish page, keeping a row's layout, its left and right images and a label,
 * tied to one publish page.
 */
package com.fenneLin.activityComm;

import android.widget.RelativeLayout;

import com.fenneLin.views.AutoNightImageView;

final class PublishViewHolder {
    RelativeLayout rootLayout;
    AutoNightImageView leftImage;
    AutoNightImageView rightImage;
    String label;
    final BookBarBookSharePublish publish;

    PublishViewHolder(BookBarBookSharePublish publish) {
        this.publish = publish;
    }
}
