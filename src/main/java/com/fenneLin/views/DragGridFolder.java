/*
 * Shows one bookshelf group as a folder panel laid over the activity, with the group's books in a
 * drag-enabled grid and an editable group name above them. create() inflates the panel, attaches
 * it hidden to the window's decor view, and onFinishInflate wires the grid, background and
 * listeners. Callers then supply the name field, listeners and group, and open the panel with
 * show2 (instant) or showWithAnimation. dismiss, dismissLater or reset close it, save any renamed
 * group and leave multi-select mode. The flags isOpening, isClosing, isShown and multiSelect are
 * shared by these paths to ignore repeated opens and closes.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.SelectionBar;
import com.fenneLin.activityComm.SelectionListener;
import com.fenneLin.adapter.BookShelfAdapter;
import com.fenneLin.adapter.DragSortAdapter;
import com.fenneLin.anim.CallbackAnimation;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.misc.ViewAnimUtils;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拖动文件夹
 */
public class DragGridFolder extends InterceptRelativeLayout
{
    GridDragListener folderListener;
    BookShelfGroup group;
    ShelvesView grid;
    EditText nameEdit;
    LinearLayout contentLayout;
    View backgroundView;
    FolderCancelListener showListener;
    /**
     * saveGroupName writes a differing name to storage only while this is true.
     */
    boolean nameChanged = false;
    private Activity activity;
    private AutoNightTextView monthPkgText;
    private SelectionListener actionListener;
    private int position;
    private FolderCompleteListener stateListener;
    private Bitmap dragBitmap;
    private PopupWindow.OnDismissListener dismissListener;
    BookShelfItem currentItem;
	/**
	 * The open paths check isOpening and isShown, and the close paths check isClosing and isShown,
	 * to skip calls made while a transition is running or already done.
	 */
	public boolean isOpening = false;	
	public boolean isClosing = false;
    /**
     * True while the grid shows check marks and the selection bar; toggled only through
     * toggleSelectAll.
     */
    boolean multiSelect = false;
    boolean isShown = false;
    private GradientDrawable borderDrawable;

    public DragGridFolder(Context context) {
        super(context);
    }

    public DragGridFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only acts when the window's soft input mode is unspecified; any failure from the input
     * method service is ignored, and the cursor is hidden afterwards.
     */
    final void hideSoftInput(){
    	if(activity.getWindow().getAttributes().softInputMode==WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
    		try { 
    			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
    			imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0); 
    		} catch(Exception e) {} 
			nameEdit.setCursorVisible(false);
    	}
    }
    /**
     * Flips the mode before checking the group, so the flag changes even for an empty group.
     * Entering the mode marks every item whose raw file type is not -1 or -2 as unselected;
     * leaving it clears the mark on all items.
     */
    private void toggleSelectAll(){
    	multiSelect = !multiSelect;
    	if (group!=null&&group.iItems.size()>0) {
    		if(multiSelect){
        		for (BookShelfItem item : group.iItems) {
            		if(item.iFileTypeRaw!=-1&&item.iFileTypeRaw!=-2)
            			item.iCheckType = R.drawable.unselected;
    			}
        	}else{
        		for (BookShelfItem item : group.iItems)
        			item.iCheckType = 0;
        	}
    		refreshAdapter();
    	}
    }
	/**
	 * Top padding is the title height plus the status bar height, and the status bar part is added
	 * only below KitKat when the app is not fullscreen; for example, a 48 px title and a 25 px bar
	 * give 73 px.
	 */
	private void applyTopPadding() {
		int p = 0;
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && !Config.SystemSec.iAppFullscreen)
			p = AppPaths.statusBarHeight;
		int h = getContext().getResources().getDimensionPixelSize(R.dimen.title_height);
		setPadding(0,h+p, 0, 0);
	}

	// 网格中指定位置的书，越界或没有适配器时返回null
	BookShelfItem getItemAt(int pos) {
		if (grid.getAdapter() != null) {
			List items = ((DragSortAdapter) grid.getAdapter()).items;
			if (pos >= 0 && pos < items.size()) {
				return (BookShelfItem) items.get(pos);
			}
		}
		return null;
	}
    
    /**
     * Inflated without a parent and added to the decor view hidden. Every other decor child is
     * then brought to the front, which leaves the folder first in drawing order, behind them; a
     * failure there is only logged.
     */
    public static DragGridFolder create(Activity activity){
        DragGridFolder folder = (DragGridFolder) LayoutInflater.from(activity).inflate(R.layout.drag_grid_folder, null, false);
        folder.setVisibility(GONE);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(folder);
		try { 
			int childCount = decor.getChildCount(); 
			for (int i = 0; i < childCount; i++) 
				if(decor.getChildAt(i)!=folder)
				{ 
					decor.getChildAt(i).bringToFront(); 
				} 
		} catch (Exception e) { 
			Log.e("DragGridFolder", e.getMessage(), e);
		}
        return folder;
    }
	/**
	 * Acts only when the edited text differs from iGroupName and nameChanged is set; empty text
	 * shows a toast and stores nothing. A positive result updates iName and every book's
	 * iGroupName, but only when rebuild is true. A negative result means the name is taken, so the
	 * old iName is written back. A result of zero changes nothing in memory.
	 */
	final void saveGroupName(boolean rebuild) {
		if (group != null) {
			String s = nameEdit.getText().toString();
			if ((!s.equals(group.iGroupName))&& nameChanged) {
				if(s==null||s.length()==0){
					Toast.makeText(activity, "分组名称不可为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				int ret = Config.UpdateBookShelfName(group.iGroupId, s);
				if(ret>0){
					if(rebuild){
						group.iName = s;
						for (BookShelfItem book : group.iItems) {
							book.iGroupName = s;
						}
					}
				}else if(ret<0){
					Toast.makeText(activity, "分组名称已存在！", Toast.LENGTH_SHORT).show();
					Config.UpdateBookShelfName(group.iGroupId, group.iName);
				}
			}
		}
	}

    public static void clearSelection(){
    	SelectionBar.hide();
    }
    
    public static void placeholder() {
	}

    /**
     * pos is an adapter position, so it is turned into a child index by subtracting the first
     * visible position; for example, pos 7 with 4 first visible reads child 3. The result is null
     * when that child is off screen or has no cover image. The Rect is in window coordinates, and
     * getImg also stores a same-size copy of the cover's drawing cache in dragBitmap.
     */
    public final Rect getItemRect(int pos,boolean getImg) {
    	Rect rect = null;
    	pos = pos - grid.getFirstVisiblePosition();
    	if (pos >= 0 && pos < grid.getChildCount()) {
    		View v = grid.getChildAt(pos).findViewById(R.id.layout_cover);
	    	if (v != null) {
				ImageView imgView = (ImageView) v.findViewById(R.id.cover);
				if(imgView!=null){
					int[] loc = new int[2];
					imgView.getLocationInWindow(loc);
					if(getImg){
						imgView.buildDrawingCache();
						dragBitmap = Bitmap.createScaledBitmap(
								imgView.getDrawingCache(), 
								imgView.getWidth(),imgView.getHeight(), 
								false);
						imgView.destroyDrawingCache();
					}
					rect = new Rect();
					rect.set(loc[0], loc[1], loc[0]+imgView.getWidth(), loc[1]+imgView.getHeight());
				}
			}
    	}
		return rect;
	}
    public final void setPosition(int i){
    	this.position = i;
    }
    /**
     * Must run before setGroup, show2 or showWithAnimation, because they write to or read
     * nameEdit.
     */
    public final void setNameEdit(EditText v){
    	this.nameEdit = v;
    	this.nameEdit.setTextColor(SkinManager.getInstance().colors[0].iValue);
    	this.nameEdit.setOnTouchListener(new FolderTouchListener(this));
        this.nameEdit.addTextChangedListener(new FolderSearchWatcher(this));
	}
    public final void setDismissListener(PopupWindow.OnDismissListener listener){
    	this.dismissListener = listener;
    }
    public final void setActionListener(SelectionListener l){
		this.actionListener = l;
	}
    /**
     * The adapter receives the group's own item list, not a copy, so removals made by removeItems
     * appear after refreshAdapter.
     */
    public final void setGroup(BookShelfGroup g){
        this.group = g;
        if(group!=null)
            nameEdit.setText(this.group.iName);
        if (grid.getAdapter() != null) {
            ((DragSortAdapter) grid.getAdapter()).items = group.iItems;
            ((DragSortAdapter) grid.getAdapter()).notifyDataSetChanged();
        }
    }
    public final void setFolderListener(GridDragListener l){
        this.folderListener = l;
    }
    public final void setStateListener(FolderCompleteListener l){
    	this.stateListener = l;
    }
    public final void setShowListener(FolderCancelListener l){
    	this.showListener = l;
    }
    /**
     * Ignored while closing or when not shown. Select mode is left before the name is saved, the
     * dragged item is dropped, and the state and dismiss listeners fire only when callback is
     * true. The close animation and a runnable are both timed at 300 ms, and the height is read
     * before anything moves.
     */
    public final void dismiss(boolean callback){
        if(isClosing||!isShown)
        	return;
		isClosing = true;
		hideSoftInput();
		SelectionBar.hide();
		exitSelectMode();
		saveGroupName(true);
		grid.dropItem(true);
		multiSelect = false;
		isShown = false;
		if(stateListener!=null&&callback){
			stateListener.onComplete();
		}
		if (dismissListener != null&&callback) {
			dismissListener.onDismiss();
		}
		final int h = contentLayout.getHeight(); 
		CallbackAnimation animation = new CallbackAnimation(new FolderCloseAnim(this, h));
		animation.setDuration(300);
		animation.setAnimationListener(new FolderCloseAnimListener(this));
		postDelayed(new FolderCloseEndRunnable(this, h), 300);
		startAnimation(animation);
	}
    public final boolean isMultiSelect(){
		return multiSelect;
	}
    /**
     * Returns true only when the removals empty the group; the panel is then dismissed with
     * callbacks and the group's row is deleted.
     */
    public final boolean removeItems(List<BookShelfItem> list){
		if (group!=null) {
			for (BookShelfItem book : list) {
				group.iItems.remove(book);
			}
			refreshAdapter();
			if (group.iItems.size() == 0) {
				dismiss(true);
				Config.DeleteBookshelfById(group.iGroupId, -1, false, false);
				return true;
			}
			return false;
		}else{
			return false;
        }
	}
    public final int getPosition(){
		return position;
    }
    public final boolean isShowing(){
    	// Uses the non-short-circuit & on two booleans, which gives the same result as &&.
    	return isShown&getVisibility()==View.VISIBLE;
    }
    public final boolean isFreeGroup(){
    	return group.iMonthPkgId<=0;
    }
    public final BookShelfGroup getGroup() {
		return group;
	}
	public final Bitmap getDragBitmap() {
		return dragBitmap;
	}

	/**
	 * Returns the rect of adapter position 0 only, and only while that item is visible.
	 */
	public final Rect getItemRectAtPosition() {
		return getItemRect(0, false);
	}
    /**
     * Uses the size of the adapter's topItems as the target position and scrolls only when it lies
     * outside the visible range; for example, 12 with visible 0 to 8 selects 12.
     */
    public final void scrollToBottom(){
		BookShelfAdapter adapter = (BookShelfAdapter) grid.getAdapter();
        int lastVisible = adapter.topItems.size();
        if (lastVisible < grid.getFirstVisiblePosition() || lastVisible > grid.getLastVisiblePosition()) {
            grid.setSelection(lastVisible);
        }
	}
	public final void showNameField(){
		((View) nameEdit.getParent()).setVisibility(View.VISIBLE);
	}
	/**
	 * INVISIBLE keeps the field's space in the layout, unlike GONE.
	 */
	public final void hideNameField(){
		((View) nameEdit.getParent()).setVisibility(View.INVISIBLE);
	}
	/**
	 * The group's row is deleted now, while the panel is closed on the next message-loop pass
	 * through dismissLater.
	 */
	public final void deleteIfEmpty(){
		if (group!=null&&group.iItems.size() == 0) {
			Config.DeleteBookshelfById(group.iGroupId, -1, false, false);
			dismissLater();
		}
	}
	/**
	 * The dialog only asks for confirmation; FolderDeleteCallback handles the chosen button.
	 */
	public final void showUngroupDialog(){
		final ReaderDialog dialog = ReaderDialog.showDefault(activity, true);
		dialog.setTitle("确定解散本分组？").setButtonTexts("解散分组","取消").setLeftButtonColors(-1, 0xffdcdcdc).dismiss().setListener(new FolderDeleteCallback(this));
	}
	/**
	 * Toggling again clears the check marks; the return value tells whether select mode was
	 * active.
	 */
	public final boolean exitSelectMode(){
		if(multiSelect){
			toggleSelectAll();
			SelectionBar.hide();
	    	grid.setDragDisabled(false);
	    	return true;
    	}else{
    		return false;
    	}
	}
	/**
	 * Only shows the bar with a hint; multiSelect stays unchanged until showActionMenu runs.
	 */
	public final void enterSelectMode(){
		SelectionBar.showWithoutAnimation(activity);
    	SelectionBar.setMessage("松手进入多选模式");
	}
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        activity = (Activity) getContext();
        contentLayout = (LinearLayout) findViewById(R.id.folder_wrapper_layout);
        contentLayout.setOnClickListener(new FolderCancelClickListener(this));
        grid = (ShelvesView) findViewById(R.id.folder_grid);
        grid.disableAutoAnimate();
        grid.setScaleOnDrag(Boolean.valueOf(false));
        grid.setSwapEnabled(false);
        grid.resetDragState();
        grid.enableEdgeScroll();
        backgroundView = findViewById(R.id.outside_container);
        backgroundView.setOnClickListener(new FolderOpenClickListener(this));
        grid.setOnTouchListener(new FolderTouchCloseListener(this));
        grid.setDragListener(new FolderDragCallback(this));
        grid.setDragEndListener(new FolderDragStateListener(this));
        monthPkgText = (AutoNightTextView) findViewById(R.id.book_monthpkg_count);
        monthPkgText.setOnClickListener(new FolderDetailClickListener(this));
        applyTheme();
    }
	/**
	 * Has no effect if select mode is already on. The bar's maximum is the grid's item count.
	 * Delete is always offered, while Move is offered only for groups with no month package id.
	 * Icon text is grey in night mode and white otherwise, and dragging is disabled while the bar
	 * is shown.
	 */
	public final boolean showActionMenu(){
		if(!multiSelect){
			toggleSelectAll();
        	SelectionBar.showWithoutAnimation(activity);
        	SelectionBar.setMaxCount(grid.getCount());
        	ArrayList<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
        	Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", "删除");
			map.put("image", R.drawable.bookshelf_delete_icon);
			map.put("color", Config.ReaderSec.iNightmode?0xffc0c0c0:0xffffffff);
			list.add(map);
        	if(group.iMonthPkgId<=0){
        		Map<String, Object> map1 = new HashMap<String, Object>();
    			map1.put("text", "移动至");
    			map1.put("image", R.drawable.bookshelf_move_icon);
    			map1.put("color", Config.ReaderSec.iNightmode?0xffc0c0c0:0xffffffff);
    			list.add(map1);
        	}
        	SelectionBar.setItems(list, actionListener);
        	SelectionBar.showButtons();
        	grid.setDragDisabled(true);
        	return true;
    	}else{
    		return false;
    	}
	}

	public final void refreshAdapter() {
		DragSortAdapter adapter = ((DragSortAdapter) grid.getAdapter());
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
    public final BookShelfItem getDragItem(){
        return currentItem;
    }
	public final ShelvesView getGrid() {
		return grid;
	}
	/**
	 * Opens at once with no animation: the content is reset to translation 0 and the background to
	 * full alpha. The name is editable unless the group id is Integer.MIN_VALUE or the group has a
	 * month package, and the package link text depends on whether any days remain.
	 */
	public final void show2(){
		if (isOpening) return;
		isOpening = true;
        bringToFront();
        if(group.iGroupId==Integer.MIN_VALUE||group.iMonthPkgId>0)
        	nameEdit.setEnabled(false);
        else
        	nameEdit.setEnabled(true);
        if (group.iMonthPkgId>0) {
			((View)monthPkgText).setVisibility(View.VISIBLE);
			if(group.iMonthPkgRemainDays>0)
				monthPkgText.setText("添加包月包中其他书籍");
			else
				monthPkgText.setText("订购此包月包");
		} else {
			((View)monthPkgText).setVisibility(View.GONE);
		}
		if(stateListener != null)
			stateListener.onComplete();
        setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.VISIBLE);
		// The negative offset is the name field's height plus 12.5 dp.
		grid.setTopOffset(-(nameEdit.getHeight()+AppUtils.dpToPx(12.5f)));
		isShown = true;
		applyTopPadding();
		grid.updateScreenOrigin();
		ViewAnimUtils.setViewTranslationY(contentLayout,0);
		backgroundView.getBackground().setAlpha(255);
		invalidate();
		if(showListener != null)
			showListener.onCancel();
		isOpening = false;
	}
	/**
	 * Runs only when the panel is neither shown nor opening. It sets a transparent background,
	 * makes the panel invisible and moves the content up by its own height, then hands control to
	 * FolderShowRunnable.
	 */
	public final void hideWithAnimation(){
		if(isOpening||isShown)
			return;
		backgroundView.getBackground().setAlpha(0);
		setVisibility(View.INVISIBLE);
		final int h = contentLayout.getHeight(); 
		ViewAnimUtils.setViewTranslationY(contentLayout,-h);
		bringToFront();
		post(new FolderShowRunnable(this));
	}
	/**
	 * Sets up the same fields as show2, then slides the content using its height read before the
	 * animation starts. The 300 ms animation and the posted runnable share one duration.
	 */
	public final void showWithAnimation(){
		if(isOpening||isShown)
			return;
		setVisibility(View.VISIBLE);
        if(group.iGroupId==Integer.MIN_VALUE||group.iMonthPkgId>0)
        	nameEdit.setEnabled(false);
        else
        	nameEdit.setEnabled(true);
        if (group.iMonthPkgId>0) {
			((View)monthPkgText).setVisibility(View.VISIBLE);
			if(group.iMonthPkgRemainDays>0)
				monthPkgText.setText("添加包月包中其他书籍");
			else
				monthPkgText.setText("订购此包月包");
		} else {
			((View)monthPkgText).setVisibility(View.GONE);
		}
		grid.setTopOffset(-(nameEdit.getHeight()+AppUtils.dpToPx(12.5f)));
		isShown = true;
		applyTopPadding();
		if(stateListener != null)
			stateListener.onComplete();
		setVisibility(View.VISIBLE);
		contentLayout.bringToFront();
		invalidate();
		grid.updateScreenOrigin();
		contentLayout.clearAnimation();
		final int h = contentLayout.getHeight(); 
		FolderOpenAnim openAnim = new FolderOpenAnim(this, h);
		CallbackAnimation animation = new CallbackAnimation(openAnim);
		animation.setInterpolator(new DecelerateInterpolator((float) 1.0));
		animation.setDuration(300);
		animation.setAnimationListener(new FolderOpenAnimListener(this));
        postDelayed(new FolderOpenEndRunnable(this), 300);
		startAnimation(animation);
    }
	/**
	 * Has the same guard as dismiss but posts the work to run on the next message-loop pass.
	 */
	public final void dismissLater(){
		if(isClosing||!isShown)
			return;
        post(new FolderOpenRunnable(this));
	}

	/**
	 * Closes at once with no animation and no listener callbacks, and clears isClosing so that a
	 * later dismiss can run.
	 */
	public final void reset() {
		this.contentLayout.clearAnimation(); 
		setVisibility(View.GONE);
		saveGroupName(true);
		PopupWindow.OnDismissListener dl = dismissListener;
		SelectionBar.hide();
		exitSelectMode();
		isShown = false;
		multiSelect = false;
		isClosing = false;
	}
    /**
     * Runs from onFinishInflate before setNameEdit, hence the null check on nameEdit. The border
     * is created once with a 20 dp corner radius, and its stroke is reapplied on each call with
     * the theme color at alpha 30.
     */
    public final void applyTheme(){
    	contentLayout.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bg));
    	ListViewInvalidator.invalidateListViews(grid);
    	if(borderDrawable==null){
    		borderDrawable = new GradientDrawable();
    		borderDrawable.setShape(GradientDrawable.RECTANGLE);
        	borderDrawable.setCornerRadius(AppUtils.dpToPx(40)/2);
        	borderDrawable.setColor(Color.TRANSPARENT);
    	}
    	borderDrawable.setStroke(AppUtils.dpToPx(0.5f), AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 30));
    	monthPkgText.setBackgroundDrawable(borderDrawable);
    	monthPkgText.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
    	if(nameEdit!=null)
    		nameEdit.setTextColor(SkinManager.getInstance().colors[0].iValue);
    }
}
