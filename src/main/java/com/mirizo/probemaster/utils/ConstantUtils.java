/*
 * Shared string constants: connection status names, site and API hosts, request paths, ad
 * placement codes, app ids, encryption keys, stored-preference keys, and keys for Intent and
 * bundle extras. Request paths carry no host and hosts carry no path, so a full address needs one
 * of each. Several fields are plain static rather than final. Such fields can be reassigned at
 * runtime, and unlike final String constants they are not inlined into the code that reads them.
 */
package com.mirizo.probemaster.utils;

/**
 * 常量类
 */
public class ConstantUtils {

    /**
     * All five status strings differ from one another, so a status held as a string maps back to
     * exactly one of these constants.
     */
    public static final String NONETWORK_STATUS = "NONETWORK";//无网络
    public static final String WAIT_STATUS = "WAIT";//等待
    public static final String NOPROCESS_STATUS = "NOPROCESS";//未进行
    public static final String CONNECTED_STATUS = "CONNECTED";//连接
    public static final String DISCONNECTED_STATUS = "DISCONNECTED";//断开连接
    /**
     * The privacy, terms and help pages are the official site address followed by a page name, so
     * a change of domain has to be made in all four.
     */
    public static final String OFFICIAL_IN_URL = "https://vpnsite.example";//官网
    public static final String PRIVACY_IN_URL = "https://vpnsite.example/Privacy.html";//隐私
    public static final String TERMS_IN_URL = "https://vpnsite.example/Service.html";//服务条款
    public static final String HELP_IN_URL = "https://vpnsite.example/Help.html";//帮助


    /**
     * PROBE_MASTER_BASE_URL and PROBE_MASTER_BASE_TEST_URL hold the same host, while
     * PROBE_MASTER_BASE_URL_TEST holds a different development host, so only the position of TEST
     * in the name tells them apart.
     */
    public static final String PROBE_MASTER_BASE_URL = "https://api.vpnsite.example";//域名
    public static final String PROBE_MASTER_BASE_TEST_URL = "https://api.vpnsite.example";//域名
    public static final String PROBE_MASTER_BASE_URL_TEST = "https://dev-api.vpnsite.example";//开发域名

    /**
     * Every path begins with a slash and the hosts above do not end with one, so joining a host
     * and a path gives exactly one separator.
     */
    public static final String PROBE_MASTER_APP_CONFIG_URL = "/internet/openapi/app/v1/appConfiguration";//app基本配置
    public static final String PROBE_MASTER_LOG_URL = "/middleground/opensite/apps/v1/clients/log";//日志收集
    public static final String PROBE_MASTER_TOKEN_URL = "/middleground/platform/handset/versions1.0/gaintoken";//token获取
    public static final String PROBE_MASTER_NODE_LIST_URL = "/software/terrace/apply/versions1.0/nodelist/getlisting";//节点列表
    public static final String PROBE_MASTER_ADS_LIST = "/software/openapi/application/edition1/adslisting";//广告列表

    public static final String PROBE_MASTER_SYSTEM_CONFIG_URL = "/system/terrace/mobilephone/v1.0/service/getConfiguration";//系统配置
    public static final String PROBE_MASTER_INFO_IP_URL = "/internet/paas/application/versions1/geoInfoIp/config";//网络IP
    public static final String PROBE_MASTER_ADS_BEWORTH = "/internet/dotcloud/apply/release1.0/internetprotocol/beworth";

    //打开应用广告(启动app)
    public static final String PROBE_MASTER_ADS_START_INSERT = "0";
    //主页进入广告(主页旋转界面)
    public static final String PROBE_MASTER_ADS_HOME_INSERT = "1";
    //服务器点击广告(更换服务器后又点击连接)
    public static final String PROBE_MASTER_ADS_BACK_HOME_INSERT = "2";
    //主页连接广告(进入首页)
    public static final String PROBE_MASTER_ADS_CONNECT_INSERT = "3";
    //断开连接广告(创建服务，返回主页成功)
    public static final String PROBE_MASTER_DIS_CONNECT = "4";
    //原生广告首页
    public static final String PROBE_MASTER_ADS_INDEX_NATIVE = "5";
    //原生广告报告页面
    public static final String PROBE_MASTER_ADS_REPORT_NATIVE = "6";
    //报告插屏广告点击分享
    public static final String PROBE_MASTER_ADS_REPORT_BACK_HOME_INSERT = "7";
    //原生广告节点页
    public static final String PROBE_MASTER_ADS_MAP_NATIVE = "17";

    /**
     * PROBE_MASTER_APP_ID and PROBE_MASTER_APP_TEST_ID hold the same value, while
     * PROBE_MASTER_APP_ID_TEST differs, which follows the same naming pattern as the hosts.
     */
    public static final String PROBE_MASTER_APP_ID = "YOUR_APP_ID";//android Id
    public static final String PROBE_MASTER_APP_TEST_ID = "YOUR_APP_ID";//android测试Id
    public static final String PROBE_MASTER_APP_ID_TEST = "YOUR_TEST_APP_ID";//android测试Id
    /**
     * Unlike the ids, these keys are not final, so code can swap in another key at runtime, and
     * every reader sees the current value instead of a copy fixed at compile time.
     */
    public static String PROBE_MASTER_AES_TEST_KEY = "YOUR_AES_KEY";//加密key
    public static String PROBE_MASTER_AES_KEY_TEST = "YOUR_TEST_AES_KEY";//加密key
    public static String PROBE_MASTER_AES_KEY = "YOUR_AES_KEY";//加密key

    /*全局key值*/
    public static final String USER_VPN_PERMISSION = "USER_VPN_PERMISSION";
    /**
     * Each stored-preference key must stay unique, because two settings sharing a key would
     * overwrite each other, and renaming a key string leaves earlier saved values unreachable. The
     * settings screen reads the shared traffic, notification and auto-connect keys with false as
     * the default.
     */
    public static String SP_SHARED_TRAFFIC_KEY = "sp_shared_traffic_key";//共享流量
    public static String SP_MESSAGE_NOTIFICATION_KEY = "sp_message_notification_key";//消息通知
    public static String SP_AUTO_CONNECT_KEY = "sp_auto_connect_key";//自动连接
    public static String SP_CONNECTED_TIME_KEY = "sp_connected_time_key";//连接时间
    public static String SP_VPN_CONNECTED_STATUS = "sp_vpn_connected_status";//连接/断开状态
    public static String SP_VPN_CONNECTED_STATUS_CONNECTING = "sp_vpn_connected_status_connecting";//连接中状态
    public static String SP_CURRENT_CONNECTED_KEY = "sp_current_connected_key";//当前链接服务器
    public static String SP_PROBE_NATIVE_AD_CLICKED = "sp_probe_native_ad_clicked";//原生广告已点击
    public static String SP_PROBE_NATIVE_AD_TWENTY = "sp_probe_native_ad_twenty";
    public static String SP_PROBE_REPORT_NATIVE_AD = "sp_probe_report_native_ad";//报告原生广告
    public static String SP_INSTALL_REFERER_APP_KEY = "sp_install_referer_app_key";//此次安装归因参数
    public static String SP_INSTALL_REFERER_TIME_APP_KEY = "sp_install_referer_time_app_key";//安装归因时间戳
    public static String SP_FIRST_OPEN_APP_KEY = "sp_first_open_app_key";//首次打开app
    public static String SP_FIRST_OPEN_APP_TIME_KEY = "sp_first_open_app_time_key";//首次打开app时间戳
    public static String SP_PROBE_REPORT_HOT_START = "sp_probe_report_hot_start";//热启动
    public static String SP_PROBE_MASTER_LOCAL_PROXY_KEY = "sp_probe_master_local_proxy_key";//本地代理IP&端口
    public static String SP_PROBE_MASTER_TOKEN_KEY = "sp_probe_master_token_key";//本地Token
    public static String SP_PROBE_MASTER_TOKEN_TIME_KEY = "sp_probe_master_token_time_key";//token存储时间
    public static String SP_PROBE_MASTER_AUTO_UNLINK_MINUTE_KEY = "sp_probe_master_auto_unlink_minute_key";//定时断连是否触发
    public static String SP_PROBE_MASTER_CURRENT_PING_KEY = "sp_probe_master_current_ping_key";//当前链接服务器ping
    public static String SP_PROBE_MASTER_SERVER_HISTORY_LIST_KEY = "sp_probe_master_server_history_list_key";//如果已经连接过，将该服务器放在排序表首位
    public static String SP_AES_KEY = "sp_aes_key";//加密key


    /*广播静态跳转指令-bundle参数(对应SharedPreferences的key值)*/
    public static String PROBE_REPORT_SERVER_ICON_KEY = "probe_report_server_icon_key";//服务器国家编号
    /**
     * These are names for extras only; a value stored under one of them is separate from a
     * preference saved under a similar SP_ key.
     */
    public static String PROBE_REPORT_SERVER_ADDRESS_KEY = "probe_report_server_address_key";//服务器国家地址
    public static String PROBE_REPORT_UP_KEY = "probe_report_up_key";//上传速度
    public static String PROBE_REPORT_DOWN_KEY = "probe_report_down_key";//下载速度
    public static String PROBE_REPORT_USAGE_KEY = "probe_report_usage_key";//报告剩余流量
    public static String PROBE_REPORT_IP_KEY = "probe_report_ip_key";//网络ip
    public static String PROBE_REPORT_ENDTIME_KEY = "probe_report_endtime_key";//连接时间
    public static String PROBE_REPORT_LOAD_CONN_KEY = "probe_report_load_conn_key";//首页加载成功方式（ true :手动跳转，false:自动连接）
    public static String PROBE_REPORT_JUMP_MAIN_KEY = "probe_report_jump_main_key";//主页面加载成功方式（ true :已关闭全部界面直接跳转，false:没有关闭全部界面跳转）
    public static String PROBE_REPORT_NATIVE_AD_KEY = "probe_report_native_ad_key";//报告原生广告

    /**
     * Both keys begin with a space, so the sender's putExtra and WebViewActivity's getStringExtra
     * must use these constants, because a hand-typed key without the space would not match.
     */
    public static String PROBE_URL_TITLE_KEY = " probe_url_title_key";//标题
    public static String PROBE_URL_KEY = " probe_url_key";//网址

    /*服务器至主界面跳转传参*/
    public static String PROBE_JUMP_SERVER_LIST_KEY = "probe_jump_server_list_key";//跳转服务器
    public static String PROBE_JUMP_SERVER_LIST_TO_MAIN_KEY = "probe_jump_server_list_to_main_key";//由测试服务器跳转首页并报告刷新
    public static String PROBE_JUMP_SERVER_LIST_SPEED_TEST_KEY = "probe_jump_server_list_speed_test_key";//由测试服务器测速
    public static String PROBE_MAIN_JUMP_REPORT_KEY = "probe_main_jump_report_key";//由首页启动报告广播
    /**
     * The constant is named MAIN_JUMP_REPORT while its value starts with probe_report_jump_main,
     * so search for this extra by the constant's name rather than by its value.
     */
    public static String PROBE_MAIN_JUMP_REPORT_ISCONNECT_KEY = "probe_report_jump_main_isconnect_key";//由首页启动报告界面是否连接


}
