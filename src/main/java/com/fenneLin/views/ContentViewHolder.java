/*
 * Keeps a grid cell's label view together with its ContentGridAdapter.
 */
package com.fenneLin.views;

final class ContentViewHolder
{
    AutoNightTextView label;
    final ContentGridAdapter adapter;

    ContentViewHolder(ContentGridAdapter gridadapter)
    {
        adapter = gridadapter;
    }
}
