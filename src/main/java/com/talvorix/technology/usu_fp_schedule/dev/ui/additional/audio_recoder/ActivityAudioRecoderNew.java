/*
 * A recording screen. The record button toggles between startRecording and stopRecording, and a
 * main-thread Handler updates the elapsed time every half second while recording runs. Done is
 * enabled only after a recording has stopped cleanly. startRecording creates a timestamped .m4a
 * through the file storage helper and owns a new MediaRecorder; stopRecording always releases it.
 * Every recording gets a new file, and Done returns the last one that started.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.audio_recoder;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records an audio note (AAC in MPEG-4) into the app's media folder. "Done" returns RESULT_OK with the
 * file's absolute path in the extra "fileUri"; back returns RESULT_CANCELED. Leaving the screen
 * stops a running recording. The caller asks for RECORD_AUDIO before starting it.
 */
public class ActivityAudioRecoderNew extends BaseAppCompatActivity {
    Logger LOG = LoggerFactory.getLogger(getClass());

    public static final String FILE_URI = "fileUri";

    protected MediaRecorder mRecorder;
    protected File mAudioFile;
    /**
     * True only between a successful start() and the next stopRecording; onStop reads it to decide
     * whether a recording must be stopped.
     */
    protected boolean isRecording = false;
    /**
     * Taken from elapsedRealtime, so the time shown is not affected when the wall clock changes.
     */
    protected long mStartTime;

    protected Button mRecordBtn;
    protected Button mDoneBtn;
    protected TextView mTimeText;

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 500 ms until stopRecording removes it, so the display is at most about
     * half a second behind.
     */
    protected final Runnable mTimeUpdater = new Runnable() {
        @Override
        public void run() {
            showTime(SystemClock.elapsedRealtime() - mStartTime);
            mHandler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOG.info("");
        setTheme(StyleUtil.getStyle());
        setContentView(R.layout.activity_audio_recorder_new);

        ((TextView) findViewById(R.id.fragmentTitle)).setText(R.string.audio_record_title_text);
        AppCompatImageView backBtn = findViewById(R.id.topbar_back);
        backBtn.setOnClickListener(v -> onBackPressed());

        mTimeText = findViewById(R.id.recordTimeText);
        mRecordBtn = findViewById(R.id.recordBtn);
        mDoneBtn = findViewById(R.id.doneBtn);
        // Disabled until a recording has stopped successfully, because returnRecord reads
        // mAudioFile.
        mDoneBtn.setEnabled(false);
        showTime(0);

        mRecordBtn.setOnClickListener(v -> {
            if (isRecording) {
                stopRecording();
            } else {
                startRecording();
            }
        });
        mDoneBtn.setOnClickListener(v -> returnRecord());
    }

    protected void startRecording() {
        LOG.info("");
        // Locale.US keeps the digits of the file name in ASCII whatever the device locale is.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File audioFile = Application.getInstance().getFileStorageHelper().createFileInMediaDir("audio_" + timeStamp + ".m4a");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(audioFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            LOG.error("", e);
            // A failed setup releases the half-configured recorder and returns before any state
            // changes, so the previous file and button state stay as they were.
            releaseRecorder();
            Toast.makeText(this, R.string.audio_record_error_text, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only a started recording replaces the file that Done returns.
        mAudioFile = audioFile;
        isRecording = true;
        mStartTime = SystemClock.elapsedRealtime();
        mHandler.post(mTimeUpdater);
        mRecordBtn.setText(R.string.stop_audio_record_text);
        mDoneBtn.setEnabled(false);
    }

    protected void stopRecording() {
        LOG.info("");
        // The ticker stops first, so the display keeps the final time.
        mHandler.removeCallbacks(mTimeUpdater);
        isRecording = false;
        boolean recorded = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet
            LOG.error("", e);
            recorded = false;
        }
        releaseRecorder();
        mRecordBtn.setText(R.string.start_audio_record_text);
        // Done follows the outcome: after a failed stop it stays disabled, so that file is not
        // returned.
        mDoneBtn.setEnabled(recorded);
    }

    protected void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    protected void showTime(long millis) {
        // Only whole seconds are shown, so 125,400 ms shows as 02:05. Minutes are not capped, so
        // one hour shows as 60:00.
        long seconds = millis / 1000;
        mTimeText.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    protected void returnRecord() {
        LOG.info("");
        Intent data = new Intent();
        data.putExtra(FILE_URI, mAudioFile.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        // Leaving the screen ends the recording and frees the recorder; the file is kept, and Done
        // is enabled when the user comes back if the stop succeeded.
        if (isRecording) {
            stopRecording();
        }
        super.onStop();
    }
}
