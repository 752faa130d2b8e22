/*
 * Shows one image file on a pager page in a BigImageView, with a pie progress indicator and
 * tap-to-retry. The file, the image view factory and the click listener arrive through the
 * three-argument constructor, and onCreate removes a page that has no file. onCreateView parses
 * the file's path, starts the load and sends clicks to the listener. onStart reloads if the
 * subsampling view holds no image, and onDestroyView recycles it. The helper methods depend on
 * itemImage, which exists only between onCreateView and onDestroyView.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.image_fragment;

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

public class ScreenImageFragment extends Fragment {
    protected BigImageView itemImage;
    protected IFile item;
    /**
     * Set only by the constructor; onCreateView applies it to the BigImageView before the first
     * load.
     */
    protected ImageViewFactory viewFactory;
    protected ItemListener<IFile> listener;

    Logger LOG = LoggerFactory.getLogger(getClass());

    public ScreenImageFragment() {
    }

    public ScreenImageFragment(IFile item, ImageViewFactory factory,
                               ItemListener<? extends IFile> listener) {
        this.item = item;
        this.viewFactory = factory;
        // Stored as ItemListener<IFile> so the click lambda can hand over item without a cast.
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
        if (item == null) {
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
        // The factory must be set before showImage so that the first load already uses it.
        itemImage.setImageViewFactory(this.viewFactory);
        Uri uri = Uri.parse(this.item.getFilePath());
        // Starts the asynchronous load; while it runs the progress pie shows, and after a failure
        // a tap retries.
        itemImage.showImage(uri);

        itemImage.setOnClickListener(view -> {
            // The listener gets this page's IFile; with no listener the click does nothing.
            if (null != listener) listener.onItemClick(item);
        });

        return rootView;
    }

    @Override
    public void onStart() {
        LOG.info("" + this.item);
        super.onStart();
        // If the image was never decoded, or is missing when the page starts again, it is
        // requested anew from the same path.
        if (hasNoImage()) {
            rebind();
        }
    }

    @Override
    public void onDestroyView() {
        LOG.info("" + this.item);
        // Recycling happens first, while itemImage still refers to the view being destroyed.
        clear();
        super.onDestroyView();
    }

    void rebind() {
        LOG.info("" + this.item);
        itemImage.showImage(Uri.parse(this.item.getFilePath()));
    }

    void clear() {
        LOG.info("" + this.item);
        final SubsamplingScaleImageView ssiv = itemImage.getSSIV();
        // Recycle is only possible once a subsampling view exists.
        if (ssiv != null) {
            ssiv.recycle();
        }
    }

    boolean hasNoImage() {
        LOG.info("" + this.item);
        final SubsamplingScaleImageView ssiv = itemImage.getSSIV();
        // True both when no subsampling view exists yet and when one exists but holds nothing.
        return ssiv == null || !ssiv.hasImage();
    }
}
