/*
 * Shows two opposing points side by side with their support counts and a SplitToggleView whose
 * split follows the ratio of those counts. initViews must run first: it binds every text field and
 * builds the bar, and applyPadding and setData both dereference them. setData fills the views from
 * a BookShareMeta.MPoint and gives the bar a selection listener. When the data already holds an
 * opinion, setData reports it to the registered callback. Opinion requests go through BookShareAPI
 * with this view as the DataListener; a 4xx reply starts a login with this view as observer and
 * clears the bar's selection.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookshare.BookShareAPI;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.comment.DataListener;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.AppUtils;
import com.free.xsw.reader.R;

/**
 * Implements both listener interfaces itself, so the reply to requestPersonalOpinion and the later
 * login callback both come back to this view.
 */
public class BookBarLeiTai extends BaseCustomDefinedView
  implements FileSynHelper.MLoginObserver, DataListener
{
  /**
   * Views for the first point take color slot 25 and those for the second take slot 26 (see
   * applyPadding), so the two sides stay visually distinct in day and night skins.
   */
  AutoNightTextView opinionOneHeading;
  AutoNightTextView opinionTwoHeading;
  AlignedTextView opinionOneText;
  AlignedTextView opinionTwoText;
  /**
   * The two meta texts take color slots 12 and 10, matching optionOneMeta and optionTwoMeta.
   */
  AlignedTextView optionOneMetaText;
  AlignedTextView optionTwoMetaText;
  AutoNightTextView opinionOneCount;
  AutoNightTextView opinionTwoCount;
  AutoNightTextView optionOneMeta;
  AutoNightTextView optionTwoMeta;
  /**
   * The four footer labels and the two date fields all share color slot 3.
   */
  AutoNightTextView footerLabelA;
  AutoNightTextView footerLabelB;
  AutoNightTextView footerLabelC;
  AutoNightTextView publishDateOne;
  AutoNightTextView footerLabelD;
  AutoNightTextView publishDateTwo;
  /**
   * Bound and set to GONE in initViews; nothing shown here makes it visible again.
   */
  LinearLayout hiddenSection;
  /**
   * Optional. It is only consulted inside setData, so it must be set before setData to hear about
   * an opinion already present in the data.
   */
  BookBarPointSelectionCallback opinionSelectListener;
  /**
   * Built in code by initViews rather than found in the layout, then added to leitai_container.
   */
  SplitToggleView opinionBar;
  BookShareMeta.MPoint pointData;
  View.OnClickListener clickListener = new BookBarLeiTaiEmptyClickListener(this);
  /**
   * Reassigned to the bar on every setData; it is constructed with this view so it can reach back
   * to it.
   */
  OnSelectionListener barClickListener = new BookBarLeiTaiPointClickListener(this);

  public BookBarLeiTai(Context paramContext)
  {
    super(paramContext);
  }

  public BookBarLeiTai(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public BookBarLeiTai(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  // Sends the user's chosen opinion to the server; results arrive in OnNewDataArrived.
  void requestPersonalOpinion(long paramLong, int paramInt)
  {
    BookShareAPI.getInstance().GetPersonalOpinion(paramLong, paramInt, this);
  }

  @Override
  public void OnLogin(boolean paramBoolean)
  {
    // Passes null to the same registration call that OnNewDataArrived uses to add this view.
    FileSynHelper.getInstance().addLoginOvserver(null);
  }

  @Override
  public boolean OnNewDataArrived(int paramInt1, int paramInt2, Object paramObject, Object... paramArrayOfObject)
  {
    // Stays false for any status outside 400 to 499, so only the 4xx path reports the reply as
    // handled.
    boolean handled = false;
    // A 4xx status means the user has to log in first; the selection is reset.
    if ((400 <= paramInt2) && (paramInt2 < 500))
    {
      FileSynHelper.getInstance().addLoginOvserver(this);
      FileSynHelper.getInstance().login(getContext(), "all");
      // Index 0 is the value setData treats as no opinion chosen (it skips the callback for it),
      // so the bar drops the choice the server refused.
      this.opinionBar.setSelectedIndex(0);
      handled = true;
    }
    return handled;
  }

  @Override
  public final void applyPadding()
  {
    // applyPadding runs again on skin changes, so every color and drawable here is reset from the
    // current theme rather than cached.
    setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.style_titlebg, new int[1]));
    // Both values are 12 dp; the current top padding is passed back unchanged, so only left, right
    // and bottom change.
    int i = AppUtils.dpToPx(12.0F);
    int j = AppUtils.dpToPx(12.0F);
    setPadding(i, getPaddingTop(), i, j);
    // Each view gets a day and a night color from the same slot index, so switching to night mode
    // needs no further call here.
    this.opinionTwoHeading.setColors(SkinManager.getInstance().colors[26], SkinManager.getInstance().nightColors[26]);
    this.opinionOneHeading.setColors(SkinManager.getInstance().colors[25], SkinManager.getInstance().nightColors[25]);
    this.opinionTwoText.setColors(SkinManager.getInstance().colors[26], SkinManager.getInstance().nightColors[26]);
    this.opinionOneText.setColors(SkinManager.getInstance().colors[25], SkinManager.getInstance().nightColors[25]);
    this.opinionTwoCount.setColors(SkinManager.getInstance().colors[26], SkinManager.getInstance().nightColors[26]);
    this.opinionOneCount.setColors(SkinManager.getInstance().colors[25], SkinManager.getInstance().nightColors[25]);
    this.optionTwoMeta.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
    this.optionOneMeta.setColors(SkinManager.getInstance().colors[12], SkinManager.getInstance().nightColors[12]);
    this.optionTwoMetaText.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
    this.optionOneMetaText.setColors(SkinManager.getInstance().colors[12], SkinManager.getInstance().nightColors[12]);
    this.footerLabelB.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    this.footerLabelA.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    this.footerLabelD.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    this.publishDateTwo.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    this.footerLabelC.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    this.publishDateOne.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    // The three vertical dividers are looked up by id on every call instead of being kept in
    // fields.
    findViewById(R.id.divider1_ver).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.vertical_sp, new int[1]));
    findViewById(R.id.divider2_ver).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.vertical_sp, new int[1]));
    findViewById(R.id.divider3_ver).setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.vertical_sp, new int[1]));
    super.applyPadding();
  }

  /**
   * Full parent width, wrapped height, 0 dp side margins and a 12 dp gap above.
   */
  public final void applyLayoutParams()
  {
    int i = AppUtils.dpToPx(0.0F);
    int j = AppUtils.dpToPx(12.0F);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.leftMargin = i;
    localLayoutParams.rightMargin = i;
    localLayoutParams.topMargin = j;
    setLayoutParams(localLayoutParams);
  }

  /**
   * Left empty so the base class adds no padding; applyPadding sets the padding itself.
   */
  @Override
  protected final void applyDefaultPadding()
  {
  }

  @Override
  public final void initViews()
  {
    // Every field bound here is later used without null checks by applyPadding and setData, so the
    // layout must supply each of these ids.
    this.opinionOneHeading = ((AutoNightTextView)findViewById(R.id.point1_title));
    this.opinionTwoHeading = ((AutoNightTextView)findViewById(R.id.point2_title));
    this.opinionOneCount = ((AutoNightTextView)findViewById(R.id.point1_count));
    this.opinionTwoCount = ((AutoNightTextView)findViewById(R.id.point2_count));
    this.optionOneMeta = ((AutoNightTextView)findViewById(R.id.point1_title_jianjie));
    this.optionTwoMeta = ((AutoNightTextView)findViewById(R.id.point2_title_jianjie));
    this.footerLabelA = ((AutoNightTextView)findViewById(R.id.point1_open_jianjie));
    this.footerLabelB = ((AutoNightTextView)findViewById(R.id.point2_open_jianjie));
    this.footerLabelC = ((AutoNightTextView)findViewById(R.id.point1_name_jianjie));
    this.publishDateOne = ((AutoNightTextView)findViewById(R.id.point1_time_jianjie));
    this.footerLabelD = ((AutoNightTextView)findViewById(R.id.point2_name_jianjie));
    this.publishDateTwo = ((AutoNightTextView)findViewById(R.id.point2_time_jianjie));
    this.opinionOneText = ((AlignedTextView)findViewById(R.id.point1_content));
    this.opinionTwoText = ((AlignedTextView)findViewById(R.id.point2_content));
    this.optionOneMetaText = ((AlignedTextView)findViewById(R.id.point1_content_jianjie));
    this.optionTwoMetaText = ((AlignedTextView)findViewById(R.id.point2_content_jianjie));
    LinearLayout localLinearLayout = (LinearLayout)findViewById(R.id.leitai_container);
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // The bar is added with full width and wrapped height, after the views that the layout already
    // holds in leitai_container.
    this.opinionBar = new SplitToggleView(getContext());
    this.opinionBar.invalidate();
    localLinearLayout.addView(this.opinionBar, localLayoutParams);
    this.hiddenSection = ((LinearLayout)findViewById(R.id.jianjie_container));
    // The section takes no space until it is shown.
    this.hiddenSection.setVisibility(View.GONE);
  }

  public final void setOpinionSelectListener(BookBarPointSelectionCallback paramBookBarPointSelectionCallback)
  {
    this.opinionSelectListener = paramBookBarPointSelectionCallback;
  }

  @Override
  public final void setData(Object paramObject, int paramInt)
  {
    super.setData(paramObject, paramInt);
    new BookShareMeta.MPoint();
    // paramObject must be an MPoint; any other type throws ClassCastException here.
    BookShareMeta.MPoint localMPoint = (BookShareMeta.MPoint)paramObject;
    this.opinionOneText.setRichText(localMPoint.iPoint1);
    this.opinionTwoText.setRichText(localMPoint.iPoint2);
    // A count of 3 shows as 3 followed by the fixed 支持 suffix.
    this.opinionOneCount.setText(new StringBuilder(String.valueOf(localMPoint.iPoint1Count)).append("支持").toString());
    this.opinionTwoCount.setText(new StringBuilder(String.valueOf(localMPoint.iPoint2Count)).append("支持").toString());
    // iOpinion doubles as the bar's selected index, so 0 shows no side chosen.
    this.opinionBar.setSelectedIndex(localMPoint.iOpinion);
    // With counts 3 and 1 the ratio is 1.0F * 3 / 4 = 0.75; the float factor prevents integer
    // division giving 0. When both counts are 0 the ratio is fixed at 0.5 instead of computing
    // 0/0, which would be NaN.
    if (localMPoint.iPoint1Count + localMPoint.iPoint2Count == 0)
      this.opinionBar.setSplitRatio(0.5F);
    else
      this.opinionBar.setSplitRatio(1.0F * localMPoint.iPoint1Count / (localMPoint.iPoint1Count + localMPoint.iPoint2Count));
    // The bar carries the current MPoint as its tag, replacing the one from any earlier setData.
    this.opinionBar.setTag(localMPoint);
    this.opinionBar.listener = this.barClickListener;
    this.publishDateOne.setText("15-08-21");
    this.publishDateTwo.setText("15-08-22");
    // Fires only when a callback is set and an opinion is present. iOpinion 1 passes the first
    // point's text and any other nonzero value passes the second.
    if ((this.opinionSelectListener != null) && (localMPoint.iOpinion != 0))
    {
      String str = localMPoint.iOpinion == 1 ? localMPoint.iPoint1 : localMPoint.iPoint2;
      this.opinionSelectListener.onPointSelected(localMPoint.iOpinion, str);
    }
  }
}
