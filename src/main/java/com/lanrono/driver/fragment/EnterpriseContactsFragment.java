/*
 * Shows one department from the "company" argument: its child departments and a paged list of its
 * employees. The first employees come with the argument. Later pages are fetched over the network
 * each time the scroll view reaches the bottom, and appended to the same list the adapter
 * displays. Tapping a child department that has employees passes its id and name to the host
 * activity through EnterpriseContactsSelect.
 */
package com.lanrono.driver.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanrono.driver.Entity.ChildDepartmentListEntity;
import com.lanrono.driver.Entity.CompanyName;
import com.lanrono.driver.Entity.EmployeeByDepartmentIDPagerListEntity;
import com.lanrono.driver.app.NewData;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.BottomScrollView;
import com.lanrono.driver.customview.MyListView;
import com.lanrono.driver.mode.NetWorkListener;
import com.lanrono.driver.util.ParamRequest;
import com.example.lanrono_driver.R;

import java.util.List;

public class EnterpriseContactsFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Set only when the host activity implements the interface. Otherwise the cast's exception is
     * printed and this stays null, so taps are ignored.
     */
    private EnterpriseContactsSelect enterpriseContactsSelect;
    private MyListView childDepartmentListView;
    private BottomScrollView scrollView;
    private CompanyName currDepartmentInfo;
    private List<ChildDepartmentListEntity> childDepartmentInfos;
    private List<EmployeeByDepartmentIDPagerListEntity> employeeInfos;
    private EnterpriseDepartmentAdapter childDepartmentAdapter;
    private EnterpriseUserAdapter employeeAdapter;
    private MyListView employeeListView;
    private View enterpriseContactsViewGroup;
    /**
     * True while a page request is in flight. It stops another bottom scroll from starting a
     * second request.
     */
    private boolean isloading = false;
    private int maxPage;
    /**
     * Next employee page to request. It starts at 2 because the argument already supplies the
     * initial employees.
     */
    private int page = 2;

    /**
     * Implemented by the host activity. It is called with the tapped child department's id and
     * name.
     */
    public interface EnterpriseContactsSelect {
        void setEnterpriseContactsSelect(int departmentID, String departmentName);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Reading the arguments here requires the "company" entry, since getCount is called on
            // it directly on the next line.
            enterpriseContactsSelect = (EnterpriseContactsSelect) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        enterpriseContactsViewGroup = View.inflate(getActivity(), R.layout.fagment_enterprise_contacts, null);
        scrollView = (BottomScrollView) enterpriseContactsViewGroup.findViewById(R.id.enterpriser_contacts_scrollview);
        employeeListView = (MyListView) enterpriseContactsViewGroup.findViewById(R.id.enterpriser_contacts_user_list);
        childDepartmentListView = (MyListView) enterpriseContactsViewGroup.findViewById(R.id.enterpriser_contacts_list);

        initView();
        return enterpriseContactsViewGroup;
    }

    private void initView() {
        currDepartmentInfo = (CompanyName) getArguments().getSerializable("company");
        // Ten employees per page, plus one. For example, a count of 25 gives 3 and a count of 30
        // gives 4.
        maxPage = currDepartmentInfo.getCount() / 10 + 1;
        childDepartmentInfos = currDepartmentInfo != null ? currDepartmentInfo.getChildDepartmentList() : null;
        employeeInfos = currDepartmentInfo != null ? currDepartmentInfo.getEmployeeByDepartmentIDPagerList() : null;
        childDepartmentAdapter = new EnterpriseDepartmentAdapter(getActivity(), childDepartmentInfos,
                R.layout.item_enterprise_department_view);
        childDepartmentListView.setAdapter(childDepartmentAdapter);
        // The enterpriser_contacts_user_view is shown only when there is at least one child
        // department. The child list must be non-null here.
        if (childDepartmentInfos.size() > 0) {
            enterpriseContactsViewGroup.findViewById(R.id.enterpriser_contacts_user_view).setVisibility(View.VISIBLE);
        } else {
            enterpriseContactsViewGroup.findViewById(R.id.enterpriser_contacts_user_view).setVisibility(View.GONE);
        }
        employeeAdapter = new EnterpriseUserAdapter(getActivity(), employeeInfos, R.layout.item_enterprise_user_name_info);
        employeeListView.setAdapter(employeeAdapter);
        childDepartmentListView.setOnItemClickListener(this);
        // With a count of 25, maxPage is 3. Pages 2 and 3 are requested on successive bottom
        // scrolls, after which page becomes 4 and loading stops.
        scrollView.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                if (page <= maxPage && isBottom && !isloading) { // 滑到底部后自动加载，判断是否有更多数据
                    getMoreUserData();
                }
            }
        });
    }

    /**
     * The flag is raised before the request goes out. The success or failure callback clears it,
     * reopening the scroll trigger.
     */
    private synchronized void getMoreUserData() {
        isloading = true;
        ParamRequest paramRequest = new ParamRequest();
        // The request asks for the current department's employees at the page number held in the
        // page field.
        String data = NewData.GetEnterpriseContactEmployeePager(currDepartmentInfo.getCurrentDepartmentID(), page);
        paramRequest.getNetWorkAction("getenterprisecontactemployeepager", data, new NetWorkListener() {
            @Override
            public void success(ReturnMode returnMode) {
                isloading = false;
                // The page number advances only after a success. A failed page is therefore
                // requested again on the next bottom scroll.
                page++;
                List<EmployeeByDepartmentIDPagerListEntity> listEntities = MyData.getPersons(returnMode.getData()
                        .toString(), EmployeeByDepartmentIDPagerListEntity.class);
                // A batch is skipped when every returned employee already appears in the list by
                // equals. That also skips an empty batch, since containsAll of an empty list is
                // true. Otherwise the whole batch is appended and the list redrawn.
                if (!employeeInfos.containsAll(listEntities)) {
                    employeeInfos.addAll(listEntities);
                    employeeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(String data) {
                // Only the flag is cleared, so the same page is retried on the next bottom scroll.
                isloading = false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // Departments with no employees are not passed to the host. Any exception from the
            // lookup is printed and swallowed.
            if (null != enterpriseContactsSelect && childDepartmentInfos.get(position).getEmployeeCount() > 0) {
                enterpriseContactsSelect.setEnterpriseContactsSelect(childDepartmentInfos.get(position).getDepartmentId(),
                        childDepartmentInfos.get(position).getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
