/*
 * Keeps one shared instance, created on first use, that records analytics: saveEvent stamps a tag
 * with the current time and stores it through EventDao, while updateUserData replaces the user on
 * the instance's own StatisticsModelBean.
 */
package com.velvonex.base.statistics;

import android.content.Context;

import com.velvonex.base.db.EventDao;
import com.velvonex.base.utils.TimeUtil;

public class VelvonexStatisticsUtil {

    private final StatisticsModelBean modelBean;
    private static VelvonexStatisticsUtil velvonexStatisticsUtil;

    private VelvonexStatisticsUtil() {
        modelBean = new StatisticsModelBean();
    }

    public static VelvonexStatisticsUtil getInstance() {
        if (velvonexStatisticsUtil == null) {
            velvonexStatisticsUtil = new VelvonexStatisticsUtil();
        }
        return velvonexStatisticsUtil;
    }

    public void saveEvent(Context context, String eventTag) {
        EventBean bean = new EventBean();
        bean.setEventTag(eventTag);
        // The time is stored as the decimal text of TimeUtil.unixTime(); the id is left at 0.
        bean.setClickTime(String.valueOf(TimeUtil.unixTime()));

        EventDao.getInstance(context).add(bean);
    }

    public void updateUserData(String userId) {
        UserBean userBean = new UserBean();
        userBean.setUserId(userId);
        userBean.setOpenId("");
        userBean.setGender("");
        userBean.setBirth("");
        userBean.setAge("");
        modelBean.setUser(userBean);
    }
}
