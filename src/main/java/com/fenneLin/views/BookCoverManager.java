/*
 * Drives the shelf dialog for viewing and changing one book's cover. showBookDetail either hands
 * an online book to the callback or builds the local detail dialog, chooses which cover image to
 * show and wires its buttons to listener classes in this package. Cover search results come back
 * through showSearchResults, and cover changes go through applyCover and applyUserDefinedCover,
 * which write the path into the item and persist it through Config. The listeners read and write
 * this object's package fields directly: coverState, currentBookName, currentItem, selectedItem
 * and the three cover files. setCallback must be called before showing anything, because callback
 * is used without a null check.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.download.TaskManager;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.io.File;
import java.util.List;

/**
 * As a ReaderCallback it is told when an image finishes loading into a view tagged with this
 * object under tag_third, which applyUserDefinedCover does for search results.
 */
public final class BookCoverManager implements ReaderCallback {
	Context context;
	AnimatedDialog detailDialog;//更改封面的详细对话框
	/**
	 * Set by showBookDetail; the later cover, reset and name-toggle actions act on this item.
	 */
	public BookShelfItem currentItem;//当前重置、修改初始封面的对象
	private View hintView;
	AnimatedDialog activeDialog;//显示当前详细对话框
	AutoNightImageView coverImageView;//显示封面的imageview
	/**
	 * Starts at -1 and is set back to 0 by showBookDetail, by the dismiss listener and when a
	 * single search result is applied.
	 */
	int coverState = -1;//0 表示空闲，1 表示本书封面正在下载，2 表示另一本书的封面正在下载
	/**
	 * Name of the book whose cover search is pending. Empty or null means no search is pending; it
	 * is compared with currentItem.iName to decide whether a result belongs to the open dialog.
	 */
	String currentBookName;
	AlignedTextView bookNameView;
	BookCoverCallback callback;
	/**
	 * The two TARGET values choose which item applyCover writes to; any other value makes
	 * applyCover do nothing.
	 */
	public static int TARGET_SHELF_ITEM = 10;
	public static int TARGET_SELECTED_ITEM = 11;
	AutoNightImageView badgeView;
	/**
	 * Book a search or a picture action was started for. It can differ from currentItem when a
	 * result arrives after another book's dialog was opened.
	 */
	public BookShelfItem selectedItem;
	CoverMenuCallback menuCallback;
	/**
	 * These three files are only assigned when the cover menu is opened in
	 * CoverActionClickListener. Until then they are null, so hasTempFile and hasCropResult must
	 * not be called before that.
	 */
	File cropOutputFile;
	File tempFile;
	File captureFile;
	/**
	 * One instance is shared by every gallery dialog. It clears the pending search when a gallery
	 * closes.
	 */
	DialogInterface.OnDismissListener dismissListener = new CoverDismissListener(this);

	/**
	 * badgeView only exists once a detail dialog has been built, so calls made before that are
	 * ignored.
	 */
	private void setBadgeVisible(boolean visible) {
		if (badgeView != null) {
			badgeView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	public BookCoverManager(Context peer) {
		context = peer;
	}

	//图片加载完成后
	@Override
	public void onImageLoaded(ImageView img, boolean hasDrawable, String path) {
		if (path != null) {
			applyCover(path, TARGET_SELECTED_ITEM);
			callback.onCoverCleared();
		}
	}

	public void showBookDetail(BookShelfItem item) {
		coverState = 0;
		long bookid = item.iId;
		currentItem = item;
		String filepath = item.iFileFullName, bookname = item.iName;
		int booktype = item.iFileTypeRaw;
		int source = item.iOnlineType;
		String coverurl = item.iCoverPath;
		
		// Any non-zero online source skips the local dialog entirely and leaves the work to the
		// callback.
		if (source != 0) {
			callback.onOnlineCoverRequested(item.iId, item.iBookId, coverurl, source, booktype);

		} else {
			detailDialog = new AnimatedDialog(context, R.layout.ac_user_input);
			detailDialog.setBackgroundRes(SkinManager.nightModeId(R.drawable.bkg_alert));
			int render_h, dialog_h;
			
			// The dialog sits below the shelf's title bar and takes the remaining content height;
			// both views must already be laid out, or the heights are 0.
			render_h = ((Activity) context).findViewById(R.id.bookshelf_title).getHeight();
			dialog_h = ((Activity) context).getWindow().getDecorView()
					.findViewById(android.R.id.content).getHeight() - render_h;
			detailDialog.show(Gravity.TOP, render_h, dialog_h, true);

			// The cover image, the name label and the badge are kept in fields so that results
			// arriving later can update this dialog.
			AlignedTextView curBookName = (AlignedTextView) detailDialog.findViewById(R.id.user_input_cur_bookname);
			AutoNightTextView fangshi = (AutoNightTextView) detailDialog.findViewById(R.id.user_input_fangshi);
			AutoNightTextView bianji_bkgn = (AutoNightTextView) detailDialog.findViewById(R.id.user_input_bianji_bkgn);
			AutoNightTextView xinxi = (AutoNightTextView) detailDialog.findViewById(R.id.user_input_xinxi);
			AutoNightTextView jindu = (AutoNightTextView) detailDialog.findViewById(R.id.user_input_jindu);
			AutoNightImageView fengmian = (AutoNightImageView) detailDialog.findViewById(R.id.user_input_book_image);
			AutoNightImageView book_image_yuan = (AutoNightImageView) detailDialog.findViewById(R.id.user_input_book_image_yuan);
			badgeView = book_image_yuan;
			bookNameView = curBookName;
			coverImageView = fengmian;
			AutoNightTextView fangshi2 = (AutoNightTextView) detailDialog.findViewById(R.id.user_input_fangshi2);
			View bianji_bkgn_shurukuang = detailDialog.findViewById(R.id.user_input_shuruzhong_bkgn);
			AutoNightTextView jindu2 = (AutoNightTextView) detailDialog.findViewById(R.id.user_input_jindu2);
			AutoNightTextView xinxi2 = (AutoNightTextView) detailDialog.findViewById(R.id.user_input_pic_path_tv);
			AutoNightTextView fengmianliulan = (AutoNightTextView) detailDialog.findViewById(R.id.user_input_fengmian_liulan_tv);
			AutoNightTextView fengmianfenxiang = (AutoNightTextView) detailDialog.findViewById(R.id.user_input_fengmian_fenxiang_tv);
			AutoNightTextView wanshanfengmian = (AutoNightTextView) detailDialog.findViewById(R.id.user_input_wanshanfengmian_tv);
			AutoNightTextView xinxixiala = (AutoNightTextView) detailDialog.findViewById(R.id.user_input_xinxi_xiala);

			// 更换封面提示语
			hintView = detailDialog.findViewById(R.id.loading_rl);
			if (coverState == 1)
				hintView.setVisibility(View.VISIBLE);
			activeDialog = detailDialog;

			// Skin color slot 2 colors the action labels, slot 4 the browse label and slot 3 the
			// info texts. jindu uses the day color for both modes.
			fangshi.setColors(SkinManager.getInstance().colors[2],
					SkinManager.getInstance().nightColors[2]);
			bianji_bkgn.setColors(SkinManager.getInstance().colors[2],
					SkinManager.getInstance().nightColors[2]);
			wanshanfengmian.setColors(SkinManager.getInstance().colors[2],
					SkinManager.getInstance().nightColors[2]);
			fangshi2.setColors(SkinManager.getInstance().colors[2],
					SkinManager.getInstance().nightColors[2]);
			fengmianliulan.setColors(SkinManager.getInstance().colors[4],
					SkinManager.getInstance().nightColors[4]);
			fengmianfenxiang.setColors(SkinManager.getInstance().colors[2],
					SkinManager.getInstance().nightColors[2]);
			jindu.setColors(SkinManager.getInstance().colors[3],
					SkinManager.getInstance().colors[3]);
			xinxi.setColors(SkinManager.getInstance().colors[3],
					SkinManager.getInstance().nightColors[3]);
			xinxi2.setColors(SkinManager.getInstance().colors[3],
					SkinManager.getInstance().nightColors[3]);
			jindu2.setColors(SkinManager.getInstance().colors[3],
					SkinManager.getInstance().nightColors[3]);
			detailDialog.findViewById(R.id.horiline).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.sele_transparent_btn2));
			book_image_yuan.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bg_yuandian));

			curBookName.setLayoutMode(2);
			curBookName.setLineSpacing(4);
			curBookName.setTextColor(SkinManager.getInstance().colors[5].iValue);

			// The drawable is a thin vertical bar, 1dp wide and about as tall as the neighbouring
			// text, used as a left divider. For example, with a 42px text size and 2dp equal to
			// 6px, the first bar is 36px tall.
			GradientDrawable gdr = new GradientDrawable();

			if (Config.ReaderSec.iNightmode) {
				gdr.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,
						100));
			} else {
				gdr.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 80));
			}

			gdr.setSize(AppUtils.dpToPx(1.0F), (int) jindu.getTextSize() - AppUtils.dpToPx(2.0F));
			xinxixiala.setCompoundDrawablesWithIntrinsicBounds(gdr, null, null, null);

			AutoNightTextView tempTv = (AutoNightTextView) detailDialog.findViewById(R.id.vertical_line_atntv2);
			gdr.setSize(AppUtils.dpToPx(1.0F), (int) tempTv.getTextSize());
			tempTv.setCompoundDrawablesWithIntrinsicBounds(gdr, null, null, null);
			tempTv = (AutoNightTextView) detailDialog.findViewById(R.id.user_input_book_image_tv);
			tempTv.setCompoundDrawablesWithIntrinsicBounds(gdr, null, null, null);

			// One listener serves all six clickable views and tells them apart by identity. The
			// fourth argument is the book name, which that listener uses as the search keyword.
			CoverActionClickListener coverActionListener = new CoverActionClickListener(this, fangshi, item,
					bookname, hintView, bianji_bkgn, filepath, fengmian, fengmianliulan, fengmianfenxiang, bianji_bkgn_shurukuang, curBookName, bookid);

			fangshi.setOnClickListener(coverActionListener);
			bianji_bkgn.setOnClickListener(coverActionListener);
			fengmianliulan.setOnClickListener(coverActionListener);
			fengmianfenxiang.setOnClickListener(coverActionListener);
			bianji_bkgn_shurukuang.setOnClickListener(coverActionListener);
			fengmian.setOnClickListener(coverActionListener);

			String coverPath = item.iCoverPath;
			// Cover type 2 means a user-defined cover, which is stored in its own field.
			if (item.iCoverType == 2)// 如果是用户自定义封面
			{
				coverPath = item.iUserDefinedCoverPath;
			}

			boolean coverIconVisibility = true;

			// tag_first holds the path the image cache loads into this view. It is emptied first
			// so that a value left from an earlier book is not reused.
			fengmian.setTag(R.id.tag_first, "");// 清空url标记
			// Cases: an empty path or a type-0 cover shows the generic type icon. A web URL is
			// shown from the cache or loaded asynchronously. A missing local file clears the
			// stored path and shows the icon. An existing local file is shown from the cache,
			// falling back to the icon.
			if (coverPath.length() > 0) {
				if (coverPath.startsWith("http://") || coverPath.startsWith("https://")) {
					if (item.iCoverType == 0) {// 用默认的小说封面
						fengmian.setImageDrawable(SkinManager.getTypeIcon(item.iFileTypeRaw, 6));
						coverIconVisibility = false;
					} else {
						fengmian.setImageDrawable(null);
						fengmian.setTag(R.id.tag_first, coverPath);// 设置在线封面URL
						fengmian.setTag(R.id.tag_forth, ImageCache.bookCoverDir);
						// 已缓存的先尝试直接显示，否则异步加载
						if (TaskManager.isImageCached(coverPath)) {
							if (!ImageCache.getInstance().displayFromCache(fengmian))
								TaskManager.loadImage(coverPath, fengmian);
						} else {
							ImageCache.getInstance().displayAsync(fengmian);
						}

					}
				} else {
					// The stale path is cleared in both the record and the item, so that later
					// opens and refreshes skip the missing file.
					if (!new File(coverPath).exists()) {
						// 更新
						if (item.iCoverType == 2) {
							Config.UpdateUserDefinedReadRecord(item.iId, 2, "");
							item.iUserDefinedCoverPath = "";
						} else {
							Config.UpdateReadRecord(item.iId, item.iCoverType, "");
							item.iCoverPath = "";
						}
						fengmian.setImageDrawable(SkinManager.getTypeIcon(item.iFileTypeRaw, 6));
						coverIconVisibility = false;
					} else {
						if (item.iCoverType == 0) {
							fengmian.setImageDrawable(SkinManager.getTypeIcon(item.iFileTypeRaw, 6));
							coverIconVisibility = false;
						} else {
							fengmian.setTag(R.id.tag_first, coverPath);
							fengmian.setTag(R.id.tag_forth, ImageCache.bookCoverDir);
							if (!(ImageCache.getInstance().displayFromCache(fengmian))) {
								fengmian.setImageDrawable(SkinManager.getTypeIcon(item.iFileTypeRaw, 6));
							}
						}
					}
				}
			}
			else {
				fengmian.setImageDrawable(SkinManager.getTypeIcon(item.iFileTypeRaw, 6));
				coverIconVisibility = false;
			}

			curBookName.setTextColor(SkinManager.getInstance().colors[5].iValue);
			curBookName.setRichText(item.iName);

			// When the generic icon is shown, the name is always visible and the badge is hidden.
			// For a real cover, the item's iShowBookName decides whether the name is visible.
			if (coverIconVisibility) {
				curBookName.setVisibility(item.iShowBookName == 0 ? View.INVISIBLE : View.VISIBLE);
				book_image_yuan.setVisibility(View.VISIBLE);
			}
			else {
				curBookName.setVisibility(View.VISIBLE);
				book_image_yuan.setVisibility(View.INVISIBLE);
			}

			Double readPercent = item.iReadPercentRaw;
			if (readPercent == null)
				readPercent = 0.0;
			// Progress and size are shown from the item's preformatted text fields; readPercent is
			// not used for display.
			jindu.setText("进度 : " + item.iReadPercent);
			xinxi.setText("大小 : " + item.iMapSize);
			xinxi2.setText(item.iFileFullName);
			detailDialog.show();
		}
	}

	public void setCallback(BookCoverCallback callback) {
		this.callback = callback;
	}

	public void setMenuCallback(CoverMenuCallback callback) {
		menuCallback = callback;
	}

	/**
	 * An empty string hides the loading hint because no search is pending. null or any non-empty
	 * name shows the hint. The name is stored either way.
	 */
	public void setBookName(String bookname) {
		if (hintView != null) {
			if (bookname != null && bookname.length() == 0) {
				hintView.setVisibility(View.GONE);
			} else {
				hintView.setVisibility(View.VISIBLE);
			}
		}

		currentBookName = bookname;
	}

	/**
	 * Marks the target item as having a type-1 cover and persists the path. The target item must
	 * be non-null.
	 */
	public void applyCover(String path, int type) {
		if (type == TARGET_SHELF_ITEM) {
			currentItem.iCoverPath = path;
			currentItem.iCoverType = 1;
			Config.UpdateReadRecord(currentItem.iId, 1, path);
		} else if (type == TARGET_SELECTED_ITEM) {
			selectedItem.iCoverPath = path;
			selectedItem.iCoverType = 1;
			Config.UpdateReadRecord(selectedItem.iId, 1, path);
		}
	}

	/**
	 * Several results open a gallery placed above a bottom bar of height mainviewCbaHeight.
	 * Otherwise the first result is applied directly, so the list must not be empty.
	 */
	public void showSearchResults(List<BookMeta.MBookSimpleInfo> resultItems) {
		if (resultItems.size() > 1) {
			AnimatedDialog galleryDialog = new AnimatedDialog(context, R.layout.ac_detail_gallery);
			galleryDialog.setAnimations(R.anim.slide_in_bom, R.anim.slide_out_bom);
			galleryDialog.setBackgroundRes(SkinManager.nightModeId(R.drawable.transparent));
			int dialogH = SkinManager.mainviewCbaHeight;
			galleryDialog.show(Gravity.BOTTOM, dialogH, ((Activity) context).getWindow().getDecorView()
					.findViewById(android.R.id.content).getHeight() - dialogH, true);
			MyGallery dgallery = (MyGallery) galleryDialog.findViewById(R.id.user_input_my_gallery);
			BookCoverAdapter adapter = new BookCoverAdapter(this, context, resultItems);
			adapter.enablePlaceholder();
			dgallery.setAdapter(adapter);
			dgallery.setSelection(0);
			dgallery.invalidate();
			dgallery.setOnItemPickedListener(new GalleryItemClickListener(this));
			// Closing the gallery resets the search state through the shared dismiss listener.
			galleryDialog.setOnDismissListener(dismissListener);
			galleryDialog.show();
		} else {
			// A single result is applied as a search result (type 0). The detail dialog is closed
			// and the search state is cleared so that a new search can start.
			BookMeta.MBookSimpleInfo result = resultItems.get(0);
			if (result != null) {
				applyUserDefinedCover(result.coverUrl, 0);
				if(activeDialog != null){
					activeDialog.dismiss();
				}	
				currentBookName = "";
				coverState = 0;
			}
		}
	}

	/**
	 * True only when the temp file exists and is non-empty. It requires the cover menu to have
	 * been opened first.
	 */
	public boolean hasTempFile() {
		return tempFile.exists() && tempFile.length() > 0;
	}

	/**
	 * An empty path restores the generic icon. Type 1 records and shows a user-defined cover. Type
	 * 0 handles a search result, whose handling depends on which book the search was for.
	 */
	public void applyUserDefinedCover(String path, int type) {
		if (path == null || path.length() == 0) {
			if (coverImageView != null && currentItem != null) {
				int bookType = currentItem.iFileTypeRaw;
				coverImageView.setImageDrawable(SkinManager.getTypeIcon(bookType, 6));
				bookNameView.setVisibility(View.VISIBLE);
				setBadgeVisible(false);
			}
		} else {
			if (bookNameView != null) {
				bookNameView.setVisibility(currentItem.iShowBookName == 0 ? View.INVISIBLE : View.VISIBLE);
			}
			// Type 1 sets the cover type to 2, persists it, loads the image asynchronously and
			// refreshes the shelf.
			if (type == 1 && currentItem != null) {
				currentItem.iUserDefinedCoverPath = path;
				currentItem.iCoverType = 2;
				Config.UpdateUserDefinedReadRecord(currentItem.iId, 2, path);
				coverImageView.setImageDrawable(null);
				coverImageView.setTag(R.id.tag_first, path);
				coverImageView.setTag(R.id.tag_forth, ImageCache.bookCoverDir);
				ImageCache.getInstance().displayAsync(coverImageView, false);
				setBadgeVisible(true);
				callback.onCoverCleared();
			} else if (type == 0 && coverImageView != null && currentItem != null) {
				// currentBookName must be non-null here. If the search was for the open dialog's
				// book, the image loads with this object as callback, and onImageLoaded saves the
				// path to selectedItem once the load completes.
				if (currentBookName.equals(currentItem.iName)) {
					coverImageView.setTag(R.id.tag_first, path);
					coverImageView.setTag(R.id.tag_third, this);
					coverImageView.setTag(R.id.tag_forth, ImageCache.bookCoverDir);
					ImageCache.getInstance().displayAsync(coverImageView, false);
					setBadgeVisible(true);
				} else {
					// The result belongs to a different book than the open dialog, so it is saved
					// to selectedItem without touching the dialog's views.
					applyCover(path, TARGET_SELECTED_ITEM);
					callback.onCoverCleared();
				}
			}
		}
	}

	public boolean hasCropResult() {
		return cropOutputFile.exists() && cropOutputFile.length() > 0;
	}

	public File getCropOutputFile() {
		return cropOutputFile;
	}

	public File getTempFile() {
		return tempFile;
	}

	public File getCaptureFile() {
		return captureFile;
	}

	/**
	 * If the stored cover path lacks the "_cover_" marker, both covers are cleared. If it has the
	 * marker and the type is 2, that path is reapplied: applyCover briefly sets type 1, then
	 * applyUserDefinedCover sets type 2 with the user path equal to iCoverPath. With the marker
	 * and any other type, nothing happens.
	 */
	public void resetCover() {
		if (!currentItem.iCoverPath.contains("_cover_")) {
			applyCover("", TARGET_SHELF_ITEM);
			applyUserDefinedCover("", 1);
			setBadgeVisible(false);
			callback.onCoverCleared();
		} else {
			if (currentItem.iCoverType == 2) {
				applyCover(currentItem.iCoverPath, TARGET_SHELF_ITEM);
				applyUserDefinedCover(currentItem.iCoverPath, 1);
				setBadgeVisible(true);
				callback.onCoverCleared();
			}
		}
	}

	/**
	 * Replaces the detail section with the name input, prefilled with the pending name.
	 * currentBookName must be non-null, because it is copied with new String.
	 */
	public void showCoverInput() {
		if (detailDialog != null) {
			// 隐藏详情区域，显示书名输入区域
			View inputview = detailDialog.findViewById(R.id.user_input_second_layout);
			Animation outanim = AnimationUtils.loadAnimation(context, R.anim.pop_out);
			inputview.setAnimation(outanim);
			inputview.setVisibility(View.INVISIBLE);

			View searchview = detailDialog.findViewById(R.id.user_input_fourthlayout);
			Animation inanim = AnimationUtils.loadAnimation(context, R.anim.pop_in);
			searchview.setAnimation(inanim);
			searchview.setVisibility(View.VISIBLE);

			String  temp = new String(currentBookName);
			// Clearing the name hides the loading hint while the user types. The copy is handed to
			// the listener so the name can be restored when a search is submitted.
			setBookName("");

			EditText nameEdittext = (EditText)detailDialog.findViewById(R.id.user_input_fifth_edittext);
			nameEdittext.setText(temp);

			CoverInputClickListener coverInputListener = new CoverInputClickListener(this, nameEdittext, searchview,
					inputview, temp);

			((TextView) detailDialog.findViewById(R.id.user_input_can_temp_search)).setOnClickListener(coverInputListener);
			((TextView) detailDialog.findViewById(R.id.user_input_cancel)).setOnClickListener(coverInputListener);
		}
	}

	public View getCoverView() {
		return coverImageView;
	}
}
