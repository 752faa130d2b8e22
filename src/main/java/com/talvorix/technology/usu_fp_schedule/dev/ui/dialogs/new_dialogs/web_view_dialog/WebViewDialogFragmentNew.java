/*
 * Shows a full-screen, title-less dialog with a WebView that loads the address given at
 * construction, plus confirm and close buttons. initView installs a WebViewClient with four jobs.
 * It keeps links on the portal host or its subdomains inside the view. It hands other links to the
 * listener as ACTION_VIEW intents. It reports each finished page to the listener. On an SSL error
 * it shows a popup asking whether to go on. Confirm calls onDoneClick and then closes; close only
 * closes. onStart stretches the dialog window to fill its parent in both directions.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.dialogs.new_dialogs.web_view_dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Locale;

public class WebViewDialogFragmentNew extends DialogFragment {
    Logger LOG = LoggerFactory.getLogger(getClass());
    protected Listener listener;

    protected WebView webView;
    protected String pathToFile;
    protected View confirmDialogBtn;
    protected View closeDialogBtn;
    protected AlertDialog mAlertDialog;
    /**
     * Holds the SSL popup most recently shown. Its buttons close it through this field, so a later
     * SSL error replaces the reference.
     */
    protected android.app.AlertDialog mAlertDialogSsl;


    public WebViewDialogFragmentNew() {
    }

    public WebViewDialogFragmentNew(String pathToFile, Listener listener) {
        this.pathToFile = pathToFile;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system re-creates has lost its page and listener, so it is closed.
        if (listener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int style = StyleUtil.getStyle();
        ContextThemeWrapper context = new ContextThemeWrapper(inflater.getContext(), style);
        LayoutInflater localInflater = inflater.from(context);
        View view = localInflater.inflate(R.layout.fragment_dialog_web_view_2, null, false);
        initView(view);

        return view;
    }

    protected void initView(View view) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        webView = view.findViewById(R.id.webView);

        confirmDialogBtn = view.findViewById(R.id.confirmDialogBtn);
        closeDialogBtn = view.findViewById(R.id.closeDialogBtn);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LOG.info(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(getClass().getName(), "shouldOverrideUrlLoading " + url);
                if (isPortalUrl(Uri.parse(url))) {
                    return true;
                } else {
                    // Links whose host is not the portal go to the listener as a view intent, and
                    // returning true keeps the WebView from loading them. This includes URLs with
                    // no host, such as "mailto:x".
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    listener.startActivity(intent);
                    return true;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Portal links are loaded into this same view explicitly, since returning true
                // stops the WebView from loading them itself.
                if (isPortalUrl(request.getUrl())) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(request.getUrl());
                    listener.startActivity(intent);
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                LOG.info(url);
                // Called for every finished load, including pages reached through portal links, so
                // the listener may hear this more than once.
                listener.onPageFinished();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Each SSL error builds a new popup from the WebView's context. The load waits on
                // the handler until the user picks a button: cancel calls handler.cancel and
                // success calls handler.proceed, and either button then closes the popup.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(view.getContext());


                View popupView = LayoutInflater.from(view.getContext()).inflate(R.layout.popup_pro_alert_open_webview_new, null, false);

                View successBtn = popupView.findViewById(R.id.success);
                View cancelBtn = popupView.findViewById(R.id.cancel);
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.cancel();
                        mAlertDialogSsl.cancel();
                    }
                });
                successBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.proceed();
                        mAlertDialogSsl.cancel();
                    }
                });

                builder.setView(popupView);
                mAlertDialogSsl = builder.create();
                mAlertDialogSsl.show();
            }
        };

        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);

        // History, form data and the cache are cleared before loading, so each opening starts
        // fresh. The true argument also removes the cache's disk files.
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);
        webView.loadUrl(pathToFile);

        View.OnClickListener closeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        };
        closeDialogBtn.setOnClickListener(closeClick);

        confirmDialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told first, and then the same closeClick handler closes the
                // dialog, so both buttons close it the same way.
                listener.onDoneClick();
                closeClick.onClick(v);
            }
        });
        closeDialogBtn.setOnClickListener(closeClick);
    }

    @Override
    public void onStart() {
        // The size is set after super.onStart, where the dialog window is shown. getDialog can be
        // null when the fragment is not shown as a dialog.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    public void hide() {
        super.dismiss();
    }

    private static boolean isPortalUrl(Uri uri) {
        String host = uri == null ? null : uri.getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("portal-host.example") || host.endsWith(".portal-host.example");
    }

    /**
     * startActivity lets the dialog open outside links through its owner, which supplies the
     * context for the intent.
     */
    public interface Listener {
        void onDoneClick();

        void startActivity(Intent intent);

        void onPageFinished();
    }
}
