/*
 * Fills a list in one of two modes, chosen on every call by `host.dirty`. In the dirty mode, rows
 * come from `host.sectionItems`, each with its own view type and enabled flag. Their views come
 * from `TypedItemHolder` classes registered per type in `holderTypes`, built by reflection and
 * rebuilt when a recycled view's holder class differs. In the plain mode, rows come from
 * `host.items` with one layout and holders from `host.createHolder`. Those holders are set up
 * again whenever the host's `selectedIndex` changes.
 */
package com.fenneLin.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ItemListAdapter extends BaseAdapter
{

    public ItemHolderBase host=null;
    /**
     * Passed to `ItemHolderBase.setSharedValue` just before each plain-mode bind.
     */
    public int currentIndex=-1;
    private LayoutInflater inflater;
    private int layoutRes;
    /**
     * Maps each view type to a holder class built through its no-argument constructor.
     */
    private SparseArray<Class<? extends TypedItemHolder>> holderTypes;
    public ItemListAdapter(ItemHolderBase holder,int layout)
    {
        layoutRes=layout;
        host=holder;
        if(this.host!=null)
        {
            inflater=LayoutInflater.from(this.host.context);
        }
    }
    /**
     * Any failure, such as an unregistered type or a class without an accessible no-argument
     * constructor, is printed and gives null.
     */
    private TypedItemHolder newViewHolder(int type)
    {
        TypedItemHolder holder=null;
        try
        {
            holder=holderTypes.get(type).newInstance();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return holder;
    }
    /**
     * The inflater is created only once, from the first non-null host's context; later hosts reuse
     * it.
     */
    public final void setHost(ItemHolderBase holder)
    {
        host=holder;
        if(inflater==null)
        {
            inflater=LayoutInflater.from(this.host.context);
        }
    }
    @Override
    public int getCount()
    {
        // A missing list counts as empty in either mode.
        if(host.dirty)
        {  
            if(host.sectionItems!=null)
                return host.sectionItems.size();
            else
                return 0;
        }else
        {
            if(host.items!=null)
                return host.items.size();
            else
                return 0;
        }
    }

    @Override
    public Object getItem(int position)
    {
        if(host.dirty)
            return host.sectionItems.get(position);
        else
            return host.items.get(position);
    }


    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Plain mode has a single view type, 0.
        return host.dirty?host.sectionItems.get(position).viewType:0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if(host.dirty)
        {
            int itemType=getItemViewType(position);
            getItem(position);
            // If no holder can be built, a null `convertView` stays null and is returned as is.
            if(convertView==null)
            {
                final TypedItemHolder holder=newViewHolder(itemType);
                if(holder!=null){
                    convertView=holder.createView(inflater,parent);
                    convertView.setTag(holder);
                }
            }else
            {
                final TypedItemHolder holder=(TypedItemHolder)convertView.getTag();
                if(!holder.getClass().equals(holderTypes.get(itemType))){
                    final TypedItemHolder holder2=newViewHolder(itemType);
                    if(holder2!=null)
                    {
                        convertView=holder2.createView(inflater,parent);
                        convertView.setTag(holder2);
                    }
                }
            }
        }else
        {
            ItemHolderBase holder;
            if(convertView==null){
                convertView=inflater.inflate(layoutRes,parent,false);
                holder=host.createHolder(convertView);
                convertView.setTag(holder);
                // The first inflated view moves the host's `selectedIndex` from -1 to 0.
                if(host.selectedIndex==-1)
                    ++host.selectedIndex;
                holder.onViewCreated(convertView);
            }else{
                holder=(ItemHolderBase) convertView.getTag();
                // A holder created under an older `selectedIndex` is set up again and records the
                // current value.
                if(holder.selectedIndex!=host.selectedIndex)
                {
                    holder.selectedIndex=host.selectedIndex;
                    holder.onViewCreated(convertView);
                }
            }
            Object item=getItem(position);
            ItemHolderBase.setSharedValue(currentIndex);
            holder.bindData(position, item);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount()
    {
        // Android requires each view type to lie in 0..count-1, so `sectionItems` view types must
        // stay below `holderTypes.size()`.
        return holderTypes==null?1:holderTypes.size();
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Plain-mode rows are always enabled.
        return host.dirty?host.sectionItems.get(position).isEnabled():true;
    }

}
