/*
 * Turns downloader messages into on-screen progress, prompts and navigation. Each message carries
 * a code in what: 1 for progress, 2 for a payment prompt, negative codes for failures, and two
 * delayed follow-up codes the handler posts to itself. Which downloader receives a payment answer,
 * and where a login or low-balance failure leads, depends on owner.mode, read afresh on each
 * message. Every path that ends the download calls owner.release, which detaches the handler and
 * closes the progress toast.
 */
package com.fenneLin.pagination;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.Activity_UserDetail;
import com.fenneLin.activityComm.Cmcc_Login;
import com.fenneLin.activityComm.FloatingToast;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.http.BatchDownloader;
import com.fenneLin.http.BatchDownloader2;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.DebugLog;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.bookstore.StoreRecords;

import java.util.List;

final class BatchMessageHandler extends Handler {
	/**
	 * Shared manager whose context, mode, startIndex and progressNotifier this handler reads and
	 * changes.
	 */
	final BatchDownloadManager owner;
	
	BatchMessageHandler(BatchDownloadManager borrowerobject) {
		owner = borrowerobject;
	}

	// -10001 and -10000 are the delayed follow-ups of -2 (login needed) and -3 (balance too low)
	@Override
	public final void handleMessage(Message msg)
    {
        // The toast is built lazily because release nulls it; this runs even for messages that
        // then close everything.
        if(owner.progressNotifier==null)
            owner.progressNotifier = FloatingToast.makeDefault(owner.context);
        // With the reader screen gone there is nowhere to show prompts, so the download is
        // detached instead.
        if(TextReader.getInstance()==null)
        {
        	DebugLog.logWithCaller("批量下载提示框关闭");
        	owner.release();
        	return;
        }
        if(owner.mode == 1) {
        	if(msg.what==1)
            {
        		// arg1 and arg2 are shown as arg1/arg2 after the label, for example 35/100.
        		owner.progressNotifier.updateText("章节批量下载中："+msg.arg1+"/"+msg.arg2);
                return;
            }
            // The range leaves out the follow-up codes: -10000 fails the strict bound and -10001
            // lies below it, so both fall through to their own branches. Any code here other than
            // -2 and -3 ends the download.
            if(msg.what < 0 && msg.what > -10000)
            {
                if(msg.what==-2)
                {
                	owner.progressNotifier.updateText("请先登录");
                	// The two-second delay leaves the notice on screen before -10001 runs.
                	sendEmptyMessageDelayed(-10001, 2000);
                	return;
                }
                if(msg.what==-3)
                {
                	owner.progressNotifier.updateText("余额不足，请先充值");
                	// msg.obj is carried over because the -10000 branch in this mode reads a
                	// message and a user name from it.
                	sendMessageDelayed(Message.obtain(this, -10000, msg.obj), 2000);
                	return;
                }
                owner.release();
                return;
            }
            if(msg.what==2)
            {
            	// The list is read by position as message, book name, button text and user name; a
            	// list with fewer than four entries would throw here.
            	List errLst = (List)msg.obj;
                String errMsg = (String)errLst.get(0);
                String bookName = (String)errLst.get(1);
                String btnTxt = (String)errLst.get(2);
                String userName = (String)errLst.get(3);
                // With no reader screen the payment is answered as declined.
                if(TextReader.getInstance()==null)
                    BatchDownloader2.getInstance().onPayConfirmed(false, null);
                else
                {
                	// The listener answers BatchDownloader2 with the user's choice; touches
                	// outside the dialog do not close it.
                	AnimatedDialog dm1 = ReaderDialog.showWithLayout(TextReader.getInstance(), R.layout.mfree_pay_dialog, true)
                            .setButtonTexts("确认订购", "取消", new String[0])
                            .setLeftButtonColors(Color.WHITE, 0xFFDCDCDC)
                            .dismiss()
                            .setCanceledOnTouchOutside(false)
                            .setListener(new LoginDownloadCallback(owner, bookName))
                            .getDialog();
                    TextView titleTxt = (TextView)dm1.findViewById(R.id.title);
                    titleTxt.setTextColor(AppUtils.getColorSafe(R.color.ibookstaricontextred));
                    titleTxt.setText("您好，"+userName);
                    ((AlignedTextView)dm1.findViewById(R.id.content)).setRichText("您正在阅读【"+StoreRecords.storeUrl+"】"+errMsg);
                }
                return;
            }
            if(msg.what==-10000)
            {
            	// Released first, so the toast is gone before the top-up dialog opens; the list
            	// holds the message and the user name.
            	owner.release();
            	List errLst = (List)msg.obj;
                String errMsg = (String)errLst.get(0);
                String userName = (String)errLst.get(1);
                if(TextReader.getInstance()==null)
                    return;
                AnimatedDialog dm2 = ReaderDialog.showWithLayout(TextReader.getInstance(), R.layout.mfree_login_dialog, true)
                        .setButtonTexts("去充值", "取消", new String[0])
                        .setLeftButtonColors(Color.WHITE, 0xFFDCDCDC)
                        .dismiss()
                        .setListener(new PrepareChargeCallback(owner))
                        .getDialog();
                TextView titleTxt = (TextView)dm2.findViewById(R.id.title);
                titleTxt.setTextColor(AppUtils.getColorSafe(R.color.ibookstaricontextred));
                titleTxt.setText("您好，"+userName);
                ((AlignedTextView)dm2.findViewById(R.id.content)).setRichText(errMsg);
                ((TextView)dm2.findViewById(R.id.register)).setVisibility(View.GONE);
                return;
            }
            if(msg.what==-10001)
            {
            	owner.release();
                ActivityStack.getInstance().restartTopActivity(Cmcc_Login.class);
                return;
            }
		}else {
			if(msg.what==1)
            {
				owner.progressNotifier.updateText("章节批量下载中："+msg.arg1+"/"+msg.arg2);
                return;
            }
            if(msg.what < 0 && msg.what > -10000)
            {
                if(msg.what==-2)
                {
                	owner.progressNotifier.updateText("请先登录");
                    sendEmptyMessageDelayed(-10001, 2000);
                    return;
                }
                if(msg.what==-3)
                {
                	owner.progressNotifier.updateText("余额不足，请先充值");
                    // Unlike mode 1, no payload is passed, as this mode's -10000 branch opens the
                    // user detail screen without reading msg.obj.
                    sendEmptyMessageDelayed(-10000, 2000);
                    return;
                }
                owner.release();
                return;
            }
            if(msg.what==2)
            {
            	List errLst = (List)msg.obj;
                String errMsg = (String)errLst.get(0);
                String bookName = (String)errLst.get(1);
                String btnTxt = (String)errLst.get(2);
                String userName = (String)errLst.get(3);
                if(TextReader.getInstance()==null)
                    BatchDownloader.getInstance().confirmPay(false, null);
                else
                {
                	// Here the confirm label comes from the message, and the listener answers
                	// BatchDownloader instead.
                	AnimatedDialog dm1 = ReaderDialog.showWithLayout(TextReader.getInstance(), R.layout.mfree_pay_dialog, true)
                            .setButtonTexts(btnTxt, "取消", new String[0])
                            .setLeftButtonColors(Color.WHITE, 0xFFDCDCDC)
                            .dismiss()
                            .setCanceledOnTouchOutside(false)
                            .setListener(new PurchaseCallback(owner, bookName))
                            .getDialog();
                    TextView titleTxt = (TextView)dm1.findViewById(R.id.title);
                    titleTxt.setTextColor(AppUtils.getColorSafe(R.color.ibookstaricontextred));
                    titleTxt.setText(userName);
                    ((AlignedTextView)dm1.findViewById(R.id.content)).setRichText(errMsg);
                    ((TextView)dm1.findViewById(R.id.register)).setVisibility(View.GONE);
                }
                return;
            }
            if(msg.what==-10000)
            {
            	owner.release();
                ActivityStack.getInstance().restartTopActivity(Activity_UserDetail.class);
                return;
            }
            if(msg.what==-10001)
            {
            	owner.release();
				// In this mode a login request goes through FileSynHelper with the manager's
				// context rather than the login screen.
				FileSynHelper.getInstance().login(owner.context, "all");
                return;
            }
		}
    }

}
