/*
 * Builds and fills the cells of a bookshelf grid: single books, groups that preview up to four
 * member books, import cells and fake cells, picked by the id of each cell's root view. An
 * instance made with the public constructor serves as a prototype. Its createHolder makes a fresh
 * holder for each inflated view, copies the prototype's layout mode and looks up the child views
 * that cell type needs. onViewCreated sizes and skins those views from SkinManager values,
 * bindData fills them from a BookShelfItem or BookShelfGroup, and refreshProgress later rewrites
 * only the progress and state parts. Covers go through ImageCache using view tags for path, cache
 * directory and target size, and fall back to a placeholder drawable from SkinManager.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.config.Config;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.image.ImageCache;
import com.fenneLin.download.TaskManager;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.HoriPercentImage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.free.xsw.reader.R;

final class BookShelfViewHolder extends ItemHolderBase {
    /**
     * Root view id captured in createHolder. Every branch in bindData, refreshProgress and
     * onViewCreated switches on it, and it decides which of the view fields below are non-null.
     */
    int viewType;
    /**
     * Set on each bind: the item's iId for book cells, replaced by iGroupId for group cells.
     */
    public long bookId;
    private View coverFrame;
    private View bottomView;
    private AutoNightImageView coverImage;
    private AlignedTextView titleText;
    private ImageView checkIcon;
    private ImageView shadowImage;
    private ImageView newIcon;
    private HoriPercentImage progressBar;
    private AutoNightImageView stateIcon;
    private AutoNightTextView downloadPercent;
    /**
     * Starts at -1; setLayoutMode sets 1 or 0. bindData shows the top flag only while this is 1.
     */
    private int layoutMode;
    private ImageView topIcon;
    private TextView groupName;
    /**
     * Four parallel slot arrays for group cells, where index i in each array is the same preview
     * slot. createHolder fills them in the order layout_lt, layout_rt, layout_lb, layout_rb. The
     * fixed length 4 is also the cap on previewed books in bindData and refreshProgress.
     */
    private RelativeLayout[] groupItemLayouts;
    private ImageView[] groupCovers;
    private AlignedTextView[] groupTitles;
    private HoriPercentImage[] groupProgressBars;
    private AutoNightImageView[] groupStateIcons;
    private AutoNightTextView[] groupPercents;
    /**
     * Target cover size in pixels, put in the tag_ten map for cover decoding. Only the private
     * constructor reads these from resources, so on a prototype built by the public constructor
     * they stay 0.
     */
    private int coverWidth;
    private int coverHeight;
    private AutoNightTextView monthPkgText;
    private TextView extraLabel;
    /**
     * Owning fragment. It supplies resources and the bindingPaused flag checked in bindData, and
     * createHolder passes it on to every holder it makes.
     */
    final BookshelfFragment adapter;

    /**
     * Per-view holder made by createHolder. It passes a null context and list to the base class
     * and ends in layout mode 1, which createHolder may then change to 0.
     */
    private BookShelfViewHolder(BookshelfFragment adapter) {
        super(null, null);
        this.layoutMode = -1;
        this.groupItemLayouts = new RelativeLayout[4];
        this.groupCovers = new ImageView[4];
        this.groupTitles = new AlignedTextView[4];
        this.groupProgressBars = new HoriPercentImage[4];
        this.groupStateIcons = new AutoNightImageView[4];
        this.groupPercents = new AutoNightTextView[4];
        this.adapter = adapter;
        this.layoutMode = 1;
        // The cover dimensions come from the fragment's resources, so every created holder uses
        // the same pixel size in the tag_ten map.
        this.coverWidth = adapter.getResources().getDimensionPixelSize(R.dimen.book_width);
        this.coverHeight = adapter.getResources().getDimensionPixelSize(R.dimen.book_height);
    }

    /**
     * Prototype holder that receives the context and item list. It leaves layoutMode at -1 until
     * setLayoutMode is called, and createHolder copies that value to the holders it builds.
     */
    public BookShelfViewHolder(BookshelfFragment adapter, Context context, List items) {
        super(context, items);
        this.layoutMode = -1;
        this.groupItemLayouts = new RelativeLayout[4];
        this.groupCovers = new ImageView[4];
        this.groupTitles = new AlignedTextView[4];
        this.groupProgressBars = new HoriPercentImage[4];
        this.groupStateIcons = new AutoNightImageView[4];
        this.groupPercents = new AutoNightTextView[4];
        this.adapter = adapter;
    }

    /**
     * Creates a holder for one inflated cell and caches its child views. Mode copy, traced: a
     * prototype in mode 0 gives a holder in mode 0, while a prototype in mode 1 or still at -1
     * leaves the holder at the 1 its constructor set. Only the views the cell type uses are looked
     * up, so fields for other types stay null, and the binding methods keep to the same view-type
     * branches.
     */
    @Override
    public final ItemHolderBase createHolder(View view) {
        BookShelfViewHolder holder = new BookShelfViewHolder(this.adapter);
        if (this.layoutMode == 0) {
            holder.setLayoutMode(false);
        } else if (this.layoutMode == 1) {
            holder.setLayoutMode(true);
        }
        int i;
        RelativeLayout relativeLayout;
        // The root id chosen here fixes the cell type for every later call on this holder.
        holder.viewType = view.getId();
        // group cell showing up to four covers
        if (holder.viewType == R.id.bookshelf_group_grid) {
            holder.groupItemLayouts[0] = (RelativeLayout) view.findViewById(R.id.layout_lt);
            holder.groupItemLayouts[1] = (RelativeLayout) view.findViewById(R.id.layout_rt);
            holder.groupItemLayouts[2] = (RelativeLayout) view.findViewById(R.id.layout_lb);
            holder.groupItemLayouts[3] = (RelativeLayout) view.findViewById(R.id.layout_rb);
            // Each slot layout holds the same child ids. Searching inside the slot layout, rather
            // than the whole view, gives each slot its own cover, title, bar, state icon and
            // percent text.
            for (i = 0; i < 4; i += 1) {
                relativeLayout = holder.groupItemLayouts[i];
                holder.groupCovers[i] = (ImageView) relativeLayout.findViewById(R.id.cover);
                holder.groupTitles[i] = (AlignedTextView) relativeLayout.findViewById(R.id.name);
                holder.groupTitles[i].setLayoutMode(2);
                holder.groupTitles[i].setLineSpacing(4);
                holder.groupProgressBars[i] = (HoriPercentImage) relativeLayout.findViewById(R.id.percent_iv);
                holder.groupStateIcons[i] = (AutoNightImageView) relativeLayout.findViewById(R.id.disable_iv);
                holder.groupPercents[i] = (AutoNightTextView) relativeLayout.findViewById(R.id.percent_tv);
            }
            // Group cells have no single cover image or title. groupName and monthPkgText are
            // looked up only in this branch.
            holder.checkIcon = (ImageView) view.findViewById(R.id.check_type);
            holder.groupName = (TextView) view.findViewById(R.id.name_tv);
            holder.coverFrame = view.findViewById(R.id.layout_cover);
            holder.bottomView = view.findViewById(R.id.backview);
            holder.topIcon = (ImageView) view.findViewById(R.id.topflag_iv);
            holder.monthPkgText = (AutoNightTextView) view.findViewById(R.id.remainday_tv);
        } else if (holder.viewType == R.id.bookshelf_import_grid || holder.viewType == R.id.bookshelf_fake_grid) {
            // cover-only cells
            holder.coverImage = (AutoNightImageView) view.findViewById(R.id.cover);
            // Import and fake cells need only the cover and its corner overlay. extraLabel is
            // looked up just for the fake type, so it stays null for import cells.
            holder.shadowImage = (ImageView) view.findViewById(R.id.cover_conner);
            if (holder.viewType == R.id.bookshelf_fake_grid) {
                holder.extraLabel = (TextView) view.findViewById(R.id.recommendTv);
            }
        } else {
            // Every other root id, including bookshelf_item_grid and folder_item_grid, is set up
            // as a single-book cell.
            holder.coverFrame = view.findViewById(R.id.layout_cover);
            holder.bottomView = view.findViewById(R.id.backview);
            holder.coverImage = (AutoNightImageView) view.findViewById(R.id.cover);
            holder.titleText = (AlignedTextView) view.findViewById(R.id.name);
            // Single-book titles are capped at three lines, unlike the group slot titles set up
            // above.
            holder.titleText.setMaxLines(3);
            holder.titleText.setCompact();
            holder.titleText.setLineSpacing(4);
            holder.checkIcon = (ImageView) view.findViewById(R.id.check_type);
            holder.shadowImage = (ImageView) view.findViewById(R.id.cover_conner);
            holder.newIcon = (ImageView) view.findViewById(R.id.newnotify_iv);
            holder.progressBar = (HoriPercentImage) view.findViewById(R.id.percent_iv);
            holder.topIcon = (ImageView) view.findViewById(R.id.topflag_iv);
            holder.extraLabel = (TextView) view.findViewById(R.id.recommendTv);
            holder.stateIcon = (AutoNightImageView) view.findViewById(R.id.disable_iv);
            holder.downloadPercent = (AutoNightTextView) view.findViewById(R.id.percent_tv);
        }
        return holder;
    }

    /**
     * Fills the cell for one position. When the fragment's bindingPaused is set, the call returns
     * without touching any view, so the cell keeps what its previous bind showed. Otherwise the
     * item is linked to this holder, and the view type selects one of three paths: group, single
     * book or fake cell. Import cells get nothing beyond the bookId and the link.
     */
    @Override
    public final void bindData(int position, Object object) {
        if (!this.adapter.bindingPaused) {
            BookShelfItem item = (BookShelfItem) object;
            // This back link lets code that holds the item reach the holder now showing it.
            item.iViewHolder = this;
            this.bookId = item.iId;
            if (this.viewType == R.id.bookshelf_group_grid) {
                // clearAnimation drops any animation left from an earlier bind of this recycled
                // view before the view is made visible again.
                this.coverFrame.clearAnimation();
                this.groupName.setVisibility(View.VISIBLE);
                this.coverFrame.setVisibility(View.VISIBLE);
                // Group cells must be bound with a BookShelfGroup, or this cast throws
                // ClassCastException.
                BookShelfGroup group = (BookShelfGroup) object;
                this.bookId = group.iGroupId;
                this.checkIcon.setImageResource(group.iCheckType);
                this.groupName.setText(group.iName);
                // Preview count is min(size, 4). A group of 6 books fills slots 0 to 3 and the
                // loop stops. A group of 2 fills slots 0 and 1, and the loop after it hides slots
                // 2 and 3. An empty group hides all four.
                int size = group.iItems.size() > 4 ? 4 : group.iItems.size();
                int i = 0;
                for (BookShelfItem item3 : group.iItems) {
                    if (i >= size) {
                        break;
                    }
                    String coverPath = item3.iCoverPath;
                    // The path tag is reset on every bind, so a slot that ends on the placeholder
                    // does not keep a path set during an earlier bind of this recycled view.
                    this.groupCovers[i].setTag(R.id.tag_first, "");
                    this.groupItemLayouts[i].setVisibility(View.VISIBLE);
                    int coverType = item3.iCoverType;
                    // true when a real cover image is shown instead of the colorful placeholder
                    boolean hasCover;
                    // Cover choice, in order: cover type 2 uses iUserDefinedCoverPath; then come
                    // an empty iCoverPath, a remote URL, a local path that no longer exists, cover
                    // type 0, and finally an existing local file. Each case that ends on
                    // getIconDrawable sets hasCover to false.
                    if (coverType == 2) {
                        String userDefinedCoverPath = item3.iUserDefinedCoverPath;
                        // A missing user-defined file clears the cover path in both the read
                        // record and the item, then the placeholder is shown.
                        if (!new File(userDefinedCoverPath).exists()) {
                            Config.UpdateReadRecord(item3.iId, coverType, "");
                            item3.iCoverPath = "";
                            this.groupCovers[i].setImageDrawable(SkinManager.getIconDrawable(item3.iColorfulCover, 1));
                            hasCover = false;
                        } else {
                            this.groupCovers[i].setTag(R.id.tag_first, userDefinedCoverPath);
                            this.groupCovers[i].setTag(R.id.tag_forth, ImageCache.bookCoverDir);
                            // The width and height map in tag_ten carries the target size to
                            // ImageCache. When displayFromCache returns false, the placeholder is
                            // shown instead.
                            Map<String, Integer> imageTagHashMap = new HashMap<>();
                            imageTagHashMap.put("width", this.coverWidth);
                            imageTagHashMap.put("height", this.coverHeight);
                            this.groupCovers[i].setTag(R.id.tag_ten, imageTagHashMap);
                            if (!ImageCache.getInstance().displayFromCache(this.groupCovers[i])) {
                                this.groupCovers[i].setImageDrawable(SkinManager.getIconDrawable(item3.iColorfulCover, 1));
                            }
                            hasCover = true;
                        }
                    } else if (coverPath.length() <= 0) {
                        this.groupCovers[i].setImageDrawable(SkinManager.getIconDrawable(item3.iColorfulCover, 1));
                        hasCover = false;
                    } else if (coverPath.startsWith("http://") || coverPath.startsWith("https://")) {
                        // A remote path with cover type 0 still gets the placeholder. The URL is
                        // loaded only for other cover types.
                        if (coverType == 0) {
                            this.groupCovers[i].setImageDrawable(SkinManager.getIconDrawable(item3.iColorfulCover, 1));
                            hasCover = false;
                        } else {
                            // The drawable is cleared before loading, so the slot shows nothing
                            // rather than an earlier book's cover while the image is fetched.
                            this.groupCovers[i].setImageDrawable(null);
                            this.groupCovers[i].setTag(R.id.tag_first, coverPath);
                            this.groupCovers[i].setTag(R.id.tag_forth, ImageCache.bookCoverDir);
                            // Paths the task manager holds load through it on a cache miss. All
                            // other remote paths use the cache's own async loader.
                            if (TaskManager.isImageCached(coverPath)) {
                                if (!ImageCache.getInstance().displayFromCache(this.groupCovers[i])) {
                                    TaskManager.loadImage(coverPath, this.groupCovers[i]);
                                }
                            } else if (!ImageCache.getInstance().displayFromCache(this.groupCovers[i])) {
                                ImageCache.getInstance().displayAsync(this.groupCovers[i], new Object[0]);
                            }
                            hasCover = true;
                        }
                    } else if (!new File(coverPath).exists()) {
                        // Clearing iCoverPath on a missing local file means the next bind of this
                        // item takes the empty-path branch and skips the file check. The read
                        // record is updated to match.
                        Config.UpdateReadRecord(item3.iId, coverType, "");
                        item3.iCoverPath = "";
                        this.groupCovers[i].setImageDrawable(SkinManager.getIconDrawable(item3.iColorfulCover, 1));
                        hasCover = false;
                    } else if (coverType == 0) {
                        // With cover type 0, an existing local file is not shown and the
                        // placeholder is used instead.
                        this.groupCovers[i].setImageDrawable(SkinManager.getIconDrawable(item3.iColorfulCover, 1));
                        hasCover = false;
                    } else {
                        this.groupCovers[i].setTag(R.id.tag_first, coverPath);
                        this.groupCovers[i].setTag(R.id.tag_forth, ImageCache.bookCoverDir);
                        // The size map is attached only when iOnlineType is 0. Other online types
                        // pass just the path and cache directory.
                        if (item3.iOnlineType == 0) {
                            Map<String, Integer> imageTagHashMap = new HashMap<>();
                            imageTagHashMap.put("width", this.coverWidth);
                            imageTagHashMap.put("height", this.coverHeight);
                            this.groupCovers[i].setTag(R.id.tag_ten, imageTagHashMap);
                        }
                        if (!ImageCache.getInstance().displayFromCache(this.groupCovers[i])) {
                            this.groupCovers[i].setImageDrawable(SkinManager.getIconDrawable(item3.iColorfulCover, 1));
                        }
                        hasCover = true;
                    }
                    this.groupTitles[i].setTextColor(SkinManager.getInstance().colors[6].iValue);
                    this.groupTitles[i].setRichText(item3.iName);
                    // Visibility 0 is VISIBLE and 4 is INVISIBLE. Over a placeholder the title
                    // always shows. Over a real cover it is hidden only when iShowBookName is 0,
                    // and INVISIBLE keeps its space.
                    this.groupTitles[i].setVisibility(!hasCover ? 0 : item3.iShowBookName == 0 ? 4 : 0);
                    // Book state 2 shows the download percent text over an empty bar. Any other
                    // state shows read progress, and a null iReadPercentRaw is drawn as 0.
                    if (item3.iBookState == 2) {
                        this.groupProgressBars[i].setPercent(0.0d);
                        this.groupPercents[i].setVisibility(View.VISIBLE);
                        this.groupPercents[i].setText(item3.iDownloadPercentStr);
                    } else {
                        Double d = item3.iReadPercentRaw;
                        double percent = d == null ? 0.0d : d.doubleValue();
                        this.groupProgressBars[i].setPercent(percent);
                        this.groupPercents[i].setVisibility(View.GONE);
                    }
                    // The state icon shows for every state except 0, including download state 2.
                    if (item3.iBookState != 0) {
                        this.groupStateIcons[i].setVisibility(View.VISIBLE);
                    } else {
                        this.groupStateIcons[i].setVisibility(View.GONE);
                    }
                    i++;
                }
                // Slots past the preview count are hidden with INVISIBLE rather than GONE, so they
                // keep their space in the cell.
                for (; i < 4; i++) {
                    this.groupItemLayouts[i].setVisibility(View.INVISIBLE);
                }
                Integer top = group.iTop;
                // The top flag needs iTop above 0 and layout mode 1. A null iTop counts as not on
                // top.
                if (top == null || top.intValue() <= 0 || this.layoutMode != 1) {
                    this.topIcon.setVisibility(View.GONE);
                } else {
                    this.topIcon.setVisibility(View.VISIBLE);
                    this.topIcon.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.top_flag_bg, new int[0]));
                    this.topIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.top_flag, new int[0]));
                }
                // The badge appears only for groups whose iMonthPkgId is above 0.
                if (group.iMonthPkgId > 0) {
                    this.monthPkgText.setVisibility(View.VISIBLE);
                    // An existing ShapeDrawable background from an earlier bind is reused. A view
                    // with no background gets a new oval.
                    ShapeDrawable shapeDrawable = (ShapeDrawable) this.monthPkgText.getBackground();
                    if (shapeDrawable == null) {
                        shapeDrawable = new ShapeDrawable(new OvalShape());
                        this.monthPkgText.setBackgroundDrawable(shapeDrawable);
                    }
                    // A positive iMonthPkgRemainDays is formatted into the remaining-days text, so
                    // 7 gives a text holding 7. Integer.MIN_VALUE gets its own fixed label. Zero
                    // and any other negative value get a third fixed label. All three use the same
                    // colors, and each returns early, skipping the hide below.
                    if (group.iMonthPkgRemainDays > 0) {
                        this.monthPkgText.setText(String.format("剩余 \n%d天", group.iMonthPkgRemainDays));
                        this.monthPkgText.setColors(SkinManager.getInstance().colors[14], SkinManager.getInstance().colors[14]);
                        shapeDrawable.getPaint().setColor(SkinManager.getInstance().colors[4].iValue);
                        return;
                    } else if (group.iMonthPkgRemainDays == Integer.MIN_VALUE) {
                        this.monthPkgText.setText("未订购");
                        this.monthPkgText.setColors(SkinManager.getInstance().colors[14], SkinManager.getInstance().colors[14]);
                        shapeDrawable.getPaint().setColor(SkinManager.getInstance().colors[4].iValue);
                        return;
                    } else {
                        this.monthPkgText.setText("已过期");
                        this.monthPkgText.setColors(SkinManager.getInstance().colors[14], SkinManager.getInstance().colors[14]);
                        shapeDrawable.getPaint().setColor(SkinManager.getInstance().colors[4].iValue);
                        return;
                    }
                }
                // Groups without a month package hide the badge, since a recycled view may still
                // show one from an earlier group.
                this.monthPkgText.setVisibility(View.GONE);
                return;
            }
            // Every type other than import and fake is bound as a single book here. This relies on
            // coverFrame, titleText and the other views that createHolder's last branch looks up.
            if (this.viewType != R.id.bookshelf_import_grid && this.viewType != R.id.bookshelf_fake_grid) {
                String coverPath = item.iCoverPath;
                // The cover is reset before the new choice: path tag cleared, background and image
                // removed, animations stopped and the bottom view hidden. This leaves nothing from
                // an earlier item on this recycled view.
                this.coverImage.setVisibility(View.VISIBLE);
                this.coverImage.setTag(R.id.tag_first, "");
                this.coverImage.setBackgroundDrawable(null);
                this.coverImage.setImageDrawable(null);
                this.coverFrame.clearAnimation();
                this.bottomView.clearAnimation();
                this.bottomView.setVisibility(View.GONE);
                this.shadowImage.setVisibility(View.VISIBLE);
                if (item.iBookState != 0) {
                    this.stateIcon.setVisibility(View.VISIBLE);
                } else {
                    this.stateIcon.setVisibility(View.GONE);
                }
                // An empty iExtraValue makes the label INVISIBLE, which keeps its space in the
                // layout.
                if (com.fenneLin.util.StringUtils.isNotEmpty(item.iExtraValue)) {
                    this.extraLabel.setVisibility(View.VISIBLE);
                    this.extraLabel.setText(item.iExtraValue);
                } else {
                    this.extraLabel.setVisibility(View.INVISIBLE);
                }
                int coverType = item.iCoverType;
                boolean hasCover;
                // Same cover decision as in the group slots, except that getIconDrawable gets 0 as
                // its second argument instead of 1.
                if (coverType == 2) {
                    String userDefinedCoverPath = item.iUserDefinedCoverPath;
                    if (!new File(userDefinedCoverPath).exists()) {
                        Config.UpdateReadRecord(item.iId, coverType, "");
                        item.iCoverPath = "";
                        this.coverImage.setImageDrawable(SkinManager.getIconDrawable(item.iColorfulCover, 0));
                        hasCover = false;
                    } else {
                        this.coverImage.setTag(R.id.tag_first, userDefinedCoverPath);
                        this.coverImage.setTag(R.id.tag_forth, ImageCache.bookCoverDir);
                        Map<String, Integer> imageTagHashMap = new HashMap<>();
                        imageTagHashMap.put("width", this.coverWidth);
                        imageTagHashMap.put("height", this.coverHeight);
                        this.coverImage.setTag(R.id.tag_ten, imageTagHashMap);
                        if (!ImageCache.getInstance().displayFromCache(this.coverImage)) {
                            this.coverImage.setImageDrawable(SkinManager.getIconDrawable(item.iColorfulCover, 0));
                        }
                        hasCover = true;
                    }
                } else if (coverPath.length() <= 0) {
                    this.coverImage.setImageDrawable(SkinManager.getIconDrawable(item.iColorfulCover, 0));
                    hasCover = false;
                } else if (coverPath.startsWith("http://") || coverPath.startsWith("https://")) {
                    if (coverType == 0) {
                        this.coverImage.setImageDrawable(SkinManager.getIconDrawable(item.iColorfulCover, 0));
                        hasCover = false;
                    } else {
                        this.coverImage.setImageDrawable(null);
                        this.coverImage.setTag(R.id.tag_first, coverPath);
                        this.coverImage.setTag(R.id.tag_forth, ImageCache.bookCoverDir);
                        if (TaskManager.isImageCached(coverPath)) {
                            if (!ImageCache.getInstance().displayFromCache(this.coverImage)) {
                                TaskManager.loadImage(coverPath, this.coverImage);
                            }
                        } else if (!ImageCache.getInstance().displayFromCache(this.coverImage)) {
                            ImageCache.getInstance().displayAsync(this.coverImage, new Object[0]);
                        }
                        hasCover = true;
                    }
                } else if (!new File(coverPath).exists()) {
                    Config.UpdateReadRecord(item.iId, coverType, "");
                    item.iCoverPath = "";
                    this.coverImage.setImageDrawable(SkinManager.getIconDrawable(item.iColorfulCover, 0));
                    hasCover = false;
                } else if (coverType == 0) {
                    this.coverImage.setImageDrawable(SkinManager.getIconDrawable(item.iColorfulCover, 0));
                    hasCover = false;
                } else {
                    this.coverImage.setTag(R.id.tag_first, coverPath);
                    this.coverImage.setTag(R.id.tag_forth, ImageCache.bookCoverDir);
                    if (item.iOnlineType == 0) {
                        Map<String, Integer> imageTagHashMap = new HashMap<>();
                        imageTagHashMap.put("width", this.coverWidth);
                        imageTagHashMap.put("height", this.coverHeight);
                        this.coverImage.setTag(R.id.tag_ten, imageTagHashMap);
                    }
                    if (!ImageCache.getInstance().displayFromCache(this.coverImage)) {
                        this.coverImage.setImageDrawable(SkinManager.getIconDrawable(item.iColorfulCover, 0));
                    }
                    hasCover = true;
                }
                this.titleText.setTextColor(SkinManager.getInstance().colors[6].iValue);
                this.titleText.setRichText(item.iName);
                this.titleText.setVisibility(!hasCover ? 0 : item.iShowBookName == 0 ? 4 : 0);
                if (item.iBookState == 2) {
                    this.progressBar.setPercent(0.0d);
                    this.downloadPercent.setVisibility(View.VISIBLE);
                    this.downloadPercent.setText(item.iDownloadPercentStr);
                } else {
                    Double d2 = item.iReadPercentRaw;
                    double percent = d2 == null ? 0.0d : d2.doubleValue();
                    this.progressBar.setPercent(percent);
                    this.downloadPercent.setVisibility(View.GONE);
                }
                // iCheckType is used directly as a drawable resource id.
                this.checkIcon.setImageResource(item.iCheckType);
                Integer top = item.iTop;
                if (top == null || top.intValue() <= 0 || this.layoutMode != 1) {
                    this.topIcon.setVisibility(View.GONE);
                } else {
                    this.topIcon.setVisibility(View.VISIBLE);
                    this.topIcon.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.top_flag_bg, new int[0]));
                    this.topIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.top_flag, new int[0]));
                }
                // The new-content marker follows iHaveNew on each bind, so a recycled view never
                // keeps an old marker.
                if (item.iHaveNew) {
                    this.newIcon.setVisibility(View.VISIBLE);
                    this.newIcon.setImageResource(R.drawable.newnotify);
                } else {
                    this.newIcon.setVisibility(View.GONE);
                }
            } else if (this.viewType == R.id.bookshelf_fake_grid) {
                // Fake cells: a remote path goes straight to displayAsync with tag_nine set to 320
                // and no displayFromCache check first. Any other path sets the theme's sign
                // drawable as the background instead of loading an image.
                String str = item.iCoverPath;
                if (str.startsWith("http://") || str.startsWith("https://")) {
                    this.coverImage.setImageDrawable(null);
                    this.coverImage.setTag(R.id.tag_first, str);
                    this.coverImage.setTag(R.id.tag_forth, ImageCache.bookCoverDir);
                    this.coverImage.setTag(R.id.tag_nine, Integer.valueOf(320));
                    ImageCache.getInstance().displayAsync(this.coverImage, new Object[0]);
                } else {
                    this.coverImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.sign, new int[]{0, 0, 0}));
                }
                // In fake cells, extraLabel carries the item name rather than iExtraValue.
                if (com.fenneLin.util.StringUtils.isNotEmpty(item.iName)) {
                    this.extraLabel.setVisibility(View.VISIBLE);
                    this.extraLabel.setText(item.iName);
                } else {
                    this.extraLabel.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Rewrites only the progress bars, download percent texts and state icons of an already bound
     * cell, leaving covers, titles and badges alone. Group cells cast the item to BookShelfGroup
     * and walk the same first four members as bindData. Among other cells, only
     * bookshelf_item_grid and folder_item_grid are updated, and any other type is left unchanged.
     */
    public final void refreshProgress(BookShelfItem item) {
        if (this.viewType == R.id.bookshelf_group_grid) {
            BookShelfGroup bookShelfGroup = (BookShelfGroup) item;
            int size = bookShelfGroup.iItems.size() > 4 ? 4 : bookShelfGroup.iItems.size();
            int i2 = 0;
            for (BookShelfItem item2 : bookShelfGroup.iItems) {
                if (i2 >= size) {
                    break;
                }
                // Slots are made visible again here, so slots newly in range show up, though only
                // bindData sets their covers and titles.
                this.groupItemLayouts[i2].setVisibility(View.VISIBLE);
                if (item2.iBookState == 2) {
                    this.groupProgressBars[i2].setPercent(0.0d);
                    this.groupPercents[i2].setVisibility(View.VISIBLE);
                    this.groupPercents[i2].setText(item2.iDownloadPercentStr);
                } else {
                    Double d = item2.iReadPercentRaw;
                    this.groupProgressBars[i2].setPercent(d == null ? 0.0d : d.doubleValue());
                    this.groupPercents[i2].setVisibility(View.GONE);
                }
                if (item2.iBookState != 0) {
                    this.groupStateIcons[i2].setVisibility(View.VISIBLE);
                } else {
                    this.groupStateIcons[i2].setVisibility(View.GONE);
                }
                i2++;
            }
            // Slots past the member count are hidden with INVISIBLE, matching bindData.
            for (; i2 < 4; i2++) {
                this.groupItemLayouts[i2].setVisibility(View.INVISIBLE);
            }
        } else if (this.viewType == R.id.bookshelf_item_grid || this.viewType == R.id.folder_item_grid) {
            if (item.iBookState == 2) {
                this.progressBar.setPercent(0.0d);
                this.downloadPercent.setVisibility(View.VISIBLE);
                this.downloadPercent.setText(item.iDownloadPercentStr);
            } else {
                Double d2 = item.iReadPercentRaw;
                this.progressBar.setPercent(d2 == null ? 0.0d : d2.doubleValue());
                this.downloadPercent.setVisibility(View.GONE);
            }
            if (item.iBookState != 0) {
                this.stateIcon.setVisibility(View.VISIBLE);
            } else {
                this.stateIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * true selects mode 1 and false selects mode 0; nothing sets -1 again. createHolder copies the
     * prototype's value, so the value must be set before holders are created to affect them.
     */
    public final void setLayoutMode(boolean rect) {
        if (rect) {
            this.layoutMode = 1;
        } else {
            this.layoutMode = 0;
        }
    }

    /**
     * Sizes and skins a newly created cell from SkinManager's shelf metrics and theme drawables.
     * It reads fields that createHolder set, so it must run on a holder returned by createHolder.
     * Group, single-book, import and fake cells each get their own setup, and any other root id
     * leaves the view untouched.
     */
    @Override
    public final void onViewCreated(View view) {
        if (this.viewType == R.id.bookshelf_group_grid) {
            // The 2 dp extra width is added to each group layer (cover, back view, flag layout,
            // lock image and name) so that all of them share one width, a little wider than a
            // single-book cover.
            int dpToPx = AppUtils.dpToPx(2.0f);
            // The root view must already have layout params here, since its height is written into
            // them.
            view.getLayoutParams().height = SkinManager.bookshelfHeight;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.layout_cover).getLayoutParams();
            layoutParams.width = SkinManager.bookWidth + dpToPx;
            layoutParams.height = SkinManager.bookHeight;
            layoutParams.bottomMargin = SkinManager.bookBottomMargin;
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) view.findViewById(R.id.backview).getLayoutParams();
            layoutParams1.width = SkinManager.bookWidth + dpToPx;
            layoutParams1.height = SkinManager.bookHeight;
            layoutParams1.bottomMargin = SkinManager.bookBottomMargin;
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) view.findViewById(R.id.flag_layout).getLayoutParams();
            layoutParams2.width = SkinManager.bookWidth + dpToPx;
            layoutParams2.height = SkinManager.bookHeight;
            layoutParams2.bottomMargin = SkinManager.bookBottomMargin;
            ViewGroup.LayoutParams layoutParams3 = view.findViewById(R.id.lock_iv).getLayoutParams();
            layoutParams3.width = SkinManager.bookWidth + dpToPx;
            layoutParams3.height = SkinManager.bookHeight;
            RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) this.groupName.getLayoutParams();
            layoutParams4.width = dpToPx + SkinManager.bookWidth;
            layoutParams4.bottomMargin = SkinManager.bookBottomMargin;
            // getPadding writes the drawable's padding into rect. Only the bottom value is used,
            // as the cell's bottom padding.
            Rect rect = new Rect();
            SkinManager.getThemeDrawable(R.drawable.cover_noconner, new int[]{0}).getPadding(rect);
            view.setPadding(0, 0, 0, rect.bottom);
            // rect is reused: this second getPadding overwrites it with welfare_bg's padding,
            // which then insets layout_cover on all four sides.
            Drawable ninePatchDrawable = SkinManager.getThemeDrawable(R.drawable.welfare_bg, new int[]{1, -4144960, 1});
            this.bottomView.setBackgroundDrawable(ninePatchDrawable);
            ninePatchDrawable.getPadding(rect);
            view.findViewById(R.id.layout_cover).setPadding(rect.left, rect.top, rect.right, rect.bottom);
            this.groupName.setPadding(0, 0, 0, 0);
            this.groupName.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.welfare_tip_bg,
                    new int[]{0, SkinManager.getInstance().colors[13].iValue}));
            this.groupName.setTextColor(SkinManager.getInstance().colors[14].iValue);
            // Each of the four slots gets bar colors and an oval percent background. An existing
            // ShapeDrawable is reused rather than replaced.
            for (int i = 0; i < this.groupProgressBars.length; i += 1) {
                this.groupProgressBars[i].setColors(SkinManager.getInstance().colors[27].iValue, SkinManager.getInstance().colors[9].iValue);
                ShapeDrawable shapeDrawable = (ShapeDrawable) this.groupPercents[i].getBackground();
                if (shapeDrawable == null) {
                    shapeDrawable = new ShapeDrawable(new OvalShape());
                    this.groupPercents[i].setBackgroundDrawable(shapeDrawable);
                }
                shapeDrawable.getPaint().setColor(SkinManager.getInstance().colors[4].iValue);
                this.groupPercents[i].setColors(SkinManager.getInstance().colors[14], SkinManager.getInstance().colors[14]);
            }
            return;
        }
        if (this.viewType != R.id.bookshelf_item_grid && this.viewType != R.id.folder_item_grid) {
            // Import and fake cells get only shelf sizing and a cover background. Only the fake
            // type styles extraLabel, which is null for import cells.
            if (this.viewType == R.id.bookshelf_import_grid || this.viewType == R.id.bookshelf_fake_grid) {
                view.getLayoutParams().height = SkinManager.bookshelfHeight;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.findViewById(R.id.layout_cover).getLayoutParams();
                layoutParams.bottomMargin = SkinManager.bookBottomMargin;
                layoutParams.width = SkinManager.bookWidth;
                layoutParams.height = SkinManager.bookHeight;
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) this.shadowImage.getLayoutParams();
                layoutParams1.bottomMargin = SkinManager.bookBottomMargin;
                layoutParams1.width = SkinManager.bookWidth;
                layoutParams1.height = SkinManager.bookHeight;
                Rect rect = new Rect();
                SkinManager.getThemeDrawable(R.drawable.cover_noconner, new int[]{0}).getPadding(rect);
                ((View) this.coverImage.getParent()).setPadding(0, 0, 0, rect.bottom);
                if (this.viewType == R.id.bookshelf_import_grid) {
                    this.coverImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.import_book_bg, new int[]{1, -4144960, 0}));
                } else {
                    this.coverImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.sign, new int[]{1, 0, 0}));
                    this.extraLabel.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.bookrecword_bg, SkinManager.getInstance().colors[13].iValue));
                    this.extraLabel.setTextColor(SkinManager.getInstance().colors[5].iValue);
                }
            }
        } else {
            // Single-book cells: the corner overlay takes cover_noconner, and that drawable's
            // padding, held in rect, later insets the cover's parent on all four sides.
            Rect rect = new Rect();
            Drawable ninePatchDrawable = SkinManager.getThemeDrawable(R.drawable.cover_noconner, new int[]{0});
            ninePatchDrawable.getPadding(rect);
            this.shadowImage.setImageDrawable(ninePatchDrawable);
            // Only bookshelf_item_grid cells are resized to shelf metrics. folder_item_grid cells
            // keep the sizes from their layout.
            if (this.viewType == R.id.bookshelf_item_grid) {
                view.getLayoutParams().height = SkinManager.bookshelfHeight;
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) view.findViewById(R.id.layout_cover).getLayoutParams();
                layoutParams3.bottomMargin = SkinManager.bookBottomMargin;
                layoutParams3.width = SkinManager.bookWidth;
                layoutParams3.height = SkinManager.bookHeight;
                RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams) this.shadowImage.getLayoutParams();
                shadowParams.bottomMargin = SkinManager.bookBottomMargin;
                shadowParams.width = SkinManager.bookWidth;
                shadowParams.height = SkinManager.bookHeight;
                ((RelativeLayout.LayoutParams) this.bottomView.getLayoutParams()).bottomMargin = SkinManager.bookBottomMargin;
            }
            ((View) this.coverImage.getParent()).setPadding(rect.left, rect.top, rect.right, rect.bottom);
            this.progressBar.setColors(SkinManager.getInstance().colors[27].iValue, SkinManager.getInstance().colors[9].iValue);
            this.extraLabel.setBackgroundDrawable(SkinManager.getTintedDrawable(R.drawable.bookrecword_bg, SkinManager.getInstance().colors[13].iValue));
            this.extraLabel.setTextColor(SkinManager.getInstance().colors[5].iValue);
            // The download percent text gets the same oval background handling as the group slot
            // percents.
            ShapeDrawable shapeDrawable2 = (ShapeDrawable) this.downloadPercent.getBackground();
            if (shapeDrawable2 == null) {
                shapeDrawable2 = new ShapeDrawable(new OvalShape());
                this.downloadPercent.setBackgroundDrawable(shapeDrawable2);
            }
            shapeDrawable2.getPaint().setColor(SkinManager.getInstance().colors[4].iValue);
            this.downloadPercent.setColors(SkinManager.getInstance().colors[14], SkinManager.getInstance().colors[14]);
        }
    }
}
