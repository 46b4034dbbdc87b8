/*
 * Dialog that shows a custom layout with a message text, where the theme, layout and view id are
 * looked up by name and type through LayoutUtil.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talroto.sdk.msdk.utils.LayoutUtil;

/**
 * 进度条对话框
 */
public class ProgressDialog extends Dialog {
    public CharSequence message;

    public TextView messageView;

    public Context context;

    public ProgressDialog(Context context) {
        this(context, LayoutUtil.getIdByName("sim_progressDialog", "style", context));
        this.context = context;
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Can be called before onCreate: the text is kept in message and applied once messageView
     * exists. A null or empty message leaves the shown text unchanged.
     */
    public void setMessage(CharSequence msg) {
        this.message = msg;
        if (!TextUtils.isEmpty(this.message) && messageView != null)
            messageView.setText(this.message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setAttributes(getWindow().getAttributes());
        super.onCreate(savedInstanceState);
        View view = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutUtil.getIdByName("sim_progress_dialog", "layout", context), null);
        // messageView is only set here, so it stays null until the dialog is first created.
        messageView = (TextView) view.findViewById(LayoutUtil.getIdByName("msg", "id", context));
        setMessage(message);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
