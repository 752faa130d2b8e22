/*
 * Shows one web page inside the app. The launching Intent supplies the page address and a screen
 * title as extras. onCreate reads them, builds the themed layout with a back button, and then
 * calls initWebView. initWebView loads the page with two request headers taken from app-wide
 * stores. If the Intent carries no extras, the activity ends at once with RESULT_CANCELED and
 * never builds the layout.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.web_view_static_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebViewActivity extends BaseAppCompatActivity {
    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Keys that callers use for Intent extras: URL carries the page address and TITLE the text
     * shown in the top bar.
     */
    public static final String URL = "URL";
    public static final String TITLE = "TITLE";

    protected String requestUrl;
    protected String screenTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.info("");
        Bundle extras = getIntent().getExtras();
        LOG.info("savedInstanceState == null: " + (extras == null));
        if (extras == null) {
            // The return after exitWithCode is needed: without it onCreate would go on to inflate
            // the layout and start loading on an activity that is already finishing.
            exitWithCode(RESULT_CANCELED);
            return;
        } else {
            // A missing URL extra leaves requestUrl null. A missing TITLE becomes an empty string,
            // so setText later never receives null.
            requestUrl = extras.getString(URL, null);
            screenTitle = extras.getString(TITLE, "");
        }

        LOG.info("mFileUrl: " + requestUrl);

        // The theme must be set before setContentView so the inflated top bar and WebView pick up
        // the style returned by StyleUtil.
        setTheme(StyleUtil.getStyle());

        setContentView(R.layout.activity_web_view_light);
        TextView fragmentTitle = findViewById(R.id.fragmentTitle);
        AppCompatImageView topbar_back = findViewById(R.id.topbar_back);
        fragmentTitle.setText(screenTitle);
        // The back arrow only finishes the activity and sets no result, so the caller receives
        // Android's default RESULT_CANCELED.
        topbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initWebView(requestUrl);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView(final String requestUrl) {
        LOG.info("");
        WebView webView = findViewById(R.id.webView);

        // Each callback logs the address it sees. Both URL-override variants return true, so the
        // WebView itself does not load addresses reached from the page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LOG.error(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LOG.error(url);
                // Здесь вы можете обрабатывать перенаправления (редиректы) и другие загрузки ресурсов
                // Возвращайте false, если хотите, чтобы WebView загрузил URL, или true, если вы хотите выполнить дополнительные действия.
                // Например, можно выполнить JavaScript, добавить заголовки к запросам и т.д.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This variant logs the address that was passed to initWebView, not the one
                // carried by the request.
                LOG.error(requestUrl);
                // Здесь вы можете обрабатывать перенаправления (редиректы) и другие загрузки ресурсов
                // Возвращайте false, если хотите, чтобы WebView загрузил URL, или true, если вы хотите выполнить дополнительные действия.
                // Например, можно выполнить JavaScript, добавить заголовки к запросам и т.д.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LOG.error(url);
                // Здесь можно выполнить дополнительные действия после загрузки страницы
            }

// SSL Error
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LOG.error("", error);
            }
        });

        // JavaScript is switched on for the loaded page. The lint warning this raises is silenced
        // by the SuppressLint annotation on the method.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webView.setHorizontalScrollBarEnabled(true);

        // History, form data and cache are cleared before loading, so each opening starts without
        // stored content from earlier pages. The true argument to clearCache also removes the disk
        // cache.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);

        // These headers travel only with this one loadUrl request. WebView does not add them to
        // the requests the page makes later.
        Map<String,String> headers = new HashMap<>();

        headers.put("Api-key", URLSingleDb.getApiKey());
        headers.put("X-Auth-Token", UserDataRepo.getInstance().getUserToken());

        webView.loadUrl(requestUrl, headers);
    }

    /**
     * Sets the given code with an empty Intent and closes. onCreate uses it with RESULT_CANCELED
     * when no extras arrive.
     */
    protected void exitWithCode(int code) {
        setResult(code, new Intent());
        finish();
    }
}
