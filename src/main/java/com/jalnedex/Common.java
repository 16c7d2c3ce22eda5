/*
 * Holds build settings as static fields and derives a few values from them. These are the login
 * address chosen by run mode, ad and module flags that fall back to defaults while unset, and
 * consent texts with the app name filled in. The ints are mutable and read elsewhere at runtime:
 * APP_ID and PLATFORM_ID seed AppData and name the preferences file.
 */
package com.jalnedex;

import android.content.Context;

import com.jalnedex.util.AppUtil;

public class Common {
    public static int APP_ID = 221;
    public static int PLATFORM_ID = 10;
    public static int RUN_MODE = 1;//0:测试环境，1:发布环境
    public static int STORE_TYPE = 2;
    public static int AD_FLAG = -1;
    public static int MODULE_FLAG = -1;
    public static int EXIT_TYPE = 1;
    public static int DEFAULT_AD_FLAG = 1;
    public static int DEFAULT_MODULE_FLAG = 1;
    private static final String LOGIN_ADDRESS_TEST = "http://test.gamestudio.example/yf/get_tp_user_info";
    private static final String LOGIN_ADDRESS_RELEASE = "http://game.gamestudio.example/yf/get_tp_user_info";
    /**
     * Indexed by getCodeMode, so any RUN_MODE other than 0 or 1 makes getLoginAddr throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] LOGIN_ADDR = new String[]{LOGIN_ADDRESS_TEST,LOGIN_ADDRESS_RELEASE};
    public static final String PRIVACY_URL = "http://lgame.gamestudio.example/yfgp/privacy##yfgid##.html";
    public static final String PRIVACY_STR = "《隐私保护指引》";
    public static final String PRIVACYC_URL = "http://lgame.gamestudio.example/yfgp/privacyc.html";
    public static final String PRIVACYC_STR = "《儿童隐私保护指引》";
    public static final String SERVICE_URL = "http://lgame.gamestudio.example/yfgp/service.html";
    public static final String SERVICE_STR = "《用户协议》";
    public static final String PRIVATE_STR1 = "欢迎使用###，您使用本游戏前，请阅读并同意下方相关协议和指引，如您拒绝，将无法进入游戏。";
    public static final String PRIVATE_STR2 = "点击查看《用户协议》和《隐私保护指引》和《儿童隐私保护指引》";
    public static final String Permission_STR1 = "为了保证您正常，安全的使用";
    public static final String Permission_STR2 = "，请允许我们获取您的电话权限，存储空间权限。拒绝授权将无法使用";
    public static final String GIVE_GOOD_LIKE_TOAST = "跳转应用商店详情界面";
    public static final String SPLASH_AD_DESC = "休闲游戏首选";

    public static int getCodeMode(){
        return RUN_MODE;
    }

    public static String getLoginAddr(){
        return LOGIN_ADDR[getCodeMode()];
    }

    /**
     * A flag of 0 or below, including the initial -1, counts as unset: AD_FLAG 3 returns 3, while
     * AD_FLAG 0 returns DEFAULT_AD_FLAG, 1.
     */
    public static int getAdFlag(){
        if(AD_FLAG>0){
            return AD_FLAG;
        }else{
            return DEFAULT_AD_FLAG;
        }
    }

    /**
     * Same rule as getAdFlag: a positive MODULE_FLAG passes through, and anything else gives
     * DEFAULT_MODULE_FLAG.
     */
    public static int getModuleFlag(){
        if(MODULE_FLAG>0){
            return MODULE_FLAG;
        }else{
            return DEFAULT_MODULE_FLAG;
        }
    }

    /**
     * replaceAll reads ### as a regex and the app name as a replacement string, so a $ or a
     * backslash in the name would be interpreted rather than copied.
     */
    public static String getPrivateStr1(Context context){
        return PRIVATE_STR1.replaceAll("###", AppUtil.getAppName(context));
    }

    public static String getPrivateStr2(Context context){
        return PRIVATE_STR2.replaceAll("###", AppUtil.getAppName(context));
    }

}
