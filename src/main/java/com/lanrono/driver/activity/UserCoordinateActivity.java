/*
 * Shows a user's cooperation index: a score bar with the index and its percentile, an on-time-rate
 * circle, a star view with the average score, and a list of evaluations. Each evaluation carries a
 * name, head, time, score and passenger id. initContentView reads the viewed user's id and kind
 * from the intent. initView binds the views, gives focus to the top view and posts the
 * getcooperatepage request. A second after a successful reply, it fills the views and the list.
 * The list sits inside a ScrollView, so setListViewHeightBasedOnChildren sizes it to all its rows
 * once the adapter is set.
 */
package com.lanrono.driver.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import com.lanrono.driver.adapter.CooperateAdapter;
import com.lanrono.driver.bean.Comment;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.PreferencesUtils;
import com.lanrono.driver.view.ProgressScoreView;
import com.lanrono.driver.view.ScoreEvaluationView;
import com.lanrono.driver.view.UserCircleView;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配合指数
 */
public class UserCoordinateActivity extends BaseActivity {

    private ProgressScoreView userProgressView;
    private UserCircleView userCoordinateView;
    private ListView coordinateListView;
    private ScoreEvaluationView start;
    private ScrollView scrollView;
    private int userid;
    /**
     * initContentView replaces this default 2 with the user_flag extra, or 1 when it is missing.
     * The value is sent in the request and passed to the adapter.
     */
    private int type = 2;

    /**
     * Evaluations parsed from the reply. The activity only appends to this list, and the adapter
     * is built over this same list.
     */
    private List<Comment> strings = new ArrayList<>();

    @Override
    public void initPresenter() {

    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_coordinate);
        setTitle("配合指数", null, null);
        userid = this.getIntent().getIntExtra("userid", 0);
        type = this.getIntent().getIntExtra("user_flag", 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        start = getView(R.id.user_coordinate_score);
        // Disabled so the star view only displays the average set from Avg.
        start.setEnabled(false);
        scrollView = getView(R.id.user_coordinate_scroll);
        userProgressView = getView(R.id.user_coordinate_progress);
        userCoordinateView = getView(R.id.user_coordinate_user_circle);
        userCoordinateView.setuserCircleName("准点率");
        coordinateListView = getView(R.id.user_coordinate_list);
        // The top view is made focusable in both modes and then given focus, so the screen opens
        // with focus on it.
        this.findViewById(R.id.user_coordinate_top_view).setFocusable(true);
        this.findViewById(R.id.user_coordinate_top_view).setFocusableInTouchMode(true);
        this.findViewById(R.id.user_coordinate_top_view).requestFocus();
        new Thread(new Runnable() {

            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }).start();
        loadingView();
        ParamRequest param = new ParamRequest();
        String sign = PreferencesUtils.getStringPreference(getApplicationContext(), "mUserKey", null);
        // This local shadows the field. It holds the logged-in user's id from preferences, while
        // this.userid is the user being viewed.
        int userid = PreferencesUtils.getIntPreference(getApplicationContext(), "mUserId", 0);
        String json = DriverConnect.getsincerity(sign, userid, this.userid, type);
        param.inithttppost(mContext, "getcooperatepage", json, new NetManager.JSONObserver() {

            @Override
            public void success(final JSONObject object) {
                try {
                    stopLoadingViewDelay();
                    ReturnMode model = MyData.getPerson(object.toString(), ReturnMode.class);
                    // The success flag is checked before scheduling, so a failed reply schedules
                    // nothing and the views stay empty.
                    if (model.getSuccess()) {
                        mProgreHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Data holds Zhundian as a double, Avg, Cooperate and
                                    // CooperateRate as ints, and List as an array of evaluations.
                                    // A missing key throws before any view is set, because all
                                    // setters run after parsing.
                                    JSONObject obj = object.getJSONObject("Data");
                                    double Zhundian = obj.getDouble("Zhundian");
                                    int Avg = obj.getInt("Avg");
                                    int Cooperate = obj.getInt("Cooperate");
                                    int CooperateRate = obj.getInt("CooperateRate");
                                    JSONArray array = obj.getJSONArray("List");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject objs = array.getJSONObject(i);
                                        objs.getString("Sex");
                                        Comment commnet = new Comment();
                                        commnet.setContent(objs.getString("EvaluationContent"));
                                        commnet.setHead(objs.getString("Head"));
                                        commnet.setName(objs.getString("Name"));
                                        commnet.setTime(objs.getString("CreateTime"));
                                        commnet.setStart(objs.getInt("Score"));
                                        commnet.setPassgerid(objs.getInt("PassengerID"));
                                        strings.add(commnet);
                                    }
                                    userProgressView.setScore(Cooperate);
                                    userProgressView.setProgessText("配合指数" + Cooperate + ",超过"
                                            + CooperateRate + "%用户");
                                    // Zhundian is narrowed to float, the type the circle view
                                    // takes.
                                    userCoordinateView.setScore((float) Zhundian);
                                    start.setSocre(Avg);
                                    // An empty list sets no adapter. The height call below then
                                    // finds no adapter and leaves the list's height alone.
                                    if (strings.size() > 0) {
                                        CooperateAdapter coordinateAdapter = new CooperateAdapter(mContext, strings);
                                        coordinateAdapter.setUserFlag(type);
                                        coordinateListView.setAdapter(coordinateAdapter);
                                    }
                                    try {
                                        // Runs after setAdapter so the new rows are measured. If
                                        // it fails, the failure is logged and does not undo the
                                        // views already filled.
                                        setListViewHeightBasedOnChildren(coordinateListView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void success(String content) {

            }

            @Override
            public void failure(String error) {
                // Failure only dismisses the loader, with no message.
                stopLoadingViewDelay();

            }

            @Override
            public void onstart() {
            }
        });

    }

    /**
     * 动态scrollview
     */
    public void setListViewHeightBasedOnChildren(ListView listView) throws Exception {
        // Measures every row with both MeasureSpecs 0, which means UNSPECIFIED, so each row
        // reports its natural height. It then sets the list's height to that sum plus one divider
        // between each pair of rows. Example: three rows of 120 px with a 2 px divider give 360 +
        // 2 × 2 = 364 px. With the whole list laid out at full height, the outer ScrollView does
        // the scrolling.
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        // A list without an adapter keeps its current layout height.
        if (null != listAdapter) {
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                // Passing null as the recycled view makes the adapter build a fresh row for each
                // measurement.
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
            listView.setLayoutParams(params);
        }
    }

}
