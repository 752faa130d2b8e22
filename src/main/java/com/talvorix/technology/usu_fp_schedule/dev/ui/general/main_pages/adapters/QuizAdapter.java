/*
 * Shows quiz answers as styled card buttons in a RecyclerView. Each row is inflated under a theme
 * that StyleUtil picks from the adapter's styleId, and QuizViewHolder binds it with the shared
 * item listener.
 */
package com.talvorix.technology.usu_fp_schedule.dev.ui.general.main_pages.adapters;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvorix.technology.usu_fp_schedule.R;
import com.talvorix.technology.usu_fp_schedule.dev.repository.api.new_logic.models.QuizAnswerApiModel;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.simple_recycler_adapter.IRecyclerListener;
import com.talvorix.technology.usu_fp_schedule.dev.ui.base.adapters_base.recycler_view.styled_recycler_adapter.BaseStyledRecyclerAdapter;
import com.talvorix.technology.usu_fp_schedule.dev.utils.android_utils.StyleUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuizAdapter extends BaseStyledRecyclerAdapter<QuizAnswerApiModel, IRecyclerListener<QuizAnswerApiModel>, QuizViewHolder> {

    Logger LOG = LoggerFactory.getLogger(this.getClass());

    /**
     * Without a listener, null is passed on to the base adapter and to every holder.
     */
    public QuizAdapter() {
        this(null);
    }

    public QuizAdapter(IRecyclerListener<QuizAnswerApiModel> itemListener) {
        super(itemListener);
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).getId();
    }

    @Override
    public QuizViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int styleRes = StyleUtil.getCardViewStyle(styleId, true);
        Context ctw = new ContextThemeWrapper(parent.getContext(), styleRes);

        View v = LayoutInflater.from(ctw).inflate(R.layout.item_quiz_btn_new, parent, false);
        return new QuizViewHolder(v, itemListener);
    }

    @Override
    public void onBindViewHolder(QuizViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public void updateItem(QuizAnswerApiModel answerModel) {
        LOG.info("");
        if (mItems.contains(answerModel)) {
            int pos = mItems.indexOf(answerModel);
            LOG.info("Update item:" + pos);
            notifyItemChanged(pos);
        }
    }
}
