/*
 * Shows a BookShareMeta.MbookBarStyle_1Item as an activity card with a title, the same title
 * prefixed as the theme, the item's content as a reward line, the remaining time and a cover
 * picture. bind fills these views and loads the picture through ImageCache view tags. Without a
 * usable picture URL it falls back to a themed demo drawable. applyLayout applies the skin
 * colours.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.HashMap;
import java.util.Map;

public class BookBarStyle_20_Fragment extends BookBarStyleBaseFragment
{
  AutoNightTextView titleView, rewardView, activityView;
  AutoNightImageView imageView;
  AutoNightTextView remainingView;
  
  public BookBarStyle_20_Fragment(Context context) {
    super(context);
  }
  
  public BookBarStyle_20_Fragment(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public BookBarStyle_20_Fragment(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  
  @Override
  public final void initViews() {
    this.titleView = (AutoNightTextView)this.findViewById(R.id.activityTitle);
    // The itemTitle view holds the prefixed theme line, while activityTitle holds the bare title.
    this.activityView = (AutoNightTextView)this.findViewById(R.id.itemTitle);
    this.rewardView = (AutoNightTextView)this.findViewById(R.id.rewardView);
    this.imageView = (AutoNightImageView)this.findViewById(R.id.activityImage);
    this.remainingView = (AutoNightTextView)this.findViewById(R.id.statusView);
    
    super.initViews();
  }
  
  @Override
  public final void bind(Object data, int relData) {
    super.bind(data, relData);
    // Same item type as style 1, but here the content field is shown as the reward text.
    BookShareMeta.MbookBarStyle_1Item item = (BookShareMeta.MbookBarStyle_1Item) data;
    this.titleView.setText(item.iTitle);
    this.activityView.setText("活动主题：" + item.iTitle);
    this.rewardView.setText("奖励：" + item.iContent);
    updateAlpha(item.iPosition);
    
    // iEndTime must be non-null, since longValue is called on the boxed value.
    String left = AppUtils.formatRemainingTime(item.iEndTime.longValue());
    this.remainingView.setText("剩余时间：" + left);
    
    String[] imgUrls = (String[]) item.iOtherPics;
    if (imgUrls == null || imgUrls.length <= 0 || imgUrls[0].length() <= 0) {
      // The fallback goes to the background, not the image drawable, so no image is set in this
      // branch.
      this.imageView.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.list_item_demo, new int[] { 0 }));
    } else {
      this.imageView.setTag(R.id.tag_first, imgUrls[0]);
      this.imageView.setTag(R.id.tag_second, MyApplication.featureFlag);
      Map<String, Object> params = new HashMap<String, Object>();
      // The request size is 90dp square, converted on each bind rather than cached in a field.
      params.put("width", AppUtils.dpToPx(90));
      params.put("height", AppUtils.dpToPx(90));
      this.imageView.setTag(R.id.tag_ten, params);
      ImageCache.getInstance().display(this.imageView, new Object[0]);
    } 
  }
  
  @Override
  public final boolean handleClick(View view) {
    return super.handleClick(view);
  }
  
  @Override
  public final void applyLayout() {
    this.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.seg_pos_sel, new int[] { 0 }));
    this.titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
    this.activityView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    this.rewardView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    // Colour slot 2 is used for the title and slot 3 for the three detail lines, each with its
    // night pair.
    this.remainingView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    super.applyLayout();
  }
}
