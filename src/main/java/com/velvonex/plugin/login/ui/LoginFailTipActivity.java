/*
 * Shows a login-failure tip with two actions: the contact-service button opens
 * ContactServiceActivity, and the close icon finishes this screen.
 */
package com.velvonex.plugin.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velvonex.plugin.login.base.BaseActivity;
import com.velvonex.sdk.mkt.R;

public class LoginFailTipActivity extends BaseActivity implements View.OnClickListener{

    private Button mContactService;
    private ImageView mIvClose;

    private void contactService(){
        startActivity(true,new Bundle(),ContactServiceActivity.class);
    }

    @Override
    public int getContentView() {
        return R.layout.jh_activity_login_fail_tip;
    }

    @Override
    public void initListener() {
        mContactService.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        mContactService = findViewById(R.id.jh_contact_service);
        mIvClose = findViewById(R.id.jh_close);
    }

    /**
     * Nothing to fill in; the layout alone defines this screen.
     */
    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; only the two ids bound in initVariable are handled
        // here.
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.jh_contact_service){
            contactService();
        }else if (viewId == R.id.jh_close){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
