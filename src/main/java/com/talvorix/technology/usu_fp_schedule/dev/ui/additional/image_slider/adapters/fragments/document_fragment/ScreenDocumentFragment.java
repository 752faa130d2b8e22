/*
 * Shows one file as a zoomable image on a pager page, using BigImageView with a pie progress
 * indicator and tap-to-retry. The file and click listener come only through the two-argument
 * constructor, and onCreate drops a page built without them. onCreateView inflates the layout,
 * starts loading from the file's path and routes clicks to the listener. onStart reloads when no
 * image is held, and onDestroyView recycles the decoded image. rebind, clear and hasNoImage all
 * read itemImage, so they need the view that onCreateView made.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.document_fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.indicator.progresspie.ProgressPieIndicator;
import com.github.piasy.biv.view.BigImageView;
import com.github.piasy.biv.view.ImageViewFactory;
import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.ItemListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener.IFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenDocumentFragment extends Fragment {
    /**
     * Assigned in onCreateView; it refers to the current view until onDestroyView.
     */
    protected BigImageView itemImage;
    protected IFile fileUrl;
    protected ImageViewFactory viewFactory;
    protected ItemListener<IFile> listener;

    Logger LOG = LoggerFactory.getLogger(getClass());

    public ScreenDocumentFragment() {
    }

    public ScreenDocumentFragment(IFile fileUrl,
                                  ItemListener<? extends IFile> listener) {
        this.fileUrl = fileUrl;

        // The wildcard listener is kept as ItemListener<IFile> so the click handler can pass
        // fileUrl straight to it.
        this.listener = (ItemListener<IFile>) listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy the system re-created has lost what the constructor gave; it is removed and the
        // pager's adapter makes the page anew.
        if (fileUrl == null) {
            getParentFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.info("");

        View rootView = inflater.inflate(R.layout.fragment_screen_image, container, false);

        this.itemImage = (BigImageView) rootView.findViewById(R.id.mBigImage);
        itemImage.setProgressIndicator(new ProgressPieIndicator());
        itemImage.setTapToRetry(true);
        itemImage.setImageViewFactory(this.viewFactory);
        // The path string is parsed into a Uri, and loading starts with the progress pie showing;
        // a failed load can be retried by tapping.
        itemImage.showImage(Uri.parse(this.fileUrl.getFilePath()));

        // A click reports this page's file, not the view; the null check covers a page built
        // without a listener.
        itemImage.setOnClickListener(view -> {
            if (null != listener) listener.onItemClick(fileUrl);
        });

        return rootView;
    }

    @Override
    public void onStart() {
        LOG.info("" + this.fileUrl);
        super.onStart();
        // A page whose image was never decoded or has been dropped gets a fresh load; one that
        // still holds its image is left alone.
        if (hasNoImage()) {
            rebind();
        }
    }

    @Override
    public void onDestroyView() {
        LOG.info("" + this.fileUrl);
        // Freed before super.onDestroyView so that itemImage still refers to the view being torn
        // down.
        clear();
        super.onDestroyView();
    }

    void rebind() {
        LOG.info("" + this.fileUrl);
        itemImage.showImage(Uri.parse(this.fileUrl.getFilePath()));
    }

    void clear() {
        LOG.info("" + this.fileUrl);
        final SubsamplingScaleImageView ssiv = itemImage.getSSIV();
        // No subsampling view means nothing has been decoded, so there is nothing to free.
        if (ssiv != null) {
            ssiv.recycle();
        }
    }

    boolean hasNoImage() {
        LOG.info("" + this.fileUrl);
        final SubsamplingScaleImageView ssiv = itemImage.getSSIV();
        // A missing subsampling view counts the same as an empty one.
        return ssiv == null || !ssiv.hasImage();
    }
}
