/*
 * Serves as both the grid adapter and its row holder for ExtraReader's resource list: the public
 * constructor builds the adapter over a context and list, and createHolder makes lightweight
 * holders through the private constructor and binds their row views. bindData renders one
 * ResMeta.MResInfo in one of two styles chosen by reader.resType. Style 1 uses skin colors, built
 * button drawables, a click listener and a using icon; any other style uses fixed colors and title
 * backgrounds. Both styles mark the type 1 row at reader.currentSkin as current and load the cover
 * through ImageCache.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.config.Config;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.image.ImageCache;
import com.fenneLin.resstore.ResMeta;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightRoundedImageView;
import com.fenneLin.views.DrawableUtils;

import java.util.List;

final class ThemeListAdapter extends ItemHolderBase
{
	private ImageView coverImage;
	private TextView actionView;
	private TextView sizeView;
	private TextView titleView;
	private ImageView usingIcon;
	int cornerRadius = AppUtils.dpToPx(4.0F);
	/**
	 * Two columns share the screen width less 60dp: if 60dp is 180px on a 1080px screen, each
	 * column is 450px. Height equals width, so covers are square.
	 */
	int columnWidth = (AppPaths.getDisplayMetrics().widthPixels - AppUtils.dpToPx(60.0F))/2;
	int columnHeight = columnWidth;
	final ExtraReader reader;
	/**
	 * Holders keep only the reader; their context and list are null.
	 */
	private ThemeListAdapter(ExtraReader reader)
	{
		super(null,null);
		this.reader = reader;
	}
	public ThemeListAdapter(ExtraReader reader, Context context, List list) 
	{
		super(context, list);
		this.reader = reader;
	}
	@Override
	public final ItemHolderBase createHolder(View layout)
	{
		ThemeListAdapter holder = new ThemeListAdapter(reader);
		holder.coverImage = (ImageView) layout.findViewById(R.id.res);
		holder.titleView = (TextView) layout.findViewById(R.id.title);
		holder.actionView = (TextView) layout.findViewById(R.id.action);
		holder.sizeView = (TextView) layout.findViewById(R.id.size);
		// usingIcon is looked up only in this branch, while bindData's resType 1 path uses it, so
		// a holder must be bound under the resType it was created with.
		if(reader.resType == 1)
		{
			holder.usingIcon = (ImageView) layout.findViewById(R.id.using);
			holder.usingIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.using, new int[0]));
			holder.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
			((AutoNightRoundedImageView)holder.coverImage).setCornerRadius(cornerRadius);
			((AutoNightRoundedImageView)holder.coverImage).roundAllCorners();
			((AutoNightRoundedImageView)holder.coverImage).refreshNightMode();
			holder.coverImage.setPadding(0, 0, 0, 0);
			holder.coverImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.king_cover_default,new int []{}));
			// Assumes the cover sits in a RelativeLayout; the params object is changed in place to
			// the column size.
			RelativeLayout.LayoutParams rparams = (RelativeLayout.LayoutParams) holder.coverImage.getLayoutParams();
			rparams.width = columnWidth;
			rparams.height = columnHeight;
		}
		else
		{
			holder.coverImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.king_cover_default,new int []{}));
		}
		return holder;
	}
	@Override
	public final void bindData(int pos, Object data) 
	{
		// Any resType other than 1 takes this branch and returns before the styled path below.
		if(reader.resType != 1)
		{
			ResMeta.MResInfo res = (ResMeta.MResInfo) data;
			titleView.setText(res.title);
			if(res.state == ResMeta.MResInfo.STATE_INSTALLED || res.state == ResMeta.MResInfo.STATE_LOCAL)
			{
				// Installed and local items count alike; only a type 1 item at currentSkin gets
				// the selected background and white text.
				if(res.type == 1 && pos==reader.currentSkin)
				{
					((View)titleView.getParent()).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookname_selected));
					titleView.setTextColor(0xFFFFFFFF);
					actionView.setTextColor(0x9FFFFFFF);
					actionView.setText("使用中");
				}
				else
				{
					((View)titleView.getParent()).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookname_bg));
					titleView.setTextColor(0xFF000000);
					actionView.setTextColor(0x9F000000);
					actionView.setText("已安装");
				}
			}
			else
			{
				((View)titleView.getParent()).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookname_bg));
				titleView.setTextColor(0xFF000000);
				// Not installed: red text while downloading, otherwise the formatted size in the
				// action text.
				if(res.state == ResMeta.MResInfo.STATE_DOWNLOADING)
				{
					actionView.setTextColor(0x9FFF0000);
					actionView.setText("下载中...");
				}
				else
				{
					actionView.setTextColor(0x9F000000);
					actionView.setText(String.format("下载安装/%s", FileUtils.formatFileSize(res.size)));
				}
			}
			// The first type 1 item takes a local image key made of res_ plus bottomPicUrl. Other
			// items load bottomPicUrl asynchronously, or the default cover drawable when it is
			// null.
			if(pos ==0 && res.type == 1)
			{
				coverImage.setTag(R.id.tag_first,"res_"+res.bottomPicUrl);
				ImageCache.getInstance().loadLocalImage(coverImage);
			}
			else
			{
				if(res.bottomPicUrl!=null)
				{
					coverImage.setTag(R.id.tag_first,res.bottomPicUrl);
					ImageCache.getInstance().displayAsync(coverImage, new Object[0]);
				}
				else
				{
					coverImage.setTag(R.id.tag_first,"res_"+R.drawable.king_cover_default);
					ImageCache.getInstance().loadLocalImage(coverImage);
				}
			}
			return;
		}
		ResMeta.MResInfo res = (ResMeta.MResInfo) data;
		// The action view carries the position as its tag for the shared click listener.
		actionView.setOnClickListener(reader.clickListener);
		actionView.setTag(pos);
		titleView.setText(res.title);
		titleView.setTextColor(SkinManager.getInstance().colors[3].iValue);
		sizeView.setTextColor(SkinManager.getInstance().colors[3].iValue);
		// Hidden on every bind so that only the current-skin row shows it.
		usingIcon.setVisibility(View.INVISIBLE);
		if(res.state == ResMeta.MResInfo.STATE_INSTALLED || res.state == ResMeta.MResInfo.STATE_LOCAL)
		{
			// The current skin's button is not clickable and shows the using icon; the size is
			// hidden for installed items.
			if(res.type == 1 && pos==reader.currentSkin)
			{
				actionView.setTextColor(SkinManager.getInstance().colors[3].iValue);
				actionView.setText("使用中");
				sizeView.setVisibility(View.INVISIBLE);
				actionView.setBackgroundDrawable(reader.buildButtonDrawable(0, AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,60), 0,SkinManager.getInstance().colors[3].iValue));
				actionView.setClickable(false);
				usingIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				actionView.setTextColor(SkinManager.getInstance().colors[10].iValue);
				actionView.setText("使用");
				sizeView.setVisibility(View.INVISIBLE);
				actionView.setBackgroundDrawable(reader.buildButtonDrawable(0, AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,60),AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,30), SkinManager.getInstance().colors[3].iValue));
				actionView.setClickable(true);
			}
		}
		else
		{

			// While downloading, the button is filled with colors[4] and is not clickable, and its
			// text is dimmer in night mode.
			if(res.state == ResMeta.MResInfo.STATE_DOWNLOADING)
			{
				actionView.setText("下载中...");
				if(Config.ReaderSec.iNightmode)
					actionView.setTextColor(0x99FFFFFF);
				else
					actionView.setTextColor(0xFFFFFFFF);
				sizeView.setVisibility(View.VISIBLE);
				actionView.setBackgroundDrawable(reader.buildButtonDrawable(SkinManager.getInstance().colors[4].iValue, 0, SkinManager.getInstance().colors[4].iValue,0));
				actionView.setClickable(false);
			}
			else
			{
				// Not yet downloaded: the size is shown and the button is clickable.
				actionView.setTextColor(SkinManager.getInstance().colors[4].iValue);
				sizeView.setText(String.format("%s", FileUtils.formatFileSize(res.size)));
				sizeView.setVisibility(View.VISIBLE);
				actionView.setText("下载");
				actionView.setBackgroundDrawable(reader.buildButtonDrawable(0, AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,60),AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,30), SkinManager.getInstance().colors[3].iValue));
				actionView.setClickable(true);
			}
		}
		// Uses the same cover choice as the other style.
		if(pos ==0 && res.type == 1)
		{
			coverImage.setTag(R.id.tag_first,"res_"+res.bottomPicUrl);
			ImageCache.getInstance().loadLocalImage(coverImage);
		}
		else
		{
			if(res.bottomPicUrl!=null)
			{
				coverImage.setTag(R.id.tag_first,res.bottomPicUrl);
				ImageCache.getInstance().displayAsync(coverImage, new Object[0]);
			}
			else
			{
				coverImage.setTag(R.id.tag_first,"res_"+R.drawable.king_cover_default);
				ImageCache.getInstance().loadLocalImage(coverImage);
			}
		}
	}
}
