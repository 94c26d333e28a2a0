/*
 * Shows the header of a book list from an MCmccBoardItemInfo: owner avatar and name, list title,
 * book count, description, tag labels, and two toggles with counters. A click sends a vote or
 * collect request for boardItemId, with 1 to set and 0 to clear, and passes this view as the
 * DataListener. The checked flags, icons and counters change only when OnNewDataArrived reports
 * success. setData resets both flags from the item's status fields, so they match the counts
 * shown.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta.MCmccBoardItemInfo;
import com.fenneLin.comment.CommentRequestManager;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StringUtils;

public class BookBarBookListCommentDetailHeader extends BaseCustomDefinedView implements DataListener
{
	private CircleImageView avatarView;
	private AlignedTextView descView;
	private AutoNightTextView bookCountView;
	private AutoNightTextView nameView;
	private AutoNightTextView titleView;
	private AutoNightImageView dislikeButton;
	private AutoNightImageView likeButton;
	private AutoNightTextView dislikeCountView;
	private AutoNightTextView likeCountView;
	LinearLayout tagContainer;
	/**
	 * The id sent with every vote and collect request, taken from the last bound item.
	 */
	int boardItemId;
	/**
	 * Both flags record whether the toggle is currently set; onClick reads them to choose 0 or 1,
	 * and OnNewDataArrived flips them on success.
	 */
	private boolean dislikeChecked=false;
	private boolean likeChecked=false;
	public BookBarBookListCommentDetailHeader(Context context, AttributeSet set, int defStyle) {
		super(context,set,defStyle);
	}
	public BookBarBookListCommentDetailHeader(Context context, AttributeSet set) {
		super(context,set);
	}
	public BookBarBookListCommentDetailHeader(Context context) {
		super(context);
	}
	@Override
	public final void initViews() {
		nameView=(AutoNightTextView)findViewById(R.id.user_name);
		bookCountView=(AutoNightTextView)findViewById(R.id.book_count);
		descView=(AlignedTextView)findViewById(R.id.description);
		avatarView=(CircleImageView)findViewById(R.id.user_icon);
		titleView=(AutoNightTextView)findViewById(R.id.leitai_name);
		likeCountView=(AutoNightTextView)findViewById(R.id.like_count);
		likeButton=(AutoNightImageView)findViewById(R.id.ibtn_like);
		dislikeCountView=(AutoNightTextView)findViewById(R.id.dislike_count);
		dislikeButton=(AutoNightImageView)findViewById(R.id.ibtn_dislike);
		// Both buttons route their clicks to onClick in this class.
		dislikeButton.setOnClickListener(this);
		likeButton.setOnClickListener(this);
		dislikeButton.setClickable(true);
		likeButton.setClickable(true);
		tagContainer=(LinearLayout)findViewById(R.id.tag_container);
		super.initViews();
	}
	private void sendLike(int val) {
		// The answer arrives in OnNewDataArrived, which is the only place the like state changes
		// after a click.
		CommentRequestManager.getInstance().voteAlbum(boardItemId, val, this);
	}
	private void sendDislike(int val) {
		// This calls collectAlbum; the item's collectCount and collectStatus drive this toggle.
		CommentRequestManager.getInstance().collectAlbum(boardItemId, val, this);
	}
	@Override
	public final void setData(Object data, int position) {
		super.setData(data,position);
		// The cast throws ClassCastException if data is not an MCmccBoardItemInfo.
		MCmccBoardItemInfo item=(MCmccBoardItemInfo)data;
		boardItemId=item.id;
		dislikeButton.setClickable(true);
		likeButton.setClickable(true);
		if(item.portrait!=null&&item.portrait.length()>0) {
			avatarView.setTag(R.id.tag_first,item.portrait);
			avatarView.setTag(R.id.tag_second,MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(avatarView);
		} else if(item.customPortrait!=null&&item.customPortrait.length()>0){
			// fall back to the Baidu portrait when no own portrait is set
			avatarView.setTag(R.id.tag_first,"http://tb.himg.baidu.com/sys/portrait/item/"+item.customPortrait);
			avatarView.setTag(R.id.tag_second,MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(avatarView);
		} else {
			avatarView.setImageResource(R.drawable.myicon);
		}
		titleView.setText(item.name);
		nameView.setText(item.username);
		// Formats the count followed by a fixed suffix and a trailing space, so a count of 5
		// starts with "5".
		String s=String.format("%d本 ",item.count);
		bookCountView.setText(s);
		// Counters are written as plain decimal text because OnNewDataArrived parses them back
		// with Integer.parseInt to add or subtract one.
		dislikeCountView.setText(new StringBuilder().append(item.collectCount).toString());
		likeCountView.setText(new StringBuilder().append(item.upVoteCount).toString());
		// A state of 1 sets likeChecked to true and any other state sets it to false, so
		// a reused header never carries a flag over from an earlier item.
		if(item.voteStatus==1) {
			// A set vote shows zan_normal and an unset vote shows zan_choose; OnNewDataArrived
			// uses the same pairing when it toggles.
			likeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.zan_normal,new int[]{0}));
			likeChecked=true;
		} else {
			likeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.zan_choose,new int[]{0}));
			likeChecked=false;
		}
		// Same pairing for the collect toggle: set shows tread_noraml, unset shows tread_choose.
		if(item.collectStatus==1) {
			dislikeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.tread_noraml,new int[]{0}));
			dislikeChecked=true;
		} else {
			dislikeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.tread_choose,new int[]{0}));
			dislikeChecked=false;
		}
		showTags(item.tags);
		descView.setRichText(item.remarks);
	}
	@Override
	protected final void applyDefaultPadding() {
		int padding=AppUtils.dpToPx(0);
		// Padding is dpToPx(0) on all four sides.
		int value=AppUtils.dpToPx(0);
		setPadding(padding,value,padding,value);
	}
	@Override
	public final void applyPadding() {
		// Applies skin colors: the name uses palette index 2, while the count, title and both
		// counters use index 3.
		nameView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		bookCountView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		descView.setTextColor(SkinManager.getInstance().colors[2].iValue);
		titleView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		likeCountView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		dislikeCountView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		// Fills the tag row with a fixed space-separated string; setData later replaces it through
		// the same method with the item's own tags.
		showTags("女频 男频 都市 都市狂拽吊炸 都市言情 奇幻");
		super.applyPadding();
	}
	@Override
	public boolean OnNewDataArrived(int reqType,int response, Object Object, Object... obj) {
		// response 0 is the success path. There, a non-null Boolean payload chooses between
		// updating the toggle and a short failure toast; a null payload changes nothing and
		// returns false.
		if(response==0) {
			if(reqType==20) {
				if(Object!=null) {
					if((Boolean)Object) {
						// Example: the counter shows 12 and likeChecked is false, so all becomes
						// 13, the icon switches to zan_normal and likeChecked becomes true; a
						// second success brings it back to 12.
						int all=Integer.parseInt(likeCountView.getText().toString());
						if(likeChecked) {
							all-=1;
							likeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.zan_choose,new int[]{0}));
						} else {
							all+=1;
							likeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.zan_normal,new int[]{0}));
						}
						likeCountView.setText(new StringBuilder().append(all).toString());
						// The flag flips only after the counter and icon are updated, so the
						// branch above reads the state from before this request.
						likeChecked=!likeChecked;
					} else {
						Toast.makeText(getContext(),"操作失败",Toast.LENGTH_SHORT).show();
					}
				}
			} else if(reqType==21) {
				if(Object!=null) {
					if((Boolean)Object) {
						// Same arithmetic as the like branch, applied to the collect counter and
						// the tread icons.
						int all=Integer.parseInt(dislikeCountView.getText().toString());
						if(dislikeChecked) {
							all-=1;
							dislikeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.tread_choose,new int[]{0}));
						} else {
							all+=1;
							dislikeButton.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.tread_noraml,new int[]{0}));
						}
						dislikeCountView.setText(new StringBuilder().append(all).toString());
						dislikeChecked=!dislikeChecked;
					} else {
						Toast.makeText(getContext(),"操作失败",Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			// A non-zero response for reqType 20 or 21 shows a toast and returns true; every other
			// path ends by returning false.
			if(reqType==20) {
				Toast.makeText(getContext(),"~投票失败~",Toast.LENGTH_SHORT).show();
				return true;
			} else if(reqType==21) {
				Toast.makeText(getContext(),"~收藏失败~",Toast.LENGTH_SHORT).show();
				return true;
			}
		}
		return false;
	}
	// shows one outlined label per whitespace-separated tag
	private void showTags(String tags) {
		// Old labels are removed first, so repeated calls (applyPadding and then setData) do not
		// stack.
		tagContainer.removeAllViews();
		if(StringUtils.isNotEmpty(tags)) {
			tagContainer.setVisibility(View.VISIBLE);
			final int margin=AppUtils.dpToPx(8);
			// Splitting on runs of whitespace turns "a  b" into two labels, a and b.
			String[] arr=tags.split("\\s+");
			for(String tag:arr) {
				AutoNightTextView tv=new AutoNightTextView(getContext());
				tv.setTextSize(12);
				int strokeColor;
				// The outline uses colors[3] with alpha adjusted by 90 in night mode and by 70
				// otherwise.
				if(Config.ReaderSec.iNightmode) {
					strokeColor=AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue ,90);
				} else {
					strokeColor=AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue ,70);
				}
				int strokeWidth=AppUtils.dpToPx(1);
				GradientDrawable gradient=new GradientDrawable();
				gradient.setShape(GradientDrawable.RECTANGLE);
				// A 1dp stroke gives a 4dp corner radius, and the padding below adds 3dp on each
				// side.
				int radius=strokeWidth*4;
				gradient.setCornerRadius(radius);
				gradient.setColor(Color.TRANSPARENT);
				gradient.setStroke(strokeWidth,strokeColor);
				tv.setPadding(3*strokeWidth,tv.getPaddingTop(),3*strokeWidth, tv.getPaddingBottom());
				tv.setBackgroundDrawable(gradient);
				tv.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
				tv.setGravity(Gravity.CENTER);
				tv.setSingleLine();
				tv.setText(tag);
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				// Labels are spaced only by an 8dp right margin, so the last label also ends with
				// that gap.
				lp.rightMargin=margin;
				tagContainer.addView(tv,lp);
			}
		} else {
			tagContainer.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		if(v==likeButton) {
			// A checked toggle sends 0 to clear it and an unchecked one sends 1; local state waits
			// for the answer.
			if(likeChecked) sendLike(0);
			else sendLike(1);
		} else if(v==dislikeButton) {
			if(dislikeChecked) sendDislike(0);
			else sendDislike(1);
		}
	}
}
