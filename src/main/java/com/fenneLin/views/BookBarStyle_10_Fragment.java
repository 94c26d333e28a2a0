/*
 * Renders a topic card in the book-bar list from an MbookBarStyle_2Item. The card shows a bordered
 * head tag, a title that can highlight a search match, rich content, a pinned or elite badge, a
 * level icon, the forum or creator name, and reply and up counts. initViews finds the views and
 * configures the content text, and bind fills them for each item. applyLayout applies skin colors
 * and then, through the parent's applyLayout, this class's zero padding.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;

public class BookBarStyle_10_Fragment extends BookBarStyleCommonBaseFragment
{
	AutoNightTextView titleView;
	AutoNightImageView topIcon;
	AutoNightTextView forumNameView;
	AutoNightTextView replyCountView;
	AutoNightTextView upCountView;
	AlignedTextView headView;
	AlignedTextView contentView;
	AutoNightImageView levelIcon;
	
	public BookBarStyle_10_Fragment(Context context){super(context);}
	public BookBarStyle_10_Fragment(Context context, AttributeSet attributeSet){super(context,attributeSet);}
	public BookBarStyle_10_Fragment(Context context, AttributeSet attributeSet,int defStyle){super(context,attributeSet,defStyle);}

    @Override
    public final void initViews() {
    	headView = (AlignedTextView) this.findViewById(R.id.bbk_topic_head);
    	titleView = (AutoNightTextView) this.findViewById(R.id.bbk_topic_title);
    	contentView = (AlignedTextView) this.findViewById(R.id.bbk_topic_content);
    	topIcon = (AutoNightImageView)this.findViewById(R.id.topic_top);
    	topIcon.setVisibility(View.VISIBLE);
    	forumNameView = (AutoNightTextView)this.findViewById(R.id.bbk_from);
    	replyCountView=(AutoNightTextView)this.findViewById(R.id.bbk_level2);
    	upCountView=(AutoNightTextView)this.findViewById(R.id.bbk_level3);
    	levelIcon=(AutoNightImageView)findViewById(R.id.bbk_level);

		contentView.setTrimLeading(true);
		contentView.enableBrackets();
		contentView.setParaSpacing(0);
		super.initViews();
   }

    @Override
    public final void bind(Object o, int i) {
		super.bind(o, i);
		BookShareMeta.MbookBarStyle_2Item localItem = (BookShareMeta.MbookBarStyle_2Item) o;
		headView.setRichText(localItem.iHeadStr);
		// In search mode, the title range from iStartIndex to iEndIndex is tinted with skin color
		// 4; for example, title "Hello world" with 6 and 11 colors "world". The indices must lie
		// within the title and start must not exceed end, or setSpan throws.
		if(localItem.iSearchMode&&StringUtils.isNotEmpty(localItem.iTitle))
		{
			SpannableString searchSpannable = new SpannableString(localItem.iTitle);
			searchSpannable.setSpan(new ForegroundColorSpan(SkinManager.getInstance().colors[4].iValue), localItem.iStartIndex, localItem.iEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			this.titleView.setText(searchSpannable);
		}else {
			this.titleView.setText(localItem.iTitle);
		}
		contentView.setRichText(localItem.iContent);
		// Pinned takes priority over elite. With neither, the badge is INVISIBLE, so it still
		// keeps its layout space.
		if(1==localItem.iTopShow) {
			topIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.skin_tag_top,new int[]{}));
			topIcon.setVisibility(View.VISIBLE);
		} else {
			if (1 == localItem.iDigest) {
				topIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.skin_tag_elite,new int[]{}));
				topIcon.setVisibility(View.VISIBLE);
			} else {
				topIcon.setVisibility(View.INVISIBLE);
			}
		}
		levelIcon.setBackgroundDrawable(BookBarAdapter.getTypeDrawable(localItem.iLevel));
		// Creator type 0 shows the forum name and 1 shows the creator name; any other value leaves
		// the view's existing text unchanged.
		if(localItem.iCreaterType==0) {
			this.forumNameView.setText(localItem.iForumName);
		}else if(localItem.iCreaterType==1) {
			this.forumNameView.setText(localItem.iCreaterName);
		}
		// Counts become strings by concatenation, so a count of 0 shows as "0".
		this.replyCountView.setText(localItem.iReplyCount+"");
		this.upCountView.setText(localItem.iUpCount+"");
    }

	@Override
	public final boolean handleClick(View view) {
		return super.handleClick(view);
	}

	@Override
	public final void applyLayout() {
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.skin_drawable_card_toplist, new int[] {0}));
		titleView.setColors(SkinManager.getInstance().colors[2],SkinManager.getInstance().nightColors[2]);
		contentView.setColors(SkinManager.getInstance().colors[3],SkinManager.getInstance().nightColors[3]);
		forumNameView.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50),AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50));
		replyCountView.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50),AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50));
		upCountView.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50),AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50));
		topIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.skin_indicator_hot, new int[] {}));
		// The head tag gets a transparent fill with a one-dp border in skin color 18, matching its
		// text color.
		headView.setBackgroundDrawable(BookBarStyleCommonBaseFragment.createBorderDrawable(Color.TRANSPARENT, SkinManager.getInstance().colors[18].iValue));
		headView.setTextColor(SkinManager.getInstance().colors[18].iValue);
		// The parent's applyLayout calls applyPadding, so this card ends with zero padding on all
		// sides.
		super.applyLayout();
	}

	@Override
	protected final void applyPadding() {
		// Zero dp is zero pixels, so the card content draws edge to edge inside its own bounds.
		int pad=AppUtils.dpToPx(0);
		int v=AppUtils.dpToPx(0);
		setPadding(pad, v,pad, v);
	}

}
