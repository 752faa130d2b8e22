/*
 * Binds one homework file to a list row. A tap or a long-press menu forwards the file to an
 * IHomeworkFileListener, and the row's icon depends on the MIME type. Images and video frames are
 * fetched with Glide from the file URL with api-key and x-auth-token headers, while other files
 * get a drawable chosen by GetIcons. For non-image files, showFile replaces the click handler set
 * in bind, so a tap opens the file if fileStorageHelper already holds it locally and otherwise
 * starts a download, with the progress bar and action button following its outcome.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.schedule.homework_details.adapters.not_swiped;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.URLSingleDb;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneHomeworkFile;
import com.talvorix.technology.usu_fp_schedule.dev.repository.other.UserDataRepo;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.AbstractFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.IFileDownloadingListener;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GetIcons;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeworkFileViewHolder extends RecyclerView.ViewHolder {
    Logger LOG=LoggerFactory.getLogger(getClass());
    /**
     * Holds the listener from the latest bind. The click handler built in showFile reads this
     * field rather than a parameter, so bind sets it before calling showFile.
     */
    protected IHomeworkFileListener listener;

    /**
     * Taken once from the Application instance in the constructor and used for local-file checks,
     * MIME lookup and downloads.
     */
    protected AbstractFileStorageHelper fileStorageHelper;
    protected AppCompatImageView mImageView;
    protected View frontLayout;
    protected ProgressBar mProgressBar;
    protected ImageButton mActionBtn;
    protected TextView fileText;

    public HomeworkFileViewHolder(View itemView) {
        super(itemView);

        fileStorageHelper= Application.getInstance().getFileStorageHelper();

        frontLayout=itemView.findViewById(R.id.frontLayout);
        fileText=itemView.findViewById(R.id.text_file);
        mImageView=itemView.findViewById(R.id.file_icon);
        mProgressBar=itemView.findViewById(R.id.progressBar);
        mProgressBar.setVisibility(View.GONE);
        mActionBtn=itemView.findViewById(R.id.actionBtn);
        mActionBtn.setVisibility(View.GONE);
    }

    public void bind(OneHomeworkFile fileItem, IHomeworkFileListener listener){
        this.listener=listener;
        // Images keep this click handler, while for other types showFile runs later in bind and
        // replaces it.
        frontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(fileItem);
            }
        });
        frontLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A new menu is built on every long press and anchored to the pressed view. Save
                // and share go to the listener, and any other item returns false so the menu
                // leaves it unhandled.
                PopupMenu menu=new PopupMenu(itemView.getContext(),v);
                menu.inflate(R.menu.share_save_menu);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()){
                            case R.id.save:
                                listener.saveFile(fileItem);
                                return true;
                            case R.id.share:
                                listener.share(fileItem);
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                menu.show();
                // Returning true consumes the long press, so no normal click follows after the
                // menu opens.
                return true;
            }
        });
        // Holders are recycled, so the button is reset here. Without this, an image row could
        // still show the button left by an earlier non-image file.
        mActionBtn.setVisibility(View.GONE);
        // The MIME type chooses the branch: "image/png" goes to showImage, "video/mp4" gets
        // download handling plus a frame preview, and "application/pdf" gets download handling
        // plus a static icon. A null MIME type throws NullPointerException at this call.
        if (fileItem.getMimeType().startsWith("image/")){
            showImage(fileItem);
        }
        else if (fileItem.getMimeType().startsWith("video/")){
            showFile(fileItem);
            showVideoImage(fileItem);
        }
        else {
            showFile(fileItem);
            showFileIcon(fileItem);
        }
        fileText.setText(fileItem.getName());
    }

    private void showFileIcon(OneHomeworkFile fileItem) {
        LOG.info("");
        // The icon's MIME type is looked up again from the URL through fileStorageHelper instead
        // of being taken from the item, and GetIcons receives both the URL and that type.
        Uri uri=Uri.parse(fileItem.getUrl());
        String mimeType=fileStorageHelper.getMimeType(uri);
        LOG.info(String.format("Document mimeType:%s",mimeType));
        int drawableId= GetIcons.getFileIcon(fileItem.getUrl(),mimeType);

        Glide.with(itemView.getContext()).load(drawableId).into(mImageView);
    }

    protected void showFile(final OneHomeworkFile item){
        // Nothing here hides the button when the file is present. It relies on bind hiding it
        // first or on a later download success.
        if (!fileStorageHelper.hasFileInLocalStorage(item.getUrl())){
            mActionBtn.setVisibility(View.VISIBLE);
        }

        View.OnClickListener clickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is repeated at click time because the file may have been downloaded
                // since bind ran.
                if (fileStorageHelper.hasFileInLocalStorage(item.getUrl())){
                    listener.onItemClick(item);
                }
                else {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Success hides both the spinner and the button, so the next tap takes the
                    // branch above and opens the file. On failure the button stays visible for a
                    // retry and a toast is shown.
                    fileStorageHelper.getFile(item.getUrl(), new IFileDownloadingListener() {
                        @Override
                        public void onFileLoadingSuccess(File file) {
                            LOG.info("");
                            mProgressBar.setVisibility(View.GONE);
                            mActionBtn.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFileLoadingFail(String exception, Uri uri) {
                            LOG.info(String.format("File :%s",item.getUrl()));
                            LOG.info(exception);
                            mProgressBar.setVisibility(View.GONE);
                            mActionBtn.setVisibility(View.VISIBLE);
                            showLoadingErrorView();
                        }
                    });
                }
            }
        };
        mActionBtn.setOnClickListener(clickListener);
        frontLayout.setOnClickListener(clickListener);
    }

    protected void showVideoImage(OneHomeworkFile item){
        LOG.info("");
        String apiKey=URLSingleDb.getApiKey();
        String token= UserDataRepo.getInstance().getUserToken();
        // Glide adds these headers when it sends the request. showImage builds the same two
        // headers.
        GlideUrl glideUrl=new GlideUrl(item.getUrl(), new LazyHeaders.Builder()
                                                                .addHeader("api-key",apiKey)
                                                                .addHeader("x-auth-token",token)
                                                                .build());
        Context c=itemView.getContext();
        // The placeholder spinner, with a 5 px stroke and a 30 px radius, shows until the frame
        // arrives.
        CircularProgressDrawable progressDrawable = new CircularProgressDrawable(c);
        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setCenterRadius(30f);
        progressDrawable.start();

        // Glide decodes the frame 1000 microseconds, or 1 ms, into the video and uses it as the
        // thumbnail.
        RequestOptions requestOptions=new RequestOptions().frame(1000L); //microseconds

        // DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk, so
        // rebinding the same URL need not fetch it again.
        RequestBuilder<Drawable> requestBuilder=Glide.with(c).load(glideUrl)
                .placeholder(progressDrawable)
                .apply(requestOptions)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        requestBuilder.into(mImageView);
    }

    protected void showImage(OneHomeworkFile item) {
        String apiKey=URLSingleDb.getApiKey();
        String token= UserDataRepo.getInstance().getUserToken();
        GlideUrl glideUrl=new GlideUrl(item.getUrl(), new LazyHeaders.Builder()
                .addHeader("api-key",apiKey)
                .addHeader("x-auth-token",token)
                .build());
        Context c=itemView.getContext();
        CircularProgressDrawable progressDrawable = new CircularProgressDrawable(c);
        progressDrawable.setStrokeWidth(5f);
        progressDrawable.setCenterRadius(30f);
        progressDrawable.start();

        // Uses the same headers and placeholder as showVideoImage but no frame option, so the
        // image itself is decoded.
        RequestBuilder<Drawable> requestBuilder=Glide.with(c).load(glideUrl).placeholder(progressDrawable)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.into(mImageView);
    }

    public void showLoadingErrorView(){
        LOG.info("");
        String text=itemView.getResources().getString(R.string.downloading_error);
        Toast.makeText(itemView.getContext(),text,Toast.LENGTH_SHORT).show();
    }

    /**
     * The host screen implements this. This class calls onItemClick, share and saveFile, and only
     * the swiped subclass calls onRemoveBtnClicked.
     */
    public interface IHomeworkFileListener{
        void onItemClick(OneHomeworkFile fileItem);
        void onRemoveBtnClicked(OneHomeworkFile fileItem);
        void share(OneHomeworkFile fileItem);
        void saveFile(OneHomeworkFile fileItem);
    }
}
