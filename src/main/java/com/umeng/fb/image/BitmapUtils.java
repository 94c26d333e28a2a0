/*
 * Decodes images at reduced scale and saves chosen images as JPEG files. saveImageAsync runs a
 * SaveImageTask, whose background work calls saveImage. saveImage decodes the uri through
 * decodeFromUri scaled to the screen, halves very large results and compresses at quality 80.
 * decodeSampledBitmap serves display from a file path, and isImageValid only probes whether a uri
 * decodes.
 */
package com.umeng.fb.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import com.umeng.fb.util.ConversationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	private static final String tag = BitmapUtils.class.getName();

	public static Bitmap decodeSampledBitmap(final String imgPath,
			final int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, options);

		float maxLen = size * 0.36f;
		int h = options.outHeight;
		int w = options.outWidth;
		// The longer side is divided by 36% of size and truncated. For example, size 1000 and a
		// 2160x1440 image give 2160/360 = 6; an image smaller than maxLen gives 0, which decodes
		// at full size.
		int ratio = (int) (h > w ? h / maxLen : w / maxLen);
		options.inSampleSize = ratio;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imgPath, options);
	}

	public static void saveImageAsync(Context context, Uri uri, String filePath) {
		final AsyncTask<Void, Void, Boolean> ptask = new SaveImageTask(context,
				uri, filePath);
		ptask.execute();
	}

	private static void recycleBitmap(final Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	// true if the uri can be decoded as an image
	public static boolean isImageValid(Context context, Uri uri) {
		boolean imgValid = false;
		Bitmap bitmap = null;
		ContentResolver cr = context.getContentResolver();
		try {
			InputStream input = cr.openInputStream(uri);
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = false;
			// Decodes at quarter scale to keep the probe cheap. An outWidth or outHeight of -1, or
			// any exception, leaves the result false.
			opt.inSampleSize = 4;
			bitmap = BitmapFactory.decodeStream(input, null, opt);
			input.close();
			if (opt.outWidth != -1 && opt.outHeight != -1) {
				imgValid = true;
			}
		} catch (Exception e) {
		} finally {
			// The probe bitmap is needed only for the check, so it is recycled on every path.
			recycleBitmap(bitmap);
		}
		return imgValid;
	}

	/**
	 * Reads the bounds from one stream, then reopens the uri to decode with inSampleSize set to
	 * the image's longer side divided by the screen's longer side. Returns null when the bounds
	 * cannot be read.
	 */
	private static synchronized Bitmap decodeFromUri(Context context,
			final Uri uri) throws IOException {
		Bitmap bitmap = null;
		ContentResolver cr = context.getContentResolver();
		InputStream input = cr.openInputStream(uri);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true; // 先取得原始图片大小
		BitmapFactory.decodeStream(input, null, opt);
		input.close();
		if (opt.outWidth != -1 && opt.outHeight != -1) {
			int maxRatio = opt.outHeight > opt.outWidth ? opt.outHeight
					: opt.outWidth;
			// 取得当前窗口的分辨率
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			int maxScreenRatio = dm.heightPixels > dm.widthPixels ? dm.heightPixels
					: dm.widthPixels;
			int ratio = 1;

			if (maxRatio > maxScreenRatio) {
				// Example: a 4000-pixel side on a 1920-pixel screen gives 4000/1920 = 2, while
				// images no larger than the screen keep a ratio of 1.
				ratio = maxRatio / maxScreenRatio;
			}

			opt.inJustDecodeBounds = false; // 计算缩放比
			opt.inSampleSize = ratio;
			input = cr.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(input, null, opt); // 此时返回的bitmap为缩放后的bitmap值
			input.close();
			
		}

		return bitmap;
	}
	
	
	static boolean saveImage(Context context, final Uri uri, final String filePath) {
		boolean ret = false;
		String savePath = ConversationUtils.getFilePath(context, filePath);
		File saveFile = new File(savePath);
		FileOutputStream fos = null;
		Bitmap bitmap = null;
		try {
			bitmap = decodeFromUri(context, uri);
			if (bitmap != null) {
				// Pixel data above 15 MB after integer division, which means 16 MB or more, is
				// scaled by half on each side, cutting memory to a quarter.
				int height = bitmap.getHeight();
				// 将图片压缩后在保存
				if (bitmap.getRowBytes() * bitmap.getHeight() / 1024 / 1024 > 15) {
					Matrix matrix = new Matrix();
					matrix.postScale(0.5f, 0.5f);
					Bitmap newMap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), height, matrix, true);
					recycleBitmap(bitmap);
					bitmap = newMap;
				}
			}

			fos = new FileOutputStream(saveFile);
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			}
			ret = true;
		} catch (Exception e) {
			// Any failure deletes the file, which may be partly written, and returns false.
			saveFile.delete();
			e.printStackTrace();
		} finally {
			recycleBitmap(bitmap);
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
}
