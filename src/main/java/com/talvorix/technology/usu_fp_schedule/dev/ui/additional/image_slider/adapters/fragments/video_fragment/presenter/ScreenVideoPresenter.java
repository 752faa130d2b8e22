/*
 * Drives a single video page from its file URL. setFileUrl must be called before onStart, which
 * checks local storage and shows either the player panel or the "needs loading" view. A click
 * either starts a download, with this presenter as the callback, or starts playback if the file is
 * already on disk. Download callbacks switch the view between the loading, error and ready states.
 * Media-player readiness also starts playback.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.video_fragment.presenter;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.AbstractFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.video_fragment.IScreenVideoView;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenVideoPresenter extends AbstractScreenVideoPresenter<IScreenVideoView> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected AbstractFileStorageHelper fileStorageHelper;
    protected String fileUrl;

    public ScreenVideoPresenter(AbstractFileStorageHelper fileStorageHelper) {
        this.fileStorageHelper = fileStorageHelper;
    }

    @Override
    public void setFileUrl(String url) {
        LOG.info("");
        fileUrl = url;
    }

    @Override
    public String getFileUrl() {
        return fileUrl;
    }

    /**
     * The loading indicator is hidden before branching, so a page restarted mid-download shows a
     * clean state. A null local URI from the storage helper means the file is not on disk.
     */
    @Override
    public void onStart() {
        LOG.info("");
        Uri localUri = fileStorageHelper.getLocalFileUriByUrl(fileUrl);
        getView().showLoadingProcessView(false);
        if (localUri == null) {
            LOG.error("Not have file on disk:" + fileUrl);
            getView().showNeedLoadingView(true);
        } else {
            getView().setFileForWatch(localUri);
            getView().showNeedLoadingView(false);
            getView().showVideoControllerPanel(true);
        }
    }

    @Override
    public void onStop() {
        LOG.info("");
    }

    /**
     * Local presence is re-checked here rather than cached from onStart, so a file that finished
     * downloading in between plays on the first click. When the file is missing, the click only
     * starts the download; playback is not started from this path.
     */
    @Override
    public void onViewClick() {
        LOG.info("");
        if (fileStorageHelper.getLocalFileUriByUrl(fileUrl) == null) {
            LOG.error("Not have file on disk:" + fileUrl);
            fileStorageHelper.downloadFile(fileUrl, this);
        } else {
            getView().startWatch();
        }
    }

    @Override
    public void onLoadingStart() {
        LOG.info("");
        getView().showLoadingProcessView(true);
    }

    @Override
    public void onLoadingStop() {
        LOG.info("");
        getView().showLoadingProcessView(false);
    }

    /**
     * The downloaded file replaces the URI set in onStart and reveals the controller panel, but
     * playback does not start here. It starts from onMPPrepared or a later click.
     */
    @Override
    public void onFileLoadingSuccess(File file) {
        LOG.info("");
        getView().setFileForWatch(Uri.fromFile(file));
        getView().showNeedLoadingView(false);
        getView().showVideoControllerPanel(true);
    }

    /**
     * Returns the view to the "needs loading" state with the controller hidden, so the next click
     * retries the download through onViewClick.
     */
    @Override
    public void onFileLoadingFail(String error, Uri localUri) {
        LOG.info("");
        getView().showNeedLoadingView(true);
        getView().showVideoControllerPanel(false);
        getView().showLoadingErrorView("error");
    }

    @Override
    public void onMPCompletion() {
        LOG.info("");
    }

    @Override
    public boolean onMPError(int what, int extra) {
        LOG.info("");
        return false;
    }

    @Override
    public void onMPPrepared() {
        LOG.info("");
        getView().startWatch();
    }
}
