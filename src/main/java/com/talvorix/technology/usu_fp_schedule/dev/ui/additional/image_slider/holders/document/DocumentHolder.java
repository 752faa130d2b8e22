/*
 * Binds a document item as a type icon with an optional name and a download button. The icon comes
 * from the MIME type the storage helper reports for the path. The action button appears when the
 * file is not stored locally. One click listener on both the button and the icon either opens the
 * file through the item listener or downloads it, showing progress and reporting failure with a
 * toast.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.document;

import android.net.Uri;
import android.view.View;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.IFileDownloadingListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.base.FileItemHolder;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GetIcons;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: Holder provide functionality for showing any documents with help icon.
 * Showed icon depend of type File
 */
public class DocumentHolder extends FileItemHolder {
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected final int RES_VIEW_FILE = R.drawable.ic_show_file_back;


    public DocumentHolder(View itemView, IFileListener listener) {
        super(itemView, listener);
    }

    /**
     * The base bind runs first, then the file state. showFileNameView, reached from
     * bindFileStatus, reads the holder's stored item rather than this argument.
     */
    @Override
    public void bind(IFileListener.IFile item) {
        LOG.info("");
        super.bind(item);
        bindFileStatus(item);
    }

    protected void bindFileStatus(IFileListener.IFile item) {
        LOG.info("");
        // The path is treated as a URL here. The same string feeds the MIME lookup, the
        // local-storage check, the name lookup and the download.
        String finalUrl = item.getFilePath();
        Uri fileUri = Uri.parse(finalUrl);
        String mimetype = fileStorageHelper.getMimeType(fileUri);
        LOG.info(String.format("Document mimeType:%s", mimetype));
        int resId = GetIcons.getIconId(mimetype);
        mImageView.setImageResource(resId);
        boolean hasFileInLocalStorage = fileStorageHelper.hasFileInLocalStorage(finalUrl);
        // This is computed at bind time so the failure callback can log it without another lookup.
        String fileName = fileStorageHelper.getFileNameByUrl(finalUrl);
        if (isNeedShowFileName) {
            showFileNameView();
        }
        // This only makes the button visible. It is never hidden here for local files, so it
        // relies on the constructor having set it to GONE.
        if (!hasFileInLocalStorage) {
            mActionBtn.setVisibility(View.VISIBLE);
        }
        // Storage is checked again on each click, not taken from hasFileInLocalStorage above, so a
        // file downloaded since binding opens directly.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (fileStorageHelper.hasFileInLocalStorage(finalUrl)) {
                    listener.onItemClick(item);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    fileStorageHelper.getFile(finalUrl,new IFileDownloadingListener(){
                        @Override
                        public void onFileLoadingSuccess(File file) {
                            LOG.info("");
                            mProgressBar.setVisibility(View.GONE);
                            mActionBtn.setVisibility(View.GONE);
                        }
                        @Override
                        public void onFileLoadingFail(String error, Uri localUri) {
                            LOG.info(String.format("File name:%s", fileName));
                            LOG.info(error);
                            mProgressBar.setVisibility(View.GONE);
                            mActionBtn.setVisibility(View.VISIBLE);
                            showLoadingErrorView();
                        }
                    });
                }
            }
        };
        // The same listener serves both views, so tapping the icon behaves exactly like tapping
        // the button.
        mActionBtn.setOnClickListener(onClickListener);
        mImageView.setOnClickListener(onClickListener);
    }
}
