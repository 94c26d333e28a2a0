/*
 * Abstract DataFactory base that keeps a context, a flat item list and a list of groups for
 * subclasses to bind.
 */
package com.fenneLin.adapter;

import android.content.Context;

import java.util.List;

public abstract class GroupedData implements DataFactory {
    public Context context;
    public List<?> items;
    public List<List<?>> groups;
    
    public GroupedData(Context con,List<?> items,List<List<?>> groups){
        context=con;
        this.items=items;
        this.groups=groups;
    }
}
