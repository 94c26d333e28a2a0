/*
 * Adapts a `GroupedData` source to an `ExpandableListView`: `source.items` holds the group rows
 * and `source.groups` one child list per group. Views are inflated from two fixed layouts and get
 * a holder from `source.createGroupView(view, isGroup)`, stored in the view's tag. Group views
 * cast that holder to `GroupedData` and child views cast it to `DataFactory`, so `createGroupView`
 * must return the matching type. Both kinds are filled by `bindGroup`; a group row passes child
 * position -1. Ids are the plain positions.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.free.xsw.reader.R;

import java.util.List;

public final class GroupedListAdapter extends BaseExpandableListAdapter
{
    public GroupedData source=null;
    private LayoutInflater inflater;
    private int selectedGroup=-1,selectedChild=-1;
    private int groupLayout=R.layout.item_view_group,childLayout=R.layout.item_view_single;
    /**
     * `source` and its context must be non-null, since the inflater is built from it here.
     */
    public GroupedListAdapter(GroupedData source)
    {
        this.source=source;
        this.inflater=LayoutInflater.from(this.source.context);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // No bounds check here, unlike `getChildrenCount`.
        return this.source.groups.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent)
    {
        DataFactory holder;
        if(convertView==null)
        {
            convertView=inflater.inflate(childLayout, parent,false);
            holder=source.createGroupView(convertView, false);
            convertView.setTag(holder);
        }else
        {
            holder=(DataFactory) convertView.getTag();
        }
        Object item=getChild(groupPosition, childPosition);
        holder.bindGroup(item, false, isLastChild, groupPosition, childPosition);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // A group index past the child lists, or a null child list, counts as no children.
        if(groupPosition>=this.source.groups.size()) return 0;
        List<?> item=this.source.groups.get(groupPosition);
        if(item==null) return 0;
        return item.size();
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return this.source.items.get(groupPosition);
    }

    @Override
    public int getGroupCount()
    {
        return this.source.items.size();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent)
    {
        GroupedData holder;
        if(convertView==null)
        {
            convertView=inflater.inflate(groupLayout,parent,false);
            holder=source.createGroupView(convertView, true);
            convertView.setTag(holder);
        }else
        {
            holder=(GroupedData) convertView.getTag();
        }
        Object item=getGroup(groupPosition);
        holder.bindGroup(item,true,false,groupPosition,-1);
        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }

}
