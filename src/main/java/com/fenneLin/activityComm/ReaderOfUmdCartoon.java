package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.Config;
import com.fenneLin.pagination.ContentsLoader;
import com.fenneLin.pagination.DownloadState;
import com.free.xsw.reader.R;

/**
 * The reader of UMD cartoons, whose pages are pictures: a page fills the screen, a tap on its right
 * half shows the next one and on its left half the one before, the seek bar jumps to a page, and
 * the page reached is kept as the book's last read place.
 */
public class ReaderOfUmdCartoon extends BaseActivity {
	/** The picture of one page. */
	static final class CartoonPage extends ImageView {
		CartoonPage(Context context) {
			super(context);
			setScaleType(ScaleType.FIT_CENTER);
			setBackgroundColor(Color.BLACK);
		}

		void showPage(int index) {
			byte[] data = ContentsLoader.getInstance().getImage(index);
			// Missing or undecodable data leaves the page blank.
			Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
			setImageBitmap(bitmap);
		}
	}

	CartoonPage pageView;
	/** The page shown, counted from 1. */
	int currentPage = 1;
	private long bookId;
	private final StringBuilder pageText = new StringBuilder();
	private TextView pageLabel;
	private SeekBar seekBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readerofumdcartoon);
		Bundle extras = getIntent().getExtras();
		String path = extras == null ? null : extras.getString("default_intent_key");
		// -1 without an id; onPause saves the place only for ids above 0.
		bookId = extras == null ? -1L : extras.getLong("default_intent_key2", -1L);
		ContentsLoader loader = ContentsLoader.getInstance();
		// The loader is opened only if its status is not already 2, and it must reach 2 after
		// opening. A missing path or a book with no pictures closes the screen.
		if (path == null || (loader.status != 2 && (loader.open(path) != 0 || loader.status != 2))
				|| loader.getImageCount() <= 0) {
			finish();
			return;
		}
		FrameLayout root = (FrameLayout) findViewById(android.R.id.content);
		pageView = new CartoonPage(this);
		pageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The page turns when the finger lifts. Every event is consumed so that ACTION_UP
				// arrives.
				if (event.getAction() == MotionEvent.ACTION_UP)
					turnPage(event.getX() > v.getWidth() / 2);
				return true;
			}
		});
		root.addView(pageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.VERTICAL);
		bar.setBackgroundColor(0x99000000);
		pageLabel = new TextView(this);
		pageLabel.setTextColor(Color.WHITE);
		seekBar = new SeekBar(this);
		// The maximum is the page count and progress is the 1-based page, so the last page fills
		// the bar.
		seekBar.setMax(loader.getImageCount());
		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this, pageText, pageLabel));
		bar.addView(pageLabel);
		bar.addView(seekBar);
		root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		DownloadState last = new DownloadState();
		Config.GetLastReadInfo(bookId, last);
		// The saved status is the 0-based page, clamped to 1..count: a saved 4 in a 3-page book
		// opens page 3.
		currentPage = Math.max(1, Math.min(last.status + 1, loader.getImageCount()));
		// showPage takes the 0-based index.
		pageView.showPage(currentPage - 1);
		updatePageInfo();
	}

	private void turnPage(boolean forward) {
		int page = currentPage + (forward ? 1 : -1);
		// Turning past the first or last page does nothing.
		if (page < 1 || page > ContentsLoader.getInstance().getImageCount())
			return;
		currentPage = page;
		pageView.showPage(currentPage - 1);
		updatePageInfo();
	}

	/** The label reads "当前页码: page/count"; the page number starts at offset 7. */
	final void updatePageInfo() {
		int count = ContentsLoader.getInstance().getImageCount();
		pageText.setLength(0);
		// The prefix, colon and two spaces included, is seven characters long, which puts the
		// number at offset 7. Changing the prefix moves that offset.
		pageText.append("当前页码:  ").append(currentPage).append('/').append(count);
		pageLabel.setText(pageText);
		seekBar.setProgress(currentPage);
	}

	/** A row of the page list: the page's number. */
	final View getItemView(int position) {
		TextView row = new TextView(this);
		// Rows are counted from 1: position 0 reads "1".
		row.setText(String.valueOf(position + 1));
		return row;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (bookId > 0 && pageView != null) {
			DownloadState state = new DownloadState();
			// The status is saved 0-based and the progress as a percent: page 3 of 12 saves 2 and
			// 25.0.
			state.status = currentPage - 1;
			state.progress = currentPage * 100.0 / ContentsLoader.getInstance().getImageCount();
			Config.SaveLastReadInfo(bookId, state);
		}
	}
}
