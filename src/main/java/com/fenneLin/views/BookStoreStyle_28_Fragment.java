/*
 * Shows up to four tappable text buttons on oval backgrounds, one for each of the first four
 * children of a MBookStoreStyle. Each label breaks after its second character so that it sits on
 * two lines inside the circle. initViews creates the ovals and finds the buttons, applyLayout
 * attaches the ovals as backgrounds, bind sets visibility, colors and text, and handleClick passes
 * the tapped button's child to handleTap. applyStyledText is overridden so a label that begins
 * with a json block can set its own background and text colors; the same two-line split is applied
 * to those labels.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.json.JsonObject2;
import com.fenneLin.util.AppUtils;
import com.fenneLin.util.SkinManager;

public class BookStoreStyle_28_Fragment extends BookStoreStyleBaseFragment {
    private AutoNightTextView mBtn1;
    private AutoNightTextView mBtn2;
    private AutoNightTextView mBtn3;
    private AutoNightTextView mBtn4;
    private GradientDrawable mDrw1;
    private GradientDrawable mDrw2;
    private GradientDrawable mDrw3;
    private GradientDrawable mDrw4;

    public BookStoreStyle_28_Fragment(Context context) {
        super(context);
    }

    public BookStoreStyle_28_Fragment(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BookStoreStyle_28_Fragment(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override // com.fenneLin.views.BookStoreStyleBaseFragment
    public final void initViews() {
        this.mDrw1 = new GradientDrawable();
        // Shape 1 is GradientDrawable.OVAL, so no corner radius is needed.
        this.mDrw1.setShape(1);
        this.mDrw2 = new GradientDrawable();
        this.mDrw2.setShape(1);
        this.mDrw3 = new GradientDrawable();
        this.mDrw3.setShape(1);
        this.mDrw4 = new GradientDrawable();
        this.mDrw4.setShape(1);
        this.mBtn1 = (AutoNightTextView) findViewById(R.id.btn_1);
        this.mBtn1.setOnClickListener(this);
        this.mBtn2 = (AutoNightTextView) findViewById(R.id.btn_2);
        this.mBtn2.setOnClickListener(this);
        this.mBtn3 = (AutoNightTextView) findViewById(R.id.btn_3);
        this.mBtn3.setOnClickListener(this);
        this.mBtn4 = (AutoNightTextView) findViewById(R.id.btn_4);
        this.mBtn4.setOnClickListener(this);
        super.initViews();
    }

    @Override // com.fenneLin.views.BookStoreStyleBaseFragment
    public final void bind(Object obj, int i) {
        super.bind(obj, i);
        int dpToPx = AppUtils.dpToPx(1.0f);
        int adjustAlpha = AppUtils.adjustAlpha(SkinManager.getInstance().colors[10].iValue, 80);
        // -1 is opaque white as an ARGB int, and night mode uses the other constant; both
        // setColors arguments get this value.
        int i2 = Config.ReaderSec.iNightmode ? -4144960 : -1;
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) obj;
        // When there is no child at this index the button becomes INVISIBLE and keeps its slot in
        // the row.
        if (style.children.size() > 0) {
            this.mBtn1.setVisibility(View.VISIBLE);
            String str = style.children.get(0).name;
            // applyStyledText reads the button's current background, so the json colors reach
            // mDrw1 only after applyLayout has attached it.
            if (!applyStyledText(this.mBtn1, str, dpToPx)) {
                this.mDrw1.setColor(adjustAlpha);
                this.mBtn1.setColors(i2, i2);
                // A name longer than two characters breaks after the second one, so "ABCD" becomes
                // "AB" and "CD" on separate lines; a name of two characters or fewer stays as it
                // is.
                if (str.length() > 2) {
                    str = String.valueOf(str.substring(0, 2)) + "\n" + str.substring(2);
                }
                this.mBtn1.setText(str);
            }
        } else {
            this.mBtn1.setVisibility(View.INVISIBLE);
        }
        if (style.children.size() > 1) {
            this.mBtn2.setVisibility(View.VISIBLE);
            String str2 = style.children.get(1).name;
            if (!applyStyledText(this.mBtn2, str2, dpToPx)) {
                this.mDrw2.setColor(adjustAlpha);
                this.mBtn2.setColors(i2, i2);
                if (str2.length() > 2) {
                    str2 = String.valueOf(str2.substring(0, 2)) + "\n" + str2.substring(2);
                }
                this.mBtn2.setText(str2);
            }
        } else {
            this.mBtn2.setVisibility(View.INVISIBLE);
        }
        if (style.children.size() > 2) {
            this.mBtn3.setVisibility(View.VISIBLE);
            String str3 = style.children.get(2).name;
            if (!applyStyledText(this.mBtn3, str3, dpToPx)) {
                this.mDrw3.setColor(adjustAlpha);
                this.mBtn3.setColors(i2, i2);
                if (str3.length() > 2) {
                    str3 = String.valueOf(str3.substring(0, 2)) + "\n" + str3.substring(2);
                }
                this.mBtn3.setText(str3);
            }
        } else {
            this.mBtn3.setVisibility(View.INVISIBLE);
        }
        if (style.children.size() > 3) {
            this.mBtn4.setVisibility(View.VISIBLE);
            String str4 = style.children.get(3).name;
            if (!applyStyledText(this.mBtn4, str4, dpToPx)) {
                this.mDrw4.setColor(adjustAlpha);
                this.mBtn4.setColors(i2, i2);
                if (str4.length() > 2) {
                    str4 = String.valueOf(str4.substring(0, 2)) + "\n" + str4.substring(2);
                }
                this.mBtn4.setText(str4);
                // These returns skip the final hiding of the fourth button whenever a fourth child
                // exists.
                return;
            }
            return;
        }
        this.mBtn4.setVisibility(View.INVISIBLE);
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
        if (view == this.mBtn4) {
            return handleTap(((BookMeta.MBookStoreStyle) this.data).children.get(3));
        }
        return false;
    }

    // Text of the form "<{json}>label": the json's "n" object may carry background ("b") and text ("c") colors.
    @Override // com.fenneLin.views.BookStoreStyleBaseFragment
    protected final boolean applyStyledText(AutoNightTextView autoNightTextView, String str, int i) {
        int indexOf;
        // Text without the "<{" prefix or without a "}>" marker is plain, and returning false
        // tells bind to apply its default colors. indexOf finds the first "}>", so for "<{}>Hot"
        // it returns 2.
        if (!str.startsWith("<{") || (indexOf = str.indexOf("}>")) == -1) {
            return false;
        }
        // This keeps everything from the "{" up to and including the "}" just before ">", so for
        // "<{}>Hot" it is substring(1, 3), which is "{}". With nested json ending in "}}>", the
        // first "}>" is the last brace pair, so the whole object is kept.
        String substring = str.substring(1, indexOf + 1);
        try {
            // Any exception from parsing the json or a color string is caught below;
            // Color.parseColor, for example, throws IllegalArgumentException on an unknown format.
            // The label is still set and true is still returned.
            JsonObject2 styleJson = new JsonObject2(substring).optJsonObject("n");
            if (styleJson != null) {
                String bgColor = styleJson.optString("b");
                // A non-empty background color fills a GradientDrawable background and strokes it
                // i pixels wide in that same color. A ShapeDrawable background gets a solid fill
                // instead, and any other kind of background is left unchanged.
                if (bgColor.length() > 0) {
                    int parseColor = Color.parseColor(bgColor);
                    Drawable background = autoNightTextView.getBackground();
                    if (background instanceof GradientDrawable) {
                        ((GradientDrawable) background).setStroke(i, parseColor);
                        ((GradientDrawable) background).setColor(parseColor);
                    } else if (background instanceof ShapeDrawable) {
                        ((ShapeDrawable) background).getPaint().setStyle(Paint.Style.FILL);
                        ((ShapeDrawable) background).getPaint().setColor(parseColor);
                    }
                }
                String textColor = styleJson.optString("c");
                if (textColor.length() > 0) {
                    int parseColor2 = Color.parseColor(textColor);
                    // The second setColors argument is the text color with its alpha adjusted by
                    // 60.
                    autoNightTextView.setColors(parseColor2, AppUtils.adjustAlpha(parseColor2, 60));
                    // Only when no background color was given does a GradientDrawable background
                    // become an outline. Its stroke uses the text color, alpha-adjusted in night
                    // mode, and its fill is set to 0, which is fully transparent.
                    if (bgColor.length() <= 0) {
                        Drawable background2 = autoNightTextView.getBackground();
                        if (background2 instanceof GradientDrawable) {
                            ((GradientDrawable) background2).setStroke(i, Config.ReaderSec.iNightmode ? AppUtils.adjustAlpha(parseColor2, 60) : parseColor2);
                            ((GradientDrawable) background2).setColor(0);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // The label starts two characters past the "}" index, which is just after the ">", so for
        // "<{}>Hot" it is substring(4), "Hot". Any color the json leaves out keeps whatever the
        // button and its background already had.
        String substring2 = str.substring(indexOf + 2);
        // This applies the same two-character line break that bind uses for plain names.
        if (substring2.length() > 2) {
            substring2 = String.valueOf(substring2.substring(0, 2)) + "\n" + substring2.substring(2);
        }
        autoNightTextView.setText(substring2);
        // Returning true tells bind the button is already styled, so bind skips its default fill,
        // text colors and text.
        return true;
    }

    @Override // com.fenneLin.views.BookStoreStyleBaseFragment
    public final void applyLayout() {
        // Attaches the ovals built in initViews, and bind and applyStyledText recolor these same
        // objects.
        this.mBtn1.setBackgroundDrawable(this.mDrw1);
        this.mBtn2.setBackgroundDrawable(this.mDrw2);
        this.mBtn3.setBackgroundDrawable(this.mDrw3);
        this.mBtn4.setBackgroundDrawable(this.mDrw4);
        super.applyLayout();
    }
}
