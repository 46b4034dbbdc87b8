// A plain stand-in for Umeng U-Share's com.umeng.socialize.media.UMImage (no registry serves U-Share):
// the bitmap to share, scaled down to a share-sized image when compressStyle is SCALE.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    private static final int MAX_SIDE = 1280;

    public CompressStyle compressStyle = CompressStyle.QUALITY;
    private final Bitmap mBitmap;

    public UMImage(Context context, Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap asBitmap() {
        int side = Math.max(mBitmap.getWidth(), mBitmap.getHeight());
        if (compressStyle != CompressStyle.SCALE || side <= MAX_SIDE) {
            return mBitmap;
        }
        float scale = (float) MAX_SIDE / side;
        return Bitmap.createScaledBitmap(mBitmap, Math.round(mBitmap.getWidth() * scale),
                Math.round(mBitmap.getHeight() * scale), true);
    }
}
