/*
 * Adapter for the theme panel's font gallery. Each item is a map: its "name" is shown as text, and
 * its "path", when present, supplies the typeface used to draw that name. Row views are inflated
 * once and then reused.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Map;

final class FontListAdapter extends BaseListAdapter
{
	private Context context;
	private List<?> items;
	private int layoutRes;
	final ReaderThemePanel panel;
	
	public FontListAdapter(ReaderThemePanel parent, Context cxt, List obj)
	{
		super();
		panel = parent;
		context = cxt;
		items = obj;
		layoutRes = R.layout.fontlist_gallery_item;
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
		TextView txtView  = null;
		// Styling is applied only to newly inflated views. A recycled convertView keeps the
		// background built at creation, including the stroke colour taken from the page text
		// colour at that time.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(layoutRes, null);
			txtView = (TextView) convertView.findViewById(R.id.fontitem_text);
			txtView.getPaint().setAntiAlias(true);
			txtView.setTextColor(0xFF535353);
			GradientDrawable focused = SkinManager.createRoundRect(0xFF535353, 0, 0.0F);
			GradientDrawable normal = new GradientDrawable();
			normal.setShape(GradientDrawable.RECTANGLE);
			normal.setColor(0x00000000);
			// The stroke color is the page's text colour.
			normal.setStroke(2, panel.reader.bookView.getPageTextColor());
			// The background is a state list built from the filled round rect and from the
			// transparent rectangle with its 2-pixel stroke.
			txtView.setBackgroundDrawable(SkinManager.buildStateList(new Drawable[]{focused, normal}));
		}
		else
		{
			txtView = (TextView) convertView.findViewById(R.id.fontitem_text);
		}
		@SuppressWarnings("unchecked")
		Map<String,Object> map = (Map<String, Object>) items.get(i);
		txtView.setText((String) map.get("name"));
		String path = (String) map.get("path");
		// Paths of length 0 or 1 use the default typeface. If Typeface.createFromFile throws for a
		// path, the row shows the invalid-font label instead of the name.
		if(path != null&& path.length()>1)
		{
			try
			{
				Typeface face = Typeface.createFromFile(path);
				txtView.setTypeface(face);
			}
			catch (Exception e)
			{
				txtView.setText("无效字体");
				txtView.setTypeface(Typeface.DEFAULT);
			}
		}
		else
		{
			txtView.setTypeface(Typeface.DEFAULT);
		}
		return convertView;
	}
}
