/*
 * Resolves pages for a web view. A page number gets a title and a URL under AppCofig's base
 * address. A clicked URL gets a flag: 0 for tel links, 1 for apk files, 3 for share links (passing
 * the text after shareWeiXin:), and 2 otherwise. Page titles are kept in a list used as a stack:
 * addWebViewTitle pushes, and getBackTitle pops the current title and returns the new top.
 */
package com.lanrono.driver.mode;

import com.lanrono.driver.app.AppCofig;
import com.lanrono.driver.app.AppContext;
import com.lanrono.driver.util.FileUtils;
import com.lanrono.driver.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class WebLoadModeImpl implements WebLoadMode {

	private List<String> mWebViewTitles;

	@Override
	public List<String> getmWebViewTitles() {
		return mWebViewTitles;
	}

	@Override
	public void openWebViewUrl(int mBackNumber, final WebLoadUrlListener listeter) {
		// 页面类型见 BaseWebViewActivity.ABOUT 等；没有地址的类型（0、协议界面 6）不打开页面
		String base = AppCofig.getURL_HTTP();
		// Any number outside 1 to 5 matches no case, so the listener is not called.
		switch (mBackNumber) {
		case 1:
			listeter.setUrl("关于我们", base + AppCofig.URL_ABOUT);
			break;
		case 2:
			listeter.setUrl("用户协议", base + AppCofig.Url_Agreement);
			break;
		case 3:
			listeter.setUrl("赏金猎人", base + "/service/award.html");
			break;
		case 4:
			// The stored phone (empty if unset) is appended as is, e.g. phone 123 gives
			// /recommend.html?phone=123&type=2.
			listeter.setUrl("赏金历史", base + "/recommend.html?phone="
					+ PreferencesUtils.getStringPreference(AppContext.mConext, AppCofig.USER_PHONE, "") + "&type=2");
			break;
		case 5:
			listeter.setUrl("下载", base + "/download.aspx?isApp=true");
			break;
		}
	}

	@Override
	public void openWebViewUrl(String mUrl, WebLoadUrlFlagListener loadUrlFlagListeter) {
		// indexOf(...) == 0 means the URL starts with that text. The checks run in order, so a tel
		// URL ending in apk still gets flag 0.
		if (mUrl.indexOf("tel") == 0) {
			loadUrlFlagListeter.showUrlFlag(mUrl, 0);
		} else if (FileUtils.getFileFormat(mUrl).contains("apk")) {
			loadUrlFlagListeter.showUrlFlag(mUrl, 1);
		} else if (mUrl.indexOf("http://aapinchesharepassenger") == 0) {
			// Only the text between the first and second shareWeiXin: marker is passed on. A URL
			// without the marker throws ArrayIndexOutOfBoundsException.
			String urlString = mUrl.split("shareWeiXin:")[1];
			loadUrlFlagListeter.showUrlFlag(urlString, 3);
		} else {
			loadUrlFlagListeter.showUrlFlag(mUrl, 2);
		}
	}

	@Override
	public String getBackTitle() {
		// Pops the current title, then returns the new top, or an empty string when the list is
		// null or now empty. E.g. [A, B, C] becomes [A, B] and returns B.
		if (mWebViewTitles != null && mWebViewTitles.size() > 0) {
			mWebViewTitles.remove(mWebViewTitles.size() - 1);
		}
		return mWebViewTitles != null && mWebViewTitles.size() > 0 ? mWebViewTitles.get(mWebViewTitles.size() - 1) : "";
	}

	@Override
	public void addWebViewTitle(String title) {
		
		// Created lazily, so getmWebViewTitles returns null until the first title is added.
		if (mWebViewTitles == null) {
			mWebViewTitles = new ArrayList<String>();
		}
		mWebViewTitles.add(title);
	

	}

	@Override
	public void shareWeixinSuccess(WebLoadShareListener msharelistenter) {
		msharelistenter.setShareSuccess();
	}

}
