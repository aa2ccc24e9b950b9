/*
 * Fills the order-accepted screen and reacts to socket messages about that order. setInitView
 * copies the passenger position, addresses, voice file, demand type, time and order id into
 * GetCaseSuccessView, from an Order when type is 1 or from a CheckDriver otherwise.
 * messageprocessing dispatches on the message code. Code 102 asks for the order state over the
 * shared AppContext socket, and 404 replaces that socket. Codes 106, 112 and 114 act only when the
 * message's order id equals the one setInitView stored in the view, so setInitView has to run
 * first. The JSONObserver callbacks do nothing.
 */
package com.lanrono.driver.presenter;

import android.view.View;

import com.lanrono.driver.Entity.Order;
import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.CheckDriver;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.view.GetCaseSuccessView;
import com.alibaba.fastjson.JSON;

import java.util.Map;

import org.json.JSONObject;

public class GetCaseSuccessPresenter implements NetManager.JSONObserver {
    GetCaseSuccessView caseSuccessView;

    /**
     * Only the object chosen by type is dereferenced, including in the ternaries below. With type
     * 1, mCheckdriver may be null; with any other type, order may be null.
     */
    public void setInitView(int type, Order order, CheckDriver mCheckdriver) {
        /**
         * 订单号
         * 乘客起始定位
         * 乘客起始地址（起点）
         * 乘客终点地址
         * 乘客经度
         * 乘客纬度
         */
        if (type == 1) {
            AppCofig.debug("order", order.toString());
            System.out.println(order.toString());
            caseSuccessView.setPassengerLat(order.getLat());
            caseSuccessView.setPassengerLng(order.getLng());
            caseSuccessView.setStartFrome(""+order.getStartAddress());
            caseSuccessView.setEndFrome(order.getEndAddress());
            caseSuccessView.setmflie(order.getVoiceFile());
            caseSuccessView.setDemandType(order.getDemandType());
            caseSuccessView.setOrderTime(order.getCreateTime());
        } else {
            AppCofig.debug("mCheckdriver", mCheckdriver.toString());
            caseSuccessView.setPassengerLat(mCheckdriver.getLat());
            caseSuccessView.setPassengerLng(mCheckdriver.getLng());
            caseSuccessView.setStartFrome(mCheckdriver.getStartAddress());
            caseSuccessView.setEndFrome(mCheckdriver.getEndAddress());
            caseSuccessView.setmflie(mCheckdriver.getVoiceFile());
            caseSuccessView.setDemandType(mCheckdriver.getDemandType());
            // The CheckDriver path shows the trip start time, while the Order path shows the
            // order's creation time.
            String startTime = mCheckdriver.getStartTime();
            caseSuccessView.setOrderTime(startTime);
        }

        int demandType;
        demandType = type == 1 ? order.getDemandType() : mCheckdriver.getDemandType();
       // Demand type 1 hides the order element with GONE; every other value makes it visible.
       caseSuccessView.setOrderVisib(demandType == 1?View.GONE:View.VISIBLE);



        // The numeric id becomes a string by concatenation. The view keeps this string, and later
        // messages are compared against it.
        String mOrderId = (type == 1 ? order.getID() : mCheckdriver.getOrderId()) + "";
        caseSuccessView.setOrderid(mOrderId);
    }
    public GetCaseSuccessPresenter(GetCaseSuccessView message){
        caseSuccessView=message;
    }
    @Override
    public void success(JSONObject object) {

    }

    @Override
    public void failure(String error) {

    }

    @Override
    public void success(String content) {

    }

    @Override
    public void onstart() {

    }
    public void messageprocessing(int msgcode,ReturnMode message){
        ReturnMode mReturn;
        switch (msgcode) {
            // On a successful 102 reply, an order-state request is sent with the user id, the
            // value 1 and this screen's order id. It goes out only if a socket currently exists.
            case 102:
                /**
                 * 接单完成
                 */
                mReturn = message;
                if (mReturn.getSuccess()) {
                    if (AppContext.mySocket != null) {
                        AppContext.mySocket.send(MyData.GetOrderState(AppContext.getUserid(), 1, caseSuccessView.getOrderid()));
                    }
                }
                break;
            // A timeout hides the dialog, closes any existing socket and stores a fresh MySocket
            // in the shared AppContext slot. Other presenters therefore send through the new
            // connection afterwards.
            case 404:
                try {
                    caseSuccessView.showDialog(false, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (AppContext.mySocket != null) {
                    AppContext.mySocket.close();
                }
                AppContext.mySocket = new MySocket();
                caseSuccessView.showToast("网络连接超时请稍后重试！");
                break;

            case 106:
                /**
                 * 上车
                 */
                mReturn = message;
                // Only a message for this screen's order reacts. userType 2 plays sound 1 and
                // shows a toast. The screen finishes on success and on failure.
                if (!UIHelper.getMyOrder(mReturn.getData().toString()).equals(caseSuccessView.getOrderid())) {
                    break;
                }
                // The dialog is hidden only after the order id matches, so messages for other
                // orders leave it showing.
                caseSuccessView.showDialog(false, "");
                if (mReturn.getSuccess()) {
                    Map<String, Object> mcheckbus = JSON.parseObject(mReturn.getData().toString());
                    /**
                     * 当前用户为乘客
                     */
                    if (Integer.valueOf(mcheckbus.get("userType").toString()) == 2) {

                        UIHelper.playWav(AppContext.mConext, 1);
                        caseSuccessView.showToast("乘客点击了上车");
                    }
                } else {
                    caseSuccessView.showToast(mReturn.getMsg());
                }
                caseSuccessView.activityfinsh();
                break;
            case 112:
                /**
                 * 关闭订单
                 */
                mReturn = message;
                // Only a message for this screen's order reacts.
                if (!UIHelper.getMyOrder(mReturn.getData().toString()).equals(caseSuccessView.getOrderid())) {
                    break;
                }
                caseSuccessView.showDialog(false, "");
                if (mReturn.getSuccess()) {
                    Map<String, Object> closeorder = JSON.parseObject(mReturn.getData().toString());
                    // If userType is not 2, showClosePassenger is shown and break leaves the outer
                    // switch before activityfinsh, so the screen stays open. With userType 2,
                    // sound 2 plays, a toast appears and the screen finishes. An unsuccessful
                    // reply toasts its message and also finishes the screen.
                    if (!(Integer.valueOf(closeorder.get("userType").toString()) == 2)) {
                      caseSuccessView.showClosePassenger();
                      break;
                    } else {

                        UIHelper.playWav(AppContext.mConext, 2);
                        AppContext.Toast(AppContext.mConext, "乘客关闭了订单");
                    }
                } else {
                    caseSuccessView.showToast(mReturn.getMsg());
                }
                caseSuccessView.activityfinsh();
               break;
            case 114: {
                /**
                 * 订单状态
                 */
                mReturn = message;
                // Unsuccessful messages are dropped before any order match. Because the check
                // short-circuits, their data is never parsed.
                if (!mReturn.getSuccess() || !UIHelper.getMyOrder(mReturn.getData().toString()).equals(caseSuccessView.getOrderid())) {
                    break;
                }
                Map<String, Object> mstate = JSON.parseObject((mReturn.getData().toString()));

                // Both fields are read as text and parsed as integers. Any state other than 2 or 4
                // falls through the inner switch, and the screen is left as it is.
                int mState = Integer.valueOf(mstate.get("state").toString());
                int userType = Integer.valueOf(mstate.get("userType").toString());
                // States 2 and 4 show a toast only for userType 2 and finish the screen; an order
                // still open (state 1) keeps it.
                switch (mState) {
                    case 2:
                        /**
                         * 乘客已点击上车
                         */
                        if (userType == 2) {

                           caseSuccessView.showToast("乘客已经点击上车");
                        }
                        caseSuccessView.activityfinsh();
                        break;
                    case 4:
                        /**
                         * 乘客关闭订单
                         */
                        if (userType == 2) {
                            caseSuccessView.showToast("乘客已经关闭订单");
                        }
                        caseSuccessView.activityfinsh();
                        break;
                }
                break;
            }
        }
    }
}
