/*
 * Shows either a remote page or an HTML string inside a WebView placed in an alert dialog.
 * buildDialog inflates the layout with a themed context, and bindViews sets up the WebView, starts
 * the load and wires both buttons to hide. Link clicks are sent through the Listener as
 * ACTION_VIEW intents unless the host is the portal domain, and each finished page is reported
 * back through the Listener. SSL errors open a second dialog where the user chooses to proceed or
 * cancel.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.dialog_web_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.old_dialogs.base_dialog.AbstractDialogFragment;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebViewDialogFragment extends AbstractDialogFragment {

    /**
     * Logger is per instance and named after the runtime class, so subclasses log under their own
     * name.
     */
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Used both for the main dialog builder and for the SSL prompt, which is built with the raw
     * context rather than the themed wrapper.
     */
    protected Context context;
    protected AlertDialog mAlertDialog;
    /**
     * Holds the SSL prompt so its buttons can close it; each new SSL error replaces it.
     */
    protected android.app.AlertDialog mAlertDialogSsl;
    protected boolean isDarkMode;

    /**
     * Treated as a URL when isUrl is true, otherwise as HTML markup to render directly.
     */
    protected String htmlInString;
    protected boolean isUrl;

    protected Listener listener;

    protected WebView webView;

    protected View confirmDialogBtn;

    protected TextView closeDialogBtn;

    //<editor-fold desc="public interface Listener">
    public interface Listener {
        /**
         * Receives every non-portal link as an ACTION_VIEW intent, so the host decides how to
         * launch it.
         */
        void startActivity(Intent intent);

        void onPageFinished();

    }
    //</editor-fold>

    public WebViewDialogFragment(Context context, boolean isDarkMode, String htmlInString, boolean isUrl, Listener listener) {
        this.context = context;
        this.isDarkMode = isDarkMode;
        this.htmlInString = htmlInString;
        this.isUrl = isUrl;
        this.listener = listener;
    }

    //<editor-fold desc="buildDialog">
    @Override
    public AlertDialog buildDialog() {

        int style = StyleUtil.getStyle();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, style);

        LayoutInflater inflater = LayoutInflater.from(wrapper);
        // Inflated with no parent, so root layout params are ignored and the builder's setView
        // supplies the container.
        View contentView = inflater.inflate(R.layout.fragment_dialog_web_view, null, false);

        builder.setView(contentView);
        // Views are bound and the load starts before the dialog is created, so loading can begin
        // before the dialog is shown.
        bindViews(contentView);
        // Stored so hide can dismiss it later.
        return mAlertDialog = builder.create();
    }
    //</editor-fold>

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void bindViews(View contentView) {

        webView = contentView.findViewById(R.id.webView);

        confirmDialogBtn = contentView.findViewById(R.id.confirmDialogBtn);

        closeDialogBtn = contentView.findViewById(R.id.closeDialogBtn);

        WebViewClient mWebViewClient = new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LOG.info(url);
                super.onPageStarted(view, url, favicon);
            }

            /** Перейти по ссылке в стороннем приложении (не WebView) */
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(this.getClass().getName(), "shouldOverrideUrlLoading " + url);
                // For a portal host this older overload returns true without opening anything;
                // every other URL is handed to the listener as a view intent.
                if (isPortalUrl(Uri.parse(url))) {
                    return true;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                listener.startActivity(intent);
                return true;
            }

            /** Перейти по ссылке в стороннем приложении (не WebView) */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                if (isPortalUrl(request.getUrl())) {
                    // Portal links are reloaded in this WebView by hand, since returning true
                    // stops the WebView's own navigation; this call passes no header map.
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(request.getUrl());
                listener.startActivity(intent);
                return true;
            }

            /** Открылась страница */
            @Override
            public void onPageFinished(WebView view, String url) {
                LOG.info(url);
                listener.onPageFinished();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // The WebView waits on the handler until one button calls proceed or cancel.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                LayoutInflater inflater = LayoutInflater.from(context);
                @SuppressLint("InflateParams") View view2 = inflater.inflate(R.layout.popup_pro_alert_open_webview_new, null, false);

                View success = view2.findViewById(R.id.success);
                View cancel = view2.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.cancel();
                        mAlertDialogSsl.cancel();
                    }
                });

                success.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.proceed();
                        mAlertDialogSsl.cancel();
                    }
                });

                builder.setView(view2);
                mAlertDialogSsl = builder.create();
                mAlertDialogSsl.show();
            }
        };

        webView.setWebViewClient(mWebViewClient);

        WebSettings webSettings = webView.getSettings();
        // Minimum sizes of 1 leave page font sizes effectively unclamped.
        webSettings.setMinimumFontSize(1);
        webSettings.setMinimumLogicalFontSize(1);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        webView.setHorizontalScrollBarEnabled(true);
        // History, form data and cache (including disk files, because of true) are cleared before
        // loading, so each dialog starts without earlier state.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);

        // These headers go only with the initial loadUrl; the HTML-string branch and later link
        // loads do not send them.
        Map<String, String> headers = new HashMap<>();
        headers.put("Api-key", URLSingleDb.getApiKey());
        headers.put("X-Auth-Token", UserDataRepo.getInstance().getUserToken());

        if (isUrl) {
            webView.loadUrl(htmlInString, headers);
        }else {
            // getBytes uses the platform default charset; NO_PADDING drops trailing '='
            // characters, so the 4 bytes of "<p>a" become 6 characters instead of 8.
            String encodeHtml = Base64.encodeToString(htmlInString.getBytes(),
                    Base64.NO_PADDING);
            webView.loadData(encodeHtml, "text/html", "base64");
        }


        // Both buttons share this listener, so confirm and close act the same way.
        View.OnClickListener closeDialogClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        };

        confirmDialogBtn.setOnClickListener(closeDialogClick);
        closeDialogBtn.setOnClickListener(closeDialogClick);

    }

    @Override
    public void hide() {
        // The null check covers hide being called before buildDialog, and isShowing avoids
        // dismissing a dialog that is already gone.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    private static boolean isPortalUrl(Uri uri) {
        // A null Uri or a Uri without a host, such as a relative link, counts as non-portal.
        String host = uri == null ? null : uri.getHost();
        if (host == null) {
            return false;
        }
        // Lowercasing with Locale.ROOT keeps the match case-insensitive and independent of the
        // device locale.
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("portal.example") || host.endsWith(".portal.example");
    }
}
