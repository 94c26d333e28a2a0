/*
 * Lets the user edit a tag list by tapping tags between two grids: the upper grid holds the user's
 * own tags and the lower grid the remaining recommended ones. onCreate asks BookStoreDataLoader
 * for the store tags. The reply arrives in OnNewDataArrived, which merges every group into
 * recommendTags, splits off the first tag as defaultTag, loads the saved tags from Config and
 * drops duplicates before building both adapters. A tap copies the future list into a snapshot,
 * inserts a placeholder and posts a delayed runnable; the snapshots are applied later through
 * refreshMyTags or refreshRecommendTags. Leaving through the back key or the top-bar button saves
 * the list with defaultTag first.
 */
package com.fenneLin.activityComm;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.OutlinedItemAdapter;
import com.fenneLin.bookstore.BookListResult;
import com.fenneLin.bookstore.BookStoreDataLoader;
import com.fenneLin.bookstore.StoreItem;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.NetRequestEmptyView;

import java.util.ArrayList;
import java.util.List;

public class Activity_UserTags extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DataListener {
	@Override
	public boolean OnNewDataArrived(int iNotifyId, int iState, Object oArg, Object... oExarg) {
		// Replies that arrive after the activity began finishing are consumed without touching any
		// views.
		if(isFinishing())
			return true;
		// Only notification 431 is handled; any other id is still reported as consumed by
		// returning true.
		switch (iNotifyId) {
			case 431:
			{
				// State 0 carries the tag groups in oArg; any other state puts the empty view in
				// state 2, whose retry click reissues the request.
				switch (iState) {
					case 0:
					{
						((View) recommendHint.getParent()).setBackgroundColor(SkinManager.getShadowColor());
						emptyView.setState(0, new String[0]);
						recommendGroups = (List<BookListResult>) oArg;
						// Flattens every group's items, in group order, into one recommendation
						// list.
						for(BookListResult rg : recommendGroups)
						{
							int len = rg.items.size();
							for(int i=0; i < len; i++){
								recommendTags.add(rg.items.get(i));
							}
						}
						// The first recommended tag becomes defaultTag, which is kept out of both
						// grids and put back at index 0 by saveTags.
						defaultTag = recommendTags.remove(0);
						myTags = Config.ReadMyTags();
						// Drops the saved copy of defaultTag by id; the break is needed because
						// removing from a list inside a for-each loop would throw
						// ConcurrentModificationException on the next step.
						for(StoreItem mt : myTags)
							if(mt.id == defaultTag.id)
							{
								myTags.remove(mt);
								break;
							}
						for(int i=0; i<myTags.size(); ++i)
						{
							StoreItem myTag = myTags.get(i);
							// Walks backwards so a removal never shifts entries not yet visited;
							// with recommended ids [5, 7, 7] and a saved tag 7, j=2 and then j=1
							// are removed, leaving [5].
							for(int j=recommendTags.size()- 1;j >=0;--j)
							{
								if(myTag.id == recommendTags.get(j).id)
									recommendTags.remove(j);
							}
						}
						// The headers hidden by findViews are shown only once data exists.
						titleView.setVisibility(View.VISIBLE);
						recommendHint.setVisibility(View.VISIBLE);
						if (myTags != null)
							refreshMyTags(false);
						if (recommendTags != null)
							refreshRecommendTags(false);
					}
					break;
					default:
						emptyView.setState(2, new String[0]);
						break;
				}
			}
			return true;
		}
		return true;
	}

	@Override
	public final void applyTheme() {
		// Both headers take skin color slot 2; findViews must have run first so these fields are
		// set.
		titleView.setTextColor(SkinManager.getInstance().colors[2].iValue);
		recommendHint.setTextColor(SkinManager.getInstance().colors[2].iValue);
	}

	/**
	 * Builds the floating copy of a tapped cell that is animated between the grids.
	 */
	private ImageView createDragImage(View itemView) {
		// Dropping the old cache first forces a fresh render, so a selected flag just changed by
		// onItemClick shows in the snapshot.
		itemView.destroyDrawingCache();
		itemView.setDrawingCacheEnabled(true);
		// The copy is made before the cache is disabled, since disabling it discards the cache
		// bitmap.
		Bitmap imgshot = Bitmap.createBitmap(itemView.getDrawingCache());
		itemView.setDrawingCacheEnabled(false);

		ImageView sourceImgView = new ImageView(this);
		sourceImgView.setImageBitmap(imgshot);
		return sourceImgView;
	}

	//在窗口顶层播放标签从起点移到终点的动画
	static void startMoveAnimation(Activity_UserTags activity, View moveView, int[] fromLocation, int[] toLocation,
			OutlinedItemAdapter sourceAdapter, OutlinedItemAdapter targetAdapter) {
		int[] viewLocation = new int[2];
		moveView.getLocationInWindow(viewLocation);
		// A full-screen LinearLayout on the window's decor view lets the moving tag be drawn above
		// both grids.
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(activity);
		animLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		decorView.addView(animLayout);
		int x = viewLocation[0];
		int y = viewLocation[1];
		animLayout.addView(moveView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = x;
		params.topMargin = y;
		moveView.setLayoutParams(params);
		// Offsets are relative to the view's laid-out spot; from (0,0) to (150,-400) moves it 150
		// px right and 400 px up over 300 ms.
		TranslateAnimation moveAnim = new TranslateAnimation(fromLocation[0], toLocation[0], fromLocation[1], toLocation[1]);
		moveAnim.setDuration(300L);
		moveAnim.setFillAfter(false);
		AnimationSet animSet = new AnimationSet(true);
		animSet.setFillAfter(false);
		animSet.addAnimation(moveAnim);
		// A tag leaving the user's grid also fades from full to 0.2 opacity while it moves.
		if (sourceAdapter == activity.myTagGrid.getAdapter()) {
			AlphaAnimation alphaAnim = new AlphaAnimation(1.0F, 0.2F);
			alphaAnim.setDuration(300L);
			animSet.addAnimation(alphaAnim);
		}
		moveView.startAnimation(animSet);
		animSet.setAnimationListener(new UserTagsAnimationListener(activity, animLayout, moveView, targetAdapter, sourceAdapter));
	}

	/**
	 * With useSnapshots true, myTags is overwritten by myTagsSnapshot, which onItemClick filled
	 * with the list as it was before the placeholder plus the moved tag. The adapter is created
	 * with mode 1 on first use and only notified afterwards.
	 */
	void refreshMyTags(boolean useSnapshots) {
		if(useSnapshots)
		{
			myTags.clear();
			myTags.addAll(myTagsSnapshot);
		}
		OutlinedItemAdapter adapter = (OutlinedItemAdapter) myTagGrid.getAdapter();
		if (adapter == null) {
			adapter = new OutlinedItemAdapter(this, myTags, 1);
			myTagGrid.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Works like refreshMyTags for the recommendation grid, with adapter mode 0.
	 */
	void refreshRecommendTags(boolean useSnapshots) {
		if(useSnapshots)
		{
			recommendTags.clear();
			recommendTags.addAll(recommendTagsSnapshot);
		}
		OutlinedItemAdapter adapter = (OutlinedItemAdapter) recommendGrid.getAdapter();
		if (adapter == null) {
			adapter = new OutlinedItemAdapter(this, recommendTags, 0);
			recommendGrid.setAdapter(adapter);
		} else {
			// Points the adapter at the current recommendTags list before the grid is notified.
			adapter.items = recommendTags;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// A tap on the empty view is its retry and repeats the tag request; the top-bar back
		// button saves before finishing.
		if(v.getId() == R.id.store_empty_view)
		{
			BookStoreDataLoader.getInstance().requestStoreTags(this);
		}
		else if (v.getId() == R.id.btn_for_topbar_left) {
			saveTags();  
			finish();
		}
	}
	
	/**
	 * Puts defaultTag back at the head of myTags, persists the list through Config and reports
	 * RESULT_OK to the caller.
	 */
	private void saveTags()
	{
		if(defaultTag != null)
			myTags.add(0, defaultTag);
		Config.SaveMyTags(myTags);
		setResult(RESULT_OK);
	}

	private void findViews() {
		titleView = (TextView) findViewById(R.id.tab_mytag);
		titleView.setVisibility(View.GONE);
		recommendHint = (TextView) findViewById(R.id.tab_recommendtag);
		recommendHint.setVisibility(View.GONE);

		myTagGrid = (DragGrid) findViewById(R.id.mytag_grid);
		myTagGrid.setOnItemClickListener(this);
		myTagGrid.setOnItemLongClickListener(null);
		// Only the user's grid allows dragging; the recommendation grid is fixed at four columns.
		myTagGrid.setDragEnabled(true);

		recommendGrid = (DragGrid) findViewById(R.id.recommendtag_grid);
		recommendGrid.setNumColumns(4);
		recommendGrid.setOnItemClickListener(this);
		recommendGrid.setOnItemLongClickListener(null);
		recommendGrid.setDragEnabled(false);

		emptyView = (NetRequestEmptyView) findViewById(R.id.store_empty_view);
		// State 1 holds until the reply arrives, when OnNewDataArrived sets 0 on success or 2 on
		// failure.
		emptyView.setState(1, new String[0]);
		emptyView.setOnRetryClickListener(this);
		// The recommendation grid shows emptyView while it has no items.
		recommendGrid.setEmptyView(emptyView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_tags);
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.activity_background_drawable));
		// findViews must run before applyTheme and the request, since both use the view fields it
		// sets.
		findViews();
		View titleBar = findViewById(R.id.taglist_title);
		titleBar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_topbar, new int[0]));
		final ImageView backButton = (ImageView) titleBar.findViewById(R.id.btn_for_topbar_left);
		backButton.setOnClickListener(Activity_UserTags.this);
		backButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg_btn_topbar, new int[0]));
		backButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.ic_back,new int[0]));
		((ImageView) titleBar.findViewById(R.id.btn_for_topbar_right)).setVisibility(View.INVISIBLE);
		AlignedTextView titletv = (AlignedTextView) titleBar.findViewById(R.id.tv_for_topbar_title);
		titletv.disableTags();
		titletv.setLayoutMode(2);
		titletv.setRichText("定制频道  兴趣阅读");
		titletv.setTextColor(SkinManager.getInstance().colors[0].iValue);
		applyTheme();
		// The reply comes back through OnNewDataArrived on this activity.
		BookStoreDataLoader.getInstance().requestStoreTags(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves the tags, then falls through to the default handling, which closes the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveTags();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Taps are ignored until the tag groups have loaded.
		if(recommendGroups == null || recommendGroups.isEmpty())
			return;
		if (parent == myTagGrid) {
			// While isAnimating is true, taps on either grid are ignored.
			if (isAnimating) 
				return;
			OutlinedItemAdapter adapter = (OutlinedItemAdapter)myTagGrid.getAdapter();
			final StoreItem selItem = (StoreItem) adapter.getItem(position);
			selItem.selected = false;
			if (recommendGrid != null) 
			{	  
				final OutlinedItemAdapter adapter2 = (OutlinedItemAdapter)recommendGrid.getAdapter();
				final ImageView sourceImgView = createDragImage(view);
				if (sourceImgView != null) {
					final int[] topLeft = new int[2];
					view.getLocationInWindow(topLeft);
					// The snapshot is the recommendation list as it will be after the move, with
					// the tapped tag appended; refreshRecommendTags(true) copies it back in.
					recommendTagsSnapshot.clear();
					recommendTagsSnapshot.addAll(recommendTags);
					recommendTagsSnapshot.add(selItem);
					final StoreItem newItem = new StoreItem();
					newItem.id = -3;
					// The placeholder with id -3 reserves an extra cell at the front of the
					// recommendation grid.
					recommendTags.add(0, newItem);//占位用
					adapter2.notifyDataSetChanged();
					// The 50 ms delay lets the grid redraw with the placeholder before the
					// runnable runs.
					new Handler().postDelayed(new UserTagsAnimRunnable1(this, sourceImgView, topLeft, adapter, adapter2, position), 50);//等待视图更新
				}
			}
		} else {  
			if (!isAnimating)
			{
				// At 30 or more saved tags a toast refuses the move, which caps the list at 30.
				if (myTags.size() >= 30) 
				{
					Toast.makeText(this, "您最多选择30个标签！", Toast.LENGTH_SHORT).show();
				} 
				else 
				{
					final OutlinedItemAdapter adapter2 = (OutlinedItemAdapter)recommendGrid.getAdapter();
					final OutlinedItemAdapter adapter1 = (OutlinedItemAdapter)myTagGrid.getAdapter();
					final StoreItem selItem = (StoreItem) adapter2.getItem(position);
					// The tag is marked selected and invalidated before the snapshot, so the
					// floating copy is drawn in its selected look.
					selItem.selected = true;   
					view.invalidate(); 
					final ImageView sourceImgView = createDragImage(view);
					if(sourceImgView != null) {
						final int[] topLeft = new int[2];
						view.getLocationInWindow(topLeft);
						// When the last recommendation is leaving, the empty view is set to state
						// 0 before the grid goes empty.
						if(adapter2.getCount() == 1)
							emptyView.setState(0, new String[0]);
						myTagsSnapshot.clear();
						myTagsSnapshot.addAll(myTags);
						myTagsSnapshot.add(selItem);
						final StoreItem newItem = new StoreItem();
						newItem.id = -3;
						// Here the placeholder goes at the end of the user's list, where the moved
						// tag is appended in the snapshot.
						myTags.add(newItem);//占位用
						adapter1.notifyDataSetChanged();
						new Handler().postDelayed(new UserTagsAnimRunnable2(this, sourceImgView, topLeft, adapter2, position), 50);//等待视图更新
					}
				}
			}

		}
	} 
	
	private TextView titleView;
	private TextView recommendHint;
	
	//我的标签
	List<StoreItem> myTags;
	DragGrid myTagGrid;
	/**
	 * Holds myTags as it should be after a move into the user's grid; refreshMyTags(true) applies
	 * it.
	 */
	List<StoreItem> myTagsSnapshot = new ArrayList<StoreItem>();
	//推荐标签
	List<BookListResult> recommendGroups;
	/**
	 * Holds the recommended tags that are not already among the user's tags and backs the lower
	 * grid's adapter.
	 */
	List<StoreItem> recommendTags = new ArrayList<StoreItem>();
	List<StoreItem> recommendTagsSnapshot = new ArrayList<StoreItem>();
	//括号项(第一项 不允许删除也不允许改变位置)
	private StoreItem defaultTag;
	
	/**
	 * When true, onItemClick ignores taps on both grids.
	 */
	boolean isAnimating = false;

	DragGrid recommendGrid;
	private NetRequestEmptyView emptyView;
}
