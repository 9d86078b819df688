/*
 * Shows a web page in a ProbeWebView, taking the page title and the address from extras on the
 * starting Intent. initData registers the view as a lifecycle observer, and initListener then sets
 * plain clients and loads the address. The back key moves back through the page history before it
 * leaves the screen.
 */
package com.mirizo.probemaster.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import app.base.TitleBarActivity;
import com.mirizo.probemaster.utils.ConstantUtils;
import com.mirizo.probemaster.view.ProbeWebView;
import com.yana.probemaster.R;

/*网站查看*/
public class WebViewActivity extends TitleBarActivity {
    private ProbeWebView mProbeWebView;
    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    /**
     * 按键监听（返回键先回退网页）
     * @param keyCode 按键
     * @param event 事件
     * @return 是否已处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the page has history to return to; otherwise it
        // falls through to the default handling, which leaves the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && mProbeWebView.canGoBack()){
            mProbeWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 左点击
     * @param v 视图
     */
    @Override
    public void onLeftClick(View v) {
        finish();
    }


    @Override
    public void onRightClick(View v) {

    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void initData() {
        mProbeWebView = findViewById(R.id.wv_probe_view);
        // Registering the view as an observer lets it receive the activity's lifecycle events
        // without calls from this class.
        getLifecycle().addObserver(mProbeWebView);
    }

    @Override
    public void initListener() {
        setTitle(getIntent().getStringExtra(ConstantUtils.PROBE_URL_TITLE_KEY));
        /*加载*/
        mProbeWebView.setWebViewClient(new WebViewClient());
        mProbeWebView.setWebChromeClient(new WebChromeClient());
        mProbeWebView.loadUrl(getIntent().getStringExtra(ConstantUtils.PROBE_URL_KEY));
    }
}
