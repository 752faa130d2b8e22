/*
 * Robolectric tests that open FilesSliderActivity the way the app does. A WebViewActivity is set
 * up as the caller, Application.openFileSliderActivity is asked to open a list of files at one of
 * them, and the intent it starts is captured to build the slider. The first test checks that the
 * pager starts on the chosen file and that Save queues that file with DownloadManager. The second
 * visits every page, recreates the activity and checks that each page is rebuilt as the right kind
 * of fragment and that the video page still downloads.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.FilesSliderActivity;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.document_fragment.ScreenDocumentFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.image_fragment.ScreenImageFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.video_fragment.ScreenVideoFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.web_view_static_activity.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowView;

import standin.StandInServer;

/** A user opens a message's attachments full-screen, lands on the one tapped and saves it. */
@RunWith(RobolectricTestRunner.class)
public class FilesSliderActivityTest {

    /**
     * Three attachments whose endings mark an image, a PDF and a video; the second test expects
     * image, video and document pages for them, in that order.
     */
    private static final String PHOTO = "https://fs.classbook.example/files/photo.jpg";
    private static final String TASK = "https://fs.classbook.example/files/task.pdf";
    private static final String CLIP = "https://fs.classbook.example/files/clip.mp4";

    @Before
    public void startServer() throws Exception {
        // Switched on for every test before StandInServer starts; the server is shut down after
        // each test.
        ShadowView.setUseRealViewAnimations(true);
        StandInServer.start();
    }

    @After
    public void stopServer() throws Exception {
        StandInServer.shutdown();
    }

    @Test
    public void sliderOpensOnTheTappedFileAndSavesIt() {
        // setup runs create, start and resume; this activity only serves as the context that
        // starts the slider, and it is given the URL extra it reads.
        Activity screen = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                        .putExtra(WebViewActivity.URL, "https://classbook.example/")).setup().get();
        // TASK is at index 1 of the two files, which is the item the pager must open on.
        Application.getInstance().openFileSliderActivity(screen, new String[]{PHOTO, TASK}, TASK);
        // Robolectric records the start instead of launching it, so the slider is built from
        // exactly this intent and its extras.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(FilesSliderActivity.class.getName(), started.getComponent().getClassName());

        FilesSliderActivity slider = Robolectric.buildActivity(FilesSliderActivity.class, started).setup().get();
        // Runs the work still queued on the main looper before the asserts read the pager.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = slider.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        TabLayout previews = slider.findViewById(R.id.columnsDateTabs);
        assertEquals(2, previews.getTabCount());

        slider.findViewById(R.id.actionsBtn).performClick();
        // The actions button opens a PopupMenu, and the shadow returns the latest one shown.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        // Clicks Save by calling the menu's listener directly with that item.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.save));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) slider.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // The single request is for the current page's file, TASK, not the first file; startsWith
        // allows for anything appended to the address.
        assertTrue(shadowOf(downloads.getRequest(0)).getUri().toString().startsWith(TASK));
    }

    @Test
    public void sliderOpenWhenThePhoneIsTurnedStillShowsEachFile() {
        Activity screen = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                        .putExtra(WebViewActivity.URL, "https://classbook.example/")).setup().get();
        Application.getInstance().openFileSliderActivity(screen, new String[]{PHOTO, CLIP, TASK}, PHOTO);
        ActivityController<FilesSliderActivity> controller =
                Robolectric.buildActivity(FilesSliderActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        // Every page is visited before recreate, so all three page fragments have been created
        // once.
        for (int i = 0; i < 3; i++) {
            ((ViewPager2) controller.get().findViewById(R.id.viewPager)).setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // recreate destroys the activity and builds a new one from its saved state, as turning the
        // phone does; controller.get then returns the new instance, which is why slider is fetched
        // afterwards.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        FilesSliderActivity slider = controller.get();
        ViewPager2 pager = slider.findViewById(R.id.viewPager);
        Class<?>[] kinds = {ScreenImageFragment.class, ScreenVideoFragment.class, ScreenDocumentFragment.class};
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            // ViewPager2's fragment adapter tags each page f followed by its item id, which here
            // is its position.
            Fragment page = slider.getSupportFragmentManager().findFragmentByTag("f" + i);
            assertEquals(kinds[i], page.getClass());
            // Being attached to the window shows that the restored page is really displayed, not
            // just held by the fragment manager.
            assertTrue(page.getView().isAttachedToWindow());
        }
        // the clip is not on the phone yet: its page offers the download and starts it
        View video = slider.getSupportFragmentManager().findFragmentByTag("f1").getView();
        assertEquals(View.VISIBLE, video.findViewById(R.id.actionBtn).getVisibility());
        video.findViewById(R.id.actionBtn).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.progressBar).getVisibility());
    }
}
