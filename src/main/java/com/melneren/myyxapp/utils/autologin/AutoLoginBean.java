package com.melneren.myyxapp.utils.autologin;

/**
 * Holds only the UI_TYPE enum naming the auth page layouts.
 */
public class AutoLoginBean {
    //界面类型
    public enum UI_TYPE {
        FULL_PORT,//全屏竖屏
        FULL_LAND,//全屏横屏
        DIALOG_PORT,//弹窗竖屏
        DIALOG_LAND,//弹窗横屏
        DIALOG_BOTTOM,//弹窗底部
        CUSTOM_VIEW,//自定义view
        CUSTOM_XML,//自定义xml
        CUSTOM_GIF,//自定义背景
        CUSTOM_MOV,//自定义背景
        CUSTOM_PIC,//自定义背景
        FULL_PORT_PRIVACY,
        FULL_LAND_PRIVACY
    }
}
