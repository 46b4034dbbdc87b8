package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.text.Spanned;

/**
 * Lazy singleton that keeps one dialog of each kind and reuses it. The common and HTML dialogs
 * are rebuilt when a call passes a different context; the exit dialog is built with the context
 * of the first call, and contexts passed later are not used.
 */
public class DialogUtils {

    private static DialogUtils dialogUtils;
    private CommonDialog mCommonDialog;
    private ExitDialog mExitDialog;
    private CommonDialog mHtmlCommonDialog;

    private DialogUtils() {

    }

    public static DialogUtils getInstance() {
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils();
        }
        return dialogUtils;
    }

    /**
     * 基本dialog
     *
     * @param context              上下文
     * @param title                标题
     * @param content              内容
     * @param isSingleButton       是否为单按钮
     * @param negativeBtnName      取消按钮名称
     * @param positiveBtnName      确定按钮名称
     * @param commonDialogListener 按钮点击事件回调
     */
    public void showDialog(Context context, String title, String content, boolean isSingleButton,
                           String negativeBtnName, String positiveBtnName, CommonDialog.OnClickListener commonDialogListener) {
        if (mCommonDialog == null || mCommonDialog.mContext != context) {
            mCommonDialog = new CommonDialog(context);
        }
        // Title, content, button names and listener are all overwritten on every call, so nothing
        // carries over from an earlier use of the shared dialog.
        mCommonDialog.setTitle(title)
                .setContent(content)
                .setSingleButton(isSingleButton)
                .setNegativeBtnName(negativeBtnName)
                .setPositiveBtnName(positiveBtnName)
                .setOnClickListener(commonDialogListener)
                .show();
    }

    /**
     * 退出提示弹框
     *
     * @param context 上下文
     */
    public void showExitDialog(Context context) {
        if (mExitDialog == null) {
            mExitDialog = new ExitDialog(context);
        }
        // Shows with whatever listener an earlier call set. With none, the negative button ends
        // the process.
        mExitDialog.show();
    }

    /**
     * 退出提示弹框
     *
     * @param context      上下文
     * @param onClickListener 按钮点击事件回调
     */
    public void showExitDialog(Context context, ExitDialog.OnClickListener onClickListener) {
        if (mExitDialog == null) {
            mExitDialog = new ExitDialog(context);
        }
        // The listener stays set for later calls of the one-argument overload.
        mExitDialog.setOnClickListener(onClickListener);
        mExitDialog.show();
    }

    /**
     * 基本dialog（HTML格式）
     *
     * @param context                 上下文
     * @param title                   标题
     * @param content                 内容（HTML格式）
     * @param negativeBtnName         取消按钮名称
     * @param positiveBtnName         确定按钮名称
     * @param commonDialogOnClickListener 按钮点击事件回调
     */
    public void showHtmlTipsDialog(Context context, String title,
                                   Spanned content,
                                   String negativeBtnName,
                                   String positiveBtnName,
                                   CommonDialog.OnClickListener commonDialogOnClickListener) {
        // Kept apart from mCommonDialog so the Spanned content here never sits beside a plain
        // string, which would take priority.
        if (mHtmlCommonDialog == null || mHtmlCommonDialog.mContext != context) {
            mHtmlCommonDialog = new CommonDialog(context);
        }
        mHtmlCommonDialog.setTitle(title)
                .setContent(content)
                .setSingleButton(false)
                .setNegativeBtnName(negativeBtnName)
                .setPositiveBtnName(positiveBtnName)
                .setOnClickListener(commonDialogOnClickListener)
                .show();
    }

    /**
     * 提示弹框
     *
     * @param context         上下文
     * @param title           标题
     * @param content         内容
     * @param positiveBtnName 按钮名称
     */
    public void showSingleTipsDialog(Context context, String title, String content, String positiveBtnName, CommonDialog.OnClickListener commonDialogListener) {
        // The empty negative name is harmless because that button is hidden in single-button mode.
        showDialog(context, title, content, true, "", positiveBtnName, commonDialogListener);
    }

    /**
     * 提示弹框
     *
     * @param context          上下文
     * @param title            标题
     * @param content          内容
     * @param negativeBtnName  取消按钮名称
     * @param positiveBtnName  确定按钮名称
     * @param tipsDialogListener 按钮点击事件回调
     */
    public void showTipsDialog(Context context, String title, String content, String negativeBtnName, String positiveBtnName, CommonDialog.OnClickListener tipsDialogListener) {
        showDialog(context, title, content, false, negativeBtnName, positiveBtnName, tipsDialogListener);
    }

}
