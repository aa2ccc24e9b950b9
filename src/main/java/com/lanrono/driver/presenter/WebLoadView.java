/*
 * Callback interface the web presenter uses to update the screen: loading URLs, setting titles,
 * and handing off phone, download and share URLs.
 */
package com.lanrono.driver.presenter;

public interface WebLoadView {
    void startPhone(String url);

    void setLoadUrl(String url);

    void setWebTitle(String flag);

    void showDownApk(String url);

    void setLoadingUrl(int flag);

    void showShareWeiXin(String url);

    void updateWebView();

    void getBackTitle();
}
