/*
 * Turns the result of a feedback sync into one status-bar notification that opens the help
 * activity. An empty reply list posts nothing, one reply shows its own text, and more than one
 * shows a count.
 */
package com.fenneLin.feedback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.fenneLin.activityComm.Activity_AssistantHelp;
import com.free.xsw.reader.R;
import com.umeng.fb.model.Reply;

import java.util.List;

final class FeedbackNotifier implements com.umeng.fb.ReplyLoadListener {
    final FeedbackManager manager;

    FeedbackNotifier(FeedbackManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onSyncStart(List<Reply> replies) {

    }

    @Override
    public final void onSyncFinished(List<Reply> replies)  {
        int num = replies.size();
        String content;
        if (num <= 0)
            return;

        // For example three replies give the text "有 3条反馈".
        if (num == 1)
            content = replies.get(0).content;
        else
            content = "有 " + num + "条反馈";

        try {
            NotificationManager nm = (NotificationManager) manager.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(manager.context, Activity_AssistantHelp.class);
            // Brings an existing help activity to the front instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The uptime cast to int serves as the request code, so each call normally gets its
            // own PendingIntent.
            PendingIntent pi = PendingIntent.getActivity(manager.context, (int)SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification = new NotificationCompat.Builder(manager.context)
                    .setSmallIcon(R.drawable.icon).setTicker("读书助手小星的最新回复").setContentTitle("读书助手小星的最新回复").setContentText(content).setAutoCancel(true)
                    .setContentIntent(pi).getNotification();
            // The fixed id 0 means each new notification replaces the previous one instead of
            // adding another.
            nm.notify(0, notification);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
