/*
 * Holder for one forum grid cell used through ItemListAdapter: createHolder builds the cell's
 * avatar view and returns a new holder, and bindData fills it from a TopForum. Two forum ids are
 * special: Integer.MIN_VALUE hides the cell and Integer.MAX_VALUE shows the add icon.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.bookshare.BookShareMeta.TopForum;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.CircleImageView;

import java.util.HashMap;
import java.util.List;

public final class ForumGridAdapter extends ItemHolderBase {
	AutoNightImageView forumBg;
	CircleImageView forumAvatar;
	TextView forumName;
	View itemView;
	final BookBarHomeFragment owner;

	public ForumGridAdapter(BookBarHomeFragment fragment, Context context, List items) {
		super(context, items);
		this.owner = fragment;
	}

	/**
	 * Used only by createHolder, so each cell holder gets its owning fragment but no context or
	 * item list.
	 */
	private ForumGridAdapter(BookBarHomeFragment fragment) {
		super((Context) null, (List) null);
		this.owner = fragment;
	}

	@Override
	public final ItemHolderBase createHolder(View view) {
		CircleImageView avatar = new CircleImageView(owner.hostActivity);
		// The avatar is inserted at child index 0 of item_logo_bg, so it is drawn below the other
		// children in that layout.
		avatar.setId(10001);
		avatar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb, new int[]{0}));
		avatar.setBorderWidth(AppUtils.dpToPx(1.0F));
		((RelativeLayout) view.findViewById(R.id.item_logo_bg))
				.addView(avatar, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		ForumGridAdapter holder = new ForumGridAdapter(owner);
		holder.forumBg = (AutoNightImageView) view.findViewById(R.id.item_logo_back);
		holder.forumAvatar = avatar;
		holder.forumName = (TextView) view.findViewById(R.id.item_name);
		holder.forumAvatar.setImageResource(R.drawable.portrait_small_bg);
		holder.itemView = view;
		return holder;
	}

	@Override
	public final void bindData(int position, Object item) {
		TopForum forum = (TopForum) item;
		this.forumBg.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bar_concened_bg, new int[]{1}));
		this.forumBg.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bar_concened, new int[]{1}));
		this.forumBg.setVisibility(View.VISIBLE);
		this.itemView.setVisibility(View.VISIBLE);
		if (forum.iId == Integer.MIN_VALUE) {
			// INVISIBLE keeps the cell's space, so the placeholder gives the grid its height
			// before the real forums load.
			this.itemView.setVisibility(View.INVISIBLE);
		} else if (forum.iId == Integer.MAX_VALUE) {
			this.forumAvatar.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bookbar_add, new int[0]));
			this.forumBg.setVisibility(View.INVISIBLE);
		} else {
			if (forum.iPortrait != null && forum.iPortrait.length() > 0) {
				this.forumAvatar.setTag(R.id.tag_first, forum.iPortrait);
				HashMap size = new HashMap();
				// The portrait is requested at 92 dp square through the tag_ten size map.
				size.put("width", AppUtils.dpToPx(92.0F));
				size.put("height", AppUtils.dpToPx(92.0F));
				this.forumAvatar.setTag(R.id.tag_ten, size);
				ImageCache.getInstance().display(this.forumAvatar, new Object[0]);
			}
			// The focus badge is shown only when iFocused is 1.
			if (forum.iFocused == 1) {
				this.forumBg.setVisibility(View.VISIBLE);
			} else {
				this.forumBg.setVisibility(View.INVISIBLE);
			}
		}
		this.forumAvatar.setBorderColor(SkinManager.getInstance().colors[0].iValue);
		this.forumName.setTextColor(SkinManager.getInstance().colors[0].iValue);
		this.forumName.setText(forum.iName);
	}
}
