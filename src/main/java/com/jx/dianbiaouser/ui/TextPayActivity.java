/*
 * Loads the "url" extra into a WebView as inline HTML text rather than fetching it, and puts the
 * orderId extra into the title. Both are read in bindView, which runs after setLayout so that the
 * views exist.
 */
package com.jx.dianbiaouser.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.jx.dianbiaouser.R;

/**
 * FileName: TextPayActivity
 * Describe: 支付页：显示支付网关为订单 orderId 返回的页面（extra "url" 即页面的 HTML）
 */
public class TextPayActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.activity_text_pay);
        bindView();
    }

    @Override
    public void bindView() {
        // A missing orderId extra shows in the title as null, since string concatenation turns
        // null into "null".
        setTitle("订单 " + getIntent().getStringExtra("orderId"));
        WebView webView = findViewById(R.id.webview);
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("url"), "text/html", "utf-8", null);
    }
}
