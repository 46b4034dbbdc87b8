package com.velvonex.base.plugin;

import android.content.Context;

import com.velvonex.base.bean.ConfigInfo;
import com.velvonex.base.utils.SharedPreferencesHelper;

import java.util.Random;

/**
 * 随机数工具类
 */
public class RandomUtils {

    /**
     * 获取概率结果
     *
     * @return true 概率内事件为真 false 概率内事件为假
     */
    public static boolean getProbabilityResult(int report) {
        //通过设置的上报率, 计算概率内事件上报或不上报
        Random rand = new Random();
        // nextInt(100) yields 0 to 99, which is 100 outcomes. With report 30, the values 0 to 29
        // pass, so true has a 30/100 chance. Report 0 never passes, and report 100 or more
        // always passes.
        int number = rand.nextInt(100);

        //在概率内
        if (number < report) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断激活事件是否被扣量
     */
    public static boolean whetherDeductionActiveEvent(Context context) {
        int activeReport = SharedPreferencesHelper.getObject(context, ConfigInfo.SDKStatisticsInfo.class)
                .getActiveReportDeduction();
        return getProbabilityResult(activeReport);
    }

    /**
     * 判断注册事件是否被扣量
     */
    public static boolean whetherDeductionRegisterEvent(Context context) {
        // Register and pay events are deducted whenever the active-event check passes; otherwise
        // their own rate is drawn, so each call makes one or two random draws.
        if (whetherDeductionActiveEvent(context)) {
            return true;
        } else {
            int registerReport = SharedPreferencesHelper.getObject(context, ConfigInfo.SDKStatisticsInfo.class)
                    .getRegisterReportDeduction();
            return getProbabilityResult(registerReport);
        }
    }

    /**
     * 判断支付事件是否被扣量
     */
    public static boolean whetherDeductionPayEvent(Context context) {
        if (whetherDeductionActiveEvent(context)) {
            return true;
        } else {
            int payReport = SharedPreferencesHelper.getObject(context, ConfigInfo.SDKStatisticsInfo.class)
                    .getPayReportDeduction();
            return getProbabilityResult(payReport);
        }
    }
}
