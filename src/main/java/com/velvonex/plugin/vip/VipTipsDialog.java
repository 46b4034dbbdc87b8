/*
 * Dialog that shows a customer-service contact (nickname, WeChat, QQ, QR code) and an optional
 * promotion block, filled from a JSON object. initVariable binds the view fields, and they must be
 * bound before setViewData writes to them. Both images load through one static ImageLoader built
 * from the application context and shared by every instance.
 */
package com.velvonex.plugin.vip;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.base.utils.CommonUtils;
import com.velvonex.base.widget.dialog.BaseDialog;
import com.velvonex.plugin.utils.imageloader.ImageLoader;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;

public class VipTipsDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mIvClose;
    private TextView mTvCustomerName;
    private ImageView mIvQRCode;
    private TextView mTvWechatNumber;
    private TextView mTvQQNumber;
    private LinearLayout mLlActivityContent;
    private ImageView mIvActivityImage;
    private TextView mTvActivityTitle;
    private TextView mTvActivityContent;
    /**
     * Static, so all instances share one thread pool and one cache.
     */
    private static ImageLoader sImageLoader;

    public VipTipsDialog(Context context) {
        super(context, R.style.jh_base_dialog_style);
    }

    private void setActiveView(JSONObject jsonObject) {
        // Without an "active" object, the promotion views keep whatever visibility the layout
        // gives them.
        JSONObject activeObj = jsonObject.optJSONObject("active");
        if (activeObj != null) {
            // optInt returns 0 when the key is missing, which takes the hidden branch.
            int enable = activeObj.optInt("enable");
            if (enable == 1) {//1显示，0不显示、
                mLlActivityContent.setVisibility(View.VISIBLE);
                mTvActivityTitle.setVisibility(View.VISIBLE);
                mTvActivityContent.setVisibility(View.VISIBLE);
                mTvActivityTitle.setText(activeObj.optString("title"));
                mTvActivityContent.setText(activeObj.optString("content"));
                ImageLoader imageLoader = getImageLoader(mContext);
                // A missing "image" key gives an empty URL; the loader's fetch then fails and the
                // view gets the default resource.
                imageLoader.disPlayImage(activeObj.optString("image"), mIvActivityImage);
            } else {
                // INVISIBLE keeps the block's space in the layout, unlike GONE.
                mLlActivityContent.setVisibility(View.INVISIBLE);
                mTvActivityTitle.setVisibility(View.INVISIBLE);
                mTvActivityContent.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setCustomerView(JSONObject jsonObject) {
        JSONObject vipObj = jsonObject.optJSONObject("vip");
        if (vipObj != null) {
            String customerName = vipObj.optString("nickname");
            // Landscape shows a plain label; portrait wraps the name in dashes.
            if (CommonUtils.isScreenOrientationLandscape(mContext)) {
                mTvCustomerName.setText("专属客服:"+ customerName);
            } else {
                mTvCustomerName.setText("- 专属客服:"+ customerName +" -");
            }
            mTvWechatNumber.setText(vipObj.optString("wechat"));
            mTvQQNumber.setText(vipObj.optString("qq"));
            ImageLoader imageLoader = getImageLoader(mContext);
            imageLoader.disPlayImage(vipObj.optString("qrcode"), mIvQRCode);
        }
    }

    /**
     * Built once from the first caller's application context, so later contexts are ignored.
     */
    private static ImageLoader getImageLoader(Context context) {
        if (sImageLoader == null) {
            sImageLoader = new ImageLoader(context.getApplicationContext());
        }
        return sImageLoader;
    }

    @Override
    public int getContentView() {
        return R.layout.jh_dialog_vip_tips;
    }

    @Override
    public void initListener() {
        mIvClose.setOnClickListener(this);
    }

    @Override
    public void initVariable() {
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvCustomerName = (TextView) findViewById(R.id.tv_customer_name);
        mIvQRCode = (ImageView) findViewById(R.id.iv_qrcode);
        mTvWechatNumber = (TextView) findViewById(R.id.tv_wechat_number);
        mTvQQNumber = (TextView) findViewById(R.id.tv_qq_number);
        mLlActivityContent = (LinearLayout) findViewById(R.id.ll_activity_content);
        mIvActivityImage = (ImageView) findViewById(R.id.iv_activity_image);
        mTvActivityTitle = (TextView) findViewById(R.id.tv_activity_title);
        mTvActivityContent = (TextView) findViewById(R.id.tv_activity_content);
    }

    @Override
    public void onClick(View view) {
        // Only the close button is registered, so it is the only id handled.
        int i = view.getId();
        if (i == R.id.iv_close) {
            dismiss();
        }
    }

    /**
     * The contact section is filled first, then the promotion; each does nothing when its key is
     * absent.
     */
    public void setViewData(JSONObject data) {
        setCustomerView(data);
        setActiveView(data);
    }
}
