package com.lanrono.driver.sys;

import android.content.Context;

import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.sinovoice.hcicloudsdk.common.InitParam;

/**
 * 语音云系统初始化: starts the cloud system with the account from AccountInfo. Returns
 * HciErrorCode.HCI_ERR_NONE (0) on success; VoiceSpeech builds its player only then.
 */
public class HciCloudSysHelper {
    private static HciCloudSysHelper mInstance;

    public static synchronized HciCloudSysHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HciCloudSysHelper();
        }
        return mInstance;
    }

    public int init(Context context) {
        AccountInfo accountInfo = AccountInfo.getInstance();
        InitParam initParam = new InitParam();
        // 授权文件所在路径
        initParam.addParam("authPath", context.getFilesDir().getAbsolutePath());
        initParam.addParam("cloudUrl", accountInfo.getCloudUrl());
        initParam.addParam("developerKey", accountInfo.getDeveloperKey());
        initParam.addParam("appKey", accountInfo.getAppKey());
        return HciCloudSys.hciInit(initParam.getStringConfig(), context);
    }
}
