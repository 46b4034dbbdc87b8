/*
 * Shows the exit confirmation dialog, with one image and two buttons, built from named resources
 * when it is created. onCreate reads the image address and the link from the static
 * ExitManager.controller, where the account's user name carries the image address and its token
 * carries the link. So ExitManager must fill that field before the dialog is shown, because
 * onCreate reads it without a null check. Tapping the image opens the link with ACTION_VIEW. The
 * exit button dismisses the dialog, clears AppConfig.loggedIn and then calls
 * OnExitListener.onExit, while the other button only dismisses it.
 */
package app.exit.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.ImageLoader2;
import app.config.AppConfig;
import app.account.AccountInfo;

import com.talroto.sdk.msdk.utils.LayoutUtil;
import com.talroto.sdk.msdk.utils.LogUtil;
import com.talroto.sdk.msdk.utils.app.AppUtils;

public class ExitDialog extends Dialog {
    /**
     * Root of the inflated view. onCreate sets its background alpha to 150 of 255, so the
     * background is partly see-through.
     */
    public RelativeLayout background;
    public OnExitListener listener;
    /**
     * Copied from ExitManager.controller in onCreate, which makes the dialog use whatever that
     * static field holds at that moment.
     */
    public AccountInfo controller;
    public Context context;
    public ImageLoader2 imageLoader;
    public String imageUrl;
    public String url;
    /**
     * When this is non-null before onCreate, it is shown directly and the image loader is skipped.
     * Nothing in this class assigns it.
     */
    public Drawable image;

    /**
     * Delegates to the themed constructor, using the style looked up by name "sim_MyDialogStyle"
     * in the given context.
     */
    public ExitDialog(Context context,
                      OnExitListener listener) {
        this(context, LayoutUtil.getIdByName("sim_MyDialogStyle", "style", context), listener);
        this.context = context;
        this.listener = listener;
    }

    /**
     * These static accessors let the anonymous click listeners read the dialog's fields through
     * ExitDialog.this.
     */
    public static String getUrl(ExitDialog exitDialog) {
        return exitDialog.url;
    }

    public static Context getAppContext(ExitDialog exitDialog) {
        return exitDialog.context;
    }

    public static OnExitListener getListener(ExitDialog exitDialog) {
        return exitDialog.listener;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View exitView = LayoutUtil.inflate(context, "sim_exit_dialog");
        ImageView imgExitRes = exitView.findViewById(LayoutUtil.getIdByName("sim_img_exit_res", "id", context));
        TextView btnExitGame = exitView.findViewById(LayoutUtil.getIdByName("sim_btn_exit_game", "id", context));
        TextView btnEnterBbs = exitView.findViewById(LayoutUtil.getIdByName("sim_btn_enter_bbs", "id", context));
        background = exitView.findViewById(LayoutUtil.getIdByName("sim_exit_bg", "id", context));
        AppUtils.setTextViewColor(context, btnEnterBbs);
        background.getBackground().setAlpha(150);

        // The image address and the link travel in the user-name and token fields of the shared
        // AccountInfo.
        controller = ExitManager.controller;
        imageUrl = controller.getUserName();
        url = controller.getToken();
        if (imgExitRes == null) {
            LogUtil.e("exitResImg");
        }

        if (image != null) {
            imgExitRes.setImageDrawable(image);
        } else {
            // When loadBitmap returns a non-null bitmap, the lines below show it at once.
            // Otherwise only the callback sets the bitmap, on the view it was handed.
            Bitmap bitmap = imageLoader.loadBitmap(imageUrl, imgExitRes, new ImageLoader2.Callback2() {
                @Override
                public void onLoaded(Bitmap bitmap, ImageView imageView, String url) {
                    imageView.setImageBitmap(bitmap);
                }
            });
            if (bitmap != null) {
                imgExitRes.setImageBitmap(bitmap);
            }
        }

        imgExitRes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // url must be non-null here, since equals is called on it. An empty link makes the
                // tap do nothing.
                if (!getUrl(ExitDialog.this).equals("") && getUrl(ExitDialog.this) != "") {
                    Uri uri = Uri.parse(getUrl(ExitDialog.this));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The activity is started from the context the dialog was built with.
                    getAppContext(ExitDialog.this).startActivity(intent);
                }
            }
        });

        btnExitGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The logged-in flag is cleared before the listener runs, so the listener already
                // sees the logged-out state.
                AppConfig.loggedIn = false;
                getListener(ExitDialog.this).onExit();
            }
        });

        // This button never calls the listener; it only closes the dialog and logs.
        btnEnterBbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LogUtil.w("继续游戏");
                dismiss();
            }
        });

        // The content view is set last, after every listener is wired, with wrap-content width and
        // height.
        setContentView(exitView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Each dialog makes its own ImageLoader2 for its context. onCreate relies on this loader
     * whenever image is null.
     */
    public ExitDialog(Context context, int themeResId, OnExitListener listener) {
        super(context, themeResId);
        imageLoader = new ImageLoader2(context);
        this.context = context;
        this.listener = listener;
    }


    public interface OnExitListener {
        void onExit();
    }
}
