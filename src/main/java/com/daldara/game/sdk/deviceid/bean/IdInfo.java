/*
 * Holds five device identifier strings behind getters only; nothing in this class assigns them, so
 * each getter returns null unless the fields are filled from outside.
 */
package com.daldara.game.sdk.deviceid.bean;

/**
 * 设备标识信息
 */
public class IdInfo {

    private String MACID;

    private String ADID;

    private String IMEI;

    private String OAID;

    private String UAID;

    public String getMACID() {
        return MACID;
    }

    public String getADID() {
        return ADID;
    }

    public String getIMEI() {
        return IMEI;
    }

    public String getOAID() {
        return OAID;
    }

    public String getUAID() {
        return UAID;
    }
}
