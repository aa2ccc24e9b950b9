/*
 * Lists the driver's activity ads in a paged, refreshable list and opens a tapped item in a web
 * view. RefreshDataLayout is given the getadbydriver method, the initial request and the pageIndex
 * parameter name, and calls back into getPersonsList to parse each reply and setDataLists to show
 * it. Tapping an unread item also posts readadbydriver with its ID.
 */
package com.lanrono.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lanrono.driver.Entity.MessageAdEntity;
import com.lanrono.driver.adapter.ActiAdapter;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.bean.ReturnMode;
import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.connect.MyData;
import com.lanrono.driver.customview.RefreshDataLayout;
import com.lanrono.driver.net.NetManager;
import com.lanrono.driver.util.ParamRequest;
import com.example.lanrono_driver.R;

import java.util.List;

import org.json.JSONObject;

public class ActiFragment extends Fragment implements
		RefreshDataLayout.RefreshDataListener<MessageAdEntity.ActiveListEntity>,
		AdapterView.OnItemClickListener {
	private RefreshDataLayout<MessageAdEntity.ActiveListEntity> refreshDataListView;
	private ActiAdapter adapter;
	/**
	 * Used only to build the initial request and never changed in this class.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.notice, null);
		refreshDataListView = (RefreshDataLayout) view
				.findViewById(R.id.message_list_view);
		refreshDataListView
				.setmNoDataViewBackGround(R.drawable.message_activite_no_notice);
		refreshDataListView.setNoDataText("暂无活动内容");
		// This fragment is passed as the listener, so the layout's replies come back through
		// getPersonsList and setDataLists.
		refreshDataListView.initPageList(
				"pageIndex",
				DriverConnect.getnotice(AppContext.getUserKey(),
						AppContext.getUserid(), page), "getadbydriver",
				ActiFragment.this);
		refreshDataListView.getListView().setOnItemClickListener(this);
		return view;
	}

	@Override
	public List<MessageAdEntity.ActiveListEntity> getPersonsList(String content) {
		// Parses the raw reply into MessageAdEntity and returns only its active list.
		MessageAdEntity messageMode = MyData.getPerson(content,
				MessageAdEntity.class);
		return messageMode.getActiveList();
	}

	@Override
	public void setNetWorkError(String message) {

	}

	@Override
	public void setDataLists(List<MessageAdEntity.ActiveListEntity> lis, boolean isUpdate) {
		// The first call must have isUpdate true, since the other branch only notifies the adapter
		// created here.
		if (isUpdate) {
			adapter = new ActiAdapter(getActivity(), lis);
			refreshDataListView.getListView().setAdapter(adapter);
		} else {

			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final MessageAdEntity.ActiveListEntity mode = (MessageAdEntity.ActiveListEntity) adapter
				.getItem(position);
		Intent intent = new Intent(getActivity(), BaseWebViewActivity.class);
		intent.putExtra("url", mode.getHrefUrl());
		this.startActivity(intent);
		// Only unread items (IsRead 0) send the read request; the web view opens either way, and
		// the request's reply changes nothing here.
		if (mode.getIsRead() == 0) {
			ParamRequest request = new ParamRequest();
			String params = DriverConnect.allread(AppContext.getUserKey(),
					AppContext.getUserid(), mode.getID());
			request.inithttppost(getActivity(), "readadbydriver", params,
					new NetManager.JSONObserver() {

						@Override
						public void success(JSONObject object) {
							ReturnMode model = MyData.getPerson(
									object.toString(), ReturnMode.class);
							if (model.getSuccess()) {

							}
						}

						@Override
						public void success(String content) {

						}

						@Override
						public void onstart() {

						}

						@Override
						public void failure(String erro) {

						}
					});
		}
	}
}
