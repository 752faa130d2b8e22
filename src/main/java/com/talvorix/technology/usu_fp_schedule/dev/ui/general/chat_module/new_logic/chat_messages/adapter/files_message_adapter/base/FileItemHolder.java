/*
 * Base for file rows in a message's file list. It looks up the image, progress bar, action button,
 * file name and card views and hides the button, bar and name, so subclasses reveal them when
 * binding. All holders share one storage helper in a static field, filled from the Application on
 * the first construction. They use it to test whether a url is already stored locally and to
 * derive file names.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.base;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.AbstractFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.files_message_adapter.IChatFilesMessageListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileItemHolder extends ItemHolder {
    Logger LOG = LoggerFactory.getLogger(getClass());
    final protected int RES_DOWNLOAD = R.drawable.ic_download;
    protected boolean isNeedShowFileName;
    /**
     * Found by the same view id as ItemHolder.imageView, so both fields point at one view.
     */
    protected ImageView mImageView;

    protected ProgressBar mProgressBar;
    protected ImageButton mActionBtn;
    protected  CardView mCard;
    protected TextView mFileName;


    public FileItemHolder(View itemView, IChatFilesMessageListener listener) {
        super(itemView, listener);
        mImageView = itemView.findViewById(R.id.messageImageView);
        mProgressBar = itemView.findViewById(R.id.progressBar);
        mActionBtn = itemView.findViewById(R.id.actionBtn);
        mFileName = itemView.findViewById(R.id.fileName);
        mCard = itemView.findViewById(R.id.messageCard);
        mActionBtn.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mFileName.setVisibility(View.GONE);
        if(fileStorageHelper == null) {
            fileStorageHelper = Application.getInstance().getFileStorageHelper();
        }

    }
    protected static AbstractFileStorageHelper fileStorageHelper;

    /**
     * Static and depends on the shared helper, so at least one holder must have been constructed
     * before it is called.
     */
    public static boolean fileIsLoaded(String url) {
        return fileStorageHelper.hasFileInLocalStorage(url);
    }

    public void showLoadingErrorView() {
        LOG.info("");
        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.downloading_error), Toast.LENGTH_SHORT).show();
    }
    /**
     * Only records the flag; it takes effect at the next bind of a subclass that checks it, such
     * as DocumentHolder.
     */
    public void showFileName(boolean isNeedShowFileName) {
        this.isNeedShowFileName = isNeedShowFileName;
    }

    /**
     * Reads the path of the item already bound, so it must run after bind.
     */
    protected void showFileNameView() {
        String path = item.getFilePath();
        String fileNameByUrl = fileStorageHelper.getFileNameByUrl(path);
        LOG.info(String.format("Document fileName:%s",fileNameByUrl));
        mFileName.setText(fileNameByUrl);
        mFileName.setVisibility(View.VISIBLE);
    }
}
