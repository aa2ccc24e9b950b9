/*
 * Defines a web view helper. It keeps a stack of page titles, maps a page number or a clicked URL
 * to what should be shown, and reports a share success, each through its nested listener.
 */
package com.lanrono.driver.mode;

import java.util.List;

public interface WebLoadMode {
	public List<String> getmWebViewTitles();
	public void openWebViewUrl(String mUrl,WebLoadUrlFlagListener loadUrlFlagListeter);
	public interface WebLoadUrlFlagListener{
		public void showUrlFlag(String mUrl, int flag);
	}
	public void openWebViewUrl(int mBackNumber,WebLoadUrlListener listeter);
	public interface WebLoadUrlListener{
		public void setUrl(String mWebTitle,String mUrl);
	}
	public String getBackTitle();
	public void addWebViewTitle(String title);
	public void shareWeixinSuccess(WebLoadShareListener msharelistenter);
	public interface WebLoadShareListener{
		void setShareSuccess();
	}

}
