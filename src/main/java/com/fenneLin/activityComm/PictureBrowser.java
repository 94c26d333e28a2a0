/*
 * Previews one image and lets the user flip through the other images in its folder. onCreate takes
 * a path from the intent and lists the file's parent folder, or the path itself when it is a
 * folder. It keeps entries whose lowercased extension is in the image_formats_array resource and
 * shows the opened path as the ImageSwitcher background. Picking a gallery item swaps the
 * background to that file and updates the caption through updatePreview. isImageFile applies the
 * same extension test from a static list.
 */
package com.fenneLin.activityComm;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import com.free.xsw.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PictureBrowser extends BaseActivity{
	List<String> imageFiles = new ArrayList<String>();
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int current = getResources().getConfiguration().orientation;
		if(current==getResources().getConfiguration().orientation&&
				getResources().getConfiguration().keyboardHidden==getResources().getConfiguration().keyboardHidden)
			return; 
	}

	/**
	 * Loaded lazily on the first isImageFile call and kept for the life of the process; onCreate
	 * reads the resource directly instead of using this cache.
	 */
	static List<String> imageExtensions;
	
	public static boolean isImageFile(String path)
	{
		if(imageExtensions==null)
			imageExtensions = Arrays.asList(MyApplication.getInstance().getResources().getStringArray(R.array.image_formats_array));
		String extend = PathUtils.getExtension(path).toLowerCase();
		return imageExtensions.contains(extend);
	}
	ImageSwitcher imageSwitcher;
	String path;
	private PathUtils fileInfo;
	
	/**
	 * One PathUtils is created on first use and pointed at each new path afterwards; the caption
	 * shows the file name of path.
	 */
	final void updatePreview() {
		if(fileInfo == null) {
			fileInfo = new PathUtils(path);
		}else
			fileInfo.setPath(path);
		((TextView)findViewById(R.id.picAsDesktop)).setText("图片预览: "+fileInfo.getFileName());
	}
	
	private AdapterView.OnItemSelectedListener galleryListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(android.widget.AdapterView<?> parent,
				View view, int position, long id) {
			// A collection is requested before each selection, because each one decodes a new
			// drawable from the file.
			System.gc();
			path = imageFiles.get(position);
			imageSwitcher.setBackgroundDrawable(Drawable.createFromPath(path));
			updatePreview();
		}

		@Override
		public void onNothingSelected(android.widget.AdapterView<?> parent) {
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagewindow);
		
		path = getIntent().getExtras().getString("default_intent_key");
		imageSwitcher = (ImageSwitcher)findViewById(R.id.currentImage);
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
		File file = new File(path);
		// listFiles returns null when the folder cannot be read; the gallery is then left empty.
		File folder = file.isFile()?file.getParentFile():file;
		File[] subfiles = folder==null?null:folder.listFiles();
		int subCount = subfiles==null?0:subfiles.length;
		List<String> extends1 = Arrays.asList(getResources().getStringArray(R.array.image_formats_array));
		for(int i=0;i<subCount;i++)
		{
			String p = subfiles[i].getAbsolutePath();
			if(extends1.contains(PathUtils.getExtension(p).toLowerCase()))
			{
				imageFiles.add(p);
			}
		}
		System.gc();
		imageSwitcher.setBackgroundDrawable(Drawable.createFromPath(path));
		Gallery gallery = (Gallery)findViewById(R.id.picGallery);
		gallery.setAdapter(new PictureGalleryAdapter(this, this));
		// The gallery moves to the opened file only when its absolute path is among the listed
		// images; a folder path or a non-image leaves the default selection.
		int selected = imageFiles.indexOf(file.getAbsolutePath());
		if(selected >= 0)
			gallery.setSelection(selected);
		gallery.setOnItemSelectedListener(galleryListener);
		updatePreview();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first menu-key press is reported as unhandled without going to BaseActivity; repeats
		// and other keys take the normal path.
		if(keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
			return false;
		}else
			return super.onKeyDown(keyCode, event);
	}
	

}
