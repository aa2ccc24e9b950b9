/*
 * Shows enterprise contacts as a drill-down: a horizontal breadcrumb row of names sits above an
 * EnterpriseContactsFragment that displays one CompanyName loaded by the "getenterprisecontact"
 * network action. Loading starts at department 0. The fragment reports a chosen department through
 * setEnterpriseContactsSelect, which loads it and pushes its name onto enterpriserNames. Tapping a
 * breadcrumb calls selectEnterprise, which trims the later names and redisplays the CompanyName
 * stored in arrayMap under that index.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.lanrono.driver.Entity.CompanyName;
import com.lanrono.driver.app.NewData;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.fragment.EnterpriseContactsFragment;
import com.lanrono.driver.fragment.EnterpriseContactsNameAdapter;
import com.lanrono.driver.fragment.EnterpriseUserFragment;
import com.lanrono.driver.mode.NetWorkListener;
import com.lanrono.driver.util.ParamRequest;
import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseContactsActivity2 extends BaseActivity implements EnterpriseContactsFragment.EnterpriseContactsSelect, View.OnClickListener, EnterpriseContactsNameAdapter.OnSelectEnterprise {
    private EnterpriseContactsFragment enterpriseContactsFragment;
    private EnterpriseUserFragment enterpriseUserFragment;
    private RecyclerView recyclerView;
    private EnterpriseContactsNameAdapter enterpriseContactsNameAdatper;
    /**
     * The adapter is given this same list, so every add or remove here must be followed by a
     * notify call.
     */
    private List<String> enterpriserNames = new ArrayList<>();
    /**
     * CompanyName per breadcrumb index, written in success and read by selectEnterprise. Keys
     * above a trimmed index stay until the next put at that index overwrites them.
     */
    private ArrayMap<Integer, CompanyName> arrayMap = new ArrayMap<>();
    private CompanyName companyName;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_enterprise_contacts);
        setTitle("企业联系人", "搜索", this);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) getView(R.id.enterpriser_recyclerView);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        enterpriseContactsNameAdatper = new EnterpriseContactsNameAdapter(this, enterpriserNames);
        recyclerView.setAdapter(enterpriseContactsNameAdatper);
        enterpriseContactsNameAdatper.setOnSelectEnterprise(this);
        enterpriseContactsFragment = new EnterpriseContactsFragment();
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initViewData() {
        super.initViewData();
        // The spinner started here is stopped in success only when departmentID is 0, which is
        // this root request.
        loadingView();
        getComanyList(0);
    }

    private void getComanyList(final int departmentID) {
        ParamRequest paramRequest = new ParamRequest();
        String data = NewData.getEnterpriseContact(departmentID);
        paramRequest.getNetWorkAction("getenterprisecontact", data, new NetWorkListener() {
            @Override
            public void success(ReturnMode returnMode) {
                if (departmentID == 0)
                    stopLoadingViewDelay();
                companyName = MyData.getPerson(returnMode.getData().toString(), CompanyName.class);
                // A blank enterprise name adds no breadcrumb, so the put below keys the data to
                // whichever entry is last when the response is handled.
                if (!companyName.getEnterpriseName().equals("")) {
                    enterpriserNames.add(companyName.getEnterpriseName());
                }
                enterpriseContactsNameAdatper.notifyDataSetChanged();
                // The key is the last breadcrumb index at this moment. With three names the data
                // lands under 2, which selectEnterprise(2) reads back.
                arrayMap.put(enterpriserNames.size() - 1, companyName);
                FragmentManager fm = getSupportFragmentManager();
                // Each response builds a new fragment with the company as its "company" argument
                // and replaces the one in enterpriser_fragment.
                enterpriseContactsFragment = new EnterpriseContactsFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("company", companyName);
                enterpriseContactsFragment.setArguments(bundle);
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.enterpriser_fragment, enterpriseContactsFragment);
                transaction.commit();
            }

            @Override
            public void failure(String msg) {
                showToast(msg);
            }
        });
    }

    private void initCompanyData() {
    }


    @Override
    public void setEnterpriseContactsSelect(int departmentid, String name) {
        // The request is issued first, then the name is appended and the row scrolled so the
        // newest breadcrumb is visible.
        getComanyList(departmentid);
        enterpriserNames.add(name);
        recyclerView.smoothScrollToPosition(enterpriserNames.size() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_rigth_tv:
                startActivity(new Intent(this, EnterpriseContactsSearchActivity.class));
                break;
        }
    }

    @Override
    public void selectEnterprise(int p) {
        int size = enterpriserNames.size();
        // Removes from the end down to p+1 so lower indices don't shift mid-loop. For names [A, B,
        // C] and p = 0, i runs 2 then 1, leaving [A].
        for (int i = size - 1; i > p; i--) {
            enterpriserNames.remove(i);
            enterpriseContactsNameAdatper.notifyItemRemoved(i);
        }
        enterpriseContactsNameAdatper.notifyDataSetChanged();
        recyclerView.smoothScrollToPosition(enterpriserNames.size() - 1);
        FragmentManager fm = getSupportFragmentManager();
        enterpriseContactsFragment = new EnterpriseContactsFragment();
        Bundle bundle = new Bundle();
        // Reuses the CompanyName stored for the kept last index instead of requesting it again;
        // with [A] left this reads key 0.
        bundle.putSerializable("company", arrayMap.get(enterpriserNames.size() - 1));
        enterpriseContactsFragment.setArguments(bundle);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.enterpriser_fragment, enterpriseContactsFragment);
        transaction.commit();
    }
}
