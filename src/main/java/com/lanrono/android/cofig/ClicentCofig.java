/*
 * Declares native methods implemented in the lanrono library, which the static block loads once
 * when the class is first initialized; if that load fails, none of them can be called.
 */
package com.lanrono.android.cofig;

public class ClicentCofig {

    static {
        System.loadLibrary("lanrono");
    }

    public static native String getUrl(int index);

    /**
     * 返回key值
     */
    public static native String getkey(String Token);

    /**
     * 返回alipaykey值
     */
    public static native String alipaykey(int index);

    public static native String httpmd5(String secret, String methodName, String paramsJson, String url, String timeStamp);
}
