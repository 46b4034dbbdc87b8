/*
 * Shows a new-version prompt whose text starts with the version line; apkVer "2.1" gives "发现新版本
 * v2.1" followed by tips. Confirm opens apkUrl through an ACTION_VIEW intent. For a forced update
 * the dialog cannot be cancelled, its cancel button is hidden, and it stays open after confirm.
 */
package app.privacy.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.talroto.sdk.msdk.utils.LayoutUtil;

/**
 * 版本更新提示：强制更新时不可关闭
 */
public class MessageDialog extends ConfirmDialog {

    private final boolean isMust;
    private final String apkUrl;

    public MessageDialog(Context context, Boolean isMust, String tips, String apkUrl, String apkVer) {
        super(context, LayoutUtil.getIdByName("sim_Mdialog", "style", context), "发现新版本 v" + apkVer + "\n" + tips);
        // A null isMust counts as not forced.
        this.isMust = Boolean.TRUE.equals(isMust);
        this.apkUrl = apkUrl;
        setConfirmText("立即更新");
        setCancelText("下次再说");
        setCancelable(!this.isMust);
        setCallback(new ConfirmCallback() {
            @Override
            public void onConfirm() {
                // NEW_TASK is added because the dialog's Context need not be an Activity.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MessageDialog.this.apkUrl))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // When forced, the dialog stays up, so it is still shown when the user comes back
                // from the download page.
                if (!MessageDialog.this.isMust) {
                    dismiss();
                }
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isMust) {
            cancelButton.setVisibility(View.GONE);
        }
    }
}
