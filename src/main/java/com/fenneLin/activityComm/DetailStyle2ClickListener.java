/*
 * Renders one row of a transfer-task list and restarts a failed or paused task when the row's
 * retry button is tapped. The instance built with a context and list acts as the adapter's holder
 * factory: createHolder looks up a row's views and returns a fresh holder that shares the same
 * Activity_StarShareTopicTask. bindData reads the activity's selectionMode and color fields and
 * draws a TransferTask by its taskType: 10 book download, 11 book sync, 12 skin/theme/font
 * resource, 13 book-share send. onClick re-drives the task stored in the retry button's tag, then
 * calls bindData again so the row updates at once.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookstore.BookDownloadManager;
import com.fenneLin.bookstore.DownloadTask;
import com.fenneLin.download2.DownloadTasks;
import com.fenneLin.download2.TransferTask;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BookBarStyleBaseFragment;

import com.fenneLin.util.StringUtils;

import java.util.List;
import com.free.xsw.reader.R;

final class DetailStyle2ClickListener extends ItemHolderBase implements View.OnClickListener {
   /**
    * Id of the TransferTask this row last showed; rewritten on every bindData call.
    */
   public int itemId;
   private AutoNightImageView retryButton;
   private AutoNightTextView statusText;
   private ImageView stateIcon;
   /**
    * Activity shared by the factory and every holder it creates; its selectionMode, listItemHeight
    * and listItemWidth fields decide how each row is drawn.
    */
   final Activity_StarShareTopicTask task;
   private AutoNightTextView timeText;
   private AutoNightTextView titleText;
   private AutoNightTextView typeLabel;
   private AutoNightTextView subtitleText;

   /**
    * Per-row holder with no context or list of its own; only createHolder calls it.
    */
   private DetailStyle2ClickListener(Activity_StarShareTopicTask task) {
      super((Context)null, (List)null);
      this.task = task;
   }

   public DetailStyle2ClickListener(Activity_StarShareTopicTask task, Context context, List<?> list) {
      super(context, list);
      this.task = task;
   }

   @Override
   public final ItemHolderBase createHolder(View view) {
      DetailStyle2ClickListener holder = new DetailStyle2ClickListener(this.task);
      holder.statusText = (AutoNightTextView)view.findViewById(R.id.task_state_tv);
      holder.retryButton = (AutoNightImageView)view.findViewById(R.id.task_redo_iv);
      // Each row's holder listens to its own retry button, so onClick runs on the row instance
      // whose tag was set in bindData.
      holder.retryButton.setOnClickListener(holder);
      holder.stateIcon = (ImageView)view.findViewById(R.id.check_iv);
      holder.typeLabel = (AutoNightTextView)view.findViewById(R.id.task_type_tv);
      holder.titleText = (AutoNightTextView)view.findViewById(R.id.task_name_tv);
      // Title text uses skin color slot 2 for day and night; subtitle and time below use slot 3.
      holder.titleText.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
      holder.subtitleText = (AutoNightTextView)view.findViewById(R.id.task_extra_tv);
      holder.subtitleText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
      holder.timeText = (AutoNightTextView)view.findViewById(R.id.task_time_tv);
      holder.timeText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
      return holder;
   }

   @Override
   public final void bindData(int position, Object item) {
      TransferTask transferTask = (TransferTask)item;
      // In selection mode the check icon shows selected_pin when the task's cancelled flag is set;
      // every failure branch below also hides the retry button in this mode.
      if(this.task.selectionMode) {
         this.stateIcon.setVisibility(View.VISIBLE);
         if(((TransferTask)item).cancelled) {
            this.stateIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.selected_pin, new int[0]));
         } else {
            this.stateIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.unselected, new int[0]));
         }
      } else {
         this.stateIcon.setVisibility(View.GONE);
      }

      this.itemId = ((TransferTask)item).id;
      // link the task back to the row showing it
      ((TransferTask)item).data = this;
      // Book download: state 0 counts as in progress and any other state shows the failure text
      // with a retry button.
      if(transferTask.taskType == 10) {
         DownloadTask downloadTask = (DownloadTask)transferTask.task;
         if(downloadTask.state == 0) {
            if(downloadTask.totalSize <= 0L) {
               this.statusText.setText(String.format("正在下载  %s", new Object[]{FileUtils.formatFileSize(downloadTask.downloadedSize)}));
            } else {
               // Percent uses integer division after multiplying by 100, e.g. 512 of 2048 bytes
               // gives 51200 / 2048 = 25, shown as "正在下载  25%".
               this.statusText.setText(String.format("正在下载  %d%%", new Object[]{Long.valueOf(downloadTask.downloadedSize * 100L / downloadTask.totalSize)}));
            }

            // In-progress rows color the status with listItemHeight for both day and night;
            // failure rows use listItemWidth.
            this.statusText.setColors(this.task.listItemHeight, this.task.listItemHeight);
            this.retryButton.setVisibility(View.GONE);
         } else {
            this.statusText.setText("下载失败");
            this.statusText.setColors(this.task.listItemWidth, this.task.listItemWidth);
            if(this.task.selectionMode) {
               this.retryButton.setVisibility(View.GONE);
            } else {
               this.retryButton.setVisibility(View.VISIBLE);
               this.retryButton.setTag(item);
            }
         }

         this.typeLabel.setVisibility(View.GONE);
         // Title is name plus format in brackets, e.g. fileName "abc" and format "txt" give
         // "abc(txt)".
         this.titleText.setText(downloadTask.fileName + "(" + downloadTask.format + ")");
         this.subtitleText.setText(downloadTask.source);
      } else if(transferTask.taskType == 11) {
         FileSynHelper.BookSynTask synTask = (FileSynHelper.BookSynTask)transferTask.task;
         // Both upload types take the else branch; among the other types only DOWNLOAD_BOOK_TASK
         // sets status, title and subtitle.
         if(synTask.type != FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK && synTask.type != FileSynHelper.BookSynTask.UPLOAD_BOOK_COVER_TASK) {
            if(synTask.type == FileSynHelper.BookSynTask.DOWNLOAD_BOOK_TASK) {
               // Only the begin and progress statuses count as downloading; every other status,
               // such as error or pause, shows "下载失败".
               if(synTask.status == FileSynHelper.BookSynTask.STATUS_DOWNLOAD_BEGIN || synTask.status == FileSynHelper.BookSynTask.STATUS_UPDATE_DOWNLOAD_PROGRESS) {
                  if(synTask.totalFileSize <= 0L) {
                     this.statusText.setText(String.format("正在下载  %s", new Object[]{FileUtils.formatFileSize(synTask.completeFileSize)}));
                  } else {
                     this.statusText.setText(String.format("正在下载  %d%%", new Object[]{Long.valueOf(synTask.completeFileSize * 100L / synTask.totalFileSize)}));
                  }

                  this.statusText.setColors(this.task.listItemHeight, this.task.listItemHeight);
                  this.retryButton.setVisibility(View.GONE);
               } else {
                  this.statusText.setText("下载失败");
                  this.statusText.setColors(this.task.listItemWidth, this.task.listItemWidth);
                  if(this.task.selectionMode) {
                     this.retryButton.setVisibility(View.GONE);
                  } else {
                     this.retryButton.setVisibility(View.VISIBLE);
                     this.retryButton.setTag(item);
                  }
               }

               this.titleText.setText(synTask.book.getName() + "(" + PathUtils.getExtension(synTask.book.getFullName()) + ")");
               // Subtitle reads "字体" (font) when the TransferTask's resType is 2, otherwise "云书库"
               // (cloud library).
               this.subtitleText.setText(((TransferTask)item).resType == 2 ? "字体" : "云书库");
            }
         } else {
            // Four statuses count as uploading: ready, cover upload begun, upload begun and
            // progress update.
            if(synTask.status == FileSynHelper.BookSynTask.STATUS_READY || synTask.status == FileSynHelper.BookSynTask.STATUS_BEGIN_UPLOAD_COVER || synTask.status == FileSynHelper.BookSynTask.STATUS_BEGIN_UPLOAD || synTask.status == FileSynHelper.BookSynTask.STATUS_UPDATE_UPLOAD_PROGRESS) {
               // As in the download branches, a total of zero or less shows the size-only text
               // to avoid dividing by zero.
               if(synTask.totalFileSize <= 0L) {
                  this.statusText.setText(String.format("正在上传  %s", new Object[]{FileUtils.formatFileSize(synTask.completeFileSize)}));
               } else {
                  this.statusText.setText(String.format("正在上传  %d%%", new Object[]{Long.valueOf(synTask.completeFileSize * 100L / synTask.totalFileSize)}));
               }
               this.statusText.setColors(this.task.listItemHeight, this.task.listItemHeight);
               this.retryButton.setVisibility(View.GONE);
            } else {
               this.statusText.setText("上传失败");
               this.statusText.setColors(this.task.listItemWidth, this.task.listItemWidth);
               if(this.task.selectionMode) {
                  this.retryButton.setVisibility(View.GONE);
               } else {
                  this.retryButton.setVisibility(View.VISIBLE);
                  this.retryButton.setTag(item);
               }
            }

            this.titleText.setText(synTask.book.getName() + "(" + PathUtils.getExtension(synTask.book.getFullName()) + ")");
            this.subtitleText.setText("本地");
         }

         this.typeLabel.setVisibility(View.GONE);
      } else if(transferTask.taskType == 12) {
         DownloadRecord resourceTask = (DownloadRecord)transferTask.task;
         // Resource download: states 1 and 2 show progress; any other state, including state 3,
         // which onClick resumes, shows the failure text.
         if(resourceTask.state == 1 || resourceTask.state == 2) {
            if(resourceTask.totalSize <= 0L) {
               this.statusText.setText(String.format("正在下载  %s", new Object[]{FileUtils.formatFileSize(resourceTask.downloadedSize)}));
            } else {
               this.statusText.setText(String.format("正在下载  %d%%", new Object[]{Long.valueOf(resourceTask.downloadedSize * 100L / resourceTask.totalSize)}));
            }

            this.statusText.setColors(this.task.listItemHeight, this.task.listItemHeight);
            this.retryButton.setVisibility(View.GONE);
         } else {
            this.statusText.setText("下载失败");
            this.statusText.setColors(this.task.listItemWidth, this.task.listItemWidth);
            if(this.task.selectionMode) {
               this.retryButton.setVisibility(View.GONE);
            } else {
               this.retryButton.setVisibility(View.VISIBLE);
               this.retryButton.setTag(item);
            }
         }

         this.typeLabel.setVisibility(View.GONE);
         this.titleText.setText(resourceTask.name);
         // Subtitle is set only for resType 1, 2 or 3; for any other value it is left unchanged.
         if(resourceTask.resType == 1) {
            this.subtitleText.setText("皮肤");
         } else if(resourceTask.resType == 3) {
            this.subtitleText.setText("主题");
         } else if(resourceTask.resType == 2) {
            this.subtitleText.setText("字体");
         }
      } else if(transferTask.taskType == 13) {
         BookShareMeta.MbookBarTaskItem barTask = (BookShareMeta.MbookBarTaskItem)transferTask.task;
         // Only these four iState values show the failure text; any other shows iProgress directly
         // as the send percentage.
         if(barTask.iState != 31 && barTask.iState != 23 && barTask.iState != 26 && barTask.iState != 29) {
            this.statusText.setText(String.format("正在发送  %d%%", new Object[]{Integer.valueOf(barTask.iProgress)}));
            this.statusText.setColors(this.task.listItemHeight, this.task.listItemHeight);
            this.retryButton.setVisibility(View.GONE);
         } else {
            this.statusText.setText("发送失败");
            this.statusText.setColors(this.task.listItemWidth, this.task.listItemWidth);
            if(this.task.selectionMode) {
               this.retryButton.setVisibility(View.GONE);
            } else {
               this.retryButton.setVisibility(View.VISIBLE);
               this.retryButton.setTag(item);
            }
         }

         // The type label appears only for a non-empty iTypeStr, and getTypeColor sets both its
         // text color and the border of its background drawable.
         if(StringUtils.isNotEmpty(barTask.iTypeStr)) {
            this.typeLabel.setVisibility(View.VISIBLE);
            this.typeLabel.setText(barTask.iTypeStr);
            int typeColor = barTask.getTypeColor();
            this.typeLabel.setColors(typeColor, typeColor);
            this.typeLabel.setBackgroundDrawable(BookBarStyleBaseFragment.createBorderDrawable(0, typeColor));
         } else {
            this.typeLabel.setVisibility(View.GONE);
         }

         this.titleText.setText(barTask.iTitle);
         this.subtitleText.setText(barTask.iCreater);
      }

      // Every task type, and any taskType outside 10 to 13, still gets the relative time from its
      // task's mTime.
      this.timeText.setText(AppUtils.formatRelativeTime(((TransferTask)item).task.mTime));
   }

   @Override
   public final void onClick(View view) {
      // The tag is the TransferTask that bindData stored when it showed the retry button, which
      // happens only for failed rows outside selection mode.
      TransferTask transferTask = (TransferTask)view.getTag();
      if(transferTask.taskType == 10) {
         DownloadTask downloadTask = (DownloadTask)transferTask.task;
         // Every non-zero state shows retry in bindData; state 1 is started with startTask and any
         // other state is restarted from scratch.
         if(downloadTask.state == 1) {
            BookDownloadManager.startTask(downloadTask);
         } else {
            BookDownloadManager.restartTask(downloadTask);
         }
      } else if(transferTask.taskType == 11) {
         FileSynHelper.BookSynTask synTask = (FileSynHelper.BookSynTask)transferTask.task;
         if(synTask.type != FileSynHelper.BookSynTask.UPLOAD_BOOK_TASK && synTask.type != FileSynHelper.BookSynTask.UPLOAD_BOOK_COVER_TASK) {
            if(synTask.type == FileSynHelper.BookSynTask.DOWNLOAD_BOOK_TASK) {
               // Error restarts the download and pause continues it; both then mark the task as
               // begun so the rebind below shows progress instead of failure. Other statuses do
               // nothing.
               if(synTask.status == FileSynHelper.BookSynTask.STATUS_DOWNLOAD_ERROR) {
                  FileSynHelper.getInstance().restartDownload(synTask);
                  synTask.status = FileSynHelper.BookSynTask.STATUS_DOWNLOAD_BEGIN;
               } else if(synTask.status == FileSynHelper.BookSynTask.STATUS_DOWNLOAD_PAUSE) {
                  FileSynHelper.getInstance().goonDownloadBook(synTask);
                  synTask.status = FileSynHelper.BookSynTask.STATUS_DOWNLOAD_BEGIN;
               }
            }
         } else if(synTask.status == FileSynHelper.BookSynTask.STATUS_UPLOAD_COVER_ERROR || synTask.status == FileSynHelper.BookSynTask.STATUS_UPLOAD_COVER_PAUSE) {
            // Here the status is assigned before the upload call, so any status the call sets
            // itself is not overwritten here; the other branches assign after the call.
            synTask.status = FileSynHelper.BookSynTask.STATUS_BEGIN_UPLOAD_COVER;
            FileSynHelper.getInstance().uploadBookCover(synTask);
         } else if(synTask.status == FileSynHelper.BookSynTask.STATUS_UPLOAD_ERROR || synTask.status == FileSynHelper.BookSynTask.STATUS_UPLOAD_PAUSE) {
            FileSynHelper.getInstance().goonUploadBook(synTask);
            synTask.status = FileSynHelper.BookSynTask.STATUS_BEGIN_UPLOAD;
         }
      } else if(transferTask.taskType == 12) {
         DownloadRecord resourceTask = (DownloadRecord)transferTask.task;
         // State 3 is resumed and moved to state 2 so the rebind shows progress; any other state
         // restarts the download.
         if(resourceTask.state == 3) {
            DownloadTasks.resumeDownload(resourceTask);
            resourceTask.state = 2;
         } else {
            DownloadTasks.restartDownload(resourceTask);
         }
      } else if(transferTask.taskType == 13) {
         // No local state is changed here, so the rebind shows whatever state the publish manager
         // leaves on the item.
         BookSharePublishManager.getInstance().reSendPublish((BookShareMeta.MbookBarTaskItem)transferTask.task);
      }

      // Redraws this row from the same task so status text and retry visibility change at once;
      // bindData does not use the position argument.
      this.bindData(0, transferTask);
   }
}
