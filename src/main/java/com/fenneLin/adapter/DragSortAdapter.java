/*
 * Base adapter over a raw List that keeps hover, selection and drag state for a reorderable list.
 * addItem and moveItem change the list, refresh the view with notifyDataSetChanged and then tell
 * the DataChangeListener, while notifyDragEnd only forwards the end of a drag. isHighlighted
 * combines hoverPosition, allowDrag, reorderEnabled and selectedPosition into one answer per row.
 * getView returns null here, so row views come from subclasses.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class DragSortAdapter extends BaseAdapter{
	
	protected boolean allowDrag=false;
	protected int hoverPosition=-1;
	protected boolean reorderEnabled=true;
	public int selectedPosition=-1;
	
	protected DataChangeListener listener;
	protected DragSortHandler dragHandler;
	protected Context context;

	public List items;
	
	public DragSortAdapter(Context context,List items){
	    this.context=context;
	    this.items=items;
	}
	
	public final void setListener(DataChangeListener listener) {
		this.listener = listener;
	}
	
	public final void addItem(Object item){
		items.add(item);
		notifyDataSetChanged();
		if(listener!=null)
			listener.onDataChanged();
	}

	public int getCount() {
		// A null list counts as empty instead of throwing.
		return items==null?0:items.size();
	}

	public Object getItem(int position) {
	    // A null or empty list yields null rather than an index error.
	    if(items==null||items.size()==0)
	        return null;
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public int getHeaderCount() {
		return 0;
	}
	
	/**
	 * Removes by index, so selectedPosition must name an existing row; the selection is then
	 * cleared.
	 */
	public final void removeSelected() {
	    items.remove(selectedPosition);
	    selectedPosition=-1;
	    this.notifyDataSetChanged();
	}
	
	public final void setSelectedPosition(int selectedPosition) {
	    this.selectedPosition = selectedPosition;
	    this.notifyDataSetChanged();
    }
	
	public final void setReorderEnabled(boolean reorderEnabled) {
		this.reorderEnabled = reorderEnabled;
	}

	public final void setHoverPosition(int hoverPosition) {
		this.hoverPosition = hoverPosition;
	}

	public final void setAllowDrag(boolean allowDrag) {
		this.allowDrag = allowDrag;
	}

	//悬停项（非拖动时）、禁止排序时的末项以及选中项需要高亮
	public final boolean isHighlighted(int position) {
	    // && binds tighter than ||, so the hover test applies only while allowDrag is false; e.g.
	    // with 5 items and reorderEnabled false, position 4 is highlighted whatever the hover.
	    return position==hoverPosition&&!allowDrag||(!reorderEnabled&&position==items.size()-1)||selectedPosition==position;
	}
	
	public void onItemHighlight(ViewGroup group,int position, boolean selected) {
	}

	public void onHoverChanged(int oldPosition, int newPosition) {
		if(dragHandler!=null){
			DragSortHandler handler=dragHandler;
		}
	}
	
	public final void notifyDragEnd() {
		if(listener!=null)
			listener.onDragEnd();
	}

	public boolean isSelectable(int position) {
		return false;
	}

	public boolean isMovable(int position) {
		return true;
	}

    public boolean isDraggable(int position) {
        return true;
    }
	
	/**
	 * Both indices must lie inside the list or nothing happens. The item is inserted before the
	 * old copy is removed, so offsets differ by direction: start 1, end 3 on [A,B,C,D,E] adds B at
	 * 4 giving [A,B,C,D,B,E], then removes index 1 giving [A,C,D,B,E]; start 3, end 1 adds D at 1
	 * giving [A,D,B,C,D,E], then removes index 4 giving [A,D,B,C,E].
	 */
	public void moveItem(int start, int end) {
		if(start>=0&&end>=0&&start<items.size()&&end<items.size()){
    		// hoverPosition follows the destination even when start equals end and nothing moves.
    		hoverPosition=end;
    		if (start!=end) {
    			Object obj=getItem(start);
    			if(obj!=null){
        			if(start<end){
        		        items.add(end+1, obj);
        		        items.remove(start);
        		    }else{
        		        items.add(end, obj);
        		        items.remove(start+1);
        		    }
        			this.notifyDataSetChanged();
        			if(listener!=null)
        				listener.onDataChanged();
    			}
			}
    	}
	}
	
	public int getItemCount(){
		return getCount();
	}
	
}
