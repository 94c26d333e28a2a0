/*
 * Recreates share links for a user's books in rounds of at most 20. onStartCommand posts a
 * ShareServiceTask with the user's credentials two seconds later, and the list of books arrives in
 * OnNewDataArrived as event 57. There it goes into pendingItems, and fillQueue moves it 20 at a
 * time into queuedItems. processNext sends one share request per queued item; once the queue is
 * empty it posts shareUpdateItems as one JSON batch, whose result comes back as event 58 and
 * starts the next round. When nothing is left, the service may store the user's next allowed start
 * time, then stops.
 */
package com.fenneLin.activityComm;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.google.gson.Gson;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.share.ShareManager;
import com.fenneLin.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResetSharingService
  extends Service
  implements DataListener
{
  private final int count = 20;
  /**
   * In milliseconds; added to the current time to give the earliest next run for this user.
   */
  private long nextRequestDelay = 0L;
  /**
   * pendingItems waits for later rounds, queuedItems holds the current round, and shareUpdateItems
   * is what the next batch request sends.
   */
  private ArrayList<BookShareMeta.MBookBarShareItem> pendingItems = new ArrayList();
  private ArrayList<BookShareMeta.MBookBarShareItem> queuedItems = new ArrayList();
  ArrayList<BookShareMeta.MBookBarBaiduItem> shareUpdateItems = new ArrayList();
  public String sessionKey;
  public long userId;
  public String accessToken;
  
  // Moves up to 20 pending items into the work queue.
  private void fillQueue()
  {
    try
    {
      // Items leave pendingItems from the front, so order is kept. For example, 45 pending give 20
      // queued and 25 left, and 7 pending give 7 queued and none left.
      int i = this.pendingItems.size();
      if (i > 20) {
        for (int i1 = 0; i1 < 20; i1++) {
          this.queuedItems.add(this.pendingItems.remove(0));
        }
        return;
      }
      for (int j = 0; j < i; j++) {
        this.queuedItems.add(this.pendingItems.remove(0));
      }
      return;
    }
    catch (Exception localException)
    {
      stopSelf();
    }
  }
  
  final void processNext()
  {
    // With items queued, the loop exits to send one request. With the queue empty, it sends any
    // collected updates and returns, refills the queue from pendingItems and tries again, or stops
    // the service when both are empty.
    do
    {
        if (this.queuedItems.size() > 0) {
            break;
        }
      if (this.shareUpdateItems.size() > 0)
      {
        DebugLog.logWithCaller("本次提交服务器更新条目：" + this.shareUpdateItems.size());
        String data = new Gson().toJson(this.shareUpdateItems);
        Map map = new HashMap();
        map.put("data", data);
        // The service passes itself as listener, so the batch result comes back through
        // OnNewDataArrived.
        BookShareAPI.getInstance().reShareBookBatch(map, this.userId, this.sessionKey, this);
        return;
      }
      DebugLog.logWithCaller(String.format("%d条记录生成分享链接失败", new Object[] { Integer.valueOf(20) }));
      if (this.pendingItems.size() > 0)
      {
        fillQueue();
      }
      else
      {
        stopSelf();
        return;
      }
    } while (true);
    // One request per call; the item is handed to the result listener along with the service.
    BookShareMeta.MBookBarShareItem item = this.queuedItems.remove(0);
    ShareManager.getInstance().requestShareTo(item.iCloudPath, this.accessToken, new CloudShareResultListener(this, item));
  }
  
  @Override
  public boolean OnNewDataArrived(int eventId, int errType, Object data, Object... args)
  {
    // result of the batch re-share request
    if (eventId == 58)
    {
      // On success, shareUpdateItems is cleared before the next round, so items already sent are
      // not posted twice.
      if (errType == 0)
      {
        if (this.pendingItems.size() > 0)
        {
          this.shareUpdateItems.clear();
          fillQueue();
          processNext();
        }
        else
        {
          if (this.nextRequestDelay > 0L) {
            // onStartCommand reads this value to refuse a new run for the same user until that
            // time has passed.
            Config.PutLong(String.valueOf(this.userId), System.currentTimeMillis() + this.nextRequestDelay);
          }
          stopSelf();
        }
      }
      else
      {
        // On failure, the failed batch is dropped and the next round still goes ahead while items
        // remain.
        if (this.pendingItems.size() > 0)
        {
          this.shareUpdateItems.clear();
          fillQueue();
          processNext();
          return true;
        }
        DebugLog.logWithCaller("更新失败，并且待更新数目小于0，停止服务");
        stopSelf();
      }
    }
    // list of books waiting to be re-shared
    else if (eventId == 57)
    {
      if (errType == 0)
      {
        ArrayList bliArr = (ArrayList)data;
        if (bliArr != null)
        {
          if (bliArr.size() > 0)
          {
            // args[0] must be a Long holding the delay in milliseconds; it is read only when the
            // list is not empty.
            this.nextRequestDelay = ((Long)args[0]).longValue();
            this.pendingItems.addAll(bliArr);
            DebugLog.logWithCaller("本次任务总共要更新的书籍数量：" + this.pendingItems.size());
            fillQueue();
            processNext();
          }
          else
          {
            DebugLog.logWithCaller("待更新书籍数量为空，停止服务");
            stopSelf();
          }
        }
        else
        {
          DebugLog.logWithCaller("待更新书籍数量为空，停止服务");
          stopSelf();
        }
      }
      else
      {
        DebugLog.logWithCaller("请求待更新书籍失败，停止服务");
        stopSelf();
      }
    }
    return true;
  }
  
  @Override
  public IBinder onBind(Intent arg0)
  {
    return null;
  }
  
  @Override
  public void onCreate()
  {
    super.onCreate();
    DebugLog.logWithCaller("创建onCreate");
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    DebugLog.logWithCaller("销毁onDestroy");
    // Destroying the service also ends the whole process.
    System.exit(0);
  }
  
  @Override
  public int onStartCommand(Intent intent, int flags, int startId)
  {
    // A missing user id reads as 0, which never passes the check below.
    long vUserId = intent.getLongExtra("user_id", 0L);
    String vSessionKey = intent.getStringExtra("session_key");
    String vAccesstoken = intent.getStringExtra("access_token");
    
    long nexttime = System.currentTimeMillis();
    // This is now minus the stored next-allowed time, defaulting to now, so a user with nothing
    // stored gets 0 and may run. A stored time 5000 ms ahead gives -5000 and blocks the run.
    nexttime -= Config.GetLong(String.valueOf(vUserId), nexttime);
    DebugLog.logWithCaller("vUserId=" + vUserId);
    DebugLog.logWithCaller("vNextRequestIn=" + nexttime);
    // A run starts only for a positive id that differs from the current one and whose waiting time
    // has passed. All three lists are cleared first, so nothing from an earlier user is carried
    // over.
    if ((vUserId > 0L) && (vUserId != this.userId) && (nexttime >= 0L))
    {
      this.pendingItems.clear();
      this.queuedItems.clear();
      this.shareUpdateItems.clear();
      new Handler().postDelayed(new ShareServiceTask(this, vUserId, vSessionKey, vAccesstoken), 2000L);
    }
    else
    {
      // A request for the user already being served is ignored and the current run continues; any
      // other rejected request stops the service.
      if (vUserId != this.userId) {
        stopSelf();
      }
    }
    // 3 is START_REDELIVER_INTENT, so if the process is killed, the system restarts the service
    // with the last intent.
    return 3;
  }
}
