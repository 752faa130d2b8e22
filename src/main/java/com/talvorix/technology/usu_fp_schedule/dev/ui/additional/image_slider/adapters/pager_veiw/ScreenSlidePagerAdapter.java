/*
 * Builds one pager page per file, choosing the page kind from the file's path. createFragment asks
 * StringUtil.checkFileType for the type of files[position] and creates an image, video or document
 * fragment, passing each the file and the shared item listener. The page count is the list size,
 * so the list given to the constructor defines both the page order and the pages available.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.pager_veiw;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.github.piasy.biv.view.FrescoImageViewFactory;
import com.github.piasy.biv.view.ImageViewFactory;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.ItemListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.document_fragment.ScreenDocumentFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.image_fragment.ScreenImageFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.fragments.video_fragment.ScreenVideoFragment;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.general.chat_module.new_logic.enums.ContentFileType;
import com.talvorix.technology.usu_fp_schedule.dev.utils.general_utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Main adapter, which control creating different kind of screens
 */
public class ScreenSlidePagerAdapter extends FragmentStateAdapter {
    /**
     * Starts as an empty list but is always replaced by the constructor argument. A null argument
     * makes getItemCount throw.
     */
    protected List<? extends IFileListener.IFile> files = new ArrayList<>();
    protected ItemListener<? extends IFileListener.IFile> listener;
    /**
     * One factory instance is shared by every image page this adapter creates.
     */
    protected ImageViewFactory viewFactory = new FrescoImageViewFactory();

    public ScreenSlidePagerAdapter(FragmentActivity fa,
                                   List<? extends IFileListener.IFile> filesUrls,
                                   ItemListener<? extends IFileListener.IFile> listener) {
        super(fa);
        this.files = filesUrls;
        this.listener = listener;
    }

    /**
     * The switch is on the type derived from the path string. Any type other than IMAGE_TYPE or
     * VIDEO_TYPE, for example a PDF path, falls through to the document page.
     */
    @Override
    public Fragment createFragment(int position) {
        IFileListener.IFile file = files.get(position);
        ContentFileType type = StringUtil.checkFileType(file.getFilePath());
        switch (type) {
            case IMAGE_TYPE:
                return new ScreenImageFragment(file, viewFactory ,listener);
            case VIDEO_TYPE:
                return new ScreenVideoFragment(file, listener);
            default:
                return new ScreenDocumentFragment(file, listener);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
