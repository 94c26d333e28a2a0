/*
 * Keeps one selected charge option: clicking an unselected view selects it and its sibling label,
 * stores the label's number as chargeType, and deselects the previously remembered view and its
 * label.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

final class ChargeOptionClickListener implements View.OnClickListener {
	final Cmcc_PrepareCharge charge;
	ChargeOptionClickListener(Cmcc_PrepareCharge charge) {
		this.charge = charge;
	}
	public final void onClick(View v) {
		if (!v.isSelected()) {
			v.setSelected(true);
			ViewGroup vg = ((ViewGroup)v.getParent());
			TextView tv = (TextView)(vg.getChildAt(1));
			tv.setSelected(true);
			// The label at child index 1 must hold digits only, e.g. "50" gives 50.
			charge.chargeType = Integer.valueOf(tv.getText().toString());
			if (charge.contentView != null) {
				charge.contentView.setSelected(false);
				vg = ((ViewGroup)charge.contentView.getParent());
				tv = (TextView)(vg.getChildAt(1));
				tv.setSelected(false);
			}
			charge.contentView = v;
		}
	}
}
