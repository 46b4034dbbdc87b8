/*
 * Benefits page: shows the game short name and the gongZhongHao name from the stored
 * ConfigInfo.ContactInfo, and copies that name to the clipboard when the copy text is clicked.
 * Each attachment also clears the red dot on the level-one benefit item and resets its icon.
 */
package com.velvonex.plugin.floatmenu.ui.benefit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.base.utils.StrUtil;
import com.velvonex.base.utils.ToastUtil;
import com.velvonex.plugin.floatmenu.ui.BaseRelativeLayout;
import com.velvonex.sdk.mkt.R;

public class BenefitView extends BaseRelativeLayout {

    private TextView mTvCopy;
    private TextView mGameSimplifyText;
    private TextView mGongZhongHaoName1;
    private TextView mGongZhongHaoName2;
    private final BenefitCenterContainer mBenefitCenterContainer;
    /**
     * Kept from initView so copyText copies the same value that is displayed; null until the first
     * attachment.
     */
    private String gongZhongHaoName;

    public BenefitView(Context context, BenefitCenterContainer benefitCenterContainer) {
        super(context);
        mBenefitCenterContainer = benefitCenterContainer;
        // Sized as the container's content page, so it takes the space beside the close strip.
        setLayoutParams(mBenefitCenterContainer.getFillViewLayoutParams());
    }

    @Override
    public void getContentView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jh_float_benefit_view, this);
    }

    @Override
    public void initVariable() {
        mGongZhongHaoName1 = this.findViewById(R.id.tv_gongzhonghao_name1);
        mGongZhongHaoName2 = this.findViewById(R.id.tv_gongzhonghao_name2);
        mTvCopy = this.findViewById(R.id.tv_copy);
        mGameSimplifyText = this.findViewById(R.id.jh_game_simplify_text);
    }

    @Override
    public void initView() {
        // ContactInfo is read from shared preferences twice, once per field, and both name views
        // show the same value.
        mGameSimplifyText.setText(SharedPreferencesHelper.getObject(mContext,
                ConfigInfo.ContactInfo.class).getGameShortName());
        gongZhongHaoName = SharedPreferencesHelper.getObject(mContext,
                ConfigInfo.ContactInfo.class).getGongZhongHao();
        mGongZhongHaoName1.setText(gongZhongHaoName);
        mGongZhongHaoName2.setText(gongZhongHaoName);
    }

    @Override
    public void initListener() {
        mTvCopy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_copy) {
            copyText();
        }
    }

    /**
     * 复制公众号名称
     */
    private void copyText() {
        StrUtil.copy(gongZhongHaoName, mContext);
        ToastUtil.getInstance(mContext).showLongToast("公众号名称已经复制到剪切板");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs after super, so the init chain has already filled the views. The item's state
        // changes on every display of this page, not only the first.
        mBenefitCenterContainer.getBenefit().setShowRedDot(false);
        mBenefitCenterContainer.getBenefit().setIconResId(R.drawable.jh_float_welfare);
    }
}
