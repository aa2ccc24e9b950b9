/*
 * A single-choice picker for one profile field (occupation, education or relationship status),
 * chosen by the "type" extra. onCreate splits the matching string into mInfoList and finds which
 * entry equals the "msg" extra. It hands both to UserItemAdatper. Tapping a row returns that entry
 * as the "name" result and closes the screen, so callers start it for a result.
 */
package com.lanrono.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrono.driver.adapter.UserItemAdatper;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

public class UserInfoList extends BaseActivity implements AdapterView.OnItemClickListener {

    private Context mContext;

    private ListView mUserinfolist;

    private List<String> mInfoList;

    private TextView mTitle;

    private String mTitleStr;

    /**
     * The option strings are separated by the full-width comma "，", so split must use that same
     * character, not ",".
     */
    private String mEducationStr = "高中以下，高中，高职，大专，学士，硕士，博士";

    private String mOccupation = "保密，医生，护士，教师，公务员，律师，会计师，设计师，工程师，IT，空姐，学者，记者，职业经理人，音乐家，画家，作家，摄影师，警察，军人，工人，司机，农林渔，白领，金融业，服务业，自由职业，其他";

    private String mEmotionalstatus = "已婚，恋爱中，分居，离异，单身";

    private UserItemAdatper mUsetItemAdatper;

    /**
     * 0 selects occupations, 1 education, 2 relationship status. Missing extras default to 0.
     */
    private int type = 0;

    private String mMessage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_item_list);
        mContext = this;
        type = getIntent().getIntExtra("type", 0);
        mTitleStr = getIntent().getStringExtra("title");
        mMessage = getIntent().getStringExtra("msg");
        initViews();
        mInfoList = new ArrayList<>();
        // Stays null when type is not 0, 1 or 2.
        String[] mitem = null;
        switch (type) {
        case 0:
            mitem = mOccupation.split("，");
            break;
        case 1:
            mitem = mEducationStr.split("，");
            break;
        case 2:
            mitem = mEmotionalstatus.split("，");
            break;

        default:
            break;
        }

        for (String string : mitem) {
            mInfoList.add(string);
        }
        // Index of the first entry equal to the passed value, or -1 if none matches or msg is
        // null. Example: type 2 and msg equal to the fifth status entry gives len 4.
        int len = -1;
        for (int i = 0; i < mInfoList.size(); i++) {
            if (mInfoList.get(i).equals(mMessage)) {
                len = i;
                break;
            }
        }
        mUsetItemAdatper = new UserItemAdatper(mContext, mInfoList, len);
        mUserinfolist.setAdapter(mUsetItemAdatper);
    }

    @Override
    public void initContentView() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initPresenter() {

    }

    private void initViews() {
        mTitle = (TextView) findViewById(R.id.user_info_list_item_title);
        mUserinfolist = (ListView) findViewById(R.id.user_info_listview);

        mUserinfolist.setOnItemClickListener(this);
        // A missing title extra shows as empty text.
        mTitle.setText(mTitleStr != null ? mTitleStr : "");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picked text goes back under "name" with RESULT_OK. mInfoList matches the adapter
        // rows, so the position maps straight to the entry.
        Intent in = new Intent();
        in.putExtra("name", mInfoList.get(position));
        this.setResult(RESULT_OK, in);
        finish();

    }

}
