/*
 * A modal two-button dialog that shows a message and reports which button was pressed to a
 * registered callback. The message is fixed at construction, the button labels come from setters,
 * and onCreate inflates a layout found by name and copies all three texts into it. Neither click
 * handler dismisses the dialog, so closing it is left to the callback.
 */
package app.privacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talroto.sdk.msdk.utils.LayoutUtil;

public class ConfirmDialog extends Dialog {
    public Context context;
    public String message;
    public String confirmText;
    public String cancelText;
    public TextView messageView;
    public Button cancelButton, confirmButton;

    public ConfirmCallback callback;

    public ConfirmDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        this.context = context;
        this.message = message;

    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutUtil.getIdByName("sim_confirm_dialog", "layout", context));
        messageView = findViewById(LayoutUtil.getIdByName("message", "id", context));
        cancelButton = findViewById(LayoutUtil.getIdByName("cancel", "id", context));
        confirmButton = findViewById(LayoutUtil.getIdByName("confirm", "id", context));
        // The labels are read only here, so setConfirmText or setCancelText calls made after the
        // dialog has been created do not change the buttons.
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
        messageView.setText(message);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback registered, a click does nothing and the dialog stays open.
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        // Taps outside the window are ignored, so only the buttons or the back key can end the
        // interaction.
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * A null argument is ignored, so this setter cannot clear a callback once one is registered.
     */
    public void setCallback(ConfirmCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    public interface ConfirmCallback {
        public void onConfirm();

        public void onCancel();

    }
}
