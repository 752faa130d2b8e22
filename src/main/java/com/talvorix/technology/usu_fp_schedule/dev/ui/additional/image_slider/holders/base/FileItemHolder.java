/*
 * Base list holder for non-image files. The constructor looks up the icon, progress bar, action
 * button, name label and card, then hides the button, progress bar and name so subclasses reveal
 * only what a file's state needs. The storage helper is static, so every holder shares one
 * reference, which is reassigned from the Application singleton on each construction. showFileName
 * stores a flag that subclasses read during bind, so it must be called before binding to have an
 * effect.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.base;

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
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Description: Base holder with provided mActionBtn for downloading and icon FileType.
 * This holder is suitable to videos and other files
 */
public class FileItemHolder extends ItemHolder {
    Logger LOG = LoggerFactory.getLogger(this.getClass());
    protected TextView mFileName;
    protected boolean isNeedShowFileName;
    protected CardView mCard;
    protected ImageView mImageView;
    protected ProgressBar mProgressBar;
    protected ImageButton mActionBtn;
    /**
     * Static: written by every constructor and read by all holders, including DocumentHolder's
     * click and download callbacks.
     */
    protected static AbstractFileStorageHelper fileStorageHelper;
    protected final int RES_DOWNLOAD = R.drawable.ic_download;

    public FileItemHolder(View rootView, IFileListener listener) {
        super(rootView, listener);
        // This uses the same view id as ItemHolder's imageView, so both fields refer to one
        // ImageView.
        mImageView = rootView.findViewById(R.id.messageImageView);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        mActionBtn = rootView.findViewById(R.id.actionBtn);
        mFileName = rootView.findViewById(R.id.fileName);
        mCard = rootView.findViewById(R.id.messageCard);
        mActionBtn.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mFileName.setVisibility(View.GONE);
        fileStorageHelper = Application.getInstance().getFileStorageHelper();
    }

    public void showLoadingErrorView() {
        LOG.info("");
        Toast.makeText(itemView.getContext(), itemView.getResources().getString(R.string.downloading_error),
                Toast.LENGTH_SHORT).show();
    }

    public void showFileName(boolean isNeedShowFileName) {
        this.isNeedShowFileName = isNeedShowFileName;
    }

    /**
     * The name is derived from the holder's stored item path through the storage helper, not from
     * the view's text. The item must already be bound before this is called.
     */
    protected void showFileNameView() {
        String fileName = fileStorageHelper.getFileNameByUrl(item.getFilePath());
        LOG.info(String.format("Document fileName:%s", fileName));
        mFileName.setText(fileName);
        mFileName.setVisibility(View.VISIBLE);
    }
}
