/*
 * Sets out what the file-slider presenter can ask of its screen. It covers building the pager and
 * thumbnail strip, scrolling, showing or hiding the bars, sharing, checking and requesting
 * permissions, and showing progress and result messages for saving and loading.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider;

import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

import java.io.File;
import java.util.List;

public interface ISliderView extends IView {

    void showActionsMenu();

    void showTopBar(boolean show);

    void showBottomBar(boolean show);

    void showSharingView(File file);

    void initRecyclerView(List<? extends IFileListener.IFile> list);

    void scrollToPosition(int position);

    void initPreview(List<? extends IFileListener.IFile> files, int selectedItemPosition);

    boolean isPermissionGranted();

    void showPermissionsGettingView();

    /**
     * A no-op by default, so views that do not explain a refused permission need not implement it.
     * FilesSliderActivity overrides it with a dialog.
     */
    default void showNotHavePermissionsView(){};

    void showProcessView(boolean show);

    void showStartSavingText();

    void showSavingCompleteView();

    void showSavingFailView();

    void showStartLoadingText();

    void showLoadingCompleteView();

    void showLoadingFailView();

}
