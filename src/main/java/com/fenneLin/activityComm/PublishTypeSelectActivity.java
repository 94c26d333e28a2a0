/*
 * Shows one image, named by the "path" extra, in a window widened to the full display width. The
 * image loads through ImageCache, and the progress view is hidden when the load callback arrives.
 * Any touch finishes the activity.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.util.AppPaths;

public class PublishTypeSelectActivity extends BaseActivity implements ReaderCallback {
	private ImageView imageView;
	
	@Override
	public final void onImageLoaded(ImageView view, boolean success, String imagePath)
	{
		// The progress view is hidden whether the load succeeded or failed.
		findViewById(R.id.imageProgress).setVisibility(View.GONE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_select);
		Window window = this.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		int W = AppPaths.getDisplayMetrics().widthPixels;
		params.width = W;
		window.setAttributes(params);
		Bundle param = getIntent().getExtras();
		String imagePath = param.getString("path");
		imageView = (ImageView)findViewById(R.id.publishType);
		// The image path and this callback are stored as tags on the view before displayAsync is
		// called with no extra arguments.
		imageView.setTag(R.id.tag_first, imagePath);
		imageView.setTag(R.id.tag_third, this);
		ImageCache.getInstance().displayAsync(imageView, new Object[]{});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}
}
