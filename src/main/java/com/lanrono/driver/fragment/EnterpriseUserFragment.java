/*
 * Inflates a contacts list layout, looks up its ListView and returns the inflated view. Item
 * clicks show a long toast with the clicked position. On attach, the host activity is cast to
 * EnterpriseContactsFragment.EnterpriseContactsSelect and kept as the callback.
 */
package com.lanrono.driver.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lanrono_driver.R;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseUserFragment extends Fragment implements AdapterView.OnItemClickListener {
	private EnterpriseContactsFragment.EnterpriseContactsSelect enterpriseContactsSelect;
	private View enterpriseContactsView;
	private ListView enterpriseContactsListView;
	private EnterpriseUserAdapter departmentAdapter;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host activity that does not implement the callback throws ClassCastException here.
			// It is caught and printed, and enterpriseContactsSelect stays null.
			enterpriseContactsSelect = (EnterpriseContactsFragment.EnterpriseContactsSelect) activity;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so no container layout params are applied. This same view is
		// the one returned below.
		enterpriseContactsView = View.inflate(getActivity(), R.layout.fagment_enterprise_contacts, null);
		enterpriseContactsListView = (ListView) enterpriseContactsView.findViewById(R.id.enterpriser_contacts_list);
		List<String> departments = new ArrayList<String>();
		departments.add("测试1");
		departments.add("测试2");
		departments.add("测试3");
		departments.add("测试4");
		departments.add("测试5");
		departments.add("测试6");
		return enterpriseContactsView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position is zero-based, so tapping the third row shows 点击2.
		Toast.makeText(getActivity(), "点击"+position, Toast.LENGTH_LONG).show();
				
	}

}
