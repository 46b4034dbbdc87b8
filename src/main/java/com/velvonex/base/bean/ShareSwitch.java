/*
 * Holds share settings: a map from platform key to a JSON settings object, plus QR-code, open and
 * picture-handling flags. The per-platform getters read that map, so a platform counts as enabled
 * only when its key is present and its object's enable field equals 1. toString serializes the
 * whole object with Gson.
 */
package com.velvonex.base.bean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareSwitch {
    private Map<String, JSONObject> sharePlatformInfo = new HashMap<>();
    private boolean isQRCodeSwitch;
    private String qrCodeUrl;
    private boolean isOpen;
    private boolean isHandleCpPic;

    /**
     * optInt yields 0 when the enable field is missing, so such an entry counts as disabled even
     * though its key is present.
     */
    public boolean getQQShareSwitch() {
        return sharePlatformInfo.containsKey("qq") && sharePlatformInfo.get("qq").optInt("enable") == 1;
    }

    public String getQRCodeUrl() {
        return this.qrCodeUrl;
    }

    public Map<String, JSONObject> getSharePlatformInfo() {
        return this.sharePlatformInfo;
    }

    public boolean getSinaShareSwitch() {
        return sharePlatformInfo.containsKey("weibo") && sharePlatformInfo.get("weibo").optInt("enable") == 1;
    }

    public boolean getWechatShareSwitch() {
        return sharePlatformInfo.containsKey("wechat") && sharePlatformInfo.get("wechat").optInt("enable") == 1;
    }

    public boolean isHandleCpPic() {
        return this.isHandleCpPic;
    }

    public boolean isOpen() {
        return this.isOpen;
    }

    public boolean isQRCodeSwitch() {
        return this.isQRCodeSwitch;
    }

    public void setHandleCpPic(boolean handleCpPic) {
        this.isHandleCpPic = handleCpPic;
    }

    public void setOpen(boolean open) {
        this.isOpen = open;
    }

    public void setQRCodeSwitch(boolean QRCodeSwitch) {
        this.isQRCodeSwitch = QRCodeSwitch;
    }

    public void setQRCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    /**
     * Stores the given map by reference, so later changes to that map are seen by the share
     * getters.
     */
    public void setSharePlatformInfo(Map<String, JSONObject> sharePlatformInfo) {
        this.sharePlatformInfo = sharePlatformInfo;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
