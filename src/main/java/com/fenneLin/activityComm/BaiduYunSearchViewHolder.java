/*
 * Row holder for a list of cloud search results, each a FileSynHelper.BookSynTask wrapping a
 * remote book or folder. The instance built with a context and list acts as a factory:
 * createHolder wires a fresh holder to the views of one row, and bindData fills that holder for a
 * position. Each row's button bar leads through onClick either to FileSynHelper's download queue
 * or to static helpers on Activity_BaiduYunSearch. Whether the bar shows is read from the
 * activity's resultListView on every bind.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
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

import java.util.List;

final class BaiduYunSearchViewHolder extends ItemHolderBase implements OnClickListener {

    private ImageView icon;
    private AutoNightTextView titleView,sizeView,dateView,pathLabelView,pathView;
    private LinearLayout buttonBar;
    private TextView ttfButton, addShelfButton, downloadButton, deleteButton;
    private View txtDivider, fileDivider;

    /**
     * Holds the task from the latest bindData call, so a click always acts on the data this holder
     * last showed.
     */
    private FileSynHelper.BookSynTask task;

    /**
     * Only createHolder calls this; it passes nulls to the base class because per-row holders need
     * only the shared activity.
     */
    private BaiduYunSearchViewHolder(Activity_BaiduYunSearch _activity){super(null, null);activity=_activity;}
    public BaiduYunSearchViewHolder(Activity_BaiduYunSearch _activity, Context _context, List _objs){super(_context, _objs);activity=_activity;}
    final Activity_BaiduYunSearch activity;
    @Override
    public final ItemHolderBase createHolder(View v) {
        // The title takes skin color slot 2, the other text views slot 3 and the four buttons slot
        // 4, each with a day and a night variant for AutoNightTextView.
        BaiduYunSearchViewHolder viewHolder = new BaiduYunSearchViewHolder(activity);
        viewHolder.icon = (ImageView) v.findViewById(R.id.f_icon);
        viewHolder.titleView = (AutoNightTextView) v.findViewById(R.id.f_title);
        viewHolder.titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        viewHolder.sizeView = (AutoNightTextView) v.findViewById(R.id.f_size);
        viewHolder.sizeView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        viewHolder.dateView= (AutoNightTextView) v.findViewById(R.id.f_date);
        viewHolder.dateView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        viewHolder.pathLabelView= (AutoNightTextView) v.findViewById(R.id.f_path_label);
        viewHolder.pathLabelView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        viewHolder.pathView= (AutoNightTextView) v.findViewById(R.id.f_path);
        viewHolder.pathView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        ((View)viewHolder.pathView.getParent()).setVisibility(View.VISIBLE);
        viewHolder.buttonBar = (LinearLayout) v.findViewById(R.id.aExpandToolView);
        viewHolder.ttfButton = (TextView) v.findViewById(R.id.f_ttf);
        viewHolder.ttfButton.setTextColor(SkinManager.getInstance().colors[4].iValue);
        // The new holder listens to all four buttons itself, so onClick reads that holder's own
        // task field.
        viewHolder.ttfButton.setOnClickListener(viewHolder);
        viewHolder.addShelfButton = (TextView) v.findViewById(R.id.f_add_shelf);
        viewHolder.addShelfButton.setTextColor(SkinManager.getInstance().colors[4].iValue);
        viewHolder.addShelfButton.setOnClickListener(viewHolder);
        viewHolder.downloadButton = (TextView) v.findViewById(R.id.f_download);
        viewHolder.downloadButton.setTextColor(SkinManager.getInstance().colors[4].iValue);
        viewHolder.downloadButton.setOnClickListener(viewHolder);
        viewHolder.deleteButton = (TextView) v.findViewById(R.id.f_delete);
        viewHolder.deleteButton.setTextColor(SkinManager.getInstance().colors[4].iValue);
        viewHolder.deleteButton.setOnClickListener(viewHolder);
        viewHolder.txtDivider=v.findViewById(R.id.f_txt_divider);
        viewHolder.fileDivider = v.findViewById(R.id.f_file_divider);
        return viewHolder;
    }
    @Override
    public final void bindData(int position, Object obj) {
        FileSynHelper.BookSynTask task = (FileSynHelper.BookSynTask)obj;
        // The local shadows the field, so the field is assigned explicitly to keep onClick in step
        // with this row.
        this.task = task;
        // Folders show a folder icon and hide size and date. Files set both back to visible, so a
        // holder bound earlier to a folder does not keep them hidden. Folders tag the title view,
        // files tag the icon.
        if (task.book.isDir()) {
            titleView.setTag(task);
            titleView.setText(task.book.getName());
            icon.setImageResource(R.drawable.folder);
            sizeView.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
        }
        else {
            sizeView.setVisibility(View.VISIBLE);
            dateView.setVisibility(View.VISIBLE);
            icon.setTag(task);
            titleView.setText(task.book.getName());
            // The drawable id is R.drawable.file plus the value FileUtils.getFileType returns for
            // the full name.
            icon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.file + FileUtils.getFileType(task.book.getFullName()), new int[0]));

            String size = FileUtils.formatFileSize(task.book.getFilesize());
            sizeView.setText(size);

            dateView.setText(task.book.getRemoteUpdateTime());

        }
        pathLabelView.setText("路径：");
        String remotePath = task.book.getRemoteFullPath();
        // Drops the first 17 characters of the remote path, then keeps everything up to and
        // including the last slash, so the row shows the containing folder. For a remainder of
        // books/a/x.txt, index is 7 and books/a/ is shown; with no slash left, index is -1 and the
        // text is empty.
        remotePath = remotePath.substring(17);
        int index = remotePath.lastIndexOf('/');
        remotePath = remotePath.substring(0, index + 1);
        pathView.setText(remotePath);
        boolean showDownload = false;
        // The preview button and its divider appear only for a non-empty full name ending in .txt
        // in any letter case.
        if (com.fenneLin.util.StringUtils.isNotEmpty(task.book.getFullName())) {
            if ( task.book.getFullName().toLowerCase().endsWith(".txt")) {
                showDownload = true;
            }
        }
        if (showDownload) {
            downloadButton.setVisibility(View.VISIBLE);
            txtDivider.setVisibility(View.VISIBLE);
        }
        else {
            downloadButton.setVisibility(View.GONE);
            txtDivider.setVisibility(View.GONE);
        }
        // The delete button and its divider follow FileUtils.isNovelFile on the full name.
        boolean showDelete = FileUtils.isNovelFile(task.book.getFullName());
        if (showDelete) {
            deleteButton.setVisibility(View.VISIBLE);
            fileDivider.setVisibility(View.VISIBLE);
        }
        else {
            deleteButton.setVisibility(View.GONE);
            fileDivider.setVisibility(View.GONE);
        }
        // The bar is set on every bind from the list's expanded state for this position, not from
        // anything kept in the holder.
        if (activity.resultListView.isExpanded(position)) {
            buttonBar.setVisibility(View.VISIBLE);
        }
        else {
            buttonBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.f_ttf) {
            // For a .ttf name the task type becomes -9 and the font is queued. If the queue
            // already holds it, a toast says so. If a file already exists at the local path, the
            // activity asks before overwriting.
            if (task.book.getFullName().toLowerCase().endsWith(".ttf")) {
                task.type = -9;
                if (FileSynHelper.getInstance().isContainTast(task)) {
                    Toast.makeText(MyApplication.getInstance(), "此任务已在下载队列中", Toast.LENGTH_SHORT).show();
                }
                else {
                    if (FileUtils.fileExists(task.book.getLocalFullPath())) {
                        Activity_BaiduYunSearch.confirmOverwrite(activity, task);
                    }
                    else {
                        if (FileSynHelper.getInstance().download(new FileSynHelper.BookSynTask[]{task})) {
                            Toast.makeText(MyApplication.getInstance(), "开始下载字体", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            else {
                // Any other file is added as a read record for its local path with the formatted
                // total size, and the returned array picks the outcome.
                long[] resRet = Config.AddReadRecord(-1, task.book.getLocalFullPath(),
                        task.book.getName(), FileUtils.getFileTypeByPath(task.book.getLocalFullPath()),
                        0, FileUtils.formatFileSize(task.totalFileSize), null, false, false, 1, 2, Integer.MAX_VALUE);
                // A first slot of -10 stops the helper service, stores the third slot as
                // task.uniqueId, sets the type to -9, then queues the book and toasts unless it is
                // already queued. A first slot of -1 shows nothing; any other value reports the
                // book as already on the shelf.
                if (resRet[0] == -10) {
                    MyApplication.getInstance().stopHelperService();
                    task.uniqueId = resRet[2];
                    task.type = -9;
                    if (!FileSynHelper.getInstance().isContainTast(task)) {
                        FileSynHelper.getInstance().download(new FileSynHelper.BookSynTask[]{task});
                        Toast.makeText(MyApplication.getInstance(), "书籍成功加入书架", Toast.LENGTH_SHORT).show();
                    }
                } else if (resRet[0] != -1) {
                    Toast.makeText(MyApplication.getInstance(), "此书已经在书架上", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (v.getId() == R.id.f_add_shelf) {
            // The other three buttons hand the current task to static Activity_BaiduYunSearch
            // helpers: shareToBar, previewBook and confirmDelete.
            Activity_BaiduYunSearch.shareToBar(activity, task);
        }
        else if (v.getId() == R.id.f_download) {
            Activity_BaiduYunSearch.previewBook(activity, task);
        }
        else if (v.getId() == R.id.f_delete) {
            Activity_BaiduYunSearch.confirmDelete(activity, task);
        }
    }
}
