/*
 * Base for the app's activities: it fixes the setup order, routes socket, network and push events
 * into one handler, and supplies loading dialogs, toasts, title-bar helpers and an in-page loading
 * view. onCreate runs initContentView, initView and initPresenter, registers the activity with
 * AppManager and MySocket, uploads the current coordinates when a user key is stored, and calls
 * initViewData last. Socket messages, network changes, the request watchdog and some push cases
 * all reach mConnectHandler as Message objects told apart by what. Push notices are received only
 * between onResume and onPause, checked against the driver's current trip state, then shown as a
 * dialog, forwarded to the handler or dropped.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.adapter.CustomDialog;
import com.lanrono.driver.adapter.MyPushMessageManager;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.app.AppManager;
import com.lanrono.driver.app.base.BaseView;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.connect.MySocket;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.view.ProgressWheel;
import com.example.lanrono_driver.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity implements MySocket.MyMessage,
        BaseView, MyPushMessageManager.MyPushMessage {
    public String mPageName;
    /**
     * When true, finish() opens HomePageOne if HomePageOne.homepageone is null; set through
     * setFinsh.
     */
    private boolean isFinsh = false;
    /**
     * Loading Dialog
     */
    public LoadingDialog mLoadingDialog;
    /**
     * Watchdog for the current request; cancelDialog stops it whenever it is running.
     */
    public LoginOutTimeProcess mLoginOutTimeProcess;
    public Context mContext;
    /**
     * Created in onCreate after initPresenter; used only to delay progreRunnable.
     */
    public Handler mProgreHandler;
    /**
     * Receives every event this class forwards, keyed by what: 0 for network changes, 404 for the
     * watchdog timeout, 10011, 10014 and 10015 from push handling, and the socket's message codes.
     * This class never assigns it, and each send is skipped while it is null.
     */
    public Handler mConnectHandler;
    RelativeLayout loadingView;
    ProgressWheel progressWheel; // 加载的环
    LinearLayout timeoutLyt; // 加载失败的布局
    TextView updateTV; // 更新按钮
    /**
     * 标题的View
     */
    private TextView mTitle;
    /**
     * 标题右侧的View
     */
    private TextView mRigth;
    /**
     * Kept so onDestroy can reach the builder last used by the two-button showDialog.
     */
    private CustomDialog.Builder builder;
    /**
     * Posted by stopLoadingViewDelay. Each view is null-checked because setErrLoading and
     * stopLoadingViewDelay look up only the container and the wheel. The isFinishing check skips
     * the work once the activity is closing.
     */
    private Runnable progreRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isFinishing()) {
                if (null != loadingView) {
                    loadingView.setVisibility(View.GONE);
                }
                if (null != progressWheel) {
                    progressWheel.stopSpinning();
                }
                if (null != timeoutLyt) {
                    timeoutLyt.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * 展示吐司
     *
     * @param result
     */
    public void T(String result) {
        // Unlike showToast, this toasts even while the activity is finishing.
        AppContext.Toast(this, result);
    }

    /**
     * 设置关闭时是否跳转至HomePage
     *
     * @param b
     */
    public void setFinsh(boolean b) {
        this.isFinsh = b;
    }

    /**
     * 获取控件View
     *
     * @param id
     * @param <T>
     * @return
     */
    @SuppressWarnings("unchecked")
    public <T> T getView(int id) {
        // The cast is unchecked under erasure, so a wrong T shows up as a ClassCastException where
        // the caller assigns the result.
        return (T) findViewById(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView calls findViewById; mContext is assigned before
        // initView and initPresenter so both can use it.
        initContentView();
        mContext = this;
        initView();
        initPresenter();
        mProgreHandler = new Handler();

        // Paired with the removals in onDestroy; without them the MySocket list would keep
        // delivering messages to a destroyed activity.
        AppManager.getAppManager().addActivity(this);
        MySocket.myMessages.add(this);
        mLoginOutTimeProcess = new LoginOutTimeProcess();

        /**
         * 判断是否有用户登录信息 如果有则上传 lat lng
         */
        String key = PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null);
        // Coordinates are sent only when a non-empty user key is stored; a failed upload is
        // ignored.
        if (key != null && !key.equals("")) {
            ParamRequest param = new ParamRequest();

            String data = DriverConnect.updateCoordinate(PreferencesUtils.getStringPreference(
                    getApplicationContext(), "mUserKey", null),
                    PreferencesUtils.getIntPreference(getApplicationContext(),
                            "mUserId", 0), AppContext.mLat, AppContext.mLng);

            param.inithttppost(mContext, "updatecoordinate", data, new NetManager.JSONObserver() {
                @Override
                public void success(String content) {
                }

                @Override
                public void success(JSONObject object) {
                    ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
                    if (model.getSuccess()) {

                    }
                }

                @Override
                public void onstart() {
                }

                @Override
                public void failure(String error) {
                }
            });

        }

        // Runs last, after the views, presenter and registrations exist; subclasses override the
        // empty default.
        initViewData();
    }

    /**
     * 初始化界面数据
     */
    public void initViewData() {

    }

    public abstract void initContentView();

    public abstract void initView();

    public abstract void initPresenter();

    public void setPageName(String pagename) {
        this.mPageName = pagename;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面统计
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        // Registered only while in the foreground, so an activity in the background never shows
        // push dialogs.
        MyPushMessageManager.myPushMessages.add(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        MyPushMessageManager.myPushMessages.remove(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Failures while cancelling the builder's dialog are printed so the rest of the teardown
        // still runs.
        try {
            if (null != builder) {
                builder.create().cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelDialog();
        MySocket.myMessages.remove(this);
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 网络返回回调
     */
    @Override
    public void onMessage(int msgcode, ReturnMode message) {
        // Message.obtain takes a message from the pool; the ReturnMode travels as obj for the
        // handler to cast back.
        Message msg = Message.obtain();
        msg.what = msgcode;
        msg.obj = message;

        if (null != mConnectHandler) {
            mConnectHandler.sendMessage(msg);
        }

    }

    @Override
    public void onNetChange(boolean isNetConnected) {
        Message connect = Message.obtain();
        // Uses what 0, with the connected flag boxed as a Boolean in obj.
        connect.what = 0;
        connect.obj = isNetConnected;
        if (null != mConnectHandler) {
            mConnectHandler.sendMessage(connect);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a BACK press on ACTION_DOWN is consumed: it finishes with the slide animation and
        // returns true, while every other key goes to the default handling.
        boolean result = true;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 返回操作
     *
     * @param v
     */
    public void back(View v) {
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    /**
     * 关闭Dialog
     */
    @Override
    public void cancelDialog() {
        // Stopping the watchdog first keeps a late 404 from reaching the handler after the dialog
        // is gone.
        if (null != mLoginOutTimeProcess && mLoginOutTimeProcess.running) {
            mLoginOutTimeProcess.stop();
        }

        // Only a dialog that is still showing is cancelled; an exception from cancel is printed
        // rather than thrown.
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 显示Dialog
     */
    @Override
    public void showDialog(Context context,String title) {
        try {
            // Each call replaces mLoadingDialog, so cancelDialog reaches only the dialog opened
            // most recently.
            mLoadingDialog = new LoadingDialog(context,title);
            // The dialog is not cancelable, so a touch outside cannot close it; BACK still does
            // (LoadingDialog.onKeyDown). cancelDialog is the way out.
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDialog(String title) {
        try {
            // Same as the Context overload, but bound to this activity.
            mLoadingDialog = new LoadingDialog(this,title);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The home page is started only when setFinsh(true) was called and HomePageOne.homepageone
        // is null.
        if (null == HomePageOne.homepageone && isFinsh) {
            startActivity(new Intent(this, HomePageOne.class));
        }
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showToast(String msg) {
        // Toasts are skipped once the activity is finishing.
        if (!isFinishing()) {
            AppContext.Toast(this, msg);
        }
    }

    @Override
    public void showNetError() {
        showToast("网络异常,请稍后重试");
    }

    @Override
    public void showParseError() {
        showToast("数据解析异常");
    }

    @Override
    public void showDialog(String leftbtn, String rigth, String message, String title,
            final BaseView.DialogCheck dialogClick) {
        try {
            // The positive button, labelled with rigth, only dismisses. The negative one, labelled
            // with leftbtn, dismisses and then calls dialogClick.setonClick. Errors while building
            // or showing are printed.
            builder = new CustomDialog.Builder(mContext);

            builder.setMessage(message);
            builder.setTitle(title);
            builder.setPositiveButton(rigth, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.setNegativeButton(leftbtn, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    dialogClick.setonClick();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据R.ID.titlebar_title获取标题textView
     */
    public TextView getmTitle() {
        // Looked up once and cached; this stays null if the current layout has no titlebar_title.
        if (null == mTitle) {
            mTitle = (TextView) findViewById(R.id.titlebar_title);
        }
        return mTitle;
    }

    /**
     * 根据R.ID.titlebar_rigth_tv 获取右侧TextView
     */
    public TextView getmRigth() {
        if (null == mRigth) {
            mRigth = (TextView) findViewById(R.id.titlebar_rigth_tv);
        }
        return mRigth;
    }

    /**
     * 设置标题
     */
    public void setTitle(@NonNull String title, String rigth, View.OnClickListener listener) {

        // Despite @NonNull, a null title is handled: titlebar_back is hidden and the title text is
        // left unchanged. A null rigth leaves the right view untouched.
        if (null == title) {
            findViewById(R.id.titlebar_back).setVisibility(View.GONE);
        } else {
            setTitleMessage(title);
        }

        if (null != rigth) {
            setRigthMessage(rigth, listener);
        }

    }

    private void setRigthMessage(String rigth, View.OnClickListener listener) {

        // A layout without titlebar_rigth_tv makes getmRigth return null; the resulting exception
        // is printed instead of thrown, and the title bar stays as it was.
        try {
            getmRigth().setVisibility(View.VISIBLE);

            setRigthMessage(rigth);
            if (null != listener) {
                getmRigth().setOnClickListener(listener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setTitleMessage(@NonNull String message) {
        getmTitle().setText(message);
    }

    public void setRigthMessage(@NonNull String message) {
        getmRigth().setText(message);
    }

    /**
     * 推送消息
     */
    @Override
    public void pushMessage(String title, String degist, String type) {

        handlePushMessage(title, degist, type);
    }

    /**
     * Before a push notice is shown, the current trip state is fetched with the stored user key
     * and id. The notice goes on only when that state matches its type; a failed request or bad
     * reply means nothing is shown.
     */
    private void handlePushMessage(final String title, final String degist, final String type) {

        ParamRequest param = new ParamRequest();

        String data = DriverConnect.getroute(PreferencesUtils.getStringPreference(
                getApplicationContext(), "mUserKey", null),
                PreferencesUtils.getIntPreference(getApplicationContext(),
                        "mUserId", 0));

        param.inithttppost(mContext, "getcurrentdrivertravelstate", data, new NetManager.JSONObserver() {
            @Override
            public void success(String content) {
            }

            @Override
            public void success(JSONObject object) {
                ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
                boolean booleanValue = model.getSuccess();
                try {
                    if (booleanValue) {
                        // 返回 true 可以走以下流程

                        String state = object.getJSONObject("Data").getString("state");

                        // state arrives as a string; a missing Data object or a non-numeric value
                        // throws into the empty catch, so the notice is dropped.
                        int statue = Integer.parseInt(state);
                        // 根据推送类型和当前行程状态决定是否弹出对话框
                        if ("10001".equals(type)) {
                            if (statue == 1) {
                                showDiolog(title, degist, type);
                            }
                        } else if ("10003".equals(type)) {
                            if (statue == 3) {
                                showDiolog(title, degist, type);
                            }
                        } else if ("10004".equals(type)) {
                            if (statue == 2) {
                                showDiolog(title, degist, type);
                            }
                        } else if ("10011".equals(type)) {
                            if (statue == 2 || statue == 8) {
                                showDiolog(title, degist, type);
                            }
                        } else if ("10014".equals(type)) {
                            if (statue == 3) {
                                showDiolog(title, degist, type);
                            }
                        } else if ("10015".equals(type)) {
                            showDiolog(title, degist, type);
                        }

                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onstart() {
            }

            @Override
            public void failure(String error) {
            }
        });

    }

    private void showDiolog(String title, String degist, final String type) {
        // AppContext.whichclass names the screen in front, and on Login every notice is dropped.
        // Elsewhere each type returns early on the listed screens, or forwards a code to
        // mConnectHandler so that screen reacts in place, or falls through to the push dialog.
        if (AppContext.whichclass.equals("Login")) {
            // 登录页面不弹出
        } else {
            if ("10001".equals(type)) {
                if (AppContext.whichclass.equals("CarPoolingLoading")
                        || AppContext.whichclass.equals("WorkCarpooling")
                        || AppContext.whichclass.equals("WaitingPay")
                        || AppContext.whichclass.equals("OrderSuccess")) // 不启动dialog
                {
                    return;
                }

            } else if ("10011".equals(type) || "10003".equals(type)) {
                if (AppContext.whichclass.equals("CarPoolingLoading")
                        || AppContext.whichclass.equals("WorkCarpooling")) // 不启动dialog
                {
                    return;
                } else if (AppContext.whichclass.equals("WaitingPay")) {
                    // On WaitingPay both 10011 and 10003 arrive here and are forwarded under the
                    // single code 10011.
                    mConnectHandler.sendEmptyMessage(10011);
                    return;
                }

            } else if ("10004".equals(type)) {
                if (AppContext.whichclass.equals("CarPoolingLoading")
                        || AppContext.whichclass.equals("WorkCarpooling")
                        || AppContext.whichclass.equals("WaitingPay")) // 不启动dialog
                {
                    return;
                }

            } else if ("10014".equals(type)) {
                if (AppContext.whichclass.equals("CarPoolingLoading")
                        || AppContext.whichclass.equals("WorkCarpooling")
                        || AppContext.whichclass.equals("WaitingPay")) // 不启动dialog
                {
                    return;
                } else if (AppContext.whichclass.equals("OrderSuccess")) {
                    mConnectHandler.sendEmptyMessage(10014);
                    return;
                }

            } else if ("10015".equals(type)) {
                if (AppContext.whichclass.equals("CarPoolingLoading")
                        || AppContext.whichclass.equals("WorkCarpooling")) {
                    return;
                } else if (AppContext.whichclass.equals("WaitingPay")) {
                    // 10015 is forwarded under its own code on both WaitingPay and OrderSuccess.
                    mConnectHandler.sendEmptyMessage(10015);
                    return;
                } else if (AppContext.whichclass.equals("OrderSuccess")) {
                    mConnectHandler.sendEmptyMessage(10015);
                    return;
                }

            } else if ("10003".equals(type)) {
                if (AppContext.whichclass.equals("CarPoolingLoading")
                        || AppContext.whichclass.equals("WorkCarpooling")) {
                    return;
                } else if (AppContext.whichclass.equals("WaitingPay")) {
                    mConnectHandler.sendEmptyMessage(10011);
                    return;
                }

            }

            // Tapping OK starts the activity that MyPushMessageManager picks for this type, using
            // this activity as the context.
            MyPushMessageManager.getInstance().show(type, mContext, title, degist,
                    new MyPushMessageManager.ClickListener() {

                        @Override
                        public void ok() {
                            // 开启指定的activity
                            MyPushMessageManager.getInstance().start(BaseActivity.this.mContext, type);
                        }
                    });

        }
    }

    public void loadingView() { // 显示正在加载的界面
        // The four views are looked up once, keyed on loadingView being null; the layout must
        // contain title_progrsss_bar_view, title_progrsss_bar, timeout_lyt and update_txt.
        if (loadingView == null) {
            loadingView = (RelativeLayout) findViewById(R.id.title_progrsss_bar_view);
            progressWheel = (ProgressWheel) findViewById(R.id.title_progrsss_bar);
            timeoutLyt = (LinearLayout) findViewById(R.id.timeout_lyt);
            updateTV = (TextView) findViewById(R.id.update_txt);
        }
        loadingView.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.VISIBLE);
        timeoutLyt.setVisibility(View.GONE);

    }

    public void loadingErrorView(final LoadingAgainListener listener) { // 显示网络连接失败的界面
        if (loadingView == null) {
            loadingView = (RelativeLayout) findViewById(R.id.title_progrsss_bar_view);
            progressWheel = (ProgressWheel) findViewById(R.id.title_progrsss_bar);
            timeoutLyt = (LinearLayout) findViewById(R.id.timeout_lyt);
            updateTV = (TextView) findViewById(R.id.update_txt);
        }
        // Shows the timeout layout in place of the wheel. A tap on update_txt calls
        // listener.loadingAgain, and with a null listener the tap does nothing. Each call replaces
        // the earlier click listener.
        loadingView.setVisibility(View.VISIBLE);
        progressWheel.setVisibility(View.GONE);
        timeoutLyt.setVisibility(View.VISIBLE);
        updateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.loadingAgain();
                }
            }
        });

    }

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface LoadingAgainListener { // 调用loadingErrorView 方法时实现
        void loadingAgain(); // 点击loadingErrorView 界面里的更新后的回调
    }

    public void setErrLoading() {
        if (loadingView == null) {
            loadingView = (RelativeLayout) findViewById(R.id.title_progrsss_bar_view);
            progressWheel = (ProgressWheel) findViewById(R.id.title_progrsss_bar);
        }
        // Hides the loading view at once and stops the wheel; only the container and the wheel are
        // looked up here.
        loadingView.setVisibility(View.GONE);
        progressWheel.stopSpinning();
    }

    public void stopLoadingViewDelay() {
        if (loadingView == null) {
            loadingView = (RelativeLayout) findViewById(R.id.title_progrsss_bar_view);
            progressWheel = (ProgressWheel) findViewById(R.id.title_progrsss_bar);
        }
        try {
            // progreRunnable hides the views 1000 ms later; an exception while posting is printed.
            mProgreHandler.postDelayed(progreRunnable, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLoadingViewNow() {
        if (loadingView == null) {
            loadingView = (RelativeLayout) findViewById(R.id.title_progrsss_bar_view);
            progressWheel = (ProgressWheel) findViewById(R.id.title_progrsss_bar);
        }
        // Does at once what progreRunnable does, except that timeoutLyt keeps its visibility.
        if (!isFinishing()) {
            if (null != loadingView) {
                loadingView.setVisibility(View.GONE);
            }
            if (null != progressWheel) {
                progressWheel.stopSpinning();
            }
        }
    }

    /**
     * Watchdog for a request in progress. It polls every 10 ms, and once 8 s (8000 ms) have passed
     * since start() without stop(), it sends 404 to mConnectHandler once and ends.
     */
    class LoginOutTimeProcess implements Runnable {
        /**
         * running, thread and startTime are volatile so the polling thread sees what start and
         * stop write from other threads.
         */
        public volatile boolean running = false;
        private volatile Thread thread = null;
        private volatile long startTime = 0;

        @Override
        public void run() {
            final Thread me = Thread.currentThread();
            // The loop ends once stop clears thread or a new start replaces it, so an older thread
            // exits instead of polling beside the new one.
            while (running && thread == me) {
                synchronized (this) {
                    // The check runs under the same lock as start and stop, so no timeout fires
                    // between a stop and the next start. The comparison is strict: nothing is sent
                    // at exactly 8000 ms, and the first poll past 8000 ms sends it.
                    if (running && thread == me && System.currentTimeMillis() - startTime > 1000 * 8) {
                        if (null != mConnectHandler) {
                            mConnectHandler.sendEmptyMessage(404);
                        }
                        // Clearing running makes the 404 a single event and ends the loop.
                        running = false;
                    }
                }
                try {
                    Thread.sleep(10);
                } catch (Exception ex) {
                }
            }
        }

        // 开始线程
        public synchronized void start() {
            // Calling start again replaces thread and restarts the 8 s window; the previous thread
            // sees it is no longer current and stops.
            thread = new Thread(this);

            running = true;
            startTime = System.currentTimeMillis();
            thread.start();
        }

        // 结束线程
        public synchronized void stop() {
            running = false;
            thread = null;
            startTime = 0;
        }
    }
}
