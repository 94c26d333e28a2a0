package com.fenneLin.activityComm;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.ReaderDialog;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.SoftInputAdjuster;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.BookBarAttachYunBook;
import com.fenneLin.views.BookBarInputTool;
import com.fenneLin.views.BookBarInputToolActionCallback;
import com.fenneLin.views.BookBarInputToolClearCallback;
import com.fenneLin.views.BookBarInputToolCloseCallback;
import com.fenneLin.views.BookBarInputToolDismissCallback;
import com.fenneLin.views.BookBarInputToolSendCallback;
import com.fenneLin.views.BookBarInputToolTextCallback;
import com.fenneLin.views.BookBarInputToolToggleCallback;
import com.fenneLin.views.BookBarStyleBaseFragment;
import com.fenneLin.views.EmojiAutoNightEditText;
import com.fenneLin.views.ExpandListener;
import com.fenneLin.views.RatingChangeListener;

import com.fenneLin.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.free.xsw.reader.R;

/**
 * Also acts as a DataListener, though its OnNewDataArrived ignores every argument.
 */
public class BookBarBookSharePublish extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, DataListener
{
    /**
     * Shared draft state, read directly by the static helpers below, which therefore expect it to
     * be non-null. It is replaced by loadPublishArgs and cleared when the screen finishes through
     * finishPublish or handleBack.
     */
    public static BookBarTopicData sPublishData = null;
    StringBuilder contentBuilder = new StringBuilder();
    /**
     * Units of editor content: insertTextAt adds one entry per character, while insertPart adds a
     * whole string as a single entry. Indexes into this list are also used as cursor positions.
     */
    List<String> contentParts = new ArrayList<String>();
    /**
     * tmpPhotoFile, photoFile and cropFile are rebuilt by each showImagePicker call from one short
     * UUID, so they always describe the picture currently being added.
     */
    File tmpPhotoFile;
    private File photoFile;
    private File cropFile;
    EmojiAutoNightEditText contentEdit;
    EditText titleEdit;
    InputMethodManager inputMethodManager;
    private final int maxLength = 200;
    /**
     * HTML source shown in contentEdit. rebuildContent regenerates it from contentParts, and
     * buildContentText rewrites it in place just before sending.
     */
    String contentText = "";
    boolean contentDirty = false;
    /**
     * Raised by refreshContent right before the editor text is replaced programmatically.
     */
    boolean pendingRefresh = false;
    /**
     * Created once by showSaveDraftDialog; while it is non-null, later calls do not open a second
     * dialog.
     */
    ReaderDialog draftDialog;
    BookBarInputTool inputTool;
    private ImageView cancelButton;
    private ImageView sendButton;
    
    LinearLayout inputToolContainer;
    LinearLayout bookContainer;
    LinearLayout imageContainer;
    LinearLayout supportContainer;
    AlignedTextView typeLabel;
    private AlignedTextView supportPointView;
    private View headerView;
    View supportDivider;
    /**
     * The slot view that opened the picture picker. It is recorded even when the picker was
     * refused because three pictures already exist.
     */
    View pendingView;
    BookShareMeta.MBookBarShareItem bookShareItem;
    PublishViewHolder imageSlot1;
    PublishViewHolder imageSlot2;
    PublishViewHolder imageSlot3;
    /**
     * Slots in display order; the slot at index i shows sPublishData.tags.get(i).
     */
    List<PublishViewHolder> imageSlots = new ArrayList<PublishViewHolder>(3);
    /**
     * One listener handles clicks on every slot body and every slot delete icon.
     */
    View.OnClickListener slotClickListener = new PublishClickListener(this);
    
    /**
     * Returns null when the file is missing or cannot be decoded. The result is only used to
     * confirm that a saved picture is readable before its path is added.
     */
    private static Bitmap decodeBitmap(File file)
    {
        Bitmap bmp = null;
        try
        {
            bmp = BitmapFactory.decodeStream(new FileInputStream(file));
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        return bmp;
    }
    
    /**
     * Inserts a single entry, rebuilds and re-renders the text, then places the cursor right after
     * the new entry.
     */
    private void insertPart(int position, String part)
    {
        contentParts.add(position, part);
        rebuildContent();
        refreshContent();
        contentEdit.setSelection(position + 1);
    }
    
    /**
     * Refuses with a toast once three picture paths exist. Otherwise it derives three sibling
     * paths from one id (for id x: x.jpg, x_tmp.jpg, x_123.jpg) and opens a bottom sheet with
     * three options handled by PublishDialogClickListener.
     */
    private void showImagePicker(final View tagView)
    {
        final String fileName = BookSharePublishManager.buildShortUUID();
        if (sPublishData.tags.size() >= 3)
        {
            Toast.makeText(this, "图片不能再多咯", 2000).show();
        }
        else
        {
            // mkdirs on the parent creates the TopicPic folder, so the camera or copy step can
            // write tmpPhotoFile beside this file.
            photoFile = new File(String.valueOf(AppPaths.rootDir) + "/" + ".iBook_tmp123" + "/TopicPic/" + fileName + ".jpg");
            photoFile.getParentFile().mkdirs();
            tmpPhotoFile = new File(String.valueOf(AppPaths.rootDir) + "/" + ".iBook_tmp123" + "/TopicPic/" + fileName + "_tmp.jpg");
            cropFile = new File(String.valueOf(AppPaths.rootDir) + "/" + ".iBook_tmp123" + "/TopicPic/" + fileName + "_123.jpg");
            final AnimatedDialog dialog = new AnimatedDialog(this, R.layout.btn_panel);
            dialog.setAnimations(R.anim.translate_in_from_bottom, R.anim.translate_out_to_bottom);
            // The y offset passed here equals the height of the content view.
            dialog.show(Gravity.BOTTOM, 0, getWindow().getDecorView().findViewById(android.R.id.content).getHeight() + 0, true);
            dialog.show();
            dialog.dim();
            dialog.setBackground(SkinManager.getThemeDrawable(R.drawable.bottomdlg_bg));
            View viewV = dialog.findViewById(R.id.btngroup_ll);
            viewV.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bottomdlg_btn_normal));
            viewV = dialog.findViewById(R.id.btnclosegroup_ll);
            viewV.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bottomdlg_btn_normal));
            viewV = dialog.findViewById(R.id.lineView);
            viewV.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.bottomdlg_btn_spaceline));
            // One handler, which keeps the dialog, serves all three sheet entries, so it can
            // dismiss the sheet whichever entry is tapped.
            final PublishDialogClickListener dialogHandler = new PublishDialogClickListener(this, dialog);
            AutoNightTextView burstTextV = (AutoNightTextView) dialog.findViewById(R.id.pers_take_pic_fr_file);
            burstTextV.setColors(-11776948, -7829368);
            burstTextV.setOnClickListener(dialogHandler);
            AutoNightTextView photoTextV = (AutoNightTextView) dialog.findViewById(R.id.pers_take_pic_tv);
            photoTextV.setColors(-11776948, -7829368);
            photoTextV.setOnClickListener(dialogHandler);
            AutoNightTextView cancelTextV = (AutoNightTextView) dialog.findViewById(R.id.perstodefault_tv);
            cancelTextV.setText("取消");
            cancelTextV.setColors(-11776948, -7829368);
            cancelTextV.setOnClickListener(dialogHandler);
        }
        pendingView = tagView;
    }
    
    /**
     * Does nothing unless showDivider (copied from iAttachmentChanged) is true. The result returns
     * as request 104, where the chosen book replaces the attached book card.
     */
    static void openBookShelfSearch(BookBarBookSharePublish publish)
    {
        if (sPublishData.showDivider)
        {
            Bundle bundle = new Bundle();
            BookShareMeta.MBookBarPublishArgs args = new BookShareMeta.MBookBarPublishArgs();
            args.iTopicFromSrc = 1;
            bundle.putSerializable("default_intent_key", args);
            ActivityStack.getInstance();
            ActivityStack.launchActivity(publish, Activity_ShuBar_BookShelfSearch.class, 104, bundle);
        }
    }
    
    /**
     * Removing a path shifts later pictures down one slot; for example, tags [a, b, c] with index
     * 0 removed become slots b, c and an empty add slot.
     */
    static void removeImage(BookBarBookSharePublish publish, int index)
    {
        sPublishData.tags.remove(index);
        publish.syncImagePaths();
        publish.refreshSlotVisibility();
    }
    
    /**
     * Deleting from the highest index down keeps the lower indexes of the range valid while items
     * are removed; the loop also stops if the index falls below 0. Example: start 3 and count 2
     * remove index 4, then index 3, and leave the cursor at 3.
     */
    static void removeParts(BookBarBookSharePublish publish, int start, int count)
    {
        // Remove up to count parts, walking back from the last one of the range
        int index = start + count - 1;
        for (; index >= 0 && count > 0; count--, index--)
        {
            publish.contentParts.remove(index);
        }
        publish.rebuildContent();
        publish.refreshContent();
        publish.contentEdit.setSelection(start);
    }
    
    /**
     * Static bridges like this one let the helper listener classes, which hold only the activity,
     * call its private methods.
     */
    static void requestInsertPart(BookBarBookSharePublish publish, int position, String part)
    {
        publish.insertPart(position, part);
    }
    
    static void requestImagePicker(BookBarBookSharePublish publish, View view)
    {
        publish.showImagePicker(view);
    }
    
    /**
     * Appends the new path after the existing ones, so it fills the first empty slot.
     */
    private void addImagePath(String imagePath)
    {
        imageContainer.setVisibility(View.VISIBLE);
        sPublishData.tags.add(imagePath);
        syncImagePaths();
        refreshSlotVisibility();
    }
    
    /**
     * Each character becomes its own entry so that it can later be removed one at a time. Example:
     * inserting "ab" at 2 fills entries 2 and 3 and moves the cursor to 4. Characters outside the
     * Basic Multilingual Plane are split into two surrogate entries by charAt.
     */
    final void insertTextAt(int position, String text)
    {
        for (int j = 0; j < text.length(); j++)
        {
            String s = String.valueOf(text.charAt(j));
            contentParts.add(position + j, s);
        }
        rebuildContent();
        refreshContent();
        contentEdit.setSelection(text.length() + position);
    }
    
    /**
     * Files under 204800 bytes are decoded at full size; larger files use a sample size of
     * floor(sqrt(floor(size / 204800))), rounded up to an even number. Example: 1,843,200 bytes
     * gives 9, then 3, then 4; 409,600 bytes gives 2, then 1, then 2. The decoded bitmap is
     * written back over the same path as JPEG at quality 90, so even small files are re-encoded.
     * I/O errors are printed and otherwise ignored.
     */
    private static void compressImage(String path)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        File f = new File(path);
        boolean compressNeedly = true;
        long fileSize = f.length();
        if (fileSize < 204800L)
        {
            compressNeedly = false;
        }
        if (!compressNeedly)
        {
            options.inSampleSize = 1;
        }
        else
        {
            options.inSampleSize = (int) (fileSize / 204800.0);
            options.inSampleSize = (int) Math.sqrt((double) options.inSampleSize);
            if (options.inSampleSize % 2 != 0)
            {
                options.inSampleSize += 1;
            }
        }
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(f);
            Bitmap bmp = AppUtils.decodeStreamSafely(fis, options);
            // The source file is deleted and rewritten in place while the input stream is still
            // open. If decoding returned null, the file is left untouched.
            if (bmp == null)
            {
                fis.close();
                return;
            }
            f.delete();
            FileOutputStream fos = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fis.close();
            fos.flush();
            fos.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Slot labels mirror sPublishData.tags after syncImagePaths, so this picks the first empty
     * slot in order and passes that slot's image view to the picker.
     */
    static void pickImageForFreeSlot(BookBarBookSharePublish publish)
    {
        if (StringUtils.isEmpty(publish.imageSlot1.label))
        {
            publish.showImagePicker(publish.imageSlot1.rightImage);
        }
        else if (StringUtils.isEmpty(publish.imageSlot2.label))
        {
            publish.showImagePicker(publish.imageSlot2.rightImage);
        }
        else if (StringUtils.isEmpty(publish.imageSlot3.label))
        {
            publish.showImagePicker(publish.imageSlot3.rightImage);
        }
        else
        {
            Toast.makeText(publish, "一次最多添加三张图片", 2000).show();
        }
    }
    
    /**
     * Renders contentText into the editor as HTML.
     */
    final void refreshContent()
    {
        pendingRefresh = true;
        contentEdit.setHtmlText(contentText);
    }
    
    /**
     * An empty list gives an empty string.
     */
    final void rebuildContent()
    {
        String result = "";
        for (int i = 0; i < contentParts.size(); i++)
        {
            result += contentParts.get(i);
        }
        contentText = result;
    }
    
    /**
     * Also gated by showDivider. The chosen item returns as request 105, where it becomes a
     * numbered quote marker in the text.
     */
    static void openQuoteSelect(BookBarBookSharePublish publish)
    {
        if (sPublishData.showDivider)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("default_intent_key", 2);
            ActivityStack.getInstance();
            ActivityStack.launchActivity(publish, Activity_Shubar_PersonHome_More.class, 105, bundle);
        }
    }
    
    /**
     * Does nothing while inputFocused is true; otherwise the keyboard runnable is posted 200 ms
     * later on the content editor.
     */
    final void showKeyboardDelayed()
    {
        if (inputFocused) return;
        contentEdit.postDelayed(new PublishShowKeyboardRunnable(this), 200L);
    }
    
    /**
     * Each helper below holds this activity. onCreate passes them to the input tool (replyListener
     * only for level 1), and addBookCard gives bookAttachListener and bookShareListener to each
     * new book card.
     */
    BookBarInputToolActionCallback replyListener = new PublishRunnableCallback(this);
    
    RatingChangeListener bookShareListener = new PublishRatingListener(this);
    
    ExpandListener bookAttachListener = new PublishActionCallback(this);
    
    BookBarInputToolCloseCallback emojiListener = new PublishFocusCallback(this);
    
    BookBarInputToolDismissCallback atListener = new PublishHideKeyboardCallback(this);
    
    BookBarInputToolTextCallback imageListener = new PublishKeyInputCallback(this);
    
    BookBarInputToolSendCallback bookInsertListener = new BookTitleInsertListener(this);
    
    BookBarInputToolToggleCallback linkListener = new DelayedActionListener(this);
    
    /**
     * Number used in the next quote marker. It starts at 1, grows by one per quote added in
     * request 105, and is never reset here.
     */
    int quoteCount = 1;
    BookBarInputToolClearCallback voiceListener = new PublishFocusRunnable(this);
    
    TextWatcher contentWatcher = new PublishTextWatcher(this);
    TextWatcher titleWatcher = new PublishLengthWatcher(this);
    boolean inputFocused = false;
    
    final String topicPicDir = "/TopicPic/";
    
    /**
     * Only level 1 changes anything here: a nonzero filterType sets a different summary and shows
     * the support row, while zero hides it. The picture row is always made INVISIBLE at the end;
     * syncImagePaths, called later by initImageSlots, shows it again when paths exist.
     */
    final void updateReplyVisibility()
    {
        if (sPublishData.level == 1)
        {
            if (sPublishData.filterType != 0)
            {
                sPublishData.summary = "发布观点";
                supportContainer.setVisibility(View.VISIBLE);
                supportDivider.setVisibility(View.VISIBLE);
            }
            else
            {
                sPublishData.summary = "发布回帖";
                supportContainer.setVisibility(View.GONE);
                supportDivider.setVisibility(View.GONE);
            }
        }
        imageContainer.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Reads sPublishData.summary for the title, so it must run after sPublishData is set. For
     * level 0 the type label gets a border and text in the pageSize colour, which loadPublishArgs
     * copies from iStrColor. Hint colours follow the night mode flag.
     */
    public final void applyTheme()
    {
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.clientbg, new int[0]));
        AlignedTextView titleV = (AlignedTextView) findViewById(R.id.title_tv);
        titleV.disableTags();
        titleV.setLayoutMode(2);
        titleV.setRichText(sPublishData.summary);
        titleV.setTextColor(SkinManager.getInstance().colors[0].iValue);
        headerView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.titlebg, new int[0]));
        if (sPublishData.level == 0)
        {
            typeLabel.setBackgroundDrawable(BookBarStyleBaseFragment.createBorderDrawable(Color.TRANSPARENT, sPublishData.pageSize));
            typeLabel.setTextColor(sPublishData.pageSize);
        }
        supportDivider.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.divider, new int[] { 0 }));
        titleEdit.setTextColor(SkinManager.getInstance().colors[3].iValue);
        contentEdit.setTextColor(SkinManager.getInstance().colors[3].iValue);
        if (Config.ReaderSec.iNightmode)
        {
            titleEdit.setHintTextColor(this.getResources().getColor(R.color.custom_edit_text_hint_color_night));
            contentEdit.setHintTextColor(this.getResources().getColor(R.color.custom_edit_text_hint_color_night));
        }
        else
        {
            titleEdit.setHintTextColor(this.getResources().getColor(R.color.bt_menu_text_color));
            contentEdit.setHintTextColor(this.getResources().getColor(R.color.bt_menu_text_color));
        }
    }
    
    /**
     * Uses request 101, the same code as the camera. onActivityResult first checks whether
     * tmpPhotoFile received data and otherwise copies the returned content URI into it.
     */
    static void pickImageFromGallery(BookBarBookSharePublish publish)
    {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        intent.putExtra("output", Uri.fromFile(publish.tmpPhotoFile));
        publish.startActivityForResult(intent, 101);
    }
    
    /**
     * Binds three holders to their layouts, gives all of them the shared click listener and the
     * delete drawable, and posts a runnable that runs after the first layout pass. Paths are then
     * synced and drawn, so sPublishData must already hold its tags.
     */
    final void initImageSlots()
    {
        imageSlot1 = new PublishViewHolder(this);
        imageSlot1.rootLayout = (RelativeLayout) findViewById(R.id.pic1_container);
        imageSlot1.leftImage = (AutoNightImageView) findViewById(R.id.pic1_delete_imv);
        imageSlot1.rightImage = (AutoNightImageView) findViewById(R.id.pic1_imv);
        imageSlot2 = new PublishViewHolder(this);
        imageSlot2.rootLayout = (RelativeLayout) findViewById(R.id.pic2_container);
        imageSlot2.leftImage = (AutoNightImageView) findViewById(R.id.pic2_delete_imv);
        imageSlot2.rightImage = (AutoNightImageView) findViewById(R.id.pic2_imv);
        imageSlot3 = new PublishViewHolder(this);
        imageSlot3.rootLayout = (RelativeLayout) findViewById(R.id.pic3_container);
        imageSlot3.leftImage = (AutoNightImageView) findViewById(R.id.pic3_delete_imv);
        imageSlot3.rightImage = (AutoNightImageView) findViewById(R.id.pic3_imv);
        imageSlot1.leftImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.pic_bookshare_delete, new int[0]));
        imageSlot2.leftImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.pic_bookshare_delete, new int[0]));
        imageSlot3.leftImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.pic_bookshare_delete, new int[0]));
        imageSlot1.rootLayout.setOnClickListener(slotClickListener);
        imageSlot2.rootLayout.setOnClickListener(slotClickListener);
        imageSlot3.rootLayout.setOnClickListener(slotClickListener);
        imageSlot1.leftImage.setOnClickListener(slotClickListener);
        imageSlot2.leftImage.setOnClickListener(slotClickListener);
        imageSlot3.leftImage.setOnClickListener(slotClickListener);
        imageSlots.add(imageSlot1);
        imageSlots.add(imageSlot2);
        imageSlots.add(imageSlot3);
        imageSlot1.rootLayout.post(new PublishSquareLayoutRunnable(this));
        syncImagePaths();
        refreshSlotVisibility();
    }
    
    /**
     * The camera writes to tmpPhotoFile; the non-empty file is what onActivityResult treats as
     * success for request 101.
     */
    static void captureImage(BookBarBookSharePublish publish)
    {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", Uri.fromFile(publish.tmpPhotoFile));
        publish.startActivityForResult(intent, 101);
    }
    
    /**
     * A filled slot gets its path and this activity as view tags for ImageCache to load, plus a
     * visible delete icon. An empty slot shows the add drawable, and after the first slot it is
     * visible only when the previous slot is filled, so a single add slot follows the last
     * picture. Example: tags [a] show a in slot 1, an add slot 2 and an invisible slot 3. Slot 1's
     * visibility is never changed here.
     */
    final void refreshSlotVisibility()
    {
        for (int i = 0; i < imageSlots.size(); i++)
        {
            PublishViewHolder holder = imageSlots.get(i);
            if (!StringUtils.isEmpty(holder.label))
            {
                holder.rightImage.setTag(R.id.tag_first, holder.label);
                holder.rightImage.setTag(R.id.tag_third, this);
                ImageCache.getInstance().displayAsync(holder.rightImage, false);
                holder.leftImage.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.leftImage.setVisibility(View.INVISIBLE);
                holder.rightImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.pic_bookshare_add, new int[0]));
                if (i > 0)
                {
                    if (StringUtils.isEmpty(imageSlots.get(i - 1).label))
                    {
                        holder.rootLayout.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        holder.rootLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
    
    /**
     * Copies paths into slot labels by index and blanks the rest. It only ever makes the picture
     * row visible, never hides it.
     */
    final void syncImagePaths()
    {
        if (sPublishData.tags.size() > 0)
        {
            imageContainer.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < imageSlots.size(); i++)
        {
            PublishViewHolder holder = imageSlots.get(i);
            if (i < sPublishData.tags.size())
            {
                holder.label = sPublishData.tags.get(i);
            }
            else
            {
                holder.label = "";
            }
        }
    }
    
    /**
     * Skipped when coverUrl (the book name) is empty. Otherwise it replaces any existing card with
     * a new item: type from totalPages, source from level, score 5.0, and rating mode 1 only for
     * type 7.
     */
    final void addBookCard()
    {
        if (!StringUtils.isEmpty(sPublishData.coverUrl))
        {
            bookContainer.removeAllViews();
            bookShareItem = new BookShareMeta.MBookBarShareItem();
            bookShareItem.iBookName = sPublishData.coverUrl;
            bookShareItem.iType = sPublishData.totalPages;
            bookShareItem.iFromSrc = sPublishData.level;
            bookShareItem.iScore = 5.0f;
            BookBarAttachYunBook cardView = (BookBarAttachYunBook) LayoutInflater.from(this).inflate(R.layout.activity_shuba_attach_yunbook, null);
            cardView.setRatingMode(bookShareItem.iType == 7 ? 1 : 0);
            cardView.setData(bookShareItem, 0);
            bookContainer.addView(cardView);
            cardView.setExpandListener(bookAttachListener);
            cardView.setRatingChangeListener(bookShareListener);
        }
    }
    
    /**
     * Always starts a fresh draft and requires the launch extra, because publishArgs is
     * dereferenced at once. Fields are copied under different names (for example iBookName into
     * coverUrl, iType into totalPages, iFromSrc into level), and the rest of the class reads only
     * the new names. The views found in onCreate must exist before this runs.
     */
    final void loadPublishArgs()
    {
        Intent intent = getIntent();
        sPublishData = new BookBarTopicData();
        BookShareMeta.MBookBarPublishArgs publishArgs = (BookShareMeta.MBookBarPublishArgs) intent.getSerializableExtra("default_intent_key");
        sPublishData.topicType = publishArgs.iOrginalType;
        sPublishData.title = publishArgs.iTypeStr;
        sPublishData.replyCount = publishArgs.iForumId;
        sPublishData.createTime = publishArgs.iBid;
        sPublishData.status = publishArgs.iBookStore;
        sPublishData.currentPage = publishArgs.iOriginal;
        sPublishData.content = publishArgs.iCloudLink;
        sPublishData.avatarUrl = publishArgs.iCloudPath;
        sPublishData.coverUrl = publishArgs.iBookName;
        sPublishData.lastReplyTime = publishArgs.iFileSize;
        sPublishData.updateTime = publishArgs.iExpiresIn;
        sPublishData.bookId = publishArgs.iAlbumId;
        sPublishData.level = publishArgs.iFromSrc;
        sPublishData.userId = publishArgs.iTopicId;
        sPublishData.pageSize = publishArgs.iStrColor;
        sPublishData.totalPages = publishArgs.iType;
        sPublishData.nickname = publishArgs.iCreaterStr;
        sPublishData.summary = "发布" + sPublishData.title;
        // Default content is cut to at most 255 characters; for example, a 300-character text
        // keeps its first 255.
        sPublishData.shareTitle = StringUtils.isEmpty(publishArgs.iDefaultContent) ? "" : publishArgs.iDefaultContent.substring(0, Math.min(255, publishArgs.iDefaultContent.length()));
        sPublishData.showDivider = publishArgs.iAttachmentChanged;
        sPublishData.author = publishArgs.iDefNotes;
        titleEdit.setText(sPublishData.coverUrl);
        if (sPublishData.level == 0 && sPublishData.title != null)
        {
            typeLabel.setRichText(sPublishData.title);
        }
        sPublishData.filterType = publishArgs.iSupportPoint;
        // A nonzero filterType swaps the title inputs for the support-point view. filterType 1 and
        // 2 select colour indexes 25 and 26, and any other nonzero value uses 3. The span covers
        // the five-character label prefix placed before the keyword.
        if (sPublishData.filterType != 0)
        {
            supportDivider.setVisibility(View.INVISIBLE);
            typeLabel.setVisibility(View.GONE);
            titleEdit.setVisibility(View.GONE);
            supportPointView.setVisibility(View.VISIBLE);
            sPublishData.keyword = publishArgs.iSupportStr;
            if (StringUtils.isNotEmpty(sPublishData.keyword))
            {
                int disabledColor = SkinManager.getInstance().colors[3].iValue;
                int enabledColor = Config.ReaderSec.iNightmode ? SkinManager.getInstance().colors[3].iValue : SkinManager.getInstance().nightColors[3].iValue;
                int disabledNightColor;
                if (sPublishData.filterType == 1)
                {
                    disabledNightColor = 25;
                }
                else if (sPublishData.filterType == 2)
                {
                    disabledNightColor = 26;
                }
                else
                {
                    disabledNightColor = 3;
                }
                supportPointView.setColors(SkinManager.getInstance().colors[disabledNightColor], SkinManager.getInstance().nightColors[disabledNightColor]);
                supportPointView.setLinkColor(enabledColor);
                supportPointView.setRichText("支持观点:" + sPublishData.keyword);
                supportPointView.findOrAddSpan(0, 5);
            }
        }
        else
        {
            supportDivider.setVisibility(View.VISIBLE);
            typeLabel.setVisibility(View.VISIBLE);
            titleEdit.setVisibility(View.VISIBLE);
            supportPointView.setVisibility(View.GONE);
        }
        // Prefilled text is inserted one character at a time, and imageUrls entries are appended
        // after it as whole entries only when that text is non-empty. Author notes follow at the
        // cursor.
        if (!StringUtils.isEmpty(sPublishData.shareTitle))
        {
            insertTextAt(0, sPublishData.shareTitle);
            for (int i = 0; i < sPublishData.imageUrls.size(); i++)
            {
                insertPart(contentEdit.getSelectionStart(), sPublishData.imageUrls.get(i));
            }
        }
        if (!StringUtils.isEmpty(sPublishData.author)) insertTextAt(contentEdit.getSelectionStart(), sPublishData.author);
    }
    
    /**
     * For each quote item, every character of key2 that is one of the regex metacharacters listed
     * below gets a backslash, so a marker such as "[x1#abcd...]" matches with its brackets taken
     * literally. The first match in contentText becomes ish markup carrying the item id and the
     * text "【type】name". If any item was replaced, a "<{@}/>" prefix is added. Finally the trimmed
     * title and trimmed content are stored as subject and category.
     */
    private void buildContentText()
    {
        if (sPublishData.extraItems != null)
        {
            boolean hasReplacement = false;
            for (int i = 0; i < sPublishData.extraItems.size(); i++)
            {
                Map<String, String> extraItem = sPublishData.extraItems.get(i);
                String pattern = extraItem.get("key2");
                String id = extraItem.get("id");
                String title = extraItem.get("name");
                String type = extraItem.get("type");
                title = String.format("【%s】%s", type, title);
                StringBuilder newPattern = new StringBuilder();
                for (int j = 0; j < pattern.length(); j++)
                {
                    char c = pattern.charAt(j);
                    int charCode = c;
                    boolean flag = charCode == 94 || // ^
                            charCode == 36 || // $
                            charCode == 40 || // (
                            charCode == 41 || // )
                            charCode == 123 || // {
                            charCode == 125 || // }
                            charCode == 63 || // ?
                            charCode == 91 || // [
                            charCode == 93 || // ]
                            charCode == 43 || // +
                            charCode == 42 || // *
                            charCode == 124; // |
                    if (flag)
                    {
                        newPattern.append('\\');
                    }
                    newPattern.append(pattern.charAt(j));
                }
                Pattern pat = Pattern.compile(newPattern.toString());
                Matcher matcher = pat.matcher(contentText);
                if (matcher.find())
                {
                    contentText = matcher.replaceFirst(Matcher.quoteReplacement(String.format("<ish{\"a\":{\"to\":{\"id\": %s, \"contenttype\":42}}}>%s </ish>", id, title)));
                    hasReplacement = true;
                }
            }
            if (hasReplacement)
            {
                contentText = "<{@}/>" + contentText;
            }
        }
        String subject = titleEdit.getText().toString().trim();
        String category = contentText.trim();
        if (sPublishData != null)
        {
            sPublishData.subject = subject;
            sPublishData.category = category;
        }
    }
    
    /**
     * Returns false only when it has started a Baidu login; the send is then finished in
     * onActivityResult under request 201. Replies set sortOrder from whether the book card is
     * expanded. Posts of type 2 always set sortOrder 1, type 7 also handles the prefilled text and
     * card, and other types are sent unchanged.
     */
    private boolean submitPublish()
    {
        buildContentText();
        if (sPublishData.level == 1)
        {
            View attachView = bookContainer.getChildAt(0);
            if (attachView instanceof BookBarAttachYunBook)
            {
                if (((BookBarAttachYunBook) attachView).isExpanded())
                {
                    sPublishData.sortOrder = 1;
                    if (needsBaiduLogin())
                    {
                        FileSynHelper.getInstance().login(this, "baidu", 201);
                        return false;
                    }
                }
                else
                    sPublishData.sortOrder = 0;
            }
            BookSharePublishManager.getInstance().SendTopicReply(sPublishData);
        }
        else
        {
            switch (sPublishData.totalPages)
            {
            case 2:
                sPublishData.sortOrder = 1;
                if (needsBaiduLogin())
                {
                    FileSynHelper.getInstance().login(this, "baidu", 201);
                    return false;
                }
                break;
            case 7:
                View attachView = bookContainer.getChildAt(0);
                // For type 7, when category starts with shareTitle minus its last character, the
                // full shareTitle length is cut from category; otherwise shareTitle is cleared.
                // Example: shareTitle "abc" and category "abcdef" give checkText "ab" and category
                // "def"; category "xyz" empties shareTitle.
                if (sPublishData.shareTitle == null) sPublishData.shareTitle = "";
                String checkText = sPublishData.shareTitle;
                if (!StringUtils.isEmpty(checkText) && checkText.length() > 0)
                {
                    checkText = checkText.substring(0, checkText.length() - 1);
                }
                if (sPublishData.category.indexOf(checkText) != 0)
                {
                    sPublishData.shareTitle = "";
                }
                else
                {
                    sPublishData.category = sPublishData.shareTitle.length() >= sPublishData.category.length() ? "" : sPublishData.category.substring(sPublishData.shareTitle.length());
                }
                if (attachView instanceof BookBarAttachYunBook)
                {
                    if (((BookBarAttachYunBook) attachView).isExpanded())
                    {
                        sPublishData.selectedIndex = 1;
                        if (needsBaiduLogin())
                        {
                            FileSynHelper.getInstance().login(this, "baidu", 201);
                            return false;
                        }
                    }
                    else
                        sPublishData.selectedIndex = 0;
                }
                else
                    sPublishData.selectedIndex = 0;
                break;
            }
            BookSharePublishManager.getInstance().SendPublishData(sPublishData);
        }
        return true;
    }
    
    /**
     * The chosen button is handled by PublishDraftCallback.
     */
    static void showRestoreDraftDialog(BookBarBookSharePublish publish)
    {
        ReaderDialog.showDefault(publish, true)
                .setTitle("检查到有此类型的草稿 是否恢复？")
                .setButtonTexts("恢复", "取消", new String[0]).setLeftButtonColors(-1, -2302756)
                .setListener(new PublishDraftCallback(publish));
    }
    
    /**
     * Login is needed only when status (the book store value copied from iBookStore or bookstore)
     * is 0 or 2 and FileSynHelper reports no login.
     */
    private boolean needsBaiduLogin()
    {
        return (sPublishData.status == 0 || sPublishData.status == 2) && !FileSynHelper.getInstance().isLogin(this);
    }
    
    /**
     * Sets result 0 and builds subject and category first so that emptiness can be tested. A level
     * 0 draft with any title or content stays open and posts PublishUpdateRunnable after 300 ms;
     * every other case finishes and clears the shared draft. finish() does not end this method, so
     * the null assignment after it still runs.
     */
    private void handleBack()
    {
        setResult(0);
        buildContentText();
        if (sPublishData != null && sPublishData.level == 0)
        {
            if (StringUtils.isEmpty(sPublishData.subject) && StringUtils.isEmpty(sPublishData.category))
            {
                finish();
                sPublishData = null;
            }
            else
            {
                cancelButton.postDelayed(new PublishUpdateRunnable(this), 300L);
            }
        }
        else
        {
            finish();
            sPublishData = null;
        }
    }
    
    /**
     * The dismiss listener is attached right after creation.
     */
    static void showSaveDraftDialog(BookBarBookSharePublish publish)
    {
        if (publish.draftDialog == null)
        {
            publish.draftDialog = ReaderDialog.showDefault(publish, true).setTitle("是否保存草稿？")
                    .setButtonTexts("保存", "取消", new String[0]).setLeftButtonColors(-1, -2302756)
                    .setListener(new PublishCloseCallback(publish));
            publish.draftDialog.getDialog().setOnDismissListener(new PublishDismissListener(publish));
        }
    }
    
    /**
     * Result -1 marks success for the caller. The shared draft and the current upload book are
     * both cleared.
     */
    private void finishPublish()
    {
        setResult(-1);
        sPublishData = null;
        finish();
        BookSharePublishManager.getInstance().setCurrentUploadBook(null);
    }
    
    @Override
    public boolean OnNewDataArrived(int paramInt1, int paramInt2, Object paramObject, Object... paramVarArgs)
    {
        return true;
    }
    
    /**
     * Only results equal to -1 (RESULT_OK) are handled. Request codes: 101 and 103 bring a
     * picture, 104 a book, 105 a quote, 200 speech results and 201 a finished Baidu login.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1)
        {
            boolean cropSuccess = false;
            switch (requestCode)
            {
            case 101:
            case 103:
                // A non-empty tmpPhotoFile means the camera wrote its output there. Otherwise the
                // picture is copied from the returned URI into that file, and any exception on
                // this path is swallowed without adding a picture.
                if (tmpPhotoFile.exists() && tmpPhotoFile.length() > 0)
                    cropSuccess = true;
                else
                    cropSuccess = false;
                if (!cropSuccess)
                {
                    Uri originalUri = data.getData();
                    ContentResolver resolver = getContentResolver();
                    try
                    {
                        InputStream sourceStream = resolver.openInputStream(originalUri);
                        cropSuccess = FileUtils.copyStreamToFile(sourceStream, tmpPhotoFile);
                        sourceStream.close();
                        if (cropSuccess)
                        {
                            compressImage(tmpPhotoFile.getAbsolutePath());
                            tmpPhotoFile.renameTo(photoFile);
                            Bitmap bmp2 = decodeBitmap(photoFile);
                            if (bmp2 != null)
                            {
                                this.addImagePath(photoFile.getAbsolutePath());
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                    }
                }
                else
                {
                    compressImage(tmpPhotoFile.getAbsolutePath());
                    tmpPhotoFile.renameTo(photoFile);
                    Bitmap b = decodeBitmap(photoFile);
                    if (b != null)
                    {
                        addImagePath(photoFile.getAbsolutePath());
                    }
                }
                break;
            case 102:
                // Only records whether the crop file has content.
                if (cropFile.exists() && cropFile.length() > 0)
                    cropSuccess = true;
                else
                    cropSuccess = false;
                break;
            case 104:
                // aType 0 returns a parcelable book from the shelf. Types 1 and 2 return publish
                // args, and type 2 also copies the cloud link, path, size and expiry. Each case
                // redraws the book card.
                int aType = data.getIntExtra("aType", 0);
                if (aType == 0)
                {
                    BookMeta.MBookSimpleInfo book = (BookMeta.MBookSimpleInfo) data.getParcelableExtra("bookinfo");
                    sPublishData.createTime = book.bookId;
                    sPublishData.status = book.bookstore;
                    sPublishData.coverUrl = book.name;
                    addBookCard();
                }
                else if (aType == 1)
                {
                    if (sPublishData == null)
                    {
                        sPublishData = new BookBarTopicData();
                    }
                    BookShareMeta.MBookBarPublishArgs publishArgs = (BookShareMeta.MBookBarPublishArgs) data.getSerializableExtra("default_intent_key");
                    sPublishData.createTime = publishArgs.iBid;
                    sPublishData.status = publishArgs.iBookStore;
                    sPublishData.coverUrl = publishArgs.iBookName;
                    sPublishData.topicType = publishArgs.iOrginalType;
                    addBookCard();
                }
                else if (aType == 2)
                {
                    if (sPublishData == null) sPublishData = new BookBarTopicData();
                    BookShareMeta.MBookBarPublishArgs publishArgs = (BookShareMeta.MBookBarPublishArgs) data.getSerializableExtra("default_intent_key");
                    sPublishData.createTime = publishArgs.iBid;
                    sPublishData.status = publishArgs.iBookStore;
                    sPublishData.coverUrl = publishArgs.iBookName;
                    sPublishData.content = publishArgs.iCloudLink;
                    sPublishData.avatarUrl = publishArgs.iCloudPath;
                    sPublishData.lastReplyTime = publishArgs.iFileSize;
                    sPublishData.updateTime = publishArgs.iExpiresIn;
                    addBookCard();
                }
                break;
            case 105:
                // The marker uses the quote number and up to four characters of the title; for
                // example, title "abcdefg" with quoteCount 1 gives "[帖子1#abcd...]". key and key2
                // hold the same text, and buildContentText later searches for key2 to swap in
                // markup.
                long refId = (Long) data.getExtras().get("default_intent_key");
                String bookTitle = (String) data.getExtras().get("default_intent_key2");
                String bookType = (String) data.getExtras().get("default_intent_key3");
                Map<String, String> quoteInfo = new HashMap<String, String>();
                String shortTitle = bookTitle.substring(0, bookTitle.length() <= 4 ? bookTitle.length() : 4);
                String keyText = String.format("[帖子%d#%s...]", quoteCount, shortTitle);
                String replyInfo = String.format("[帖子%d#%s...]", quoteCount, shortTitle);
                quoteInfo.put("key", keyText);
                quoteInfo.put("id", String.valueOf(refId));
                quoteInfo.put("name", bookTitle);
                quoteInfo.put("type", bookType);
                quoteInfo.put("key2", replyInfo);
                sPublishData.extraItems.add(quoteInfo);
                insertTextAt(contentEdit.getSelectionStart(), keyText);
                quoteCount++;
                break;
            case 200:
                // Only the first recognised phrase is used; an empty phrase is ignored.
                ArrayList<String> voiceResults = data.getStringArrayListExtra("android.speech.extra.RESULTS");
                if (voiceResults != null && voiceResults.size() > 0)
                {
                    String topResult = voiceResults.get(0);
                    if (topResult.length() <= 0) break;
                    insertTextAt(contentEdit.getSelectionStart(), topResult);
                    showKeyboardDelayed();
                }
                break;
            case 201:
                // The login has finished, so the data prepared before the detour is sent without
                // running submitPublish again.
                if (sPublishData.level == 1)
                {
                    BookSharePublishManager.getInstance().SendTopicReply(sPublishData);
                    finishPublish();
                }
                else
                {
                    BookSharePublishManager.getInstance().SendPublishData(sPublishData);
                    finishPublish();
                }
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * A level 0 send needs a non-empty title and at least one content entry, and the toast names
     * the first missing piece. A level 1 send needs entries whose joined text is not blank. The
     * screen closes only when submitPublish returns true.
     */
    @Override
    public void onClick(View v)
    {
        if (v == sendButton)
        {
            if (sPublishData.level == 0)
            {
                if (!StringUtils.isEmpty(titleEdit.getText().toString()) && contentParts.size() > 0)
                {
                    if (submitPublish())
                    {
                        finishPublish();
                    }
                }
                else
                {
                    if (StringUtils.isEmpty(titleEdit.getText().toString()))
                    {
                        Toast.makeText(this, "请输入标题", 2000).show();
                    }
                    else if (contentParts.size() <= 0 || contentText.trim().length() <= 0)
                    {
                        Toast.makeText(this, "请输入内容", 2000).show();
                    }
                }
            }
            else if (sPublishData.level == 1)
            {
                if (contentParts.size() > 0 && contentText.trim().length() > 0)
                {
                    if (submitPublish())
                    {
                        finishPublish();
                    }
                }
                else
                {
                    Toast.makeText(this, "请输入评论内容", 2000).show();
                }
            }
        }
        else if (v == cancelButton)
        {
            handleBack();
            BookSharePublishManager.getInstance().setCurrentUploadBook(null);
        }
    }
    
    /**
     * Views are looked up before either branch because loadPublishArgs writes into them. An
     * existing draft is reused, through PublishRefreshRunnable, only when its totalPages equals
     * the new iType, the launch comes from iFromSrc 0 and isFavorite is false. Every other launch
     * builds a fresh draft and sets up the card and slots directly. applyTheme runs last because
     * it reads sPublishData.summary.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookbar_bookshare_publish_layout);
        SoftInputAdjuster.attach(this);
        headerView = findViewById(R.id.title_text_container);
        cancelButton = (ImageView) findViewById(R.id.toolbar_left_btn);
        cancelButton.setOnClickListener(this);
        cancelButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[] { 0 }));
        cancelButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_back, new int[0]));
        sendButton = (ImageView) findViewById(R.id.toolbar_right_btn);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.group_img_circleselector, new int[] { 0 }));
        sendButton.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.toolbar_send, new int[0]));
        sendButton.setOnClickListener(this);
        titleEdit = (EditText) findViewById(R.id.title_et);
        contentEdit = (EmojiAutoNightEditText) findViewById(R.id.content_et);
        contentEdit.setHint("请输入内容，语音输入更轻松\n输入书名请使用《》功能，书名自动高亮");
        contentEdit.setOnFocusChangeListener(this);
        contentEdit.addTextChangedListener(contentWatcher);
        titleEdit.addTextChangedListener(titleWatcher);
        supportPointView = (AlignedTextView) findViewById(R.id.content_title_tv);
        inputToolContainer = (LinearLayout) findViewById(R.id.tool_container);
        bookContainer = (LinearLayout) findViewById(R.id.book_container);
        imageContainer = (LinearLayout) findViewById(R.id.pic_container);
        typeLabel = (AlignedTextView) findViewById(R.id.type_tv);
        supportContainer = (LinearLayout) findViewById(R.id.title_ll);
        supportDivider = findViewById(R.id.vert_spbar);
        inputTool = (BookBarInputTool) LayoutInflater.from(this).inflate(R.layout.activity_shuba_input_tool, null);
        inputToolContainer.removeAllViews();
        inputToolContainer.addView(inputTool);
        inputTool.setSourceListener(imageListener);
        inputTool.setToggleListener(atListener);
        inputTool.setSelectListener(emojiListener);
        inputTool.setSizeListener(bookInsertListener);
        inputTool.setItemListener(linkListener);
        inputTool.setPageListener(voiceListener);
        titleEdit.setOnFocusChangeListener(new PublishFocusListener(this));
        BookShareMeta.MBookBarPublishArgs launchArgs = (BookShareMeta.MBookBarPublishArgs) this.getIntent().getSerializableExtra("default_intent_key");
        if (sPublishData != null && sPublishData.totalPages == launchArgs.iType && launchArgs.iFromSrc == 0 && !sPublishData.isFavorite)
        {
            supportContainer.post(new PublishRefreshRunnable(this));
        }
        else
        {
            loadPublishArgs();
            if (sPublishData.level == 1)
            {
                inputTool.setTabStyle(sPublishData.level);
                inputTool.setStyleListener(replyListener);
            }
            updateReplyVisibility();
            addBookCard();
            initImageSlots();
        }
        View rootContent = findViewById(R.id.root_ll);
        rootContent.getViewTreeObserver().addOnGlobalLayoutListener(new PublishLayoutListener(this, rootContent));
        applyTheme();
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
    }
    
    /**
     * Only the first back press (repeat count 0) is consumed and routed through handleBack;
     * repeated presses fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Reads the args from getIntent() and refreshes only the book-related draft fields, then
     * redraws the reply rows, the book card and the image slots; other draft values are kept.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        BookShareMeta.MBookBarPublishArgs publishArgs = (BookShareMeta.MBookBarPublishArgs) this.getIntent().getSerializableExtra("default_intent_key");
        sPublishData.createTime = publishArgs.iBid;
        sPublishData.status = publishArgs.iBookStore;
        sPublishData.content = publishArgs.iCloudLink;
        sPublishData.avatarUrl = publishArgs.iCloudPath;
        sPublishData.coverUrl = publishArgs.iBookName;
        sPublishData.lastReplyTime = publishArgs.iFileSize;
        sPublishData.updateTime = publishArgs.iExpiresIn;
        updateReplyVisibility();
        addBookCard();
        initImageSlots();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
