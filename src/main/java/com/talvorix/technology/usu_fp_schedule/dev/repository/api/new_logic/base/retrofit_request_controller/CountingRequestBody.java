/*
 * Wraps another request body to report upload progress: writeTo routes the delegate's output
 * through a counting sink that tallies bytes and calls the listener after each write, while type
 * and length come from the delegate.
 */
package com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.retrofit_request_controller;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.base.BaseApiListener;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CountingRequestBody extends RequestBody {
    Logger LOG = LoggerFactory.getLogger(getClass());
    /**
     * Both callbacks default to no-ops, so a listener overrides only the form it needs.
     */
    public interface RequestProgressListener extends BaseApiListener {
        default void onRequestProgress(long bytesWritten, long contentLength) {
        }
        default void onRequestProgress(long bytesWritten,File uploadingFile, long contentLength) {
        }
    }

    protected final RequestBody delegate;
    protected final RequestProgressListener listener;
    protected final File uploadingFile;

    public CountingRequestBody(RequestBody delegate, File file, RequestProgressListener listener) {
        this.delegate = delegate;
        this.uploadingFile = file;
        this.listener = listener;
    }

    /**
     * With no file, only the two-argument callback fires.
     */
    public CountingRequestBody(RequestBody delegate, RequestProgressListener listener) {
        this(delegate, null, listener);
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength()  {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            LOG.error("",e);
            // -1 means unknown length, which listeners then receive as contentLength.
            return -1L;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new counting sink per call restarts the count at zero, so a retried upload reports
        // from the start again.
        CountingSink countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the counting sink before returning;
        // without it they would not be counted or reported.
        bufferedSink.flush();
    }

    final class CountingSink extends ForwardingSink {

        protected long bytesWritten = 0;

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // For a 10000-byte body written as 8192 then 1808 bytes, the listener sees (8192,
            // 10000) and then (10000, 10000).
            bytesWritten += byteCount;
            LOG.info("bytesWritten:"+bytesWritten);
            if (listener != null) {
                listener.onRequestProgress(bytesWritten,contentLength());
                if(uploadingFile!=null)
                    listener.onRequestProgress(bytesWritten,uploadingFile,contentLength());
            }
        }
    }
}
