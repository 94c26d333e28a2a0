/*
 * Renders one full comment row in a book-bar topic: the poster's avatar, nickname, gender and
 * badge icons, floor, post time and device, the rich-text content, a like count, and an optional
 * attached shared book. findViews caches the child views and configures the content text,
 * applyTheme recolors them from the SkinManager palettes, and bindData fills them from an
 * MBookBarCommentItem. OnNewDataArrived takes a result code for this row and updates the bound
 * item and the like view in place. Drops from the content go to BookStoreNavigator, and
 * openShareItem decides what an attached book does when opened.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.MLoginObserver;
import com.fenneLin.bookshare.BookShareMeta.MBookBarCommentItem;
import com.fenneLin.bookshare.BookShareMeta.MBookBarShareItem;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.comment.DataListener;
import com.fenneLin.helper.StoreHelper;
import com.fenneLin.image.ImageCache;
import com.fenneLin.navigation.BookStoreNavigator;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StringUtils;

public class BookBarCommentStyle_1_Fragment extends BookBarCommentStyleBaseFragment implements MLoginObserver,DataListener,ItemDropListener
{
	private AutoNightTextView postTime;
	private CircleImageView avatar;
	private AutoNightImageView genderIcon,badgeIcon,posterMark;
	private AutoNightTextView nickName,floorView;
	private AutoNightTextView likeCountView;
	private LinearLayout actionLayout;
	private AutoNightTextView deviceView;
	private AlignedTextView content;
	BookBarAttachBook attachBook;
	private LinearLayout attachLayout;
	/**
	 * Icon drawn to the right of the like count. It becomes dislike_icon once the item is marked
	 * liked, and it is recomputed from iLiked on every bind.
	 */
	private int likeIconRes=R.drawable.like_icon;
	public BookBarCommentStyle_1_Fragment(Context context)
	{
		super(context);
	}

	public BookBarCommentStyle_1_Fragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BookBarCommentStyle_1_Fragment(Context context, AttributeSet attrs,
			int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	View.OnClickListener likeClickListener=new CommentStyle1LikeClickListener(this);
	@Override
	public boolean OnNewDataArrived(int id,int rst,Object data,Object... params) 
	{
		// Result 0 counts as success. The iLiked guard stops a repeated success from counting the
		// same like twice. Example: iLikeCount 4 becomes 5, and the label shows "5".
		if(rst==0) 
		{
			Toast.makeText(getContext(), "喜欢成功", 2000).show();
			// Casts the base class's stored item, so this assumes the row is bound to an
			// MBookBarCommentItem. The change is made on that object itself, so a later rebind
			// shows the new count.
			MBookBarCommentItem item=(MBookBarCommentItem)this.item;
			if(item.iLiked!=1) 
			{
				item.iLiked=1;
				likeIconRes=R.drawable.dislike_icon;
				Drawable drawable=SkinManager.getThemeDrawable(likeIconRes, 0);
				item.iLikeCount++;
				if(item.iLikeCount>0) 
					likeCountView.setText(new StringBuilder().append(item.iLikeCount).toString());
				else
					likeCountView.setText("");
				likeCountView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				likeCountView.setCompoundDrawablePadding(AppUtils.dpToPx(4.0F));
			}
		}
		else 
		{
			// Any code from 400 to 499 is handled by registering this view as a login observer and
			// starting a login. It then returns true without the failure toast. Every other
			// non-zero code shows the failure toast and returns false.
			if(400<=rst&&rst<500) 
			{
				FileSynHelper.getInstance().addLoginOvserver(this);
				FileSynHelper.getInstance().login(getContext(), "all");
				return true;
			}
			Toast.makeText(getContext(), "喜欢失败", 2000).show();
		}
		return false;
	}

	@Override
	public void OnLogin(boolean bLogin) 
	{
		// Runs after a login attempt whatever its outcome, because bLogin is not read. Null is
		// passed to the same registration call used for a 4xx result, and the request is not sent
		// again here.
		FileSynHelper.getInstance().addLoginOvserver(null);
	}

	View.OnClickListener replyClickListener=new CommentStyle1TagClickListener(this);
	private View root;
	int dp1=AppUtils.dpToPx(1.0F);
	
	@Override
	public final void applyTheme()
	{
		// Content gets palette color 3, alpha-adjusted, through setTextColor rather than a
		// day/night pair. bindData may recolor it afterwards according to the item's opinion.
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.cmd_1_bg, 0));
		likeCountView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		postTime.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50), AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50));
		int lineColor=AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 80);
		content.setTextColor(lineColor);
		floorView.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50), AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50));
		deviceView.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 50), AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 50));
		avatar.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.default_book_head_small, 0));
		super.applyTheme();
	}


	@Override
	public final boolean handleClick(View v) 
	{
		return super.handleClick(v);
	}

	@Override
	public final void findViews() 
	{
		avatar=(CircleImageView)findViewById(R.id.header);
		likeCountView=(AutoNightTextView)findViewById(R.id.like_count);
		actionLayout=(LinearLayout)findViewById(R.id.action_layout);
		nickName=(AutoNightTextView)findViewById(R.id.nick_name);
		floorView=(AutoNightTextView)findViewById(R.id.floor);
		postTime=(AutoNightTextView)findViewById(R.id.post_time);
		content=(AlignedTextView)findViewById(R.id.text);
		content.setItemDropListener(this);
		content.setIndent(false);
		content.setTrimLeading(true);
		content.enableBrackets();
		content.enableLinks();
		attachLayout=(LinearLayout)findViewById(R.id.attach_book_layout);
		badgeIcon=(AutoNightImageView)findViewById(R.id.badge_icon);
		genderIcon=(AutoNightImageView)findViewById(R.id.gender_icon);
		posterMark=(AutoNightImageView)findViewById(R.id.poster_mark);
		attachBook=(BookBarAttachBook)findViewById(R.id.attach_book);
		deviceView=(AutoNightTextView)findViewById(R.id.device);
		root=this;
		super.findViews();
	}
	View.OnClickListener shareClickListener=new CommentStyle1ClickListener(this);
	View.OnClickListener userClickListener=new CommentStyle1PosterClickListener(this);
	@Override
	public final void bindData(Object data,int position) 
	{
		super.bindData(data,position);
		MBookBarCommentItem item=(MBookBarCommentItem)data;
		// Use type 0 indents the attached book by minItemHeight on the left, and any other use
		// type clears the left padding. The top, right and bottom padding are kept as they are.
		if(item.iUseType==0) 
			attachLayout.setPadding(minItemHeight, attachLayout.getPaddingTop(), attachLayout.getPaddingRight(), attachLayout.getPaddingBottom());
		else
			attachLayout.setPadding(0, attachLayout.getPaddingTop(), attachLayout.getPaddingRight(), attachLayout.getPaddingBottom());
		setBackgroundAlpha(item.iPosition);
		// Opinion 0 tints the content with palette color 2 at alpha 80. Opinions 1 and 2 use
		// palette pairs 25 and 26 and pick the dislike icon. Other values leave the content color
		// unchanged.
		if(item.iOpinion==0) 
		{
			int lineColor=AppUtils.adjustAlpha(SkinManager.getInstance().colors[2].iValue, 80);
			content.setTextColor(lineColor);
		}
		else if(item.iOpinion==1) 
		{
			content.setColors(SkinManager.getInstance().colors[25],SkinManager.getInstance().nightColors[25]);
			likeCountView.setOnClickListener(null);
			likeIconRes=R.drawable.dislike_icon;
			Drawable drawable=SkinManager.getThemeDrawable(likeIconRes);
			likeCountView.setColors(SkinManager.getInstance().colors[12], SkinManager.getInstance().nightColors[12]);
			likeCountView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}
		else if(item.iOpinion==2) 
		{
			content.setColors(SkinManager.getInstance().colors[26],SkinManager.getInstance().nightColors[26]);
			likeCountView.setOnClickListener(null);
			likeIconRes=R.drawable.dislike_icon;
			Drawable drawable=SkinManager.getThemeDrawable(likeIconRes);
			likeCountView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}
		likeCountView.setOnClickListener(likeClickListener);
		// The icon actually drawn is chosen from iLiked alone: 1 gives dislike_icon, and any other
		// value gives like_icon.
		if(item.iLiked==1) 
			likeIconRes=R.drawable.dislike_icon;
		else 
		{
			likeIconRes=R.drawable.like_icon;
			SkinManager.getThemeDrawable(likeIconRes);
		}
		// Example: a count of 3 shows "3", while 0 or a negative count shows an empty label.
		if(item.iLikeCount>0) 
			likeCountView.setText(new StringBuilder().append(item.iLikeCount).toString());	
		else
			likeCountView.setText("");
		Drawable drawable=SkinManager.getThemeDrawable(likeIconRes,0);
		likeCountView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		// The bound item is stored as the like view's tag, so code that only has the view can
		// still reach the item.
		likeCountView.setTag(data);
		nickName.setColors(BookBarAdapter.getTypePadding(item.iBadgeIndex),BookBarAdapter.getTypePadding(item.iBadgeIndex));
		nickName.setText(item.iNickName);
		// Example: floor 12 is shown as "12L". The device label text is set first, and an empty
		// device model then hides the label entirely.
		floorView.setText(String.format("%dL",item.iFloor));
		deviceView.setText(String.format("来自%s",item.iDeviceModel));
		if(!StringUtils.isEmpty(item.iDeviceModel))
			deviceView.setVisibility(VISIBLE);
		else
			deviceView.setVisibility(GONE);
		content.setRichText(item.iContent);
		content.setClickParams(item.iTopicId,4);
		posterMark.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.topic_detail_selected_icon, 0));
		// For a non-empty portrait, the portrait and MyApplication.featureFlag are placed in the
		// avatar's two tags before displayAsync is called with no extra arguments. A null or empty
		// portrait shows the bundled default head.
		if(item.iPortrait!=null&&item.iPortrait.length()>0)
		{
			avatar.setTag(R.id.tag_first,item.iPortrait);
			avatar.setTag(R.id.tag_second,MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(avatar, new Object[0]);
		}
		else 
			avatar.setImageResource(R.drawable.default_book_head_small);
		postTime.setText(new StringBuilder().append(AppUtils.formatTimeAgo(item.iPostTime)).toString());
		if(item.iGender==0)
			genderIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.book_gender_icon_male, 0));
		else 
			genderIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.book_gender_icon_female, 0));
		badgeIcon.setImageDrawable(BookBarAdapter.getTypeDrawable(item.iBadgeIndex));
		// The mark is visible only when this comment's poster also started the topic. INVISIBLE
		// keeps its space, so the header does not shift between rows.
		if(item.iTopicPosterId==item.iPosterId)
			posterMark.setVisibility(VISIBLE);
		else 
			posterMark.setVisibility(INVISIBLE);
		if(item.iShareItem!=null) 
		{
			attachBook.setVisibility(VISIBLE);
			attachLayout.setVisibility(VISIBLE);
			attachBook.setData(item.iShareItem,0);
		}
		else
		{
			attachBook.setVisibility(GONE);
			attachLayout.setVisibility(GONE);
		}
		avatar.setOnClickListener(userClickListener);
		nickName.setOnClickListener(userClickListener);
	}
	@Override
	public final void onDrop(ActionTarget target,long value, int param) 
	{
		BookStoreNavigator.navigateToStyle(target,value,param);
	}

	// Attached shared book: re-share a pending upload, open the store detail page, or download the cloud copy
	static void openShareItem(Object data)
	{
		// Null data is ignored. The checks are ordered: upload state 1 re-shares even if the item
		// also has a store or a cloud link, and the cloud link is used only when iBookStore is 0.
		if(data!=null)
		{
			MBookBarShareItem item=(MBookBarShareItem)data;
			if(item.iUpLoadState==1)
				BookSharePublishManager.getInstance().reShareBook(item, item.iTopicId, 1);
			else if(item.iBookStore!=0)
			{
				long id=item.iId;
				String bid=String.valueOf(item.iBid);
				int bookStore=item.iBookStore;
				MBookSimpleInfo info=new MBookSimpleInfo();
				info.orgId=id;
				info.bookId=Long.parseLong(bid);
				info.name="";
				info.bookstore=bookStore;
				// Only stores 1, 2 and 3 open the detail activity, with the info as the "bookinfo"
				// parcelable. Any other non-zero store does nothing.
				if(bookStore==1||bookStore==3||bookStore==2)
				{
					info.origin=StoreHelper.getDefaultSource(0);
					Bundle bundle=new Bundle();
					bundle.putParcelable("bookinfo", info);
					ActivityStack.getInstance();
					ActivityStack.startTopActivityOfClass(Ydx_BsBookDetail_v2.class, bundle);
				}
			}
			else if(!StringUtils.isEmpty(item.iCloudLink))
				BookSharePublishManager.getInstance().singleDownLoad(item);
		}
	}

}
