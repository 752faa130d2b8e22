/*
 * Callbacks a single column page offers its presenter: ending the refresh, redrawing or rebuilding
 * the children list with a class map, and showing a child's info, the rates screen, a
 * locked-column notice or a short message.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_rate_pager.child_list_for_date_fragment;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneChild;

import java.util.HashMap;
import java.util.List;

public interface ISetRateColumnView {

    void stopRefresh();

    void notifyDataSetChanged();

    void setAdapter(List<OneChild> pOneChildList, HashMap<Integer, String> classes);

    void openPopupChildInfo(OneChild pOneChild);

    void showCantChangeRateInfoView();

    void openRatesSheet(OneChild pOneChild);

    void showInfoView(String pInfo);
}
