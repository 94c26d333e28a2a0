/*
 * Binds one row of the cloud file list and handles its action strip. An instance built with a
 * context and a list acts as a factory: createHolder makes a fresh holder per row view and
 * registers that holder as the listener for all four buttons. bindData records the row's task and
 * position on the holder. onClick later uses those two fields to download, delete, preview or
 * share through FileSynHelper and the manager's static helpers. How a row looks depends on whether
 * the entry is a folder and on the manager's edit mode.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightTextView;

import com.fenneLin.util.StringUtils;

import java.util.List;

final class YunBookViewHolder extends ItemHolderBase implements View.OnClickListener {
    private AutoNightTextView nameText;
    private AutoNightTextView sizeText;
    private AutoNightTextView timeText;
    private ImageView checkIcon;
    private ImageView fileIcon;
    private LinearLayout menuContainer;
    private View txtDivider;
    private View ttfDivider;
    private TextView downloadButton;
    private TextView deleteButton;
    private TextView moveButton;
    private TextView fontButton;
    /**
     * position and task are set on every bind and read by onClick, so they describe the entry the
     * row currently shows. position is the index handed to FileSynHelper and the manager helpers.
     */
    private int position;
    private FileSynHelper.BookSynTask task;

    final BaiduPCSFileManager_v2 manager;

    /**
     * Used only by createHolder; per-row holders only keep views, so the superclass gets no
     * context or list.
     */
    private YunBookViewHolder(BaiduPCSFileManager_v2 baiduPCSFileManager_v2) {
        super(null, null);
        manager = baiduPCSFileManager_v2;
    }

    public YunBookViewHolder(BaiduPCSFileManager_v2 baiduPCSFileManager_v2, Context context, List list) {
        super(context, list);
        manager = baiduPCSFileManager_v2;
    }

    @Override // com.fenneLin.adapter.ItemHolderBase
    public final ItemHolderBase createHolder(View view) {
        // Each text view gets SkinManager's day and night colors, and the buttons get color index
        // 4, before they are registered with this new holder.
        YunBookViewHolder holder = new YunBookViewHolder(manager);
        holder.fileIcon = (ImageView) view.findViewById(R.id.yun_book_type_icon);
        holder.nameText = (AutoNightTextView) view.findViewById(R.id.yun_book_name_tv);
        holder.nameText.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        holder.sizeText = (AutoNightTextView) view.findViewById(R.id.yun_book_size_tv);
        holder.sizeText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        holder.timeText = (AutoNightTextView) view.findViewById(R.id.yun_book_time_tv);
        holder.timeText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        holder.checkIcon = (ImageView) view.findViewById(R.id.edit_mode_icon);
        holder.menuContainer = (LinearLayout) view.findViewById(R.id.aExpandToolView);
        holder.downloadButton = (TextView) view.findViewById(R.id.yun_book_download_tv);
        holder.downloadButton.setTextColor(SkinManager.getInstance().colors[4].iValue);
        holder.downloadButton.setOnClickListener(holder);
        holder.deleteButton = (TextView) view.findViewById(R.id.menu_delete_btn);
        holder.deleteButton.setTextColor(SkinManager.getInstance().colors[4].iValue);
        holder.deleteButton.setOnClickListener(holder);
        holder.moveButton = (TextView) view.findViewById(R.id.yun_book_move_tv);
        holder.moveButton.setTextColor(SkinManager.getInstance().colors[4].iValue);
        holder.moveButton.setOnClickListener(holder);
        holder.txtDivider = view.findViewById(R.id.yun_book_move_divider);
        holder.fontButton = (TextView) view.findViewById(R.id.menu_action_btn);
        holder.fontButton.setTextColor(SkinManager.getInstance().colors[4].iValue);
        holder.fontButton.setOnClickListener(holder);
        holder.ttfDivider = view.findViewById(R.id.yun_book_open_divider);
        return holder;
    }

    @Override // com.fenneLin.adapter.ItemHolderBase
    public final void bindData(int position, Object item) {
        FileSynHelper.BookSynTask bookSynTask = (FileSynHelper.BookSynTask) item;
        task = bookSynTask;
        this.position = position;
        // Folders show only the name and the folder icon, with size and time set to GONE. Files
        // set both rows back to VISIBLE because a recycled row may have hidden them.
        if (bookSynTask.book.isDir()) {
            nameText.setTag(bookSynTask);
            nameText.setText(bookSynTask.book.getName());
            fileIcon.setImageResource(R.drawable.ic_dir_medium);
            sizeText.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
        } else {
            sizeText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            fileIcon.setTag(bookSynTask);
            nameText.setText(bookSynTask.book.getName());
            // file-type icons are consecutive drawables, offset by the file type
            fileIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_file_type_base + FileUtils.getFileType(bookSynTask.book.getFullName()), new int[0]));
            String formatFileSize = FileUtils.formatFileSize(bookSynTask.book.getFilesize());
            sizeText.setText(formatFileSize);
            timeText.setText(bookSynTask.book.getRemoteUpdateTime());
        }
        // In edit mode the check icon mirrors iChoiceMode. Outside edit mode the icon is INVISIBLE
        // rather than GONE, so it keeps its space, and the strip's optional buttons depend on the
        // file type.
        if (manager.editMode) {
            checkIcon.setVisibility(View.VISIBLE);
            if (bookSynTask.iChoiceMode) {
                checkIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_item_remark_checked, new int[0]));
            } else {
                checkIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_item_remark_unchecked, new int[0]));
            }
        } else {
            checkIcon.setVisibility(View.INVISIBLE);
            String fullName = bookSynTask.book.getFullName();
            // The match ignores case, so "Book.TXT" shows the button; an empty full name hides it
            // along with its divider.
            if (StringUtils.isNotEmpty(fullName) && fullName.toLowerCase().endsWith(".txt")) {
                moveButton.setVisibility(View.VISIBLE);
                txtDivider.setVisibility(View.VISIBLE);
            } else {
                moveButton.setVisibility(View.GONE);
                txtDivider.setVisibility(View.GONE);
            }
            // The second optional button and its divider follow FileUtils.isTextFile,
            // independently of the .txt check above.
            if (FileUtils.isTextFile(bookSynTask.book.getFullName())) {
                fontButton.setVisibility(View.VISIBLE);
                ttfDivider.setVisibility(View.VISIBLE);
            } else {
                fontButton.setVisibility(View.GONE);
                ttfDivider.setVisibility(View.GONE);
            }
            // The strip shows only for positions the list reports as expanded; it is set on every
            // bind because rows are recycled.
            if (manager.bookListView.isExpanded(position)) {
                menuContainer.setVisibility(View.VISIBLE);
            } else {
                menuContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Download has two paths: .ttf files go straight to the download queue, and any other file
        // is first added as a read record.
        if (view.getId() == R.id.yun_book_download_tv) {
            // The task type is set to -9 before the queue check. A task already queued only gets a
            // toast, and an existing local file goes to confirmOverwrite instead of downloading.
            // Otherwise download runs, with a toast only if it returns true.
            if (task.book.getFullName().toLowerCase().endsWith(".ttf")) {
                task.type = -9;
                if (FileSynHelper.getInstance().isContainTast(task)) {
                    Toast.makeText(MyApplication.getInstance(), "此任务已在下载队列中", Toast.LENGTH_SHORT).show();
                } else if (FileUtils.fileExists(task.book.getLocalFullPath())) {
                    BaiduPCSFileManager_v2.confirmOverwrite(manager, position);
                } else if (FileSynHelper.getInstance().download(position)) {
                    Toast.makeText(MyApplication.getInstance(), "开始下载字体", Toast.LENGTH_SHORT).show();
                }
            } else {
                // The first element of the returned array picks the branch. At -10 the helper
                // service is stopped, record[2] becomes the task's uniqueId and the task is
                // downloaded if not yet queued. At -1 nothing is shown, and any other value shows
                // a toast. sourceId is passed boxed as the last argument.
                long[] record = Config.AddReadRecord(-1L, task.book.getLocalFullPath(), task.book.getName(), FileUtils.getFileTypeByPath(task.book.getLocalFullPath()), 0.0, FileUtils.formatFileSize(task.totalFileSize), null, false, false, 1, 2, Integer.valueOf(manager.sourceId));
                if (record[0] == -10) {
                    MyApplication.getInstance().stopHelperService();
                    task.uniqueId = record[2];
                    task.type = -9;
                    // Here the toast follows whenever the task was not yet queued, whatever
                    // download returns.
                    if (!FileSynHelper.getInstance().isContainTast(task)) {
                        FileSynHelper.getInstance().download(position);
                        Toast.makeText(MyApplication.getInstance(), "书籍成功加入书架", Toast.LENGTH_SHORT).show();
                    }
                } else if (record[0] != -1) {
                    Toast.makeText(MyApplication.getInstance(), "此书已经在书架上", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (view.getId() == R.id.menu_delete_btn) {
            // Delete goes to the manager's static helper by position, while preview and share pass
            // the task itself.
            BaiduPCSFileManager_v2.confirmCloudDelete(manager, position);
        } else if (view.getId() == R.id.yun_book_move_tv) {
            BaiduPCSFileManager_v2.previewBook(manager, task);
        } else if (view.getId() == R.id.menu_action_btn) {
            BaiduPCSFileManager_v2.shareToBar(manager, task);
        }
    }
}
