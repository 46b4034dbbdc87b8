/*
 * Shows a fixed message with two buttons whose labels come from setters and whose clicks go to one
 * ConfirmListener. The constructor stores the message, and the two text setters store the labels.
 * onCreate reads all three once while it builds the layout, so the setters must be called before
 * the dialog is first shown. Neither button closes the dialog, so dismissing it is up to the
 * listener.
 */
package com.talroto.sdk.msdk.module.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talroto.sdk.msdk.utils.LayoutUtil;

/**
 * 
 * @description Dialog showing a message with cancel and confirm buttons
 * 
 */
public class ConfirmDialog extends Dialog {

    private String confirmText;

    private String cancelText;

    private String message;

    private Context context;

    public interface ConfirmListener {

        void onCancel();

        void onConfirm();
    }

    private ConfirmListener listener;

    private Button cancelButton, confirmButton;

    private TextView messageView;

    public ConfirmDialog(Context context, int themeResId, String message) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
    }

    /**
     * A null argument is ignored, so passing null cannot clear a listener that was set earlier.
     */
    public void setListener(ConfirmListener listener) {
        if (null != listener) {
            this.listener = listener;
        }
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are resolved by name at runtime. If the layout lacks a view named
        // message, cancel or confirm, findViewById returns null and the setText calls below throw.
        setContentView(LayoutUtil.getIdByName("sim_confirm_dialog", "layout", context));

        messageView = (TextView) findViewById(LayoutUtil.getIdByName("message", "id", context));
        cancelButton = (Button) findViewById(LayoutUtil.getIdByName("cancel", "id", context));
        confirmButton = (Button) findViewById(LayoutUtil.getIdByName("confirm", "id", context));

        // A label never set is null here, and TextView shows null text as empty.
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
        messageView.setText(message);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onConfirm();
                }
            }
        });

        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
    }
}
