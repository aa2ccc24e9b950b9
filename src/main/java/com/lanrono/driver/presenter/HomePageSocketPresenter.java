/*
 * Handles two socket message codes for the home page. Code 115 keeps a newest-first list of at
 * most three OrderCheckMode entries and hands it to the view's adapter. Code 113 reports payment
 * status: it plays a sound chosen by payType and passes the message text to showPalyStae. The
 * MediaPlayer is held in a field, so each payment message stops and releases the previous player.
 * Each branch catches its own exceptions, so a malformed payload ends that message's handling
 * without throwing.
 */
package com.lanrono.driver.presenter;

import android.media.MediaPlayer;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.OrderCheckMode;
import com.lanrono.driver.bean.PushMode;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.view.HomePageSocketView;
import com.alibaba.fastjson.JSON;
import com.example.lanrono_driver.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomePageSocketPresenter {
    public PushMode mClikPushMode;
    HomePageSocketView homepagesocket;
    MediaPlayer player = null;
    public HomePageSocketPresenter(HomePageSocketView homepagesocket){
        this.homepagesocket=homepagesocket;
    }
    public void messageprocessing(int msgcode,ReturnMode message){
        ReturnMode mReturn;
        switch (msgcode) {
            case 115: {
                mReturn = message;
                try {
                    OrderCheckMode mOrder = MyData.getPerson(mReturn.getData().toString(), OrderCheckMode.class);
                    // The list is created on the first 115 message and reused by later ones.
                    if (orderCheckList == null) {
                        orderCheckList = new ArrayList<OrderCheckMode>();
                    }
                    // With three entries, the oldest (index 2) is removed before the new one is
                    // inserted at the front, so the size stays at three. Example: [C, B, A] plus D
                    // gives [D, C, B].
                    if (orderCheckList.size() >= 3) {
                        orderCheckList.remove(2);
                    }
                    orderCheckList.add(0, mOrder);
                    homepagesocket.notifAdapter(orderCheckList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            /**
             * 支付状态
             * */
            case 113:
                try {
                    mReturn = message;
                    // Unsuccessful payment messages do nothing at all, not even the status text.
                    if (mReturn.getSuccess()) {
                        Map zzmapobj = JSON.parseObject(mReturn.getData().toString().trim());
                        if (zzmapobj != null && zzmapobj.size() > 0) {
                            int paytype = 0;
                            try {
                                // payType must be an Integer. A missing or differently typed value
                                // throws, and the exception is caught, leaving paytype at 0. Then
                                // no sound plays, but the status text is still shown.
                                paytype = (Integer) zzmapobj.get("payType");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            // The previous player is stopped and released before a new one is
                            // created, so only one payment sound exists at a time.
                            if (player != null) {
                                player.stop();
                                player.release();
                                player = null;
                            }
                            // payType 1 plays paysuccess and 2 plays cashpayment; any other value
                            // leaves player null.
                            if (paytype == 1) {
                                player = MediaPlayer.create(AppContext.mConext, R.raw.paysuccess);
                            } else if (paytype == 2) {
                                player = MediaPlayer.create(AppContext.mConext, R.raw.cashpayment);
                            }
                            if (player != null) {
                                try {
                                    // MediaPlayer.create returns a prepared player. Stopping it
                                    // moves it to the stopped state, from which prepare must run
                                    // before start can be called; exceptions from either call are
                                    // ignored.
                                    player.stop();
                                    player.prepare();
                                } catch (IllegalStateException e) {
                                } catch (IOException e) {
                                }
                            }
                            if (player != null) {
                            player.start();
                            // On completion the player is only stopped. It is released when the
                            // next payment message arrives.
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    if (mp != null) {
                                        try {
                                            mp.stop();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            }
                        }

                        // This runs for every successful payment message, even when the data map
                        // is empty and no sound was chosen.
                        homepagesocket.showPalyStae(mReturn.getMsg());
                    }
                } catch (Exception e) {
                }
                break;
        }
    }
    List<OrderCheckMode> orderCheckList;
}
