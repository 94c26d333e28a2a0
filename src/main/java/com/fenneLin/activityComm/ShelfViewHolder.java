/*
 * Holds the image, text and progress views of one row for FeedbackListAdapter, together with a
 * reference to that adapter; the constructor sets only owner.
 */
package com.fenneLin.activityComm;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightRoundedImageView;

final class ShelfViewHolder {
   ShelfViewHolder(FeedbackListAdapter adapter) {
      owner = adapter;
   }

   final FeedbackListAdapter owner;
   
   ImageView coverView;
   AutoNightRoundedImageView roundCoverView;

   TextView labelView;
   AlignedTextView titleView;
   ProgressBar progressBar;
}
