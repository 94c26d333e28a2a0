/*
 * Handles clicks on the detail dialog's actions by comparing the clicked view with the views
 * passed in by showBookDetail. It reads and writes the manager's shared search state (coverState,
 * currentBookName, selectedItem) and its cover file fields. Searches, downloads, local cover
 * extraction and shelf refreshes are routed to the manager's BookCoverCallback.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.Activity_StarShare_SelectBar;
import com.fenneLin.activityComm.Fileman;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.http.Md5Util;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.SkinManager;

import java.io.File;

final class CoverActionClickListener implements View.OnClickListener {
	final BookCoverManager manager;
	private final AutoNightTextView titleView;
	/**
	 * Always 10, so the title branch always runs its body.
	 */
	private final int mode;
	private final BookShelfItem item;
	private final String coverUrl;
	private final View loadingView;
	private final AutoNightTextView searchCoverButton;
	private final String filePath;
	private final AutoNightImageView nameToggleView;
	private final AutoNightTextView openFolderButton;
	private final AutoNightTextView shareButton;
	private final View fetchButton;
	private final AlignedTextView nameTextView;
	private final long bookId;

	/**
	 * showBookDetail passes these in: coverUrl receives the book name, searchCoverButton the edit
	 * label, nameToggleView the cover image, openFolderButton the browse label, shareButton the
	 * share label, fetchButton the input-box view and nameTextView the name label.
	 */
	CoverActionClickListener(BookCoverManager manager, AutoNightTextView titleView, BookShelfItem item, String coverUrl,
			View loadingView, AutoNightTextView searchCoverButton, String filePath,
			AutoNightImageView nameToggleView, AutoNightTextView openFolderButton, AutoNightTextView shareButton,
			View fetchButton, AlignedTextView nameTextView, long bookId) {
		this.manager = manager;
		this.titleView = titleView;
		this.mode = 10;
		this.item = item;
		this.coverUrl = coverUrl;
		this.loadingView = loadingView;
		this.searchCoverButton = searchCoverButton;
		this.filePath = filePath;
		this.nameToggleView = nameToggleView;
		this.openFolderButton = openFolderButton;
		this.shareButton = shareButton;
		this.fetchButton = fetchButton;
		this.nameTextView = nameTextView;
		this.bookId = bookId;
	}

	//封面详情对话框中各按钮的点击处理
	@Override
	public final void onClick(View v) {
		if (v == titleView) {
			if (mode == 10) {
				// A pending non-empty name equal to this book gives state 1. A pending name for
				// another book gives state 2. No pending name gives state 0. Only state 0 starts a
				// search.
				if (manager.currentBookName != null && manager.currentBookName.length() != 0) {
					if (manager.currentBookName.equals(item.iName))
						manager.coverState = 1;
					else
						manager.coverState = 2;
				} else
					manager.coverState = 0;

				if (manager.coverState == 0) {
					// Recording the book here lets applyUserDefinedCover and the gallery listener
					// tell whether a result belongs to the open dialog.
					manager.currentBookName = item.iName;
					manager.selectedItem = item;
					manager.callback.onSearchKeyword(coverUrl);
					loadingView.setVisibility(View.VISIBLE);
					// Setting state 1 makes a second tap show the "already downloading" toast
					// instead of starting another search.
					manager.coverState = 1;
				} else if (manager.coverState == 1) {
					Toast.makeText(MyApplication.getInstance(), "书籍封面已在下载中", Toast.LENGTH_SHORT).show();
				} else if (manager.coverState == 2) {
					Toast.makeText(MyApplication.getInstance(), "已有封面已在下载中", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (v == searchCoverButton) {
			manager.selectedItem = item;
			// The three file names share one prefix, the current millis followed by the MD5 of the
			// file path, and differ only by suffix. For example, with prefix "12345"+md5 the names
			// end in ".jpg", "_tmp.jpg" and "_123.jpg". Only the parent directory is created here,
			// not the files.
			String pathMd5 = Md5Util.md5(filePath);
			long curr_t = System.currentTimeMillis();
			manager.captureFile = new File(AppPaths.sdCardDir + "/.iBook_tmp123" + "/bookcover/" + String.valueOf
					(curr_t) + pathMd5 + ".jpg");
			File parent = manager.captureFile.getParentFile();
			parent.mkdirs();
			manager.tempFile = new File(AppPaths.sdCardDir + "/.iBook_tmp123" + "/bookcover/" + String.valueOf
					(curr_t) + pathMd5
					+ "_tmp.jpg");
			manager.cropOutputFile = new File(AppPaths.sdCardDir + "/.iBook_tmp123" + "/bookcover/" + String.valueOf
					(curr_t) + pathMd5
					+ "_123.jpg");

			AnimatedDialog menuDialog = new AnimatedDialog(manager.context, R.layout.sig_menu);
			menuDialog.setAnimations(R.anim.slide_in_bom, R.anim.slide_out_bom);
			int render_h, dialog_h;
			render_h = 0;
			// The menu slides up from the bottom with a height equal to the content view's height.
			dialog_h = 0
					+ ((Activity) manager.context).getWindow().getDecorView()
							.findViewById(android.R.id.content).getHeight();
			menuDialog.show(Gravity.BOTTOM, render_h, dialog_h, true);
			menuDialog.show();
			
			menuDialog.dim();
			menuDialog.setBackground(SkinManager.getThemeDrawable(R.drawable.sig_item2_bk));
			menuDialog.findViewById(R.id.seperator_1).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.sig_horizonal_line));
			menuDialog.findViewById(R.id.seperator_2).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.sig_horizonal_line));
			menuDialog.findViewById(R.id.item_container).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.sig_menu_bk));

			// The cover image view is passed along so that onCoverPicked knows which view to
			// update.
			CoverMenuClickListener menuListener = new CoverMenuClickListener(
					manager, menuDialog, nameToggleView);
			AutoNightTextView pickPhoto = (AutoNightTextView) menuDialog.findViewById(R.id.user_input_paizhao);
			pickPhoto.setColors(0xff4c4c4c, 0xff888888);
			pickPhoto.setOnClickListener(menuListener);
			
			AutoNightTextView clearCover = (AutoNightTextView) menuDialog
					.findViewById(R.id.user_input_qingchu);
			clearCover.setColors(0xff4c4c4c, 0xff888888);
			clearCover.setOnClickListener(menuListener);

			AutoNightTextView restCover = (AutoNightTextView) menuDialog
					.findViewById(R.id.user_input_moren);
			restCover.setText("恢复默认");
			restCover.setColors(0xff4c4c4c, 0xff888888);
			restCover.setOnClickListener(menuListener);

		} else if (v == openFolderButton) {
			Fileman.openFromPath(item.iFileFullName);
			manager.detailDialog.dismiss();
		} else if (v == shareButton) {
			// The dialog is closed before the checks run, so it is gone even when sharing is
			// refused. Only text files that still exist are shared.
			manager.detailDialog.dismiss();
			if (FileUtils.isTextFile(filePath)) {
				if (!new File(filePath).exists()) {
					Toast.makeText(manager.context, "无效书籍不能分享", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(manager.context, Activity_StarShare_SelectBar.class);
				BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
				// The 《 and 》 brackets are stripped from the book name before it is published.
				args.iBookName = item.iName.replaceAll("《|》", "");
				args.iBookStore = 0;
				args.iAttachmentChanged = false;
				args.iFilePath = filePath;
				args.iTypeStr = "分享";
				args.iStrColor = SkinManager.getInstance().colors[20].iValue;
				args.iType = 2;
				intent.putExtra("default_intent_key", args);
				manager.context.startActivity(intent);
			} else {
				Toast.makeText(manager.context, "此格式不支持分享到书吧", Toast.LENGTH_SHORT).show();
			}
		} else if (v == fetchButton) {
			// If the file exists, the cover is taken from it locally and the dialog closes.
			// Otherwise a download is requested and the dialog stays open.
			if (new File(filePath).exists()) {
				manager.callback.onLocalCoverRequested(item);
				manager.detailDialog.dismiss();
			} else {
				manager.callback.onCoverDownloadRequested(item);
			}
		} else if(v == nameToggleView){
			// Toggles the show-name flag between 0 and 1, persists it by book id and refreshes the
			// shelf so the name label matches.
			manager.currentItem.iShowBookName = manager.currentItem.iShowBookName == 0 ? 1 : 0;
			nameTextView.setVisibility(manager.currentItem.iShowBookName == 0 ? View.INVISIBLE : View.VISIBLE);
			Config.UpdateIsShowBookName(bookId, manager.currentItem.iShowBookName);
			manager.callback.onCoverCleared();
		}
	}
}
