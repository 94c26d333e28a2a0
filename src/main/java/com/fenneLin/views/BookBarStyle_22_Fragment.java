/*
 * Renders one list row for a discussion thread: the title, a content excerpt, the creator, the
 * reply and up counts, a level icon, a pinned or digest badge, and a thumbnail with a picture
 * count. initViews caches the children and fixes the content view's text options, applyLayout
 * colours them from the SkinManager palettes, and bind fills them from an MbookBarStyle_2Item. The
 * label view is styled on every bind, but only initViews sets its visibility, which is gone.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.adapter.BookBarAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta.MbookBarStyle_2Item;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import java.util.HashMap;
import java.util.Map;

public class BookBarStyle_22_Fragment extends BookBarStyleBaseFragment
{
	public BookBarStyle_22_Fragment(Context con) {
		super(con);
	}

	public BookBarStyle_22_Fragment(Context con, AttributeSet as)
	{
		super(con,as);
	}

	public BookBarStyle_22_Fragment(Context con, AttributeSet as,int arg0)
	{
		super(con,as,arg0);
	}
	
	AlignedTextView hiddenTextView,contentView;
	AutoNightTextView titleView,creatorView;
	AutoNightTextView replyCountView,upCountView;
	AutoNightImageView levelImage;
	AutoNightImageView badgeImage;
	AutoNightImageView firstPicImage;
	AutoNightTextView picCountView;
	View picRow;
	/**
	 * Thumbnail edge in pixels, computed once per instance from 100 dp and sent as both the width
	 * and the height in the image options.
	 */
	int thumbnailSize = AppUtils.dpToPx(100);
	@Override
	public final void initViews() {
		hiddenTextView = (AlignedTextView)findViewById(R.id.hiddenTextView);
		titleView=(AutoNightTextView)findViewById(R.id.bbsThreadTitle);
		contentView=(AlignedTextView)findViewById(R.id.contentView);
		badgeImage = (AutoNightImageView)findViewById(R.id.badgeimage);
		badgeImage.setVisibility(View.VISIBLE);
		creatorView= (AutoNightTextView)findViewById(R.id.creator_name_view);
		replyCountView=(AutoNightTextView)findViewById(
				R.id.images_and_comments_view);
		upCountView=(AutoNightTextView)findViewById( R.id.up_view );
		levelImage=(AutoNightImageView)findViewById(R.id.level_image);
		firstPicImage=(AutoNightImageView)findViewById( R.id.firstImageView);
		picCountView=(AutoNightTextView)findViewById( R.id.imageCountText );
		picRow=findViewById(R.id.pic_row);
		// The label is kept out of the layout, although bind still sets its border, colour and
		// text.
		hiddenTextView.setVisibility(View.GONE);
		// Leading trimming, brackets and zero paragraph spacing are set once here rather than on
		// every bind.
		contentView.setTrimLeading(true);
		contentView.enableBrackets();
		contentView.setParaSpacing( 0 );
		super.initViews();
	}
	
	@Override
	public final void applyLayout() {
		this.setBackgroundDrawable(SkinManager.getThemeDrawable(
				R.drawable.book_bar_selector, new int[]{0}));
		
		titleView.setColors(SkinManager.getInstance().colors[2], 
				SkinManager.getInstance().nightColors[2]);
		contentView.setColors(SkinManager.getInstance().colors[3],
				SkinManager.getInstance().nightColors[3]);
		// The secondary lines use palette index 3 passed through adjustAlpha with 50 in both
		// modes. The content line uses the same index unchanged.
		creatorView.setColors(AppUtils.adjustAlpha(
				SkinManager.getInstance().colors[3].iValue,
				50),
				AppUtils.adjustAlpha(
				SkinManager.getInstance().nightColors[3].iValue,
				50));
		replyCountView.setColors(AppUtils.adjustAlpha(
				SkinManager.getInstance().colors[3].iValue,
				50),
				AppUtils.adjustAlpha(
				SkinManager.getInstance().nightColors[3].iValue,
				50));
		upCountView.setColors(AppUtils.adjustAlpha(
				SkinManager.getInstance().colors[3].iValue,
				50),
				AppUtils.adjustAlpha(
				SkinManager.getInstance().nightColors[3].iValue,
				50));
		picCountView.setColors(SkinManager.getInstance().colors[5], 
				SkinManager.getInstance().nightColors[5]);
		// Default badge image; bind replaces it for pinned or digest threads, or hides it.
		badgeImage.setImageDrawable(  SkinManager.getThemeDrawable(
				R.drawable.badge_default, new int[0]) );
		super.applyLayout();
	}

	@Override
	public final boolean handleClick(View view)
	{
		return super.handleClick(view);
	}

	@Override
	protected final void applyPadding() {
		int px5 = AppUtils.dpToPx(0);
		int px10 = AppUtils.dpToPx(0);
		setPadding(px5 ,px10,px5,px10);
	}
	
	@Override
	public final void bind(Object data, int index)
	{
		super.bind(data, index);
		int fontColor ;
		// The label's border and text colour use palette index 10, read at bind time. The day
		// palette is taken when night mode is on and the night palette otherwise.
		if( Config.ReaderSec.iNightmode )
			fontColor = SkinManager.getInstance().colors[10].iValue;
		else
			fontColor = SkinManager.getInstance().nightColors[10].iValue;
		MbookBarStyle_2Item o = (MbookBarStyle_2Item)data;
		hiddenTextView.setBackgroundDrawable(createBorderDrawable(Color.TRANSPARENT, fontColor));
		hiddenTextView.setTextColor( fontColor );
		hiddenTextView.setRichText("闲聊");
		titleView.setText(o.iTitle);
		contentView.setRichText(o.iContent);
		// Pinned takes priority over digest. With neither, the badge becomes INVISIBLE and keeps
		// its space in the layout.
		if( 1 == o.iTopShow){
			badgeImage.setImageDrawable(  SkinManager.getThemeDrawable(
					R.drawable.istop, new int[0]) );
			badgeImage.setVisibility(View.VISIBLE);
		} else if( 1 == o.iDigest ){
			badgeImage.setImageDrawable(  SkinManager.getThemeDrawable(
					R.drawable.iquality, new int[0]) );
			badgeImage.setVisibility(View.VISIBLE);
		}else{
			badgeImage.setVisibility(View.INVISIBLE);
		}
		
		Drawable d = BookBarAdapter.getTypeDrawable(o.iLevel);
		levelImage.setBackgroundDrawable(d);
		// The cast throws ClassCastException unless the item holds a String array here.
		String others[] = (String[]) o.iOtherPics;
		// The thumbnail loads only when the first address is non-empty. Its tags carry the
		// address, the flag and a width/height map of thumbnailSize, because display receives no
		// other per-item arguments. Otherwise only the loading background is set.
		if (others != null && others.length > 0 && others[0].length() > 0) {
			firstPicImage.setTag(R.id.tag_first, others[0]);
			firstPicImage.setTag(R.id.tag_second,
					MyApplication.featureFlag);
			Map<String, Object> imgopt = new HashMap<String, Object>();
			imgopt.put("width", thumbnailSize);
			imgopt.put("height", thumbnailSize);
			firstPicImage.setTag(R.id.tag_ten, imgopt);
			ImageCache.getInstance().display(firstPicImage, new Object[0]);
		} else {
			firstPicImage.setBackgroundDrawable(SkinManager
					.getThemeDrawable(R.drawable.loadingbg,
							new int[] { Color.TRANSPARENT }));
		}
		// The count row shows whenever the array has any entries, even if the first one is empty,
		// so three entries read 共3张. A null or empty array hides the row.
		picRow.setVisibility(View.VISIBLE);
		if (others != null && others.length > 0) {
			picCountView.setText(String.format("共%d张", others.length));
		} else {
			picRow.setVisibility(View.GONE);
		}
		creatorView.setText(o.iCreaterName);
		// Counts are turned into text by concatenation, so zero shows as 0.
		replyCountView.setText(o.iReplyCount + "");
		upCountView.setText(o.iUpCount +"" );
	}
}
