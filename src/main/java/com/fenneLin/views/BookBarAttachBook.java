/*
 * Shows a card for one shared book: name, author, file size, cover and a download/read action.
 * setData stores the item and decides clickability, the action label, how author and size are laid
 * out, and where the cover comes from. refreshState re-applies only the action part from the
 * stored item, so setData must run first. applyMargins gives the card LinearLayout params for when
 * it is added by code.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.config.Config;
import com.fenneLin.filebrowser.FileUtils;
import com.fenneLin.image.ImageCache;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

import com.fenneLin.util.StringUtils;
import com.free.xsw.reader.R;

public class BookBarAttachBook extends BaseCustomDefinedView {
	AutoNightTextView nameView, infoView, sizeView;
	AutoNightImageView actionIcon, coverImage;
	AlignedTextView actionText;
	/**
	 * Holds the object from the last setData call, which refreshState casts back.
	 */
	Object item;
	/**
	 * One listener instance is built with this card and attached only when the card has an action.
	 */
	OnClickListener clickListener = new BookBarAttachBookClickListener(this);
	View overlay;
	public BookBarAttachBook(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BookBarAttachBook(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookBarAttachBook(Context context) {
		super(context);
	}

	@Override
	protected final void applyDefaultPadding() {
		AppUtils.dpToPx(13);
		AppUtils.dpToPx(12);
		setPadding(0, 0, 0, 0);
	}

	@Override
	public final void applyPadding() {
		// The background is a round rect built with SkinManager's shadow colour.
		setBackgroundDrawable(SkinManager.createRoundRect(0, 
				new Object[]{SkinManager.getShadowColor(), 0.0F}));
		infoView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		sizeView.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		actionText.setColors(SkinManager.getInstance().colors[3], SkinManager.getInstance().nightColors[3]);
		nameView.setColors(SkinManager.getInstance().colors[2], SkinManager.getInstance().nightColors[2]);
		coverImage.setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.def_thumb, new int[]{0}));
		super.applyPadding();
	}

	protected final void refreshState() {
		// item must have been set by setData; otherwise the cast or field access fails.
		BookShareMeta.MBookBarShareItem data = (BookShareMeta.MBookBarShareItem) item;
		// The action icon is shown and the listener attached only when iType is 1 and either
		// iBookStore is non-zero or iCloudLink is non-empty. For example, iType 1, iBookStore 0
		// and an empty link give an INVISIBLE icon and no click.
		if(data.iBookStore != 0 && data.iType == 1){
			actionIcon.setVisibility(View.VISIBLE);
			setOnClickListener(clickListener);
		}else if(!StringUtils.isEmpty(data.iCloudLink) && data.iType == 1){
			actionIcon.setVisibility(View.VISIBLE);
			setOnClickListener(clickListener);
		}else{
			actionIcon.setVisibility(View.INVISIBLE);
			setClickable(false);
		}
		// An iBookStore of 0 selects the download label; any other value selects the online-read
		// label.
		if(data.iBookStore == 0){
			actionText.setRichText("免费下载");
		}else{
			actionText.setRichText("在线阅读");
		}
		actionIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.shuba_sharebook_read, new int[]{}));
		actionText.setTextColor(SkinManager.getInstance().colors[10].iValue);
		// If the share end time formats to the expired marker, type-1 items get iUpLoadState 2 on
		// the shared data object. Without an end time, type-1 items are made clickable even after
		// the else branch above turned clicks off.
		if(data.iShareEndTime > 0){
			String validUntilStr = AppUtils.formatValidUntil(data.iShareEndTime);
			if(validUntilStr.equals("已过期")){
				InforSyn.getInstance().getUser().getUserId();
				if(data.iType == 1){
					data.iUpLoadState = 2;
				}
			}
		}else if(data.iType == 1){
			setClickable(true);
		}
	}

	@Override
	public final void initViews() {
		nameView = (AutoNightTextView) findViewById(R.id.book_title_atntv);
		infoView = (AutoNightTextView) findViewById(R.id.author_atntv);
		sizeView = (AutoNightTextView) findViewById(R.id.size_atntv);
		actionIcon = (AutoNightImageView) findViewById(R.id.re_upload_atnimv);
		// Night mode is off for the action icon; setData turns it on for the cover.
		actionIcon.setNightModeEnabled(false);
		coverImage = (AutoNightImageView) findViewById(R.id.cover_atnImv);
		actionText = (AlignedTextView) findViewById(R.id.state_alntv);
		overlay = findViewById(R.id.re_upload_ll);
	}

	@Override
	public final void setData(Object object, int position) {
		this.item = object;
		super.setData(object, position);
		// The cast is unchecked, so only MBookBarShareItem is accepted.
		BookShareMeta.MBookBarShareItem data = (BookShareMeta.MBookBarShareItem)object;
		if(data.iBookStore != 0 && data.iType == 1){
			actionIcon.setVisibility(View.VISIBLE);
			setOnClickListener(clickListener);
		}else if(!StringUtils.isEmpty(data.iCloudLink) && data.iType == 1){
			actionIcon.setVisibility(View.VISIBLE);
			setOnClickListener(clickListener);
		}else{
			actionIcon.setVisibility(View.INVISIBLE);
			setClickable(false);
		}
		// An iBookStore of 0 or 2 selects the download label; any other value selects the
		// online-read label.
		if(data.iBookStore == 0 || data.iBookStore == 2){
			actionText.setRichText("免费下载");
		}else{
			actionText.setRichText("在线阅读");
		}
		actionIcon.setImageDrawable(SkinManager.getThemeDrawable(R.drawable.shuba_sharebook_read, new int[]{}));
		nameView.setText(data.iBookName);
		infoView.setVisibility(View.VISIBLE);
		sizeView.setVisibility(View.VISIBLE);
		// The separator is 1dp wide and as tall as the text size minus 2dp. It uses night slot 3
		// at alpha 100 or day slot 3 at alpha 80, and appears only when both author and size
		// exist.
		if(!StringUtils.isEmpty(data.iAuthor) && data.iFileSize > 0){
			// thin vertical separator shown before the size text
			GradientDrawable drawable = new GradientDrawable();
			if(Config.ReaderSec.iNightmode){
				drawable.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().nightColors[3].iValue, 100));
			}else{
				drawable.setColor(AppUtils.adjustAlpha(SkinManager.getInstance().colors[3].iValue, 80));
			}
			drawable.setSize(AppUtils.dpToPx(1), (int) (sizeView.getTextSize() - AppUtils.dpToPx(2)));
			sizeView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			sizeView.setCompoundDrawablePadding(AppUtils.dpToPx(12));
		}else{
			sizeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			sizeView.setCompoundDrawablePadding(AppUtils.dpToPx(0));
			sizeView.setVisibility(View.GONE);
		}
		// The four cases cover author empty or not against size above zero or not. Sizes above
		// 1,048,576 bytes show in M; 1,572,864 gives "1.5 M". Exactly 1,048,576 falls to k and
		// gives "1024.0 k". String.format uses the default locale.
		if(StringUtils.isEmpty(data.iAuthor) && data.iFileSize <= 0){
			infoView.setVisibility(View.GONE);
			sizeView.setVisibility(View.GONE);
		}else if(!StringUtils.isEmpty(data.iAuthor) && data.iFileSize <= 0){
			infoView.setText("作者: " + data.iAuthor);
			infoView.setVisibility(View.VISIBLE);
			sizeView.setVisibility(View.GONE);
		}else if(StringUtils.isEmpty(data.iAuthor) &&data.iFileSize > 0){
			if(data.iFileSize > 1024 * 1024){
				infoView.setText(String.format("大小: %.1f M", (data.iFileSize / 1024/ 1024f)));
			}else{
				infoView.setText(String.format("大小: %.1f k", (data.iFileSize / 1024f)));
			}
			infoView.setVisibility(View.VISIBLE);
			sizeView.setVisibility(View.GONE);
		}
		else if(!StringUtils.isEmpty(data.iAuthor) && data.iFileSize > 0){
			infoView.setText("作者: " + data.iAuthor);
			if(data.iFileSize > 1024 * 1024){
				sizeView.setText(String.format("大小: %.1f M", (data.iFileSize / 1024/ 1024f)));
			}else{
				sizeView.setText(String.format("大小: %.1f k", (data.iFileSize / 1024f)));
			}
			infoView.setVisibility(View.VISIBLE);
			sizeView.setVisibility(View.VISIBLE);
		}
		actionText.setTextColor(SkinManager.getInstance().colors[10].iValue);
		if(data.iShareEndTime > 0){
			String validUntilStr = AppUtils.formatValidUntil(data.iShareEndTime);
			if(validUntilStr.equals("已过期")){
				InforSyn.getInstance().getUser().getUserId();
				if(data.iType == 1){
					data.iUpLoadState = 2;
				}
			}
		}else if(data.iType == 1){
			setClickable(true);
		}
		// Without a cover URL, the card shows a type icon chosen from the file extension in
		// iFormat.
		if(data.iCover != null && data.iCover.length() > 0){
			coverImage.setNightModeEnabled(true);
			coverImage.setTag(R.id.tag_first, data.iCover);
			coverImage.setTag(R.id.tag_second, MyApplication.featureFlag);
			ImageCache.getInstance().displayAsync(coverImage);
		}else{
			int fileType = FileUtils.getFileTypeByExtension(data.iFormat);
			coverImage.setNightModeEnabled(true);
			coverImage.setImageDrawable(SkinManager.getTypeIcon(fileType, 4));
		}
	}
	
	public final void applyMargins(){
		// The card gets 13dp left and right margins, full width and wrapped height. The params are
		// LinearLayout ones.
		int sp = AppUtils.dpToPx(13);
		AppUtils.dpToPx(12);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = sp;
		params.rightMargin = sp;
		setLayoutParams(params);
	}
}
