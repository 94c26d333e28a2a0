/*
 * Shows up to four round tags, one for each of the first four entries in the bound style's
 * children list, and tapping a tag opens that child. initViews creates one oval GradientDrawable
 * per tag and wires the tag views for clicks. It must run before applyLayout, which installs those
 * drawables as tag backgrounds, and before bind, which recolors them. For each tag, bind first
 * lets applyStyledText read an optional inline JSON color prefix from the name. Without one, bind
 * falls back to a thin outline in a faded skin color around a label in the full skin color.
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

public class BookStoreStyle_3_Fragment extends BookStoreStyleBaseFragment {

    private AutoNightTextView tagView1, tagView2, tagView3, tagView4;
    
    private GradientDrawable strokeDrawable1, strokeDrawable2, strokeDrawable3, strokeDrawable4;
    
    public BookStoreStyle_3_Fragment(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public BookStoreStyle_3_Fragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookStoreStyle_3_Fragment(Context context) {
        super(context);
    }

    @Override
    public final void initViews() {
        
        // Each tag gets its own drawable, so coloring one tag leaves the others unchanged.
        strokeDrawable1 = new GradientDrawable();
        strokeDrawable1.setShape(GradientDrawable.OVAL);

        strokeDrawable2 = new GradientDrawable();
        strokeDrawable2.setShape(GradientDrawable.OVAL);

        strokeDrawable3 = new GradientDrawable();
        strokeDrawable3.setShape(GradientDrawable.OVAL);

        strokeDrawable4 = new GradientDrawable();
        strokeDrawable4.setShape(GradientDrawable.OVAL);
        
        tagView1 = (AutoNightTextView) findViewById(R.id.fragment_bookstore_3_tag1);
        tagView1.setOnClickListener(this);
        
        tagView2 = (AutoNightTextView) findViewById(R.id.fragment_bookstore_3_tag2);
        tagView2.setOnClickListener(this);
        
        tagView3 = (AutoNightTextView) findViewById(R.id.fragment_bookstore_3_tag3);
        tagView3.setOnClickListener(this);
        
        tagView4 = (AutoNightTextView) findViewById(R.id.fragment_bookstore_3_tag4);
        tagView4.setOnClickListener(this);
        
        super.initViews();
    }
    
    @Override
    public final void bind(Object obj, int position) {
        super.bind(obj, position);
        
        // The outline color is skin color 10 passed through adjustAlpha with 80, while the label
        // uses color 10 unchanged. The stroke is 1dp converted to pixels.
        int colorStroke = AppUtils.adjustAlpha(SkinManager.getInstance().colors[10].iValue, 80);
        int colorFore = SkinManager.getInstance().colors[10].iValue;
        int sw = AppUtils.dpToPx(1.0F);
        
        BookMeta.MBookStoreStyle style = (BookMeta.MBookStoreStyle) obj;
        
        // A tag is shown only when its child exists; otherwise it is made INVISIBLE, which keeps
        // its space so the other tags stay in place. With two children, tags 1 and 2 show and tags
        // 3 and 4 are invisible.
        if (style.children.size() > 0) {
            tagView1.setVisibility(View.VISIBLE);
            
            String text = style.children.get(0).name;
            if (!applyStyledText(tagView1, text, sw)) {
                // Unstyled labels reset stroke and fill on their own drawable on every bind, so
                // colors left by an earlier styled label are replaced.
                strokeDrawable1.setStroke(sw, colorStroke);
                strokeDrawable1.setColor(0x00000000);
                // The same color is given for day and night, so unstyled labels do not change with
                // night mode.
                tagView1.setColors(colorFore, colorFore);
                // Names longer than two characters are split onto two lines after the second one,
                // so "ABCD" becomes "AB\nCD" while "AB" stays as it is.
                tagView1.setText(text.length() > 2 ? text.substring(0, 2) + "\n" + text.substring(2) : text);
            }
        } else {
            tagView1.setVisibility(View.INVISIBLE);
        }
        
        if (style.children.size() > 1) {
            tagView2.setVisibility(View.VISIBLE);
            
            String text = style.children.get(1).name;
            if (!applyStyledText(tagView2, text, sw)) {
                strokeDrawable2.setStroke(sw, colorStroke);
                strokeDrawable2.setColor(0x00000000);
                tagView2.setColors(colorFore, colorFore);
                tagView2.setText(text.length() > 2 ? text.substring(0, 2) + "\n" + text.substring(2) : text);
            }
        } else {
            tagView2.setVisibility(View.INVISIBLE);
        }
        
        if (style.children.size() > 2) {
            tagView3.setVisibility(View.VISIBLE);
            
            String text = style.children.get(2).name;
            if (!applyStyledText(tagView3, text, sw)) {
                strokeDrawable3.setStroke(sw, colorStroke);
                strokeDrawable3.setColor(0x00000000);
                tagView3.setColors(colorFore, colorFore);
                tagView3.setText(text.length() > 2 ? text.substring(0, 2) + "\n" + text.substring(2) : text);
            }
        } else {
            tagView3.setVisibility(View.INVISIBLE);
        }
        
        if (style.children.size() > 3) {
            tagView4.setVisibility(View.VISIBLE);
            
            String text = style.children.get(3).name;
            if (!applyStyledText(tagView4, text, sw)) {
                strokeDrawable4.setStroke(sw, colorStroke);
                strokeDrawable4.setColor(0x00000000);
                tagView4.setColors(colorFore, colorFore);
                tagView4.setText(text.length() > 2 ? text.substring(0, 2) + "\n" + text.substring(2) : text);
            }
        } else {
            tagView4.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final boolean handleClick(View view) {
        if (view == tagView1) {
            // Tag N maps to child N-1 of the style held in the inherited data field.
            BookMeta.MBookStoreStyle style = ((BookMeta.MBookStoreStyle) data).children.get(0);
            return handleTap(style);
        }
        
        if (view == tagView2) {
            BookMeta.MBookStoreStyle style = ((BookMeta.MBookStoreStyle) data).children.get(1);
            return handleTap(style);
        }
        
        if (view == tagView3) {
            BookMeta.MBookStoreStyle style = ((BookMeta.MBookStoreStyle) data).children.get(2);
            return handleTap(style);
        }
        
        if (view == tagView4) {
            BookMeta.MBookStoreStyle style = ((BookMeta.MBookStoreStyle) data).children.get(3);
            return handleTap(style);
        }
        
        return false;
    }
    
    // Text may start with "<{...}>": a JSON prefix whose "n" object carries the
    // background ("b") and text ("c") colors; the rest is the label.
    @Override
    protected final boolean applyStyledText(AutoNightTextView tagView, String text, int sw) {
        boolean bStyled = false;
        // Unless the text has both the "<{" start and a later "}>", it is left untouched and false
        // tells bind to draw its default outline.
        if (text.startsWith("<{")) {
            int end = text.indexOf("}>");
            if (end != -1) {
                bStyled = true;
                
                // The slice keeps both braces. For "<{x}>AB", end is 3, substring(1, 4) gives
                // "{x}", and the label later becomes "AB".
                String styleStr = text.substring(1, end + 1);
                try {
                    JsonObject2 json = new JsonObject2(styleStr);
                    
                    JsonObject2 normalJson = json.optObject("n");
                    if (normalJson != null) {
                        // A "b" color is used for both the fill and the outline. A
                        // GradientDrawable gets both, and a ShapeDrawable's paint is switched to a
                        // solid fill.
                        String str = normalJson.optString("b");
                        if (str.length() > 0) {
                            int colorButton = Color.parseColor(str);
                            Drawable dr = tagView.getBackground();
                            if (dr instanceof GradientDrawable) {
                                ((GradientDrawable) dr).setStroke(sw, colorButton);
                                ((GradientDrawable) dr).setColor(colorButton);
                            } else if (dr instanceof ShapeDrawable) {
                                ((ShapeDrawable) dr).getPaint().setStyle(Paint.Style.FILL);
                                ((ShapeDrawable) dr).getPaint().setColor(colorButton);
                            }
                        }
                        
                        String colorStr = normalJson.optString("c");
                        if (colorStr.length() > 0) {
                            int textColor = Color.parseColor(colorStr);
                            // adjustAlpha with 60 makes a faded copy of the text color, passed as
                            // the second color to setColors, the slot that takes nightColors
                            // elsewhere.
                            int subTextColor = AppUtils.adjustAlpha(textColor, 60);
                            tagView.setColors(textColor, subTextColor);
                            
                            // With a text color but no "b" color, the tag keeps a transparent
                            // fill. Its outline uses the text color, or the faded copy when night
                            // mode is on.
                            if (str.length() <= 0) {
                                Drawable dr = tagView.getBackground();
                                if (dr instanceof GradientDrawable) {
                                    ((GradientDrawable) dr).setStroke(sw, Config.ReaderSec.iNightmode ? subTextColor : textColor);
                                    ((GradientDrawable) dr).setColor(0x00000000);
                                }
                            }
                        }
                    }
                } catch (Exception e) { }
                
                // Any parse or color error is swallowed by the catch above, and colors applied
                // before the failure stay. The label after "}>" is still set with the same
                // two-character split, and true is returned.
                text = text.substring(end + 2);
                tagView.setText(text.length() > 2 ? text.substring(0, 2) + "\n" + text.substring(2) : text);
            }
        }
        
        return bStyled;
    }
    
    @Override
    public final void applyLayout() {
        // These are the per-tag ovals from initViews, which bind and applyStyledText later recolor
        // through the views' backgrounds.
        tagView1.setBackgroundDrawable(strokeDrawable1);
        tagView2.setBackgroundDrawable(strokeDrawable2);
        tagView3.setBackgroundDrawable(strokeDrawable3);
        tagView4.setBackgroundDrawable(strokeDrawable4);
        
        super.applyLayout();
    }

}
