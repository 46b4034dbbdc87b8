/*
 * Shows support contact details: the layout in mRlQQLayout is hidden and only the gongzhonghao
 * block is shown. The gongzhonghao name comes from stored ContactInfo and is underlined. Tapping
 * the name copies it via StrUtil.copy, and tapping either customer account view opens a chat
 * through callQQ with that view's text. initVariable must run before initListener and initView,
 * which dereference the views it finds.
 */
package com.velvonex.plugin.login.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.StrUtil;
import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

public class ContactServiceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private RelativeLayout mRlGongzhonghaoLayout;
    private TextView mGongzhonghaoName;
    private RelativeLayout mRlQQLayout;
    private TextView mCustomerName;
    private TextView mCustomerAccount;
    private TextView mCustomerName1;
    private TextView mCustomerAccount1;

    @Override
    public int getContentView() {
        return R.layout.jh_activity_contact_service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        mGongzhonghaoName.setOnClickListener(this);
        mCustomerName.setOnClickListener(this);
        mCustomerAccount.setOnClickListener(this);
        mCustomerName1.setOnClickListener(this);
        mCustomerAccount1.setOnClickListener(this);

    }

    @Override
    public void initVariable() {
        mBack = (ImageView) findViewById(R.id.jh_back);
        mRlGongzhonghaoLayout = (RelativeLayout) findViewById(R.id.rl_gongzhonghao_layout);
        mGongzhonghaoName = (TextView) findViewById(R.id.tv_gongzhonghao_name);
        mRlQQLayout = (RelativeLayout) findViewById(R.id.rl_qq_layout);
        mCustomerName = (TextView) findViewById(R.id.tv_customer_name);
        mCustomerAccount = (TextView) findViewById(R.id.tv_customer_account);
        mCustomerName1 = (TextView) findViewById(R.id.tv_customer_name1);
        mCustomerAccount1 = (TextView) findViewById(R.id.tv_customer_account1);
    }

    @Override
    public void initView() {
        // The visibility is fixed here, whatever the layout declares.
        mRlQQLayout.setVisibility(View.GONE);
        mRlGongzhonghaoLayout.setVisibility(View.VISIBLE);
        // The underline flag is added to the paint's existing flag set.
        mGongzhonghaoName.getPaint().setFlags(mGongzhonghaoName.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The stored ContactInfo is used directly, so the gongzhonghao text shows whatever value
        // is saved in preferences.
        mGongzhonghaoName.setText(SharedPreferencesHelper.getObject(this, ConfigInfo.ContactInfo.class).getGongZhongHao());
    }


    private void back() {
        finish();
    }


    private void callQQ(String account) {
        // The intent is started only when the client check passes. Otherwise only a toast appears
        // and no activity opens.
        if (CommonUtils.isQQClientAvailable(this)) {
            // The account text goes straight into the uin parameter of an mqqwpa URI, which is
            // opened with ACTION_VIEW.
            String url = "mqqwpa://im/chat?chat_type=crm&uin=" + account + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } else {
            showToast("未检测到QQ，请先安装QQ哦");
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the activity. Any id not handled here, including the name views, causes no
        // action.
        int id = v.getId();
        if (id == R.id.jh_back) {
            back();
        } else if (id == R.id.tv_gongzhonghao_name) {
            StrUtil.copy(mGongzhonghaoName.getText().toString(), this);
            showToast("复制成功");
        } else if (id == R.id.tv_customer_account) {
            callQQ(mCustomerAccount.getText().toString());
        } else if (id == R.id.tv_customer_account1) {
            callQQ(mCustomerAccount1.getText().toString());
        }
    }
}
