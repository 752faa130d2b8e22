/*
 * Narrows the generic recycler listener to RateParentCommentApiModel items, giving parent-comment
 * lists a named listener type that adds no members.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.teacher_module.schedule.set_school_boy_rate.adapters.parent_comments_adapter;

import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.RateParentCommentApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;

public interface IParentCommentRecyclerListener
        extends IRecyclerListener<RateParentCommentApiModel> {
}
