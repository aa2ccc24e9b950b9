/*
 * Shows a paged list of commuting records in a RefreshDataLayout. The layout runs the request and
 * then calls back into this fragment. getPersonsList parses each response into records, and
 * setDataLists puts them on screen. EventBus events with flag 2025 or 2026 reload the list from
 * the top. When the "flag" argument is 1, tapping a record opens AddUpdateTemporaryActivity to
 * edit it.
 */
package com.lanrono.driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanrono.driver.Entity.AddTemporary;
import com.lanrono.driver.Entity.AddUpdateTemporary;
import com.lanrono.driver.Entity.EventData;
import com.lanrono.driver.activity.AddUpdateTemporaryActivity;
import com.lanrono.driver.app.NewData;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.RefreshDataLayout;
import com.example.lanrono_driver.R;
import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

public class CommutingRecordFragment extends Fragment implements AdapterView.OnItemClickListener, RefreshDataLayout.RefreshDataListener<AddUpdateTemporary> {
    private RefreshDataLayout<AddUpdateTemporary> refreshDataLyt;
    private CommutingRecordAdapter commutingRecordAdapter;
    /**
     * This default is replaced by the "flag" argument in onCreateView. Only the value 1 makes rows
     * open the editor.
     */
    private int flag = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_listview, container, false);
        // The cast works only because the root of test_listview is a RefreshDataLayout. The same
        // object is returned as the fragment's view.
        refreshDataLyt = (RefreshDataLayout<AddUpdateTemporary>) view;
        refreshDataLyt.setmNoDataViewBackGround(R.drawable.not_data_imag_view_noinformation);
        refreshDataLyt.setNoDataText("暂无行程记录");
        refreshDataLyt.getListView().setSelector(getResources().getDrawable(R.drawable.select_item_list_bg));
        refreshDataLyt.getListView().setDividerHeight(0);
        // Arguments must be present. Bundle.getInt returns 0 for a missing key, and then the same
        // list loads but taps do nothing.
        flag = getArguments().getInt("flag");
        // The layout sends the page number under the key "pageIndex" with the request data built
        // for this flag, using the action name "enterprisetravelist". This fragment receives the
        // callbacks.
        refreshDataLyt.initPageList("pageIndex", NewData.getEnterprisetravelist(flag), "enterprisetravelist", this);
        refreshDataLyt.getListView().setOnItemClickListener(this);
        // Registration here is paired with unregister in onDetach. Events therefore reach the
        // fragment only between view creation and detach.
        EventBus.getDefault().register(this);
        return refreshDataLyt;
    }

    /**
     * Both handled flags trigger the same full refresh, and any other flag is ignored. Exceptions
     * from the refresh are printed and swallowed.
     */
    public void onEventMainThread(EventData event) {
        try {
            if (event.flag == 2025) {
                refreshDataLyt.onRefresh();
            } else if (event.flag == 2026) {
                refreshDataLyt.onRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setNetWorkError(String msg) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions at or beyond the loaded data size are ignored, so only rows backed by a record
        // can be opened.
        if (position < refreshDataLyt.getmListData().size()) {
            if (1 == flag) {
                Intent intent = new Intent(getActivity(), AddUpdateTemporaryActivity.class);
                // The editor receives 1002 under "temporary_flag" and the tapped record under
                // "temporary_update". The cast to Serializable requires the record's runtime class
                // to implement it.
                intent.putExtra("temporary_flag", 1002);
                Bundle bundle = new Bundle();
                bundle.putSerializable("temporary_update", (Serializable) refreshDataLyt.getmListData().get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Parses the raw response string into an AddTemporary and returns its list. This is the list
     * that setDataLists later receives.
     */
    @Override
    public List<AddUpdateTemporary> getPersonsList(String result) {
        AddTemporary messageMode = MyData.getPerson(result, AddTemporary.class);
        return messageMode.getList();
    }

    /**
     * When isUpdate is true, a new adapter is built around lis and attached. When it is false, the
     * existing adapter is only notified. A false call must therefore come after at least one true
     * call, because the adapter is created only on true. Callbacks that arrive after detach are
     * dropped.
     */
    @Override
    public void setDataLists(List<AddUpdateTemporary> lis, boolean isUpdate) {
        if (isDetached()) {
            return;
        }
        if (isUpdate) {
            commutingRecordAdapter = new CommutingRecordAdapter(getActivity(), lis, R.layout.item_commuting_record);
            refreshDataLyt.getListView().setAdapter(commutingRecordAdapter);
        } else {
            commutingRecordAdapter.notifyDataSetChanged();
        }
    }
}
