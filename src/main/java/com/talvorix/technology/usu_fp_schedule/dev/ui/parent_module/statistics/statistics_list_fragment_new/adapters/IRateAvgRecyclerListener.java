/*
 * Declares the listener type for the average-rate list, binding the generic recycler listener to
 * RateAvgApiModel so the adapter and the presenter share one item type.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.parent_module.statistics.statistics_list_fragment_new.adapters;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateAvgApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;

public interface IRateAvgRecyclerListener extends IRecyclerListener<RateAvgApiModel> {
}
