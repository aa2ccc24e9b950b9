/*
 * Presenter that links a WebLoadView to a WebLoadModeImpl it creates itself. Screen requests are
 * forwarded to the model with this presenter passed as the listener. The model's callbacks
 * (setUrl, showUrlFlag, setShareSuccess) are then turned into calls on the view.
 */
package com.lanrono.driver.presenter;

import com.lanrono.driver.mode.WebLoadMode;
import com.lanrono.driver.mode.WebLoadModeImpl;

import java.util.List;

public class WebPresenterImpl implements WebPresenter,
        WebLoadMode.WebLoadUrlListener, WebLoadMode.WebLoadUrlFlagListener, WebLoadMode.WebLoadShareListener {

    private WebLoadView mLoadView;

    private WebLoadMode webLoadMode;


    public WebPresenterImpl(WebLoadView mLoadView) {
        this.mLoadView = mLoadView;
        webLoadMode = new WebLoadModeImpl();
    }

    public List<String> getmWebViewTitles() {
        return webLoadMode.getmWebViewTitles();
    }

    @Override
    public void openInitUrl(int flag) {
        webLoadMode.openWebViewUrl(flag,this);
    }

    @Override
    public void getBackTitle() {
        // Asks the model for the back title and pushes it straight into the view.
        mLoadView.setWebTitle(webLoadMode.getBackTitle());
    }

    @Override
    public void addWebViewTitle(String title) {
        webLoadMode.addWebViewTitle(title);
    }

    @Override
    public void openInitUrl(String url) {
        webLoadMode.openWebViewUrl(url,this);
    }


    @Override
    public void setUrl(String title,String url) {
        mLoadView.setLoadUrl(url);
        mLoadView.setWebTitle(title);
    }

    /**
     * Routes the URL by flag: 0 goes to startPhone, 1 to showDownApk, 2 to setLoadUrl and 3 to
     * showShareWeiXin; any other flag is ignored.
     */
    @Override
    public void showUrlFlag(String url, int flag) {
        if(flag==0){
            mLoadView.startPhone(url);
        }else if(flag==1){
            mLoadView.showDownApk(url);
        }else if(flag==2){
            mLoadView.setLoadUrl(url);

        }else if(flag==3){

            mLoadView.showShareWeiXin(url);
        }
    }

    /**
     * The model reports the result through setShareSuccess, which tells the view to refresh its
     * web view.
     */
    @Override
    public void shareWeiXinSuccess() {
        webLoadMode.shareWeixinSuccess(this);
    }

    @Override
    public void setShareSuccess() {
        mLoadView.updateWebView();
    }

}
