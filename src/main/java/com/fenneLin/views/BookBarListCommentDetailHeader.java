/*
 * Header for a comment list that switches between two layouts depending on the item it gets. With
 * no comments it shows a default title, centered and alone. Otherwise it shows a left-aligned
 * title next to a small colored bar, plus an order toggle that is visible only when the item says
 * more comments exist. newestFirst holds the sort order: setData loads it from the item,
 * toggleOrder flips it and tells the CommentHeaderListener, and refreshOrderText keeps the
 * toggle's label in step. initViews must run before applyPadding and setData, since both use the
 * views it binds.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.free.xsw.reader.R;

public class BookBarListCommentDetailHeader extends BaseCustomDefinedView
{
  private ShapeBackgroundView orderIndicator;
  private AutoNightTextView titleText;
  private AutoNightTextView moreText;
  /**
   * May be null; toggleOrder checks for that before notifying.
   */
  CommentHeaderListener listener;
  /**
   * Starts as newest first; setData overwrites it only when the item has comments.
   */
  boolean newestFirst = true;
  View.OnClickListener toggleClickListener = new BookBarListCommentDetailHeaderClickListener(this);

  public BookBarListCommentDetailHeader(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public BookBarListCommentDetailHeader(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  /**
   * Mode 1 is the empty-list layout and mode 0 the normal one; any other value changes nothing.
   */
  private void updateModeLayout(int paramInt)
  {
    if (paramInt == 1)
    {
      this.titleText.setVisibility(View.VISIBLE);
      this.moreText.setVisibility(View.GONE);
      this.orderIndicator.setVisibility(View.GONE);
      this.titleText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
      ((LinearLayout.LayoutParams)this.titleText.getLayoutParams()).leftMargin = 0;
      this.titleText.setGravity(Gravity.CENTER);
      // Adds 20 dp of top padding in the empty layout; the other sides keep their current padding.
      this.titleText.setPadding(this.titleText.getPaddingLeft(), AppUtils.dpToPx(20.0F), this.titleText.getPaddingRight(), this.titleText.getPaddingBottom());
    }
    else if (paramInt == 0)
    {
      this.titleText.setVisibility(View.VISIBLE);
      // The toggle's visibility is left alone here; setData sets it right after this call.
      this.orderIndicator.setVisibility(View.VISIBLE);
      this.titleText.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
      ((LinearLayout.LayoutParams)this.titleText.getLayoutParams()).leftMargin = AppUtils.dpToPx(8.0F);
      this.titleText.setGravity(Gravity.LEFT);
      // The top padding is set equal to the bottom padding, which replaces the 20 dp top that mode
      // 1 may have left behind.
      this.titleText.setPadding(this.titleText.getPaddingLeft(), this.titleText.getPaddingBottom(), this.titleText.getPaddingRight(), this.titleText.getPaddingBottom());
    }
  }

  // Flips the sort order, updates the toggle's label and tells the listener.
  void toggleOrder()
  {
    this.newestFirst = !this.newestFirst;
    refreshOrderText();
    if (this.listener != null)
      this.listener.onOrderChanged(this.newestFirst);
  }

  final void refreshOrderText()
  {
    // Both branches set the same drawable; only the label text depends on the order.
    if (this.newestFirst)
    {
      this.moreText.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getThemeDrawable(R.drawable.shuba_go_enter, new int[1]), null, null, null);
      this.moreText.setText("倒序查看");
    }
    else
    {
      this.moreText.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getThemeDrawable(R.drawable.shuba_go_enter, new int[1]), null, null, null);
      this.moreText.setText("正序查看");
    }
  }

  @Override
  public final void applyPadding()
  {
    setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.style_titlebg, new int[1]));
    // The indicator takes the same color slot, 4, as the title.
    this.orderIndicator.setShapeColor(SkinManager.getInstance().colors[4].iValue);
    this.titleText.setColors(SkinManager.getInstance().colors[4], SkinManager.getInstance().nightColors[4]);
    this.moreText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    // The toggle keeps its space but stays hidden until setData says more
    // comments exist.
    this.moreText.setVisibility(View.INVISIBLE);
    super.applyPadding();
  }

  @Override
  public final void initViews()
  {
    this.titleText = ((AutoNightTextView)findViewById(R.id.title_tv));
    this.moreText = ((AutoNightTextView)findViewById(R.id.more_tv));
    this.moreText.setOnClickListener(this.toggleClickListener);
    int i = AppUtils.dpToPx(3.0F);
    // The indicator is 3 dp wide and gets half that width as its float constructor argument.
    this.orderIndicator = new ShapeBackgroundView(getContext(), i / 2.0F);
    // Index 0 puts it ahead of the title among this view's children.
    addView(this.orderIndicator, 0);
    // Its height is the title's text size minus 2 dp, so titleText must already be bound above.
    this.orderIndicator.setSize(i, (int)this.titleText.getTextSize() - AppUtils.dpToPx(2.0F));
    super.initViews();
  }

  @Override
  public final void setData(Object paramObject, int paramInt)
  {
    BookShareMeta.MbookBarCommentHeaderItem localMbookBarCommentHeaderItem = (BookShareMeta.MbookBarCommentHeaderItem)paramObject;
    // A zero or negative count selects the empty layout with iDefTitle; the order toggle stays
    // hidden.
    if (localMbookBarCommentHeaderItem.iCount <= 0)
    {
      this.titleText.setText(localMbookBarCommentHeaderItem.iDefTitle);
      updateModeLayout(1);
    }
    else
    {
      updateModeLayout(0);
      this.titleText.setText(localMbookBarCommentHeaderItem.iTitle);
      // iMore of 0 gives 4 (INVISIBLE), so the toggle keeps its space; any other value gives 0
      // (VISIBLE).
      this.moreText.setVisibility(localMbookBarCommentHeaderItem.iMore == 0 ? 4 : 0);
      this.newestFirst = localMbookBarCommentHeaderItem.iOrder;
    }
    // iBg of 0 gives a transparent background with 13 dp sides, 12 dp top and no bottom padding.
    // Any other value uses the title background with 13 dp sides and the current top and bottom.
    if (localMbookBarCommentHeaderItem.iBg == 0)
    {
      setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.transparentbg, new int[1]));
      int i = AppUtils.dpToPx(13.0F);
      setPadding(i, AppUtils.dpToPx(12.0F), i, 0);
    }
    else
    {
      setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.style_titlebg, new int[1]));
      int j = AppUtils.dpToPx(13.0F);
      setPadding(j, getPaddingTop(), j, getPaddingBottom());
    }
    // Runs on both paths, so the label always matches newestFirst; the empty path leaves that flag
    // at its previous value.
    refreshOrderText();
  }
}
