/*
 * Shows one forum entry from an MbookBarStyle_4Item: a round avatar, a title that can highlight a
 * search match, and a post count. bind loads the avatar through ImageCache when a URL is present;
 * otherwise the logo background stays. applyLayout colors the texts, puts an icon on the right of
 * the badge and hides the hint line.
 */
package com.fenneLin.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_4Item;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class BookBarStyle_4_Fragment extends BookBarStyleBaseFragment {
    AutoNightTextView titleView;
    AutoNightTextView postCountView;
    AutoNightTextView hintView;
    /**
     * A plain TextView, so applyLayout sets its color once with setTextColor from the day palette
     * instead of a day/night pair.
     */
    TextView badgeView;
    CircleImageView avatarView;
    public BookBarStyle_4_Fragment(Context context)
    {
        super(context);
    }

    public BookBarStyle_4_Fragment(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BookBarStyle_4_Fragment(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public final void initViews() {
        titleView = (AutoNightTextView)findViewById(R.id.title_tv);
        postCountView = (AutoNightTextView)findViewById(R.id.read_count_tv);
        hintView = (AutoNightTextView)findViewById(R.id.hint_tv);
        badgeView = (TextView)findViewById(R.id.user_count_tv);
        avatarView=(CircleImageView) findViewById(R.id.avatar_iv);
        super.initViews();
    }


    @Override
    public final void bind(Object obj, int position) {
        super.bind(obj, position);
        MbookBarStyle_4Item item=(MbookBarStyle_4Item) obj;
        updateAlpha(item.iPosition);
        // The highlight color is palette entry 4, taken from nightColors or colors according to
        // Config.ReaderSec.iNightmode at the time of bind. iStartIndex and iEndIndex must lie
        // within the title, or setSpan throws.
        if(item.iSearchMode&&StringUtils.isNotEmpty(item.iTitle)){
            SpannableString s = new SpannableString(item.iTitle);
            int color=Config.ReaderSec.iNightmode?SkinManager.getInstance().nightColors[4].iValue:SkinManager.getInstance().colors[4].iValue;
            s.setSpan(new ForegroundColorSpan(color), item.iStartIndex, item.iEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            titleView.setText(s);
        }else{
            titleView.setText(item.iTitle);
        }
        // A count of 12 reads "帖子 12" ("posts 12").
        postCountView.setText(String.format("帖子 %d", item.iNoteCount));
        // The logo background is set on every bind, so an entry with no avatar URL still shows it.
        avatarView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.custom_sharepic_logo,0));
        // A null or empty avatar URL skips the load. Otherwise the URL and a 92dp by 92dp size map
        // go into the view's tags, which ImageCache.display reads.
        if(item.iAvatar!=null&&item.iAvatar.length()>0){
            avatarView.setTag(R.id.tag_first,item.iAvatar);
            Map<String,Object> map=new HashMap<>();
            map.put("width", AppUtils.dpToPx(92));
            map.put("height", AppUtils.dpToPx(92));
            avatarView.setTag(R.id.tag_ten,map);
            ImageCache.getInstance().display(avatarView);
        }
    }

    @Override
    public final boolean handleClick(View view) {
        return super.handleClick(view);
    }


    @Override
    public final void applyLayout() {
        // Title in palette entry 2, post count and hint in entry 3; the base applyLayout runs
        // after the badge and hint below are set.
        setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.border_bkgnd,0));
        titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
        postCountView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        hintView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
        badgeView.setTextColor(SkinManager.getInstance().colors[10].iValue);
        badgeView.setCompoundDrawablesWithIntrinsicBounds(null,null,SkinManager.getThemeDrawable(R.drawable.user_info,1,0xFFFF0000),null);


        // The hint line is hidden on every layout pass, and no code here shows it again.
        hintView.setVisibility(View.GONE);


        super.applyLayout();
    }



}
