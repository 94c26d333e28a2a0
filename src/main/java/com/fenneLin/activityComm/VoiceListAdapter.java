/*
 * Lists voices as rows showing a name and a gender icon, with each item a String array. Rows are
 * inflated once and then recycled. Only newly inflated rows get a selected-state text color built
 * from the reader page's text color, so a recycled row keeps the color from its first inflation.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.util.AppUtils;
import com.fenneLin.views.AutoNightImageView;

import java.util.List;
import com.free.xsw.reader.R;

final class VoiceListAdapter extends BaseListAdapter {
	final ReaderPopup popup;
	private Context context;
	public List<?> items;
	private int layoutId;

	public VoiceListAdapter(ReaderPopup readerPopup, Context context,
			List<?> object) {
		this.popup = readerPopup;
		this.context = context;
		this.items = object;
		this.layoutId = R.layout.voice_select_item;
	}

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int i) {
		return this.items.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return (long) i;
	}

	@Override
	public final View getView(int position, View view,
			ViewGroup viewgroup) {
		TextView txt;
		AutoNightImageView icon;
		if (view == null) {
			view = LayoutInflater.from(this.context).inflate(this.layoutId,
					null);
			txt = (TextView) view.findViewById(R.id.voicename_tv);
			txt.setTextColor(AppUtils.createSelectedColorStateList(-11316397,
					this.popup.reader.bookView.getPageTextColor()));
			icon = (AutoNightImageView) view.findViewById(R.id.thumb_iv);
		} else {
			txt = (TextView) view.findViewById(R.id.voicename_tv);
			icon = (AutoNightImageView) view.findViewById(R.id.thumb_iv);
		}
		// Each item must have at least three entries: index 0 is shown, and index 2 picks the
		// icon. "woman" or "girl" in any case gives the female icon; anything else gives the male
		// one. VoiceSelectListener reads index 1 as the voice name.
		String[] voiceInfo = (String[]) this.items.get(position);
		txt.setText(voiceInfo[0]);
		if (voiceInfo[2].equalsIgnoreCase("woman")
				|| voiceInfo[2].equalsIgnoreCase("girl")) {
			icon.setImageResource(R.drawable.voice_female);
		} else {
			icon.setImageResource(R.drawable.voice_male);
		}
		return view;
	}
}
