/*
 * Loads the speech cloud account settings into a shared singleton and exposes them through
 * getters. HciCloudSysHelper.init reads cloudUrl, developerKey and appKey through these getters,
 * so those values are null there unless loadAccountInfo ran first; capKey is not read there.
 * Fields are only ever overwritten, never cleared, so a later failed load keeps the values from an
 * earlier one.
 */
package com.lanrono.driver.sys;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 语音云账号信息: read from assets/AccountInfo.txt, one "key=value" a line
 * (appKey, developerKey, cloudUrl, capKey). Lines starting with '#' are skipped.
 */
public class AccountInfo {
    private static final String TAG = "AccountInfo";
    private static final String FILE_NAME = "AccountInfo.txt";

    private static AccountInfo mInstance;

    private String mAppKey;
    private String mDeveloperKey;
    private String mCloudUrl;
    private String mCapKey;

    /**
     * Creates the instance lazily; the method is synchronized so that two threads cannot each
     * create one.
     */
    public static synchronized AccountInfo getInstance() {
        if (mInstance == null) {
            mInstance = new AccountInfo();
        }
        return mInstance;
    }

    /**
     * True only when the file is there and all four values are filled in.
     */
    public boolean loadAccountInfo(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(FILE_NAME);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // The test eq <= 0 skips lines that have no '=' and lines that begin with it, so a
                // stored key is never empty.
                int eq = line.indexOf('=');
                if (line.startsWith("#") || eq <= 0) {
                    continue;
                }
                String key = line.substring(0, eq).trim();
                // Everything after the first '=' is the value, so "appKey = a=b" gives the value
                // "a=b". A key that appears twice keeps its last value, and unknown keys are
                // ignored.
                String value = line.substring(eq + 1).trim();
                if ("appKey".equals(key)) {
                    mAppKey = value;
                } else if ("developerKey".equals(key)) {
                    mDeveloperKey = value;
                } else if ("cloudUrl".equals(key)) {
                    mCloudUrl = value;
                } else if ("capKey".equals(key)) {
                    mCapKey = value;
                }
            }
        } catch (IOException e) {
            // A missing file or a read error returns false at once and skips the completeness
            // check.
            Log.w(TAG, "no " + FILE_NAME + ": " + e.getMessage());
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return !isEmpty(mAppKey) && !isEmpty(mDeveloperKey) && !isEmpty(mCloudUrl) && !isEmpty(mCapKey);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getDeveloperKey() {
        return mDeveloperKey;
    }

    public String getCloudUrl() {
        return mCloudUrl;
    }

    public String getCapKey() {
        return mCapKey;
    }
}
