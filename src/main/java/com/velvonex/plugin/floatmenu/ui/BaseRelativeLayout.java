/*
 * Base for the floating-menu views: it inflates content during construction and defers view
 * lookup, content setup and listeners until the view is attached. Subclasses share its click
 * handling and loading dialog.
 */
package com.velvonex.plugin.floatmenu.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvonex.base.utils.LoadingDialog;
import com.velvonex.plugin.widget.IDialog;

public abstract class BaseRelativeLayout extends RelativeLayout implements View.OnClickListener,IDialog {

    protected Context mContext;

    public BaseRelativeLayout(Context context) {
        super(context);
        mContext = context;
        setOnClickListener(this);
        // Runs inside the superclass constructor, before subclass fields are assigned, so
        // getContentView may rely only on mContext.
        getContentView();
    }

    @Override
    protected void onAttachedToWindow() {
        // Runs on every attachment, not once: removing and re-adding a view repeats all three
        // steps in this order.
        super.onAttachedToWindow();
        initVariable();
        initView();
        initListener();
    }

    @Override
    public void showMyDialog() {
        LoadingDialog.showLoadingDialog(mContext);
    }

    @Override
    public void hideMyDialog() {
        LoadingDialog.dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {}

    public abstract void getContentView();

    public abstract void initVariable();

    public abstract void initView();

    public abstract void initListener();
}
