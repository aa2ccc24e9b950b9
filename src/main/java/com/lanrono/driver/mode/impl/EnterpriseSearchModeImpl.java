/*
 * Builds enterprise-name search payloads with DriverConnect and sends them through ParamRequest,
 * passing results to the caller's NetWorkListener.
 */
package com.lanrono.driver.mode.impl;

import com.lanrono.driver.connect.DriverConnect;
import com.lanrono.driver.mode.EnterpriseSearchMode;
import com.lanrono.driver.mode.NetWorkListener;
import com.lanrono.driver.util.ParamRequest;

public class EnterpriseSearchModeImpl implements EnterpriseSearchMode {

	@Override
	public void initEnterpriseSearchList(NetWorkListener networklistener) {
		ParamRequest param = new ParamRequest();
		// The initial list searches with an empty name against the _v4 action, while named
		// searches use the plain action.
		String data = DriverConnect.search("");
		param.getNetWorkAction("getenterpriselistbylikename_v4", data,
				networklistener);
	}

	@Override
	public void searchEnterpriseName(String enterpriseName,
			NetWorkListener networklistener) {
		ParamRequest param = new ParamRequest();
		String data = DriverConnect.search(enterpriseName);
		param.getNetWorkAction("getenterpriselistbylikename", data,
				networklistener);
	}

}
