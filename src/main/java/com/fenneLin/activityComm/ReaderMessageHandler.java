/*
 * Dispatches reader events on the Looper given to the constructor: each message.what code picks
 * one action on the TextReader, and unknown codes fall to default and are ignored. Loading results
 * arrive as a DownloadMessage whose count is stored as reader.bookType and whose payload is an
 * Integer chapter index, a String or a RankingGroup. Other codes put a String, Long, PageRegion or
 * MBookStoreStyle straight into obj. Cases read and write shared reader fields such as
 * currentBookIndex, bookType, mCachedPagesTwo and exitScheduled, and each cast must match what the
 * sender stored in obj.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.RankingGroup;
import com.fenneLin.config.Config;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.pagination.BookContentCache;
import com.fenneLin.pagination.BitmapLoader;
import com.fenneLin.pagination.DownloadMessage;
import com.fenneLin.pagination.PageRegion;

final class ReaderMessageHandler extends Handler {
   final TextReader reader;

   ReaderMessageHandler(TextReader reader, Looper looper) {
       super(looper);
       this.reader = reader;
   }

   @Override
   public final void handleMessage(Message message) {
       DownloadMessage result;
       switch(message.what) {
       // Codes 2 and 3 both jump using currentMark's status and errorCode, in the slots where
       // other cases pass the chapter index and offset; only 2 also refreshes the book contents.
       case 2:
    	   TextReader.callJumpToPosition(this.reader,  this.reader.currentMark.status, this.reader.currentMark.errorCode);
    	   TextReader.refreshBookContents();
    	   break;
       case 3:
    	   TextReader.callJumpToPosition(this.reader,  this.reader.currentMark.status, this.reader.currentMark.errorCode);
			 break;
       case 4:
   		this.reader.bookView.advancePageState();
   		break;
       // Codes 5 and 12 save Config, clear exitScheduled and close activities stacked above
       // TextReader. They then restart through MainSlidingActivity when it exists, or just finish
       // the reader.
       case 5:
       case 12:
			Config.Save();
			reader.exitScheduled = false;
			ActivityStack.getInstance().finishAboveClass(TextReader.class);
			if (MainSlidingActivity.getInstance() != null) {
				MainSlidingActivity.getInstance().restartApp();
			} else {
				reader.finish();
			}
			break;
       case 11:
    	   TextReader.refreshReaderDelayed(this.reader);
		break;
       case 20:
    	   TextReader.resetIdleCount(this.reader);
    	   reader.checkLongPress();
           break;
       case 13:
    	   TextReader.hideMenu(this.reader);
           break;
       case 15:
          reader.updateReadProgress();
           break;
       // Restores a pending offset once: if mCachedPagesTwo's status equals the loaded index, for
       // example status 5 with errorCode 120 for index 5, the jump goes to 120 and the cache is
       // cleared. Any other chapter opens at 0, as codes 10001 and 10002 always do.
       case 10000: {
			reader.loadingView.setVisibility(android.view.View.GONE);
			result = (DownloadMessage) message.obj;
			reader.bookType = result.count;
			reader.currentBookIndex = (Integer) result.payload;
			int pos = 0;
			if (reader.mCachedPagesTwo != null
					&& reader.mCachedPagesTwo.status == reader.currentBookIndex) {
				pos = reader.mCachedPagesTwo.errorCode;
				reader.mCachedPagesTwo = null;
			}
			TextReader.callJumpToPosition(reader, reader.currentBookIndex, pos);
			break;
		}
       case 10001: {
			reader.loadingView.setVisibility(android.view.View.GONE);
			result = (DownloadMessage) message.obj;
			reader.bookType = result.count;
			reader.currentBookIndex = (Integer) result.payload;
			TextReader.callJumpToPosition(reader, reader.currentBookIndex, 0);
			break;
		}
       case 10002: {
			reader.loadingView.setVisibility(android.view.View.GONE);
			result = (DownloadMessage) message.obj;
			reader.bookType = result.count;
			reader.currentBookIndex = (Integer) result.payload;
			TextReader.callJumpToPosition(reader, reader.currentBookIndex, 0);
			break;
		}
       case 20000: {
			result = (DownloadMessage) message.obj;
			reader.bookType = result.count;
			TextReader.openBook(reader, (String) result.payload, -1);
			break;
		}
       case 20002: {
			// Only readMode 4 shows a toast, with isLoading2 choosing the wait-for-updates message
			// over the end-of-book one; other modes stay silent.
			if (reader.readMode == 4) {
				if (reader.isLoading2) {
					Toast.makeText(reader.getApplicationContext(), "~已到最后一章,请等待更新~",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(reader.getApplicationContext(), "~全书完~",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
       case 20004: {
			Toast.makeText(reader.getApplicationContext(), "~已到第一章~",
					Toast.LENGTH_SHORT).show();
			break;
		}
       case 20005: {
			if (reader.onlineType == 1) {
				Intent loginIntent = new Intent(reader, Cmcc_Login.class);
				reader.startActivity(loginIntent);
			} else {
				Intent localIntent = new Intent(reader, Ydx_Login.class);
				localIntent.putExtra("encrypt_key", reader.bookAuthor);
				reader.startActivity(localIntent);
			}
			break;
		}
       // Codes 20006 and 20007 share a prelude: leave the shown menu via toggleFullScreen2(true),
       // refresh when applySwitch returns true, then store the payload index. They differ only in
       // opening store page 2 versus updating page state.
       case 20006:
    	   if (reader.isMenuShown) {
				reader.toggleFullScreen2(true);
			}
			if (BookContentCache.getInstance().applySwitch()) {
				reader.bookView.resetSelectionAndRefresh();
			}
			result = (DownloadMessage) message.obj;
			reader.currentBookIndex = (Integer) result.payload;
			reader.bookView.openStorePage(2);
           break;
       case 20007:
    	   if (reader.isMenuShown) {
				reader.toggleFullScreen2(true);
			}
			if (BookContentCache.getInstance().applySwitch()) {
				reader.bookView.resetSelectionAndRefresh();
			}
			result = (DownloadMessage) message.obj;
			reader.currentBookIndex = (Integer) result.payload;
			TextReader.updatePageState(reader);
           break;
       case 20008:
    	   // Adds to the shelf only for an onlineType other than 1 with a valid cache.
    	   if (reader.onlineType != 1 && reader.cacheValid) {
    		   reader.addBookToShelf();
    	   }
           break;
       case 20009:
    	   reader.showOrderVerifyDialog();
           break;
       case 20010:
           FloatingToast.makeShort(reader.getApplicationContext(),
					"验证答案错误，请重试").show();
           break;
       case 20011: {
			RankingGroup group = (RankingGroup) ((DownloadMessage) message.obj).payload;
			TextReader.showPackageOrderDialog(reader, group);
			break;
		}
       case 20012:
    	   // OnlineType 1 reports insufficient balance; any other type reports a batch-order
    	   // error.
    	   if(reader.onlineType == 1) {
    		   FloatingToast.makeShort(reader.getApplicationContext(),
  						"当前余额不足").show();
    	   } else {
               FloatingToast.makeShort(reader.getApplicationContext(),
					"批量订购错误，请重试").show();
    	   }
		   break;
       case 20013:
    	   TextReader.showBatchDownloadTip(reader);
		   break;
       // The view is reset even when applySwitch returns false. The origin, the count shared by
       // bookType and chapterCount, the Config record and the jump to offset 0 happen only when it
       // returns true.
       case 20014: {
    			reader.loadingView.setVisibility(android.view.View.GONE);
    			reader.bookView.resetSelectionAndRefresh();
    			if (BookContentCache.getInstance().applySwitch()) {
	  				reader.bookInfo.origin = BookContentCache.getInstance().getSourceType();
	  				DownloadMessage transferResult = (DownloadMessage) message.obj;
	  				BookMeta.MBookSimpleInfo info = reader.bookInfo;
	  				reader.bookType = transferResult.count;
	  				info.chapterCount = reader.bookType;
	  				reader.currentBookIndex = (Integer) transferResult.payload;
	  				Config.UpdateBookOrigin(reader.bookId, reader.bookInfo.origin,
					reader.bookFilePath, reader.bookType);
				TextReader.callJumpToPosition(reader,  reader.currentBookIndex,  0);
	  			}
           break;
       }
       case 34567890:
       		  Toast.makeText(reader.getApplicationContext(),
       				"正在智能扫描目录，请稍候...", Toast.LENGTH_SHORT).show();
           break;
       case 200030:
    	   result = (DownloadMessage) message.obj;
    	   Toast.makeText(reader, (String)(result.payload), Toast.LENGTH_SHORT).show();
           break;
       case 110000:
    	   // Skipped while the activity is finishing, so a closing screen's bookmark button is
    	   // left alone.
    	   if (!this.reader.isFinishing()) {
    		   this.reader.updateBookmarkButton();
    	   }
           break;
       case 50008:
    	   TextReader.setFlagged(reader);
		   break;
		case 8000:
			TextReader.showSameFolderBooks(reader);
			break;
       case 50000: {
            String path = (String) message.obj;
            boolean opened = false;
            // A null path and openFile returning false both end in the same failure toast.
            if(path != null) {
               opened = FileUtils.openFile(path);
            }

            if(!opened) {
               Toast.makeText(reader, "放大图片失败!", Toast.LENGTH_SHORT).show();
            }
            break;
       }
       case 50001: {
            String link = (String) message.obj;
            // For example, 'c3.html#p2' looks up 'c3.html' and, if that is found, passes the full
            // link to callHandleCommand, while a link without '#' jumps to the chapter start. An
            // unknown chapter (-1) is dropped silently; only a null link gets the toast.
            if (link != null) {
               // a '#' separates the chapter target from an anchor inside it
               int lastIndexOf = link.lastIndexOf('#');
               String target = lastIndexOf != -1 ? link.substring(0, lastIndexOf) : link;
               int chapterIndex = BitmapLoader.getInstance().findChapterIndex(target);
               if (chapterIndex != -1) {
                  if (lastIndexOf != -1) {
                	  TextReader.callHandleCommand(reader, chapterIndex, link);
                  } else {
                	  TextReader.jumpToChapterStart(reader, chapterIndex);
                  }
               }
            } else {
               Toast.makeText(reader, "跳转内部链接失败!", Toast.LENGTH_SHORT).show();
            }
            break;
       }
       case 50002:
            if(message.obj != null) {
               // Any exception from parsing or starting the VIEW intent, such as no app handling
               // the URI, shows the same toast as a null obj.
               try {
                  Intent intent = new Intent();
                  intent.setAction("android.intent.action.VIEW");
                  intent.setData(Uri.parse((String)message.obj));
                  reader.startActivity(intent);
               } catch (Exception e) {
                  Toast.makeText(reader, "跳转外部链接失败!", Toast.LENGTH_SHORT).show();
               }
            } else {
               Toast.makeText(reader, "跳转外部链接失败!", Toast.LENGTH_SHORT).show();
            }
            break;
       case 50004:
		{
			// Obj is unboxed, so it must be a non-null Long.
			long remark_id = (Long) message.obj;
			TextReader.showNotePopup(reader, remark_id);
			break;
		}
	   case 50007:
		{
			TextReader.openBookRecommend(reader);
			break;
		}
	   case 50006:
		{
			BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) message.obj;
			TextReader.callApplyStoreStyle(reader, style);
			break;
		}
	   case 50005:
		{
			PageRegion region = (PageRegion) message.obj;
			TextReader.showNotePopup(reader, region);
			break;
		}
		default:
            break;
        }
    }
}
