/*
 * Click handler shared by the three package price buttons of the purchase dialog. It keeps exactly
 * one button selected, shows that package's description and price, and relabels the dialog's main
 * button by comparing the price with the balance. BuyPackageResultCallback later reads the same
 * selection flags, so the state set here decides what gets ordered.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.bookstore.RankingGroup;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.views.AlignedTextView;

/*
*OnClick
*套餐Item点击
 */
final class PackagePriceSelectClick implements OnClickListener {
	PackagePriceSelectClick(TextReader reader,
			RelativeLayout priceButton0, RelativeLayout priceButton1, RelativeLayout priceButton2,
			AlignedTextView priceText, RankingGroup packageInfo, TextView totalText, ReaderDialog dialogHelper) {
		this.reader = reader;
		this.priceButton0 = priceButton0;
		this.priceButton1 = priceButton1;
		this.priceButton2 = priceButton2;
		this.priceText = priceText;
		this.packageInfo = packageInfo;
		this.totalText = totalText;
		this.dialogHelper = dialogHelper;
	}
	@Override
	public final void onClick(View v) {
		// Views are compared by identity, so a view that is none of the three buttons changes
		// nothing.
		if (v == priceButton0) {
			priceButton0.setSelected(true);
			priceButton1.setSelected(false);
			priceButton2.setSelected(false);
			priceText.setRichText(packageInfo.packages.get(0).description);
			totalText.setText("打包订购价格："+packageInfo.packages.get(0).priceText);
			// The label test price <= balance mirrors the purchase callback's balance >= price, so
			// the text and the action agree. For example, price 80 with balance 50 shows the
			// recharge label, and confirming then opens the user detail screen.
			if(packageInfo.packages.get(0).price <= packageInfo.balance)
				dialogHelper.setButtonTexts("确认订购", null);
			else
				dialogHelper.setButtonTexts("余额不足，去充值", null);
		}else if (v == priceButton1) {
			priceButton0.setSelected(false);
			priceButton1.setSelected(true);
			priceButton2.setSelected(false);
			priceText.setRichText(packageInfo.packages.get(1).description);
			totalText.setText("打包订购价格："+packageInfo.packages.get(1).priceText);
			if(packageInfo.packages.get(1).price <= packageInfo.balance)
				dialogHelper.setButtonTexts("确认订购", null);
			else
				dialogHelper.setButtonTexts("余额不足，去充值", null);
		}else if (v == priceButton2) {
			priceButton0.setSelected(false);
			priceButton1.setSelected(false);
			priceButton2.setSelected(true);
			priceText.setRichText(packageInfo.packages.get(2).description);
			totalText.setText("打包订购价格："+packageInfo.packages.get(2).priceText);
			if(packageInfo.packages.get(2).price <= packageInfo.balance)
				dialogHelper.setButtonTexts("确认订购", null);
			else
				dialogHelper.setButtonTexts("余额不足，去充值", null);
		}
	}
	private final RelativeLayout priceButton0;
	private final RelativeLayout priceButton1;
	private final RelativeLayout priceButton2;
	private final AlignedTextView priceText;
	private final RankingGroup packageInfo;
	private final TextView totalText;
	private final ReaderDialog dialogHelper;
	final TextReader reader;
}
