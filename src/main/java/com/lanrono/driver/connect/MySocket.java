/*
 * Keeps one shared TCP connection to the server and turns each line it reads into listener
 * callbacks. The constructor starts a thread that, under the class lock, closes any previous
 * static socket, reader and writer, opens a new connection when a user key is stored, and then
 * reads lines on that same thread. Each line goes as a Message to socketHandle, which parses it
 * with Connect and forwards the ReturnMode to every registered MyMessage under the action code
 * matching the server's action name. The shared isSend flag is set by each incoming line and
 * cleared by the heartbeat thread after each beat. close tears down the shared streams and clears
 * AppContext.mySocket when it refers to this instance.
 */
package com.lanrono.driver.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviLatLng;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class MySocket {
    /**
     * Action codes passed as the first argument of MyMessage.onMessage; socketHandle maps server
     * action names onto them, e.g. "CheckDriver" becomes 104.
     */
    public static final int MESSAGE = 1;
    public static final int MAPVIEW = 2;
    public static final int MESSAGE_CONNENT = 101;
    public static final int MESSAGE_GETBAYKEY = 102;
    public static final int MESSAGE_ONCLICKORDER = 103;
    public static final int SOCKET_MESSAGE_CHECKDRIVER = 104;
    public static final int COORDINATEEXCHANGE = 105;
    public static final int CHECKONTHEBUS = 106;
    public static final int UPDATEDRIVERCOORDINATE = 107;
    public static final int DemandCheckDriver = 115;

    public static final int ISDEMANDCLOSE = 108;
    public static final int CLOSEDEMAND = 109;

    public static final int PUSHDRIVER = 110;
    public static final int KICK = 111;
    public static final int CloseOrder = 112;
    public static final int OrderPaySuccess = 113;
    /**
     * Sent to listeners for the "GetOrderState" action.
     */
    public static final int isSuccess = 114;

    public static final String TAG = "MySocket";
    public static NaviLatLng mstart, mend;

    public Location aMapLocation;
    /**
     * Static, so registered listeners stay in place when a new MySocket replaces the old one;
     * socketHandle and SocketOrderList both iterate it.
     */
    public static ArrayList<MyMessage> myMessages = new ArrayList<MyMessage>();
    public boolean isOpen = true;
    /**
     * Liveness flag: true after any incoming line, false after each heartbeat or on a read
     * failure.
     */
    public static boolean isSend = false;
    /**
     * socket, writer and reader are static, so only one live connection exists per process; each
     * new instance replaces them under the MySocket.class lock.
     */
    public static Socket socket;
    public static PrintWriter writer;
    public boolean isUpLng = false;
    public boolean isUpDriverLng = false;
    /**
     * Reset to 0 each time a line is received.
     */
    public static int num = 0;
    public static BufferedReader reader;
    private Thread thread;
    public Handler handler2;
    Connect mConnect;
    public String mJson = "";
    /**
     * Cleared once a connection opens, set again by a GetUserIdByKey reply or an
     * UpdateDriverCoordinate reply.
     */
    public boolean isConnect = true;
    /**
     * Starts true from this initializer, so the constructor always starts its connect thread; set
     * false while the key-to-user-id request is pending.
     */
    private boolean isSignState = true;

    public interface MyMessage {
        void onMessage(int action, ReturnMode mReturnMode);

        void onNetChange(boolean NetChange);
    }

    public MySocket() {
        AppCofig.debug(TAG, "Connecting");
        if (isSignState) {
            AppCofig.debug(TAG, "Connecting not sign");
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Socket mine = null;
                        BufferedReader in = null;
                        // Holding the class lock keeps two instances built at the same moment from
                        // interleaving the close and reopen of the shared static fields.
                        synchronized (MySocket.class) {
                            try {
                                if (socket != null) {
                                    socket.close();
                                }

                                if (writer != null) {
                                    writer.close();
                                }

                                if (reader != null) {
                                    reader.close();
                                }
                            } catch (Exception e) {

                            } finally {
                                // Nulling in finally leaves the fields empty even when a close
                                // throws, so no stale stream survives into the new connection.
                                socket = null;
                                writer = null;
                                reader = null;
                            }

                            // With no stored user key no connection is made and the thread ends
                            // without reading.
                            if (!AppContext.getUserKey().equals("")) {
                                socket = new Socket(AppCofig.getSOCKET(), AppCofig.getSOCKETCOM());
                                reader = new BufferedReader(new InputStreamReader(socket
                                        .getInputStream(), "utf-8"));
                                // Autoflush is true, so each println is written to the socket at
                                // once.
                                writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(
                                        socket.getOutputStream(), "utf-8")), true);
                                isConnect = false;
                                isOpen = true;
                                // Local copies taken inside the lock let receive keep reading this
                                // connection even after a later instance swaps the static fields.
                                mine = socket;
                                in = reader;
                            }
                        }
                        // Reading runs outside the lock so the blocking readLine never holds
                        // MySocket.class.
                        if (mine != null) {
                            receive(mine, in);// 在当前线程中循环读取服务器发送的信息，直到连接关闭
                        }
                    } catch (UnknownHostException e) {
                        AppCofig.error(TAG, "connect err " + e.toString());
                    } catch (IOException e) {
                        AppCofig.error(TAG, "connect err" + e.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();// 启动线程创建网络连接并读取服务器数据
        }
    }

    /**
     * Writes only when a shared socket exists and its output is open. PrintWriter reports
     * IOExceptions through checkError rather than throwing, so the inner catch closes the link
     * only on runtime failures such as a null writer.
     */
    public void send(String input) {
        try {
            if (socket != null) {
                if (!socket.isOutputShutdown()) {
                    AppCofig.debug(TAG, input);
                    Log.e("connect", "send message....");
                    try {
                        // println adds its own line separator after the appended "\r\n".
                        writer.println(input + "\r\n");
                    } catch (Exception e) {
                        close();
                        isSend = false;
                    }

                } else {
                    isSend = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loops until isOpen goes false, which happens on end of stream or a read error.
     */
    public synchronized void receive(Socket mine, BufferedReader in) {
        // 只读本连接：新的 MySocket 换掉静态连接后，这里不再去关新的
        try {
            do {
                if (mine.isConnected() && !mine.isInputShutdown()) {
                    try {
                        // 阻塞读一行；null 表示服务器关闭了连接
                        mJson = in.readLine();
                        if (mJson != null) {
                            num = 0;
                            // Parsing is handed to socketHandle so Connect and the listeners run
                            // on the handler's looper thread, not the reading thread.
                            Message message = Message.obtain();
                            message.obj = mJson;
                            socketHandle.sendMessage(message);
                        } else {
                            // A null line means the server closed the stream; clearing isOpen ends
                            // the loop.
                            isOpen = false;
                            isSend = false;
                        }
                    } catch (IOException e) {
                        isOpen = false;
                        isSend = false;
                    }
                }
            } while (isOpen);
            // Closes only if the static socket is still this connection; if a newer MySocket has
            // replaced it, the newer one is left running.
            if (socket == mine) {
                close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes whatever streams are currently in the static fields and resets the upload flags. It
     * clears AppContext.mySocket only when it points to this instance.
     */
    public void close() {
        try {
            Log.w(TAG, "Close the Socket connection");
            if (writer != null) {
                writer.close();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            isOpen = false;
            isUpDriverLng = false;
            isUpLng = false;
            // Interrupting wakes the heartbeat from its 62-second sleep so its loop breaks.
            mThreadSend.interrupt();
            if (AppContext.mySocket == this) {
                AppContext.mySocket = null;
            }
        } catch (Exception e) {

        }
    }

    // Heartbeat: closes the connection if no message arrived since the last beat
    public Thread mThreadSend = new Thread(new Runnable() {
        @Override
        public void run() {
            Looper.prepare();
            // Starting true guarantees the first beat is sent before any line has arrived.
            isSend = true;
            while (true) {
                if (isOpen) {
                    if (isSend) {

                        try {
                            writer.println("0\r\n");
                            // Cleared after each beat; only handleMessage sets it back, so if no
                            // line arrives during the sleep the next pass closes the link.
                            isSend = false;
                        } catch (Exception e) {
                            close();
                            break;
                        }
                        AppCofig.error(TAG, "62秒心跳包");
                        try {
                            // 62000 ms is the 62-second beat interval.
                            Thread.sleep(62000L);
                        } catch (InterruptedException e) {

                            e.printStackTrace();
                            break;
                        }
                    } else {
                        close();
                        break;
                    }
                } else {
                    break;
                }
            }
            Looper.myLooper().quit();
            Looper.loop();
        }
    });

    String mAction = "";
    /**
     * Created with the looper of the thread that constructs MySocket, so messages are handled on
     * that thread.
     */
    public Handler socketHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any incoming line counts as proof of life for the heartbeat.
            isSend = true;
            try {
                String mLoginJson = msg.obj.toString();
                // Connect receives AppContext.mySocket, which may differ from this instance.
                mConnect = new Connect(AppContext.mConext, mLoginJson, AppContext.mySocket);
                mAction = mConnect.getmAction();
                // A reply whose message is the server-not-connected text clears isSend, so the
                // next heartbeat closes the link; no listener is notified.
                if (mConnect.getmReturnMode().getMsg().equals("服务器未连接")) {
                    isSend = false;
                    return;
                }
            } catch (Exception e) {

                // A line that fails to parse is dropped without notifying listeners.
                return;
            }

            if (mConnect == null) {
                return;
            }
            // The server's "connect" greeting marks the socket up and sends the key-to-user-id
            // request; its reply comes back as "GetUserIdByKey".
            if (mAction.equals("connect")) {

                AppContext.isSocket = true;

                Log.v("Connect", "Start sign");
                if (AppContext.mySocket != null) {
                    isSignState = false;
                    AppContext.mySocket.send(MyData.getuseridbykey(AppContext
                            .getUserKey(), 1));
                }
            } else if (mAction.equals("GetUserIdByKey")) {
                // Restores the flags, lets Connect process the reply, then notifies listeners even
                // if that processing threw.
                isSignState = true;
                isConnect = true;
                try {
                    mConnect.GetUserIdByKey();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                for (MyMessage m : myMessages) {

                    m.onMessage(MESSAGE_GETBAYKEY, mConnect.getmReturnMode());
                }

            } else if (mAction.equals("OnClickOrder")) {
                for (MyMessage m : myMessages) {

                    m.onMessage(MESSAGE_ONCLICKORDER, mConnect.getmReturnMode());

                }
            } else if (mAction.equals("CheckDriver")) {
                for (MyMessage m : myMessages) {

                    m.onMessage(SOCKET_MESSAGE_CHECKDRIVER, mConnect.getmReturnMode());

                }

            } else if (mAction.equals("CoordinateExchange")) {

                for (MyMessage m : myMessages) {

                    m.onMessage(COORDINATEEXCHANGE, mConnect.getmReturnMode());

                }

            } else if (mAction.equals("CheckOnTheBus")) {
                for (MyMessage m : myMessages) {

                    m.onMessage(CHECKONTHEBUS, mConnect.getmReturnMode());

                }
            } else if (mAction.equals("UpdateDriverCoordinate")) {
                try
                {
                    // Only refreshes isConnect on the current app socket; the NullPointerException
                    // is caught when none exists.
                    AppContext.mySocket.isConnect = true;

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } else if (mAction.equals("IsDemandClose")) {
                for (MyMessage m : myMessages) {

                    m.onMessage(ISDEMANDCLOSE, mConnect.getmReturnMode());

                }

            } else if (mAction.equals("CloseOrder")) {
                for (MyMessage m : myMessages) {

                    m.onMessage(CloseOrder, mConnect.getmReturnMode());

                }
            } else if (mAction.equals("CloseDemand")) {
                // CloseDemand is not forwarded to listeners
            } else if (mAction.equals("PushDriver")) {

                for (MyMessage m : myMessages) {

                    m.onMessage(PUSHDRIVER, mConnect.getmReturnMode());

                }

            } else if (mAction.equals("kick")) {

                for (MyMessage m : myMessages) {

                    m.onMessage(KICK, mConnect.getmReturnMode());

                }

            } else if (mAction.equals("OrderPaySuccess")) {

                for (MyMessage m : myMessages) {

                    m.onMessage(OrderPaySuccess, mConnect.getmReturnMode());
                }

            } else if (mAction.equals("GetOrderState")) {

                for (MyMessage m : myMessages) {

                    m.onMessage(isSuccess, mConnect.getmReturnMode());
                }

            } else if (mAction.equals("DemandCheckDriver")) {
                for (MyMessage m : myMessages) {

                    m.onMessage(DemandCheckDriver, mConnect.getmReturnMode());
                }
            }

        }
    };

    /**
     * Returns the straight-line distance in kilometres from AppContext.mLat/mLng to the given
     * point, rounded to two decimals. For example, 1234.5 m gives 1.2345 km, which formats to
     * "1.23" and returns 1.23. If the stored coordinates fail to parse, the 5 m default is used.
     */
    public static float getLength(LatLng mLatlngend) {
        float mlength = 5f;
        // US symbols force '.' as the decimal separator, which Float.valueOf needs to parse the
        // formatted text.
        DecimalFormat decimalFormat = new DecimalFormat(".00", new DecimalFormatSymbols(Locale.US));
        try {
            LatLng mLatlng = new LatLng(
                    Double.valueOf(AppContext.mLat), Double.valueOf(AppContext.mLng));
            mlength = AMapUtils.calculateLineDistance(mLatlng, mLatlngend);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Float.valueOf(decimalFormat.format(mlength / 1000f));
    }

}
