/*
 * Adapter for the theme panel's theme gallery. Each item is a map, and getView shows its name over
 * either a solid colour or a thumbnail decoded from a file path or a drawable resource. getView
 * also writes back into the map: an "invalid" flag that ThemeDeleteListener reads, and, when the
 * theme with the literal name checked below has an unreadable image, replacement colours. Those
 * colours are also added to config.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Map;

final class ThemeListAdapter2 extends BaseListAdapter
{
	private Context context;
	private List<?> items;
	private int layoutRes;
	final ReaderThemePanel panel;
	
	public ThemeListAdapter2(ReaderThemePanel parent, Context cxt, List obj)
	{
		super();
		panel = parent;
		context = cxt;
		items = obj;
		layoutRes = R.layout.themelist_gallery_item;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int i)
	{
		return items.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return (long)i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent)
	{
		TextView textView;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(layoutRes, null);
			textView = (TextView) convertView.findViewById(R.id.themeitem_text);
			textView.getPaint().setAntiAlias(true);
		}
		else
		{
			textView = (TextView) convertView.findViewById(R.id.themeitem_text);
		}
		// The delete icon's background is rebuilt on every call, so it follows the current page
		// text colour. Only the second state slot is filled; the first stays null.
		GradientDrawable focusItem = new GradientDrawable();
		focusItem.setShape(GradientDrawable.RECTANGLE);
		focusItem.setColor(0x00000000);
		focusItem.setStroke(2, panel.reader.bookView.getPageTextColor());
		Drawable[] states = new Drawable[2];
		states[1] = focusItem;
		Drawable s = SkinManager.buildStateList(states);
		((ImageView) convertView.findViewById(R.id.themeitem_deleteimg)).setBackgroundDrawable(s);
		
		@SuppressWarnings("unchecked")
		Map<String,Object> map = (Map<String, Object>) items.get(i);
		String name = (String) map.get("name");
		// Every item map must hold "usebgcolor" and "textcolor", because unboxing a missing value
		// throws.
		boolean useBgColor = (Boolean) map.get("usebgcolor");
		int theme_textColor = (Integer) map.get("textcolor");
		BitmapDrawable bgDrawable;
		textView.setText(name);
		if(useBgColor)
		{
			textView.setTextColor(theme_textColor);
			textView.setBackgroundColor((Integer) map.get("bgcolor"));
		}
		else
		{
			String bgimage = map.get("bgimage").toString();
			// A bgimage containing character 47 ('/') is loaded as a file path; anything else is
			// looked up as a drawable resource name in the app package.
			if (bgimage.indexOf(47) != -1)
			{
				// Thumbnails are decoded at about 58 by 40 dp, converted to pixels for the current
				// device.
				Bitmap tmpbitmap = AppUtils.decodeSampledFile(bgimage, AppUtils.dpToPx(context, 58.0F), AppUtils.dpToPx(context, 40.0F));
				if (tmpbitmap != null)
				{
					bgDrawable = new BitmapDrawable(tmpbitmap);
					textView.setTextColor(theme_textColor);
					textView.setBackgroundDrawable(bgDrawable);
					map.put("invalid", Boolean.valueOf(false));
				}
				else if (name.equalsIgnoreCase("自定义"))
				{
					// This theme's image could not be decoded, so it becomes a colour theme using
					// night or day colours chosen by iNightmode. The map is updated so later calls
					// take the colour branch, and the theme is added to config.
					int color,bgcolor;
					if(Config.ReaderSec.iNightmode)
					{
						color = Color.argb(0xFF, 33, 66, 83);
						bgcolor = Color.argb(0xFF, 0, 20, 33);
					}
					else
					{
						color = Color.argb(0xFF, 153, 204, 204);
						bgcolor = Color.argb(0xFF, 27, 67, 60);
					}
					map.put("usebgcolor", true);
					map.put("bgcolor", bgcolor);
					map.put("textcolor", color);
					textView.setTextColor(color);
					textView.setBackgroundColor(bgcolor);
					map.put("invalid", Boolean.valueOf(false));
					com.fenneLin.config.Config.AddCustomTheme(color, color, true, bgcolor, null, name,
							Config.ReaderSec.iNightmode);
				}
				else
				{
					// Any other unreadable image gets a white background, the invalid-theme label
					// and an "invalid" mark. That mark lets ThemeDeleteListener remove even system
					// themes.
					textView.setTextColor(theme_textColor);
					textView.setBackgroundColor(0xFFFFFFFF);
					textView.setText("无效主题");
					map.put("invalid", Boolean.valueOf(true));
				}
			}
			else
			{
				int resId = panel.reader.getResources().getIdentifier(bgimage,"drawable",MyApplication.packageName);
				Bitmap tmpbitmap = AppUtils.decodeSampledResource(this.context.getResources(), resId, AppUtils.dpToPx(context, 58.0F), AppUtils.dpToPx(context, 40.0F));
				if (tmpbitmap != null)
				{
					bgDrawable = new BitmapDrawable(tmpbitmap);
					textView.setTextColor(theme_textColor);
					textView.setBackgroundDrawable(bgDrawable);
					map.put("invalid", Boolean.valueOf(false));
				}
				else
				{
					textView.setTextColor(theme_textColor);
					textView.setBackgroundColor(0xFFFFFFFF);
					textView.setText("无效主题");
					map.put("invalid", Boolean.valueOf(true));
				}
			}
		}
		// The test uses the displayed text rather than the map's name, so an entry relabelled as
		// invalid gets a disabled delete icon.
		if(((String) textView.getText()).startsWith("自定义"))
		{
			((ImageView) convertView.findViewById(R.id.themeitem_deleteimg)).setEnabled(true);
		}
		else
		{
			((ImageView) convertView.findViewById(R.id.themeitem_deleteimg)).setEnabled(false);
		}
		return convertView;
	}
}
