/*
 * The contract ChildChooserPresenter uses to drive its screen, on top of IView: hand over the
 * children with the page to open, and show a thank note.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.child_chooser_pager;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.main_api_helper.dtos.OneThank;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.Child;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.mvp_base.IView;

import java.util.List;

/**
 * The child chooser: one page per child, opened at the given position.
 */
public interface IChildChooserView extends IView {
    /**
     * position is an index into children and names the page shown first.
     */
    void setPagerData(List<Child> children, int position);

    void showInfoAlert(OneThank thank);
}
