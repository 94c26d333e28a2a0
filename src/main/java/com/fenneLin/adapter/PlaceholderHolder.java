/*
 * An `ItemHolderBase` that makes no holders (`createHolder` returns null) and binds nothing; the
 * no-argument constructor passes a null context and a null list.
 */
package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

public final class PlaceholderHolder extends ItemHolderBase
{

    public PlaceholderHolder()
    {
        super(null, null);
    }
    public PlaceholderHolder(Context context,List<?> datas)
    {
        super(context, datas);
    }
    @Override
    public ItemHolderBase createHolder(View convertView)
    {
        return null;
    }

    @Override
    public void bindData(int pos, Object item)
    {
    }

}
