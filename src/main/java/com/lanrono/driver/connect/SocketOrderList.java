/*
 * Holds pushed order demands in a queue and presents them one at a time according to a state.
 * While the state is NONE, the next demand is polled, the state becomes ISPLAY, and the demand
 * goes to every MySocket listener as ISDEMANDCLOSE. Calling setOrderState with NONE pulls the next
 * demand. When no app socket exists, the polled demand is put back at the front and a new MySocket
 * is created to connect. Queue access is synchronized on the list.
 */
package com.lanrono.driver.connect;

import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.PushMode;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.enummode.OrderPlaySate;

import java.util.LinkedList;

public class SocketOrderList {
    private LinkedList<PushMode> pushModes;
    private OrderPlaySate currentOrderState = OrderPlaySate.NONE;
    /**
     * Created on the first call to getmSocketOrderList.
     */
    private static SocketOrderList mSocketOrderList;

    public void setCurrentOrderState(OrderPlaySate currentOrderState) {
        this.currentOrderState = currentOrderState;
    }


    public static SocketOrderList getmSocketOrderList() {
        if (mSocketOrderList == null) {
            mSocketOrderList = new SocketOrderList();
        }
        return mSocketOrderList;
    }


    public SocketOrderList() {
        currentOrderState = OrderPlaySate.NONE;
        pushModes = new LinkedList<>();
    }


    /**
     * Resets the state and the queue and drops the shared instance, so the next
     * getmSocketOrderList builds a fresh object.
     */
    public void start() {
        currentOrderState = OrderPlaySate.NONE;
        mSocketOrderList = null;
        pushModes = new LinkedList<>();
    }


    /**
     * 获取并删除第一个订单
     */
    public PushMode getFristPushMode() {
        synchronized (pushModes) {
            PushMode mPushMode = null;
            if (pushModes.size() > 0) {
                mPushMode = pushModes.poll();
            }
            return mPushMode;
        }
    }

    /**
     * A demand already queued (by equals) is moved to the end, e.g. adding A to [A,B] gives [B,A].
     * When 10 are already queued the new one is ignored.
     */
    public void addPushMode(PushMode pPushMode) {
        if (pPushMode == null) {
            return;
        }

        synchronized (pushModes) {
            if (pushModes.size() < 10) {
                if (pushModes.contains(pPushMode)) {
                    pushModes.remove(pPushMode);
                }

                pushModes.offer(pPushMode);

            }
        }
    }

    public void removeOrderFrist() {
    }


    /**
     * 有需求时
     */
    public void isFristDemand() {
        // Runs even on an empty queue; isChekDemand then resets the state to NONE.
        if (currentOrderState == OrderPlaySate.NONE) {
            isChekDemand(getFristPushMode());
        }
    }

    public OrderPlaySate getCurrentOrderState() {
        return currentOrderState;
    }

    /**
     * Returning to NONE immediately tries the next queued demand.
     */
    public void setOrderState(OrderPlaySate playSate) {
        this.currentOrderState = playSate;
        if (currentOrderState == OrderPlaySate.NONE) {
            isCheckDemand();
        }

    }

    /**
     * 检查需求
     */
    public void isChekDemand(PushMode pPushMode) {
        if (currentOrderState == OrderPlaySate.NONE) {
            if (AppContext.mySocket != null) {
                // Set to ISPLAY before notifying so calls made by listeners see the list as busy.
                // For a null demand, setOrderState(NONE) polls the queue again.
                setOrderState(OrderPlaySate.ISPLAY);
                if (pPushMode == null) {
                    setOrderState(OrderPlaySate.NONE);
                    return;
                } else {
                    ReturnMode mReturnMode = new ReturnMode();
                    mReturnMode.setData(pPushMode);
                    for (MySocket.MyMessage m : MySocket.myMessages) {

                        m.onMessage(MySocket.ISDEMANDCLOSE, mReturnMode);

                    }

                }
            } else {
                // 没有连接：已取出的订单放回队首，不丢
                if (pPushMode != null) {
                    synchronized (pushModes) {
                        pushModes.addFirst(pPushMode);
                    }
                }
                // The new MySocket connects in the background; the demand waits at the front until
                // a later check.
                AppContext.mySocket = new MySocket();
            }
        }
    }

    /**
     * 将订单加入队列末尾
     */

    public void submitPushOrder(PushMode pushmode) {
        if (pushmode == null) {
            return;
        }

        synchronized (pushModes) {
            if (pushModes.contains(pushmode)) {
                pushModes.remove(pushmode);
            }

            pushModes.offer(pushmode);
        }
    }


    /**
     * 获取第一个订单
     */
    public PushMode getFront() {
        synchronized (pushModes) {
            PushMode mPushMode = null;
            if (pushModes.size() > 0) {
                mPushMode = pushModes.peek();
            }
            return mPushMode;
        }
    }


    /**
     * 获取并移除第一个订单
     */
    public PushMode pull() {
        synchronized (pushModes) {
            PushMode mPushMode = null;
            if (pushModes.size() > 0) {
                mPushMode = pushModes.poll();
            }
            return mPushMode;
        }
    }


    /**
     * 空闲时取出下一个订单进行检查
     */
    public void isCheckDemand() {
        // Unlike isFristDemand, does nothing when the queue is empty.
        if (currentOrderState == OrderPlaySate.NONE) {

            PushMode mPushMode = getFristPushMode();
            if (mPushMode != null) {
                isChekDemand(mPushMode);
            }
        }
    }
}
