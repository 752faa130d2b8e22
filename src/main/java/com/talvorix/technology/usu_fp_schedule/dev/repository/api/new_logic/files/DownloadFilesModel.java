/*
 * Downloads one URL through the tokenized Retrofit client and streams the reply body into the file
 * path of a target URI set at construction. downloadFile queues the request. Inside the Retrofit
 * callback it writes the body with writeResponseBodyToDisk, then reports the outcome through
 * FilesSaved.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.files;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitBuilder;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller.RetrofitModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadFilesModel {
    protected final Context mContext;
    /**
     * writeResponseBodyToDisk opens mNewFile.getPath() as a plain file path, so this URI must
     * point to a writable local file.
     */
    protected final Uri mNewFile;
    protected final String mUrl;

    public DownloadFilesModel(Context context, Uri newFile, String url) {
        mContext = context;
        mNewFile = newFile;
        mUrl = url;
    }

    /**
     * Downloads the URL and writes it to the target URI's path; the callback gets the target URI
     * after a successful write, null when the request, the reply or the write failed.
     */
    public void downloadFile(FilesSaved fileSaved){
        RetrofitBuilder.createTokenizedRetrofitPlaceHolder(new RetrofitModule())
                .defaultGetRequest(
                        mUrl
                )
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        // isSuccessful already requires a 2xx code. The extra check also rejects
                        // other 2xx codes such as 204.
                        if (response.code() != 200 || !response.isSuccessful()) {
                            fileSaved.onFileSaved(null);
                            return;
                        }

                        // The write runs inside the callback. On Android, Retrofit delivers
                        // callbacks on the main thread by default, so a large file blocks it while
                        // it is copied.
                        if(writeResponseBodyToDisk(response.body())) {
                            fileSaved.onFileSaved(mNewFile);
                        }else {
                            Log.e(getClass().getName(), "writeResponseBodyToDisk(response.body()) ERROR!!!");
                            fileSaved.onFileSaved(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        fileSaved.onFileSaved(null);
                    }
                });
    }

    public interface FilesSaved {
        void onFileSaved(Uri newfile);
    }


    protected boolean writeResponseBodyToDisk(ResponseBody body) {
        try {
            // FileOutputStream below creates the file or overwrites any existing one at this path.
            File futureStudioIconFile = new File(mNewFile .getPath());

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                // Copies in 4096-byte chunks. For example, a 10000-byte body is read as 4096, 4096
                // and 1808 bytes, then -1 ends the loop.
                byte[] fileReader = new byte[4096];

                // contentLength is -1 when the server sends no length; the value is used only in
                // the progress log.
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

                    Log.e(getClass().getName(), "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                // true is returned only after every chunk is written and flushed. An IOException
                // partway returns false but leaves the partly written file on disk.
                outputStream.flush();

                return true;
            } catch (IOException e) {
                e.printStackTrace();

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
            e.printStackTrace();

            return false;
        }
    }
}
