/*
 * Renders a comment row from a BookShareMeta.MbookBarCommentStyleItem. initViews looks up five
 * text views and registers this view as the drop listener of the content text. bind fills the
 * views from the item, and applyLayout applies skin colors and backgrounds. Drops reported by the
 * content text arrive at onDrop, which passes them to BookStoreNavigator.navigateToStyle.
 */
package com.fenneLin.views;

import com.free.xsw.reader.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.navigation.BookStoreNavigator;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookBarStyle_28_Fragment extends BookBarStyleBaseFragment implements ItemDropListener {

	AlignedTextView titleText;
	AlignedTextView contentText;

	TextView headText;
	TextView forumNameText;
	TextView timeText;

	public BookBarStyle_28_Fragment(Context context) {
		super(context);
	}

	public BookBarStyle_28_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BookBarStyle_28_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public final void initViews() {
		titleText = (AlignedTextView) findViewById(R.id.title_text);
		contentText = (AlignedTextView) findViewById(R.id.comment_content_text);

		headText = (TextView) findViewById(R.id.comment_head_text);
		forumNameText = (TextView) findViewById(R.id.forum_name_text);
		timeText = (TextView) findViewById(R.id.time_text);

		titleText.enableBrackets();
		contentText.enableBrackets();
		contentText.setParaSpacing(0);
		// From here on, drop events from the content text reach onDrop below.
		contentText.setItemDropListener(this);
		super.initViews();
	}

	@Override
	public final void bind(Object data, int position) {
		super.bind(data, position);
		// data must be a MbookBarCommentStyleItem, or the cast throws.
		BookShareMeta.MbookBarCommentStyleItem item = (BookShareMeta.MbookBarCommentStyleItem) data;
		updateAlpha(item.iPosition);
		headText.setText(item.iHeadStr);
		// The head tag takes its border and text color from the item on every bind, not from the
		// skin, so applyLayout leaves it alone.
		headText.setBackgroundDrawable(BookBarStyleBaseFragment.createBorderDrawable(0,item.iTypeStrColor));
		headText.setTextColor(item.iTypeStrColor);
		titleText.setRichText(item.iTopicTitle);
		contentText.setRichText(item.iContent);
		forumNameText.setText(item.iForumName);
		timeText.setText(AppUtils.formatTimeAgo(item.iPostTime));
	}

	@Override
	public final boolean handleClick(View view) {
		return super.handleClick(view);
	}

	@Override
	public final void applyLayout() {
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.booksharestyle_shixin_bk_shape, new int[] { 0 }));

		Drawable iRadioDraw = SkinManager.getThemeDrawable(R.drawable.booksharestyle_comment_content_shape, new int[] { 0 });
		contentText.setBackgroundDrawable(iRadioDraw);

		AppUtils.dpToPx(1F);
		// The content uses skin color 2, while the title, forum name and time share color 3.
		contentText.setTextColor(SkinManager.getInstance().colors[2].iValue);

		titleText.setTextColor(SkinManager.getInstance().colors[3].iValue);
		forumNameText.setTextColor(SkinManager.getInstance().colors[3].iValue);
		timeText.setTextColor(SkinManager.getInstance().colors[3].iValue);
		
		super.applyLayout();
	}

	@Override
	public final void onDrop(ActionTarget source, long param, int eventArg) {
		// Forwards source, param and eventArg unchanged.
		BookStoreNavigator.navigateToStyle(source, param, eventArg);
	}
}
