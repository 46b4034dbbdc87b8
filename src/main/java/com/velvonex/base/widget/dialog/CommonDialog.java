/*
 * Message dialog built on BaseDialog's hooks. initVariable binds the title, message and two button
 * views from the named layout. initListener wires each button to dismiss and then notify the
 * stored OnClickListener. initView copies the stored title, content and button settings into the
 * views. onCreate runs initView once and onStart runs it again, so on the first show it runs
 * twice.
 */
package com.velvonex.base.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvonex.base.utils.ResourceUtils;

/**
 * Shows a title, a message and up to two buttons. The setters only store values; the views are
 * filled on each show (onStart), so a shared dialog shows the values of its latest use.
 */
public class CommonDialog extends BaseDialog {

    private Button mBtnNegative;
    private Button mBtnPositive;
    private String mContent;
    private CharSequence mContentObject;
    private String mTitle;
    private TextView mTvContent;
    private TextView mTvTitle;
    private OnClickListener mOnClickListener;
    private String mPositiveBtnName;
    private String mNegativeBtnName;
    /**
     * Two buttons by default; true hides the negative button.
     */
    private boolean mSingleButton = false;

    public CommonDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "jh_base_dialog_style"));
    }

    public interface OnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    private void setButtonView() {
        // A null or empty name falls back to the built-in label, so a caller passing "" gets the
        // default text.
        if (!TextUtils.isEmpty(mPositiveBtnName)) {
            mBtnPositive.setText(mPositiveBtnName);
        } else {
            mBtnPositive.setText("确定");
        }
        if (!TextUtils.isEmpty(mNegativeBtnName)) {
            mBtnNegative.setText(mNegativeBtnName);
        } else {
            mBtnNegative.setText("取消");
        }
        if (mSingleButton) {
            mBtnNegative.setVisibility(View.GONE);
            // In single-button mode the positive button takes its parent's full width.
            ViewGroup.LayoutParams layoutParams = mBtnPositive.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mBtnPositive.setLayoutParams(layoutParams);
        } else {
            mBtnNegative.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Private helper with no arguments, separate from the Dialog.setContentView(int) that
     * BaseDialog.onCreate calls.
     */
    private void setContentView() {
        // The String content wins when both kinds are set. An empty or null String falls through
        // to the CharSequence, and with neither set the message view is hidden. For example,
        // setContent("") with a Spanned already stored shows the Spanned.
        if (!TextUtils.isEmpty(mContent)) {
            mTvContent.setText(mContent);
            mTvContent.setVisibility(View.VISIBLE);

            // 内容区域可滑动
            mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else if (mContentObject != null) {
            mTvContent.setText(mContentObject);
            mTvContent.setVisibility(View.VISIBLE);
            // 内容区域可滑动
            mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            mTvContent.setVisibility(View.GONE);
        }
    }

    private void setTitleView() {
        // A null or empty title hides the title view entirely.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public int getContentView() {
        return ResourceUtils.getLayoutId(mContext, "jh_base_custom_dialog");
    }

    @Override
    public void initListener() {
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback sees it closed
                // and any attached WebView already released.
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onPositiveClick();
                }
            }
        });

        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onNegativeClick();
                }
            }
        });
    }

    @Override
    public void initVariable() {
        // These ids must exist in the layout returned by getContentView. findViewById returns null
        // otherwise, and the later setText and setOnClickListener calls would throw.
        mBtnNegative = findViewById(ResourceUtils.getId(mContext, "btn_negative"));
        mBtnPositive = findViewById(ResourceUtils.getId(mContext, "btn_positive"));
        mTvTitle = findViewById(ResourceUtils.getId(mContext, "tv_title"));
        mTvContent = findViewById(ResourceUtils.getId(mContext, "tv_message"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running on every start lets a reused instance pick up values that were set between two
        // shows.
        initView();
    }

    @Override
    public void initView() {
        setTitleView();
        setContentView();
        setButtonView();
    }

    /**
     * 设置提示内容，只显示文字，忽略HTML格式
     *
     * @param content 提示内容
     */
    public CommonDialog setContent(String content) {
        mContent = content;
        return this;
    }

    /**
     * 设置提示内容，显示HTML格式
     *
     * @param content 提示内容
     */
    public CommonDialog setContent(CharSequence content) {

        // Read only when no non-empty String content is stored. A String argument binds to the
        // String overload at compile time, so only non-String text, such as a Spanned, ends up
        // here.
        mContentObject = content;
        return this;
    }

    public CommonDialog setNegativeBtnName(String negativeBtnName) {
        mNegativeBtnName = negativeBtnName;
        return this;
    }

    public CommonDialog setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    public CommonDialog setPositiveBtnName(String positiveBtnName) {
        mPositiveBtnName = positiveBtnName;
        return this;
    }

    public CommonDialog setSingleButton(boolean singleButton) {
        mSingleButton = singleButton;
        return this;
    }

    public CommonDialog setTitle(String title) {
        mTitle = title;
        return this;
    }
}
