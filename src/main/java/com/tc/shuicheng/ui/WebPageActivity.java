/*
 * Opens a web page full-screen: start packs the title, the url and whether to show the toolbar
 * into the intent, and onCreate reads the same three extras back.
 */
package com.tc.shuicheng.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tc.idrink.R;
import com.tc.shuicheng.ui.base.BaseActivity;

/**
 * A page of the web: its title in the toolbar, its url in a WebView.
 */
public class WebPageActivity extends BaseActivity {

    public static void start(Context context, String title, String url, boolean showTitle) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("showTitle", showTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);

        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setTitle(getIntent().getStringExtra("title"));
        // Without a showTitle extra the toolbar stays visible; GONE also frees its space for the
        // page.
        toolbar.setVisibility(getIntent().getBooleanExtra("showTitle", true) ? View.VISIBLE : View.GONE);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.nav_ico_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow closes only this screen, returning to whichever screen started it.
                finish();
            }
        });

        WebView webView = findViewById(R.id.web_view);
        // With a WebViewClient set, links the page follows load in this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
