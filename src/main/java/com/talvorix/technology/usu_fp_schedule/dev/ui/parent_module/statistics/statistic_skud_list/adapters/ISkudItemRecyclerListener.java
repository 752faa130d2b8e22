/*
 * Fixes the generic item-listener contract to access-record items; it declares nothing of its own,
 * so all its methods come from IRecyclerListener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistic_skud_list.adapters;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.parent_api_helpers.dtos.SkudApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;

public interface ISkudItemRecyclerListener extends IRecyclerListener<SkudApiModel> {
}
