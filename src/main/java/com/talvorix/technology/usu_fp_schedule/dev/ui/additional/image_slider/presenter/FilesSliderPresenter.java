/*
 * Drives the file slider screen. calculateFilesList stores the list and the position of the opened
 * file, and onStart then hands both to the view, scrolls there and sets the top and bottom bars.
 * Item taps toggle the bars, while the preview strip and page changes update the selected
 * position. Share and save act on the file at that position: share sends a local copy directly or
 * downloads it first. Video items keep the bottom bar hidden in every path that sets it.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.presenter;

import android.net.Uri;

import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.AbstractFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.IFileDownloadingListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.ISliderView;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.enums.ContentFileType;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FilesSliderPresenter extends AbstractFilesSliderPresenter<ISliderView> {

    Logger LOG = LoggerFactory.getLogger(getClass());

    /**
     * Index into files of the item shown; share, save and the bar logic all read from it, so it
     * must stay within the list.
     */
    protected int selectedItemPosition = 0;
    /**
     * Whether the bars are currently shown; each item tap flips it.
     */
    protected boolean isVisible = true;
    protected List<? extends IFileListener.IFile> files = new ArrayList<>();

    protected AbstractFileStorageHelper fileStorageHelper;

    @Inject
    public FilesSliderPresenter(AbstractFileStorageHelper fileStorageHelper) {
        this.fileStorageHelper = fileStorageHelper;
    }

    @Override
    public void calculateFilesList(IFileListener.IFile file, List<? extends IFileListener.IFile> files) {
        LOG.info("");

        // A null list leaves the previous list and position untouched. Items are matched by file
        // path, and when none matches, selectedItemPosition keeps its prior value, initially 0.
        if (files != null) {
            this.files = files;
            for (int i = 0; i < files.size(); i++) {
                IFile item = files.get(i);
                if (item.getFilePath().equals(file.getFilePath())) {
                    this.selectedItemPosition = i;
                    break;
                }
            }
        }
    }

    @Override
    public void onBackBtnClicked() {
        getView().closeView();
    }

    @Override
    public void onPreviewItemClicked(IFileListener.IFile item) {
        LOG.info(item.getFilePath());
        // Unlike calculateFilesList, this search compares items with equals; if nothing matches,
        // the view still scrolls to the previously selected position.
        for (int i = 0; i < files.size(); i++) {
            IFile itemForSearch = files.get(i);
            if (itemForSearch.equals(item)) {
                this.selectedItemPosition = i;
                break;
            }
        }
        getView().scrollToPosition(selectedItemPosition);
    }

    @Override
    public void setSelectedItemPosition(int pos) {
        this.selectedItemPosition = pos;
        // Videos hide the bottom bar whatever isVisible says; other types follow the current bar
        // state.
        if (StringUtil.checkFileType(files.get(pos).getFilePath())==ContentFileType.VIDEO_TYPE) {
            getView().showBottomBar(false);
        } else {
            getView().showBottomBar(isVisible);
        }
    }

    @Override
    public void onActionsBtnClicked() {
        LOG.info("");
        getView().showActionsMenu();
    }

    @Override
    public void onStart() {
        LOG.info("");

        getView().initRecyclerView(files);
        getView().scrollToPosition(selectedItemPosition);
        getView().showTopBar(isVisible);
        getView().showBottomBar(false);

        // On a first start isVisible is true, so the simulated tap flips it to false and hides the
        // top bar just shown, and the screen opens with both bars hidden.
        if (files.size() > 1) {
            getView().initPreview(files, selectedItemPosition);
            onItemClick(files.get(selectedItemPosition));
        }
    }

    @Override
    public void onItemClick(IFile item) {
        LOG.info("");
        isVisible = !isVisible;
        getView().showTopBar(isVisible);
        // A single file never gets a bottom bar; with several files, videos also stay without one.
        if (files.size() > 1) {
            if (StringUtil.checkFileType(files.get(selectedItemPosition).getFilePath())==ContentFileType.VIDEO_TYPE) {
                getView().showBottomBar(false);
            } else {
                getView().showBottomBar(isVisible);
            }
        }
        else {
            getView().showBottomBar(false);
        }
    }

    @Override
    public void onItemLongClick(IFile item) {
        LOG.info("");

    }

    @Override
    public void onFileLoadingSuccess(File file) {
        LOG.info("");
        getView().showLoadingCompleteView();
    }

    @Override
    public void onFileLoadingFail(String error, Uri localUri) {
        LOG.info("");
        getView().showLoadingFailView();
    }

    @Override
    public void onShareAction() {
        LOG.info("");
        try {
            // Without permission, the view is asked to request it and nothing is shared. With
            // permission, a local copy is shared at once, and a missing or null local file falls
            // back to a download that shares on success.
            if (getView().isPermissionGranted()) {
                IFileListener.IFile item = files.get(selectedItemPosition);
                if (fileStorageHelper.hasFileInLocalStorage(item.getFilePath())) {
                    File file = fileStorageHelper.getLocalFileByUrl(item.getFilePath());
                    if (file != null) {
                        getView().showSharingView(file);
                    } else {
                        loadFile(item.getFilePath());
                    }
                } else {
                    loadFile(item.getFilePath());
                }
            } else {
                getView().showPermissionsGettingView();
            }
        } catch (Exception e) {
            LOG.error("", e);
        }
    }

    protected void loadFile(String serverURL) {
        // onLoadingStart and onLoadingStop bracket the download with the process indicator and the
        // start text.
        fileStorageHelper.downloadFile(serverURL, new IFileDownloadingListener() {
            @Override
            public void onLoadingStart() {
                getView().showProcessView(true);
                getView().showStartLoadingText();
            }

            @Override
            public void onLoadingStop() {
                getView().showProcessView(false);
            }

            @Override
            public void onFileLoadingSuccess(File file) {
                LOG.info("");
                getView().showSharingView(file);
            }

            @Override
            public void onFileLoadingFail(String error, Uri localUri) {
                LOG.info(String.format("File :%s", localUri.getPath()));
                LOG.info(error);
                getView().showLoadingFailView();
            }
        });
    }

    @Override
    public void onSaveAction() {
        LOG.info("");
        IFileListener.IFile item = files.get(selectedItemPosition);
        // Saving goes through the helper's system downloader, with no permission check and no
        // progress shown by this presenter.
        fileStorageHelper.downloadFileWithSystemDownloader(item.getFilePath());
    }

    @Override
    public void onItemFileClick(IFileContainer item, IFile itemFile) {
    }

    @Override
    public void onItemFileLongClick(IFileContainer item, IFile itemFile) {
    }
}
