/*
 * Renders one book-bar comment row: it fills the poster details, the like label and an optional
 * shared-book card from a comment item, themes the views through SkinManager, and reacts to the
 * result of a like request. findViews must run before applyTheme or bindData, because both use the
 * view fields it assigns. bindData can write iUpLoadState on an expired share item, and
 * openShareItem later reads that value to choose between re-sharing, opening the store detail page
 * and downloading from the cloud link. OnNewDataArrived updates the item held by the base class
 * and the like label; for events 400 to 499 it instead registers as login observer and starts a
 * login, and OnLogin clears that registration.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.free.xsw.reader.R;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.MLoginObserver;
import com.fenneLin.bookshare.BookShareMeta.MBookBarCommentItem;
import com.fenneLin.bookshare.BookShareMeta.MBookBarShareItem;
import com.fenneLin.bookshare.BookSharePublishManager;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.comment.DataListener;
import com.fenneLin.config.Config;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.image.ImageCache;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StringUtils;

/**
 * Implements DataListener to receive the like result and MLoginObserver to be told when the login
 * it starts has finished.
 */
public class BookBarCommentStyle_11_Fragment extends BookBarCommentStyleBaseFragment implements MLoginObserver, DataListener
{
	private CircleImageView avatarImage;
	private AutoNightTextView likeText;
	private LinearLayout likeLayout;
	private AutoNightTextView nickNameText;
	private AutoNightTextView floorText;
	private AutoNightTextView timeText;
	private AlignedTextView contentText;
	private LinearLayout contentLayout;
	private AutoNightImageView genderImage;
	private AutoNightImageView badgeImage;
	private AutoNightImageView topicPosterImage;
	AutoNightTextView bookNameText;
	AutoNightTextView authorText;
	AutoNightTextView fileSizeText;
	AutoNightImageView actionImage;
	AutoNightImageView coverImage;
	AlignedTextView expireTimeText;
	
	View shareContainer;
	View shareInfoView;
	
	/**
	 * Drawable drawn to the right of the like label; it switches between the common and liked
	 * icons in bindData and after a successful like.
	 */
	private int likeIconId = R.drawable.topic_praisebg_common;
	private View fragmentView;
	
	public BookBarCommentStyle_11_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookBarCommentStyle_11_Fragment(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Static entry point that reaches the base handleClick through handleClick.
	 */
	static void performItemClick(BookBarCommentStyle_11_Fragment fragment) {
		fragment.handleClick(fragment);
	}
	
	// Re-shares an expired share, opens the store detail page, or downloads from the cloud link.
	static void openShareItem(Object data) {
		// Null data is ignored; any other value must be an MBookBarShareItem, or the cast throws
		// ClassCastException.
		if (data != null) {
			MBookBarShareItem shareItem = (MBookBarShareItem)data;
			// State 1 is set by bindData when the share has expired and the current user posted
			// it, so re-sharing takes priority over the store and cloud paths.
			if (shareItem.iUpLoadState == 1) {
				BookSharePublishManager.getInstance().reShareBook(shareItem, shareItem.iTopicId, 1);
			}
			else if (shareItem.iBookStore != 0) {
				long id = shareItem.iId;
				String bid = shareItem.iBid + "";
				int bookStore = shareItem.iBookStore;
				MBookSimpleInfo info = new MBookSimpleInfo();
				info.orgId = id;
				info.bookId = Long.parseLong(bid);
				info.name = "";
				info.bookstore = bookStore;
				// Only store values 1, 2 and 3 open the detail page; any other non-zero store does
				// nothing, and the cloud link is not tried because the else-if chain has already
				// matched.
				if (bookStore == 1 || bookStore == 3 || bookStore == 2) {
					info.format = FileUtils.getFileTypeLabel(0);
					Bundle bundle = new Bundle();
					bundle.putParcelable("bookinfo", info);
					ActivityStack.getInstance();
					ActivityStack.startTopActivityOfClass(Ydx_BsBookDetail_v2.class, bundle);
				}
			}
			else if (!StringUtils.isEmpty(shareItem.iCloudLink)) {
				BookSharePublishManager.getInstance().singleDownLoad(shareItem);
			}
		}
	}
	
	/**
	 * Built during field initialization, once per row, each holding this row.
	 */
	View.OnClickListener likeClickListener = new CommentStyle11LikeClickListener(this);
	View.OnClickListener shareClickListener = new CommentStyle11TagClickListener(this);
	View.OnClickListener itemClickListener = new CommentStyle11ClickListener(this);
	@Override
	public boolean OnNewDataArrived(int tag,int event,Object data,Object... params) {
		// Event 0 means the like succeeded.
		if (event == 0) {
			Toast.makeText(getContext(),"喜欢成功",2000).show();
			// item is the field kept by the base class; the cast assumes an MBookBarCommentItem
			// was bound.
			MBookBarCommentItem commentItem = (MBookBarCommentItem)item;
			// An item that is already liked only gets the toast, so its count is never raised
			// twice.
			if(commentItem.iLiked != 1) {
				commentItem.iLiked = 1;
				likeIconId = R.drawable.icon_bookbar_liked;
				Drawable likedIcon = SkinManager.getThemeDrawable(likeIconId, new int[]{0});
				commentItem.iLikeCount++;
				// The label stays blank unless the new count is positive; for example, 0 becomes 1
				// and shows "1".
				if(commentItem.iLikeCount > 0)
					likeText.setText(commentItem.iLikeCount+"");
				else
					likeText.setText("");
				likeText.setCompoundDrawablesWithIntrinsicBounds(null,null,likedIcon,null);	
				likeText.setCompoundDrawablePadding(AppUtils.dpToPx(4));				
			}
		}
		else if(400 <= event && event < 500){
			FileSynHelper.getInstance().addLoginOvserver(this);
			FileSynHelper.getInstance().login(getContext(),"all");
			return true;
		}
		else {	
			Toast.makeText(getContext(),"喜欢失败",2000).show();
		}
		return false;
	}

	@Override
	public void OnLogin(boolean success) {
		// The success flag is ignored: once any login result arrives, null is passed to
		// addLoginOvserver.
		FileSynHelper.getInstance().addLoginOvserver(null);
	}
	int padding = AppUtils.dpToPx(1);
	@Override
	public final void applyTheme() {		
		// Labels use palette colour 3, with day and night variants.
		likeText.setColors(SkinManager.getInstance().colors[3] , SkinManager.getInstance().nightColors[3]);
		nickNameText.setColors(SkinManager.getInstance().colors[3] , SkinManager.getInstance().nightColors[3]);
		floorText.setColors(SkinManager.getInstance().colors[3] , SkinManager.getInstance().nightColors[3]);
		// The time and content colours are colour 3 run through adjustAlpha with 50 and 80.
		timeText.setColors(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,50) , AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,50));	
		int alpha = AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,80);
		contentText.setTextColor(alpha);
		// The row background, cover border and default avatar are reset on every theme pass;
		// bindData later replaces the avatar when a portrait exists.
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.leftinnerline_listitem_bg, new int[]{0}));
		coverImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.book_bar_cover_border_backgroud, new int[]{0}));
		avatarImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.topic_poster_default_img, new int[]{0}));
		super.applyTheme();
	}
	@Override
	public final void bindData(Object item,int position)
	{
		super.bindData(item,position);
		MBookBarCommentItem data = (MBookBarCommentItem)item;
		// Use type 0 indents the content by minItemHeight, and any other type has no left padding;
		// the other three paddings are kept.
		if(data.iUseType == 0)
			contentLayout.setPadding(minItemHeight,contentLayout.getPaddingTop(),contentLayout.getPaddingRight(),contentLayout.getPaddingBottom());
		else
			contentLayout.setPadding(0,contentLayout.getPaddingTop(),contentLayout.getPaddingRight(),contentLayout.getPaddingBottom());			
		setBackgroundAlpha(data.iPosition);
		// Opinion 0 tints the content with colour 2; opinions 1 and 2 use colours 25 and 26. The
		// listener and icon those branches set are replaced further down, so only their colours
		// stay.
		if(data.iOpinion == 0) {
			int alpha = AppUtils.adjustAlpha(SkinManager.getInstance().colors[2].iValue,80);
			contentText.setTextColor(alpha);
		}
		else if(data.iOpinion ==1){
			contentText.setColors(SkinManager.getInstance().colors[25] , SkinManager.getInstance().nightColors[25]);
			likeText.setOnClickListener(null);
			likeIconId = R.drawable.icon_bookbar_liked;
			Drawable likedIcon = SkinManager.getThemeDrawable(likeIconId, new int[0]);			
			likeText.setColors(SkinManager.getInstance().colors[12] , SkinManager.getInstance().nightColors[12]);
			likeText.setCompoundDrawablesWithIntrinsicBounds(null,null,likedIcon,null);
		}
		else if(data.iOpinion ==2){
			contentText.setColors(SkinManager.getInstance().colors[26] , SkinManager.getInstance().nightColors[26]);
			likeText.setOnClickListener(null);
			likeIconId = R.drawable.icon_bookbar_liked;
			Drawable likedIcon = SkinManager.getThemeDrawable(likeIconId, new int[0]);
			likeText.setCompoundDrawablesWithIntrinsicBounds(null,null,likedIcon,null);
		}
		// Every item ends up with likeClickListener, whatever its opinion.
		likeText.setOnClickListener(likeClickListener);
		// iLiked 1 selects the liked icon; any other value selects the common icon.
		if(data.iLiked ==1)
			likeIconId = R.drawable.icon_bookbar_liked;
		else
		{
			likeIconId = R.drawable.topic_praisebg_common;
			Drawable likeIcon = SkinManager.getThemeDrawable(likeIconId,new int[0]);
		}
		// Zero or negative counts leave the label blank: 0 shows "" and 3 shows "3".
		if(data.iLikeCount > 0)
			likeText.setText(data.iLikeCount+"");
		else
			likeText.setText("");
		Drawable likeIcon = SkinManager.getThemeDrawable(likeIconId,new int[0]);
		likeText.setCompoundDrawablesWithIntrinsicBounds(null,null,likeIcon,null);	
		// Tags the label with the comment item it now shows.
		likeText.setTag(item);
			
		nickNameText.setText(data.iNickName);
		// The floor number is followed by L, so floor 12 shows "12L".
		floorText.setText(String.format("%dL", data.iFloor));
		contentText.setRichText(data.iContent);
		topicPosterImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.icon_topic_poster,new int[]{0})); 
		// A non-empty portrait is stored with MyApplication.featureFlag in the view tags before
		// ImageCache.displayAsync is called; a null or empty portrait shows the default image.
		if(data.iPortrait != null && data.iPortrait.length() > 0) {
			avatarImage.setTag(R.id.tag_first, data.iPortrait);
			avatarImage.setTag(R.id.tag_second, MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(avatarImage);
		}
		else {
			avatarImage.setImageResource(R.drawable.topic_poster_default_img);
		}		
		// Sets colour 3 directly, without the alpha adjustment applyTheme uses.
		timeText.setTextColor(SkinManager.getInstance().colors[3].iValue);
		timeText.setText(AppUtils.formatTimeAgo(data.iPostTime)+"");
		// Gender 0 shows the boy icon; any other value shows the girl icon.
		if(data.iGender==0)
			genderImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.boy_icon, new int[]{0}));		
		else
			genderImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.girl_icon, new int[] {0}));
		badgeImage.setImageDrawable(BookBarAdapter.getTypeDrawable(data.iBadgeIndex));	
		// The marker shows only when the commenter also posted the topic; INVISIBLE keeps its
		// space in the layout.
		if(data.iTopicPosterId==data.iPosterId)
			topicPosterImage.setVisibility(View.VISIBLE);
		else
			topicPosterImage.setVisibility(View.INVISIBLE);
		if(data.iShareItem!=null)
		{
			shareContainer.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			MBookBarShareItem shareItem = data.iShareItem;
			shareContainer.setTag(shareItem);
			// For type-1 shares, a store book gets the yellow icon and is checked before the cloud
			// link, which gets the green icon; any other share hides the icon and is not
			// clickable.
			if (shareItem.iBookStore != 0 && shareItem.iType == 1) {
				actionImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.book_bar_panyellow, new int[0]));
				actionImage.setVisibility(View.VISIBLE);
				shareContainer.setOnClickListener(shareClickListener);
			} 
			else if (!StringUtils.isEmpty(shareItem.iCloudLink) && shareItem.iType == 1) {
				actionImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.book_bar_pannogreen, new int[0]));
				actionImage.setVisibility(View.VISIBLE);
				shareContainer.setOnClickListener(shareClickListener);
			} 
			else {
				actionImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.book_bar_pannogreen, new int[0]));
				actionImage.setVisibility(View.INVISIBLE);
				shareContainer.setOnClickListener(null);
				shareContainer.setClickable(false);
			}
			bookNameText.setText(shareItem.iBookName);
			authorText.setVisibility(View.VISIBLE);
			fileSizeText.setVisibility(View.VISIBLE);
			// The divider appears only when both author and size exist: a bar 1dp wide and 2dp
			// shorter than the text, placed left of the size label with 12dp padding.
			if(!StringUtils.isEmpty(shareItem.iAuthor)&&shareItem.iFileSize>0)
			{
				GradientDrawable drawable =new GradientDrawable();					
				if (Config.ReaderSec.iNightmode)
					drawable.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue,100));
				else
					drawable.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,80));
				drawable.setSize(AppUtils.dpToPx(1), (int) (fileSizeText.getTextSize()-AppUtils.dpToPx(2)));					
				fileSizeText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
				fileSizeText.setCompoundDrawablePadding(AppUtils.dpToPx(12));	
				
			}
			else {
				fileSizeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				fileSizeText.setCompoundDrawablePadding(AppUtils.dpToPx(0));	
				fileSizeText.setVisibility(View.GONE);	
			}
			// Neither value hides both labels; author only uses the author label; size only shows
			// the size in the author label; both fill their own labels.
			if(StringUtils.isEmpty(shareItem.iAuthor)&&shareItem.iFileSize<=0)
			{
				authorText.setVisibility(View.GONE);
				fileSizeText.setVisibility(View.GONE);
			}
			else if(!StringUtils.isEmpty(shareItem.iAuthor)&&shareItem.iFileSize<=0)
			{
				authorText.setText("作者: " + shareItem.iAuthor);							
				authorText.setVisibility(View.VISIBLE);
				fileSizeText.setVisibility(View.GONE);
			}
			else if(StringUtils.isEmpty(shareItem.iAuthor)&&shareItem.iFileSize>0)
			{
				// Sizes over 1024*1024 show in M and smaller ones in k; for example, 3,500,000
				// gives "3.3 M" and 2,048 gives "2.0 k".
				if(shareItem.iFileSize > 1024*1024)
					authorText.setText(String.format("大小: %.1f M", shareItem.iFileSize/1024/1024f));
				else
					authorText.setText(String.format("大小: %.1f k", shareItem.iFileSize/1024f));
				authorText.setVisibility(View.VISIBLE);
				fileSizeText.setVisibility(View.GONE);
			}
			else if(!StringUtils.isEmpty(shareItem.iAuthor)&&shareItem.iFileSize>0)
			{
				authorText.setText("作者: " + shareItem.iAuthor);
				if(shareItem.iFileSize > 1024*1024)
					fileSizeText.setText(String.format("大小: %.1f M", shareItem.iFileSize/1024/1024f));
				else
					fileSizeText.setText(String.format("大小: %.1f k", shareItem.iFileSize/1024f));
				authorText.setVisibility(View.VISIBLE);
				fileSizeText.setVisibility(View.VISIBLE);
			}
			expireTimeText.setTextColor(SkinManager.getInstance().colors[10].iValue);
			// Only a positive end time is formatted; zero or less shows the long-term text and
			// leaves the card clickable.
			if(shareItem.iShareEndTime>0)
			{
				String endTime = AppUtils.formatValidUntil(shareItem.iShareEndTime);
				expireTimeText.setRichText(endTime);
				// An expired share can be re-shared only by its poster, which sets iUpLoadState to
				// 1 for openShareItem; for other users the state is 2 and the card is not
				// clickable.
				if(endTime.equals("已过期")) {	
					expireTimeText.setTextColor(SkinManager.getInstance().colors[3].iValue);
					if (InforSyn.getInstance().getUser().getUserId()==shareItem.iPosterId) {
						actionImage.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.book_bar_repan, new int[0]));
						actionImage.setVisibility(View.VISIBLE);
						shareContainer.setOnClickListener(shareClickListener);	
						// Writes to the bound data object itself, so the state survives until the
						// item is bound again.
						shareItem.iUpLoadState = 1;
					} else {
						shareItem.iUpLoadState = 2;
						actionImage.setVisibility(View.INVISIBLE);
						shareContainer.setClickable(false);
					}
				}	
			}
			else
			{
				expireTimeText.setRichText("长期有效");
				shareContainer.setClickable(true);
			}
			// A non-empty cover string is loaded through the tags and displayAsync; otherwise the
			// icon for the file type of iFormat is shown.
			if (shareItem.iCover!=null &&shareItem.iCover.length()>0) {
				coverImage.setNightModeEnabled(true);
				coverImage.setTag(R.id.tag_first,shareItem.iCover);
				coverImage.setTag(R.id.tag_second, MyApplication.featureFlag);
				ImageCache.getInstance().displayAsync(coverImage);
			} else {
				int format = FileUtils.getFileTypeByExtension(shareItem.iFormat);
				coverImage.setNightModeEnabled(true);
				coverImage.setImageDrawable(SkinManager.getTypeIcon(format,4));		
			}		
		}
		else {
			// Without a share item, both the card and the content layout are removed from the
			// layout.
			shareContainer.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public final boolean handleClick(View v)
	{
		// Delegates to the base class; final, so subclasses cannot change it.
		return super.handleClick(v);
	}
	@Override
	public final void findViews() {
		// Caches child views once; applyTheme and bindData depend on these fields being set.
		this.avatarImage = (CircleImageView)findViewById(R.id.topic_post_poster_img);
		this.likeText = (AutoNightTextView)findViewById(R.id.btn_like_text);
		this.likeLayout = (LinearLayout)findViewById(R.id.btn_like_layout);
		this.nickNameText = (AutoNightTextView)findViewById(R.id.nick_name_text);
		this.floorText = (AutoNightTextView)findViewById(R.id.floor_text);
		this.timeText = (AutoNightTextView)findViewById(R.id.time_text);
		this.contentText = (AlignedTextView)findViewById(R.id.topic_post_content);
		// Trimming and bracket support are set once here rather than on every bind.
		this.contentText.setTrimLeading(true);
		this.contentText.enableBrackets();
		this.contentLayout = (LinearLayout)findViewById(R.id.topic_post_text_layout);
		this.badgeImage = (AutoNightImageView)findViewById(R.id.user_badge_image);
		this.genderImage = (AutoNightImageView)findViewById(R.id.gender_image);
		this.topicPosterImage = (AutoNightImageView)findViewById(R.id.topic_poster_image);
		this.bookNameText=(AutoNightTextView)findViewById(R.id.book_text);
		
		this.authorText=(AutoNightTextView)findViewById(R.id.origin_text);
		this.fileSizeText=(AutoNightTextView)findViewById(R.id.fileSize_text);
		this.actionImage=(AutoNightImageView)findViewById(R.id.action_download);
		this.coverImage=(AutoNightImageView)findViewById(R.id.book_image);
		this.expireTimeText=(AlignedTextView)findViewById(R.id.expire_time_text); 
		this.shareInfoView = findViewById(R.id.share_info);
		this.shareContainer = findViewById(R.id.container_share); 
		// Points fragmentView at this row before the base class looks up its own views.
		fragmentView = this;
		super.findViews();
	}
	private boolean superHandleClick(View view) {
		// Calls the base handleClick directly, giving the same result as handleClick.
		return super.handleClick(view);
	}
}
