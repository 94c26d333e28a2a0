/*
 * Loads an image from a file path as a Drawable and prefers a "<name>.9.png" that has a one-pixel
 * marker border. For that file it builds the nine-patch chunk in memory from the border pixels:
 * encodeNinePatchChunk makes the array and computePatchPadding writes padding into it. It then
 * crops the border, scales by screen density over bucket density and wraps the result in a
 * NinePatchDrawable. Otherwise it tries "<name>.png" and then "<name>.jpg", decoded with density
 * scaling into a plain BitmapDrawable. It returns null when no file decodes.
 */
package com.fenneLin.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class NinePatchLoader 
{

    /**
     * Maps a bucket index to a density value. Indexes 0 to 3 give 240, 320, 480 and 640; any other
     * index, negatives included, gives 160.
     */
    private static int getDensityBucket(int bucket) 
    {
        switch (bucket) 
        {
            case 0:
                return 240;
            case 1:
                return 320;
            case 2:
                return 480;
            case 3:
                return 640;
        }
        return 160;
    }

    private static int readIntLe(byte[] bytes, int i) 
    {
        // Reads four bytes at i as a little-endian int. The top byte needs no mask, because
        // shifting it left by 24 drops the sign-extended bits.
        return (((bytes[i + 0] & 0xff) | ((bytes[i + 1] & 0xff) << 8)) | ((bytes[i + 2] & 0xff) << 16)) | (bytes[i + 3] << 24);
    }

    public static Drawable loadDrawable(Resources res, String filename, int targetBucket) 
    {
        Bitmap bitmap = null;
        boolean isPatchPng = false;
        bitmap = AppUtils.decodeSampledFile(filename + ".9.png", -1, -1);
        // Only a decoded .9.png selects the nine-patch path; the .png and .jpg files are tried
        // only when it yields null.
        if(bitmap!=null)
            isPatchPng = true;
        else
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inDensity and inTargetDensity make BitmapFactory scale the image. For example,
            // bucket 1 (320) on a 480 dpi screen scales by 1.5.
            opts.inDensity = getDensityBucket(targetBucket);
            DisplayMetrics metrics = res.getDisplayMetrics();
            opts.inTargetDensity = metrics.densityDpi;
            bitmap = AppUtils.decodeFileSafely(filename + ".png", opts);
            if (bitmap == null)
                bitmap = AppUtils.decodeFileSafely(filename + ".jpg", opts);
            if (bitmap == null)
                return null;
        }
        if (isPatchPng) 
        {
            try 
            {
                byte[] chunkData = encodeNinePatchChunk(bitmap);
                DisplayMetrics metrics = res.getDisplayMetrics();
                // Example: densityDpi 480 with targetBucket 0 (240) gives a scale of 2.0, so both
                // the cropped bitmap and the padding double.
                float scale = 1.0F * metrics.densityDpi / getDensityBucket(targetBucket);
                Matrix mat = new Matrix();
                mat.setScale(scale, scale);
                // Crops off the one-pixel marker border and scales in the same step. The source is
                // recycled right after, so it must not be used again.
                Bitmap scaled = Bitmap.createBitmap(bitmap, 1, 1, bitmap.getWidth() - 2, bitmap.getHeight() - 2, mat, false);
                bitmap.recycle();
                Rect rect = new Rect();
                // computePatchPadding wrote these values at bytes 12 to 24. They are read back
                // here and reordered, because Rect.set takes left, top, right, bottom.
                rect.left = readIntLe(chunkData, 12);
                rect.right = readIntLe(chunkData, 16);
                rect.top = readIntLe(chunkData, 20);
                rect.bottom = readIntLe(chunkData, 24);
                rect.set((int) (rect.left * scale), (int) (rect.top * scale), (int) (rect.right * scale), (int) (rect.bottom * scale));
                return new NinePatchDrawable(res, scaled, chunkData, rect, null);
            }
            catch (IOException e) 
            {
                // After an IOException the method falls through to the final return null.
                e.printStackTrace();
            }
        } 
        else
            return new BitmapDrawable(res, bitmap);
        return null;
    }

    /**
     * Reads the bottom marker row and the right marker column, corners excluded, and finds the
     * first and last opaque black pixel in each. Their distances from the ends are stored as left,
     * right, top and bottom padding at offsets 12, 16, 20 and 24. Example: a row of 8 with black
     * at 2..5 gives left 2 and right 8-5-1 = 2. With no black pixel the zeros from the header
     * stay.
     */
    private static void computePatchPadding(Bitmap b, byte[] data) 
    {
        int[] pixels;
        int i;
        pixels = new int[b.getWidth() - 2];
        b.getPixels(pixels, 0, pixels.length, 1, b.getHeight() - 1, pixels.length, 1);
        for (i = 0; i < pixels.length; i++) 
        {
            if (0xff000000 == pixels[i]) 
            {
                writeIntToBytes(data, 12, i);
                break;
            }
        }
        for (i = pixels.length - 1; i >= 0; i--) 
        {
            if (0xff000000 == pixels[i]) 
            {
                writeIntToBytes(data, 16, pixels.length - i - 1);
                break;
            }
        }
        pixels = new int[b.getHeight() - 2];
        // A stride of 1 with a width of 1 copies one pixel column into consecutive slots.
        b.getPixels(pixels, 0, 1, b.getWidth() - 1, 1, 1, pixels.length);
        for (i = 0; i < pixels.length; i++) 
        {
            if (0xff000000 == pixels[i]) 
            {
                writeIntToBytes(data, 20, i);
                break;
            }
        }
        for (i = pixels.length - 1; i >= 0; i--) 
        {
            if (0xff000000 == pixels[i]) 
            {
                writeIntToBytes(data, 24, pixels.length - i - 1);
                break;
            }
        }
    }

    private static void writeIntToStream(OutputStream os, int i) throws IOException 
    {
        // Writes the low byte first, so the order matches readIntLe.
        os.write(i >> 0 & 0xff);
        os.write(i >> 8 & 0xff);
        os.write(i >> 16 & 0xff);
        os.write(i >> 24 & 0xff);
    }

    private static void writeIntToBytes(byte[] data, int offset, int i) 
    {
        data[offset + 0] = (byte) (i >> 0 & 0xff);
        data[offset + 1] = (byte) (i >> 8 & 0xff);
        data[offset + 2] = (byte) (i >> 16 & 0xff);
        data[offset + 3] = (byte) (i >> 24 & 0xff);
    }

    /**
     * Builds the chunk: a 32-byte header filled in at the end, then the x divs, the y divs and one
     * int of value 1 per patch region. Header byte 0 is set to 1, bytes 1 and 2 hold the div
     * counts and byte 3 the region count, each cut down to a byte.
     */
    private static byte[] encodeNinePatchChunk(Bitmap bitmap) throws IOException 
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        for (int i2 = 0; i2 < 32; i2++) 
            os.write(0x0);
        int xDivsCount = 0;
        int yDivsCount = 0;
        boolean leftPatch = false;
        boolean rightPatch = false;
        boolean topPatch = false;
        boolean bottomPatch = false;
        int[] pixels = new int[width - 2];
        // Reads the top marker row without its two corner pixels.
        bitmap.getPixels(pixels, 0, width, 1, 0, width - 2, 1);
        leftPatch |= pixels[0] == 0xff000000;
        rightPatch |= pixels[pixels.length - 1] == 0xff000000;
        int color = 0;
        // Writes a div at each index where the colour changes, starting from colour 0. Example: 8
        // pixels that are transparent, transparent, black x3, transparent x3 give divs 2 and 5, so
        // xDivsCount is 2.
        for (int i = 0; i < pixels.length; i++) 
        {
            if (color != pixels[i]) 
            {
                xDivsCount++;
                writeIntToStream(os, i);
                color = pixels[i];
            }
        }
        // A stretch run that touches the right end has no closing colour change, so its end,
        // pixels.length, is written explicitly.
        if (rightPatch) 
        {
            ++xDivsCount;
            writeIntToStream(os, pixels.length);
        }
        // Regions are divs plus one. A black pixel at either end puts a div on that edge, so one
        // fewer region is counted. The example above gives 3 regions.
        int patchWidth = xDivsCount + 1;
        if (leftPatch)
            patchWidth--;
        if (rightPatch)
            patchWidth--;
        pixels = new int[height - 2];
        // Reads the left marker column, rows 1 to height-2.
        bitmap.getPixels(pixels, 0, 1, 0, 1, 1, height - 2);
        topPatch |= pixels[0] == 0xff000000;
        bottomPatch |= pixels[pixels.length - 1] == 0xff000000;
        color = 0;
        for (int i = 0; i < pixels.length; i++) 
        {
            if (color != pixels[i]) 
            {
                yDivsCount++;
                writeIntToStream(os, i);
                color = pixels[i];
            }
        }
        if (bottomPatch) 
        {
            ++yDivsCount;
            writeIntToStream(os, pixels.length);
        }
        int patchHeight = yDivsCount + 1;
        if (topPatch)
            patchHeight--;
        if (bottomPatch)
            patchHeight--;
        // Writes one int per region, patchWidth * patchHeight in all.
        for (int i = 0; i < patchWidth * patchHeight; i++)
            writeIntToStream(os, 0x00000001);
        byte[] data = os.toByteArray();
        data[0] = 1;
        data[1] = (byte) xDivsCount;
        data[2] = (byte) yDivsCount;
        data[3] = (byte) (patchHeight * patchWidth);
        computePatchPadding(bitmap, data);
        return data;
    }
}
