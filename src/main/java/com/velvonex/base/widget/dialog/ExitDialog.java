/*
 * Two-button dialog on BaseDialog that only binds and wires its buttons. With an OnClickListener
 * set, each button dismisses the dialog and then reports the click. Without one, the positive
 * button only closes the dialog, while the negative button closes it and ends the process.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.velvonex.base.utils.ResourceUtils;

public class ExitDialog extends BaseDialog {

    private Button mBtnNegative;
    private Button mBtnPositive;
    /**
     * Null until setOnClickListener is called; it can be swapped between shows because the
     * handlers read it on each click.
     */
    private OnClickListener mOnClickListener;

    public ExitDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "jh_base_dialog_style"));
    }

    public interface OnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(mContext, "jh_common_exit_dialog");
    }

    @Override
    public void initListener() {
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    dismiss();
                    mOnClickListener.onPositiveClick();
                } else {
                    dismiss();
                }
            }
        });

        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    dismiss();
                    mOnClickListener.onNegativeClick();
                } else {
                    dismiss();
                    // Ends the JVM with status 0 right after dismissing, so nothing after this
                    // click runs.
                    System.exit(0);
                }
            }
        });
    }

    @Override
    public void initVariable() {
        mBtnNegative = findViewById(ResourceUtils.getId(mContext, "btn_negative"));
        mBtnPositive = findViewById(ResourceUtils.getId(mContext, "btn_positive"));
    }

    public ExitDialog setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

}
