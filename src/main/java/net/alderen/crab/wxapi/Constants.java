/*
 * Holds the WeChat app id that AppRegister passes to registerApp.
 */
package net.alderen.crab.wxapi;

public class Constants {

    // APP_ID 替换为你的应用从官方网站申请到的合法appID
    public static final String APP_ID = "YOUR_WX_APP_ID";
}
