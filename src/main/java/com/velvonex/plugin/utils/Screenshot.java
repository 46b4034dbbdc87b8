/*
 * Turns the user's account name and password into a picture and saves it to the phone's storage as
 * a JPEG. save inflates one of two layouts, chosen by the logo flag, fills in the two text fields
 * and gives the view to viewToBitmap. That method measures, lays out and draws the detached view
 * at a fixed pixel size. saveImage writes the bitmap to a timestamped file under a "velvonex"
 * folder on external storage, then broadcasts the file to the media scanner.
 */
package com.velvonex.plugin.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.IOUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.sdk.mkt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏机制提示登录信息
 */

public class Screenshot {

    private Screenshot() {
        // empty constructor
    }

    public static void save(Activity activity, User user) {
        // Width is fixed at 320dp, and the height depends on the layout (271dp with logo, 230dp
        // without), so the bitmap matches the layout's designed size.
        int width = DensityUtil.dip2px(activity, 320);
        int height;
        View view;
        if (MetaInfo.hasShowLogo(activity)) {
            view = LayoutInflater.from(activity).inflate(R.layout.jh_screen_shot_with_logo, null, false);
            height = DensityUtil.dip2px(activity, 271);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.jh_screen_shot_no_logo, null, false);
            height = DensityUtil.dip2px(activity, 230);
        }

        // Both layouts must define jh_account and jh_password, or these lookups return null and
        // setText throws.
        TextView account = (TextView) view.findViewById(R.id.jh_account);
        TextView password = (TextView) view.findViewById(R.id.jh_password);
        account.setText("账号：" + user.getUserName());
        password.setText("密码：" + user.getPassword());
        
        // The view is never attached to a window, so it has no size until viewToBitmap measures
        // it.
        saveImage(activity, viewToBitmap(view, width, height));
    }

    /**
     * 将截图存到手机相册目录
     */
    private static void saveImage(Activity activity, Bitmap bitmap) {
        // If the folder can't be created, the FileOutputStream below throws and the IOException
        // branch handles it.
        File fileDir = new File(Environment.getExternalStorageDirectory(), "velvonex");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        // The name comes from the current millisecond, so two saves in the same millisecond share
        // one file and the later one overwrites it.
        String localPath = "velvonex" + System.currentTimeMillis() + ".jpg";
        File file = new File(fileDir, localPath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // The finally block closes the stream again, which also covers the path where compress
            // or flush throws.
            fos.close();
        } catch (IOException e) {
            Log.e(e.toString());
            // Returning here skips the scanner broadcast, so a failed write is never announced.
            return;
        } finally {
            IOUtils.close(fos);
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
    }

    /**
     * 将view转化为bitmap对象
     */
    private static Bitmap viewToBitmap(View view, int width, int height) {
        // EXACTLY specs force the given pixel size whatever the layout params say, and layout then
        // sets the bounds, so getWidth/getHeight return these sizes.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // ARGB_4444 takes 2 bytes per pixel; at a density where dip2px gives 960x813 px, that is
        // 780,480 px, or about 1.56 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
