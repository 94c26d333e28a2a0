/*
 * Draws a one-row timeline and a row of text beneath it. The timeline runs from a leading icon,
 * through a stretched line segment, a start marker, a second segment and a finish marker, to a
 * trailing arrow that reaches the right edge. Under it sit a fixed label, the start date centred
 * under the start marker, the end date in bold accent colour and a right-aligned duration label.
 * setDateRange fills the date and duration fields and asks for layout and redraw, and onDraw reads
 * those fields, so it must run before the first draw. Only the AttributeSet constructor loads the
 * paint and drawables that onMeasure and onDraw use.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.util.AppUtils;

import java.util.Date;

public class MyTimeLineView extends View {

    private Drawable leftIcon;
    private Drawable dotIcon;
    private Drawable dateIcon;
    private Drawable endIcon;

    private float textSize;
    private int textColor;
    private int accentColor;
    private Paint paint;
    private String startDate;
    private String endDate;
    private Drawable lastIcon;
    private long durationDays = -1;
    private String durationText;

    public MyTimeLineView(Context context) {
        super(context);
    }

    public MyTimeLineView(Context context, AttributeSet attrs) {

        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTimeLineView);
        // Styled attribute index 1 gives the text size, defaulting to 13dp; index 0 gives the text
        // colour, with the literal as its default.
        textSize = a.getDimension(1, AppUtils.dpToPx(context, 13));
        textColor = a.getColor(0, 0xff4c4c4c);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        leftIcon = context.getResources().getDrawable(R.drawable.yuntime);
        dotIcon = context.getResources().getDrawable(R.drawable.timeline_line);
        dateIcon = context.getResources().getDrawable(R.drawable.timeline_start);
        endIcon = context.getResources().getDrawable(R.drawable.timeline_finish);
        lastIcon = context.getResources().getDrawable(R.drawable.timeline_arrow);
    }

    public final void setTextColor(int color) {

        textColor = color;
        paint.setColor(textColor);
    }

    /**
     * Both arguments are epoch milliseconds; an end of zero or less means no end, so the end date
     * is blank and the unfinished label is used.
     */
    public final void setDateRange(long start, long end) {

        startDate = DateFormat.format("yyyy-MM-dd", new Date(start)).toString();
        durationDays = -1;
        if (end > 0) {
            endDate = DateFormat.format("yyyy-MM-dd", new Date(end)).toString();
            // durationDays first holds the millisecond difference and is then turned into an
            // inclusive day count. For example, 47 hours gives 1 whole day, so the count is 1 + 1
            // = 2.
            durationDays = end - start;
            if (durationDays / 1000 / 60 / 60 / 24 > 0) {
                durationDays = durationDays / 1000 / 60 / 60 / 24 + 1;
            } else {
                // Under one whole day, including a negative difference, the count is 1, or 2 when
                // the formatted dates differ (23:00 to 01:00 the next day gives 2).
                durationDays = 1;
                if (!startDate.equalsIgnoreCase(endDate))
                    durationDays++;
            }
            durationText = "(历时" + durationDays + "天)";
        } else {
            endDate = "";
            durationText = "(未读完)";
        }
        // The dates change the text drawn, so the view is re-laid out and redrawn.
        requestLayout();
        invalidate();
    }

    public final void setAccentColor(int color) {

        accentColor = color;
    }

    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        int TL = AppUtils.dpToPx(getContext(), 2);
        int top = AppUtils.dpToPx(getContext(), 4);
        // The width left after the icons and the 2dp and 6dp margins is split in three: each of
        // the two line segments gets one share, and the arrow stretches over what remains. At
        // density 2 with width 300, icons 20/16/16 and margins 4 and 12: (300-40-16-16-4-12)/3 =
        // 70.
        int TLSpace = (getWidth() - leftIcon.getIntrinsicWidth() * 2 - dateIcon.getIntrinsicWidth() -
                endIcon.getIntrinsicWidth() - AppUtils.dpToPx(getContext(), 2) - AppUtils.dpToPx(getContext(), 6)) / 3;
        leftIcon.setBounds(TL, top, TL + leftIcon.getIntrinsicWidth(), top + leftIcon.getIntrinsicHeight());
        leftIcon.draw(canvas);
        TL += leftIcon.getIntrinsicWidth();
        // The one line drawable is drawn twice, with its bounds reset before each draw.
        dotIcon.setBounds(TL, top, TL + TLSpace, top + dotIcon.getIntrinsicHeight());
        dotIcon.draw(canvas);
        TL += TLSpace;
        dateIcon.setBounds(TL, top, TL + dateIcon.getIntrinsicWidth(), top + dateIcon.getIntrinsicHeight());
        dateIcon.draw(canvas);
        TL += dateIcon.getIntrinsicWidth();
        dotIcon.setBounds(TL, top, TL + TLSpace, top + dotIcon.getIntrinsicHeight());
        dotIcon.draw(canvas);
        TL += TLSpace;
        endIcon.setBounds(TL, top, TL + endIcon.getIntrinsicWidth(), top + endIcon.getIntrinsicHeight());
        endIcon.draw(canvas);
        TL += endIcon.getIntrinsicWidth();
        // The arrow is stretched from the current x to 2dp short of the right edge, not drawn at
        // its intrinsic width.
        lastIcon.setBounds(TL, top, getWidth() - AppUtils.dpToPx(getContext(), 2), top + lastIcon.getIntrinsicHeight());
        lastIcon.draw(canvas);
        // The text baseline sits 4dp below the arrow's height plus one text size.
        int bl = (int) (top + lastIcon.getIntrinsicHeight() + AppUtils.dpToPx(getContext(), 4) + this.textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText("时间轴", 0, bl, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        // The x is recomputed from the left to the centre of the start marker, because CENTER
        // alignment positions each date around this x.
        TL = AppUtils.dpToPx(getContext(), 2) + leftIcon.getIntrinsicWidth() + TLSpace + dateIcon.getIntrinsicWidth() / 2 + 0;
        canvas.drawText(startDate, TL, bl, paint);
        // Adding a segment plus the finish marker's width lands on the finish marker's centre when
        // the two markers are equally wide.
        TL += TLSpace + endIcon.getIntrinsicWidth();
        paint.setFakeBoldText(true);
        paint.setColor(accentColor);
        canvas.drawText(endDate, TL, bl, paint);
        paint.setFakeBoldText(false);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.RIGHT);
        int right = getWidth() - AppUtils.dpToPx(getContext(), 2);
        // durationDays is -1 only when no end was given, so the stored unfinished label is drawn.
        // Otherwise the duration is drawn right to left in three pieces, so the number alone is
        // bold and in accent colour.
        if (durationDays <= 0) {
            canvas.drawText(durationText, right, bl, paint);
        } else {
            canvas.drawText("天)", right, bl, paint);
            // Each piece is measured with the paint settings it was drawn with, so the next piece
            // ends exactly where this one starts.
            right = (int) (right - paint.measureText("天)"));
            paint.setFakeBoldText(true);
            paint.setColor(accentColor);
            canvas.drawText("" + durationDays, right, bl, paint);
            right = (int) (right - paint.measureText("" + durationDays));
            paint.setFakeBoldText(false);
            paint.setColor(textColor);
            canvas.drawText("(历时", right, bl, paint);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int hight = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec);
        int hs = MeasureSpec.getSize(heightMeasureSpec);
        // Despite its name, heightMode holds the exact height from the spec, or 0 when the mode is
        // not EXACTLY.
        int heightMode = h != MeasureSpec.EXACTLY ? 0 : hs;
        // The wrap height is 4dp top padding + leading icon height + 4dp gap + text size + 4dp
        // bottom padding. The width is always taken from the spec size.
        hight += AppUtils.dpToPx(getContext(), 4) + leftIcon.getIntrinsicHeight() + AppUtils.dpToPx(getContext(), 4) + textSize;
        hight += AppUtils.dpToPx(getContext(), 4);
        hight = h != MeasureSpec.EXACTLY ? hight : heightMode;
        setMeasuredDimension(widthSize, hight);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        // Re-lays out at the new size and redraws, so the widths computed in onDraw follow the new
        // size.
        layout(getLeft(), getTop(), getLeft() + w, getTop() + h);
        invalidate();
    }
}
