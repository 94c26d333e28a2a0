/*
 * Confirm callback for the package purchase dialog. On button 0 it finds which of the three price
 * buttons is selected, then either orders that package or opens the user detail screen when the
 * balance is short. Package i in packageInfo.packages pairs with priceButton i, so the list must
 * hold an entry for the selected index.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.fenneLin.bookstore.RankingGroup;
import com.fenneLin.dialog.ButtonClickListener;
import com.fenneLin.pagination.BookContentCache;

/*
*ButtonClickListener
*确认后按选中的套餐订购，余额不足时打开用户详情
 */
final class BuyPackageResultCallback implements ButtonClickListener {
	BuyPackageResultCallback(TextReader reader,
			RelativeLayout priceButton0, RankingGroup packageInfo, RelativeLayout priceButton1, RelativeLayout priceButton2) {
		this.reader = reader;
		this.priceButton0 = priceButton0;
		this.priceButton1 = priceButton1;
		this.priceButton2 = priceButton2;
		this.packageInfo = packageInfo;
	}
	@Override
	public final void onSelected(int sel) {
		// If no price button is selected, nothing happens. A balance equal to the price is enough:
		// with balance 100 and price 100 the package is ordered. PackagePriceSelectClick uses the
		// same test to label the button.
		if (sel == 0) {		
			if (priceButton0.isSelected()) {
				if (packageInfo.balance >= packageInfo.packages.get(0).price) {
					BookContentCache.getInstance().orderBook(packageInfo.packages.get(0).url);
				}else {
					Intent intent = new Intent(reader,Activity_UserDetail.class);
					reader.startActivity(intent);
				}
			}else if (priceButton1.isSelected()) {
				if (packageInfo.balance >= packageInfo.packages.get(1).price) {
					BookContentCache.getInstance().orderBook(packageInfo.packages.get(1).url);
				}else {
					Intent intent = new Intent(reader,Activity_UserDetail.class);
					reader.startActivity(intent);
				}
			}else if (priceButton2.isSelected()) {
				if (packageInfo.balance >= packageInfo.packages.get(2).price) {
					BookContentCache.getInstance().orderBook(packageInfo.packages.get(2).url);
				}else {
					Intent intent = new Intent(reader,Activity_UserDetail.class);
					reader.startActivity(intent);
				}
			}
			
		}
	}
	private final RelativeLayout priceButton0;
	private final RelativeLayout priceButton1;
	private final RelativeLayout priceButton2;
	private final RankingGroup packageInfo;
	final TextReader reader;
}
