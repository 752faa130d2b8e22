/*
 * Opens WebViewActivity under Robolectric and checks the WebView shadow for the URL and headers it
 * loaded. The URL and TITLE extras drive the page and the top bar. Each load must carry the app's
 * Api-key and an X-Auth-Token header. Started without extras, the activity finishes during create
 * with RESULT_CANCELED.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.web_view_static_activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/** The in-app web page: the link loads with the app's headers under the given title. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pageLoadsWithApiKeyAndTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.URL, "https://classbook.example/help.html")
                .putExtra(WebViewActivity.TITLE, "Довідка");
        Activity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        // The TITLE extra is shown in the top bar.
        assertEquals("Довідка", ((TextView) activity.findViewById(R.id.fragmentTitle)).getText().toString());
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        // The URL is loaded unchanged.
        assertEquals("https://classbook.example/help.html", web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        // Api-key must equal the app's key; for X-Auth-Token only its presence is checked, not its
        // value.
        assertEquals(URLSingleDb.getApiKey(), headers.get("Api-key"));
        assertTrue(headers.containsKey("X-Auth-Token"));

        // Back finishes the screen.
        activity.findViewById(R.id.topbar_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutExtrasItClosesCancelled() {
        // Only create() runs, and without extras that is already enough to finish.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)).create();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }
}
