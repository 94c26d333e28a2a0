/*
 * Acts on a tap in the go-search result list. When the activity's fromSource is 0, the tapped book
 * goes back to the caller as the "bookinfo" extra with result -1 (RESULT_OK), and the activity
 * closes. Any other source opens the book detail screen through ActivityStack, with the same book
 * under the same key in a bundle.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta;

final class GoSearchItemClickListener implements AdapterView.OnItemClickListener {
    final Cmcc_BsGoSearch activity;
    
    GoSearchItemClickListener(Cmcc_BsGoSearch activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookMeta.MBookSimpleInfo book = (BookMeta.MBookSimpleInfo)activity.adapter.getItem(position);
        if (activity.fromSource == 0) {
            Intent intent = new Intent();
            intent.putExtra("bookinfo", book);
            activity.setResult(-1, intent);
            activity.finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bookinfo", book);
            ActivityStack.getInstance().startTopActivityOfClass(Ydx_BsBookDetail_v2.class, bundle);
        }
    }
}
