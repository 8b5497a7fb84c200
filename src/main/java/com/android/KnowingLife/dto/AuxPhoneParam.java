/*
 * Snapshots device and app context when the object is built. App version, device model, OS release
 * and device serial come from WebData and android.os.Build; place name and coordinates come from
 * WebData's shared preferences. There are no setters, so the values are fixed once construction
 * ends. The no-argument constructor, also reached through getAuxPhoneParam, reads every value
 * itself. The seven-argument constructor reads the same sources and then overwrites every field
 * with its arguments.
 */
package com.android.KnowingLife.dto;

import android.os.Build;

import com.android.KnowingLife.intenet.WebData;

public class AuxPhoneParam {

    private  String FAppVer = WebData.getCurrentAppVersion(); // 版本号
    private  String FModel = Build.MODEL; //设备型号
    private  String FPosName; //位置名称(城市,地区)
    private  float FPosX; //位置经度
    private  float FPosY; //位置纬度
    private  String FSerialNo; //设备序列号
    private  String FSysVer; //系统版本

    public AuxPhoneParam() {


        String FProvince = String.valueOf(WebData.getInstance().getSharedPreferences().getString("current_city", ""));
        //获取城市、地区信息缓存
        this.FPosName = FProvince + ","
                + WebData.getInstance().getSharedPreferences().getString("current_county", "");
        // Coordinates are kept in preferences as ints scaled by one million, so dividing by 1E6
        // turns 113264385 into 113.264385. The float cast then keeps only about seven significant
        // digits, and a missing key yields 0.0.
        this.FPosX = (float) (WebData.getInstance().getSharedPreferences().getInt("posiX", 0) / 1E6);
        this.FPosY = (float) (WebData.getInstance().getSharedPreferences().getInt("posiY", 0) / 1E6);

        this.FSerialNo = WebData.getDeviceID();
        this.FSysVer = Build.VERSION.RELEASE;

    }

    public AuxPhoneParam(String FAppVer, String FModel, String FPosName,
            float FPosX, float FPosY, String FSerialNo, String FSysVer) {


        String FProvince = String.valueOf(WebData.getInstance().getSharedPreferences().getString("current_city", ""));
        //获取城市、地区信息缓存
        this.FPosName = FProvince + ","
                + WebData.getInstance().getSharedPreferences().getString("current_county", "");
        this.FPosX = (float) (WebData.getInstance().getSharedPreferences().getInt("posiX", 0) / 1E6);
        this.FPosY = (float) (WebData.getInstance().getSharedPreferences().getInt("posiY", 0) / 1E6);

        this.FSerialNo = WebData.getDeviceID();
        this.FSysVer = Build.VERSION.RELEASE;

        // Arguments are applied last, so each one wins over the value read from preferences or
        // Build above.
        this.FAppVer = FAppVer;
        this.FModel = FModel;
        this.FPosName = FPosName;
        this.FPosX = FPosX;
        this.FPosY = FPosY;
        this.FSerialNo = FSerialNo;
        this.FSysVer = FSysVer;
    }


    public static AuxPhoneParam getAuxPhoneParam() {

        AuxPhoneParam phoneParam = new AuxPhoneParam();
        return phoneParam;
    }

    public String getFAppVer() {
        return FAppVer;
    }


    public String getFModel() {
        return FModel;
    }


    public String getFPosName() {
        return FPosName;
    }


    public float getFPosX() {
        return FPosX;
    }


    public float getFPosY() {
        return FPosY;
    }


    public String getFSerialNo() {
        return FSerialNo;
    }


    public String getFSysVer() {
        return FSysVer;
    }


}
