/*
 * List adapter for the book list that answers section queries through an indexer whose type
 * follows the activity's arrangeByInitial flag: an AlphabetIndexer when the flag is false, a
 * ListSectionIndexer when it is true. Each public constructor picks the row layout and builds a
 * MyBooksItemViewHolder host, which installs the indexer, before registering that host. The
 * adapter also drives the pinned header: getPinnedHeaderState reports where a position sits within
 * its section, and bindSectionView fills the header with the section title or folder path.
 * notifyDataSetChanged refreshes the indexer before the base class redraws.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.IndexedListAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.misc.AlphabetIndexer;
import com.fenneLin.misc.ListSectionIndexer;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.PinnedHeaderAdapter;

import java.util.List;
import java.util.Map;

final class MyBooksSectionAdapter extends IndexedListAdapter implements SectionIndexer, PinnedHeaderAdapter {

    public MyBooksSectionAdapter(MyBooksActivity activity, Context context, List dataMap,
            List<String> sectionsList) {
        // The host's constructor sets indexer, and setHost follows so that the base adapter
        // receives a fully prepared host.
        this(activity, R.layout.booklist_item_by_name);
        host = new MyBooksItemViewHolder(this, context, dataMap,sectionsList);
        setHost(host);
    }
    
    public MyBooksSectionAdapter(MyBooksActivity activity, Context context, List dataMap,
            Map extraMap) {
        this(activity, R.layout.booklist_item_by_initial);
        // The host's constructor creates the ListSectionIndexer through loadSections, so
        // setSectionIndex must come after it.
        extras = extraMap;
        host = new MyBooksItemViewHolder(this, context, dataMap,extras);
        setSectionIndex((ListSectionIndexer)indexer);
        setHost(host);
    }
    
    /**
     * Returns 0 when there is no indexer, no rows or a negative argument; 2 when the argument is
     * the last row before the next section starts; otherwise 1. For example, if section 1 starts
     * at 4 and section 2 at 9, position 8 gives 2 and position 5 gives 1. A next-section lookup of
     * -1 also yields 1.
     */
    @Override
    public int getPinnedHeaderState(int viewType){
        if(indexer == null)
            return 0;
        if(getCount() == 0)
            return 0;
        if (viewType < 0) {
            return 0;
        }
        int section = getSectionForPosition(viewType) + 1;
        int nextSectionPosition = getPositionForSection(section);
        if(nextSectionPosition!=-1 && viewType == nextSectionPosition - 1){
            return 2;
        }
        else{
            return 1;
        }
    }
    
    /**
     * After this, section lookups return -1, getSections returns a one-element array, and the
     * host's item list is empty.
     */
    public void clearSections() {
        indexer = null;
        host.items.clear();
    }

    @Override
    public void bindSectionView(View headerView, int position) {
        int section = getSectionForPosition(position);
        int sectionPosition = getPositionForSection(section);
        int nextSectionPosition = getPositionForSection(section+1);
        if(activity.arrangeByInitial){
        	headerView.findViewById(R.id.headerDivider).setBackgroundColor(Config.ReaderSec.iNightmode?0x2f4f5156:0x08000000);
            AutoNightTextView title = (AutoNightTextView) headerView.findViewById(R.id.element_name_at);
            ImageView iconImage = (ImageView)headerView.findViewById(R.id.headerIcon);
            Map<String, Object> map = (Map<String, Object>) host.items.get(sectionPosition);
            iconImage.setImageDrawable(SkinManager.getThemeDrawable(map.get("header_type")!=null?(Integer)map.get("header_type"):R.drawable.millet_icon_unknow, new int[]{0}));
            
            boolean isDir = true;
            if(map.containsKey("is_dir")){
                isDir = (Boolean)map.get("is_dir");
            }
            String image = null;
            if(!isDir){
                String name = map.get("name").toString();
                boolean isPic = PictureBrowser.isImageFile(name);
                if(!isPic){
                    isDir = true;
                }else{
                    image = map.get("path").toString()+name;
                }
            }
            if(isDir){
                image = "res_" + map.get("image").toString();
            }
            
            String sPath = (String)map.get("path");
            if(!title.getText().toString().equals(sPath)){
                // Paths shorter than the search base are used unchanged; longer ones lose that
                // many leading characters, and an empty remainder is shown as "/".
                if(sPath.length() < Config.SystemSec.iBeginSearchPath.length()){
                    
                }else{
                    sPath = sPath.substring(Config.SystemSec.iBeginSearchPath.length());
                }
                if(sPath.length()<=0){
                    title.setText("/");
                }else{
                    title.setText("/"+PathUtils.formatPath(sPath));
                }
                title.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
            }
            map.put("start_index", sectionPosition);
            map.put("end_index", nextSectionPosition);
            headerView.setTag(map);
        }else{
            AutoNightTextView title = (AutoNightTextView) headerView.findViewById(R.id.header);
            title.setBackgroundColor(Config.ReaderSec.iNightmode?0x2f4f5156:0x08000000);
            title.setText((String) this.getSections()[section]);
            title.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        }
    }

    @Override
    public int getPositionForSection(int i) {
        if(indexer == null)
            return -1;
        return !activity.arrangeByInitial ? ((AlphabetIndexer)indexer).getPositionForSection(i) : ((ListSectionIndexer)indexer).getPositionForSection(i);
    }

    @Override
    public int getSectionForPosition(int i) {
        if(indexer == null)
            return -1;
        return !activity.arrangeByInitial ? ((AlphabetIndexer)indexer).getSectionForPosition(i) : ((ListSectionIndexer)indexer).getSectionForPosition(i);
    }

    @Override
    public Object[] getSections() {
        if(indexer == null)
            return new String[]{" "};
        return !activity.arrangeByInitial ? ((AlphabetIndexer)indexer).getSections() : ((ListSectionIndexer)indexer).getSections();
    }

    /**
     * Before redrawing, the alphabet indexer clears its cache, or the by-initial host reloads
     * sections and counts from extras, so that section positions match the new data.
     */
    @Override
    public void notifyDataSetChanged() {
        if(indexer != null) {
            if(!activity.arrangeByInitial)
                ((AlphabetIndexer)indexer).clearCache();
            else {
                ((MyBooksItemViewHolder)host).loadSections();
            }
        }
        super.notifyDataSetChanged();
    }
    
    /**
     * Shared by both public constructors: it passes the row layout id to the base adapter and
     * stores the activity, whose flag selects the indexer type.
     */
    private MyBooksSectionAdapter(MyBooksActivity activity, int layoutId) {
        super(layoutId);
        this.activity = activity;
    }
    
    /**
     * Assigned by the host rather than by this class; null until a host constructor runs, and
     * again after clearSections.
     */
    SectionIndexer indexer;
    Map<String, Object> extras;
    final MyBooksActivity activity;
}
