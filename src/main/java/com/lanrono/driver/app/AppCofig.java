/*
 * Holds app-wide configuration in static fields: preference and intent key names, relative page
 * paths, feature-switch key names, log switches and server addresses. The socket address, HTTP
 * base URL and URL head are filled lazily. Each getter checks whether its field is empty, decrypts
 * a ClicentCofig.getUrl entry through Encryption.decrypt and caches the result in the static
 * field. On an exception the getter prints the stack trace and leaves the field unchanged. The
 * payment getters follow the same pattern with ClicentCofig.alipaykey. The log helpers pass
 * messages to android.util.Log only while Islog is true.
 */
package com.lanrono.driver.app;

import android.os.Environment;
import android.util.Log;

import com.lanrono.android.cofig.ClicentCofig;
import com.lanrono.android.cofig.Encryption;

public class AppCofig {
    /**
     * Built from the external storage root when the class loads, so the value stays fixed for the
     * life of the process.
     */
    public static final String FILE_SAVEPATH = Environment
            .getExternalStorageDirectory() + "/pinche/image/";
    /**
     * AppContext.onCreate also reads this flag and installs CrashHandler only when it is false.
     */
    public static boolean Islog = true;//控制是否输出日志
    // 声音开关
    public static String IsSound = "IsSound";
    //震动开关
    public static String IsVibration = "IsVibration";
    //免打扰时间段开关
    public static String IsMute = "IsMute";

    //Socket URL
    public static String SOCKET = "";

    /**
     * If decryption throws, SOCKET stays empty and the next call tries again; once set, the cached
     * value is returned without decrypting.
     */
    public static String getSOCKET() {
        if (SOCKET == null || SOCKET.equals("")) {
            try {
                SOCKET = Encryption
                        .decrypt(ClicentCofig.getUrl(2));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return SOCKET;
    }

    //接口版本更新标识
    public static String update_driver = "ForcingUpdateDriver_Android";
    //接口版本更新标识 乘客
    public static String update_passenget = "ForcingUpdatePassenger_Android";

    /**
     * Always returns 1013; it does not read the SOCKETCOM field below.
     */
    public static int getSOCKETCOM() {
        return 1013;
    }

    public static int SOCKETCOM = 0;

    /**
     * Static initializers run in textual order, so when this line runs URL_HTTP is still null.
     * getURL_HTTP handles the null and decrypts, and the next line then resets URL_HTTP to empty.
     * A later getURL_HTTP call therefore decrypts again, while URL keeps the first result.
     */
    public static String URL = getURL_HTTP();
    public static String URL_HTTP = "";

    //保持屏幕常亮
    public static final String ISSHOWWELOCK = "wakeLock ";
    //定位回传时间
    public static final int Up_DriverLat_Time = 25;

    public static String getURL_HTTP() {
        if (URL_HTTP == null || URL_HTTP.equals("")) {
            try {
                URL_HTTP = Encryption
                        .decrypt(ClicentCofig.getUrl(4));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return URL_HTTP;
    }

    public static String UrlHead = "";

    public static String getUrlHead() {
        if (UrlHead == null || UrlHead.equals("")) {
            try {
                UrlHead = Encryption.decrypt(ClicentCofig
                        .getUrl(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return UrlHead;
    }


    /**
     * Concatenated once at class load from the value URL held then; later changes to URL do not
     * reach this constant.
     */
    public static final String URL_Driver = AppCofig.URL + "/passenger.do";
    public static String PARTNER = "";//合作身份者id
    public static String SELLER = "";//收款支付宝账号

    /**
     * PARTNER and SELLER are both filled from alipaykey(0) but are cached in separate fields.
     */
    public static String getPARTNER() {
        if (PARTNER.equals("") || PARTNER == null) {
            try {
                PARTNER = ClicentCofig
                        .alipaykey(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return PARTNER;
    }

    public static String AliPayKey = "";

    /**
     * Unlike the other getters, this one catches no exception, so a failure in alipaykey(1)
     * reaches the caller.
     */
    public static String getAliPayKey() {
        if (AliPayKey == null || AliPayKey.equals(""))
            AliPayKey = ClicentCofig.alipaykey(1);
        return AliPayKey;
    }

    public static String getSELLER() {
        if (SELLER == null || SELLER.equals("")) {
            try {
                SELLER = ClicentCofig
                        .alipaykey(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return SELLER;
    }

    /**
     * 存取信息 key
     */
    public static final String USER_ID = "mUserId";
    /**
     * AppContext.getUserid and getUserKey read preferences through USER_ID and USER_KEY, and
     * NewData sends the values they return with every request.
     */
    public static final String USER_KEY = "mUserKey";
    public static final String USER_PHONE = "phone";
    public static final String USER_NAME = "name";

    /**
     * 各个界面跳转时传递的参数名
     */
    public static final String intent_Latitude = "Latitude";
    public static final String intent_Longitude = "intent_Longitude";
    public static final String intent_Place = "place";

    public static final String IMAGE_PATH = "/pinche/face/";
    public static final String SETTING_DATE = "getvoucher";

    /**
     * 网络接口
     */
    public static final String URL_TOP_INFO = "/service/activity.html"; // 头条新闻
    public static final String URL_ABOUT = "/more/about.aspx?app=true"; // 关于我们
    public static final String Url_Agreement = "/more/agreement.aspx?app=true"; // 拼车协议


    public static final String URL_REWARD = "/vip/reward.html"; // 奖励规则
    public static final String URL_CF = "";
    public static final String URL_Chengfa = "/vip/punish.html"; // 惩罚规则

    public static final String URL_REASON = "/vip/reason.html"; // 取消理由

    public static String isShare = "isShare";
    public static String isShowPenalt = "isPenalt";
    public static String forcingupdate = "forcingupdate";
    //微信状态

    public static int wechat = 0;


    /**
     * Each helper checks Islog when it is called, so changing the flag at runtime takes effect at
     * once.
     */
    public static void error(String tag, String content) {
        if (Islog) {
            Log.e(tag, content);
        }
    }

    public static void info(String tag, String content) {
        if (Islog) {
            Log.i(tag, content);
        }
    }

    public static void warm(String tag, String content) {
        if (Islog) {
            Log.w(tag, content);
        }
    }

    public static void debug(String tag, String content) {
        if (Islog) {
            Log.d(tag, content);
        }
    }

    /**
     * massert writes at debug level, the same as debug.
     */
    public static void massert(String tag, String content) {
        if (Islog) {
            Log.d(tag, content);
        }
    }

    public static void verbose(String tag, String content) {
        if (Islog) {
            Log.v(tag, content);
        }
    }
}
