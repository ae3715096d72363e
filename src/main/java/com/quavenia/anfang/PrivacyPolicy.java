/*
 * Shows a privacy policy page from a fixed web address in a portrait-only WebView, with JavaScript
 * and zoom enabled and a toolbar whose back arrow closes the screen. onCreate runs setup, address
 * and load in that order, because loadPage needs both the WebView from initViews and the url from
 * initUrl. Links tapped inside the page open in the same WebView.
 */
package com.quavenia.anfang;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class PrivacyPolicy extends AppCompatActivity {


    private WebView webView;
    private String url;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Called before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.product_introduction);
        initViews(); // 初始化View
        initUrl();// 初始化URL
        loadPage(); // 加载网页
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // ---------------------------设置Toolbar-----------------------------------
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.use_book);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ibtn_back_title);//设置导航栏图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {//左上角图标的监听
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.wvDirectionForUse);
        // 设置网页的参数，包括网页是否可以放大缩小，显示大小等
        webView.getSettings().setJavaScriptEnabled(true);
        // Zoom support plus the built-in controls let the user pinch and zoom the page.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport with overview mode fits the page's width to the screen on first load.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setLoadWithOverviewMode(true);

        // The page starts at 100 percent scale.
        webView.setInitialScale(100);
        // 设置网页的加载监听
        webView.setWebViewClient(new PrivacyWebViewClient());
    }

    /**
     * 初始化URL
     */
    private void initUrl() {
        url = "http://www.appbrand.example/privacypolicy.htm";
    }

    private class PrivacyWebViewClient extends WebViewClient {
        // 设置网页的加载过程为当前窗口加载
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * 加载网页
     */
    private void loadPage() {
        // Uses the address set by initUrl, which onCreate calls first.
        webView.loadUrl(url);
    }



}
