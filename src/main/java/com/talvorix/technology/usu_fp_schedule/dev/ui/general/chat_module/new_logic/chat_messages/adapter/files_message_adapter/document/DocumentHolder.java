/*
 * Shows a document attachment in a message's file list. Binding picks an icon from the file's MIME
 * type, shows the file name if asked, and shows the action button if the file is not yet stored
 * locally. Tapping the icon or the button either hands a stored file to the listener or asks the
 * shared storage helper to download it. The download callbacks then switch the progress bar and
 * button.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.document;

import android.net.Uri;
import android.view.View;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.IFileDownloadingListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.IChatFilesMessageListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.base.FileItemHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.model.IFilesMessage;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GetIcons;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentHolder extends FileItemHolder {

    Logger LOG = LoggerFactory.getLogger(getClass());

    final protected int RES_VIEW_FILE = R.drawable.ic_show_file_back;


    public DocumentHolder(View itemView, IChatFilesMessageListener listener) {
        super(itemView, listener);
    }

    @Override
    //region Bind
    public void bind(IFilesMessage.File item) {
        LOG.info("");
        super.bind(item);
        bindFileStatus(item);
    }

    protected void bindFileStatus(final IFilesMessage.File item) {
        LOG.info("");

        final String url = item.getFilePath();
        Uri uri = Uri.parse(url);
        // The MIME type comes from the parsed url and selects the icon resource through GetIcons.
        String mimeType = fileStorageHelper.getMimeType(uri);
        LOG.info(String.format("Document mimeType:%s",mimeType));
        int resId = GetIcons.getIconId(mimeType);
        mImageView.setImageResource(resId);
        // A download started for the file this holder showed before does not belong to this one.
        mProgressBar.setVisibility(View.GONE);

        final boolean isLoaded = fileIsLoaded(url);
        final String fileName = fileStorageHelper.getFileNameByUrl(url);
        if(isNeedShowFileName) {
            showFileNameView();
        }

        // Whether the file is stored is checked once here; the click handler checks again because
        // a download may have finished since.
        if(!isLoaded) {
                mActionBtn.setVisibility(View.VISIBLE);
        }

        // One handler serves both the icon and the button, so either tap opens or downloads the
        // file.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileIsLoaded(url)) {
                    // A stored file goes straight to the listener as a normal item click.
                    listener.onItemClick(item);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // The success callback leaves the views alone once the holder has been rebound
                    // to another file.
                    fileStorageHelper.getFile(url, new IFileDownloadingListener() {
                        @Override
                        public void onFileLoadingSuccess(File file) {
                            LOG.info("");
                            if (!url.equals(DocumentHolder.this.item.getFilePath())) {
                                return;
                            }
                            mProgressBar.setVisibility(View.GONE);
                            mActionBtn.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFileLoadingFail(String error, Uri localUri) {

                            LOG.info(String.format("File name:%s",fileName));
                            LOG.info(error);
                            mProgressBar.setVisibility(View.GONE);
                            mActionBtn.setVisibility(View.VISIBLE);
                            showLoadingErrorView();
                        }
                    });
                }
            }
        };
        mActionBtn.setOnClickListener(onClickListener);
        mImageView.setOnClickListener(onClickListener);
    }


    //endregion
}
