/*
 * Shows files queued for upload as RecyclerView rows, with each row's controls driven by its
 * PreviewFileModel's upload status. setNewItems swaps the whole list through a DiffUtil pass, and
 * hidePreloadItem removes one row by path. updateUploadingFileProgress finds the holder last bound
 * to a path in holdersMap and pushes the percentage to it. Binding applies the status first (a
 * progress bar for START, an error icon for ERROR) and then the preview chosen by file type.
 * Holders assign the adapter's shared fileStorageHelper in their constructors.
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

public class PreviewFilesForUploadAdapter extends AbstractRecyclerAdapter<PreviewFileModel, IPreloadItemListener,
        PreviewFilesForUploadAdapter.PreUploadViewHolder> {
    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Set by each holder's constructor from Application, not by the adapter, so it is null until
     * the first holder exists.
     */
    protected AbstractFileStorageHelper fileStorageHelper;
    /**
     * Keyed by file path; a holder's previous entry is removed when it is rebound, so each holder
     * maps to at most one path.
     */
    protected HashMap<String, PreUploadViewHolder> holdersMap = new HashMap<>();

    public PreviewFilesForUploadAdapter(IPreloadItemListener itemListener) {
        super(itemListener);
    }

    @Override
    public PreUploadViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_preloader_new,
                parent, false);
        return new PreUploadViewHolder(view, itemListener);
    }

    public void setNewItems(List<PreviewFileModel> newItems) {
        BaseDiffUtilCallback<PreviewFileModel> diffUtilCallback =
                new BaseDiffUtilCallback<>(mItems, newItems);
        // Computed while mItems still holds the old list and dispatched after the swap, so the
        // notifications match the new contents.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffUtilCallback);
        // Copies the caller's list, so later changes to that list do not alter mItems.
        List<PreviewFileModel> items = new ArrayList<>(newItems);
        mItems.clear();
        mItems.addAll(items);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public void onBindViewHolder(@NonNull PreUploadViewHolder holder, int position) {
        PreviewFileModel item = mItems.get(position);
        // Unmaps this recycled holder from its previous path; without this step, progress for that
        // path would still land on this row.
        holdersMap.values().remove(holder);
        holdersMap.put(item.getFilePath(), holder);
        holder.bind(item);
    }


    public void updateUploadingFileProgress(int progress, String filePath){
        LOG.info("");
        // Progress for a path with no bound holder is dropped and not kept for a later bind.
        PreUploadViewHolder vh = holdersMap.get(filePath);
        if (vh != null){
            vh.updateUploadingPercent(progress);
        }
    }

    public void hidePreloadItem(String filePath){
        int position = -1;
        // The loop has no break, so the last matching item is removed: for paths [a, b, a], hiding
        // a removes position 2.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getFilePath().equals(filePath)){
                position = i;
            }
        }
        if (position != -1){
            mItems.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows from the removed position onward so they show their shifted items.
            notifyItemRangeChanged(position, mItems.size());
        }
    }

    public class PreUploadViewHolder extends RecyclerView.ViewHolder{
        Logger LOG = LoggerFactory.getLogger(this.getClass());

        final protected int RES_UPLOAD = R.drawable.ic_upload;
        final protected int RES_PLAY_VIDEO = R.drawable.ic_play_btn;
        final protected int RES_UPLOAD_ERROR = R.drawable.ic_error;
        final protected int RES_OPEN_FILE = R.drawable.ic_show_file_back;

        protected IPreloadItemListener listener;

        final ImageView mImageView;
        final ImageView mRemoveBtn;
        final ImageButton mActionBtn;
        final TextView mFileNameText;
        final ProgressBar mUploadProgressBar;

        /**
         * Starts at -1, and bind never resets it, so the value carries over to whatever item a
         * recycled holder shows next.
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

        /**
         * The action button is hidden first, then bindProcess shows the error icon for a failed
         * upload; bindContent can then show the action button again for video and document rows.
         */
        public void bind(PreviewFileModel item) {
            this.item = item;
            mActionBtn.setVisibility(View.GONE);
            
            bindProcess(item);

            // Captures this bind's item, so a recycled row reports the item it currently shows.
            mRemoveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRemovePreloadItemClick(item);
                }
            });

            bindContent(item);
        }

        private void bindContent(PreviewFileModel item){
            // An empty path stops here, after the status and the remove button are bound, so no
            // preview or file name is set; a null path would throw.
            if (item.getFilePath().isEmpty()){
                return;
            }

            // Anything not reported as an image or a video is shown as a document with an icon.
            switch (StringUtil.checkFileType(item.getFilePath())) {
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

        private void bindFileName(PreviewFileModel item){
            String fileName = fileStorageHelper.getFileNameByUrl(item.getFilePath());
            LOG.info(String.format("Document fileName:%s", fileName));
            mFileNameText.setText(fileName);
        }

        protected void bindDocument(IFileListener.IFile item){
            LOG.info(item.getFilePath());
            // The path is parsed as a Uri only for the MIME lookup; Glide then loads the icon
            // resource id that GetIcons picks, not the file itself.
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

        private void bindProcess(PreviewFileModel item){
            // With a max of 100, progress values act as percentages.
            mUploadProgressBar.setMax(100);
            switch (item.getStatus()) {
                // START shows the bar without setting its progress; the value comes only from
                // updateUploadingPercent.
                case START:{
                    mActionBtn.setVisibility(View.GONE);
                    mUploadProgressBar.setVisibility(View.VISIBLE);
                    break;
                }
                case ERROR:{
                    mActionBtn.setVisibility(View.VISIBLE);
                    mActionBtn.setImageResource(RES_UPLOAD_ERROR);
                    mUploadProgressBar.setVisibility(View.GONE);
                    break;
                }
                // NONE and SUCCESS land here and hide both the action button and the bar.
                default:{
                    mActionBtn.setVisibility(View.GONE);
                    mUploadProgressBar.setVisibility(View.GONE);
                    break;
                }
            }
        }

        public void updateUploadingPercent(int newValue) {
            // The bar is made visible only when the value rises: from the initial -1, a report of
            // 0 gives 1 and shows the bar, while 30 after 50 gives -20 and only sets the progress.
            // Because the stored value survives a rebind, a holder whose last report was 100 does
            // not make the bar visible for later reports up to 100.
            int newP = newValue - uploadingPercent;
            uploadingPercent = newValue;
            if (newP > 0 && mUploadProgressBar.getVisibility() != View.VISIBLE) {
                mUploadProgressBar.setVisibility(View.VISIBLE);
            }
            // Progress is set on every call, whether or not the bar is visible.
            mUploadProgressBar.setProgress(newValue);
        }

        public void hide() {
            // Only the view is hidden; the item stays in mItems at its position.
            itemView.setVisibility(View.GONE);
        }
    }
}
