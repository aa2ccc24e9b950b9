/*
 * Browses enterprise contacts as a department drill-down. A horizontal breadcrumb list of
 * department names sits on top, and an EnterpriseContactsFragment below shows the current
 * department. Loading starts at department 0, the enterprise root. Each selection reported by the
 * fragment fetches "getenterprisecontact" and pushes a crumb. Tapping a crumb or pressing back
 * trims the trail through selectEnterprise. Three collections must stay in step: departmentNames
 * holds the crumb text, departmentIds holds the ids already requested, and historyDepartmentInfos
 * maps each crumb index to its loaded department.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;

import com.lanrono.driver.Entity.CompanyName;
import com.lanrono.driver.app.NewData;
import com.lanrono.driver.app.UIHelper;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.fragment.EnterpriseContactsFragment;
import com.lanrono.driver.fragment.EnterpriseContactsNameAdapter;
import com.lanrono.driver.fragment.EnterpriseUserFragment;
import com.lanrono.driver.mode.NetWorkListener;
import com.lanrono.driver.util.ParamRequest;
import com.lanrono.driver.util.toast;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业联系人界面
 */
public class EnterpriseContactsActivity extends BaseActivity implements
        EnterpriseContactsFragment.EnterpriseContactsSelect, View.OnClickListener, EnterpriseContactsNameAdapter.OnSelectEnterprise {
    private RecyclerView recyclerView;
    private EnterpriseContactsNameAdapter recyclerViewAdapter;
    private List<String> departmentNames = new ArrayList<>();
    /**
     * Requested department ids stored as strings. An id is added before its request is sent and
     * removed on failure or when its crumb is trimmed. Repeat selections of a pending or displayed
     * department are therefore ignored.
     */
    private List<String> departmentIds = new ArrayList<>();
    private EnterpriseContactsFragment enterpriseContactsFragment;
    private EnterpriseUserFragment enterpriseUserFragment;
    private CompanyName currDepartmentInfo;
    /**
     * Keys are crumb positions; 0 is the enterprise root.
     */
    private ArrayMap<Integer, CompanyName> historyDepartmentInfos = new ArrayMap<>();
    private int indexPage = 0;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_enterprise_contacts);
        setTitle("企业联系人", "搜索", this);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) getView(R.id.enterpriser_recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.HORIZONTAL));
        recyclerViewAdapter = new EnterpriseContactsNameAdapter(this, departmentNames);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.setOnSelectEnterprise(this);
        // A new fragment instance replaces this one after every load and every crumb selection.
        enterpriseContactsFragment = new EnterpriseContactsFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == 4) {
            // Key code 4 is KEYCODE_BACK, and the target is the second-to-last crumb. With 3
            // crumbs, index becomes 1, so crumb 2 is dropped. With 1 crumb, index becomes -1; with
            // none, -2. In both of those cases selectEnterprise closes the screen.
            int size = departmentNames.size();
            int index = size - 1;
            index--;
            // 返回上一级部门，已在最顶层时关闭界面
            selectEnterprise(index);
            return true;
        }
        // Only back is consumed; other keys reach the default handling.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void initPresenter() {

    }

    @Override
    public void initViewData() {
        super.initViewData();
        loadingView();
        // The root is requested with an empty name, because its crumb text comes from the response
        // instead.
        getCompanyList(0, "");
    }

    private void getCompanyList(final int departmentID, final String name) {
        // Holding the activity lock makes the duplicate check, the id registration and the request
        // dispatch one step.
        synchronized (EnterpriseContactsActivity.this) {
            if (departmentIds.contains("" + departmentID))
                return;
            departmentIds.add("" + departmentID);
            ParamRequest paramRequest = new ParamRequest();
            String data = NewData.getEnterpriseContact(departmentID);
            // Sub-department loads show a progress dialog. The root load relies on the full-page
            // loading view started in initViewData.
            if (departmentID != 0)
                showDialog("正在获取员工信息...");
            paramRequest.getNetWorkAction("getenterprisecontact", data, new NetWorkListener() {
                @Override
                public void success(ReturnMode returnMode) {
                    // Responses that arrive after the screen started finishing are ignored.
                    if (isFinishing())
                        return;
                    try {
                        cancelDialog();
                        if (departmentID == 0)
                            stopLoadingViewDelay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        currDepartmentInfo = MyData.getPerson(returnMode.getData().toString(), CompanyName.class);
                        // A department equal to one already in the history is not pushed again, so
                        // no duplicate crumb or fragment appears.
                        if (!historyDepartmentInfos.containsValue(currDepartmentInfo)) {
                            if (departmentID != 0)
                                departmentNames.add(name);
                            else
                                departmentNames.add(currDepartmentInfo.getEnterpriseName());
                            recyclerViewAdapter.notifyDataSetChanged();
                            indexPage = departmentNames.size();
                            recyclerView.smoothScrollToPosition(departmentNames.size());
                            recyclerViewAdapter.notifyDataSetChanged();
                            // The new crumb's index is the key, so the third crumb is stored under
                            // 2.
                            historyDepartmentInfos.put(departmentNames.size() - 1, currDepartmentInfo);
                            FragmentManager fm = getSupportFragmentManager();
                            // The fragment receives the department as its "company" argument.
                            // commitAllowingStateLoss lets the replacement go through even after
                            // the activity state has been saved.
                            enterpriseContactsFragment = new EnterpriseContactsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("company", currDepartmentInfo);
                            enterpriseContactsFragment.setArguments(bundle);
                            FragmentTransaction transaction = fm.beginTransaction();
                            transaction.replace(R.id.enterpriser_fragment, enterpriseContactsFragment);
                            transaction.commitAllowingStateLoss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failure(String error) {
                    // Drops the last registered id so the same department can be requested again.
                    departmentIds.remove(departmentIds.size() - 1);
                    if (departmentID == 0) {
                        // Only a failed root load replaces the page with a retry view. The retry
                        // first checks connectivity and toasts if offline.
                        loadingErrorView(new LoadingAgainListener() {
                            @Override
                            public void loadingAgain() {
                                if (UIHelper.isNetConnected(mContext)) {
                                    loadingView();
                                    getCompanyList(0, "");
                                } else
                                    toast.toastShort(mContext, "网络连接失败，请稍后再试");
                            }
                        });
                    }
                    cancelDialog();
                    showToast(error);
                }
            });
        }
    }


    private void initCompanyData() {
    }

    @Override
    public void setEnterpriseContactsSelect(final int select, final String name) {
        try {
            getCompanyList(select, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's right-hand "搜索" text opens the contact search screen.
            case R.id.titlebar_rigth_tv:
                startActivity(new Intent(this, EnterpriseContactsSearchActivity.class));
                break;
        }
    }

    /**
     * A negative position closes the screen. Otherwise every crumb after the position is removed
     * along with its id and history entry, and the kept last crumb's department is shown again.
     * For example, crumbs [A,B,C] with position 0 remove C, then B, and then show the history
     * entry under key 0.
     */
    @Override
    public void selectEnterprise(int position) {
        try {
            int size = departmentNames.size();
            if (position < 0)
                finish();
            else {
                // Removing from the end backward keeps the indexes of the remaining crumbs stable
                // during the loop.
                for (int i = size - 1; i > position; i--) {
                    departmentNames.remove(i);
                    recyclerViewAdapter.notifyItemRemoved(i);
                    // The id is read from the history entry before that entry is removed in the
                    // next step.
                    departmentIds.remove("" + historyDepartmentInfos.get(Integer.valueOf(i)).getCurrentDepartmentID());
                    historyDepartmentInfos.remove(Integer.valueOf(i));
                }
                indexPage = departmentNames.size();
                recyclerViewAdapter.notifyDataSetChanged();
                recyclerView.smoothScrollToPosition(departmentNames.size() - 1);
                FragmentManager fm = getSupportFragmentManager();
                enterpriseContactsFragment = new EnterpriseContactsFragment();
                Bundle bundle = new Bundle();
                // size − 1 is the key of the crumb that is now last.
                bundle.putSerializable("company", historyDepartmentInfos.get(departmentNames.size() - 1));
                enterpriseContactsFragment.setArguments(bundle);
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.enterpriser_fragment, enterpriseContactsFragment);
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
