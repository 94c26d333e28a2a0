/*
 * Builds and fills the cells of the top-forum grid on the user home page, acting both as the
 * prototype and as the per-cell holder. The prototype, made with the fragment, context and item
 * list, gets createHolder calls: each one adds a circular portrait view to the inflated cell's
 * portrait layout, looks up the badge and name views, and returns a fresh holder made with the
 * private constructor. bindData then fills that holder's views from a TopForum, starting the
 * portrait with the error image and loading the real one through ImageCache only when a URL is
 * present.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TopForumAdapter extends ItemHolderBase {
    CircleImageView portraitView;
    AutoNightImageView badgeImage;
    TextView nameView;
    final UserHomeFragment fragment;

	/**
	 * Used only for per-cell holders, which need the fragment but no context or item list.
	 */
	private TopForumAdapter(UserHomeFragment fragment)
	{
		super(null, null);
		this.fragment = fragment;
	}

	public TopForumAdapter(UserHomeFragment fragment, Context context, List items)
	{
		super(context, items);
		this.fragment = fragment;
	}
	
	@Override
	public final ItemHolderBase createHolder(View convertView) 
	{
		CircleImageView portraitView = new CircleImageView(fragment.hostActivity);
		portraitView.setId(10001);
		portraitView.setImageResource(R.drawable.portrait_loaderror);
		((RelativeLayout)convertView.findViewById(R.id.portrait_layout)).addView(portraitView,0,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		TopForumAdapter holder = new TopForumAdapter(fragment);
		holder.badgeImage = (AutoNightImageView) convertView.findViewById(R.id.star_badge_image);
		holder.portraitView = portraitView;
		holder.nameView = (TextView) convertView.findViewById(R.id.top_forum_name);
		// Name color is set once per holder from skin slot 3, so it is not refreshed by later
		// bindData calls.
		holder.nameView.setTextColor(SkinManager.getInstance().colors[3].iValue);
		return holder;
	}

	@Override
	public final void bindData(int position, Object data) 
	{
		BookShareMeta.TopForum forum = (BookShareMeta.TopForum) data;
		// Reset first so a recycled cell never keeps the previous forum's portrait when this forum
		// has none or its load is still pending.
		portraitView.setImageResource(R.drawable.portrait_loaderror);
		if(forum.iPortrait != null && forum.iPortrait.length()>0)
		{
			// image url and requested size for the image loader
			portraitView.setTag(R.id.tag_first,forum.iPortrait);
			Map<String,Object> size = new HashMap<String,Object>();
			size.put("width",AppUtils.dpToPx(92.0f));
			size.put("height", AppUtils.dpToPx(92.0f));
			portraitView.setTag(R.id.tag_ten, size);
			ImageCache.getInstance().display(portraitView, new Object[0]);
		}
		nameView.setText(forum.iName);
        badgeImage.setImageDrawable(BookBarAdapter.getTypeDrawable(forum.iBadgeIndex));
	}
}
