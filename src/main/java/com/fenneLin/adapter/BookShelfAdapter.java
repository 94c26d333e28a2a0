/*
 * Backs a drag-and-drop bookshelf grid whose rows are loose books, two kinds of special entries
 * (file type -1 and -2) and groups of books. The row list is the host's own `items` list, so every
 * insert, remove or reorder here is seen by the host. Pinned rows (`iTop` > 0) are collected into
 * `topItems` by `refreshTopItems`, which `notifyDataSetChanged` runs before each rebind. Dragging
 * goes through `moveItem` (renumber positions or pin ranks), `onHoverChanged` (drop a book onto a
 * group or another book) and `onItemHighlight` (hover animations). Each change is written back
 * through `Config`.
 */
package com.fenneLin.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class BookShelfAdapter extends DragSortAdapter
{
    public static final String TAG=BookShelfAdapter.class.getSimpleName();
    /**
     * Supplies the context, the shared row list, new holders and the `selectedIndex` that
     * `getView` compares against each holder.
     */
    public ItemHolderBase host=null;
    /**
     * Pinned rows in list order, rebuilt by `refreshTopItems`; `getTopPositionFor`, `isSelectable`
     * and sort-top `moveItem` read it.
     */
    public List<BookShelfItem> topItems=new ArrayList<BookShelfItem>();
    /**
     * Number of header rows before the first shelf entry, set by `setTopCount`; both
     * `getHeaderCount` and `getTopCount` return it.
     */
    private int topCount=0;
    /**
     * Trailing rows left out of `getLastIndex`, `isSelectable` and `isDraggable`.
     */
    private int footerCount=0;
    private int pinnedCount;
    private LayoutInflater inflater;
    /**
     * Root view ids indexed by view type 0..3; `getView` reuses a recycled view only when its id
     * matches the entry for the row's type.
     */
    private int[] viewIds;
    private boolean sortTopMode;
    private int layoutFile,layoutSpecial,layoutDefault,layoutGroup;
    
    /**
     * `layoutIds` and `viewIds` need at least four entries, in the order file, special, default,
     * group. `host` must be non-null, since its context and item list are read at once.
     */
    public BookShelfAdapter(ItemHolderBase host,int[] layoutIds,int[] viewIds)
    {
        super(host.context,host.items);
        this.layoutFile=layoutIds[0];
        this.layoutSpecial=layoutIds[1];
        this.layoutDefault=layoutIds[2];
        this.layoutGroup=layoutIds[3];
        this.viewIds=viewIds;
        this.host=host;
        this.inflater=LayoutInflater.from(this.host.context);
    }
    /**
     * Type 0 maps to the file layout, 1 to special and 3 to group; type 2 (book) and -1 (out of
     * range) both fall to the default layout.
     */
    final private View inflateView(int type,ViewGroup parent)
    {
        switch(type)
        {
        case 0:
            return inflater.inflate(layoutFile,parent,false);
        case 1:
            return inflater.inflate(layoutSpecial,parent,false);
        case 3:
            return inflater.inflate(layoutGroup,parent,false);
        default:
            return inflater.inflate(layoutDefault,parent,false);
        }
    }
    /**
     * Renumbers `iPosition` over the rows touched by a move that `super.moveItem` has already
     * made, then saves them in one `updateBooksOrder` call. The numbering base comes from a row
     * that still holds its old number. Example: moving down from 2 to 5, where the moved row had
     * position 7, gives base 6, and rows 2..5 become 7, 8, 9, 10. An exception, such as a bad
     * index or a failed cast, is logged and nothing is saved.
     */
    private void updatePositions(int from,int to)
    {
        try
        {
            List<BookShelfItem> items=this.items;
            int step=1+Math.abs(from-to);
            int i;
            if(from>to)
            {
                // Moved up: the row now just below `to` used to sit at `to`, so its old number is
                // where the run starts.
                i=items.get(to+1).iPosition-1;
            }
            else
            {
                // Moved down: the moved row now at `to` still carries its old number from `from`,
                // and the run starts at `from`.
                i=items.get(to).iPosition-1;
                to=from;
            }
            int end=to+step;
            List<BookShelfItem> orderChanges=new ArrayList<BookShelfItem>();
            for(int j=to;j<end;++j)
            {
                if(isMovable(j))
                {
                    BookShelfGroup group=(BookShelfGroup)items.get(j);
                    //a group takes the position of its first book
                    group.iPosition=i+1;
                    // Each book in a group takes its own number, so a group of three uses three
                    // consecutive positions.
                    for(BookShelfItem item:group.iItems)
                    {
                        item.iPosition=++i;
                        orderChanges.add(item);
                    }
                }else
                {
                    BookShelfItem item=items.get(j);
                    item.iPosition=++i;
                    orderChanges.add(item);
                }
            }
            Config.updateBooksOrder(orderChanges);
        }catch(Exception e)
        {
            Log.e(TAG, e.getMessage(),e);
        }
    }
    @Override
    public int getHeaderCount()
    {
        return topCount;
    }
    /**
     * Bounds-checked lookup; out-of-range indexes give null instead of throwing.
     */
    public final BookShelfItem getItemAt(int index)
    {  
        if(index<0 || index>=items.size())return null;
        return (BookShelfItem) items.get(index);
    }
    /**
     * Handles a dragged row held over another row. A dragged group is ignored, so groups are never
     * nested. Dropping on a group puts the book at the front of that group with its id, name and
     * lock flag. Dropping on a loose book replaces that row with a new default group holding both
     * books. After either case the rows between the two indexes are renumbered, using the same
     * scheme as `updatePositions`.
     */
    @Override
    public final void onHoverChanged(int oldHoverPos, int newHoverPos)
    {
        if(isMovable(oldHoverPos))
            return;
        List<BookShelfItem> items=this.items;
        BookShelfItem dragItem=items.get(oldHoverPos);
        if(dragItem==null)
            return;
        BookShelfItem hoverItem=items.get(newHoverPos);
        if(hoverItem==null)
            return;
        if(isMovable(newHoverPos))
        {
            try
            {
                BookShelfGroup group=(BookShelfGroup) hoverItem;
                // When dragging downward, the group's starting position moves up by one.
                if(oldHoverPos<newHoverPos)
                    --group.iPosition;
                dragItem.iGroupId=group.iGroupId;
                dragItem.iGroupName=group.iName;
                dragItem.iLocked=group.iLocked;
                group.iItems.add(0, dragItem);
                Config.UpdateBookShelf(dragItem.iId, group.iGroupId);
                // A pinned group changes the pinned set, so `topItems` is rebuilt and saved again.
                if(group.iTop>0)
                {
                    refreshTopItems();
                    Config.resetTopItems(topItems);
                }
            }catch(Exception e)
            {
                Log.e(TAG, e.getMessage(),e);
            }
        }else
        {
            // The hovered book leaves the row list here; the new group takes its index below.
            items.remove(newHoverPos);
            try
            {
                BookShelfGroup group = Config.addDefaultBookShelf();
                if(group==null)
                    return;
                // The new group takes the hovered book's position, or one less when dragging
                // downward, matching the group branch above.
                if(oldHoverPos<newHoverPos)
                    group.iPosition=hoverItem.iPosition-1;
                else
                    group.iPosition=hoverItem.iPosition;
                group.iItems.add(dragItem);
                group.iItems.add(hoverItem);
                dragItem.iGroupId=group.iGroupId;
                dragItem.iGroupName=group.iName;
                // A fresh group is unlocked, so the dragged book drops its lock flag; the hovered
                // book's flag is left as is.
                dragItem.iLocked=false;
                hoverItem.iGroupId=group.iGroupId;
                hoverItem.iGroupName=group.iName;
                items.add(newHoverPos, group);
                Config.UpdateBookShelf(dragItem.iId, group.iGroupId);
                Config.UpdateBookShelf(hoverItem.iId, group.iGroupId);
            }catch(Exception e)
            {
                Log.e(TAG, e.getMessage(),e);
            }
        }
        try
        {
            List<BookShelfItem> items2=this.items;
            int step=Math.abs(oldHoverPos-newHoverPos);
            int start;
            // Upward drag: renumber from the target index over `step` rows. Downward drag: start
            // at the row after the dragged one and end at the target. Example: old 3, new 6 covers
            // rows 4, 5 and 6.
            if(oldHoverPos>newHoverPos)
            {
                start=items2.get(newHoverPos).iPosition-1;
            }else{
                start=items2.get(oldHoverPos).iPosition-1;
                newHoverPos=oldHoverPos+1;
            }
            int end=newHoverPos+step;
            List<BookShelfItem> orderChanges=new ArrayList<BookShelfItem>();
            for(int j=start,i=newHoverPos;i<end;++i)
            {
                if(isMovable(i))
                {
                    BookShelfGroup group=(BookShelfGroup)items2.get(i);
                    group.iPosition=j+1;
                    for(BookShelfItem item:group.iItems)
                    {
                        item.iPosition=++j;
                        orderChanges.add(item);
                    }
                }else
                {
                    BookShelfItem item=items2.get(i);
                    item.iPosition=++j;
                    orderChanges.add(item);
                }
            }
            Config.updateBooksOrder(orderChanges);
        }catch(Exception e)
        {
            Log.e(TAG, e.getMessage(),e);
        }
    }
    /**
     * Runs hover feedback while a row is dragged over a target. Nothing happens unless the row has
     * both `layout_cover` and `backview`; special entries (types 0 and 1) get no effect. Each
     * animation lasts 150 ms and keeps its end state (fill-after), so a highlight stays until the
     * matching un-highlight plays. The end listeners then restore visibility and clear the
     * animations.
     */
    @Override
    public final void onItemHighlight(ViewGroup itemView, int pos, boolean shown)
    {
        int type=getItemViewType(pos);
        ViewGroup groupView=(ViewGroup)itemView.findViewById(R.id.layout_cover);
        View highlightView=itemView.findViewById(R.id.backview);
        if(highlightView==null||groupView==null) return;
        // Group target: hide the name label and grow the back view 5% about its centre; reversing
        // shrinks it back, then `ExpandEndListener` shows the label again.
        if(type==3)
        {
            View viewfooter=itemView.findViewById(R.id.name_tv);
            if(viewfooter==null)
                return;
            if(shown)
            {
                viewfooter.setVisibility(View.GONE);
                Animation scaleanim=new ScaleAnimation(1f, 1+(0.05f), 1f, 1+(0.05f), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleanim.setFillAfter(true);
                scaleanim.setDuration(150);
                highlightView.startAnimation(scaleanim);
            }else
            {
                Animation scaleanim=new ScaleAnimation( 1+(0.05f),1f,1+(0.05f),1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleanim.setFillAfter(true);
                scaleanim.setDuration(150);
                scaleanim.setAnimationListener(new ExpandEndListener(this, highlightView, viewfooter));
                highlightView.startAnimation(scaleanim);
            }
        }else if(type==2)
        {
            View viewBook=itemView.findViewById(R.id.cover_conner);
            if(viewBook==null)
                return;
            if(shown)
            {
                viewBook.setVisibility(View.GONE);
                Animation scaleanim=new ScaleAnimation(1f, 1+(0.05f), 1f, 1+(0.05f), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleanim.setFillAfter(true);
                scaleanim.setDuration(150);
                Animation scaleanim2=new ScaleAnimation(1f,0.5f,1f,0.5f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
                scaleanim2.setFillAfter(true);
                scaleanim2.setDuration(150);
                ViewGroup.LayoutParams lparam=highlightView.getLayoutParams();
                lparam.width=SkinManager.bookWidth+AppUtils.dpToPx(2);
                lparam.height=SkinManager.bookHeight;
                highlightView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.item_bkg_pressed, new int[]{}));
                highlightView.setVisibility(View.VISIBLE);
                groupView.startAnimation(scaleanim2);
                highlightView.startAnimation(scaleanim);
            }else
            {
                Animation scaleanim=new ScaleAnimation( 1+(0.05f),1f,1+(0.05f),1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleanim.setFillAfter(true);
                scaleanim.setDuration(150);
                scaleanim.setAnimationListener(new CollapseEndListener(this, highlightView, viewBook));
                Animation scaleanim2=new ScaleAnimation(0.5f,1f,0.5f,1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f);
                scaleanim2.setFillAfter(true);
                scaleanim2.setDuration(150);
                scaleanim2.setAnimationListener(new GroupAnimEndListener(this, groupView));
                groupView.startAnimation(scaleanim2);
                highlightView.startAnimation(scaleanim);
            }
        }
    }

    /**
     * Chooses how `moveItem` saves a move: pin ranks (`iTop`) when true, shelf positions
     * (`iPosition`) when false.
     */
    final public void setSortTopMode(boolean b) {
        sortTopMode=b;
    }
    @Override
    public int getItemCount()
    {
        // Returns the last usable index, not the row count: `getCount()-1-footerCount`, clamped at
        // 0. `pinItem` and `getTopPositionFor` use it as their upper bound.
        return getLastIndex();
    }
    /**
     * In sort-top mode, the highest pin rank is read before the move, from the first pinned row or
     * its first book. With no pinned rows, or an empty first group, the method returns before
     * `super.moveItem`, so the move does not happen. After the move, ranks count down from that
     * value along `topItems`. Example: top rank 10 with [book A, group of 2, book B] gives A=10,
     * the group's books 9 and 8, and B=7. Out of sort-top mode, `updatePositions` renumbers
     * instead.
     */
    @Override
    public final void moveItem(int from, int to)
    {
        int saveColumn=-1;
        if(sortTopMode)
        {
            refreshTopItems();
            if(topItems.isEmpty())
                return;
            BookShelfItem bookitem=topItems.get(0);
            if(bookitem instanceof BookShelfGroup)
            {
                BookShelfGroup group=(BookShelfGroup) bookitem;
                if(group.iItems.isEmpty())
                    return;
                saveColumn=group.iItems.get(0).iTop;
            }else
                saveColumn=bookitem.iTop;
        }
        super.moveItem(from, to);

        // Checked only after `super.moveItem`, so invalid or no-op moves still reach the base
        // class but are never saved.
        if(from<0||to<0||from==to)
            return;
        if(sortTopMode)
        {
            if(saveColumn<=0)
                return;
            List<BookShelfItem> columnItems=new ArrayList<BookShelfItem>();
            int size=topItems.size();
            for(int i=0;i< size;++i)
            {
                BookShelfItem item=topItems.get(i);
                if(item instanceof BookShelfGroup)
                {
                    BookShelfGroup group=(BookShelfGroup) item;
                    for(BookShelfItem book:group.iItems)
                    {
                        book.iTop=saveColumn;
                        columnItems.add(book);
                        --saveColumn;
                    }
                }else{
                    item.iTop=saveColumn;
                    columnItems.add(item);
                    --saveColumn;
                }
            }
            Config.updateBooksTop(columnItems);
        }else
        {
            updatePositions(from, to);
        }
    }
    /**
     * True only for group rows; the rest of the adapter uses it as its is-a-group test.
     * Out-of-range positions give false.
     */
    @Override
    public boolean isMovable(int pos)
    {
        BookShelfItem item=getItemAt(pos);
        if(item==null)
            return false;
        return item instanceof BookShelfGroup;
    }
    /**
     * Finds the index an unpinned row moves to. A group goes to the last slot of the pinned block,
     * which becomes the first unpinned slot once the group leaves it. A book goes back to its
     * `iPosition`, clamped to the end of the pinned block below and to `getLastIndex` above.
     * Example: 1 header, 3 pinned rows, book position 2 gives index 3; position 12 with last index
     * 8 gives 8. `topItems` must still include the row, so call this before clearing its pin.
     */
    public final int getTopPositionFor(int pos)
    {
        BookShelfItem item=(BookShelfItem) items.get(pos);
        if(item instanceof BookShelfGroup)
        {
            pos=getHeaderCount()+topItems.size()-1;
        }else{
            if(item.iPosition>getItemCount())
            {
                pos=getLastIndex();
            }else if(item.iPosition < (getHeaderCount()+topItems.size())){
                pos=getHeaderCount()+topItems.size()-1;
            }else{
                pos=item.iPosition;
            }
        }
        return pos<getHeaderCount()?getHeaderCount():pos;
    }
    /**
     * Scans from the first row after the header and stops at the first null entry. Each group or
     * loose book with `iTop` > 0 is appended in list order.
     */
    public final void refreshTopItems()
    {
        if(items==null)
            return;
        topItems.clear();
        pinnedCount=0;
        for(int i=getHeaderCount(),icount=getCount();i<icount;++i)
        {
            BookShelfItem item=(BookShelfItem) items.get(i);
            if(item==null)
                break;
            if(item instanceof BookShelfGroup)
            {
                BookShelfGroup group=(BookShelfGroup) item;
                pinnedCount+=group.iItems.size();
                if(group.iTop>0)
                {
                    topItems.add(group);
                }
            }else
            {
                if(item.iTop>0)
                {
                    topItems.add(item);
                    pinnedCount++;
                }
            }
        }
    }
    final public int getTopItemCount()
    {
        return topItems.size();
    }
    /**
     * Clears a pin in storage and in memory and moves the row to the index from
     * `getTopPositionFor`. That index is taken before `iTop` is reset. The whole list is then
     * renumbered from 1: each book in any group gets a number, and loose books get one only if
     * they are not special and not still pinned. `topItems` is not rebuilt here.
     */
    final public void unpinItem(int pos)
    {
        int topPos=getTopPositionFor(pos);
        BookShelfItem item=(BookShelfItem) items.get(pos);
        if(item instanceof BookShelfGroup)
        {
            BookShelfGroup group=(BookShelfGroup) item;
            Config.UpdateGroupToTop(group, false);
            group.iTop=0;
        }else
        {
            Config.UpdateReadRecord(item.iId, 0);
            item.iTop=0;
        }
        items.remove(pos);
        items.add(topPos, item);
        List<BookShelfItem> orderChanges=new ArrayList<BookShelfItem>();
        for(int i=0,j=0,icount=items.size();i<icount;++i)
        {
            Object obj=items.get(i);
            if(obj instanceof BookShelfGroup)
            {
                for(BookShelfItem tmpitem:((BookShelfGroup) obj).iItems)
                {
                    tmpitem.iPosition=++j;
                    orderChanges.add(tmpitem);
                }
            }else if(obj instanceof BookShelfItem)
            {
                BookShelfItem book=(BookShelfItem) obj;
                //the special entries (-1, -2) and pinned books keep their order
                if(book.iFileTypeRaw!=-1&&book.iFileTypeRaw!=-2&&book.iTop<=0)
                {
                    book.iPosition=++j;
                    orderChanges.add(book);
                }
            }
        }
        Config.updateBooksOrder(orderChanges);
    }
    /**
     * Example: 10 rows and no footer give 9. An empty list gives 0.
     */
    public final int getLastIndex()
    {
        int i=getCount()-1-footerCount;
        return i<0?0:i;
    }
    /**
     * An out-of-range position only refreshes the views. `Config` returns the new top rank. For a
     * book, its current index is first saved as `iPosition`, which `getTopPositionFor` later reads
     * when the book is unpinned. Only a positive rank moves the row to just below the header. The
     * final refresh rebuilds `topItems`.
     */
    final public void pinItem(int pos)
    {
        if(pos<getHeaderCount()||pos>getItemCount())
        {
            notifyDataSetChanged();
            return;
        }
        BookShelfItem item=(BookShelfItem) items.get(pos);
        int topmax=-1;
        if(item instanceof BookShelfGroup)
        {
            topmax=Config.UpdateGroupToTop((BookShelfGroup) item, true);
        }else
        {
            topmax=Config.UpdateReadRecordToTop(item.iId, -1);
            item.iPosition=pos;
            Config.UpdateBookOrder(item.iId, item.iPosition);
        }
        if(topmax>0){
            items.remove(pos);
            item.iTop=topmax;
            items.add(getHeaderCount(), item);
        }
        notifyDataSetChanged();
    }
    public final int getTopCount()
    {
        return topCount;
    }
    /**
     * Monthly-package items and rows whose group id is `Integer.MIN_VALUE` are never selectable,
     * and groups always are. Other rows must lie after the header and pinned block and no further
     * than the last index, so pinned loose books and header rows are excluded.
     */
    @Override
    public boolean isSelectable(int pos)
    {
        BookShelfItem item=getItemAt(pos);
        if(item!=null)
        {
            if(item.iMonthPkgId>0||item.iGroupId==Integer.MIN_VALUE)
                return false;
            if(item instanceof BookShelfGroup)
                return true;
        }
        return pos>=topCount+topItems.size() && pos<=getCount()-1-footerCount;
    }
    @Override
    public boolean isDraggable(int pos)
    {
        // Needs more rows than header plus footer, and a position between the header and
        // `getLastIndex`.
        return getCount()>(topCount+footerCount)&& pos>=getHeaderCount() && pos<=getLastIndex();
    }
    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        //3: group, 0: entry of type -1, 1: entry of type -2, 2: book
        if(isMovable(position))
            return 3;
        BookShelfItem item=getItemAt(position);
        // Out of range gives -1, which is `AdapterView.ITEM_VIEW_TYPE_IGNORE`, so such rows are
        // not recycled; `getView` gives them the default layout.
        if(item==null)
            return -1;
        return item.iFileTypeRaw==-1?0:item.iFileTypeRaw==-2?1:2;
    }
    /**
     * A recycled view is reused only if its root id matches `viewIds` for the row's type;
     * otherwise a new view and holder are made and tagged. The `default` branch also serves type
     * -1 and must keep its `break`, since it sits before `case 3`. Each returned view has any
     * leftover highlight animation cleared. Holders made under an older `selectedIndex` are set up
     * again, and rows that `isHighlighted` reports are laid out but invisible.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int viewType = getItemViewType(position);
        ItemHolderBase holder;
        switch(viewType)
        {
            case 0:
                if(convertView==null||(convertView.getId()!=viewIds[0]))
                {
                    convertView=inflateView(viewType,parent);
                    holder=host.createHolder(convertView);
                    holder.onViewCreated(convertView);
                    holder.selectedIndex=host.selectedIndex;
                    convertView.setTag(holder);
                }else
                {
                    holder=(ItemHolderBase) convertView.getTag();
                }
                break;
            case 1:
                if(convertView==null||(convertView.getId()!=viewIds[1]))
                {
                    convertView=inflateView(viewType,parent);
                    holder=host.createHolder(convertView);
                    holder.onViewCreated(convertView);
                    holder.selectedIndex=host.selectedIndex;
                    convertView.setTag(holder);
                }else
                {
                    holder=(ItemHolderBase) convertView.getTag();
                }
                break;
            default:
                if(convertView==null||(convertView.getId()!=viewIds[2]))
                {
                    convertView=inflateView(viewType,parent);
                    holder=host.createHolder(convertView);
                    holder.onViewCreated(convertView);
                    holder.selectedIndex=host.selectedIndex;
                    convertView.setTag(holder);
                }else
                {
                    holder=(ItemHolderBase) convertView.getTag();
                }
                break;
            case 3:
                if(convertView==null||(convertView.getId()!=viewIds[3]))
                {
                    convertView=inflateView(viewType,parent);
                    holder=host.createHolder(convertView);
                    holder.onViewCreated(convertView);
                    holder.selectedIndex=host.selectedIndex;
                    convertView.setTag(holder);
                }else
                {
                    holder=(ItemHolderBase) convertView.getTag();
                }
                break;
        }
        convertView.clearAnimation();
        if(holder.selectedIndex!=host.selectedIndex)
            holder.onViewCreated(convertView);
        BookShelfItem item=getItemAt(position);
        if(item!=null)
            holder.bindData(position, item);
        convertView.setVisibility(View.VISIBLE);
        if(isHighlighted(position))
            convertView.setVisibility(View.INVISIBLE);
        return convertView;
    }
    @Override
    public int getViewTypeCount()
    {
        // Types 0 to 3; -1 is outside the recycled range.
        return 4;
    }
    public final void setTopCount(int count)
    {
        topCount=count;
    }
    
    @Override
    public void notifyDataSetChanged()
    {
        refreshTopItems();
        super.notifyDataSetChanged();
    }

}
