/*
 * Fetches the floating menu configuration for the latest logged-in user, builds the floating
 * window from it and routes its menu clicks to full-screen containers. The constructor starts the
 * request, and its callback stores the plan, the three level-one items, the logo and the
 * red-packet flag, then calls onInitSuccess. show() reads these fields, so it has items to add
 * only once the callback has set them; it builds the window and, for plan 2, binds the flip
 * service, whose listener toggles the window. Clicking an item hides the window and adds a
 * container, and closing that container restores the icon and shows the window again.
 * destroyFloatWindow tears all of this down.
 */
package com.velvonex.plugin.floatmenu;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.db.UserDao;
import com.velvonex.base.exception.VelvonexException;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelperUtils;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.plugin.floatmenu.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.floatmenu.floatwindow.FloatWindow;
import com.velvonex.plugin.floatmenu.floatwindow.FloatWindowMenuBuilder;
import com.velvonex.plugin.floatmenu.service.FlipListener;
import com.velvonex.plugin.floatmenu.service.FlipTipsAnimation;
import com.velvonex.plugin.floatmenu.service.FlipTipsAnimationDialog;
import com.velvonex.plugin.floatmenu.service.FloatWindowFlipBinder;
import com.velvonex.plugin.floatmenu.service.FloatWindowFlipService;
import com.velvonex.plugin.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.floatmenu.ui.benefit.BenefitCenterContainer;
import com.velvonex.plugin.floatmenu.ui.customer.CustomerServiceContainer;
import com.velvonex.plugin.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @name FloatMenuManager
 * @description 悬浮窗管理类，负责展示和隐藏悬浮窗，负责悬浮窗的交互效果，负责管理从服务器获取的悬浮窗初始化数据
 */
public class FloatMenuManager {
    /**
     * Values the server's "enable" field is compared with: 0 stops the callback before any menu
     * data is read, and 2 is the only plan under which the flip service is bound and unbound.
     */
    private static int FLOAT_WINDOW_CLOSE = 0, FLOAT_WINDOW_OPEN = 1, FLOAT_WINDOW_CUSTOM = 2;
    /**
     * Container opened by the most recent menu click; each click replaces it, and the lifecycle
     * forwards, onCertified and destroyFloatWindow act on it.
     */
    private BaseContainerLayout mCurrentContainer;
    private FloatWindow mFloatWindow;
    private int mLogoResId;
    private boolean mHasRedPacket;
    private LevelOneFloatMenuItem mPersonal, mBenefits, mCustomerService;
    private User mCurrentUser;
    private final FloatMenuListener mFloatMenuListener;
    private final Context mContext;
    private Role mRole;
    /**
     * Copy of the server's "enable" value; it stays 0 until the callback stores it, so a show()
     * made before the response arrives binds no service.
     */
    private int floatWindowPlan;
    /**
     * True while the flip service is bound, so unbinding happens only once and only after binding.
     */
    private boolean mFlipServiceBound;

    public FloatMenuManager(Context context, Role roleInfo, FloatMenuListener floatMenuListener) {
        this.mContext = context;
        this.mFloatMenuListener = floatMenuListener;
        this.mRole = roleInfo;
        // The request starts here, so the fields it fills are set asynchronously, some time after
        // construction.
        getFloatMenuItem();
    }

    /**
     * Requires mContext to be an Activity; the container is laid over the activity's content with
     * the layout params BaseContainerLayout provides.
     */
    private void addContentView(BaseContainerLayout baseContainerLayout) {
        ((Activity) mContext).addContentView(baseContainerLayout, BaseContainerLayout.getContainerLayoutParams(mContext));
    }

    /**
     * 绑定悬浮窗翻转的服务
     */
    private void bindFlipService(){
        // 只有采用自定义浮窗的时候才需要使用翻转悬浮窗的服务
        if(floatWindowPlan != FLOAT_WINDOW_CUSTOM){
            return;
        }
        // 判断参数是否缺省
        if(mContext == null){
            return;
        }
        if(flipServiceConnection == null){
            return;
        }
        // 开启并绑定服务
        Intent startIntent = new Intent(mContext, FloatWindowFlipService.class);
        mContext.bindService(startIntent, flipServiceConnection, Context.BIND_AUTO_CREATE);
        mFlipServiceBound = true;
    }

    /**
     * 获取后台管理平台对浮窗一级菜单的配置参数
     */
    private void getFloatMenuItem() {
        // With no logged-in user no request is made, so the menu fields stay null and
        // onInitSuccess is never called.
        mCurrentUser = UserDao.getInstance(mContext).getLatestLoginUser(0);
        if (mCurrentUser == null) {
            return;
        }
        HttpHelperUtils.getFloatMenuItem(mContext, mRole, mCurrentUser.getAccessToken(), new HttpCallBack<JSONObject>(){

            @Override
            public void onFinished(ResponseResult<JSONObject> result) {
                // A status code of 0 ends the callback before any field is set.
                if(result.getStatusCode() == 0){
                    return;
                }
                /*
                 * 如果是不开启悬浮窗，则直接返回
                 * 等于2的时候代表开启翻转悬浮窗;
                 */
                JSONObject data = result.getData();
                // optInt yields 0 when "enable" is missing, which is handled the same as
                // FLOAT_WINDOW_CLOSE.
                floatWindowPlan = data.optInt("enable");
                if(floatWindowPlan == FLOAT_WINDOW_CLOSE){
                    return;
                }
                // 获取一级菜单的配置参数
                if(result.getData().optJSONObject("content") == null){
                    return;
                }
                JSONObject content = result.getData().optJSONObject("content");

                JSONObject resultJson;
                try {
                    // A VelvonexException from parsing is only printed, and the listener is never
                    // notified.
                    resultJson = ParseMenuItemUtils.parse(mContext, mCurrentUser, content);
                    // The parsed result carries "menu_items" as a JSON string of an object keyed
                    // by item name, together with the logo resource id and the red-packet flag.
                    String menuItems = resultJson.optString("menu_items");
                    String logoReqId = "logo_res_id";
                    mLogoResId = resultJson.optInt(logoReqId);
                    String hasRedPacket = "has_red_packet";
                    mHasRedPacket = resultJson.optBoolean(hasRedPacket);

                    Gson gson = new Gson();
                    Map<String, LevelOneFloatMenuItem> map = gson.fromJson(menuItems, new TypeToken<HashMap<String, LevelOneFloatMenuItem>>() {
                    }.getType());
                    // A key missing from the map leaves its field null, and initFloatWindow then
                    // adds no item for it.
                    mPersonal = map.get("personal");
                    mBenefits = map.get("benefits");
                    mCustomerService = map.get("customer_service");
                    Log.s("mPersonal = " + mPersonal);
                    Log.s("mBenefits = " + mBenefits);
                    Log.s("mCustomerService = " + mCustomerService);
                    // Fires only after every field above is set, so a show() call made from this
                    // callback sees complete data.
                    mFloatMenuListener.onInitSuccess();
                } catch (VelvonexException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    private void hideFloatWindow() {
        if (mFloatWindow != null) {
            mFloatWindow.hideFloat();
        }
    }

    private void initFloatWindow() {
        // Casts mContext to Activity, so the manager must be built with an Activity context. Items
        // get the fixed indices 0, 1 and 2, the same indices onItemClick and updateItemIcon use to
        // choose personal center, benefits and customer service.
        FloatWindowMenuBuilder floatWindowMenuBuilder = new FloatWindowMenuBuilder((Activity) mContext);
        if (mPersonal != null) {
            floatWindowMenuBuilder.addMenuItem(0, mPersonal);
        }

        if (mBenefits != null) {
            floatWindowMenuBuilder.addMenuItem(1, mBenefits);
        }

        if (mCustomerService != null) {
            floatWindowMenuBuilder.addMenuItem(2, mCustomerService);
        }
        mFloatWindow = floatWindowMenuBuilder.build();
        mFloatWindow.setLogoBackground(mLogoResId);

        // The click listener is set after showFloat. It hides the window while a container is
        // open, and each container's close callback calls updateItemIcon with the captured
        // position to bring the window back.
        mFloatWindow.showFloat();
        mFloatWindow.setOnMenuClickListener(new FloatWindow.OnMenuClickListener() {
            @Override
            public void onShowMenu() {

            }

            /**
             * 该方法用于处理一级悬浮菜单点击事件，每点击悬浮菜单中某一项就会触发该方法
             * @param position 悬浮菜单的位置
             */
            @Override
            public void onItemClick(final int position) {
                mFloatWindow.hideFloat();
                if (position == 0) {

                    // The PersonalCenterContainer created here is what CouponAnnouncementJsImpl
                    // casts getCurrentContainer to after it calls onItemClick(0).
                    mCurrentContainer = new PersonalCenterContainer(mContext, mPersonal, FloatMenuManager.this, new OnItemMenuCloseListener() {
                        @Override
                        public void onClosed() {
                            Log.d("PersonalCenterContainer close");
                            updateItemIcon(position);
                        }
                    });
                    addContentView(mCurrentContainer);
                } else if (position == 1) {
                    mCurrentContainer = new BenefitCenterContainer(mContext, mBenefits , FloatMenuManager.this, new OnItemMenuCloseListener() {
                        @Override
                        public void onClosed() {
                            Log.d("BenefitCenterContainer close");
                            updateItemIcon(position);
                        }
                    });
                    addContentView(mCurrentContainer);
                } else if (position == 2) {
                    mCurrentContainer = new CustomerServiceContainer(mContext, mCustomerService, FloatMenuManager.this, new OnItemMenuCloseListener() {
                        @Override
                        public void onClosed() {
                            Log.d("CustomerServiceContainer close");
                            updateItemIcon(position);
                        }
                    });
                    addContentView(mCurrentContainer);
                }
            }
        });

    }

    /**
     * 解绑我们的悬浮窗翻转的服务
     */
    private void unbindService(){
        // 只有采用自定义浮窗的时候才需要使用翻转悬浮窗的服务
        if(floatWindowPlan != FLOAT_WINDOW_CUSTOM){
            return;
        }
        // 判断参数是否缺省
        if(mContext == null){
            return;
        }
        if(flipServiceConnection == null){
            return;
        }
        // Skips unbinding when no bind happened, such as when show() was never called or ran
        // before the plan was known.
        if(!mFlipServiceBound){
            return;
        }
        // 解绑服务
        mFlipServiceBound = false;
        mContext.unbindService(flipServiceConnection);
    }

    /**
     * Resets the item's background to the icon stored on its LevelOneFloatMenuItem, shows the
     * window again and recomputes the logo; mFloatWindow and the item for that position must be
     * non-null.
     */
    private void updateItemIcon(int position) {
        if (position == 0) {
            mFloatWindow.setItemBackground(0, mPersonal.getIconResId());
        } else if (position == 1) {
            mFloatWindow.setItemBackground(1, mBenefits.getIconResId());
        } else if (position == 2) {
            mFloatWindow.setItemBackground(2, mCustomerService.getIconResId());
        }
        mFloatWindow.showFloat();
        updateTopIcon();
    }

    /**
     * Logo priority: the red-packet logo wins, then the red-dot logo if personal center or
     * benefits shows a red dot, and otherwise the plain logo. Customer service's red dot is not
     * considered. E.g. with mHasRedPacket false and only mBenefits showing a dot, the red-dot logo
     * is used.
     */
    private void updateTopIcon() {
        if (mHasRedPacket) {
            mFloatWindow.setLogoBackground(R.drawable.jh_float_logo_red_packet);
        } else if ((mPersonal != null && mPersonal.isShowRedDot()) || (mBenefits != null && mBenefits.isShowRedDot())) {
            mFloatWindow.setLogoBackground(R.drawable.jh_float_logo_with_red_dot);
        } else {
            mFloatWindow.setLogoBackground(R.drawable.jh_float_logo);
        }
    }

    /**
     * 销毁悬浮窗
     */
    public void destroyFloatWindow() {
        // The flip service is unbound even when no window was ever built.
        if (mFloatWindow != null) {
            // The open container is detached from its parent first, so it is not left over the
            // activity once the window is gone.
            if (mCurrentContainer != null && mCurrentContainer.getParent() != null) {
                ((ViewGroup) mCurrentContainer.getParent()).removeView(mCurrentContainer);
            }
            hideFloatWindow();
            mFloatWindow.destroyFloat();
        }
        unbindService();
    }

    public BaseContainerLayout getCurrentContainer() {
        return mCurrentContainer;
    }

    /**
     * 获取客户服务模块参数
     */
    public LevelOneFloatMenuItem getCustomerService() {
        return mCustomerService;
    }

    public FloatMenuListener getFloatMenuListener() {
        return mFloatMenuListener;
    }

    public FloatWindow getFloatWindow() {
        return mFloatWindow;
    }

    /**
     * 获取个人中心模块参数
     */
    public LevelOneFloatMenuItem getPersonal() {
        return mPersonal;
    }

    public Role getRoleInfo() {
        return mRole;
    }

    /**
     * 悬浮窗 LOGO 展示是否包含 "红包"
     */
    public boolean hasRedPacket() {
        return mHasRedPacket;
    }

    /**
     * 将onActivityResult()转发给客服模块容器
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the customer service container receives activity results and resumes; other
        // containers get nothing.
        if (mCurrentContainer instanceof CustomerServiceContainer) {
            ((CustomerServiceContainer) mCurrentContainer).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Clears personal center's red dot and resets its icon, then updateItemIcon(0) shows the
     * window and recomputes the logo, so with no red packet and no benefits red dot the plain logo
     * returns. The current container, whichever one it is, is then removed. Requires the window to
     * exist.
     */
    public void onCertified() {
        Log.d("FloatMenuListener onCertified");
        if (mPersonal != null) {
            mPersonal.setShowRedDot(false);
            mPersonal.setIconResId(R.drawable.jh_float_person);
            updateItemIcon(0);
            if (mCurrentContainer != null && mCurrentContainer.getParent() != null) {
                ((ViewGroup) mCurrentContainer.getParent()).removeView(mCurrentContainer);
            }
        }
    }

    /**
     * 将onResume()转发给客服模块容器
     */
    public void onResume() {
        if (mCurrentContainer instanceof CustomerServiceContainer) {
            ((CustomerServiceContainer) mCurrentContainer).onResume();
        }
    }

    public void setRoleInfo(Role roleInfo) {
        this.mRole = roleInfo;
    }

    /**
     * 显示悬浮窗
     */
    public void show() {
        initFloatWindow();
        bindFlipService();
    }

    /**
     * 悬浮窗交互回调接口
     */
    public interface FloatMenuListener {
        /**
         * 悬浮窗初始化配置成功
         */
        void onInitSuccess();

        /**
         * 退出登录
         */
        void onLogoutSuccess();
    }

    /**
     * Created with the instance, before the constructor body runs. On connect it installs a flip
     * listener that toggles the window: a hidden window is shown, and a visible one is hidden at
     * once when the "NO_SHOW_FLIP_TIPS" preference is true. Otherwise the flip tips animation is
     * shown and the window is hidden only when its positive button is clicked.
     */
    ServiceConnection flipServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FloatWindowFlipBinder floatWindowFlipBinder = (FloatWindowFlipBinder)service;
            floatWindowFlipBinder.getFloatWindowFlipService().setFlipListener(new FlipListener() {
                @Override
                public void switchFloatWindowStatus() {
                    // Ignores flips that arrive before show() has built the window.
                    if(mFloatWindow == null){
                        return;
                    }
                    // 判断浮窗的显示状态
                    if (mFloatWindow.isHide()) {
                        // 如果浮窗是隐藏状态的话，就显示出来
                        mFloatWindow.showFloat();
                    } else {
                        // 如果是浮窗是显示状态的话，检查用户是否设置了显示翻转提示动画
                        if(SharedPreferencesHelper.getBoolean(mContext, "NO_SHOW_FLIP_TIPS")){
                            // 如果用户设置了不在显示翻转提示动画，就直接将浮窗设置成隐藏状态
                            mFloatWindow.hideFloat();
                        } else{
                            // 显示翻转的动画提示
                            FlipTipsAnimation.getInstance().showFlipTipsAnimation(mContext, new FlipTipsAnimationDialog.OnClickListener(){

                                @Override
                                public void onPositiveClick() {
                                    // 用户确认后将浮窗设置成隐藏状态
                                    mFloatWindow.hideFloat();
                                }

                            });
                        }
                    }
                }
            });
        }
    };
}
