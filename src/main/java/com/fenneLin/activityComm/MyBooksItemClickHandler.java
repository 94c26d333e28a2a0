/*
 * Routes clicks from the views inside one book-list row to static methods on the activity. Each
 * branch compares the clicked view with a field of the owning holder and acts only when that view
 * has a tag. Map tags from the open button or the section header open the import dialog, or toggle
 * the whole section when the activity is in select mode. Integer tags on the row's text and folder
 * views carry the row position, which is passed with a fixed action code to handleItemAction.
 */
package com.fenneLin.activityComm;

import android.view.View;

import java.util.Map;

final class MyBooksItemClickHandler implements View.OnClickListener {
    public final void onClick(View view) {
        if(view == holder.openButton && view.getTag() != null) {
            Map  tag = (Map) view.getTag();
            // The tag is the section's first item map, into which bindData wrote start_index and
            // end_index.
            MyBooksActivity.showImportDialog(holder.parent.activity, tag);
        }
        else if(view == holder.topButton && view.getTag() !=null) {
            if(!(view.getTag() instanceof Map))
                return;
        }
        else if(view == holder.headerView && view.getTag() != null) {
            Map  tag = (Map) view.getTag();
            int iStartIndex = ((Integer)tag.get("start_index")).intValue();
            if(holder.parent.activity.selectMode){
                MyBooksActivity.toggleSectionSelection(holder.parent.activity, tag);
            }else{
                MyBooksActivity.showImportDialog(holder.parent.activity, tag);
            }
        }
        else if(view == holder.headerText && view.getTag()!=null){
            // bindData sets this tag to the row position as an Integer, and the unboxing here
            // relies on that.
            int itemIndex = (Integer)view.getTag();
            MyBooksActivity.handleItemAction(holder.parent.activity, itemIndex, 0);
        }
        else if(view == holder.sizeText && view.getTag()!=null){
            int itemIndex = (Integer)view.getTag();
            MyBooksActivity.handleItemAction(holder.parent.activity, itemIndex, 5);
        }
        else if(view == holder.countText && view.getTag()!=null){
            int itemIndex = (Integer)view.getTag();
            MyBooksActivity.handleItemAction(holder.parent.activity, itemIndex, 3);
        }
        else if(view == holder.importText && view.getTag()!=null){
            int itemIndex = (Integer)view.getTag();
            MyBooksActivity.handleItemAction(holder.parent.activity, itemIndex, 6);
        }
        else if(view == holder.folderView && view.getTag()!=null){
            int itemIndex = (Integer)view.getTag();
            MyBooksActivity.handleItemAction(holder.parent.activity, itemIndex, 6);
        }
    }

    MyBooksItemClickHandler(MyBooksItemViewHolder holder) {
        this.holder = holder;
    }

    final MyBooksItemViewHolder holder;
}
