/*
 * Shows personal notification rows, acting as both list adapter and per-row holder through
 * ItemHolderBase. createHolder builds a new holder instance for each row view, finds its child
 * views and applies skin colors, backgrounds and text settings once. bindData then fills that
 * holder from one notification item with a status icon, forum name, formatted time, optional title
 * and content.
 */
package com.fenneLin.activityComm;

import com.free.xsw.reader.R;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.ItemHolderBase;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

final class PersonalNotifyAdapter extends ItemHolderBase {
    final Activity_StarShareTopicPersonalNotifies owner;
    ImageView statusIcon;
    AutoNightTextView forumName;
    AutoNightTextView timeText;
    AlignedTextView titleText;
    AlignedTextView contentText;

    /**
     * Used only by createHolder; the null context and list mean this instance holds views and is
     * not used as the adapter.
     */
    private PersonalNotifyAdapter(Activity_StarShareTopicPersonalNotifies activity_StarShareTopicPersonalNotifies) {
        super(null, null);
        this.owner = activity_StarShareTopicPersonalNotifies;
    }

    public PersonalNotifyAdapter(Activity_StarShareTopicPersonalNotifies activity_StarShareTopicPersonalNotifies, Context context, List<?> list) {
        super(context, list);
        this.owner = activity_StarShareTopicPersonalNotifies;
    }

    @Override
    public final ItemHolderBase createHolder(View view) {
        PersonalNotifyAdapter personalNotifyAdapter = new PersonalNotifyAdapter(this.owner);
        personalNotifyAdapter.forumName = (AutoNightTextView)view.findViewById(R.id.book_name);
        personalNotifyAdapter.timeText = (AutoNightTextView)view.findViewById(R.id.time);
        personalNotifyAdapter.titleText = (AlignedTextView)view.findViewById(R.id.buzz_info);
        personalNotifyAdapter.contentText = (AlignedTextView)view.findViewById(R.id.content_query);
        personalNotifyAdapter.statusIcon = (ImageView)view.findViewById(R.id.red_dot);
        personalNotifyAdapter.forumName.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        personalNotifyAdapter.timeText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        personalNotifyAdapter.titleText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        personalNotifyAdapter.contentText.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        personalNotifyAdapter.contentText.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.humor_background, new int[]{0}));
        // dp is one density-independent pixel in pixels; at density 2 the row padding below
        // becomes 24, 4, 24 and 16 px.
        int dp = AppUtils.dpToPx(1.0f);
        personalNotifyAdapter.contentText.setTrimLeading(true);
        personalNotifyAdapter.contentText.enableBrackets();
        personalNotifyAdapter.contentText.setParaSpacing(0);
        personalNotifyAdapter.titleText.setParaSpacing(0);
        // The row view's own background and padding are set once per created holder, not on each
        // bind.
        view.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.img_bg_personal_notify_item, new int[]{0}));
        view.setPadding(12 * dp, 2 * dp, 12 * dp, 8 * dp);
        return personalNotifyAdapter;
    }

    @Override
    public final void bindData(int n, Object object) {
        BookShareMeta.MBookBarPersonalNotifies mBookBarPersonalNotifies = (BookShareMeta.MBookBarPersonalNotifies)object;
        int n2 = mBookBarPersonalNotifies.iCheckType;
        // iCheckType is used directly as the drawable resource for the status icon.
        this.statusIcon.setImageDrawable(SkinManager.getThemeDrawable(n2, new int[0]));
        this.forumName.setText(mBookBarPersonalNotifies.iForumName);
        // A new formatter per bind keeps SimpleDateFormat, which is not thread-safe, local to this
        // call.
        object = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Date takes milliseconds since the epoch, so iCreateTime must be in milliseconds.
        object = ((SimpleDateFormat)object).format(new Date(mBookBarPersonalNotifies.iCreateTime));
        this.timeText.setText((CharSequence)object);
        // Both branches reset the title visibility, title text and content background, since a
        // recycled holder may still show the previous item's state.
        if (com.fenneLin.util.StringUtils.isEmpty(mBookBarPersonalNotifies.iTitle)) {
            // Without a title, the content uses the same background that createHolder set.
            this.contentText.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.humor_background, new int[]{0}));
            this.titleText.setVisibility(View.GONE);
            this.titleText.setRichText("");
        } else {
            this.contentText.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.img_bg_humur_tab, new int[]{0}));
            this.titleText.setVisibility(View.VISIBLE);
            this.titleText.setRichText(mBookBarPersonalNotifies.iTitle);
            object = this.titleText;
            int n3 = SkinManager.getInstance().colors[2].iValue;
            ((AlignedTextView)object).addSpan(5, n3, 0);
        }
        this.contentText.setRichText(mBookBarPersonalNotifies.iContent);
    }
}
