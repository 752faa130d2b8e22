/*
 * A model that also carries a selected flag, read and written through its two accessors.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter;

import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IModel;

public interface ISelectedModel extends IModel {

    void setIsSelected(boolean isSelected);

    boolean getIsSelected();
}
