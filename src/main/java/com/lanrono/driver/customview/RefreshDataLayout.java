/*
 * Pull-to-refresh list that loads data from the network page by page and shows a placeholder when
 * there is no data. initPageList stores a JSON request template and an action, then loads page 1.
 * requestData writes the page number into the template and sends it through ParamRequest, which
 * reports back to this class's success or failure. success passes the raw data to
 * RefreshDataListener for parsing. setListData then replaces or extends the list, tells the
 * listener, and uses the batch size to decide whether another page exists. Scrolling to the bottom
 * or tapping the footer text asks for the next page, and pulling down resets to page 1.
 */
package com.lanrono.driver.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.mode.NetWorkListener;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.view.ProgressWheel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动刷新到数据
 * 1.在有网的情况下会自动刷新到数据上来，有网情况下，网络崩溃也会显示View
 * 2.默认一个刷新图片，和一个文本内容，有特殊样式可自行设置
 * 3.提供监听事件监听，监听单独类型的事件
 */
public class RefreshDataLayout<T> extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener, NetWorkListener {

    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View mNoDataView;
    private ImageView mNoDataImagView;
    private TextView mNoDataTextView;
    /**
     * When set, this listener is told about empty or non-empty first pages, and the built-in
     * no-data view is no longer toggled.
     */
    public RefreshNoDataListener refreshNoDataListener;//有无数据时的回调

    /**
     * Hides the built-in no-data view at once, because once a listener is set, setListData no
     * longer changes its visibility.
     */
    public void setRefreshNoDataListener(RefreshNoDataListener refreshNoDataListener) {
        mNoDataView.setVisibility(View.GONE);
        this.refreshNoDataListener = refreshNoDataListener;
    }


    /**
     * Creates an empty list when datas is null, which happens after a first page arrives as null.
     * requestData relies on this for its size checks.
     */
    public List<T> getmListData() {
        if (datas == null)
            datas = new ArrayList<>();
        return datas;
    }

    /**
     * 设置无数据图片
     *
     * @param id
     */
    public void setmNoDataViewBackGround(int id) {
        mNoDataImagView.setVisibility(VISIBLE);
        mNoDataImagView.setBackgroundResource(id);
    }

    /**
     * 设置无数据文本内容
     *
     * @param nodata
     */
    public void setNoDataText(String nodata) {
        mNoDataTextView.setText(nodata);
    }

    public List<T> datas = new ArrayList<>();
    private View footView;
    private TextView footViewText;
    private ProgressWheel footViewProgressBar;
    //当前页
    private int page = 1;
    //每页请求到数据
    private int maxPageNum = 10;
    private RefreshDataListener<T> listener;
    private String pageIndexName;
    private String data;
    private String action;
    private NetWorkListener netWorkListener;
    /**
     * Set while a request is in flight and cleared in success and failure. It stops scroll and
     * footer taps from sending the same later page twice.
     */
    private boolean loading = false;


    public RefreshDataLayout(Context context) {
        super(context);
        init();
    }

    public RefreshDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * Removes the current footer before adding the new one, so the list keeps a single footer.
     */
    public void setFootView(View footView) {
        if (listView.getFooterViewsCount() > 0)
            listView.removeFooterView(this.footView);
        this.footView = footView;
        listView.addFooterView(this.footView);
    }

    /**
     * 设置无数据view
     *
     * @param noDataView
     */
    public void setNoDataView(View noDataView) {
        // The new view goes in at index 0, so it is drawn beneath the refresh layout, which was
        // added later.
        removeView(mNoDataView);
        mNoDataView = noDataView;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        noDataView.setLayoutParams(params);
        addView(noDataView, 0);
    }

    /**
     * 设置无数据layout
     *
     * @param noDataID
     */
    public void setNoDataView(int noDataID) {
        try {
            setNoDataView(View.inflate(getContext(), noDataID, null));
        } catch (Exception e) {

        }

    }

    /**
     * 设置列表参数
     *
     * @param datas
     */
    public void setListData(List<T> datas) {
        // On page 1 the incoming list replaces datas, and later pages add to that same list
        // object. On later pages a null batch adds nothing.
        if (page == 1) {
            this.datas = datas;
            if (datas != null && datas.size() > 0) {
                if (refreshNoDataListener != null)
                    refreshNoDataListener.setMoreData();
                else
                    mNoDataView.setVisibility(View.GONE);
                footView.setVisibility(VISIBLE);
                listView.setVisibility(View.VISIBLE);
            } else {
                if (refreshNoDataListener != null)
                    refreshNoDataListener.setNotData();
                else
                    mNoDataView.setVisibility(View.VISIBLE);
                footView.setVisibility(View.GONE);
            }
        } else {
            if (datas != null)
                this.datas.addAll(datas);
        }
        // From here on, datas is the parameter, not the field. The listener and the page check
        // therefore see only the batch just received.
        if (datas == null) {
            datas = new ArrayList<>();
        }
        if (listener != null)
            listener.setDataLists(datas, page == 1 ? true : false);
        // A full batch means more may exist. With maxPageNum 10, a batch of 10 moves page from 1
        // to 2 and shows the "load more" footer. A batch of 7 or 0 hides the footer and leaves
        // page unchanged.
        if (datas.size() % maxPageNum == 0 && datas.size() > 0) {
            page = page + 1;
            footViewProgressBar.setVisibility(GONE);
            footViewText.setText("加载更多数据");
            footView.setVisibility(VISIBLE);
        } else {
            footViewProgressBar.setVisibility(GONE);
            footViewText.setText("已加载完");
            footView.setVisibility(GONE);

        }
    }

    /**
     * 每页请求数据条数
     *
     * @return
     */
    public int getMaxPageNum() {
        return maxPageNum;
    }

    public void setMaxPageNum(int maxPageNum) {
        this.maxPageNum = maxPageNum;
    }

    /**
     * 初始化方法
     *
     * @param pageIndexName       后台发送参数名
     * @param data                string请求json数据
     * @param action              方法名称
     * @param refreshDataListener 刷新回调事件。
     */
    public void initPageList(@NonNull String pageIndexName, @NonNull String data, @NonNull String action, @NonNull RefreshDataListener<T> refreshDataListener) {
        this.pageIndexName = pageIndexName;
        this.data = data;
        this.action = action;
        this.listener = refreshDataListener;
        // Null data or action throws here, but only after the fields have already been stored.
        if (data == null)
            throw new NullPointerException("data is not null");
        if (action == null)
            throw new NullPointerException("action is not null");
        // Starting at page 1 makes requestData run regardless of its guard, and the result
        // replaces any earlier list.
        page = 1;
        requestData();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page when scrolling stops with the last position visible.
                // getCount includes the footer, so this means the footer is in view. The page != 1
                // check skips this until a full first page has arrived.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && page != 1) {
                    requestData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void requestData() {
        // The condition reads as (not loading and the list size is a nonzero multiple of
        // maxPageNum) or page is 1. A page-1 request is therefore sent even while another request
        // is loading. With maxPageNum 10, 20 items allow a request for page 3, but 25 items do
        // not.
        if (!loading && getmListData().size() % maxPageNum == 0 && getmListData().size() > 0 || page == 1) {
            if (page == 1) {
                swipeRefreshLayout.setRefreshing(true);
            }
            ParamRequest paramRequest = new ParamRequest();
            // The template string is parsed again on each request, so it stays unchanged. The page
            // number goes into the key named by pageIndexName unless that key's value is empty.
            // The template must contain that key.
            JSONObject d = JSON.parseObject(data);
            if (!d.getString(pageIndexName).equals(""))
                d.put(pageIndexName, page);
            String json = JSON.toJSONString(d);
            loading = true;
            paramRequest.getNetWorkAction(action, json, this);
            footViewProgressBar.setVisibility(VISIBLE);
            footViewText.setText("正在加载数据");
        }
    }

    private void init() {
        // Builds the view tree in code. The no-data view is added first and the refresh layout
        // holding the list second, so the list is drawn over the placeholder.
        swipeRefreshLayout = new SwipeRefreshLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        swipeRefreshLayout.setLayoutParams(params);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.back_red));
        listView = new ListView(getContext());
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params1);
        listView.setDividerHeight(0);
        listView.setSelector(getContext().getResources().getDrawable(R.drawable.select_item_list_bg));
        swipeRefreshLayout.addView(listView);
        //footView
        footView = View.inflate(getContext(), R.layout.view_listview_update_footer, null);
        footViewProgressBar = (ProgressWheel) footView.findViewById(R.id.xlistview_footer_progressbar);
        footViewText = (TextView) footView.findViewById(R.id.xlistview_footer_hint_textview);
        footViewText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the footer text loads the next page only after a full batch has moved
                // page past 1.
                if (page != 1) {
                    requestData();
                }
            }
        });
        listView.addFooterView(footView, null, false); // not an item: a tap beside its text is no row
        //加载无数据
        mNoDataView = View.inflate(getContext(), R.layout.view_no_data, null);
        mNoDataImagView = (ImageView) mNoDataView.findViewById(R.id.view_no_data_img);
        mNoDataTextView = (TextView) mNoDataView.findViewById(R.id.view_no_data_img_title);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        mNoDataView.setLayoutParams(params2);
        addView(mNoDataView);
        addView(swipeRefreshLayout);
    }

    @Override
    public void onRefresh() {
        // Resetting page makes requestData skip its guard, and setListData will replace the list.
        page = 1;
        requestData();
    }

    @Override
    public void success(ReturnMode returnMode) {
        //成功操作
        swipeRefreshLayout.setRefreshing(false);
        loading = false;
        if (listener != null)
            setListData(listener.getPersonsList(returnMode.getData().toString()));
    }

    @Override
    public void failure(String error) {
        //失败操作。
        swipeRefreshLayout.setRefreshing(false);
        loading = false;
        // A null batch counts as empty. On page 1 the no-data state shows; on later pages the
        // footer is hidden and page stays the same. The error then goes to the listener.
        setListData(null);
        if (listener != null)
            listener.setNetWorkError(error);
    }

    /**
     * 解释json串数据
     *
     * @param <T>
     */
    public interface RefreshDataListener<T> {
        /**
         * Turns the reply's data string into items of type T.
         */
        List<T> getPersonsList(String data);

        /**
         * Receives each batch, with isFirstPage telling whether to replace the shown items or add
         * to them.
         */
        void setDataLists(List<T> datas, boolean isFirstPage);

        void setNetWorkError(String error);
    }

    /**
     * 无数据刷新回调
     */
    public interface RefreshNoDataListener {
        /**
         * Called for an empty first page.
         */
        void setNotData();

        /**
         * Called for a non-empty first page.
         */
        void setMoreData();
    }
}
