/*
 * A dialog that plays a frame animation and offers a "don't show again" checkbox, a negative
 * button and a positive button. It fills the BaseDialog hooks: getContentView names the layout,
 * initVariable finds the views, and initView and initListener then use those views. BaseDialog
 * must therefore call initVariable before either of them. The checkbox state is written to shared
 * preferences, where FlipTipsAnimation reads it before each showing.
 */
package com.velvonex.plugin.floatmenu.service;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.sdk.mkt.R;

public class FlipTipsAnimationDialog extends BaseDialog {

    private ImageView mAnimView;

    private CheckBox mCbIsShow;

    private Button mBtnNegative;
    private Button mBtnPositive;

    /**
     * This callback is set from outside after the dialog is shown and may be null, so the positive
     * button checks it before use.
     */
    private OnClickListener onClickListener;

    /**
     * Protected, so dialogs are built within this package, as FlipTipsAnimation does.
     */
    protected FlipTipsAnimationDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_float_animation_view;
    }

    @Override
    public void initListener() {

        mCbIsShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change is saved at once, so checking the box and then unchecking it again
                // clears the opt-out.
                SharedPreferencesHelper.save(mContext, "NO_SHOW_FLIP_TIPS", isChecked);
            }
        });

        mBtnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative button only closes the dialog, and the callback is never told.
                dismiss();
            }
        });

        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closed.
                dismiss();
                if(onClickListener != null){
                    onClickListener.onPositiveClick();
                }
            }
        });
    }

    @Override
    public void initVariable() {
        mAnimView = (ImageView) findViewById(R.id.iv_anim);
        mCbIsShow = (CheckBox) findViewById(R.id.cb_is_show);
        mBtnNegative = (Button) findViewById(R.id.btn_negative);
        mBtnPositive = (Button) findViewById(R.id.btn_positive);
    }

    @Override
    public void initView() {
        // The cast needs iv_anim's background in the layout to be an AnimationDrawable, or it
        // throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) mAnimView.getBackground();
        animationDrawable.start();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener{
        void onPositiveClick();
    }
}
