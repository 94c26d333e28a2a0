/*
 * Shows a pull-to-refresh list of recommended books for one category, identified by recommendId
 * and sourceTitle from the intent or the saved state. onCreate requests the list from
 * BookStoreRequester with this activity as listener. OnNewDataArrived adds a heading row and fills
 * or updates the adapter. An empty or failed result is shown through the list's empty view, whose
 * retry click sends the same request again.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.bookstore.BookStoreRequester;
import com.fenneLin.comment.DataListener;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.List;

public class activity_BookRecommend extends BaseActivity
      implements View.OnClickListener, DataListener {
   /**
    * Defaults to 0 when neither the saved state nor the intent holds it, and is sent unchanged
    * with each request.
    */
   private long recommendId;
   private AlignedTextView titleView;
   private PullToRefreshListView bookList;
   private ImageView backButton, rightButton;
   private NetRequestEmptyView emptyView;
   private String sourceTitle;

   @Override
   public boolean OnNewDataArrived(int what, int resultCode, Object result,
         Object... param) {
      // Only code 100113 is handled; any other 'what' is ignored but still reported as handled by
      // returning true.
      switch (what) {
      case 100113: {
         switch (resultCode) {
         // resultCode 0 is the only success case; every other code falls to default.
         case 0:
            List<MBookStoreStyle> books = (List<MBookStoreStyle>) result;
            if (books != null && books.size() > 0) {
               // The heading row is inserted at index 0 of the received list itself, so it becomes
               // the first item. Its display fields are passed on as they stand.
               MBookStoreStyle placeholder = new MBookStoreStyle();
               placeholder.displayStyle = 24;
               placeholder.name = "你可能还喜欢这些书";
               placeholder.dividerType = -1;
               placeholder.itemType = 5;
               books.add(0, placeholder);
               BookListAdapter2 listadapter = (BookListAdapter2) bookList
                     .getDataAdapter();
               // On later loads the existing adapter gets the new list and is notified. The first
               // load wraps the list in a PlaceholderHolder and a new BookListAdapter2.
               if (listadapter != null) {
                  listadapter.setItems(books);
                  listadapter.notifyDataSetChanged();
               } else {
                  PlaceholderHolder holder = new PlaceholderHolder(this,
                        books);
                  listadapter = new BookListAdapter2(holder);
                  bookList.setAdapter(listadapter);
               }
            } else {
               // A successful but null or empty result puts emptyView in state 0, while any other
               // resultCode sets state 2.
               emptyView.setState(0, new String[0]);
            }
            break;
         default:
            emptyView.setState(2, new String[0]);
            break;
         }
         break;
      }
      }
      return true;
   }

   @Override
   public final void applyTheme() {
      this.getWindow().getDecorView()
            .setBackgroundDrawable(com.fenneLin.util.SkinManager.getThemeDrawable(R.drawable.activity_background));
      findViewById(R.id.actionbar).setBackgroundDrawable(
            com.fenneLin.util.SkinManager.getThemeDrawable(R.drawable.titlebar_bg, 0));
      backButton.setImageDrawable(
            com.fenneLin.util.SkinManager.getThemeDrawable(R.drawable.title_back_button));
      backButton.setBackgroundDrawable(
            com.fenneLin.util.SkinManager.getThemeDrawable(R.drawable.title_button_background, 0));
      titleView.setColors(com.fenneLin.util.SkinManager.getInstance().colors[0],
            com.fenneLin.util.SkinManager.getInstance().nightColors[0]);
      bookList.setSelector(
            com.fenneLin.util.SkinManager.getThemeDrawable(R.drawable.listitem_background, 0));
   }

   @Override
   public void onClick(View view) {
      if (view == backButton) {
         finish();
      } else if (view == emptyView) {
         // Retry repeats the original request, then puts emptyView in state 1 until
         // OnNewDataArrived sets the next state.
         BookStoreRequester.getInstance().requestCategoryRecommends(recommendId,
               sourceTitle, this);
         emptyView.setState(1, new String[0]);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Saved state takes priority, so a recreated activity repeats the same request; both sources
      // use the same keys.
      if (savedInstanceState != null) {
         recommendId = savedInstanceState.getLong("default_intent_key", 0);
         sourceTitle = savedInstanceState.getString("default_intent_key3");
      } else {
         recommendId = getIntent().getLongExtra("default_intent_key", 0);
         sourceTitle = getIntent().getStringExtra("default_intent_key3");
      }
      setContentView(R.layout.book_recommend);
      titleView = (AlignedTextView) findViewById(R.id.title);
      titleView.setLayoutMode(2);
      titleView.setOnClickListener(this);
      titleView.setRichText("猜你喜欢");
      backButton = (ImageView) findViewById(R.id.back_btn);
      backButton.setOnClickListener(this);
      rightButton = (ImageView) findViewById(R.id.confirm_btn);
      rightButton.setOnClickListener(this);
      rightButton.setVisibility(View.INVISIBLE);
      bookList = (PullToRefreshListView) findViewById(R.id.listview);
      bookList.setDivider(null);
      emptyView = (NetRequestEmptyView) findViewById(R.id.empty);
      emptyView.setOnRetryClickListener(this);
      bookList.setEmptyView(emptyView);
      bookList.setOnItemClickListener(new RecommendItemClickListener(this));
      applyTheme();
      // Sent last in onCreate, after the views that OnNewDataArrived updates have been found.
      BookStoreRequester.getInstance().requestCategoryRecommends(recommendId,
            sourceTitle, this);
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      // Writes the keys that onCreate reads back from savedInstanceState.
      outState.putLong("default_intent_key", recommendId);
      outState.putString("default_intent_key3", sourceTitle);
      super.onSaveInstanceState(outState);
   }
}
