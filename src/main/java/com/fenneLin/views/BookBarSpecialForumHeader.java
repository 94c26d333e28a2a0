/*
 * Header that shows up to two forums from a list of BookShareMeta.MbookBarStyle_4Item, each row
 * with a title, a post count and a round avatar. bind hides the whole header for an empty list.
 * With only one item, bind keeps the second row's space but hides it. Avatars load through
 * ImageCache after the image address and a 92 dp square size map are set as tags on the image
 * view. Tapping a row opens Activity_StarShareTopic_SmallBar for that row's forum id, read back
 * from the inherited data field.
 */
package com.fenneLin.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.activityComm.Activity_StarShareTopic_SmallBar;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.HashMap;
import java.util.List;
import com.free.xsw.reader.R;

public class BookBarSpecialForumHeader extends BookBarStyleBaseFragment
{
  AutoNightTextView firstTitle;
  AutoNightTextView firstCount;
  CircleImageView firstAvatar;
  RelativeLayout secondRow;
  CircleImageView secondAvatar;
  AutoNightTextView secondTitle;
  AutoNightTextView secondCount;
  RelativeLayout firstRow;

  public BookBarSpecialForumHeader(Context paramContext)
  {
    super(paramContext);
  }

  public BookBarSpecialForumHeader(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public BookBarSpecialForumHeader(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  @Override
  public final void applyLayout()
  {
    // Both avatars get the themed default thumbnail as background; titles use color slot 2 and
    // counts slot 3.
    this.firstAvatar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb, new int[1]));
    this.secondAvatar.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb, new int[1]));
    this.firstTitle.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
    this.firstCount.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    this.secondTitle.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
    this.secondCount.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
    super.applyLayout();
  }

  @Override
  public final void bind(Object paramObject, int paramInt)
  {
    super.bind(paramObject, paramInt);
    // paramObject must be a List; its elements are cast to MbookBarStyle_4Item as they are read.
    List localList = (List)paramObject;
    if (localList.size() > 0)
    {
      // Only a non-empty list makes the header visible; an empty one sets it to GONE so it takes
      // no space.
      setVisibility(View.VISIBLE);
      BookShareMeta.MbookBarStyle_4Item localMbookBarStyle_4Item2 = (BookShareMeta.MbookBarStyle_4Item)localList.get(0);
      this.firstTitle.setText(localMbookBarStyle_4Item2.iTitle);
      // A note count of 12 renders as 帖子 12.
      this.firstCount.setText(String.format("帖子 %d", new Object[] { Integer.valueOf(localMbookBarStyle_4Item2.iNoteCount) }));
      // With a null or empty avatar, no tags are changed and no load starts, so any tags from an
      // earlier bind stay on the view.
      if ((localMbookBarStyle_4Item2.iAvatar != null) && (localMbookBarStyle_4Item2.iAvatar.length() > 0))
      {
        // The address goes under tag_first and a 92 dp by 92 dp size map under tag_ten before
        // display is called with no extra arguments.
        this.firstAvatar.setTag(R.id.tag_first, localMbookBarStyle_4Item2.iAvatar);
        HashMap localHashMap2 = new HashMap();
        localHashMap2.put("width", Integer.valueOf(AppUtils.dpToPx(92.0F)));
        localHashMap2.put("height", Integer.valueOf(AppUtils.dpToPx(92.0F)));
        this.firstAvatar.setTag(R.id.tag_ten, localHashMap2);
        ImageCache.getInstance().display(this.firstAvatar, new Object[0]);
      }
    }
    else
    {
      setVisibility(View.GONE);
    }
    if (localList.size() > 1)
    {
      ((View)this.secondAvatar.getParent()).setVisibility(View.VISIBLE);
      BookShareMeta.MbookBarStyle_4Item localMbookBarStyle_4Item1 = (BookShareMeta.MbookBarStyle_4Item)localList.get(1);
      this.secondTitle.setText(localMbookBarStyle_4Item1.iTitle);
      this.secondCount.setText(String.format("帖子 %d", new Object[] { Integer.valueOf(localMbookBarStyle_4Item1.iNoteCount) }));
      if ((localMbookBarStyle_4Item1.iAvatar != null) && (localMbookBarStyle_4Item1.iAvatar.length() > 0))
      {
        this.secondAvatar.setTag(R.id.tag_first, localMbookBarStyle_4Item1.iAvatar);
        HashMap localHashMap1 = new HashMap();
        localHashMap1.put("width", Integer.valueOf(AppUtils.dpToPx(92.0F)));
        localHashMap1.put("height", Integer.valueOf(AppUtils.dpToPx(92.0F)));
        this.secondAvatar.setTag(R.id.tag_ten, localHashMap1);
        ImageCache.getInstance().display(this.secondAvatar, new Object[0]);
      }
    }
    else
    {
      ((View)this.secondAvatar.getParent()).setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public final boolean handleClick(View paramView)
  {
    Bundle localBundle;
    // Rows are matched by reference. The first row reads element 0 of the inherited data list and
    // the second row reads element 1.
    if (paramView == this.firstRow)
    {
      BookShareMeta.MbookBarStyle_4Item localMbookBarStyle_4Item2 = (BookShareMeta.MbookBarStyle_4Item)((List)this.data).get(0);
      localBundle = new Bundle();
      // The forum id is passed under default_intent_key in the bundle.
      localBundle.putInt("default_intent_key", localMbookBarStyle_4Item2.iForumId);
      ActivityStack.getInstance();
      ActivityStack.startTopActivityOfClass(Activity_StarShareTopic_SmallBar.class, localBundle);
    }
    else if (paramView == this.secondRow)
    {
      BookShareMeta.MbookBarStyle_4Item localMbookBarStyle_4Item1 = (BookShareMeta.MbookBarStyle_4Item)((List)this.data).get(1);
      localBundle = new Bundle();
      localBundle.putInt("default_intent_key", localMbookBarStyle_4Item1.iForumId);
      ActivityStack.getInstance();
      ActivityStack.startTopActivityOfClass(Activity_StarShareTopic_SmallBar.class, localBundle);
    }
    // Returns true for any view, including one that is neither row.
    return true;
  }

  @Override
  public final void initViews()
  {
    this.firstRow = ((RelativeLayout)findViewById(R.id.bar_1_rl));
    // This view is the click listener for both rows; handleClick tells them apart.
    this.firstRow.setOnClickListener(this);
    this.firstTitle = ((AutoNightTextView)findViewById(R.id.title_1_tv));
    this.firstCount = ((AutoNightTextView)findViewById(R.id.note_count_1_tv));
    this.firstAvatar = ((CircleImageView)findViewById(R.id.bar_header_1_imv));
    this.secondRow = ((RelativeLayout)findViewById(R.id.bar_2_rl));
    this.secondRow.setOnClickListener(this);
    this.secondTitle = ((AutoNightTextView)findViewById(R.id.title_2_tv));
    this.secondCount = ((AutoNightTextView)findViewById(R.id.note_count_2_tv));
    this.secondAvatar = ((CircleImageView)findViewById(R.id.bar_header_2_imv));
    // The base initViews runs only after every field here is bound.
    super.initViews();
  }
}
