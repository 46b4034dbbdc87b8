// A plain stand-in for Umeng U-Share's com.umeng.socialize.ShareAction (no registry serves U-Share):
// writes the image to the cache, hands it with the text to the target app through ACTION_SEND and a
// FileProvider uri, and leaves the result to UMShareAPI.onActivityResult.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Unlike U-Share, which passes a share to each platform's own SDK, this stub sends an ACTION_SEND
 * intent to the target app's package and learns the outcome only through
 * UMShareAPI.onActivityResult.
 */
public class ShareAction {

    private final Activity mActivity;
    private UMImage mImage;
    private String mText;
    private UMShareListener mListener;
    private SHARE_MEDIA mPlatform;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public void share() {
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        try {
            File dir = new File(mActivity.getCacheDir(), "umeng_share");
            dir.mkdirs();
            File file = new File(dir, "share_" + mPlatform.name().toLowerCase() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                mImage.asBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Uri uri = FileProvider.getUriForFile(mActivity, PlatformConfig.FILE_PROVIDERS.get(mPlatform), file);
            Intent intent = new Intent(Intent.ACTION_SEND)
                    .setPackage(mPlatform.getPackageName())
                    .setType("image/png")
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .putExtra(Intent.EXTRA_TEXT, mText)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            UMShareAPI.pending(mPlatform, mListener);
            mActivity.startActivityForResult(intent, UMShareAPI.REQUEST_CODE);
        } catch (Exception e) {
            UMShareAPI.pending(null, null);
            if (mListener != null) {
                mListener.onError(mPlatform, e);
            }
        }
    }
}
