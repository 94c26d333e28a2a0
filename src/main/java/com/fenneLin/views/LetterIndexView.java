/*
 * A vertical letter-index strip drawn from the R.array.letters string array, with each letter in
 * an equal slot. Touching reports the letter under the finger to a PasswordCallback: onPasswordSet
 * on press, onPasswordCheck while moving and onPatternCleared on release. While touched, the strip
 * shows the selected background and draws an indicator dot at the finger's height.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.free.xsw.reader.R;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;

public class LetterIndexView extends View {
	private String[] letters = null;
	private int letterArrayId = R.array.letters;
	private Paint paint = new Paint();
	private float touchY = 0;
	private boolean touching = false;
	private boolean touchEnabled = true;

	private Bitmap indicatorBitmap;
	private NinePatchDrawable indicatorBackground;
	/**
	 * Read once at construction from the night-mode setting, so a later mode switch does not
	 * change it.
	 */
	private int selectedColor = Config.ReaderSec.iNightmode?SkinManager.getInstance().nightColors[3].iValue:SkinManager.getInstance().colors[3].iValue;
	private int normalColor = selectedColor;
	private PasswordCallback listener;
	Drawable selectedBackground;

	public LetterIndexView(Context context) {
		this(context, null);
	}

	public LetterIndexView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LetterIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// These resources must be a bitmap and a nine-patch; any other drawable type fails the
		// casts.
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.orange_point);
		indicatorBitmap = ((BitmapDrawable) drawable).getBitmap();

		indicatorBackground = (NinePatchDrawable) context.getResources()
				.getDrawable(R.drawable.letter_chooser_bg);

		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(normalColor);

		letters = context.getResources().getStringArray(letterArrayId);
	}

	/**
	 * Maps a y position to a letter using equal slots, with the leftover pixels split between top
	 * and bottom, and clamps to the first and last letter. For example, with height 100 and 3
	 * letters each slot is 33 with padding 0, so y 70 gives index 2.
	 */
	private String getLetterAt(float y) {
		final int count = letters.length;
		final int itemHeight = getHeight() / count;
		int padding = (getHeight() - itemHeight * count) / 2;
		int index = (int) ((y - padding) / itemHeight);
		if (index < 0) {
			index = 0;
		}

		if (index > count - 1) {
			index = count - 1;
		}
		return letters[index];
	}

	public final void setNormalColor(int color) {
		normalColor = color;
	}

	public final void setSelectedBackground(Drawable background) {
		selectedBackground = background;
	}

	public final void setListener(PasswordCallback listener) {
		this.listener = listener;
	}

	public final void setTouchEnabled(boolean touchEnabled) {
		this.touchEnabled = touchEnabled;
	}
	
	public final String[] getLetters() {
		return letters;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchEnabled) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				touching = true;
				setBackgroundDrawable(selectedBackground);
				paint.setColor(selectedColor);

				if (listener != null) {
					String letter = getLetterAt(event.getY());
					listener.onPasswordSet(letter);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				touchY = event.getY();
				if (touching) {
					if (listener != null) {
						String letter = getLetterAt(touchY);
						listener.onPasswordCheck(letter);
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				touching = false;
				// Release makes the background transparent, undoing the selected background set on
				// press.
				setBackgroundColor(0X00000000);
				paint.setColor(selectedColor);
				if (listener != null) {
					listener.onPatternCleared();
				}
				break;
			}
			}

			invalidate();
		}
		// Every event is reported as handled, even with touch disabled, so the view keeps
		// receiving each whole gesture.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int count = letters.length;
		final int itemHeight = getHeight() / count;
		final int viewWidth = getWidth();

		int padding = (getHeight() - itemHeight * count) / 2;
		// x serves as the vertical position, starting below the top padding and walking down one
		// slot per letter.
		float x = padding;

		// Letters take three quarters of a slot's height. cushionHeight centres the glyph box in
		// its slot and then adds the descent, so each baseline sits that far above the slot's
		// bottom.
		paint.setTextSize(itemHeight * 0.75f);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float fontHeight = metrics.descent - metrics.ascent;

		float cushionHeight = (itemHeight - fontHeight) / 2;
		// Text is centred at 42.5% of the width, the middle of the left 85%.
		float textMargin = (int) (viewWidth * 0.85f) / 2;
		cushionHeight += metrics.descent;

		for (int i = 0; i < count; i++) {
			canvas.drawText(letters[i], textMargin, x + itemHeight-cushionHeight, paint);
			x += itemHeight;
		}

		/* 在触摸位置显示指示图标 */
		if (touching) {
			
			float left = textMargin - indicatorBitmap.getWidth() / 2;
			float top = touchY - indicatorBitmap.getHeight() / 2;
			canvas.drawBitmap(indicatorBitmap, left, top, paint);
			
		}
	}
}
