/*
 * Home page callbacks: order success, quote dialog, playback by message type, toast, exit, list
 * refresh with order checks, and a return to the home page.
 */
package com.lanrono.driver.view;

import com.lanrono.driver.bean.CheckDriver;
import com.lanrono.driver.bean.OrderCheckMode;
import com.lanrono.driver.bean.PushMode;

import java.util.List;

public interface HomePageSocketView {



    void ordersuccess(CheckDriver mDriverModes);

    void showQuoteDialog(PushMode mPushMode2);

    //根据不同的类型播放
    void showPalyStae(String magess);

    void showToast(String string);

    void socketexit();

    void notifAdapter(List<OrderCheckMode> orderCheckModes2);

    void startHomePage();
}
