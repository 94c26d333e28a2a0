/*
 * Lets the user pick local books and upload them to cloud storage through FileSynHelper. onCreate
 * builds the list from Config.getAllLocalBooks and drops entries whose files are gone. Clicks keep
 * each row map's "selected" flag and selectedCount in step. The upload click puts the chosen books
 * in pendingBooks and requests each file's info. onGetFileInfoFinish sorts each reply into
 * newBooks or duplicateBooks, and after the last reply it either uploads and closes or asks about
 * overwriting. The activity acts as a FileSynDelegate from onResume until it finishes or is
 * destroyed.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ItemListAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.baidupcs.FileSynHelper.FileSynDelegate;
import com.fenneLin.baidupcs.PCSFile;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.download2.TransferManager;
import com.fenneLin.download2.TransferTask;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookManager;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoSkinButton;
import com.fenneLin.views.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YunUploadBooks extends BaseActivity implements View.OnClickListener,OnItemClickListener,FileSynDelegate {

	private PullToRefreshListView listView;
	private AutoSkinButton selectAllButton;
	private AutoSkinButton uploadButton;
	private List<Map<String, Object>> localBooks;
	/**
	 * Number of rows whose "selected" flag is true; the button labels and the upload button's
	 * enabled state follow it.
	 */
	private int selectedCount=0;
	/**
	 * Books awaiting a file-info reply, keyed by the same remote full path that getFileInfo is
	 * called with, so each reply removes its own entry.
	 */
	private HashMap<String, Book> pendingBooks;
	List<Book> newBooks;
	List<Book> duplicateBooks;
	private String defaultKey;
	/**
	 * Static, so one loading dialog is shared by every instance; it is set back to null when the
	 * last reply arrives.
	 */
	protected static Dialog progressDialog;
	
	@Override
	protected void onResume() {
		super.onResume();
		FileSynHelper.getInstance().addDelegate(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (isFinishing()) {
			// The delegate is removed here only when finishing, so a paused screen still gets
			// replies for a check that is under way.
			FileSynHelper.getInstance().removeDelegate(this);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FileSynHelper.getInstance().removeDelegate(this);
	}
	
	/**
	 * Emptying pendingBooks makes onGetFileInfoFinish ignore any reply still on its way, since it
	 * acts only while entries remain.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (pendingBooks != null) {
			pendingBooks.clear();
		}
		if(newBooks != null) {
			newBooks.clear();
		}
		if (duplicateBooks != null) {
			duplicateBooks.clear();
		}
	}
	
	@Override
	public void onClick(View aView) {
		if (aView.getId() == R.id.backbuttonre) {
			finish();
		} else if(aView.getId() == R.id.Ydx_FilterButton) {
			// Works as a toggle: with all rows selected it clears every flag, otherwise it selects
			// all, e.g. 2 of 3 selected becomes 3 of 3.
			if (selectedCount==localBooks.size()) {
				for (Map<String, Object> bookInfor:localBooks) {
					bookInfor.put("selected", false);
				}
				selectedCount = 0;
				selectAllButton.setText("全选");
				uploadButton.setText("上传");
				uploadButton.setEnabled(false);
			} else {
				for (Map<String, Object> bookInfor:localBooks) {
					bookInfor.put("selected", true);
				}
				selectedCount = localBooks.size();
				selectAllButton.setText("全不选");
				uploadButton.setText("上传("+selectedCount+")");
				uploadButton.setEnabled(true);
			}
			((ItemListAdapter)listView.getDataAdapter()).notifyDataSetChanged();
		} else if (aView.getId() == R.id.Ydx_FilterButton2 && selectedCount>0) {
			if (pendingBooks == null) {
				pendingBooks = new HashMap<String, Book>();
			} else {
				pendingBooks.clear();
			}
			for (Map<String, Object> bookInfor:localBooks) {
				Boolean tmp = (Boolean) bookInfor.get("selected");
				// A missing flag counts as unselected.
				if (tmp==null || !tmp) continue;
				final String remoteName = (String)bookInfor.get("file_fullname");
				// A file deleted since the list was built is skipped.
				if (!new File(remoteName).exists()) continue;
				final BookSynTask task = new BookSynTask(BookSynTask.UPLOAD_BOOK_TASK,
						BookManager.createUploadBookFromMap(bookInfor, defaultKey));
				task.isCompareType = true;
				// Wrapped only to check whether TransferManager already holds the same upload.
				// Such books are left out, so the batch can end up empty, and then no request is
				// sent.
				final TransferTask task2 = new TransferTask(-10, 11, 0, task);
				if (!TransferManager.getInstance().containsTask(task2))
					pendingBooks.put(task.book.getRemoteFullPath(), task.book);
			}
			if (pendingBooks.size()>0) {
				if(newBooks == null) {
					newBooks = new ArrayList<Book>();
				} else {
					newBooks.clear();
				}
				if (duplicateBooks == null) {
					duplicateBooks = new ArrayList<Book>();
				} else {
					duplicateBooks.clear();
				}
				String [] params = new String [] { "准备上传书籍..." };
				// A dialog still open from an earlier batch is kept instead of stacking a second
				// one.
				if (progressDialog == null && !isFinishing()) {
					if (params.length<=0)
						progressDialog = DialogUtils.showBlankLoading(this);
					else {
						progressDialog = DialogUtils.showLoading(this, params[0],new Object[0]);
					}
				}
				// One request per pending book; the replies may come back in any order.
				for (String fullPath:pendingBooks.keySet()) {
					FileSynHelper.getInstance().getFileInfo(fullPath);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle aSavedInstanceState) {
		super.onCreate(aSavedInstanceState);
		defaultKey = getIntent().getStringExtra("default_intent_key");
		setContentView(R.layout.filterbookslectlist);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_settings_item, new int[0]));
		findViewById(R.id.FilterSelectPannel).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.search_frame, new int[0]));
		ImageView returnButton = (ImageView)findViewById(R.id.backbuttonre);
		returnButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.lib_backbutton_bg
				,new int []{0}));
		returnButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.status_left_icon, new int[0]));
		returnButton.setOnClickListener(this);
		((ImageView)findViewById(R.id.backbuttoninvisible)).setVisibility(View.INVISIBLE);
		AlignedTextView titleView = (AlignedTextView)findViewById(R.id.Ydx_PageTitle);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		titleView.setRichText("本地书籍上传");
		selectAllButton = (AutoSkinButton)findViewById(R.id.Ydx_FilterButton);
		selectAllButton.setOnClickListener(this);
		uploadButton = (AutoSkinButton)findViewById(R.id.Ydx_FilterButton2);
		uploadButton.setOnClickListener(this);
		listView = (PullToRefreshListView)this.findViewById(R.id.Ydx_BookSelectList);
		final Drawable divider = SkinManager.getThemeDrawable(R.drawable.divider_shape,new int [] {0});
		listView.setDivider(divider);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.select_item,new int [] {0}));
		listView.setOnItemClickListener(this);
		localBooks = Config.getAllLocalBooks();
		// Walks backwards so that removing an entry does not shift indices still to be checked,
		// e.g. dropping index 2 of 4 leaves 0 and 1 in place.
		for (int index=localBooks.size()-1;index>=0;index--) {
			final String localName = (String)localBooks.get(index).get("file_fullname");
			if (!new File(localName).exists())
				localBooks.remove(index);
		}
		UploadFileAdapter adapter0 = new UploadFileAdapter(this,this,localBooks);
		ItemListAdapter adapter = new ItemListAdapter(adapter0,R.layout.filterbookslectlistitem);
		listView.setAdapter(adapter);
		// With no local books, select-all is disabled; upload stays disabled until a row is
		// picked.
		if (localBooks.size()<=0)
			selectAllButton.setEnabled(false);
		uploadButton.setEnabled(false);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Map<String, Object> bookInfor = localBooks.get(position);
		Boolean isSelected = (Boolean) bookInfor.get("selected");
		if (isSelected==null) isSelected = false;
		isSelected = !isSelected;
		// The clicked row's indicator is updated directly instead of refreshing the whole adapter.
		ImageView indicatorView = (ImageView)view.findViewById(R.id.FIB_FilterItemSelectIndicator);
		indicatorView.setImageDrawable(SkinManager.getThemeDrawable(
				isSelected?R.drawable.order_btn_complete_normal:R.drawable.transparent_iv,
				new int []{}));
		bookInfor.put("selected", isSelected);
		if (isSelected) selectedCount++;
		else
			selectedCount--;
		// E.g. with 3 books and 2 selected, tapping the third raises the count to 3, switches
		// select-all to its deselect label and shows 上传(3).
		if (selectedCount==localBooks.size()) {
			selectAllButton.setText("全不选");
		} else {
			selectAllButton.setText("全选");
		}
		if (selectedCount>0) {
			uploadButton.setText("上传("+selectedCount+")");
			uploadButton.setEnabled(true);
		} else {
			uploadButton.setText("上传");
			uploadButton.setEnabled(false);
		}
	}

	/**
	 * This callback and the ones after it up to onGetFileInfoFinish are empty; only
	 * onGetFileInfoFinish drives this screen.
	 */
	@Override
	public void onMakeDirFinish(boolean aSuccess, Object aReuslt) {
	}

	@Override
	public void onGetYunBooksFinish(boolean aSuccess) {
	}

	@Override
	public void onUpdateProgress(BookSynTask aTask) {
	}

	@Override
	public void onSynFilish(BookSynTask aTask) {
	}

	@Override
	public void onSynFail(BookSynTask aTask) {
	}

	@Override
	public void onDeleteFinish() {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onSearchFilesFinish(boolean aSuccess,
			List<BookSynTask> aTasks) {
	}

	@Override
	public void onGetUserStorageInfo(long aUsedSize, long aTotalSize) {
	}

	@Override
	public void onGetFileInfoFinish(String aPath, List<PCSFile> aFileInfo) {
		// pendingBooks is null until the first upload click, so a file-info reply before then
		// is ignored.
		if (pendingBooks != null && pendingBooks.size()>0) {
			Book book = pendingBooks.remove(aPath);
			// Null file info means nothing exists at that remote path, so the book is new; any
			// info means a same-named book is already in the cloud.
			if (aFileInfo == null) {
				newBooks.add(book);
			} else {
				duplicateBooks.add(book);
			}
			// Acts only on the last reply. For example, with 3 pending, replies of null, a list
			// and null leave 2 new and 1 duplicate, which brings up the overwrite dialog.
			if (pendingBooks.size()<=0) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				//提示已经存在的书籍
				if (duplicateBooks.size()>0) {
					// The choice between the two buttons goes to UploadConfirmCallback, which is
					// given this activity and the dialog.
					ReaderDialog dialog = ReaderDialog.showDefault(this,true);
					dialog.setTitle("您要上传的书籍中含有与云书库同名的书籍，坚持上传则会覆盖原书籍")
							.setButtonTexts("覆盖上传","跳过同名书籍", new String[0])
							.dismiss().setCanceledOnTouchOutside(true).setListener(new UploadConfirmCallback(this,dialog));
				} else {
					Book[] aBooks = new Book[newBooks.size()];
					newBooks.toArray(aBooks);
					// With no duplicates, all new books go up in one call and the screen closes.
					FileSynHelper.getInstance().uploadBooks(true,aBooks);
					finish();
				}
			}
		}
	}
}
