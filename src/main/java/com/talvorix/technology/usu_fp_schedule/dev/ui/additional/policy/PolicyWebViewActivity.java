/*
 * Downloads the policy PDF when created, writes it to a fixed file in the app's internal files
 * directory and hands it to PdfReader. The same download method is reused for the offer PDF and
 * overwrites that file. The outcome returns to the caller through endPolicy, which sets both the
 * result code and a "policy" extra to the same mode and then finishes. Pressing back returns 0.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.policy;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.old.BaseAppCompatActivity;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PolicyWebViewActivity extends BaseAppCompatActivity {

    Logger LOG = LoggerFactory.getLogger(getClass());

    //вьюхи
    protected WebView webView;


    /**
     * Set by downloadPdfNew and null before the first call.
     */
    protected String FILEPATH;
    /**
     * The same name serves both policy and offer, so the second download replaces the first file.
     */
    protected String UPDATE_FILE = "POLICY.pdf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(StyleUtil.getStyle());
        setContentView(R.layout.activity_policy_new);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        LOG.info("onCreate!!");

        // isFirst true marks the policy stage for both the failure handling and the reader.
        downloadPdfNew(URLSingleDb.getPolicyPdfUrl(), true);
    }


    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour so the caller always receives result 0.
        endPolicy(0);
    }

    public void downloadPdfNew(final String MANAGER_POST_URL, final boolean isFirst) {
        // Rebuilt on every call as <filesDir>/POLICY.pdf.
        FILEPATH = this.getFilesDir().getAbsolutePath() + "/" + UPDATE_FILE;

        LOG.info("downloadPdfNew url " + MANAGER_POST_URL);

        RetrofitBuilder.createTokenizedRetrofitPlaceHolder(new RetrofitModule()).defaultGetRequest(MANAGER_POST_URL)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        // The body is written to disk inside this runnable, so the write runs on
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The checks are only met with status 200. Other codes and
                                // write failures are reported; the policy itself failing ends
                                // the flow with result 0, the offer can be asked for again.
                                if ((response.code() == 200) && (response.isSuccessful())) {
                                    boolean writtenToDisk = writeResponseBodyToDisk(response.body());
                                    if (writtenToDisk) {
                                        openPdf(isFirst);
                                        return;
                                    }
                                }
                                onPdfLoadingFail(isFirst);

                            }
                        });
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        onPdfLoadingFail(isFirst);
                    }
                });
    }

    /**
     * A Toast is always shown. Only a failure in the policy stage ends the activity; otherwise the
     * current reader stays open.
     */
    protected void onPdfLoadingFail(boolean isFirst) {
        Toast.makeText(this, R.string.downloading_error, Toast.LENGTH_SHORT).show();
        if (isFirst) {
            endPolicy(0);
        }
    }



    /**
     * mode doubles as the result code: -1 equals Activity.RESULT_OK and 0 equals RESULT_CANCELED.
     */
    public void endPolicy(int mode) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("policy", mode);
        setResult(mode, returnIntent);
        finish();
    }

    /**
     * Copies the body stream into FILEPATH in 4096-byte chunks. It returns false on any
     * IOException, including one thrown while closing the streams.
     */
    protected boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            File futureStudioIconFile = new File(FILEPATH);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // contentLength can be -1 when the size is unknown; it is used only in the
                // progress log.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    LOG.info("file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                // Flushed before returning true; the finally block then closes both streams.
                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // Catches IOExceptions from close in the finally block. A close failure turns an
            // otherwise completed write into false.
            return false;
        }
    }


    protected void openPdf(final boolean isFirst) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // PdfReader finds its views in this activity's layout and keeps a reference to the
                // activity for the Enter and endPolicy callbacks.
                new PdfReader(PolicyWebViewActivity.this, FILEPATH, isFirst);
            }
        });
    }


}
