/*
 * Shows one image: newInstance stores the URL and zoom flag as fragment arguments, and onCreate
 * reads them back. onCreateView tags the image view with the URL and this fragment before asking
 * ImageCache to load it. onImageLoaded, the ReaderCallback method, hides the spinner and attaches
 * a zoom handler carrying the detail, finish and long-press save listeners.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.free.xsw.reader.R;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.ReaderCallback;
import com.fenneLin.views.ImageZoomAttacher;
import com.fenneLin.views.SkinProgressBar;

public class ImageDetailFragment extends Fragment implements ReaderCallback {
	private String imageUrl;
	private ImageView imageView;
	private SkinProgressBar progressBar;
	private ImageZoomAttacher imageAttacher;
	boolean scale = true;
	boolean isBusy = false;

	/**
	 * Passing values through arguments rather than fields keeps them when the system recreates the
	 * fragment.
	 */
	public static ImageDetailFragment newInstance(String imageUrl, boolean scale) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putBoolean("scale", scale);
		f.setArguments(args);
		return f;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		imageView = (ImageView) v.findViewById(R.id.image);
		progressBar = (SkinProgressBar) v.findViewById(R.id.loading);
		imageView.setTag(R.id.tag_first, imageUrl);
		imageView.setTag(R.id.tag_third, this);
		// The URL must already be set by onCreate, which runs before this method.
		ImageCache.getInstance().displayAsync(imageView, new Object[] {});
		v.setOnClickListener(new CloseClickListener(this));
		return v;
	}

	@Override
	public final void onImageLoaded(ImageView view, boolean succed, String path) {
		// Runs the same setup whether or not succed is true; the zoom handler is built only once
		// loading reports back, and scale decides whether zooming is on.
		progressBar.setVisibility(View.GONE);
		imageAttacher = new ImageZoomAttacher(imageView);
		imageAttacher.setZoomable(scale);
		imageAttacher.setDetailListener(new ImageDetailListener(this, (byte) 0));
		imageAttacher.setFinishListener(new ImageDetailFinisher(this, (byte) 0));
		imageAttacher.setOnLongClickListener(new SaveImageLongClickListener(this));
		imageAttacher.update();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageUrl = getArguments() != null ? getArguments().getString("url") : null;
		// Without arguments the URL is null and zoom defaults to on.
		scale = getArguments() != null ? getArguments().getBoolean("scale", true) : true;
	}

}
