package com.lanrono.driver.mode;

import com.lanrono.driver.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class WebLoadModeImpl implements WebLoadMode {

	/**
	 * Null until the first title is added; the last element is the current page.
	 */
	private List<String> mWebViewTitles;

	@Override
	public List<String> getmWebViewTitles() {
		return mWebViewTitles;
	}

	@Override
	public void openWebViewUrl(int mBackNumber, final WebLoadUrlListener listeter) {
	}

	@Override
	public void openWebViewUrl(String mUrl, WebLoadUrlFlagListener loadUrlFlagListeter) {
		// The checks run in order, so a URL starting with "tel" is flagged 0 even when it names an
		// apk.
		if (mUrl.indexOf("tel") == 0) {
			loadUrlFlagListeter.showUrlFlag(mUrl, 0);
		} else if (FileUtils.getFileFormat(mUrl).contains("apk")) {
			loadUrlFlagListeter.showUrlFlag(mUrl, 1);
		} else if (mUrl.indexOf("http://aapinchesharepassenger") == 0) {
			// The URL must contain "shareWeiXin:"; only the text after it is passed on.
			String urlString = mUrl.split("shareWeiXin:")[1];
			loadUrlFlagListeter.showUrlFlag(urlString, 3);
		} else {
			loadUrlFlagListeter.showUrlFlag(mUrl, 2);
		}
	}

	@Override
	public String getBackTitle() {
		// Drops the current title and returns the one beneath it. [A,B,C] returns B and leaves
		// [A,B]; "" when none remain.
		if (mWebViewTitles != null && mWebViewTitles.size() > 0) {
			mWebViewTitles.remove(mWebViewTitles.size() - 1);
		}
		return mWebViewTitles != null && mWebViewTitles.size() > 0 ? mWebViewTitles.get(mWebViewTitles.size() - 1) : "";
	}

	@Override
	public void addWebViewTitle(String title) {
		
		if (mWebViewTitles == null) {
			mWebViewTitles = new ArrayList<String>();
		}
		mWebViewTitles.add(title);
	

	}

	@Override
	public void shareWeixinSuccess(WebLoadShareListener msharelistenter) {

	}

}
