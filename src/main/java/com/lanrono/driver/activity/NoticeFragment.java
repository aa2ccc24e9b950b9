/*
 * Shows the driver's notices in a RefreshDataLayout that pages the "messages" request by its
 * "page" key and parses each reply into Message items. AppContext.whichclass holds
 * "NoticeFragment" from creation until destruction.
 */
package com.lanrono.driver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanrono.driver.Entity.Message;
import com.lanrono.driver.adapter.MessageAdapter1;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.RefreshDataLayout;
import com.example.lanrono_driver.R;

import java.util.List;

public class NoticeFragment extends Fragment implements RefreshDataLayout.RefreshDataListener<Message> {
    private MessageAdapter1 adapter;
    private RefreshDataLayout<Message> refreshDataListView;
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays set for the fragment's whole life; onDestroy clears it to an empty string.
        AppContext.whichclass = "NoticeFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.notice, null);
        refreshDataListView = (RefreshDataLayout<Message>) v.findViewById(R.id.message_list_view);
        refreshDataListView.setmNoDataViewBackGround(R.drawable.message_activite_no_notice);
        refreshDataListView.setNoDataText("暂未收到通知");
        // The first request is always for page 1, and later pages are requested by the layout.
        refreshDataListView.initPageList("page", DriverConnect.getrecord(AppContext.getUserKey(), AppContext.getUserid(), page), "messages", this);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppContext.whichclass = "";
    }

    @Override
    public List<Message> getPersonsList(String jsonString) {
        return MyData.getPersons(jsonString, Message.class);
    }

    @Override
    public void setNetWorkError(String message) {

    }

    @Override
    public void setDataLists(List<Message> lis, boolean isUpdate) {
        if (isUpdate) {
            adapter = new MessageAdapter1(getActivity(), lis);
            refreshDataListView.getListView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
