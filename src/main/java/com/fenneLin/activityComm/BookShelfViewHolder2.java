/*
 * Binds bookshelf rows to their views for three layouts, chosen by the inflated view's id: group
 * cards that preview up to four member books, import or placeholder rows with a name and subtitle,
 * and full book rows with cover, progress, format and download state. An instance built with the
 * public constructor acts as a factory. Its createHolder looks up the child views of one inflated
 * row into a fresh holder. onViewCreated styles those views with skin colours and backgrounds, and
 * bindData fills them for each item and stores the holder on the item. refreshProgress redraws
 * only the download and progress parts. In group and book rows, a cover file that no longer exists
 * is cleared from the read record and from the item, and a generated cover is shown instead.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.config.Config;
import com.fenneLin.download.TaskManager;
import com.fenneLin.entity.BookShelfGroup;
import com.fenneLin.entity.BookShelfItem;
import com.fenneLin.image.ImageCache;
import com.fenneLin.misc.ViewAnimUtils;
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

final class BookShelfViewHolder2 extends ItemHolderBase {
    /**
     * Owning fragment: its bindingPaused flag makes bindData skip all work, and its resources give
     * the cover size.
     */
    final BookshelfFragment host;
    /**
     * Id of the inflated row view, copied in createHolder; every later method branches on it to
     * know which of the fields below were looked up.
     */
    int viewId;
    /**
     * One cell per previewed member of a group; the parallel arrays below hold the matching child
     * views of each cell, index 0 to 3.
     */
    private RelativeLayout[] groupSlots;
    private ImageView[] slotCovers;
    private TextView groupNameView;
    private ImageView topView;
    private TextView nameView;
    private AlignedTextView subtitleView;
    private AutoNightTextView monthPkgView;
    private TextView lastReadView;
    private TextView daysView;
    private HoriPercentImage[] slotProgress;
    private AutoNightTextView[] slotDownloadTexts;
    private AutoNightImageView[] slotDownloadIcons;
    private AlignedTextView[] slotNames;
    private TextView formatView;
    private TextView chapterView;
    private TextView readPercentView;

    private AutoNightTextView downloadText;
    private ImageView newBadge;
    private AutoNightImageView downloadIcon;

    private ImageView coverView;
    private ImageView checkIcon;
    private View coverContainer;
    private View itemView;

    /**
     * Pixel size of a book cover, read only by the private constructor, so only holders made in
     * createHolder carry it; bindData attaches it to cover views as width and height.
     */
    private int coverWidth;
    private int coverHeight;
    /**
     * Id of the bound entry: the book id, or the group id for group rows.
     */
    public long itemId;

    /**
     * Per-row holder built by createHolder; it has no context or list of its own (both passed as
     * null) and reads the cover dimensions from the fragment's resources.
     */
    private BookShelfViewHolder2(BookshelfFragment activity) {
        super(null, null);
        // Every holder has room for four slots, though only group rows fill them.
        this.groupSlots=new RelativeLayout[4];
        this.slotCovers=new ImageView[4];
        this.slotNames=new AlignedTextView[4];
        this.slotProgress=new HoriPercentImage[4];
        this.slotDownloadTexts=new AutoNightTextView[4];
        this.slotDownloadIcons=new AutoNightImageView[4];
        this.host=activity;
        this.coverWidth=activity.getResources().getDimensionPixelSize(R.dimen.bookcover_width);
        this.coverHeight=activity.getResources().getDimensionPixelSize(R.dimen.bookcover_height);
    }

    /**
     * Factory instance given the context and list; it does not read the cover size, since row
     * holders are made through createHolder.
     */
    public BookShelfViewHolder2(BookshelfFragment fragment, Context context, List list) {
        super(context,list);
        this.groupSlots=new RelativeLayout[4];
        this.slotCovers=new ImageView[4];
        this.slotNames=new AlignedTextView[4];
        this.slotProgress=new HoriPercentImage[4];
        this.slotDownloadTexts=new AutoNightTextView[4];
        this.slotDownloadIcons=new AutoNightImageView[4];
        this.host = fragment;
	}

	@Override
	public final ItemHolderBase createHolder(View view) {
	    // Each inflated row gets its own holder; this instance only supplies the host.
	    BookShelfViewHolder2 holder = new BookShelfViewHolder2(host);
		holder.viewId = view.getId();
		holder.itemView = view;
		int viewId = holder.viewId;

		// Group rows: each of the four slot layouts holds its own cover, name, progress and
		// download views, so those are looked up inside the slot rather than in the whole row.
		if (viewId==R.id.bookshelf_group_list) {
		    holder.groupSlots[0] = (RelativeLayout) view.findViewById(R.id.bookshelf_item_slot0);
		    holder.groupSlots[1] = (RelativeLayout) view.findViewById(R.id.bookshelf_item_slot1);
		    holder.groupSlots[2] = (RelativeLayout) view.findViewById(R.id.bookshelf_item_slot2);
		    holder.groupSlots[3] = (RelativeLayout) view.findViewById(R.id.bookshelf_item_slot3);
		    for(int i=0;i<4;i++){
	            holder.slotCovers[i] = (ImageView) holder.groupSlots[i].findViewById(R.id.id_cover);
	            holder.slotNames[i] = (AlignedTextView) holder.groupSlots[i].findViewById(R.id.id_name);
	            // Slot names wrap to at most two lines.
	            holder.slotNames[i].setMaxLines(2);
	            holder.slotNames[i].setLayoutMode(4);
	            holder.slotProgress[i] = (HoriPercentImage) holder.groupSlots[i].findViewById(R.id.id_read_progress);
	            holder.slotDownloadTexts[i] = (AutoNightTextView) holder.groupSlots[i].findViewById(R.id.id_download_info);
	            holder.slotDownloadIcons[i] = (AutoNightImageView) holder.groupSlots[i].findViewById(R.id.id_download_state);
		    }
		    holder.checkIcon = (ImageView) view.findViewById(R.id.bookshelf_item_title_check);
		    holder.groupNameView = (TextView) view.findViewById(R.id.bookshelf_item_group_name);
		    holder.subtitleView = (AlignedTextView) view.findViewById(R.id.id_info);
		    holder.coverContainer = view.findViewById(R.id.id_cover_container);
		    holder.topView = (ImageView) view.findViewById(R.id.bookshelf_item_top);
		    holder.monthPkgView = (AutoNightTextView) view.findViewById(R.id.month_pkg_info);
		} else if (viewId==R.id.bookshelf_fake_list || viewId==R.id.bookshelf_import_list) {
            // Import and placeholder rows only need a cover, a name and a subtitle.
            holder.coverView = (ImageView) view.findViewById(R.id.thumb_iv);
            holder.nameView = (TextView) view.findViewById(R.id.id_book_name);
            holder.subtitleView = (AlignedTextView) view.findViewById(R.id.id_info);
		} else {
            // Any other id gets the full book row layout; onViewCreated and refreshProgress only
            // act on it when the id is bookshelf_item_list.
            holder.coverContainer = view.findViewById(R.id.bookshelf_item_title_layout);
            holder.coverView = (ImageView) view.findViewById(R.id.thumb_iv);
            holder.checkIcon = (ImageView) view.findViewById(R.id.bookshelf_item_title_check);
            holder.nameView = (TextView) view.findViewById(R.id.id_book_name);
            holder.readPercentView = (TextView) view.findViewById(R.id.id_read_percent);
            holder.newBadge = (ImageView) view.findViewById(R.id.bookshelf_item_title_new);
            holder.formatView = (TextView) view.findViewById(R.id.id_format);
            holder.lastReadView = (TextView) view.findViewById(R.id.id_last_read);
            holder.chapterView = (TextView) view.findViewById(R.id.id_cindex);
            holder.daysView = (TextView) view.findViewById(R.id.id_readdays);
            holder.topView = (ImageView) view.findViewById(R.id.bookshelf_item_top);
            holder.downloadText = (AutoNightTextView) view.findViewById(R.id.id_download_info);
            holder.downloadIcon = (AutoNightImageView) view.findViewById(R.id.id_download_state);
		}
		return holder;
	}

	@Override
	public final void onViewCreated(View view) {
		// Styling relies on the views createHolder found for the same id, so these branches mirror
		// the ones there.
		if (viewId == R.id.bookshelf_item_list) {
			GradientDrawable gradientDrawable = new GradientDrawable();
			// One skin colour, with its alpha adjusted by 80, is shared by the format separator
			// and the dashed progress border.
			int adjustAlpha = AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 80);
			gradientDrawable.setColor(adjustAlpha);
			// A bar 1dp wide and 2dp shorter than the format text, drawn to its right as a
			// separator; e.g. 28px text where 2dp is 4px gives a bar 24px tall.
			gradientDrawable.setSize(AppUtils.dpToPx(1.0f), (int) (this.formatView.getTextSize() - AppUtils.dpToPx(2.0f)));
			this.formatView.setCompoundDrawablesWithIntrinsicBounds(null, null, gradientDrawable, null);

			Drawable skinDrawable = SkinManager.getInstance().getThemeDrawable(R.drawable.book_cover1_roundrect, new int[0]);
			this.coverContainer.setBackgroundDrawable(skinDrawable);

			GradientDrawable borderDrawable = new GradientDrawable();
			borderDrawable.setColor(0);
			// Transparent fill with a 1px dashed stroke of 8px dashes and 2px gaps, set on the
			// read percent text's parent.
			borderDrawable.setStroke(1, adjustAlpha, 8.0f, 2.0f);
            ((View) this.readPercentView.getParent()).setBackgroundDrawable(borderDrawable);
            
            // Reuses the existing background when there is one, so repeated styling only recolours
            // it; it must be a ShapeDrawable or absent, or this cast fails.
            ShapeDrawable dw = (ShapeDrawable) downloadText.getBackground();
            if(dw==null){
                dw= new ShapeDrawable(new OvalShape());
                downloadText.setBackgroundDrawable(dw);
            }
            dw.getPaint().setColor(SkinManager.getInstance().colors[4].iValue);
            downloadText.setColors(SkinManager.getInstance().colors[14],SkinManager.getInstance().colors[14]);
        } else if (this.viewId == R.id.bookshelf_group_list) {
            // Group cards take the skin's group frame, and each slot's progress bar and download
            // badge get the same colours as the single book row.
            this.coverContainer.setBackgroundDrawable(SkinManager.getInstance().getThemeDrawable(R.drawable.book_group_roundrect, new int[]{1,-4144960,0}));
            for(int i=0;i<4;i++){
                slotProgress[i].setColors(SkinManager.getInstance().colors[27].iValue,SkinManager.getInstance().colors[9].iValue);

                ShapeDrawable dw = (ShapeDrawable) slotDownloadTexts[i].getBackground();
                if(dw==null){
                    dw= new ShapeDrawable(new OvalShape());
                    slotDownloadTexts[i].setBackgroundDrawable(dw);
                }
                dw.getPaint().setColor(SkinManager.getInstance().colors[4].iValue);
                slotDownloadTexts[i].setColors(SkinManager.getInstance().colors[14],SkinManager.getInstance().colors[14]);
            }
        } else if (this.viewId == R.id.bookshelf_import_list) {
        } else if (this.viewId == R.id.bookshelf_fake_list) {
            // Placeholder rows get their cover background from the skin selector; bindData sets it
            // again, with other arguments, when the cover path is not a URL.
            this.coverView.setBackgroundDrawable(SkinManager.getInstance().getThemeDrawable(R.drawable.selector_slider_fg, new int[]{1,0,1}));
        }
	}

    /**
     * Updates only download text, progress and download icon, leaving covers, names and other text
     * untouched; ids other than the group and book rows are left as they are.
     */
    public final void refreshProgress(BookShelfItem bookShelfItem) {
        if (this.viewId == R.id.bookshelf_group_list) {
            BookShelfGroup bookShelfGroup = (BookShelfGroup) bookShelfItem;
            // At most four members are shown; e.g. a group of six fills slots 0 to 3, while a
            // group of two fills slots 0 and 1 and the loop below hides slots 2 and 3.
            int shownCount = bookShelfGroup.iItems.size() > 4 ? 4 : bookShelfGroup.iItems.size();
            int slot = 0;
            for(BookShelfItem child : bookShelfGroup.iItems){
                if (slot >= shownCount) {
                    break;
                }
                groupSlots[slot].setVisibility(View.VISIBLE);
                // State 2 shows the download percent text with an empty progress bar; any non-zero
                // state also shows the download icon.
                if(child.iBookState==2){
                    slotProgress[slot].setPercent(0.0);
                    slotDownloadTexts[slot].setVisibility(View.VISIBLE);
                    slotDownloadTexts[slot].setText(child.iDownloadPercentStr);
                } else {
                    // Shows the item's stored read percent, as bindData does.
                    slotProgress[slot].setPercent(child.iReadPercentRaw);
                    slotDownloadTexts[slot].setVisibility(View.GONE);
                }
                if (child.iBookState != 0) {
                    slotDownloadIcons[slot].setVisibility(View.VISIBLE);
                } else {
                    slotDownloadIcons[slot].setVisibility(View.GONE);
                }
                slot++;
            }
            // Hides the unused slots with INVISIBLE rather than GONE, so the remaining slots
            // keep their positions.
            while (slot < 4) {
                groupSlots[slot].setVisibility(View.INVISIBLE);
                slot++;
            }
        } else if (this.viewId ==R.id.bookshelf_item_list) {
            if(bookShelfItem.iBookState==2){
                downloadText.setVisibility(View.VISIBLE);
                downloadText.setText(bookShelfItem.iDownloadPercentStr);
            } else {
                downloadText.setVisibility(View.GONE);
            }
            if (bookShelfItem.iBookState != 0) {
                downloadIcon.setVisibility(View.VISIBLE);
            } else {
                downloadIcon.setVisibility(View.GONE);
            }
        }
    }

	@Override
	public final void bindData(int position, Object obj) {
        // While the fragment pauses binding, the row keeps whatever it showed before, and neither
        // the item link nor itemId is updated.
        if(host.bindingPaused){
            return ;
        }
        ((BookShelfItem)obj).iViewHolder=this;
        itemId=((BookShelfItem)obj).iId;
        // Resets any horizontal offset left on this reused row view, so it is drawn at its normal
        // place.
        ViewAnimUtils.setViewTranslationX(itemView, 0f);
        if (viewId == R.id.bookshelf_group_list) {//group
            BookShelfGroup bookShelfGroup = (BookShelfGroup) obj;
            // Groups are identified by their group id, replacing the iId set above.
            itemId=bookShelfGroup.iGroupId;
            checkIcon.setImageResource(bookShelfGroup.iCheckType);
            groupNameView.setTextColor(SkinManager.getInstance().colors[2].iValue);
            groupNameView.setText(bookShelfGroup.iName);
            subtitleView.setTextColor(SkinManager.getInstance().colors[3].iValue);
            // The subtitle shows the member count, e.g. (共3本） for three books.
            subtitleView.setRichText("(共" + bookShelfGroup.iItems.size() + "本）");

            // Same four-slot limit as refreshProgress; slots past the member count are hidden
            // after the loop.
            int shownCount = bookShelfGroup.iItems.size() > 4 ? 4 : bookShelfGroup.iItems.size();
            int slot = 0;
            for (BookShelfItem bookShelfItem : bookShelfGroup.iItems) {
                if (slot >= shownCount) {
                    break;
                }
                String coverPath = bookShelfItem.iCoverPath;
                // stays true while the slot shows the generated default cover
                boolean useDefaultCover = true;
                // Cleared on every pass, so a path tag left from an earlier binding of this reused
                // slot does not carry over when the generated cover is shown.
                slotCovers[slot].setTag(R.id.tag_first, "");
                groupSlots[slot].setVisibility(View.VISIBLE);
                // Cover choice: type 2 uses the user-defined file; otherwise an empty path or
                // cover type 0 gives the generated icon, a URL is fetched, an existing file is
                // shown through the cache, and a missing file is dropped from the record.
                int coverType = bookShelfItem.iCoverType;
                if (coverType == 2) {
                    String userCoverPath = bookShelfItem.iUserDefinedCoverPath;
                    // A missing user cover is cleared from the stored read record and from the
                    // item's cover path, then the generated icon is shown.
                    if (!new File(userCoverPath).exists()) {
                        Config.UpdateReadRecord(bookShelfItem.iId, coverType, "");
                        bookShelfItem.iCoverPath="";
                        slotCovers[slot].setImageDrawable(SkinManager.getInstance().getIconDrawable(bookShelfItem.iColorfulCover, 2));
                    } else {
                        slotCovers[slot].setTag(R.id.tag_first, userCoverPath);
                        slotCovers[slot].setTag(R.id.tag_forth, ImageCache.bookCoverDir);
                        // The cover size travels with the view as a tag, next to the path and the
                        // cover directory.
                        Map loadParams = new HashMap();
                        loadParams.put("width",coverWidth);
                        loadParams.put("height",coverHeight);
                        slotCovers[slot].setTag(R.id.tag_ten, loadParams);
                        // Falls back to the generated icon when displayFromCache returns false.
                        if (!ImageCache.getInstance().displayFromCache(slotCovers[slot])) {
                            slotCovers[slot].setImageDrawable(SkinManager.getInstance().getIconDrawable(bookShelfItem.iColorfulCover, 2));
                        }
                    }
                } else if (coverPath.length() <= 0) {
                    slotCovers[slot].setImageDrawable(SkinManager.getInstance().getIconDrawable(bookShelfItem.iColorfulCover, 2));
                } else if (coverPath.startsWith("http://") || coverPath.startsWith("https://")) {
                    // A URL with cover type 0 still shows the generated icon.
                    if (coverType == 0) {
                        slotCovers[slot].setImageDrawable(SkinManager.getInstance().getIconDrawable(bookShelfItem.iColorfulCover, 2));
                    } else {
                        // A real cover is used, so the name below may be hidden.
                        useDefaultCover = false;
                        // Empties the slot before the lookup, so an image from an earlier binding
                        // is not left in place.
                        slotCovers[slot].setImageDrawable(null);
                        slotCovers[slot].setTag(R.id.tag_first, coverPath);
                        slotCovers[slot].setTag(R.id.tag_forth, ImageCache.bookCoverDir);
                        // When TaskManager reports the URL as cached, a cache miss falls back to
                        // TaskManager.loadImage; otherwise a cache miss falls back to
                        // displayAsync.
                        if (TaskManager.isImageCached(coverPath)) {
                            if (!ImageCache.getInstance().displayFromCache(slotCovers[slot])) {
                                TaskManager.loadImage(coverPath, slotCovers[slot]);
                            }
                        } else if (!ImageCache.getInstance().displayFromCache(slotCovers[slot])) {
                            ImageCache.getInstance().displayAsync(slotCovers[slot]);
                        }
                    }
                } else if (new File(coverPath).exists()) {
                    if (coverType == 0) {
                        slotCovers[slot].setImageDrawable(SkinManager.getInstance().getIconDrawable(bookShelfItem.iColorfulCover, 2));
                    } else {
                        useDefaultCover = false;
                        slotCovers[slot].setTag(R.id.tag_first, coverPath);
                        slotCovers[slot].setTag(R.id.tag_forth, ImageCache.bookCoverDir);
                        // Only books with online type 0 get the size tag.
                        if (bookShelfItem.iOnlineType == 0) {
                            Map loadParams = new HashMap();
                            loadParams.put("width",coverWidth);
                            loadParams.put("height",coverHeight);
                            slotCovers[slot].setTag(R.id.tag_ten, loadParams);
                        }
                        if (!ImageCache.getInstance().displayFromCache(slotCovers[slot])) {
                            slotCovers[slot].setImageDrawable(SkinManager.getInstance().getIconDrawable(bookShelfItem.iColorfulCover, 2));
                        }
                    }
                } else {
                    // The local cover file is gone: same clean-up as for a missing user cover.
                    Config.UpdateReadRecord(bookShelfItem.iId, coverType, "");
                    bookShelfItem.iCoverPath="";
                    slotCovers[slot].setImageDrawable(SkinManager.getInstance().getIconDrawable(bookShelfItem.iColorfulCover, 2));
                }
                slotNames[slot].setTextColor(SkinManager.getInstance().colors[6].iValue);
                slotNames[slot].setRichText(bookShelfItem.iName);
                // The name always shows over a generated cover; over a real cover it is hidden
                // only when iShowBookName is 0.
                slotNames[slot].setVisibility(useDefaultCover ? View.VISIBLE: (bookShelfItem.iShowBookName==0 ? View.INVISIBLE :View.VISIBLE));
                
                if(bookShelfItem.iBookState==2){
                    slotProgress[slot].setPercent(0.0);
                    slotDownloadTexts[slot].setVisibility(View.VISIBLE);
                    slotDownloadTexts[slot].setText(bookShelfItem.iDownloadPercentStr);
                } else {
                    Double readPercentRaw = bookShelfItem.iReadPercentRaw;
                    slotProgress[slot].setPercent(readPercentRaw);
                    slotDownloadTexts[slot].setVisibility(View.GONE);
                }
                if (bookShelfItem.iBookState != 0) {
                    slotDownloadIcons[slot].setVisibility(View.VISIBLE);
                } else {
                    slotDownloadIcons[slot].setVisibility(View.GONE);
                }
                slot++;
            }

            // A non-positive iTop means not pinned.
            if (bookShelfGroup.iTop<=0) {
                topView.setVisibility(View.GONE);
            } else {
                topView.setVisibility(View.VISIBLE);
                topView.setBackgroundDrawable(SkinManager.getInstance().getThemeDrawable(R.drawable.mark_triangle, new int[0]));
                topView.setImageDrawable(SkinManager.getInstance().getThemeDrawable(R.drawable.ic_corner_top, new int[0]));
            }
            // Hides the unused slots with INVISIBLE, as refreshProgress does.
            while (slot < 4) {
                groupSlots[slot].setVisibility(View.INVISIBLE);
                slot++;
            }

            // A positive package id shows the badge: positive remaining days show the count,
            // Integer.MIN_VALUE shows the not-ordered text, and any other value (zero or negative)
            // shows the expired text; e.g. 5 gives the label, a line break, then 5天.
            if(bookShelfGroup.iMonthPkgId>0){
                monthPkgView.setVisibility(View.VISIBLE);
                // Same reuse of the oval background as in onViewCreated; it must be a
                // ShapeDrawable or absent, or this cast fails.
                ShapeDrawable dw = (ShapeDrawable) monthPkgView.getBackground();
                if(dw==null){
                    dw= new ShapeDrawable(new OvalShape());
                    monthPkgView.setBackgroundDrawable(dw);
                }
                if(bookShelfGroup.iMonthPkgRemainDays>0){// remain days
                    monthPkgView.setText(String.format("剩余 \n%d天", bookShelfGroup.iMonthPkgRemainDays));
                    monthPkgView.setColors(SkinManager.getInstance().colors[14],SkinManager.getInstance().colors[14]);
                    dw.getPaint().setColor(SkinManager.getInstance().colors[4].iValue);
                } else if(bookShelfGroup.iMonthPkgRemainDays==Integer.MIN_VALUE){
                    monthPkgView.setText("未订购");
                    monthPkgView.setColors(SkinManager.getInstance().colors[14],SkinManager.getInstance().colors[14]);
                    dw.getPaint().setColor(SkinManager.getInstance().colors[4].iValue);
                } else {//过期
                    monthPkgView.setText("已过期");
                    monthPkgView.setColors(SkinManager.getInstance().colors[14],SkinManager.getInstance().colors[14]);
                    dw.getPaint().setColor(SkinManager.getInstance().colors[4].iValue);
                }
            } else {
                monthPkgView.setVisibility(View.GONE);
            }
            // Group rows are done; the single book code below must not run for them.
            return ;
		} else if (viewId == R.id.bookshelf_import_list || viewId == R.id.bookshelf_fake_list) {
            BookShelfItem linkBookInfo = (BookShelfItem) obj;
		    nameView.setTextColor(SkinManager.getInstance().colors[2].iValue);
            nameView.setText(linkBookInfo.iName);
            subtitleView.setTextColor(SkinManager.getInstance().colors[3].iValue);
            subtitleView.setRichText(linkBookInfo.iLastRead);
            if(viewId==R.id.bookshelf_fake_list){
                String coverPath = linkBookInfo.iCoverPath;
                if(coverPath.startsWith("http://") || coverPath.startsWith("https://")){
                    coverView.setImageDrawable(null);
                    coverView.setTag(R.id.tag_first, coverPath);
                    coverView.setTag(R.id.tag_forth, ImageCache.bookCoverDir);
                    coverView.setTag(R.id.tag_nine, Integer.valueOf(320));
                    ImageCache.getInstance().displayAsync(coverView);
                } else {
                    coverView.setImageDrawable(null);
                    coverView.setTag(R.id.tag_first, "");
                    coverView.setBackgroundDrawable(SkinManager.getInstance().getThemeDrawable(R.drawable.selector_slider_fg, new int[]{1,0,0}));
                }
            }
            return;
		}
        // Full book row: the rest fills the cover, text, badges and download state.
        BookShelfItem item = (BookShelfItem) obj;
        
        String name;
        String showInfo;
        int iFileTypeRaw = item.iFileTypeRaw;
        String coverPath = item.iCoverPath;
        // On each bind the cover container is hidden and the plain cover view shown.
        coverContainer.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        coverView.setTag(R.id.tag_first, "");
        int coverType = item.iCoverType;
        // Same cover choice as for group slots, passing 3 rather than 2 to getIconDrawable and
        // with no name label to toggle.
        if (coverType == 2) {
            String userCoverPath = item.iUserDefinedCoverPath;
            if(!new File(userCoverPath).exists()){
                Config.UpdateReadRecord(item.iId, coverType, "");
                item.iCoverPath="";
                coverView.setImageDrawable(SkinManager.getInstance().getIconDrawable(item.iColorfulCover, 3));
            }else{
                coverView.setTag(R.id.tag_first, userCoverPath);
                coverView.setTag(R.id.tag_forth, ImageCache.bookCoverDir);
                Map loadParams = new HashMap();
                loadParams.put("width",coverWidth);
                loadParams.put("height",coverHeight);
                coverView.setTag(R.id.tag_ten, loadParams);
                if(!ImageCache.getInstance().displayFromCache(coverView)){
                    coverView.setImageDrawable(SkinManager.getInstance().getIconDrawable(item.iColorfulCover, 3));
                }
            }
        } else {
            if (coverPath.length()<= 0) {
                coverView.setImageDrawable(SkinManager.getInstance().getIconDrawable(item.iColorfulCover, 3));
            } else {
                if (coverPath.startsWith("http://") || coverPath.startsWith("https://")) {
                    if (coverType == 0) {
                        coverView.setImageDrawable(SkinManager.getInstance().getIconDrawable(item.iColorfulCover, 3));
                    } else {
                        coverView.setImageDrawable(null);
                        coverView.setTag(R.id.tag_first, coverPath);
                        coverView.setTag(R.id.tag_forth, ImageCache.bookCoverDir);
                        if (TaskManager.isImageCached(coverPath)) {
                            if (!ImageCache.getInstance().displayFromCache(coverView)) {
                                TaskManager.loadImage(coverPath, coverView);
                            }
                        } else if (!ImageCache.getInstance().displayFromCache(coverView)) {
                            ImageCache.getInstance().displayAsync(coverView);
                        }
                    }
                } else if (new File(coverPath).exists()) {
                    if (coverType == 0) {
                        coverView.setImageDrawable(SkinManager.getInstance().getIconDrawable(item.iColorfulCover, 3));
                    } else {
                        coverView.setTag(R.id.tag_first, coverPath);
                        coverView.setTag(R.id.tag_forth, ImageCache.bookCoverDir);
                        if (item.iOnlineType == 0) {
                            Map loadParams = new HashMap();
                            loadParams.put("width",coverWidth);
                            loadParams.put("height",coverHeight);
                            coverView.setTag(R.id.tag_ten, loadParams);
                        }
                        if (!ImageCache.getInstance().displayFromCache(coverView)) {
                            coverView.setImageDrawable(SkinManager.getInstance().getIconDrawable(item.iColorfulCover, 3));
                        }
                    }
                } else {
                    Config.UpdateReadRecord(item.iId, coverType, "");
                    item.iCoverPath="";
                    coverView.setImageDrawable(SkinManager.getInstance().getIconDrawable(item.iColorfulCover, 3));
                }
            }
        }
        nameView.setTextColor(SkinManager.getInstance().colors[2].iValue);
        nameView.setText(item.iName);
        readPercentView.setTextColor(SkinManager.getInstance().colors[2].iValue);
        readPercentView.setText(item.iReadPercent);
        daysView.setTextColor(SkinManager.getInstance().colors[3].iValue);
        daysView.setText(item.iReadDays);
        lastReadView.setTextColor(SkinManager.getInstance().colors[3].iValue);
        lastReadView.setText(AppUtils.formatDateLabel(item.iLastRead));

        // Format label and info line: TXT and the map size by default; raw types 0, 1 and 3 change
        // only the label, while 4 and 5 also replace the info with the chapter count, e.g. type 4
        // with 120 chapters gives 共120章.
        showInfo = item.iMapSize;
        name = "TXT";
        if (iFileTypeRaw == 0) {
            name = "UMD";
        } else if (iFileTypeRaw == 1) {
            name = "漫画";
        } else if (iFileTypeRaw == 3) {
            name = "EPUB";
        } else if (iFileTypeRaw == 4) {
            name = "完结";
            showInfo = String.format("共%d章", item.iCharpterCount);
        } else if (iFileTypeRaw == 5) {
            name = "连载";
            showInfo = String.format("最新: %d章", item.iCharpterCount);
        }
        formatView.setText(name);
        chapterView.setText(showInfo);
        // A non-positive iTop hides the pin mark, as for groups.
        if (item.iTop<=0) {
            topView.setVisibility(View.GONE);
        } else{
            topView.setVisibility(View.VISIBLE);
            topView.setBackgroundDrawable(SkinManager.getInstance().getThemeDrawable(R.drawable.mark_triangle, new int[0]));
            topView.setImageDrawable(SkinManager.getInstance().getThemeDrawable(R.drawable.ic_corner_top, new int[0]));
        }
        // Check type 0 clears and hides the mark; any other type is tagged as res_ plus its
        // number, e.g. res_3, and shown through the image cache.
        if (item.iCheckType==0) {
           checkIcon.setImageBitmap(null);
           checkIcon.setVisibility(View.GONE);
        } else {
           checkIcon.setVisibility(View.VISIBLE);
           checkIcon.setTag(R.id.tag_first, "res_" + String.valueOf( item.iCheckType));
           ImageCache.getInstance().displayFromCache(checkIcon);
        }
        // New content shows the badge and switches chapter and format text from skin colour 3 to
        // colour 4.
        if (item.iHaveNew) {
           newBadge.setVisibility(View.VISIBLE);
           chapterView.setTextColor(SkinManager.getInstance().colors[4].iValue);
           formatView.setTextColor(SkinManager.getInstance().colors[4].iValue);
        } else {
           newBadge.setVisibility(View.GONE);
           chapterView.setTextColor(SkinManager.getInstance().colors[3].iValue);
           formatView.setTextColor(SkinManager.getInstance().colors[3].iValue);
        }
        // Same download rule as refreshProgress, so a rebind and a progress refresh show the same
        // state.
        if(item.iBookState==2){
            downloadText.setVisibility(View.VISIBLE);
            downloadText.setText(item.iDownloadPercentStr);
        } else {
            downloadText.setVisibility(View.GONE);
        }
        if (item.iBookState != 0) {
            downloadIcon.setVisibility(View.VISIBLE);
        } else {
            downloadIcon.setVisibility(View.GONE);
        }
	}
}
