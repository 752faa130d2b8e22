/*
 * Fetches a PDF by URL through the application's file storage helper and publishes the outcome as
 * LiveData for a view to observe. Callers set the URL and the caching flag before calling loadData
 * or getPdf. The view model is itself the download listener, so loading maps to viewStatus,
 * success to a file Uri in fileData, and failure to a one-shot error event. Sharing and saving use
 * the same URL; sharing prefers a locally stored copy and downloads only when none is found.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.pdf_reader;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.events.Event;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.AbstractFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.IFileDownloadingListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.mvvm.ViewStatus;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfReaderViewModel extends ViewModel implements IFileDownloadingListener {


    /**
     * Logger is created per instance from getClass, so subclasses log under their own class name.
     */
    Logger LOG = LoggerFactory.getLogger(getClass());

	//params
    protected String mUrl;
    /**
     * Defaults to false, so unless set, getPdf always goes through downloadFile.
     */
    protected boolean isNeedCache;

	//locale variables
	protected AbstractFileStorageHelper fileStorageHelper = Application.getInstance().getFileStorageHelper();

	//live data
    protected MutableLiveData<ViewStatus> viewStatus = new MutableLiveData<>();
    /**
     * The event carries a placeholder object; observers react only to the event arriving.
     */
    protected MutableLiveData<Event<Object>> loadingFileErrorEvent = new MutableLiveData<>();
	/**
	 * Receives the local file that the view should offer for sharing.
	 */
	protected MutableLiveData<File> showSharingViewEvent = new MutableLiveData<>();
	protected MutableLiveData<Uri> fileData = new MutableLiveData<>();


    public void setUrl(String url) {
        mUrl = url;
    }
    public String getUrl(){
        return mUrl;
    }


	public void setIsNeedCache(boolean isNeedCache) {
        this.isNeedCache = isNeedCache;
    }
	public boolean getIsNeedCache(){
        return isNeedCache;
    }


	public void loadData() throws Exception {

		getPdf();
	}


	/**
	 * mUrl must be set first. Both branches report back through this object's listener methods
	 * below, so results reach the same LiveData either way.
	 */
	public void getPdf() {
	    LOG.info("isNeedCache:"+isNeedCache);
	    if(isNeedCache)
            fileStorageHelper.getFile(mUrl, this);
	    else
            fileStorageHelper.downloadFile(mUrl, this);
	}

	public void onShareBtnClick() {
        LOG.info("");
        try {
            // The stored copy is tried first; a null from getLocalFileByUrl falls through to a
            // fresh download.
            if(fileStorageHelper.hasFileInLocalStorage(mUrl)){
                File file = fileStorageHelper.getLocalFileByUrl(mUrl);
                if(file != null) {
                    showSharingViewEvent.setValue(file);
                    return;
                }
            }

            // Start, stop and connection errors are forwarded so the view shows the same
            // LOADING/SUCCESS/ERROR states, but success here never touches fileData.
            fileStorageHelper.downloadFile(mUrl, new IFileDownloadingListener() {
                @Override
                public void onLoadingStart() {
                    PdfReaderViewModel.this.onLoadingStart();
                }

                @Override
                public void onLoadingStop() {
                    PdfReaderViewModel.this.onLoadingStop();
                }

                @Override
                public void onConnectionError(Throwable t) {
                    PdfReaderViewModel.this.onConnectionError(t);
                }

                @Override
                public void onFileLoadingSuccess(File file) {
                    LOG.info("");
                    // The file passed in is not used; the stored copy is looked up again by URL,
                    // and if none is found nothing is emitted.
                    if(fileStorageHelper.hasFileInLocalStorage(mUrl)){
                        File mFile = fileStorageHelper.getLocalFileByUrl(mUrl);
                        if(mFile != null) {
                            showSharingViewEvent.setValue(mFile);
                        }
                    }
                }

                @Override
                public void onFileLoadingFail(String errorMessage, Uri fileUri) {
                    LOG.info(String.format("File :%s", fileUri.getPath()));
                    LOG.error(errorMessage);
                }
            });


        } catch (Exception e){
            // Exceptions from the helper calls are logged and swallowed, so the view receives no
            // event for them.
            LOG.error("", e);
        }

    }

    @Override
    public void onFileLoadingSuccess(File file) {
        LOG.info("");
        fileData.setValue(Uri.fromFile(file));

    }

    @Override
    public void onFileLoadingFail(String errorMessage, Uri fileUri) {
        LOG.error("", errorMessage);
        loadingFileErrorEvent.setValue(new Event<>(Object.class, new Object()));
    }

    @Override
    public void onLoadingStart() {
        viewStatus.setValue(ViewStatus.LOADING);
    }

    @Override
    public void onLoadingStop() {
        // Stopping maps to SUCCESS whatever the outcome; failures are signalled separately through
        // loadingFileErrorEvent, or through ERROR for connection errors.
        viewStatus.setValue(ViewStatus.SUCCESS);
    }

    @Override
    public void onConnectionError(Throwable t) {
        viewStatus.setValue(ViewStatus.ERROR);
    }


	/**
	 * The outcome of the save is only logged, so the UI gets no status for it. Because only two
	 * callbacks are overridden, the listener interface's other methods must have default bodies.
	 */
	public void saveFileInPath(Uri newSavePath) {

        fileStorageHelper.saveFileIntoPath(mUrl, newSavePath, new IFileDownloadingListener() {
            @Override
            public void onFileLoadingSuccess(File file) {
                LOG.info("");
            }

            @Override
            public void onFileLoadingFail(String errorMessage, Uri fileUri) {
                LOG.error("", errorMessage);
            }
        });

    }
}
