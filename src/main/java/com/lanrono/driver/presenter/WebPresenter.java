/*
 * Actions a web screen asks its presenter to perform: opening URLs, tracking titles and reporting
 * shares.
 */
package com.lanrono.driver.presenter;

public interface WebPresenter {
    void openInitUrl(int flag);

    void getBackTitle();

    void addWebViewTitle(String title);

    void openInitUrl(String url);

    void shareWeiXinSuccess();
}
