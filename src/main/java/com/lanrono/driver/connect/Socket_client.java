/*
 * Keeps one TCP connection to a configured host and port and moves raw bytes between it and an
 * Android Handler. client_startup launches socketThread, which retries the connect every 500 ms
 * until it succeeds. It then starts three workers: a reader that copies socket bytes into
 * mRecvQueue, a writer that drains mSendQueue (filled by send) to the socket, and a dispatcher
 * that posts each received chunk to mSocketHandle as a UTF-8 string. Every loop runs only while
 * socket_state is CONNECTED. The connect thread probes the link once a second, and after more than
 * five failed probes it closes everything and clears the startup flag so client_startup can run
 * again.
 */
package com.lanrono.driver.connect;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

// read写  都是 单线程的

public class Socket_client {

    /**
     * socket_state holds one of these three values, and all four loops in this class keep going
     * only while it equals CONNECTED.
     */
    public final int CLOSED = 0;
    public final int CONNECTING = 1;
    public final int CONNECTED = 2;

    public static final int MAPVIEW = 2;

    public static final int MESSAGE = 1;

    public static final String TAG = "MySocket";

    public static final int PHONE_CLIENT = 0x0002;

    /**
     * Message codes are offsets from MESSAGE, for example MESSAGE_CONNENT is 1 + 100 = 101; the
     * values do not follow declaration order (CHECKONTHEBUS is 105, UPDATEDRIVERCOORDINATE is
     * 106).
     */
    public static final int MESSAGE_CONNENT = MESSAGE + 100; // 联网之后传递用户信息
    public static final int MESSAGE_GETBAYKEY = MESSAGE + 101; // 获得百度地图的KEY
    public static final int MESSAGE_ONCLICKORDER = MESSAGE + 102; //上车之后点击订单

    public static final int MESSAGE_CHECKDRIVER = MESSAGE + 103; //检测司机地址

    public static final int COORDINATEEXCHANGE = MESSAGE + 104;

    public static final int UPDATEDRIVERCOORDINATE = MESSAGE + 106; // 上传司机地理位置

    public static final int CHECKONTHEBUS = MESSAGE + 105;   // 检测乘客区域

    public static final int ISDEMANDCLOSE = MESSAGE + 107; // 强制日线要求Activity 关闭

    public static final int CLOSEDEMAND = MESSAGE + 108 ; // 要求司机日线


    public static final int PUSHDRIVER =  MESSAGE + 109 ; // 对附近的司机发布信息
    public static final int KICK = MESSAGE + 110 ; // Activity 确定收到之后，要求关闭连接,即踢人
    public static final int CloseOrder = MESSAGE + 111 ;  // 乘客取消行程,订单关闭
    public static final int OrderPaySuccess = MESSAGE + 112 ;  // 订单支付成功
    public static final int isSuccess = MESSAGE + 113 ; // 乘客打电话给司机,订单不用刷新了

    /********** ip and port ************************************************************/


    public static int PHONE_INTER_PORT = 8770;         //端口

    /**
     * mStartup_client makes repeated calls do nothing while a connect thread exists; socketThread
     * clears it only after the connection has dropped and been closed.
     */
    public void client_startup(String ip, int port) {
        if (!mStartup_client.get()) {
            str_IP = ip;
            PORT = port;
            new socketThread().start();
            mStartup_client.set(true);
        }
    }


    // 主要功能方法
    /*********** method ************************************************************/

    public void client_close() {

        // Clearing mStarted lets startThreads spawn fresh workers for the next connection, and
        // setting CLOSED makes the running workers leave their loops at their next state check.
        mStarted.set(false);
        try {
            socket_state = CLOSED;
            // The socket is closed only when socketThread has created one, which it records by
            // setting this flag to 1.
            if (1 == socket_connect_succ_flag)
                if (socket != null && !socket.isClosed())
                    socket.close();

            socket_connect_succ_flag = 0;
            if (in != null)
                in.close();
            if (out != null)
                out.close();
            if (mSendQueue != null)
                mSendQueue.clear();
            if (mRecvQueue != null)
                mRecvQueue.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same stream and queue teardown as client_close but leaves the socket, state and
     * flags alone; socketThread calls it before each connect attempt so data queued for an earlier
     * link is not written to the new one.
     */
    public void buffer_clear() {
        try {
            if (in != null)
                in.close();
            if (out != null)
                out.close();
            if (mSendQueue != null)
                mSendQueue.clear();
            if (mRecvQueue != null)
                mRecvQueue.clear();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //发送
    public boolean send(byte[] msg, int len) {
        // Only enqueues the bytes and always returns true, and len is not read; the write itself
        // happens later on mWriteLoop, which picks the array up within about delayms ms, while
        // notify wakes any thread waiting on this object's monitor.
        boolean ret = false;
        Log.e(TAG, "发送");
        mSendQueue.offer(msg);
        synchronized (this) {
            notify();
        }
        ret = true;
        return ret;
    }


    /*********** variable ************************************************************/

    public static ArrayList<MySocket.MyMessage> ehList = new ArrayList<MySocket.MyMessage>();

    /*********** for phone client use ************************************************************/

    public String str_IP = "192.168.1.11";

    /*********** for fsu client use ************************************************************/

    public volatile int socket_state = CLOSED;

    /**
     * PORT and str_IP are overwritten by client_startup before the connect thread reads them.
     */
    public int PORT = 1013;

    String mAction = "";

    /**
     * Set to 1 once socketThread creates a Socket and back to 0 by client_close; it decides
     * whether client_close closes the socket.
     */
    private int socket_connect_succ_flag = 0;

    public Socket socket = null;

    private OutputStream out = null;

    private InputStream in = null;

    /**
     * Concurrent queues are used because each one is filled on one thread and drained on another:
     * the send caller and mWriteLoop, and mReadLoop and mRecvdata.
     */
    private Queue<byte[]> mSendQueue = new ConcurrentLinkedQueue<byte[]>();
    private Queue<byte[]> mRecvQueue = new ConcurrentLinkedQueue<byte[]>();

    /**
     * mStarted guards the three worker threads; mStartup_client guards the single connect thread.
     */
    private AtomicBoolean mStarted = new AtomicBoolean(false);
    private AtomicBoolean mStartup_client = new AtomicBoolean(false);

    //接收数据缓存的大小
    protected int BUF_SIZE = 2048;

    //handle
    public Handler mSocketHandle = new Handler() {
    };

    /**
     * The synchronized block ensures that two callers cannot both see mStarted false and start
     * duplicate worker sets.
     */
    public void startThreads() {
        synchronized (this) {
            if (!mStarted.get()) {
                new mReadLoop().start();
                new mWriteLoop().start();
                new mRecvdata().start();

                mStarted.set(true);
            }
        }
    }

    //实时的监听读 数据
    private class mRecvdata extends Thread {
        /**
         * Polls the receive queue and sleeps delayms ms whenever it is empty; the posted Message
         * keeps what at 0, so a handler can tell these messages apart only by obj.
         */
        public void run() {
            byte[] msg_recv;
            while (CONNECTED == socket_state) {
                if (!(mRecvQueue.isEmpty())) {
                    msg_recv = mRecvQueue.poll();
                    if (msg_recv != null) {
                        try {
                            // Each chunk is the result of one socket read rather than a framed
                            // message, so one server message may arrive as several strings, or
                            // several messages as one.
                            String Str = new String(msg_recv, "utf-8");
                            Message msg = Message.obtain();
                            msg.obj = Str;
                            mSocketHandle.sendMessage(msg);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();

                        }
                    }
                } else {
                    try {
                        Thread.sleep(delayms);
                    } catch (InterruptedException error) {
                        error.printStackTrace();
                    }
                }
            }
        }
    }

    //实时的监听写 数据
    private class mWriteLoop extends Thread {
        public void run() {
            byte[] msg_send;
            // in and out are checked once at thread start, which is why socketThread assigns both
            // streams before it calls startThreads.
            if (out != null) {
                while (CONNECTED == socket_state) {
                    if (!(mSendQueue.isEmpty())) {
                        msg_send = mSendQueue.poll();
                        if (msg_send != null) {

                            Log.d("ming", "thread send = " + msg_send.length);

                            try {

                                // A closed socket sets CLOSED so the loop ends after this attempt;
                                // an IOException from write is swallowed, and that message is
                                // lost.
                                if (socket != null && socket.isClosed()) {
                                    socket_state = CLOSED;
                                }

                                out.write(msg_send);

                                out.flush();
                            } catch (IOException e) {
                            }
                        }
                    } else {
                        try {
                            Thread.sleep(delayms);
                        } catch (InterruptedException error) {
                            error.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    //实时监听读数据
    private class mReadLoop extends Thread {
        public void run() {
            int len = 0;
            byte[] tempbug;
            if (in != null) {
                // One buffer is reused for every read and only len bytes are copied out, so a
                // 37-byte read queues a 37-byte array.
                byte[] buf = new byte[BUF_SIZE];
                while (CONNECTED == socket_state) {
                    try {
                        //Socket 关闭，状态回滚到 CLOSED
                        if (socket != null && socket.isClosed()) {
                            socket_state = CLOSED;
                        }

                        //将数据读取到此缓冲区中,返回读取的字节数
                        len = in.read(buf);
                        // A negative length means the peer closed the stream; the loop ends, but
                        // socket_state is left for the heartbeat to change.
                        if (len < 0) {
                            break;
                        }
                        if (len > 0) {
                            //复制指定的数组，截取一定长度的数组内容
                            tempbug = new byte[len];
                            System.arraycopy(buf, 0, tempbug, 0, len);
                            mRecvQueue.offer(tempbug);

                        }
                    } catch (IOException e) {
                        break;
                    }
                }
            }
        }
    }


    /**
     * socket 线程
     */
    public class socketThread extends Thread {
        /**
         * Owns the connection's lifecycle: it retries the connect until it succeeds, runs the
         * heartbeat while connected, then tears down and exits.
         */
        public void run() {
            int counter = 0;        // 计数器
            int counter_disconn = 0;   // 重连计数器
            while (true) {

                // 初始化参数
                socket_state = CONNECTING;
                buffer_clear();

                try {

                    // Blocks until the connection is made or throws; a failure lands in the outer
                    // catch, which waits 500 ms and loops back to try again.
                    socket = new Socket(str_IP, PORT);
                    socket_connect_succ_flag = 1;
                    out = socket.getOutputStream();
                    in = socket.getInputStream();
                    socket_state = CONNECTED;

                    startThreads();
                    // 心跳 - 定时发送
                        while (CONNECTED == socket_state) {
                            try {
                                // Sends one urgent byte each second as a liveness probe.
                                // counter_disconn is never reset after a successful probe, so the
                                // sixth failure over the whole connection, not only a run of six
                                // in a row, sets CLOSED.
                                socket.sendUrgentData(0xFF);
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                if ((++counter_disconn) > 5) {
                                    counter_disconn = 0;
                                    System.out.println("连接断开！！");
                                    socket_state = CLOSED;
                                } else {
                                    Thread.sleep(1000);
                                }
                            }
                        }
                    // After the heartbeat ends, the thread closes everything and clears
                    // mStartup_client, so reconnecting needs another client_startup call.
                    client_close();
                    mStartup_client.set(false);
                    return;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // counter wraps back to 0 after the eleventh failure, and the retries
                    // themselves never stop.
                    if ((++counter) > 10) {
                        counter = 0;
                    }
                }
            }
        }
    }


    /**
     * Sleep in milliseconds between checks of an empty queue in both queue loops.
     */
    private static final int delayms = 5;


    // 自定义Handlerd对象
    public Handler handler2 = new Handler();
    /**
     * Once posted, this reposts itself on handler2 every 15000 ms and only logs.
     */
    private Runnable updatedriver = new Runnable() {
        @Override
        public void run() {
            Log.v("Connect", "is updriver");
            handler2.postDelayed(this, 15000);
        }

    };


}
