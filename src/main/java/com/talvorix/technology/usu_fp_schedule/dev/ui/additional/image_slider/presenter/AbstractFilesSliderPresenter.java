/*
 * Declares what a file-slider presenter must offer its view: building the list and selected
 * position, scrolling from the preview strip, going back, the actions menu, share and save. It
 * also joins the item-click, file-click and download-result listener types, so one presenter
 * object can be registered for all of them.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.presenter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.storage.listeners.IFileDownloadingListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.adapters.ItemListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders.IFileListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.AbstractPresenter;

import java.util.List;

public abstract class AbstractFilesSliderPresenter<IView> extends AbstractPresenter<IView> implements ItemListener<IFileListener.IFile>, IFileListener, IFileDownloadingListener {

    public abstract void calculateFilesList(IFileListener.IFile file, List<? extends IFileListener.IFile> files);

    public abstract void onBackBtnClicked();

    public abstract void onPreviewItemClicked(IFileListener.IFile files);

    public abstract void setSelectedItemPosition(int pos);

    public abstract void onActionsBtnClicked();

    public abstract void onShareAction();

    public abstract void onSaveAction();
}
