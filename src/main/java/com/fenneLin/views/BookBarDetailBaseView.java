/*
 * Shows the header and body of a book-bar topic detail. initViews looks up the child views, then
 * setData casts its argument to MbookSmallBarTopicDetail and fills in the time, nickname, avatar,
 * gender and badge icons, attached pictures and an optional banner gallery. bindData sets up the
 * content text view and registers this view as its drop listener, so drops come back through
 * onDrop to the navigator. addActionButton appends one themed button whose text depends on the
 * mode stored earlier by setMode.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta.MBookBarBanner;
import com.fenneLin.bookshare.BookShareMeta.MbookSmallBarTopicDetail;
import com.fenneLin.image.ImageCache;
import com.fenneLin.navigation.BookStoreNavigator;
import com.fenneLin.util.AppPaths;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.List;

public class BookBarDetailBaseView extends BaseCustomDefinedView implements ItemDropListener
{
	/**
	 * Built once in each constructor; userClickListener is set on both the nickname and the avatar
	 * in setData.
	 */
	View.OnClickListener userClickListener,imageClickListener;
	
	CircleImageView avatarView;
	AutoNightTextView timeView,nickView,supportButton;
	AutoNightImageView badgeView,genderView,levelView;
	BookBarAttachPics attachPics;
	LinearLayout bannerContainer;
	BannerViewGallery_New bannerGallery;
	AlignedTextView contentView;
	/**
	 * Read only when addActionButton builds its text: 0 gives the enter-with-arrow form, and any
	 * other value gives the fixed rating prompt.
	 */
	int mode=0;
	int itemWidth;
	AutoNightImageView[] imageViews=new AutoNightImageView[3];
	public BookBarDetailBaseView(Context context) {
		super(context);
		AppPaths.getInstance();
		// Screen width minus 52 dp (1 dp times 4 times 13), split three ways; on a 1080-pixel
		// screen where dpToPx(1) returns 3 this gives (1080-156)/3 = 308 pixels.
		itemWidth=(AppPaths.getDisplayMetrics().widthPixels-AppUtils.dpToPx(1)*4*13)/3;
		imageClickListener=new ImageClickListener(this);
		userClickListener=new BookBarDetailPosterClickListener(this);
	}
	
	/**
	 * Same setup as the one-argument constructor.
	 */
	public BookBarDetailBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppPaths.getInstance();
		itemWidth=(AppPaths.getDisplayMetrics().widthPixels-AppUtils.dpToPx(1)*4*13)/3;
		imageClickListener=new ImageClickListener(this);
		userClickListener=new BookBarDetailPosterClickListener(this);
	}

	public BookBarDetailBaseView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		AppPaths.getInstance();
		itemWidth=(AppPaths.getDisplayMetrics().widthPixels-AppUtils.dpToPx(1)*4*13)/3;
		imageClickListener=new ImageClickListener(this);
		userClickListener=new BookBarDetailPosterClickListener(this);
	}
	@Override
	public void initViews() 
	{
		super.initViews();
		
		timeView=(AutoNightTextView) findViewById(R.id.engine_time);
		nickView=(AutoNightTextView) findViewById(R.id.engine_nickname);
		avatarView=(CircleImageView) findViewById(R.id.engine_avatar);
		badgeView=(AutoNightImageView) findViewById(R.id.engine_badge);
		genderView=(AutoNightImageView) findViewById(R.id.engine_gender);
		levelView=(AutoNightImageView) findViewById(R.id.star_level);
		attachPics=(BookBarAttachPics) findViewById(R.id.engine_attach_pics);
		bannerContainer=(LinearLayout) findViewById(R.id.engine_banner_container);
		// Banners start hidden; setData shows the container only for a non-empty banner list.
		bannerContainer.setVisibility(GONE);
		contentView.setLineSpacing(AppUtils.dpToPx(8));
	}
	
	public final void setMode(int mode)
	{
		// The value is only stored, so a button that was already added keeps its text until
		// addActionButton runs again.
		this.mode=mode;
	}
	@Override
	public final void onDrop(ActionTarget action, long id, int type) 
	{
		// Reached through the listener that bindData registers on the content view; the action, id
		// and type go to the navigator unchanged.
		BookStoreNavigator.navigateToStyle(action, id, type);
	}
	
	@Override
	public void setData(Object data,int pos) 
	{
		super.setData(data,pos);
		
		// Data of any other type makes this cast throw ClassCastException.
		MbookSmallBarTopicDetail tdetail=(MbookSmallBarTopicDetail)data;
		timeView.setText(AppUtils.formatTimeAgo(tdetail.iPostTime));
		// Both colors come from the badge index, so the nickname keeps the same color in day and
		// night modes.
		nickView.setColors(BookBarAdapter.getTypePadding(tdetail.iBadgeIndex),BookBarAdapter.getTypePadding(tdetail.iBadgeIndex));
		nickView.setText(tdetail.iNickName);
		nickView.setOnClickListener(userClickListener);
		avatarView.setOnClickListener(userClickListener);
		// Avatar source order is the first portrait field if it is non-empty, then the second
		// portrait field appended to a fixed portrait address, then the bundled default image; the
		// first two store the address in tag_first and the feature flag in tag_second before
		// handing the view to displayAsync.
		if(tdetail.iPortrait!=null&&tdetail.iPortrait.length()>0){
			avatarView.setTag(R.id.tag_first,tdetail.iPortrait);
			avatarView.setTag(R.id.tag_second, MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(avatarView, new Object[]{});
		}else if(tdetail.iBaiduPortrait!=null&&tdetail.iBaiduPortrait.length()>0){
			avatarView.setTag(R.id.tag_first,"http://tb.himg.baidu.com/sys/portrait/item/"+tdetail.iBaiduPortrait);
			avatarView.setTag(R.id.tag_second, MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(avatarView, new Object[]{});
		}else
			avatarView.setImageResource(R.drawable.bookshare_default_portrait);
		// Gender 0 picks the female icon; any other value picks the male icon.
		if(tdetail.iGender==0)
			genderView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.small_female,new int[]{0}));
		else 
			genderView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.small_male,new int[]{0}));
		levelView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.near,new int[]{0}));
		badgeView.setImageDrawable(BookBarAdapter.getTypeDrawable(tdetail.iBadgeIndex));
		// INVISIBLE rather than GONE, so the level icon is never seen but still takes up its place
		// in the layout.
		levelView.setVisibility(View.INVISIBLE);
		if(attachPics!=null)attachPics.setData(data,pos);
		// Null banners hide the container. An empty list hides it only once a gallery exists; if
		// no gallery exists, it is still GONE from initViews, because only the branch that creates
		// the gallery ever shows it.
		if(bannerContainer!=null&&tdetail.iBanners!=null)
		{
			List<MBookBarBanner> banners=tdetail.iBanners;
			long eid=tdetail.iId;
			if(banners.size()>0)
			{
				// Created once and kept inside the container, so later setData calls reuse it
				// instead of adding another gallery.
				if(bannerGallery==null)
				{
					bannerGallery=new BannerViewGallery_New(getContext());
					bannerContainer.addView(bannerGallery);
				}
				bannerGallery.setVisibility(VISIBLE);
				bannerContainer.setVisibility(VISIBLE);
				bannerGallery.setBanners(banners);
				// The topic id goes with the fixed source code 4, the same code passed to the
				// content view's click parameters below.
				bannerGallery.setSource(eid,4);
				bannerGallery.setOrientation(getResources().getConfiguration().orientation);
			}else
			{
				if(bannerGallery!=null)
				{
					bannerGallery.setVisibility(GONE);
					bannerContainer.setVisibility(GONE);
				}
			}
		}
		else if(bannerContainer!=null)
			bannerContainer.setVisibility(GONE);
		if(contentView!=null)contentView.setClickParams(tdetail.iId,4);
	}
	
	public final void addActionButton(String word,int ctype)
	{
		// Removes the previous button first, so repeated calls leave only the newest one.
		removeView(supportButton);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = AppUtils.dpToPx(12);
		// A single base color, skin color 3 with its alpha adjusted by 50, feeds both states; the
		// pressed state differs only by the extra 0x14000000 argument.
		int pcolor=AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue,50);
		GradientDrawable normal = SkinManager.createRoundRect(pcolor,new Object[]{0});
		GradientDrawable pressed = SkinManager.createRoundRect(pcolor,new Object[]{0x14000000});
		// Slot 0 holds the normal drawable and slot 2 the pressed one; slot 1 stays null.
		Drawable[] states=new Drawable[3];
		states[0]=normal;
		states[2]=pressed;
		
		supportButton = new AutoNightTextView(getContext());
		supportButton.setBackgroundDrawable(SkinManager.buildStateList(states));
		supportButton.setPadding(AppUtils.dpToPx(24), AppUtils.dpToPx(8), AppUtils.dpToPx(18), 
				AppUtils.dpToPx(8));
		supportButton.setColors(SkinManager.getInstance().colors[10], SkinManager.getInstance().nightColors[10]);
		supportButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.book_bar_support_font_size));
		supportButton.setLayoutParams(params);
		// Mode 0 shows "Enter" followed by word, with a forward arrow tinted in skin color 10;
		// other modes show the fixed rating prompt with no icon.
		if(mode==0)
		{
			supportButton.setText("进入"+word);
			Drawable forward=SkinManager.getTintedDrawable(R.drawable.next_page, SkinManager.getInstance().colors[10].iValue);
			supportButton.setCompoundDrawablesWithIntrinsicBounds(null, null, forward, null);
			supportButton.setCompoundDrawablePadding(AppUtils.dpToPx(3));
			supportButton.refreshNightMode();
		}
		else 
			supportButton.setText("支持小星，就去给个评价吧");
		supportButton.setOnClickListener(new BookBarDetailActionClickListener(this, ctype));
		addView(supportButton);
	}
	public final void setButtonVisible(boolean visible)
	{
		// supportButton is created only in addActionButton, so this must run after it; GONE also
		// frees the button's space.
		if(visible)supportButton.setVisibility(View.VISIBLE);
		else supportButton.setVisibility(View.GONE);
	}
	@Override
	public void bindData() 
	{
		// Without a content view nothing is configured and no drop listener is registered.
		if(contentView!=null)
		{
			contentView.setIndent(false);
			contentView.setAutoIndent();
			contentView.setTrimLeading(true);
			contentView.enableBrackets();
			contentView.enableLinks();
			contentView.setItemDropListener(this);
		}
	}
	@Override
	public void applyPadding() 
	{
		super.applyPadding();
		timeView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		// Puts the themed default portrait on the avatar view, replacing whatever image it showed
		// before.
		avatarView.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.bookshare_default_portrait,new int[]{0}));
	}
}
