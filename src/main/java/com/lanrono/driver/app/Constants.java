package com.lanrono.driver.app;

/**
 * Event codes are compared by value, so each event keeps its own distinct code.
 */
public final class Constants {

	/**
	 * app
	 */
    public static class Config {
         /**
         * 是否为开发模式
         */
        public final static boolean DEVELOPER_MODE = false;
    }

    /**
     * 退出
     */
    public static final int EVENT_CODE_FINISH = 2000;
     /**
     * 结束所有activity之后，后台提交安置的数据
     */
    public static final int EVENT_CODE_FINISH_FIXED = 2001;
    /**
     * 登出退出
     */
    public static final int EVENT_CODE_FINISH_LOGIN_EXIT = 2002;
    /**
     * 全部更新  关于  和更多
     */
    public static final int EVENT_CODE_INALL_UPDATE = 2020;
    /**
     * 微信支付
     */
    public static final int EVENT_CODE_WEIXIN_PAY = 2027;

    /**
     * 更新企业信息  最新认证
     */
    public static final int EVENT_CODE_INALL_UPDATE_QIYE_AUTH = 2021;
    public static final int EVENT_CODE_INALL_UPDATE_SHIMING_AUTH = 2022;

    /**
     * 跟新首页排行  点单
     */
    public static final int EVENT_CODE_INALL_UPDATE_FRAGMENT_RANK = 2023;

    public static final int EVENT_CODE_DRIVER_MARK = 2024;

    /**
     * Trip delete and add events; each needs its own value so listeners can tell them apart.
     */
    public static final int EVENT_CODE_TRIP_DEL = 2025;
    public static final int EVENT_CODE_TRIP_ADD = 2026;

    /**
     * Socket 回调  司机接单推送
     */
    public static final int EVENT_PUSH_DRIVER_INFO = 2011;
    /**
     * 司机取消订单信息推送
     */
    public static final int EVENT_PUSH_MESSAGE_CODE_DRIVER_CANCEL = 2008;
    /**
     * 司机到达推送
     */
    public static final int EVENT_PUSH_MESSAGE_CODE_DRIVER_ARRIVE = 2009;
    /**
     * 司机开始行程
     */
    public static final int EVENT_PUSH_DRIVER_START = 2010;
    /**
     * 司机结束行程
     */
    public static final int EVENT_PUSH_DRIVER_OVER = 2012;//结束订单推送

    /**
     * Push type for a new demand. It is kept apart from the 20xx event codes above.
     */
    public static final int GETUI_PUSH_NEWDEMAND = 10001; //新的需求

}
