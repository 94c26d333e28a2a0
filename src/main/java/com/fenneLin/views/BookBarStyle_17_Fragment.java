/*
 * Binds one BookShareMeta.MbookBarStyle_2Item into a card made of a title, a summary, a square
 * cover image and a popularity badge. initViews looks up and configures the child views,
 * applyLayout paints skin colours and a placeholder cover, and bind fills the views from the item.
 * The cover request is carried by view tags handed to ImageCache. When the item has no usable
 * first picture URL, the themed default cover is shown instead.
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

public class BookBarStyle_17_Fragment extends BookBarStyleBaseFragment
{
  AlignedTextView titleView;
  AlignedTextView contentView;
  AutoNightImageView imageView;
  AutoNightTextView hotRankView;
  /**
   * Pixel edge of the cover request, converted from 100dp once per instance and used for both
   * width and height.
   */
  int imageSize = AppUtils.dpToPx(100.0f);
  
  public BookBarStyle_17_Fragment(Context context) {
    super(context);
  }
  
  public BookBarStyle_17_Fragment(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public BookBarStyle_17_Fragment(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  
  @Override
  public final void initViews() {
    this.titleView = (AlignedTextView) this.findViewById(R.id.titleText);
    this.contentView = (AlignedTextView) this.findViewById(R.id.contentView);
    this.imageView = (AutoNightImageView) this.findViewById(R.id.imageView);
    this.hotRankView = (AutoNightTextView) this.findViewById(R.id.hotRankView);
    
    this.imageView.setNightModeEnabled(true);
    this.titleView.enableBrackets();
    this.contentView.enableBrackets();
    this.contentView.setParaSpacing(0);
    this.contentView.setTrimLeading(true);
    
    // The base runs only after every field is assigned, since applyLayout and bind dereference
    // these views without null checks.
    super.initViews();
  }
  
  @Override
  public final void bind(Object data, int relData) {
    super.bind(data, relData);
    // data must be an MbookBarStyle_2Item, or this cast throws ClassCastException.
    BookShareMeta.MbookBarStyle_2Item item = (BookShareMeta.MbookBarStyle_2Item) data;
    this.updateAlpha(item.iPosition);
    
    String[] imgUrls = (String[]) item.iOtherPics;
    // The placeholder is used when the array is null or empty, or its first URL is empty. A
    // non-empty array needs a non-null first element.
    if (imgUrls == null || imgUrls.length <= 0 || imgUrls[0].length() <= 0) {
      this.imageView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.default_cover, new int[] { 0 }));
    } else {
      this.imageView.setTag(R.id.tag_first, imgUrls[0]);
      this.imageView.setTag(R.id.tag_second, MyApplication.featureFlag);
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("width", this.imageSize);
      params.put("height", this.imageSize);
      this.imageView.setTag(R.id.tag_ten, params);
      // The URL, the flag and the size map are stored on the view as tags, so display is called
      // with no extra arguments.
      ImageCache.getInstance().display(this.imageView, new Object[0]);
    } 
    this.titleView.setRichText(item.iTitle);
    this.contentView.setRichText(item.iContent);
    
    this.hotRankView.setBackgroundColor(AppUtils.adjustAlpha(item.iTypeStrColor, 50));
    // A rank of zero or less hides the badge with GONE, which frees its space. Above 9999 the text
    // is capped, so 12345 shows as 热度:  9999+ while 350 shows as 热度:  350.
    if (item.iHotRank > 0) {
      if (item.iHotRank >= 10000) {
        this.hotRankView.setText(String.format("热度:  %d+", new Object[] { Integer.valueOf(9999) }));
      } else {
        this.hotRankView.setText(String.format("热度:  %d", new Object[] { Integer.valueOf(item.iHotRank) }));
      } 
      this.hotRankView.setVisibility(View.VISIBLE);
    } else {
      this.hotRankView.setVisibility(View.GONE);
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
    this.contentView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    this.hotRankView.setColors(0xFFFFFFFF, 0xFFFF0000);
    this.imageView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.default_cover, new int[] { 0 }));
    
    super.applyLayout();
  }
  
  @Override
  protected final void applyPadding() {
    int paddingH = AppUtils.dpToPx(13.0f);
    int paddingV = AppUtils.dpToPx(15.0f);
    this.setPadding(paddingH, paddingV, paddingH, paddingV);
  }
}
