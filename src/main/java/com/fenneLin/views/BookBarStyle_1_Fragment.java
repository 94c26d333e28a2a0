/*
 * Renders a BookShareMeta.MbookBarStyle_1Item as a card. It has a head label, a title, a body, a
 * remaining-time status chip, a date range, a forum location, a participant count and a top or
 * digest marker. initViews resolves the children, applyLayout colours them and builds the chip's
 * rounded state-list background, and bind writes one item's data. The chip's colour and visibility
 * depend on the string returned by AppUtils.formatRemainingTime.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BookBarStyle_1_Fragment extends BookBarStyleBaseFragment
{
  AutoNightTextView titleView;
  AlignedTextView headView, contentView, statusView;
  AutoNightTextView participantsView, timeView, locationView;
  AutoNightImageView imageView;
  
  public BookBarStyle_1_Fragment(Context context) {
    super(context);
  }
  
  public BookBarStyle_1_Fragment(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public BookBarStyle_1_Fragment(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
  
  @Override
  public final void initViews() {
    this.headView = (AlignedTextView)this.findViewById(R.id.itemHead);
    this.titleView = (AutoNightTextView)this.findViewById(R.id.itemTitle);
    this.contentView = (AlignedTextView)this.findViewById(R.id.itemContent);
    this.timeView = (AutoNightTextView)this.findViewById(R.id.timeView);
    this.locationView = (AutoNightTextView)this.findViewById(R.id.locationView);
    this.participantsView = (AutoNightTextView)this.findViewById(R.id.participantsView);
    this.statusView = (AlignedTextView)this.findViewById(R.id.statusView);
    this.imageView = (AutoNightImageView)this.findViewById(R.id.markerImage);
    // Shown from the start; bind later switches it between VISIBLE and INVISIBLE for each item.
    this.imageView.setVisibility(View.VISIBLE);
    
    this.contentView.setTrimLeading(true);
    this.contentView.enableBrackets();
    
    super.initViews();
  }
  
  @Override
  public final void bind(Object data, int relData) {
    super.bind(data, relData);
    BookShareMeta.MbookBarStyle_1Item item = (BookShareMeta.MbookBarStyle_1Item) data;
    
    // iEndTime is a boxed Long, so a null value throws NullPointerException here and again at the
    // later > 0 check.
    String left = AppUtils.formatRemainingTime(item.iEndTime.longValue());
    // Reset on every bind because the month branch below hides the chip with INVISIBLE, and a
    // later item must show it again.
    this.statusView.setVisibility(View.VISIBLE);
    // The exact text 已过期 is shown in the dimmer colour slot 3 with no prefix.
    if (left.equals("已过期")) {
      this.statusView.findOrAddSpan(0, 0);
      this.statusView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
      this.statusView.setRichText(left);
    } else {
      // A value containing 月 is written but hidden with INVISIBLE, so the chip still holds its
      // place in the layout.
      if (left.contains("月")) {
        this.statusView.findOrAddSpan(0, 0);
        this.statusView.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
        this.statusView.setRichText(left);
        this.statusView.setVisibility(View.INVISIBLE);
      } else {
        // Any other value gets the 剩余 prefix, so a result R is displayed as " 剩余  R" in colour
        // slot 4.
        left = " 剩余  " + left;
        this.statusView.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
        this.statusView.setRichText(left);
      }
    }
    
    this.headView.setRichText(item.iHeadStr);
    this.contentView.setRichText(item.iContent);
    
    // Formats with the default locale and time zone, giving a two-digit month and day.
    DateFormat sdf = new SimpleDateFormat( "MM月dd日");
    String beginStr = sdf.format(new Date(item.iBeginTime));
    String endStr = "";
    // The end date is appended after " - " only for a positive end time; otherwise only the begin
    // date shows.
    if (item.iEndTime > 0) {
      endStr = " - " + sdf.format(new Date(item.iEndTime));
    }
    this.timeView.setText("时间：" + beginStr + endStr);
    this.locationView.setText("地点：" + item.iForumName);
    this.participantsView.setText("参与：" + item.iUniqueReplyCount + "人");
    
    // Search results highlight the matched range of the title
    if ((!item.iSearchMode) || com.fenneLin.util.StringUtils.isNotEmpty(item.iTitle) == false) {
      this.titleView.setText(item.iTitle);
      
    } else {
      SpannableString spannable = new SpannableString(item.iTitle);
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(SkinManager.getInstance().colors[4].iValue);
      int opFlag = Spannable.SPAN_EXCLUSIVE_INCLUSIVE;
      // The indices must satisfy 0 <= start <= end <= title length, or setSpan throws
      // IndexOutOfBoundsException. EXCLUSIVE_INCLUSIVE lets text inserted at the end join the
      // highlight, but not text inserted at the start.
      spannable.setSpan(colorSpan, item.iStartIndex, item.iEndIndex, opFlag);
      this.titleView.setText(spannable);
    }
    
    // A top flag of 1 wins over the digest flag. With neither flag set, INVISIBLE keeps the
    // marker's space.
    if (1 == item.iTopShow) {
      this.imageView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.list_topmarker, new int[0]));
      this.imageView.setVisibility(View.VISIBLE);
    } else if (1 == item.iDigest) {
      this.imageView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.list_elitemarker, new int[0]));
      this.imageView.setVisibility(View.VISIBLE);
    } else {
      this.imageView.setVisibility(View.INVISIBLE);
    }
  }
  
  @Override
  public final boolean handleClick(View view) {
    return super.handleClick(view);
  }
  
  @Override
  public final void applyLayout() {
    this.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.seg_pos_sel, new int[] { 0 }));
    this.headView.setColors(SkinManager.getInstance().colors[5], SkinManager.getInstance().nightColors[5]);
    this.titleView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
    this.contentView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    this.timeView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    this.locationView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    this.participantsView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    // These are only defaults; bind recolours the chip for each item and uses slot 3 for expired
    // values.
    this.statusView.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
    this.statusView.setBackgroundTint(SkinManager.getInstance().colors[4].iValue);
    this.statusView.setLinkColor(SkinManager.getInstance().colors[5].iValue);
    
    // Both chip shapes share the body colour run through adjustAlpha with 50. They differ only in
    // the second createRoundRect argument.
    int color = AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50);
    GradientDrawable normalDrawable = SkinManager.createRoundRect(color, new Object[] {0});
    GradientDrawable activatedDrawable = SkinManager.createRoundRect(color, new Object[] {0x14000000});
    
    Drawable stateList = SkinManager.buildStateList(new Drawable[] { normalDrawable, null, activatedDrawable });
    
    this.statusView.setBackgroundDrawable(stateList);
    // Padding is set after the background because setting a background drawable can replace the
    // view's padding with the drawable's own.
    this.statusView.setPadding(AppUtils.dpToPx(10), AppUtils.dpToPx(11), AppUtils.dpToPx(10), AppUtils.dpToPx(10));
    this.statusView.setClickable(true);
    
    this.headView.setBackgroundDrawable(BookBarStyleBaseFragment.createBorderDrawable(SkinManager.getInstance().colors[15].iValue, SkinManager.getInstance().colors[15].iValue));
    super.applyLayout();
  }
  
  @Override
  protected final void applyPadding() {
    int paddingH = AppUtils.dpToPx(0);
    int paddingV = AppUtils.dpToPx(0);
    // Both values are 0, so the card's own padding is cleared and its children reach its edges.
    this.setPadding(paddingH, paddingV, paddingH, paddingV);
  }
}
