/*
 * Handles the cover menu's entries. It always closes the menu first, then forwards photo and clear
 * to the manager's CoverMenuCallback, which must be set, and runs resetCover for restore-default.
 */
package com.fenneLin.views;

import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.dialog.AnimatedDialog;

final class CoverMenuClickListener implements View.OnClickListener {
	final BookCoverManager manager;
	private final AnimatedDialog menuDialog;
	private final View coverView;

	CoverMenuClickListener(BookCoverManager manager, AnimatedDialog menuDialog, View coverView) {
		this.manager = manager;
		this.menuDialog = menuDialog;
		this.coverView = coverView;
	}

	//选择封面操作
	@Override
	public final void onClick(View v) {
		menuDialog.dismiss();
		
		// Any other view id only closes the menu.
		switch (v.getId()) {
		// 拍摄图片
		case R.id.user_input_paizhao: {
			manager.menuCallback.onCoverPicked(coverView);
		}
		break;
		// 清除
		case R.id.user_input_qingchu: {
			manager.menuCallback.onCoverCleared();
		}
		break;
		// 默认
		case R.id.user_input_moren: {
			manager.resetCover();
		}
		break;
		}
	}
}
