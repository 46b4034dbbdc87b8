/*
 * Shows two coupon lists and an exchange-code form inside the personal center. initView fills the
 * upper list from data handed in through setCouponData, then requests the user's own coupons; that
 * result decides between the coupon list and an empty-state view. A successful exchange clears the
 * code field and repeats the same request, so the list picks up the new coupon. Both requests send
 * the access token of the latest stored login user.
 */
package com.velvonex.plugin.floatmenu.ui.personal.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.floatmenu.FloatMenuManager;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人中心的优惠券页：自动领取到的优惠券、我的优惠券列表（/coupon/list）和兑换码领取（/coupon/exchange）。
 * A coupon is a JSON object with name, amount, min_amount and expired_at.
 */
public class CouponContainer extends BaseContainerLayout {

    private final FloatMenuManager mFloatMenuManager;
    /**
     * Set through setCouponData; only its "list" array is read, and it is cleared when the view
     * leaves the window.
     */
    private JSONObject mCouponData;

    private ListView mLvCoupon;
    private ListView mLvReceivedCoupon;
    private View mNoCoupon;
    private EditText mEtCouponCode;
    private Button mBtnGetCoupon;

    public CouponContainer(Context context, PersonalCenterContainer personalCenterContainer, FloatMenuManager floatMenuManager) {
        super(context);
        setLayoutParams(personalCenterContainer.getFillViewLayoutParams());
        mFloatMenuManager = floatMenuManager;
    }

    /**
     * The coupons the server just handed out on its own; null clears them.
     */
    public void setCouponData(JSONObject couponData) {
        mCouponData = couponData;
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_coupon_container, this);
    }

    @Override
    public void initVariable() {
        mLvCoupon = findViewById(R.id.lv_coupon);
        mLvReceivedCoupon = findViewById(R.id.lv_received_coupon);
        mNoCoupon = findViewById(R.id.ll_no_coupon);
        mEtCouponCode = findViewById(R.id.et_coupon_code);
        mBtnGetCoupon = findViewById(R.id.btn_get_coupon);
    }

    @Override
    public void initView() {
        // A null object, a missing "list" key or an empty array all hide the received list rather
        // than show an empty one.
        JSONArray received = mCouponData == null ? null : mCouponData.optJSONArray("list");
        if (received != null && received.length() > 0) {
            mLvReceivedCoupon.setVisibility(VISIBLE);
            mLvReceivedCoupon.setAdapter(new CouponAdapter(received));
        } else {
            mLvReceivedCoupon.setVisibility(GONE);
        }
        // The user's own coupons are requested on every initView, whatever the received data held.
        loadCouponList();
    }

    @Override
    public void initListener() {
        mBtnGetCoupon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_get_coupon) {
            exchangeCoupon();
        }
    }

    /**
     * Token of the latest stored login user, or an empty string when no user is stored; both
     * requests send it as it is.
     */
    private String getAccessToken() {
        User user = UserDao.getInstance(mContext).getLatestLoginUser(0);
        return user == null ? "" : user.getAccessToken();
    }

    private void loadCouponList() {
        HttpHelperUtils.getCouponList(mContext, getAccessToken(), new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                // Status code 1 counts as success; any other code, a null body, or a missing or
                // empty "list" falls through to the empty-state view.
                JSONArray list = result.getStatusCode() == 1 && result.getData() != null
                        ? result.getData().optJSONArray("list") : null;
                if (list != null && list.length() > 0) {
                    mLvCoupon.setVisibility(VISIBLE);
                    mNoCoupon.setVisibility(GONE);
                    mLvCoupon.setAdapter(new CouponAdapter(list));
                } else {
                    mLvCoupon.setVisibility(GONE);
                    mNoCoupon.setVisibility(VISIBLE);
                }
            }
        });
    }

    private void exchangeCoupon() {
        // Trimmed, so a code made only of spaces counts as empty and sends no request.
        String code = mEtCouponCode.getText().toString().trim();
        if (code.isEmpty()) {
            ToastUtil.getInstance(mContext).showShortToast("请输入兑换码");
            return;
        }
        // The loading dialog stays up until the callback, which hides it on success and failure
        // alike.
        showMyDialog();
        HttpHelperUtils.getCoupon(mContext, getAccessToken(), code, new HttpCallBack<JSONObject>() {
            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                hideMyDialog();
                if (result.getStatusCode() == 1) {
                    mEtCouponCode.setText("");
                    ToastUtil.getInstance(mContext).showShortToast("领取成功");
                    // Reloads the list so the newly exchanged coupon appears; the received list is
                    // left as it was.
                    loadCouponList();
                } else {
                    // On failure the server's message is shown and the typed code is kept for
                    // another try.
                    ToastUtil.getInstance(mContext).showShortToast(result.getMessage());
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // With the data dropped, a later initView hides the received list unless setCouponData is
        // called again.
        mCouponData = null;
    }

    /**
     * Adapter over a JSONArray, used for both lists; item ids are the positions.
     */
    private class CouponAdapter extends BaseAdapter {
        private final JSONArray mCoupons;

        CouponAdapter(JSONArray coupons) {
            mCoupons = coupons;
        }

        @Override
        public int getCount() {
            return mCoupons.length();
        }

        @Override
        public JSONObject getItem(int position) {
            return mCoupons.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused and all four texts are overwritten, so no stale text
                // survives.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.jh_float_person_coupon_item, parent, false);
            }
            // Missing keys give empty strings from optString, so no "amount" shows just "¥";
            // amount "10" with min_amount "100" shows "¥10" and "满100元可用".
            JSONObject coupon = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_coupon_name)).setText(coupon.optString("name"));
            ((TextView) convertView.findViewById(R.id.tv_coupon_value)).setText("¥" + coupon.optString("amount"));
            ((TextView) convertView.findViewById(R.id.tv_coupon_min_amount)).setText("满" + coupon.optString("min_amount") + "元可用");
            ((TextView) convertView.findViewById(R.id.tv_coupon_date)).setText("有效期至 " + coupon.optString("expired_at"));
            return convertView;
        }
    }
}
