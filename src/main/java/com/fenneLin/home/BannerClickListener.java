/*
 * Handles a tap on a banner in the gallery. It reads the Message2 at that position from the
 * ImageAdapter, reports the click with the banner label, then dispatches on the message's what
 * code. Code 1 opens a book detail screen, 2 starts a background download, 3 either downloads or
 * opens a link depending on state, 4 brings up a book set screen through ActivityStack, and 5
 * opens an in-app web page. Any other code only reports the click.
 */
package com.fenneLin.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenneLin.activityComm.Activity_BookSet;
import com.fenneLin.activityComm.DownloadService;
import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.ImageAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.feedback.StatReporter;
import com.fenneLin.model.Message2;
import com.fenneLin.util.AppPaths;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnAdapterItemListener;

final class BannerClickListener implements OnAdapterItemListener {
    final BannerComponent owner;

    BannerClickListener(BannerComponent owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemPicked(MyAdapterView<?> parent, int position) {
        // The parent must be backed by an ImageAdapter whose items are Message2 objects, as
        // BannerComponent.showBanners sets up; otherwise these casts throw.
        ImageAdapter adapter = (ImageAdapter) parent.getAdapter();
        Message2 message = (Message2) adapter.getItem(position);
        StatReporter.reportAppDownClick(owner.getContext(), "阅读圈推荐-" + message.label);
        if (message.what == 1) {
            // For code 1, extra holds the book id as a Long, and createdTime and priority carry
            // the banner's org id and bookstore, which showBanners copied in.
            long bookId = (Long) message.extra;
            BookMeta.MBookSimpleInfo book = new BookMeta.MBookSimpleInfo();
            book.bookId = bookId;
            book.orgId = message.createdTime;
            book.bookstore = message.priority;
            Bundle bundle = new Bundle();
            bundle.putParcelable("bookinfo", book);
            bundle.putInt("from_activityname", -1);
            Intent intent = new Intent(owner.getContext(), Ydx_BsBookDetail_v2.class);
            intent.putExtras(bundle);
            owner.getContext().startActivity(intent);
        } else if (message.what == 2) {
            // Code 2 always downloads in-app: the service gets the label as title, the URL from
            // extra and a temp directory under AppPaths.rootDir.
            Intent intent = new Intent(owner.getContext(), DownloadService.class);
            intent.putExtra("title", message.label);
            intent.putExtra("downurl", (String) message.extra);
            intent.putExtra("path", AppPaths.rootDir + "/.iBook_tmp123/apks/");
            owner.getContext().startService(intent);
        } else if (message.what == 3) {
            if (message.state == 1) {
                // state == 1 时内部下载
                Intent intent = new Intent(owner.getContext(), DownloadService.class);
                intent.putExtra("title", message.label);
                intent.putExtra("downurl", (String) message.extra);
                intent.putExtra("path", AppPaths.rootDir + "/.iBook_tmp123/apks/");
                owner.getContext().startService(intent);
            } else {
                // Any other state hands the URL in extra to whatever activity handles ACTION_VIEW;
                // an exception from parsing or launching is caught, so the tap then does nothing
                // further.
                try {
                    Uri uri = Uri.parse((String) message.extra);
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                    owner.getContext().startActivity(webIntent);
                } catch (Exception e) {

                }
            }
        } else if (message.what == 4) {
            // For code 4, extra is an Integer because showBanners narrows the banner id to int for
            // this type; it is passed with the label to the book set screen.
            Bundle bundle = new Bundle();
            bundle.putInt("default_intent_key", (Integer) message.extra);
            bundle.putString("default_intent_key2", message.label);
            ActivityStack.getInstance();
            ActivityStack.startTopActivityOfClass(Activity_BookSet.class, bundle);
        } else if (message.what == 5) {
            // Code 5 opens the URL from extra in the in-app web view, with the label as title.
            Intent intent = new Intent(owner.getContext(), SurveyWebView.class);
            intent.putExtra("title", message.label);
            intent.putExtra("url", (String) message.extra);
            owner.getContext().startActivity(intent);
        }
    }
}
