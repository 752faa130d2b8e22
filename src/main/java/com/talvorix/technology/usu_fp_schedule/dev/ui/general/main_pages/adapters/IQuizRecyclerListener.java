/*
 * Fixes IRecyclerListener's item type to QuizAnswerApiModel, giving quiz answer lists a named
 * listener type.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.adapters;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.QuizAnswerApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;

public interface IQuizRecyclerListener extends IRecyclerListener<QuizAnswerApiModel> {
}
