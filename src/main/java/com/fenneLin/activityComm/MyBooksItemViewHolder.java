/*
 * Creates and binds the views of one row in the sectioned book list, and also serves as the
 * section adapter's item host. The host instance is built through a public constructor: it keeps
 * the data list and installs the adapter's section indexer, an AlphabetIndexer for the by-name
 * constructor or a ListSectionIndexer for the by-initial one. createHolder then builds a per-row
 * instance for a given row view, and bindData fills that instance from one item map. bindData also
 * decides whether the row shows its section header, tags the clickable views with positions or
 * item maps for the shared click handler, and runs the collapse animation when an item's opened
 * flag disagrees with its view's visibility.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.anim.CollapseAnimation;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.misc.AlphabetIndexer;
import com.fenneLin.misc.ListSectionIndexer;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.PathUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightTextView;

import java.util.List;
import java.util.Map;

final class MyBooksItemViewHolder extends ItemHolderBase {
    /**
     * Section data from the by-initial constructor; loadSections reads its "sections" and "counts"
     * arrays.
     */
    Map<String, Object> extras;
    /**
     * List handed to the AlphabetIndexer together with the "#" plus A–Z alphabet string.
     */
    public List<String> sectionList;
    final MyBooksSectionAdapter parent;

    TextView headerText;
    TextView sizeText;
    TextView countText;
    TextView importText;
    View dividerView;
    View itemView;
    View folderView;
    View headerView;
    View arrowView;
    View headerArrowView;
    TextView topButton;
    TextView openButton;
    View importButtonView;
    private ImageView iconView;
    private ImageView checkView;
    private AutoNightTextView titleView;
    private AutoNightTextView statusView;
    /**
     * Start position of the next section, as computed by the most recent bindData call.
     */
    int endIndex;
    /**
     * Same list that is passed to the base class; only the public constructors set it.
     */
    List<Map<String, Object>> items2 = null;
    /**
     * Last state reported by the collapse animation's visibility listener; animateExpand does
     * nothing while it equals 1.
     */
    int animState;
    boolean showing;
    
    /**
     * Per-row instance used by createHolder. It passes null context and data to the base class, so
     * bindData reads items through parent.host rather than through this instance.
     */
    private MyBooksItemViewHolder(MyBooksSectionAdapter parent) {
        super(null,null);
        this.endIndex = 0;
        this.showing = false;
        this.itemClickListener = new MyBooksItemClickHandler(this);
        this.parent = parent;
    }

    /**
     * By-name host constructor. It replaces the adapter's indexer with a new AlphabetIndexer, and
     * until that happens the adapter's section lookups return -1.
     */
    public MyBooksItemViewHolder(MyBooksSectionAdapter parent, Context context, List<Map<String,Object>> dataMap,
            List<String> sectionsList) {
    	super(context,dataMap);
    	this.endIndex = 0;
        this.showing = false;
        this.itemClickListener = new MyBooksItemClickHandler(this);
    	this.parent = parent;
        this.items2 = dataMap;
        this.sectionList = sectionsList;
        parent.indexer = new AlphabetIndexer(sectionList, "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }
    
    /**
     * By-initial host constructor. parent and extras must both be assigned before loadSections
     * runs, because loadSections reads extras and writes parent.indexer.
     */
    public MyBooksItemViewHolder(MyBooksSectionAdapter parent, Context context, List<Map<String,Object>> dataMap,
            Map extraMap) {
        super(context,dataMap);
        this.endIndex = 0;
        this.showing = false;
        this.itemClickListener = new MyBooksItemClickHandler(this);
        this.parent = parent;
        this.items2 = dataMap;
        extras = extraMap;
        loadSections();
    }
    
    /**
     * Starts a CollapseAnimation with argument 200 on the view unless animState is 1. The progress
     * listener keeps animState current, and the end listener clears the animation from the view
     * once it finishes.
     */
    private void animateExpand(View view) {
        if(animState == 1) {
            return;
        } else {
            CollapseAnimation anim = new CollapseAnimation(view, 200);
            anim.setVisibilityListener(new MyBooksExpandProgressListener(this));
            anim.setAnimationListener(new MyBooksExpandEndListener(this, view));
            view.startAnimation(anim);
            return;
        }
    }

    /**
     * Builds a per-row holder by looking up every child view in convertView and applying skin
     * colors and theme drawables. The header layout, item layout, the four action texts, the title
     * and the divider are dereferenced without a null check, so the row layout must contain them.
     * The top and open buttons are colored only when both exist.
     */
    @Override
    public ItemHolderBase createHolder(View convertView) {
        MyBooksItemViewHolder holder = new MyBooksItemViewHolder(parent);
        if(!parent.activity.arrangeByInitial){
            holder.headerView = convertView.findViewById(R.id.header_layout);
            holder.headerView.findViewById(R.id.header);
        }else{
            holder.headerView = convertView.findViewById(R.id.header_layout);
        }
    
        View headerDiver = holder.headerView.findViewById(R.id.headerDivider);
        // In night mode the arrow layout uses skin color 3 with its alpha adjusted by 16;
        // otherwise it uses a fixed ARGB color.
        convertView.findViewById(R.id.header_arrow_layout).setBackgroundColor(Config.ReaderSec.iNightmode?AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 16):0x39c9c9c9);
        // The header divider may be absent from the layout, so it is colored only when it is
        // found.
        if(headerDiver != null){
            headerDiver.setBackgroundColor(Config.ReaderSec.iNightmode?0x2f4f5156:0x08000000);
        }
        holder.itemView = convertView.findViewById(R.id.item_layout);
        holder.iconView = (ImageView) holder.itemView.findViewById(R.id.icon_image);
        holder.checkView = (ImageView) holder.itemView.findViewById(R.id.check_image);
        holder.titleView = (AutoNightTextView) holder.itemView.findViewById(R.id.title_text);
        holder.statusView = (AutoNightTextView) holder.itemView.findViewById(R.id.status_text);
        holder.topButton =(TextView)convertView.findViewById(R.id.fast_btn);
        holder.openButton =(TextView)convertView.findViewById(R.id.openall_btn);
        holder.folderView = convertView.findViewById(R.id.folder_layout);
        holder.headerArrowView = convertView.findViewById(R.id.header_arrow_btn);
        holder.arrowView = convertView.findViewById(R.id.header_arrow_layout);
        holder.importButtonView= convertView.findViewById(R.id.openall_layout);
        holder.headerText = (TextView)convertView.findViewById(R.id.delete_tv);
        holder.sizeText = (TextView)convertView.findViewById(R.id.sizeText);
        holder.countText= (TextView)convertView.findViewById(R.id.countText);
        holder.importText= (TextView)convertView.findViewById(R.id.importText);
        if(holder.topButton!=null&&holder.openButton!=null){
        	holder.topButton.setTextColor(SkinManager.getInstance().colors[4].iValue);
        	holder.openButton.setTextColor(SkinManager.getInstance().colors[4].iValue);
        }
        holder.headerText.setTextColor(SkinManager.getInstance().colors[4].iValue);
        holder.sizeText.setTextColor(SkinManager.getInstance().colors[4].iValue);
        holder.countText.setTextColor(SkinManager.getInstance().colors[4].iValue);
        holder.importText.setTextColor(SkinManager.getInstance().colors[4].iValue);
        holder.titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        holder.dividerView = convertView.findViewById(R.id.divider);
        holder.dividerView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.divider_line,new int[0]));
        holder.itemView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.paint_item_selector, new int[]{0}));
        // Skin color 3 with its alpha adjusted by 0x1e (30) becomes the border color of the folder
        // view's drawable.
        int highlightColor = AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 0x1e);
        holder.folderView.setBackgroundDrawable(MyBooksActivity.createBorderDrawable(highlightColor));
        return holder;
    }
    
    /**
     * Reads the parallel "sections" and "counts" arrays from extras; if either is missing, both
     * are replaced by empty arrays. It creates the ListSectionIndexer on first use and afterwards
     * updates it in place, which assumes any existing indexer is a ListSectionIndexer.
     */
    public void loadSections() {
        String sSections[] = (String[])extras.get("sections");
        int iCounts[] = (int[])extras.get("counts");
        if(sSections==null || iCounts==null){
            sSections = new String[]{};
            iCounts = new int[]{};
        }
        if(parent.indexer == null) {
            parent.indexer = new ListSectionIndexer(sSections, iCounts);
        } else {
            ((ListSectionIndexer)parent.indexer).setSections(sSections, iCounts);
        }
    }

    @Override
    public void bindData(int sectionPosition,Object oItem) {
    	Map<String,Object> item = (Map<String,Object>)oItem;
        // Items without an is_dir key count as directories.
        boolean isDir = true;
        if(item.containsKey("is_dir")){
            isDir = (Boolean)item.get("is_dir");
        }
        // isFolder keeps the original flag. isDir is later widened so that non-image files are
        // also shown with a resource icon, the same way folders are.
        boolean isFolder = isDir;
        boolean isPic = true;
        String name = null;
        String info = "";
        String image = null;
        // folder rows in the by-initial layout are hidden, so nothing is resolved for them
        if(parent.activity.arrangeByInitial == false || !isFolder){
            if(isDir){
                info = "("+item.get("son_count").toString()+")";
            }else{
                name = item.get("name").toString();
                // Image files use their own full path (path followed by name) as the icon key, so
                // the thumbnail comes from the file itself.
                isPic = PictureBrowser.isImageFile(name);
                if(!isPic){
                    isDir = true;
                }else{
                    image = item.get("path").toString()+name;
                }
                String time = item.get("update_time").toString();
            }
            if(isDir){
                // Resource icons are keyed as "res_" plus the item's image value; for example,
                // image "folder" gives "res_folder".
                image = "res_" + item.get("image").toString();
            }
        }
        
        // In the by-name layout every row shows its icon, check mark and name. The image key is
        // stored under tag_first before loadLocalImage is called on the icon view.
        if(parent.activity.arrangeByInitial == false){
            this.iconView.setTag(R.id.tag_first, image);
            ImageCache.getInstance().loadLocalImage(this.iconView);
            
            this.checkView.setImageResource((Integer)item.get("check_type"));
            this.titleView.setText(item.get("name").toString());
        }else{
            // In the by-initial layout a folder row sets its item and arrow views to GONE, so only
            // its header area can show.
            if(isFolder==true){
                this.itemView.setVisibility(View.GONE);
                this.arrowView.setVisibility(View.GONE);
            }else{
                this.itemView.setVisibility(View.VISIBLE);
                this.iconView.setTag(R.id.tag_first, image);
                ImageCache.getInstance().loadLocalImage(this.iconView);
                
                this.checkView.setImageResource((Integer)item.get("check_type"));
                this.titleView.setText(item.get("name").toString());
            }
        }
        
        // When the imported value is 1, the status label is dimmed and set to 12sp, and the import
        // text and button are hidden. Any other value gives a 14sp label in skin color 10 with
        // both shown. Items without the key leave the status views unchanged.
        if(item.get("imported")!=null){
            if(((Integer)item.get("imported"))==1){
                this.statusView.setText("已导入");
                this.statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                this.statusView.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50), AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50));
                this.importText.setVisibility(View.GONE);
                this.importButtonView.setVisibility(View.GONE);
            }else{
                this.statusView.setText("导入");
                this.statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                this.statusView.setColors(SkinManager.getInstance().colors[10].iValue, SkinManager.getInstance().nightColors[10].iValue);
                this.importText.setVisibility(View.VISIBLE);
                this.importButtonView.setVisibility(View.VISIBLE);
            }
        }
        // The arrow animates only when the opened flag disagrees with the arrow view's current
        // visibility, so rebinding an item whose state already matches starts nothing.
        if(item.get("opened")!=null){
            if(((Integer)item.get("opened"))==1){
                if(this.arrowView.getVisibility()!=View.VISIBLE){
                    animateExpand(this.arrowView);
                }
            }
            else{
                if(this.arrowView.getVisibility()==View.VISIBLE){
                    animateExpand(this.arrowView);
                }
            }
        }
        // Each action view carries the row position as its tag; MyBooksItemClickHandler unboxes it
        // as an Integer and uses the view identity to pick the action code.
        this.headerText.setTag(sectionPosition);
        this.sizeText.setTag(sectionPosition);
        this.countText.setTag(sectionPosition);
        this.importText.setTag(sectionPosition);
        headerText.setOnClickListener(itemClickListener);
        sizeText.setOnClickListener(itemClickListener);
        countText.setOnClickListener(itemClickListener);
        importText.setOnClickListener(itemClickListener);
        this.folderView.setOnClickListener(itemClickListener);
        this.folderView.setTag(sectionPosition);
        
        // Section bounds come from the adapter's indexer. For example, with sections starting at
        // positions 0, 4 and 9, row 5 gives section 1, startIndex 4 and endIndex 9.
        int section = this.parent.getSectionForPosition(sectionPosition);
        int startIndex = this.parent.getPositionForSection(section);
        endIndex = this.parent.getPositionForSection(section+1);
        // Only the first row of a section shows a header; every other row hides it and shows the
        // divider instead.
        if(this.parent.getPositionForSection(section) == sectionPosition){
            if(!parent.activity.arrangeByInitial){
                // In the by-name layout the header text is this section's label from the
                // AlphabetIndexer.
                String title = (String) ((AlphabetIndexer)this.parent.indexer).getSections()[section];
                AutoNightTextView head = (AutoNightTextView) headerView.findViewById(R.id.header);
                head.setText(title);
                head.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
                headerView.setVisibility(View.VISIBLE);
            }else{
                String sectionStr = (String) ((ListSectionIndexer)this.parent.indexer).getSections()[section];
                // A section whose name has no characters gets no header.
                if(!sectionStr.isEmpty() && !sectionStr.equals("")){
                    AutoNightTextView title = (AutoNightTextView) headerView.findViewById(R.id.element_name_at);
                    ImageView iconImage = (ImageView)headerView.findViewById(R.id.headerIcon);
                    // The header describes the section's first item, read from the host's item
                    // list at this position.
                    Map<String, Object> map = (Map<String, Object>) this.parent.host.items.get(sectionPosition);
                    boolean isDir1 = true;
                    if(map.containsKey("is_dir")){
                        isDir1 = (Boolean)map.get("is_dir");
                    }
                    String image1 = null;
                    if(!isDir1){
                        String name1 = map.get("name").toString();
                        boolean isPic1 = PictureBrowser.isImageFile(name1);
                        if(!isPic1){
                            isDir1 = true;
                        }else{
                            image1 = map.get("path").toString()+name1;
                        }
                    }
                    if(isDir1){
                        image1 = "res_" + map.get("image").toString();
                    }
                    iconImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.millet_icon_unknow,new int[0]));
                    // The header icon is the item's header_type drawable when present, otherwise
                    // the unknown-file icon.
                    iconImage.setImageDrawable(SkinManager.getThemeDrawable(map.get("header_type")!=null?(Integer)map.get("header_type"):R.drawable.millet_icon_unknow, new int[]{0}));
                    String sPath;
                    // The path is shown relative to iBeginSearchPath by dropping as many leading
                    // characters as that base has, and a shorter path is shown whole. For example,
                    // with base "/sdcard/" (8 characters), "/sdcard/books" becomes "/" plus
                    // formatPath("books"), and "/sdcard/" itself becomes "/".
                    if(((String)map.get("path")).length()<Config.SystemSec.iBeginSearchPath.length()){
                        sPath = (String)map.get("path");
                    }else{
                        sPath = ((String)map.get("path")).substring(Config.SystemSec.iBeginSearchPath.length());
                    }
                    if(sPath.length()<=0){
                        title.setText("/");
                    }else{
                        title.setText("/"+PathUtils.formatPath(sPath));
                    }
                    title.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
                    headerView.setVisibility(View.VISIBLE);
                    // The section range is written into the shared item map so that header and
                    // open-button clicks hand it to the activity along with the tag.
                    map.put("start_index", startIndex);
                    map.put("end_index", endIndex);
                    openButton.setTag(map);
                    headerView.setOnClickListener(itemClickListener);
                    topButton.setOnClickListener(itemClickListener);
                    openButton.setOnClickListener(itemClickListener);
                    headerView.setTag(map);
                    // head_opened drives the header arrow in the same way that opened drives the
                    // row arrow: it animates only on a mismatch with the arrow's visibility.
                    if(map.get("head_opened")!=null){
                        if(((Integer)map.get("head_opened"))==1){
                            if(this.headerArrowView.getVisibility()!=View.VISIBLE){
                                animateExpand(this.headerArrowView);
                            }
                        }
                        else{
                            if(this.headerArrowView.getVisibility()==View.VISIBLE){
                                animateExpand(this.headerArrowView);
                            }
                        }
                    }
                }else{
                    headerView.setVisibility(View.GONE);
                    dividerView.setVisibility(View.VISIBLE);
                }
            }
        }else{
            headerView.setVisibility(View.GONE);
            dividerView.setVisibility(View.VISIBLE);
        }
        // The last row of a section hides its divider. A row that is neither first in its section
        // nor the final list item shows it. A section's first row hides it, and any remaining row
        // shows it. Each branch sets both the margin and the visibility, so no value from an
        // earlier binding remains.
        if((this.parent.getPositionForSection(section+1)-1) == sectionPosition){
            ((LinearLayout.LayoutParams)dividerView.getLayoutParams()).bottomMargin = AppUtils.dpToPx(0.0F);
            dividerView.setVisibility(View.INVISIBLE);
        }
        else if(this.parent.host.items.size() -1 > sectionPosition && this.parent.getPositionForSection(section) != sectionPosition){
            ((LinearLayout.LayoutParams)dividerView.getLayoutParams()).bottomMargin = 0;
            dividerView.setVisibility(View.VISIBLE);
        }
        else if(this.parent.getPositionForSection(section) == sectionPosition){
            ((LinearLayout.LayoutParams)dividerView.getLayoutParams()).bottomMargin = 0;
            dividerView.setVisibility(View.INVISIBLE);
        }
        else{
            ((LinearLayout.LayoutParams)dividerView.getLayoutParams()).bottomMargin = AppUtils.dpToPx(0.0F);
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One handler per holder is shared by all of its clickable views; the handler tells them apart
     * by comparing each view against this holder's fields.
     */
    final View.OnClickListener itemClickListener;
    
}
