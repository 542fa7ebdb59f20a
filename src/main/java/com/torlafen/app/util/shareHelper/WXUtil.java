package com.torlafen.app.util.shareHelper;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXUtil {

    /** WeChat refuses thumbnails above 32 KB. */
    private static final int MAX_THUMB = 32 * 1024;

    /**
     * JPEG bytes of the bitmap, quality lowered until they fit the thumbnail limit. The bitmap is
     * recycled afterwards when needRecycle is true.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_THUMB && quality > 10) {
            quality -= 10;
            out.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
