/*
 * Shows the monthly-package book list, plus a sticky grid of the entries whose itemType is 5 that
 * scrolls the list to the chosen entry. onCreate sets up the title, list, empty view and grid,
 * skins the window and grid, and requests the package list. Every reload, from onIndexChanged or
 * from the empty-view branch of handleViewClick, makes the same requestMonthlyPackage call.
 * OnNewDataArrived replaces the list contents, rebuilds positions (which maps grid cells to list
 * rows) and sizes the grid, and onItemClick reads positions to scroll.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexSelectionListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.TableGridView;

import java.util.ArrayList;
import java.util.List;
import com.free.xsw.reader.R;

public class Activity_MonthPay extends BookstoreCmccBase implements IndexSelectionListener,AdapterView.OnItemClickListener{
    private PullToRefreshListView listView;
    private NetRequestEmptyView emptyView;
    private TableGridView gridView;
    private LinearLayout gridContainer;
    /**
     * Read from the intent in onCreate, defaulting to 0.
     */
    private long sourceId = 0;
    // 网络请求回调方法
    @Override
    public boolean OnNewDataArrived(int dataFlag, int code, Object result,
            Object... exInfo) {

        // Refreshing is finished first, so the pull-to-refresh state ends on every outcome,
        // whether error or success.
        listView.finishRefresh();
        if (code != 0) {
            // Integer.MIN_VALUE is handled apart from other errors: when the empty view is hidden
            // a toast is shown, otherwise the empty view is put into state 0.
            if(code == Integer.MIN_VALUE){
                if(emptyView.getVisibility() !=View.VISIBLE){
                    Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT)
                            .show();
                }else
                    emptyView.setState(0);
            }else{
                // Other errors follow the same split: a toast if the empty view is hidden,
                // otherwise empty-view state 2.
                if(emptyView.getVisibility() !=View.VISIBLE){
                    Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT)
                            .show();
                }else
                         emptyView.setState(2);
            }
        } else {
            if (result != null) {
                List<MBookStoreStyle> items = (List<MBookStoreStyle>) result;
                BookListAdapter2 adapter = (BookListAdapter2) listView
                        .getDataAdapter();
                // An existing adapter receives the new items through setItems, so a reload
                // replaces the rows instead of appending them.
                if (adapter != null) {
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                } else {
                    PlaceholderHolder holder = new PlaceholderHolder(this, items);
                    adapter = new BookListAdapter2(holder);
                    listView.setAdapter(adapter);
                }
                // Rebuilt on each success; entry i is the list index of grid cell i.
                positions = new ArrayList<Integer>();
                List<MBookStoreStyle> monthPaySties = new ArrayList<MBookStoreStyle>();
                int size = items.size();
                for(int i =0;i<size;i++){
                	MBookStoreStyle item = items.get(i);
                	if(item.itemType==5){
                		monthPaySties.add(item);
                		positions.add(i);
                	}
                }
                // With no itemType 5 entries, itemCount is 0, which passes 0%4==0, so divide is 4,
                // and since 0<4 the grid stays hidden.
                int itemCount = monthPaySties.size();
                DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int density = metrics.densityDpi;
				// Same rule as in Activity_Discount: with 9 entries at high density, 9%4=1 and
				// 9%3=0 give 3 columns; with 7 entries divide stays 4, and the grid is shown
				// because 7>=4.
				int divide = 4;
				if(density<=240){
					divide = 3;
				}else{
					if(itemCount%4==0)
						divide = 4;
					else if(itemCount%3==0)
						divide = 3;
				}
				if(monthPaySties.size()>=divide){
					gridView.setNumColumns(divide);
					// The grid adapter is reused when present, and its items list is cleared and
					// refilled.
					MonthPayStyleAdapter gridAdapter = (MonthPayStyleAdapter) gridView.getAdapter();
					if(gridAdapter==null){
						gridAdapter = new MonthPayStyleAdapter(this, monthPaySties);
						gridView.setAdapter(gridAdapter);
					}else{
						gridAdapter.items.clear();
						gridAdapter.items.addAll(monthPaySties);
						gridAdapter.notifyDataSetChanged();
					}
					gridContainer.setVisibility(View.VISIBLE);
					listView.setStickHeader(gridContainer);
					gridView.setOnItemClickListener(this);
				}
            }
        }
        return true;
    }
    @Override
    public final void onIndexChanged(int index) {
        // The index is ignored; the whole package list is requested again and the reply replaces
        // the list through setItems.
        BookStoreDataLoader.getInstance().requestMonthlyPackage(this);
    }
    
    // 按钮点击回调
    @Override
    public final boolean handleViewClick(View view) {
        // The base class sees the click first; only when it returns false are the right button and
        // the empty view checked. The method returns true in every case.
        if (!super.handleViewClick(view)) {
            if (view == rightButton) {
                ActivityStack.getInstance().restartTopActivity(Cmcc_BsGoSearch.class);
            }else if (view == emptyView) {
                BookStoreDataLoader.getInstance().requestMonthlyPackage(this);
            }
        }
        return true;
    }
    @Override
    public final void notifyPreviousActivity(int status) {
        super.notifyPreviousActivity(status);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result for request code 0 with RESULT_OK is passed on as this activity's own
        // RESULT_OK.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK)
            setResult(Activity.RESULT_OK);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthpay);
        AlignedTextView title = (AlignedTextView) findViewById(R.id.title_tv);
        title.disableTags();
        title.setLayoutMode(2);
        title.setRichText("精品包月书包");
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector, 0));
        emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
        emptyView.setOnRetryClickListener(this);
        listView.setEmptyView(emptyView);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new MonthPayItemClickListener(this));
        sourceId = getIntent().getLongExtra("default_intent_key3", 0L);
        initButtons();
        rightButton.setVisibility(View.INVISIBLE);
        gridView = (TableGridView) findViewById(R.id.category_head_gv);
        gridContainer = (LinearLayout) findViewById(R.id.category_head_ll);
        // The grid stays hidden until a result holds at least as many itemType 5 entries as the
        // chosen column count.
        gridContainer.setVisibility(View.GONE);
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.clientbg));
        gridContainer.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bookrec_generalbg, 0));
        BookStoreDataLoader.getInstance().requestMonthlyPackage(this);
    }
    /**
     * Stays null until the first successful result; the grid listener that leads to onItemClick is
     * attached only after this is filled.
     */
    private List<Integer> positions;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	if(parent==gridView){
    		if(position<positions.size()){
    			// Header rows are added so the selected row matches the data index, as in
    			// Activity_Discount.
    			listView.setSelection(positions.get(position)+listView.getHeaderViewsCount());
    		}
    	}
    	// Called for every click routed here, whether or not it was inside the grid range.
    	listView.hideHeader();
    }
}
