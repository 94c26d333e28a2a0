/*
 * Lets the reader start a chapter batch download and routes its progress back to the screen.
 * showChapterPicker records the mode and start index and opens a dialog whose choices go to
 * ChapterPickerClickListener, which starts one of two downloaders with the shared handler. That
 * handler, BatchMessageHandler, reads mode, context and progressNotifier from this singleton.
 * checkAccount reattaches the handler to a download still running, and release detaches it and
 * closes the progress toast.
 */
package com.fenneLin.pagination;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.FloatingToast;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.http.BatchDownloader;
import com.fenneLin.http.BatchDownloader2;
import com.fenneLin.util.SkinManager;

public class BatchDownloadManager {
    /**
     * Set by showChapterPicker; the handler builds its progress toast and its login call from it,
     * so it must be set before any message arrives.
     */
    Context context;
    FloatingToast progressNotifier;
    /**
     * 1 selects BatchDownloader2 in both the click listener and the handler; any other value
     * selects BatchDownloader.
     */
    int mode = 0;
    int startIndex = 0;
    private static BatchDownloadManager instance = null;
    public static BatchDownloadManager getInstance(){
        if(instance==null){
            synchronized(BatchDownloadManager.class){
                if(instance==null){
                    instance = new BatchDownloadManager();
                }
            }
        }
        return instance;
    }
    
    
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first builds the singleton.
     */
    Handler handler = new BatchMessageHandler(this);
    
    public final void showChapterPicker(final int downloadMode, final int _startIdx) {
    	context = TextReader.getInstance();
    	// Context is assigned before this check so the toast below has one; a new picker opens
    	// only when both downloaders report idle.
    	if (BatchDownloader2.isStopped() && BatchDownloader.isIdle()) {
    		mode = downloadMode;
    		startIndex = _startIdx;
            AnimatedDialog dm = ReaderDialog.showWithLayout(TextReader.getInstance(), R.layout.view_option_dialog, false)
                    .setCancelable(ReaderSec.iFullScreen)
                    .setButtonTexts(null, null, new String[0])
                    .getDialog();
            ChapterPickerClickListener pickListener = new ChapterPickerClickListener(this, dm);
			dm.findViewById(R.id.one).setBackgroundDrawable( SkinManager.getThemeDrawable(R.drawable.ic_list_nobut_bg));
			dm.findViewById(R.id.two).setBackgroundDrawable( SkinManager.getThemeDrawable(R.drawable.ic_list_nobut_bg));
			dm.findViewById(R.id.three).setBackgroundDrawable( SkinManager.getThemeDrawable(R.drawable.ic_list_nobut_bg));
			TextView oneMinute = (TextView) dm.findViewById(R.id.one_minute);
			oneMinute.setOnClickListener(pickListener);
			oneMinute.setTextColor(ReaderSec.iNightmode?Color.GRAY:0xFF4C4C4C);
			TextView threeMinute = (TextView) dm.findViewById(R.id.three_minute);
			threeMinute.setOnClickListener(pickListener);
			threeMinute.setTextColor(ReaderSec.iNightmode?Color.GRAY:0xFF4C4C4C);
			TextView fiveMinute = (TextView) dm.findViewById(R.id.five_minute);
			fiveMinute.setOnClickListener(pickListener);
			fiveMinute.setTextColor(ReaderSec.iNightmode?Color.GRAY:0xFF4C4C4C);
        }else {
        	Toast.makeText(context, "批量下载后台任务进行中", Toast.LENGTH_SHORT).show();
        }
    }

    public final void checkAccount() {
    	// Reattaches the shared handler to whichever downloader is still running, checking
    	// BatchDownloader2 first, so its messages reach the UI again.
    	if (!BatchDownloader2.isStopped()) {
    		BatchDownloader2.attachListener(handler, com.fenneLin.pagination.BatchDownloader.getInstance().bookId);
    	} else if (!BatchDownloader.isIdle()) {
    		BatchDownloader.setHandler(handler, BookContentCache.getInstance().bookId);
    	}
    }

    public final void release(){
    	if(!BatchDownloader2.isStopped())
    		BatchDownloader2.attachListener(null, null);
    	if (!BatchDownloader.isIdle()) {
    		BatchDownloader.setHandler(null, null);
    	}
        // Nulling the notifier lets the handler build a fresh one on the next message it gets.
        if(progressNotifier!=null){
        	progressNotifier.dismiss();
        	progressNotifier = null;
        }
    }

}
