/*
 * Defines the click contract for file items in a list. IFile exposes a path, empty by default.
 * IFileContainer groups files, and its long and short click callbacks receive both the container
 * and the clicked item.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.additional.image_slider.holders;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;

import java.util.List;

public interface IFileListener extends IRecyclerListener<IFileListener.IFile> {

    interface IFile {
        default String getFilePath() {
            return "";
        }
    }

    interface IFileContainer<Item extends IFile> {
        List<Item> getFiles();
    }

    void onItemFileLongClick(IFileContainer container, IFile item);

    void onItemFileClick(IFileContainer container, IFile item);

}
