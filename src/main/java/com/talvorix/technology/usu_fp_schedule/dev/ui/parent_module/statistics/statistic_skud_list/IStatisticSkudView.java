/*
 * Callbacks through which a presenter pushes an access-record list, an empty-data flag and a
 * loading flag into a screen.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_skud_list;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SkudApiModel;

import java.util.List;

public interface IStatisticSkudView {
    void initRecyclerView(List<SkudApiModel> items);
    void showEmptyDataView(boolean bool);
    void showProcessView(boolean bool);
}
