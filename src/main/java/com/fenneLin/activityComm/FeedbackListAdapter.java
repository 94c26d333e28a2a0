/*
 * Shows the feedback conversation as chat rows. Developer replies use the reply layout and a fixed
 * developer icon. The user's own messages use the ask layout, with send-status indicators and the
 * user's portrait. The view type comes from the reply type, so ListView only recycles a row into a
 * row of the same layout. A holder caches each row's views. A timestamp appears only where the
 * next message came much later.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.image.ImageCache;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.PaddingCache;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightRoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adapter for the feedback conversation list. Every count, item and row is read live from
 * activity.feedbackAgent.getReplyList(), so the list must not change between getCount and getView without
 * notifyDataSetChanged.
 */
final class FeedbackListAdapter extends BaseAdapter {
	/**
	 * Supplies both the reply list read on every call and the context used for inflation.
	 */
	final Activity_AssistantHelp activity;
	
	FeedbackListAdapter(Activity_AssistantHelp activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return activity.feedbackAgent.getReplyList().size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.feedbackAgent.getReplyList().get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are list positions, so they follow the row, not the reply, if the list changes.
		return position;
	}
	
	@Override
	public final int getViewTypeCount() {
		// Matches the two values 0 and 1 returned by getItemViewType.
		return 2;
	}
	
	@Override
	public final int getItemViewType(int position) {
		com.umeng.fb.model.Reply reply = activity.feedbackAgent.getReplyList().get(position);
		// Must agree with the `right` test in getView so a recycled convertView always has the
		// layout its holder fields were found in.
		return "dev_reply".equals(reply.type) ? 1 : 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		com.umeng.fb.model.Reply reply = activity.feedbackAgent.getReplyList().get(position);
		boolean right = "dev_reply".equals(reply.type);
		ShelfViewHolder holder = null;
		if (convertView == null) {
			holder = new ShelfViewHolder(this);
			if (right)
				convertView = LayoutInflater.from(activity.context).inflate(R.layout.feedback_reply, null);
			else convertView = LayoutInflater.from(activity.context).inflate(R.layout.feedback_ask, null);
			holder.roundCoverView = (AutoNightRoundedImageView)convertView.findViewById(R.id.lbook_cover);
			holder.roundCoverView.setCornerRadius(12);
			holder.titleView = (AlignedTextView)convertView.findViewById(R.id.lbook_title);
			// setBackgroundDrawable replaces the view's padding with the drawable's, so the
			// padding is saved here and restored after the bubble is set.
			PaddingCache.savePadding(holder.titleView);
			if (right) {
				// Styling runs only when a row is inflated; recycled rows keep the colors they
				// were built with.
				holder.titleView.setTextColor(SkinManager.topPixel);
				// Reply bubble: popup_bg1 tinted with skin color 4 passed through adjustAlpha with
				// 80; the ask bubble uses popup_bg2, color 3 and 10.
				Drawable bgDraw = SkinManager.getTintedDrawable(R.drawable.popup_bg1,AppUtils.adjustAlpha(SkinManager.getInstance().colors[4].iValue,80));
				holder.titleView.setBackgroundDrawable(bgDraw);
			} else {
				holder.titleView.setTextColor(SkinManager.getInstance().colors[2].iValue);
				Drawable bgDraw = SkinManager.getTintedDrawable(R.drawable.popup_bg2,AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,10));
				holder.titleView.setBackgroundDrawable(bgDraw);
			}
			PaddingCache.restorePadding(holder.titleView);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.progress);
			holder.coverView = (ImageView)convertView.findViewById(R.id.content);
			holder.labelView = (TextView)convertView.findViewById(R.id.label);
			convertView.setTag(holder);
		}
		else {
			holder = (ShelfViewHolder)convertView.getTag();
		}
		holder.titleView.setRichText(reply.content);
		// Both indicators are set on every bind because a recycled row may still show an earlier
		// state: the content view for "not_sent", the progress bar for "sending".
		if (!right) {
			if ("not_sent".equals(reply.status)) 
				holder.coverView.setVisibility(View.VISIBLE);
			else holder.coverView.setVisibility(View.GONE);
			if ("sending".equals(reply.status)) 
				holder.progressBar.setVisibility(View.VISIBLE);
			else holder.progressBar.setVisibility(View.GONE);
			// Portrait choice: the user's portrait if non-empty, else the FileSynHelper PCS
			// portrait if not null, else the default cover; the chosen value is stored in tag
			// tag_first before displayAsync is called with the view.
			if (com.fenneLin.util.StringUtils.isNotEmpty(InforSyn.getInstance().getUser().getPortrait())) {
				holder.roundCoverView.setTag(R.id.tag_first, InforSyn.getInstance().getUser().getPortrait());
				ImageCache.getInstance().displayAsync(holder.roundCoverView);
			}
			else if (FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait() != null){
				holder.roundCoverView.setTag(R.id.tag_first, FileSynHelper.getInstance().getBaiduPCS().getBaiduPortrait());
				ImageCache.getInstance().displayAsync(holder.roundCoverView);
			}
			else holder.roundCoverView.setImageResource(R.drawable.lg_cover);
		}
		else holder.roundCoverView.setImageResource(R.drawable.img_dev);
		// show the time when the next reply is far enough apart
		if (position+1 < activity.feedbackAgent.getReplyList().size() && activity.feedbackAgent.getReplyList().get(position+1).createdAt-reply.createdAt > 100000) {
			// createdAt is in milliseconds, so the gap must exceed 100 seconds; e.g. a next
			// message 120000 ms later shows this row's time, and the last row never shows one.
			Date date = new Date(reply.createdAt);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			holder.labelView.setText(format.format(date));
			holder.labelView.setVisibility(View.VISIBLE);
		}
		else holder.labelView.setVisibility(View.GONE);
		
		return convertView;
	}
}
