/*
 * Shows the size of a forced update and tracks its download. initView starts a background thread
 * that reads the saved download's percentage through DownLoadManager every 500 ms and posts it to
 * a Handler, which moves the progress bar. Reaching 100 finishes the screen, and that ends the
 * loop, because the loop runs only while the activity is not finishing. A negative reading means
 * the download record is gone: polling stops and a non-cancelable dialog appears whose only button
 * ends the process. initView depends on the views and id that initVariable sets.
 */
package com.velvonex.core.update;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvonex.base.utils.ResourceUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.core.base.BaseActivity;

public class ForceUpdateProcessActivity extends BaseActivity {

    /**
     * Extra key for the size text; it is the same string as ForceUpdateTipActivity.PACKAGE_SIZE,
     * which fills it.
     */
    public static final String PACKAGE_SIZE = "PACKAGE_SIZE";
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_INTERRUPT = 2;
    private TextView mPackageSize;
    private ProgressBar mDownloadProgress;
    private long mDownloadId;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the activity,
     * and the worker's messages update the views on that thread.
     */
    private final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    // 获取目前已下载的百分比
                    int downloadSize = (int) msg.obj;
                    mDownloadProgress.setProgress(downloadSize);
                    // 下载进度达到100%，则关闭页面
                    if (downloadSize == 100) {
                        finish();
                    }
                    break;
                case DOWNLOAD_INTERRUPT:
                    // 弹窗提示
                    new AlertDialog.Builder(mContext)
                            .setMessage("您已强制关闭强更下载")
                            .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Ends the whole process; the dialog offers no other way out.
                                    System.exit(0);
                                }
                            }).setCancelable(false)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(this, "jh_activity_force_update_process");
    }

    @Override
    public void initVariable() {
        mDownloadProgress = findViewById(ResourceUtils.getId(this, "jh_download_process"));
        mPackageSize = findViewById(ResourceUtils.getId(this, "jh_package_size"));
        mDownloadId = SharedPreferencesHelper.getLong(mContext, "UPDATE_DOWNLOAD_ID");
    }

    @Override
    public void initView() {
        // Needs the PACKAGE_SIZE extra, which ForceUpdateTipActivity passes when it starts this
        // screen.
        mPackageSize.setText(String.format("更新包大小：%s", getIntent().getExtras().getString(PACKAGE_SIZE)));
        new Thread() {
            @Override
            public void run() {
                // polls until the screen finishes: at 100% or when the user leaves it
                while (!isFinishing()) {
                    // 获取下载任务的进度
                    int downLoadStatus = DownLoadManager.getInstance(ForceUpdateProcessActivity.this.mContext).queryDownloadProcess(mDownloadId);
                    Message message = myHandler.obtainMessage();
                    // queryDownloadProcess returns -100 when the id has no record, for example
                    // after queryDownloadStatus removed a failed download.
                    if (downLoadStatus < 0) {
                        message.what = DOWNLOAD_INTERRUPT;
                        myHandler.sendMessage(message);
                        // Leaves the loop, so only one interrupt dialog is posted.
                        break;
                    }
                    // 查询已经下载的百分比
                    message.obj = DownLoadManager.getInstance(ForceUpdateProcessActivity.this.mContext).queryDownloadProcess(mDownloadId);
                    message.what = DOWNLOADING;
                    myHandler.sendMessage(message);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that catching the exception cleared.
                        Thread.currentThread().interrupt();
                        e.printStackTrace();
                    }
                    super.run();
                }
            }
        }.start();
    }

    @Override
    public void initListener() {

    }
}
