// Stand-in for the HCI cloud SDK's system entry (com.sinovoice.hcicloudsdk.api.HciCloudSys): there is
// no cloud account to check, so start-up always succeeds and only the settings are kept.
package com.sinovoice.hcicloudsdk.api;

import android.content.Context;
import android.util.Log;

import com.sinovoice.hcicloudsdk.common.HciErrorCode;

public class HciCloudSys {
	private HciCloudSys() {
	}

	public static int hciInit(String config, Context context) {
		Log.d("HciCloudSys", "hciInit " + config);
		return HciErrorCode.HCI_ERR_NONE;
	}
}
