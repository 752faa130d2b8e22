/*
 * Holds one quiz answer card. It looks up the title text and card views once, and on bind hands
 * the item to the base holder, then shows the answer's text.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.QuizAnswerApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.BaseViewHolder;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;

public class QuizViewHolder extends BaseViewHolder<QuizAnswerApiModel, IRecyclerListener<QuizAnswerApiModel>> {

    protected TextView mItemTitle;
    protected CardView mItemCard;

    /**
     * The second argument is the item listener handed to BaseViewHolder; the inflated layout must
     * contain itemText and itemCard.
     */
    public QuizViewHolder(View itemView, IRecyclerListener<QuizAnswerApiModel>  lesson) {
        super(itemView, lesson);
        mItemTitle = itemView.findViewById(R.id.itemText);
        mItemCard = itemView.findViewById(R.id.itemCard);
    }

    @Override
    public void bind(QuizAnswerApiModel lesson) {
        super.bind(lesson);
        bindItemTitle(lesson);
    }

    /**
     * Protected, so a subclass can override how the title is shown; mItemCard is looked up but
     * never set here.
     */
    protected void bindItemTitle(QuizAnswerApiModel lesson) {
        mItemTitle.setText(lesson.getText());
    }
}
