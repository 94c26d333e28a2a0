/*
 * Renders the header row of a book-bar section: a themed title with a small rounded accent bar,
 * and a "more" label with a trailing icon and text taken from the item. bind reads an
 * MbookBarStyle_0Item, shows the more label only when iMore is nonzero, and picks a top-card or
 * mid-card background by iBg. applyLayout sets skin colors and hides the more label. Clicks on the
 * more label go to BookBarStyle0ClickListener, which is given this view.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.bookshare.BookShareMeta;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookBarStyle_0_Fragment extends BookBarStyleBaseFragment {
    View.OnClickListener moreClickListener = new BookBarStyle0ClickListener(this);
    private TextView moreView;
    private AutoNightTextView titleView;
    private ShapeBackgroundView tagView;

    public BookBarStyle_0_Fragment(Context context) {
        super(context);
    }

    public BookBarStyle_0_Fragment(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BookBarStyle_0_Fragment(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public final void bind(Object o, int i) {
		super.bind(o, i);
		final BookShareMeta.MbookBarStyle_0Item localItem = (BookShareMeta.MbookBarStyle_0Item) o;
        this.titleView.setText(localItem.iTitle);
        moreView.setVisibility(localItem.iMore == 0 ? View.INVISIBLE : View.VISIBLE);
        Drawable dCt=SkinManager.getThemeDrawable(R.drawable.skin_images_bookbar_ct,new int[]{1,SkinManager.getInstance().colors[10].iValue});
		moreView.setCompoundDrawablesWithIntrinsicBounds(null, null,dCt, null);
		moreView.setCompoundDrawablePadding(AppUtils.dpToPx(10));
		moreView.setText(localItem.iSubTitle);
		// iBg 0 marks the first card: it gets the top-card background with 12dp top padding and no
		// bottom padding. Any other value uses the mid-card background and keeps the current
		// vertical padding. Horizontal padding is 13dp in both cases.
		if(localItem.iBg==0) {
			setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.skin_drawable_card_top, new int[] {}));
			int mPadding=AppUtils.dpToPx(13);
			setPadding(mPadding,AppUtils.dpToPx(12), mPadding,0);
		}else {
			setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.skin_drawable_card_mid, new int[] {}));
			int mPadding=AppUtils.dpToPx(13);
			setPadding(mPadding,getPaddingTop(), mPadding,getPaddingBottom());
		}
}

    @Override
    public final void initViews() {
        this.titleView = (AutoNightTextView) this.findViewById(R.id.bbk_title_txt);
        this.moreView = (TextView) findViewById(R.id.b_more);
        this.moreView.setOnClickListener(moreClickListener);
        // The accent bar is 3dp wide with a corner radius of half that, which gives fully rounded
        // ends. Its height is the title text size minus 2dp, so a 42 px title with dpToPx(2) = 6
        // gives 36 px. It is inserted at child index 0, ahead of the title.
        int size=AppUtils.dpToPx(3);
		tagView=new ShapeBackgroundView(getContext(),size/2.0F);
		this.addView(tagView,0);
		tagView.setSize(size,(int)titleView.getTextSize()-AppUtils.dpToPx(2));
		super.initViews();
    }

	@Override
	public final boolean handleClick(View view) {
		return super.handleClick(view);
	}

	@Override
	public final void applyLayout() {
		setBackgroundDrawable(SkinManager.getThemeDrawable(R.drawable.skin_drawable_card_mid, new int[] {0}));
        tagView.setShapeColor(SkinManager.getInstance().colors[4].iValue);
        titleView.setColors(SkinManager.getInstance().colors[4],SkinManager.getInstance().nightColors[4]);
        moreView.setTextColor(SkinManager.getInstance().colors[10].iValue);
        Drawable dCt=SkinManager.getThemeDrawable(R.drawable.skin_images_bookbar_ct,new int[]{});
		moreView.setCompoundDrawablesWithIntrinsicBounds(null, null,dCt, null);
		moreView.setVisibility(View.INVISIBLE);
		super.applyLayout();
    }
}
