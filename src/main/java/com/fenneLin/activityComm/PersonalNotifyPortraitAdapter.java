/*
 * Shows personal notification rows with a sender avatar, acting as both list adapter and row
 * holder through ItemHolderBase. createHolder makes a fresh holder per row view, finds its child
 * views and applies skin colors, text settings and backgrounds once. bindData fills the holder
 * with the sender's nickname, status icon, formatted time, title, content and avatar. On each bind
 * the avatar starts as a default image and is replaced by an asynchronous load only when the item
 * has a portrait string.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class PersonalNotifyPortraitAdapter extends ItemHolderBase {
    final Activity_StarShareTopicPersonalNotifies owner;
    CircleImageView avatar;
    ImageView statusIcon;
    AutoNightTextView nameText;
    AutoNightTextView timeText;
    AlignedTextView titleText;
    AlignedTextView contentText;

    /**
     * Used only by createHolder; the null context and list mean this instance is a view holder,
     * not the adapter.
     */
    private PersonalNotifyPortraitAdapter(Activity_StarShareTopicPersonalNotifies activity_StarShareTopicPersonalNotifies) {
        super(null, null);
        this.owner = activity_StarShareTopicPersonalNotifies;
    }

    public PersonalNotifyPortraitAdapter(Activity_StarShareTopicPersonalNotifies activity_StarShareTopicPersonalNotifies, Context context, List<?> list) {
        super(context, list);
        this.owner = activity_StarShareTopicPersonalNotifies;
    }

    @Override
    public final ItemHolderBase createHolder(View view) {
        PersonalNotifyPortraitAdapter personalNotifyPortraitAdapter = new PersonalNotifyPortraitAdapter(this.owner);
        personalNotifyPortraitAdapter.nameText = (AutoNightTextView)view.findViewById(R.id.book_name);
        personalNotifyPortraitAdapter.timeText = (AutoNightTextView)view.findViewById(R.id.time);
        personalNotifyPortraitAdapter.titleText = (AlignedTextView)view.findViewById(R.id.buzz_info);
        personalNotifyPortraitAdapter.contentText = (AlignedTextView)view.findViewById(R.id.content_query);
        personalNotifyPortraitAdapter.avatar = (CircleImageView)view.findViewById(R.id.avatar);
        personalNotifyPortraitAdapter.statusIcon = (ImageView)view.findViewById(R.id.red_dot);
        personalNotifyPortraitAdapter.nameText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        personalNotifyPortraitAdapter.timeText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        personalNotifyPortraitAdapter.titleText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        personalNotifyPortraitAdapter.contentText.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        // One dp in pixels; at density 3 the row padding becomes 36, 6, 36 and 6 px.
        int dp = AppUtils.dpToPx(1.0f);
        personalNotifyPortraitAdapter.contentText.setTrimLeading(true);
        personalNotifyPortraitAdapter.contentText.enableBrackets();
        personalNotifyPortraitAdapter.contentText.setParaSpacing(0);
        personalNotifyPortraitAdapter.titleText.setTrimLeading(true);
        personalNotifyPortraitAdapter.titleText.enableBrackets();
        personalNotifyPortraitAdapter.titleText.setParaSpacing(0);
        // Unlike PersonalNotifyAdapter, the content background is fixed here rather than changed
        // per item, and title visibility is not changed per item.
        personalNotifyPortraitAdapter.contentText.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.img_bg_humur_tab, new int[]{0}));
        view.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.img_bg_personal_notify_item, new int[]{0}));
        view.setPadding(12 * dp, 2 * dp, 12 * dp, 2 * dp);
        return personalNotifyPortraitAdapter;
    }

    @Override
    public final void bindData(int n, Object object) {
        BookShareMeta.MBookBarPersonalNotifies mBookBarPersonalNotifies = (BookShareMeta.MBookBarPersonalNotifies)object;
        this.nameText.setText(mBookBarPersonalNotifies.iNickName);
        // The position parameter is reused to hold iCheckType, which serves as the drawable
        // resource for the status icon.
        n = mBookBarPersonalNotifies.iCheckType;
        this.statusIcon.setImageDrawable(SkinManager.getThemeDrawable(n, new int[0]));
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Date takes milliseconds since the epoch, so iCreateTime must be in milliseconds; the
        // formatter stays local because SimpleDateFormat is not thread-safe.
        object = simpleDateFormat.format(new Date(mBookBarPersonalNotifies.iCreateTime));
        this.timeText.setText((CharSequence)object);
        this.titleText.setRichText(mBookBarPersonalNotifies.iTitle);
        this.contentText.setRichText(mBookBarPersonalNotifies.iContent);
        object = this.titleText;
        int n2 = SkinManager.getInstance().colors[2].iValue;
        ((AlignedTextView)object).addSpan(5, n2, 0);
        // The default avatar is set first on every bind, so a recycled row does not keep the
        // previous item's picture while the new one loads or when there is none.
        this.avatar.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bitmap_default_avatar, new int[]{0}));
        // A null or empty portrait leaves the default avatar and leaves the avatar's visibility as
        // it was.
        if (mBookBarPersonalNotifies.iPortrait != null && mBookBarPersonalNotifies.iPortrait.length() > 0) {
            this.avatar.setVisibility(View.VISIBLE);
            this.avatar.setTag(R.id.tag_first, (Object)mBookBarPersonalNotifies.iPortrait);
            this.avatar.setTag(R.id.tag_second, (Object)MyApplication.featureFlag);
            // displayAsync gets only the view and an empty argument array; the item's portrait
            // reaches that view only through the tags set just above.
            object = ImageCache.getInstance();
            ((ImageCache)object).displayAsync(this.avatar, new Object[0]);
        }
    }
}
