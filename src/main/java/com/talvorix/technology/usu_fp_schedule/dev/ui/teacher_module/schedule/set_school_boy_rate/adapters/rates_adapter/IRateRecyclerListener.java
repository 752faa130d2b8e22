/*
 * Narrows the generic recycler listener to OneRate items. RatesAdapterNew, RateViewHolder and
 * IParallelListener are all built on this type.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.adapters.rates_adapter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.account_helpers.teacher_api_helpers.dtos.OneRate;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;

public interface IRateRecyclerListener extends IRecyclerListener<OneRate> {
}
