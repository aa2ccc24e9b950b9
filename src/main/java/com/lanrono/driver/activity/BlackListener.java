/*
 * Lists either the driver's blacklist (extra "bs" equal to 1) or their collected users (any other
 * value), with paging handled by RefreshDataLayout from a GetCollectList request.
 * RefreshDataLayout owns the row list and reports back through setDataLists, setNotData and
 * setMoreData, which switch between the data layout and the empty layout. The right title-bar
 * button toggles every row into or out of edit mode. The handler given to each new CollectAdapter
 * receives messages whose what value is a row index, and it removes that row from the shared list.
 */
package com.lanrono.driver.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.adapter.CollectAdapter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.collect;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.RefreshDataLayout;
import com.lanrono.driver.customview.XListView;
import com.lanrono.driver.util.toast;
import com.example.lanrono_driver.R;

import java.util.List;

public class BlackListener extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, RefreshDataLayout.RefreshNoDataListener {

    /*
    * 黑名单或者收藏列表
    * */
    private RefreshDataLayout<collect> refreshDataLayout;
    /*
    * 转入值
    */

    private int viewMode = 0;

    /**
     * Replaced on each fresh load in setDataLists; for other loads the existing adapter is only
     * notified.
     */
    private CollectAdapter adapter;

    /**
     * Posts the delayed refresh and load-more runnables.
     */
    private Handler mHandler;
    /*
    * 是否点击编辑或取消
    * */
    private boolean flag = true;//调取编辑

    private List<collect> list;
    /*
    * 编辑或删除标记
    * */
    private TextView right;
    /*
    * 页数刷新变量
    * */
    private int page = 1;

    private LinearLayout dataLyt;//数据布局块
    private LinearLayout noDataLyt;//无数据布局块
    private TextView view;//请求的描述

    @Override
    public void initContentView() {
        setContentView(R.layout.blacklist);
        // 1 selects the blacklist; 0, which is the default when the extra is absent, or any other
        // value shows the collection list.
        viewMode = getIntent().getIntExtra("bs", 0);

    }

    @Override
    public void initView() {
        view = (TextView) findViewById(R.id.degistview);
        refreshDataLayout = (RefreshDataLayout<collect>) findViewById(R.id.blacklist_list);
        refreshDataLayout.setRefreshNoDataListener(this);

        ImageView image = (ImageView) findViewById(R.id.blacklistimg);
        dataLyt = (LinearLayout) findViewById(R.id.layout);// 数据布局块
        noDataLyt = (LinearLayout) findViewById(R.id.layout2);// 无数据布局块
        right = (TextView) findViewById(R.id.titlebar_rigth_tv);
        TextView content = (TextView) findViewById(R.id.joinblack);
        TextView content1 = (TextView) findViewById(R.id.content);
        TextView title = (TextView) findViewById(R.id.titlebar_title);
        RelativeLayout back = (RelativeLayout) findViewById(R.id.titlebar_back);
        back.setOnClickListener(this);
        right.setOnClickListener(this);
        // Draws the heading in fake bold.
        TextPaint tp = content.getPaint();
        tp.setFakeBoldText(true);
        if (viewMode == 1) {
            title.setText("黑名单");
            back.setVisibility(View.VISIBLE);
            right.setText("管理");
        } else {
            view.setText("收藏用户后,可以获得与该用户的优先拼车权");
            content.setText("收藏用户后");
            content1.setText("可以获得与该用户的优先拼车权");
            image.setImageResource(R.drawable.nocollect);
            right.setText("管理");
            title.setText("我的收藏");
        }

        mHandler = new Handler();

        // The loading view stays up until setDataLists or setNotData calls stopLoadingViewDelay.
        loadingView();

        refreshDataLayout.getListView().setDivider(getResources().getDrawable(R.color.rice));
        refreshDataLayout.getListView().setDividerHeight(1);
        // The request string is built once here with page 1 and given to RefreshDataLayout
        // together with the "pageIndex" key and the "getdriverfindcollectmodel" name.
        refreshDataLayout.initPageList("pageIndex", DriverConnect.GetCollectList(AppContext.getUserKey(),
                AppContext.getUserid(), viewMode, page), "getdriverfindcollectmodel", new RefreshDataLayout.RefreshDataListener<collect>() {
            @Override
            public List<collect> getPersonsList(String string) {
                // Parses the response text into collect rows.
                return MyData.getPersons(string, collect.class);
            }

            @Override
            public void setNetWorkError(String message) {
                showToast(message);
            }

            @Override
            public void setDataLists(List<collect> lis, boolean isUpdate) {
                // Results can arrive after the user has left the screen; returning early keeps a
                // finishing activity's views untouched.
                if (BlackListener.this.isFinishing()) {//判断当前activity是否还有效
                    return;
                }
                stopLoadingViewDelay();
                // For a fresh load, the Manage button appears only if rows came back, and a new
                // adapter is bound with the deletion handler; otherwise the existing adapter is
                // notified of the changed data.
                if (isUpdate) {
                    right.setVisibility(lis.size() > 0 ? View.VISIBLE : View.GONE);
                    adapter = new CollectAdapter(BlackListener.this, lis, viewMode, handler);
                    refreshDataLayout.getListView().setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    private void getdata(int page) {
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back://在黑民单界面的返回
                finish();
                break;
            case R.id.titlebar_rigth_tv: {
                // flag true means edit mode is off: the first press marks every row with
                // setIsshow(true) and relabels the button, and the next press reverses this.
                // notifyDataSetChanged runs once per row, so 5 rows give 5 refreshes.
                if (flag) {
                    // With an empty list, only the label and flag change.
                    if (refreshDataLayout.getmListData().size() > 0) {
                        for (int i = 0, len = refreshDataLayout.getmListData().size(); i < len; i++) {
                            refreshDataLayout.getmListData().get(i).setIsshow(true);
                            adapter.notifyDataSetChanged();
                        }

                    }
                    right.setText("取消");
                    flag = false;
                } else {
                    if (refreshDataLayout.getmListData().size() > 0) {
                        for (int i = 0; i < refreshDataLayout.getmListData().size(); i++) {
                            refreshDataLayout.getmListData().get(i).setIsshow(false);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    right.setText("管理");
                    flag = true;
                }
            }
            break;
            default:
                break;
        }
    }

    private void onLoad() {
    }

    @Override
    public void onRefresh() {
        // Both refresh and load-more wait 2000 ms; refresh resets page to 1 and load-more
        // increments it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getdata(page);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                getdata(page);
                onLoad();
            }
        }, 2000);
    }

    /**
     * Any what value below the list size removes that row. When the last row goes, the screen
     * switches to the empty layout.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what < refreshDataLayout.getmListData().size()) {
                refreshDataLayout.getmListData().remove(msg.what);
                adapter.notifyDataSetChanged();
                if (refreshDataLayout.getmListData().size() == 0) {
                    dataLyt.setVisibility(View.GONE);
                    noDataLyt.setVisibility(View.VISIBLE);
                }
            }

            // A what of 1200 shows the failure toast; if the list held more than 1200 rows, the
            // check above would also remove row 1200.
            if (msg.what == 1200) {
                toast.toastLong(mContext, "取消收藏失败");
            }
        }
    };

    /**
     * 无数据时界面提示
     */
    @Override
    public void setNotData() {
        // Empty result: stops the loading view, hides the Manage button and shows the empty
        // layout.
        stopLoadingViewDelay();
        right.setVisibility(View.GONE);
        dataLyt.setVisibility(View.GONE);
        noDataLyt.setVisibility(View.VISIBLE);
    }


    @Override
    public void setMoreData() {
        // Restores the Manage button and the data layout when rows are present.
        right.setVisibility(View.VISIBLE);
        dataLyt.setVisibility(View.VISIBLE);
        noDataLyt.setVisibility(View.GONE);
    }
}
