/*
 * Holds the settings the game passes to SdkManager.initSDK: app id and key, a debug flag, screen
 * orientation, splash image resource ids and two lock status values. SdkManager keeps the object
 * and reads it again later.
 */
package com.daldara.game.sdk;

/**
 * SDK初始化设置，orientation 0 为横屏；splashImgV/H 为启动图资源id，0 为未设置
 */
public class DaldaRaSdkSetting {

    private String appid;

    private String appkey;

    /**
     * initSDK copies this into SdkUrl.DEBUG before PlatformInit runs.
     */
    private boolean DEBUG;

    private int orientation;

    /**
     * splashImgV and splashImgH have getters only in this class, so they keep their default of 0
     * unless set elsewhere.
     */
    private int splashImgV;

    private int splashImgH;

    private int lockLoginChannelStatus;

    /**
     * SdkManager.showFloatingButton adds the floating button only when this value is 1.
     */
    private int lockFloatingCannelStatus;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public boolean isDEBUG() {
        return DEBUG;
    }

    public void setDEBUG(boolean DEBUG) {
        this.DEBUG = DEBUG;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getSplashImgV() {
        return splashImgV;
    }

    public int getSplashImgH() {
        return splashImgH;
    }

    public int getLockLoginChannelStatus() {
        return lockLoginChannelStatus;
    }

    public void setLockLoginChannelStatus(int lockLoginChannelStatus) {
        this.lockLoginChannelStatus = lockLoginChannelStatus;
    }

    public int getLockFloatingCannelStatus() {
        return lockFloatingCannelStatus;
    }

    public void setLockFloatingCannelStatus(int lockFloatingCannelStatus) {
        this.lockFloatingCannelStatus = lockFloatingCannelStatus;
    }
}
