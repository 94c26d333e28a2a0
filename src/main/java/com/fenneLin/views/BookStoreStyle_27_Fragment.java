/*
 * Shows up to three tappable text buttons on rounded-rectangle backgrounds that this view owns,
 * one button for each of the first three children of a MBookStoreStyle. initViews creates the
 * three drawables and finds the buttons. applyLayout attaches each drawable as its button's
 * background. bind sets visibility, fill, text color and text for each child, after giving
 * applyStyledText the first chance to style the button. handleClick maps a tapped button back to
 * the child at the same index and passes it to handleTap; bind and applyLayout both rely on the
 * fields that initViews sets, so initViews has to run first.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_27_Fragment extends BookStoreStyleBaseFragment {
    private AutoNightTextView mBtn1;
    private AutoNightTextView mBtn2;
    private AutoNightTextView mBtn3;
    private GradientDrawable mDrw1;
    private GradientDrawable mDrw2;
    private GradientDrawable mDrw3;

    public BookStoreStyle_27_Fragment(Context context) {
        super(context);
    }

    public BookStoreStyle_27_Fragment(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BookStoreStyle_27_Fragment(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override // com.fenneLin.views.BookStoreStyleBaseFragment
    public final void initViews() {
        // Integer division halves the pixel radius and drops any odd pixel, so a 9px dimension
        // gives a 4px radius.
        int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.default_corners_radius) / 2;
        this.mDrw1 = new GradientDrawable();
        // Shape 0 is GradientDrawable.RECTANGLE, so the corner radius set next takes effect.
        this.mDrw1.setShape(0);
        this.mDrw1.setCornerRadius(dimensionPixelSize);
        this.mDrw2 = new GradientDrawable();
        this.mDrw2.setShape(0);
        this.mDrw2.setCornerRadius(dimensionPixelSize);
        this.mDrw3 = new GradientDrawable();
        this.mDrw3.setShape(0);
        this.mDrw3.setCornerRadius(dimensionPixelSize);
        this.mBtn1 = (AutoNightTextView) findViewById(R.id.btn_1);
        // Every button reports clicks to this view, and handleClick tells them apart by comparing
        // references.
        this.mBtn1.setOnClickListener(this);
        this.mBtn2 = (AutoNightTextView) findViewById(R.id.btn_2);
        this.mBtn2.setOnClickListener(this);
        this.mBtn3 = (AutoNightTextView) findViewById(R.id.btn_3);
        this.mBtn3.setOnClickListener(this);
        super.initViews();
    }

    @Override // com.fenneLin.views.BookStoreStyleBaseFragment
    public final void bind(Object obj, int i) {
        super.bind(obj, i);
        int dpToPx = AppUtils.dpToPx(1.0f);
        // The default fill is skin color 10 with its alpha adjusted by 80, and all three buttons
        // share this value.
        int adjustAlpha = AppUtils.adjustAlpha(SkinManager.getInstance().colors[10].iValue, 80);
        // -1 is opaque white as an ARGB int, and night mode uses the other constant; the same
        // value goes to both setColors arguments.
        int i2 = Config.ReaderSec.iNightmode ? -4144960 : -1;
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) obj;
        // A child at index 0 makes the button visible, and when applyStyledText returns false the
        // default fill, text colors and plain name are used. With no children the button becomes
        // INVISIBLE, which keeps its space in the layout.
        if (style.children.size() > 0) {
            this.mBtn1.setVisibility(View.VISIBLE);
            if (!applyStyledText(this.mBtn1, style.children.get(0).name, dpToPx)) {
                // This recolors the same drawable object that applyLayout set as the button's
                // background, so the change shows without attaching it again.
                this.mDrw1.setColor(adjustAlpha);
                this.mBtn1.setColors(i2, i2);
                this.mBtn1.setText(style.children.get(0).name);
            }
        } else {
            this.mBtn1.setVisibility(View.INVISIBLE);
        }
        if (style.children.size() > 1) {
            this.mBtn2.setVisibility(View.VISIBLE);
            if (!applyStyledText(this.mBtn2, style.children.get(1).name, dpToPx)) {
                this.mDrw2.setColor(adjustAlpha);
                this.mBtn2.setColors(i2, i2);
                this.mBtn2.setText(style.children.get(1).name);
            }
        } else {
            this.mBtn2.setVisibility(View.INVISIBLE);
        }
        if (style.children.size() > 2) {
            this.mBtn3.setVisibility(View.VISIBLE);
            if (!applyStyledText(this.mBtn3, style.children.get(2).name, dpToPx)) {
                this.mDrw3.setColor(adjustAlpha);
                this.mBtn3.setColors(i2, i2);
                this.mBtn3.setText(style.children.get(2).name);
                // These returns end bind early, so the trailing line that hides the third button
                // runs only when there are two or fewer children.
                return;
            }
            return;
        }
        this.mBtn3.setVisibility(View.INVISIBLE);
    }

    @Override // com.fenneLin.views.BookStoreStyleBaseFragment
    public final boolean handleClick(View view) {
        // Each branch reads children at the button's own index, so the bound data must still hold
        // at least that many children; bind shows a button only in that case.
        if (view == this.mBtn1) {
            return handleTap(((BookMeta.MBookStoreStyle) this.data).children.get(0));
        }
        if (view == this.mBtn2) {
            return handleTap(((BookMeta.MBookStoreStyle) this.data).children.get(1));
        }
        if (view == this.mBtn3) {
            return handleTap(((BookMeta.MBookStoreStyle) this.data).children.get(2));
        }
        return false;
    }

    @Override // com.fenneLin.views.BookStoreStyleBaseFragment
    public final void applyLayout() {
        // Attaches the instances built in initViews, and bind later recolors these same objects in
        // place.
        this.mBtn1.setBackgroundDrawable(this.mDrw1);
        this.mBtn2.setBackgroundDrawable(this.mDrw2);
        this.mBtn3.setBackgroundDrawable(this.mDrw3);
        super.applyLayout();
    }
}
