package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.parallel_fragments.base_parallel_fragment;

import com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.adapters.rates_adapter.IRateRecyclerListener;

/**
 * Listener for rate clicks coming from a parallel fragment; adds nothing to IRateRecyclerListener.
 */
public interface IParallelListener extends IRateRecyclerListener {
}
