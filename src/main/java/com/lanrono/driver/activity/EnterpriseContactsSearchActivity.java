/*
 * Searches employees by name. The search button and the keyboard action both reject empty input
 * and otherwise call searchUserName, which posts the "searchemployee" network action behind a
 * progress dialog. On success the data is parsed into EmployeeByDepartmentIDPagerListEntity
 * objects and shown in the ListView through a new EnterpriseUserAdapter. Both outcomes dismiss the
 * dialog first.
 */
package com.lanrono.driver.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrono.driver.Entity.EmployeeByDepartmentIDPagerListEntity;
import com.lanrono.driver.app.NewData;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.fragment.EnterpriseUserAdapter;
import com.lanrono.driver.mode.NetWorkListener;
import com.lanrono.driver.util.ParamRequest;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseContactsSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private List<String> searchLists = new ArrayList<>();
    private EditText searchName;
    private EnterpriseUserAdapter employeeAdapter;
    private ListView employeeListView;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_enterprise_contacts_search);
        employeeListView = (ListView) findViewById(R.id.enterpriser_contacts_list);
    }

    @Override
    public void initView() {
        searchName = (EditText) findViewById(R.id.place_content);
        findViewById(R.id.search_tv).setOnClickListener(this);
        searchName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // 0 and 3 are EditorInfo.IME_NULL and IME_ACTION_SEARCH. An action delivered with
                // a null KeyEvent is ignored, so only actions that come with a key event start a
                // search.
                if ((actionId == 0 || actionId == 3) && event != null) {
                    String name = searchName.getText().toString();
                    // Empty input only shows a toast; no request is sent.
                    if (name.equals("")) {
                        showToast("请输入搜索内容");
                    } else {
                        searchUserName(name);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initViewData() {
        super.initViewData();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void searchUserName(final String name) {
        showDialog(this, "正在搜索...");
        ParamRequest paramRequest = new ParamRequest();
        String data = NewData.Searchemployee(name);
        paramRequest.getNetWorkAction("searchemployee", data, new NetWorkListener() {
            @Override
            public void success(ReturnMode returnMode) {
                cancelDialog();
                List<EmployeeByDepartmentIDPagerListEntity> employeeInfos = MyData.getPersons(returnMode.getData().toString(), EmployeeByDepartmentIDPagerListEntity.class);
                // Each result builds a new adapter, so the list shows only the latest search and
                // earlier rows are dropped.
                employeeAdapter = new EnterpriseUserAdapter(EnterpriseContactsSearchActivity.this, employeeInfos, R.layout.item_enterprise_user_name_info);
                employeeListView.setAdapter(employeeAdapter);
                // An empty result still replaces the adapter, clearing old rows before the
                // no-results toast.
                if (employeeInfos.size() <= 0)
                    showToast("没有搜索结果");
            }

            @Override
            public void failure(String msg) {
                cancelDialog();
                showToast(msg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv:
                String name = searchName.getText().toString();
                if (name.equals("")) {
                    showToast("请输入搜索内容");
                } else {
                    searchUserName(name);
                }
                break;
        }
    }
}
