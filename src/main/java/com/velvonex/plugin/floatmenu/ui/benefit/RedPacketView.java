/*
 * Red-packet page: on attach it fetches the latest logged-in user and places a RedPacketWebView,
 * with its JavaScript bridge, over the whole root layout. It then loads the given URL with that
 * user's access token appended.
 */
package com.velvonex.plugin.floatmenu.ui.benefit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

public class RedPacketView extends BaseRelativeLayout {

    private RelativeLayout mRlRootView;
    private final String mRedPackageUrl;
    private final Role mRoleInfo;
    private User mCurrentUser;

    public RedPacketView(Context context, Role roleInfo, BenefitCenterContainer benefitCenterContainer,String redPackageUrl) {
        super(context);
        // Sized as the container's content page; the container must already be constructed, since
        // this reads its mContext.
        setLayoutParams(benefitCenterContainer.getFillViewLayoutParams());
        mContext = context;
        mRedPackageUrl = redPackageUrl;
        mRoleInfo = roleInfo;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_red_packet_activity_view, this);
    }

    @Override
    public void initVariable() {
        mRlRootView = findViewById(R.id.jh_rl_root);
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
    }

    @Override
    public void initView() {
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // A new web view is built on every attachment.
        RedPacketWebView mRedPackageWebView = new RedPacketWebView(mContext,mRoleInfo);
        mRedPackageWebView.addJsInterface();
        mRedPackageWebView.setLayoutParams(layoutParams);
        mRlRootView.addView(mRedPackageWebView);
        if (mCurrentUser != null) {
            // The token is appended with "&", so the URL is expected to carry a query already,
            // e.g. "page?id=1" becomes "page?id=1&token=T". With no user, the web view is added
            // but nothing loads.
            mRedPackageWebView.loadUrl(mRedPackageUrl + "&token=" + mCurrentUser.getAccessToken());
        }
    }

    @Override
    public void initListener() {}
}
