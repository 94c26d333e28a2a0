/*
 * Shows one comment per row in the book-set lists. The instance built with a context and item list
 * is the list's factory. createHolder makes a bare per-row instance that caches and colors the
 * row's views, and bindData later fills those views from a DataMeta.MBookListCommentItem.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.DataMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.CircleImageView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

final class CommentAdapter extends ItemHolderBase {
    public CommentAdapter(final Activity_BookSet owner,final Context ctx,final List items) {
		super(ctx, items);
		this.owner = owner;
	}

	/**
	 * Holder-only constructor with no context or items. Only createHolder uses it, so these
	 * instances just carry view references.
	 */
	private CommentAdapter(final Activity_BookSet owner) {
		super(null, null);
		this.owner = owner;
	}

	private CircleImageView avatar;
	private AutoNightTextView nameView;
	private AutoNightTextView timeView;
	private View divider;
	
	private AlignedTextView contentView;
	private AutoNightTextView floorView;
	final Activity_BookSet owner;
	
	@Override
	public final ItemHolderBase createHolder(final View convertView) {
		final CommentAdapter v = new CommentAdapter(owner);
		v.avatar = (CircleImageView)convertView.findViewById(R.id.icon);
		v.nameView = (AutoNightTextView)convertView.findViewById(R.id.author);    				
		// Name, time and floor use the skin's color index 3 for day and night, while the content
		// uses index 2.
		v.nameView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		v.timeView = (AutoNightTextView)convertView.findViewById(R.id.time);
		v.timeView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		v.contentView = (AlignedTextView)convertView.findViewById(R.id.content);
		v.contentView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		v.floorView = (AutoNightTextView)convertView.findViewById(R.id.floor);
		v.floorView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);	
    	v.divider = convertView.findViewById(R.id.item_divider);
    	v.divider.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.darktheme_drawable_divider,new int[] {0}));
    	// The divider is forced to 1dp high, converted to pixels for the screen density.
    	v.divider.getLayoutParams().height = AppUtils.dpToPx(1.0F);
    	// Starts with the default portrait so the avatar has an image before any async load
    	// finishes.
    	v.avatar.setImageResource(R.drawable.default_portrait);
		return v;
	}
	@Override
	public final void bindData(final int position, final Object data) {
		final DataMeta.MBookListCommentItem itemData = (DataMeta.MBookListCommentItem)data;
		nameView.setText(itemData.username);
		timeView.setText(AppUtils.formatTimeAgo(itemData.createTime));
		contentView.setRichText(itemData.content);
		// Floor numbers are 1-based: position 0 shows "1L" and position 9 shows "10L".
		floorView.setText(String.format("%dL", position+1));				
		// A custom portrait URL comes first. Otherwise the portrait id is appended to a fixed URL
		// prefix, and with neither the default image is used. The URL goes in tag_first and the
		// feature flag in tag_second before the view is handed to displayAsync.
		if(itemData.customPortrait!=null && itemData.customPortrait.length()>0) {
			avatar.setTag(R.id.tag_first, itemData.customPortrait);
			avatar.setTag(R.id.tag_second, MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(avatar, new Object[0]);
		}
		else if(itemData.portrait!=null && itemData.portrait.length()>0) {
			avatar.setTag(R.id.tag_first, "http://tb.himg.baidu.com/sys/portrait/item/"+itemData.portrait);
			avatar.setTag(R.id.tag_second, MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(avatar, new Object[0]);
		}
		else avatar.setImageResource(R.drawable.default_portrait);
		
		divider.setVisibility(View.VISIBLE);
		// the last comment of the current page has no divider
		final ItemListAdapter adapter = (ItemListAdapter)((PullToRefreshListView)owner.pageViews.get(owner.currentTab).findViewById(R.id.d_book_list)).getDataAdapter();
		// The count comes from the adapter of the current tab's list, so with 20 comments position
		// 19 hides its divider. With no adapter yet, every divider stays visible.
		if(adapter!=null && position==adapter.host.items.size()-1) {
			divider.setVisibility(View.GONE);
		}
		else divider.setVisibility(View.VISIBLE);  
	}

}
