/*
 * Wires the Umeng social SDK into a screenshot-sharing feature. preInit and init register keys and
 * platforms from the channel config, optionally download a QR code and start a screenshot listener
 * that decodes each new screenshot into mScreenShotBitmap. showSharePanelView opens a bottom
 * dialog whose buttons reach onClick, which calls umShare with a channel code from 1 to 6. umShare
 * draws a strip with role and QR details over the screenshot, then callUmengShare either sends it
 * to a platform or saves it to storage. The bitmaps and the panel flag are shared by these
 * methods, and closeSharePanelView releases them. The host must forward activity results,
 * permission results and lifecycle calls.
 */
package com.velvonex.share;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.ShareSwitch;
import com.velvonex.base.callback.PermissionListener;
import com.velvonex.base.utils.ChannelConfigUtil;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.DeviceInfo;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.core.social.ShareListener;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class Share implements View.OnClickListener {

    /**
     * Passed to ActivityCompat.requestPermissions and matched in onRequestPermissionsResult;
     * unless the host forwards results with this code unchanged, a pending save never resumes.
     */
    private static final int REQUEST_PERMISSION_CODE = 20211021;

    /**
     * Channel name given to both UMConfigure.preInit and UMConfigure.init.
     */
    private static final String VELVONEX = "velvonex";
    /**
     * Keys read from ChannelConfigUtil.getParamsConfig: the Umeng app key, then an id and secret
     * pair for each platform.
     */
    private static final String APP_KEY = "app_key";
    private static final String APP_ID_WX = "app_id_wx";
    private static final String APP_SECRET_WX = "app_secret_wx";
    private static final String APP_ID_QQ = "app_id_qq";
    private static final String APP_SECRET_QQ = "app_secret_qq";
    private static final String APP_ID_SINA = "app_id_sina";
    private static final String APP_SECRET_SINA = "app_secret_sina";
    /**
     * Passed directly as the third argument of PlatformConfig.setSinaWeibo; it is not looked up in
     * the channel config like the keys above.
     */
    private static final String SINA_SHARE_URL = "sina_share_url";

    /**
     * Set from the download thread started in init; while it is null the info strip is built
     * without a QR code.
     */
    private Bitmap mQRCodeBitmap; // 二维码
    /**
     * Overwritten by every requestPermissions call, so only the listener of the latest request
     * receives the result.
     */
    private PermissionListener mPermissionListener; // 权限申请回调接口
    /**
     * umShare, showSharePanelView, onRestart and onStop dereference this without a null check, so
     * init must run before them.
     */
    private ShareSwitch mShareSwitch;
    private static Share mShare = null;
    /**
     * Created only by screenShotInit, which runs only when the switch is open; it stays null
     * otherwise, hence the null checks in the lifecycle methods.
     */
    private ScreenshotListenManager mScreenManager;
    private View mShareDialogView;
    private Dialog mShareDialog;
    private Context mContext;
    /**
     * Filled by the screenshot listener, or lazily in onClick; recycled and cleared in
     * closeSharePanelView.
     */
    private Bitmap mScreenShotBitmap; // 截图的图片
    /**
     * Built once per panel session and then reused; it is null when neither a role nor a QR code
     * was known at build time.
     */
    private Bitmap shareInfoViewBitmap; // 分享信息的图片，比如区服id、角色id等
    /**
     * Cached so repeated taps within one panel session reuse the same composite; it is the same
     * object as the screenshot when no strip exists.
     */
    private Bitmap mShareBitmap; // 最终需要分享的图片
    /**
     * Last screenshot path reported by the listener; onClick decodes it again when the bitmap is
     * missing, and it is null until the first screenshot.
     */
    private String path;
    /**
     * True when the current screenshot came from the listener; createShareBitmap resets it when it
     * rescales that image to the screen size.
     */
    private boolean isSystemShot = false;
    /**
     * Set by uploadRoleInfo; supplies the role name, server name and server id shown in the strip.
     */
    private Role mRole;
    /**
     * Lets showSharePanelView close a panel that is still open, freeing its bitmaps, before it
     * opens a new one.
     */
    private boolean hasShowSharePanelView = false;

    /**
     * 分享View组件
     */
    private LinearLayout mSharePanel;
    /**
     * Looked up in showSharePanelView; onClick compares the clicked view's id with each of them,
     * so they are null until a panel has been shown.
     */
    private LinearLayout mShareToWechat;
    private LinearLayout mShareToMoments;
    private LinearLayout mShareToQQ;
    private LinearLayout mShareToQzone;
    private LinearLayout mShareToSina;
    private LinearLayout mSaveToLocal;
    private ImageView mShareClose;

    /**
     * The host Activity must call this from its own onActivityResult so UMShareAPI can finish
     * shares that return through the activity result.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scans every installed package and compares the trimmed name for an exact match; returns
     * false when nothing matches.
     */
    public boolean checkApplicationIsInstall(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pInfo.size(); i++) {
            String pn = pInfo.get(i).packageName;
            if (packageName.trim().equals(pn)) {
                return true;
            }
        }
        return false;
    }

    public void init(Context context, ShareSwitch shareSwitch) {
        Log.d("友盟SDK初始化");
        mContext = context;
        mShareSwitch = shareSwitch;
        // Turning this flag on makes umShare take the compositing branch, so each share gets a
        // role/QR strip whenever one can be built.
        shareSwitch.setHandleCpPic(true);
        UMConfigure.init(context, ChannelConfigUtil.getParamsConfig(context).optString(APP_KEY),
                VELVONEX, 1, "");
        UMConfigure.setLogEnabled(true);
        // Each platform gets the authority "<package>.fileprovider", which must match a
        // FileProvider declared by the app so the platforms can read the shared image.
        String packageName = com.velvonex.base.utils.PackageInfo.getApkPackageName(mContext);
        // 微信
        PlatformConfig.setWeixin(ChannelConfigUtil.getParamsConfig(context).optString(APP_ID_WX),
                ChannelConfigUtil.getParamsConfig(context).optString(APP_SECRET_WX));
        PlatformConfig.setWXFileProvider(packageName + ".fileprovider");
        // QQ
        PlatformConfig.setQQZone(ChannelConfigUtil.getParamsConfig(context).optString(APP_ID_QQ),
                ChannelConfigUtil.getParamsConfig(context).optString(APP_SECRET_QQ));
        PlatformConfig.setQQFileProvider(packageName + ".fileprovider");
        // 新浪
        PlatformConfig.setSinaWeibo(ChannelConfigUtil.getParamsConfig(context).optString(APP_ID_SINA),
                ChannelConfigUtil.getParamsConfig(context).optString(APP_SECRET_SINA), SINA_SHARE_URL);
        PlatformConfig.setSinaFileProvider(packageName + ".fileprovider");
        // The platform configuration above runs before this check; only the QR download and the
        // screenshot listener depend on the switch.
        if (mShareSwitch == null) {
            Log.d("分享模块未获取到开关");
            return;
        }
        Log.d("分享模块已获取到开关");
        if (!mShareSwitch.isOpen()) {
            Log.d("不开启截屏分享功能");
            return;
        }
        // The download is asynchronous; a strip built before it finishes has no QR code, and the
        // cached strip keeps lacking it until the panel is closed.
        if (mShareSwitch.isQRCodeSwitch()) {
            Log.d("开启二维码分享功能");
            // 二维码不为空则下载
            downloadQRCodeBitmap(new QRCodeDownloadListener() {
                @Override
                public void onDownloadSuccess(Bitmap bitmap) {
                    Log.d("分享二维码下载成功");
                    // Runs on the download thread; the field is read later when the strip is
                    // built.
                    mQRCodeBitmap = bitmap;
                }

                @Override
                public void onDownloadFail() {
                    Log.e("分享二维码下载失败");
                }
            });
        }
        Log.d("开启截屏分享功能");
        // Reached only when the switch is open, so the screenshot manager exists only in that
        // case.
        screenShotInit(context);
    }

    /**
     * Callback pair for downloadQRCodeBitmap; both methods are invoked on the worker thread.
     */
    interface QRCodeDownloadListener {
        void onDownloadSuccess(Bitmap bitmap);

        void onDownloadFail();
    }

    // 在子线程中下载分享用的二维码图片
    private void downloadQRCodeBitmap(final QRCodeDownloadListener listener) {
        if (mShareSwitch == null) {
            Log.d("未调用角色上报信息接口");
            return;
        }
        final String qrCodeUrl = mShareSwitch.getQRCodeUrl();
        // An empty URL ends the call here, and neither listener method runs.
        if (qrCodeUrl.isEmpty()) {
            return;
        }
        // Network I/O must stay off the main thread, so each call starts its own thread, and the
        // listener runs on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(qrCodeUrl).openConnection();
                    connection.connect();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream input = connection.getInputStream();
                        // decodeStream returns null for data it cannot decode, and that null is
                        // still passed to onDownloadSuccess.
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        input.close();
                        listener.onDownloadSuccess(bitmap);
                    } else {
                        // Any status other than 200 is reported as a failure.
                        listener.onDownloadFail();
                    }
                } catch (Exception e) {
                    // An exception such as a malformed URL or an I/O error is only printed;
                    // neither listener method runs.
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        // Disconnecting in finally releases the connection on success, on a failed
                        // status and on an exception.
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * 预初始化友盟SDK
     *
     * @param context 上下文
     */
    public void preInit(Context context) {
        Log.d("友盟SDK预初始化");
        // Registers the app key and channel with the SDK ahead of the full init.
        UMConfigure.preInit(context, ChannelConfigUtil.getParamsConfig(context).optString(APP_KEY), VELVONEX);
        // Publishes this instance through a static field so the core ShareAction class can call
        // into it.
        com.velvonex.core.social.ShareAction.mShare = this;
    }

    public void umShare(Activity context, Integer shareChannel, Bitmap bitmap, final ShareListener shareListener) {
        // A null bitmap means the image could not be read; the toast wording depends on whether
        // channel 6 (save) was requested, and no ShareListener callback fires.
        if (bitmap == null) {
            Log.e("截图图片异常");
            if (shareChannel == 6) {
                ToastUtil.getInstance(mContext).showShortToast("图片保存失败，请在设置隐私中打开权限");
            } else {
                ToastUtil.getInstance(mContext).showShortToast("图片分享失败，请在设置隐私中打开权限");
            }
            return;
        }
        // Once mShareBitmap is built, later calls in the same panel session reuse it even when a
        // different bitmap is passed; dealCpBitmap clears it beforehand to force a rebuild.
        if (mShareSwitch.isHandleCpPic()) {
            if (shareInfoViewBitmap == null) {
                // May return null when there is no role and no QR code; createShareBitmap then
                // returns the screenshot unchanged.
                shareInfoViewBitmap = createShareInfoViewBitmap();
            }

            if (mShareBitmap == null) {
                mShareBitmap = createShareBitmap(bitmap, shareInfoViewBitmap);
            }
        } else {
            if (mShareBitmap == null) {
                // With no strip, createShareBitmap returns the input bitmap itself, so
                // mShareBitmap aliases it.
                mShareBitmap = createShareBitmap(bitmap, null);
            }
        }
        final UMImage shareBitmap = new UMImage(context, mShareBitmap);
        shareBitmap.compressStyle = UMImage.CompressStyle.SCALE; // 按原比例缩放
        // Every platform gets the same text, taken from the weibo entry; it is empty when there is
        // no entry.
        final String shareText = getWeiboShareText();
        final ShareAction shareAction = new ShareAction(context)
                .withMedia(shareBitmap).withText(shareText)
                .setCallback(getUMListener(shareChannel, shareListener));
        // For channel 6 the ShareAction is built but never sent; only the bitmap is saved.
        callUmengShare(context, shareChannel, shareAction, mShareBitmap);
    }

    /**
     * 游戏传入图片数据的分享 (ShareAction.share 反射调用): 字节数据解码成图片后按渠道分享
     */
    public void dealCpBitmap(Activity activity, Integer shareChannel, byte[] data, ShareListener shareListener) {
        // Null or undecodable data yields a null bitmap, which umShare reports with a failure
        // toast.
        Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
        // Saves and clears the cached composite so umShare builds from the supplied image, then
        // restores it; the composite built here is not kept, while the cached strip is reused.
        Bitmap cachedShareBitmap = mShareBitmap;
        mShareBitmap = null;
        umShare(activity, shareChannel, bitmap, shareListener);
        mShareBitmap = cachedShareBitmap;
    }

    private void callUmengShare(Activity context, Integer shareChannel, ShareAction shareAction, Bitmap mShareBitmap) {
        // Channel codes are 1 WEIXIN, 2 WEIXIN_CIRCLE, 3 QQ, 4 QZONE, 5 SINA and 6 save; any other
        // value does nothing. When the client package is missing, a platform case only shows a
        // toast and no ShareListener callback fires.
        switch (shareChannel) {
            case 1:
                Log.d("微信分享");
                if (checkApplicationIsInstall(mContext, "com.tencent.mm")) {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                } else {
                    ToastUtil.getInstance(mContext).showShortToast("抱歉, 您尚未安装微信");
                }
                break;
            case 2:
                Log.d("朋友圈分享");
                if (checkApplicationIsInstall(mContext, "com.tencent.mm")) {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                } else {
                    ToastUtil.getInstance(mContext).showShortToast("抱歉, 您尚未安装微信");
                }
                break;
            case 3:
                Log.d("QQ分享");
                if (checkApplicationIsInstall(mContext, "com.tencent.mobileqq")) {
                    shareAction.setPlatform(SHARE_MEDIA.QQ).share();
                } else {
                    ToastUtil.getInstance(mContext).showShortToast("抱歉, 您尚未安装QQ");
                }
                break;
            case 4:
                Log.d("QQ空间分享");
                if (checkApplicationIsInstall(mContext, "com.tencent.mobileqq")) {
                    shareAction.setPlatform(SHARE_MEDIA.QZONE).share();
                } else {
                    ToastUtil.getInstance(mContext).showShortToast("抱歉, 您尚未安装QQ");
                }
                break;
            case 5:
                Log.d("新浪分享");
                if (checkApplicationIsInstall(mContext, "com.sina.weibo")) {
                    shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                } else {
                    ToastUtil.getInstance(mContext).showShortToast("抱歉, 您尚未安装微博");
                }
                break;
            case 6:
                Log.d("保存本地");
                // Passing a copy keeps the save valid even though onClick recycles mShareBitmap
                // right after this call, including while the permission dialog is still open.
                saveLocal(context, mShareBitmap.copy(Bitmap.Config.ARGB_8888, false));
            default:
                break;
        }
    }

    /**
     * The channel is captured only for the failure toast; each outcome shows a toast and then
     * forwards to the caller's listener, which must not be null.
     */
    private UMShareListener getUMListener(Integer shareChannel, final ShareListener shareListener) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.d("UM Share onStart:" + share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Log.d("UM Share onResult:" + platform);
                ToastUtil.getInstance(mContext).showShortToast("分享成功");
                shareListener.shareSuccess();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Log.d("UM Share onError:" + platform + ", throwable:" + t.getMessage());
                // Shows the channel-specific failure toast, then notifies the caller.
                shareFailTips(shareChannel);
                shareListener.shareFailed();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Log.d("UM Share onCancel:" + platform);
                ToastUtil.getInstance(mContext).showShortToast("分享取消");
                shareListener.shareCancel();
            }
        };
    }

    /**
     * Reads the "text" field of the "weibo" entry in the platform info map; the cast requires that
     * entry to be a JSONObject, and a missing field gives an empty string.
     */
    private String getWeiboShareText() {
        if (mShareSwitch != null && mShareSwitch.getSharePlatformInfo().containsKey("weibo")) {
            JSONObject weiboShareInfo = (JSONObject) mShareSwitch.getSharePlatformInfo().get("weibo");
            return weiboShareInfo.optString("text");
        } else {
            return "";
        }
    }

    /**
     * Requests only the permissions not yet granted; if all are already granted, the listener
     * fires synchronously inside this call.
     */
    private void requestPermissions(String[] permissions, PermissionListener listener) {
        mPermissionListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            int permissionResult = ContextCompat.checkSelfPermission(mContext, permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            // mContext must be an Activity for this cast; the result arrives later through
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions((Activity) mContext, permissionList.toArray(new String[permissionList.size()]), REQUEST_PERMISSION_CODE);
        } else {
            mPermissionListener.onGranted();
        }
    }

    private void saveLocal(final Context context, final Bitmap bitmap) {
        String[] STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(STORAGE_PERMISSIONS, new PermissionListener() {
            @Override
            public void onGranted() {
                Log.d("获取到存储权限");
                // Files are named by a timestamp to the second, such as
                // VelvoNex_<yyyyMMdd>-140509.png for a save at 14:05:09; a second save within the
                // same second truncates and overwrites that file.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VelvoNex/Pictures/";
                // When storage is not mounted the callback returns without any toast.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File destDir = new File(path);
                    long currentTime = System.currentTimeMillis();
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
                    String date = dateFormatter.format(new Date(currentTime));
                    String imgName = String.format("VelvoNex_%s.png", date);
                    FileOutputStream out;
                    try {
                        // If the directory cannot be created, opening the stream throws and the
                        // catch shows the failure toast.
                        destDir.mkdirs();
                        File file = new File(destDir, imgName);
                        out = new FileOutputStream(file);
                        // PNG is lossless, so the quality of 100 has no effect; when compress
                        // returns false no toast is shown.
                        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                            Uri uri = Uri.fromFile(file);
                            // 通知媒体库扫描新图片，使其出现在系统相册中
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            Log.d("保存成功");
                            ToastUtil.getInstance(mContext).showShortToast("保存图片成功");
                            out.flush();
                            out.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.getInstance(mContext).showShortToast("图片保存失败");
                    }
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                // Reached when any requested permission is denied; nothing is written.
                Log.d("无存储权限");
                // 提示打开权限
                ToastUtil.getInstance(mContext).showShortToast("图片保存失败，请在设置隐私中打开权限");
            }
        });
    }

    /**
     * Decodes the file at full resolution with default BitmapFactory options, and returns null if
     * opening or decoding fails.
     */
    private Bitmap imageSizeCompress(String sysShotPath) {
        Uri uri = Uri.fromFile(new File(sysShotPath));
        InputStream input = null;
        try {
            BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
            input = mContext.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on success and on failure alike.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Bitmap createShareInfoViewBitmap() {
        // 创建分享信息的Bitmap
        View shareInfoView = LayoutInflater.from(mContext)
                .inflate(ResourceUtils.getLayoutId(mContext, "jh_share_cap"), null);
        ImageView qrCode = shareInfoView.findViewById(ResourceUtils.getId(mContext, "iv_qrcode"));
        TextView roleName = shareInfoView.findViewById(ResourceUtils.getId(mContext, "tv_role_name"));
        TextView serverName = shareInfoView.findViewById(ResourceUtils.getId(mContext, "tv_server_name"));
        TextView roleId = shareInfoView.findViewById(ResourceUtils.getId(mContext, "tv_server_id"));
        // Returns null when neither a role nor a QR code is available, so no strip is drawn; when
        // only one is present, the fields of the other keep the layout's defaults.
        if (mRole != null || mQRCodeBitmap != null) {
            if (mRole != null) {
                roleName.setText(mRole.getRoleName());
                serverName.setText(mRole.getServerName());
                // The server id is wrapped in parentheses, so an id of 12 shows as "(12)".
                roleId.setText("(" + mRole.getServerId() + ")");
            }
            if (mQRCodeBitmap != null) {
                // The QR view is made visible only when a QR bitmap exists.
                qrCode.setVisibility(View.VISIBLE);
                qrCode.setImageBitmap(mQRCodeBitmap);
            }
        } else {
            return null;
        }
        return viewToBitmap(shareInfoView);
    }

    private Bitmap createShareBitmap(Bitmap screenShotBitmap, Bitmap shareInfoViewBitmap) {
        if (screenShotBitmap == null) {
            return null;
        }
        // Without a strip the screenshot itself is returned, not a copy.
        if (shareInfoViewBitmap == null) {
            return screenShotBitmap;
        }
        // 将截图与分享信息View合成一张Bitmap
        int firstWidth = screenShotBitmap.getWidth();
        int firstHeight = screenShotBitmap.getHeight();
        int twoWidth = shareInfoViewBitmap.getWidth();
        int twoHeight = shareInfoViewBitmap.getHeight();
        // System screenshots are scaled to the screen size reported by DeviceInfo, by height in
        // landscape and by width in portrait. For example, a 1080×2340 portrait shot on a screen
        // reported 720 wide gets scale 720/1080 ≈ 0.667 and becomes 720×1560.
        if (isSystemShot) {
            // Resetting the flag here means only the first composite after a screenshot is
            // rescaled.
            isSystemShot = false;
            float scale;
            if (CommonUtils.isScreenOrientationLandscape(mContext)) {
                scale = Float.parseFloat(DeviceInfo.getScreenHeight(mContext)) / firstHeight;
            } else {
                scale = Float.parseFloat(DeviceInfo.getScreenWidth(mContext)) / firstWidth;
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            screenShotBitmap = Bitmap.createBitmap(screenShotBitmap, 0, 0, firstWidth, firstHeight, matrix, false);
            firstWidth = screenShotBitmap.getWidth();
            firstHeight = screenShotBitmap.getHeight();
        }
        Canvas canvas;
        // The result has the size of the scaled screenshot, and the unscaled strip is drawn over
        // its bottom edge rather than added below it.
        Bitmap newBmp = Bitmap.createBitmap(firstWidth, firstHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(newBmp);
        canvas.drawBitmap(screenShotBitmap, 0, 0, null);
        // Landscape places the strip at the bottom-right corner and portrait at the bottom-left.
        // For example, a 2340×1080 shot with a 500×200 strip puts the strip's corner at (1840,
        // 880).
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            canvas.drawBitmap(shareInfoViewBitmap, firstWidth - twoWidth, firstHeight - twoHeight, null);
        } else {
            canvas.drawBitmap(shareInfoViewBitmap, 0, firstHeight - twoHeight, null);
        }
        canvas.save();
        canvas.restore();
        return newBmp;
    }

    /**
     * Builds the toast from a per-channel label plus a failure suffix; channel 6 and unknown codes
     * use the generic label.
     */
    private void shareFailTips(Integer shareChannel) {
        String platform = "分享";
        switch (shareChannel) {
            case 1:
                platform = "微信分享";
                Log.d("微信分享失败");
                break;
            case 2:
                platform = "朋友圈分享";
                Log.d("朋友圈分享失败");
                break;
            case 3:
                platform = "QQ分享";
                Log.d("QQ分享失败");
                break;
            case 4:
                platform = "空间分享";
                Log.d("空间分享失败");
                break;
            case 5:
                platform = "新浪分享";
                Log.d("新浪分享失败");
                break;
            default:
                break;
        }
        ToastUtil.getInstance(mContext).showShortToast(platform + "失败");
    }

    // 将需要保存的View转Bitmap
    private Bitmap viewToBitmap(View caplayout) {
        int measuredWidth;
        // In landscape the strip is 249dp wide with a QR code and 153dp without one; in portrait
        // it spans the full screen width in pixels. The height is 86dp in every case.
        if (CommonUtils.isScreenOrientationLandscape(mContext)) {
            if (mShareSwitch.isQRCodeSwitch() && mQRCodeBitmap != null) {
                measuredWidth = DensityUtil.dip2px(mContext, 249);
            } else {
                measuredWidth = DensityUtil.dip2px(mContext, 153);
            }
        } else {
            measuredWidth = Integer.parseInt(DeviceInfo.getScreenWidth(mContext));
        }
        int measuredHeight = DensityUtil.dip2px(mContext, 86);
        int measureSpecW = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
        int measureSpecH = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY);
        // The view was never attached to a window, so measure and layout with EXACTLY specs are
        // needed; without them getWidth and getHeight return 0 and createBitmap throws.
        caplayout.measure(measureSpecW, measureSpecH);
        caplayout.layout(0, 0, caplayout.getMeasuredWidth(), caplayout.getMeasuredHeight());
        // ARGB_4444 uses half the memory of ARGB_8888; the strip is later drawn into an ARGB_8888
        // composite.
        Bitmap b = Bitmap.createBitmap(caplayout.getWidth(), caplayout.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(b);
        caplayout.draw(c);
        return b;
    }

    /*
     * 更新截屏分享使用的角色信息
     */
    public void uploadRoleInfo(Role role) {
        Log.d("Share获取角色信息成功");
        // Only stored; a strip already built in the current panel session keeps the old role until
        // closeSharePanelView clears it.
        mRole = role;
    }

    /*
     * 分享面板
     */
    public void showSharePanelView(Context context) {
        // Closing the open panel also recycles the latest screenshot bitmap; onClick then decodes
        // it again from path.
        if (hasShowSharePanelView) {
            closeSharePanelView();
        }
        hasShowSharePanelView = true;
        final Dialog share = new Dialog(context, ResourceUtils.getStyleId(context, "jh_share_dialog"));
        mShareDialog = share;
        mShareDialogView = LayoutInflater.from(context)
                .inflate(ResourceUtils.getLayoutId(context, "jh_share_board"), null);
        share.setContentView(mShareDialogView);
        // The window is adjusted after show(): MATCH_PARENT width and bottom gravity make a
        // full-width bottom sheet, and zero decor padding removes the default inset.
        share.show();
        Window window = share.getWindow();
        View windowDecorView = window.getDecorView();
        windowDecorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(wlp);
        mSharePanel = mShareDialogView.findViewById(ResourceUtils.getId(context, "ll_share_panel"));
        // Passing null still makes the panel clickable, so taps on its background are consumed
        // without any action.
        mSharePanel.setOnClickListener(null);
        mShareToWechat = mShareDialogView.findViewById(ResourceUtils.getId(context, "share_wechat_cap"));
        // Each share button, the save button and the close button route to onClick on this
        // instance.
        mShareToWechat.setOnClickListener(this);
        mShareToMoments = mShareDialogView.findViewById(ResourceUtils.getId(context, "share_moments_cap"));
        mShareToMoments.setOnClickListener(this);
        mShareToQQ = mShareDialogView.findViewById(ResourceUtils.getId(context, "share_qq_cap"));
        mShareToQQ.setOnClickListener(this);
        mShareToQzone = mShareDialogView.findViewById(ResourceUtils.getId(context, "share_qzone_cap"));
        mShareToQzone.setOnClickListener(this);
        mShareToSina = mShareDialogView.findViewById(ResourceUtils.getId(context, "share_sina_cap"));
        mShareToSina.setOnClickListener(this);
        mSaveToLocal = mShareDialogView.findViewById(ResourceUtils.getId(context, "share_save_cap"));
        mSaveToLocal.setOnClickListener(this);
        mShareClose = mShareDialogView.findViewById(ResourceUtils.getId(context, "share_close"));
        mShareClose.setOnClickListener(this);
        // 根据开关来展示渠道
        if (!mShareSwitch.getWechatShareSwitch()) {
            mShareToWechat.setVisibility(View.GONE);
            mShareToMoments.setVisibility(View.GONE);
        }
        if (!mShareSwitch.getQQShareSwitch()) {
            mShareToQQ.setVisibility(View.GONE);
            mShareToQzone.setVisibility(View.GONE);
        }
        if (!mShareSwitch.getSinaShareSwitch()) {
            mShareToSina.setVisibility(View.GONE);
        }
    }

    /*
     * 关闭分享面板
     */
    private void closeSharePanelView() {
        // Recycles the three bitmaps and nulls them together because they may alias. Any bitmap
        // handed out earlier must not be drawn after this. The Dialog is dismissed and the content
        // view is detached from its parent here.
        Log.d("关闭分享面板");
        if (mScreenShotBitmap != null) {
            mScreenShotBitmap.recycle();
            mScreenShotBitmap = null;
        }
        if (shareInfoViewBitmap != null) {
            shareInfoViewBitmap.recycle();
            shareInfoViewBitmap = null;
        }
        if (mShareBitmap != null) {
            mShareBitmap.recycle();
            mShareBitmap = null;
        }
        // Cleared before dismissing so the next showSharePanelView does not try to close this
        // panel again.
        hasShowSharePanelView = false;
        if (mShareDialog != null) {
            mShareDialog.dismiss();
            mShareDialog = null;
        }
        if (mShareDialogView == null) {
            return;
        }
        if (mShareDialogView.getParent() == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) mShareDialogView.getParent();
        viewGroup.removeView(mShareDialogView);
    }

    /*
     * 监听系统截屏，记录截图路径并读取截图
     */
    private void screenShotInit(Context context) {
        // The manager is created with this instance and reports the path of each new screenshot to
        // the listener below.
        mScreenManager = ScreenshotListenManager.newInstance(context
                , this);
        mScreenManager.setScreenshotListener(new ScreenshotListenManager.ScreenshotListener() {
            @Override
            public void onShot(String imagePath) {
                Log.d("响应截屏事件 address: " + imagePath);
                path = imagePath;
                // Decoding happens as soon as the screenshot is reported, before any panel is
                // shown; a failed decode leaves null, and onClick retries from path.
                mScreenShotBitmap = imageSizeCompress(path);
                isSystemShot = true;
            }
        });
        // onStop and onRestart later pause and resume this listening.
        mScreenManager.startListen();
    }

    @Override
    public void onClick(View v) {
        // 没有获取到截图才进行获取
        if (mScreenShotBitmap == null) {
            // Retries decoding from the last path when the bitmap is missing, for example after
            // closeSharePanelView recycled it.
            mScreenShotBitmap = imageSizeCompress(path);
        }
        // LimitFastCallUtil.isFastCall debounces repeated taps, and a debounced tap does nothing.
        // Share buttons leave the panel open, so repeated shares reuse the cached mShareBitmap.
        if (v.getId() == mShareToWechat.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            Log.d("微信分享_截屏");
            // mContext must be an Activity for this cast and for the share itself.
            umShare((Activity) mContext, 1, mScreenShotBitmap, mShareListener);
        } else if (v.getId() == mShareToMoments.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            Log.d("朋友圈分享_截屏");
            umShare((Activity) mContext, 2, mScreenShotBitmap, mShareListener);
        } else if (v.getId() == mShareToQQ.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            Log.d("QQ分享_截屏");
            umShare((Activity) mContext, 3, mScreenShotBitmap, mShareListener);
        } else if (v.getId() == mShareToQzone.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            Log.d("空间分享_截屏");
            umShare((Activity) mContext, 4, mScreenShotBitmap, mShareListener);
        } else if (v.getId() == mShareToSina.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            Log.d("新浪分享_截屏");
            umShare((Activity) mContext, 5, mScreenShotBitmap, mShareListener);
        } else if (v.getId() == mSaveToLocal.getId()) {
            if (LimitFastCallUtil.isFastCall()) {
                return;
            }
            Log.d("保存本地_截屏");
            umShare((Activity) mContext, 6, mScreenShotBitmap, mShareListener);
            // This closes the panel right after the save starts, which recycles mShareBitmap;
            // callUmengShare already gave saveLocal a copy.
            closeSharePanelView();
        } else if (v.getId() == mShareClose.getId() || v.getId() == mShareDialogView.getId()) {
            Log.d("关闭弹窗_截屏");
            closeSharePanelView();
        }
    }

    /**
     * The host Activity has to forward its result here. Nothing is delivered when the switch is
     * null. An empty grantResults, as from an interrupted request, also fires no
     * callback.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mShareSwitch == null) {
            return;
        }
        // Proceeds when screenshot sharing is on or any earlier request has set a listener;
        // permissions and grantResults are indexed in parallel.
        if (mShareSwitch.isOpen() || mPermissionListener != null) {
            switch (requestCode) {
                case REQUEST_PERMISSION_CODE:
                    if (grantResults.length > 0) {
                        List<String> deniedPermissions = new ArrayList<>();
                        // Collects every denied permission, and one denial is enough for onDenied:
                        // results [GRANTED, DENIED] deliver only the second name.
                        for (int i = 0; i < grantResults.length; i++) {
                            int grantResult = grantResults[i];
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                String permission = permissions[i];
                                deniedPermissions.add(permission);
                            }
                        }
                        if (deniedPermissions.isEmpty()) {
                            if (mPermissionListener != null) {
                                mPermissionListener.onGranted();
                            }
                        } else {
                            if (mPermissionListener != null) {
                                mPermissionListener.onDenied(deniedPermissions);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void onRestart() {
        // Resumes the screenshot listening that onStop paused; mShareSwitch must be non-null here.
        if (mShareSwitch.isOpen()) {
            if (mScreenManager != null) {
                mScreenManager.startListen();
            }
        }
    }

    public void onStop() {
        // Pauses screenshot listening while the host is stopped; mShareSwitch must be non-null
        // here.
        if (mShareSwitch.isOpen()) {
            if (mScreenManager != null) {
                mScreenManager.stopListen();
            }
        }
    }

    /**
     * ShareAction.onDestroy 反射调用: 关闭分享面板并停止截屏监听
     */
    public void onDestroy() {
        // Closing first frees the bitmaps and the dialog; listening then stops whatever the switch
        // state, since only mScreenManager is checked.
        closeSharePanelView();
        if (mScreenManager != null) {
            mScreenManager.stopListen();
        }
    }

    /*
     * 分享结果回调
     */
    private final ShareListener mShareListener = new ShareListener() {
        @Override
        public void shareSuccess() {
            Log.d("截屏分享成功");
        }

        @Override
        public void shareFailed() {
            Log.d("截屏分享失败");
        }

        @Override
        public void shareCancel() {
            Log.d("截屏分享取消");
        }
    };

}
