/*
 * Forwards sync and account requests to the InforSyn singleton, always adding FileSynHelper's
 * Baidu uid and the "baidu" tag. Results come back through onInforSynResponseReceived, which
 * dispatches on requestId. Before it issues a request, each async method stores its
 * InforSynListener in the static map under a fixed key. The handler removes that key when the
 * matching response arrives, so a listener fires at most once. The map also maps filename+md5 to
 * local book ids so that record additions can be marked synced later. Cancelling the wait dialog
 * stops HTTP work and drops the pending statistic listeners.
 */
package com.fenneLin.syn;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.DialogUtils;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookExperience;
import com.fenneLin.entity.BookManager;
import com.fenneLin.entity.InfoSynResponse;
import com.fenneLin.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

public class InforSynHelper implements DialogInterface.OnCancelListener, InforSyn.InforSynDelegate{
	public interface InforSynListener {
		void onInforSynResponse(InfoSynResponse res);
	}
	private static InforSynHelper self;
	/**
	 * Holds pending listeners and local ids. It is null after destory, so any method that puts
	 * into it needs init or getInstance to run first.
	 */
	private static Map<String,Object> map;
	/**
	 * Holds the last dialog from showWaitDialog; showing a new one replaces this reference without
	 * dismissing the old one.
	 */
	private static Dialog mDialog;
	/**
	 * Runs only once until destory. Registering self as the InforSyn delegate is what routes all
	 * responses into onInforSynResponseReceived.
	 */
	public static void init()
	{
		if(self==null)
		{
			self = new InforSynHelper();
			map = new HashMap<String,Object>();
			com.fenneLin.syn.InforSyn.getInstance().setmInfoSynDelegate(self);
		}
	}
	/**
	 * Drops the map contents and the instance; the next getInstance builds both again and
	 * registers the new instance.
	 */
	public static void destory()
	{
		if(self!=null)
		{
			map.clear();
			map = null;
			self = null;
		}
		
	}
	public static InforSynHelper getInstance()
	{
		init();
		return self;
	}
	/**
	 * With no text a blank loading dialog is shown, otherwise only alertStr[0] is used. self is
	 * the cancel listener, so a user cancel reaches onCancel.
	 */
	public static void showWaitDialog(Context context, String...alertStr)
	{
		if (alertStr.length <= 0)
			mDialog = DialogUtils.showBlankLoading(context, self);
		else
			mDialog = DialogUtils.showLoading(context, alertStr[0], self);
	}
	/**
	 * Only dismisses; the reference stays, so a later call on an already dismissed dialog does
	 * nothing.
	 */
	private static void dismissWaitDialog()
	{
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}
	public void synAllReadRecord(Context context)
	{
		if(context == null)
			return;
		com.fenneLin.syn.InforSyn.getInstance().synAllReadRecord(FileSynHelper.getInstance().getBaiduUid(), "baidu");
	}
	public void synReadRecord(Context context,Book book)
	{
		if(book == null || context == null)
			return ;
		com.fenneLin.syn.InforSyn.getInstance().synReadRecord(book.getFullName(), book.getFilesize(), book.getUpdateversion(), book.getBid(), book.getBookstore(), book.getRequestId(), FileSynHelper.getInstance().getBaiduUid(), "baidu");
	}
	public void updateReadHobby(int[] ids)
	{
		com.fenneLin.syn.InforSyn.getInstance().updateReadHobby(ids, FileSynHelper.getInstance().getBaiduUid(), "baidu");
	}
	public void getBookReadStatistic(Context context,InforSynListener listener)
	{
		// A second call before the response replaces the first listener, so only the latest caller
		// is notified.
		map.put("getBookReadStatisticlistener", listener);
		com.fenneLin.syn.InforSyn.getInstance().getBookReadStatistic(FileSynHelper.getInstance().getBaiduUid(), "baidu");
	}
	
	public void getBookCategoryDetail(String time,boolean withlog,InforSynListener listener)
	{
		map.put("getBookCategoryDetaillistener", listener);
		com.fenneLin.syn.InforSyn.getInstance().getBookCategoryDetail(time, withlog, FileSynHelper.getInstance().getBaiduUid(), "baidu");
	}
	public void getBookHaveRead(boolean winthlog,InforSynListener listener)
	{
		map.put("getBookHaveReadlistener", listener);
		com.fenneLin.syn.InforSyn.getInstance().getBookHaveRead(winthlog, FileSynHelper.getInstance().getBaiduUid(), "baidu");
	}
	public void getBookHaveReadComplete(boolean winthlog,InforSynListener listener)
	{
		map.put("getBookHaveReadCompletelistener", listener);
		com.fenneLin.syn.InforSyn.getInstance().getBookHaveReadComplete(winthlog, FileSynHelper.getInstance().getBaiduUid(), "baidu");
	}
	public void addBookReadRecord(long localid,String filename,String md5,String bid,int bookStore)
	{
		// The key is the plain concatenation, e.g. "book.txt" and md5 "abc" give "book.txtabc",
		// which must equal res.resObj.toString() in case 106.
		map.put(filename+md5, localid);///保存对应关系,收到响应时用于更新同步状态
		com.fenneLin.syn.InforSyn.getInstance().addBookReadRecord(FileSynHelper.getInstance().getBaiduUid(),"baidu",filename,md5,bid,bookStore);
	}
	public void addBookReadTime(String bid,String bookname)
	{
		com.fenneLin.syn.InforSyn.getInstance().addBookReadTime(FileSynHelper.getInstance().getBaiduUid(), "baidu", bid,bookname);
	}
	public boolean syncLogin(long baiduid,String baiduname,String os,String version)
	{
		return com.fenneLin.syn.InforSyn.getInstance().syncLogin(baiduid, baiduname, os, version);
	}
	public void login(long baiduid,String baiduname,String os,String version,InforSynListener listener)
	{
		map.put("loginlistener", listener);
		com.fenneLin.syn.InforSyn.getInstance().login(baiduid, baiduname, os, version);
	}
	public void logout()
	{
		com.fenneLin.syn.InforSyn.getInstance().logout();
	}
	public void commitBookReadLog()
	{
		// Read records are committed before read time.
		commitBookReadRecord();
		commitBookReadTime();
	}
	public void commitBookReadRecord()
	{
		com.fenneLin.syn.InforSyn.getInstance().commitBookReadRecord();
	}
	public void commitBookReadTime()
	{
		com.fenneLin.syn.InforSyn.getInstance().commitBookReadTime();
	}
	public void updateUserAvatar()
	{
		com.fenneLin.syn.InforSyn.getInstance().updateUserAvatar();
	}
	public void uploadUserAvatar(String filepath)
	{
		com.fenneLin.syn.InforSyn.getInstance().uploadUserAvatar(filepath);
	}
	private void undoUploadUserAvatar()
	{
		com.fenneLin.syn.InforSyn.getInstance().undoUploadUserAvatar();
	}
	private void uploadUserAvatarToQN(final String key,final String uploadtoken,final String delkey,final String url)
	{
		com.fenneLin.syn.InforSyn.getInstance().uploadUserAvatarToQN(key, uploadtoken, delkey, url);
	}
	public void uploadReadRecord(Context context,Book book)
	{
		if(book == null || context == null)
			return ;
		com.fenneLin.syn.InforSyn.getInstance().uploadReadRecord(book, FileSynHelper.getInstance().getBaiduUid(), "baidu");
	}
	public BookExperience getLocalBookExperience()
	{
		return com.fenneLin.syn.InforSyn.getInstance().getLocalBookExperience();
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		HttpManager.getInstance().stopThread();
		map.remove("getBookReadStatisticlistener");
		map.remove("getBookCategoryDetaillistener");
		map.remove("getBookHaveReadlistener");
		map.remove("getBookHaveReadCompletelistener");
	}
	@Override
	public void onInforSynResponseReceived(InfoSynResponse res) {
		// A requestId with no case here is ignored.
		switch(res.requestId)
		{
		//syc login
		case 100:
		{
			if(res.error!=null)//登录失败时清除用户
			{
				com.fenneLin.syn.InforSyn.getInstance().clearUser();
			}
			// The login listener is removed and called on both success and failure, after any
			// clearUser.
			InforSynListener listener = (InforSynListener) map.remove("loginlistener");
			if (listener != null) 
			{
				listener.onInforSynResponse(res);
			}
		}
			break;
		case 102:
		{
			if(res.error!=null)
			{
				String errorinfo = "同步用户失败 "+res.error;
				if(res.error.getErrorCode()==100)
				{
				}
			}
		}
		break;
		case 101:
		{
			// On success, BookManager checks whether the returned book is the current task of type
			// 1. If it is, the new record id and update version are written through
			// Config.UpdateReadRecord.
			if(res.error==null)
			{
				Book resObj = (Book) res.resObj;
				Map<String, Object> param = BookManager.isCurrentTask(resObj, 1);
				if (param != null)
				{
					param.put("record_id", resObj.getId());
					param.put("update_version", resObj.getUpdateversion());
					String[] keyString = new String[] { "record_id", "update_version" };
					Config.UpdateReadRecord(param, keyString);
				}
			}
		}
		break;
		case 106:
		{
			if(res.error==null && res.resObj !=null)
			{
				// The entry is removed even when it is null, and the stored Long local id is then
				// marked synced.
				Object obj = map.remove(res.resObj.toString());
				if(obj != null)
					Config.UpdateSynByBookId((Long)obj, true);
			}
		}
		break;
		//getBookReadStatistic
		case 110:
		{
			// The wait dialog is dismissed before the listener runs, whether or not the response
			// has an error.
			dismissWaitDialog();
			InforSynListener listener = (InforSynListener) map.remove("getBookReadStatisticlistener");
			if(listener!=null)
			{
				listener.onInforSynResponse(res);
			}
		}
		break;
		//getBookCategoryDetail
		case 111:
		{
			dismissWaitDialog();
			InforSynListener listener = (InforSynListener) map.remove("getBookCategoryDetaillistener");
			if(listener!=null)
			{
				listener.onInforSynResponse(res);
			}
		}
		break;
		case 112:
		{
			dismissWaitDialog();
			InforSynListener listener = (InforSynListener) map.remove("getBookHaveReadlistener");
			if(listener!=null)
			{
				listener.onInforSynResponse(res);
			}
		}
		break;
		case 113:
		{
			dismissWaitDialog();
			InforSynListener listener = (InforSynListener) map.remove("getBookHaveReadCompletelistener");
			if(listener!=null)
			{
				listener.onInforSynResponse(res);
			}
		}
		break;
		case 114:
		{
			// A successful first stage returns upload key, token, header URL and avatar path,
			// which feed the second-stage upload whose result arrives as 117. A failure refreshes
			// the main activity with false.
			if (res.error == null && res.resObj != null) 
			{
				
				HashMap<String, String> param = (HashMap<String, String>) res.resObj;
				String key = param.get("up_key");
				String uploadtoken = param.get("up_token");
				String url = param.get("header_url");
				String delkey = param.get("avatar_path");
				uploadUserAvatarToQN(key, uploadtoken, delkey, url);
			} else 
			{
				MainSlidingActivity mainTabActivity = MainSlidingActivity.getInstance();
				if(mainTabActivity!=null)
					mainTabActivity.onDataChangedRefresh(false);
			}
		}
			break;
			case 116:
			{
				if (res.error == null) 
				{
					// The full refresh happens only on success, and only while a main activity
					// instance exists.
					MainSlidingActivity mainTabActivity = MainSlidingActivity.getInstance();
					if(mainTabActivity!=null)
						mainTabActivity.refreshAll();
				}
			}
			break;
			case 117:
			{
				// Without a main activity instance nothing happens here, including the undo of a
				// failed avatar upload.
				MainSlidingActivity mainTabActivity = MainSlidingActivity.getInstance();
				if(mainTabActivity!=null)
				{
					if (res.error != null)
					{
						mainTabActivity.onDataChangedRefresh(false);
						undoUploadUserAvatar();
					} 
					else 
					{
						mainTabActivity.onDataChangedRefresh(true);
					}
				}
			}
			break;
		}
	}
}
