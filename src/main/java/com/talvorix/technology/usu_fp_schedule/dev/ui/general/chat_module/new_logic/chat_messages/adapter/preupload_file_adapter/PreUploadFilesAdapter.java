/*
 * Shows files picked for upload as RecyclerView rows, each with a preview, a file name, a remove
 * button and a progress bar. setNewItems swaps the whole list through a DiffUtil pass, and
 * hidePreloadItem drops one row by path. updateUploadingFileProgress uses holdersMap to send a
 * percentage to whichever holder was last bound to that path. Each holder keeps the last
 * percentage for its item, so rebinding the same item instance redraws the bar. The holders'
 * constructors assign the adapter's shared fileStorageHelper, which binding then uses for file
 * names and MIME types.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.chat_messages.adapter.preupload_file_adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.application.Application;
import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.AbstractFileStorageHelper;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.AbstractRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseDiffUtilCallback;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.images_utils.GetIcons;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreUploadFilesAdapter extends AbstractRecyclerAdapter<PreviewFileModel, IPreloadItemListener,
        PreUploadFilesAdapter.PreUploadViewHolder>
{
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Set by each holder's constructor from Application, not by the adapter, so it is null until
     * the first holder is created.
     */
    protected AbstractFileStorageHelper fileStorageHelper;
    /**
     * Keyed by file path, so two items with the same path share one entry and only the last-bound
     * holder gets progress. A holder's previous entry is removed when it is rebound.
     */
    protected HashMap<String, PreUploadViewHolder> holdersMap = new HashMap<>();

    public PreUploadFilesAdapter(IPreloadItemListener itemListener) {
        super(itemListener);
    }

    @Override
    public PreUploadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_preloader_new,
                parent, false);
        return new PreUploadViewHolder(view, itemListener);
    }

    @Override
    public void onBindViewHolder(@NonNull PreUploadViewHolder holder, int position) {
        PreviewFileModel item = mItems.get(position);
        // Drops the entry this recycled holder had for its previous path before mapping the new
        // one; without it, progress for the old path would still reach this row.
        holdersMap.values().remove(holder);
        holdersMap.put(item.getFilePath(), holder);
        holder.bind(item);
    }

    public void setNewItems(List<PreviewFileModel> newItems) {
        BaseDiffUtilCallback<PreviewFileModel> diffUtilCallback =
                new BaseDiffUtilCallback<>(mItems, newItems);
        // The diff must be computed while mItems still holds the old list; it is dispatched after
        // the swap, so the notifications match the new contents.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffUtilCallback);
        // Copies the caller's list, so later changes to that list do not alter mItems.
        List<PreviewFileModel> items = new ArrayList<>(newItems);
        mItems.clear();
        mItems.addAll(items);
        diffResult.dispatchUpdatesTo(this);
    }

    public void updateUploadingFileProgress(int progress, String filePath){
        LOG.info("");
        // Only a holder that has been bound can receive progress; with no entry for the path, the
        // value is dropped and not kept for a later bind.
        PreUploadViewHolder vh = holdersMap.get(filePath);
        if (vh != null){
            vh.updateUploadingPercent(progress);
        }
    }

    public void hidePreloadItem(String filePath){
        int position = -1;
        // The loop does not stop at a match, so the last item with the path wins: for paths [a, b,
        // a], hiding a removes position 2.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getFilePath().equals(filePath)){
                position = i;
            }
        }
        if (position != -1){
            mItems.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows from the removed position onward, so the holders below it pick up
            // their shifted items.
            notifyItemRangeChanged(position, mItems.size());
        }
    }

    public class PreUploadViewHolder extends RecyclerView.ViewHolder{
        Logger LOG = LoggerFactory.getLogger(this.getClass());

        final protected int RES_UPLOAD = R.drawable.ic_upload;
        final protected int RES_PLAY_VIDEO = R.drawable.ic_play_btn;
        final protected int RES_OPEN_FILE = R.drawable.ic_show_file_back;

        protected IPreloadItemListener listener;

        final ImageView mImageView;
        final ImageView mRemoveBtn;
        final ImageButton mActionBtn;
        final TextView mFileNameText;
        final ProgressBar mUploadProgressBar;

        /**
         * -1 means no progress has been reported for the bound item yet. Binding another item
         * resets it.
         */
        protected int uploadingPercent = -1;
        protected PreviewFileModel item;

        public PreUploadViewHolder(View itemView, IPreloadItemListener listener) {
            super(itemView);
            this.listener = listener;

            mImageView = itemView.findViewById(R.id.messageImageView);
            mRemoveBtn = itemView.findViewById(R.id.removeBtn);
            mActionBtn = itemView.findViewById(R.id.actionBtn);
            mFileNameText = itemView.findViewById(R.id.fileName);
            mUploadProgressBar = itemView.findViewById(R.id.uploadProgressBar);
            // Writes the outer adapter's field, which all holders share.
            fileStorageHelper = Application.getInstance().getFileStorageHelper();
        }


        public void bind(PreviewFileModel item) {
            // Compared by reference, so a new PreviewFileModel object with the same path counts as
            // a different item and clears the stored percentage.
            if (this.item != item) {
                uploadingPercent = -1;
            }
            this.item = item;
            // With a max of 100, progress values act as percentages.
            mUploadProgressBar.setMax(100);
            // The bar shows the last reported progress, or stays hidden if none was reported.
            if (uploadingPercent > -1) {
                mUploadProgressBar.setVisibility(View.VISIBLE);
                mUploadProgressBar.setProgress(uploadingPercent);
            } else {
                mUploadProgressBar.setVisibility(View.GONE);
            }
            // Hidden on each bind so that a recycled row does not keep a button from an earlier
            // video or document; bindVideo and bindDocument show it again.
            mActionBtn.setVisibility(View.GONE);

            // The listener captures this bind's item, so a recycled row reports the item it now
            // shows.
            mRemoveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRemovePreloadItemClick(item);
                }
            });
            itemView.setOnClickListener(v -> {
                    });
            // bind preview by file type
            String mPath = item.getFilePath();
            // Returns before any preview or file name is set; a null path would throw here
            // instead.
            if (mPath.isEmpty()){
                return;
            }

            // Anything not reported as an image or a video is shown as a document with an icon.
            switch (StringUtil.checkFileType(mPath)) {
                case IMAGE_TYPE:{
                    bindImage(item);
                    break;
                }

                case VIDEO_TYPE: {
                    bindVideo(item);
                    break;
                }
                default:{
                    bindDocument(item);
                    break;
                }
            }
            bindFileName(item);
        }

        private void bindFileName(PreviewFileModel item) {
            // The storage helper derives the displayed name from the full path.
            String fileName = fileStorageHelper.getFileNameByUrl(item.getFilePath());
            LOG.info(String.format("Document fileName:%s", fileName));
            mFileNameText.setText(fileName);
        }

        protected void bindDocument(IFileListener.IFile item){
            LOG.info(item.getFilePath());
            // The path is parsed as a Uri only for the MIME lookup; GetIcons then picks an icon
            // resource from the path and the MIME type, and Glide loads that resource id, not the
            // file itself.
            Uri uri = Uri.parse(item.getFilePath());
            String mime = fileStorageHelper.getMimeType(uri);
            LOG.info(String.format("Document mimeType:%s", mime));
            int resIcon = GetIcons.getFileIcon(item.getFilePath(), mime);
            Glide.with(itemView.getContext())
                    .load(resIcon)
                    .into(mImageView);
            mActionBtn.setVisibility(View.VISIBLE);
            mActionBtn.setImageResource(RES_OPEN_FILE);
        }

        protected void bindVideo(IFileListener.IFile item){
            LOG.info(item.getFilePath());
            // Unlike documents, videos and images load the file path itself into the preview, with
            // Glide's disk cache enabled for the load.
            Glide.with(itemView.getContext()).load(item.getFilePath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mImageView);

            mActionBtn.setVisibility(View.VISIBLE);
            mActionBtn.setImageResource(RES_PLAY_VIDEO);
        }

        protected void bindImage(IFileListener.IFile item){
            LOG.info(item.getFilePath());
            Glide.with(itemView.getContext()).load(item.getFilePath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(mImageView);
        }

        /**
         * The bar is shown and set to the last reported percentage on every report.
         */
        public void updateUploadingPercent(int newValue) {
            // Stored so that bind can redraw the bar if the same item instance is bound to this
            // holder again.
            uploadingPercent = newValue;
            mUploadProgressBar.setVisibility(View.VISIBLE);
            mUploadProgressBar.setProgress(newValue);
        }

        public void hide() {
            // Only the view is hidden; the item stays in mItems at its position.
            itemView.setVisibility(View.GONE);
        }
    }
}
