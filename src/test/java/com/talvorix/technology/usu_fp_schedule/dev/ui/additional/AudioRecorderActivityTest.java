/*
 * Clicks through ActivityAudioRecoderNew under Robolectric and checks the buttons and the result
 * it hands back. One button toggles between start and stop, and done only works after a recording
 * has stopped. Done returns RESULT_OK with the file path in the fileUri extra; back returns
 * RESULT_CANCELED. Both finish the activity.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.audio_recoder.ActivityAudioRecoderNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A teacher records an audio note for a homework: the screen hands back the recorded file's path. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderActivityTest {

    @Test
    public void recordingReturnsItsFile() {
        ActivityAudioRecoderNew activity = Robolectric.buildActivity(ActivityAudioRecoderNew.class).setup().get();
        Button record = activity.findViewById(R.id.recordBtn);
        Button done = activity.findViewById(R.id.doneBtn);
        // Done stays disabled until a recording has been made.
        assertFalse(done.isEnabled());

        // The first click starts recording and the button's label turns to stop.
        record.performClick();
        assertEquals(activity.getString(R.string.stop_audio_record_text), record.getText().toString());
        assertFalse(done.isEnabled());

        // The second click stops recording, which enables done.
        record.performClick();
        assertEquals(activity.getString(R.string.start_audio_record_text), record.getText().toString());
        assertTrue(done.isEnabled());

        done.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Despite its key, the extra is an absolute file path ending in .m4a, not a URI.
        String path = shadow.getResultIntent().getStringExtra("fileUri");
        assertTrue(path, path.startsWith("/") && path.endsWith(".m4a"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backCancels() {
        ActivityAudioRecoderNew activity = Robolectric.buildActivity(ActivityAudioRecoderNew.class).setup().get();
        // Back without recording cancels.
        activity.findViewById(R.id.topbar_back).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
