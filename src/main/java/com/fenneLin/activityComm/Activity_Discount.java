/*
 * Shows a titled list of book-store entries for the category id passed in the launching intent,
 * and adds a sticky grid of the entries whose displayStyle is 24 so that tapping a cell scrolls
 * the list to that entry. onCreate wires the views, applies the skin and sends the first request.
 * Results come back through OnNewDataArrived, which fills the list, collects the grid entries
 * along with their list indexes in positions, and sizes the grid. onItemClick later reads
 * positions to scroll, and a click on the empty view sends the same request again.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.BookListAdapter2;
import com.fenneLin.adapter.PlaceholderHolder;
import com.fenneLin.bookstore.BookMeta.MBookStoreStyle;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.comment.DataListener;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.TableGridView;

import java.util.ArrayList;
import java.util.List;
import com.free.xsw.reader.R;

public class Activity_Discount extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,DataListener{
	private ImageView backButton;
	private AlignedTextView titleView;
	private  PullToRefreshListView listView;
	private NetRequestEmptyView emptyView;
	/**
	 * Read from the intent in onCreate, defaulting to 0, and reused for the first request and for
	 * every retry.
	 */
	private long categoryId;
	private TableGridView gridView;
	private LinearLayout gridContainer;
	// 网络请求回调方法
	@Override
	public boolean OnNewDataArrived(int dataFlag, int code, Object result,
			Object... exInfo) {
		// Only callbacks tagged 438 are handled; any other tag is ignored, but the method still
		// returns true.
		if (dataFlag == 438) {
			if (code != 0) {
				emptyView.setState(2);
			} else {
				List<MBookStoreStyle> items = (List<MBookStoreStyle>) result;
				if(items.size()>0){
					// Each successful result gets a new list adapter, so the list shows only the
					// latest result rather than appending to older rows.
					PlaceholderHolder holder = new PlaceholderHolder(this, items);
					BookListAdapter2 adapter = new BookListAdapter2(holder);
					listView.setAdapter(adapter);
					List<MBookStoreStyle> discountItems = new ArrayList<MBookStoreStyle>();
					// Entry i of positions holds the list index of grid cell i; for example, if
					// items 2 and 5 have style 24, grid cell 1 maps to list row 5.
					positions = new ArrayList<Integer>();
					int size = items.size();
					for(int i =0;i<size;i++){
						MBookStoreStyle item = items.get(i);
						if(item.displayStyle==24){
							discountItems.add(item);
							positions.add(i);
						}
					}
					if(!discountItems.isEmpty()){
						int discountCount = discountItems.size();
						DisplayMetrics metrics = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(metrics);
						int density = metrics.densityDpi;
						// Column count is 3 at densityDpi 240 or less; above that it is 4 when the
						// count divides by 4, else 3 when it divides by 3, else it stays 4. For
						// example, 6 entries at 320 dpi give 6%4=2 and 6%3=0, so 3 columns.
						int divide = 4;
						if(density<=240){
							divide = 3;
						}else{
							if(discountCount%4==0)
								divide = 4;
							else if(discountCount%3==0)
								divide = 3;
						}
						// With fewer entries than columns, such as 2 entries against 3 columns,
						// the grid stays hidden as onCreate left it.
						if(discountItems.size()>=divide){
							gridView.setNumColumns(divide);
							// The grid adapter is created on the first qualifying result and
							// refilled in place on later ones.
							DiscountListAdapter gridAdapter = (DiscountListAdapter) gridView.getAdapter();
							if(gridAdapter==null){
								gridAdapter = new DiscountListAdapter(this, discountItems);
								gridView.setAdapter(gridAdapter);
							}else{
								gridAdapter.styles.clear();
								gridAdapter.styles.addAll(discountItems);
								gridAdapter.notifyDataSetChanged();
							}
							gridContainer.setVisibility(View.VISIBLE);
							listView.setStickHeader(gridContainer);
							// The grid listener is attached only after positions is filled, so
							// onItemClick never reads it while it is still null.
							gridView.setOnItemClickListener(this);
						}
					}
				}else{
					emptyView.setState(0);
				}
			}
		}
		return true;
	}

	@Override
	public final void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.clientbg));
		findViewById(R.id.title_text_container).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebg));
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, 0));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_back));
		titleView.setTextColor(SkinManager.getInstance().colors[0].iValue);
		listView.setSelector(SkinManager.getThemeDrawable(R.drawable.listselector, 0));
	}
	/**
	 * Stays null until a successful result with at least one item arrives.
	 */
	private List<Integer> positions;
	@Override
	public void onClick(View v) {
		if (v == emptyView) {
			BookStoreDataLoader.getInstance().requestActivity(categoryId, this);
			// A retry resends the request with the same category and puts the empty view into
			// state 1.
			emptyView.setState(1);
		} else if (v == backButton) {
			this.finish();
		} 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount_layout);
		
		// "default_intent_key" carries the category id and "default_intent_key2" carries the title
		// text.
		categoryId = getIntent().getLongExtra("default_intent_key", 0);
		String title = getIntent().getStringExtra("default_intent_key2");
		titleView = (AlignedTextView) findViewById(R.id.title_tv);
		titleView.disableTags();
		titleView.setLayoutMode(2);
		titleView.setRichText(title);
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		((ImageView) findViewById(R.id.toolbar_right_btn)).setVisibility(View.INVISIBLE);
		gridContainer = (LinearLayout) findViewById(R.id.category_head_ll);
		gridContainer.setVisibility(View.GONE);
		gridView = (TableGridView) findViewById(R.id.category_head_gv);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new DiscountItemClickListener(this));
		emptyView = (NetRequestEmptyView) findViewById(R.id.netrequest_emptyview);
		emptyView.setOnClickListener(this);
		listView.setEmptyView(emptyView);
		// This must run after the findViewById calls, because applyTheme dereferences backButton,
		// titleView and listView.
		applyTheme();
		BookStoreDataLoader.getInstance().requestActivity(categoryId, this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent==gridView){
			// The bound check skips any position beyond the current mapping.
			if(position<positions.size()){
				int realPos = positions.get(position);
				// The list counts its header rows in positions, so the data index is shifted by
				// getHeaderViewsCount; for example, data row 5 with one header selects row 6.
				realPos+=listView.getHeaderViewsCount();
				listView.setSelection(realPos);
			}
		}
		// hideHeader runs on every click routed here, whether or not the position was mapped.
		listView.hideHeader();
	}
}
