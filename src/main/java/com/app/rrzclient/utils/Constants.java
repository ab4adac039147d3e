/*
 * Shared numeric and string codes for authentication kinds, user level, verification-code
 * categories and the photo grid; every field is public, static and non-final, so any class can
 * reassign a value and all later readers see the change.
 */
package com.app.rrzclient.utils;

public class Constants {
    public static int authNone=1;

    public static int authPersonal=2;

    public static int authCompany=9;

    public static int authPending=0;
    public static int authPassed=0;
    public static int authFailed=0;
    public static int authNever=0;

    public static int levelDefault=0;

    public static String typeLawyerCode="1";
    public static String registerCodeCategory="1";
    public static String forgetPwdCodeCategory="2";
    public static String changeBindingCodeCategory="3";
    public static String authPassedCode="4";
    public static String collectCodeCategory="5";
    public static String loginCodeCategory="6";
    // 添加银行卡时获取验证码的类别
    public static String categoryCode="4";

    // 发布与日志页面照片网格：最多可选的照片数，以及已刷新显示的照片数
    public static int maxImageCount=9;
    public static int loadedCount=0;

}
