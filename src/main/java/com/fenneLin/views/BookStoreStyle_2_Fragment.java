/*
 * Shows up to three tappable outlined text buttons on rounded-rectangle backgrounds that this view
 * owns, one for each of the first three children of a MBookStoreStyle. initViews builds the
 * drawables and finds the buttons, and applyLayout attaches the drawables. bind draws a 1dp
 * outline with a transparent fill and sets the text, unless applyStyledText has already styled the
 * button. handleClick passes the tapped button's child to handleTap, and initViews must run before
 * bind and applyLayout because both use its fields.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_2_Fragment extends BookStoreStyleBaseFragment {
    private AutoNightTextView mBtn1;
    private AutoNightTextView mBtn2;
    private AutoNightTextView mBtn3;
    private GradientDrawable mDrw1;
    private GradientDrawable mDrw2;
    private GradientDrawable mDrw3;

    public BookStoreStyle_2_Fragment(Context context) {
        super(context);
    }

    public BookStoreStyle_2_Fragment(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BookStoreStyle_2_Fragment(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override // com.fenneLin.views.BookStoreStyleBaseFragment
    public final void initViews() {
        // Float division keeps the half pixel, so a 9px radius gives 4.5 here.
        float dimension = getContext().getResources().getDimension(R.dimen.default_corners_radius) / 2.0f;
        this.mDrw1 = new GradientDrawable();
        // Shape 0 is GradientDrawable.RECTANGLE, so the corner radius takes effect.
        this.mDrw1.setShape(0);
        this.mDrw1.setCornerRadius(dimension);
        this.mDrw2 = new GradientDrawable();
        this.mDrw2.setShape(0);
        this.mDrw2.setCornerRadius(dimension);
        this.mDrw3 = new GradientDrawable();
        this.mDrw3.setShape(0);
        this.mDrw3.setCornerRadius(dimension);
        this.mBtn1 = (AutoNightTextView) findViewById(R.id.btn_1);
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
        // The outline color is skin color 10 with its alpha adjusted by 80. The text uses color 10
        // unchanged for both setColors arguments.
        int adjustAlpha = AppUtils.adjustAlpha(SkinManager.getInstance().colors[10].iValue, 80);
        int i2 = SkinManager.getInstance().colors[10].iValue;
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) obj;
        // A missing child makes the button INVISIBLE, which still reserves its space.
        if (style.children.size() > 0) {
            this.mBtn1.setVisibility(View.VISIBLE);
            if (!applyStyledText(this.mBtn1, style.children.get(0).name, dpToPx)) {
                // This draws a 1dp stroke in the outline color, and fill 0 is fully transparent,
                // so only the border shows. Both are set again on every plain bind because the
                // same drawable object is reused.
                this.mDrw1.setStroke(dpToPx, adjustAlpha);
                this.mDrw1.setColor(0);
                this.mBtn1.setColors(i2, i2);
                this.mBtn1.setText(style.children.get(0).name);
            }
        } else {
            this.mBtn1.setVisibility(View.INVISIBLE);
        }
        if (style.children.size() > 1) {
            this.mBtn2.setVisibility(View.VISIBLE);
            if (!applyStyledText(this.mBtn2, style.children.get(1).name, dpToPx)) {
                this.mDrw2.setStroke(dpToPx, adjustAlpha);
                this.mDrw2.setColor(0);
                this.mBtn2.setColors(i2, i2);
                this.mBtn2.setText(style.children.get(1).name);
            }
        } else {
            this.mBtn2.setVisibility(View.INVISIBLE);
        }
        if (style.children.size() > 2) {
            this.mBtn3.setVisibility(View.VISIBLE);
            if (!applyStyledText(this.mBtn3, style.children.get(2).name, dpToPx)) {
                this.mDrw3.setStroke(dpToPx, adjustAlpha);
                this.mDrw3.setColor(0);
                this.mBtn3.setColors(i2, i2);
                this.mBtn3.setText(style.children.get(2).name);
                // These returns skip the trailing hide whenever a third child exists.
                return;
            }
            return;
        }
        this.mBtn3.setVisibility(View.INVISIBLE);
    }

    @Override // com.fenneLin.views.BookStoreStyleBaseFragment
    public final boolean handleClick(View view) {
        // The child index matches the button, so the bound data must hold at least that many
        // children.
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
        // Attaches the drawables from initViews, and bind recolors these same instances in place.
        this.mBtn1.setBackgroundDrawable(this.mDrw1);
        this.mBtn2.setBackgroundDrawable(this.mDrw2);
        this.mBtn3.setBackgroundDrawable(this.mDrw3);
        super.applyLayout();
    }
}
