/*
 * Holds process-wide static build settings: a selected environment code (API, release or demo)
 * plus per-environment hosts and endpoint addresses. setBuildEnv and setWebServer update this
 * shared static state, and every getter switches on the current environment code. Any code other
 * than ENV_API or ENV_RELEASE falls through to the demo value. The privacy and user agreement
 * addresses are chosen by system language instead of environment.
 */
package com.daldatia.common;

import com.ixsara.utils.Tools;

public class BuildVars {
    public static String WEB_GETROOMUSERNUM="/ClientAPI/getroomusernum";
    public static String WEB_GETROOMUSERS="/ClientAPI/getroomusers";
    public static final int ENV_API = 100;
    public static final int ENV_RELEASE = 101;
    public static final int ENV_DEMO = 102;
    public static String AUTO_UPDATE_HEADER = "https://";
    public static String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    /**
     * Starts as ENV_API until setBuildEnv or the two-argument setWebServer changes it; every
     * getter below reads it at call time, so changing it later redirects later calls.
     */
    private static int BUILD_ENV = ENV_API;
    private static String web_server_api = "api.classhost.example";//api 测试版
    private static String web_server_release = "release.classhost.example";//release正式版
    private static String web_server_demo = "demo.classhost.example";//demo演示版

    public static String versions = "2021022400";

    public static void setBuildEnv(int buildEnv){
        BUILD_ENV=buildEnv;
    }
    public static int getBuildEnv(){
        return BUILD_ENV;
    }

    /**
     * The environment is stored first so the switch sees the new value. Example:
     * setWebServer(ENV_RELEASE, "h") sets the release and demo hosts to "h" and leaves the API
     * host unchanged; with ENV_API all three hosts become "h". An unknown code only updates the
     * demo host, which getWebServer then returns through its default branch.
     */
    public static void setWebServer(int buildEnv, String server){
        setBuildEnv(buildEnv);
        switch (BUILD_ENV) {
            case ENV_API:
                web_server_api = server;
                web_server_release=server;
                break;
            case ENV_RELEASE:
                web_server_release = server;
                break;
        }
        // the demo host always follows the latest server
        web_server_demo=server;
    }

    /**
     * Same host update as the two-argument form, but it keeps whatever environment is already
     * selected.
     */
    public static void setWebServer(String server){
        switch (BUILD_ENV) {
            case ENV_API:
                web_server_api = server;
                web_server_release=server;
                break;
            case ENV_RELEASE:
                web_server_release = server;
                break;
        }
        web_server_demo=server;
    }


    /**
     * Every branch assigns, so the empty initial value is never returned. ENV_DEMO and any
     * unrecognised code both read the demo host.
     */
    public static String getWebServer(){
        String server = "";
        switch (BUILD_ENV) {
            case ENV_API:
                server = web_server_api;
                break;
            case ENV_RELEASE:
                server = web_server_release;
                break;
            default:
                server = web_server_demo;
                break;

        }
        return server;
    }

    private static final String sign_in_api = "https://ACCOUNT_ID.cn-beijing.fc.aliyuncs.com/2016-08-15/proxy/interaction/addsignin/";
    private static final String sign_in_release = "https://ACCOUNT_ID.cn-beijing.fc.aliyuncs.com/2016-08-15/proxy/release/addsignin/";
    private static final String sign_in_demo = "https://ACCOUNT_ID.cn-beijing.fc.aliyuncs.com/2016-08-15/proxy/demo/addsignin/";

    private static final String send_flowers_api = "https://ACCOUNT_ID.cn-beijing.fc.aliyuncs.com/2016-08-15/proxy/interaction/sendflowers/";
    private static final String send_flowers_release = "https://ACCOUNT_ID.cn-beijing.fc.aliyuncs.com/2016-08-15/proxy/release/sendflowers/";
    private static final String send_flowers_demo = "https://ACCOUNT_ID.cn-beijing.fc.aliyuncs.com/2016-08-15/proxy/demo/sendflowers/";

    /**
     * Uses the same three-way choice as getWebServer, but over fixed final addresses that
     * setWebServer never changes.
     */
    public static String getSignInServer(){
        String server = "";
        switch (BUILD_ENV) {
            case ENV_API:
                server = sign_in_api;
                break;
            case ENV_RELEASE:
                server = sign_in_release;
                break;
            default:
                server = sign_in_demo;
                break;

        }
        return server;
    }

    /**
     * Follows the same environment rule as getSignInServer, picking the send-flowers endpoint.
     */
    public static String getSendflowersServer(){
        String server = "";
        switch (BUILD_ENV) {
            case ENV_API:
                server = send_flowers_api;
                break;
            case ENV_RELEASE:
                server = send_flowers_release;
                break;
            default:
                server = send_flowers_demo;
                break;

        }
        return server;
    }


    /**
     * Tools.getSystemLanguage codes "ch" and "tw" pick their own image, and any other code keeps
     * the English default. A null code would throw NullPointerException in the string switch.
     */
    public static String getYsAgreementPrivacyUrl(){
        String agreementPrivacyUrl = "https://docs.classhost.example/document/Android_Privacy_PolicyE.png";

        String language = Tools.getSystemLanguage();
        switch (language) {
            case "ch":
                agreementPrivacyUrl = "https://docs.classhost.example/document/Android_Privacy_PolicyJ.png";//中文
                break;
            case "tw":
                agreementPrivacyUrl = "https://docs.classhost.example/document/Android_Privacy_PolicyF.png";//繁体
                break;
            case "en":
                agreementPrivacyUrl = "https://docs.classhost.example/document/Android_Privacy_PolicyE.png";//英文版
                break;
        }
        return agreementPrivacyUrl;
    }

    /**
     * Uses the same language mapping as getYsAgreementPrivacyUrl. The "en" branch returns the same
     * value as the default.
     */
    public static String getYsAgreementUserUrl(){
        String agreementPrivacyUrl = "https://docs.classhost.example/document/Android_User_AgreementE.jpg";

        String language = Tools.getSystemLanguage();
        switch (language) {
            case "ch":
                agreementPrivacyUrl = "https://docs.classhost.example/document/Android_User_AgreementJ.png";//中文
                break;
            case "tw":
                agreementPrivacyUrl = "https://docs.classhost.example/document/Android_User_AgreementF.png";//繁体
                break;
            case "en":
                agreementPrivacyUrl = "https://docs.classhost.example/document/Android_User_AgreementE.jpg";//英文版
                break;
        }
        return agreementPrivacyUrl;
    }
}
