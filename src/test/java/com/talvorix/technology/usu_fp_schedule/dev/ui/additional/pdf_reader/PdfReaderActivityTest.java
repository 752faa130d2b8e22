/*
 * Drives PdfReaderActivity against StandInServer. The activity is launched with the policy link
 * and a title. The test polls the activity's PdfReaderViewModel until fileData holds the Uri of
 * the fetched file, then checks that the file begins with the PDF signature and that the title,
 * loading and error views are in their finished state. It then follows the popup's save item and
 * checks that the chooser wraps a VIEW intent with a tokenised link and an Api-key header bundle.
 * The server is started before each test and shut down after it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.pdf_reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/** A user opens the policy PDF: it is fetched from the server, kept in the app's files and shown. */
@RunWith(RobolectricTestRunner.class)
public class PdfReaderActivityTest {


    @Before
    public void startServer() throws Exception {
        // Set before the server starts and before any activity is built, so every view this test
        // creates runs real animations.
        ShadowView.setUseRealViewAnimations(true);
        StandInServer.start();
    }

    @After
    public void stopServer() throws Exception {
        StandInServer.shutdown();
    }

    @Test
    public void policyPdfIsDownloadedAndHandedToTheViewer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfReaderActivity.class)
                .putExtra(PdfReaderActivity.PDF_URL, URLSingleDb.getPolicyUrl())
                .putExtra(PdfReaderActivity.PDF_TITLE, "Політика");
        PdfReaderActivity activity = Robolectric.buildActivity(PdfReaderActivity.class, intent).setup().get();
        // Asking the activity's own provider for this class returns the view model the activity
        // already stored, so the test reads the same fileData the screen observes.
        PdfReaderViewModel viewModel = ViewModelProviders.of(activity).get(PdfReaderViewModel.class);

        // The download finishes off the main thread. Each round sleeps 50 ms and then drains the
        // main looper, so posted LiveData updates land. After 100 rounds, about 5 s, the loop
        // gives up and the null value fails the next assertion.
        for (int i = 0; i < 100 && viewModel.fileData.getValue() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Uri shown = viewModel.fileData.getValue();
        assertNotNull("the file reached the viewer", shown);
        // The Uri's path points at the copy kept in the app's files, so it can be opened as a
        // plain File.
        File file = new File(shown.getPath());
        // Only five bytes are read, because every PDF starts with "%PDF-". This proves the stored
        // bytes are a PDF without parsing it. A file shorter than five bytes fails the read-count
        // check.
        byte[] head = new byte[5];
        try (InputStream in = new FileInputStream(file)) {
            assertEquals(5, in.read(head));
        }
        assertEquals("%PDF-", new String(head, StandardCharsets.US_ASCII));

        // The title comes from the PDF_TITLE extra. After a successful load, both the loading and
        // the not-loaded containers must be GONE.
        assertEquals("Політика", ((TextView) activity.findViewById(R.id.fragmentTitle)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.loadingContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notLoadFile).getVisibility());

        // "Save" hands the link, with the token and the app's headers, to a browser or downloader
        activity.findViewById(R.id.topbar_avatar).performClick();
        // The avatar click shows a popup. The shadow hands back that latest popup, so its listener
        // can be driven without rendering the menu.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the registered listener directly with the save item, which is the same path a real
        // tap on that menu entry takes.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.save));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link is the policy URL followed by "?token=", so the session token travels as a
        // query parameter. The headers ride in the extra bundle that browsers read.
        assertTrue(view.getDataString(), view.getDataString().startsWith(URLSingleDb.getPolicyUrl() + "?token="));
        Bundle headers = view.getBundleExtra("com.android.browser.headers");
        assertEquals(URLSingleDb.getApiKey(), headers.getString("Api-key"));
    }
}
