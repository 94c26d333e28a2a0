/*
 * BookShelfAdapter variant with zero headers, an item count equal to getCount, and every position
 * reported unselectable.
 */
package com.fenneLin.adapter;

public final class SectionListAdapter extends BookShelfAdapter {//不可选不可移动的列表
    
	public SectionListAdapter(ItemHolderBase helper, int[] ids, int[] datas) {
        super(helper, ids, datas);
    }
    
    @Override   
    public  final int getHeaderCount() {
        return 0;
    }
    
    @Override
    public final int getItemCount() {
        return getCount();
    }
    
    @Override
    public final boolean isSelectable(int position) {
        return false;
    }

    @Override
    public final boolean isMovable(int position) {
        return false;
    }
    
    /**
     * A drag may start on any position even though isMovable reports false for each one.
     */
    @Override
    public final boolean isDraggable(int position) {
        return true;
    }
    
}
